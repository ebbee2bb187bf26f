/*
 * Supplies the cells of a fixed-header table with one dividend record per row. The cells are a
 * frozen first column showing the stock code, its name from the database and its price, a header
 * row, and up to twelve data columns derived from each StockDividend. The table library asks
 * getItemViewType for one of four cell kinds, and getView binds either a fresh view or a recycled
 * one through a holder stored in the view's tag. Clicking a header posts a sort code to the
 * supplied Handler, and the current sortType, set with setSortType, decides which header label is
 * drawn highlighted. Clicking a stock name or a data cell opens a stock fragment container, and a
 * true result from it triggers notifyDataSetChanged.
 */
package com.mirirel.stockinformation.adapter.table;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.commonInterface.DataChangeInterface;
import com.mirirel.stockinformation.dataclass.Stock;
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

import tablefixheaders.adapters.BaseTableAdapter;

/**
 * The table uses row -1 for the header row and column -1 for the frozen first column, so data
 * coordinates start at 0 on both axes.
 */
public class AdapterStockDividend extends BaseTableAdapter {

    /**
     * Entries 0 and 1 are added together to size the frozen column, and data column c reads entry
     * c + 2. The fourteen entries therefore cover data columns 0 to 11.
     */
    private final int[] columnWidthIds = {
            R.dimen.width_stock_name, R.dimen.width_price, R.dimen.PXP96_PX,
            R.dimen.PXP118_PX, R.dimen.PXP118_PX, R.dimen.PXP118_PX, R.dimen.PXP118_PX, R.dimen.PXP124_PX,
            R.dimen.PXP124_PX, R.dimen.PXP124_PX, R.dimen.PXP134_PX, R.dimen.PXP118_PX, R.dimen.PXP118_PX,
            R.dimen.PXP118_PX
    };

    private final ArrayList<StockDividend> dividends;
    /**
     * The first two ids label the two halves of the top-left cell, and the rest label the data
     * columns in order, so column c reads entry c + 2.
     */
    private final ArrayList<Integer> headerIds;
    private FragmentActivity activity;
    private Handler handler;

    /**
     * With the starting value 1, the left label of the top-left cell is highlighted until a caller
     * sets another code.
     */
    private int sortType = 1;
    private DataChangeInterface dataChangeListener;

    /**
     * The header ids are copied into a new list. The dividends list is kept by reference, so after
     * notifyDataSetChanged the rows reflect any later changes the caller makes to that list.
     */
    public AdapterStockDividend(FragmentActivity activity, long userId, Integer[] headerIds, ArrayList<StockDividend> dividends, Handler handler,
                                DataChangeInterface dataChangeListener) {
        this.activity = activity;
        this.handler = handler;
        this.headerIds = new ArrayList<>();
        this.dividends = dividends;
        this.dataChangeListener = dataChangeListener;
        Collections.addAll(this.headerIds, headerIds);
    }

    /**
     * This only stores the code. Headers show the new highlight the next time they are bound, for
     * example after notifyDataSetChanged.
     */
    public void setSortType(int type) {
        sortType = type;
    }

    @Override
    public int getRowCount() {
        return dividends.size();
    }

    @Override
    public int getColumnCount() {
        // The two top-left labels are not data columns, so 14 header ids give 12 columns. The list
        // must not grow past the length of columnWidthIds, or getWidth indexes past its end.
        return headerIds.size() - 2;
    }

    @Override
    public int getViewTypeCount() {
        // This count matches the four VIEW_TYPE constants below. Recycled views are handed back
        // only for the same type, which keeps the tag casts in each binder consistent.
        return 4;
    }

    private static final int VIEW_TYPE_STOCK_NAME = 2;
    private static final int VIEW_TYPE_NORMAL = 3;
    private static final int VIEW_TYPE_LEFT_TOP = 0;
    private static final int VIEW_TYPE_HEADER = 1;

    @Override
    public int getItemViewType(int row, int column) {
        // Cell (-1, -1) is the corner, the rest of row -1 is the header row, and the rest of
        // column -1 is the frozen stock column.
        if (row == -1 && column == -1)
            return VIEW_TYPE_LEFT_TOP;
        else if (row == -1)
            return VIEW_TYPE_HEADER;
        else if (column == -1)
            return VIEW_TYPE_STOCK_NAME;
        else
            return VIEW_TYPE_NORMAL;
    }

