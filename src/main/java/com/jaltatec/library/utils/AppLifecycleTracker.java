/*
 * Turns activity start and stop callbacks into app-wide foreground and background events by
 * counting the activities that are started and not yet stopped. The count begins at zero, so the
 * tracker has to be registered with the Application before any activity starts for the count to
 * match.
 */
package com.jaltatec.library.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground (the first activity starts) and goes to the
 * background (the last started activity stops).
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

  public interface Callback {
    void onAppEnterForeground();

    void onAppEnterBackground();
  }

  private final Callback callback;
  /**
   * Activities started and not yet stopped. When one activity opens another, the new one starts
   * before the old one stops, so the count stays above zero.
   */
  private int startedCount;

  public AppLifecycleTracker(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // The post-increment tests the old value, so only the step from 0 to 1 reports foreground.
    if (startedCount++ == 0) {
      callback.onAppEnterForeground();
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // The pre-decrement tests the new value, so only the step from 1 to 0 reports background.
    if (--startedCount == 0) {
      callback.onAppEnterBackground();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
