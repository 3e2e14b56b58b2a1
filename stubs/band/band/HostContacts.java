/*
 * The host's part for the phone's contacts, which Robolectric doesn't have: a contacts provider
 * that answers the phone-number lookup (ContactsContract.PhoneLookup) from the contacts it is
 * given. Host.contact adds one.
 */
package band;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

public class HostContacts extends ContentProvider {
    /** number: display name */
    final Map<String, String> names = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
        String name = names.get(uri.getLastPathSegment());
        if (name != null) {
            cursor.addRow(new Object[] {name});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
