/*
 * Dialog listing the weekdays as a multi-choice checked list, preselected from LongSit. On save,
 * the checked positions are stored with LongSit.setWeek and, when BLE is connected, sent to the
 * device as parameter page 4.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.library.utils.ListViewUtil;

public class SetLongsitWeekFragment extends SetBaseFragment {

    @BindView(R.id.week_list)
    ListView listView;

    public SetLongsitWeekFragment() {}

    public SetLongsitWeekFragment(int requestCode, Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_checked, Week.weekNames);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Assumes seven rows whose positions 0 to 6 match LongSit's day indexes. Days that are not
        // set keep the list's default unchecked state.
        for(int i = 0; i < 7; ++i) {
            if(LongSit.isDayOfWeekChecked(i))
                listView.setItemChecked(i,true);
        }
    }

    @Override
    protected boolean savePicker() {
        // Saves by row position, taken from the list view's own checked state.
        LongSit.setWeek(ListViewUtil.getCheckedItemPositions(listView));
        if(BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage4ToDevice();
        }
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_longsit_week_fragment;
    }
}
