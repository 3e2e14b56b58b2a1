/*
 * Shows step count, distance, calories, active time, progress toward the step target and an hourly
 * bar chart for a selected date. Past dates are loaded from PedometerBiz and PedometerDetailBiz.
 * Today's values come only from local broadcasts, which update the in-memory todayData and redraw
 * only when the selected date is today. currData holds what is on screen so it can be redrawn when
 * page-1 settings change. The receiver is registered in onCreate and removed in onDestroy, so it
 * spans the fragment's whole lifetime, not just its view.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.pedometer.PedometerBiz;
import com.jaltatec.blesports.pedometer.PedometerDetailBiz;
import com.jaltatec.blesports.pedometer.TransparentVO;
import com.jaltatec.blesports.setting.ParameterVO;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.util.Formula;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.ViewUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.Date;

import org.achartengine.template.LineBarChartBase;

public class PedometerFragment extends Fragment {

    @BindView(R.id.tv_total_step)
    TextView totalStepTv;
    @BindView(R.id.target_step)
    TextView targetStepTv;
    @BindView(R.id.tv_meter_value)
    TextView meterValueTv;
    @BindView(R.id.tv_meter_unit)
    TextView meterUnitTv;
    @BindView(R.id.tv_time_value)
    TextView timeValueTv;
    @BindView(R.id.tv_kcal_value)
    TextView kcalValueTv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Single-series chart data. Key 0 is overwritten on every updateChart call, and the same array
     * is passed to the chart each time.
     */
    private SparseArray<SparseIntArray> chartDatas = new SparseArray<>(1);

    private PedometerChart pedoChart;
    /**
     * Snapshot of the page-1 parameters. It is compared against the current settings when the
     * dashboard is entered, to detect a change.
     */
    private ParameterVO pedoParameter;
    private PedoData todayData = new PedoData();
    /**
     * After updateToday this is the same object as todayData, so later broadcasts also change what
     * currData holds.
     */
    private PedoData currData = new PedoData();

    private Date selectedDate;

    public static PedometerFragment newInstance() {
        L.c();
        PedometerFragment fragment = new PedometerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.c();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.hband_pedo_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        L.c();
        ButterKnife.bind(this, view);
        ViewGroup chartContainer = (ViewGroup) view.findViewById(R.id.step_chart);
        // Every update path calls updateChart, which needs pedoChart, so this must be built before
        // any update call.
        pedoChart = new PedometerChart(getActivity(), chartContainer, LineBarChartBase.Type.BAR_DEFAULT);
    }


    /**
     * Puts dashes in the text fields and sets progress to 0. The distance unit label is still
     * refreshed to match the metric setting.
     */
    private void clear() {
        ViewUtil.setDash(totalStepTv, targetStepTv, meterValueTv, kcalValueTv, timeValueTv);
        progressBar.setProgress(0);
        setUnit();
    }

    /**
     * The stored date is what the broadcast handlers check before redrawing today's values.
     */
    public void update(Date date) {
        this.selectedDate = date;
        if (DateUtil.isToday(date)) {
            updateToday();
        } else {
            update(PedometerBiz.getInstance().getPedometerDataByDate(date), PedometerDetailBiz.getInstance().getHourStepMapByDate(date));
        }
    }

    /**
     * A null stepData means no stored summary exists. The text is cleared, but the hourly map is
     * still charted. Both branches create a new PedoData, which breaks any link between currData
     * and todayData.
     */
    public void update(PedometerEntity stepData, SparseIntArray hourStepMap) {
        L.c();
        if (stepData == null) {
            currData = new PedoData();
            currData.hourStepMap = hourStepMap;
            clear();
            updateChart(hourStepMap);
        } else {
            currData = new PedoData();
            currData.step = stepData.getStep();
            currData.second = stepData.getSecond();
            currData.hourStepMap = hourStepMap;
            update(currData);
        }
    }

    public void updateToday() {
        L.c();
        if (L.isDebug) {
            L.d("today step=%d, second=%d", todayData.step, todayData.second);
        }
        currData = todayData;
        update(currData);
    }

    private void update(PedoData data) {
        updateStepTimeInfo(data.step, data.second);
        updateChart(data.hourStepMap);
    }

    private void updateStepTimeInfo(int stepData, int timeData) {
        // A zero step count or zero seconds is treated as no data, and the fields are cleared.
        if (stepData == 0 || timeData == 0) {
            clear();
        } else {
            totalStepTv.setText("" + stepData);
            meterValueTv.setText("" + Formula.getDistanceMetreOrYard(stepData));
            setUnit();
            kcalValueTv.setText("" + (int) Formula.getCalories(stepData));
            timeValueTv.setText(DateUtil.formatTimeFromSecond(timeData));
            targetStepTv.setText(getString(R.string.target_step_value, SettingConfig.getTargetPace()));

            // Percentage of the target, truncated by integer division. For example, 7500 steps
            // with a target of 10000 gives 75.
            int progress = (100 * stepData) / SettingConfig.getTargetPace();
            progressBar.setProgress(progress);
        }
    }

    private void setUnit() {
        int unitResId = R.string.m_lowcase;
        if (!SettingConfig.isMetric()) {
            unitResId = R.string.yard_lowcase;
        }
        meterUnitTv.setText(getString(R.string.meter_unit, getString(unitResId)));
    }

    /**
     * Shows the largest single-hour count, not the sum. An empty map shows 0.
     */
    private void updateHourMaxStepInfo(SparseIntArray hourStepMap) {
        int stepTotal = 0;
        for (int i = 0; i < hourStepMap.size(); i++) {
            int step = hourStepMap.valueAt(i);
            if (stepTotal < step) {
                stepTotal = step;
            }
        }
        totalStepTv.setText("" + stepTotal);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.c();
        registerReceiver();
        pedoParameter = SettingConfig.getParameterPage1();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.c();
        unregisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.c();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.c();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.c();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltatec.blesports.BROADCAST_TRANSPARENT_CHANGED");
        filter.addAction("com.jaltatec.blesports.BROADCAST_HOUR_STEP");
        filter.addAction("enter_dashboard");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void onEnterDashboardPage() {
        L.c();
        ParameterVO parameterPage1 = SettingConfig.getParameterPage1();
        // Redraws only when the page-1 parameters differ from the snapshot, then stores the new
        // parameters.
        if (!parameterPage1.equalsPage1(pedoParameter)) {
            update(currData);
            pedoParameter = parameterPage1;
        }

    }

    /**
     * Keeps only the positive hours, keyed by array index. For example, [0,120,0,30] becomes
     * {1:120, 3:30]. The map is stored in todayData even when another date is selected.
     */
    private void onHourStepChanged(int[] hourStepArray) {

        SparseIntArray hourStepMap = new SparseIntArray();
        for (int i = 0; i < hourStepArray.length; i++) {
            if (hourStepArray[i] > 0) {
                hourStepMap.put(i, hourStepArray[i]);
            }
        }

        todayData.hourStepMap = hourStepMap;
        if (DateUtil.isToday(selectedDate)) {
            updateChart(hourStepMap);
        }
    }

    /**
     * Redraws the text area from todayData whatever date is currently selected.
     */
    private void onParamterChanged(ParameterVO parameterVO) {
        if (L.isDebug) {
            L.d("onParamterChanged: height=" + parameterVO.getHeight() + ", weight=" + parameterVO.getWeight());
        }
        updateStepTimeInfo(todayData.step, todayData.second);
    }

    private void onStepsChanged(TransparentVO transparentVO) {
        if (L.isDebug) {
            L.d("onStepsChanged: todayStep=" + transparentVO.getTodayStep() + ", todaySecond=" + transparentVO.getTodaySecond());
        }
        todayData.step = transparentVO.getTodayStep();
        todayData.second = transparentVO.getTodaySecond();
        if (DateUtil.isToday(selectedDate)) {
            updateStepTimeInfo(todayData.step, todayData.second);
        }
    }

    private void updateChart(SparseIntArray hourStepMap) {
        chartDatas.put(0, hourStepMap);
        pedoChart.update(chartDatas);
    }


    /**
     * Dispatches on the action string and ignores any other action. The extras are read without
     * checking for null.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (L.isDebug) {
                L.d("onReceive,action=" + action);
            }

            if ("com.jaltatec.blesports.BROADCAST_TRANSPARENT_CHANGED".equals(action)) {
                TransparentVO transparentVO = (TransparentVO) intent.getSerializableExtra("com.jaltatec.blesports.EXTRA_TRANSPARENT_VO");
                onStepsChanged(transparentVO);

            } else if ("com.jaltatec.blesports.BROADCAST_HOUR_STEP".equals(action)) {
                int[] hourStepArray = intent.getIntArrayExtra("com.jaltatec.blesports.EXTRA_HOUR_STEP_ARRAY");
                onHourStepChanged(hourStepArray);

            } else if ("enter_dashboard".equals(action)) {
                onEnterDashboardPage();

            }
        }
    };

    public void saveTodayData() {
        // Nothing is saved until at least one step has been counted.
        if (todayData == null || todayData.step <= 0) {
            return;
        }
        // Saved under the current time, not under selectedDate.
        Date date=new Date();
        PedometerBiz.getInstance().saveSportsData(date, todayData.second, todayData.step);
        PedometerDetailBiz.getInstance().savePedometerDetail(date, todayData.hourStepMap);
    }

    class PedoData {
        private int step;
        private int second;
        private SparseIntArray hourStepMap = new SparseIntArray(0);
    }


    /**
     * Configures the inherited HourStepChart with this screen's colour, fixed zoom and pan,
     * margins, label sizes and grid.
     */
    public class PedometerChart extends SleepFragment.HourStepChart {
        public PedometerChart(Context context, ViewGroup container, LineBarChartBase.Type type) {
            super(context, container, type);
        }

        @Override
        protected void setSeries(LineBarChartBase<SparseIntArray>.Series series) {
            series.setColor(mContext.getResources().getColor(R.color.hband_pedo_primary));
        }

        @Override
        protected void setChart(LineBarChartBase<SparseIntArray>.Chart chart) {
            chart.setZoomEnabled(false, false);
            chart.setPanEnabled(false);
            chart.setBackgroundColor(Color.WHITE);
            chart.setShowLegend(false);
            chart.setMarginsDip(15, 40, 20, 20);
            chart.setLabelsTextSizeSp(8);
            chart.setPointSizeDip(3);
            chart.setBarSpacing(1);
            chart.setShowGridX(true);
            renderer.setAxesColor(mContext.getResources().getColor(R.color.koomii_text_light));
        }

        @Override
        protected void setYLabel(LineBarChartBase<SparseIntArray>.YLabel yLabel) {
            super.setYLabel(yLabel);
            yLabel.setColor(mContext.getResources().getColor(R.color.koomii_text_light));
        }

        @Override
        protected void setXLabel(LineBarChartBase<SparseIntArray>.XLabel xLabel) {
            super.setXLabel(xLabel);
            xLabel.setColor(mContext.getResources().getColor(R.color.koomii_text_light));
        }

        /**
         * Both mappings return the position unchanged, so a series position is used directly as
         * both the hour and the step index.
         */
        @Override
        protected int getHour(int pos) {
            return pos;
        }

        @Override
        protected int getStep(int pos) {
            return pos;
        }
    }

}
