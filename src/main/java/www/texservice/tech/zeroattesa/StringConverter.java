package www.texservice.tech.zeroattesa;

public class StringConverter {

    /**
     * Converte le lettere da a a z, maiuscole o minuscole, in numeri (a=1 … z=26).
     * Dopo una lettera minuscola aggiunge un trattino, a meno che
     * il carattere precedente o successivo nell'input sia già un trattino.
     * I trattini consecutivi vengono ridotti a uno solo.
     * Gli altri caratteri, lettere accentate comprese, vengono copiati così come sono.
     */
    public static String convert(String input) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char currentChar = input.charAt(i);

            if ((currentChar >= 'a' && currentChar <= 'z') || (currentChar >= 'A' && currentChar <= 'Z')) {
                // Converte la lettera in numero (a=1, b=2, ..., z=26)
                result.append((Character.toLowerCase(currentChar) - 'a') + 1);

                // Se la lettera è minuscola...
                if (Character.isLowerCase(currentChar)) {
                    // Controlla se c'è un trattino prima o dopo la lettera
                    boolean hasDashAfter = i + 1 < input.length() && input.charAt(i + 1) == '-';
                    boolean hasDashBefore = i > 0 && input.charAt(i - 1) == '-';

                    // Controlla se l'ultimo carattere aggiunto è già un trattino
                    boolean isPrevCharDash = result.length() > 0 && result.charAt(result.length() - 1) == '-';

                    // Se non ci sono trattini vicino e non siamo dopo un trattino → aggiungi trattino
                    if (!hasDashAfter && !hasDashBefore && !isPrevCharDash) {
                        result.append('-');
                    }
                }

            } else if (currentChar == '-') {
                // Se è un trattino, lo aggiunge solo se non è già l'ultimo carattere
                if (result.length() > 0 && result.charAt(result.length() - 1) == '-') {
                    // Trattino consecutivo → non aggiungere
                } else {
                    result.append(currentChar);
                }

            } else {
                // Altri caratteri, lettere accentate comprese → copiati così come sono
                result.append(currentChar);
            }
        }

        return result.toString();
    }
}
