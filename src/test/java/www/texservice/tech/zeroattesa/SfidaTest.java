/*
 * Tests Sfida against a local HTTP server started from VerificaSfidaETicket, which judges the
 * submitted answer. The server listens on the port of Costants.FUNCTION_URL. The answer helper
 * signs in anonymously, opens Sfida with a "chiamata" extra, and checks the chips so the answer
 * comes out right or wrong. It then presses the submit button and waits until either an activity
 * starts or a toast shows. The tests check where a right answer leads for each chiamata, that a
 * wrong answer is toasted and spoken and starts nothing, and that the back button speaks before
 * Login opens.
 */
package www.texservice.tech.zeroattesa;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import functions.VerificaSfidaETicket;

public class SfidaTest extends Harness {

    /**
     * One server serves every test in the class. It is started before the first test and stopped
     * after the last.
     */
    private static HttpServer function;

    @BeforeClass
    public static void startFunction() throws Exception {
        // The port is taken from the URL the app calls, so the app's requests reach this server.
        function = VerificaSfidaETicket.start(new URL(Costants.FUNCTION_URL).getPort());
    }

    @AfterClass
    public static void stopFunction() {
        function.stop(0);
    }

    /** Opens Sfida for this call, checks the chips the answer names, sends it and waits for the
     * function's answer. */
    private static Sfida answer(String chiamata, boolean right) throws Exception {
        // Signs in first so that a current user exists while Sfida runs.
        FirebaseAuth.getInstance().signInAnonymously();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sfida.class).putExtra("chiamata", chiamata);
        Sfida sfida = Robolectric.buildActivity(Sfida.class, intent).setup().get();
        ChipGroup chips = sfida.findViewById(R.id.chipGroup);
        boolean anyExpected = false;
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            int n = Integer.parseInt(chip.getText().toString());
            // A chip belongs in the answer when its digit is 0 or odd, the same rule the challenge
            // generator keeps.
            boolean expected = n == 0 || n % 2 != 0;
            anyExpected |= expected;
            // A right answer checks exactly the expected chips. A wrong one checks none.
            chip.setChecked(right && expected);
        }
        // With digits such as 2, 4, 6, 8, 2 nothing is expected, so an empty selection would be
        // right. Checking the first chip makes the answer wrong.
        if (!right && !anyExpected) {
            ((Chip) chips.getChildAt(0)).setChecked(true);
        }
        sfida.findViewById(R.id.btnSfida).performClick();
        // The server answers on another thread, so this waits for either outcome. Peeking leaves
        // the started intent in place for the test to take.
        waitFor(() -> shadowOf(sfida).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return sfida;
    }

    @Test
    public void theRightAnswerLeadsToANewTicket() throws Exception {
        Intent next = shadowOf(answer("creanuovoticket", true)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theRightAnswerLeadsToOfficeManagement() throws Exception {
        Intent next = shadowOf(answer("gestione_uffici", true)).getNextStartedActivity();
        assertEquals(GestioneUfficio.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void goingBackIsSpokenBeforeHomeOpens() {
        Sfida sfida = Robolectric.buildActivity(Sfida.class).setup().get();
        sfida.findViewById(R.id.goback).performClick();
        assertEquals(singletonList("Hai cliccato torna inizio"), spoken(sfida));
        // Nothing starts at once; Login opens only after two seconds, once the message has been
        // spoken.
        assertNull(shadowOf(sfida).peekNextStartedActivity());
        later(2000);
        assertEquals(Login.class.getName(), shadowOf(sfida).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongAnswerIsShownAndSpokenAndOpensNothing() throws Exception {
        Sfida sfida = answer("creanuovoticket", false);
        assertEquals("Risposta errata: Sequenza numeri errata", ShadowToast.getTextOfLatestToast());
        assertTrue(spoken(sfida).contains("Risposta errata: Sequenza numeri errata"));
        assertNull(shadowOf(sfida).getNextStartedActivity());
    }
}
