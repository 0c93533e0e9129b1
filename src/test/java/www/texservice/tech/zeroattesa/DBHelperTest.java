/*
 * Checks the local SQLite store of booked tickets through DBHelper: that a version-1 table opened
 * by it gains what later calls need, how getAllTickets filters by day and formats rows, and that
 * getAlarmDetails hands out each saved alarm once and then returns null.
 */
package www.texservice.tech.zeroattesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void upgradeAddsTheMissingColumnsToAnOldTable() {
        // The file is written by hand under DBHelper's file name before any DBHelper opens it, so
        // DBHelper finds version 1 and takes its upgrade path.
        File file = context.getDatabasePath("appdata.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE save_info (id INTEGER PRIMARY KEY, ticket TEXT, giorno TEXT, orario TEXT, ufficio TEXT)");
        old.execSQL("INSERT INTO save_info (ticket, giorno, orario, ufficio) VALUES (?, ?, ?, ?)",
                new Object[] {"1-2-3", "2030-01-14", "10:00", "Anagrafe"});
        old.setVersion(1);
        old.close();

        DBHelper db = new DBHelper(context);
        // The old row keeps its time after the upgrade, but its key reads as the placeholder
        // because the old table had no column holding it.
        assertEquals("10:00", db.getAlarmDetails().get("time"));
        assertEquals("NESSUN TICKET", db.getFullTicket("1-2-3"));
        // The fifth argument is what getFullTicket later returns for that ticket number, so this
        // save needs the column the upgrade added.
        db.saveReservationTime("4-5-6", "2030-01-15", "11:00", "Tributi", "-Nchiave");
        assertEquals("-Nchiave", db.getFullTicket("4-5-6"));
    }

    @Test
    public void ticketsAreListedFromTheDayGivenOnElseThePlaceholder() {
        DBHelper db = new DBHelper(context);
        db.saveReservationTime("1-2-3", "2020-01-14", "10:00", "Anagrafe", "k1");
        // The ticket on a past day is left out, so the list holds one placeholder row wrapped in
        // newlines and countTickets reports zero.
        List<Ticket> tickets = db.getAllTickets("2026-12-17");
        assertEquals(1, tickets.size());
        assertEquals("\nNESSUN TICKET\n", tickets.get(0).getTicket());
        assertEquals(0, db.countTickets("2026-12-17"));

        db.saveReservationTime("4-5-6", "2030-01-15", "11:00", "Tributi", "k2");
        tickets = db.getAllTickets("2026-12-17");
        assertEquals(1, tickets.size());
        // The stored year-first day is shown reordered as day-month-year, and number, day, time
        // and office each take a line.
        assertEquals("Ticket 4-5-6\ndel 15-01-2030\nalle ore 11:00\npresso Tributi", tickets.get(0).getTicket());
    }

    @Test
    public void eachAlarmIsHandedOutOnce() {
        DBHelper db = new DBHelper(context);
        db.saveReservationTime("1-2-3", "2030-01-14", "10:00", "Anagrafe", "k1");
        db.saveReservationTime("4-5-6", "2030-01-15", "11:00", "Tributi", "k2");
        // The ticket saved first comes out first here; the third call returns null because both
        // alarms were already handed out.
        assertEquals("2030-01-14", db.getAlarmDetails().get("date"));
        assertEquals("2030-01-15", db.getAlarmDetails().get("date"));
        assertNull(db.getAlarmDetails());
    }
}
