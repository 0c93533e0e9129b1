/*
 * Serves a calendar content provider for tests: query returns the rows a test put in calendars,
 * whatever selection or sort it is asked for, and insert keeps each value set written to events or
 * reminders for the test to check. The three lists are static, shared with the test code and
 * emptied when the provider is created; update and delete change nothing and report zero rows.
 */
package www.texservice.tech.zeroattesa;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/** The device's calendar provider: the calendars a test gives, and the events and reminders
 * written to it. Registered by a test under CalendarContract.AUTHORITY. */
public class DeviceCalendar extends ContentProvider {

    /** Rows of _id, account type, display name, visible. */
    static final List<Object[]> calendars = new ArrayList<>();
    /**
     * Values passed to insert on the events URI, in order of insertion; reminders holds those of
     * every other URI.
     */
    static final List<ContentValues> events = new ArrayList<>();
    static final List<ContentValues> reminders = new ArrayList<>();

    @Override
    public boolean onCreate() {
        calendars.clear();
        events.clear();
        reminders.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor's columns are the caller's projection, so each row in calendars needs one
        // value per projected column, in that order, or addRow throws.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] calendar : calendars) {
            cursor.addRow(calendar);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any URI other than the events one counts as a reminder insert.
        List<ContentValues> table = uri.equals(CalendarContract.Events.CONTENT_URI) ? events : reminders;
        table.add(values);
        // The new id is the table's size after adding, so the first event and the first reminder
        // both get id 1.
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
