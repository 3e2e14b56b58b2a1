/*
 * Static helpers that show non-cancelable alert dialogs for AndPermission flows: a rationale
 * dialog that resumes the pending request, and "never ask again" dialogs that send the user to
 * settings. Every showNeverAskAnd overload builds an AndPermission SettingService for a Context,
 * an Activity or a Fragment (the last two with a request code) and passes it to one private
 * builder, whose buttons either execute or cancel that service. The Object overload picks the
 * Activity or Fragment path by runtime type.
 */
package com.jaltatec.blesports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.jaltatec.library.utils.SettingUtil;
import com.jaltatec.library.utils.zhy.L;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.SettingService;

public class PermissionAlert {

    /**
     * Offers a single button and cannot be dismissed, so the only way out is resuming the
     * permission request; its title uses the libble resource.
     */
    public static void showRationale(final Context context, final Rationale rationale, int messageResId) {
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.libble_popup_title)
                .setMessage(messageResId)
                .setPositiveButton(R.string.libble_popup_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果用户同意去设置：
                        rationale.resume();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Opens the app detail settings through SettingUtil directly rather than through a
     * SettingService, and reports no cancel callback.
     */
    public static void showNeverAsk(final Context context, int messageResId) {
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.popup_title)
                .setMessage(messageResId).setPositiveButton(R.string.popup_setting, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // 如果用户去授权：
                        SettingUtil.openAppDetailSetting(context);
                    }
                }).setNegativeButton(R.string.next_time, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // 如果用户不授权：
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    public static void showNeverAskAnd(final Context context, int messageResId) {
        showNeverAskAnd(context, messageResId, (Callback) null);
    }

    public static void showNeverAskAnd(final Context context, int messageResId, Callback callback) {
        SettingService settingService = AndPermission.defineSettingDialog(context);
        showNeverAskAnd(context, messageResId, settingService, callback);
    }

    public static void showNeverAskAnd(final Activity activity, int messageResId, int requestCode) {
        showNeverAskAnd(activity, messageResId, requestCode, null);
    }

    public static void showNeverAskAnd(final Activity activity, int messageResId, int requestCode, Callback callback) {
        // The request code goes to AndPermission's setting dialog, tying the return from settings
        // to that code in the activity.
        SettingService settingService = AndPermission.defineSettingDialog(activity, requestCode);
        showNeverAskAnd(activity, messageResId, settingService, callback);
    }

    public static void showNeverAskAnd(final Fragment fragment, int messageResId, int requestCode) {
        showNeverAskAnd(fragment, messageResId, requestCode, null);
    }

    public static void showNeverAskAnd(final Fragment fragment, int messageResId, int requestCode, Callback callback) {
        if (L.isDebug) {
            L.d("target=%s", fragment);
        }
        SettingService settingService = AndPermission.defineSettingDialog(fragment, requestCode);
        // The dialog is shown on the fragment's context, while the setting service is bound to the
        // fragment itself.
        showNeverAskAnd(fragment.getContext(), messageResId, settingService, callback);
    }

    /**
     * Targets that are neither an Activity nor a support Fragment are ignored and no dialog
     * appears.
     */
    public static void showNeverAskAnd(final Object target, int messageResId, int requestCode, Callback callback) {
        if (target instanceof Activity) {
            showNeverAskAnd((Activity) target, messageResId, requestCode, callback);
        }else if (target instanceof Fragment) {
            if (L.isDebug) {
                L.d("is fragment...");
            }
            showNeverAskAnd((Fragment) target, messageResId, requestCode, callback);
        }
    }

    /**
     * The positive button runs the setting service; the negative one cancels it first and then
     * calls the optional callback.
     */
    private static void showNeverAskAnd(final Context context, int messageResId, final SettingService settingService,
                                        final Callback callback) {
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.popup_title)
                .setMessage(messageResId).setPositiveButton(R.string.popup_setting, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // 如果用户去授权：
                        settingService.execute();
                    }
                }).setNegativeButton(R.string.next_time, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // 如果用户不授权：
                        settingService.cancel();
                        if (callback != null) {
                            callback.onSettingDialogCancel();
                        }
                    }
                }).setCancelable(false).show();
    }

    /**
     * Called only when the user declines a SettingService-based dialog.
     */
    public interface Callback {
        void onSettingDialogCancel();
    }
}
