/*
 * Shows and edits the user's profile, reading nickname, gender, birthday, weight, height and
 * avatar from LoginConfig and SettingConfig into bound views. Weight, height, birthday and
 * nickname are edited in dialog fragments that get a request code and this activity as listener;
 * onValueChanged uses the code to refresh only the matching row. Gender toggles in place and is
 * pushed to a connected band. The avatar dialog reports back through onGotAvatar. Logout saves the
 * profile, clears login and pairing data and moves to the login screen.
 */
package com.jaltatec.blesports.hband.setting;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.db.UserEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.login.LoginActivity;
import com.jaltatec.blesports.hband.login.UserBiz;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.L;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.concurrent.Callable;

public class PersonalSettingActivity extends AppCompatActivity implements SetBaseFragment.Listener,
        CutAvatarFragment.OnGotAvatarListener {
    @BindView(R.id.tv_nickname) TextView nicknameTv;
    @BindView(R.id.tv_gender) TextView genderTv;
    @BindView(R.id.tv_birthday) TextView birthdayTv;
    @BindView(R.id.tv_weight) TextView weightTv;
    @BindView(R.id.tv_height) TextView heightTv;
    @BindView(R.id.iv_head) ImageView headIv;

    /**
     * Request codes handed to the setting dialogs and returned in onValueChanged; they only need
     * to differ from one another.
     */
    private static final int REQ_BIRTHDAY = 0x69;
    private static final int REQ_WEIGHT = 0x67;
    private static final int REQ_HEIGHT = 0x68;
    private static final int REQ_NICKNAME = 0x6a;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);

        setContentView(R.layout.hband_personal_setting);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        // These run after ButterKnife.bind because each one writes into a bound view.
        initGender();
        initWeight();
        initHeight();
        initBirthday();
        initAvatar();
        initNickName();
    }

    private void initNickName() {
        nicknameTv.setText(LoginConfig.getNickName());
    }

    private void initAvatar() {
        // The local file is used only when storage permission is granted and the file exists.
        // Otherwise a logged-in user's avatar is loaded from the server by avatar name, and a
        // logged-out user keeps the layout's default image.
        File avatar = new File(LoginConfig.getAvatarPath());
        if (AndPermission.hasPermission(this, WRITE_EXTERNAL_STORAGE) && avatar.exists()) {
            if (L.isDebug) {L.d("avatar path=%s", avatar.getPath());}
            Picasso.with(this)
                    .load(avatar)
                    .placeholder(R.drawable.head)
                    .into(headIv);
        } else if (LoginConfig.isUserLogined()) {
            Picasso.with(this)
                    .load("http://www.fitband.example:8080/band_web/uploadAvatar/" +
                            LoginConfig.getAvatarName())
                    .placeholder(R.drawable.head)
                    .into(headIv);
        }
    }

    private void initBirthday() {
        birthdayTv.setText(DateUtil.toDateString(SettingConfig.getBirthday()));
    }

    private void initWeight() {
        String metric = SettingConfig.isMetric() ? getString(R.string.kg) :
                getString(R.string.pound);
        // Shows the stored number followed by the unit picked by isMetric; for example, 60 with
        // metric on gives "60 " plus the kg string.
        weightTv.setText(StringUtils.formatUS("%d %s", SettingConfig.getWeight(), metric));
    }

    private void initHeight() {
        String metric = SettingConfig.isMetric() ? getString(R.string.cm) :
                getString(R.string.inch);
        heightTv.setText(StringUtils.formatUS("%d %s", SettingConfig.getHeight(), metric));
    }

    private void initGender() {
        // Gender 0 is shown as male, and any other value as female.
        if (SettingConfig.getGender() == 0) {
            genderTv.setText(R.string.male);
        } else {
            genderTv.setText(R.string.female);
        }
    }

    @OnClick(R.id.iv_head) public void onHeadIconClicked() {
        new CutAvatarFragment().show(getSupportFragmentManager(), "avatar");
    }

    @OnClick(R.id.item_nickname) public void onItemNicknameClicked() {
        // When a user is logged in and isConnectedToast reports no connection, the dialog is not
        // opened. Logged-out users skip this check.
        if (LoginConfig.isUserLogined() && !Network.isConnectedToast(this)) {return;}
        SetBaseFragment f = new SetNicknameFragment(REQ_NICKNAME, this);
        f.show(getSupportFragmentManager(), "nick name");
    }

    @OnClick(R.id.item_gender) public void onItemGenderClicked() {
        // 0 becomes 1 and any other value becomes 0, so a stored 1 turns back to 0. The label is
        // updated before the value is saved.
        int newGender;
        if (SettingConfig.getGender() == 0) {
            newGender = 1;
            genderTv.setText(R.string.female);
        } else {
            newGender = 0;
            genderTv.setText(R.string.male);
        }
        SettingConfig.saveGender(newGender);
        // The new gender is sent to the band only while a BLE connection exists; otherwise only
        // the local setting changes.
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage1ToDevice();
        }
    }

    @OnClick(R.id.item_birthday) public void onItemBirthdayClicked() {
        SetBaseFragment f = new SetBirthdayFragment(REQ_BIRTHDAY, this);
        f.show(getSupportFragmentManager(), "set birthday");
    }

    @OnClick(R.id.item_weight) public void onItemWeightClicked() {
        SetBaseFragment f = new SetWeightFragment(REQ_WEIGHT, this);
        f.show(getSupportFragmentManager(), "set weight");
    }

    @OnClick(R.id.item_height) public void onItemHeightClicked() {
        SetBaseFragment f = new SetHeightFragment(REQ_HEIGHT, this);
        f.show(getSupportFragmentManager(), "set height");
    }

    @OnClick(R.id.btn_back) public void onBackBtnClicked() {
        finish();
    }

    /**
     * Called by a setting dialog with the code it was built with. Unknown codes are ignored, and
     * gender has no case because it changes without a dialog.
     */
    @Override public void onValueChanged(int requestCode) {
        switch (requestCode) {
            case REQ_WEIGHT: initWeight(); break;
            case REQ_HEIGHT: initHeight(); break;
            case REQ_BIRTHDAY: initBirthday(); break;
            case REQ_NICKNAME: initNickName(); break;
        }
    }

    @Override public void onGotAvatar(Bitmap avatar) {
        Picasso.with(this)
                .load(new File(LoginConfig.getAvatarPath()))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(headIv);
        if (!LoginConfig.isUserLogined()) {return;}
        // The upload runs off the UI thread in a Bolts task. Any exception is only logged, so the
        // user sees no error and there is no retry.
        Task.callInBackground(new Callable<Void>() {
            @Override public Void call() throws Exception {
                try {
                    String uploadUrl = "http://www.fitband.example:8080/band_web/" +
                            "UploadPng.php";
                    String response = HttpUtil.uploadPng(uploadUrl, new File(LoginConfig.getAvatarPath()));
                    if (L.isDebug) {L.d("upload png result=%s", response);}
                } catch (Exception e) {
                    L.e(e);
                }
                return null;
            }
        });
    }

    /**
     * 点击退出登录
     */
    @OnClick(R.id.logout) public void onLogout() {
        // Runs first, while LoginConfig still holds the user id the alias removal needs.
        removeUmengAlias();

        // A snapshot of the profile settings is saved through UserBiz under the user id before
        // that id is cleared below. With no user id, nothing is saved.
        if (LoginConfig.getUserId() != null) {
            UserEntity userEntity = new UserEntity();
            userEntity.setUser_id(LoginConfig.getUserId());
            userEntity.setWeight(SettingConfig.getWeight());
            userEntity.setUnit(SettingConfig.getUnit());
            userEntity.setNick_name(LoginConfig.getNickName());
            userEntity.setBirthday(SettingConfig.getBirthday());
            userEntity.setGender(SettingConfig.getGender());
            userEntity.setHeight(SettingConfig.getHeight());
            UserBiz.getInstance().saveUserData(userEntity);
        }
        LoginConfig.saveLoginConfig(null, null);
        BleSportsApplication.getInstance().setAvatarImage(null);
        // Pairing data is cleared only when a device is bonded.
        if (SettingConfig.isBondDevice()) {
            SettingConfig.savePairedDeviceName(null);
            SettingConfig.savePairedDeviceAddress(null);
        }

        // The main screen and this one both finish around the start of the login screen, so
        // pressing back from login does not return to the logged-in screens.
        BleSportsApplication.getInstance().getMainActivity().finish();

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void removeUmengAlias() {
        if (!LoginConfig.isUserLogined()) {return;}
        // The result callback only logs in debug builds, so a failed removal is neither retried
        // nor reported.
        PushAgent.getInstance(this).removeAlias(LoginConfig.getUserId(), "KOOMII", new UTrack.ICallBack() {
            @Override public void onMessage(boolean isSuccess, String alias) {
				if(L.isDebug){
					L.i("delet alias result=%s",isSuccess);
				}
			}
        });
    }
}
