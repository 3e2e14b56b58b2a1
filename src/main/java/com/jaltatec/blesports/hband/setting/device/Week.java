/*
 * Static helpers for the week value used by alarms and reminders. Bits 0 to 6 mark the selected
 * days, and bit 7 (MASK_ON) is the on flag. getWeekValue builds the day bits, setOn and isOn
 * handle the flag, and toString lists the names of the selected days.
 */
package com.jaltatec.blesports.hband.setting.device;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;

import java.util.List;

/**
 * 设置闹钟,提醒功能的星期辅助工具
 *
 */

public class Week {

    /**
     * Kept apart from the day bits, so day indexes must stay in 0 to 6; a 7 would set the on flag.
     */
    private static final int MASK_ON = 0x80;
    /**
     * 星期名称
     */
    public static final String[] weekNames = BleSportsApplication.getInstance().getResources()
            .getStringArray(R.array.week);

    /**
     * Joins the names of set bits, each followed by a space. For example, 10 (binary 1010) gives
     * the names at indexes 1 and 3; a mask with no day bits gives an empty string.
     */
    public static String toString(int weekMask) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < weekNames.length; i++) {
            if (isDayOfWeekChecked(i, weekMask)) {
                builder.append(weekNames[i]);
                builder.append(" ");
            }
        }

        return builder.toString();
    }

    /**
     * 星期转字节
     */
    public static int getWeekValue(List<Integer> days) {
        int weekValue = 0;

        for (Integer dayOfWeek : days) {
            // OR makes duplicate days harmless. For example, [1, 3, 3] gives 2 | 8 = 10.
            weekValue |= (1 << dayOfWeek);
        }

        return weekValue;
    }

    /**
     * 设置星期及打开状态
     */
    public static int setWeek(int week, boolean isSelected) {

        // Only the on bit changes; the day bits in week pass through unchanged.
        return setOn(isSelected, week);
    }

    /**
     * 星期是否选中
     */
    public static boolean isDayOfWeekChecked(int dayOfWeek, int week) {
        // For example, day 3 in 10 gives 10 & 8 = 8, so true; day 2 gives 0, so false.
        return (week & (1 << dayOfWeek)) > 0;
    }

    public static boolean isOn(int week) {
        return (week & MASK_ON) > 0;
    }

    public static int setOn(boolean isOn, int week) {
        // For example, setOn(true, 10) gives 138, and setOn(false, 138) gives 10; masking with
        // 0x7F also clears any bits above 7.
        return isOn ? week | 0x80 : week & 0x7F;
    }

}
