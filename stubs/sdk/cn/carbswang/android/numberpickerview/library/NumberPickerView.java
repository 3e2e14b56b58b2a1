/*
 * Stand-in for the NumberPickerView library (not served by any registry): Android's own
 * NumberPicker showing a list of strings, whose value is the index of the one shown.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows these values; the value is then 0..values.length - 1.
     */
    public void refreshByNewDisplayedValues(String[] values) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public String getContentByCurrValue() {
        return getDisplayedValues()[getValue() - getMinValue()];
    }
}
