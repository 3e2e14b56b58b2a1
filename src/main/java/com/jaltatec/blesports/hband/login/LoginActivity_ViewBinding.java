/*
 * ButterKnife view binding for LoginActivity. The constructor looks up the three input views and
 * the five clickable views in the layout. It assigns the inputs to the activity's fields and
 * routes each click to its @OnClick handler through a DebouncingOnClickListener. The clickable
 * views are kept in fields so unbind can detach their listeners, and unbind may run only once per
 * binding.
 */
package com.jaltatec.blesports.hband.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

/**
 * Simple ButterKnife generated view binding
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is also how a repeated unbind is detected.
     */
    private LoginActivity target;

    /**
     * Kept only so that unbind can remove the click listener from this view.
     */
    private View view2131296426;
    private View view2131296607;
    private View view2131296608;
    private View view2131296383;
    private View view2131296737;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so every bound id must exist in the
        // content set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with a message naming the field if the id is missing or
        // the view has another type, so layout changes surface at bind time rather than as null
        // fields later.
        target.emailEt = Utils.findRequiredViewAsType(source, R.id.mail_address, "field 'emailEt'", EditText.class);
        target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwdEt'", EditText.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.ignore_login, "method 'onIgnoreLogin'");
        view2131296426 = view;
        // The debouncing listener ignores rapid repeated taps instead of calling the handler for
        // each one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIgnoreLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_in, "method 'onSignIn'");
        view2131296607 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignIn();
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_up, "method 'onSignUp'");
        view2131296608 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_pwd, "method 'onForgotPwd'");
        view2131296383 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForgotPwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_protocol, "method 'onUserProtocol'");
        view2131296737 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUserProtocol();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before anything else is cleared, so a second call hits the check above.
        this.target = null;

        target.emailEt = null;
        target.pwdEt = null;
        target.checkBox = null;

        // Listeners are removed as well as the references, because each listener holds the
        // activity through target.
        view2131296426.setOnClickListener(null);
        view2131296426 = null;
        view2131296607.setOnClickListener(null);
        view2131296607 = null;
        view2131296608.setOnClickListener(null);
        view2131296608 = null;
        view2131296383.setOnClickListener(null);
        view2131296383 = null;
        view2131296737.setOnClickListener(null);
        view2131296737 = null;
    }
}
