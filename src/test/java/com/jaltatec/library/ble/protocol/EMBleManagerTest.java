package com.jaltatec.library.ble.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK facade's example: connect a band through EMBleManager, read what it knows and
 * write to it, and hear its events.
 */
@RunWith(RobolectricTestRunner.class)
public class EMBleManagerTest {
    private final List<AData> got = new ArrayList<>();

    /**
     * Returns a listener that appends to got whatever the data type, so results from all calls
     * share one ordered list.
     */
    private <T extends AData> EMBleManager.IDataListener<T> collect() {
        return got::add;
    }

    @Test
    public void facadeDrivesBand() throws Exception {
        Host host = new Host();
        host.bindable(EMBleService.class);
        Band band = new Band("C0:11:22:33:77:06", "PD199N");
        // paired in the phone's Bluetooth settings
        shadowOf(band.device).setBondState(BluetoothDevice.BOND_BONDED);
        band.battery = 64;
        band.hourSteps[8] = 1200;
        Band.StepRecord day = new Band.StepRecord();
        day.start = Band.second(1, 0);
        day.steps = 5000;
        day.hours[10] = 5000;
        band.stepRecords.add(day);

        EMBleManager ble = EMBleManager.getInstance(Host.app());
        List<EMBleManager.ConnectionState> states = new ArrayList<>();
        ble.addConnectionStateListener(states::add);
        ble.connectDevice(band.mac);
        // Reads and writes start only once the connection reports READY; up to ten seconds are
        // allowed.
        assertTrue(host.waitFor(10000, () -> states.contains(EMBleManager.ConnectionState.READY)));

        ble.readDeviceInfo(collect());
        assertTrue(host.waitFor(5000, () -> got.size() == 1));
        DeviceInfoData info = (DeviceInfoData) got.get(0);
        assertEquals("PD199N", info.model.name);
        assertEquals(band.software, info.software.revision);
        ble.readBatteryData(collect());
        assertTrue(host.waitFor(5000, () -> got.size() == 2));
        assertEquals(64, ((BatteryData) got.get(1)).batteryLevel);
        ble.readPedometerHistoryData(collect());
        assertTrue(host.waitFor(5000, () -> got.size() == 3));
        assertEquals(5000, ((PedometerHistoryData) got.get(2)).pedometerDataList.get(0).totalStep);
        ble.readHourStepData(collect());
        assertTrue(host.waitFor(5000, () -> got.size() == 4));
        assertEquals(1200, ((HourStepData) got.get(3)).hourStepMap.get(8));

        ParamPersonalData personal = new ParamPersonalData();
        personal.setUnit(Unit.IMPERIAL);
        personal.setTargetType(TargetType.STEP);
        personal.setGender(Gender.FEMALE);
        ble.writePersonalData(personal);
        WeatherData weather = new WeatherData();
        weather.type = WeatherType.SNOW;
        weather.temperature = -3;
        ble.writeWeatherData(weather);
        host.settle();
        // Imperial sets bit 0 of byte 0 on the band's first page.
        assertEquals(1, band.pages.get(0)[0] & 1);
        assertEquals(WeatherType.SNOW.getValue(), band.weather[0]);
        // The temperature reaches the band as the signed value -3.
        assertEquals(-3, band.weather[1]);

        ble.startEventLinstener(collect());
        band.sendEvent(4, 1);
        assertTrue(host.waitFor(3000, () -> got.size() == 5));
        // Event code 4 with value 1 comes back as FIND_PHONE carrying that value.
        assertEquals(Event.FIND_PHONE, ((EventData) got.get(4)).event);
        assertEquals(1, ((EventData) got.get(4)).value);
    }
}
