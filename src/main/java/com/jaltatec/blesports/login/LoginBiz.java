/*
 * Maps the integer result code of a network request to a user-facing message and shows it as an
 * alert dialog or a short toast. Both display methods call getMsg, which uses the caller's own
 * success or failure text for two codes and fixed string resources for the others. The
 * three-argument toast overload builds that success and failure text by appending localized
 * suffixes to one prefix.
 */
package com.jaltatec.blesports.login;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.jaltatec.blesports.R;

public class LoginBiz {

    /**
     * 显示网络请求结果的弹出对话框
     */
    public static void showSyncResultAlert(Context context, int result_code,
            String succeed, String failed) {
        // The dialog has a single positive button with a null listener, so pressing it only closes
        // the dialog. Unknown codes still open a dialog, but with an empty message.
        String msg = getMsg(context, result_code, succeed, failed);
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.popup_title).setMessage(msg)
                .setPositiveButton(R.string.popup_ok, null).show();
    }

    /**
     * The null check only skips the toast when the chosen text is null, which happens when the
     * caller passed null as succeed for code 0 or as failed for code -8. An unlisted code gives an
     * empty string, which still passes the check.
     */
    public static void showSyncResultToast(Context context, int result_code,
            String succeed, String failed) {
        String msg = getMsg(context, result_code, succeed, failed);
        if (null != msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For example, with msg "Upload" the success text is "Upload" followed by the succeed
     * resource, and the failure text is "Upload" followed by the failed_try_later resource. The
     * failure text is shown only for code -8.
     */
    public static void showSyncResultToast(Context context, int result_code,
            String msg) {
        showSyncResultToast(context, result_code,
                msg + context.getString(R.string.succeed),
                msg + context.getString(R.string.failed_try_later));
    }

    /**
     * 取得网络请求结果对应的错误信息字符串
     */
    private static String getMsg(Context context, int result_code,
            String succeed, String failed) {
        String msg = "";
        // Codes 0 and -8 return the caller-supplied text. The other listed negative codes return
        // fixed resource strings. Any other code, including positive values and -9 through -12,
        // falls to the empty default.
        switch (result_code) {
        case 0: // 成功
            msg = succeed;
            break;
        case -1: // 用户名为空
            msg = context.getString(R.string.username_null);
            break;
        case -2: // 密码为空
            msg = context.getString(R.string.pwd_null);
            break;
        case -3: // 用户名已存在
            msg = context.getString(R.string.duplicated_user);
            break;
        case -4: // 用户不存在
            msg = context.getString(R.string.user_not_exist);
            break;
        case -5: // 用户名或密码错误
            msg = context.getString(R.string.wrong_password);
            break;
        case -6: // 注册，但发送邮件失败
            msg = context.getString(R.string.send_confirm_email_failed);
            break;
        case -7: // 需要更改密码
            msg = context.getString(R.string.new_password_required);
            break;
        case -8: // 注册时，电子邮箱不合法
            msg = failed;
            break;
        case -13: // -13 昵称已存在
            msg = context.getString(R.string.duplicated_nickname);
            break;
        default:
            msg = "";
            break;
        }
        return msg;
    }
}
