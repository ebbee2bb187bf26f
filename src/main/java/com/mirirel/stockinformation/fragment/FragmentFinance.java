/*
 * Shows one stock's finance items as a scrollable table and, when the chart feature is enabled,
 * charts the table column the user picked. onCreateView resolves the stock code, and
 * setupDataTable loads the items and builds the table. The saved column choice is then restored
 * and updateChart draws either grouped quarterly bars for EPS or net, or lines over time for the
 * ratio columns. A column click stores the new choice under KEY_FINANCE_SELECT_CHART and redraws.
 * Both chart builders share financeItems and hasNegativeValue; bar-axis labels read yearlySums and
 * line-axis labels read xAxisLabels, which the builders fill.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterFinance;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.strategy.MarginStrategy;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import tablefixheaders.TableFixHeaders;

/**
 * Runs as a dialog fragment whose Dialog is built once and reused.
 */
public class FragmentFinance extends BaseDialogFragment {
  @BindView(R.id.fr_data_listview) TableFixHeaders dataListView;
  @BindView(R.id.fr_barchart) BarChart mBarChart;
  @BindView(R.id.fr_linechart) LineChart mLineChart;
  @BindView(R.id.fr_chart_layout) View chartLayout;
  private Dialog dialog;
  private String stockCode;
  private ArrayList<FinanceItem> financeItems;
  /**
   * Keyed by year; holds the sum of that year's quarterly EPS values, filled only while charting
   * column 1, and read by formatBarAxisLabel.
   */
  private SparseArray<BigDecimal> yearlySums;
  /**
   * One label per line-chart x index, made of the two-digit year, "Q" and the quarter; it is
   * appended to on each line-chart pass and never cleared.
   */
  private ArrayList<String> xAxisLabels;
  // Selected table column: 1 (EPS) and 9 (net) use the bar chart, 2 to 8 the line chart
  private int chartType = 1;
  /**
   * Set while scanning chart values. setupLineChart reads it for its axis floor before resetting
   * it, so the line chart uses the value left by the previous pass.
   */
  private boolean hasNegativeValue = false;

  /**
   * The stock code travels in the arguments under "STOCK", the same key onSaveInstanceState
   * writes.
   */
  public static FragmentFinance newInstance(String stockCode) {
    FragmentFinance fragment = new FragmentFinance();
    Bundle bundle = new Bundle();
    bundle.putString("STOCK", stockCode);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("STOCK", stockCode);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_finance, this);

    if (getArguments() != null) {
      stockCode = getArguments().getString("STOCK");
    }
    // A saved state is checked after the arguments, so the saved code wins when both exist.
    if (savedInstanceState != null) {
      stockCode = savedInstanceState.getString("STOCK");
    }
    // Drops one trailing letter A to F, so "12345A" becomes "12345" and finance data is loaded
    // under the base code.
    if (stockCode != null && (stockCode.endsWith("A") || stockCode.endsWith("B") || stockCode.endsWith("C") || stockCode.endsWith("D") || stockCode.endsWith("E") || stockCode.endsWith("F"))) {
      stockCode = stockCode.substring(0, stockCode.length() - 1);
    }
    final View rootView = inflater.inflate(R.layout.fragment_finance_ratio, container, false);
    ButterKnife.bind(this, rootView);

