/*
 * Connects FriendDialogFragment's annotated fields and click methods to the inflated layout. The
 * constructor finds each required view by id, assigns it to the fragment, and wires the OK and
 * cancel buttons to onOK and onCancel. unbind clears every field and listener and can run only
 * once.
 */
package com.jaltatec.blesports.hband.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class FriendDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private FriendDialogFragment target;

  /**
   * Kept so unbind can remove the OK button's click listener.
   */
  private View view2131296321;

  /**
   * Kept so unbind can remove the cancel button's click listener.
   */
  private View view2131296316;

  @UiThread
  public FriendDialogFragment_ViewBinding(final FriendDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout mismatch fails here rather than later as a null.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.warnMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_warn_msg, "field 'warnMsgTv'", TextView.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'inputEt'", EditText.class);
    target.confirmView = Utils.findRequiredViewAsType(source, R.id.style_confirm, "field 'confirmView'", TextView.class);
    target.inputView = Utils.findRequiredView(source, R.id.style_input, "field 'inputView'");
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'okBtn' and method 'onOK'");
    target.okBtn = Utils.castView(view, R.id.btn_ok, "field 'okBtn'", TextView.class);
    view2131296321 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on OK calls onOK
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOK();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'cancelBtn' and method 'onCancel'");
    target.cancelBtn = Utils.castView(view, R.id.btn_cancel, "field 'cancelBtn'", TextView.class);
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendDialogFragment target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.warnMsgTv = null;
    target.inputEt = null;
    target.confirmView = null;
    target.inputView = null;
    target.okBtn = null;
    target.cancelBtn = null;

    // Detaching the listeners means the buttons no longer reach the fragment through this binding.
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
  }
}
