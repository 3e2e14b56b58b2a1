package com.jaltatec.blesports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Md5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

import java.util.Calendar;

/**
 * J09: the main screen's scan cycle finds the bonded band and the band service connects it.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest {
    private Host host;
    private Band band;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        band = new Band("C0:11:22:33:44:55", "PD199N");
    }

    /** Seconds since 1970 as the band counts them: the local wall clock. */
    static long bandSecond(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return DateUtil.getSecondOverY2k(c.getTime()) + 946684800L;
    }

    @Test
    public void scanCycleFindsTheBondedBand() throws Exception {
        com.jaltatec.blesports.setting.SettingConfig.savePairedDeviceName(band.name);
        com.jaltatec.blesports.setting.SettingConfig.savePairedDeviceAddress(band.mac);
        host.launch(MainActivity.class);
        Host.advance(6000);
        // between two scans nobody hears the band
        band.advertise();
        host.settle();
        assertFalse(band.isConnected());
        // the next scan starts 15 s after the last one
        Host.advance(10000);
        band.advertise();
        assertTrue(host.waitFor(5000, band::isConnected));
    }
}
