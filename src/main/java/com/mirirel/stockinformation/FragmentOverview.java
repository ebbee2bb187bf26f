/*
 * Fills a daily market overview screen from locally stored data. onCreateView builds the view,
 * binds the widgets, reads the future items from DBHelper, and keeps the first one returned as
 * latestItem and its date as date. Each bind method then fills one section: index rows,
 * price-limit counts, the top-price table, fund trades, futures positions and credit trades. They
 * share latestItem, date and rootView2, so those must be set before the bind calls. Every value is
 * written into a SpannableStringBuilder coloured up, down or normal by its sign through
 * GTools.setColor2. When no future item exists, every section is skipped and the layout keeps its
 * default text.
 */
package com.mirirel.stockinformation;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.CreditTrade;
import com.mirirel.stockinformation.dataclass.FundTrade;
import com.mirirel.stockinformation.dataclass.FutureItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen fragment whose content layout is added on top of the BaseFragment view. Every field below
 * is filled once per onCreateView, and each bind method writes its views once with no later
 * refresh.
 */
public class FragmentOverview extends BaseFragment {

    /**
     * Shows the date of latestItem, formatted as year/month/day in the GMT+0800 zone.
     */
    @BindView(R.id.fo_date_textview)
    TextView dateTextView;
    @BindView(R.id.fo_twse_price_textview)
    TextView twsePriceTextView;
    @BindView(R.id.fo_twse_diff_textview)
    TextView twseDiffTextView;
    @BindView(R.id.fo_twse_volume_textview)
    TextView twseVolumeTextView;
    @BindView(R.id.fo_otc_price_textview)
    TextView otcPriceTextView;
    @BindView(R.id.fo_otc_diff_textview)
    TextView otcDiffTextView;
    @BindView(R.id.fo_otc_volume_textview)
    TextView otcVolumeTextView;
    @BindView(R.id.fo_tx_price_textview)
    TextView txPriceTextView;
    @BindView(R.id.fo_tx_diff_textview)
    TextView txDiffTextView;
    @BindView(R.id.fo_tx_volume_textview)
    TextView txVolumeTextView;
    @BindView(R.id.fo_price_up_textview)
    TextView priceUpTextView;
    @BindView(R.id.fo_price_down_textview)
    TextView priceDownTextView;
    @BindView(R.id.fo_price_top_textview)
    TextView priceTopTextView;
    @BindView(R.id.fo_price_bottom_textview)
    TextView priceBottomTextView;
    /**
     * Flat list of 56 views, seven per row for eight rows, in the order type, stock, price, diff,
     * volume, high, low. bindTopPrices finds row i, field k at index i * 7 + k, so the id order
     * here must keep that grouping.
     */
    @BindViews({R.id.fo_high_1_type_textview, R.id.fo_high_1_stock_textview, R.id.fo_high_1_price_textview,
            R.id.fo_high_1_diff_textview, R.id.fo_high_1_volume_textview, R.id.fo_high_1_high_textview,
            R.id.fo_high_1_low_textview, R.id.fo_high_2_type_textview, R.id.fo_high_2_stock_textview,
            R.id.fo_high_2_price_textview, R.id.fo_high_2_diff_textview, R.id.fo_high_2_volume_textview,
            R.id.fo_high_2_high_textview, R.id.fo_high_2_low_textview, R.id.fo_high_3_type_textview,
            R.id.fo_high_3_stock_textview, R.id.fo_high_3_price_textview, R.id.fo_high_3_diff_textview,
            R.id.fo_high_3_volume_textview, R.id.fo_high_3_high_textview, R.id.fo_high_3_low_textview,
            R.id.fo_high_4_type_textview, R.id.fo_high_4_stock_textview, R.id.fo_high_4_price_textview,
            R.id.fo_high_4_diff_textview, R.id.fo_high_4_volume_textview, R.id.fo_high_4_high_textview,
            R.id.fo_high_4_low_textview, R.id.fo_high_5_type_textview, R.id.fo_high_5_stock_textview,
            R.id.fo_high_5_price_textview, R.id.fo_high_5_diff_textview, R.id.fo_high_5_volume_textview,
            R.id.fo_high_5_high_textview, R.id.fo_high_5_low_textview, R.id.fo_high_6_type_textview,
            R.id.fo_high_6_stock_textview, R.id.fo_high_6_price_textview, R.id.fo_high_6_diff_textview,
            R.id.fo_high_6_volume_textview, R.id.fo_high_6_high_textview, R.id.fo_high_6_low_textview,
            R.id.fo_high_7_type_textview, R.id.fo_high_7_stock_textview, R.id.fo_high_7_price_textview,
            R.id.fo_high_7_diff_textview, R.id.fo_high_7_volume_textview, R.id.fo_high_7_high_textview,
            R.id.fo_high_7_low_textview, R.id.fo_high_8_type_textview, R.id.fo_high_8_stock_textview,
            R.id.fo_high_8_price_textview, R.id.fo_high_8_diff_textview, R.id.fo_high_8_volume_textview,
            R.id.fo_high_8_high_textview, R.id.fo_high_8_low_textview})
    List<TextView> textViewList;
    /**
     * One container per top-price row. Its size, eight, is both the row limit passed to the price
     * query and the loop bound, and each row gets a click listener.
     */
    @BindViews({R.id.fo_high_1_layout, R.id.fo_high_2_layout, R.id.fo_high_3_layout,
            R.id.fo_high_4_layout, R.id.fo_high_5_layout, R.id.fo_high_6_layout,
            R.id.fo_high_7_layout, R.id.fo_high_8_layout})
    List<LinearLayout> highLayoutList;
    @BindView(R.id.fo_foreign_stock_textview)
    TextView foreignStockTextView;
    @BindView(R.id.fo_local_stock_textview)
    TextView localStockTextView;
    @BindView(R.id.fo_dealer_stock_textview)
    TextView dealerStockTextView;
    @BindView(R.id.fo_total_stock_textview)
    TextView totalStockTextView;
    @BindView(R.id.fo_foreign_future_textview)
    TextView foreignFutureTextView;
    @BindView(R.id.fo_local_future_textview)
    TextView localFutureTextView;
    @BindView(R.id.fo_dealer_future_textview)
    TextView dealerFutureTextView;
    @BindView(R.id.fo_total_future_textview)
    TextView totalFutureTextView;
    @BindView(R.id.fo_power_textview)
    TextView powerFutureTextView;
    @BindView(R.id.fo_margin_textview)
    TextView marginTextView;
    @BindView(R.id.fo_short_textview)
    TextView shortTextView;

