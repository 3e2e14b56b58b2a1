/*
 * Shows a screen that lists three alarms. Each row holds the alarm number, its time text and an
 * on/off checkbox. Toggling the checkbox saves the on state through Alarm and, if the band is
 * connected, sends the saved parameters to it. Tapping a row opens SetAlarmFragment for that
 * Alarm, with this activity as listener. The fragment's onValueChanged call redraws the list from
 * the same Alarm objects, which were built once in initListView.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;
import java.util.List;

public class SetAlarmActivity extends AppCompatActivity implements SetBaseFragment.Listener {

    @BindView(R.id.list)
    ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the crash handler before any layout or binding work runs.
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_set_alarm);
        // Must come after setContentView, because the list and back button are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        initListView();
    }

    private void initListView() {
        List<Alarm> objects = new ArrayList<>();
        // Alarm numbers start at 1, so this builds alarms 1, 2 and 3.
        for (int i = 0; i < 3; i++) {
            objects.add(new Alarm(i + 1));
        }
        // The adapter keeps this list for the life of the screen; a refresh redraws these same
        // objects and does not reload them from storage.
        listView.setAdapter(new AlarmAdapter(objects));
    }

    @OnClick(R.id.btn_back)
    public void onBack() {
        finish();
    }

    /** 刷新闹钟列表 */
    @Override
    public void onValueChanged(int value) {
        L.c();
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    class AlarmAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(SetAlarmActivity.this);
        List<Alarm> data;

        public AlarmAdapter(List<Alarm> data) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup view;
            // Reuses the row view the list passes back, so each row's text, checkbox and listeners
            // are set again below.
            if (convertView != null) {
                view = (ViewGroup) convertView;
            } else {
                // The row is inflated with no parent; its layout params come from the list when
                // the view is returned.
                view = (ViewGroup) inflater.inflate(R.layout.hband_set_alarm_item, null);
            }
            // Final so that the listeners below act on the alarm of this row.
            final Alarm item = (Alarm) getItem(position);
            ((TextView) view.findViewById(R.id.name_alarm)).setText(item.getAlarmIndex() + "");
            ((TextView) view.findViewById(R.id.alarm_value)).setText(item.toString());
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            // The checkbox shows the on flag read from the alarm's week value.
            if (item.isOn()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Saves the new on state at once, inside the week value.
                    item.setOn(isChecked);
                    if (L.isDebug) L.d("alarm index=%d, isOn=%s", item.getAlarmIndex(), isChecked);
                    // 直接同步到手环
                    if (BleSportsApplication.getInstance().isBleConnected()) {
                        // Without a connection the change is only stored on the phone.
                        BlePedoOperation.getInstance().saveParameterPage3ToDevice();
                    }
                }
            });
            view.findViewById(R.id.item_alarm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment gets this activity as its SetBaseFragment.Listener, which is
                    // how onValueChanged is reached to refresh the list.
                    new SetAlarmFragment(item, SetAlarmActivity.this)
                            .show(getSupportFragmentManager(), "alarm");
                }
            });
            return view;
        }

    }

}
