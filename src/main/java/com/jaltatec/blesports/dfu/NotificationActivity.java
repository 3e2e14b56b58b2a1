/*
 * Shows a long toast only when this activity starts as the root of its task, then finishes at once
 * in every case without showing a screen.
 */
package com.jaltatec.blesports.dfu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            Toast toast = Toast.makeText(this, "NotificationActivity", Toast.LENGTH_LONG);
            toast.show();
        }
        finish();
    }

}
