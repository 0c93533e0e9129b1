/*
 * Tests the home screen Login against a seeded backend and tickets saved for today through
 * DBHelper: its title counts today's tickets against maxticket, the new-ticket button and the
 * closed-office message follow configurazione_uffici as it changes, swiping cancels bookings and
 * frees their slot, and tapping or reading aloud speaks through the screen's TextToSpeech. It also
 * checks that a destroyed home ignores later changes and that the job queue opened from home
 * leaves closed offices out. CONFIG sets maxticket to 3 and two templates, mes1 for one closed
 * office and mes2 for two, whose %s0% and %s1% take office names.
 */
package www.texservice.tech.zeroattesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoginTest extends Harness {

    private static final String CONFIG = "configurazione_generale:{maxticket:3,mes1:'Chiuso: %s0%',"
            + "mes2:'Chiusi: %s0% e %s1%'}";

    /**
     * The last argument is the booking key; a swipe on this ticket uses it to remove the matching
     * booking from the backend.
     */
    private static void ticket(String number, String time, String office, String key) {
        new DBHelper(RuntimeEnvironment.getApplication()).saveReservationTime(number, OGGI_ISO, time, office, key);
    }

    private static Login home() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        idle();
        return login;
    }

    private static String text(Login login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void homeCountsTodaysTicketsAndTellsOfClosedOffices() throws Exception {
        data("{" + CONFIG + ",configurazione_uffici:{Anagrafe:{aperto:true},Tributi:{aperto:false},"
                + "Urbanistica:{aperto:true}}}");
        ticket("1-2-3", "10:00", "Anagrafe", "k");
        Login login = home();
        // Setup leaves an auth user in place whose email is null.
        assertNull(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // One of today's tickets against maxticket 3 gives ( 1 di 3), below the maximum, with
        // Anagrafe and Urbanistica open, so the new-ticket button shows.
        assertEquals("ECCO I TUOI ( 1 di 3) TICKET", text(login, R.id.titleTextView));
        assertEquals(View.VISIBLE, login.findViewById(R.id.createTicketButton).getVisibility());
        // With one office closed mes1 is used and %s0% becomes Tributi.
        assertEquals("Chiuso: Tributi", text(login, R.id.tvmessaggio));

        db("configurazione_uffici/Urbanistica/aperto").setValue(false);
        idle();
        // A second closed office switches to mes2, with the two names in key order.
        assertEquals("Chiusi: Tributi e Urbanistica", text(login, R.id.tvmessaggio));

        db("configurazione_uffici/Anagrafe/aperto").setValue(false);
        idle();
        // With every office closed the new-ticket button is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.createTicketButton).getVisibility());
    }

    @Test
    public void homeAtMaxticketOffersNoNewTicket() throws Exception {
        data("{configurazione_generale:{maxticket:1,mes1:'',mes2:''},configurazione_uffici:{Anagrafe:{aperto:true}}}");
        ticket("1-2-3", "10:00", "Anagrafe", "k");
        Login login = home();
        // At maxticket 1 with one ticket the button is hidden, and the empty templates leave the
        // message hidden.
        assertEquals("ECCO I TUOI ( 1 di 1) TICKET", text(login, R.id.titleTextView));
        assertEquals(View.GONE, login.findViewById(R.id.createTicketButton).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tvmessaggio).getVisibility());

        // Closing another office does not bring the button back.
        db("configurazione_uffici/Tributi/aperto").setValue(false);
        idle();
        assertEquals(View.GONE, login.findViewById(R.id.createTicketButton).getVisibility());
    }

    @Test
    public void aClosedHomeNoLongerFollowsTheConfiguration() throws Exception {
        data("{" + CONFIG + ",configurazione_uffici:{Anagrafe:{aperto:true},Tributi:{aperto:false}}}");
        ActivityController<Login> home = Robolectric.buildActivity(Login.class).setup();
        idle();
        // After destroy, neither the office change nor the new maxticket may reach the screen:
        // message and title keep what setup showed, with 0 tickets against 3.
        home.destroy();
        db("configurazione_uffici/Anagrafe/aperto").setValue(false);
        db("configurazione_generale/maxticket").setValue(5);
        idle();
        assertEquals("Chiuso: Tributi", text(home.get(), R.id.tvmessaggio));
        assertEquals("ECCO I TUOI ( 0 di 3) TICKET", text(home.get(), R.id.titleTextView));
    }

    @Test
    public void swipingTheLastTicketCancelsItsBooking() throws Exception {
        // The slot key joins today's year-first day and the time; it is seeded false, as held by
        // the booking.
        String slot = "slot_disponibili/Anagrafe/" + OGGI_ISO + "_23:59";
        data("{" + CONFIG + ",configurazione_uffici:{Anagrafe:{aperto:true}},prenotazioni:{'-Nprenota00000000001':"
                + "{data:'" + OGGI + "',orario:'23:59',ufficioid:'Anagrafe'}},slot_disponibili:{Anagrafe:{'"
                + OGGI_ISO + "_23:59':false}}}");
        ticket("14-16-1", "23:59", "Anagrafe", "-Nprenota00000000001");
        Login login = home();
        RecyclerView list = login.findViewById(R.id.ticketRecyclerView);
        // The swipe callback is taken from the ItemTouchHelper attached as the list's first item
        // decoration and called directly, with no drag gesture.
        ItemTouchHelper.Callback swipe = field(list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();

        // One swipe removes the booking, frees its slot, deletes the local ticket and updates the
        // title, which now reads (0 di 3) with no space, unlike the setup form.
        assertFalse(read("prenotazioni/-Nprenota00000000001").exists());
        assertEquals(true, read(slot).getValue(Boolean.class));
        assertEquals(0, new DBHelper(login).countTickets(OGGI_ISO));
        assertEquals("ECCO I TUOI (0 di 3) TICKET", text(login, R.id.titleTextView));
        assertEquals(Collections.singletonList("\nNESSUN TICKET\n"), rows(list));
        assertTrue(spoken(login).contains("Hai cancellato il ticket numero 14-16-1"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void twoQuickSwipesCancelBothTickets() throws Exception {
        data("{" + CONFIG + ",configurazione_uffici:{Anagrafe:{aperto:true}}}");
        ticket("1-2-3", "22:00", "Anagrafe", "-Nprenota00000000001");
        ticket("4-5-6", "23:00", "Anagrafe", "-Nprenota00000000002");
        Login login = home();
        RecyclerView list = login.findViewById(R.id.ticketRecyclerView);
        ItemTouchHelper.Callback swipe = field(list.getItemDecorationAt(0), "mCallback");
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Both swipes run before the looper runs any work the first one posted, and both tickets
        // must still end up deleted.
        swipe.onSwiped(first, ItemTouchHelper.LEFT);
        swipe.onSwiped(second, ItemTouchHelper.LEFT);
        idle();
        assertEquals(0, new DBHelper(login).countTickets(OGGI_ISO));
        assertEquals(Collections.singletonList("\nNESSUN TICKET\n"), rows(list));
    }

    @Test
    public void tappingATicketSpeaksItAndThePlaceholderFadesOut() throws Exception {
        data("{" + CONFIG + ",configurazione_uffici:{Anagrafe:{aperto:true}}}");
        ticket("14-16-1", "10:30", "Anagrafe", "k");
        Login login = home();
        RecyclerView list = login.findViewById(R.id.ticketRecyclerView);
        list.getChildAt(0).performClick();
        List<String> speech = spoken(login);
        // The spoken text gives the ticket number, today in day-month-year order, the time and the
        // office.
        assertTrue(speech.get(speech.size() - 1).startsWith("Hai cliccato sul ticket numero 14-16-1 del " + OGGI
                + " alle ore 10:30 presso l'ufficio Anagrafe"));

        // With the only ticket deleted, a new home shows just the placeholder; tapping it speaks
        // NESSUN TICKET, and after a second of looper time the adapter holds no row.
        new DBHelper(login).deleteReservationTime("14-16-1");
        Login empty = home();
        list = empty.findViewById(R.id.ticketRecyclerView);
        list.getChildAt(0).performClick();
        assertEquals(Collections.singletonList("NESSUN TICKET"), spoken(empty));
        later(1000);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void readingAloudWarnsAtMaxticketAndOfClosedOffices() throws Exception {
        // Two tickets against maxticket 2 make the reading open with the maximum warning.
        data("{configurazione_generale:{maxticket:2,mes1:'Chiuso: %s0%',mes2:''},"
                + "configurazione_uffici:{Anagrafe:{aperto:true},Tributi:{aperto:false}}}");
        ticket("1-2-3", "10:30", "Anagrafe", "k1");
        ticket("4-5-6", "12:00", "Anagrafe", "k2");
        Login login = home();
        login.findViewById(R.id.btnLeggi).performClick();
        List<String> speech = spoken(login);
        String text = speech.get(speech.size() - 1);
        // In the reading the day is written with its Italian month name and the time 10:30 becomes
        // 10 e 30.
        String day = new SimpleDateFormat("d MMMM yyyy", Locale.ITALIAN).format(new Date());
        assertTrue(text, text.startsWith("\nAttenzione: Hai raggiunto il massimo delle prenotazioni\novvero 2 "
                + "prenotazioni. ECCO I TUOI ( 2 di 2) TICKET. Ticket 1-2-3\ndel " + day + "\nalle ore 10 e 30\n"
                + "presso Anagrafe. "));
        // The closed-office warning built from mes1 comes later in the same reading.
        assertTrue(text, text.contains("Attenzione :Chiuso: Tributi"));
    }

    @Test
    public void jobQueueFromHomeLeavesOutClosedOffices() throws Exception {
        data("{" + CONFIG + ",configurazione_uffici:{Anagrafe:{aperto:true},Tributi:{aperto:false}},prenotazioni:{"
                + "'-Nprenota00000000001':{data:'" + OGGI + "',orario:'09:00',ufficioid:'Anagrafe'},"
                + "'-Nprenota00000000002':{data:'" + OGGI + "',orario:'09:30',ufficioid:'Tributi'}}}");
        ticket("1-2-3", "09:00", "Anagrafe", "-Nprenota00000000001");
        ticket("4-5-6", "09:30", "Tributi", "-Nprenota00000000002");
        Login login = home();
        login.findViewById(R.id.viewJobQueue).performClick();
        // A second of looper time lets the click's delayed work run before the started intent is
        // read.
        later(1000);
        Intent queue = shadowOf(login).getNextStartedActivity();
        Jobqueue jobqueue = Robolectric.buildActivity(Jobqueue.class, queue).setup().get();
        // The intent lists both ticket offices, Anagrafe and Tributi, yet the queue shows only the
        // Anagrafe booking, since Tributi is closed.
        List<String> rows = rows(jobqueue.findViewById(R.id.recyclerView));
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0).endsWith("presso : Anagrafe"));
        assertEquals("Anagrafe,Tributi", queue.getStringExtra("ElencoUffici"));
    }
}