    /**
     * Colours are read from resources at bind time. Up and down are used for positive and negative
     * values, normal for zero and neutral text.
     */
    @BindColor(R.color.text_up)
    int colorStockUp;
    @BindColor(R.color.text_down)
    int colorStockDown;
    @BindColor(R.color.text_normal)
    int colorStockNormal;

    /**
     * Assigned in onCreateView just before bindTopPrices, which looks up fo_top5_layout in it.
     */
    private View rootView2; // use to set visibility of top5 layout
    /**
     * Copied from latestItem. It stays null when the database holds no future items, which makes
     * bindTopPrices, bindFundTrades and bindCreditTrades return early.
     */
    private Calendar date;
    /**
     * First element of DBHelper.getFutureItems. The index, limit-count and futures sections read
     * it and are skipped while it is null.
     */
    private FutureItem latestItem;


    /**
     * Builds the view, then runs the section binders in a fixed order after latestItem, date and
     * rootView2 are known, and logs the screen view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The overview layout is added before ButterKnife.bind so that the ids it contains can be
        // resolved into the annotated fields.
        addMainLayout(R.layout.fragment_overview);
        ButterKnife.bind(this, view);

        FutureItem[] items = DBHelper.getFutureItems(context);
        // The length check guards items[0]. With an empty array, latestItem and date stay null and
        // each binder below returns at once.
        if(items.length > 0) {
            latestItem = items[0];
            date = latestItem.date;
        }
        rootView2 = view;
        // Fills the date and the three index rows from latestItem.
        getOptionViews();
        bindPriceLimitCounts();
        bindTopPrices();
        bindFundTrades();
        bindFutureTrades();
        bindCreditTrades();

        // Reports this screen under the daily_overview string so the visit is logged.
        TaiwanStockApplication.logScreen(getActivity(), R.string.daily_overview, this);

        return view;
    }


    /**
     * Fills the date and the TWSE, OTC and TX rows. Each row shows the value, a signed change with
     * its percentage against the previous value, and a volume with its unit.
     */
    private void getOptionViews() {
        if(latestItem == null)
            return;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        // Setting the zone makes the shown date independent of the device zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        dateTextView.setText(sdf.format(date.getTime()));
        SpannableStringBuilder twsePrice = new SpannableStringBuilder();
        SpannableStringBuilder twseDiff = new SpannableStringBuilder();
        SpannableStringBuilder twseVolume = new SpannableStringBuilder();
        SpannableStringBuilder otcPrice = new SpannableStringBuilder();
        SpannableStringBuilder otcDiff = new SpannableStringBuilder();
        SpannableStringBuilder otcVolume = new SpannableStringBuilder();
        SpannableStringBuilder txPrice = new SpannableStringBuilder();
        SpannableStringBuilder txDiff = new SpannableStringBuilder();
        SpannableStringBuilder txVolume = new SpannableStringBuilder();

        // Formatter accepts BigDecimal for %f, so the value is rounded to two decimals without
        // going through a double.
        twsePrice.append(String.format(Locale.getDefault(), "%.2f", latestItem.twseIndex));
        GTools.setColor2(twsePrice, colorStockNormal);
        twsePriceTextView.setText(twsePrice);
        // The percentage is diff * 100 divided by the previous value, index minus diff, rounded to
        // two places HALF_UP. For example, index 10100 with diff 100 gives 100 * 100 / 10000 =
        // 1.00, shown as " (1.00%)". The previous value must be non-zero, since BigDecimal.divide
        // throws ArithmeticException on a zero divisor.
        if(latestItem.twseDiff.compareTo(BigDecimal.ZERO) > 0) {
            twseDiff.append(getString(R.string.sign_up));
            twseDiff.append(String.format(Locale.getDefault(), "%.2f", latestItem.twseDiff));
            twseDiff.append(String.format(Locale.getDefault(), " (%.2f%%)",
                    latestItem.twseDiff.multiply(new BigDecimal(100))
                            .divide(latestItem.twseIndex.subtract(latestItem.twseDiff), 2, RoundingMode.HALF_UP)));
            GTools.setColor2(twseDiff, colorStockUp);
        } else if(latestItem.twseDiff.compareTo(BigDecimal.ZERO) < 0) {
            twseDiff.append(getString(R.string.sign_down));
            twseDiff.append(String.format(Locale.getDefault(), "%.2f", latestItem.twseDiff.abs()));
            twseDiff.append(String.format(Locale.getDefault(), " (%.1f%%)",
                    latestItem.twseDiff.multiply(new BigDecimal(-100))
                            .divide(latestItem.twseIndex.subtract(latestItem.twseDiff), 2, RoundingMode.HALF_UP)));
            GTools.setColor2(twseDiff, colorStockDown);
        } else {
            twseDiff.append(String.format(Locale.getDefault(), "%.2f", latestItem.twseDiff));
            twseDiff.append("(0%)");
            GTools.setColor2(twseDiff, colorStockNormal);
        }
        twseDiffTextView.setText(twseDiff);
        // Volume is printed with two decimals followed by a space and the unit_trade string.
        twseVolume.append(String.format(Locale.getDefault(), "%.2f", latestItem.twseVolume));
        twseVolume.append(" ");
        twseVolume.append(getString(R.string.unit_trade));
        GTools.setColor2(twseVolume, colorStockNormal);
        twseVolumeTextView.setText(twseVolume);

        // The OTC row follows the same sign, percentage and colouring rules as the TWSE row.
        otcPrice.append(String.format(Locale.getDefault(), "%.2f", latestItem.otcIndex));
        GTools.setColor2(otcPrice, colorStockNormal);
        otcPriceTextView.setText(otcPrice);
        if(latestItem.otcDiff.compareTo(BigDecimal.ZERO) > 0) {
            otcDiff.append(getString(R.string.sign_up));
            otcDiff.append(String.format(Locale.getDefault(), "%.2f", latestItem.otcDiff));
            otcDiff.append(String.format(Locale.getDefault(), " (%.1f%%)",
                    latestItem.otcDiff.multiply(new BigDecimal(100))
                            .divide(latestItem.otcIndex.subtract(latestItem.otcDiff), 2, RoundingMode.HALF_UP)));
            GTools.setColor2(otcDiff, colorStockUp);
        } else if(latestItem.otcDiff.compareTo(BigDecimal.ZERO) < 0) {
            otcDiff.append(getString(R.string.sign_down));
            otcDiff.append(String.format(Locale.getDefault(), "%.2f", latestItem.otcDiff.abs()));
            otcDiff.append(String.format(Locale.getDefault(), " (%.1f%%)",
                    latestItem.otcDiff.multiply(new BigDecimal(-100))
                            .divide(latestItem.otcIndex.subtract(latestItem.otcDiff), 2, RoundingMode.HALF_UP)));
            GTools.setColor2(otcDiff, colorStockDown);
        } else {
            otcDiff.append(String.format(Locale.getDefault(), "%.2f", latestItem.otcDiff));
            otcDiff.append("(0%)");
            GTools.setColor2(otcDiff, colorStockNormal);
        }
        otcDiffTextView.setText(otcDiff);
        otcVolume.append(String.format(Locale.getDefault(), "%.2f", latestItem.otcVolume));
        otcVolume.append(" ");
        otcVolume.append(getString(R.string.unit_trade));
        GTools.setColor2(otcVolume, colorStockNormal);
        otcVolumeTextView.setText(otcVolume);

        // The TX row prints the value, change and volume with no decimals, and its volume uses the
        // unit_future string.
        txPrice.append(String.format(Locale.getDefault(), "%.0f", latestItem.txIndex));
        GTools.setColor2(txPrice, colorStockNormal);
        txPriceTextView.setText(txPrice);
        if(latestItem.txDiff.compareTo(BigDecimal.ZERO) > 0) {
            txDiff.append(getString(R.string.sign_up));
            txDiff.append(String.format(Locale.getDefault(), "%.0f", latestItem.txDiff));
            txDiff.append(String.format(Locale.getDefault(), " (%.1f%%)",
                    latestItem.txDiff.multiply(new BigDecimal(100))
                            .divide(latestItem.txIndex.subtract(latestItem.txDiff), 2, RoundingMode.HALF_UP)));
            GTools.setColor2(txDiff, colorStockUp);
        } else if(latestItem.txDiff.compareTo(BigDecimal.ZERO) < 0) {
            txDiff.append(getString(R.string.sign_down));
            txDiff.append(String.format(Locale.getDefault(), "%.0f", latestItem.txDiff.abs()));
            txDiff.append(String.format(Locale.getDefault(), " (%.1f%%)",
                    latestItem.txDiff.multiply(new BigDecimal(-100))
                            .divide(latestItem.txIndex.subtract(latestItem.txDiff), 2, RoundingMode.HALF_UP)));
            GTools.setColor2(txDiff, colorStockDown);
        } else {
            txDiff.append(String.format(Locale.getDefault(), "%.0f", latestItem.txDiff));
            txDiff.append("(0%)");
            GTools.setColor2(txDiff, colorStockNormal);
        }
        txDiffTextView.setText(txDiff);
        txVolume.append(String.format(Locale.getDefault(), "%.0f", latestItem.txVolume));
        txVolume.append(" ");
        txVolume.append(getString(R.string.unit_future));
        GTools.setColor2(txVolume, colorStockNormal);
        txVolumeTextView.setText(txVolume);
    }

