/*
 * Runs the sign-up screen, from collecting a profile to registering it with the server. Tapping
 * birthday, gender, height or weight opens a picker dialog. The dialog reports back through
 * onValueChanged with its request code, and the matching init method redraws that field from
 * SettingConfig. signup checks connectivity and the form, then builds the request: height, weight
 * and gender come from SettingConfig rather than the text boxes, and the password is MD5-hashed.
 * It posts to the registration endpoint on a background task. The result is handled on the UI
 * thread, and only a result of 0 saves the login and moves on to MainActivity.
 */
package com.jaltatec.blesports.hband.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.hband.setting.SetBirthdayFragment;
import com.jaltatec.blesports.hband.setting.SetHeightFragment;
import com.jaltatec.blesports.hband.setting.SetWeightFragment;
import com.jaltatec.blesports.login.LoginBiz;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.sync.SimpleSyncTemplate;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Md5;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.Validate;
import com.jaltatec.library.utils.trinea.StringUtils;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity implements
        SetBaseFragment.Listener {

    /**
     * Request codes given to each picker dialog and handed back in onValueChanged, so one listener
     * can tell which field to redraw.
     */
    private static final int REQ_WEIGHT = 103;
    private static final int REQ_HEIGHT = 104;
    private static final int REQ_BIRTHDAY = 105;
    private static final int REQ_GENDER = 106;

    @BindView(R.id.nick_name)
    EditText nickname;

    @BindView(R.id.mail_address)
    EditText mail;

    @BindView(R.id.pwd)
    EditText pwd;

    @BindView(R.id.pwd_confirm)
    EditText pwdConfirm;

    @BindView(R.id.birthday)
    EditText birthday;

    @BindView(R.id.gender)
    EditText gender;

    @BindView(R.id.height)
    EditText height;

    @BindView(R.id.weight)
    EditText weight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_signup);

        ButterKnife.bind(this);

        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.koomii_primary));
        // Sets the unit setting to 0, matching the fixed "unit" value of "0" that signup sends to
        // the server.
        SettingConfig.saveUnit(0);
    }

    @OnClick(R.id.sign_up)
    public void onSignUp() {
        signup();
    }

    @OnClick(R.id.btn_back)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.birthday)
    public void onItemBirthdayClicked() {
        // The dialog receives this activity as its SetBaseFragment.Listener, so closing it with a
        // value leads back to onValueChanged(REQ_BIRTHDAY).
        SetBirthdayFragment dialog = new SetBirthdayFragment(REQ_BIRTHDAY, this);
        dialog.show(getSupportFragmentManager(), "set birthday");
    }

    @OnClick(R.id.weight)
    public void onItemWeightClicked() {
        SetWeightFragment dialog = new SetWeightFragment(REQ_WEIGHT, this);
        dialog.show(getSupportFragmentManager(), "set weight");
    }

    @OnClick(R.id.height)
    public void onItemHeightClicked() {
        SetHeightFragment dialog = new SetHeightFragment(REQ_HEIGHT, this);
        dialog.show(getSupportFragmentManager(), "set height");
    }

    @OnClick(R.id.gender)
    public void onItemGenderClicked() {
        SetGenderFragment dialog = new SetGenderFragment(REQ_GENDER, this);
        dialog.show(getSupportFragmentManager(), "set gender");
    }

    @Override
    public void onValueChanged(int requestCode) {
        // Any code other than the four REQ_ constants is ignored, leaving every field unchanged.
        switch (requestCode) {
            case REQ_WEIGHT:
                initWeight();
                break;
            case REQ_HEIGHT:
                initHeight();
                break;
            case REQ_BIRTHDAY:
                initBirthday();
                break;
            case REQ_GENDER:
                initGender();
                break;
            default:
                break;
        }

    }

    private void initGender() {
        // Gender is stored as an int: 0 shows the male label, and any other value shows the female
        // label.
        if (SettingConfig.getGender() == 0) {
            gender.setText(R.string.male);
        } else {
            gender.setText(R.string.female);
        }
    }

    private void initBirthday() {
        birthday.setText(DateUtil.toDateString(SettingConfig.getBirthday()));
    }

    private void initHeight() {
        // Builds the number plus the unit string: a stored height of 175 becomes "175 " followed
        // by the cm resource text.
        String h = StringUtils.formatUS("%d %s", SettingConfig.getHeight(), getString(R.string.cm));
        height.setText(h);
    }

    private void initWeight() {
        String w = StringUtils.formatUS("%d %s", SettingConfig.getWeight(), getString(R.string.kg));
        weight.setText(w);
    }

    private boolean checkEdit() {
        // Gathers every problem instead of stopping at the first, one message per line, so the
        // user sees them all in a single alert. For example, an empty mail box plus differing
        // passwords gives two lines.
        StringBuilder b = new StringBuilder();
        if (Validate.isEmpty(nickname.getText().toString().trim())) {
            b.append(getString(R.string.nickname_required));
            b.append("\n");
        }

        String mailText = mail.getText().toString().trim();
        if (Validate.isEmpty(mailText)) {
            b.append(getString(R.string.username_null));
            b.append("\n");
        } else if (!Validate.isValidEmail(mailText)) {
            b.append(getString(R.string.email_invalid));
            b.append("\n");
        }
        if (Validate.isEmpty(pwd.getText())) {
            b.append(getString(R.string.pwd_null));
            b.append("\n");
        }
        if (Validate.isEmpty(pwdConfirm.getText())) {
            b.append(getString(R.string.repeat_pwd_null));
            b.append("\n");
        }
        // Runs even when one box is empty, so an empty password with a filled confirmation reports
        // both the empty-password and the mismatch messages.
        if (!Validate.isEqual(pwd.getText(), pwdConfirm.getText())) {
            b.append(getString(R.string.repeat_pwd_deffrent));
            b.append("\n");
        }
        // An empty builder means every check passed; otherwise the joined messages go to the alert
        // and sign-up stops.
        if (b.length() > 0) {
            showValidateAlert(b.toString());
            return false;
        }
        return true;
    }

    private void showValidateAlert(String message) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.popup_title)
                .setMessage(message)
                .setPositiveButton(R.string.popup_ok, null)
                .show();
    }

    private void signup() {
        // The connectivity check comes before validation, so when offline the user gets the
        // network toast and no form alert.
        if (!Network.isConnected(this)) {
            SyncBiz.showNetworkToast();
            return ;
        }
        if (!checkEdit()) {
            return ;
        }

        // The trimmed mail address is the account id, sent as user_id and later saved by
        // LoginConfig.
        final String userId = mail.getText().toString().trim();
        // Only the 32-character MD5 hash of the trimmed password is sent and stored, never the
        // plain text.
        final String userPwd = Md5.md5_32bit(pwd.getText().toString().trim());

        final String pHeight = SettingConfig.getHeight() + "";
        final String pWeight = SettingConfig.getWeight() + "";
        final String pGender = SettingConfig.getGender() + "";

        // Birthday is the one profile value read from its text box, converted back by
        // DateUtil.toCompatDateString. Height, weight and gender are read from SettingConfig.
        final String pBirthday = DateUtil.toCompatDateString(birthday.getText().toString().trim());
        final String pNickname = nickname.getText().toString().trim();

        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                JSONObject jsonObject = new JSONObject();
                // A failing put is only printed, and the request is still sent with whatever
                // fields were added.
                try {
                    jsonObject.put("user_id", userId);
                    jsonObject.put("user_pwd", userPwd);
                    jsonObject.put("height", pHeight);
                    jsonObject.put("weight", pWeight);
                    jsonObject.put("stride", "50");
                    jsonObject.put("unit", "0");
                    jsonObject.put("gender", pGender);
                    jsonObject.put("birthday", pBirthday);
                    jsonObject.put("nick_name", pNickname);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SimpleSyncTemplate syncTemplate = new SimpleSyncTemplate("/login/registerKoomii", jsonObject);
                // -8 is the result passed on when sync throws, so the continuation below still
                // runs and reports a failure through the toast.
                int result = -8;
                try {
                    result = syncTemplate.sync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }).onSuccess(new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) throws Exception {
                int result = task.getResult();
                LoginBiz.showSyncResultToast(SignupActivity.this, result,
                        getString(R.string.register_succeed),
                        getString(R.string.register_failed));
                // Only 0 counts as success. Any other code leaves the user on this screen with the
                // form intact to retry.
                if (result == 0) {
                    LoginConfig.saveLoginConfig(userId, userPwd);
                    LoginConfig.setNickName(pNickname);
                    Intent intent = new Intent(SignupActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes sign-up from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
