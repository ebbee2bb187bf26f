/*
 * Shows a stock's monthly revenue in a dialog: a fixed-header table of revenue rows and, when the
 * chart section is enabled in AppConfig, a line chart of 3- and 12-month moving averages.
 * onCreateView resolves the stock code and binds the views. It then calls setupRevenueTable, which
 * loads both the table rows and the unmerged rows from DBHelper. Only after that does it call
 * setupChart, which reads the unmerged rows. setupChart fills monthDates with one Calendar per x
 * position, and formatMonthLabel reads that list to label the x axis.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterRevenue;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import tablefixheaders.TableFixHeaders;

public class FragmentRevenue extends BaseDialogFragment {
    @BindView(R.id.mr_linechart)
    LineChart mLineChart;
    @BindView(R.id.mr_linechart_layout)
    View chartLayout;
    @BindView(R.id.mr_revenue_listview)
    TableFixHeaders revenueListView;
    /**
     * Read from the "STOCK" argument or from saved state, with any trailing A-F letter removed,
     * and written back by onSaveInstanceState.
     */
    private String stockCode;
    private Dialog dialog;
    /**
     * Rows shown in the table, loaded with the merge setting from AppConfig.
     */
    private ArrayList<RevenueItem> revenueItems;
    /**
     * Rows always loaded without merging; only the chart reads them, so the chart does not follow
     * the merge setting.
     */
    private ArrayList<RevenueItem> unfilteredRevenueItems;

    /**
     * Month for each chart x position, where index i matches the i-th reversed item; only
     * setupChart fills it, so it stays empty when the chart is disabled.
     */
    ArrayList<Calendar> monthDates;

    /**
     * Stores the code under the "STOCK" key, the same key that onCreateView reads and
     * onSaveInstanceState writes.
     */
    public static FragmentRevenue newInstance(String param1) {
        FragmentRevenue fragment = new FragmentRevenue();
        Bundle args = new Bundle();
        args.putString("STOCK", param1);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STOCK", stockCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_revenue, this);

        if (getArguments() != null) {
            stockCode = getArguments().getString("STOCK");
        }

        // Saved state is checked after the arguments, so a restored code takes precedence over the
        // one given to newInstance.
        if (savedInstanceState != null) {
            stockCode = savedInstanceState.getString("STOCK");
        }

        // Strip a trailing A-F suffix so the code of the ordinary share is used.
        if (stockCode != null) {
            if (stockCode.endsWith("A")
                    || stockCode.endsWith("B") || stockCode.endsWith("C")
                    || stockCode.endsWith("D") || stockCode.endsWith("E")
                    || stockCode.endsWith("F")) {
                stockCode = stockCode.substring(0, stockCode.length() - 1);
            }
        }

        View view = inflater.inflate(R.layout.fragment_month_revenue, container, false);
        ButterKnife.bind(this, view);

        // Recreated on each view creation before setupChart appends to it, so the labels only ever
        // describe the current chart.
        monthDates = new ArrayList<>();
        // Must run before setupChart, because setupChart reads unfilteredRevenueItems, which this
        // call loads.
        setupRevenueTable();

        if (AppConfig.isFragmentEnabled(context, FragmentContainer.FIELD_FC.CHART)) {
            setupChart();
            chartLayout.setVisibility(View.VISIBLE);
        } else {
            chartLayout.setVisibility(View.GONE);
        }

        return view;
    }

    private void setupChart() {
        // With no rows the chart only shows the no-data text, and none of the axis, data or legend
        // setup below runs.
        if (unfilteredRevenueItems.size() == 0) {
            mLineChart.setNoDataText(getString(R.string.no_data));
            return;
        }

        mLineChart.setOnChartGestureListener(null);
        mLineChart.setOnChartValueSelectedListener(null);

        mLineChart.setDrawGridBackground(false);
        mLineChart.setTouchEnabled(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(true);
        mLineChart.setPinchZoom(false);

        Description desc = new Description();
        desc.setText("");
        mLineChart.setDescription(desc);

        ArrayList<Entry> avgRev3Values = new ArrayList<>();
        ArrayList<Entry> avgRev12Values = new ArrayList<>();
        // Reverses a copy, so unfilteredRevenueItems keeps the order DBHelper returned while the x
        // positions run in the reversed order.
        ArrayList<RevenueItem> items = new ArrayList<>(unfilteredRevenueItems);
        Collections.reverse(items);

        BigDecimal rev3MonthSum = BigDecimal.ZERO;
        BigDecimal rev12MonthSum = BigDecimal.ZERO;
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextSize(7f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter((FragmentRevenue.this::formatMonthLabel));
        // Asks for up to 25 labels; formatMonthLabel blanks every one that is not a January.
        xAxis.setLabelCount(25, false);

        for (int i = 0; i < items.size(); ++i) {
            RevenueItem revenueItem = items.get(i);
            rev3MonthSum = rev3MonthSum.add(revenueItem.revenue);
            rev12MonthSum = rev12MonthSum.add(revenueItem.revenue);

            // From i = 3 on, the sum drops item i - 3, so it always holds the last 3 items. The
            // first 3-month point is at x = 2 and covers items 0..2.
            if (i > 2) {
                rev3MonthSum = rev3MonthSum.subtract(items.get(i - 3).revenue);
            }
            if (i >= 2) {
                // Example: revenues 300000, 600000 and 900000 give a sum of 1800000 at i = 2.
                // Dividing by 300000 gives 6.0, rounded half up to 4 places and plotted at x = 2.
                avgRev3Values.add(new Entry(i, rev3MonthSum.divide(new BigDecimal(3 * 100000), 4, BigDecimal.ROUND_HALF_UP).floatValue()));
            }

            // The same applies here. The first 12-month point is at x = 11 and covers items
            // 0..11, so at least 12 items are needed.
            if (i > 11) {
                rev12MonthSum = rev12MonthSum.subtract(items.get(i - 12).revenue);
            }
            if (i >= 11) {
                // The 12-month sum is divided by 1200000 in the same way, so both averages are on
                // the same scale on the left axis.
                avgRev12Values.add(new Entry(i, rev12MonthSum.divide(new BigDecimal(12 * 100000), 4, BigDecimal.ROUND_HALF_UP).floatValue()));
            }

            // Added at index i, the same value used as the entry x, which lets formatMonthLabel
            // look up a month by its x value.
            monthDates.add(revenueItem.month);
            // Calendar.MONTH is zero-based, so 0 is January; every January gets a vertical line on
            // the x axis at its position.
            if (revenueItem.month.get(Calendar.MONTH) == 0) {
                LimitLine yearLimit = new LimitLine(i, "");
                yearLimit.setLineColor(ContextCompat.getColor(context, R.color.indicator_year));
                yearLimit.setLineWidth(0.8f);
                yearLimit.enableDashedLine(15f, 0f, 0f);
                yearLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                yearLimit.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
                yearLimit.setTextSize(8f);

                xAxis.addLimitLine(yearLimit);
            }
        }

        ArrayList<ILineDataSet> chartDataSets = new ArrayList<>();
        LineDataSet set1, set2;
        // Fewer than 3 items gives no 3-month set, and fewer than 12 gives no 12-month set. With
        // neither, the chart receives empty LineData.
        if (avgRev3Values.size() > 0) {
            // The 3-month line is dashed and the 12-month line below is solid, so the two can be
            // told apart by more than colour.
            set1 = new LineDataSet(avgRev3Values, getString(R.string.avg_rev, 3));
            set1.enableDashedLine(10f, 5f, 0);
            set1.enableDashedHighlightLine(10f, 5f, 0);
            set1.setColor(ContextCompat.getColor(context, R.color.linechart_color1));
            set1.setCircleColor(ContextCompat.getColor(context, R.color.linechart_color1));
            set1.setLineWidth(1f);
            set1.setCircleRadius(1f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(6f);
            set1.setDrawValues(false);
            set1.setDrawFilled(true);
            // This second call overrides the 1f width set above, so the 3-month line is drawn 0.5
            // wide.
            set1.setLineWidth(0.5f);
            set1.setFillColor(ContextCompat.getColor(context, R.color.linechart_color1));
            chartDataSets.add(set1);
        }

        if (avgRev12Values.size() > 0) {
            set2 = new LineDataSet(avgRev12Values, getString(R.string.avg_rev, 12));
            set2.enableDashedHighlightLine(10f, 5f, 0);
            set2.setColor(ContextCompat.getColor(context, R.color.linechart_color2));
            set2.setCircleColor(ContextCompat.getColor(context, R.color.linechart_color2));
            set2.setLineWidth(2f);
            set2.setCircleRadius(1f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(6f);
            set2.setDrawFilled(true);
            set2.setDrawValues(false);
            // This overrides the 2f set above, so the 12-month line ends up 1 wide, twice the
            // width of the 3-month line.
            set2.setLineWidth(1f);
            set2.setFillColor(ContextCompat.getColor(context, R.color.linechart_color2));
            chartDataSets.add(set2);
        }

        LineData data = new LineData(chartDataSets);
        mLineChart.setData(data);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines
        leftAxis.resetAxisMinimum(); // reset axis minimum
        // The y axis is fixed to start at 0 rather than at the lowest average.
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        // Only the left axis is shown, and both data sets are plotted against it.
        mLineChart.getAxisRight().setEnabled(false);

        mLineChart.animateX(100);

        Legend legend = mLineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
    }

    // Only January entries get a label.
    private String formatMonthLabel(float value, AxisBase axis) {
        // The float is truncated to an index, so 12.0 reads monthDates.get(12); values at or past
        // the list size get an empty label.
        if (value < monthDates.size()) {
            Calendar month = monthDates.get((int) value);
            if (month.get(Calendar.MONTH) == 0) {
                return App.formatYear(month);
            }
        }

        return "";
    }

    private void setupRevenueTable() {
        // Rows are loaded only while revenueItems is null, so a later onCreateView on the same
        // instance reuses both lists without querying DBHelper again.
        if (revenueItems == null) {
            // The table follows AppConfig.isMergeRevenue, while the next call always passes false
            // for the chart's rows.
            revenueItems = DBHelper.getRevenueItems(context, stockCode, AppConfig.isMergeRevenue(context));
            unfilteredRevenueItems = DBHelper.getRevenueItems(context, stockCode, false);
        }

        // Column titles, in the order they are passed to AdapterRevenue.
        Integer[] revHeaders = {
                R.string.month,
                R.string.revenue,
                R.string.accumulated_revenue,
                R.string.mom,
                R.string.yoy,
                R.string.ayoy
        };

        AdapterRevenue revenueAdapter = new AdapterRevenue(getActivity(),
                revHeaders,
                revenueItems.toArray(new RevenueItem[0]));
        revenueListView.setAdapter(revenueAdapter);
    }

    /**
     * Retrieve the {@link Dialog} instance and set its properties.
     *
     * @param savedInstanceState {@link Bundle} that may have already saved data
     * @return a properly initialized {@link Dialog} instance
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created and configured once; later calls return the cached instance and
        // ignore the new savedInstanceState.
        if (this.dialog == null) {
            this.dialog = super.onCreateDialog(savedInstanceState);

            // Cancel when touched outside of the border
            dialog.setCanceledOnTouchOutside(true);

            // getWindow() is checked first, and full height is applied only when a window exists.
            if (this.dialog.getWindow() != null) {
                GTools.setWindowFullHeight(this.dialog.getWindow());
            }
        }

        return this.dialog;
    }
}