    /**
     * Shows four integer counts from latestItem. Up and top counts use the up colour, down and
     * bottom counts use the down colour. intValue drops any fraction.
     */
    private void bindPriceLimitCounts() {
        if(latestItem == null)
            return;

        SpannableStringBuilder up = new SpannableStringBuilder();
        SpannableStringBuilder down = new SpannableStringBuilder();
        SpannableStringBuilder top = new SpannableStringBuilder();
        SpannableStringBuilder bottom = new SpannableStringBuilder();

        up.append(String.format(Locale.getDefault(), "%d", latestItem.upCount.intValue()));
        GTools.setColor2(up, colorStockUp);
        down.append(String.format(Locale.getDefault(), "%d", latestItem.downCount.intValue()));
        GTools.setColor2(down, colorStockDown);
        top.append(String.format(Locale.getDefault(), "%d", latestItem.topCount.intValue()));
        GTools.setColor2(top, colorStockUp);
        bottom.append(String.format(Locale.getDefault(), "%d", latestItem.bottomCount.intValue()));
        GTools.setColor2(bottom, colorStockDown);

        priceUpTextView.setText(up);
        priceDownTextView.setText(down);
        priceTopTextView.setText(top);
        priceBottomTextView.setText(bottom);
    }

    /**
     * Fills up to eight rows of the top-price table. Prices come from the last trade day reported
     * by DBHelper, limited to the number of row containers. date is still needed for the
     * price-limit checks.
     */
    private void bindTopPrices() {
        if(date == null)
            return;

        final StockPrice[] prices = DBHelper.loadTopPrices(context, DBHelper.getLastTradeDay(context), highLayoutList.size(), true);
        // With no rows returned, the whole top section is hidden, and the method returns before
        // any row gets text or a click listener.
        if(prices.length == 0) {
            rootView2.findViewById(R.id.fo_top5_layout).setVisibility(View.GONE);
            return;
        }

        // each row uses seven text views: type, id/name, price, diff, volume, high, low
        for (int i = 0; i < highLayoutList.size() && i < prices.length; i++) {
            final StockPrice item = prices[i];

            SpannableStringBuilder id = new SpannableStringBuilder();
            SpannableStringBuilder price = new SpannableStringBuilder();
            SpannableStringBuilder diff = new SpannableStringBuilder();
            SpannableStringBuilder volume = new SpannableStringBuilder();
            SpannableStringBuilder high = new SpannableStringBuilder();
            SpannableStringBuilder low = new SpannableStringBuilder();

            // Builds "id name", falling back to value_unavailable when the database has no name
            // for the id.
            id.append(item.id);
            id.append(" ");
            String stockName = DBHelper.getStockName(context, item.id);
            if (stockName != null) {
                id.append(stockName);
            } else
                id.append(getString(R.string.value_unavailable));
            GTools.setColor2(id, colorStockNormal);

            // The type column shows the type resource when the id maps to a known type. Otherwise
            // it repeats the id text, and that same builder is also set on the stock column.
            Stock.TYPE_STOCK type = Stock.getType(context, item.id);
            if (type != Stock.TYPE_STOCK.UNKNOWN) {
                textViewList.get(i * 7).setText(type.res);
            } else
                textViewList.get(i * 7).setText(id);
            textViewList.get(i * 7 + 1).setText(id);
            // The price is rounded to four places, turned into a double and printed with %s, then
            // a trailing ".0" is removed. For example, 123.5000 becomes "123.5" and 50.0000
            // becomes "50".
            price.append(String.format("%s",
                    item.price.setScale(4, RoundingMode.HALF_UP).doubleValue()).replaceAll("\\.0$", ""));
            GTools.setColor2(price, colorStockNormal);
            textViewList.get(i * 7 + 2).setText(price);

            // The previous close is price minus diff. For example, price 55 with diff 5 gives 50.
            // It is the base for the limit checks and the high and low colours.
            BigDecimal yesterdayPrice = item.price.subtract(item.diff);
            // Any non-zero result marks a limit. For the closing price it switches the sign to
            // sign_top or sign_bottom, and for high and low it makes the text bold.
            int isPriceLimit = Stock.isPriceLimit(date, item.price, yesterdayPrice, false);
            int isHighLimit = Stock.isPriceLimit(date, item.high, yesterdayPrice, false);
            int isLowLimit = Stock.isPriceLimit(date, item.low, yesterdayPrice, false);

            if (item.diff.compareTo(BigDecimal.ZERO) > 0) {
                if (isPriceLimit != 0)
                    diff.append(getString(R.string.sign_top));
                else
                    diff.append(getString(R.string.sign_up));

                diff.append(String.format("%s",
                        item.diff.abs().setScale(4, RoundingMode.HALF_UP).doubleValue()).replaceAll("\\.0$", ""));
                // The percentage is rounded to one place HALF_UP against the previous close and
                // made positive. For example, price 55 with diff 5 gives 500 / 50 = 10.0, shown as
                // " (10.0%)".
                diff.append(String.format(Locale.getDefault(), " (%.1f%%)",
                        item.diff.multiply(new BigDecimal(100)).divide(item.price.subtract(item.diff), 1, RoundingMode.HALF_UP).abs()));
                GTools.setColor2(diff, colorStockUp);
            } else if(item.diff.compareTo(BigDecimal.ZERO) < 0) {
                if(isPriceLimit != 0)
                    diff.append(getString(R.string.sign_bottom));
                else
                    diff.append(getString(R.string.sign_down));

                // The falling case prints the same magnitude as the rising one; only the sign
                // string and the colour differ.
                diff.append(String.format("%s",
                        item.diff.abs().setScale(4, RoundingMode.HALF_UP).doubleValue()).replaceAll("\\.0$", ""));
                diff.append(String.format(Locale.getDefault(), " (%.1f%%)",
                        item.diff.multiply(new BigDecimal(100)).divide(item.price.subtract(item.diff), 1, RoundingMode.HALF_UP).abs()));
                GTools.setColor2(diff, colorStockDown);
            } else {
                // A zero change is shown as the fixed text "0(0%)" in the normal colour.
                diff.append("0(0%)");
                GTools.setColor2(diff, colorStockNormal);
            }
            textViewList.get(i * 7 + 3).setText(diff);
            // Amount is divided by 1000 and rounded down to a whole number. For example, 1234567
            // becomes 1234, followed by the unit_stock string.
            volume.append(String.format(Locale.getDefault(),
                    "%d", item.amount.divide(new BigDecimal(1000), 0, BigDecimal.ROUND_DOWN).intValue()));
            volume.append(getString(R.string.unit_stock));
            GTools.setColor2(volume, colorStockNormal);
            textViewList.get(i * 7 + 4).setText(volume);

            // The high is rounded to two places and has any trailing ".0" removed. It is coloured
            // by comparison with the previous close and bolded when it sits at a price limit.
            high.append(String.format(
                    "%s", item.high.setScale(2, RoundingMode.HALF_UP).floatValue()).replaceAll("\\.0$", ""));
            if(item.high.compareTo(yesterdayPrice) > 0)
                GTools.setColor2(high, colorStockUp);
            else if(item.high.compareTo(yesterdayPrice) < 0)
                GTools.setColor2(high, colorStockDown);
            else
                GTools.setColor2(high, colorStockNormal);
            if(isHighLimit != 0)
                GTools.setBold(high);
            textViewList.get(i * 7 + 5).setText(high);

            // The low is formatted and coloured the same way as the high, and bolded when
            // isLowLimit is non-zero.
            low.append(String.format(
                    "%s", item.low.setScale(2, RoundingMode.HALF_UP).doubleValue()).replaceAll("\\.0$", ""));
            if(item.low.compareTo(yesterdayPrice) > 0)
                GTools.setColor2(low, colorStockUp);
            else if(item.low.compareTo(yesterdayPrice) < 0)
                GTools.setColor2(low, colorStockDown);
            else
                GTools.setColor2(low, colorStockNormal);
            if(isLowLimit != 0)
                GTools.setBold(low);
            textViewList.get(i * 7 + 6).setText(low);

            // The list holds the ids of every loaded price, not only this row's. It is rebuilt on
            // each pass, so each row's listener gets its own list with the same content.
            final ArrayList<String> sIds = new ArrayList<>();
            for (StockPrice s : prices)
                sIds.add(s.id);

            // The lambda captures this row's final item and id list, so a click opens the stock of
            // the row that was tapped.
            highLayoutList.get(i).setOnClickListener(view -> onPriceClick(item, sIds, view));
        }
    }

