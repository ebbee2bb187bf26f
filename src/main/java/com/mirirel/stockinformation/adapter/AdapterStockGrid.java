/*
 * Feeds a RecyclerView grid of stock cards, one per ImageItem, drawn as a price image, a dividend
 * or EPS bar chart, a revenue, profit or holder line chart, or an ad. getItemViewType gives the AD
 * code to items whose stockId is "AD" and the adapter-wide itemType's code to all others;
 * onCreateViewHolder turns the code into a layout through TYPE_ITEM and wraps it in the matching
 * holder. onBindViewHolder sets the title and more button, then runs the setup method for
 * itemType, which reads the stock's data through DBHelper and configures the chart. The caller
 * sets items, itemType, percentMode and the click listener.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Dividend;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.TDCCItem;
import com.mirirel.stockinformation.db.DBHelper;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class AdapterStockGrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows to show, held as the caller's own list; null until setItems, and getItemCount then
     * reports 0. Neither setter notifies the RecyclerView, so callers refresh it themselves after
     * a change.
     */
    private ArrayList<ImageItem> items;

    /**
     * One type for every non-ad row: it picks the view type code and also the branch in which
     * onBindViewHolder casts the holder.
     */
    private TYPE_ITEM itemType;
    private Activity activity;

    private RecyclerViewClick itemClickListener;

    /**
     * Read only when a PROFIT row is bound; true fixes that chart's left axis maximum at 100. Rows
     * already on screen change only after they are bound again.
     */
    public boolean percentMode = false;

    /**
     * Items start null, so the grid is empty until setItems is called.
     */
    public AdapterStockGrid(FragmentActivity activity, TYPE_ITEM itemType) {
        this.activity = activity;
        this.itemType = itemType;
    }

    /**
     * getItemViewType reads this on the next layout pass, so the caller must notify the adapter
     * for rows to switch to the new layout.
     */
    public void setItemType(TYPE_ITEM itemType) {
        this.itemType = itemType;
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view type code is mapped back to a TYPE_ITEM to pick the row layout; a code
        // fromTypeCode does not know yields the DIVIDEND bar layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(TYPE_ITEM.fromTypeCode(viewType).getLayoutId(), parent, false);

        // Holder classes follow TYPE_ITEM's layouts: code 0 uses the image layout, 1 and 3 the bar
        // layout, 2, 4 and 5 the line layout, and -1 the ad layout.
        switch (viewType) {
            case 0:
                return new ImageViewHolder(view);
            case 1:
                return new BarViewHolder(view);
            case 2:
                return new LineViewHolder(view);
            case 3:
                return new BarViewHolder(view);
            case 4:
                return new LineViewHolder(view);
            case 5:
                return new LineViewHolder(view);
            case -1:
                return new AdViewHolder(view);
            default:
                return new ImageViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // An item whose stockId equals "AD" becomes an ad row whatever itemType is; a null stockId
        // throws NullPointerException here.
        ImageItem item = items.get(position);
        if (item.stockId.equals("AD"))
            return TYPE_ITEM.AD.typeCode;
        else
            return itemType.typeCode;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int defaultPos) {

        // The position is read from the holder, and the click lambdas below capture this value, so
        // a click reports the index the row had when it was last bound.
        int position = holder.getAdapterPosition();

        ImageItem imageItem = items.get(position);

        // The branch follows itemType, not the holder's view type, so each cast below holds only
        // while the holder was created for the same type.
        switch (itemType) {
            case PRICE:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // Title is the stock id and the name Stock.getName returns, joined by a space: id
                // 1234 with name Foo shows "1234 Foo".
                imageViewHolder.titleTextView.setText(String.format(Locale.getDefault(), "%s %s", imageItem.stockId, Stock.getName(activity, imageItem.stockId)));

                Drawable moreIcon = GTools.buildGoogleIconTiny(activity, Icon.moreVert, ContextCompat.getColor(activity, R.color.icon_normal));
                imageViewHolder.moreButton.setImageDrawable(moreIcon);

                // Every bind sets a fresh listener, so a recycled button opens the dialog for the
                // stock now shown, not the one it showed before.
                imageViewHolder.moreButton.setOnClickListener((view) -> onPriceMoreClick(imageItem, view));

                // The chart image is decoded from its file on each bind; without a file a large
                // placeholder icon is shown instead. If decoding fails, BitmapFactory returns null
                // and the view shows no image.
                if (imageItem.chartFile != null) {
                    imageViewHolder.imageView.setImageBitmap(BitmapFactory.decodeFile(imageItem.chartFile.getPath()));
                } else {
                    Drawable imageIcon = GTools.buildGoogleIconHuge(activity, Icon.image, ContextCompat.getColor(activity, R.color.icon_reverse));
                    imageViewHolder.imageView.setImageDrawable(imageIcon);
                }

                break;
            case DIVIDEND:
                BarViewHolder barViewHolder = (BarViewHolder) holder;

                barViewHolder.titleTextView.setText(String.format(Locale.getDefault(), "%s %s", imageItem.stockId, Stock.getName(activity, imageItem.stockId)));

                Drawable icon = GTools.buildGoogleIconTiny(activity, Icon.moreVert, ContextCompat.getColor(activity, R.color.icon_normal));
                barViewHolder.moreButton.setImageDrawable(icon);

                barViewHolder.moreButton.setOnClickListener((view) -> onDividendMoreClick(imageItem, view));

                // Chart data is read from the database for this stock during binding, each time
                // the row is bound.
                setupDividendChart(barViewHolder.barChart, imageItem.stockId);
                break;
            case REVENUE:
                LineViewHolder lineViewHolder = (LineViewHolder) holder;

                lineViewHolder.titleTextView.setText(String.format(Locale.getDefault(), "%s %s", imageItem.stockId, Stock.getName(activity, imageItem.stockId)));

                Drawable deleteDrawable = GTools.buildGoogleIconTiny(activity, Icon.moreVert, ContextCompat.getColor(activity, R.color.icon_normal));
                lineViewHolder.moreButton.setImageDrawable(deleteDrawable);

                lineViewHolder.moreButton.setOnClickListener((view) -> onRevenueMoreClick(imageItem, view));

                setupRevenueChart(lineViewHolder.lineChart, imageItem.stockId);
                break;
            case EPS:
                barViewHolder = (BarViewHolder) holder;

                barViewHolder.titleTextView.setText(String.format(Locale.getDefault(), "%s %s", imageItem.stockId, Stock.getName(activity, imageItem.stockId)));

                icon = GTools.buildGoogleIconTiny(activity, Icon.moreVert, ContextCompat.getColor(activity, R.color.icon_normal));
                barViewHolder.moreButton.setImageDrawable(icon);

                barViewHolder.moreButton.setOnClickListener((view) -> onEpsMoreClick(imageItem, view));

                setupEpsChart(barViewHolder.barChart, imageItem.stockId);
                break;
            case PROFIT:
                lineViewHolder = (LineViewHolder) holder;

                lineViewHolder.titleTextView.setText(String.format(Locale.getDefault(), "%s %s", imageItem.stockId, Stock.getName(activity, imageItem.stockId)));

                deleteDrawable = GTools.buildGoogleIconTiny(activity, Icon.moreVert, ContextCompat.getColor(activity, R.color.icon_normal));
                lineViewHolder.moreButton.setImageDrawable(deleteDrawable);

                lineViewHolder.moreButton.setOnClickListener((view) -> onProfitMoreClick(imageItem, view));

                setupProfitChart(lineViewHolder.lineChart, imageItem.stockId, percentMode);
                break;
            case HOLDER:
                lineViewHolder = (LineViewHolder) holder;

                lineViewHolder.titleTextView.setText(String.format(Locale.getDefault(), "%s %s", imageItem.stockId, Stock.getName(activity, imageItem.stockId)));

                deleteDrawable = GTools.buildGoogleIconTiny(activity, Icon.moreVert, ContextCompat.getColor(activity, R.color.icon_normal));
                lineViewHolder.moreButton.setImageDrawable(deleteDrawable);

                lineViewHolder.moreButton.setOnClickListener((view) -> onHolderMoreClick(imageItem, view));

                // Holder rows fetch TDCC records plus one price per record inside
                // setupHolderChart, so binding costs one price query per record.
                setupHolderChart(lineViewHolder.lineChart, imageItem.stockId);
                break;
            case AD:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Ad rows get no title or more button; the AdView is handed to GTools.loadAds each
                // time the row is bound.
                GTools.loadAds(activity, adViewHolder.adView);

                break;

        }

        // Listeners are attached only when a click listener is set and the adapter's type is not
        // AD; otherwise both are cleared so a recycled view keeps no handler from an earlier bind.
        if (itemClickListener != null && itemType != TYPE_ITEM.AD) {

            holder.itemView.setOnClickListener((view) -> onItemClick(position, view));
            holder.itemView.setOnLongClickListener((view) -> onItemLongClick(position, view));

        } else {

            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }

    }

    /**
     * Each of the six more-button handlers makes the same call, opening the update-group dialog
     * for the row's stock id with null as the last argument.
     */
    private void onDividendMoreClick(ImageItem imageItem, View view) {
        Stock.showUpdateGroupDialog(activity,imageItem.stockId,null);
    }

    private void onEpsMoreClick(ImageItem imageItem, View view) {
        Stock.showUpdateGroupDialog(activity,imageItem.stockId,null);
    }

    private void onPriceMoreClick(ImageItem imageItem, View view) {
        Stock.showUpdateGroupDialog(activity,imageItem.stockId,null);
    }

    private void onHolderMoreClick(ImageItem imageItem, View view) {
        Stock.showUpdateGroupDialog(activity,imageItem.stockId,null);
    }

    private void onProfitMoreClick(ImageItem imageItem, View view) {
        Stock.showUpdateGroupDialog(activity,imageItem.stockId,null);
    }

    private void onRevenueMoreClick(ImageItem imageItem, View view) {
        Stock.showUpdateGroupDialog(activity,imageItem.stockId,null);
    }

    /**
     * Reached only through listeners attached while itemClickListener was non-null; forwards the
     * view and the bound position.
     */
    private void onItemClick(int position, View view) {

        itemClickListener.onClick(view, position);
    }

    /**
     * Returning true reports the long press as consumed, so no click follows it.
     */
    private boolean onItemLongClick(int position, View view) {

        itemClickListener.onLongClick(view, position);

        return true;
    }

    /**
     * Takes effect for rows bound after the call, since listeners are attached in
     * onBindViewHolder.
     */
    public void setItemClickListener(RecyclerViewClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holder for the PRICE layout; ButterKnife.bind fills its four fields by id through the
     * matching _ViewBinding class, which sets them directly, so the fields must stay non-private.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.isgi_layout)
        View rootView;
        @BindView(R.id.isgi_imageview)
        ImageView imageView;
        @BindView(R.id.isgi_title_textview)
        TextView titleTextView;
        @BindView(R.id.isgi_more_button)
        ImageButton moreButton;

        ImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Holder for the shared bar layout used by DIVIDEND and EPS rows.
     */
    static class BarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.isgb_layout)
        View rootView;

        @BindView(R.id.isgb_barchart)
        BarChart barChart;
        @BindView(R.id.isgb_title_textview)
        TextView titleTextView;
        @BindView(R.id.isgb_more_button)
        ImageButton moreButton;

        BarViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Holder for the shared line layout used by REVENUE, PROFIT and HOLDER rows.
     */
    static class LineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.isgl_layout)
        View rootView;

        @BindView(R.id.isgl_linechart)
        LineChart lineChart;
        @BindView(R.id.isgl_title_textview)
        TextView titleTextView;
        @BindView(R.id.isgl_more_button)
        ImageButton moreButton;

        LineViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Holder for ad rows; only the ad view is used when binding.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ia_layout)
        View rootView;
        @BindView(R.id.ia_adview)
        AdView adView;

        AdViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * One grid row, keyed by stock id; the id "AD" marks an ad placeholder. chartFile is read by
     * PRICE rows and may stay null.
     */
    public static class ImageItem {
        public String stockId;
        public String chartUrl;
        public File chartFile;

        /**
         * chartUrl is built once here from the id, so changing stockId later leaves it unchanged.
         */
        public ImageItem(String stockId) {
            this.stockId = stockId;
            chartUrl = "https://stock.wearn.com/finance_wchart.asp?stockid=" + this.stockId + "&timekind=1&timeblock=3&sma1=&sma2=&sma3=&volume=1&indicator1=SStoch";
        }
    }

    /**
     * Builds a stacked bar per year: cash dividend below, stock dividend above. Years come from
     * DBHelper.getDividendYears, and a year is kept only when getDividendSummary returns a summary
     * whose two parts are both zero or more.
     */
    private void setupDividendChart(BarChart barChart, String stockId) {

        ArrayList<Integer> dividendYears = DBHelper.getDividendYears(activity);
        ArrayList<String> yearLabels = new ArrayList<>();
        ArrayList<BigDecimal> cashList = new ArrayList<>();
        ArrayList<BigDecimal> stockList = new ArrayList<>();

        // Largest cash-plus-stock total of the kept years, used as the left axis maximum; stays
        // zero when no year is kept.
        BigDecimal max = BigDecimal.ZERO;

        for (int year : dividendYears) {
            Dividend dividend = DBHelper.getDividendSummary(activity, stockId, year);
            if (dividend != null) {

                // A skipped year adds to none of the three lists, so labels, cash and stock stay
                // the same length and index i refers to the same year in each.
                if (dividend.cashDividend.compareTo(BigDecimal.ZERO) >= 0 && dividend.stockDividend.compareTo(BigDecimal.ZERO) >= 0) {

                    if (max.compareTo(dividend.cashDividend.add(dividend.stockDividend)) < 0) {
                        max = (dividend.cashDividend.add(dividend.stockDividend));
                    }

                    cashList.add(dividend.cashDividend);
                    stockList.add(dividend.stockDividend);

                    // Two-digit year after an apostrophe: 2019 gives "'19" and 2005 gives "'05".
                    String yearLabel = String.format(Locale.getDefault(), "'%02d", year % 100);
                    yearLabels.add(yearLabel);
                }
            }
        }

        // All three lists are reversed together, so the bars run in the opposite order to the
        // years returned by getDividendYears while the indices stay aligned.
        Collections.reverse(yearLabels);
        Collections.reverse(cashList);
        Collections.reverse(stockList);

        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);

        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setAutoScaleMinMaxEnabled(false);
        barChart.setDrawValueAboveBar(false);

        barChart.setTouchEnabled(false);


        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setDrawGridLines(false);
        // Bar x values are list indices, so the formatter turns index i back into
        // yearLabels.get(i).
        xAxis.setValueFormatter((value, axis) -> formatIndexLabel(yearLabels, value, axis));

        barChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTextSize(9f);

        // ROUND_UP to a whole number rounds away from zero: a top total of 2.35 gives an axis
        // maximum of 3, and 3.00 stays 3.
        leftAxis.setAxisMaximum(max.setScale(0, BigDecimal.ROUND_UP).floatValue());

        leftAxis.resetAxisMinimum();
        leftAxis.setLabelCount(3, false);

        leftAxis.setValueFormatter((value, axis) -> formatAmount(value, axis));

        leftAxis.setAxisMinimum(0f);

        barChart.getLegend().setEnabled(false);

        // The lists have equal length, so this is true exactly when no year was kept; clear() then
        // drops the previous stock's data and the no-data text shows.
        if (cashList.size() == 0 && stockList.size() == 0) {
            barChart.setNoDataText(activity.getString(R.string.no_data));
            barChart.clear();
        } else {

            ArrayList<BarEntry> yValues = new ArrayList<>();

            for (int i = 0; i < cashList.size(); i++) {
                float x1 = i;

                float y1 = cashList.get(i).floatValue();
                float y2 = stockList.get(i).floatValue();
                // One stacked entry per year; the order {cash, stock} matches the stack labels and
                // colors set just below.
                yValues.add(new BarEntry(x1, new float[]{y1, y2}));
            }

            BarDataSet set1;

            set1 = new BarDataSet(yValues, "");
            set1.setDrawValues(false);

            set1.setStackLabels(new String[]{activity.getString(R.string.cash_dividend), activity.getString(R.string.stock_dividend)});
            set1.setColors(new int[]{ContextCompat.getColor(activity, R.color.cash_dividend), ContextCompat.getColor(activity, R.color.stock_dividend)});

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();

            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(6f);
            barChart.setData(data);

        }
    }


    /**
     * The float x value is truncated to an index: 2.0 and 2.7 both give yearLabels.get(2); indices
     * at or past the end give an empty label.
     */
    private static String formatIndexLabel(ArrayList<String> yearLabels, float index, AxisBase axis) {
        if ((int) index < yearLabels.size())
            return yearLabels.get((int) index);
        else
            return "";
    }

    private static String formatAmount(float value, AxisBase axisBase) {
        // Groups thousands and keeps up to three decimals, using the default locale's symbols:
        // 1234.5 becomes "1,234.5" where the comma is the grouping mark.
        DecimalFormat decim = new DecimalFormat("###,###,###.###");
        return decim.format(value);
    }


    /**
     * Plots rolling 3- and 12-month revenue averages for the stock, with x as the index into the
     * reversed revenue list and a vertical line at each January.
     */
    private void setupRevenueChart(LineChart lineChart, String stockId) {

        // A copy is taken so the reverse below reorders only this list, not the one DBHelper
        // returned.
        ArrayList<RevenueItem> revenueItems = new ArrayList<>(DBHelper.getRevenueItems(activity, stockId, false));

        ArrayList<Calendar> monthList = new ArrayList<>();

        // Listeners are cleared and touch turned off, so the card's chart ignores taps and drags.
        lineChart.setOnChartGestureListener(null);
        lineChart.setOnChartValueSelectedListener(null);

        lineChart.setDrawGridBackground(false);

        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);

        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        ArrayList<Entry> valuesAvg3m = new ArrayList<>();
        ArrayList<Entry> valuesAvg12m = new ArrayList<>();

        Collections.reverse(revenueItems);

        BigDecimal month3avg = BigDecimal.ZERO;
        BigDecimal month12avg = BigDecimal.ZERO;

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setValueFormatter((value, axis) -> formatMonthLabel(monthList, value, axis));

        // Up to 25 label slots are allowed, but formatMonthLabel returns text only for January
        // points, so most slots stay blank.
        xAxis.setLabelCount(25, false);

        // The axis belongs to a recycled chart, so limit lines from the previous stock are removed
        // before this stock's January lines are added.
        xAxis.removeAllLimitLines();

        for (int i = 0; i < revenueItems.size(); i++) {

            RevenueItem revenue = revenueItems.get(i);

            // Both window sums add every month; the steps below subtract the month leaving the
            // window, e.g. at i = 3 the 3-month sum becomes r0+r1+r2+r3-r0 = r1+r2+r3.
            month3avg = month3avg.add(revenue.revenue);
            month12avg = month12avg.add(revenue.revenue);

            // The first 3-month point is at i = 2 and covers items 0..2. With fewer than 3 items
            // the series is omitted.
            if (i > 2) {

                month3avg = month3avg.subtract(revenueItems.get(i - 3).revenue);
            }
            if (i >= 2) {

                // Dividing by 300000 gives the 3-month mean divided by 100000, to 4 places,
                // rounding half up. A window of 300000, 600000 and 900000 sums to 1800000 and
                // plots as 6.0.
                BigDecimal avg3m = month3avg.divide(new BigDecimal(300000), 4, BigDecimal.ROUND_HALF_UP);

                Entry entry3 = new Entry(i, avg3m.floatValue());
                valuesAvg3m.add(entry3);
            }

            // The first 12-month point is at i = 11 and covers items 0..11, so at least 12 items
            // are needed.
            if (i > 11) {

                month12avg = month12avg.subtract(revenueItems.get(i - 12).revenue);
            }
            if (i >= 11) {
                // Same scaling as the 3-month line: twelve months of 100000 each sum to 1200000
                // and plot as 1.0.
                BigDecimal avg12m = month12avg.divide(new BigDecimal(1200000), 4, BigDecimal.ROUND_HALF_UP);

                Entry entry12 = new Entry(i, avg12m.floatValue());
                valuesAvg12m.add(entry12);
            }

            // monthList grows by one per item, so its index matches the x value given to the
            // formatter.
            monthList.add(revenue.month);

            // Calendar.MONTH counts from 0, so 0 is January; each January gets a thin year line at
            // its x.
            if (revenue.month.get(Calendar.MONTH) == 0) {
                LimitLine llYear = new LimitLine(i, "");
                llYear.setLineColor(ContextCompat.getColor(activity, R.color.indicator_year));
                llYear.setLineWidth(0.4f);
                llYear.enableDashedLine(4f, 0f, 0f);
                llYear.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                llYear.setTextColor(ContextCompat.getColor(activity, R.color.text_grey));
                llYear.setTextSize(8f);
                xAxis.addLimitLine(llYear);
            }
        }

        // A series is added only if it has points; with fewer than 3 items both are empty and the
        // chart receives LineData with no sets.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (valuesAvg3m.size() > 0) {

            LineDataSet set1 = new LineDataSet(valuesAvg3m, activity.getString(R.string.avg_rev, 3));
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(ContextCompat.getColor(activity, R.color.linechart_color1));
            set1.setCircleColor(ContextCompat.getColor(activity, R.color.linechart_color1));
            set1.setCircleRadius(1f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(6f);
            set1.setDrawValues(false);
            set1.setDrawFilled(true);
            set1.setLineWidth(.5f);
            set1.setFillColor(ContextCompat.getColor(activity, R.color.linechart_color1));

            dataSets.add(set1);
        }

        if (valuesAvg12m.size() > 0) {
            LineDataSet set2 = new LineDataSet(valuesAvg12m, activity.getString(R.string.avg_rev, 12));
            set2.enableDashedHighlightLine(10f, 5f, 0f);
            set2.setColor(ContextCompat.getColor(activity, R.color.linechart_color2));
            set2.setCircleColor(ContextCompat.getColor(activity, R.color.linechart_color2));
            set2.setCircleRadius(1f);
            set2.setDrawCircles(false);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(6f);
            set2.setDrawFilled(true);
            set2.setDrawValues(false);
            set2.setLineWidth(.5f);
            set2.setFillColor(ContextCompat.getColor(activity, R.color.linechart_color2));

            dataSets.add(set2);
        }

        LineData data = new LineData(dataSets);

        lineChart.setData(data);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setLabelCount(3, false);
        yAxis.resetAxisMinimum();
        yAxis.setAxisMinimum(0f);

        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setTextSize(9f);

        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
    }

    /**
     * Shows the year only under January points, via App.formatYear; any other month, or an index
     * at or past the end of monthList, gives an empty label. The float is compared before
     * truncation, so 24.5 with 25 months reads entry 24.
     */
    private static String formatMonthLabel(ArrayList<Calendar> monthList, float index, AxisBase axis) {

        if (index < monthList.size()) {
            Calendar calendar = monthList.get((int) index);

            if (calendar.get(Calendar.MONTH) == 0) {
                return App.formatYear(calendar);
            }
        }

        return "";
    }

    /**
     * Plots gpm, opm and npm lines per quarter for the items DBHelper.loadFinanceItems returns for
     * the stock with the argument 8, in the reverse of the returned order, with x as the index
     * into that reversed list.
     */
    private void setupProfitChart(LineChart lineChart, String stockId, boolean isPercentMode) {
        ArrayList<FinanceItem> items = new ArrayList<>(DBHelper.loadFinanceItems(activity, stockId, 8));
        ArrayList<String> quarterLables = new ArrayList<>();

        lineChart.setDrawGridBackground(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);

        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        lineChart.setAutoScaleMinMaxEnabled(false);

        // No items: clear() drops the previous stock's data so the no-data text shows.
        if (items.size() == 0) {
            lineChart.setNoDataText(activity.getString(R.string.no_data));
            lineChart.clear();
        } else {

            ArrayList<Entry> gpmYvalues = new ArrayList<>();
            ArrayList<Entry> opmYvalues = new ArrayList<>();
            ArrayList<Entry> nfYvalues = new ArrayList<>();

            Collections.reverse(items);

            // Legend names are set inside the loop, which runs at least once because items is
            // non-empty here.
            String name1 = null;
            String name2 = null;
            String name3 = null;
            boolean hasNegative = false;
            for (int i = 0; i < items.size(); i++) {

                FinanceItem item1 = items.get(i);
                float x = i;
                float gpm = item1.gpm.floatValue();
                float opm = item1.opm.floatValue();

                gpmYvalues.add(new Entry(x, gpm));
                opmYvalues.add(new Entry(x, opm));

                name1 = activity.getString(R.string.gpm);
                name2 = activity.getString(R.string.opm);
                name3 = activity.getString(R.string.npm);

                // npm may be null; such quarters add no npm point, but the other points keep x =
                // i, so the npm line skips those quarters instead of shifting.
                if (item1.npm != null) {

                    nfYvalues.add(new Entry(i, item1.npm.floatValue()));

                    // Once true the flag stays true, so after the loop it is true if any gpm, opm
                    // or npm in any quarter is below zero.
                    if (hasNegative || (item1.gpm.compareTo(BigDecimal.ZERO) < 0) || (item1.opm.compareTo(BigDecimal.ZERO) < 0) || (item1.npm.compareTo(BigDecimal.ZERO) < 0)) {
                        hasNegative = true;
                    } else {
                        hasNegative = false;
                    }
                } else {
                    if (hasNegative || (item1.gpm.compareTo(BigDecimal.ZERO) < 0) || (item1.opm.compareTo(BigDecimal.ZERO) < 0)) {
                        hasNegative = true;
                    } else {
                        hasNegative = false;
                    }
                }

                // Only a first-quarter item gets a label, its two-digit year after an apostrophe
                // without padding: 2021 gives "'21" and 2005 gives "'5"; other quarters get an
                // empty string.
                if (item1.quar == 1) {
                    String yearQuarter = String.format(Locale.getDefault(), "'%d", item1.year % 100);
                    quarterLables.add(yearQuarter);
                } else {
                    quarterLables.add("");
                }
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();

            LineDataSet set1 = new LineDataSet(gpmYvalues, name1);
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(ContextCompat.getColor(activity, R.color.linechart_color1));
            set1.setDrawCircleHole(false);
            set1.setDrawValues(false);
            set1.setDrawCircles(false);
            set1.setDrawFilled(true);
            set1.setLineWidth(.5f);
            set1.setFillColor(ContextCompat.getColor(activity, R.color.linechart_color1));

            dataSets.add(set1);

            if (opmYvalues.size() > 0) {
                LineDataSet set2 = new LineDataSet(opmYvalues, name2);
                set2.enableDashedLine(10f, 5f, 0f);
                set2.enableDashedHighlightLine(10f, 5f, 0f);
                set2.setColor(ContextCompat.getColor(activity, R.color.linechart_color2));
                set2.setDrawCircles(false);
                set2.setDrawCircleHole(false);
                set2.setDrawFilled(true);
                set2.setDrawValues(false);
                set2.setLineWidth(1.5f);
                set2.setFillColor(ContextCompat.getColor(activity, R.color.linechart_color2));

                dataSets.add(set2);
            }


            if (nfYvalues.size() > 0) {
                LineDataSet set3 = new LineDataSet(nfYvalues, name3);
                set3.enableDashedLine(10f, 5f, 0f);
                set3.enableDashedHighlightLine(10f, 5f, 0f);
                set3.setColor(ContextCompat.getColor(activity, R.color.linechart_color3));
                set3.setDrawCircles(false);
                set3.setDrawCircleHole(false);
                set3.setDrawFilled(true);
                set3.setDrawValues(false);
                set3.setLineWidth(1.5f);
                set3.setFillColor(ContextCompat.getColor(activity, R.color.linechart_color3));
                dataSets.add(set3);
            }

            LineData data = new LineData(dataSets);

            lineChart.setData(data);


            XAxis xAxis = lineChart.getXAxis();
            xAxis.enableGridDashedLine(5f, 5f, 0f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(9f);
            // Granularity 1 keeps labels on whole x values, each of which is a quarter index into
            // quarterLables.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter((value, axis) ->
                    formatQuarterLabel(quarterLables, value, axis)
            );

            YAxis yAxis = lineChart.getAxisLeft();
            yAxis.setLabelCount(3, false);
            yAxis.resetAxisMinimum();
            yAxis.resetAxisMaximum();

            // Without negatives the axis starts at 0; with them the minimum follows the data, and
            // the zero line below is drawn.
            if (!hasNegative)
                yAxis.setAxisMinimum(0f);

            // Percent mode fixes the top at 100; otherwise the maximum follows the data after the
            // reset above.
            if (isPercentMode)
                yAxis.setAxisMaximum(100f);

            yAxis.setDrawZeroLine(!(!hasNegative));

            yAxis.setTextSize(9f);
            yAxis.enableGridDashedLine(10f, 10f, 0f);

            lineChart.getAxisRight().setEnabled(false);
            lineChart.getLegend().setEnabled(false);
        }
    }

    /**
     * Truncates the x value to an index into quarterLables; an index at or past the end gives an
     * empty label.
     */
    private static String formatQuarterLabel(ArrayList<String> quarterLables, float index, AxisBase axis) {
        if ((int) index < quarterLables.size())

            return quarterLables.get(((int) index));
        else
            return "";
    }

    /**
     * Plots, for the TDCC records getTdccItems returns with lastWeeks 104, the Stock.getBigDist
     * value against the right axis and the price on each record's date against the left axis.
     */
    private void setupHolderChart(LineChart lineChart, String stockId) {

        ArrayList<StockPrice> priceList = new ArrayList<>();

        int lastWeeks = 104;

        ArrayList<TDCCItem> tdccItems = DBHelper.getTdccItems(activity, stockId, lastWeeks);

        // priceList is filled in the same order as tdccItems, so index k in one list pairs with
        // index k in the other.
        for (TDCCItem tdcc : tdccItems) {
            KeyValuePair<Calendar, StockPrice> price = DBHelper.getOddStockPrice(activity, stockId, tdcc.date);
            priceList.add(price.getValue());
        }

        lineChart.setOnChartGestureListener(null);
        lineChart.setOnChartValueSelectedListener(null);

        lineChart.setDrawGridBackground(false);

        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);

        lineChart.getDescription().setEnabled(false);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(5, false);
        xAxis.setValueFormatter((value, axis) -> formatDateLabel(tdccItems, value, axis));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // No records: clear() drops the previous stock's data so the no-data text shows.
        if (tdccItems.size() == 0) {
            lineChart.setNoDataText(activity.getString(R.string.no_data));
            lineChart.clear();
        } else {

            ArrayList<Entry> holderYvalules = new ArrayList<>();
            ArrayList<Entry> priceYvalues = new ArrayList<>();

            // Running extremes for both series start from 100 and 10000 for the minimums and 0 for
            // the maximums; the two y axes are later set to exactly these ranges.
            float itemMinBigDist = 100;
            float itemMaxBigDist = 0;

            float itemMinPrice = 10000;
            float itemMaxPrice = 0;
            for (int i = 0; i < tdccItems.size(); i++) {

                // Both lists are read from the end, so x = 0 is their last record; formatDateLabel
                // undoes the same mapping.
                TDCCItem tdccItem = tdccItems.get(tdccItems.size() - i - 1);

                BigDecimal bigDist = Stock.getBigDist(tdccItem);


                float bigDistValue = bigDist.floatValue();

                float price = priceList.get(priceList.size() - i - 1).price.floatValue();

                float x = i;

                holderYvalules.add(new Entry(x, bigDistValue));
                priceYvalues.add(new Entry(x, price));

                if (itemMaxBigDist < bigDistValue) {
                    itemMaxBigDist = bigDistValue;
                }

                if (itemMinBigDist > bigDistValue) {
                    itemMinBigDist = bigDistValue;
                }

                if (itemMaxPrice < price) {
                    itemMaxPrice = price;
                }

                if (itemMinPrice > price) {
                    itemMinPrice = price;
                }
            }

            LineDataSet lineDataSet = new LineDataSet(holderYvalules, activity.getString(R.string.big_holder));
            // The holder line is tied to the right axis, whose range is set below from the holder
            // extremes, while the price line uses the left axis and the price extremes.
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSet.setColor(ContextCompat.getColor(activity, R.color.amber_400));
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setValueTextSize(6f);
            lineDataSet.setDrawValues(false);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setLineWidth(1f);
            lineDataSet.setFillColor(ContextCompat.getColor(activity, R.color.amber_100));

            dataSets.add(lineDataSet);

            lineDataSet = new LineDataSet(priceYvalues, activity.getString(R.string.price));

            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setColor(ContextCompat.getColor(activity, R.color.blue_300));
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setValueTextSize(6f);
            lineDataSet.setDrawFilled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setLineWidth(1f);

            dataSets.add(lineDataSet);

            LineData data = new LineData(dataSets);
            lineChart.setData(data);


            YAxis yAxis = lineChart.getAxisLeft();
            yAxis.setLabelCount(3, false);
            yAxis.resetAxisMinimum();
            // The left axis spans exactly the lowest to highest price plotted, so the price line
            // fills the chart height.
            yAxis.setAxisMinimum(itemMinPrice);
            yAxis.setAxisMaximum(itemMaxPrice);

            yAxis.enableGridDashedLine(10f, 10f, 0f);
            yAxis.setDrawZeroLine(false);
            yAxis.setDrawLimitLinesBehindData(true);
            yAxis.setTextSize(9f);

            YAxis yAxisRight = lineChart.getAxisRight();
            yAxisRight.setLabelCount(3, false);
            yAxisRight.resetAxisMinimum();

            yAxisRight.setAxisMinimum(itemMinBigDist);
            yAxisRight.setAxisMaximum(itemMaxBigDist);

            yAxisRight.enableGridDashedLine(10f, 10f, 0f);
            yAxisRight.setDrawZeroLine(false);
            yAxisRight.setDrawLimitLinesBehindData(true);
            yAxisRight.setTextSize(9f);
            lineChart.getAxisRight().setEnabled(false);
            lineChart.getLegend().setEnabled(false);

        }
    }

    /**
     * Maps the x value back to a record with the same reversed index as the plotting loop and
     * prints its date as month/day: x = 0 with 10 records reads entry 9, and a 5 March date prints
     * "3/5".
     */
    private static String formatDateLabel(ArrayList<TDCCItem> tdccItems, float index, AxisBase axis) {
        return new SimpleDateFormat("M/d", Locale.getDefault()).format(tdccItems.get(tdccItems.size() - (int) index - 1).date.getTime());
    }

    /**
     * Draws one group of four bars per year, Q1 to Q4 EPS, with each year's label showing the sum
     * of its available quarters' EPS.
     */
    private void setupEpsChart(BarChart barChart, String stockId) {

        ArrayList<FinanceItem> allItems = DBHelper.loadAllFinanceItems(activity, stockId);

        barChart.setVisibility(View.VISIBLE);

        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);

        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setAutoScaleMinMaxEnabled(false);

        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);

        if (allItems.size() == 0) {
            barChart.setNoDataText(activity.getString(R.string.no_data));
            barChart.clear();
        } else {

            ArrayList<FinanceItem> items = new ArrayList<>(allItems);

            Collections.reverse(items);

            // Padding so the first year starts at Q1: items.get(0) changes after each insert, so a
            // first item at Q3 gets Q2 and then Q1 placeholders, both marked isEmpty and in the
            // same year.
            int startQuar = items.get(0).quar;

            for (int i = 0; i < startQuar - 1; i++) {
                FinanceItem item = new FinanceItem();
                item.year = items.get(0).year;
                item.quar = items.get(0).quar - 1;
                item.isEmpty = true;
                items.add(0, item);
            }

            // One entry list per quarter; each gets exactly one entry per year from startYear to
            // endYear, a zero-height bar when the EPS is absent or null, so every year has four
            // bars in the same order when groupBars positions them.
            ArrayList<ArrayList<BarEntry>> bValues = new ArrayList<>();

            for (int i = 0; i < 4; i++) {
                bValues.add(new ArrayList<>());
            }

            // startYear and endYear come from the first and last items after the reverse and
            // padding, so the year loop relies on that order.
            int startYear = items.get(0).year;
            int endYear = items.get(items.size() - 1).year;

            boolean hasNegative = false;
            SparseArray<BigDecimal> yearTotalList = new SparseArray<>();

            HashMap<String, BigDecimal> itemHashMap = new HashMap<>();

            for (FinanceItem item : items) {
                // Key is the year and quarter concatenated as text, e.g. 2020 and 3 give "20203";
                // a duplicate year-quarter keeps the last item's EPS.
                itemHashMap.put("" + item.year + item.quar, item.eps);
            }

            for (int i = startYear; i <= endYear; i++) {

                for (int j = 1; j <= 4; j++) {

                    String hashKey = "" + i + j;
                    if (itemHashMap.containsKey(hashKey) && itemHashMap.get(hashKey) != null) {

                        // Entry x is the year itself; groupBars later shifts each quarter's bars
                        // within that year's slot.
                        bValues.get(j - 1).add(new BarEntry(i, itemHashMap.get(hashKey).floatValue()));

                        // 找出負的 EPS，以利後面設定 barchart 軸是否從 0 開始
                        if (hasNegative || itemHashMap.get(hashKey).compareTo(BigDecimal.ZERO) < 0) {
                            // Once true the flag stays true, so it ends true if any quarter's EPS
                            // is below zero.
                            hasNegative = true;
                        } else {
                            hasNegative = false;
                        }

                        // yearTotalList sums the EPS of the quarters present, e.g. Q1 1.20 and Q2
                        // 1.50 give 2.70; years with no EPS have no entry.
                        if (yearTotalList.get(i) != null) {
                            yearTotalList.put(i, yearTotalList.get(i).add(itemHashMap.get(hashKey)));
                        } else {
                            yearTotalList.put(i, itemHashMap.get(hashKey));
                        }
                    } else {
                        bValues.get(j - 1).add(new BarEntry(i, 0, ""));
                    }
                }
            }

            BarDataSet set1 = new BarDataSet(bValues.get(0), "Q1");
            set1.setColor(ContextCompat.getColor(activity, R.color.amber_200));

            BarDataSet set2 = new BarDataSet(bValues.get(1), "Q2");
            set2.setColor(ContextCompat.getColor(activity, R.color.green_200));

            BarDataSet set3 = new BarDataSet(bValues.get(2), "Q3");
            set3.setColor(ContextCompat.getColor(activity, R.color.blue_200));

            BarDataSet set4 = new BarDataSet(bValues.get(3), "Q4");
            set4.setColor(ContextCompat.getColor(activity, R.color.indigo_200));

            BarData data = new BarData(set1, set2, set3, set4);
            data.setDrawValues(false);
            barChart.setData(data);

            // Bar sizes and gaps are in x units, where each year spans one unit from year to year
            // + 1.
            float barSpace = 0.02f;
            float groupSpace = 0.18f;
            float barWidth = 0.2f;

            barChart.getBarData().setBarWidth(barWidth);
            barChart.setSelected(false);

            // The x range ends at endYear + 1 so the last year's group has a full slot.
            barChart.getXAxis().setAxisMinimum(startYear);

            barChart.getXAxis().setAxisMaximum(endYear + 1);
            barChart.setTouchEnabled(false);

            // groupBars repositions the four sets' entries side by side starting at startYear, so
            // it must come after setData and setBarWidth.
            barChart.groupBars(startYear, groupSpace, barSpace);


            XAxis xAxis = barChart.getXAxis();
            // Centered labels sit mid-group, so the formatter gets values such as 2020.5, which
            // truncate to 2020 and show that year's EPS total instead of the year.
            xAxis.setCenterAxisLabels(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(9f);

            xAxis.setValueFormatter((value, axis) -> formatYearLabel(yearTotalList, value, axis));

            YAxis AxisLeft = barChart.getAxisLeft();

            AxisLeft.resetAxisMinimum();
            AxisLeft.resetAxisMaximum();

            // Without a negative EPS the axis starts at 0 and no zero line is drawn; with one, the
            // minimum follows the data and the zero line shows.
            if (!hasNegative)
                AxisLeft.setAxisMinimum(0f);

            AxisLeft.setGridColor(ContextCompat.getColor(activity, R.color.grey_400));
            AxisLeft.setAxisLineColor(ContextCompat.getColor(activity, R.color.grey_500));
            AxisLeft.setTextSize(9f);
            AxisLeft.setDrawZeroLine(hasNegative);

            AxisLeft.setLabelCount(3, false);

            AxisLeft.setValueFormatter((value, axis) -> formatNumber(value, axis));

            AxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

            barChart.invalidate();
        }
    }

    /**
     * Prints a year's EPS total to two decimals in the default locale, e.g. 2.7 gives "2.70";
     * years without a total get an empty label.
     */
    private static String formatYearLabel(SparseArray<BigDecimal> yearTotalList, float x, AxisBase axisBase) {
        if (yearTotalList.get((int) x) != null) {
            return String.format(Locale.getDefault(), "%.2f", yearTotalList.get((int) x));
        }
        return "";
    }

    /**
     * Same pattern as formatAmount: thousands grouping and at most three decimals.
     */
    private static String formatNumber(float number, AxisBase axis) {
        DecimalFormat format = new DecimalFormat("###,###,###.###");
        return format.format(number);
    }

    /**
     * Each row kind pairs a RecyclerView view type code with its row layout; DIVIDEND and EPS
     * share the bar layout, and REVENUE, PROFIT and HOLDER share the line layout.
     */
    public enum TYPE_ITEM {
        AD(-1, R.layout.item_adbar),
        PRICE(0, R.layout.item_stock_grid_image),
        DIVIDEND(1, R.layout.item_stock_grid_bar),
        REVENUE(2, R.layout.item_stock_grid_line),
        EPS(3, R.layout.item_stock_grid_bar),
        PROFIT(4, R.layout.item_stock_grid_line),
        HOLDER(5, R.layout.item_stock_grid_line);

        private int typeCode;

        private int layoutId;

        TYPE_ITEM(int typeCode, int layoutId) {
            this.typeCode = typeCode;
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /**
         * Inverse of typeCode for the seven codes -1 to 5; any other code falls back to DIVIDEND.
         */
        static TYPE_ITEM fromTypeCode(int typeCode) {

            switch (typeCode) {
                case 0:
                    return TYPE_ITEM.PRICE;
                case 1:
                    return TYPE_ITEM.DIVIDEND;
                case 2:
                    return TYPE_ITEM.REVENUE;
                case 3:
                    return TYPE_ITEM.EPS;
                case 4:
                    return TYPE_ITEM.PROFIT;
                case 5:
                    return TYPE_ITEM.HOLDER;
                case -1:
                    return TYPE_ITEM.AD;
            }

            return TYPE_ITEM.DIVIDEND;
        }
    }
}
