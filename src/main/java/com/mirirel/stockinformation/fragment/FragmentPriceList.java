/*
 * Shows one stock's daily price history as a dialog fragment: a candlestick chart, a fixed-header
 * table and five period-return badges, all fed by a PriceStrategy built from stored prices for one
 * stock code. onCreateView builds the strategy and fills the table and badges, and onViewCreated
 * draws the chart when the chart section is enabled in AppConfig. Swipe-to-refresh and a long
 * press download more daily rows on a background task, save them through DBHelper, rebuild the
 * strategy and post message 14200 so MyHandler redraws on the thread that created it. While the
 * chart is drawn, updateTrend runs a swing state machine over the closes in date order and writes
 * confirmed turns onto the strategy's rows for the table.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterPrice;
import com.mirirel.stockinformation.api.service.GetService;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.dataclass.TradeDay;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.strategy.PriceStrategy;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

import tablefixheaders.TableFixHeaders;

public class FragmentPriceList extends BaseDialogFragment {

    /**
     * Table adapter over strategy.getPrices(); updatePriceInfo replaces it, and updateChartData
     * notifies it after writing trend marks.
     */
    private AdapterPrice priceAdapter;
    private MyHandler handler;
    private StockProfile stockProfile;
    private String stockCode;
    /**
     * Row count at the start of a refresh round; refreshPrices compares it with the rebuilt count
     * to decide whether to fetch another month.
     */
    private int previousCount = 0;
    /**
     * Holds the stored prices newest-first, plus period returns, breakout flags and min/max
     * values; every refresh replaces it with a new instance instead of updating it.
     */
    private PriceStrategy strategy;

    /**
     * Row positions in the newest-first price list, copied from the strategy; -1 means unset, and
     * onClick skips unset or out-of-range values.
     */
    private int day5Index = -1;
    private int day10Index = -1;
    private int day20Index = -1;
    private int day60Index = -1;
    private int day90Index = -1;

    /**
     * States of updateTrend's machine: UP and DOWN are confirmed trends, DOWN_UP and UP_DOWN are
     * unconfirmed swings, and UNKNOWN is the start of a pass.
     */
    public enum PRICE_TREND {
        UP, UP_DOWN, UP_SUB, DOWN, DOWN_UP, DOWN_SUB, UNKNOWN
    }

    /**
     * Swing reference prices for updateTrend; zero means not yet set. downSwingHigh and
     * downUpSwingLow are not cleared within a pass once set, so later confirmations use the latest
     * turn price instead of bottomPrice or peakPrice.
     */
    public BigDecimal upSwingHigh = BigDecimal.ZERO;
    public BigDecimal downUpSwingLow = BigDecimal.ZERO;
    public BigDecimal downSwingHigh = BigDecimal.ZERO;
    public BigDecimal downSwingLow = BigDecimal.ZERO;
    public PRICE_TREND trend = PRICE_TREND.UNKNOWN;
    public PRICE_TREND previousTrend = PRICE_TREND.UNKNOWN;
    /**
     * Highest close since the current up run began; zero also tells updateTrend that no nonzero
     * close has been seen yet in this pass.
     */
    public BigDecimal peakPrice = BigDecimal.ZERO;
    /**
     * Lowest close during an UP_DOWN swing; a rebound more than 5% above it switches to DOWN_UP.
     */
    public BigDecimal swingLow = BigDecimal.ZERO;
    /**
     * Highest close during a DOWN_UP swing; a drop more than 5% below it switches to UP_DOWN.
     */
    public BigDecimal swingHigh = BigDecimal.ZERO;

    public BigDecimal unusedPrice = BigDecimal.ZERO;
    /**
     * Lowest close since the current down run began, seeded with the first nonzero close; DOWN_UP
     * measures its 10% confirmation from it until downSwingHigh is set.
     */
    public BigDecimal bottomPrice = BigDecimal.ZERO;
    public BigDecimal unusedLimit = BigDecimal.ZERO;

    /**
     * These ratios are built from floats, so they are about 1.05, 1.1, 0.95 and 0.9: a 5% move
     * opens a swing state and a 10% move from the reference price confirms a trend.
     */
    public BigDecimal upThreshold = new BigDecimal(1.05f);
    public BigDecimal upConfirmRatio = new BigDecimal(1.1f);
    public BigDecimal downThreshold = new BigDecimal(0.95f);
    public BigDecimal downConfirmRatio = new BigDecimal(0.9f);

    /**
     * The stock code travels in the arguments under the key STOCK, and onCreateView reads it back
     * from there.
     */
    public static FragmentPriceList newInstance(String stock) {

        Bundle args = new Bundle();
        args.putString("STOCK", stock);

        FragmentPriceList fpl = new FragmentPriceList();
        fpl.setArguments(args);
        return fpl;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // Same key as the arguments, so onCreateView can restore the code from either bundle.
        outstate.putString("STOCK", stockCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupChart relies on the strategy and the adapter that onCreateView has already built;
        // when the chart is disabled, the swipe layout holding it is hidden.
        if(AppConfig.isFragmentEnabled(context, FragmentContainer.FIELD_FC.CHART)) {
            setupChart();
            chartLayout.setVisibility(View.VISIBLE);
        } else
            chartLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_price, this);
        if(getArguments() != null)
            stockCode = getArguments().getString("STOCK");
        // When both bundles exist, the saved state overrides the arguments.
        if(savedInstanceState != null)
            stockCode = savedInstanceState.getString("STOCK");

        View view = inflater.inflate(R.layout.fragment_price_list, container, false);

        ButterKnife.bind(this, view);

        // The profile may be null; chart drawing then skips the year lines and the padded axis
        // range, and updatePriceInfo disables refresh.
        stockProfile = DBHelper.getStockProfile(context, stockCode);

        // The handler is created on the thread running onCreateView, so messages posted by the
        // background tasks are handled there, where views may be changed.
        handler = new MyHandler(this);

        chartLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPrices();
            }
        });

        // Built before updatePriceInfo, which reads everything from it; every rebuild in this
        // class uses the same arguments.
        strategy = PriceStrategy.create(context, stockCode, 1000, new BigDecimal(1.1f));

        updatePriceInfo();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is cached, so repeated calls return the same window with outside-touch cancel
        // and full height applied once.
        if(dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(true);
            if(dialog.getWindow() != null)
                GTools.setWindowFullHeight(dialog.getWindow());
        }

        return dialog;
    }

    /**
     * Applies fixed chart behaviour (drag and pinch zoom on, double-tap zoom off, no grid
     * background, empty description) and then fills the data; MyHandler calls it again after each
     * refresh message.
     */
    private void setupChart() {

        mChart.setAutoScaleMinMaxEnabled(false);
        mChart.setMaxVisibleValueCount(1000);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawGridBackground(false);

        Description desc = new Description();
        desc.setText("");
        mChart.setDescription(desc);

        updateChartData();
    }

    /**
     * Builds the candles and limit lines from the strategy and, as a side effect, writes trend
     * turn marks onto the strategy's StockPrice rows. Returns at once on an empty list, leaving
     * the chart as it was.
     */
    private void updateChartData() {

        if(strategy.getPrices().size() == 0)
            return;

        // Keyed by ascending position i: true for a confirmed up turn, false for a confirmed down
        // turn.
        SparseBooleanArray trendList = new SparseBooleanArray();
        // A copy, so reversing it for the chart leaves the strategy's newest-first list, which the
        // table shows, in its order.
        final ArrayList<StockPrice> prices = new ArrayList<>(strategy.getPrices());

        GTools.todayMidnight().add(Calendar.YEAR, -2);

        // reverse into date ascending order
        Collections.reverse(prices);
        ArrayList<CandleEntry> yVals = new ArrayList<>();

        // Resetting these restarts the machine for this pass; bottomPrice is reseeded by the first
        // nonzero close because peakPrice is zero, while swingHigh, swingLow, upSwingHigh and
        // downSwingLow keep their old values until they are reassigned.
        peakPrice = BigDecimal.ZERO;
        downSwingHigh = BigDecimal.ZERO;
        downUpSwingLow = BigDecimal.ZERO;
        trend = PRICE_TREND.UNKNOWN;

        for (int i = 0; i < prices.size(); i ++) {
            StockPrice sp = prices.get(i);
            int newTrend = updateTrend(sp);
            if(newTrend > 0)
                trendList.put(i, true);
            else if(newTrend < 0)
                trendList.put(i, false);

            // A zero-close row still uses up its x position, so there is a gap in the candles and
            // x always equals the list index.
            if(sp.price.compareTo(BigDecimal.ZERO) == 0)
                continue;
            yVals.add(new CandleEntry(i, sp.high.floatValue(), sp.low.floatValue(),
                    sp.open.floatValue(), sp.price.floatValue()));
        }

        // Maps ascending positions back to the newest-first strategy list: with 10 rows, position
        // 0 (the oldest) is row 9. Rows without a turn keep whatever trend value they already had.
        for (int i = 0; i < trendList.size(); i ++) {
            int pos = trendList.keyAt(i);
            (strategy.getPrices().get(strategy.getPrices().size() - pos - 1)).trend =
                    trendList.get(pos) ? 1 : -1;
        }
        // The table redraws so it shows the trend marks just written.
        priceAdapter.notifyDataSetChanged();

        //create a dataset and give it a type
        CandleDataSet set = new CandleDataSet(yVals, getString(R.string.price));

        set.setValueTextColor(ContextCompat.getColor(context, R.color.text_normal));

        set.setDrawIcons(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setShadowColor(Color.DKGRAY);
        set.setShadowWidth(0.7f);
        set.setDrawValues(true);
        set.setDecreasingColor(ContextCompat.getColor(context, R.color.text_down));
        set.setDecreasingPaintStyle(Paint.Style.FILL);
        set.setIncreasingColor(ContextCompat.getColor(context, R.color.text_up));
        set.setIncreasingPaintStyle(Paint.Style.FILL);
        set.setNeutralColor(ContextCompat.getColor(context, R.color.text_normal));
        set.setValueTextColor(ContextCompat.getColor(context, R.color.text_highlight));

        // Values are drawn but formatted as empty text, so no labels appear over the candles.
        set.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });

        //create the data object with the datasets
        CandleData data = new CandleData(set);
        mChart.setData(data);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Converts the ascending x back to a newest-first table row (x 94 of 100 rows
                // gives row 5), then scrolls by row 0's height times that count, using that one
                // height for every row.
                int diff = (int) ((strategy.getPrices().size() - e.getX() - 1));
                oddStockListView.scrollTo(oddStockListView.getScrollX(), oddStockListView.getAdapter().getHeight(0) * diff);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // x-axis configuration
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(8f);
        xAxis.removeAllLimitLines();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // x is the list index, so labels come from the same ascending copy; any x past its end
        // gets an empty label.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float val, AxisBase axisBase) {
                int x = (int) val;
                if(x < prices.size()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
                    return sdf.format(prices.get(x).date.getTime());
                }
                return "";
            }
        };
        xAxis.setValueFormatter(formatter);

        // Each monthIndex entry becomes a vertical dashed line at its x value, labelled with its
        // key.
        if(strategy.monthIndex != null) {
            for (String key : strategy.monthIndex.keySet()) {
                LimitLine ll = new LimitLine(strategy.monthIndex.get(key), key);
                ll.setLineColor(ContextCompat.getColor(context, R.color.indicator_year));
                ll.setLineWidth(0.8f);
                ll.enableDashedLine(15f, 0f, 0f);
                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                ll.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
                ll.setTextSize(8);
                xAxis.addLimitLine(ll);
            }
        }

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setLabelCount(7, false);
        leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.axis_line_color));
        leftAxis.setDrawGridLines(true);

        if(stockProfile != null) {
            KeyValuePair<BigDecimal, BigDecimal> yearRange = null;
            // Two-year lines are tried only when at least 500 rows are loaded.
            if(prices.size() >= 500) {
                yearRange = DBHelper.getHighLowRange(context, stockCode, 2);

                // Drawn only when positive and, rounded to 2 places, different from the profile's
                // one-year high, so a two-year line that matches the one-year line is left out.
                if(yearRange.getKey().compareTo(BigDecimal.ZERO) > 0 && yearRange.getKey().setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(stockProfile.yearHigh) != 0) {
                    LimitLine _year2_high = new LimitLine(yearRange.getKey().floatValue(), getString(R.string.year2_high, GTools.formatDollar(yearRange.getKey())));
                    _year2_high.setLineColor(ContextCompat.getColor(context, R.color.text_up_2));
                    _year2_high.setLineWidth(0.8f);
                    _year2_high.setXOffset(70f);
                    _year2_high.enableDashedLine(15f, 5f, 0f);
                    _year2_high.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    _year2_high.setTextSize(7);
                    _year2_high.setTextColor(ContextCompat.getColor(context, R.color.text_grey_2));
                    leftAxis.addLimitLine(_year2_high);
                }

                // Same rule for the low: it must be positive and must differ from the one-year low
                // after rounding.
                if(yearRange.getValue().compareTo(BigDecimal.ZERO) > 0 && yearRange.getValue().setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(stockProfile.yearLow) != 0) {
                    LimitLine _year2_low = new LimitLine(yearRange.getValue().floatValue(), getString(R.string.year2_low, GTools.formatDollar(yearRange.getValue())));
                    _year2_low.setLineColor(ContextCompat.getColor(context, R.color.text_down_2));
                    _year2_low.setLineWidth(0.8f);
                    _year2_low.setXOffset(70f);
                    _year2_low.enableDashedLine(15f, 5f, 0f);
                    _year2_low.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                    _year2_low.setTextSize(7);
                    _year2_low.setTextColor(ContextCompat.getColor(context, R.color.text_grey_2));
                    leftAxis.addLimitLine(_year2_low);
                }
            }

            // The range covers both the loaded prices and the profile's year range, so the
            // one-year lines fall inside the axis.
            BigDecimal maxHigh = strategy.maxHigh.compareTo(stockProfile.yearHigh) > 0 ? strategy.maxHigh : stockProfile.yearHigh;
            BigDecimal minLow = strategy.minLow.compareTo(stockProfile.yearLow) < 0 ? strategy.minLow : stockProfile.yearLow;

            LimitLine high_yearLimit = new LimitLine(stockProfile.yearHigh.floatValue(), getString(R.string.year_high, stockProfile.yearHigh));
            high_yearLimit.setLineColor(ContextCompat.getColor(context, R.color.text_up));
            high_yearLimit.setLineWidth(0.8f);
            high_yearLimit.enableDashedLine(15f, 5f, 0f);
            high_yearLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            high_yearLimit.setTextSize(8);
            high_yearLimit.setTextColor(ContextCompat.getColor(context, R.color.text_container_label));

            LimitLine low_yearLimit = new LimitLine(stockProfile.yearLow.floatValue(), getString(R.string.year_low, stockProfile.yearLow));
            low_yearLimit.setLineColor(ContextCompat.getColor(context, R.color.text_down));
            low_yearLimit.setLineWidth(0.8f);
            low_yearLimit.enableDashedLine(15f, 5f, 0f);
            low_yearLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            low_yearLimit.setTextSize(8);
            low_yearLimit.setTextColor(ContextCompat.getColor(context, R.color.text_container_label));

            leftAxis.addLimitLine(high_yearLimit);
            leftAxis.addLimitLine(low_yearLimit);
            leftAxis.setGridColor(ContextCompat.getColor(context, R.color.axis_line_color_ignore));

            // Pads 35% of the span on each side: a max of 120 and a min of 80 give 40 * 0.35 = 14,
            // so the axis runs from 66 to 134.
            BigDecimal y_range = maxHigh.subtract(minLow);
            y_range = y_range.multiply(new BigDecimal(0.35f));
            leftAxis.setAxisMaximum(maxHigh.add(y_range).floatValue());
            leftAxis.setAxisMinimum(minLow.subtract(y_range).floatValue());
        } else
            leftAxis.setGridColor(ContextCompat.getColor(context, R.color.axis_line_color));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.invalidate();
    }

    /**
     * Feeds one close into the swing state machine and returns 1 when an up trend is confirmed, -1
     * when a down trend is confirmed and 0 otherwise; it must be called in date-ascending order.
     * Trace with a first close of 100: peak and bottom become 100; 106 exceeds 100 * 1.05, giving
     * DOWN_UP with swingHigh 106; 111 is at least 100 * 1.1, giving UP with peak 111 and a return
     * of 1.
     */
    private int updateTrend(StockPrice sp) {

        final BigDecimal price = sp.price;
        // A zero close is ignored and leaves all state unchanged.
        if(price.compareTo(BigDecimal.ZERO) == 0)
            return 0;

        // The first nonzero close of a pass seeds both extremes and reports nothing.
        if(peakPrice.compareTo(BigDecimal.ZERO) == 0) {
            peakPrice = price;
            bottomPrice = price;
            trend = PRICE_TREND.UNKNOWN;
            return 0;
        }

        switch (trend) {
            // From the start, whichever 5% move away from the running extremes happens first picks
            // the swing direction.
            case UNKNOWN:
                if(price.compareTo(peakPrice) > 0)
                    peakPrice = price;
                if(price.compareTo(bottomPrice) < 0)
                    bottomPrice = price;

                if(price.compareTo(bottomPrice.multiply(upThreshold)) > 0) {
                    trend = PRICE_TREND.DOWN_UP;
                    swingHigh = price;
                } else if(price.compareTo(peakPrice.multiply(downThreshold)) < 0) {
                    trend = PRICE_TREND.UP_DOWN;
                    swingLow = price;
                }
                break;
            // Tracks new lows; a bounce more than 5% above the bottom opens DOWN_UP, recording
            // that close in downSwingLow and as the first swing high.
            case DOWN:
                if(price.compareTo(bottomPrice) < 0)
                    bottomPrice = price;

                if(price.compareTo(bottomPrice.multiply(upThreshold)) > 0) {
                    downSwingLow = price;
                    previousTrend = trend;
                    trend = PRICE_TREND.DOWN_UP;
                    swingHigh = price;
                    return 0;
                }

                break;
            // Tracks the swing high; a drop more than 5% below it switches to UP_DOWN and records
            // that close in downSwingHigh, which then replaces bottomPrice as the base for
            // confirming UP. The confirmation check below still runs in the same call, but a close
            // equal to downSwingHigh cannot reach 1.1 times itself.
            case DOWN_UP:
                if(price.compareTo(swingHigh) > 0)
                    swingHigh = price;

                if(price.compareTo(swingHigh.multiply(downThreshold)) < 0) {
                    downSwingHigh = price;
                    swingLow = price;
                    previousTrend = trend;
                    trend = PRICE_TREND.UP_DOWN;
                }

                if(downSwingHigh.compareTo(BigDecimal.ZERO) == 0) {
                    if(price.compareTo(bottomPrice.multiply(upConfirmRatio)) >= 0) {
                        previousTrend = trend;
                        trend = PRICE_TREND.UP;
                        peakPrice = price;
                        return 1;
                    }
                } else {
                    if(price.compareTo(downSwingHigh.multiply(upConfirmRatio)) >= 0) {
                        previousTrend = trend;
                        trend = PRICE_TREND.UP;
                        peakPrice = price;
                        return 1;
                    }
                }

                break;
            // Tracks the peak; a close more than 5% below it opens UP_DOWN with that close as the
            // swing low and reports nothing.
            case UP:
                if(price.compareTo(peakPrice) > 0)
                    peakPrice = price;

                if(price.compareTo(peakPrice.multiply(downThreshold)) < 0) {
                    upSwingHigh = price;
                    previousTrend = trend;
                    trend = PRICE_TREND.UP_DOWN;
                    swingLow = price;
                    return 0;
                }
                break;
            // Mirror of DOWN_UP: a rebound more than 5% above the swing low records downUpSwingLow
            // and switches to DOWN_UP. Otherwise a close at or below 90% of peakPrice, or of
            // downUpSwingLow once that is set, confirms DOWN; for example, with a peak of 110 a
            // close of 98 confirms it and becomes the new bottom.
            case UP_DOWN:
                if(price.compareTo(swingLow) < 0)
                    swingLow = price;

                if(price.compareTo(swingLow.multiply(upThreshold)) > 0) {
                    previousTrend = trend;
                    downUpSwingLow = price;
                    trend = PRICE_TREND.DOWN_UP;
                    swingHigh = price;
                }

                if(downUpSwingLow.compareTo(BigDecimal.ZERO) == 0) {
                    if(price.compareTo(peakPrice.multiply(downConfirmRatio)) <= 0) {
                        previousTrend = trend;
                        trend = PRICE_TREND.DOWN;
                        bottomPrice = price;
                        return -1;
                    }
                } else {
                    if(price.compareTo(downUpSwingLow.multiply(downConfirmRatio)) <= 0) {
                        previousTrend = trend;
                        trend = PRICE_TREND.DOWN;
                        bottomPrice = price;
                        return -1;
                    }
                }
            // UP_DOWN falls through to here when nothing is confirmed, and nothing more happens.
            default:
                break;
        }

        return 0;
    }

    /**
     * Refreshes everything except the chart from the current strategy: whether refresh is allowed,
     * the period badges and a new table adapter. It does nothing when the strategy has no rows, so
     * an earlier adapter stays in place.
     */
    public void updatePriceInfo() {

        if(strategy.getPrices().size() > 0) {
            // The last row is the oldest, because the list is newest-first. Pull-to-refresh is
            // enabled only while the day before that row is still after the profile's initDate and
            // fewer than 1000 rows are loaded.
            Calendar c = (Calendar) strategy.getPrices().get(strategy.getPrices().size() - 1).date.clone();
            c.add(Calendar.DAY_OF_YEAR, -1);
            chartLayout.setEnabled(stockProfile != null && stockProfile.initDate != null && c.after(stockProfile.initDate) && strategy.getPrices().size() < 1000
            );

            Calendar now = Calendar.getInstance();
            Calendar begin = Calendar.getInstance();
            now.setTime(strategy.getPrices().get(strategy.getPrices().size() - 1).date.getTime());
            begin.setTime(strategy.getPrices().get(0).date.getTime());

            day5Index = strategy.day5Index;
            day10Index = strategy.day10Index;
            day20Index = strategy.day20Index;
            day60Index = strategy.day60Index;
            day90Index = strategy.day90Index;

            // Indexes 0 to 4 of breakoutFlags match the 5, 10, 20, 60 and 90 day badges in that
            // order.
            if(strategy.breakoutFlags[0])
                day5TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_highlight_up));
            else
                day5TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            if(strategy.breakoutFlags[1])
                day10TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_highlight_up));
            else
                day10TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            if(strategy.breakoutFlags[2])
                day20TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_highlight_up));
            else
                day20TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            if(strategy.breakoutFlags[3])
                day60TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_highlight_up));
            else
                day60TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            if(strategy.breakoutFlags[4])
                day90TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_highlight_up));
            else
                day90TextView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

            // Signed percent with up to two decimals: 0.0345 shows as +3.45% and -0.012 as -1.2%.
            DecimalFormat df = new DecimalFormat("+0.##%;-0.##%");
            // A null return hides the badge but keeps its space (INVISIBLE, not GONE); otherwise
            // the text is coloured by sign, with zero in the normal colour.
            if (strategy.return5Days == null)
                day5Layout.setVisibility(View.INVISIBLE);
            else {
                day5Layout.setVisibility(View.VISIBLE);
                day5TextView.setText(df.format(strategy.return5Days.floatValue()));
                if(strategy.return5Days.compareTo(BigDecimal.ZERO) < 0)
                    day5TextView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
                else if(strategy.return5Days.compareTo(BigDecimal.ZERO) > 0)
                    day5TextView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
                else
                    day5TextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            }
            if (strategy.return10Days == null)
                day10Layout.setVisibility(View.INVISIBLE);
            else {
                day10Layout.setVisibility(View.VISIBLE);
                day10TextView.setText(df.format(strategy.return10Days.floatValue()));
                if(strategy.return10Days.compareTo(BigDecimal.ZERO) < 0)
                    day10TextView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
                else if(strategy.return10Days.compareTo(BigDecimal.ZERO) > 0)
                    day10TextView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
                else
                    day10TextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            }
            if (strategy.return20Days == null)
                day20Layout.setVisibility(View.INVISIBLE);
            else {
                day20Layout.setVisibility(View.VISIBLE);
                day20TextView.setText(df.format(strategy.return20Days.floatValue()));
                if(strategy.return20Days.compareTo(BigDecimal.ZERO) < 0)
                    day20TextView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
                else if(strategy.return20Days.compareTo(BigDecimal.ZERO) > 0)
                    day20TextView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
                else
                    day20TextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            }
            if (strategy.return60Days == null)
                day60Layout.setVisibility(View.INVISIBLE);
            else {
                day60Layout.setVisibility(View.VISIBLE);
                day60TextView.setText(df.format(strategy.return60Days.floatValue()));
                if(strategy.return60Days.compareTo(BigDecimal.ZERO) < 0)
                    day60TextView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
                else if(strategy.return60Days.compareTo(BigDecimal.ZERO) > 0)
                    day60TextView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
                else
                    day60TextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            }
            if (strategy.return90Days == null)
                day90Layout.setVisibility(View.INVISIBLE);
            else {
                day90Layout.setVisibility(View.VISIBLE);
                day90TextView.setText(df.format(strategy.return90Days.floatValue()));
                if(strategy.return90Days.compareTo(BigDecimal.ZERO) < 0)
                    day90TextView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
                else if(strategy.return90Days.compareTo(BigDecimal.ZERO) > 0)
                    day90TextView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
                else
                    day90TextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            }

            // A new adapter is built on every call over the strategy's list, so the table always
            // shows the latest strategy.
            priceAdapter = new AdapterPrice(getActivity(),
                    new Integer[]{ R.string.date,
                            R.string.price, R.string.diff_price, R.string.stock_ratio,
                            R.string.amount, R.string.high_price, R.string.low_price,
                            R.string.odd_price, R.string.odd_diff, R.string.odd_amount }, strategy.getPrices());
            oddStockListView.setAdapter(priceAdapter);
        }
    }

    /**
     * Highlights the chart candle for a badge's row by converting the newest-first index to an
     * ascending x: 100 rows and day5Index 5 give x 94. Errors from the highlight are printed and
     * ignored.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fpl_5day_layout:
                if(day5Index >= 0 && strategy.getPrices().size() > day5Index)
                    try {
                        mChart.highlightValue(strategy.getPrices().size() - day5Index - 1, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            case R.id.fpl_10day_layout:
                if(day10Index >= 0 && strategy.getPrices().size() > day10Index)
                    try {
                        mChart.highlightValue(strategy.getPrices().size() - day10Index - 1, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            case R.id.fpl_20day_layout:
                if(day20Index >= 0 && strategy.getPrices().size() > day20Index)
                    try {
                        mChart.highlightValue(strategy.getPrices().size() - day20Index - 1, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            case R.id.fpl_60day_layout:
                if(day60Index >= 0 && strategy.getPrices().size() > day60Index)
                    try {
                        mChart.highlightValue(strategy.getPrices().size() - day60Index - 1, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            case R.id.fpl_90day_layout:
                if(day90Index >= 0 && strategy.getPrices().size() > day90Index)
                    try {
                        mChart.highlightValue(strategy.getPrices().size() - day90Index - 1, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
        }
    }

    /**
     * Only the 5-day badge reacts to a long press: it downloads chart history under a spinner
     * task, rebuilds the strategy and posts 14200. Returning true consumes the press, so the click
     * handler does not also fire.
     */
    @OnLongClick
    boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.fpl_5day_layout:
                CommonAsyncTask cat = new CommonAsyncTask(getActivity(),
                        CommonAsyncTask.TYPE.SPOTS,
                        new CommonAsyncTask.OnTask() {

                            @Override
                            public void execute(Handler commonAsyncTaskHandler) {

                                fetchChartPrices(context);
                                strategy = PriceStrategy.create(context, stockCode,
                                        1000, new BigDecimal(1.1f));

                                // The message is handled on the handler's thread, where the views
                                // may be changed.
                                handler.sendMessage(handler.obtainMessage(14200));
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                cat.execute();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Posts a fixed form to a remote chart page and saves the daily rows embedded in its script
     * text; it blocks on the network and is called from the long-press background task.
     */
    private void fetchChartPrices(Context context) {

        KeyValuePair<String, String> cvs_headers = new KeyValuePair<>("Content-Type", "application/x-www-form-urlencoded");
        String htmlText = GTools.postText("https://so.cnyes.com/JavascriptGraphic/chartstudy.aspx?country=tw&market=tw&code=" + stockCode + "&divwidth=650&divheight=330",
                "__VIEWSTATE=/wEPDwULLTE0Njg4NzQzOTVkZE98IARA%2B7E06T3eeyRa4l3QMu0g&__VIEWSTATEGENERATOR=BFC5E10E&__EVENTVALIDATION=/wEWDgLypKOZDwKl45DdCQKZjIqyBQKZjIqyBQLsjN6yBQLmjKayBQKavqeCAwKV0Y3sDwKV0Y3sDwKU0Y3sDwKX0Y3sDwKR0Y3sDwKV0c3vDwKV0fHvDyQTTdNSmbAoqjNCXGAW5NhR/6GA&html5chart1$sourcetypeselect=dd&html5chart1$sourcelengthselect=5",
                "UTF-8", true, cvs_headers);
        // Goes on only when a "var myj" marker follows the first "globalData.push("; the text
        // between them holds the rows.
        if(htmlText != null && htmlText.contains("globalData.push(")
                && htmlText.indexOf("var myj", htmlText.indexOf("globalData.push(")) >= 0) {

            htmlText = htmlText.substring(htmlText.indexOf("globalData.push("));
            String jsonText = htmlText.substring(0, htmlText.indexOf("var myj"));
            // Rows are split on " ;  " and columns on commas: column 2 is a quoted yyyyMMdd date,
            // columns 3 to 6 are open, high, low and close, and column 7 is an amount that is
            // multiplied by 1000.
            String[] csvText = jsonText.split(" ;  ");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            BigDecimal lastClose = BigDecimal.ZERO;
            for (String row : csvText) {

                String[] rows = row.split(",");
                Calendar c = Calendar.getInstance();

                try {
                    c.setTime(sdf.parse(rows[2].replace("'", "")));
                    StockPrice sp = new StockPrice(stockCode, c);
                    sp.open = new BigDecimal(rows[3]);
                    sp.high = new BigDecimal(rows[4]);
                    sp.low = new BigDecimal(rows[5]);
                    sp.price = new BigDecimal(rows[6]);
                    sp.amount = new BigDecimal(rows[7]).multiply(new BigDecimal(1000));
                    // The first parsed row only seeds lastClose and is not saved, because its diff
                    // needs a previous close; closes of 50 then 52 save one row with a diff of 2.
                    if(lastClose.compareTo(BigDecimal.ZERO) == 0) {
                        lastClose = sp.price;
                        continue;
                    }
                    sp.diff = sp.price.subtract(lastClose);
                    lastClose = sp.price;
                    sp.oddAmount = BigDecimal.ZERO;
                    sp.oddPrice = BigDecimal.ZERO;
                    DBHelper.saveOddStockPrice(context, sp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads one month of daily prices for the stock, choosing the month from the last stored
     * timestamp, and saves each row. With isFetchBack false it may call itself once with true to
     * go one more month back; the call with true never recurses.
     */
    private void fetchMonthlyPrices(boolean isFetchBack) {
        Calendar lastTimestamp = DBHelper.getStockLastTimestamp(context, stockCode);
        boolean isInt = false;

        int lastDay = lastTimestamp.get(Calendar.DAY_OF_MONTH);
        Calendar c = Calendar.getInstance();
        c.setTime(lastTimestamp.getTime());
        // look for the first trading day of the last stored month
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        // When the timestamp is not the first calendar day, walks forward from day 1 until a trade
        // day is found or the timestamp is reached; isInt ends true only when a trade day lies in
        // that span.
        if(c.get(Calendar.DAY_OF_MONTH) != lastDay) {
            do {
                isInt = TradeDay.isTradeDay(context, c);
                if (isInt)
                    break;
                c.add(Calendar.DAY_OF_MONTH, 1);
            } while (c.before(lastTimestamp));
        }
        // If no trade day was found before the timestamp, or a step back was asked for, the
        // request moves one month earlier.
        if(!isInt || isFetchBack)
            c.add(Calendar.MONTH, -1);

        try {
            String content = null;
            Stock.TYPE_STOCK st = Stock.getType(context, stockCode);
            // Each call waits 3 seconds first, so the repeated calls from refreshPrices are spaced
            // apart.
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Stocks that are not TWSE, ETF or DR use the TPEX service with the year reduced by
            // 1911 and a Big5 body; the others use the TEX service with a yyyyMM01 date and a CSV
            // body.
            if(st != Stock.TYPE_STOCK.TWSE && st != Stock.TYPE_STOCK.ETF && st != Stock.TYPE_STOCK.DR) {
                GetService twse = new GetService(context);
                Response<ResponseBody> otcMonth = twse.getTPEX().getMonthDailyPrice(
                        "zh-tw", String.format(Locale.getDefault(), "%d/%02d", c.get(Calendar.YEAR) - 1911, c.get(Calendar.MONTH) + 1),
                        stockCode, "0,asc,0").execute();
                ResponseBody rb = otcMonth.body();
                if (otcMonth.code() == 200 && rb != null)
                    content = new String(rb.bytes(), "Big5");
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM01", Locale.getDefault());
                GetService twse = new GetService(context);
                Response<String> otcMonth = twse.getTEX().getMonthDailyPrice(
                        "csv", sdf.format(c.getTime()),
                        stockCode).execute();
                if(otcMonth.code() == 200)
                    content = otcMonth.body();
            }

            if(content != null) {

                ArrayList<ArrayList<String>> lines = GTools.parseCsv(content);

                // Lowest day of the month found in the response; it stays 31 if no row qualifies.
                int minimumDay = 31;
                if(st != Stock.TYPE_STOCK.TWSE && st != Stock.TYPE_STOCK.ETF && st != Stock.TYPE_STOCK.DR) {
                    for (int i = 0; i < lines.size(); i++) {
                        Calendar _c = GTools.todayMidnight();
                        // Only rows with at least 9 columns and a slash date are read, so header
                        // and note lines are skipped.
                        if (lines.get(i).size() >= 9 && lines.get(i).get(0).contains("/")) {
                            String[] ymd = lines.get(i).get(0).split("/");
                            int year = Integer.parseInt(ymd[0]) + 1911;
                            int month = Integer.parseInt(ymd[1]);
                            // A ＊ mark after the day is removed before parsing.
                            int day = Integer.parseInt(ymd[2].replace("＊", ""));
                            if(minimumDay > day)
                                minimumDay = day;
                            _c.set(year, month - 1, day);
                            StockPrice sp = new StockPrice(stockCode, _c);
                            // In this branch the amount is multiplied by 1000; the other branch
                            // stores it as given.
                            sp.amount = new BigDecimal(lines.get(i).get(1).replace(",", "")).multiply(new BigDecimal(1000));
                            // "--" in the open column marks a day with no prices; all prices are
                            // saved as zero, which the chart and updateTrend skip.
                            if (lines.get(i).get(3).contains("--")) {
                                sp.open = BigDecimal.ZERO;
                                sp.high = BigDecimal.ZERO;
                                sp.low = BigDecimal.ZERO;
                                sp.price = BigDecimal.ZERO;
                                sp.diff = BigDecimal.ZERO;
                            } else {
                                sp.open = new BigDecimal(lines.get(i).get(3));
                                sp.high = new BigDecimal(lines.get(i).get(4));
                                sp.low = new BigDecimal(lines.get(i).get(5));
                                sp.price = new BigDecimal(lines.get(i).get(6));
                                // Spaces and any X mark are stripped from the change column before
                                // parsing.
                                sp.diff = new BigDecimal(lines.get(i).get(7).replace(" ", "").replace("X", ""));
                            }
                            sp.oddAmount = BigDecimal.ZERO;
                            sp.oddPrice = BigDecimal.ZERO;
                            DBHelper.saveOddStockPrice(context, sp);
                        }
                    }
                } else {
                    for (int i = 0; i < lines.size(); i++) {
                        Calendar _c = GTools.todayMidnight();
                        if (lines.get(i).size() >= 9 && lines.get(i).get(0).contains("/")) {
                            String[] ymd = lines.get(i).get(0).split("/");
                            int year = Integer.parseInt(ymd[0]) + 1911;
                            int month = Integer.parseInt(ymd[1]);
                            int day = Integer.parseInt(ymd[2]);
                            if(minimumDay > day)
                                minimumDay = day;
                            _c.set(year, month - 1, day);
                            StockPrice sp = new StockPrice(stockCode, _c);
                            sp.amount = new BigDecimal(lines.get(i).get(1).replace(",", ""));
                            if (lines.get(i).get(3).contains("--")) {
                                sp.open = BigDecimal.ZERO;
                                sp.high = BigDecimal.ZERO;
                                sp.low = BigDecimal.ZERO;
                                sp.price = BigDecimal.ZERO;
                                sp.diff = BigDecimal.ZERO;
                            } else {
                                sp.open = new BigDecimal(lines.get(i).get(3));
                                sp.high = new BigDecimal(lines.get(i).get(4));
                                sp.low = new BigDecimal(lines.get(i).get(5));
                                sp.price = new BigDecimal(lines.get(i).get(6));
                                sp.diff = new BigDecimal(lines.get(i).get(7).replace(" ", "").replace("X", ""));
                            }
                            sp.oddAmount = BigDecimal.ZERO;
                            sp.oddPrice = BigDecimal.ZERO;
                            DBHelper.saveOddStockPrice(context, sp);
                        }
                    }
                }
                // When no fetched row lies before the stored timestamp's day, the previous month
                // is fetched once.
                if(minimumDay == lastDay && !isFetchBack)
                    fetchMonthlyPrices(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs in the background with no progress UI: it keeps fetching a month, rebuilding the
     * strategy and posting 14200 until a round adds no rows or 1000 rows are loaded. A round that
     * grows 600 rows to 620 loops again; one that stays at 620 stops.
     */
    private void refreshPrices() {
        CommonAsyncTask cat = new CommonAsyncTask(getActivity(),
                CommonAsyncTask.TYPE.HIDE,
                new CommonAsyncTask.OnTask() {

                    @Override
                    public void execute(Handler commonAsyncTaskHandler) {
                        do {
                            previousCount = strategy.getPrices().size();
                            handler.sendMessage(handler.obtainMessage(14201));
                            fetchMonthlyPrices(false);
                            strategy = PriceStrategy.create(context, stockCode, 1000, new BigDecimal(1.1f));
                            handler.sendMessage(handler.obtainMessage(14200));
                        } while (previousCount != strategy.getPrices().size() && strategy.getPrices().size() < 1000);
                    }

                    @Override
                    public void onComplete() {
                        // Reapplies chart visibility and stops the swipe spinner once the loop
                        // ends.
                        if(AppConfig.isFragmentEnabled(context, FragmentContainer.FIELD_FC.CHART))
                            chartLayout.setVisibility(View.VISIBLE);
                        else
                            chartLayout.setVisibility(View.GONE);
                        chartLayout.setRefreshing(false);
                    }
                });
        cat.execute();
    }

    /**
     * Holds the fragment through a weak reference, so queued messages do not keep a closed
     * fragment alive; only message 14200 is acted on.
     */
    private static class MyHandler extends Handler {

        private WeakReference<FragmentPriceList> fragmentRef;

        MyHandler(FragmentPriceList fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            FragmentPriceList fragment = fragmentRef.get();
            switch (msg.what) {
                case 14200:
                    // updatePriceInfo runs before setupChart, because setupChart notifies the
                    // adapter that updatePriceInfo has just replaced.
                    fragment.updatePriceInfo();
                    if(fragment.isAdded() && AppConfig.isFragmentEnabled(fragment.context, FragmentContainer.FIELD_FC.CHART))
                        fragment.setupChart();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Views bound by ButterKnife in onCreateView; each period layout pairs with a text view for
     * one badge, and the layout ids are the ones onClick and onLongClick switch on.
     */
    @BindView(R.id.fpl_chart_layout)
    @SuppressWarnings("unused") SwipeRefreshLayout chartLayout;
    @BindView(R.id.fpl_5day_layout)
    @SuppressWarnings("unused") View day5Layout;
    @BindView(R.id.fpl_5day_textview)
    @SuppressWarnings("unused") TextView day5TextView;

    @BindView(R.id.fpl_10day_layout)
    @SuppressWarnings("unused") View day10Layout;
    @BindView(R.id.fpl_10day_textview)
    @SuppressWarnings("unused") TextView day10TextView;

    @BindView(R.id.fpl_20day_layout)
    @SuppressWarnings("unused") View day20Layout;
    @BindView(R.id.fpl_20day_textview)
    @SuppressWarnings("unused") TextView day20TextView;

    @BindView(R.id.fpl_60day_layout)
    @SuppressWarnings("unused") View day60Layout;
    @BindView(R.id.fpl_60day_textview)
    @SuppressWarnings("unused") TextView day60TextView;

    @BindView(R.id.fpl_90day_layout)
    @SuppressWarnings("unused") View day90Layout;
    @BindView(R.id.fpl_90day_textview)
    @SuppressWarnings("unused") TextView day90TextView;

    /**
     * Price table backed by priceAdapter, which chart selections scroll.
     */
    @BindView(R.id.fpl_table)
    @SuppressWarnings("unused") TableFixHeaders oddStockListView;

    @BindView(R.id.fpl_chart)
    @SuppressWarnings("unused") CandleStickChart mChart;
    
    /**
     * Cached by onCreateDialog and returned on later calls.
     */
    private Dialog dialog;
}
