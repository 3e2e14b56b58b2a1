/*
 * Connects a band with fixed readings of 75 bpm and 131/86, opens the test screen from the home
 * tab and starts a measurement. After 10 s of host time no test is saved. After 10 s more exactly
 * one is saved, the band has stopped, and both the screen and its list show the test. A second
 * start followed by back must also stop the band.
 */
package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.jaltatec.blesports.db.HrmTestEntity;
import com.jaltatec.blesports.hband.dashboard.HrmBpTestActivity;
import com.jaltatec.blesports.hband.dashboard.HrmTestBiz;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

import java.util.List;

/**
 * A heart rate and blood pressure test: the band measures until 15 readings, the test is
 * saved and shown; back stops the band.
 */
@RunWith(RobolectricTestRunner.class)
public class HrBpTestTest {

    @Test
    public void bandMeasuresAndTheTestIsSaved() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:44:88", "PD199N");
        band.measuredBpm = 75;
        band.measuredSbp = 131;
        band.measuredDbp = 86;
        Activity main = host.connect(band);
        main.findViewById(R.id.tv_hrm_test).performClick();
        // follow opens the activity the tap started, which must be the test screen.
        Activity test = host.follow();
        assertTrue(test instanceof HrmBpTestActivity);

        test.findViewById(R.id.btn_start).performClick();
        host.settle();
        assertTrue(band.measuring);
        // one reading a second: not yet 15 after 10 s
        Host.advance(10000);
        assertTrue(HrmTestBiz.getInstance().getLatest10HrmData().isEmpty());
        // By 20 s the 15 readings are in, so the test is saved with the band's values.
        Host.advance(10000);
        List<HrmTestEntity> tests = HrmTestBiz.getInstance().getLatest10HrmData();
        assertEquals(1, tests.size());
        assertEquals(131, tests.get(0).getSbp());
        // Saving the test also ends the band's measurement.
        assertFalse(band.measuring);
        assertEquals("86", Ui.text(test, R.id.tv_dbp_value));
        assertEquals(1, ((ListView) test.findViewById(R.id.list)).getAdapter().getCount());

        // This second run is ended by back instead of by completing.
        test.findViewById(R.id.btn_start).performClick();
        host.settle();
        assertTrue(band.measuring);
        test.findViewById(R.id.btn_back).performClick();
        host.settle();
        assertFalse(band.measuring);
    }
}
