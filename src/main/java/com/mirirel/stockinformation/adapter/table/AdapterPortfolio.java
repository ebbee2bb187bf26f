/*
 * Feeds a fixed-header table of the user's holdings, where row -1 is the header row and column -1
 * is the pinned first column. The constructor copies the holdings and header string ids, looks up
 * each stock's price for the last trade day, and adds up total cost and total market value, which
 * the ratio columns later divide by. getView picks one of four builders by getItemViewType, and
 * each builder reuses convertView through a holder stored in its tag. Header taps post sort codes
 * to the handler. Tapping a pinned cell opens a holding fragment, and its dismiss result is passed
 * on to the listener.
 */
package com.mirirel.stockinformation.adapter.table;

import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterPortfolio extends BaseTableAdapter {
    private final FragmentActivity activity;
    private Handler handler;
    private DataChangeInterface listener;

    /**
     * Both sums are set only in the constructor. Column 5 divides by totalValue and column 6
     * divides by totalCost.
     */
    private BigDecimal totalCost = BigDecimal.ZERO;
    private BigDecimal totalValue = BigDecimal.ZERO;

    private final ArrayList<UserStock> stocks;
    /**
     * The first two ids label the corner cell (name and price), and the rest label the scrollable
     * columns, so scrollable column c reads index c + 2.
     */
    private final ArrayList<Integer> headerIds;
    /**
     * Indexed the same way as headerIds: entries 0 and 1 are added together for the pinned column,
     * and scrollable column c uses entry c + 2. The nine entries therefore cover columns 0 through
     * 6.
     */
    private final int[] columnWidths = new int[]{
            R.dimen.width_stock_name,
            R.dimen.width_price,
            R.dimen.PXP150_PX,
            R.dimen.PXP150_PX,
            R.dimen.PXP150_PX,
            R.dimen.PXP150_PX,
            R.dimen.PXP150_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
    };
    /**
     * Ids in row order, handed to the holding fragment along with the tapped id.
     */
    private ArrayList<String> stockIds;
    /**
     * Fixed at construction, so every price lookup in this adapter uses the same trade day.
     */
    private Calendar date;

    public AdapterPortfolio(FragmentActivity activity, Integer[] resIds, UserStock[] stocks, Handler handler, DataChangeInterface listener) {
        this.listener = listener;
        this.activity = activity;
        this.handler = handler;
        this.headerIds = new ArrayList<>();
        this.stocks = new ArrayList<>();
        this.stockIds = new ArrayList<>();
        // The date must be set before the loop, because Stock.getInstance reads it for each
        // holding.
        this.date = DBHelper.getLastTradeDay(this.activity);
        Collections.addAll(this.stocks, stocks);
        Collections.addAll(this.headerIds, resIds);
        for (UserStock aStock : stocks) {
            Stock stock = Stock.getInstance(this.activity, aStock.id, this.date);
            totalCost = totalCost.add(aStock.cost);
            // Market value is amount times price; for example, 1000 shares at 52.5 add 52500 to
            // totalValue.
            totalValue = totalValue.add(aStock.amount.multiply(stock.price));
            stockIds.add(aStock.id);
        }
    }

    @Override
    public int getRowCount() {
        return stocks.size();
    }

    @Override
    public int getColumnCount() {
        // Two header ids belong to the corner cell, so nine ids give seven scrollable columns (0
        // to 6).
        return headerIds.size() - 2;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // The returned codes line up with getItemViewType: 0 is the corner, 1 a column header, 2 a
        // pinned cell and 3 a body cell.
        switch (getItemViewType(row, column)) {
            case 0:
                return getFirstHeaderView(convertView, parent);
            case 1:
                return getHeaderView(column, convertView, parent);
            case 2:
                return getFirstRowView(row, convertView, parent);
            case 3:
                return getNormalRowView(row, column, convertView, parent);
            default:
                throw new RuntimeException("wtf?");
        }
    }

    private View getFirstHeaderView(View convertView, ViewGroup parent) {
        FHViewHolder headerHolder;
        // A recycled view already holds its child views in the tag, so the layout is inflated and
        // looked up only when convertView is null.
        if (convertView == null) {
            headerHolder = new FHViewHolder();
        } else {
            headerHolder = (FHViewHolder) convertView.getTag();
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first, parent, false);
            headerHolder.leftView = convertView.findViewById(R.id.ithf_textview_1);
            headerHolder.rightView = convertView.findViewById(R.id.ithf_textview_2);
            headerHolder.rootView = convertView;
            convertView.setTag(headerHolder);
        }
        headerHolder.leftView.setText(GTools.boldText(activity.getString(headerIds.get(0))));
        headerHolder.rightView.setText(GTools.boldText(activity.getString(headerIds.get(1))));

        // Listeners are set again on every bind, so the corner cell always sorts by name (left) or
        // price (right).
        headerHolder.leftView.setOnClickListener(this::onNameSortClick);
        headerHolder.rightView.setOnClickListener(this::onPriceSortClick);

        return convertView;
    }

    // Sort requests go to the handler as what 0 with the sort code in arg1.
    private void onNameSortClick(View view) {
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(0, 0, -1));

    }

    private void onPriceSortClick(View view) {
        Handler handler = this.handler;
        // Price sorting uses code 16, the even number after the column codes 2 to 14 sent by
        // onHeaderClick.
        handler.sendMessage(handler.obtainMessage(0, 16, -1));
    }

    private View getHeaderView(int column, View convertView, ViewGroup parent) {
        HViewHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HViewHolder();
        } else {
            headerHolder = (HViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header, parent, false);
            headerHolder.titleView = convertView.findViewById(R.id.ith_textview);
            headerHolder.rootView = convertView;
            convertView.setTag(headerHolder);
        }
        // The + 2 skips the two labels shown in the corner cell.
        headerHolder.titleView.setText(GTools.boldText(activity.getString(headerIds.get(column + 2))));
        // The lambda captures the current column, so a recycled header view sends the code for the
        // column it is bound to now.
        headerHolder.titleView.setOnClickListener(view -> onHeaderClick(column, view));
        return convertView;
    }

    private void onHeaderClick(int column, View view) {
        // Scrollable column c sends sort code 2 × (c + 1); for example, column 3 sends 8. Any
        // other column sends nothing.
        switch (column) {
            case 0: {
                Handler handler = this.handler;
                handler.sendMessage(handler.obtainMessage(0, 2, -1));
                break;
            }
            case 1: {
                Handler handler = this.handler;
                handler.sendMessage(handler.obtainMessage(0, 4, -1));
                break;
            }
            case 2: {
                Handler handler = this.handler;
                handler.sendMessage(handler.obtainMessage(0, 6, -1));
                break;
            }
            case 3: {
                Handler handler = this.handler;
                handler.sendMessage(handler.obtainMessage(0, 8, -1));
                break;
            }
            case 4: {
                Handler handler = this.handler;
                handler.sendMessage(handler.obtainMessage(0, 10, -1));
                break;
            }
            case 5: {
                Handler handler = this.handler;
                handler.sendMessage(handler.obtainMessage(0, 12, -1));
                break;
            }
            case 6: {
                Handler handler = this.handler;
                handler.sendMessage(handler.obtainMessage(0, 14, -1));
                break;
            }
            default:
                break;
        }
    }

    private View getFirstRowView(int row, View convertView, ViewGroup parent) {
        FBViewHolder firstHolder;
        if (convertView == null) {
            firstHolder = new FBViewHolder();
        } else {
            firstHolder = (FBViewHolder) convertView.getTag();
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_first, parent, false);
            firstHolder.nameView = convertView.findViewById(R.id.itf_textview_1);
            firstHolder.amountView = convertView.findViewById(R.id.itf_textview_2);
            firstHolder.priceView = convertView.findViewById(R.id.itf_textview_3);
            firstHolder.rootView = convertView;
            convertView.setTag(firstHolder);
        }

        UserStock stock = getStock(row);

        // The id goes in the top view, and the view held as amountView shows the stock name read
        // from DBHelper.
        firstHolder.nameView.setText(stock.id);
        firstHolder.amountView.setText(DBHelper.getStockName(this.activity, stock.id));

        Stock.setStockPriceTextView(this.activity, firstHolder.priceView, stock.id);

        // The listener is replaced on each bind, so a recycled pinned cell opens the holding for
        // its current row.
        firstHolder.rootView.setOnClickListener(view -> openHoldingFragment(stock, view));

        return convertView;
    }

    private void openHoldingFragment(UserStock stock, View view) {
        Stock.showFragmentContainer(this.activity,
                stock.id,
                "TAG_HOLDING_FRAGMENT",
                true,
                this::notifyDismiss,
                stockIds);
    }

    private void notifyDismiss(boolean data) {
        if (listener != null) {
            // A dismiss with no listener is dropped without error.
            listener.dismiss(data);
        }
    }

    private View getNormalRowView(int row, int column, View convertView, ViewGroup parent) {
        BViewHolder holder;
        if (convertView == null) {
            holder = new BViewHolder();
        } else {
            holder =  (BViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_normal, parent, false);
            holder.textView = convertView.findViewById(R.id.itn_textview);
            holder.rootView = convertView;
            convertView.setTag(holder);
        }

        DecimalFormat df1 = new DecimalFormat("#,###,###");
        // The second pattern puts negatives in parentheses, so -1234 displays as (1,234).
        DecimalFormat df2 = new DecimalFormat("#,###,###;(#,###,###)");

        UserStock stock = getStock(row);
        Stock stockData = Stock.getInstance(this.activity, stock.id, this.date);

        // Color and click state are reset on every bind, so a reused view does not keep settings
        // from another cell.
        holder.rootView.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.background_normal));
        holder.textView.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
        holder.rootView.setOnClickListener(null);

        switch (column) {
            case 0:
                // Column 0 is the share count. Zero or negative amounts show the unavailable text.
                if (stock.amount.compareTo(BigDecimal.ZERO) > 0) {
                    holder.textView.setText(df1.format(stock.amount));
                } else {
                    holder.textView.setText(R.string.value_unavailable);
                }
                break;
            case 1: {
                // Column 1 is the cost, underlined. It needs both a positive amount and a positive
                // cost.
                if (stock.amount.compareTo(BigDecimal.ZERO) > 0 && stock.cost.compareTo(BigDecimal.ZERO) > 0) {
                    SpannableString costStr = new SpannableString(df2.format(stock.cost));
                    costStr.setSpan(new UnderlineSpan(), 0, costStr.length(), 0);
                    holder.textView.setText(costStr);
                } else {
                    holder.textView.setText(R.string.value_unavailable);
                }
                break;
            }
            case 2: {
                if (stock.amount.compareTo(BigDecimal.ZERO) > 0 && stockData.price.compareTo(BigDecimal.ZERO) > 0) {
                    // This local shadows the totalValue field and holds only this row's market
                    // value.
                    BigDecimal totalValue = stock.amount.multiply(stockData.price);
                    holder.textView.setText(df1.format(totalValue));
                } else {
                    holder.textView.setText(R.string.value_unavailable);
                }
                break;
            }
            case 3: {
                if (stock.amount.compareTo(BigDecimal.ZERO) > 0 && stockData.price.compareTo(BigDecimal.ZERO) > 0) {
                    // Profit is market value minus cost; for example, 1000 × 52.5 − 48000 = 4500
                    // gets the up color. A loss gets the down color, and exactly zero keeps the
                    // default color.
                    BigDecimal totalEarn = stock.amount.multiply(stockData.price).subtract(stock.cost);
                    SpannableString earnStr = new SpannableString(df2.format(totalEarn));
                    if (totalEarn.compareTo(BigDecimal.ZERO) > 0) {
                        earnStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.text_up)), 0, earnStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (totalEarn.compareTo(BigDecimal.ZERO) < 0) {
                        earnStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.text_down)), 0, earnStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.textView.setText(earnStr);
                } else {
                    holder.textView.setText(R.string.value_unavailable);
                }

                break;
            }
            case 4: {
                if (stock.amount.compareTo(BigDecimal.ZERO) > 0 && stockData.price.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal totalEarn = stock.amount.multiply(stockData.price).subtract(stock.cost);
                    SpannableString earnRatioStr;
                    if (stock.cost.compareTo(BigDecimal.ZERO) > 0) {
                        // The ratio is rounded to four places HALF_UP and then scaled by 100 for
                        // two decimals: 4500 / 48000 = 0.09375 becomes 0.0938, shown as 9.38%.
                        BigDecimal earnRatio = totalEarn.divide(stock.cost, 4, RoundingMode.HALF_UP);
                        earnRatioStr = new SpannableString(String.format(Locale.getDefault(), "%.2f%%", earnRatio.multiply(new BigDecimal(100))));
                    } else {
                        earnRatioStr = new SpannableString(this.activity.getString(R.string.value_unavailable));
                    }
                    if (totalEarn.compareTo(BigDecimal.ZERO) > 0) {
                        earnRatioStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.text_up)), 0, earnRatioStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (totalEarn.compareTo(BigDecimal.ZERO) < 0) {
                        earnRatioStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.text_down)), 0, earnRatioStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // A row with zero cost shows plain unavailable text without the color span
                    // built above.
                    if (stock.cost.compareTo(BigDecimal.ZERO) > 0) {
                        holder.textView.setText(earnRatioStr);
                    } else {
                        holder.textView.setText(R.string.value_unavailable);
                    }
                } else {
                    holder.textView.setText(R.string.value_unavailable);
                }

                break;
            }
            case 5: {
                if (stock.amount.compareTo(BigDecimal.ZERO) > 0 && stockData.price.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal totalValue = stock.amount.multiply(stockData.price);
                    // This row's share of the whole portfolio's value, divided by the field total;
                    // for example, 52500 / 210000 = 0.25 shows as 25.00%.
                    BigDecimal valueRatio = totalValue.divide(this.totalValue,  4, RoundingMode.HALF_UP);
                    SpannableString valueRatioStr;
                    // Rows with zero cost show the unavailable text even though their value ratio
                    // was computed.
                    if (stock.cost.compareTo(BigDecimal.ZERO) > 0) {
                        valueRatioStr = new SpannableString(String.format(Locale.getDefault(), "%.2f%%", valueRatio.multiply(new BigDecimal(100))));
                    } else {
                        valueRatioStr = new SpannableString(this.activity.getString(R.string.value_unavailable));
                    }
                    valueRatioStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.text_normal)), 0, valueRatioStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(valueRatioStr);
                } else {
                    holder.textView.setText(R.string.value_unavailable);
                }

                break;
            }
            case 6: {
                // A zero totalCost sends the cell to the unavailable branch before any division.
                // Rows with zero cost pass this check but still show unavailable in the next test.
                if (stock.cost.compareTo(BigDecimal.ZERO) >= 0 && totalCost.compareTo(BigDecimal.ZERO) > 0) {
                    // Share of total cost; for example, 48000 / 192000 = 0.25 shows as 25.00%.
                    BigDecimal costRatio = stock.cost.divide(totalCost,  4, RoundingMode.HALF_UP);
                    SpannableString costRatioStr;
                    if (stock.cost.compareTo(BigDecimal.ZERO) > 0) {
                        costRatioStr = new SpannableString(String.format(Locale.getDefault(), "%.2f%%", costRatio.multiply(new BigDecimal(100))));
                    } else {
                        costRatioStr = new SpannableString(this.activity.getString(R.string.value_unavailable));
                    }
                    costRatioStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity, R.color.text_normal)), 0, costRatioStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(costRatioStr);
                } else {
                    holder.textView.setText(R.string.value_unavailable);
                }

                break;
            }
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getWidth(int column) {
        // The fixed first column shows both the stock name and the price.
        if (column == -1) {
            return this.activity.getResources().getDimensionPixelSize(this.columnWidths[0]) +
                    this.activity.getResources().getDimensionPixelSize(this.columnWidths[1]);
        }
        // Scrollable column c takes its width from columnWidths[c + 2].
        return this.activity.getResources().getDimensionPixelSize(this.columnWidths[column + 2]);
    }

    @Override
    public int getHeight(int row) {
        // Every row, header row included, uses the same height.
        return this.activity.getResources().getDimensionPixelSize(R.dimen.height_table_normal);
    }

    private UserStock getStock(int position) {
        return stocks.get(position);
    }


    @Override
    public int getItemViewType(int row, int column) {
        // -1 marks the header row or the pinned column, and both together mark the corner. The
        // four codes match getViewTypeCount.
        if (row == -1 && column == -1) {
            return 0;
        }

        if (row == -1) {
            return 1;
        }

        if (column == -1) {
            return 2;
        }

        return 3;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * The holders cache a cell's child views in the view tag, so rebinding a recycled view skips
     * findViewById.
     */
    private class BViewHolder {
        TextView textView;
        View rootView;
    }

    private class FBViewHolder {
        TextView nameView;
        TextView amountView;
        TextView priceView;
        View rootView;
    }

    private class HViewHolder {
        TextView titleView;
        View rootView;
    }

    private class FHViewHolder {
        TextView leftView;
        TextView rightView;
        View rootView;
    }
}
