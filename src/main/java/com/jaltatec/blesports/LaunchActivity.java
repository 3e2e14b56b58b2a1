package com.jaltatec.blesports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltatec.blesports.hband.login.LoginActivity;
import com.jaltatec.blesports.login.LoginConfig;

/**
 * The launcher: opens the main screen for a stored user (the guest "default" included), the
 * sign-in screen otherwise.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = LoginConfig.getUserId() == null ? LoginActivity.class : MainActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
