/*
 * Stand-in for the BLE sports wristband, a device that can't be had here. Under Robolectric's
 * Bluetooth shadows it advertises to the app's scans (the vendor service FFC0, or in DFU mode the
 * DFU service), accepts the app's GATT connection, offers the services and characteristics of the
 * app's own NordicBleUUID and StandardBleUUID constants with CCCD descriptors, and answers the
 * band protocol: live data, device information, battery and hour steps on read; time, parameter
 * pages and alert levels on write; command frames (history as mass-data packets built from the
 * records it holds, heart rate and blood pressure measuring, camera mode, find band, weather,
 * phone messages, DFU). It sends band events on request. Its data come from whoever drives it,
 * and it keeps what the app wrote for checks.
 */
package band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.utils.DateUtil;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Plays a band over Robolectric's Bluetooth shadows. The constructor builds the GATT services and
 * registers the band as the device's connection interceptor, so onNewGattConnection takes the
 * app's GATT, puts Wrapper between the shadow and the app's callback, and posts the connection
 * event. Writes from the app reach written through Wrapper and are stored or dispatched by
 * command, while reads come from each Live characteristic's reader. Every notification to the app
 * goes through send, which posts to the main looper and drops it once disconnected, so the looper
 * must be idled before answers, measurements or history packets arrive.
 */
