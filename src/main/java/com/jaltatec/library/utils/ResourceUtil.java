/*
 * Reads two kinds of app resource into Java values: a key-value map from an xml file, and the
 * resource ids listed in a typed array.
 */
package com.jaltatec.library.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {

  /**
   * Reads an xml resource of the form {@code <map><item key="k">value</item></map>}.
   *
   * @return key to value
   */
  public static Map<String, String> getHashMapResource(Context context, int xmlResId) {
    Map<String, String> map = new HashMap<>();
    XmlResourceParser parser = context.getResources().getXml(xmlResId);
    try {
      String key = null;
      // Each start tag's key attribute is paired with the next text event. A tag with no key sets
      // key to null, so its text is skipped. A repeated key overwrites the earlier value.
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          key = parser.getAttributeValue(null, "key");
        } else if (event == XmlPullParser.TEXT && key != null) {
          map.put(key, parser.getText().trim());
          key = null;
        }
      }
    } catch (Exception e) {
      // Parse and IO errors are rethrown as unchecked, with the resource id in the message.
      throw new IllegalArgumentException("bad map resource " + xmlResId, e);
    } finally {
      parser.close();
    }
    return map;
  }

  /**
   * @return the resource ids that a typed array holds
   */
  public static int[] getDrawableIds(Context context, int arrayResId) {
    TypedArray array = context.getResources().obtainTypedArray(arrayResId);
    int[] ids = new int[array.length()];
    for (int i = 0; i < ids.length; i++) {
      // An entry that is not a resource reads as 0.
      ids[i] = array.getResourceId(i, 0);
    }
    // Returns the typed array to the shared pool, so this must come after the last read.
    array.recycle();
    return ids;
  }
}
