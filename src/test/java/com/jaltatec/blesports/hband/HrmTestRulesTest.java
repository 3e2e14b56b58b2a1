package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.jaltatec.blesports.hband.dashboard.HrmBpTestActivity;
import com.jaltatec.blesports.hband.dashboard.HrmTestBiz;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * A band that measures SpO2 gets each test saved only once an SpO2 value has come for it.
 */
@RunWith(RobolectricTestRunner.class)
public class HrmTestRulesTest {

    @Test
    public void testWaitsForSpo2() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:44:99", "PD199N");
        band.functionFlag = 0x17;
        band.spo2 = 0;
        host.connect(band);
        Activity test = host.launch(HrmBpTestActivity.class);
        test.findViewById(R.id.btn_start).performClick();
        host.settle();
        Host.advance(20000);
        assertTrue(HrmTestBiz.getInstance().getLatest10HrmData().isEmpty());

        band.spo2 = 96;
        band.notifyTransparent();
        Host.advance(2000);
        assertEquals(96, HrmTestBiz.getInstance().getLatest10HrmData().get(0).getSpo2());

        // a second test waits for its own SpO2 too (a test is known by its wall-clock second)
        Thread.sleep(1100);
        band.spo2 = 0;
        test.findViewById(R.id.btn_start).performClick();
        host.settle();
        Host.advance(20000);
        assertEquals(1, HrmTestBiz.getInstance().getLatest10HrmData().size());

        // a test that ends while the screen is in the background is saved as well
        band.spo2 = 97;
        host.lifecycle(test).pause().saveInstanceState(new Bundle()).stop();
        band.notifyTransparent();
        Host.advance(2000);
        assertEquals(97, HrmTestBiz.getInstance().getLatest10HrmData().get(0).getSpo2());
    }
}
