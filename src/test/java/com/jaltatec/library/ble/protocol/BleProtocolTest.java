/*
 * Exercises the library's band protocol without a radio: RecordingManager stands in for the BLE
 * manager and keeps every byte array the operations write. Those bytes are checked directly or fed
 * back into the parsing side. Command frames are compared byte for byte, and four parameter pages
 * are written and then replayed into the parameter parsers. Hand-built 64-byte history records are
 * cut into 20-byte packets for OnOfflineMassDataListener. A Holder collects whatever a parser
 * delivers, so a test can check both what arrived and that nothing arrived too early.
 */
package com.jaltatec.library.ble.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The library's band protocol: command frames, parameter pages and mass-data records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleProtocolTest {

    /** Keeps what the operations write instead of sending it. */
    public static class RecordingManager extends BleGoogleManager {
        /**
         * Every write in call order; characteristics holds the target UUID at the same index, so
         * writes.get(i) went to characteristics.get(i).
         */
        public final List<byte[]> writes = new ArrayList<>();
        final List<UUID> characteristics = new ArrayList<>();

        public RecordingManager() {
            super(RuntimeEnvironment.getApplication(), false);
        }

        @Override
        public boolean writeCharacristic(int writeType, byte[] data, UUID serviceUuid, UUID characUuid) {
            // Records the write instead of sending it and reports success, so operations carry on
            // as if the band had accepted it.
            writes.add(data);
            characteristics.add(characUuid);
            return true;
        }

        @Override
        public boolean writeCharacristic(byte[] data, UUID serviceUuid, UUID characUuid) {
            // Routes the three-argument overload through the four-argument one with write type 2,
            // so writes from either overload land in the same two lists.
            return writeCharacristic(2, data, serviceUuid, characUuid);
        }

        @Override
        public boolean enableNotify(boolean enable, UUID serviceUuid, UUID characUuid) {
            // Nothing is enabled here; returning true lets an operation that enables notifications
            // first carry on.
            return true;
        }
    }

    /**
     * Collects each object a parser hands to its listener, in delivery order; an empty list means
     * nothing was delivered.
     */
    static class Holder<T extends AData> implements EMBleManager.IDataListener<T> {
        final List<T> got = new ArrayList<>();

        @Override
        public void onDataChanged(T data) {
            got.add(data);
        }
    }

    private RecordingManager manager;
    private BlePedoOperation pedo;

    @Before
    public void setUp() {
        // A fresh manager for each test keeps write indices starting at 0.
        manager = new RecordingManager();
        pedo = new BlePedoOperation(RuntimeEnvironment.getApplication(), manager);
    }

    @Test
    public void commandsAreTwentyByteFramesOnTheCommandCharacteristic() {
        pedo.writeCmdOfEnterCamera();
        WeatherData weather = new WeatherData();
        weather.type = WeatherType.RAIN;
        weather.temperature = -5;
        weather.pm25 = 300;
        pedo.writeCmdOfWeather(weather);

        byte[] camera = new byte[20];
        camera[0] = 1;
        camera[1] = 2;
        camera[2] = 0x30;
        // The camera command is a full 20-byte frame: 1, 2, 0x30, then zeros.
        assertArrayEquals(camera, manager.writes.get(0));
        byte[] frame = new byte[20];
        frame[0] = 6;
        frame[1] = 3;
        frame[2] = 4;
        // The temperature -5 goes in as its two's-complement byte 0xFB.
        frame[3] = (byte) 0xFB;
        // 44 is the low byte of the pm25 value 300 (300 − 256).
        frame[4] = 44;
        assertArrayEquals(frame, manager.writes.get(1));
        assertEquals(NordicBleUUID.UDS_CHAR_CMD_UUID, manager.characteristics.get(1));
    }

    @Test
    public void parameterPagesReadBackAsWritten() {
        ParamPersonalData personal = new ParamPersonalData();
        personal.setUnit(Unit.IMPERIAL);
        personal.setHeight(175);
        personal.setWeight(65);
        personal.setTargetType(TargetType.STEP);
        personal.setTargetValue(12000);
        personal.setAge(33);
        personal.setGender(Gender.FEMALE);
        personal.setTimeZone(8);
        personal.setHrmInterval(30);
        personal.setTargetTypeOnce(2);
        personal.setTargetValueOnce(70000);
        ParamReminderData reminder = new ParamReminderData();
        reminder.startEffectiveHour = 8;
        reminder.endEffectiveHour = 22;
        reminder.endEffectiveMinute = 30;
        reminder.isCallOn = true;
        reminder.isQqOn = true;
        reminder.isWhatsAppOn = true;
        reminder.isTwitterOn = true;
        ParamAlarmData alarms = new ParamAlarmData();
        alarms.language = Language.TW;
        alarms.alarm2.isAlarmOn = true;
        alarms.alarm2.repeatInWeek = 0x41;
        alarms.alarm2.alarmHour = 6;
        alarms.alarm2.alarmMinute = 45;
        ParamSedentaryData sedentary = new ParamSedentaryData();
        sedentary.sedentaryAlarm.isAlarmOn = true;
        sedentary.sedentaryAlarm.repeatInWeek = 0x1F;
        sedentary.sedentaryAlarm.startEffectiveHourAm = 9;
        sedentary.sedentaryAlarm.endEffectiveHourPm = 18;
        sedentary.hrmBpAlarm.isBpAlarmOn = true;
        sedentary.hrmBpAlarm.triggerSbpAlarmValue = 140;
        sedentary.hrmBpAlarm.triggerDbpAlarmValue = 90;

        pedo.saveParameterPage1ToDevice(personal);
        pedo.saveParameterPage2ToDevice(reminder);
        pedo.saveParameterPage3ToDevice(alarms);
        pedo.saveParameterPage4ToDevice(sedentary);
        // The first page goes to the parameter characteristic; the parse below replays the
        // recorded bytes in write order.
        assertEquals(NordicBleUUID.UDS_CHAR_PARAM_UUID, manager.characteristics.get(0));

        Holder<ParamData> holder = new Holder<>();
        // Page 1 goes through the read path together with the holder, and pages 2 to 4 go through
        // the notify path.
        pedo.onReadParameter(manager.writes.get(0), holder);
        pedo.onNotifyParameter(manager.writes.get(1));
        pedo.onNotifyParameter(manager.writes.get(2));
        // Three pages are not enough: nothing is delivered until the fourth arrives.
        assertTrue(holder.got.isEmpty());
        pedo.onNotifyParameter(manager.writes.get(3));

        ParamData read = holder.got.get(0);
        ParamPersonalData p = read.personalData;
        assertEquals(Unit.IMPERIAL, p.getUnit());
        assertEquals(175, p.getHeight());
        assertEquals(65, p.getWeight());
        assertEquals(TargetType.STEP, p.getTargetType());
        assertEquals(12000, p.getTargetValue());
        assertEquals(33, p.getAge());
        assertEquals(Gender.FEMALE, p.getGender());
        assertEquals(8, p.getTimeZone());
        assertEquals(30, p.getHrmInterval());
        assertEquals(2, p.getTargetTypeOnce());
        // 70000 needs 17 bits, so reading it back whole shows this field is stored wider than two
        // bytes.
        assertEquals(70000, p.getTargetValueOnce());
        ParamReminderData r = read.reminderData;
        assertEquals(8, r.startEffectiveHour);
        assertEquals(22, r.endEffectiveHour);
        assertEquals(30, r.endEffectiveMinute);
        assertTrue(r.isCallOn && r.isQqOn && r.isWhatsAppOn && r.isTwitterOn);
        // Reminders left unset come back off, so the bits of the set ones do not spill into their
        // neighbours.
        assertFalse(r.isSmsOn || r.isWechatOn || r.isFacebookOn);
        ParamAlarmData a = read.alarmData;
        assertEquals(Language.TW, a.language);
        assertFalse(a.alarm1.isAlarmOn);
        assertTrue(a.alarm2.isAlarmOn);
        assertEquals(0x41, a.alarm2.repeatInWeek);
        assertEquals(6, a.alarm2.alarmHour);
        assertEquals(45, a.alarm2.alarmMinute);
        ParamSedentaryData s = read.sedentaryData;
        assertTrue(s.sedentaryAlarm.isAlarmOn);
        assertEquals(0x1F, s.sedentaryAlarm.repeatInWeek);
        assertEquals(9, s.sedentaryAlarm.startEffectiveHourAm);
        assertEquals(18, s.sedentaryAlarm.endEffectiveHourPm);
        // The heart-rate alarm stays off while the blood pressure alarm in the same structure is
        // on.
        assertFalse(s.hrmBpAlarm.isHrmAlarmOn);
        assertTrue(s.hrmBpAlarm.isBpAlarmOn);
        assertEquals(140, s.hrmBpAlarm.triggerSbpAlarmValue);
        assertEquals(90, s.hrmBpAlarm.triggerDbpAlarmValue);
    }

    /**
     * Writes the low length bytes of value, least significant first, and drops the higher bytes;
     * for example, 5400 (0x1518) with length 4 gives 0x18, 0x15, 0, 0.
     */
    private static void putLe(byte[] b, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /** The 20-byte packets of mass data: amount, index (from 1), 16 bytes of payload. */
    private static List<byte[]> packets(byte[]... records) {
        List<byte[]> packets = new ArrayList<>();
        // Each 64-byte record fills four 16-byte payloads, so four records make 16 packets,
        // numbered 1 to 16 in their headers.
        int amount = records.length * 4;
        for (int i = 0; i < amount; i++) {
            byte[] p = new byte[20];
            putLe(p, 0, amount, 2);
            putLe(p, 2, i + 1, 2);
            // Packet i takes the 16 bytes from (i % 4) * 16 of record i / 4; for i = 5 that is
            // bytes 16..31 of the second record.
            System.arraycopy(records[i / 4], (i % 4) * 16, p, 4, 16);
            packets.add(p);
        }
        return packets;
    }

    /**
     * Returns local wall-clock seconds since 1970 for a 1-based month, by adding 946684800, the
     * offset between the 1970 and 2000 epochs, to DateUtil's seconds since 2000.
     */
    private static long secondOver1970(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the result falls on a whole
        // second.
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return DateUtil.getSecondOverY2k(c.getTime()) + 946684800L;
    }

    /**
     * Lays out one 64-byte record with the remaining bytes left zero: start seconds at offset 0, a
     * second time at 4 and a 4-byte value at 8. It then puts one 2-byte hour slot at 12 + 2 *
     * hourOf8 and a 4-byte tag at 60; for example, hourOf8 = 9 puts hourValue at offset 30.
     */
    private static byte[] record(long start, long end, int value8, int hourOf8, int hourValue, int magic) {
        byte[] r = new byte[64];
        putLe(r, 0, start, 4);
        putLe(r, 4, end, 4);
        putLe(r, 8, value8, 4);
        putLe(r, 12 + 2 * hourOf8, hourValue, 2);
        putLe(r, 60, magic, 4);
        return r;
    }

    @Test
    public void offlineRecordsBecomeStepAndSleepData() {
        long day = secondOver1970(2017, 3, 5, 0, 0);
        // In a step record, the field at offset 4 reads back as totalSecond and value8 reads back
        // as totalStep.
        byte[] steps = record(day, 5400, 4321, 9, 1200, 0x34567890);
        // A step record with no steps yields no day at all; only one day comes out below.
        byte[] noSteps = record(day, 0, 0, 0, 0, 0x34567890);
        // awake 30 min, light 200 min, over 8 h
        byte[] sleep = record(secondOver1970(2017, 3, 4, 23, 0), secondOver1970(2017, 3, 5, 7, 0),
                30 | (200 << 16), 2, 3, 0x45678901);
        // Its tag matches neither kind in this test, so this record adds nothing to either list.
        byte[] unknown = record(day, 1, 1, 0, 0, 0x12345678);

        OnOfflineMassDataListener listener = new OnOfflineMassDataListener();
        Holder<PedometerHistoryData> holder = new Holder<>();
        listener.setDataCallback(holder);
        for (byte[] p : packets(steps, noSteps, sleep, unknown)) {
            listener.receivedOnePacket(p);
        }

        PedometerHistoryData history = holder.got.get(0);
        assertEquals(1, history.pedometerDataList.size());
        PedometerHistoryData.PedometerData pedometer = history.pedometerDataList.get(0);
        assertEquals(4321, pedometer.totalStep);
        assertEquals(5400, pedometer.totalSecond);
        assertEquals("2017-03-05", DateUtil.formatDateString(pedometer.date));
        assertEquals(1200, pedometer.hourStepMap.get(9));
        assertEquals(1, pedometer.hourStepMap.size());

        assertEquals(1, history.sleepDataList.size());
        PedometerHistoryData.SleepData s = history.sleepDataList.get(0);
        assertEquals(30, s.awakeMinute);
        assertEquals(200, s.lightSleepMinute);
        // Deep sleep is the rest of the 480 minutes from 23:00 to 07:00: 480 − 30 − 200 = 250.
        assertEquals(480 - 230, s.deepSleepMinute);
        // The hour slot at index 2 (offset 16) comes back in hourRolloverMap under key 2.
        assertEquals(3, s.hourRolloverMap.get(2));
    }

    @Test
    public void aTransferWithALostPacketIsNotDelivered() {
        long day = secondOver1970(2017, 3, 5, 0, 0);
        List<byte[]> all = packets(record(day, 60, 10, 0, 10, 0x34567890));
        OnOfflineMassDataListener listener = new OnOfflineMassDataListener();
        Holder<PedometerHistoryData> holder = new Holder<>();
        listener.setDataCallback(holder);

        listener.receivedOnePacket(all.get(0));
        // The packet numbered 2 is skipped, so the three packets that did arrive must not be
        // delivered.
        listener.receivedOnePacket(all.get(2));
        listener.receivedOnePacket(all.get(3));
        assertTrue(holder.got.isEmpty());

        // the next transfer starts afresh
        for (byte[] p : all) {
            // Sending all four again after the gap delivers the record, so the incomplete transfer
            // left nothing behind.
            listener.receivedOnePacket(p);
        }
        assertEquals(10, holder.got.get(0).pedometerDataList.get(0).totalStep);
    }

    @Test
    public void heartRateOfTwoBytesFollowsTheFlags() {
        final List<Integer> rates = new ArrayList<>();
        BleHrmOperation hrm = new BleHrmOperation(RuntimeEnvironment.getApplication(), manager);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rates.add(intent.getIntExtra(BleHrmOperation.EXTRA_BPM, -1));
            }
        }, new IntentFilter(BleHrmOperation.BROADCAST_BPM_CHANGED));

        // A flags byte with bit 0 clear means the rate is the single next byte: 72.
        hrm.onNotifyBpm(new byte[] {0, 72});
        // With bit 0 set, the rate takes two bytes, least significant first: 0x012C is 300.
        hrm.onNotifyBpm(new byte[] {1, 0x2C, 0x01});
        // LocalBroadcastManager hands broadcasts to receivers on the main looper, so the looper
        // must run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(72, (int) rates.get(0));
        assertEquals(300, (int) rates.get(1));
    }
}
