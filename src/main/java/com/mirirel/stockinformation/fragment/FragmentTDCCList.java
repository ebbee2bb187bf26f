/*
 * Shows one stock's holder-distribution records as a list and, when the chart feature is enabled,
 * as a two-line chart that plots the figure from Stock.getBigDist against the stock price on two Y
 * axes. The stock id arrives in the "STOCK" argument and is kept across recreation through the
 * saved state. onCreateView binds the views, attaches the adapter to the shared tdccItems list,
 * and calls loadData, which fills tdccItems and the parallel stockPrices list before setupChart
 * reads both. Data is read from the database at once, or after a background update when
 * Stock.isNeedUpdateTDCC asks for one.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterTDCC;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.TDCCItem;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FragmentTDCCList extends BaseDialogFragment {

    /**
     * Id of the stock shown, read from the arguments and overridden by saved state when the
     * fragment is recreated.
     */
    private String stockId;
    /**
     * Cached so that repeated onCreateDialog calls return the same dialog instead of building and
     * configuring a new one.
     */
    private Dialog dialog;
    /**
     * Owned by this fragment and also handed to the adapter, so loadData refills it in place with
     * clear and addAll rather than replacing it, and then notifies the adapter.
     */
    private ArrayList<TDCCItem> tdccItems;
    /**
     * Kept index-aligned with tdccItems: entry i is the price looked up for the date of tdccItems
     * entry i, and setupChart depends on that alignment.
     */
    private ArrayList<StockPrice> stockPrices;
    private AdapterTDCC adapter;

    @BindView(R.id.ftl_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.ftl_chart)
    LineChart mLineChart;
    @BindView(R.id.ftl_chart_layout)
    View chartLayout;

    /**
     * Stores the id under "STOCK", the same key that onCreateView and onSaveInstanceState use.
     */
    public static FragmentTDCCList newInstance(String id) {
        FragmentTDCCList fragment = new FragmentTDCCList();
        Bundle args = new Bundle();
        args.putString("STOCK", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STOCK", stockId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_tdcc, this);

        if (getArguments() != null) {
            stockId = getArguments().getString("STOCK");
        }
        // Applied after the arguments, so a saved id takes priority over the one passed to
        // newInstance.
        if (savedInstanceState != null) {
            stockId = savedInstanceState.getString("STOCK");
        }

        View view = inflater.inflate(R.layout.fragment_tdcc_list, container, false);
        ButterKnife.bind(this, view);

        // A null date is passed here, while loadData passes each record's date; the price from
        // this pair only sets the value handed to the adapter next to the items.
        KeyValuePair<Calendar, StockPrice> pair = DBHelper.getOddStockPrice(context, stockId, null);

        tdccItems = new ArrayList<>();
        stockPrices = new ArrayList<>();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AdapterTDCC(getActivity(), null);
        // The adapter gets the list object itself, so later changes made by loadData show up after
        // notifyDataSetChanged.
        adapter.setItems(tdccItems, Stock.getBigIndex(pair.getValue().price));
        recyclerView.setAdapter(adapter);

        if (AppConfig.isFragmentEnabled(context, FragmentContainer.FIELD_FC.CHART)) {
            chartLayout.setVisibility(View.VISIBLE);
        } else {
            chartLayout.setVisibility(View.GONE);
        }

        // Runs after the adapter is attached and the views are bound, because both branches of
        // loadData touch the adapter and the chart.
        loadData();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                GTools.setWindowFullHeight(window);
            }
        }
        return dialog;
    }

    private void loadData() {

        // When no update is needed, the stored records are used synchronously. Otherwise
        // CommonAsyncTask runs Stock.updateTDCCList off the list-filling path and refills the
        // lists in onComplete.
        if (!Stock.isNeedUpdateTDCC(context)) {
            ArrayList<TDCCItem> items = DBHelper.getTdccItems(context, stockId, 104);
            tdccItems.clear();
            stockPrices.clear();
            tdccItems.addAll(items);
            // Looks up one price per record, by that record's date, which keeps stockPrices the
            // same length and order as tdccItems.
            for (TDCCItem item : tdccItems) {
                KeyValuePair<Calendar, StockPrice> pair = DBHelper.getOddStockPrice(context, stockId, item.date);
                stockPrices.add(pair.getValue());
            }
            adapter.notifyDataSetChanged();

            setupChart();

            return;
        }

        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, new CommonAsyncTask.OnTask() {
            @Override
            public void execute(Handler handler) {
                // Posts the "preparing" text through the task's handler before the update starts.
                handler.sendMessage(handler.obtainMessage(0, getString(R.string.preparing)));
                Stock.updateTDCCList(context);
            }

            @Override
            public void onComplete() {
                ArrayList<TDCCItem> items = DBHelper.getTdccItems(context, stockId, 104);
                tdccItems.clear();
                stockPrices.clear();
                tdccItems.addAll(items);
                for (TDCCItem item : tdccItems) {
                    KeyValuePair<Calendar, StockPrice> pair = DBHelper.getOddStockPrice(context, stockId, item.date);
                    stockPrices.add(pair.getValue());
                }
                setupChart();
                adapter.notifyDataSetChanged();
            }
        }).execute(new Integer[0]);

    }

    /**
     * Returns before any chart setup when the chart feature is off, matching the hidden chart
     * layout in onCreateView. With no records it only sets the no-data text.
     */
    private void setupChart() {

        if (!AppConfig.isFragmentEnabled(context, FragmentContainer.FIELD_FC.CHART)) {
            return;
        }

        Description description = new Description();
        description.setText("");
        mLineChart.setDescription(description);

        // enable touch gestures
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setHighlightPerTapEnabled(true);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setMinOffset(25f);

        mLineChart.animateY(250);

        if (tdccItems.size() == 0) {
            mLineChart.setNoDataText(getString(R.string.no_data));
            return;
        }

        ArrayList<Entry> entries1 = new ArrayList<>();
        // d1 tracks the largest value and starts at 0; d2 tracks the smallest and starts at 100.
        // Because d2 starts at 100, the left axis minimum is at most 100 * 0.98 = 98 even when
        // every value is higher.
        float d1 = 0, d2 = 100;
        for (int i = 0; i < tdccItems.size(); i++) {
            // The list is read backwards, so x = 0 is the last record in the list. formatDateLabel
            // applies the same reversal, so each label matches its point.
            TDCCItem item = tdccItems.get(tdccItems.size() - i - 1);
            BigDecimal bd = Stock.getBigDist(item);
            entries1.add(new Entry(i, bd.floatValue()));
            if (d1 < bd.floatValue()) {
                d1 = bd.floatValue();
            }
            if (d2 > bd.floatValue()) {
                d2 = bd.floatValue();
            }
        }

        ArrayList<Entry> entries2 = new ArrayList<>();
        // Price extremes start at 0 and 10000, so the computed minimum is at most 10000.
        float p1 = 0, p2 = 10000;
        for (int i = 0; i < stockPrices.size(); i++) {
            StockPrice sp = stockPrices.get(stockPrices.size() - i - 1);
            float price = sp.price.floatValue();
            entries2.add(new Entry(i, price));
            if (p1 < price) {
                p1 = price;
            }
            if (p2 > price) {
                p2 = price;
            }
        }

        // The holder-distribution line is plotted on the left axis with a filled area; the price
        // line below is plotted on the right axis with no circles.
        LineDataSet thinsDataSet = new LineDataSet(entries1, getString(R.string.big_holder));

        thinsDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        thinsDataSet.setColor(ContextCompat.getColor(context, R.color.amber_300));
        thinsDataSet.setCircleColor(ContextCompat.getColor(context, R.color.amber_700));
        thinsDataSet.setLineWidth(1.5f);
        thinsDataSet.setCircleRadius(1f);
        thinsDataSet.setFillAlpha(65);
        thinsDataSet.setDrawCircleHole(false);
        thinsDataSet.setDrawValues(false);
        thinsDataSet.setDrawFilled(true);
        thinsDataSet.setFillColor(ContextCompat.getColor(context, R.color.amber_100));

        LineDataSet bigsDataSet = new LineDataSet(entries2, getString(R.string.price));
        bigsDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        bigsDataSet.setColor(ContextCompat.getColor(context, R.color.blue_400));
        bigsDataSet.setDrawCircles(false);
        bigsDataSet.setDrawCircleHole(false);
        bigsDataSet.setLineWidth(1f);
        bigsDataSet.setFillAlpha(65);
        bigsDataSet.setDrawCircleHole(false);
        bigsDataSet.setDrawValues(false);

        // create a data object with the data sets
        LineData data = new LineData(thinsDataSet, bigsDataSet);

        // set data
        mLineChart.setData(data);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Turns an x index back into the "M/d" date of the matching record.
        xAxis.setValueFormatter((value, axis) -> formatDateLabel(value, axis));

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid
        // overlapping lines

        leftAxis.enableGridDashedLine(5f, 5f, 0f);
        leftAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setLabelCount(4);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setValueFormatter((value, axis) -> {
            return formatPercentLabel(value, axis);
        });

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.removeAllLimitLines(); // reset all limit lines to avoid
        // overlapping lines

        rightAxis.enableGridDashedLine(5f, 5f, 0f);
        rightAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        rightAxis.setDrawLimitLinesBehindData(true);
        rightAxis.setLabelCount(4);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setValueFormatter((value, axis) -> {
            return formatValueLabel(value, axis);
        });

        // Pads the left axis by 2 percent on each side. For values 40, 45 and 50, d1 = 50 and d2 =
        // 40, so the axis runs from 39.2 to 51.
        leftAxis.setAxisMaximum(d1 * 1.02f);
        leftAxis.setAxisMinimum(d2 * 0.98f);

        // Pads the price axis by 5 percent on each side. For prices 20 and 25, the axis runs from
        // 19 to 26.25.
        rightAxis.setAxisMaximum(p1 * 1.05f);
        rightAxis.setAxisMinimum(p2 * 0.95f);
    }

    /**
     * This formatter is used for the series X values when we want to display date
     */
    private String formatDateLabel(float value, AxisBase baseAxis) {
        // The float x is truncated to an index and mapped in reverse, as in setupChart. Indexes
        // off either end of the list get an empty label.
        int index = (int) value;
        if (index >= 0 && index < tdccItems.size()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("M/d", Locale.getDefault());
            TDCCItem item = tdccItems.get(tdccItems.size() - index - 1);
            return dateFormat.format(item.date.getTime());
        }
        return "";
    }

    /**
     * Zero prints as plain "0"; any other value is formatted by GTools.formatPrice and followed by
     * a percent sign.
     */
    private static String formatPercentLabel(float value, AxisBase baseAxis) {
        if (value == 0) {
            return "0";
        }
        return String.format(Locale.getDefault(), "%s%%", GTools.formatPrice(value));
    }

    /**
     * Zero prints as "0"; any other value is formatted by GTools.formatDollar.
     */
    private static String formatValueLabel(float value, AxisBase baseAxis) {
        if (value == 0) {
            return "0";
        }
        return GTools.formatDollar(value);
    }
}
