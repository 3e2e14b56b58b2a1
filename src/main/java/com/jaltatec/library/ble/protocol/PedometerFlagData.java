/*
 * Status snapshot: two bit fields say which functions are available and which are currently
 * running, next to current readings and today's totals. The static masks are tested against these
 * fields with a bitwise AND.
 */
package com.jaltatec.library.ble.protocol;

import com.alibaba.fastjson.JSON;

@SuppressWarnings("unused")
public class PedometerFlagData extends AData {

    public static final int FUNC_MASK_HRM = 0x01;
    public static final int FUNC_MASK_SLEEP = 0x02;
    public static final int FUNC_MASK_SPO2 = 0x04;
    public static final int FUNC_MASK_UV = 0x08;
    public static final int FUNC_MASK_BP = 0x10;
    public static final int FUNC_MASK_GPS = 0x20;
    public static final int FUNC_MASK_RUN = 0x40;

    public static final int RUN_MASK_PEDO = 0x01;
    public static final int RUN_MASK_MOVE = 0x02;
    public static final int RUN_MASK_SLEEP = 0x10;
    public static final int Run_MASK_HRM = 0x20;
    public static final int RUN_MASK_HRM_RECORD = 0x40;
    public static final int RUN_MASK_SPO2 = 0x80;

    public int spo2;
    public int uv;
    public int functionFlag;
    public int runningFlag;
    public int todayTotalStep;
    public int todayTotalSecond;

    /**
     * True when any bit of mask is set in functionFlag, so FUNC_MASK_HRM | FUNC_MASK_SLEEP (0x03)
     * matches a flag that has either bit.
     */
    public static boolean haveFunction(int mask, int functionFlag) {
        return (mask & functionFlag) > 0;
    }

    public boolean haveFunction(int mask) {
        return haveFunction(mask, functionFlag);
    }

    /**
     * Same any-bit test, this time against runningFlag, meant for the RUN_MASK_ constants.
     */
    public boolean isRunning(int mask) {
        return (mask & runningFlag) > 0;
    }


    @Override
    public String toString() {
        // Pretty-printed JSON of the public fields, built by fastjson.
        return JSON.toJSONString(this, true);
    }
}