    @Override
    public View getView(int row, int column, View complexView, ViewGroup parent) {
        View view;
        switch (getItemViewType(row, column)) {
            case VIEW_TYPE_LEFT_TOP:
                view = getTopLeftHeaderView(complexView, parent);
                break;
            case VIEW_TYPE_HEADER:
                view = getColumnHeaderView(column, complexView, parent);
                break;
            case VIEW_TYPE_STOCK_NAME:
                view = getStockNameView(row, complexView, parent);
                break;
            case VIEW_TYPE_NORMAL:
                view = getDataCellView(row, column, complexView, parent);
                break;
            default:
                // getItemViewType returns only the values 0 to 3, so no case reaches this branch.
                throw new RuntimeException("wtf?");
        }
        return view;
    }

    private class FHViewHolder {
        TextView leftText;
        TextView rightText;
        View rootView;
    }

    private View getTopLeftHeaderView(View complexView, ViewGroup parent) {
        // A recycled view already holds its holder in the tag. A new holder is filled only when
        // the view is inflated just below.
        FHViewHolder vh = complexView == null ? new FHViewHolder() : (FHViewHolder)complexView.getTag();
        if (complexView == null) {
            complexView = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first, parent, false);
            vh.leftText = complexView.findViewById(R.id.ithf_textview_1);
            vh.rightText = complexView.findViewById(R.id.ithf_textview_2);
            vh.rootView = complexView;
            complexView.setTag(vh);
        }

        vh.leftText.setText(GTools.boldText(activity.getString(headerIds.get(0))));
        vh.rightText.setText(GTools.boldText(activity.getString(headerIds.get(1))));

        // Codes 0 and 1 highlight the left label, and codes 2 and 3 highlight the right label. Any
        // other code leaves both labels in the normal color, so they are recolored on every bind.
        switch (sortType) {
            case 0:
            case 1:
                vh.leftText.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                vh.rightText.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 2:
            case 3:
                vh.leftText.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                vh.rightText.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                break;
            default:
                vh.leftText.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                vh.rightText.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
        }

        // Listeners are attached again on every bind because a recycled view may have carried
        // handlers from an earlier bind.
        vh.leftText.setOnClickListener(v -> onFirstLabelClick(v));
        vh.rightText.setOnClickListener(v -> onSecondLabelClick(v));

