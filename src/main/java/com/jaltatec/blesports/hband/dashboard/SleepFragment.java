/*
 * Shows one day of sleep: minute totals for good, poor and awake sleep as text and a two-level
 * progress bar, plus a 24-bar hourly chart that runs from 20:00 to 19:00 the next day. The host
 * calls update once the view exists, because updateTime and updateChart use views bound in
 * onViewCreated. The nested chart subclass supplies the chart library's hooks: it styles the
 * series and chart, builds X labels and rebuilds series points from an hour-keyed map. The
 * lifecycle overrides only log.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.ViewUtil;
import com.jaltatec.library.utils.zhy.L;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.template.LineBarChartBase;

public class SleepFragment extends Fragment {
    /**
     * Holds the hourly map under key 0 as the chart's only series; updateChart replaces that entry
     * on each call, so the array is reused.
     */
    private SparseArray<SparseIntArray> chartDatas = new SparseArray<>(1);

    public static SleepFragment newInstance() {
        L.c();
        return new SleepFragment();
    }

    @BindView(R.id.tv_total_time)
    TextView totalTimeTv;
    @BindView(R.id.tv_good_time)
    TextView goodTimeTv;
    @BindView(R.id.tv_bad_time)
    TextView badTimeTv;
    @BindView(R.id.tv_awake_time)
    TextView awakeTimeTv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private HourStepChart sleepChart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.c();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.c();
        return inflater.inflate(R.layout.hband_sleep_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        L.c();
        ButterKnife.bind(this, view);

        // The chart is added into this container, so the layout must contain it, or findViewById
        // returns null and the cast container is null.
        ViewGroup sleepLayout = (ViewGroup) view.findViewById(R.id.sleep_chart);
        sleepChart = new HourStepChart(getActivity(), sleepLayout);
    }

    /**
     * Shows the empty state: dashes in all four time fields, both progress levels at zero, and the
     * empty-sleep drawable.
     */
    private void clear() {
        ViewUtil.setDash(totalTimeTv, goodTimeTv, badTimeTv, awakeTimeTv);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.hband_progressbar_sleep_empty));
    }

    /**
     * Needs onViewCreated to have run, since both steps use bound views and sleepChart; the
     * fragment must also be attached for getResources.
     */
    public void update(SleepEntity sleepEntity, SparseIntArray hourSleepMap) {
        updateTime(sleepEntity);
        updateChart(hourSleepMap);
    }

    private void updateTime(SleepEntity sleepEntity) {
        // With no recorded minutes at all, the empty state is shown and the chart is not updated
        // by this method.
        if ((sleepEntity.getGood() + sleepEntity.getBad() + sleepEntity.getWake()) == 0) {
            clear();
            return;
        }


        // Puts back the normal drawable, since clear() may have swapped in the empty one on an
        // earlier call.
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.hband_progressbar_sleep));

        // 分钟
        int good = sleepEntity.getGood();
        int bad = sleepEntity.getBad();
        int wake = sleepEntity.getWake();
        int total = good + bad + wake;
        if (total == 0) return;

        // Values are minutes and the formatter takes seconds, hence times 60; for example 500
        // minutes becomes 30000 seconds.
        totalTimeTv.setText(DateUtil.formatHHmmFromSecond(total * 60));
        goodTimeTv.setText(DateUtil.formatHHmmFromSecond(good * 60));
        badTimeTv.setText(DateUtil.formatHHmmFromSecond(bad * 60));
        awakeTimeTv.setText(DateUtil.formatHHmmFromSecond(wake * 60));

        // 以全部的多少，算出百分比
        progressBar.setProgress(good * 100 / total);
        progressBar.setSecondaryProgress((good + bad) * 100 / total);
    }

    private void updateChart(SparseIntArray hourStepMap) {
        if (L.isDebug) L.d("hourStepMap=%s", hourStepMap.toString());
        chartDatas.put(0, hourStepMap);
        sleepChart.update(chartDatas);
        sleepChart.cleanUp();
    }


    /**
     * Bar chart of one value per hour, with X positions 0 to 23 mapped to clock hours by getHour.
     */
    public static class HourStepChart extends LineBarChartBase<SparseIntArray> {

        public HourStepChart(Context context, ViewGroup parent) {
            this(context, parent, Type.BAR_DEFAULT);
        }

        public HourStepChart(Context context, ViewGroup parent, Type type) {
            super(context, parent, 1, type);

            buildChart();
        }


        /**
         * Rebuilds all 24 points from the map on every update; hours missing from the map read as
         * 0 from SparseIntArray.get.
         */
        @Override
        protected void setSeriesData(int index, XYSeries series, SparseIntArray hourStepMap) {
            // 先把数据清除
            series.clear();

            int max = 0;
            // 从晚上20点开始，到第二天19点结束
            for (int i = 0; i < 24; i++) {
                int hour = getHour(i);

                // Map values pass through getStep, so a raw 57 is drawn as 5 and any raw value
                // below 10 counts as zero.
                int step = getStep(hourStepMap.get(hour));
                if (step == 0) {
                    // 如果当前步数为0，Y坐标设置成Double.MAX_VALUE，
                    // 是为了在渲染bar右边这个点时，不受影响或者不和下一个bar重叠
                    // 这样就能把bar之间的间隔，显示出来。
                    series.add(i, Double.MAX_VALUE);
                } else {
                    series.add(i, step);
                }

                // 算出最大值
                if (step > max) max = step;
            }

            if (L.isDebug)
                L.d("hourStepMap size=%d, max step=%d", hourStepMap.size(), max);

            // 设置最大Y坐标
            setYAxisMax(max + 1);

            // 根据最大值，设置渐变色的值域范围
            XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
            r.setGradientEnabled(true);
            r.setGradientStart(0, Color.parseColor("#eeeeee"));
            r.setGradientStop(max, Color.parseColor("#6be5ff"));
        }

        @Override
        protected void setSeries(Series series) {
            series.setColor(Color.parseColor("#00c7ff"));
            series.setFillPoints(true);
            series.setPointStyle(PointStyle.SQUARE);
            series.setLineWidthDip(0.5f);
        }

        @Override
        protected void setChart(Chart chart) {
            chart.setZoomEnabled(false, false);
            chart.setPanEnabled(false);
            chart.setBackgroundColor(Color.WHITE);

            chart.setShowLegend(false);
            // Chart-level look: no zoom, pan or legend, white background, vertical grid lines,
            // small labels, and fixed margins in dip.
            chart.setMarginsDip(30, 20, 20, 20);

            chart.setBarSpacing(1f);

            chart.setShowGridX(true);
            chart.setLabelsTextSizeSp(8);

            chart.setPointSizeDip(2);

            renderer.setAxesColor(mContext.getResources().getColor(R.color.koomii_text_light));
        }

        @Override
        protected void setYLabel(YLabel yLabel) {
            // Fixes the Y axis bottom at 0 so bars start from the baseline; the top comes from
            // setSeriesData.
            super.setYLabel(yLabel);
            setYAxisMin(0);
            yLabel.setColor(mContext.getResources().getColor(R.color.koomii_text_light));
        }

        @Override
        protected void setXLabel(XLabel xLabel) {
            xLabel.setColor(mContext.getResources().getColor(R.color.koomii_text_light));
            xLabel.setCount(0); // 这个值设置大了，会导致zoom后，X坐标只显示一部分

            // Extends the X range to half a slot before index 0 and just short of 24, so the first
            // and last bars are not cut at the edges.
            setXAxisMin(-0.5);
            setXAxisMax(23.8);

            // 从晚上20点开始，到第二天19点结束
            for (int i = 0; i < 24; i++) {
                // xAxisValue是从0到23
                // 需要把X坐标转换成对应的小时
                int hour = getHour(i);

                // 间隔4个小时，显示x坐标的一次
                if (i % 4 == 0) {
                    // With the offset in getHour, labels appear at indices 0, 4, 8, 12, 16 and 20
                    // as 20:00, 0:00, 4:00, 8:00, 12:00 and 16:00.
                    addXTextLabel(i, hour + ":00");
                } else {
                    addXTextLabel(i, "");
                }
            }
        }

        /**
         * Maps chart index to clock hour, shifted by four: index 0 gives 20, index 4 gives 0 and
         * index 23 gives 19; adding 24 keeps the modulo operand non-negative.
         */
        protected int getHour(int i) {
            return (i - 4 + 24) % 24;
        }

        /**
         * Integer division by 10 drops the remainder, for example 129 becomes 12.
         */
        protected int getStep(int step) {
            return step / 10;
        }
    }
}
