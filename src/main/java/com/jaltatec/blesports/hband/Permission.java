/*
 * Wraps the AndPermission library to request location, camera, storage, phone-call and SMS
 * permissions from an Activity or a Fragment, and turns each result into one of three callbacks.
 * Each request method stores its success, fail and never callbacks in shared fields, then starts a
 * request tagged with its own request code. The library later calls back into this object, using
 * the @PermissionYes or @PermissionNo method whose code matches. A grant runs the success
 * callback; a plain denial shows a denial message and runs the fail callback. A permanent denial
 * opens PermissionAlert's never-ask dialog, whose cancel path shows the message and runs the never
 * callback.
 */
package com.jaltatec.blesports.hband;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jaltatec.blesports.PermissionAlert;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class Permission {

    public static final int REQ_LOCATION_PERMISSION = 1001;
    public static final int REQ_CAMERA_PERMISSION = 1002;
    public static final int REQ_STORGE_PERMISSION = 1003;
    public static final int REQ_CALL_PERMISSION = 1004;
    public static final int REQ_SMS_PERMISSION = 1005;
    /**
     * Activity used for the library, string lookups and denial messages; target is the Activity or
     * Fragment handed to the never-ask dialog instead.
     */
    private Activity ctx;
    /**
     * Callbacks of the most recent request; every request method overwrites all three, so a new
     * request on this instance replaces the callbacks of one still pending.
     */
    private SuccessCallback successCallback;
    private FailCallback failCallback;
    private Object target;
    private NeverCallback neverCallback;

    /**
     * For an Activity, the same object serves as both context and dialog target.
     */
    public Permission(Activity ctx) {
        this.ctx = ctx;
        this.target = ctx;
    }

    /**
     * ctx is read once from getActivity(), so the fragment should already be attached when this
     * runs; the fragment itself stays the dialog target.
     */
    public Permission(Fragment fragment) {
        this.ctx = fragment.getActivity();
        this.target = fragment;
    }

    /**
     * Shorthand with no fail or never callback; a denial then only shows the message.
     */
    public void requestLocationPermission(SuccessCallback callback) {
        requestLocationPermission(callback, null, null);
    }

    public void requestLocationPermission(SuccessCallback success, FailCallback fail, NeverCallback never) {
        this.successCallback = success;
        this.failCallback = fail;
        this.neverCallback = never;
        // Asks only for coarse location; callback(this) makes the library call the handlers below
        // that carry REQ_LOCATION_PERMISSION.
        AndPermission.with(ctx)
                .requestCode(REQ_LOCATION_PERMISSION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(this)
                .rationale(rationaleListener)
                .start();
    }

    /**
     * Called by the library when a rationale should be shown before the location request; it
     * passes the library's Rationale and the scanner rationale string to PermissionAlert.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            PermissionAlert.showRationale(ctx, rationale, R.string.scanner_permission_rationale);
        }
    };

    /**
     * Location grant: runs the success callback, and throws NullPointerException if the request
     * was made with a null success callback.
     */
    @PermissionYes(REQ_LOCATION_PERMISSION)
    private void getPermissionYes(List<String> grantedPermissions) {
        if (successCallback != null) {
            successCallback.onSuccess();
        } else {
            throw new NullPointerException("succeess callback can't be null");
        }
    }

    /**
     * Location denial: hasAlwaysDeniedPermission separates a permanent denial from a plain one;
     * the first opens the never-ask dialog, the second shows the message and runs the fail
     * callback if one was given.
     */
    @PermissionNo(REQ_LOCATION_PERMISSION)
    private void getPermissionNo(List<String> deniedPermissions) {

        if (AndPermission.hasAlwaysDeniedPermission(ctx, deniedPermissions)) {
            if (L.isDebug) {
                L.d("target=%s", target);
            }
            // Reuses the scanner rationale string as the dialog text; only the cancel path is
            // handled here, showing the message and then running the never callback when it is
            // set.
            PermissionAlert.showNeverAskAnd(target, R.string.scanner_permission_rationale, REQ_LOCATION_PERMISSION, new PermissionAlert.Callback() {
                @Override
                public void onSettingDialogCancel() {
                    showDenyLocationToast();

                    if (neverCallback != null) {
                        neverCallback.onNever();
                    }
                }
            });

        } else {

            showDenyLocationToast();

            if (failCallback != null) {
                failCallback.onFail();
            }
        }
    }

    /**
     * Looks up location_permission_denied through ctx's resources and passes it to T.showShort.
     */
    private void showDenyLocationToast() {
        T.showShort(ctx, ctx.getResources().getString(R.string.location_permission_denied));
    }

    public void requestCameraPermission(SuccessCallback callback) {
        requestCameraPermission(callback, null, null);
    }

    /**
     * Requests CAMERA and WRITE_EXTERNAL_STORAGE under one code and sets no rationale listener,
     * unlike the location, call and SMS requests.
     */
    public void requestCameraPermission(SuccessCallback success, FailCallback fail, NeverCallback never) {
        this.successCallback = success;
        this.failCallback = fail;
        this.neverCallback = never;
        AndPermission.with(ctx)
                .requestCode(REQ_CAMERA_PERMISSION)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(this)
                .start();
    }

    /**
     * Camera grant, same rule as location: a null success callback throws NullPointerException.
     */
    @PermissionYes(REQ_CAMERA_PERMISSION)
    private void onCameraPermissionYes(List<String> grantedPermissions) {
        if (successCallback != null) {
            successCallback.onSuccess();
        } else {
            throw new NullPointerException("succeess callback can't be null");
        }
    }

    /**
     * A permanent denial goes to the never-ask dialog; any other denial shows the camera message
     * and runs the fail callback when present.
     */
    @PermissionNo(REQ_CAMERA_PERMISSION)
    private void onCameraPermissionNo(List<String> deniedPermissions) {

        if (AndPermission.hasAlwaysDeniedPermission(ctx, deniedPermissions)) {
            onCameraPermissionNeverAsk();
        } else {
            showDenyCameraToast();
            if (failCallback != null) {
                failCallback.onFail();
            }
        }
    }

    private void showDenyCameraToast() {
        T.showShort(ctx, ctx.getString(R.string.camera_permission_deny));
    }

    /**
     * Uses the camera never-ask string; cancelling shows the denial message and then runs the
     * never callback if set.
     */
    private void onCameraPermissionNeverAsk() {
        PermissionAlert.showNeverAskAnd(target, R.string.camera_permission_never_ask, REQ_CAMERA_PERMISSION, new PermissionAlert.Callback() {
            @Override
            public void onSettingDialogCancel() {
                showDenyCameraToast();

                if (neverCallback != null) {
                    neverCallback.onNever();
                }
            }
        });
    }

    public void requestStorgePermission(SuccessCallback callback) {
        requestStorgePermission(callback, null, null);
    }

    /**
     * Storage request: only WRITE_EXTERNAL_STORAGE, with no rationale listener.
     */
    public void requestStorgePermission(SuccessCallback success, FailCallback fail, NeverCallback never) {
        this.successCallback = success;
        this.failCallback = fail;
        this.neverCallback = never;
        AndPermission.with(ctx)
                .requestCode(REQ_STORGE_PERMISSION)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(this)
                .start();
    }

    /**
     * Storage grant: success callback, or NullPointerException when it is null.
     */
    @PermissionYes(REQ_STORGE_PERMISSION)
    private void onStorgePermissionYes(List<String> grantedPermissions) {
        if (successCallback != null) {
            successCallback.onSuccess();
        } else {
            throw new NullPointerException("succeess callback can't be null");
        }
    }

    /**
     * Same split as camera: a permanent denial opens the dialog, otherwise the message plus the
     * optional fail callback.
     */
    @PermissionNo(REQ_STORGE_PERMISSION)
    private void onStorgePermissionNo(List<String> deniedPermissions) {

        if (AndPermission.hasAlwaysDeniedPermission(ctx, deniedPermissions)) {
            onStorgePermissionNeverAsk();
        } else {
            showDenyStorgeToast();
            if (failCallback != null) {
                failCallback.onFail();
            }
        }
    }

    private void showDenyStorgeToast() {
        T.showShort(ctx, ctx.getString(R.string.storge_permission_deny));
    }

    private void onStorgePermissionNeverAsk() {
        PermissionAlert.showNeverAskAnd(target, R.string.storge_permission_never_ask, REQ_STORGE_PERMISSION, new PermissionAlert.Callback() {
            @Override
            public void onSettingDialogCancel() {
                showDenyStorgeToast();

                if (neverCallback != null) {
                    neverCallback.onNever();
                }
            }
        });
    }

    public void requestCallPermission(SuccessCallback callback) {
        requestCallPermission(callback, null, null);
    }

    /**
     * Asks for READ_PHONE_STATE, READ_CONTACTS and CALL_PHONE under one code, with callRationale
     * supplying the explanation.
     */
    public void requestCallPermission(SuccessCallback success, FailCallback fail, NeverCallback never) {
        this.successCallback = success;
        this.failCallback = fail;
        this.neverCallback = never;
        AndPermission.with(ctx)
                .requestCode(REQ_CALL_PERMISSION)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
                .callback(this)
                .rationale(callRationale)
                .start();
    }

    /**
     * Rationale handler for the call request, using call_permission_rationale.
     */
    private RationaleListener callRationale = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            PermissionAlert.showRationale(ctx, rationale, R.string.call_permission_rationale);
        }
    };


    /**
     * Call grant: runs the success callback or throws NullPointerException when it is null.
     */
    @PermissionYes(REQ_CALL_PERMISSION)
    private void onCallPermissionYes(List<String> grantedPermissions) {
        if (successCallback != null) {
            successCallback.onSuccess();
        } else {
            throw new NullPointerException("succeess callback can't be null");
        }
    }

    /**
     * A permanent denial opens the call never-ask dialog; otherwise the call message is shown and
     * the fail callback runs if set.
     */
    @PermissionNo(REQ_CALL_PERMISSION)
    private void onCallPermissionNo(List<String> deniedPermissions) {

        if (AndPermission.hasAlwaysDeniedPermission(ctx, deniedPermissions)) {
            onCallPermissionNeverAsk();
        } else {
            showDenyCallToast();
            if (failCallback != null) {
                failCallback.onFail();
            }
        }
    }

    private void showDenyCallToast() {
        T.showShort(ctx, ctx.getString(R.string.call_permission_deny));
    }

    private void onCallPermissionNeverAsk() {
        PermissionAlert.showNeverAskAnd(target, R.string.call_permission_never_ask, REQ_CALL_PERMISSION, new PermissionAlert.Callback() {
            @Override
            public void onSettingDialogCancel() {
                showDenyCallToast();

                if (neverCallback != null) {
                    neverCallback.onNever();
                }
            }
        });
    }

    public void requestSmsPermission(SuccessCallback callback) {
        requestSmsPermission(callback, null, null);
    }

    /**
     * SMS request: RECEIVE_SMS and READ_CONTACTS, with smsRationale; READ_CONTACTS is also part of
     * the call request.
     */
    public void requestSmsPermission(SuccessCallback success, FailCallback fail, NeverCallback never) {
        this.successCallback = success;
        this.failCallback = fail;
        this.neverCallback = never;
        AndPermission.with(ctx)
                .requestCode(REQ_SMS_PERMISSION)
                .permission(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS)
                .callback(this)
                .rationale(smsRationale)
                .start();
    }

    private RationaleListener smsRationale = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            PermissionAlert.showRationale(ctx, rationale, R.string.sms_permission_rationale);
        }
    };

    /**
     * SMS grant: success callback, or NullPointerException when it is null.
     */
    @PermissionYes(REQ_SMS_PERMISSION)
    private void onSmsPermissionYes(List<String> grantedPermissions) {
        if (successCallback != null) {
            successCallback.onSuccess();
        } else {
            throw new NullPointerException("succeess callback can't be null");
        }
    }

    /**
     * Same permanent versus plain denial split as the other groups, with the SMS strings.
     */
    @PermissionNo(REQ_SMS_PERMISSION)
    private void onSmsPermissionNo(List<String> deniedPermissions) {

        if (AndPermission.hasAlwaysDeniedPermission(ctx, deniedPermissions)) {
            onSmsPermissionNeverAsk();
        } else {
            showDenySmsToast();
            if (failCallback != null) {
                failCallback.onFail();
            }
        }
    }

    private void showDenySmsToast() {
        T.showShort(ctx, ctx.getString(R.string.sms_permission_deny));
    }

    private void onSmsPermissionNeverAsk() {
        PermissionAlert.showNeverAskAnd(target, R.string.sms_permission_never_ask, REQ_SMS_PERMISSION, new PermissionAlert.Callback() {
            @Override
            public void onSettingDialogCancel() {
                showDenySmsToast();

                if (neverCallback != null) {
                    neverCallback.onNever();
                }
            }
        });
    }

    /**
     * Run when the never-ask dialog of a permanently denied request is cancelled.
     */
    public interface NeverCallback {
        void onNever();
    }

    /**
     * Run after a denial that is not permanent, once the denial message is shown.
     */
    public interface FailCallback {
        void onFail();
    }

    /**
     * Run on grant; every request needs one, because a grant with a null success callback throws.
     */
    public interface SuccessCallback {
        void onSuccess();
    }
}
