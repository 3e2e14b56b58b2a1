/*
 * Looks up a phone number in the device contacts and returns the first matching display name.
 */
package com.jaltatec.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactUtil {

  /**
   * @return the display name of the contact with this number, or null when there is none
   */
  public static String getContactName(Context context, String phoneNumber) {
    // A null or empty number returns at once, without a query.
    if (phoneNumber == null || phoneNumber.length() == 0) {
      return null;
    }
    // The number is URI-encoded and appended to the phone lookup filter URI, which matches it
    // against the stored numbers.
    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri,
          new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
      return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
    } catch (RuntimeException e) {
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