    // yearlySums and the table (which loads financeItems) must exist before updateChart runs,
    // since both chart builders read them.
    yearlySums = new SparseArray<>();
    setupDataTable();
    // With no stored choice the EPS column (1) is charted.
    KeyValuePair<Long, String> pair = DBHelper.getUserConfig(context, "KEY_FINANCE_SELECT_CHART");
    xAxisLabels = new ArrayList<>();
    if (pair != null) {
      chartType = pair.getKey().intValue();
    } else {
      chartType = 1;
    }
    // When charts are disabled nothing is drawn and the whole chart area is hidden; the click
    // handler checks the same flag.
    if(AppConfig.isFragmentEnabled(context, FragmentContainer.FIELD_FC.CHART)) {
      updateChart();
      if (chartType == 1 || chartType == 9) {
        mBarChart.setVisibility(View.VISIBLE);
        mLineChart.setVisibility(View.GONE);
      } else {
        mBarChart.setVisibility(View.GONE);
        mLineChart.setVisibility(View.VISIBLE);
      }
      chartLayout.setVisibility(View.VISIBLE);
    } else {
      chartLayout.setVisibility(View.GONE);
    }
    return rootView;
  }

  /**
   * Draws EPS (chartType 1) or net (otherwise) as four bar sets, one per quarter, grouped by year
   * on an x axis whose values are years.
   */
  private void setupBarChart() {
    mLineChart.setVisibility(View.GONE);
    mBarChart.setVisibility(View.VISIBLE);
    mBarChart.getDescription().setEnabled(false);
    mBarChart.setDragEnabled(false);
    mBarChart.setScaleEnabled(false);
    mBarChart.setDrawGridBackground(false);
    mBarChart.setAutoScaleMinMaxEnabled(false);
    mBarChart.getAxisRight().setEnabled(false);
    mBarChart.getLegend().setEnabled(false);
    hasNegativeValue = false;
    // With no items only the no-data text is set; yearlySums is left as it was.
    if (financeItems.size() == 0) {
      mBarChart.setNoDataText(getString(R.string.no_data));
      return;
    }

    // Copy the data for further manipulation (adds empty items before the first quarter)
    ArrayList<FinanceItem> data = new ArrayList<>(financeItems);
    // Reverse the data list, so the oldest item comes first
    Collections.reverse(data);

    // Pads the front with empty items so the first year starts at quarter 1. With a first quarter
    // of 3, the loop inserts quarter 2, then reads the new head and inserts quarter 1, all in the
    // same year.
    final int startQuar = data.get(0).quar;
    for (int i = 0; i < startQuar - 1; i++) {
      FinanceItem financeItem = new FinanceItem();
      financeItem.year = data.get(0).year;
      financeItem.quar = data.get(0).quar - 1;
      financeItem.isEmpty = true;
      data.add(0, financeItem);
    }

    // One entry list per quarter
    ArrayList<ArrayList<BarEntry>> dataSets = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      dataSets.add(new ArrayList<BarEntry>());
    }

    final int minYear = data.get(0).year;
    final int maxYear = data.get(data.size() - 1).year;

    yearlySums.clear();

    // Keys join year and quarter, e.g. year Y and quarter 3 give "Y3"; a later item with the same
    // year and quarter replaces an earlier one.
    HashMap<String, BigDecimal> dataHashMap = new HashMap<>();
    for (FinanceItem item : data) {
      dataHashMap.put(item.year + "" + item.quar, chartType == 1 ? item.eps : item.net);
    }

    // Every year from minYear to maxYear gets exactly one entry in each quarter set, so the groups
    // stay aligned. A missing or null value becomes a zero-height bar with an empty label.
    for (int year = minYear; year <= maxYear; year++) {
      for (int quar = 1; quar <= 4; quar++) {
        String key = "" + year + quar;
        if (dataHashMap.containsKey(key) && dataHashMap.get(key) != null) {
          float value = dataHashMap.get(key).floatValue();
          dataSets.get(quar - 1).add(new BarEntry(year, value));
          hasNegativeValue = hasNegativeValue || dataHashMap.get(key).compareTo(BigDecimal.ZERO) < 0;

          // Only EPS is summed: quarters 1.2, 0.8, 1.0 and 1.5 give 4.5, shown under the year as
          // "year / 4.50".
          if (chartType == 1) {
            if (yearlySums.get(year) != null) {
              yearlySums.put(year, yearlySums.get(year).add(dataHashMap.get(key)));
            } else {
              yearlySums.put(year, dataHashMap.get(key));
            }
          }
        } else {
          dataSets.get(quar - 1).add(new BarEntry(year, 0f, ""));
        }
      }
    }

    BarDataSet bds1 = new BarDataSet(dataSets.get(0), "Q1");
    bds1.setColor(ContextCompat.getColor(context, R.color.amber_200));
    BarDataSet bds2 = new BarDataSet(dataSets.get(1), "Q2");
    bds2.setColor(ContextCompat.getColor(context, R.color.green_200));
    BarDataSet bds3 = new BarDataSet(dataSets.get(2), "Q3");
    bds3.setColor(ContextCompat.getColor(context, R.color.blue_200));
    BarDataSet bds4 = new BarDataSet(dataSets.get(3), "Q4");
    bds4.setColor(ContextCompat.getColor(context, R.color.indigo_200));

    BarData barData = new BarData(bds1, bds2, bds3, bds4);
    barData.setValueFormatter((v, entry, i, vph) -> formatBarValue(v, entry, i, vph));
    barData.setValueTextSize(6f);

    mBarChart.setData(barData);
    // Group width per year: 4 * (bar 0.2 + bar space 0.02) + group space 0.12 = 1
    mBarChart.getBarData().setBarWidth(0.2f);
    // groupBars starts the first group at minYear, and with groups one unit wide the last group
    // ends at maxYear + 1, hence the axis maximum.
    mBarChart.getXAxis().setAxisMinimum(minYear);
    mBarChart.getXAxis().setAxisMaximum(maxYear + 1);
    mBarChart.groupBars(minYear, 0.12f, 0.02f);
    mBarChart.animateX(400);
    mBarChart.invalidate();

    XAxis xAxis = mBarChart.getXAxis();
    xAxis.setCenterAxisLabels(true);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setGranularity(1f);
    xAxis.setDrawGridLines(false);
    xAxis.setTextSize(9.5f);
    xAxis.setValueFormatter((value, base) -> formatBarAxisLabel(value, base));

    YAxis leftAxis = mBarChart.getAxisLeft();
    leftAxis.resetAxisMinimum();
    leftAxis.resetAxisMaximum();
    // Without negative values the axis is floored at zero; with them, a zero line is drawn
    // instead.
    if (!hasNegativeValue) {
      leftAxis.setAxisMinimum(0);
    }
    leftAxis.setGridColor(ContextCompat.getColor(context, R.color.grey_400));
    leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.grey_500));
    leftAxis.setDrawZeroLine(hasNegativeValue);
    leftAxis.setLabelCount(4, false);
    leftAxis.setValueFormatter((value, base) -> formatLeftAxisLabel(value, base));
    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
  }

  /**
   * Zero values print no label; this hides the zero-height filler bars and also real zero values.
   */
  private static String formatBarValue(float v, Entry entry, int i, ViewPortHandler vph) {
    if (v == 0f) {
      return "";
    }
    return GTools.formatDecimal(new BigDecimal(v));
  }

  /**
   * Truncates the centred x value to a year. In net mode (9) yearlySums was cleared and stays
   * empty, so only the year is shown.
   */
  private String formatBarAxisLabel(float value, AxisBase base) {
    int year = (int) value;
    if (yearlySums.indexOfKey(year) >= 0) {
      return String.format(Locale.getDefault(), "%s / %.2f", String.valueOf(year), yearlySums.get(year));
    }
    return String.format(Locale.getDefault(), "%s", String.valueOf(year));
  }

  /**
   * Groups thousands and keeps up to three decimals, so 1234567.891 prints as 1,234,567.891 using
   * the default locale's symbols.
   */
  private static String formatLeftAxisLabel(float value, AxisBase base) {
    return new DecimalFormat("###,###,###.###").format(value);
  }

  /**
   * Sets up the axes first using hasNegativeValue from the previous pass, then resets the flag and
   * recomputes it while building one to three series from the oldest-first items.
   */
  private void setupLineChart(boolean startsWithZero) {
    mBarChart.setVisibility(View.GONE);
    mLineChart.setVisibility(View.VISIBLE);
    mLineChart.setDrawGridBackground(false);
    mLineChart.setDragEnabled(false);
    mLineChart.setScaleEnabled(false);

    Description description = new Description();
    description.setText("");
    mLineChart.setDescription(description);

    mLineChart.setAutoScaleMinMaxEnabled(false);
    XAxis xAxis = mLineChart.getXAxis();
    xAxis.enableGridDashedLine(5f, 5f, 0f);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setGranularity(1f);
    xAxis.setValueFormatter((value, base) -> formatLineAxisLabel(value, base));

    YAxis leftAxis = mLineChart.getAxisLeft();
    leftAxis.resetAxisMinimum();
    leftAxis.resetAxisMaximum();
    leftAxis.removeAllLimitLines();
    if (!hasNegativeValue && startsWithZero) {
      leftAxis.setAxisMinimum(0);
    }
    leftAxis.setDrawZeroLine(hasNegativeValue);
    leftAxis.enableGridDashedLine(10f, 10f, 0f);

    YAxis rightAxis = mLineChart.getAxisRight();
    rightAxis.setEnabled(false);

    mLineChart.getLegend().setForm(Legend.LegendForm.LINE);
    hasNegativeValue = false;
    if (financeItems.size() == 0) {
      mLineChart.setNoDataText(getString(R.string.no_data));
      return;
    }

    // The x value is the item's index in the oldest-first list, not a year; formatLineAxisLabel
    // maps it back to a label.
    ArrayList<Entry> values1 = new ArrayList<>();
    ArrayList<Entry> values2 = new ArrayList<>();
    ArrayList<Entry> values3 = new ArrayList<>();
    ArrayList<FinanceItem> data = new ArrayList<>(financeItems);
    Collections.reverse(data);
    String label1 = null;
    String label2 = null;
    String label3 = null;

    for (int i = 0; i < data.size(); i++) {
      FinanceItem item = data.get(i);
      // Column 2 plots ROE; 3 to 5 plot gross, operating and net margin together; 6 plots loan; 7
      // and 8 plot current and quick ratio. Any other value adds no points but still adds an axis
      // label.
      switch (chartType) {
        case 2:
          values1.add(new Entry(i, item.roe.floatValue()));
          label1 = getString(R.string.roe);
          hasNegativeValue = hasNegativeValue || item.roe.compareTo(BigDecimal.ZERO) < 0;
          break;
        case 3:
        case 4:
        case 5:
          values1.add(new Entry(i, item.gpm.floatValue()));
          values2.add(new Entry(i, item.opm.floatValue()));
          label1 = getString(R.string.gpm);
          label2 = getString(R.string.opm);
          label3 = getString(R.string.npm);
          // An item without a net margin is left out of the third series only, so that series can
          // have gaps and fewer points than the others.
          if (item.npm != null) {
            values3.add(new Entry(i, item.npm.floatValue()));
            hasNegativeValue = hasNegativeValue
                || item.gpm.compareTo(BigDecimal.ZERO) < 0
                || item.opm.compareTo(BigDecimal.ZERO) < 0
                || item.npm.compareTo(BigDecimal.ZERO) < 0;
          } else {
            hasNegativeValue = hasNegativeValue
                || item.gpm.compareTo(BigDecimal.ZERO) < 0
                || item.opm.compareTo(BigDecimal.ZERO) < 0;
          }
          break;
        case 6:
          values1.add(new Entry(i, item.loan.floatValue()));
          label1 = getString(R.string.loan);
          hasNegativeValue = hasNegativeValue || item.loan.compareTo(BigDecimal.ZERO) < 0;
          break;
        case 7:
        case 8:
          values1.add(new Entry(i, item.curr.floatValue()));
          values2.add(new Entry(i, item.quir.floatValue()));
          label1 = getString(R.string.current_ratio);
          label2 = getString(R.string.quick_ratio);
          hasNegativeValue = hasNegativeValue
              || item.quir.compareTo(BigDecimal.ZERO) < 0
              || item.curr.compareTo(BigDecimal.ZERO) < 0;
          break;
        default:
      }
      // A label is added for every item, whatever the column, so label index i matches entry x =
      // i.
      xAxisLabels.add(String.format(Locale.getDefault(), "%dQ%d", item.year % 100, item.quar));
    }

    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    LineDataSet set1 = new LineDataSet(values1, label1);
    set1.enableDashedLine(10f, 5f, 0f);
    set1.enableDashedHighlightLine(10f, 5f, 0f);
    set1.setColor(ContextCompat.getColor(context, R.color.linechart_color1));
    set1.setCircleColor(ContextCompat.getColor(context, R.color.linechart_color1));
    set1.setCircleRadius(1f);
    set1.setDrawCircleHole(false);
    set1.setValueTextSize(6f);
    set1.setDrawValues(false);
    set1.setDrawFilled(true);
    set1.setLineWidth(1.5f);
    set1.setFillColor(ContextCompat.getColor(context, R.color.linechart_color1));
    dataSets.add(set1);

    // The second and third series are added only when they received points, so single-metric
    // columns show one line.
    if (values2.size() > 0) {
      LineDataSet set2 = new LineDataSet(values2, label2);
      set2.enableDashedLine(10f, 5f, 0f);
      set2.enableDashedHighlightLine(10f, 5f, 0f);
      set2.setColor(ContextCompat.getColor(context, R.color.linechart_color2));
      set2.setCircleColor(ContextCompat.getColor(context, R.color.linechart_color2));
      set2.setCircleRadius(1f);
      set2.setDrawCircleHole(false);
      set2.setValueTextSize(6f);
      set2.setDrawFilled(true);
      set2.setDrawValues(false);
      set2.setLineWidth(1.5f);
      set2.setFillColor(ContextCompat.getColor(context, R.color.linechart_color2));
      dataSets.add(set2);
    }

    if (values3.size() > 0) {
      LineDataSet set3 = new LineDataSet(values3, label3);
      set3.enableDashedLine(10f, 5f, 0f);
      set3.enableDashedHighlightLine(10f, 5f, 0f);
      set3.setColor(ContextCompat.getColor(context, R.color.linechart_color3));
      set3.setCircleColor(ContextCompat.getColor(context, R.color.linechart_color3));
      set3.setCircleRadius(1f);
      set3.setDrawCircleHole(false);
      set3.setValueTextSize(6f);
      set3.setDrawFilled(true);
      set3.setDrawValues(false);
      set3.setLineWidth(1.5f);
      set3.setFillColor(ContextCompat.getColor(context, R.color.linechart_color3));
      dataSets.add(set3);
    }
    LineData lineData = new LineData(dataSets);
    mLineChart.setData(lineData);
    mLineChart.animateX(400);
  }

  /**
   * Casts the x value to an index into xAxisLabels.
   */
  private String formatLineAxisLabel(float value, AxisBase base) {
    return xAxisLabels.get((int) value);
  }

  /**
   * Items are loaded from the database only on first use and reused afterwards. The header order
   * puts period at 0 and EPS through net at 1 to 9, matching the chartType cases.
   */
  private void setupDataTable() {
    if (financeItems == null) {
      financeItems = DBHelper.loadAllFinanceItems(context, stockCode);
    }

    AdapterFinance adapter = new AdapterFinance(getActivity(),
        new Integer[]{
            R.string.period, R.string.eps, R.string.roe, R.string.gpm, R.string.opm, R.string.npm,
            R.string.loan, R.string.current_ratio, R.string.quick_ratio, R.string.net
        }, stockCode, financeItems.toArray(new FinanceItem[0]), MarginStrategy.isGrossMarginDeclining(context, stockCode), new Interfaces.FieldClick() {
      @Override
      public void onFieldClick(int field) {
        // Clicking the column already charted does nothing; otherwise the choice is stored before
        // the chart is redrawn.
        if (chartType == field) {
          return;
        }
        chartType = field;
        DBHelper.setUserConf(context, "KEY_FINANCE_SELECT_CHART", chartType, null);
        if(AppConfig.isFragmentEnabled(context, FragmentContainer.FIELD_FC.CHART)) {
          updateChart();
        }
      }
    });
    dataListView.setAdapter(adapter);
  }

  /**
   * Columns 1 and 9 go to the bar chart and 2 to 8 to the line chart; any other value leaves the
   * charts untouched.
   */
  private void updateChart() {
    switch (chartType) {
      case 1:
      case 9:
        setupBarChart();
        setupBarChart();
        break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        // Drawn twice, so the axis setup can use the negative-value flag found by the first pass
        setupLineChart(true);
        setupLineChart(true);
        break;
    }
  }

  /**
   * The Dialog is created on the first call and returned on later ones. Touching outside it
   * cancels it, and its window is set to full height.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (dialog == null) {
      dialog = super.onCreateDialog(savedInstanceState);
      dialog.setCanceledOnTouchOutside(true);
      GTools.setWindowFullHeight(dialog.getWindow());
    }
    return dialog;
  }
}
