/*
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served by any registry): keeps the
 * application context that the other stand-ins load resources with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
