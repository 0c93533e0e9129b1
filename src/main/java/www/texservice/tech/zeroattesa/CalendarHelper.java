package www.texservice.tech.zeroattesa;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers that write events and reminders through the CalendarContract provider; failures
 * the code detects are logged and reported as -1.
 */
public class CalendarHelper {

    /**
     * Costanti di utilità
     */
    private static final long INVALID_TIMESTAMP = -1L;
    /**
     * -1 marks "no calendar" while the four candidates are collected; addEvent also returns -1 as
     * its error result.
     */
    private static final long NO_CALENDAR_FOUND = -1L;

    /**
     * Aggiunge un evento al calendario con preferenza:
     * - Se esiste un conto GOOGLE, usalo.
     * - Altrimenti se esiste un conto EXCHANGE, usalo.
     * - Altrimenti se esiste un calendario LOCALE, usalo.
     * - Altrimenti, usa qualsiasi calendario visibile.
     *
     * @param context     Il Context (es. Activity o Application)
     * @param title       Titolo dell'evento
     * @param description Descrizione dell'evento
     * @param dateStr     Data dell'evento (formato "dd-MM-yyyy")
     * @param timeStr     Orario dell'evento (formato "HH:mm")
     * @param durationMin Durata in minuti
     * @return L'ID dell'evento inserito (oppure -1 in caso di errore)
     */
    public static long addEvent(
            Context context,
            String title,
            String description,
            String dateStr,
            String timeStr,
            int durationMin
    ) {
        // 1) Converti data e ora in millisecondi
        long startTime = convertToMillis(dateStr, timeStr);
        if (startTime == INVALID_TIMESTAMP) {
            Log.e("Calendario", "Data/ora non valida");
            return -1;
        }
        // The long literal keeps the product in long arithmetic, so large durations do not
        // overflow int; e.g. 90 minutes gives startTime + 5,400,000 ms.
        long endTime = startTime + durationMin * 60_000L;

        // 2) Trova il calendarId “preferito” con la logica Google > Exchange > Local > qualsiasi
        long calendarId = findPreferredCalendarId(context);
        if (calendarId == NO_CALENDAR_FOUND) {
            Log.e("Calendario", "Nessun calendario disponibile sul dispositivo");
            return -1;
        }

        // 3) Prepara i valori per l'evento
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // The provider rejects a timed event without EVENT_TIMEZONE; the device zone matches the
        // one convertToMillis parses in.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // 4) Inserisci l’evento
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        // insert needs WRITE_CALENDAR; without it the provider throws SecurityException rather
        // than returning null.
        if (uri == null) {
            Log.e("Calendario", "Inserimento evento fallito");
            return -1;
        }

        // 5) Estrai l’ID dell’evento e loggalo
        long eventId = ContentUris.parseId(uri);
        Log.d("Calendario", "Evento creato con ID = " + eventId);
        return eventId;
    }

    /**
     * Converte data (formato "dd-MM-yyyy") e orario (formato "HH:mm")
     * in un timestamp in millisecondi. Se il parsing fallisce, ritorna -1.
     */
    private static long convertToMillis(String dateStr, String timeStr) {
        // SimpleDateFormat is lenient by default: "31-02-2024 10:00" rolls over to 2 March instead
        // of failing, and text after the minutes is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        try {
            // Joined with one space to fit the pattern; a null part becomes the text "null" and
            // fails parsing.
            Date date = sdf.parse(dateStr + " " + timeStr);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return INVALID_TIMESTAMP;
    }

