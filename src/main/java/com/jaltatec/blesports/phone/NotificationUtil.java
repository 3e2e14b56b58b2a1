/*
 * Checks whether the app may read notifications and, if not, shows a dialog that leads the user to
 * the system setting. The abstract methods supply the check, the settings screen and the dialog
 * text. showSettingDialogIfNoPrivilege always uses the notification-listener variant. When access
 * is already granted, it forces the system to bind NotificationMonitor again. On Android N and
 * later this is a rebind request; on older levels it toggles the component.
 */
package com.jaltatec.blesports.phone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;

import com.jaltatec.blesports.R;
import com.jaltatec.library.utils.SettingUtil;
import com.jaltatec.library.utils.SystemUtil;
import com.jaltatec.library.utils.zhy.L;

/**
 * @description <p>检查通知权限，没有则引导用户进行设置</p>
 */
public abstract class NotificationUtil {
    
    /**
     * Returns true when access is on and the rebind was requested, and false when the dialog was
     * shown instead. The dialog is asynchronous, so false does not mean the user refused.
     */
    public static boolean showSettingDialogIfNoPrivilege(Activity context, int requestCode) {
        return newInstance().enableNotificationMonitor(context, requestCode);
    }
    
    private static NotificationUtil newInstance() {
        // 通知栏消息监听
        return new NotificationImpl();
    }
    
    private boolean enableNotificationMonitor(Activity context, final int requestCode) {
        if (!isSettingOn(context)) {
            showNotificationAccessAlert(context, requestCode);
            return false;
        }
        // requestRebind exists from API N; older levels fall back to disabling and re-enabling the
        // component.
        if (SystemUtil.getApiVersion() >= android.os.Build.VERSION_CODES.N) {
            requestRebind(context);
        } else {
            toggleNotificationListenerService(context);
        }
        return true;
    }

    @TargetApi(android.os.Build.VERSION_CODES.N)
    private static void requestRebind(Context context) {
        NotificationListenerService.requestRebind(new ComponentName(context, NotificationMonitor.class));
    }

    // Disables and re-enables the listener component so the system binds it again
    public static void toggleNotificationListenerService(Context context) {
        L.c();
        PackageManager pm = context.getPackageManager();
        // Disable must come before enable so the system sees a state change and binds again.
        // DONT_KILL_APP keeps the app's process running while the component state changes.
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitor.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitor.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    
    private void showNotificationAccessAlert(final Activity ctx, final int requestCode) {
        // The dialog cannot be dismissed by back or an outside touch, so the user must pick either
        // the setting button or the next-time button.
        new AlertDialog.Builder(ctx).setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.popup_title).setMessage(getAlertMsgResId(ctx)).setPositiveButton(R.string.popup_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // requestCode is handed to openSetting; AccessibilityImpl ignores it.
                openSetting(ctx, requestCode);
            }
        }).setNegativeButton(R.string.next_time, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }
    
    protected abstract boolean isSettingOn(Context context);
    
    protected abstract void openSetting(Activity activity, int requestCode);
    
    protected abstract int getAlertMsgResId(Context context);
    
    /**
     * Checks and opens the notification listener access setting.
     */
    static class NotificationImpl extends NotificationUtil {
        @Override
        protected boolean isSettingOn(Context context) {
            return SettingUtil.isNotificationListenerSettingOn(context);
        }
        @Override
        protected void openSetting(Activity activity, int requestCode) {
            SettingUtil.openNotificationAccessSetting(activity, requestCode);
        }
        @Override
        protected int getAlertMsgResId(Context context) {
            return R.string.popup_enable_notification_acccess;
        }
    }
    
    /**
     * Same flow for the system accessibility setting that an AccessibilityService such as
     * AccessibilityMonitor needs enabled.
     */
    static class AccessibilityImpl extends NotificationUtil {
        @Override
        protected boolean isSettingOn(Context context) {
            return SettingUtil.isAccessibilitySettingsOn(context);
        }
        @Override
        protected void openSetting(Activity activity, int requestCode) {
            SettingUtil.openAccessibilitySetting(activity);
        }
        @Override
        protected int getAlertMsgResId(Context context) {
            return R.string.popup_enable_accessibility;
        }
    }
}
