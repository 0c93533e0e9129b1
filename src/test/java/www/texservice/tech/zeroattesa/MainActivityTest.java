/*
 * Tests MainActivity's booking screen under Robolectric, starting from database data that each
 * test seeds. The list first shows open offices, then the chosen office's free slots. Confirming a
 * slot writes a booking, marks the slot taken, shows the ticket number and saves the ticket in the
 * local database. Other tests cover the placeholder rows shown when nothing is open or free, the
 * calendar event and alarm a booking adds, the order in which a device calendar is chosen, and
 * slot dates read aloud in words. Costants.GRACE_TIME is static, so each test that depends on it
 * sets it before building the activity.
 */
package www.texservice.tech.zeroattesa;

import static java.time.format.DateTimeFormatter.ofPattern;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.CalendarContract;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;

public class MainActivityTest extends Harness {

    private static final ZoneId ROME = ZoneId.of("Europe/Rome");
    private static final LocalDate DOMANI = LocalDate.now(ROME).plusDays(1);
    /**
     * If tomorrow is 14 January 2030, SLOT is the list label "14-01-2030 10:00". SLOT_KEY is the
     * database key "2030-01-14_10:00", because LocalDate prints as yyyy-MM-dd.
     */
    private static final String SLOT = DOMANI.format(ofPattern("dd-MM-yyyy")) + " 10:00";
    private static final String SLOT_KEY = DOMANI + "_10:00";