    /**
     * Passes the clicked id, the fixed tag "TAG_PRICE_FRAGMENT" and the full id list to
     * Stock.showFragmentContainer. The view argument is not used.
     */
    private void onPriceClick(StockPrice sp, ArrayList sIds, View v) {
        Stock.showFragmentContainer(getActivity(), sp.id, "TAG_PRICE_FRAGMENT", true, null, sIds);
    }

    /**
     * Queries fund trades with date as both start and end and shows only the first record
     * returned. When none is found, the four views keep their layout text.
     */
    private void bindFundTrades() {
        if(date == null)
            return;

        FundTrade[] fundTrades = DBHelper.getFundTrades(context, date, date);
        if(fundTrades.length > 0) {
            FundTrade fundTrade = fundTrades[0];

            SpannableStringBuilder stockForeign = new SpannableStringBuilder();
            SpannableStringBuilder stockLocal = new SpannableStringBuilder();
            SpannableStringBuilder stockDealer = new SpannableStringBuilder();
            SpannableStringBuilder stockTotal = new SpannableStringBuilder();

            // The value is printed through BigDecimal.toString with its own scale, not a fixed
            // decimal count, and is coloured by its sign.
            stockForeign.append(String.format(Locale.getDefault(), "%s", fundTrade.foreignTrade.toString()));
            if(fundTrade.foreignTrade.compareTo(BigDecimal.ZERO) > 0)
                GTools.setColor2(stockForeign, colorStockUp);
            else if(fundTrade.foreignTrade.compareTo(BigDecimal.ZERO) < 0)
                GTools.setColor2(stockForeign, colorStockDown);
            else
                GTools.setColor2(stockForeign, colorStockNormal);
            foreignStockTextView.setText(stockForeign);

            stockLocal.append(String.format(Locale.getDefault(), "%s", fundTrade.domesticTrade.toString()));
            if(fundTrade.domesticTrade.compareTo(BigDecimal.ZERO) > 0)
                GTools.setColor2(stockLocal, colorStockUp);
            else if(fundTrade.domesticTrade.compareTo(BigDecimal.ZERO) < 0)
                GTools.setColor2(stockLocal, colorStockDown);
            else
                GTools.setColor2(stockLocal, colorStockNormal);
            localStockTextView.setText(stockLocal);

            stockDealer.append(String.format(Locale.getDefault(), "%s", fundTrade.dealerTrade.toString()));
            if(fundTrade.dealerTrade.compareTo(BigDecimal.ZERO) > 0)
                GTools.setColor2(stockDealer, colorStockUp);
            else if(fundTrade.dealerTrade.compareTo(BigDecimal.ZERO) < 0)
                GTools.setColor2(stockDealer, colorStockDown);
            else
                GTools.setColor2(stockDealer, colorStockNormal);
            dealerStockTextView.setText(stockDealer);

            // The total comes from FundTrade.getTotal and is coloured by its sign like the three
            // parts above.
            stockTotal.append(String.format(Locale.getDefault(), "%s", fundTrade.getTotal().toString()));
            if(fundTrade.getTotal().compareTo(BigDecimal.ZERO) > 0)
                GTools.setColor2(stockTotal, colorStockUp);
            else if(fundTrade.getTotal().compareTo(BigDecimal.ZERO) < 0)
                GTools.setColor2(stockTotal, colorStockDown);
            else
                GTools.setColor2(stockTotal, colorStockNormal);
            totalStockTextView.setText(stockTotal);
        }
    }

