/*
 * Keeps the app in the foreground by showing a persistent notification while this service runs.
 * Every start command raises notification id 1, whose tap opens LaunchActivity. Destroying the
 * service removes the notification.
 */
package com.jaltatec.blesports;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jaltatec.library.utils.SystemUtil;
import com.jaltatec.library.utils.zhy.L;

public class DeamonService extends Service {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    goForeground();
    // After being killed, Android recreates the service and redelivers the intent, which puts the
    // notification back.
    return START_REDELIVER_INTENT;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Passing true removes the notification as well as leaving foreground state.
    stopForeground(true);
    if (L.isDebug)
    L.i("stop service foreground..................");
  }

  private void goForeground() {
    Intent intent = new Intent(this, LaunchActivity.class);
    // Request code 0 and flags 0, so repeated starts produce an equivalent PendingIntent for the
    // same activity.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    String title = getString(R.string.notification_recording_your_movement, SystemUtil.getAppName(this));
    Notification notification = new Notification.Builder(this)
        .setSmallIcon(R.drawable.launch_small)
        .setTicker(title)
        .setContentTitle(SystemUtil.getAppName(this))
        .setContentText(title)
        .setContentIntent(pendingIntent)
        .build();
    // The fixed id 1 means repeated starts update the same notification instead of adding new
    // ones.
    startForeground(1, notification);
    if (L.isDebug)
    L.i("start service foreground.................");
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported. The service is only started.
    return null;
  }

}