    /**
     * Scorre i calendari e individua “il migliore” secondo la logica:
     * 1) GOOGLE
     * 2) EXCHANGE (Microsoft)
     * 3) LOCAL
     * 4) come fallback, il primo trovato
     * <p>
     * Se non trova nessun calendario, ritorna -1
     */
    private static long findPreferredCalendarId(Context context) {
        // Colonne che ci interessano
        String[] projection = {
                CalendarContract.Calendars._ID,                          // col. 0
                CalendarContract.Calendars.ACCOUNT_TYPE,                 // col. 1
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,        // col. 2
                CalendarContract.Calendars.VISIBLE                       // col. 3
        };

        // Query per calendari visibili
        String selection = CalendarContract.Calendars.VISIBLE + " = 1";
        String[] selArgs = null;

        // Needs READ_CALENDAR, otherwise the query throws SecurityException. A null sort order
        // leaves row order, and so which calendar of a type wins, to the provider.
        Cursor cursor = context.getContentResolver().query(
                CalendarContract.Calendars.CONTENT_URI,
                projection,
                selection,
                selArgs,
                null
        );

        if (cursor == null) {
            return NO_CALENDAR_FOUND;
        }

        // Variabili per raccogliere quello “migliore”
        long googleCalendarId = NO_CALENDAR_FOUND;
        long exchangeCalendarId = NO_CALENDAR_FOUND;
        long localCalendarId = NO_CALENDAR_FOUND;
        long fallbackCalendarId = NO_CALENDAR_FOUND; // primo calendario qualsiasi

        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String accountType = cursor.getString(1);
                String displayName = cursor.getString(2);

                // Se ancora non c’era alcun fallback, prendiamo questo (il primo del ciclo)
                if (fallbackCalendarId == NO_CALENDAR_FOUND) {
                    // Only the first visible calendar of any type is kept as fallback; later rows
                    // only fill the per-type slots.
                    fallbackCalendarId = id;
                }

                // Only these three account types are recognised, and within each the first row
                // wins; any other type can be chosen only as fallback.
                if ("com.google".equals(accountType)) {
                    // Se non abbiamo ancora un google “migliore”, lo prendiamo
                    if (googleCalendarId == NO_CALENDAR_FOUND) {
                        googleCalendarId = id;
                        Log.d("Calendario", "Trovato calendario Google: " + displayName + " (ID=" + id + ")");
                    }
                }
                else if ("com.microsoft".equals(accountType)) {
                    // “com.microsoft” = conto Exchange ActiveSync
                    if (exchangeCalendarId == NO_CALENDAR_FOUND) {
                        exchangeCalendarId = id;
                        Log.d("Calendario", "Trovato calendario Exchange: " + displayName + " (ID=" + id + ")");
                    }
                }
                else if ("local".equals(accountType)) {
                    // Calendario “locale”
                    if (localCalendarId == NO_CALENDAR_FOUND) {
                        localCalendarId = id;
                        Log.d("Calendario", "Trovato calendario Locale: " + displayName + " (ID=" + id + ")");
                    }
                }
            }
        } finally {
            // Closed in finally so an exception while reading does not leave the cursor open.
            cursor.close();
        }

        // Applichiamo la lista di preferenze:
        // 1) Google, 2) Exchange, 3) Local, 4) qualsiasi
        if (googleCalendarId != NO_CALENDAR_FOUND) {
            return googleCalendarId;
        }
        if (exchangeCalendarId != NO_CALENDAR_FOUND) {
            return exchangeCalendarId;
        }
        if (localCalendarId != NO_CALENDAR_FOUND) {
            return localCalendarId;
        }
        // Se non abbiamo trovato né Google, né Exchange, né Local, ritorniamo il primo trovato
        return fallbackCalendarId;
    }

    /**
     * Aggiunge un promemoria all'evento indicato.
     * minutes = minuti di anticipo.
     */
    public static void addReminder(Context context, long eventId, int minutes) {
        // Non-positive IDs, including the -1 error result of addEvent, are skipped with no sign to
        // the caller.
        if (eventId <= 0) return; // controllo minimo

        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // Minutes before the event start at which the alert fires; e.g. 30 alerts at 09:30 for a
        // 10:00 event.
        reminders.put(CalendarContract.Reminders.MINUTES, minutes);

        // The returned URI is discarded, so the method gives no sign whether the reminder was
        // stored.
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);
    }
}
