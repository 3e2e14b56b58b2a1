/*
 * Checks whether this app's notification listener or accessibility service is switched on, and
 * opens the matching system settings screens. The checks read Settings.Secure values, which hold
 * colon-separated component names, and compare them with the calling context's package name. The
 * open methods only fire intents and return nothing about what the user chose. The class holds no
 * state, and each call reads the settings anew.
 */
package com.jaltatec.library.utils;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.jaltatec.library.utils.zhy.L;

import java.util.Set;

public class SettingUtil {
  /**
   * This is the Settings.Secure key whose value lists enabled listener components in flattened
   * "package/class" form, separated by colons.
   */
  private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

  private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS
          = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

  public static boolean isNotificationListenerSettingOn(Context context) {
    return isSettingOn(context, ENABLED_NOTIFICATION_LISTENERS);
  }

  /**
   * A match is made on package alone, so any component of this app in the list makes the result
   * true. For example, "com.a/.Svc:com.b/com.b.L" is true for package com.b. A null or empty value
   * gives false, and entries that cannot be unflattened are skipped.
   */
  private static boolean isSettingOn(Context context, String name) {
    String pkgName = context.getPackageName();
    final String flat = Settings.Secure.getString(context.getContentResolver(),
            name);
    if (!TextUtils.isEmpty(flat)) {
      final String[] names = flat.split(":");
      for (int i = 0; i < names.length; i++) {
        final ComponentName cn = ComponentName.unflattenFromString(names[i]);
        if (cn != null) {
          if (TextUtils.equals(pkgName, cn.getPackageName())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * This is an instance method, unlike the others, so an instance is needed to call it. It asks
   * NotificationManagerCompat for the enabled listener packages rather than parsing the secure
   * setting.
   */
  public boolean isNotificationListenerEnabled(Context context) {
    Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
    if (packageNames.contains(context.getPackageName())) {
      return true;
    }
    return false;
  }

  public static void openNotificationAccessSetting(Context context) {
    Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
    context.startActivity(intent);
  }

  /**
   * The result comes back to the activity's onActivityResult under requestCode, which lets the
   * caller check the state again after the user returns.
   */
  public static void openNotificationAccessSetting(Activity activity, int requestCode) {
    Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void openAccessibilitySetting(Context context) {
    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    context.startActivity(intent);
  }

  public static void openAppDetailSetting(Context context) {
    Intent intent = new Intent();
    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    // The "package:<name>" URI points the details screen at this app.
    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
    intent.setData(uri);
    context.startActivity(intent);
  }

  /**
   * Like the listener check, this matches any accessibility service from this package, not a
   * particular class.
   */
  public static boolean isAccessibilitySettingsOn(Context context) {
    return isSettingOn(context, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
  }

  public static boolean isAccessibilitySettingsOn(Context mContext, Class<? extends AccessibilityService> clazz) {
    int accessibilityEnabled = 0;
    // The expected entry is the full "package/canonical.Class" form, and it is compared
    // case-insensitively against each listed service.
    final String service = mContext.getPackageName() + "/" + clazz.getCanonicalName();
    try {
      // If the setting is missing, the exception is only logged and accessibilityEnabled stays 0,
      // so the method returns false.
      accessibilityEnabled = Settings.Secure.getInt(
              mContext.getApplicationContext().getContentResolver(),
              Settings.Secure.ACCESSIBILITY_ENABLED);
      if (L.isDebug) {
        L.d("accessibilityEnabled = " + accessibilityEnabled);
      }
    } catch (Settings.SettingNotFoundException e) {
      if (L.isDebug) {
        L.d("Error finding setting, default accessibility to not found: "
                + e.getMessage());
      }
    }

    TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

    // The service list is consulted only when the global accessibility switch equals 1. Otherwise
    // the result is false no matter what is listed.
    if (accessibilityEnabled == 1) {
      if (L.isDebug) {
        L.v("***ACCESSIBILITY IS ENABLED*** -----------------");
      }
      String settingValue = Settings.Secure.getString(
              mContext.getApplicationContext().getContentResolver(),
              Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
      if (settingValue != null) {
        mStringColonSplitter.setString(settingValue);
        while (mStringColonSplitter.hasNext()) {
          String accessibilityService = mStringColonSplitter.next();

          if (L.isDebug) {
            L.v("-------------- > accessibilityService :: " + accessibilityService + " " + service);
          }
          if (accessibilityService.equalsIgnoreCase(service)) {
            if (L.isDebug) {
              L.v("We've found the correct setting - accessibility is switched on!");
            }
            return true;
          }
        }
      }
    } else {
      if (L.isDebug) {
        L.v("***ACCESSIBILITY IS DISABLED***");
      }
    }
    return false;
  }
}
