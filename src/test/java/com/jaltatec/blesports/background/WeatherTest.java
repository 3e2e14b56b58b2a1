package com.jaltatec.blesports.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * After a sync the phone's place is looked up, its weather fetched from the server and sent
 * to the band.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Test
    public void weatherOfThePlaceReachesBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.91);
        beijing.setLongitude(116.39);
        beijing.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(beijing);
        Band band = new Band("C0:11:22:33:77:04", "PD199N");
        host.connect(band);

        assertTrue(host.waitFor(5000, () -> band.weather != null));
        // sunny, 12 degrees, PM2.5 85, from 4 to 18 degrees (stubs/server/weather.csv)
        assertArrayEquals(new byte[] {3, 12, 85, 4, 18}, band.weather);
    }
}
