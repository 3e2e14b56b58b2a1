/*
 * Listens for posted status-bar notifications and forwards those from packages in the
 * msg_app_filter map to the band. A notification is sent only while BLE is connected,
 * do-not-disturb is off, the package has a message type, and the notification has ticker text. The
 * ticker text is passed with the type to BlePhoneOperation.writeCmdOfReceivedMessage.
 */
package com.jaltatec.blesports.phone;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.hband.setting.device.Reminder;
import com.jaltatec.library.utils.ResourceUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.Map;

/**
 * @description 监听应用消息，将消息发送给手环
 * @see NotificationListenerService
 */
public class NotificationMonitor extends NotificationListenerService {
    
    /**
     * <p>当前支持设置提醒的应用列表</p>
     */
    private Map<String, String> appMap;
    
    /**
     * <p>获取应用列表资源</p>
     */
    private Map<String, String> getAppMap() {
        // The double check around the lock keeps the XML from being parsed twice when callbacks
        // race.
        if(appMap == null) {
            synchronized(this) {
                if(appMap == null) {
                    appMap = ResourceUtil.getHashMapResource(this, R.xml.msg_app_filter);
                }
            }
        }
        return appMap;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification, RankingMap rankingMap) {
        // The framework's default two-argument version delegates to the one-argument
        // onNotificationPosted, so this super call is what reaches the forwarding logic below.
        super.onNotificationPosted(notification, rankingMap);
        L.c();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification, RankingMap rankingMap) {
        // This likewise routes to the one-argument onNotificationRemoved.
        super.onNotificationRemoved(notification, rankingMap);
        L.c();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        L.c();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        L.c();
    }

    @Override
    public void onListenerHintsChanged(int hints) {
        super.onListenerHintsChanged(hints);
        L.c();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notificationParam) {
        
        if (L.isDebug) {
            L.d("Notification posted, source=" + notificationParam.getPackageName());
        }

        BleSportsApplication application = BleSportsApplication.getInstance();
        if (!application.isBleConnected()) {
            if (L.isDebug) {
                L.d("device disconnected, ignore it...");
            }
            return;
        }
        
        // 免打扰模式下不提醒
        if(Reminder.isDoNotDisturbOn()) {
            if (L.isDebug) {
                L.d("do not disturb is on, ignore it...");
            }
            return;
        }
        
        if (L.isDebug) {
            L.d("device connected...");
        }

        String msgType = getAppMap().get(notificationParam.getPackageName());
        
        // Unlike AccessibilityMonitor, packages missing from the map are dropped rather than sent
        // as N/A.
        if(msgType != null) {
            if (L.isDebug) {
                L.i("received interested message, vibrate device");
            }
            
            // Notifications without ticker text send nothing, not even the type header.
            if(notificationParam.getNotification().tickerText != null) {
                String msg = notificationParam.getNotification().tickerText.toString();
                BlePhoneOperation.getInstance().writeCmdOfReceivedMessage(msgType, msg);
                if (L.isDebug) {
                    L.i("msgType=%s, msg=%s", msgType, msg);
                }
            } else if(L.isDebug) {
                L.i("msg=null, ignore it...");
            }
            
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification state) {
        // Removals are not relayed; nothing is sent to the band here.
        if (L.isDebug) {
            L.i("Notification removed, source=" + state.getPackageName());
        }
    }
}
