/*
 * Fetches weather for a location from the server and forwards it to the band.
 * downloadAndSave2Device checks the network and the band connection, builds a lat/lon body, and
 * runs sync on a background task. The overrides give SyncTemplate the upload body, the path and
 * the handling of the reply. saveDownData reads the weather object from the reply and writes it to
 * the band only while the band is still connected.
 */
package com.jaltatec.blesports.hband.setting.device;

import bolts.Task;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.sync.SyncTemplate;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.zhy.L;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步天气数据
 */

public class Weather extends SyncTemplate {
    /**
     * Request body given at construction and returned unchanged by getUpData.
     */
    private JSONObject upData;

    public Weather(JSONObject upData) {
        this.upData = upData;
    }

    /**
     * 服务器返回的样例:
     * {
     * 	"weather":{
     * 		"type":2,
     * 		"temp":25,
     * 		"max_temp":30,
     * 		"min_temp":18,
     * 		"pm25":120
     * 	}
     * }
     * @param result
     * @throws JSONException
     */
    @Override
    public void saveDownData(JSONObject result) throws JSONException {

        // The connection is checked again because it may drop while the request runs; if it has
        // dropped, the reply is discarded.
        if (BleSportsApplication.getInstance().isBleConnected()) {
            // A missing "weather" object or a missing or non-integer field makes org.json throw
            // JSONException. In that case nothing is written to the band.
            JSONObject data = result.getJSONObject("weather");
            WeatherInfo weatherInfo = new WeatherInfo();
            weatherInfo.type = data.getInt("type");
            weatherInfo.temp = data.getInt("temp");
            weatherInfo.max_temp = data.getInt("max_temp");
            weatherInfo.min_temp = data.getInt("min_temp");
            weatherInfo.pm25 = data.getInt("pm25");
            BlePedoOperation.getInstance().writeCmdOfWeather(weatherInfo);
        }
    }

    @Override
    public JSONObject getUpData() throws JSONException {
        return upData;
    }

    public static void downloadAndSave2Device(final double lat, final double lon) {
        // Both checks return silently; no request is made and nothing is reported.
        if (!Network.isConnected(BleSportsApplication.getInstance())) {
            return;
        }

        if (!BleSportsApplication.getInstance().isBleConnected()) {
            return;
        }
        // The task's result is only logged; the returned Task is not kept, so nobody waits on it.
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Stays -8 if building the body or sync throws, since the exception is caught
                // here.
                int result = -8;
                try {
                    JSONObject upData = new JSONObject();
                    upData.put("lat", lat);
                    upData.put("lon", lon);
                    Weather weather = new Weather(upData);
                    result = weather.sync();

                    if (L.isDebug) {
                        L.d("get weather result=%d", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }
        });

    }

    @Override
    public String getSyncUri() {
        return "/weather";
    }

    /**
     * Plain holder whose fields mirror the keys of the server's weather object, passed to
     * writeCmdOfWeather.
     */
    public static class WeatherInfo {
        public int type;
        public int temp;
        public int max_temp;
        public int min_temp;
        public int pm25;
    }
}
