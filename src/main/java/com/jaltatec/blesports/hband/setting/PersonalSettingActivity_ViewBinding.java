/*
 * Connects a PersonalSettingActivity to its layout. Five text views and the head image are
 * assigned to the activity's fields, and eight clickable views get debouncing listeners that call
 * the matching handlers. Each clickable view is kept in a field so unbind can detach its listener;
 * unbind then nulls the activity's view fields and may be called only once.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class PersonalSettingActivity_ViewBinding implements Unbinder {

    private PersonalSettingActivity target;

    private View view2131296484;
    private View view2131296458;
    private View view2131296454;
    private View view2131296447;
    private View view2131296471;
    private View view2131296455;
    private View view2131296315;
    private View view2131296518;

    @UiThread
    public PersonalSettingActivity_ViewBinding(PersonalSettingActivity target) {
        // The one-argument form searches the window's decor view, so it only works after the
        // activity's content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalSettingActivity_ViewBinding(final PersonalSettingActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the type differs, with the quoted
        // field name in the message. A layout change therefore fails at bind time rather than on
        // first use.
        target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'nicknameTv'", TextView.class);
        target.genderTv = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'genderTv'", TextView.class);
        target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'birthdayTv'", TextView.class);
        target.weightTv = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'weightTv'", TextView.class);
        target.heightTv = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'heightTv'", TextView.class);
        View view;
        // The head image is both a field and a click target. The view is found once, cast to
        // ImageView for the field, and the same view then gets the listener.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'headIv' and method 'onHeadIconClicked'");
        // The cast is checked separately because findRequiredView returns a plain View.
        target.headIv = Utils.castView(view, R.id.iv_head, "field 'headIv'", ImageView.class);
        view2131296484 = view;
        // Debouncing keeps a quick double tap from showing the avatar dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onHeadIconClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_nickname, "method 'onItemNicknameClicked'");
        view2131296458 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onItemNicknameClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_gender, "method 'onItemGenderClicked'");
        view2131296454 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onItemGenderClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_birthday, "method 'onItemBirthdayClicked'");
        view2131296447 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onItemBirthdayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_weight, "method 'onItemWeightClicked'");
        view2131296471 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onItemWeightClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_height, "method 'onItemHeightClicked'");
        view2131296455 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onItemHeightClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackBtnClicked'");
        view2131296315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBackBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "method 'onLogout'");
        view2131296518 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onLogout();
            }
        });
    }

    @Override @CallSuper
    public void unbind() {
        // The field is copied to a local and cleared before anything else, so a repeated call hits
        // the null check and throws instead of clearing twice.
        PersonalSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any handler that reads these fields sees null, so none should run once
        // bindings are cleared.
        target.nicknameTv = null;
        target.genderTv = null;
        target.birthdayTv = null;
        target.weightTv = null;
        target.heightTv = null;
        target.headIv = null;

        // Each listener must be removed before its field is nulled, because the field is this
        // class's only reference to that view.
        view2131296484.setOnClickListener(null);
        view2131296484 = null;
        view2131296458.setOnClickListener(null);
        view2131296458 = null;
        view2131296454.setOnClickListener(null);
        view2131296454 = null;
        view2131296447.setOnClickListener(null);
        view2131296447 = null;
        view2131296471.setOnClickListener(null);
        view2131296471 = null;
        view2131296455.setOnClickListener(null);
        view2131296455 = null;
        view2131296315.setOnClickListener(null);
        view2131296315 = null;
        view2131296518.setOnClickListener(null);
        view2131296518 = null;
    }
}
