/*
 * Collects the checked row positions of a ListView from its sparse check-state array.
 */
package com.jaltatec.library.utils;

import android.util.SparseBooleanArray;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListViewUtil {

  /**
   * @return the positions that are checked, in order
   */
  public static List<Integer> getCheckedItemPositions(ListView listView) {
    List<Integer> positions = new ArrayList<>();
    SparseBooleanArray checked = listView.getCheckedItemPositions();
    // The array is null when the list has no choice mode, which gives an empty list. Unchecked
    // rows can still be present with false, so each value is tested.
    for (int i = 0; checked != null && i < checked.size(); i++) {
      if (checked.valueAt(i)) {
        positions.add(checked.keyAt(i));
      }
    }
    return positions;
  }
}
