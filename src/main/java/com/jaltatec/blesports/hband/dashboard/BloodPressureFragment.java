/*
 * Shows blood-pressure readings from a HrmIntervalEntity as max, min and average high/low pairs in
 * text views, in a two-series chart, and as a live value while a measurement runs. update() first
 * parses the entity's bpm_array for the text summary, then hands the same entity to BpChart, which
 * rebuilds both series. Start and pause come from HrmBpRealtimeFragment, and the protected icon
 * and value hooks overridden here fill in this screen's views.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.library.utils.ViewUtil;

import org.achartengine.model.XYSeries;

public class BloodPressureFragment extends HrmBpRealtimeFragment {
    @BindView(R.id.tv_max_bp_value)
    TextView maxBpTv;
    @BindView(R.id.tv_min_bp_value)
    TextView minBpTv;
    @BindView(R.id.tv_avg_bp_value)
    TextView avgBpTv;
    @BindView(R.id.tv_curr_bp_value)
    TextView currBpTv;
    @BindView(R.id.iv_start_bp)
    ImageView startBtn;

    private BloodPressureFragment.BpChart chart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hband_bp_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        ViewGroup chartWrapper = (ViewGroup) view.findViewById(R.id.bp_chart);
        // Two series: index 0 holds the high values and index 1 the low values.
        chart = new BpChart(getActivity(), chartWrapper, 2);
    }

    @OnClick(R.id.iv_start_bp)
    public void onStartBtnClicked() {
        doStartOrPause();
    }

    /**
     * Text summary first, then the chart; both accept a null entity.
     */
    public void update(HrmIntervalEntity entity) {
        updateInfo(entity);
        updateChart(entity);
    }

    /**
     * Entries are comma-separated, each split on ':' as hour:minute:quality:high:low, and skipped
     * with fewer than five fields, quality below 30, or either pressure of 30 or less. Example:
     * "8:30:45:120:80,8:40:20:130:85,9:00:60:110:70" skips the second entry, giving max 120/80,
     * min 110/70 and average 230/2=115 over 150/2=75.
     */
    private void updateInfo(HrmIntervalEntity entity) {
        if (entity == null || entity.getBpm_array().length() == 0) {
            ViewUtil.setDash(maxBpTv, minBpTv, avgBpTv);
            return;
        }

        String[] datas = entity.getBpm_array().split(",");

        // Minimums start at 1000 so the first kept reading replaces them.
        int maxHightValue = 0, minHightValue = 1000;
        int sumHightValue = 0, sumLowValue = 0;
        int maxLowValue = 0, minLowValue = 1000;

        int size = 0; // valid bp data size

        for (int i = 0; i < datas.length; i++) {
            String[] vals = datas[i].split(":");
            if (vals.length < 5) {
                continue;
            }

            // A non-numeric field throws NumberFormatException out of update.
            int quality = Integer.parseInt(vals[2]);
            if (quality < 30) {
                continue;
            }

            int hightValue = Integer.parseInt(vals[3]);
            int lowValue = Integer.parseInt(vals[4]);
            // Pressures of 30 or less count as not measured, as in the heart rate screen.
            if (hightValue <= 30 || lowValue <= 30) {
                continue;
            }

            if (maxHightValue < hightValue) {
                maxHightValue = hightValue;
            }

            if (minHightValue > hightValue) {
                minHightValue = hightValue;
            }

            sumHightValue += hightValue;

            if (maxLowValue < lowValue) {
                maxLowValue = lowValue;
            }

            if (minLowValue > lowValue) {
                minLowValue = lowValue;
            }

            sumLowValue += lowValue;

            size++;
        }

        // No usable entry: dashes are shown instead of the 0 and 1000 start values.
        if (size == 0) {
            ViewUtil.setDash(maxBpTv, minBpTv, avgBpTv);
            return;
        }

        maxBpTv.setText(maxHightValue + "/" + maxLowValue);
        minBpTv.setText(minHightValue + "/" + minLowValue);

        // Integer division truncates, so sums of 231 and 151 over 2 entries show 115/75.
        avgBpTv.setText(sumHightValue / size + "/" + sumLowValue / size);
    }

    private void updateChart(HrmIntervalEntity entity) {
        chart.update(entity);
    }

    @Override
    protected void showStartIcon() {
        setBtnDrawable(startBtn, R.drawable.start_red);
    }

    @Override
    protected void showPauseIcon() {
        setBtnDrawable(startBtn, R.drawable.pause_red);
    }

    @Override
    protected void clearRealtimeValue() {
        currBpTv.setText(R.string.init_placeholder);
    }

    /**
     * Shows the live pair as high/low; the spo2 argument is not displayed here.
     */
    @Override
    protected void onBpmChanged(int spo2, int highValue, int lowValue) {
        currBpTv.setText(highValue + "/" + lowValue);
    }

    @Override
    protected void onSpo2Changed(int spo2) {

    }

    /**
     * Chart whose x positions come from getXIndex(hour, minute), with one series per pressure.
     */
    class BpChart extends HrmFragment.HrmChart {

        public BpChart(Context ctx, ViewGroup chartWrapper, int seriesAmount) {
            super(ctx, chartWrapper, seriesAmount);
        }

        /**
         * Clears every series before refilling, so each update replaces the whole plot, and then
         * calls notifyChange.
         */
        @Override
        public void update(HrmIntervalEntity entity) {
            for (int i = 0; i < seriesAmount; i++) {
                XYSeries series = getXYSeries(i);
                series.clear();
            }

            setSeriesData(entity);
            notifyChange();
        }

        @Override
        protected void setSeriesData(HrmIntervalEntity entity) {
            // With no data, only series 0 gets addEmptyData; series 1 stays cleared.
            if (entity == null || entity.getBpm_array().length() <= 0) {
                addEmptyData(getXYSeries(0));
                return;
            }

            String[] datas = entity.getBpm_array().split(",");

            for (int i = 0; i < datas.length; i++) {
                String[] vals = datas[i].split(":");
                // Hour, minute and quality are parsed before the length check, so each entry needs
                // at least three fields.
                int hour = Integer.parseInt(vals[0]);
                int minute = Integer.parseInt(vals[1]);

                int quality = Integer.parseInt(vals[2]);
                // Entries with quality 30 or less are not plotted.
                if (quality <= 30) {
                    continue;
                }

                int xIndex = getXIndex(hour, minute);
                // High and low are added at the same x only when all five fields exist.
                if (vals.length > 4) {
                    int hightValue = Integer.parseInt(vals[3]);
                    int lowValue = Integer.parseInt(vals[4]);
                    XYSeries hightSeries = getXYSeries(0);
                    hightSeries.add(xIndex, hightValue);
                    XYSeries lowSeries = getXYSeries(1);
                    lowSeries.add(xIndex, lowValue);
                }
            }
        }
    }
}
