/*
 * Shows the user's holdings as a horizontal stacked bar chart of cost against profit or loss,
 * filtered by a stock group chosen from a dialog. onCreateView loads the group lists and the saved
 * selection, adds the group button and runs taskCallback in a CommonAsyncTask. Its execute
 * collects held stocks with a positive current value and sorts them by that value. Its onComplete
 * then builds the chart in getOptionViews. Choosing a group, or the fragment being shown again,
 * updates selectedGroupId and reruns the same callback, which shares userStocks and the totals.
 */
package com.mirirel.stockinformation.portfolio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.BaseSubFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FragmentPieChart extends BaseSubFragment {

    @BindView(R.id.fpb_barchart)
    HorizontalBarChart barChart;
    @BindView(R.id.fpb_no_data_textview)
    TextView noDataTextView;

    private ArrayList<BarEntry> barEntries;
    private ArrayList<UserStock> userStocks;
    private ArrayList<String> groupNames;
    /**
     * Parallel to groupNames: index 0 holds -1 for all groups, and each later index holds the id
     * whose name sits at the same index.
     */
    private ArrayList<Long> groupIds;
    /**
     * -1 selects every group; any other value is a group id, saved under
     * KEY_USER_LIST_SELECT_GRUOP when chosen.
     */
    private long selectedGroupId = -1;
    private Button groupButton;
    private BigDecimal totalValue = BigDecimal.ZERO;
    private BigDecimal totalCost = BigDecimal.ZERO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The main layout is added before ButterKnife.bind, which looks up the required chart and
        // text views under view.
        addMainLayout(R.layout.fragment_portfolio_barchart);

        ButterKnife.bind(this, view);
        barEntries = new ArrayList<>();
        userStocks = new ArrayList<>();
        groupNames = new ArrayList<>();
        groupIds = new ArrayList<>();
        // A saved selection replaces the default -1; setupGroupButton then checks that it still
        // names a group.
        KeyValuePair<Long, String> keyValuePair = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
        if (keyValuePair != null) {
            selectedGroupId = keyValuePair.getKey();
        }
        // Both callbacks are empty, so selecting a bar does nothing beyond the chart's own
        // highlighting.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });
        loadGroups();
        setupGroupButton();
        // Started last, once the groups and button exist.
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this).execute();

        return view;
    }

    private CommonAsyncTask.OnTask taskCallback = new CommonAsyncTask.OnTask() {
        @Override
        public void onComplete() {
            getOptionViews();
        }

        @Override
        public void execute(Handler handler) {
            // Cleared first because every reload reuses this callback object; without it a rerun
            // would append to the previous result.
            userStocks.clear();
            totalCost = BigDecimal.ZERO;
            totalValue = BigDecimal.ZERO;
            for (UserStock userStock : new ArrayList<>(UserStock.getUserStocks(context, selectedGroupId))) {
                // Only positive holdings count. Each needs at least one stored price, since get(0)
                // on an empty list throws IndexOutOfBoundsException.
                if (userStock.amount.compareTo(BigDecimal.ZERO) > 0) {
                    ArrayList<StockPrice> prices = DBHelper.loadRecentPrices(context, userStock.id, 1);
                    BigDecimal stockTotal = userStock.amount.multiply(prices.get(0).price);
                    if (stockTotal.compareTo(BigDecimal.ZERO) > 0) {
                        totalValue = totalValue.add(stockTotal);
                        userStocks.add(userStock);
                    }
                    // Cost is added for every positive holding, including those left off the
                    // chart. For example, 1,000 shares at price 0 add their cost but no bar.
                    totalCost = totalCost.add(userStock.cost);
                }
            }

            // Ascending by current value, so the smallest holding gets index 0 and the lowest x
            // position.
            Collections.sort(userStocks, (a, b) -> compareByAmount(a, b));
        }

        // Reloads the latest price of both stocks on every comparison.
        private int compareByAmount(UserStock stockA, UserStock stockB) {
            ArrayList<StockPrice> pricesA = DBHelper.loadRecentPrices(context, stockA.id, 1);
            ArrayList<StockPrice> pricesB = DBHelper.loadRecentPrices(context, stockB.id, 1);
            BigDecimal a = stockA.amount.multiply(pricesA.get(0).price);
            BigDecimal b = stockB.amount.multiply(pricesB.get(0).price);

            return a.compareTo(b);
        }
    };

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if (!isVisibleToUser) {
            loadGroups();
            KeyValuePair<Long, String> keyValuePair = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
            // If the selected group no longer exists, the selection falls back to all groups,
            // labelled by groupNames.get(0).
            if (groupIds != null && !groupIds.contains(selectedGroupId)) {
                selectedGroupId = -1;
                if (groupNames.size() > 0) {
                    groupButton.setText(groupNames.get(0));
                }
            } else if (keyValuePair != null && selectedGroupId != keyValuePair.getKey()) {
                selectedGroupId = keyValuePair.getKey();
                int index = groupIds.indexOf(selectedGroupId);
                if (index >= 0 && index < groupNames.size()) {
                    groupButton.setText(groupNames.get(index));
                } else {
                    selectedGroupId = -1;
                    groupButton.setText(groupNames.get(0));
                }
            }
            new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this).execute();
        }
    }

    private void getOptionViews() {
        barEntries.clear();
        if (userStocks == null || userStocks.size() == 0) {
            noDataTextView.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else {
            noDataTextView.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
            List<Integer> colors = new ArrayList<>();
            for (int i = 0; i < userStocks.size(); i++) {
                UserStock userStock = userStocks.get(i);
                KeyValuePair<Calendar, StockPrice> priceKeyValuePair = DBHelper.getOddStockPrice(context, userStock.id, null);
                // Profit is current value minus cost, priced through DBHelper.getOddStockPrice
                // rather than loadRecentPrices as in execute.
                BigDecimal profit = userStock.amount.multiply(priceKeyValuePair.getValue().price).subtract(userStock.cost);
                String name = Stock.getName(context, userStock.id);
                // Negative numbers format in parentheses: -20000 becomes (20,000).
                DecimalFormat formatter = new DecimalFormat("#,###;(#,###)");

                // Bars sit at x = 5, 15, 25 and so on, so width 8.5 leaves a 1.5 gap between them.
                // A loss stacks [value, loss], summing to cost: cost 100,000 and value 80,000 give
                // 80,000 and 20,000. A gain stacks [cost, profit]: cost 100,000 and value 120,000
                // give 100,000 and 20,000. intValue truncates.
                if (profit.compareTo(BigDecimal.ZERO) < 0) {
                    // Loss
                    barEntries.add(new BarEntry(5 + (i * 10), new float[] {userStock.cost.add(profit).intValue(), profit.abs().intValue()},
                            String.format(Locale.getDefault(), "%s:   %s", name, formatter.format(profit.intValue()))));
                    // Two colours per entry, one per stack segment in the same order, keep the
                    // colour list aligned with the segments.
                    colors.add(ContextCompat.getColor(context, R.color.background_cost));
                    colors.add(ContextCompat.getColor(context, R.color.background_loss));
                } else {
                    // Margin
                    barEntries.add(new BarEntry(5 + (i * 10), new float[]{userStock.cost.intValue(), profit.intValue()},
                            String.format(Locale.getDefault(), "%s:   %s", name, formatter.format(profit.intValue()))));
                    colors.add(ContextCompat.getColor(context, R.color.background_cost));
                    colors.add(ContextCompat.getColor(context, R.color.background_margin));
                }
            }

            BarDataSet dataSet = new BarDataSet(barEntries, getString(R.string.balance));
            dataSet.setColors(colors);
            dataSet.setHighLightColor(ContextCompat.getColor(context, R.color.label_highlight));
            dataSet.setHighLightAlpha(255);
            dataSet.setDrawValues(true);
            dataSet.setValueTextSize(9.5f);
            dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.text_normal));
            dataSet.setValueFormatter((value, entry, index, viewPortHandler) -> formatBarValue(value, entry, index, viewPortHandler));

            BarData barData = new BarData(dataSet);
            barData.setHighlightEnabled(true);
            barData.setBarWidth(8.5f);
            barChart.setData(barData);
            barChart.setDoubleTapToZoomEnabled(false);

            // Chart settings.
            barChart.getLegend().setEnabled(false);
            barChart.animateXY(600, 600);
            barChart.getDescription().setEnabled(false);
            barChart.setDrawGridBackground(false);
            barChart.setFitBars(true);
            barChart.setMaxVisibleValueCount(100);
            barChart.getXAxis().setEnabled(false);
            barChart.setDrawValueAboveBar(true);
            barChart.setDrawBarShadow(false);
            barChart.setHighlightFullBarEnabled(false);

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setDrawZeroLine(true);
            leftAxis.setAxisMinimum(0);
            leftAxis.setValueFormatter((value, base) -> formatAxisValue(value, base));

            barChart.getAxisRight().setEnabled(false);
            barChart.invalidate();
        }
    }

    /**
     * Returns the entry's label only for the segment whose formatted value appears in it, so each
     * bar shows one label. With label "name:   20,000", the 20,000 segment matches but the 100,000
     * cost segment does not. A 20,000 loss matches "(20,000)" because the digits are contained in
     * it.
     */
    private static String formatBarValue(float value, Entry entry, int counter, ViewPortHandler viewPortHandler) {
        if (value == 0) {
            return "";
        } else {
            DecimalFormat formatter = new DecimalFormat("#,###;(#,###)");
            BigDecimal stockValue = new BigDecimal(value);
            String formattedValue = formatter.format(stockValue.intValue());
            String name = (String)entry.getData();
            if (name.contains(formattedValue)) {
                return name;
            } else {
                return "";
            }
        }
    }

    private String formatAxisValue(float value, AxisBase axis) {
        BigDecimal axisValue = new BigDecimal(value);
        if (axisValue.compareTo(new BigDecimal(10000)) >= 0) {
            // Scale 0, rounding half up. For example, 125000 shows as 13 followed by the
            // ten_hundred string.
            BigDecimal displayValue = axisValue.divide(new BigDecimal(10000), 0, BigDecimal.ROUND_HALF_UP);
            return String.format(Locale.getDefault(), "%s%s", displayValue, getString(R.string.ten_hundred));
        } else {
            // Below 10,000 the value is grouped and truncated, so 9999.7 shows as 9,999.
            DecimalFormat formatter = new DecimalFormat("#,###");
            return formatter.format(axisValue.intValue());
        }
    }

    /**
     * Rebuilds both lists together so they stay parallel. The all entry with id -1 comes first,
     * then each group id with its name from DBHelper.getGroupInfo.
     */
    private void loadGroups() {
        groupNames.clear();
        groupIds.clear();

        groupNames.add(getString(R.string.all));
        groupIds.add((long) -1);
        ArrayList<KeyValuePair<Long, String>> groups = DBHelper.getGroupList(context);
        for (int i = 0; i < groups.size(); i++) {
            KeyValuePair<String, Integer> groupInfo = DBHelper.getGroupInfo(context, groups.get(i).getKey());
            groupNames.add(groupInfo.getKey());
            groupIds.add(groups.get(i).getKey());
        }
    }

    /**
     * The button starts labelled all. A saved id whose group name no longer exists is reset to -1,
     * so the load shows all groups.
     */
    private void setupGroupButton() {
        groupButton = addTextOption(getString(R.string.all), view -> showGroupDialog(view));
        if (selectedGroupId >= 0) {
            if (DBHelper.getGroupName(context, selectedGroupId) != null) {
                groupButton.setText(DBHelper.getGroupName(context, selectedGroupId));
            } else {
                selectedGroupId = -1;
            }
        }
    }

    private void showGroupDialog(View view) {
        if (groupNames != null && groupNames.size() > 0) {
            new AlertDialog.Builder(context).setItems(groupNames.toArray(new String[groupNames.size()]),
                    (d, w) -> onGroupSelected(d, w)).show();
        } else {
            GTools.showCenteredToast(context, getString(R.string.message_no_group));
        }
    }

    /**
     * which indexes both parallel lists. The choice is saved to the user config that
     * onHiddenChanged compares against, and the chart is reloaded.
     */
    private void onGroupSelected(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which > 0) {
            groupButton.setText(groupNames.get(which));
        } else {
            groupButton.setText(R.string.all);
        }
        selectedGroupId = groupIds.get(which);
        DBHelper.setUserConf(context, "KEY_USER_LIST_SELECT_GRUOP", selectedGroupId, null);
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this).execute();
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
