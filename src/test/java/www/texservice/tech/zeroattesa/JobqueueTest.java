/*
 * Exercises the job queue screen against seeded bookings: which of today's bookings it lists for
 * the offices given in ElencoUffici or for the signed-in manager's roles, what calling a ticket
 * writes to the database, and how a failed sign-in ends. The seed holds four bookings under one
 * key prefix, three today and one on a past day, across three offices, plus one manager with roles
 * in Tributi and Urbanistica and an account. row rebuilds the exact text the screen shows for
 * booking n, so lists compare as strings.
 */
package www.texservice.tech.zeroattesa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class JobqueueTest extends Harness {

    /**
     * Booking keys are this prefix followed by 1 to 4.
     */
    private static final String KEY = "-Nprenota0000000000";

    private static String row(int n, String time, String office) {
        // substring(4, 7) takes characters 4 to 6 of the key, which are the same for all four
        // keys, so the rows differ only by time and office.
        return "Ticket : " + StringConverter.convert((KEY + n).substring(4, 7)) + "\nalle ore: " + time
                + "\npresso : " + office;
    }

    @Before
    public void bookings() throws Exception {
        data("{prenotazioni:{"
                + "'" + KEY + "1':{data:'" + OGGI + "',orario:'09:00',ufficioid:'Anagrafe'},"
                + "'" + KEY + "2':{data:'" + OGGI + "',orario:'09:30',ufficioid:'Tributi'},"
                + "'" + KEY + "3':{data:'01-01-2020',orario:'10:00',ufficioid:'Anagrafe'},"
                + "'" + KEY + "4':{data:'" + OGGI + "',orario:'10:30',ufficioid:'Urbanistica'}},"
                + "ruoli:{r1:{email:'resp@comune.example',ufficio:'Tributi'},"
                + "r2:{email:'resp@comune.example',ufficio:'Urbanistica'}},"
                + "crea_responsabile:{r1:{email:'resp@comune.example',password:'password1',ufficio:'Tributi'}}}");
    }

    /**
     * With a null extra the list shows only the placeholder until a manager signs in, as the tests
     * below show.
     */
    private static Jobqueue queue(String offices) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Jobqueue.class);
        intent.putExtra("ElencoUffici", offices);
        Jobqueue queue = Robolectric.buildActivity(Jobqueue.class, intent).setup().get();
        idle();
        return queue;
    }

    /**
     * Checking the switch opens the sign-in dialog; it is returned so a test can see whether it
     * stays open or type into it again.
     */
    private static AlertDialog signIn(Jobqueue queue, String email, String password) {
        ((SwitchCompat) queue.findViewById(R.id.switchGestioneCoda)).setChecked(true);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.email_field)).setText(email);
        ((EditText) dialog.findViewById(R.id.password_field)).setText(password);
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void listsTodaysBookingsOfTheOfficesGivenAndReadsThem() {
        Jobqueue queue = queue("Anagrafe,Urbanistica");
        // Only today's bookings in the listed offices appear: booking 2 is in Tributi, which is
        // not listed, and booking 3 is in Anagrafe but on a past day.
        assertEquals(asList(row(1, "09:00", "Anagrafe"), row(4, "10:30", "Urbanistica")),
                rows(queue.findViewById(R.id.recyclerView)));

        queue.findViewById(R.id.btnLeggi).performClick();
        List<String> speech = spoken(queue);
        // The reading starts with the heading, then the first row's text followed by a period.
        assertTrue(speech.get(0).startsWith("CODA LAVORI. " + row(1, "09:00", "Anagrafe") + ". "));
    }

    @Test
    public void aManagerSignsInCallsATicketAndSignsOff() {
        Jobqueue queue = queue(null);
        RecyclerView list = queue.findViewById(R.id.recyclerView);
        assertEquals(asList("NESSUN TICKET"), rows(list));

        signIn(queue, "resp@comune.example", "password1");
        // After sign-in the list follows the manager's two roles, so booking 1 in Anagrafe stays
        // out and booking 3 is still excluded by its day.
        assertEquals(asList(row(2, "09:30", "Tributi"), row(4, "10:30", "Urbanistica")), rows(list));

        click(list, row(2, "09:30", "Tributi"));
        // Calling a ticket marks its booking cliccato and puts its key under prenotazione/1.
        assertEquals(true, read("prenotazioni/" + KEY + "2/cliccato").getValue(Boolean.class));
        assertEquals(KEY + "2", read("prenotazione/1").getValue(String.class));

        // A second ticket is called, then the first booking is cancelled and the list shrinks.
        click(list, row(4, "10:30", "Urbanistica"));
        // Booking 2 is removed while booking 4 is called, so the list shrinks to one row; the next
        // click on booking 4 leaves its key in prenotazione/1.
        db("prenotazioni/" + KEY + "2").removeValue();
        click(list, row(4, "10:30", "Urbanistica"));
        assertEquals(KEY + "4", read("prenotazione/1").getValue(String.class));

        ((SwitchCompat) queue.findViewById(R.id.switchGestioneCoda)).setChecked(false);
        idle();
        // Switching off clears prenotazione/1 and the remaining row's background goes back to
        // transparent.
        assertFalse(read("prenotazione/1").exists());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void aClosedQueueNoLongerFollowsTheBookings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Jobqueue.class);
        // Built without an extra, so after sign-in the adapter holds the manager's two bookings;
        // once the screen is destroyed, removing booking 2 must leave that count at 2.
        ActivityController<Jobqueue> queue = Robolectric.buildActivity(Jobqueue.class, intent).setup();
        idle();
        signIn(queue.get(), "resp@comune.example", "password1");
        RecyclerView list = queue.get().findViewById(R.id.recyclerView);
        queue.destroy();
        db("prenotazioni/" + KEY + "2").removeValue();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aWrongAddressIsRefusedAndAWrongPasswordSwitchesOff() {
        Jobqueue queue = queue("");
        // An address without @ is refused with a toast and the dialog stays open for another try.
        AlertDialog dialog = signIn(queue, "respcomune.example", "password1");
        assertEquals("E-mail errata", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.email_field)).setText("resp@comune.example");
        ((EditText) dialog.findViewById(R.id.password_field)).setText("sbagliata1");
        // A valid address with the wrong password turns the switch back off.
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        assertFalse(((SwitchCompat) queue.findViewById(R.id.switchGestioneCoda)).isChecked());
    }
}
