/*
 * Maps a heart rate to one of six zones by its share of the maximum heart rate from Formula. Each
 * zone gets a colour from the hrm_status_colors resource array, looked up by the zone's index.
 */
package com.jaltatec.blesports.hrm;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.util.Formula;
import com.jaltatec.library.utils.ResourceUtil;

/**
 * 手环心率状态
 */
enum HrmStatus {
    RESTING(0),            //恒录
    DEPRESS(1),            //减压
    WEIGHTLOSS(2),        //减脂
    AEROBIC(3),            //有氧
    ATHLETIC(4),        //运动
    ULTIMATE(5);        //极限
    private float bpmPercent;
    private final int mIndex; //0~5
    /**
     * Loaded once when the enum class initialises, using the application instance. The index
     * lookups below read this array directly by position.
     */
    private static final int[] colorIds = ResourceUtil.getDrawableIds(BleSportsApplication.getInstance(), R.array.hrm_status_colors);


    HrmStatus(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getIndex() {
        return mIndex;
    }

    public float getBpmPercent() {
        return bpmPercent;
    }

    public int getColorId() {
        return colorIds[mIndex];
    }

    public static int getColorId(int index) {
        return colorIds[index];
    }

    public static int getColor(int index) {
        return BleSportsApplication.getInstance().getResources().getColor(colorIds[index]);
    }

    public static int count() {
        return colorIds.length;
    }

    /**
     * bpm 0~255,数据错误255
     *
     * @param bpm 心率
     * @return 心率使用者的状态
     */
    public static HrmStatus fromBpm(int bpm) {
        HrmStatus status;
        // With a maximum of 200: 90 gives 0.45 RESTING, 130 gives 0.65 WEIGHTLOSS, 170 gives 0.85
        // AEROBIC and 255 gives 1.275 ULTIMATE. A maximum of zero or below leaves the share at 0,
        // so the result is RESTING.
        int max = Formula.getMaxHeartRate();
        float bpmPercent = 0;
        if (max > 0) {
            bpmPercent = (float) bpm / max;
        }
        double percent = bpmPercent;
        if (percent < 0.5) {
            status = RESTING;
        }else if (percent >= 0.5 && percent < 0.6) {
            status = DEPRESS;
        } else if (percent >= 0.6 && percent < 0.7) {
            status = WEIGHTLOSS;
        } else if (percent >= 0.7 && percent < 0.9) {
            status = AEROBIC;
        } else if (percent >= 0.9 && bpmPercent < 1) {
            status = ATHLETIC;
        } else
            status = ULTIMATE;
        // The share is stored on the shared enum constant, so getBpmPercent returns the value from
        // the latest fromBpm call that chose this zone.
        status.bpmPercent = bpmPercent;
        return status;
    }
}
