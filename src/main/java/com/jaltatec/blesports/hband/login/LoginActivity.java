/*
 * Login screen that lets the user sign in with an email and password, continue without an account,
 * sign up, reset a password or read the user protocol. Every action except reading the protocol
 * first requires the protocol checkbox to be ticked. Sign-in validates the fields on the UI
 * thread, then posts the credentials to SyncLogin on a Bolts background thread. It handles the
 * integer result back on the UI thread, where 0 saves the login and opens MainActivity. The view
 * fields are filled by ButterKnife in onCreate, so nothing may use them before bind runs.
 */
package com.jaltatec.blesports.hband.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.EditText;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.about.WebviewActivity;
import com.jaltatec.blesports.db.UserEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginBiz;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.Md5;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.Validate;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/** 登录界面 */
public class LoginActivity extends Activity {

  /**
   * Assigned by LoginActivity_ViewBinding during ButterKnife.bind; null before onCreate binds them
   * and again after unbind.
   */
  @BindView(R.id.mail_address) EditText emailEt;
  @BindView(R.id.pwd) EditText pwdEt;
  @BindView(R.id.checkbox) CheckBox checkBox;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CrashHandler.getInstance().init(this);
    setContentView(R.layout.hband_login);
    // Must follow setContentView, because binding looks the views up in the inflated layout; this
    // call also wires the @OnClick handlers below.
    ButterKnife.bind(this);
    StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.koomii_primary));
  }

  @OnClick(R.id.ignore_login)
  public void onIgnoreLogin() {
    if (!isAgreeProtocol()) {
      return;
    }
    // Skipping login reuses a locally stored profile with id "default" if one exists, copying its
    // body settings and nickname into the config stores; otherwise default settings are written.
    UserEntity entity = UserBiz.getInstance().findById("default");
    if (entity == null) {
      SettingConfig.saveDefaultSetting();
    } else {
      SettingConfig.saveUnit(entity.getUnit());
      SettingConfig.saveHeight(entity.getHeight());
      SettingConfig.saveWeight(entity.getWeight());
      SettingConfig.saveGender(entity.getGender());
      SettingConfig.saveBirthday(entity.getBirthday());
      LoginConfig.setNickName(entity.getNick_name());
    }
    // Records the session as the "default" user with no password, then finish() removes this
    // screen so Back from MainActivity does not return to login.
    LoginConfig.saveLoginConfig("default", null);
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  @OnClick(R.id.sign_in)
  public void onSignIn() {
    if (!isAgreeProtocol()) {
      return;
    }
    if (checkEdit()) {
      login();
    }
  }

  /**
   * Shared gate for the sign-in, skip, sign-up and forgot-password buttons: while the protocol
   * checkbox is unchecked it shows a short message and returns false.
   */
  private boolean isAgreeProtocol() {
    if (!checkBox.isChecked()) {
      T.showShort(this, getString(R.string.must_agree_protocol));
      return false;
    }
    return true;
  }

  @OnClick(R.id.sign_up)
  public void onSignUp() {
    if (!isAgreeProtocol()) {
      return;
    }
    Intent intent = new Intent(this, SignupActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.forgot_pwd)
  public void onForgotPwd() {
    if (!isAgreeProtocol()) {
      return;
    }
    Intent intent = new Intent(this, ResetPwdActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.user_protocol)
  public void onUserProtocol() {
    Intent intent = new Intent(this, WebviewActivity.class);
    intent.putExtra("title", getString(R.string.user_protocol));
    intent.putExtra("url", getString(R.string.privacy_url));
    startActivity(intent);
  }

  /**
   * Gathers every validation message into one string so the user sees all problems in a single
   * dialog. For example, an empty email and an empty password give the username_null and pwd_null
   * texts, each followed by a newline, and the method returns false.
   */
  private boolean checkEdit() {
    StringBuilder builder = new StringBuilder();
    checkEmail(builder);
    checkPwd(builder);
    if (builder.length() > 0) {
      showValidateAlert(builder.toString());
      return false;
    }
    return true;
  }

  private void checkPwd(StringBuilder builder) {
    if (Validate.isEmpty(pwdEt.getText())) {
      builder.append(getString(R.string.pwd_null));
      builder.append("\n");
    }
  }

  /**
   * The empty and malformed cases exclude each other: an empty value reports only username_null,
   * never email_invalid.
   */
  private void checkEmail(StringBuilder builder) {
    String strEmail = emailEt.getText().toString().trim();
    if (Validate.isEmpty(strEmail)) {
      builder.append(getString(R.string.username_null));
      builder.append("\n");
    } else if (!Validate.isValidEmail(strEmail)) {
      builder.append(getString(R.string.email_invalid));
      builder.append("\n");
    }
  }

  private void showValidateAlert(String mesage) {

    new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.popup_title)
        .setMessage(mesage)
        .setPositiveButton(R.string.popup_ok, null)
        .show();
  }

  /**
   * The network is checked before any work, so an offline tap shows a toast and starts no
   * background task.
   */
  private void login() {
    if (!Network.isConnected(this)) {
      SyncBiz.showNetworkToast();
      return;
    }

    final String userId = emailEt.getText().toString().trim();
    // The password is trimmed and MD5-hashed here, and this hash, not the typed text, is what gets
    // sent and later saved by saveLoginConfig.
    final String userPwd = Md5.md5_32bit(pwdEt.getText().toString().trim());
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

                // Stays -8 if SyncLogin throws, so the continuation still receives a value and
                // shows the failure toast instead of the task faulting.
                int result = -8;
                try {
                  result = new SyncLogin(json).sync();
                } catch (Exception e) {
                  e.printStackTrace();
                }

                return result;
              }
            })
        .onSuccess(
            new Continuation<Integer, Void>() {
              @Override
              public Void then(Task<Integer> task) throws Exception {
                int result = task.getResult();
                if (L.isDebug) {
                  L.d("login result=%d", result);
                }
                LoginBiz.showSyncResultToast(
                    LoginActivity.this,
                    result,
                    getString(R.string.login_succeed),
                    getString(R.string.login_failed));

                if (result == 0) {
                  // 登录成功则保存用户信息，否则不保存并提示登录失败原因
                  LoginConfig.saveLoginConfig(userId, userPwd);
                  // Only a result of 0 leaves this screen; any other code keeps the user here with
                  // the entered values.
                  Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                  startActivity(intent);
                  finish();
                }

                return null;
              }
            },
            Task.UI_THREAD_EXECUTOR);
  }
}
