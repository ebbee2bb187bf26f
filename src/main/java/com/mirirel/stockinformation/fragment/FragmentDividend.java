/*
 * Shows one stock's dividend history in a dialog: yearly cash and stock dividend totals feed a
 * list, an optional stacked bar chart and short-run averages, and a StockDividend for the last
 * trade day supplies yield, cost yield, total dividend amounts and a premium. onCreateView
 * restores the stock code, binds the views and creates the lists, then calls loadData, which fills
 * the three parallel per-year lists, maxValue and the text views. Only afterwards does it call
 * drawChart, and only when the chart is enabled in settings. drawChart depends on that order,
 * since it reverses the filled lists in place and sizes both y axes from maxValue.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterYearDividend;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.Dividend;
import com.mirirel.stockinformation.dataclass.StockDividend;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class FragmentDividend extends BaseDialogFragment {
    private Dialog dialog;

    private AdapterYearDividend adapter;

    /**
     * Every Dividend record of every year with data, appended year by year in the order loaded;
     * the adapter is given this list.
     */
    private ArrayList<Dividend> dividendList;

    /**
     * yearLabels, cashDividends and stockDividends are parallel: index i holds one year's label
     * and its summed cash and stock values, and a year appears only if it had at least one record.
     * Keep them the same length and order, since drawChart reads them by shared index.
     */
    private ArrayList<String> yearLabels;

    private ArrayList<BigDecimal> cashDividends;

    private ArrayList<BigDecimal> stockDividends;

    /**
     * Largest yearly stacked cash plus stock sum seen. It sets the top of both y axes and starts at zero in
     * onCreateView.
     */
    private BigDecimal maxValue;

    /**
     * Code of the stock shown, read under the key "STOCK" that newInstance and onSaveInstanceState
     * also use.
     */
    private String stockCode;

    @BindView(R.id.fyd_avg_cash_textview)
    TextView avgCashTextView;

    @BindView(R.id.fyd_avg_stock_textview)
    TextView avgStockTextView;

    @BindView(R.id.fyd_avg_total_textview)
    TextView avgTotalTextView;

    @BindView(R.id.fyd_cash_dividend_textview)
    TextView cashDividendTextView;

    @BindView(R.id.fyd_stock_dividend_textview)
    TextView stockDividendTextView;

    @BindView(R.id.fyd_premium_textview)
    TextView premiumTextView;

    @BindView(R.id.fyd_yield_textview)
    TextView yieldTextView;

    @BindView(R.id.fyd_cost_yield_textview)
    TextView costYieldTextView;

    @BindView(R.id.fyd_dividend_recyclerview)
    RecyclerView dividendRecyclerView;

    @BindView(R.id.fyd_chart_layout)
    View chartLayout;

    @BindView(R.id.fyd_chart)
    BarChart mBarChart;

    /**
     * Puts the stock code in the arguments bundle so a fragment re-created by the system still
     * finds it.
     */
    public static FragmentDividend newInstance(String stockCode) {
        FragmentDividend fragmentDividend = new FragmentDividend();
        Bundle args = new Bundle();
        args.putString("STOCK", stockCode);
        fragmentDividend.setArguments(args);

        return fragmentDividend;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_dividend, this);

        if (getArguments() != null) {
            stockCode = getArguments().getString("STOCK");
        }

        // A saved state, when present, overrides the arguments.
        if (savedInstanceState != null) {
            stockCode = savedInstanceState.getString("STOCK");
        }

        View view = inflater.inflate(R.layout.fragment_year_dividend, container, false);
        ButterKnife.bind(this, view);

        dividendList = new ArrayList<>();
        yearLabels = new ArrayList<>();

        adapter = new AdapterYearDividend(getActivity());
        adapter.setDividends(dividendList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        dividendRecyclerView.setAdapter(adapter);
        dividendRecyclerView.setLayoutManager(layoutManager);

        cashDividends = new ArrayList<>();
        stockDividends = new ArrayList<>();
        // maxValue restarts at zero for each new view, since loadData only raises it.
        maxValue = BigDecimal.ZERO;

        // loadData must come before drawChart, which reads the filled lists and maxValue; when the
        // chart is off, the lists stay in load order.
        loadData();
        if (AppConfig.isFragmentEnabled(context, FragmentContainer.FIELD_FC.CHART)) {
            drawChart();
            chartLayout.setVisibility(View.VISIBLE);
        } else {
            chartLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Draw the chart graph.
     */
    private void drawChart() {
        // Reversing all three lists together keeps their indices aligned, so bar i and label i
        // still refer to the same year; the bars are therefore drawn in the reverse of load order.
        Collections.reverse(yearLabels);
        Collections.reverse(cashDividends);
        Collections.reverse(stockDividends);

        mBarChart.getDescription().setEnabled(false);
        mBarChart.setDragEnabled(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setAutoScaleMinMaxEnabled(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(9.5f);
        xAxis.setValueFormatter(this::formatXLabel);

        YAxis yAxisRight = mBarChart.getAxisRight();
        YAxis yAxisLeft = mBarChart.getAxisLeft();
        // Both axes span 0 to maxValue rounded up to a whole number, so 3.2 becomes 4 and 3.0
        // stays 3, and the left and right scales match; setAxisMinimum(0) after the reset fixes
        // the bottom at zero.
        yAxisLeft.setAxisMaximum(maxValue.setScale(0, BigDecimal.ROUND_UP).floatValue());
        yAxisLeft.resetAxisMinimum();
        yAxisLeft.setLabelCount(5, false);
        yAxisLeft.setValueFormatter(FragmentDividend::formatLeftValue);
        yAxisLeft.setDrawZeroLine(true);
        yAxisLeft.setAxisMinimum(0.0f);
        yAxisRight.setAxisMaximum(maxValue.setScale(0, BigDecimal.ROUND_UP).floatValue());
        yAxisRight.resetAxisMinimum();
        yAxisRight.setLabelCount(5, false);
        yAxisRight.setValueFormatter(FragmentDividend::formatRightValue);
        yAxisRight.setDrawZeroLine(true);
        yAxisRight.setAxisMinimum(0.0f);

        Legend legend = mBarChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(9f);
        legend.setXEntrySpace(4f);

        // With no year of data the chart gets no data set, so it shows the no-data text instead of
        // bars.
        if (cashDividends.size() == 0 && stockDividends.size() == 0) {
            mBarChart.setNoDataText(getString(R.string.no_data));
            return;
        }

        ArrayList<BarEntry> values = new ArrayList<>();
        // One stacked entry per year at x = i, cash then stock, so the bar height is their sum:
        // cash 2.5 and stock 0.5 make a bar 3.0 high. The tallest bar equals maxValue, which fits
        // under the rounded-up axis top.
        for (int i = 0; i < cashDividends.size(); i++) {
            values.add(new BarEntry(i, new float[]{cashDividends.get(i).floatValue(), stockDividends.get(i).floatValue()}));
        }

        // The data set label is empty because the two stack labels provide the legend entries, one
        // per colored segment.
        BarDataSet set1 = new BarDataSet(values, "");
        set1.setDrawValues(false);
        set1.setStackLabels(new String[]{getString(R.string.cash_dividend), getString(R.string.stock_dividend)});
        set1.setColors(new int[]{ContextCompat.getColor(context, R.color.cash_dividend),
                ContextCompat.getColor(context, R.color.stock_dividend)});

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(8f);

        mBarChart.setData(data);
        mBarChart.animateY(400);
    }

    /**
     * Maps an axis position back to a year by truncating it to an index into yearLabels;
     * granularity 1 keeps the positions whole.
     */
    private String formatXLabel(float value, AxisBase axis) {
        return yearLabels.get((int) value);
    }

    /**
     * Uses grouping and up to three decimals with the default locale's symbols, so 1234.5 gives
     * "1,234.5" and 2.0 gives "2".
     */
    private static String formatLeftValue(float value, AxisBase axis) {
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###.###");
        return decimalFormat.format(value);
    }

    private static String formatRightValue(float value, AxisBase axis) {
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###.###");
        return decimalFormat.format(value);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STOCK", stockCode);
    }

    /**
     * The dialog is built once and cached, so later calls return the same one; it closes on a tap
     * outside and is stretched to full height when it has a window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                GTools.setWindowFullHeight(dialog.getWindow());
            }
        }

        return dialog;
    }

    /**
     * Rebuilds all data from the database: for each dividend year it loads this stock's records
     * and sums their cash and stock values, and years without records add nothing. It then fills
     * the summary text views, but only when at least one year had data; with none they keep their
     * layout text.
     */
    private void loadData() {
        dividendList.clear();
        yearLabels.clear();
        cashDividends.clear();
        stockDividends.clear();

        for (int year: DBHelper.getDividendYears(context)) {
            ArrayList<Dividend> dividends = DBHelper.loadDividends(context, stockCode, year);

            BigDecimal cashValue = BigDecimal.ZERO;
            BigDecimal stockValue = BigDecimal.ZERO;
            if (dividends.size() > 0) {
                for (Dividend dividend: dividends) {
                    dividendList.add(dividend);
                    cashValue = cashValue.add(dividend.cashDividend);
                    stockValue = stockValue.add(dividend.stockDividend);
                }

                cashDividends.add(cashValue);
                stockDividends.add(stockValue);
                yearLabels.add(String.valueOf(year));

                // maxValue keeps the largest yearly cash plus stock sum.
                if (maxValue.compareTo(cashValue.add(stockValue)) < 0) {
                    maxValue = cashValue.add(stockValue);
                }

                if (maxValue.compareTo(stockValue) < 0) {
                    maxValue = stockValue;
                }
            }
        }

        if (yearLabels.size() > 0) {
            // If every total was zero, the axis top becomes 1 so the chart still has a positive
            // range.
            if (maxValue.compareTo(BigDecimal.ZERO) == 0) {
                maxValue = BigDecimal.ONE;
            }

            // Averages over the latest five years at most
            BigDecimal cashSum = BigDecimal.ZERO;
            BigDecimal stockSum = BigDecimal.ZERO;
            // The first min(n, 5) entries in load order are averaged: seven years sum entries 0 to
            // 4 and divide by 5, and two years divide by 2. The divisor is at least 1 here because
            // a year exists. Results are rounded half up to four places and printed through float
            // with %s, so 1.5 shows as "1.5".
            int divisor = Math.min(cashDividends.size(), 5);
            for (int i = 0; i < divisor; i++) {
                cashSum = cashSum.add(cashDividends.get(i));
            }
            for (int i = 0; i < divisor; i++) {
                stockSum = stockSum.add(stockDividends.get(i));
            }

            avgCashTextView.setText(String.format(Locale.getDefault(), "%s",
                    cashSum.divide(new BigDecimal(divisor), 4, RoundingMode.HALF_UP).floatValue()));
            avgStockTextView.setText(String.format(Locale.getDefault(), "%s",
                    stockSum.divide(new BigDecimal(divisor), 4, RoundingMode.HALF_UP).floatValue()));
            avgTotalTextView.setText(String.format(Locale.getDefault(), "%s",
                    cashSum.add(stockSum).divide(new BigDecimal(divisor), 4, RoundingMode.HALF_UP).floatValue()));

            // The yield figures come from a StockDividend for this stock at the last trade day,
            // not from the yearly sums above.
            Calendar lastTrade = DBHelper.getLastTradeDay(context);
            StockDividend stockDividend = new StockDividend(context, -1L, stockCode, lastTrade);

            SpannableString yieldValue;
            // Yield is shown to two decimals with a percent sign only when both the combined
            // dividend, rounded to four places, and the price are positive; otherwise the
            // unavailable text is shown.
            if (stockDividend.stockDividend.add(stockDividend.cashDividend).setScale(4, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0 &&
                    stockDividend.price.compareTo(BigDecimal.ZERO) > 0) {
                yieldValue = new SpannableString(String.format(Locale.getDefault(), "%.2f%%", stockDividend.yield.floatValue()));
            } else {
                yieldValue = new SpannableString(context.getString(R.string.value_unavailable));
            }

            SpannableString costYieldValue;
            if (stockDividend.costYield.compareTo(BigDecimal.ZERO) > 0 && stockDividend.userStock.cost.compareTo(BigDecimal.ZERO) > 0) {
                costYieldValue = new SpannableString(String.format(Locale.getDefault(), "%.2f%%", stockDividend.costYield.floatValue()));
            } else {
                costYieldValue = new SpannableString(getString(R.string.value_unavailable));
            }

            // A highlight of 0 turns coloring off; otherwise a yield at or above it is red and
            // anything else is black, so with a highlight of 5 a yield of 5.00 is red and 4.99 is
            // black.
            int yieldHighlight = AppConfig.getYieldHighlight(context);
            if (yieldHighlight != 0 && stockDividend.yield.compareTo(new BigDecimal(yieldHighlight)) >= 0) {
                yieldValue.setSpan(new ForegroundColorSpan(Color.RED), 0, yieldValue.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                yieldValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, yieldValue.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Cost yield uses the same threshold, but only when it was actually shown; the
            // unavailable text always stays black.
            if (stockDividend.costYield.compareTo(BigDecimal.ZERO) > 0 && stockDividend.userStock.cost.compareTo(BigDecimal.ZERO) > 0) {
                if (stockDividend.costYield.compareTo(new BigDecimal(yieldHighlight)) >= 0 && yieldHighlight != 0) {
                    costYieldValue.setSpan(new ForegroundColorSpan(Color.RED), 0, costYieldValue.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    costYieldValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, costYieldValue.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                costYieldValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, costYieldValue.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            yieldTextView.setText(yieldValue);
            costYieldTextView.setText(costYieldValue);

            // Whole numbers with grouping, and negatives in parentheses, so -1234 gives "(1,234)".
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###;(#,###,###)");
            BigDecimal cashValue = stockDividend.totalDivInCash.setScale(0, BigDecimal.ROUND_FLOOR);
            // The cash total is floored to a whole number; the stock total is divided by 10 and
            // floored, so 1234 gives 123.
            BigDecimal stockValue = stockDividend.totalDivInStock.divide(new BigDecimal(10), 0, BigDecimal.ROUND_FLOOR);

            cashDividendTextView.setText(decimalFormat.format(cashValue));
            stockDividendTextView.setText(decimalFormat.format(stockValue));

            // The premium is shown, floored to a whole number, only when it exists and the two
            // totals add to more than 20000: 15000 plus 6000 qualifies, while exactly 20000 does
            // not.
            if (stockDividend.premium != null &&
                    stockDividend.totalDivInCash.add(stockDividend.totalDivInStock).compareTo(new BigDecimal(20000)) > 0) {
                premiumTextView.setText(String.format(Locale.getDefault(), "%.0f", stockDividend.premium.setScale(0, BigDecimal.ROUND_FLOOR).floatValue()));
            } else {
                premiumTextView.setText(R.string.value_unavailable);
            }
        }
    }
}
