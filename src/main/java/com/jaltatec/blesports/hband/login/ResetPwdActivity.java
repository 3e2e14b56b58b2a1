/*
 * Password reset screen: the user enters an email and a new password twice, and the reset button
 * sends them to the "/login/forgetPwdKoomii" endpoint through SimpleSyncTemplate on a Bolts
 * background thread. Unlike login, the network is checked before the fields are validated, and the
 * password is sent as trimmed text. The integer result comes back on the UI thread, where a toast
 * reports it and a result of 0 closes the screen.
 */
package com.jaltatec.blesports.hband.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginBiz;
import com.jaltatec.blesports.sync.SimpleSyncTemplate;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.Validate;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/** 重置密码界面 */
public class ResetPwdActivity extends Activity {

  @BindView(R.id.mail_address) EditText mail;
  @BindView(R.id.pwd) EditText pwd;
  @BindView(R.id.pwd_confirm) EditText pwdConfirm;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CrashHandler.getInstance().init(this);
    setContentView(R.layout.hband_reset_pwd);
    ButterKnife.bind(this);
    StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.koomii_primary));
  }

  @OnClick(R.id.reset_pwd)
  public void onResetPwd() {
    resetPwd();
  }

  @OnClick(R.id.btn_back)
  public void onBack() {
    finish();
  }

  /**
   * Runs every check and gathers all the messages, so the dialog lists each problem at once. For
   * example, with a valid email, "abc" in the password field and an empty confirmation, it adds
   * repeat_pwd_null and, when Validate.isEqual reports the two differ, repeat_pwd_deffrent, then
   * returns false.
   */
  private boolean checkEdit() {
    StringBuilder builder = new StringBuilder();
    String strEmail = mail.getText().toString().trim();
    if (Validate.isEmpty(strEmail)) {
      builder.append(getString(R.string.username_null));
      builder.append("\n");
    } else if (!Validate.isValidEmail(strEmail)) {
      builder.append(getString(R.string.email_invalid));
      builder.append("\n");
    }

    if (Validate.isEmpty(pwd.getText())) {
      builder.append(getString(R.string.pwd_null));
      builder.append("\n");
    }

    if (Validate.isEmpty(pwdConfirm.getText())) {
      builder.append(getString(R.string.repeat_pwd_null));
      builder.append("\n");
    }

    // Compares the raw, untrimmed text of both fields, and runs even when one of them is empty.
    if (!Validate.isEqual(pwd.getText(), pwdConfirm.getText())) {
      builder.append(getString(R.string.repeat_pwd_deffrent));
      builder.append("\n");
    }

    if (builder.length() > 0) {
      showValidateAlert(builder.toString());
      return false;
    }

    return true;
  }

  private void showValidateAlert(String mesage) {

    new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.popup_title)
        .setMessage(mesage)
        .setPositiveButton(R.string.popup_ok, null)
        .show();
  }

  private void resetPwd() {
    // Offline taps return here before validation, so only the network toast appears, with no
    // dialog.
    if (!Network.isConnected(this)) {
      SyncBiz.showNetworkToast();
      return;
    }

    if (!checkEdit()) {
      return;
    }

    final String userId = mail.getText().toString().trim();
    // Email and password are trimmed once and captured as finals for the background callable.
    final String userPwd = pwd.getText().toString().trim();
    Task.callInBackground(
            new Callable<Integer>() {
              @Override
              public Integer call() throws Exception {
                JSONObject json = new JSONObject();
                try {
                  json.put("user_id", userId);
                  json.put("user_pwd", userPwd);
                } catch (Exception e) {
                  e.printStackTrace();
                }

                SimpleSyncTemplate syncTemplate =
                    new SimpleSyncTemplate("/login/forgetPwdKoomii", json);
                // Stays -8 if the sync throws, so the continuation still gets a result to report.
                int result = -8;
                try {
                  result = syncTemplate.sync();
                } catch (Exception e) {
                  e.printStackTrace();
                }

                return result;
              }
            })
        .onSuccess(
            new Continuation<Integer, Object>() {
              @Override
              public Object then(Task<Integer> task) throws Exception {
                // Runs on the UI thread via UI_THREAD_EXECUTOR, as the toast and finish() require.
                int result = task.getResult();

                LoginBiz.showSyncResultToast(
                    ResetPwdActivity.this,
                    result,
                    getString(R.string.send_confirm_email_succeed),
                    getString(R.string.send_confirm_email_failed));

                // On success the screen closes and the previous activity shows again; on failure
                // the user stays with the entered values to retry.
                if (result == 0) {
                  finish();
                }

                return null;
              }
            },
            Task.UI_THREAD_EXECUTOR);
  }
}
