/*
 * Nickname dialog. The text field starts with the stored nickname. OK trims the entry and refuses
 * an empty one with a short toast; otherwise it saves the nickname and marks user info for sync.
 */
package com.jaltatec.blesports.hband.setting;

import android.widget.EditText;

import butterknife.BindView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.zhy.T;

/**
 * 昵称设置; the new nickname goes to the server with the next user info sync.
 */
public class SetNicknameFragment extends SetBaseFragment {

    @BindView(R.id.et_nickname) EditText nicknameEt;

    public SetNicknameFragment() {
    }

    public SetNicknameFragment(int requestCode, Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        nicknameEt.setText(LoginConfig.getNickName());
    }

    @Override
    protected boolean savePicker() {
        String nickname = nicknameEt.getText().toString().trim();
        if (nickname.isEmpty()) {
            T.showShort(getActivity(), R.string.nickname_required);
            // Returning false keeps the dialog open for a correction. Input made only of
            // whitespace counts as empty after trim.
            return false;
        }
        LoginConfig.setNickName(nickname);
        SettingConfig.saveUserInfoSyncNeeded(true);
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_nickname;
    }
}
