/*
 * Forwards app notifications seen through accessibility events to the connected band. Each event
 * must pass two gates: a live BLE link, and Reminder.shouldRemind for the source package. Only
 * notification-state events go further. The message type comes from a package map loaded from
 * R.xml.msg_app_filter. The text comes from the Notification extras on newer API levels, or from
 * the event's text list on older ones. Both values end in
 * BlePhoneOperation.writeCmdOfReceivedMessage, so that singleton must already have been
 * constructed.
 */
package com.jaltatec.blesports.phone;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.hband.setting.device.Reminder;
import com.jaltatec.library.utils.ResourceUtil;
import com.jaltatec.library.utils.SystemUtil;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.L;

import java.util.List;
import java.util.Map;

public class AccessibilityMonitor extends AccessibilityService {

    /**
     * <p>当前支持设置提醒的应用列表</p>
     */
    private Map<String, String> appMap;
    
    /**
     * <p>获取应用列表资源</p>
     */
    private Map<String, String> getAppMap() {
        // The package-to-type map is read lazily on first use. It is checked outside and again
        // inside the lock so the XML resource is parsed once even if events arrive on several
        // threads.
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
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if(L.isDebug) {
            L.d("onAccessibilityEvent=================================================================================%s", event.getPackageName());
        }
        // Events that arrive while no band is connected are dropped, not queued.
        if(!BleSportsApplication.getInstance().isBleConnected()) {
            return;
        }
        
        // 是否需要提醒
        if(!Reminder.shouldRemind(event.getPackageName().toString())) {
            return;
        }
        
        // The reminder check above runs before this type test, so every event from a package that
        // should not remind is dropped whatever its type.
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            String msgType = getAppMap().get(event.getPackageName().toString());
            // Packages absent from the filter map are still forwarded, under the type N/A, unlike
            // NotificationMonitor which skips them.
            if(msgType == null) {
                msgType = "N/A";
            }
            
            String msg = "N/A";
            // Above JELLY_BEAN_MR2 the Notification extras are available, so the body text is read
            // there. Older levels fall back to the first entry of the event's text list, and an
            // empty list leaves msg as N/A.
            if(SystemUtil.getApiVersion() > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                msg = getNotificationText(event);
            } else {
                List<CharSequence> texts = event.getText();
                if(L.isDebug) {
                    L.d("ticket texts=%s", StringUtils.toString(texts));
                }
                if(!texts.isEmpty()) {
                    msg = texts.get(0).toString();
                }
            }
            
            if(L.isDebug) {
                L.i("msgType=%s, msg=%s", msgType, msg);
            }
            
            BlePhoneOperation.getInstance().writeCmdOfReceivedMessage(msgType, msg);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getNotificationText(AccessibilityEvent event) {
        // N/A is kept when the event carries no Notification or its EXTRA_TEXT is null.
        String msg = "N/A";
        if(event.getParcelableData() != null && event.getParcelableData() instanceof Notification) {
            Notification notification = (Notification) event.getParcelableData();
            CharSequence notificationText = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if(L.isDebug) {
                L.i("notificationText=%s", notificationText);
            }
            if(notificationText != null) {
                msg = notificationText.toString();
            }
        }
        return msg;
    }

    @Override
    public void onInterrupt() {
    }
}