    /**
     * Shows the foreign, local and dealer futures positions from latestItem, their sum and the
     * power value, each coloured by sign. Positions are printed as integers through intValue,
     * which drops any fraction.
     */
    private void bindFutureTrades() {
        if(latestItem == null)
            return;

        SpannableStringBuilder futureForeign = new SpannableStringBuilder();
        SpannableStringBuilder futureLocal = new SpannableStringBuilder();
        SpannableStringBuilder futureDealer = new SpannableStringBuilder();
        SpannableStringBuilder futureTotal = new SpannableStringBuilder();
        SpannableStringBuilder futurePower = new SpannableStringBuilder();

        futureForeign.append(String.format(Locale.getDefault(), "%d", latestItem.foreign.intValue()));
        if(latestItem.foreign.compareTo(BigDecimal.ZERO) > 0)
            GTools.setColor2(futureForeign, colorStockUp);
        else if(latestItem.foreign.compareTo(BigDecimal.ZERO) < 0)
            GTools.setColor2(futureForeign, colorStockDown);
        else
            GTools.setColor2(futureForeign, colorStockNormal);
        foreignFutureTextView.setText(futureForeign);

        futureLocal.append(String.format(Locale.getDefault(), "%d", latestItem.local.intValue()));
        if(latestItem.local.compareTo(BigDecimal.ZERO) > 0)
            GTools.setColor2(futureLocal, colorStockUp);
        else if(latestItem.local.compareTo(BigDecimal.ZERO) < 0)
            GTools.setColor2(futureLocal, colorStockDown);
        else
            GTools.setColor2(futureLocal, colorStockNormal);
        localFutureTextView.setText(futureLocal);

        futureDealer.append(String.format(Locale.getDefault(), "%d", latestItem.dealer.intValue()));
        if(latestItem.dealer.compareTo(BigDecimal.ZERO) > 0)
            GTools.setColor2(futureDealer, colorStockUp);
        else if(latestItem.dealer.compareTo(BigDecimal.ZERO) < 0)
            GTools.setColor2(futureDealer, colorStockDown);
        else
            GTools.setColor2(futureDealer, colorStockNormal);
        dealerFutureTextView.setText(futureDealer);

        // The total is summed here from the three parts rather than read from the item. For
        // example, 1200 + (-300) + (-150) = 750, shown in the up colour.
        BigDecimal total = latestItem.foreign
                .add(latestItem.local)
                .add(latestItem.dealer);
        futureTotal.append(String.format(Locale.getDefault(), "%d", total.intValue()));
        if(total.compareTo(BigDecimal.ZERO) > 0)
            GTools.setColor2(futureTotal, colorStockUp);
        else if(total.compareTo(BigDecimal.ZERO) < 0)
            GTools.setColor2(futureTotal, colorStockDown);
        else
            GTools.setColor2(futureTotal, colorStockNormal);
        totalFutureTextView.setText(futureTotal);

        // Power is printed with two decimals and coloured by its sign.
        futurePower.append(String.format(Locale.getDefault(), "%.2f", latestItem.power));
        if(latestItem.power.compareTo(BigDecimal.ZERO) > 0)
            GTools.setColor2(futurePower, colorStockUp);
        else if(latestItem.power.compareTo(BigDecimal.ZERO) < 0)
            GTools.setColor2(futurePower, colorStockDown);
        else
            GTools.setColor2(futurePower, colorStockNormal);
        // Bold is applied when the magnitude is 12 or more. For example, -12.5 and 12 are bold,
        // while 11.99 is not.
        if(latestItem.power.abs().compareTo(new BigDecimal(12)) >= 0)
            GTools.setBold(futurePower);
        powerFutureTextView.setText(futurePower);
    }