public class Band implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    private static final int MAGIC_PEDOMETER = 0x34567890;
    private static final int MAGIC_SLEEP = 0x45678901;
    private static final int MAGIC_HRM_INTERVAL = 0x9012;
    private static final int MAGIC_DYNAMIC_HRM = 0x56789012;
    private static final int HEADS = 7;
    private static final long MEASURE_PERIOD_MILLIS = 1000;

    /** A day of steps: its start (seconds since 1970), active seconds, steps and steps per hour. */
    public static class StepRecord {
        public long start;
        public int seconds;
        public int steps;
        public int[] hours = new int[24];
    }

    /** A night: start and end (seconds since 1970), awake and light minutes, movement per hour. */
    public static class SleepRecord {
        public long start;
        public long end;
        public int awake;
        public int light;
        public int[] hours = new int[24];
    }

    /** Heart rate measured at the band's interval: samples of {hour, minute, bpm[, sbp, dbp]}. */
    public static class HrmIntervalRecord {
        public long start;
        public List<int[]> samples = new ArrayList<>();
    }

    /** A stretch of continuous heart rate. */
    public static class DynamicHrmRecord {
        public long start;
        public int minutes;
        public int steps;
        public int energy;
        public int[] bpms = new int[0];
    }

    public final String mac;
    public String name;
    /** The 16-bit service it advertises outside DFU mode: the band's own, FFC0. */
    public int advertisedService = 0xFFC0;
    public String software = "5.0.1";
    public String hardware = "H1";
    public String manufacturer = "Jaltatec";
    public String model = "PD199N";
    /** function flags: 0x01 heart rate, 0x02 sleep, 0x10 blood pressure, 0x40 run */
    public int functionFlag = 0x13;
    public int battery = 80;
    public int spo2 = 98;
    public int runningFlags = 0x01;
    public int todaySteps;
    public int todaySeconds;
    public int uv;
    public int[] hourSteps = new int[24];
    public final List<StepRecord> stepRecords = new ArrayList<>();
    public final List<SleepRecord> sleepRecords = new ArrayList<>();
    public final List<HrmIntervalRecord> hrmIntervalRecords = new ArrayList<>();
    public final List<DynamicHrmRecord> dynamicHrmRecords = new ArrayList<>();
    public int measuredBpm = 72;
    public int measuredSbp = 118;
    public int measuredDbp = 76;

    /** What the app wrote: parameter pages by page number, the clock, frames and messages. */
    public final Map<Integer, byte[]> pages = new HashMap<>();
    public long time = -1;
    public final List<byte[]> commands = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    public byte[] weather;
    public boolean cameraMode;
    public boolean ringing;
    public boolean measuring;
    public boolean dfuMode;
    public int heartbeats;
    /** The app has read today's hour steps, the last step of its device sync. */
    public boolean hourStepsRead;

    public final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private String messageHeader;
    private final ByteArrayOutputStream messageBody = new ByteArrayOutputStream();

    /**
     * A characteristic whose reads give what the band holds at that moment; a write or a
     * notification gives the value set for it.
     */
    private static class Live extends BluetoothGattCharacteristic {
        private final Callable<byte[]> reader;
        private boolean notifying;
        private boolean written;

        Live(UUID uuid, int properties, Callable<byte[]> reader) {
            super(uuid, properties, PERMISSION_READ | PERMISSION_WRITE);
            this.reader = reader;
            if ((properties & (PROPERTY_NOTIFY | PROPERTY_INDICATE)) != 0) {
                addDescriptor(new BluetoothGattDescriptor(StandardBleUUID.NOTIFY_DESC_UUID,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
        }

        /**
         * In this stub setValue also marks the value as written, so getValue returns it until
         * Wrapper or send clears the flag; Android's BluetoothGattCharacteristic only stores the
         * value.
         */
        @Override
        public boolean setValue(byte[] value) {
            written = true;
            return super.setValue(value);
        }

        /**
         * Unlike Android's BluetoothGattCharacteristic, whose getValue returns the last stored
         * value, this one calls the reader for fresh bytes, unless a notification is being sent, a
         * write is pending, or there is no reader. A reader that throws comes out as
         * IllegalStateException.
         */
        @Override
        public byte[] getValue() {
            try {
                return notifying || written || reader == null ? super.getValue() : reader.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Band(String mac, String name) {
        this.mac = mac;
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int writeNoResponse = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        add(NordicBleUUID.UDS_SERVICE_UUID,
                new Live(NordicBleUUID.UDS_CHAR_CMD_UUID, write | writeNoResponse, null),
                new Live(NordicBleUUID.UDS_CHAR_DATA_UUID, notify, null),
                new Live(NordicBleUUID.UDS_CHAR_PARAM_UUID, read | write | notify, () -> pages.getOrDefault(0, new byte[20])),
                new Live(NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID, read | notify, this::transparent),
                new Live(NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID, read | notify, () -> hourStepPackets().get(0)),
                new Live(NordicBleUUID.UDS_CHAR_CURRENT_TIME_UUID, write, null));
        add(NordicBleUUID.DI_SERVICE_UUID,
                new Live(NordicBleUUID.DI_CHAR_SOFTWARE_VERSION, read, () -> software.getBytes(StandardCharsets.US_ASCII)),
                new Live(NordicBleUUID.DI_CHAR_HARDWARE, read, () -> hardware.getBytes(StandardCharsets.US_ASCII)),
                new Live(NordicBleUUID.DI_CHAR_MANUFACTURER, read, () -> manufacturer.getBytes(StandardCharsets.US_ASCII)),
                new Live(NordicBleUUID.DI_CHAR_MODEL, read, () -> model.getBytes(StandardCharsets.US_ASCII)),
                new Live(NordicBleUUID.DI_CHAR_MAC, read, () -> mac.getBytes(StandardCharsets.US_ASCII)));
        add(StandardBleUUID.BS_SERVICE_UUID,
                new Live(StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID, read | notify, () -> new byte[] {(byte) battery}));
        add(StandardBleUUID.HRM_SERVICE_UUID, new Live(StandardBleUUID.HRM_CHAR_MEASURE_UUID, notify, null));
        add(StandardBleUUID.BP_SERVICE_UUID, new Live(StandardBleUUID.BP_CHAR_MEASURE_UUID, notify, null));
        add(StandardBleUUID.IA_SERVICE_UUID, new Live(StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID, writeNoResponse, null));
        add(StandardBleUUID.LL_SERVICE_UUID, new Live(StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID, write, null));
    }

    private void add(UUID uuid, BluetoothGattCharacteristic... chars) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : chars) {
            service.addCharacteristic(c);
            characteristics.putIfAbsent(c.getUuid(), c);
        }
        services.put(uuid, service);
    }

    /**
     * @return the second since 1970 that the band counts for this hour of a day (its clock runs
     * on the phone's wall clock)
     */
    public static long second(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return DateUtil.getSecondOverY2k(c.getTime()) + 946684800L;
    }

    // ----- advertising -----

    /**
     * Hands the advert to every running LE scan of the app.
     */
    public void advertise() {
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, record);
        }
    }

    private byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        if (dfuMode) {
            out.write(17);
            out.write(0x07);
            long msb = DFU_SERVICE_UUID.getMostSignificantBits();
            long lsb = DFU_SERVICE_UUID.getLeastSignificantBits();
            for (int i = 0; i < 8; i++) {
                out.write((int) (lsb >> (8 * i)));
            }
            for (int i = 0; i < 8; i++) {
                out.write((int) (msb >> (8 * i)));
            }
        } else {
            out.write(3);
            out.write(0x03);
            out.write(advertisedService & 0xff);
            out.write(advertisedService >> 8);
        }
        byte[] advertisedName = (dfuMode ? "DfuTarg" : name).getBytes(StandardCharsets.UTF_8);
        out.write(advertisedName.length + 1);
        out.write(0x09);
        out.write(advertisedName, 0, advertisedName.length);
        return out.toByteArray();
    }

    /**
     * Goes into DFU mode: it leaves the connection and advertises as "DfuTarg" with the DFU
     * service.
     */
    public void enterDfu() {
        dfuMode = true;
        shadowOf(device).setName("DfuTarg");
        disconnect();
    }

    // ----- the connection -----

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Wrapper());
        for (BluetoothGattService service : services.values()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if (!c.getDescriptors().isEmpty()) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        // connectGatt has not returned yet: the app hears of the connection afterwards
        handler.post(() -> shadow.notifyConnection(mac));
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    public void disconnect() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(mac);
        }
    }

    /** Passes everything on to the app's callback, and hears what the app writes. */
    private class Wrapper extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
            if (c.getUuid().equals(NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID)) {
                hourStepsRead = true;
                List<byte[]> packets = hourStepPackets();
                for (byte[] packet : packets.subList(1, packets.size())) {
                    send(NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID, packet);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written(c.getUuid(), c.getService().getUuid(), c.getValue());
            ((Live) c).written = false;
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }

    /**
     * Sends a notification of this characteristic, after what runs now.
     */
    public void send(final UUID uuid, final byte[] value) {
        final Live c = (Live) characteristics.get(uuid);
        handler.post(() -> {
            if (!isConnected()) {
                return;
            }
            c.notifying = true;
            c.setValue(value);
            c.written = false;
            app.onCharacteristicChanged(gatt, c);
            c.notifying = false;
        });
    }

    // ----- what the app writes -----

    private void written(UUID uuid, UUID service, byte[] value) {
        if (uuid.equals(NordicBleUUID.UDS_CHAR_CURRENT_TIME_UUID)) {
            time = le(value, 0, 4);
        } else if (uuid.equals(NordicBleUUID.UDS_CHAR_PARAM_UUID)) {
            pages.put((value[0] >> 1) & 7, value.clone());
        } else if (uuid.equals(StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID) && service.equals(StandardBleUUID.IA_SERVICE_UUID)) {
            ringing = value[0] != 0;
        } else if (uuid.equals(NordicBleUUID.UDS_CHAR_CMD_UUID)) {
            commands.add(value.clone());
            command(value);
        }
    }

    private void command(byte[] f) {
        int code = f[0] & 0xff;
        int op = f[2] & 0xff;
        if (code == 1) {
            switch (op) {
                case 0x20:
                case 0x21:
                case 0x22:
                    for (byte[] packet : transfer(op)) {
                        send(NordicBleUUID.UDS_CHAR_DATA_UUID, packet);
                    }
                    break;
                case 0x01:
                case 0x02: startMeasuring(); break;
                case 0x03: measuring = false; break;
                case 0x30: cameraMode = true; break;
                case 0x31: cameraMode = false; break;
                case 0x50: ringing = (f[3] & 0xff) != 0; break;
                default: break;
            }
        } else if (code == 2 && op == 1 && (f[3] & 0xff) == 0x17) {
            handler.post(this::enterDfu);
        } else if (code == 3) {
            phone(f);
        } else if (code == 6) {
            weather = Arrays.copyOfRange(f, 2, 7);
        } else if (code == 8 && op == 0x80) {
            heartbeats++;
        }
    }

    /**
     * Phone frames: a header (1: a message of the type that follows, 2: a call, 3: hung up) and
     * then the UTF-16LE text in numbered packets of 16 bytes.
     */
    private void phone(byte[] f) {
        if (f[1] == 1) {
            int kind = f[2] & 0xff;
            if (kind == 3) {
                messages.add("hung up");
                return;
            }
            int end = 3;
            while (end < 20 && f[end] != 0) {
                end++;
            }
            messageHeader = kind == 2 ? "call" : new String(f, 3, end - 3, StandardCharsets.US_ASCII);
            messageBody.reset();
        } else {
            int total = f[2] & 0xff;
            int index = f[3] & 0xff;
            messageBody.write(f, 4, 16);
            if (index == total) {
                byte[] text = messageBody.toByteArray();
                int length = text.length;
                while (length >= 2 && text[length - 1] == 0 && text[length - 2] == 0) {
                    length -= 2;
                }
                messages.add(messageHeader + ": " + new String(text, 0, length, StandardCharsets.UTF_16LE));
            }
        }
    }

    private void startMeasuring() {
        measuring = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!measuring || !isConnected()) {
                    return;
                }
                send(StandardBleUUID.HRM_CHAR_MEASURE_UUID, new byte[] {0, (byte) measuredBpm});
                if ((functionFlag & 0x10) != 0) {
                    byte[] bp = new byte[9];
                    putLe(bp, 1, measuredSbp, 2);
                    putLe(bp, 3, measuredDbp, 2);
                    putLe(bp, 7, measuredBpm, 2);
                    send(StandardBleUUID.BP_CHAR_MEASURE_UUID, bp);
                }
                handler.postDelayed(this, MEASURE_PERIOD_MILLIS);
            }
        }, MEASURE_PERIOD_MILLIS);
    }

    /**
     * A band event: 4 find the phone (value: rings), 5 the camera key (value: presses), 6 a call
     * (value 1 answer, else hang up).
     */
    public void sendEvent(int code, int value) {
        byte[] payload = new byte[16];
        payload[2] = (byte) code;
        payload[8] = (byte) value;
        send(NordicBleUUID.UDS_CHAR_DATA_UUID, packet(1, 1, payload));
    }

    /**
     * Sends the live data, as the band does when they change.
     */
    public void notifyTransparent() {
        send(NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID, transparent());
    }

    // ----- the data it sends -----

    private byte[] transparent() {
        byte[] t = new byte[20];
        t[4] = (byte) spo2;
        t[5] = (byte) runningFlags;
        putLe(t, 10, todaySteps, 4);
        putLe(t, 14, todaySeconds, 4);
        t[18] = (byte) uv;
        t[19] = (byte) functionFlag;
        return t;
    }

    private static void putLe(byte[] b, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static long le(byte[] b, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (b[offset + i] & 0xff);
        }
        return value;
    }

    private static byte[] packet(int amount, int index, byte[] payload) {
        byte[] p = new byte[20];
        putLe(p, 0, amount, 2);
        putLe(p, 2, index, 2);
        System.arraycopy(payload, 0, p, 4, Math.min(16, payload.length));
        return p;
    }

    /**
     * The numbered packets with which the band answers a history command: 0x20 steps and sleep,
     * 0x21 dynamic heart rate, 0x22 interval heart rate; no record gives the empty transfer.
     */
    public List<byte[]> transfer(int command) {
        List<byte[]> payloads = command == 0x20 ? historyPayloads()
                : command == 0x21 ? dynamicHrmPayloads() : hrmIntervalPayloads();
        if (payloads.isEmpty()) {
            payloads.add(new byte[16]);
        }
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < payloads.size(); i++) {
            packets.add(packet(payloads.size(), i + 1, payloads.get(i)));
        }
        return packets;
    }

    private static void split(List<byte[]> payloads, byte[] data) {
        for (int i = 0; i < data.length; i += 16) {
            payloads.add(Arrays.copyOfRange(data, i, i + 16));
        }
    }

    private static byte[] record64(long start, long second4to7, int value8to11, int[] hours, int magic) {
        byte[] r = new byte[64];
        putLe(r, 0, start, 4);
        putLe(r, 4, second4to7, 4);
        putLe(r, 8, value8to11, 4);
        for (int h = 0; h < 24; h++) {
            putLe(r, 12 + 2 * h, hours[h], 2);
        }
        putLe(r, 60, magic, 4);
        return r;
    }

    private List<byte[]> historyPayloads() {
        List<byte[]> payloads = new ArrayList<>();
        for (StepRecord s : stepRecords) {
            split(payloads, record64(s.start, s.seconds, s.steps, s.hours, MAGIC_PEDOMETER));
        }
        for (SleepRecord s : sleepRecords) {
            split(payloads, record64(s.start, s.end, s.awake | (s.light << 16), s.hours, MAGIC_SLEEP));
        }
        return payloads;
    }

    private List<byte[]> hourStepPackets() {
        List<byte[]> payloads = new ArrayList<>();
        split(payloads, record64(0, 0, 0, hourSteps, MAGIC_PEDOMETER));
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < payloads.size(); i++) {
            packets.add(packet(payloads.size(), i + 1, payloads.get(i)));
        }
        return packets;
    }

    private List<byte[]> hrmIntervalPayloads() {
        if (hrmIntervalRecords.isEmpty()) {
            return new ArrayList<>();
        }
        boolean bp = (functionFlag & 0x10) != 0;
        List<byte[]> payloads = new ArrayList<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < HEADS; i++) {
            byte[] head = new byte[16];
            if (i < hrmIntervalRecords.size()) {
                HrmIntervalRecord r = hrmIntervalRecords.get(i);
                putLe(head, 0, r.start, 4);
                putLe(head, 4, r.samples.size(), 2);
                putLe(head, 6, MAGIC_HRM_INTERVAL, 2);
                for (int[] s : r.samples) {
                    byte[] sample = bp ? new byte[] {(byte) s[0], (byte) s[1], (byte) s[2], (byte) s[3], (byte) s[4], 0, 0, 0}
                            : new byte[] {(byte) s[0], (byte) s[1], (byte) s[2], 0};
                    body.write(sample, 0, sample.length);
                }
            }
            payloads.add(head);
        }
        split(payloads, Arrays.copyOf(body.toByteArray(), (body.size() + 15) / 16 * 16));
        return payloads;
    }

    private List<byte[]> dynamicHrmPayloads() {
        if (dynamicHrmRecords.isEmpty()) {
            return new ArrayList<>();
        }
        List<byte[]> payloads = new ArrayList<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < HEADS; i++) {
            byte[] head = new byte[16];
            if (i < dynamicHrmRecords.size()) {
                DynamicHrmRecord r = dynamicHrmRecords.get(i);
                putLe(head, 0, r.start, 4);
                putLe(head, 4, r.minutes, 2);
                putLe(head, 6, r.steps, 2);
                putLe(head, 8, r.energy, 2);
                putLe(head, 10, r.bpms.length, 2);
                putLe(head, 12, MAGIC_DYNAMIC_HRM, 4);
                for (int bpm : r.bpms) {
                    body.write(bpm);
                }
            }
            payloads.add(head);
        }
        split(payloads, Arrays.copyOf(body.toByteArray(), (body.size() + 15) / 16 * 16));
        return payloads;
    }
}
