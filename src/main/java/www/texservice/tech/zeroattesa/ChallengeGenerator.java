package www.texservice.tech.zeroattesa;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChallengeGenerator {

    /**
     * Builds five digits that may repeat; expectedAnswers keeps each odd digit and each zero in
     * shown order, duplicates included: [3, 4, 0, 7, 3] gives [3, 0, 7, 3].
     */
    public static Challenge generateChallenge() {
        Challenge challenge = new Challenge();
        Random random = new Random();

        // Genera 5 numeri casuali tra 0 e 9
        challenge.numbers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            challenge.numbers.add(random.nextInt(10)); // numeri da 0 a 9
        }

        // Domanda per l’utente
        challenge.question = "Seleziona i numeri dispari e zero (se proposti) tra quelli mostrati:";

        // Calcola i numeri attesi: dispari + zero
        challenge.expectedAnswers = new ArrayList<>();
        for (int n : challenge.numbers) {
            if (n == 0 || n % 2 != 0) {
                challenge.expectedAnswers.add(n);
            }
        }

        return challenge;
    }

    public static class Challenge {
        public List<Integer> numbers;
        public String question;

        // numeri che l’utente dovrebbe inviare come corretti
        public List<Integer> expectedAnswers;
    }

}
