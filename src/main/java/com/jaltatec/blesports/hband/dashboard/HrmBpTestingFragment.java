/*
 * Shows a single view and plays an animation, loaded from a resource, on its mask text. The
 * animation starts once the views are bound in onViewCreated. When the view is destroyed, the
 * animation is cleared before the views are unbound.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.library.utils.zhy.L;

public class HrmBpTestingFragment extends Fragment {

  public static final String TAG = "testingFragment";

  @BindView(R.id.tv_mask)
  TextView maskTv;

  private Unbinder unbinder;

  public static HrmBpTestingFragment newInstance() {
    L.c();

    return new HrmBpTestingFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.hband_hrmbp_testing_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Binding must come before startAnimation, which reads maskTv. The returned Unbinder is kept
    // for onDestroyView.
    unbinder = ButterKnife.bind(this, view);

    startAnimation();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Stops the running animation when the view goes away, then unbinds maskTv from the old view.
    maskTv.clearAnimation();
    unbinder.unbind();
  }

  private void startAnimation() {
    // getActivity() supplies the context, so this needs the fragment to be attached, as it is
    // during onViewCreated.
    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.hband_hrm_test);
    maskTv.startAnimation(anim);
  }
}
