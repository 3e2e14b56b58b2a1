/*
 * Shows every stored track as a list row and returns the tapped one to the caller. onCreate loads
 * all tracks once from TrackBiz into datas, and the adapter reads that same list. A tap looks up
 * its position in datas, puts that entity into the result intent under EXTRA_TRACK_ENTITY with
 * RESULT_OK, and finishes. The back button finishes without setting a result, so the caller gets
 * the default canceled result. The list is not reloaded while the activity is open.
 */
package com.jaltatec.blesports.hband.track;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.db.TrackEntity;
import com.jaltatec.blesports.gps.track.TrackBiz;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.UnitConverter;
import com.jaltatec.library.utils.trinea.StringUtils;

import java.util.List;

/**
 * 户外运动的记录
 */
public class MovementListActivity extends AppCompatActivity {
	/**
	 * Key the caller uses to read the chosen TrackEntity from the result intent.
	 */
	public static final String EXTRA_TRACK_ENTITY = "trackEntity";

	@BindView(R.id.list) ListView listView;

	/**
	 * The adapter shows this same list instance, so a row position maps straight to an entry here.
	 */
	private List<TrackEntity> datas;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.getInstance().init(this);
		setContentView(R.layout.hband_movement_list);
		ButterKnife.bind(this);
		initListView();
	}

	private void initListView() {
		datas = TrackBiz.getInstance().findAll();
		ListAdapter sportAdapter = new ListAdapter(datas);
		listView.setAdapter(sportAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				onItem(position);
			}
		});
	}

	private void onItem(int position) {
		// position indexes datas directly because the adapter wraps this same list.
		TrackEntity entity = datas.get(position);
		Intent data = new Intent();
		data.putExtra(EXTRA_TRACK_ENTITY, entity);
		setResult(RESULT_OK, data);
		finish();
	}

	@OnClick(R.id.btn_back)
	public void onBack() {
		finish();
	}

	class ListAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(MovementListActivity.this);
		List<TrackEntity> data;

		public ListAdapter(List<TrackEntity> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return data.get(paramInt);
		}

		@Override
		public long getItemId(int paramInt) {
			// The position itself serves as the row id.
			return paramInt;
		}

		@Override
		public View getView(int paramInt, View convertView, ViewGroup parent) {
			ViewGroup layout;
			// Reuses a recycled row when the list offers one and inflates a new row only
			// otherwise.
			if (convertView != null) {
				layout = (ViewGroup) convertView;
			} else {
				layout = (ViewGroup) inflater.inflate(R.layout.hband_movement_list_item, null);
			}
			TrackEntity entity = (TrackEntity) getItem(paramInt);
			((TextView)layout.findViewById(R.id.start_time)).setText(DateUtil.toDateTimeString(entity.getStart()));
			TextView kmView = layout.findViewById(R.id.km);
			TextView kmUnitView = layout.findViewById(R.id.km_unit);
			// Distance is stored in meters, and dividing by 1000 gives kilometers; for example,
			// 5230 m becomes 5.23.
			double meter = entity.getMeter() / 1000f;
			int unitResId = R.string.km;
			// When the metric setting is off, the kilometer value is converted to miles and the
			// unit label switches to mi.
			if (!SettingConfig.isMetric()) {
				meter = UnitConverter.kmToMileDouble(meter);
				unitResId = R.string.mi;
			}
			// Shows two decimals, so 5.23 km appears as "5.23".
			kmView.setText(StringUtils.formatUS("%.2f", meter));
			kmUnitView.setText(unitResId);
			((TextView)layout.findViewById(R.id.kcal)).setText(entity.getKcal() + "");
			((TextView)layout.findViewById(R.id.name)).setText(entity.getName());
			((TextView)layout.findViewById(R.id.active_time)).setText(DateUtil.formatTimeFromSecond(entity.getActive_sec()));
			return layout;
		}

	}
}
