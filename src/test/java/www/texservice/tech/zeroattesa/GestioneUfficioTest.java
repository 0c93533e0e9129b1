/*
 * Drives the office management screen and the manager registration screen against a seeded
 * backend: a manager can open only the office their role names, destroyed screens stop taking in
 * office changes, and only the admin's credentials lead to registration. The seed has Anagrafe
 * open and Tributi closed, two roles with matching accounts under crea_responsabile, and marks key
 * 1001 as admin in utenti. Helpers type and click, then call idle so the screens' database
 * callbacks run on the main looper before values are read back.
 */
package www.texservice.tech.zeroattesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GestioneUfficioTest extends Harness {

    /**
     * Positions in the office spinner; openOrClose turns them back into the office name it reads,
     * so only these two values map to a path.
     */
    private static final int ANAGRAFE = 0;
    private static final int TRIBUTI = 1;

    @Before
    public void offices() throws Exception {
        data("{configurazione_uffici:{Anagrafe:{aperto:true},Tributi:{aperto:false}},"
                + "ruoli:{'1001':{email:'admin@comune.example',ufficio:'Anagrafe'},"
                + "'1002':{email:'resp@comune.example',ufficio:'Tributi'}},"
                + "crea_responsabile:{'1001':{email:'admin@comune.example',password:'amministratore',ufficio:'Anagrafe'},"
                + "'1002':{email:'resp@comune.example',password:'password1',ufficio:'Tributi'}},"
                + "utenti:{'1001':{ruolo:'admin'}}}");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void choose(Activity screen, int office) {
        ((Spinner) screen.findViewById(R.id.spinnerUfficio)).setSelection(office);
        idle();
    }

    /** Signs in on GestioneUfficio's button and returns what the office's aperto holds then. */
    private static Boolean openOrClose(GestioneUfficio screen, int office, String email, String password) {
        choose(screen, office);
        type(screen, R.id.edName, email);
        type(screen, R.id.edConfermaPassword2, password);
        screen.findViewById(R.id.btnChiudiApri).performClick();
        idle();
        return read("configurazione_uffici/" + (office == ANAGRAFE ? "Anagrafe" : "Tributi") + "/aperto")
                .getValue(Boolean.class);
    }

    @Test
    public void aManagerOpensTheirOfficeAndNoOtherOne() {
        // The Tributi manager opens their own closed office, so aperto goes from false to true;
        // the same manager on Anagrafe, already open, leaves it true and gets the refusal toast
        // checked next.
        assertEquals(true, openOrClose(open(GestioneUfficio.class, null), TRIBUTI, "resp@comune.example", "password1"));
        assertEquals(true, openOrClose(open(GestioneUfficio.class, null), ANAGRAFE, "resp@comune.example", "password1"));
        assertEquals("Non sei responsabile di questo ufficio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedScreensNoLongerFollowTheOffices() {
        // Both screens are set up and given their first data before being destroyed, so the later
        // write of a third office could only reach them through listeners left registered.
        ActivityController<GestioneUfficio> office = Robolectric.buildActivity(GestioneUfficio.class).setup();
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        idle();
        office.destroy();
        register.destroy();
        db("configurazione_uffici/Urbanistica/aperto").setValue(true);
        idle();
        // Two entries means neither spinner took in Urbanistica after destroy.
        assertEquals(2, ((Spinner) office.get().findViewById(R.id.spinnerUfficio)).getCount());
        assertEquals(2, ((Spinner) register.get().findViewById(R.id.spinnerUfficio)).getCount());
    }

    /**
     * Returns the intent the management screen started after the sign-in dialog's OK, or null when
     * the credentials led nowhere.
     */
    private static Intent registrati(String email, String password) {
        GestioneUfficio office = open(GestioneUfficio.class, null);
        office.findViewById(R.id.tvRegistrati).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_field)).setText(email);
        ((EditText) dialog.findViewById(R.id.password_field)).setText(password);
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        return shadowOf(office).getNextStartedActivity();
    }

    @Test
    public void onlyAnAdminRegistersAManagerWhoThenSignsIn() {
        // A manager without the admin role gets no registration screen.
        assertNull(registrati("resp@comune.example", "password1"));

        RegisterActivity register = open(RegisterActivity.class, registrati("admin@comune.example", "amministratore"));
        choose(register, TRIBUTI);
        type(register, R.id.edEmail, "nuovo@comune.example");
        type(register, R.id.edPassword3, "1234567");
        type(register, R.id.edConfermaPassword2, "1234567");
        register.findViewById(R.id.btRegistrati).performClick();
        idle();
        // A seven-character password is refused by the length rule and nothing is written, so
        // crea_responsabile still holds only its two seeded accounts.
        assertEquals("Lunghezza password minore di 8 caratteri ", ShadowToast.getTextOfLatestToast());
        assertEquals(2, read("crea_responsabile").getChildrenCount());

        // Every four-digit key is already some manager's: none of them may be overwritten.
        Map<String, Object> taken = new HashMap<>();
        // Keys 1000 to 9999 make 9000 entries; removing the two seeded ones before the write keeps
        // their entries, which carry the office, from being replaced by email-only maps.
        for (int key = 1000; key <= 9999; key++) {
            taken.put(String.valueOf(key), Collections.singletonMap("email", "altro" + key + "@comune.example"));
        }
        taken.keySet().removeAll(Arrays.asList("1001", "1002"));
        db("ruoli").updateChildren(taken);
        type(register, R.id.edPassword3, "nuovapassword");
        type(register, R.id.edConfermaPassword2, "nuovapassword");
        register.findViewById(R.id.btRegistrati).performClick();
        idle();
        // Seeded keys start with 100, so any other key is the account just registered; its email
        // and its role's office must match what was typed and chosen.
        for (DataSnapshot account : read("crea_responsabile").getChildren()) {
            if (!account.getKey().startsWith("100")) {
                assertEquals("nuovo@comune.example", account.child("email").getValue(String.class));
                assertEquals("Tributi", read("ruoli/" + account.getKey() + "/ufficio").getValue(String.class));
            }
        }
        // 8998 written keys plus the two seeded roles make 9000; the 9001st is the new
        // registration, so it took a key of its own.
        assertEquals(9001, read("ruoli").getChildrenCount());

        // The office just registered stays chosen on the management screen.
        GestioneUfficio filled = open(GestioneUfficio.class, shadowOf(register).getNextStartedActivity());
        // The intent RegisterActivity started fills the management screen's email field with the
        // new manager's address.
        assertEquals("nuovo@comune.example", ((EditText) filled.findViewById(R.id.edName)).getText().toString());
        filled.findViewById(R.id.btnChiudiApri).performClick();
        idle();
        // No field is typed before this click, yet Tributi opens, so what the intent filled in is
        // enough for the sign-in.
        assertEquals(true, read("configurazione_uffici/Tributi/aperto").getValue(Boolean.class));
    }
}
