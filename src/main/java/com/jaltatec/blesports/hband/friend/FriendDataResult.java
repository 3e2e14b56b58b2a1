/*
 * Result type that holds a friend's step, sleep and heart-rate entities together with hourly
 * detail lists.
 */
package com.jaltatec.blesports.hband.friend;

import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.db.HrmTestEntity;
import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.db.SleepEntity;

import java.util.List;

/**
 * 好友数据的返回结果
 */

public class FriendDataResult extends Result {
    public PedometerEntity pedo_data;
    public List<HourStep> pedo_detail_data;
    public SleepEntity sleep_data;
    public List<HourStep> sleep_detail_data;
    public HrmIntervalEntity hrm_data;
    public List<HrmTestEntity> hrm_test_data;

    /**
     * 当天运动或睡眠的明细
     */
    public static class HourStep {
        public int hour;
        public int step;
    }
}
