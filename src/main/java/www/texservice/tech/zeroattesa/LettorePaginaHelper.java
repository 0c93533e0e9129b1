package www.texservice.tech.zeroattesa;

import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that build a spoken version of a screen and pass it to a TextToSpeech engine.
 */
public class LettorePaginaHelper {

    // Metodo per convertire le date con trattini (es. "26-06-2025") in formato testuale (es. "26 giugno 2025")
    private static String convertiDataTesto(String testo) {
        // Padded and unpadded month numbers map to the same name. An unknown value such as "13" is
        // kept as a number.
        Map<String, String> mesi = new HashMap<>();
        mesi.put("1", "gennaio");
        mesi.put("01", "gennaio");
        mesi.put("2", "febbraio");
        mesi.put("02", "febbraio");
        mesi.put("3", "marzo");
        mesi.put("03", "marzo");
        mesi.put("4", "aprile");
        mesi.put("04", "aprile");
        mesi.put("5", "maggio");
        mesi.put("05", "maggio");
        mesi.put("6", "giugno");
        mesi.put("06", "giugno");
        mesi.put("7", "luglio");
        mesi.put("07", "luglio");
        mesi.put("8", "agosto");
        mesi.put("08", "agosto");
        mesi.put("9", "settembre");
        mesi.put("09", "settembre");
        mesi.put("10", "ottobre");
        mesi.put("11", "novembre");
        mesi.put("12", "dicembre");

        // \b stops a match from starting or ending inside a longer run of digits.
        Pattern dataPattern = Pattern.compile("\\b(\\d{1,2})-(\\d{1,2})-(\\d{4})\\b");
        Matcher matcher = dataPattern.matcher(testo);

        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String giorno = matcher.group(1);
            String mese = matcher.group(2);
            String anno = matcher.group(3);

            String meseTesto = mesi.getOrDefault(mese, mese);
            // Parsing drops the leading zero, so the day "05" is read as "5".
            int numGiorno = Integer.parseInt(giorno);

            String giornoTesto = String.valueOf(numGiorno);
            matcher.appendReplacement(sb, giornoTesto + " " + meseTesto + " " + anno);
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    // Metodo per convertire gli orari con formato "12:00" in testo "12 in punto", "10:30" -> "10 e 30"
    private static String convertiOraTesto(String testo) {
        Pattern oraPattern = Pattern.compile("\\b(\\d{1,2}):(\\d{2})\\b");
        Matcher matcher = oraPattern.matcher(testo);

        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String ore = matcher.group(1);
            String minuti = matcher.group(2);

            int or = Integer.parseInt(ore);
            int mi = Integer.parseInt(minuti);

            // "12:00" becomes "12 in punto" and "09:05" becomes "9 e 5". Hours and minutes are not
            // range-checked, so "25:99" becomes "25 e 99".
            String oraTesto = or + (mi == 0 ? " in punto" : " e " + mi);
            matcher.appendReplacement(sb, oraTesto);
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    // Metodo principale per leggere il contenuto visibile della RecyclerView tramite TTS
    public static void leggiElementiVisibiliRecyclerView(RecyclerView recyclerView, TextView txtTitolo, int readerTxtId, String elementoBottone, String storia, TextToSpeech tts) {
        StringBuilder testoDaLeggere = new StringBuilder();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (txtTitolo != null) {
            String titolo = txtTitolo.getText().toString().trim();
            // Pattern per trovare tutti i numeri nella stringa
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(titolo);

            List<Integer> numeri = new ArrayList<>();
            while (matcher.find()) {
                // A run of digits beyond the int range throws NumberFormatException.
                numeri.add(Integer.parseInt(matcher.group()));
            }
            // Estrai i numeri trovati
            int numero1 = 0, numero2 = 0;

            // With fewer than two numbers in the title, both values stay 0.
            if (numeri.size() >= 2) {
                numero1 = numeri.get(0); // primo numero "N0/"
                numero2 = numeri.get(1); // secondo numero "/N"
            }
            if (numeri.size() >= 2 && numero1 >= numero2) { // Confronto 10/10 avviso di lettura

                if (titolo.contains("TICKET")) { // avviso di lettura solo per la titletxt della recyclerview ("ECCO I TUOI (n di m) TICKET")
                    testoDaLeggere.append("\nAttenzione: Hai raggiunto il massimo delle prenotazioni\novvero " + numero2 + " prenotazioni").append(". ");
                }
            }
            testoDaLeggere.append(titolo).append(". ");
        }

            // Nothing is spoken unless the layout manager is a LinearLayoutManager and an adapter
            // is set. Otherwise the title built above is dropped.
            if (lm != null && adapter != null && lm instanceof LinearLayoutManager) {
                int primoVisibile = ((LinearLayoutManager) lm).findFirstVisibleItemPosition(),
                        ultimoVisibile = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                Pattern dataPattern = Pattern.compile("\\b(\\d{1,2})-(\\d{1,2})-(\\d{4})\\b"); // Espressione regolare per riconoscere date
                // Scorre tutti gli elementi visibili nella RecyclerView
                for (int i = primoVisibile; i <= ultimoVisibile; i++) {
                    // Returns null for positions not currently laid out, and those rows are
                    // skipped.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        TextView txt = holder.itemView.findViewById(readerTxtId);
                        if (txt != null) {
                            String contenuto = txt.getText().toString().trim();
                            Log.d("DEBUG", "Testo della TextView: " + contenuto); // Stampa il testo della TextView
                            // Se il contenuto non è vuoto, viene aggiunto al testo da leggere
                            if (!contenuto.isEmpty()) {
                                boolean isData = dataPattern.matcher(contenuto).find(); // Matcher che controlla se il contenuto contiene una data
                                // Se contiene una data, converte date e orari in forma leggibile
                                if (isData) {
                                    String convertito = convertiDataTesto(contenuto);
                                    convertito = convertiOraTesto(convertito);
                                    convertito = convertiDataTesto(convertito);
                                    testoDaLeggere.append(convertito).append(". ");
                                } else {
                                    testoDaLeggere.append(contenuto).append(". ");
                                }
                            }
                        }
                    }
                }
                // Aggiungo il testo statico
                if (storia != null) {
                    testoDaLeggere.append(storia.trim()).append(". ");
                }
                if (elementoBottone!=null) {
                    testoDaLeggere.append("I bottoni presenti qui sono:  "+elementoBottone.trim()).append(". ");
                }
                // Legge il testo composto tramite sintesi vocale
                if (testoDaLeggere.length() > 0) {
                    // QUEUE_ADD queues this text after anything still being spoken. The fallback
                    // message flushes the queue instead.
                    tts.speak(testoDaLeggere.toString(), TextToSpeech.QUEUE_ADD, null, null);} else {
                    tts.speak("Nessun elemento visibile da leggere.", TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }
        }
    }
