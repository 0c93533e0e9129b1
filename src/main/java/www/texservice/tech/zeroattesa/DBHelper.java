/*
 * Keeps booked tickets in a single SQLite table, save_info, and reads them back for listing,
 * counting and alarm setup. saveReservationTime writes each row with setalarm 0, and
 * getAlarmDetails later hands out one such row and flips it to 1 so it is not handed out again.
 * Reads filter by comparing giorno as text, which works because the stored yyyy-MM-dd form has
 * fixed-width fields in year, month, day order. getAllTickets converts that form to dd-MM-yyyy for
 * display.
 */
package www.texservice.tech.zeroattesa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

// gestisce il database SQLite per il salvataggio dei ticket prenotati e delle informazioni su funzioni come gli allarmi.
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "appdata.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; a fresh
     * install only runs onCreate.
     */
    private static final int DB_VERSION = 3;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets setalarm and full_ticket here, so onUpgrade must check for them
        // before adding them. Here setalarm has no default, but saveReservationTime always writes
        // 0 explicitly.
        db.execSQL("CREATE TABLE IF NOT EXISTS save_info (" +
                "id INTEGER PRIMARY KEY, " + // chiave primaria
                "ticket TEXT, " +
                "giorno TEXT, " +
                "orario TEXT, " +
                "ufficio TEXT, " +
                "setalarm INT, " +
                "full_ticket TEXT)");
    }

    /**
     * Text that fails to parse is returned unchanged, so the display shows whatever was stored.
     */
    private String convertToDisplayDateFormat(String isoDate) {
        try {
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date date = isoFormat.parse(isoDate);
            return date != null ? displayFormat.format(date) : isoDate; // Fallback in caso di parsing fallito
        } catch (ParseException e) {
            Log.e("DateParsing", "Errore durante il parsing della data: " + isoDate, e);
            return isoDate; // Restituire il formato originale come fallback
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each column is added only if it is absent, so the upgrade works from any older version
        // and can run again without a duplicate-column error. DEFAULT 0 leaves existing rows
        // pending for getAlarmDetails.
        if (!columnExists(db, "save_info", "setalarm")) {
            db.execSQL("ALTER TABLE save_info ADD COLUMN setalarm INT DEFAULT 0");
        }

        if (!columnExists(db, "save_info", "full_ticket")) {
            db.execSQL("ALTER TABLE save_info ADD COLUMN full_ticket TEXT");
        }
    }

    /**
     * Counts the rows whose giorno is textually on or after giornoLimite, using the cursor's row
     * count.
     */
    public int countTickets(String giornoLimite) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery("SELECT * FROM save_info WHERE giorno >= ?", new String[]{giornoLimite});
            count = cursor.getCount(); // Conta i record
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close(); // Chiudi manualmente il database
        }
        return count;
    }

    // funzione per salvare i dati del prenotato
    public void saveReservationTime(String ticket, String date, String time, String office, String full_ticket) {
        // No uniqueness is enforced on ticket, so saving the same ticket twice creates two rows.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("INSERT INTO save_info (ticket, giorno, orario, ufficio,setalarm,full_ticket) VALUES (?,?,?,?,?,?)", new Object[]{ticket, date, time, office, 0, full_ticket});
        Log.d("DB", "Valore inserito: " + ticket);
    }

    // funzione per cancellare i dati
    public void deleteReservationTime(String ticketToDelete) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM save_info WHERE ticket =? ";
        db.execSQL(deleteQuery, new Object[]{ticketToDelete});
        Log.d("DB", "Record eliminato per ticket: " + ticketToDelete);
    }

    // funzione per caricare tutti i dati completi del ticket
    public String getFullTicket(String ticket) {
        SQLiteDatabase db = this.getReadableDatabase(); // Usa il DB in modalità lettura
        String query = "SELECT full_ticket FROM save_info WHERE ticket = ?";
        Cursor cursor = db.rawQuery(query, new String[]{ticket});

        String fullTicket = null;
        // Only the first matching row is read. The placeholder comes back both when no row matches
        // and when full_ticket is NULL, as it is for rows that existed before the column was
        // added.
        if (cursor.moveToFirst()) {
            fullTicket = cursor.getString(0); // Prendi il valore della colonna full_ticket
        }
        cursor.close();
        db.close();
        return fullTicket != null ? fullTicket : "NESSUN TICKET";
    }

    public List<Ticket> getAllTickets(String giornoLimite) {
        List<Ticket> tickets = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT ticket, giorno, orario, ufficio FROM save_info WHERE giorno >= ?", new String[]{giornoLimite});

        // An empty result still yields a one-element list holding a "NESSUN TICKET" placeholder
        // with empty fields, so callers must check for that marker rather than for an empty list.
        if (cursor.moveToFirst()) {
            do {
                String ticket = cursor.getString(0);
                String giorno = cursor.getString(1);
                String orario = cursor.getString(2);
                String ufficio = cursor.getString(3);

                // Trasforma il formato della data
                giorno = convertToDisplayDateFormat(giorno);

                tickets.add(new Ticket(ticket, giorno, orario, ufficio));
            } while (cursor.moveToNext());
        } else {
            tickets.add(new Ticket("NESSUN TICKET", "", "", ""));
        }
        cursor.close();
        db.close();
        return tickets;
    }

    public HashMap<String, String> getAlarmDetails() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        HashMap<String, String> alarmDetails = null;

        try {
            // There is no ORDER BY, so the row taken is whichever pending row SQLite returns
            // first, not necessarily the earliest appointment.
            cursor = db.rawQuery("SELECT ticket, giorno, orario, ufficio FROM save_info WHERE setalarm = 0", null);
            if (cursor.moveToFirst()) {
                // Recupera i dettagli del record trovato
                String date = cursor.getString(cursor.getColumnIndexOrThrow("giorno"));
                String time = cursor.getString(cursor.getColumnIndexOrThrow("orario"));
                String ticket = cursor.getString(cursor.getColumnIndexOrThrow("ticket"));

                alarmDetails = new HashMap<>();
                alarmDetails.put("date", date);
                alarmDetails.put("time", time);

                // Aggiorna il campo "setalarm" per segnare che abbiamo preso questo record
                ContentValues values = new ContentValues();
                values.put("setalarm", 1); // Impostiamo a 1 (allarme impostato)
                // The update matches on ticket, so every row sharing that ticket is flagged at
                // once.
                db.update("save_info", values, "ticket = ?", new String[]{ticket});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        // null means no row with setalarm 0 exists. Otherwise the map holds date, the stored
        // yyyy-MM-dd text without display conversion, and time.
        return alarmDetails;
    }

    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        // tableName is concatenated into the SQL directly, so only fixed names, like those passed
        // by onUpgrade, belong here.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        boolean columnExists = false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                // The case-insensitive match follows SQLite, which treats column names without
                // regard to case.
                if (columnName.equalsIgnoreCase(name)) {
                    columnExists = true;
                    break;
                }
            }
            cursor.close();
        }
        return columnExists;
    }

}
