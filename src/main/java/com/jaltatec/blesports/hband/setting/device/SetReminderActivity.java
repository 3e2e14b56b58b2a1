/*
 * Lists reminders for phone calls, SMS and a fixed set of apps, each with a checkbox, plus a
 * do-not-disturb switch and a row showing the shared time span. onCreate binds the views, shows
 * the do-not-disturb state and the span of Reminder.getAllTimeReminder(), then builds the list and
 * switches off rows whose permission is missing. Ticking a row records focusedCheckbox and
 * focusedReminder and saves the row position under FOCUSED_INDEX. It then asks for the matching
 * permission. A grant turns the reminder on and calls saveParameterPage2ToDevice when BLE is
 * connected. onActivityResult handles returns from settings screens and falls back to the saved
 * position when focusedCheckbox is null.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.Permission;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.phone.NotificationUtil;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.SettingUtil;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.SPUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the listener to SetReminerTimeFragment, so onValueChanged is how the time text gets
 * refreshed after the span is edited.
 */
public class SetReminderActivity extends AppCompatActivity implements SetBaseFragment.Listener {
    /**
     * Key under which SPUtils keeps the adapter position of the row last ticked on, read by
     * onActivityResult when focusedCheckbox is null in this instance.
     */
    private static final String FOCUSED_INDEX = "focusedIndex";

