/*
 * Draws a horizontal stacked bar chart of cash and stock dividends for the stocks in one chosen
 * group, or in all groups. The saved group choice is restored, the group list and picker button
 * are built, and a CommonAsyncTask is started. Its execute step builds one StockDividend per stock
 * for the last trade day and sorts them, and onComplete renders the chart. The selected group id
 * is shared with other screens through the "KEY_USER_LIST_SELECT_GRUOP" user-config entry and is
 * read again each time the fragment is shown. The group lists, dividends and bar entries are
 * created once and cleared on every reload.
 */
package com.mirirel.stockinformation.dividend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.BaseSubFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockDividend;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FragmentDistribution extends BaseSubFragment {

    /**
     * -1 stands for "all groups"; this matches the id at index 0 of groupIds.
     */
    private long selectedGroupId = -1;
    private Button groupButton;
    /**
     * groupIds and groupNames are parallel lists: index i of one belongs to index i of the other,
     * and index 0 is always the "all" entry.
     */
    private ArrayList<Long> groupIds;
    private ArrayList<String> groupNames;
    private ArrayList<StockDividend> dividends;
    private BigDecimal maxCashDividend = BigDecimal.ZERO;
    private ArrayList<BarEntry> barEntries;

    @BindView(R.id.fdb_barchart)
    HorizontalBarChart barChart;
    @BindView(R.id.fdb_no_data_textview)
    TextView noDataTextView;

    /**
     * The dividend layout is added before ButterKnife.bind so that the chart and the no-data view
     * exist when they are looked up. The lists are created before loadGroups and the task use
     * them, and the saved group is read before initGroupButton checks that it still exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        addMainLayout(R.layout.fragment_dividend_barchart);
        ButterKnife.bind(this, view);

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });

        barEntries = new ArrayList<>();
        dividends = new ArrayList<>();
        groupNames = new ArrayList<>();
        groupIds = new ArrayList<>();

        KeyValuePair<Long, String> k = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
        if (k != null) {
            selectedGroupId = k.getKey();
        }

        loadGroups();
        initGroupButton();

        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, taskCallback, this).execute(new Integer[0]);
        return view;
    }

    /**
     * The work runs only when the argument is false, which is when the fragment is being shown
     * again; every such showing triggers a reload.
     */
    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);

        if (!isVisibleToUser) {
            loadGroups();

            KeyValuePair<Long, String> k = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");

            // If the current group was deleted, the fragment falls back to "all". Otherwise, if
            // another screen saved a different group that still exists, that group is adopted. For
            // example, current 3 and saved 5, with 5 present, switches the label to group 5's
            // name.
            if (groupIds != null && !groupIds.contains(selectedGroupId)) { // 組別已被刪除
                selectedGroupId = -1;
                groupButton.setText(groupNames.get(0));
            } else if (k != null && selectedGroupId != k.getKey() && groupIds.contains(k.getKey())) { // 有改別的組
                selectedGroupId = k.getKey();
                int index = groupIds.indexOf(selectedGroupId);
                groupButton.setText(groupNames.get(index));
            }
            new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
                    R.string.loading, taskCallback, this).execute(new Integer[0]);
        }
    }


    private CommonAsyncTask.OnTask taskCallback = new CommonAsyncTask.OnTask() {

        @Override
        public void execute(Handler handler) {
            // The list is cleared first because the same task callback runs on every reload.
            dividends.clear();

            BigDecimal totalCashDividend = BigDecimal.ZERO;

            // Every dividend is computed against the same date, the last trade day from DBHelper.
            Calendar dividendCal = DBHelper.getLastTradeDay(context);
            ArrayList<String> stocks = DBHelper.getStockIdsByGroup(context, selectedGroupId);
            for (String stock : stocks) {
                StockDividend dividend = new StockDividend(context, selectedGroupId, stock, dividendCal);
                dividends.add(dividend);

                if (dividend.totalDivInCash != null) {
                    if (dividend.totalDivInCash.compareTo(BigDecimal.ZERO) > 0) {
                        totalCashDividend = totalCashDividend.add(dividend.totalDivInCash);
                        if (dividend.totalDivInCash.compareTo(maxCashDividend) > 0)
                            maxCashDividend = dividend.totalDivInCash;
                    }
                }
            }

            // Sorted in ascending order of cash dividend, so the smallest cash dividend gets the
            // first bar position.
            Collections.sort(dividends, (o1, o2) -> o1.totalDivInCash.compareTo(o2.totalDivInCash));

        }

        @Override
        public void onComplete() {
            getOptionViews();
        }
    };

    /**
     * Turns the sorted dividends into chart entries and styles the chart. With an empty list, only
     * the no-data text is shown and the method stops early.
     */
    private void getOptionViews() {
        barEntries.clear();
        if (dividends == null || dividends.size() == 0) {
            noDataTextView.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
            return;
        } else {
            noDataTextView.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
        }

        List<Integer> colors = new ArrayList<>();

        for (int i = 0; i < dividends.size(); i++) {
            // Bar i sits at x = 5 + 10·i, for example 5, 15, 25. With a bar width of 8.5, this
            // leaves a gap of 1.5 between bars. The stock name is attached as entry data for the
            // value labels.
            StockDividend dividend = dividends.get(i);
            // cash dividend is stacked as a negative value, stock dividend as a positive one
            barEntries.add(new BarEntry(5 + i * 10,
                    new float[]{dividend.totalDivInCash.negate().floatValue(), dividend.totalDivInStock.floatValue()},
                    Stock.getName(context, dividend.stock)));

            // 顏色
            colors.add(ContextCompat.getColor(context, R.color.cash_dividend));
            // Two colors are added per entry, one for each stack value, so the cash and stock
            // segments keep their own colors across all bars.
            colors.add(ContextCompat.getColor(context, R.color.stock_dividend));

        }

        BarDataSet barDataSet = new BarDataSet(barEntries, getString(R.string.cash_dividend));
        barDataSet.setColors(colors);
        barDataSet.setHighLightColor(ContextCompat.getColor(context, R.color.text_highlight));
        barDataSet.setHighLightAlpha(255);
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(9f);
        barDataSet.setValueTextColor(ContextCompat.getColor(context, R.color.text_normal));
        // Zero segments get no label. A negative (cash) value is shown as its integer part, so
        // -3.7 becomes "name - 3". A positive (stock) value is divided by 10 and rounded down, so
        // 25 becomes "name - 2" followed by the unit string.
        barDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                    if (value == 0) return "";
                    if (value < 0) {
                        String stockName = (String) entry.getData();
                        BigDecimal bigDecimal = new BigDecimal(value);
                        int stockDiff = bigDecimal.setScale(0, RoundingMode.DOWN).abs().intValue();
                        return String.format(Locale.getDefault(), "%s - %d", stockName, stockDiff);
                    } else {
                        String stockName = (String) entry.getData();
                        BigDecimal bigDecimal = new BigDecimal(value);
                        int stockDiff = bigDecimal.abs().divide(BigDecimal.TEN, 0, BigDecimal.ROUND_DOWN).intValue();
                        return String.format(Locale.getDefault(), "%s - %d%s", stockName, stockDiff, getString(R.string.unit_stock_s));
                    }
                }
        );

        BarData data = new BarData(barDataSet);
        data.setHighlightEnabled(true);
        // The width is just under the spacing of 10 between entries, so neighbouring bars do not
        // overlap.
        data.setBarWidth(8.5f);
        barChart.setData(data);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.animateXY(600, 600);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setFitBars(true);
        // Value labels are drawn only while fewer than 100 entries are visible.
        barChart.setMaxVisibleValueCount(100);
        barChart.getXAxis().setEnabled(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setDrawBarShadow(false);
        // When false, a tap highlights only the touched segment, cash or stock, not the whole
        // stacked bar.
        barChart.setHighlightFullBarEnabled(false);

        YAxis yAxisLeft = barChart.getAxisLeft();
        yAxisLeft.setDrawZeroLine(true);
        // Negative axis values (cash) are shown as absolute numbers. From 10000 up they are
        // divided by 10000 to one decimal, rounded half-up and followed by the ten_hundred string,
        // so -25000 becomes 2.5 plus the suffix. Positive values (stock) from 10000 up are divided
        // to a whole number with unit_stock, for example 23000 becomes 2; smaller values keep
        // unit_stock_s.
        yAxisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) {
                    BigDecimal bigDecimal = new BigDecimal(value).abs();

                    if (bigDecimal.compareTo(new BigDecimal(10000)) >= 0) {
                        return String.format(Locale.getDefault(), "%s%s",
                                GTools.formatDecimal(bigDecimal.divide(new BigDecimal(10000), 1, RoundingMode.HALF_UP)), getString(R.string.ten_hundred));
                    } else {
                        return String.valueOf(bigDecimal.intValue());
                    }
                } else {
                    BigDecimal bigDecimal = new BigDecimal(value).abs();

                    if (bigDecimal.compareTo(new BigDecimal(10000)) >= 0) {
                        int div = bigDecimal.divide(new BigDecimal(10000), 0, RoundingMode.HALF_UP).intValue();
                        return String.format(Locale.getDefault(), "%s%s", div, getString(R.string.unit_stock));
                    } else {
                        int div = bigDecimal.intValue();
                        return String.format(Locale.getDefault(), "%s%s", div, getString(R.string.unit_stock_s));
                    }
                }
            }
        });
        // The right axis is turned off, so only the left axis carries the formatted labels.
        YAxis yAxisRight = barChart.getAxisRight();
        yAxisRight.setEnabled(false);

        // Forces a redraw with the new data and settings.
        barChart.invalidate();
    }

    /**
     * Rebuilds the parallel lists from the database, starting with "all"/-1. Each name comes from
     * the key of getGroupInfo for that group id, so both lists stay in the same order that
     * onGroupSelected relies on.
     */
    private void loadGroups() {
        groupNames.clear();
        groupIds.clear();
        groupNames.add(getString(R.string.all));
        groupIds.add(-1L);
        ArrayList<KeyValuePair<Long, String>> groups = DBHelper.getGroupList(context);
        for (int i = 0; i < groups.size(); i++) {
            KeyValuePair<String, Integer> group = DBHelper.getGroupInfo(context, groups.get(i).getKey());
            groupNames.add(group.getKey());
            groupIds.add(groups.get(i).getKey());
        }
    }

    /**
     * The button starts as "all". A saved id of 0 or more keeps its group name only if that group
     * still exists; otherwise the selection falls back to -1.
     */
    private void initGroupButton() {
        groupButton = this.addTextOption(getString(R.string.all), this::showGroupDialog);
        if (selectedGroupId >= 0) {
            if (DBHelper.getGroupName(context, selectedGroupId) != null) {
                groupButton.setText(DBHelper.getGroupName(context, selectedGroupId));
            } else {
                selectedGroupId = -1;
            }
        }
    }

    /**
     * Since loadGroups always adds the "all" entry, the toast appears only if the lists were never
     * filled.
     */
    private void showGroupDialog(View v) {
        if (groupNames != null && groupNames.size() > 0) {
            new AlertDialog.Builder(context).setItems(groupNames.toArray(new String[0]),
                    this::onGroupSelected).show();
        } else {
            GTools.showCenteredToast(context, getString(R.string.message_no_group));
        }
    }

    /**
     * The dialog index maps straight into both parallel lists. Index 0 is labelled from the "all"
     * string resource and selects id -1.
     */
    private void onGroupSelected(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which > 0) {
            groupButton.setText(groupNames.get(which));
        } else {
            groupButton.setText(R.string.all);
        }

        selectedGroupId = groupIds.get(which);

        // The choice is saved before reloading so that onHiddenChanged() later sees it as unchanged.
        DBHelper.setUserConf(context, "KEY_USER_LIST_SELECT_GRUOP", selectedGroupId, null);

        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, taskCallback, this).execute(new Integer[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
