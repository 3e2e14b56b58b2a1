/*
 * Binds a DashBoardFragment's views from its inflated layout into the fragment's fields, wires
 * four click handlers, and undoes both on unbind. The constructor looks up each view by id and
 * casts it to the field's type. Each of the four clickable views is also kept in a private field,
 * so unbind can detach its listener later. Every click goes through a debouncing listener that
 * forwards to one method on the target. unbind works once; a second call throws because the first
 * call clears the target reference.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class DashBoardFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks this to reject a second call.
   */
  private DashBoardFragment target;

  /**
   * Held only so unbind can clear this view's click listener; the other three view fields serve
   * the same purpose.
   */
  private View view2131296488;

  private View view2131296494;

  private View view2131296496;

  private View view2131296483;

  @UiThread
  public DashBoardFragment_ViewBinding(final DashBoardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is absent from the
    // layout or the view has another type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    // Clicking the left arrow calls onSwipeRight, and clicking the right arrow (below) calls
    // onSwipeLeft.
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'leftArrowBtn' and method 'onSwipeRight'");
    target.leftArrowBtn = Utils.castView(view, R.id.iv_left_arrow, "field 'leftArrowBtn'", ImageView.class);
    view2131296488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwipeRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_arrow, "field 'rightArrowBtn' and method 'onSwipeLeft'");
    target.rightArrowBtn = Utils.castView(view, R.id.iv_right_arrow, "field 'rightArrowBtn'", ImageView.class);
    view2131296494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwipeLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'shareBtn' and method 'onShareBtnClicked'");
    target.shareBtn = Utils.castView(view, R.id.iv_share, "field 'shareBtn'", ImageView.class);
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareBtnClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.deviceIv = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'deviceIv'", ImageView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'statusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_friend, "field 'friendIv' and method 'onPopup'");
    target.friendIv = Utils.castView(view, R.id.iv_friend, "field 'friendIv'", ImageView.class);
    view2131296483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPopup();
      }
    });
    target.dimView = Utils.findRequiredViewAsType(source, R.id.dim_view, "field 'dimView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so a repeated call fails at the check above instead
    // of nulling fields again.
    this.target = null;

    target.titleTv = null;
    target.leftArrowBtn = null;
    target.rightArrowBtn = null;
    target.shareBtn = null;
    target.scrollView = null;
    target.deviceIv = null;
    target.statusTv = null;
    target.friendIv = null;
    target.dimView = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the target
    // fragment.
    view2131296488.setOnClickListener(null);
    view2131296488 = null;
    view2131296494.setOnClickListener(null);
    view2131296494 = null;
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
  }
}
