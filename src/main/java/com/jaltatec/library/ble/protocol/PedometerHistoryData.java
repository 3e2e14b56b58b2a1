/*
 * Result of one offline sync: a list of step records and a list of sleep sessions, filled by
 * OnOfflineMassDataListener and handed to the data callback. toString lays both lists out as
 * indented text for logs. It formats dates through DateUtil and prints each hourly map as
 * key=value lines.
 */
package com.jaltatec.library.ble.protocol;

import android.util.SparseIntArray;

import com.jaltatec.library.utils.DateUtil;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class PedometerHistoryData extends AData {

    /**
     * As filled by OnOfflineMassDataListener, holds only records whose step total is positive.
     */
    public List<PedometerData> pedometerDataList;

    /**
     * As filled by OnOfflineMassDataListener, holds only sessions whose raw end timestamp is above
     * zero.
     */
    public List<SleepData> sleepDataList;


    @Override
    public String toString() {
        // Both lists must be non-null here because they are iterated directly; an hourly map may
        // be null and then prints as empty braces.
        StringBuilder builder = new StringBuilder();
        builder.append("{\n");

        builder.append("    pedometerDataList=[\n");
        for (PedometerData data : pedometerDataList) {
            builder.append("        {\n");
            builder.append("            date=" + DateUtil.formatDateString(data.date) + "\n");
            builder.append("            totalStep=" + data.totalStep + "\n");
            builder.append("            totalSecond=" + data.totalSecond + "\n");
            builder.append("            hourStepMap={\n");
            for (int i = 0; data.hourStepMap != null && i < data.hourStepMap.size(); ++i) {
                // SparseIntArray keeps its keys sorted, so hours print in ascending order; hours
                // with zero steps are absent.
                builder.append("                " + data.hourStepMap.keyAt(i) + "=" + data.hourStepMap.valueAt(i) + "  (hour=step)\n");
            }
            builder.append("            }\n");
            builder.append("        }\n");
        }
        builder.append("    ]\n");

        builder.append("    sleepDataList=[\n");
        for (SleepData data : sleepDataList) {
            builder.append("        {\n");
            builder.append("            startSleepTime=" + DateUtil.formatDateTimeString(data.startSleepTime) + "\n");
            builder.append("            endSleepTime=" + DateUtil.formatDateTimeString(data.endSleepTime) + "\n");
            builder.append("            deepSleepMinute=" + data.deepSleepMinute + "\n");
            builder.append("            lightSleepMinute=" + data.lightSleepMinute + "\n");
            builder.append("            awakeMinute=" + data.awakeMinute + "\n");
            builder.append("            hourRolloverMap={\n");
            for (int i = 0; data.hourRolloverMap != null && i < data.hourRolloverMap.size(); ++i) {
                // Rollover counts come from the same hourly byte slots that pedometer records read
                // as steps.
                builder.append("                " + data.hourRolloverMap.keyAt(i) + "=" + data.hourRolloverMap.valueAt(i) + "  (hour=rollover)\n");
            }
            builder.append("            }\n");
            builder.append("        }\n");
        }
        builder.append("    ]\n");

        builder.append("}\n");
        return builder.toString();
    }


    public static class PedometerData {           // 计步数据
        public Date date;                           // 日期
        public int totalStep;                       // 总计步
        /**
         * Set from the raw end-time field of the record.
         */
        public int totalSecond;                     // 总秒数
        public SparseIntArray hourStepMap;          // 每小时的计步map
    }

    public static class SleepData {               // 睡眠数据
        public Date startSleepTime;                 // 开始睡眠时间
        public Date endSleepTime;                   // 睡眠结束时间
        public int deepSleepMinute;                 // 深睡分钟数
        public int lightSleepMinute;                // 浅睡分钟数
        public int awakeMinute;                     // 清醒分钟数
        /**
         * Keys are hours 0-23, and only hours with a nonzero count are present.
         */
        public SparseIntArray hourRolloverMap;      // 每小时的翻身次数map
    }
}