    /** Anagrafe and Tributi open, Urbanistica closed; Anagrafe has a free slot within the grace
     * time, a free one tomorrow at 10:00 and a taken one at 10:30. */
    private static MainActivity booking() throws JSONException {
        // At 3600 seconds, a slot that starts 30 minutes from now falls inside the grace time and
        // must not be listed.
        Costants.GRACE_TIME = 3600;
        String soon = LocalDateTime.now(ROME).plusMinutes(30).format(ofPattern("yyyy-MM-dd_HH:mm"));
        // The slot keys are quoted because they contain ':'. A value of false marks the 10:30 slot
        // as taken.
        data("{configurazione_uffici:{Anagrafe:{aperto:true},Tributi:{aperto:true},Urbanistica:{aperto:false}},"
                + "slot_disponibili:{Anagrafe:{'" + soon + "':true,'" + SLOT_KEY + "':true,'" + DOMANI + "_10:30':false}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work queued while the activity started run, so the office list is filled before
        // the test reads it.
        idle();
        return main;
    }

    /**
     * Picks a slot row, accepts the confirmation dialog with its positive button, then idles so
     * the booking writes finish.
     */
    private static void confirm(RecyclerView list, String slot) {
        click(list, slot);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void bookingListsOpenOfficesAndFreeSlotsThenSavesTheTicket() throws Exception {
        MainActivity main = booking();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Urbanistica is configured closed, so only the two open offices become rows.
        assertEquals(asList("Anagrafe", "Tributi"), rows(list));
        click(list, "Anagrafe");
        // The slot 30 minutes ahead is inside the grace time and 10:30 is taken, so only
        // tomorrow's 10:00 remains.
        assertEquals(singletonList(SLOT), rows(list));
        confirm(list, SLOT);

        // The booking is the only child written under prenotazioni, so the first child is the
        // booking.
        DataSnapshot booking = read("prenotazioni").getChildren().iterator().next();
        Prenotazione saved = booking.getValue(Prenotazione.class);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The stored date is the dd-MM-yyyy part of SLOT. The user id is the device's messaging
        // token.
        assertEquals(asList(SLOT.substring(0, 10), "10:00", "Anagrafe", token, false), asList(saved.getData(),
                saved.getOrario(), saved.getUfficioid(), saved.getUtenteid(), saved.getCliccato()));
        // Booking turns the slot's flag to false, so the slot is no longer offered.
        assertEquals(false, read("slot_disponibili/Anagrafe/" + SLOT_KEY).getValue(Boolean.class));

        // The ticket row appears only after a delay, so the clock is moved on a second first.
        later(1000);
        // The ticket number is characters 4 to 6 of the push key, passed through StringConverter.
        // For example, key characters "abc" give "1-2-3-".
        String ticket = StringConverter.convert(booking.getKey().substring(4, 7));
        assertEquals(singletonList("Ticket numero: " + ticket), rows(list));
        DBHelper db = new DBHelper(main);
        // The local database maps the short number back to the full push key and holds one row
        // with the slot's date, time and office.
        assertEquals(booking.getKey(), db.getFullTicket(ticket));
        Ticket local = db.getAllTickets(OGGI_ISO).get(0);
        assertEquals(asList(ticket, SLOT.substring(0, 10), "10:00", "Anagrafe"),
                asList(local.getTicketNum(), local.getGiorno(), local.getOrario(), local.getUfficio()));
    }

    @Test
    public void noOpenOfficeAndNoFreeSlotAreSaid() throws Exception {
        // Anagrafe starts closed and its only slot lies within the grace time. Tributi has a slot
        // but no office entry yet.
        Costants.GRACE_TIME = 3600;
        String soon = LocalDateTime.now(ROME).plusMinutes(30).format(ofPattern("yyyy-MM-dd_HH:mm"));
        data("{configurazione_uffici:{Anagrafe:{aperto:false}},slot_disponibili:{Anagrafe:{'" + soon + "':true},"
                + "Tributi:{'" + SLOT_KEY + "':true}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(singletonList("NESSUN UFFICIO APERTO"), rows(list));

        // The list follows the database: this write alone, without a new activity, makes Anagrafe
        // a row.
        db("configurazione_uffici/Anagrafe/aperto").setValue(true);
        assertEquals(singletonList("Anagrafe"), rows(list));
        click(list, "Anagrafe");
        // Anagrafe's only slot is inside the grace time, so the placeholder row is shown instead.
        assertEquals(singletonList("NESSUN ORARIO DISPONIBILE"), rows(list));

        // Neither the placeholder nor an office shown again is taken for a date.
        click(list, "NESSUN ORARIO DISPONIBILE");
        db("configurazione_uffici/Tributi/aperto").setValue(true);
        assertEquals(asList("Anagrafe", "Tributi"), rows(list));
        // Tributi's slot was seeded before the office existed, and it is listed once the office
        // opens.
        click(list, "Tributi");
        assertEquals(singletonList(SLOT), rows(list));
    }

    @Test
    public void bookingAddsACalendarEventAndAnAlarmAnHourBefore() throws Exception {
        // Calendar permissions are granted so that the booking can write its event.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        // Two calendars are offered. The event must go to the com.google one (id 2) rather than
        // the local one.
        DeviceCalendar.calendars.add(new Object[] {1L, "local", "Telefono", 1});
        DeviceCalendar.calendars.add(new Object[] {2L, "com.google", "Google", 1});
        // Exact alarms are allowed so that the reminder alarm gets scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MainActivity main = booking();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        click(list, "Anagrafe");
        confirm(list, SLOT);
        later(1000);

        ContentValues event = DeviceCalendar.events.get(0);
        assertEquals(2L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("zeroAttesa: ricorda l'appuntamento", event.getAsString(CalendarContract.Events.TITLE));
        long start = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).parse(SLOT).getTime();
        // The event starts at the slot time, parsed in the default time zone.
        assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        ContentValues reminder = DeviceCalendar.reminders.get(0);
        // The reminder points to event id 1 and fires 5 minutes before the event.
        assertEquals(1L, (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(5, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm is one hour before the 10:00 slot, that is tomorrow at 09:00 Rome time, in
        // epoch milliseconds.
        long hourBefore = LocalDateTime.of(DOMANI, LocalTime.of(9, 0)).atZone(ROME).toInstant().toEpochMilli();
        assertEquals(hourBefore, alarm.triggerAtTime);
        // Firing the alarm's PendingIntent by hand must post the notification for the day of the
        // appointment.
        alarm.operation.send();
        idle();
        List<Notification> shown = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("Controlla zeroAttesa per il tuo appuntamento di oggi!",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void calendarHelperPrefersGoogleThenExchangeThenLocalThenAnyVisible() {
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        Object[] other = {1L, "org.other", "Altro", 1};
        Object[] local = {2L, "local", "Telefono", 1};
        Object[] exchange = {3L, "com.microsoft", "Lavoro", 1};
        Object[] google = {4L, "com.google", "Google", 1};
        // Each case drops the most preferred calendar of the case before. The choice therefore
        // moves from com.google (4) to com.microsoft (3), to local (2), and then to the only other
        // visible one (1).
        Object[][][] cases = {{other, local, exchange, google}, {other, local, exchange}, {other, local}, {other}};
        long[] chosen = {4L, 3L, 2L, 1L};
        for (int i = 0; i < cases.length; i++) {
            DeviceCalendar.calendars.clear();
            DeviceCalendar.calendars.addAll(asList(cases[i]));
            assertTrue(CalendarHelper.addEvent(context, "t", "d", "14-01-2030", "10:00", 15) > 0);
            // The events list keeps every insert, so the event of case i is at index i.
            assertEquals(chosen[i], (long) DeviceCalendar.events.get(i).getAsLong(CalendarContract.Events.CALENDAR_ID));
        }
        // A date that is not dd-MM-yyyy gives -1 even when a calendar exists. Having no calendar
        // at all also gives -1.
        assertEquals(-1, CalendarHelper.addEvent(context, "t", "d", "giorno", "10:00", 15));
        DeviceCalendar.calendars.clear();
        assertEquals(-1, CalendarHelper.addEvent(context, "t", "d", "14-01-2030", "10:00", 15));
    }

    @Test
    public void readingAloudSpeaksDatesAndTimesInWords() throws Exception {
        // A grace time of 0 keeps any seeded slot from being hidden.
        Costants.GRACE_TIME = 0;
        data("{configurazione_uffici:{Anagrafe:{aperto:true}},"
                + "slot_disponibili:{Anagrafe:{'2030-06-26_10:30':true,'2030-06-26_12:00':true}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.findViewById(R.id.recyclerView), "Anagrafe");
        main.findViewById(R.id.btnLeggi).performClick();
        List<String> speech = spoken(main);
        // This is the last thing spoken. Slot keys are read as day, month name and year, 10:30
        // becomes "10 e 30" and 12:00 becomes "12 in punto", and the list of buttons follows.
        assertTrue(speech.get(speech.size() - 1).startsWith(
                "SPECIFICA DATA. 26 giugno 2030 10 e 30. 26 giugno 2030 12 in punto. . I bottoni presenti qui sono:"));
    }
}