        return complexView;
    }

    private void onFirstLabelClick(View v) {
        // Posts a message with what 0, sort code 0 in arg1 and -1 in arg2. The header coloring
        // treats codes 0 and 1 as the pair for this label.
        Message msg = handler.obtainMessage(0, 0, -1);
        handler.sendMessage(msg);
    }

    private void onSecondLabelClick(View v) {
        // Same message as for the left label, but with sort code 2, whose pair 2 and 3 highlights
        // the right label.
        Message msg = handler.obtainMessage(0, 2, -1);
        handler.sendMessage(msg);
    }

    private class HViewHolder {
        TextView textView;
        View rootView;
    }

    private View getColumnHeaderView(final int column, View complexView, ViewGroup parent) {
        HViewHolder vh = complexView == null ? new HViewHolder() : (HViewHolder) complexView.getTag();
        if (complexView == null) {
            complexView = LayoutInflater.from(activity).inflate(R.layout.item_table_header, parent,
                    false);
            vh.textView = complexView.findViewById(R.id.ith_textview);
            vh.rootView = complexView;
            complexView.setTag(vh);
        }

        // Each column is highlighted for two codes: the even code that its click sends and the odd
        // code after it. Codes 10 and 11 are not used by any column, column 8 takes 24 and 25, and
        // column 9 takes 22 and 23. Columns outside 0 to 11 always draw normal.
        switch (column) {
            case 0:
                if (sortType == 4 || sortType == 5)
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                else
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 1:
                if (sortType == 6 || sortType == 7) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 2:
                if (sortType == 8 || sortType == 9) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 3:
                if (sortType == 12 || sortType == 13) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 4:
                if (sortType == 14 || sortType == 15) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 5:
                if (sortType == 16 || sortType == 17) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 6:
                if (sortType == 18 || sortType == 19) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 7:
                if (sortType == 20 || sortType == 21) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 8:
                if (sortType == 24 || sortType == 25) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 9:
                if (sortType == 22 || sortType == 23) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 10:
                if (sortType == 26 || sortType == 27) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 11:
                if (sortType == 28 || sortType == 29) {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                } else {
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            default:
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
        }
        // Header ids are offset by two because entries 0 and 1 belong to the top-left cell.
        vh.textView.setText(GTools.boldText(activity.getString(headerIds.get(column + 2))));
        // The lambda captures the column of this bind, so a recycled header view always reports
        // the column it currently shows.
        vh.textView.setOnClickListener(v -> onColumnHeaderClick(column, v));

        return complexView;
    }

    private void onColumnHeaderClick(int column, View v) {
        // Each code sent here is the even member of the pair that getColumnHeaderView highlights
        // for the same column. For example, clicking column 3 sends 12, and sortType 12 or 13
        // lights column 3. A column outside 0 to 11 sends nothing.
        switch (column) {
            case 0:
                handler.sendMessage(handler.obtainMessage(0,
                        4, -1));
                break;
            case 1:
                handler.sendMessage(handler.obtainMessage(
                        0, 6,
                        -1));
                break;
            case 2:
                handler.sendMessage(handler.obtainMessage(
                        0, 8, -1));
                break;
            case 3:
                handler.sendMessage(handler.obtainMessage(
                        0, 12, -1));
                break;
            case 4:
                handler.sendMessage(handler.obtainMessage(
                        0, 14, -1));
                break;
            case 5:
                handler.sendMessage(handler.obtainMessage(
                        0, 16, -1));
                break;
            case 6:
                handler.sendMessage(handler.obtainMessage(
                        0, 18, -1));
                break;
            case 7:
                handler.sendMessage(handler.obtainMessage(
                        0, 20,
                        -1));
                break;
            case 8:
                handler.sendMessage(handler.obtainMessage(
                        0, 24, -1));
                break;
            case 9:
                handler.sendMessage(handler.obtainMessage(
                        0, 22, -1));
                break;
            case 10:
                handler.sendMessage(handler.obtainMessage(
                        0, 26, -1));
                break;
            case 11:
                handler.sendMessage(handler.obtainMessage(
                        0, 28, -1));
                break;
        }
    }

    @Override
    public int getWidth(int column) {
        // The frozen column spans both top-left labels, so its width is the stock-name width plus
        // the price width. Data column c uses entry c + 2.
        if (column == -1)
            return activity.getResources().getDimensionPixelSize(columnWidthIds[0]) + activity.getResources().getDimensionPixelSize(columnWidthIds[1]);
        else
            return activity.getResources().getDimensionPixelSize(columnWidthIds[column + 2]);
    }

    @Override
    public int getHeight(int row) {
        // Every row uses the same height, whatever the row index.
        return activity.getResources().getDimensionPixelSize(R.dimen.height_table_normal);
    }

    private class FBViewHolder {
        TextView nameText;
        TextView infoText;
        TextView priceText;
        View rootView;
    }

    private View getStockNameView(int row, View complexView, ViewGroup parent) {
        FBViewHolder vh = complexView == null ? new FBViewHolder() : (FBViewHolder)complexView.getTag();
        if (complexView == null) {
            complexView = LayoutInflater.from(activity).inflate(R.layout.item_table_first, parent,
                    false);
            vh.nameText = complexView.findViewById(R.id.itf_textview_1);
            vh.infoText = complexView.findViewById(R.id.itf_textview_2);
            vh.priceText = complexView.findViewById(R.id.itf_textview_3);
            vh.rootView = complexView;
            complexView.setTag(vh);
        }

        StockDividend dividend = getDividend(row);
        // The first line shows the stock code itself, and the second line shows the name that
        // DBHelper looks up for that code.
        vh.nameText.setText(dividend.stock);
        vh.infoText.setText(DBHelper.getStockName(activity, dividend.stock));
        Stock.setStockPriceTextView(activity, vh.priceText, dividend.stock);

        // The list of every row's code, in the current row order, is rebuilt on each bind and
        // passed to the fragment container along with the clicked code.
        ArrayList<String> stocks = new ArrayList<>();
        for (StockDividend pd : dividends)
            stocks.add(pd.stock);
        // The lambda captures this bind's dividend, so a recycled view opens the stock it now
        // shows.
        vh.rootView.setOnClickListener(v -> onStockNameClick(dividend, stocks, v));

        return complexView;
    }

    private void onStockNameClick(StockDividend dividend, ArrayList<String> stocks, View v) {
        // The "TAG_DIVIDEND_FRAGMENT" tag selects the dividend fragment. The callback receives a
        // boolean result.
        Stock.showFragmentContainer(activity, dividend.stock, "TAG_DIVIDEND_FRAGMENT", true, result -> onDividendContainerResult(result), stocks);
    }

    private void onDividendContainerResult(boolean result) {
        // A false result leaves the table as it is. A true result rebinds every visible cell from
        // the current list.
        if (result) {
            notifyDataSetChanged();
        }
    }

    private class BViewHolder {
        TextView textView;
        View rootView;
    }

    private View getDataCellView(int row, int column, View complexView, ViewGroup parent) {
        View view = null;
        BViewHolder vh = complexView == null ? new BViewHolder() : (BViewHolder)complexView.getTag();
        // Integer grouping with no decimals, so 1234567 formats as "1,234,567" in a locale that
        // groups with commas.
        DecimalFormat df = new DecimalFormat("#,###,###");

        // The holder is always read from the view that is returned, whether that view was just
        // inflated or came back from recycling.
        if (complexView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_table_normal, parent, false);
            vh.textView = view.findViewById(R.id.itn_textview);
            vh.rootView = view;
            view.setTag(vh);
        } else {
            view = complexView;
        }

        StockDividend dividend = getDividend(row);
        ArrayList<String> stocks = new ArrayList<>();
        for (StockDividend d : dividends)
            stocks.add(d.stock);
        // This is the default click for every data cell. The EPS column replaces it below with the
        // finance click.
        vh.textView.setOnClickListener(v -> onDividendClick(dividend, stocks, v));

        switch (column) {
            // year
            case 0:
                vh.textView.setText(String.valueOf(dividend.year));
                // Only the previous calendar year is highlighted, and the year is taken from the
                // device clock at bind time.
                int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                if (dividend.year == thisYear - 1)
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                else
                    vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                // Every column sets its background and text color explicitly, because a recycled
                // cell may still carry the down background or a highlight from another cell.
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                break;
            // cash dividend
            case 1:
                // Formatting follows the default locale, so 1.5 shows as "1.50", or as "1,50" in
                // locales that use a decimal comma.
                vh.textView.setText(String.format(Locale.getDefault(), "%.2f",
                        dividend.cashDividend.floatValue()));
                // The row is shaded down when cash plus stock is less than lastDividend, and only
                // when all three values are present. For example, 1.50 + 0.50 = 2.00 against a
                // lastDividend of 2.50 gives background_down.
                if (dividend.cashDividend != null && dividend.stockDividend != null && dividend.lastDividend != null &&
                        dividend.cashDividend.add(dividend.stockDividend).compareTo(dividend.lastDividend) < 0)
                    vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_down));
                else
                    vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // stock dividend
            case 2:
                vh.textView.setText(String.format(Locale.getDefault(), "%.2f",
                        dividend.stockDividend.floatValue()));
                // This column uses the same test as the cash column, so the cash and stock cells
                // of a row are shaded together.
                if (dividend.cashDividend != null && dividend.stockDividend != null && dividend.lastDividend != null &&
                        dividend.cashDividend.add(dividend.stockDividend).compareTo(dividend.lastDividend) < 0)
                    vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_down));
                else
                    vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;

            // EPS
            case 3:
                if (dividend.eps != null) {
                    // HALF_UP rounding to two places turns 3.456 into "3.46" and 3.455 into
                    // "3.46".
                    vh.textView.setText(String.valueOf(dividend.eps.setScale(2, RoundingMode.HALF_UP)));
                    // The cell is shaded down when this year's EPS is below oldEps, and shaded
                    // normal when it is equal or higher.
                    if (dividend.eps.compareTo(dividend.oldEps) < 0)
                        vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_down));
                    else
                        vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                } else {
                    vh.textView.setText(activity.getString(R.string.value_unavailable));
                    vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                }
                // EPS cells open the finance fragment instead of the dividend fragment.
                vh.textView.setOnClickListener(v -> onFinanceClick(dividend, stocks, v));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // cash payout ratio
            case 4:
                if (dividend.eps != null) {
                    // Only a positive EPS is used as a divisor, which rules out division by zero
                    // and negative ratios.
                    if (dividend.eps.compareTo(BigDecimal.ZERO) > 0) {
                        // The ratio is cash × 100 ÷ EPS, kept to four places with HALF_UP. For
                        // example, 2.00 × 100 ÷ 5.00 = 40.0000, which shows as "40.0%".
                        vh.textView.setText(String.format(Locale.getDefault(),"%.1f%%",
                                dividend.cashDividend.multiply(new BigDecimal(100)).
                                divide(dividend.eps, 4, RoundingMode.HALF_UP).floatValue()));
                    } else {
                        vh.textView.setText(activity.getString(R.string.value_unavailable));
                    }
                } else {
                    vh.textView.setText(activity.getString(R.string.value_unavailable));
                }
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // yield
            case 5:
                SpannableString yieldText;
                // A yield is shown only when cash plus stock dividend is above zero at four places
                // and the price is positive. The yield value itself comes precomputed on the
                // record.
                if (dividend.stockDividend.add(dividend.cashDividend).setScale(4, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) > 0 && dividend.price.compareTo(BigDecimal.ZERO) > 0) {
                    yieldText = new SpannableString(String.format(Locale.getDefault(),"%.2f%%", dividend.yield.floatValue()));
                } else {
                    yieldText = new SpannableString(activity.getString(R.string.value_unavailable));
                }
                // A threshold of 0 turns red highlighting off. Otherwise, with a threshold of 5, a
                // yield of 5.20 turns red and 4.99 stays black.
                int yieldHighlight = AppConfig.getYieldHighlight(activity);
                if (yieldHighlight != 0 && dividend.yield.compareTo(new BigDecimal(yieldHighlight)) >= 0) {
                    // The span color is applied even to the unavailable text. A
                    // ForegroundColorSpan overrides the setTextColor call below for its range, so
                    // the span decides the visible color.
                    yieldText.setSpan(new ForegroundColorSpan(Color.RED), 0, yieldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    yieldText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, yieldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                vh.textView.setText(yieldText);
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // cost yield
            case 6:
                int yieldHighlight2 = AppConfig.getYieldHighlight(activity);
                SpannableString costText;
                // A cost yield is shown only when both the precomputed costYield and the user's
                // holding cost are positive.
                if (dividend.costYield.compareTo(BigDecimal.ZERO) > 0 && dividend.userStock.cost.compareTo(BigDecimal.ZERO) > 0)
                    costText = new SpannableString(String.format(Locale.getDefault(),"%.2f%%", dividend.costYield.floatValue()));
                else
                    costText = new SpannableString(activity.getString(R.string.value_unavailable));

                // This repeats the display test so that unavailable text is always black. Only a
                // shown value can turn red, under the same threshold rule as the yield column.
                if (dividend.costYield.compareTo(BigDecimal.ZERO) > 0 && dividend.userStock.cost.compareTo(BigDecimal.ZERO) > 0) {
                    if (dividend.costYield.compareTo(new BigDecimal(yieldHighlight2)) >= 0 && yieldHighlight2 != 0) {
                        costText.setSpan(new ForegroundColorSpan(Color.RED), 0, costText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        costText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, costText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    costText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, costText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                vh.textView.setText(costText);
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // cost yield change
            case 7:
                SpannableStringBuilder builder2 = new SpannableStringBuilder();
                if (dividend.costYield.compareTo(BigDecimal.ZERO) > 0) {
                    // The change is the cost yield minus the market yield. For example, 7.5 − 5.0
                    // = 2.5 shows as "2.5%" in text_up, a negative result uses text_down, and zero
                    // uses text_normal.
                    BigDecimal change = dividend.costYield.subtract(dividend.yield);
                    builder2.append(String.format(Locale.getDefault(), "%.1f%%", change.floatValue()));
                    if (change.compareTo(BigDecimal.ZERO) > 0)
                        GTools.setColor2(builder2, ContextCompat.getColor(activity, R.color.text_up));
                    else if (change.compareTo(BigDecimal.ZERO) < 0)
                        GTools.setColor2(builder2, ContextCompat.getColor(activity, R.color.text_down));
                    else
                        GTools.setColor2(builder2, ContextCompat.getColor(activity, R.color.text_normal));
                } else {
                    builder2.append(activity.getString(R.string.value_unavailable));
                    GTools.setColor2(builder2, ContextCompat.getColor(activity, R.color.text_normal));
                }
                vh.textView.setText(builder2);
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // shares held
            case 8:
                SpannableStringBuilder totalDividend = new SpannableStringBuilder();
                // The amount is truncated by intValue before grouping, so 2500.7 shows as "2,500".
                // A missing holding or a zero amount shows the unavailable text.
                if (dividend.userStock != null && dividend.userStock.amount.compareTo(BigDecimal.ZERO) > 0) {
                    totalDividend.append(df.format(dividend.userStock.amount.intValue()));
                } else {
                    totalDividend.append(activity.getString(R.string.value_unavailable));
                    GTools.setColor2(totalDividend, ContextCompat.getColor(activity, R.color.text_normal));
                }
                vh.textView.setText(totalDividend);
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // total dividend in cash
            case 9:
                if (dividend.totalDivInCash != null && dividend.totalDivInStock != null && dividend.userStock.amount.compareTo(BigDecimal.ZERO) > 0) {
                    // The cash total is floored to a whole number, so 1234.9 shows as "1,234".
                    // This requires both totals to be present and a positive share amount.
                    vh.textView.setText(df.format(dividend.totalDivInCash.setScale(0, BigDecimal.ROUND_FLOOR).intValue()));
                } else {
                    vh.textView.setText(activity.getString(R.string.value_unavailable));
                }
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // total dividend in stock
            case 10:
                if (dividend.totalDivInCash != null && dividend.totalDivInStock != null && dividend.userStock.amount.compareTo(BigDecimal.ZERO) > 0) {
                    // The stock total is divided by 10 with four places and floored, then floored
                    // again to an integer. For example, 1234 becomes 123.4000, which shows as
                    // "123". Zero or below shows the unavailable text.
                    if (dividend.totalDivInStock.compareTo(BigDecimal.ZERO) > 0)
                        vh.textView.setText(df.format(dividend.totalDivInStock.divide(new BigDecimal(10), 4, BigDecimal.ROUND_FLOOR).setScale(0, BigDecimal.ROUND_FLOOR).intValue()));
                    else
                        vh.textView.setText(activity.getString(R.string.value_unavailable));
                } else {
                    vh.textView.setText(activity.getString(R.string.value_unavailable));
                }
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            // total premium
            case 11:
                if (dividend.totalDivInCash != null && dividend.totalDivInStock != null && dividend.userStock.amount.compareTo(BigDecimal.ZERO) > 0) {
                    // The premium is shown only when the cash and stock totals together exceed
                    // 20000. For example, 15000 + 6000 = 21000 passes, while 20000 exactly does
                    // not.
                    if (dividend.premium != null && dividend.totalDivInCash.add(dividend.totalDivInStock).compareTo(new BigDecimal(20000)) > 0)
                        vh.textView.setText(df.format(dividend.premium.setScale(0, BigDecimal.ROUND_FLOOR).intValue()));
                    else
                        vh.textView.setText(activity.getString(R.string.value_unavailable));
                } else {
                    vh.textView.setText(activity.getString(R.string.value_unavailable));
                }
                vh.rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                vh.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
        }

        return view;
    }

    /**
     * Rows come from getRowCount, so the index stays within 0 to size − 1 as long as the list does
     * not shrink without a notifyDataSetChanged.
     */
    private StockDividend getDividend(int row) {
        return dividends.get(row);
    }

    private void onDividendClick(StockDividend dividend, ArrayList<String> stocks, View v) {
        // This opens the same dividend fragment as a stock-name click. A true result rebinds the
        // table.
        Stock.showFragmentContainer(activity, dividend.stock, "TAG_DIVIDEND_FRAGMENT", true, result -> onDividendFragmentResult(result) , stocks);
    }

    private void onDividendFragmentResult(boolean result) {
        if (result)
            notifyDataSetChanged();
    }

    private void onFinanceClick(StockDividend dividend, ArrayList<String> stocks, View v) {
        // This is the same call as the dividend click, but it is tagged for the finance fragment
        // and reached only from the EPS column.
        Stock.showFragmentContainer(activity, dividend.stock, "TAG_FINANCE_FRAGMENT", true, result -> onFinanceFragmentResult(result),
                stocks);
    }

    private void onFinanceFragmentResult(boolean result) {
        if (result)
            notifyDataSetChanged();
    }
}
