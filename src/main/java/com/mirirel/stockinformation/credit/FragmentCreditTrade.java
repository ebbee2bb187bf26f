/*
 * Shows margin and short-selling history in three parts: a line chart of every trade from the
 * first stored credit-trade date to now, a list of months showing each month's margin change, and
 * the daily trades of the month picked in that list. onCreateView wires both lists and sets the
 * date range. loadData then reads all trades through CommonAsyncTask and, on completion, builds
 * the month list, fills the day list for the newest month and draws the chart. indexItems and
 * indexDates are parallel lists indexed by selectedIndex. marginMode picks the plotted amount and
 * the left-axis units; tapping the margin or short option flips it and redraws the chart.
 */
package com.mirirel.stockinformation.credit;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterCreditTrade;
import com.mirirel.stockinformation.adapter.AdapterIndexItem;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.CreditTrade;
import com.mirirel.stockinformation.dataclass.IndexItem;
import com.mirirel.stockinformation.db.DBHelper;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

// 融資融券
public class FragmentCreditTrade extends BaseFragment {

    /**
     * Bound by ButterKnife.bind in onCreateView; these views stay null before that call.
     */
    @BindView(R.id.fct_chart)
    LineChart mLineChart;
    @BindView(R.id.fct_margin_textview)
    TextView marginTextView;
    @BindView(R.id.fct_short_textview)
    TextView shortTextView;
    @BindView(R.id.fct_index_recyclerview)
    RecyclerView indexRecyclerView;
    @BindView(R.id.fct_credit_trade_recyclerview)
    RecyclerView creditTradeRecyclerView;

