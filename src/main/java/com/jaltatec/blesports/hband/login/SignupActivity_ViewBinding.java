/*
 * Links SignupActivity's fields and click handlers to the views of its layout. The constructor
 * looks up each view by id in source, which is the window's decor view when only the activity is
 * given. It assigns the eight EditText fields and attaches debouncing click listeners to the four
 * picker fields, the sign-up button and the back button. It keeps those six clicked views in
 * fields so unbind can later detach their listeners and clear every reference.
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

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  /**
   * Holds the birthday view so unbind can remove its click listener. Each of the following view
   * fields does the same for gender, height, weight, sign_up and btn_back, in that order.
   */
  private View view2131296308;

  private View view2131296392;

  private View view2131296395;

  private View view2131296742;

  private View view2131296608;

  private View view2131296315;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // Searches the whole window, so this constructor works only once the activity's content view
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view is
    // not an EditText, so layout mismatches show up at bind time.
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickname'", EditText.class);
    target.mail = Utils.findRequiredViewAsType(source, R.id.mail_address, "field 'mail'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.pwdConfirm = Utils.findRequiredViewAsType(source, R.id.pwd_confirm, "field 'pwdConfirm'", EditText.class);
    // Views that carry both a field and a click handler are found once, cast for the field, stored
    // for unbind, and then given the listener.
    view = Utils.findRequiredView(source, R.id.birthday, "field 'birthday' and method 'onItemBirthdayClicked'");
    target.birthday = Utils.castView(view, R.id.birthday, "field 'birthday'", EditText.class);
    view2131296308 = view;
    // ButterKnife's DebouncingOnClickListener ignores a quick repeat tap, so a double tap does not
    // open two dialogs or send two sign-up requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemBirthdayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender, "field 'gender' and method 'onItemGenderClicked'");
    target.gender = Utils.castView(view, R.id.gender, "field 'gender'", EditText.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemGenderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.height, "field 'height' and method 'onItemHeightClicked'");
    target.height = Utils.castView(view, R.id.height, "field 'height'", EditText.class);
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemHeightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.weight, "field 'weight' and method 'onItemWeightClicked'");
    target.weight = Utils.castView(view, R.id.weight, "field 'weight'", EditText.class);
    view2131296742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemWeightClicked();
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
    SignupActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickname = null;
    target.mail = null;
    target.pwd = null;
    target.pwdConfirm = null;
    target.birthday = null;
    target.gender = null;
    target.height = null;
    target.weight = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // to the activity through the anonymous listeners.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    view2131296742.setOnClickListener(null);
    view2131296742 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
  }
}