    @BindView(R.id.reminder_list)
    ListView listView;
    @BindView(R.id.time)
    TextView timeTv;
    @BindView(R.id.checkbox_disturb)
    CheckBox disturbCheckbox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.c();
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_reminder);
        // Must run after setContentView and before the init calls below, which all dereference
        // listView, timeTv or disturbCheckbox.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        initDisturb();
        initTimeTv();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.c();
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.c();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.c();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.c();
    }

    private void initDisturb() {
        // Setting the box here fires onDisturb through the bound listener, but isPressed is false
        // so nothing is written back.
        disturbCheckbox.setChecked(Reminder.isDoNotDisturbOn());
    }

    @OnCheckedChanged(R.id.checkbox_disturb)
    void onDisturb(CompoundButton cb, boolean checked) {
        // Only a user touch passes; programmatic setChecked calls also reach this listener and
        // must not overwrite the stored setting.
        if (!cb.isPressed()) return;

        // The adapter is refreshed so getView unticks and disables every row while do-not-disturb
        // is on, or re-enables rows with their own isOn state.
        Reminder.setDoNotDisturb(checked);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Builds one Reminder per index of PKG_NAMES, IMG_IDS and NAME_IDS, so the three arrays must
     * keep the same length (13) and order. Rows are only switched off here, never on; a row with
     * its permission present keeps its current isOn value.
     */
    private void initListView() {
        List<Reminder> list = new ArrayList<>();
        for (int i = 0; i < PKG_NAMES.length; i++) {
            Reminder item = new Reminder(PKG_NAMES[i], IMG_IDS[i], NAME_IDS[i]);
            list.add(item);

            // The call row needs both READ_CONTACTS and READ_PHONE_STATE; missing either one
            // switches it off.
            if (item.getPackageName().equals("com.android.phone")) {
                if (!AndPermission.hasPermission(this, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)) {
                    item.setOn(false);
                    if (L.isDebug)
                        L.d("no call permission, item isOn=%s", item.isOn());
                }
            } else if (item.getPackageName().equals("com.android.SMS")) {
                if (!AndPermission.hasPermission(this, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS)) {
                    item.setOn(false);
                    if (L.isDebug)
                        L.d("no sms permission, item isOn=%s", item.isOn());
                }
            } else {
                // Every row other than call and SMS depends on the notification listener setting,
                // so with it off all app rows are switched off together.
                if (!SettingUtil.isNotificationListenerSettingOn(this)) {
                    item.setOn(false);
                    if (L.isDebug)
                        L.d("no social permission, pkg=%s, isOn=%s", item.getPackageName(), item.isOn());
                }
            }
        }
        listView.setAdapter(new ReminderAdapter(list));
    }

    @OnClick(R.id.btn_back)
    public void onBack() {
        finish();
    }

    @Override
    public void onValueChanged(int controlId) {
        L.c();
        // controlId is ignored; any change reported by the fragment re-reads the shared span.
        initTimeTv();
    }

    private void initTimeTv() {
        timeTv.setText(Reminder.getAllTimeReminder().getTimeSpan());
    }

    @OnClick(R.id.item_time)
    public void onTimeSetting() {
        // The fragment edits the same Reminder instance that initTimeTv reads, so onValueChanged
        // can simply re-read it.
        new SetReminerTimeFragment(Reminder.getAllTimeReminder(), this).show(getSupportFragmentManager(), "reminder time");
    }

    /**
     * Reminder of the row the user last ticked or unticked; the permission callbacks and
     * updateReminder act on it.
     */
    private Reminder focusedReminder;

    class ReminderAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(SetReminderActivity.this);
        List<Reminder> data;

        public ReminderAdapter(List<Reminder> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given; a fresh row is inflated without a parent.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup group;
            if (convertView != null)
                group = (ViewGroup) convertView;
            else
                group = (ViewGroup) inflater.inflate(R.layout.hband_reminder_item, null);

            final Reminder item = (Reminder) getItem(position);
            ImageView img = (ImageView) group.findViewById(R.id.img);
            img.setImageResource(item.getImgId());
            TextView txtDesc = (TextView) group.findViewById(R.id.name);
            txtDesc.setText(item.getNameId());
            CheckBox checkBox = (CheckBox) group.findViewById(R.id.checkbox);
            // Do-not-disturb overrides the per-row state only on screen: the box is shown unticked
            // and disabled while item.isOn is left unchanged.
            if(Reminder.isDoNotDisturbOn()) {
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
            } else {
                checkBox.setEnabled(true);
                if (item.isOn())
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);

            }
            // The setChecked calls above can fire a listener left on a reused row from an earlier
            // position; the isPressed guard below keeps that from acting on the wrong Reminder.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (!button.isPressed()) return;

                    focusedCheckbox = button;
                    focusedReminder = item;
                    if (isChecked) {
                        // The position is saved before the permission request because the request
                        // may leave this screen and come back through onActivityResult in a new
                        // instance that has no focusedCheckbox.
                        SPUtils.put(SetReminderActivity.this, FOCUSED_INDEX, position);
                        checkPermission();
                    } else {
                        // Turning off needs no permission, so it is applied at once.
                        turnOffReminder(item);
                    }
                }
            });
            return group;
        }
    }

    private void turnOnReminder(Reminder reminder) {
        setReminder(reminder, true);
    }

    private void turnOffReminder(Reminder reminder) {
        setReminder(reminder, false);
    }

    /**
     * Updates the checkbox if one is focused, then the model, then the device; with BLE
     * disconnected the change stays local and nothing is sent here.
     */
    private void setReminder(Reminder data, boolean checked) {
        if (focusedCheckbox != null)
            focusedCheckbox.setChecked(checked);

        data.setOn(checked);
        if (L.isDebug)
            L.d("pkg=%s, isOn=%s", data.getPackageName(), checked);

        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage2ToDevice();
        }
    }

    /**
     * Held per instance of this activity. It is null in a recreated activity or a fresh process,
     * and onActivityResult checks for that.
     */
    private CompoundButton focusedCheckbox;
    /**
     * checkPermission and initListView match the first two entries by name as the call and SMS
     * rows; every other entry is treated as an app that needs the notification listener setting.
     */
    private static String[] PKG_NAMES = new String[]{
            "com.android.phone",
            "com.android.SMS",

            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.facebook.katana",
            "com.twitter.android",
            "com.whatsapp",
            "com.skype.rover",
            "com.instagram.android",
            "com.snapchat.android",
            "jp.naver.line.android",
            "com.kakao.talk",
            "com.google.android.talk"
    };
    private static int[] IMG_IDS = new int[]{
            R.drawable.reminder_call,
            R.drawable.reminder_sms,
            R.drawable.reminder_wechat,
            R.drawable.reminder_qq,
            R.drawable.reminder_facebook,
            R.drawable.reminder_twitter,
            R.drawable.reminder_whatapp,
            R.drawable.reminder_skype,
            R.drawable.reminder_instagram,
            R.drawable.reminder_snapchat,
            R.drawable.reminder_line,
            R.drawable.reminder_kakaotalk,
            R.drawable.reminder_google_hangouts
    };
    private static int[] NAME_IDS = new int[]{
            R.string.call,
            R.string.sms,

            R.string.wechat,
            R.string.qq,
            R.string.facebook,
            R.string.twitter,
            R.string.whatsapp,
            R.string.skype,
            R.string.instagram,
            R.string.snapchat,
            R.string.line,
            R.string.kakaotalk,
            R.string.hangouts
    };

    /**
     * Expects focusedReminder to be set; the row listener sets it before calling this.
     */
    private void checkPermission() {
        if (focusedReminder.getPackageName().equals("com.android.phone")) {
            checkCallPermission();
        } else if (focusedReminder.getPackageName().equals("com.android.SMS")) {
            checkSmsPermission();
        } else {
            checkSocialPermission();
        }
    }

    public void checkCallPermission() {
        // A grant turns the focused reminder on; a refusal or a permanent refusal only unticks the
        // box, without calling setOn.
        new Permission(this).requestCallPermission(new Permission.SuccessCallback() {
            @Override
            public void onSuccess() {
                turnOnReminder(focusedReminder);
            }
        }, new Permission.FailCallback() {
            @Override
            public void onFail() {
                focusedCheckbox.setChecked(false);
            }
        }, new Permission.NeverCallback() {
            @Override
            public void onNever() {
                focusedCheckbox.setChecked(false);
            }
        });
    }

    public void checkSmsPermission() {
        // Same flow as checkCallPermission, using the SMS permission request.
        new Permission(this).requestSmsPermission(new Permission.SuccessCallback() {
            @Override
            public void onSuccess() {
                turnOnReminder(focusedReminder);
            }
        }, new Permission.FailCallback() {
            @Override
            public void onFail() {
                focusedCheckbox.setChecked(false);
            }
        }, new Permission.NeverCallback() {
            @Override
            public void onNever() {
                focusedCheckbox.setChecked(false);
            }
        });
    }

    /**
     * Request code passed to the settings dialog and matched in onActivityResult.
     */
    private static final int REQ_SOCIAL = 203;
    private void checkSocialPermission() {
        // If no privilege is reported, the box is unticked at once. A later onActivityResult with
        // REQ_SOCIAL re-checks the listener setting and can still turn the reminder on.
        boolean hasPermission = NotificationUtil.showSettingDialogIfNoPrivilege(this, REQ_SOCIAL);
        updateReminder(hasPermission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (L.isDebug)
            L.d("requestCode=%d,focusedIndex=%d, focusedCheckbox=%s, focusedReminder=%s", requestCode, SPUtils.getInt(this, FOCUSED_INDEX, -1), focusedCheckbox, focusedReminder);
        boolean hasPermission = false;
        // Each known request code re-checks its own permission set. 1004 checks phone state with
        // contacts, 1005 checks SMS with contacts, and any other code leaves hasPermission false.
        switch (requestCode) {
            case REQ_SOCIAL:
                hasPermission = SettingUtil.isNotificationListenerSettingOn(this);
                break;
            case 1004:
                hasPermission = AndPermission.hasPermission(this, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
                break;
            case 1005:
                hasPermission = AndPermission.hasPermission(this, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS);
                break;
        }

        // bSms and bContact feed only the debug log below.
        boolean bSms = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED);
        boolean bContact = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        if (L.isDebug)
            L.e("hasPermissson=%s, bSms=%s, bContact=%s", hasPermission, bSms, bContact);

        // The focused checkbox is gone if the process was restarted; use the saved index instead.
        if (focusedCheckbox == null) {
            // Without a live checkbox only a grant is acted on; a denial leaves the row as it was.
            // -1 means no position was saved.
            if (hasPermission) {
                int i = SPUtils.getInt(this, FOCUSED_INDEX, -1);
                if (i == -1) return;
                // Assumes the saved position is still inside the rebuilt list.
                Reminder item = (Reminder) listView.getAdapter().getItem(i);
                // turnOnReminder skips the checkbox here because focusedCheckbox is null, so the
                // notifyDataSetChanged that follows is what redraws the row ticked.
                turnOnReminder(item);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        } else {
            updateReminder(hasPermission);
        }
    }

    /**
     * A denial unticks focusedCheckbox, so this expects one to be set.
     */
    private void updateReminder(boolean hasPermission) {
        if (hasPermission) {
            turnOnReminder(focusedReminder);
        } else {
            focusedCheckbox.setChecked(false);
        }
    }
}
