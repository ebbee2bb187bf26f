/*
 * Shows institutional fund trading one month at a time, with a list of months (newest first), a
 * daily bar chart and a trade list. onCreateView wires the adapters and builds the month list with
 * loadIndexItems, covering the first stored trade date through today. It then draws the selected
 * month through getOptionViews, which loads that month's trades into a date-keyed map and calls
 * setupChart, which in turn calls buildBarData. Clicking a month changes selectedIndex and reloads
 * that month; the four tab views change tradeType and only rebuild the chart. fundTrades is shared
 * with the trade list adapter, so it is cleared and refilled in place rather than replaced.
 */
package com.mirirel.stockinformation.fund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterFundTrade;
import com.mirirel.stockinformation.adapter.AdapterIndexItem;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.FundTrade;
import com.mirirel.stockinformation.dataclass.IndexItem;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentFundTrade extends BaseFragment {

    @BindView(R.id.fft_fund_trade_recyclerview)     RecyclerView fundTradeRecycleView;
    @BindView(R.id.fft_index_recyclerview)          RecyclerView indexRecyclerView;
    @BindView(R.id.fft_chart)                       BarChart mChart;
    @BindView(R.id.fft_foreign_textview)            TextView foreignTextView;
    @BindView(R.id.fft_domestic_textview)           TextView domesticTextView;
    @BindView(R.id.fft_dealer_textview)             TextView dealerTextView;
    @BindView(R.id.fft_all_textview)                TextView allTextView;

    private AdapterFundTrade fundTradeAdapter;

    private ArrayList<FundTrade> fundTrades;
    /**
     * Keyed by each trade date's epoch milliseconds. After getOptionViews it holds an entry for
     * every day of the selected month, and buildBarData relies on that when it reads each day's
     * trade.
     */
    private LongSparseArray<FundTrade> tradesByDate;

    private AdapterIndexItem indexAdapter;

    private ArrayList<IndexItem> indexItems;
    /**
     * One label per bar, in bar order; formatXValue reads it by the bar's x position.
     */
    private ArrayList<String> xLabels;
    /**
     * Runs parallel to indexItems: the same position gives that month's Calendar, which
     * getOptionViews uses to build the date range.
     */
    private ArrayList<Calendar> indexMonths;

    /**
     * Position in indexItems and indexMonths of the checked month. It stays -1 until
     * loadIndexItems finds at least one month, and while it is -1 getOptionViews loads no data and
     * draws no chart.
     */
    private int selectedIndex = -1;
    private Calendar startDate;
    private Calendar endDate;

    private Calendar earliestDate;
    private Calendar latestDate;

    /**
     * Holds one of the TRADE_ constants; it picks which trade field buildBarData plots and which
     * tab updateTabButtons highlights.
     */
    private int tradeType = 0;
    private static final int TRADE_FOREIGN = 0;
    private static final int TRADE_DOMESTIC = 1;
    private static final int TRADE_DEALER = 2;
    private static final int TRADE_ALL = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds the root and addMainLayout adds this layout into it, so binding must come
        // after both or the bound ids would not be found.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_fund_trade);
        ButterKnife.bind(this, rootView);

        xLabels = new ArrayList<>();
        fundTrades = new ArrayList<>();
        tradesByDate = new LongSparseArray<>();
        fundTradeAdapter = new AdapterFundTrade(getActivity());
        // The adapter receives this list object, so later code mutates fundTrades in place and
        // calls notifyDataSetChanged instead of assigning a new list.
        fundTradeAdapter.setTrades(fundTrades);

        fundTradeRecycleView.setNestedScrollingEnabled(false);
        fundTradeRecycleView.setAdapter(fundTradeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        fundTradeRecycleView.setLayoutManager(layoutManager);

        // These two dates bound the month list that loadIndexItems builds: from the first stored
        // trade date through today's midnight in GMT+8.
        earliestDate = DBHelper.getFirstFundTradeDate(context);
        latestDate = GTools.todayMidnightGmt8();

        indexAdapter = new AdapterIndexItem(getActivity(), AdapterIndexItem.TYPE_ITEM.INDEX);
        indexItems = new ArrayList<>();
        indexMonths = new ArrayList<>();
        indexAdapter.setItems(indexItems);

        indexRecyclerView.setAdapter(indexAdapter);
        indexAdapter.setListener(new RecyclerViewClick() {
            @Override
            public void onClick(View v, int position) {
                // Only the previously selected row is unchecked, so at most one row is checked.
                // Clicking the same row again keeps it checked and reloads that month.
                if (selectedIndex >= 0 && selectedIndex != position) {
                    indexItems.get(selectedIndex).checked = false;
                }
                indexItems.get(position).checked = true;
                indexAdapter.notifyDataSetChanged();
                selectedIndex = position;

                getOptionViews();
            }

            @Override
            public void onLongClick(View v, int position) {}
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        indexRecyclerView.setLayoutManager(layoutManager2);

        // Order matters: loadIndexItems sets selectedIndex to 0 when any month exists,
        // getOptionViews needs that to load data, and updateTabButtons then paints the tab for the
        // initial foreign trade type.
        loadIndexItems();
        getOptionViews();
        updateTabButtons();

        TaiwanStockApplication.logScreen(getActivity(), R.string.big_fund_trade, this);

        return rootView;
    }

    /**
     * Configures the chart and rebuilds its data for the current month and tradeType, and runs
     * after every month or tab change. Touch is disabled and the left axis and legend are hidden,
     * so values are read only from the right axis.
     */
    private void setupChart() {
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setAutoScaleMinMaxEnabled(true);
        mChart.setDrawValueAboveBar(false);
        mChart.setTouchEnabled(false);

        YAxis leftYAxis = mChart.getAxisLeft();
        leftYAxis.setEnabled(false);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        buildBarData();
        mChart.animateY(600);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setLabelCount(10, true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter((v, axis) -> formatXValue(v, axis));

        YAxis rightYAxis = mChart.getAxisRight();
        rightYAxis.resetAxisMinimum();
        rightYAxis.setValueFormatter((v, axis) -> formatYValue(v, axis));
    }

    /**
     * The chart passes bar positions 0..n-1 as x values, so (int)v indexes xLabels directly.
     */
    private String formatXValue(float v, AxisBase axis) {
        return xLabels.get((int)v);
    }

    /**
     * With %.0f the value is rounded to a whole number, e.g. 1500.6 shows as "1501" followed by
     * the unit string.
     */
    private String formatYValue(float v, AxisBase axis) {
        return String.format(Locale.getDefault(),
                "%.0f %s",
                v,
                getString(R.string.unit_fund_trade));
    }

    /**
     * Walks every day from startDate to endDate inclusive, adding one bar per day at x = 0, 1, 2,
     * and so on, plus a matching label. For February 2024 the loop runs 29 times and gives bars
     * 0..28. The 1st and the 29th get App.formatMonthDay labels, and the other days get "02" to
     * "28".
     */
    private void buildBarData() {
        ArrayList<BarEntry> yValues = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate.getTime());
        List<Integer> colors = new ArrayList<>();
        int positiveColor = ContextCompat.getColor(context, R.color.background_down_dark);
        int negativeColor = ContextCompat.getColor(context, R.color.background_up_dark);

        int i = 0;
        do {
            // first and last day of the month get a full date label, the rest only the day
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            if (dayOfMonth == 1 || dayOfMonth == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                xLabels.add(App.formatMonthDay(calendar));
            } else {
                xLabels.add(String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
            }

            // The lookup uses the same millisecond key that getOptionViews stored, so the calendar
            // steps from startDate exactly one day at a time to land on those keys.
            FundTrade trade = tradesByDate.get(calendar.getTimeInMillis());
            BigDecimal value = BigDecimal.ZERO;
            switch (tradeType) {
                case TRADE_FOREIGN:
                    value = trade.foreignTrade;
                    break;
                case TRADE_DOMESTIC:
                    value = trade.domesticTrade;
                    break;
                case TRADE_DEALER:
                    value = trade.dealerTrade;
                    break;
                case TRADE_ALL:
                    // ALL sums the three groups, e.g. 12.5 + (-3.0) + 1.5 = 11.0.
                    value = trade.foreignTrade.add(trade.domesticTrade).add(trade.dealerTrade);
                    break;
            }
            yValues.add(new BarEntry(i, value.floatValue()));
            // Bars with a negative value take background_down_dark, and bars at zero or above take
            // background_up_dark.
            colors.add(value.compareTo(BigDecimal.ZERO) < 0 ? positiveColor : negativeColor);

            calendar.add(Calendar.DAY_OF_YEAR, 1);
            i++;
        } while (!calendar.after(endDate));

        // The label only names the data set; the legend that would show it is disabled in
        // setupChart.
        String label = getString(R.string.foreign_investor);
        switch (tradeType) {
            case TRADE_FOREIGN:
                label = getString(R.string.foreign_investor);
                break;
            case TRADE_DOMESTIC:
                label = getString(R.string.domestic_institution);
                break;
            case TRADE_DEALER:
                label = getString(R.string.dealer);
                break;
            case TRADE_ALL:
                label = getString(R.string.all);
                break;
        }

        if (yValues.size() == 0) {
            return;
        }

        BarDataSet barDataSet = new BarDataSet(yValues, label);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(false);

        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(8f);

        mChart.setData(barData);
    }

    /**
     * Rebuilds the selected month's data: the start is day 1 at midnight and the end is the
     * month's last day. It loads the stored trades, fills the days that have none, and redraws the
     * chart. With no selection, only the trade list is refreshed.
     */
    public void getOptionViews() {
        if (selectedIndex >= 0) {
            xLabels.clear();
            tradesByDate.clear();

            startDate = Calendar.getInstance();
            startDate.set(
                    indexMonths.get(selectedIndex).get(Calendar.YEAR),
                    indexMonths.get(selectedIndex).get(Calendar.MONTH),
                    1,
                    0, 0, 0);
            // Calendar.set leaves the milliseconds from getInstance unchanged, so clearing them
            // keeps the key at exact midnight for map lookups.
            startDate.set(Calendar.MILLISECOND, 0);

            endDate = Calendar.getInstance();
            endDate.setTime(startDate.getTime());
            // Example: a start of 2024-02-01 plus one month gives 2024-03-01, and minus one day
            // gives 2024-02-29. endDate is therefore the month's last day, used inclusively.
            endDate.add(Calendar.MONTH, 1);
            endDate.add(Calendar.DATE, -1);

            fundTrades.clear();
            // This is the same list object the trade adapter holds; it is refreshed by the
            // notifyDataSetChanged call at the end.
            Collections.addAll(fundTrades, DBHelper.getFundTrades(context, startDate, endDate));

            tradesByDate.clear();
            for (FundTrade t : fundTrades) {
                // If two trades share a date key, the later one in the array replaces the earlier
                // one in the map.
                tradesByDate.put(t.date.getTimeInMillis(), t);
            }

            // days without data get a zero entry so every day of the month has a bar
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate.getTime());
            do {
                // Only days with no stored trade get a zero entry, so loaded data is never
                // overwritten.
                if (tradesByDate.indexOfKey(cal.getTimeInMillis()) < 0) {
                    tradesByDate.put(
                            cal.getTimeInMillis(),
                            new FundTrade(
                                    cal,
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO,
                                    BigDecimal.ZERO));
                }
                cal.add(Calendar.DAY_OF_YEAR, 1);
            } while (!cal.after(endDate));

            setupChart();
        }

        // Runs even when no month is selected, so the list still reflects the cleared or current
        // fundTrades.
        fundTradeAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one list row per month from earliestDate to latestDate. Each row covers current up to
     * the day before the same day next month. Its description sums only foreignTrade over that
     * range and rounds half-up to one decimal, e.g. 10.25 + 3.1 = 13.35 becomes "13.4" followed by
     * the unit.
     */
    private void loadIndexItems() {
        IndexItem indexItem;

        indexItems.clear();
        indexMonths.clear();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        // Month labels are formatted in GMT+8, the same zone latestDate is built in.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        // Cloned so that advancing the walk does not move earliestDate itself.
        Calendar current = (Calendar)earliestDate.clone();
        while (!current.after(latestDate)) {
            Calendar endCal = (Calendar)current.clone();
            endCal.add(Calendar.MONTH, 1);
            endCal.add(Calendar.DAY_OF_YEAR, -1);

            FundTrade[] trades = DBHelper.getFundTrades(context, current, endCal);
            BigDecimal totalVolume = BigDecimal.ZERO;
            for (FundTrade t : trades) {
                totalVolume = totalVolume.add(t.foreignTrade);
            }

            indexItem = new IndexItem();
            indexItem.index = sdf.format(current.getTime());
            indexItem.desc = String.format("%s%s",
                    totalVolume.setScale(1, RoundingMode.HALF_UP).toString(),
                    getString(R.string.unit_fund_trade));
            // Stored as a clone because current keeps advancing by one month each pass.
            indexMonths.add((Calendar)current.clone());
            indexItems.add(indexItem);

            current.add(Calendar.MONTH, 1);
        }

        // Both lists are reversed together so their positions stay aligned. The newest month ends
        // up at position 0, which is then selected by default.
        Collections.reverse(indexItems);
        Collections.reverse(indexMonths);

        if (indexItems.size() > 0) {
            indexItems.get(0).checked = true;
            selectedIndex = 0;
        }

        indexAdapter.notifyDataSetChanged();
    }

    /**
     * Each tab acts only when it changes tradeType, so tapping the active tab again does nothing.
     * The month's data is kept, and only the chart is rebuilt.
     */
    @OnClick({
            R.id.fft_foreign_textview,
            R.id.fft_domestic_textview,
            R.id.fft_dealer_textview,
            R.id.fft_all_textview,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fft_foreign_textview:
                if (tradeType != TRADE_FOREIGN) {
                    tradeType = TRADE_FOREIGN;
                    updateTabButtons();
                    setupChart();
                }
                break;
            case R.id.fft_domestic_textview:
                if (tradeType != TRADE_DOMESTIC) {
                    tradeType = TRADE_DOMESTIC;
                    updateTabButtons();
                    setupChart();
                }
                break;
            case R.id.fft_dealer_textview:
                if (tradeType != TRADE_DEALER) {
                    tradeType = TRADE_DEALER;
                    updateTabButtons();
                    setupChart();
                }
                break;
            case R.id.fft_all_textview:
                if (tradeType != TRADE_ALL) {
                    tradeType = TRADE_ALL;
                    updateTabButtons();
                    setupChart();
                }
                break;
            default:break;
        }
    }

    /**
     * Exactly one tab gets its _checked background and the text_negative color, and the rest get
     * normal backgrounds and text_normal. The left, middle and right drawables match each view's
     * position in the tab row.
     */
    private void updateTabButtons() {
        switch (tradeType) {
            case TRADE_FOREIGN:
                foreignTextView.setBackgroundResource(R.drawable.border_radius_white_left_checked);
                domesticTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
                dealerTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
                allTextView.setBackgroundResource(R.drawable.border_radius_white_right);
                foreignTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
                domesticTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                dealerTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                allTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                break;
            case TRADE_DOMESTIC:
                foreignTextView.setBackgroundResource(R.drawable.border_radius_white_left);
                domesticTextView.setBackgroundResource(R.drawable.border_radius_white_middle_checked);
                dealerTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
                allTextView.setBackgroundResource(R.drawable.border_radius_white_right);
                foreignTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                domesticTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
                dealerTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                allTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                break;
            case TRADE_DEALER:
                foreignTextView.setBackgroundResource(R.drawable.border_radius_white_left);
                domesticTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
                dealerTextView.setBackgroundResource(R.drawable.border_radius_white_middle_checked);
                allTextView.setBackgroundResource(R.drawable.border_radius_white_right);
                foreignTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                domesticTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                dealerTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
                allTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                break;
            case TRADE_ALL:
                foreignTextView.setBackgroundResource(R.drawable.border_radius_white_left);
                domesticTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
                dealerTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
                allTextView.setBackgroundResource(R.drawable.border_radius_white_right_checked);
                foreignTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                domesticTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                dealerTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                allTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
                break;
        }
    }
}
