/*
 * ButterKnife binding for ResetPwdActivity. It finds the email field and the two password fields,
 * assigns them to the activity, and wires the reset and back buttons to onResetPwd and onBack
 * through debouncing click listeners. The two button views are stored so unbind can remove their
 * listeners, and unbind throws if the bindings were already cleared.
 */
package com.jaltatec.blesports.hband.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

/**
 * Simple ButterKnife generated view binding
 */
public class ResetPwdActivity_ViewBinding implements Unbinder {
    private ResetPwdActivity target;

    private View view2131296579;
    private View view2131296315;

    @UiThread
    public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
        // Searches from the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws at bind time if the id is absent or the view is not an EditText.
        target.mail = Utils.findRequiredViewAsType(source, R.id.mail_address, "field 'mail'", EditText.class);
        target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
        target.pwdConfirm = Utils.findRequiredViewAsType(source, R.id.pwd_confirm, "field 'pwdConfirm'", EditText.class);
        view = Utils.findRequiredView(source, R.id.reset_pwd, "method 'onResetPwd'");
        view2131296579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetPwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
        view2131296315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetPwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail the null check.
        this.target = null;

        target.mail = null;
        target.pwd = null;
        target.pwdConfirm = null;

        view2131296579.setOnClickListener(null);
        view2131296579 = null;
        view2131296315.setOnClickListener(null);
        view2131296315 = null;
    }
}
