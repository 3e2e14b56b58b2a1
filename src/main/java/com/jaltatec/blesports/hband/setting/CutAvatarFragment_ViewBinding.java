/*
 * Wires three buttons in a fragment's view to CutAvatarFragment callbacks: cancel, pick from album
 * and take with camera. Each button gets a debouncing click listener, and its view is kept in a
 * field so unbind can detach the listener.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class CutAvatarFragment_ViewBinding implements Unbinder {

    private CutAvatarFragment target;

    private View view2131296316;
    private View view2131296391;
    private View view2131296390;

    @UiThread
    public CutAvatarFragment_ViewBinding(final CutAvatarFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
        view2131296316 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.from_photo, "method 'onAlbumBtnClicked'");
        view2131296391 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onAlbumBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.from_camera, "method 'onCameraBtnClicked'");
        view2131296390 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCameraBtnClicked();
            }
        });
    }

    @Override @CallSuper
    public void unbind() {
        // Checks and clears the field directly, so a repeated call finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Every listener captures target, so detaching them lets the fragment be released once it
        // is unbound, even while the views survive.
        view2131296316.setOnClickListener(null);
        view2131296316 = null;
        view2131296391.setOnClickListener(null);
        view2131296391 = null;
        view2131296390.setOnClickListener(null);
        view2131296390 = null;
    }
}