    /**
     * Queries credit trades for the single day in date and shows only the first entry. When the
     * list is empty, the margin and short views keep their layout text.
     */
    private void bindCreditTrades() {
        if(date == null)
            return;

        ArrayList<CreditTrade> credits = DBHelper.getCreditTrades(context, date, date);
        if(credits.size() > 0) {
            CreditTrade credit = credits.get(0);

            SpannableStringBuilder margin = new SpannableStringBuilder();
            SpannableStringBuilder shortMargin = new SpannableStringBuilder();

            // The margin change is a BigDecimal printed with two decimals and the unit_fund_trade
            // string, and coloured by its sign.
            margin.append(String.format(Locale.getDefault(), "%.2f", credit.marginDiff));
            margin.append(" ");
            margin.append(getString(R.string.unit_fund_trade));
            if(credit.marginDiff.compareTo(BigDecimal.ZERO) > 0)
                GTools.setColor2(margin, colorStockUp);
            else if(credit.marginDiff.compareTo(BigDecimal.ZERO) < 0)
                GTools.setColor2(margin, colorStockDown);
            else
                GTools.setColor2(margin, colorStockNormal);
            marginTextView.setText(margin);

            // shortDiff is compared with plain operators and printed with %d, so it must be an
            // integral primitive. It is followed by the unit_stock string and coloured by its
            // sign.
            shortMargin.append(String.format(Locale.getDefault(), "%d", credit.shortDiff));
            shortMargin.append(" ");
            shortMargin.append(getString(R.string.unit_stock));
            if(credit.shortDiff > 0)
                GTools.setColor2(shortMargin, colorStockUp);
            else if(credit.shortDiff < 0)
                GTools.setColor2(shortMargin, colorStockDown);
            else
                GTools.setColor2(shortMargin, colorStockNormal);
            shortTextView.setText(shortMargin);
        }
    }


    /**
     * Only defers to the base class; this fragment releases nothing of its own here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
