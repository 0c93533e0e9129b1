/*
 * Gives the screen tests a Firebase database reset before each test, seeding and reading helpers
 * that run the main looper until callbacks arrive, and lookups into RecyclerView rows and a
 * screen's TextToSpeech. Tests write with data or db and then call idle, read, rows or waitFor,
 * because database and view callbacks are delivered only while the main looper runs.
 */
package www.texservice.tech.zeroattesa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the backend's data, the main looper, rows and speech. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    /**
     * Today in day-month-year order, the form the booking data fields use here; OGGI_ISO is the
     * year-first form the tests pass to DBHelper.
     */
    static final String OGGI = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    static final String OGGI_ISO = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    /** Each test starts on a new, empty database: no listener of an earlier test's screens. */
    @Before
    public void newDatabase() throws ReflectiveOperationException {
        // FirebaseDatabase's private static instance is cleared by reflection, so the next
        // getInstance in db or data cannot hand back the earlier test's object through that field.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance(Costants.DATABASE).getReference(path);
    }

    /** Replaces the whole database with this JSON (keys may go unquoted, strings in ' '). */
    static void data(String json) throws JSONException {
        FirebaseDatabase.getInstance(Costants.DATABASE).getReference().setValue(map(new JSONObject(json)));
        idle();
    }

    /**
     * Each nested JSONObject becomes a TreeMap, so children go to setValue in key order; strings,
     * numbers and booleans pass on as JSONObject parsed them.
     */
    private static Map<String, Object> map(JSONObject json) throws JSONException {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? map((JSONObject) value) : value);
        }
        return map;
    }

    static DataSnapshot read(String path) {
        // The snapshot is set only if onDataChange runs during the idle below; on cancel or no
        // delivery read returns null.
        AtomicReference<DataSnapshot> result = new AtomicReference<>();
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result.get();
    }

    /** Runs what is due on the main looper, frames and short delays included. */
    static void idle() {
        // 100 ms of looper time also runs messages posted with short delays, not only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work of other threads (HTTP) that ends on the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 15 seconds of wall time, since the HTTP work runs on real threads; every 20 ms the
        // main looper is drained so their posted results are delivered, and the last check fails
        // with timed out if the condition is still false.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The texts of the rows the list shows. */
    static List<String> rows(RecyclerView list) {
        idle();
        List<String> rows = new ArrayList<>();
        // Only the list's attached children are read, so rows laid out off screen are not
        // included; each row view must contain txtMessaggio.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txtMessaggio)).getText().toString());
        }
        return rows;
    }

    static void click(RecyclerView list, String text) {
        List<String> rows = rows(list);
        if (!rows.contains(text)) {
            throw new AssertionError("no row " + text + " in " + rows);
        }
        // A row's index among the texts is taken as its child index; with two equal texts the
        // first one is clicked.
        list.getChildAt(rows.indexOf(text)).performClick();
        idle();
    }

    static List<String> spoken(Object screen) {
        // The screen's field named tts is read by reflection, so the screen class itself must
        // declare it under that name.
        return shadowOf((TextToSpeech) field(screen, "tts")).getSpokenTextList();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the owner's own class, not its superclasses; a
            // missing field ends the test with an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
