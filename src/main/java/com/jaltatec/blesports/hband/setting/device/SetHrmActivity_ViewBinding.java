/*
 * Connects SetHrmActivity's summary texts and switches to views in the given root. It also routes
 * check changes on the two switches and clicks on the back button and the three rows to the
 * activity's handler methods. The views that get listeners are kept in fields so that unbind can
 * detach those listeners and drop every reference.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class SetHrmActivity_ViewBinding implements Unbinder {
    private SetHrmActivity target;

    /**
     * These views are kept only so unbind can remove their listeners later.
     */
    private View hrmSwitchView;
    private View bpSwitchView;
    private View backView;
    private View itemTimeView;
    private View itemHrmView;
    private View itemBpView;

    @UiThread
    public SetHrmActivity_ViewBinding(SetHrmActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetHrmActivity_ViewBinding(final SetHrmActivity target, View source) {
        this.target = target;

        View view;
        target.detectInterval = Utils.findRequiredViewAsType(source, R.id.interval, "field 'detectInterval'", TextView.class);
        target.hrmAlarmValue = Utils.findRequiredViewAsType(source, R.id.hrm_value, "field 'hrmAlarmValue'", TextView.class);
        target.bpAlarmValue = Utils.findRequiredViewAsType(source, R.id.bp_value, "field 'bpAlarmValue'", TextView.class);
        // Uses findRequiredView followed by castView, because the same view is both stored in a
        // field and given a listener.
        view = Utils.findRequiredView(source, R.id.checkbox_hrm, "field 'hrmSwitch' and method 'onHrmSwitch'");
        target.hrmSwitch = Utils.castView(view, R.id.checkbox_hrm, "field 'hrmSwitch'", CheckBox.class);
        hrmSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // p1 is the new checked state, passed straight to the activity's handler.
                target.onHrmSwitch(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.checkbox_bp, "field 'bpSwitch' and method 'onBpSwitch'");
        target.bpSwitch = Utils.castView(view, R.id.checkbox_bp, "field 'bpSwitch'", CheckBox.class);
        bpSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onBpSwitch(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
        backView = view;
        // Butterknife's debouncing listener drops further clicks until its posted re-enable runs,
        // so a quick double tap opens only one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        // Follows the same pattern for each clickable row: find the view, keep it for unbind, then
        // forward the click to one activity method.
        view = Utils.findRequiredView(source, R.id.item_time, "method 'onItemTime'");
        itemTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_hrm, "method 'onItemHrmAlarm'");
        itemHrmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemHrmAlarm();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_bp, "method 'onItemBpAlarm'");
        itemBpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemBpAlarm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetHrmActivity target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detectInterval = null;
        target.hrmAlarmValue = null;
        target.bpAlarmValue = null;
        target.hrmSwitch = null;
        target.bpSwitch = null;

        ((CompoundButton) hrmSwitchView).setOnCheckedChangeListener(null);
        // Each kept view has its listener removed before its field is cleared, so the views no
        // longer hold references back to the activity.
        hrmSwitchView = null;
        ((CompoundButton) bpSwitchView).setOnCheckedChangeListener(null);
        bpSwitchView = null;
        backView.setOnClickListener(null);
        backView = null;
        itemTimeView.setOnClickListener(null);
        itemTimeView = null;
        itemHrmView.setOnClickListener(null);
        itemHrmView = null;
        itemBpView.setOnClickListener(null);
        itemBpView = null;
    }
}
