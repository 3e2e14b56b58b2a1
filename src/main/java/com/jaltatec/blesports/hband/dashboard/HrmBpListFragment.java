/*
 * Shows stored heart-rate and blood-pressure test records in a list, one row per HrmTestEntity.
 * After the view is bound, the owner calls update with a list, and each call wraps it in a new
 * adapter. updateAndSetHeight also sets the ListView's height to the sum of its row heights plus
 * dividers, so every row is laid out at once. Each row shows the test time, pulse, SpO2, systolic
 * and diastolic values, and hides the SpO2 views when the value is 0.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltatec.blesports.db.HrmTestEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.Date;
import java.util.List;

public class HrmBpListFragment extends Fragment {

  public static HrmBpListFragment newInstance() {
    L.c();
    return new HrmBpListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.hband_hrmbp_list_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
  }

  @BindView(R.id.list)
  ListView listView;

  /**
   * listView is bound in onViewCreated, so this needs the fragment's view to exist; the adapter
   * keeps a reference to the list it is given.
   */
  public void update(List<HrmTestEntity> dataList) {
    HrmTestListAdapter adapter = new HrmTestListAdapter(dataList);
    listView.setAdapter(adapter);
  }

  public void updateAndSetHeight(List<HrmTestEntity> dataList) {
    update(dataList);
    setListViewHeightBasedOnChildren(listView);
  }

  /**
   * 计算ListView高度
   */
  public static void setListViewHeightBasedOnChildren(ListView listView) {
    if (listView == null) {
      return;
    }
    ListAdapter adapter = listView.getAdapter();
    if (adapter == null) {
      return;
    }
    int totalHeight = 0;
    for (int i = 0; i < adapter.getCount(); i++) {
      // Each row is built fresh, without a convertView, only to be measured, so this costs one
      // inflation per item.
      View listItem = adapter.getView(i, null, listView);
      // 计算子项高度
      listItem.measure(0, 0);
      // measure(0, 0) passes an UNSPECIFIED spec for both dimensions, so each row reports its
      // natural height whatever the list's width.
      totalHeight += listItem.getMeasuredHeight();
    }
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // 计算高度，包括分割同样的高度在内
    params.height = totalHeight
        + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    // Example: 3 rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364; an empty adapter gives
    // 0, because max stops the divider count from becoming -1.
    listView.setLayoutParams(params);
  }

  class HrmTestListAdapter extends BaseAdapter {

    List<HrmTestEntity> data;
    /**
     * Resolved when the adapter is built, so the fragment must already be attached to an activity.
     */
    LayoutInflater inflater = LayoutInflater.from(HrmBpListFragment.this.getActivity());

    public HrmTestListAdapter(List<HrmTestEntity> data) {
      this.data = data;
    }

    @Override
    public int getCount() {
      return data.size();
    }

    @Override
    public Object getItem(int i) {
      return data.get(i);
    }

    @Override
    public long getItemId(int i) {
      // The row position serves as the id.
      return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
      ViewGroup itemView;
      // Recycled rows are reused as they are; every value and the SpO2 visibility are set again
      // below, so nothing from an earlier row remains.
      if (convertView != null) {
        itemView = (ViewGroup) convertView;
      } else {
        itemView = (ViewGroup) inflater.inflate(R.layout.hband_hrmbp_test_list_item, null);
      }

      HrmTestEntity entity = (HrmTestEntity) getItem(i);
      TextView timeTv = (TextView) itemView.findViewById(R.id.tv_time);
      // The stored time string is parsed, then shown as month-day hour:minute inside the test_time
      // string.
      Date time = DateUtil.parseCompatDateTimeString(entity.getTime());
      timeTv.setText(getActivity().getString(R.string.test_time, DateUtil.format(time, "MM-dd HH:mm")));
      TextView bpmTv = (TextView) itemView.findViewById(R.id.tv_hrm_value);
      bpmTv.setText(entity.getBpm() + "");

      TextView spo2Tv = (TextView) itemView.findViewById(R.id.tv_spo2_value);
      spo2Tv.setText(entity.getSpo2() + "");

      TextView sbpTv = (TextView) itemView.findViewById(R.id.tv_sbp_value);
      sbpTv.setText(entity.getSbp() + "");

      TextView dbpTv = (TextView) itemView.findViewById(R.id.tv_dbp_value);
      dbpTv.setText(entity.getDbp() + "");

      ImageView spo2Iv = (ImageView) itemView.findViewById(R.id.iv_spo2);
      TextView spo2UnitTv = (TextView) itemView.findViewById(R.id.tv_spo2_unit);

      // SpO2 is 0 when none was recorded; the test activity saves 0 until an in-range value
      // arrives. In that case the value, icon and unit are hidden, and INVISIBLE keeps their space
      // in the row layout.
      if (entity.getSpo2() == 0) {
        spo2Tv.setVisibility(View.INVISIBLE);
        spo2Iv.setVisibility(View.INVISIBLE);
        spo2UnitTv.setVisibility(View.INVISIBLE);
      } else {
        spo2Tv.setVisibility(View.VISIBLE);
        spo2Iv.setVisibility(View.VISIBLE);
        spo2UnitTv.setVisibility(View.VISIBLE);
      }

      return itemView;
    }
  }
}
