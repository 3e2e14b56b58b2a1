/*
 * Shows a day of heart-rate and blood-pressure readings from an HrmIntervalEntity as two line
 * charts, each with max, min and average text. bpm_array is a comma-separated list of readings,
 * and each reading's colon-separated parts are read as h, m and bpm, then sbp and dbp when
 * present. onViewCreated binds the views and builds both charts, so update must come after it. In
 * each chart a reading is drawn in one of two series depending on whether it is below an alarm
 * value from HrmConfig.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.device.HrmConfig;
import com.jaltatec.library.utils.ViewUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.Locale;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.template.LineBarChartBase;

public class HrmFragment extends Fragment {

  /**
   * Created in onViewCreated and null before then, so update cannot run earlier.
   */
  private HrmChart chart;

  @BindView(R.id.tv_max_bpm)
  TextView maxBpmTv;

  @BindView(R.id.tv_avg_bpm)
  TextView avgBpmTv;

  @BindView(R.id.tv_min_bpm)
  TextView minBpmTv;

  @BindView(R.id.tv_hrm_test)
  TextView testHrmBtn;

  // bp part
  private BpChart bpChart;

  @BindView(R.id.tv_max_bp_value)
  TextView maxBpTv;

  @BindView(R.id.tv_min_bp_value)
  TextView minBpTv;

  @BindView(R.id.tv_avg_bp_value)
  TextView avgBpTv;

  private static final String KEY_HRM_REALTIME = "kHrmRealtime";
  private static final String KEY_BP_REALTIME = "kBpRealtime";
  private static final String KEY_SPO2_REALTIME = "kSpo2Realtime";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.hband_hrm_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    ButterKnife.bind(this, view);
    ViewGroup parentLayout = (ViewGroup) view.findViewById(R.id.hrm_chart);
    // Three series: heart rate below the alarm value, heart rate at or above it, and the dashed
    // alarm line.
    chart = new HrmChart(getActivity(), parentLayout);

    initBpChart(view);
  }

  public void showTestHrmBtn(boolean visible) {
    if (visible) {
      testHrmBtn.setVisibility(View.VISIBLE);
    } else {
      testHrmBtn.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @OnClick(R.id.tv_hrm_test) public void onStartBtnClicked() {
    startActivity(new Intent(getActivity(), HrmBpTestActivity.class));
  }

  /**
   * All three steps get the same entity. Null data or an empty bpm_array shows dashes in both
   * summaries and placeholder points in both charts.
   */
  public void update(HrmIntervalEntity data) {
    updateInfo(data);
    updateChart(data);
    updateBp(data);
  }

  private void clearHrmInfo() {
    ViewUtil.setDash(maxBpmTv, minBpmTv, avgBpmTv);
  }

  private void updateInfo(HrmIntervalEntity data) {
    if (data == null || data.getBpm_array().length() == 0) {
      clearHrmInfo();

      return;
    }

    String segments[] = data.getBpm_array().split(",");
    int max = 0;
    int min = 1000;
    int bpm;
    int sum = 0;
    int len = 0;
    for (int i = 0; i < segments.length; i++) {
      // A segment with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
      // non-numeric part throws NumberFormatException.
      bpm = Integer.parseInt(segments[i].split(":")[2]);
      // Readings below 30 count as no reading and affect neither the extremes nor the average.
      if (bpm < 30) {
        continue;
      }

      if (max < bpm) {
        max = bpm;
      }
      if (min > bpm) {
        min = bpm;
      }
      sum += bpm;
      len++;
    }

    // len counts only kept readings, so if none were kept the dashes come back. Example:
    // "8:0:72,8:5:25,8:10:90" skips 25 and shows max 90, min 72 and average (72+90)/2 = 81.
    if (len > 0) {
      maxBpmTv.setText("" + max);
      minBpmTv.setText("" + min);
      avgBpmTv.setText("" + (sum / len));
    } else {
      clearHrmInfo();
    }
  }

  private void updateChart(HrmIntervalEntity data) {
    chart.update(data);
  }

  private void initBpChart(View root) {
    ViewGroup parentLayout = (ViewGroup) root.findViewById(R.id.bp_chart);
    // Six series: sbp and dbp below their alarm values, sbp and dbp at or above them, and the two
    // dashed alarm lines.
    bpChart = new BpChart(getActivity(), parentLayout, 6);
  }

  public void updateBp(HrmIntervalEntity data) {
    updateBpInfo(data);
    updateBpChart(data);
  }

  private void updateBpInfo(HrmIntervalEntity data) {
    if (data == null || data.getBpm_array().length() == 0) {
      clearBpInfo();

      return;
    }

    // Each segment is read as h:m:bpm:sbp:dbp. Segments with fewer than five parts carry no
    // pressure and are skipped.
    String segments[] = data.getBpm_array().split(",");
    int maxs = 0;
    int mins = 1000;  // sbp
    int maxd = 0;
    int mind = 1000;  // dbp
    int bpm;
    int sbp;
    int dbp;
    int sums = 0;
    int sumd = 0;
    int len = 0;
    for (int i = 0; i < segments.length; i++) {
      String pieces[] = segments[i].split(":");

      if (pieces.length < 5) {
        continue;
      }

      bpm = Integer.parseInt(pieces[2]);
      sbp = Integer.parseInt(pieces[3]);
      dbp = Integer.parseInt(pieces[4]);

      // The filter tests the heart rate and both pressures. Pressures of 30 or less count as not
      // measured, as in the chart.
      if (bpm < 30 || sbp <= 30 || dbp <= 30) {
        continue;
      }

      if (maxs < sbp) {
        maxs = sbp;
      }

      if (mins > sbp) {
        mins = sbp;
      }

      sums += sbp;

      if (maxd < dbp) {
        maxd = dbp;
      }

      if (mind > dbp) {
        mind = dbp;
      }

      sumd += dbp;

      len++;
    }

    // Values are shown as sbp/dbp. Example: "8:0:72:120:80,8:5:70:30:75,9:0:80:130:85" skips the
    // middle reading because its sbp is 30. That gives max 130/85, min 120/80 and average 125/82
    // by integer division.
    if (len > 0) {
      maxBpTv.setText("" + maxs + "/" + maxd);
      minBpTv.setText("" + mins + "/" + mind);
      avgBpTv.setText("" + (sums / len) + "/" + (sumd / len));
    } else {
      clearBpInfo();
    }
  }

  private void clearBpInfo() {
    ViewUtil.setDash(maxBpTv, minBpTv, avgBpTv);
  }

  private void updateBpChart(HrmIntervalEntity data) {
    bpChart.update(data);
  }

  /**
   * Keeps HrmChart's axes, labels and chart styling but plots sbp and dbp in six series. It is an
   * inner class, so it needs an HrmFragment instance.
   */
  class BpChart extends HrmChart {
    public BpChart(Context context, ViewGroup parentLayout, int seriesAmount) {
      super(context, parentLayout, seriesAmount);
    }

    @Override
    public void update(HrmIntervalEntity data) {
      // Clearing all series first means a new update never adds to the previous points.
      for (int i = 0; i < seriesAmount; i++) {
        getXYSeries(i).clear();
      }
      setSeriesData(data);
      notifyChange();
    }

    @Override
    protected void setSeriesData(HrmIntervalEntity data) {

      // Null data or an empty bpm_array goes to the else branch. That branch draws no alarm lines
      // and fills series 2 with 24 zero points at x = 0, 60, ..., 1380.
      if (data != null && data.getBpm_array().length() > 0) {
        // gen series
        // alert values
        int linesbp = HrmConfig.getSbpAlarmValue();
        // Each alarm line is two points, at x 0 and x getXIndex(24) = 1440, so it spans the whole
        // axis.
        getXYSeries(4).add(0, linesbp);
        getXYSeries(4).add(getXIndex(24), linesbp);

        int linedbp = HrmConfig.getDbpAlarmValue();
        getXYSeries(5).add(0, linedbp);
        getXYSeries(5).add(getXIndex(24), linedbp);

        if (L.isDebug) {
          L.d("sbpAalrmValue=%d, dbpAlarmValue=%d", linesbp, linedbp);
        }

        // value
        String segments[] = data.getBpm_array().split(",");
        int min = 1000;
        // minsbp ends up as the largest sbp seen, and it sets the y-axis ceiling.
        int minsbp = 0;
        int bpm;
        int sbp;
        int dbp;
        int time;
        int h;
        int m;
        int len = 0;
        for (int i = 0; i < segments.length; i++) {
          String pieces[] = segments[i].split(":");

          h = Integer.parseInt(pieces[0]);
          m = Integer.parseInt(pieces[1]);
          bpm = Integer.parseInt(pieces[2]);

          // getXIndex(h, m) = h*60 + m, so 8 and 15 place the point at x 495.
          time = getXIndex(h, m);

          // Segments with four or fewer parts add no point to any series.
          if (pieces.length <= 4) {
            continue;
          }

          sbp = Integer.parseInt(pieces[3]);
          dbp = Integer.parseInt(pieces[4]);

          if (minsbp < sbp) {
            minsbp = sbp;
          }

          if (min > dbp && dbp > 30) {
            min = dbp;
          }

          // An sbp of 30 or less counts as not measured. Both sbp series get Double.MAX_VALUE, far
          // above the y maximum set below, so nothing lands in range at that x.
          if (sbp <= 30) {
            getXYSeries(0).add(time, Double.MAX_VALUE);
            getXYSeries(2).add(time, Double.MAX_VALUE);
          } else {
            // Below the alarm value the reading goes to series 0 (blue), otherwise to series 2
            // (red). The other series gets Double.MAX_VALUE, so each x has a point in both.
            if (sbp < linesbp) {
              getXYSeries(0).add(time, sbp);
              getXYSeries(2).add(time, Double.MAX_VALUE);
            } else {
              getXYSeries(0).add(time, Double.MAX_VALUE);
              getXYSeries(2).add(time, sbp);
            }
          }

          // dbp follows the same rule, using series 1 (green) and 3 (red) against the dbp alarm
          // value.
          if (dbp <= 30) {
            getXYSeries(1).add(time, Double.MAX_VALUE);
            getXYSeries(3).add(time, Double.MAX_VALUE);
          } else {
            if (dbp < linedbp) {
              getXYSeries(1).add(time, dbp);
              getXYSeries(3).add(time, Double.MAX_VALUE);
            } else {
              getXYSeries(1).add(time, Double.MAX_VALUE);
              getXYSeries(3).add(time, dbp);
            }
          }

          len++;
        }

        if (len > 0) {
          // Example: with an sbp alarm of 140 and a largest sbp of 130, the ceiling is 140 + 5 =
          // 145, which keeps the dashed line visible. The floor is the smallest dbp above 30,
          // minus 5.
          setYAxisMax((minsbp < linesbp ? linesbp : minsbp) + 5);
          setYAxisMin(min - 5);
        }
      } else {
        // fill blank values
        addEmptyData(getXYSeries(2));
      }
    }

    @Override
    protected void setSeries(Series series) {
      // Series 2 and 3 are both red. Series 4 and 5 set only a colour and a dashed stroke.
      if (series.getIndex() == 0) {
        series.setColor(mContext.getResources().getColor(R.color.blue));
        series.setFillPoints(true);
        series.setPointStyle(PointStyle.SQUARE);
        series.setLineWidthDip(0.5f);
      } else if (series.getIndex() == 1) {
        series.setColor(mContext.getResources().getColor(R.color.green));
        series.setFillPoints(true);
        series.setPointStyle(PointStyle.SQUARE);
        series.setLineWidthDip(0.5f);
      } else if (series.getIndex() == 2) {
        series.setColor(mContext.getResources().getColor(R.color.red));
        series.setFillPoints(true);
        series.setPointStyle(PointStyle.SQUARE);
        series.setLineWidthDip(0.5f);
      } else if (series.getIndex() == 3) {
        series.setColor(mContext.getResources().getColor(R.color.red));
        series.setFillPoints(true);
        series.setPointStyle(PointStyle.SQUARE);
        series.setLineWidthDip(0.5f);
      } else if (series.getIndex() == 4) {
        series.setColor(mContext.getResources().getColor(R.color.hband_hrm_primary));
        series.setLineStyle(BasicStroke.DASHED);
      } else if (series.getIndex() == 5) {
        series.setColor(mContext.getResources().getColor(R.color.hband_hrm_primary));
        series.setLineStyle(BasicStroke.DASHED);
      }
    }
  }

  /**
   * Hrm chart
   */
  static class HrmChart extends LineBarChartBase<HrmIntervalEntity> {

    public HrmChart(Context context, ViewGroup parentLayout) {
      // Defaults to three series: heart rate below the alarm value, heart rate at or above it, and
      // the dashed alarm line.
      this(context, parentLayout, 3);
    }

    public HrmChart(Context context, ViewGroup parentLayout, int seriesAmount) {
      super(context, parentLayout, seriesAmount, Type.LINE);

      buildChart();
    }

    @Override
    public void update(HrmIntervalEntity data) {
      for (int i = 0; i < seriesAmount; i++) {
        getXYSeries(i).clear();
      }
      setSeriesData(data);
      notifyChange();
    }

    @Override
    protected void setSeriesData(int index, XYSeries xySeries, HrmIntervalEntity data) {
      // update calls the one-argument setSeriesData directly, so this per-series form throws if it
      // is ever reached.
      throw new RuntimeException("should not call this method");
    }

    protected void setSeriesData(HrmIntervalEntity data) {
      // Null data or an empty bpm_array draws no alarm line and fills series 1 with 24 zero points
      // at x = 0, 60, ..., 1380.
      if (data != null && data.getBpm_array().length() > 0) {
        // gen series
        // alert value
        int aValue = HrmConfig.getHrmAlarmValue();
        getXYSeries(2).add(0, aValue);
        getXYSeries(2).add(getXIndex(24), aValue);

        // value
        String segments[] = data.getBpm_array().split(",");
        int max = 0;
        int min = 1000;
        int bpm;
        int time;
        int h;
        int m;
        for (int i = 0; i < segments.length; i++) {
          String pieces[] = segments[i].split(":");

          h = Integer.parseInt(pieces[0]);
          m = Integer.parseInt(pieces[1]);
          bpm = Integer.parseInt(pieces[2]);

          time = getXIndex(h, m);

          // max takes every bpm, including those at or below 30. min takes only those above 30.
          if (max < bpm) {
            max = bpm;
          }

          if (min > bpm && bpm > 30) {
            min = bpm;
          }

          // A bpm of 30 or less is placed at Double.MAX_VALUE in both series, above the visible y
          // range.
          if (bpm <= 30) {
            getXYSeries(0).add(time, Double.MAX_VALUE);
            getXYSeries(1).add(time, Double.MAX_VALUE);
          } else {
            // Example: with an alarm of 120, a bpm of 95 goes to series 0 (blue) and a bpm of 130
            // to series 1 (red).
            if (bpm < aValue) {
              getXYSeries(0).add(time, bpm);
              getXYSeries(1).add(time, Double.MAX_VALUE);
            } else {
              getXYSeries(0).add(time, Double.MAX_VALUE);
              getXYSeries(1).add(time, bpm);
            }
          }
        }

        // Example: alarm 120, largest bpm 95 and smallest kept bpm 60 give a y range of 55 to 125.
        // If no bpm was above 30, min stays 1000 and the floor becomes 120 - 5 = 115.
        max = (max < aValue ? aValue : max) + 5;
        setYAxisMax(max);
        setYAxisMin((min < 1000 ? min : aValue) - 5);
      } else {
        // fill blank values
        addEmptyData(getXYSeries(1));
      }
    }

    protected int getXIndex(int h) {
      return getXIndex(h, 0);
    }

    /**
     * Adds 24 points at y 0, one at each x = i*60 from 0 to 1380.
     */
    protected void addEmptyData(XYSeries xySeries) {
      for (int i = 0; i < 24; i++) {
        xySeries.add(getXIndex(i), 0);
      }
    }

    /**
     * Zero-pads both numbers, so 9 and 5 give "09:05". Locale.US keeps the digits ASCII.
     */
    protected String buildXTextLabel(int h, int m) {
      return String.format(Locale.US, "%02d%s%02d", h, ":", m);
    }

    /**
     * Labels only when m is 0. When h is at most XLABEL_COUNT (8) every addI gets a label,
     * otherwise only multiples of 3. For example, h 24 labels addI 0, 3, ..., 21.
     */
    protected void addXTextLabel(int h, int pos, int addI, int m) {
      // label full hours only; with many hours, only every third one

      if(m!=0){
        return;
      }

      if (h <= XLABEL_COUNT) {
        addXTextLabel(pos, buildXTextLabel(addI, m));
      } else if (addI % 3 == 0) {
        addXTextLabel(pos, buildXTextLabel(addI, m));
      }
    }

    @Override
    protected void setSeries(Series series) {
      // Series 0 (blue) is below the alarm value and series 1 (red) is at or above it. Any other
      // index is the dashed alarm line, and all series use filled square points.
      if (series.getIndex() == 0) {
        series.setColor(mContext.getResources().getColor(R.color.blue));
      } else if (series.getIndex() == 1) {
        series.setColor(mContext.getResources().getColor(R.color.red));
      } else {
        series.setColor(mContext.getResources().getColor(R.color.hband_hrm_primary));
        series.setLineStyle(BasicStroke.DASHED);
      }
      series.setFillPoints(true);
      series.setPointStyle(PointStyle.SQUARE);
      series.setLineWidthDip(0.5f);
    }

    @Override
    protected void setYLabel(YLabel yLabel) {
      super.setYLabel(yLabel);
      yLabel.setCount(10);
      yLabel.setColor(mContext.getResources().getColor(R.color.koomii_text_light));
    }

    @Override
    protected void setXLabel(XLabel xLabel) {
      xLabel.setCount(0);
      xLabel.setColor(mContext.getResources().getColor(R.color.koomii_text_light));

      // The range covers minute indexes 0 to 1440 with a small margin on each side.
      setXAxisMin(-0.5);
      setXAxisMax(1440 + 0.8);

      for (int i = 0; i < 24; i++) {
        // Every hour gets a label entry, but only every fourth hour shows text: 0:00, 4:00, ...,
        // 20:00.
        if (i % 4 == 0) {
          addXTextLabel(getXIndex(i), i + ":00");
        } else {
          addXTextLabel(getXIndex(i), "");
        }
      }
    }

    @Override
    protected void setChart(Chart chart) {
      chart.setZoomEnabled(false, false);
      chart.setPanEnabled(false);

      chart.setBackgroundColor(Color.WHITE);
      chart.setShowLegend(false);

      chart.setMarginsDip(15, 40, 20, 20);
      chart.setLabelsTextSizeSp(8f);

      chart.setPointSizeDip(2);

      chart.setShowGridX(true);
      chart.setShowGridX(true);

      renderer.setAxesColor(mContext.getResources().getColor(R.color.koomii_text_light));
    }

    /**
     * Maps h and m to a minute index on the x axis, so 13 and 30 give 810 and a full day spans 0
     * to 1440.
     */
    protected int getXIndex(int h, int m) {
      return h * 60 + m;
    }

    private static final int XAXIS_MIN = 0;
    private static final int XAXIS_MAX = 288;
    private static final int XLABEL_COUNT = 8;
    private static final int YAXIS_MIN = 0;
    private static final int YAXIS_MAX = 200;
    private static final int YLABEL_COUNT = 20;
  }
}