    /**
     * Month start dates parallel to indexItems: entry i is the start of the month labelled by item
     * i, and for the oldest month that start is startDate itself.
     */
    private ArrayList<Calendar> indexDates;
    private AdapterIndexItem indexAdapter;
    private ArrayList<IndexItem> indexItems;
    private AdapterCreditTrade creditTradeAdapter;
    /**
     * Every trade from startDate to endDate, in reversed query order; a trade's list position
     * becomes its x value on the chart.
     */
    private ArrayList<CreditTrade> allTrades;
    private ArrayList<CreditTrade> displayedTrades;// trades of the selected month
    /**
     * Span covered by allTrades and by the month list: from the first stored credit-trade date
     * through the moment the fragment was created.
     */
    private Calendar startDate, endDate;
    /**
     * Stays -1 until buildIndexItems selects the first month; after that it is an index valid in
     * both indexItems and indexDates.
     */
    private int selectedIndex = -1;
    /**
     * true plots marginAmount with whole-unit axis labels; false plots shortAmount with scaled
     * labels.
     */
    private boolean marginMode = true;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_credit_trade);
        ButterKnife.bind(this, v);

        indexAdapter = new AdapterIndexItem(getActivity(), AdapterIndexItem.TYPE_ITEM.INDEX);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        indexRecyclerView.setLayoutManager(lm);
        indexRecyclerView.setAdapter(indexAdapter);
        indexAdapter.setListener(new RecyclerViewClick() {
            @Override
            public void onClick(View v, int position) {
                // The old row is unchecked only when a different row is tapped; tapping the
                // selected row checks it again and reloads its month.
                if (selectedIndex >= 0 && selectedIndex != position) {
                    indexItems.get(selectedIndex).checked = false;
                    indexAdapter.notifyItemChanged(selectedIndex);
                }
                selectedIndex = position;
                indexItems.get(selectedIndex).checked = true;
                indexAdapter.notifyItemChanged(selectedIndex);
                // Reloads the day list for the newly selected month.
                getOptionViews();
            }

            @Override
            public void onLongClick(View v, int position) {
                // ignore
            }
        });
        indexItems = new ArrayList<>();
        indexDates = new ArrayList<>();
        indexAdapter.setItems(indexItems);

        creditTradeAdapter = new AdapterCreditTrade(getActivity());
        lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        creditTradeRecyclerView.setNestedScrollingEnabled(false);
        creditTradeRecyclerView.setLayoutManager(lm);
        creditTradeRecyclerView.setAdapter(creditTradeAdapter);
        displayedTrades = new ArrayList<>();
        creditTradeAdapter.setTrades(displayedTrades);

        // Both dates must be set before loadData, whose background step reads them.
        startDate = DBHelper.getFirstCreditTradeDate(context);
        endDate = Calendar.getInstance();
        updateToggleButtons();
        loadData();
        TaiwanStockApplication.logScreen(getActivity(), R.string.credit_trade, this);
        return v;
    }

    private void loadData() {
        // execute runs the query. onComplete then builds the month list first, because
        // getOptionViews needs selectedIndex and indexDates, and calls setupChart last, since it
        // reads allTrades.
        CommonAsyncTask.OnTask onTask = new CommonAsyncTask.OnTask() {
            @Override
            public void onComplete() {
                buildIndexItems();
                getOptionViews();
                setupChart();
            }

            @Override
            public void execute(Handler handler) {
                allTrades = DBHelper.getCreditTrades(context, startDate, endDate);
                // Reverses whatever order DBHelper returns; the chart and its axis labels index
                // allTrades by position, so this order becomes the left-to-right order of the
                // plot.
                Collections.reverse(allTrades);
            }
        };
        CommonAsyncTask cat = new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, onTask, this);
        cat.execute(new Integer[0]);
    }

    public void getOptionViews() {
        if (selectedIndex >= 0) {
            Calendar startDate = Calendar.getInstance();
            // Midnight on the first of the selected month. Only the year and month of the stored
            // date are used, so a mid-month start date still maps to a full month.
            startDate.set(indexDates.get(selectedIndex).get(Calendar.YEAR), indexDates.get(selectedIndex).get(Calendar.MONTH), 1, 0, 0, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            Calendar endDate = (Calendar)startDate.clone();
            // Adding one month and subtracting one day gives the month's last day at midnight; for
            // example, February 2020 runs from the 1st to the 29th.
            endDate.add(Calendar.MONTH, 1);
            endDate.add(Calendar.DATE, -1);

            // The old rows are announced as removed before the list is emptied, and then the whole
            // new month is announced as inserted at position 0.
            if (displayedTrades.size() > 0) {
                int size = displayedTrades.size();
                creditTradeAdapter.notifyItemRangeRemoved(0, size);
                displayedTrades.clear();
            }
            displayedTrades.addAll(DBHelper.getCreditTrades(context, startDate, endDate));
            creditTradeAdapter.notifyItemRangeInserted(0, displayedTrades.size());
        }
    }

    private void buildIndexItems() {
        if (indexItems.size() > 0) {
            indexItems.clear();
            int size = indexItems.size();
            indexAdapter.notifyItemRangeRemoved(0, size);
        }
        indexDates.clear();

        Calendar date = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        // Labels are formatted in the GMT+08:00 zone, whatever zone the device uses.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        date.setTime(startDate.getTime());
        // Walks forward month by month while the cursor is before endDate, adding one label and
        // one start date per month.
        while (date.before(endDate)) {
            Calendar ed = Calendar.getInstance();
            ed.setTime(date.getTime());
            ed.add(Calendar.MONTH, 1);
            ed.add(Calendar.DAY_OF_YEAR, -1);
            // A range that would end after the current time is cut back to endDate.
            if (ed.after(Calendar.getInstance())) {
                ed.setTime(endDate.getTime());
            }
            ArrayList<CreditTrade> trades = DBHelper.getCreditTrades(context, date, ed);
            IndexItem item = new IndexItem();
            item.index = sdf.format(date.getTime());
            if (trades.size() > 0) {
                // Month change in margin is the first row's marginAmount minus the last row's,
                // plus the last row's marginDiff; for example, 1200 - 1100 + 30 gives 130.00
                // followed by the unit.
                float start = trades.get(0).marginAmount.subtract(
                        trades.get(trades.size() - 1).marginAmount).add(
                        trades.get(trades.size() - 1).marginDiff).floatValue();
                item.desc = String.format(Locale.getDefault(), "%.2f%s", start, context.getString(R.string.unit_trade));
            } else {
                // A month with no trades still gets a row, shown as zero.
                item.desc = "0.00" + context.getString(R.string.unit_trade);
            }
            indexItems.add(item);
            indexAdapter.notifyItemInserted(indexItems.size() - 1);
            indexDates.add((Calendar)date.clone());
            // Moves the cursor to the 1st of the next month, so after the first pass every range
            // is a whole calendar month. The first range starts on startDate's own day, for
            // example the 15th of one month to the 14th of the next.
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.add(Calendar.MONTH, 1);
        }

        // Both lists are reversed together, so the newest month sits at position 0 and their
        // indexes stay aligned.
        Collections.reverse(indexItems);
        Collections.reverse(indexDates);

        // Preselects the newest month; if there are no months, selectedIndex keeps its previous
        // value.
        if (indexItems.size() > 0) {
            indexItems.get(0).checked = true;
            selectedIndex = 0;
            indexAdapter.notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Reapplies all chart settings and then loads the data, so it also serves as the redraw when
     * marginMode flips; it reads allTrades, so loadData must have finished first.
     */
    private void setupChart() {
        Description description = new Description();
        description.setText("");
        mLineChart.setDescription(description);
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setHighlightPerTapEnabled(true);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setMinOffset(25f);
        mLineChart.getAxisRight().setEnabled(false);
        // Plays a 600 ms rise animation on each call, including every mode switch.
        mLineChart.animateY(600);

        Legend legend = mLineChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        // Forces one label slot per trade; the formatter below leaves most of those slots empty.
        xAxis.setLabelCount(allTrades.size(), true);
        xAxis.setTextSize(GTools.pxToDp(context, (int) getResources().getDimension(R.dimen.PXP24_TS)));

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                CreditTrade ct = allTrades.get((int)value);
                int month = ct.date.get(Calendar.MONTH);
                int day = ct.date.get(Calendar.DATE);
                // Calendar months are zero-based: days 1 to 14 of January get a year label and any
                // day in July gets a month label, so labels appear near the start and middle of
                // each year.
                if (month == 0 && day < 15) {
                    return App.formatYear(ct.date);
                }
                if (month == 6) {
                    return App.formatMonth(ct.date, true);
                }
                return "";
            }
        });
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(5f, 5f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setLabelCount(4);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 0f) {
                    return "0";
                } else if (marginMode) {
                    return String.format(Locale.getDefault(), "%.0f%s", value, context.getString(R.string.unit_trade));
                } else {
                    // Short amounts are scaled by 1000, or by 10000 when the locale is exactly
                    // Taiwan; for example, 250000 shows as 250 or 25 before the short unit.
                    if (!Locale.getDefault().equals(Locale.TAIWAN)) {
                        return String.format(Locale.getDefault(), "%.0f%s", value / 1000f, context.getString(R.string.unit_short_trade));
                    } else {
                        return String.format(Locale.getDefault(), "%.0f%s", value / 10000f, context.getString(R.string.unit_short_trade));
                    }
                }
            }
        });

        updateChartData();
    }

    private void updateChartData() {
        // With no trades, only the no-data text is set.
        if (allTrades.size() == 0) {
            mLineChart.setNoDataText(getString(R.string.no_data));
        } else {
            ArrayList<Entry> values = new ArrayList<>();
            for (int i = 0; i < allTrades.size(); i ++) {
                CreditTrade ct = allTrades.get(i);
                // x is the trade's position in allTrades; y is marginAmount converted to float or
                // shortAmount, depending on marginMode.
                Entry entry = new Entry(i, marginMode ? ct.marginAmount.floatValue() : ct.shortAmount);
                // Trades on the first day of a month get a small check icon, and each such entry
                // is stored as its own data.
                if (ct.date.get(Calendar.DAY_OF_MONTH) == 1) {
                    entry.setData(entry);
                    entry.setIcon(GTools.buildCommunityIconTiny(context, CommunityMaterial.Icon.cmd_check, Color.DKGRAY));
                }
                values.add(entry);
            }
            // The data set keeps the margin-trade label in both modes; the legend is disabled, so
            // that label is not shown.
            LineDataSet kLineDataSet = new LineDataSet(values, getString(R.string.margin_trade));
            kLineDataSet.setColor(ContextCompat.getColor(context, R.color.amber_400));
            kLineDataSet.setCircleColor(ContextCompat.getColor(context, R.color.amber_800));
            kLineDataSet.setCircleRadius(1f);
            kLineDataSet.setDrawCircleHole(false);
            kLineDataSet.setValueTextSize(16f);
            kLineDataSet.setDrawValues(false);
            kLineDataSet.setDrawFilled(true);
            kLineDataSet.setLineWidth(1.5f);
            kLineDataSet.setFillColor(ContextCompat.getColor(context, R.color.amber_200));
            kLineDataSet.setHighLightColor(ContextCompat.getColor(context, R.color.amber_800));
            kLineDataSet.setHighlightLineWidth(1f);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(kLineDataSet);

            LineData data = new LineData(dataSets);
            mLineChart.setData(data);
        }
    }

    /**
     * The chart is rebuilt only when the tapped option differs from the current mode, so repeated
     * taps on the active option do nothing.
     */
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fct_margin_textview:
                if (!marginMode) {
                    marginMode = true;
                    updateToggleButtons();
                    setupChart();
                }
                break;
            case R.id.fct_short_textview:
                if (marginMode) {
                    marginMode = false;
                    updateToggleButtons();
                    setupChart();
                }
                break;
        }
    }

    /**
     * The active option gets the option-button background and the negative text colour, and the
     * other option gets the normal ones.
     */
    private void updateToggleButtons() {
        if (marginMode) {
            GTools.setViewBackgroundColor(marginTextView, ContextCompat.getColor(context, R.color.background_option_button));
            GTools.setViewBackgroundColor(shortTextView, ContextCompat.getColor(context, R.color.background_normal));
            marginTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
            shortTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
        } else {
            GTools.setViewBackgroundColor(marginTextView, ContextCompat.getColor(context, R.color.background_normal));
            GTools.setViewBackgroundColor(shortTextView, ContextCompat.getColor(context, R.color.background_option_button));
            marginTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            shortTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
        }
    }
}
