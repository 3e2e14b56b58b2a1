package com.jaltatec.blesports;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import band.Host;

/**
 * What a person reads on the screen, and the OK of the latest dialog.
 */
public final class Ui {

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the device settings of the connected band from the settings tab. */
    public static Activity deviceSettings(Host host, Activity main) {
        host.tab(main, 2);
        main.findViewById(com.jaltatec.blesports.hband.R.id.item_device).performClick();
        return host.follow();
    }

    /** Taps OK in the latest dialog. */
    public static void ok(Host host) {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }
}
