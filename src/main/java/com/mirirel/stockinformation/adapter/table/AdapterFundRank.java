/*
 * Feeds a fixed-header ranking table of FundRankItem rows. A fixed first column shows stock code,
 * name and price, and body columns show trade, capital, net-cost and margin figures. headerIds
 * holds two corner labels at indices 0 and 1 and body column c's header at c+2, the same offset
 * widthResIds uses. Header clicks become numeric sort keys for the SortHandlerCallback. Taps on
 * first-column or body cells open a stock fragment, and long presses open the group dialog. Either
 * result calls notifyDataSetChanged when it reports a change. stockCodes mirrors items in order
 * and goes to every fragment launch.
 */
package com.mirirel.stockinformation.adapter.table;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.FundRankItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterFundRank extends BaseTableAdapter {
    private final FragmentActivity activity;
    private final ArrayList<Integer> headerIds;
    private ArrayList<FundRankItem> items;
    private ArrayList<String> stockCodes;
    private boolean groupMode;
    /**
     * Indices 0 and 1 together size the fixed first column, and body column c uses index c+2, so
     * these 14 entries cover body columns 0 to 11.
     */
    private final int[] widthResIds = {
            R.dimen.width_stock_name,
            R.dimen.width_price,
            R.dimen.PXP124_PX,
            R.dimen.PXP124_PX,
            R.dimen.PXP124_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP124_PX,
            R.dimen.PXP124_PX,
            R.dimen.PXP124_PX,
            R.dimen.PXP124_PX,
            R.dimen.PXP124_PX,
            R.dimen.PXP124_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP124_PX
    };
    /**
     * Receives the fixed sort keys chosen by the corner and header click handlers.
     */
    private Interfaces.SortHandlerCallback sortHandler;

    public AdapterFundRank(FragmentActivity activity, boolean groupMode,
                           Integer[] textIds, FundRankItem[] items,
                           Interfaces.SortHandlerCallback sortHandler) {
        this.activity = activity;
        this.sortHandler = sortHandler;
        headerIds = new ArrayList<>();
        this.items = new ArrayList<>();
        stockCodes = new ArrayList<>();

        Collections.addAll(this.items, items);
        Collections.addAll(headerIds, textIds);

        this.groupMode = groupMode;

        // Built once from the copied items, so its order matches the rows. No method replaces
        // items afterwards, which keeps the two aligned.
        for (FundRankItem item : this.items) {
            stockCodes.add(item.stock);
        }
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // Two header ids belong to the corner cell, so 13 ids give 11 body columns, 0 to 10, which
        // is the range the body and sort switches handle.
        return headerIds.size() - 2;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // Uses the same four-way split as getItemViewType: corner, header row, fixed first column,
        // body cell.
        int itemViewType = getItemViewType(row, column);
        View v;
        switch (itemViewType) {
            case 0:
                v = getFirstHeaderView(convertView, parent);
                break;
            case 1:
                v = getHeaderView(column, convertView, parent);
                break;
            case 2:
                v = getFirstBodyView(row, convertView, parent);
                break;
            case 3:
                v = getBodyView(row, column, convertView, parent);
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return v;
    }

    private View getFirstHeaderView(View convertView, ViewGroup parent) {
        FHViewHolder holder = (convertView == null) ? new FHViewHolder() : (FHViewHolder) convertView.getTag();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first, parent, false);

            holder.text1 = convertView.findViewById(R.id.ithf_textview_1);
            holder.text2 = convertView.findViewById(R.id.ithf_textview_2);

            holder.root = convertView;

            convertView.setTag(holder);
        }

        // Both corner labels are shown and each sorts on its own: the first sends key 0 and the
        // second key 14.
        holder.text1.setText(GTools.boldText(activity.getString(this.headerIds.get(0))));
        holder.text2.setText(GTools.boldText(activity.getString(this.headerIds.get(1))));

        holder.text1.setOnClickListener(this::onNameHeaderClick);
        holder.text2.setOnClickListener(this::onSecondHeaderClick);

        return convertView;
    }

    private void onNameHeaderClick(View v) {
        sortHandler.onHandler(0);
    }

    private void onSecondHeaderClick(View v) {
        sortHandler.onHandler(14);
    }

    private View getHeaderView(int column, View convertView, ViewGroup parent) {
        HViewHolder holder = (convertView == null) ? new HViewHolder() : (HViewHolder) convertView.getTag();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header, parent, false);

            holder.text = convertView.findViewById(R.id.ith_textview);

            holder.root = convertView;

            convertView.setTag(holder);
        }

        // Header text for body column c comes from headerIds[c+2]. The background groups match
        // getBodyView: fund colour for columns 0 to 3 and credit colour for 8 to 10.
        holder.text.setText(GTools.boldText(activity.getString(this.headerIds.get(column + 2))));

        switch (column) {
            case 0:
            case 1:
            case 2:
            case 3:
                holder.root.setBackgroundResource(R.color.background_fund);
                break;
            case 8:
            case 9:
            case 10:
                holder.root.setBackgroundResource(R.color.background_credit);
                break;
            default:
                holder.root.setBackgroundResource(R.color.background_normal);
                break;
        }

        // The listener is replaced on every bind, so a recycled header view always sorts by the
        // column it currently shows.
        holder.text.setOnClickListener(v -> sortByColumn(column, v));

        return convertView;
    }

    /**
     * A column without a case here makes no call, so clicking its header changes nothing.
     */
    private void sortByColumn(int column, View v) {
        // maps each column to the sort key passed to the sort handler
        switch (column) {
            case 0:
                sortHandler.onHandler(2);
                break;
            case 1:
                sortHandler.onHandler(4);
                break;
            case 2:
                sortHandler.onHandler(6);
                break;
            case 3:
                sortHandler.onHandler(8);
                break;
            case 4:
                sortHandler.onHandler(23);
                break;
            case 5:
                sortHandler.onHandler(16);
                break;
            case 6:
                sortHandler.onHandler(18);
                break;
            case 7:
                sortHandler.onHandler(20);
                break;
            case 8:
                sortHandler.onHandler(10);
                break;
            case 9:
                sortHandler.onHandler(22);
                break;
            case 10:
                sortHandler.onHandler(12);
                break;
        }
    }

    @Override
    public int getWidth(int column) {
        if (column == -1) {
            // The fixed column holds code, name and price, so its width is the sum of the first
            // two entries. Body column c reads index c+2, so column 3 uses PXP140_PX at index 5.
            return activity.getResources().getDimensionPixelSize(widthResIds[0]) +
                    activity.getResources().getDimensionPixelSize(widthResIds[1]);

        } else {
            return activity.getResources().getDimensionPixelSize(widthResIds[column + 2]);
        }
    }

    @Override
    public int getHeight(int row) {
        // Every row, including the header row, gets the same height.
        return activity.getResources().getDimensionPixelSize(R.dimen.height_table_normal);
    }

    private FundRankItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int row, int column) {
        return (row == -1 && column == -1) ? 0 : row == -1 ? 1 : column == -1 ? 2 : 3;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Only stores the flag. First-column cells read it when they are next bound, so cells already
     * on screen keep their old background until they are rebound.
     */
    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    private View getFirstBodyView(int row, View convertView, ViewGroup parent) {
        FBViewHolder holder = (convertView == null) ? new FBViewHolder() : (FBViewHolder) convertView.getTag();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_first, parent, false);

            holder.code = convertView.findViewById(R.id.itf_textview_1);
            holder.name = convertView.findViewById(R.id.itf_textview_2);
            holder.price = convertView.findViewById(R.id.itf_textview_3);

            holder.root = convertView;

            convertView.setTag(holder);
        }

        final FundRankItem item = getItem(row);
        // The name is looked up through DBHelper on each bind and is not stored in the item.
        holder.code.setText(item.stock);
        holder.name.setText(DBHelper.getStockName(activity, item.stock));
        // Group mode colours the row by the stock's group, and otherwise the background is set to
        // 0. One branch runs on every bind, so a recycled row loses the previous stock's colour.
        if (groupMode) {
            Stock.applyStockGroupColor(activity, item.stock, holder.root, 0);
        } else {
            GTools.setViewBackgroundColor(holder.root, 0);
        }
        Stock.setStockPriceTextView(activity, holder.price, item.stock);

        // A tap opens the stock's TAG_DIVIDEND_FRAGMENT with the full stockCodes list, and a long
        // press opens the group dialog.
        holder.root.setOnClickListener(v -> showDividendFragment(item, v));
        holder.root.setOnLongClickListener(v -> onItemLongClick(item, v));

        return convertView;
    }

    private void showDividendFragment(FundRankItem item, View v) {
        Stock.showFragmentContainer(activity, item.stock, "TAG_DIVIDEND_FRAGMENT", true, this::onDividendFragmentResult, stockCodes);
    }

    /**
     * Rebinds all cells only when the fragment reports a change, which refreshes names, prices and
     * group colours.
     */
    private void onDividendFragmentResult(boolean changed) {
        if (changed) {
            notifyDataSetChanged();
        }
    }

    private boolean onItemLongClick(FundRankItem item, View v) {
        Stock.showUpdateGroupDialog(activity, item.stock, this::onUpdateGroupResult);
        // Returning true consumes the long press, so the click listener on the same root does not
        // also fire.
        return true;
    }

    private void onUpdateGroupResult(boolean updated) {
        if (updated) {
            notifyDataSetChanged();
        }
    }

    private View getBodyView(int row, int column, View convertView, ViewGroup parent) {
        BViewHolder holder = (convertView == null) ? new BViewHolder() : (BViewHolder) convertView.getTag();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_normal, parent, false);

            holder.text = convertView.findViewById(R.id.itn_textview);

            holder.root = convertView;
            convertView.setTag(holder);
        }

        final FundRankItem item = getItem(row);

        // Defaults are reset before the switch because recycled views keep the previous cell's
        // colours; each case then sets its own background.
        holder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
        holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

        // Every body cell, whatever its column, opens TAG_FUND_FRAGMENT for its row's stock.
        holder.text.setOnClickListener(v -> showFundFragment(item, v));

        switch (column) {
            case 0:
                // Divided by 1000 and rounded half-up to a whole number: 12,499 gives 12, 12,500
                // gives 13 and -12,500 gives -13.
                holder.text.setText(String.valueOf(item.foreignTrade.divide(new BigDecimal(1000), 0, BigDecimal.ROUND_HALF_UP)));
                holder.root.setBackgroundResource(R.color.background_fund);
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 1:
                holder.text.setText(String.valueOf(item.domesticTrade.divide(new BigDecimal(1000), 0, BigDecimal.ROUND_HALF_UP)));
                holder.root.setBackgroundResource(R.color.background_fund);
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 2:
                holder.text.setText(String.valueOf(item.dealerTrade.divide(new BigDecimal(1000), 0, BigDecimal.ROUND_HALF_UP)));
                holder.root.setBackgroundResource(R.color.background_fund);
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 3:
                // Sums the three trades before dividing, so rounding happens only once. For
                // example, 400 + 400 + 400 = 1,200 shows 1, whereas rounding each trade first
                // would give 0.
                holder.text.setText(String.valueOf(item.foreignTrade.add(item.domesticTrade).add(item.dealerTrade).divide(new BigDecimal(1000), 0, BigDecimal.ROUND_HALF_UP)));
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                holder.root.setBackgroundResource(R.color.background_fund);
                break;
            case 4: //股本
                if (item.capital != null) {
                    // Divided by 10,000 at two decimals, then printed with one. For example,
                    // 123,456 becomes 12.35 and prints 12.4, since Formatter rounds BigDecimal
                    // half-up.
                    holder.text.setText(String.format(Locale.getDefault(), "%.1f", item.capital.divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP)));
                } else {
                    holder.text.setText(R.string.value_unavailable);
                }
                holder.root.setBackgroundResource(R.color.background_normal);
                break;
            case 5: //外資淨成本
                // Price times foreign trade, divided by 100,000,000 at four decimals. For example,
                // price 50 and trade 3,000,000 give 1.5000, printed as 1.50 in the up colour.
                // Positive, negative and zero pick the up, down and normal colours, and columns 6
                // and 7 repeat this with domestic and dealer trade.
                final BigDecimal netCostF = item.price.price.multiply(item.foreignTrade).divide(new BigDecimal(100000000), 4, BigDecimal.ROUND_HALF_UP);
                holder.text.setText(String.format(Locale.getDefault(), "%.2f", netCostF.floatValue()));
                if (netCostF.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (netCostF.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                holder.root.setBackgroundResource(R.color.background_normal);
                break;
            case 6: //投信淨成本
                final BigDecimal netCostD = item.price.price.multiply(item.domesticTrade).divide(new BigDecimal(100000000), 4, BigDecimal.ROUND_HALF_UP);
                holder.text.setText(String.format(Locale.getDefault(), "%.2f", netCostD.floatValue()));
                if (netCostD.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (netCostD.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                holder.root.setBackgroundResource(R.color.background_normal);
                break;
            case 7: //自營商淨成本
                final BigDecimal netCostS = item.price.price.multiply(item.dealerTrade).divide(new BigDecimal(100000000), 4, BigDecimal.ROUND_HALF_UP);
                holder.text.setText(String.format(Locale.getDefault(), "%.2f", netCostS.floatValue()));
                if (netCostS.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (netCostS.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                holder.root.setBackgroundResource(R.color.background_normal);
                break;
            case 8:
                if (item.marginTrade == null) {
                    holder.text.setText(activity.getString(R.string.value_unavailable));
                } else {
                    holder.text.setText(String.valueOf(item.marginTrade));
                }
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                holder.root.setBackgroundResource(R.color.background_credit);
                break;
            case 9:
                // The null and zero checks on marginVolume keep the division below from throwing
                // on a zero divisor.
                if (item.marginVolume == null || item.marginVolume.compareTo(BigDecimal.ZERO) == 0) {
                    holder.text.setText(activity.getString(R.string.value_unavailable));
                } else {
                    // Shows usage as a percentage of volume. For example, marginUse 250 and
                    // marginVolume 1,000 give 25,000 / 1,000 = 25.0000, shown as 25.00%.
                    holder.text.setText(String.format(Locale.getDefault(), "%.2f%%", item.marginUse.multiply(new BigDecimal(100)).divide(item.marginVolume, 4, RoundingMode.HALF_UP)));
                }
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                holder.root.setBackgroundResource(R.color.background_credit);
                break;
            case 10:
                if (item.shortTrade == null) {
                    holder.text.setText(activity.getString(R.string.value_unavailable));
                } else {
                    holder.text.setText(String.valueOf(item.shortTrade));
                }
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                holder.root.setBackgroundResource(R.color.background_credit);
                break;
        }

        return convertView;
    }

    private void showFundFragment(FundRankItem item, View v) {
        Stock.showFragmentContainer(activity, item.stock, "TAG_FUND_FRAGMENT", true, this::onFundFragmentResult, stockCodes);
    }

    /**
     * Follows the same rule as the dividend fragment: rebind only when a change is reported.
     */
    private void onFundFragmentResult(boolean changed) {
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Each cell type has its own holder stored in the view's tag, so a recycled view of that type
     * skips the findViewById lookups.
     */
    private class FHViewHolder {
        TextView text1;
        TextView text2;

        View root;
    }

    private class HViewHolder {
        TextView text;

        View root;
    }

    private class FBViewHolder {
        TextView code;
        TextView name;
        TextView price;

        View root;
    }

    private class BViewHolder {
        TextView text;

        View root;
    }
}
