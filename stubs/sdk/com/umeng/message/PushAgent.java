/*
 * Stand-in for the Umeng push SDK's PushAgent (a push service; the SDK is not served by any
 * registry). Registration gives a token made on the device, aliases are kept here, and
 * handMessageIn plays the push server's part: the message handler builds the notification and it
 * is posted, its tap opening the activity the message names (else the app) with the message's
 * extras.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final Set<String> aliases = new LinkedHashSet<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private String resourcePackageName;
    private int notificationPlaySound;
    private String deviceToken;
    private int notificationId;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceToken);
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.add(type + ":" + alias);
        callback.onMessage(true, alias);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.remove(type + ":" + alias);
        callback.onMessage(true, alias);
    }

    /**
     * @return the aliases, as "type:alias"
     */
    public Set<String> getAliases() {
        return aliases;
    }

    /**
     * What the push server does when a message for this device arrives.
     *
     * @return the id of the notification that was posted
     */
    public int handMessageIn(UMessage msg) {
        int id = ++notificationId;
        Notification notification = messageHandler.getNotification(context, msg);
        Intent tap = msg.activity != null ? new Intent().setClassName(context, msg.activity)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (Map.Entry<String, String> extra : msg.extra.entrySet()) {
            tap.putExtra(extra.getKey(), extra.getValue());
        }
        tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.contentIntent = PendingIntent.getActivity(context, id, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
        return id;
    }
}
