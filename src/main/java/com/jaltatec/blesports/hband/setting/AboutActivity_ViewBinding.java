/*
 * Connects an AboutActivity to its views. The constructor looks up the version text view and three
 * clickable views in a source view, keeps each clickable one in a field and gives it a debouncing
 * listener that calls the matching activity method. unbind undoes this and may run only once.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class AboutActivity_ViewBinding implements Unbinder {

    private AboutActivity target;

    private View view2131296456;
    private View view2131296460;
    private View view2131296315;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // With no source given, the lookups search the window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        // The lookup throws if the id is missing or the view is not a TextView, and the quoted
        // field name goes into that error.
        target.appVersionTv = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'appVersionTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.item_help, "method 'onItemHelp'");
        view2131296456 = view;
        // The debouncing listener suppresses rapid repeated clicks, so a quick double tap does not
        // open two web view screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onItemHelp();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_protocol, "method 'onItemProtocol'");
        view2131296460 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onItemProtocol();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
        view2131296315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // The field is copied and then cleared, so a second unbind call stops here with an
        // exception instead of touching fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appVersionTv = null;

        // Each listener is removed before its view reference is dropped; the anonymous listeners
        // capture target, and removing them keeps the views from holding the activity.
        view2131296456.setOnClickListener(null);
        view2131296456 = null;
        view2131296460.setOnClickListener(null);
        view2131296460 = null;
        view2131296315.setOnClickListener(null);
        view2131296315 = null;
    }
}
