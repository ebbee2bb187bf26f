/*
 * Feeds a fixed-header table of per-quarter finance figures, with one row per FinanceItem, a fixed
 * first column labelled by year and quarter, and one body column per finance type. The table
 * classifies each cell through getItemViewType, and getView sends it to one of four builders. Each
 * builder reuses a recycled view through the holder kept in its tag. headerIds holds the corner
 * text at index 0 and body column c's header at c+1, the same offset widthResIds uses. The
 * constructor computes intrinsicValue once through GrowthStrategy and the stock profile, and
 * header colouring reads it on every bind.
 */
package com.mirirel.stockinformation.adapter.table;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.strategy.GrowthStrategy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterFinance extends BaseTableAdapter {
    private final Activity activity;
    private final ArrayList<Integer> headerIds;
    private final ArrayList<FinanceItem> items;
    /**
     * Width per table column: index 0 is the fixed first column and index c+1 is body column c, so
     * these ten entries cover body columns 0 to 8.
     */
    private final int[] widthResIds = {
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP120_PX
    };
    /**
     * Colours the header of body column 2 when true. It is public and boxed, so the null check in
     * getHeaderView still matters if a caller clears it after construction.
     */
    public Boolean highlighted = null;
    /**
     * Stays null when DBHelper finds no stock profile, and in that case the column 4 header keeps
     * the normal colour.
     */
    public BigDecimal intrinsicValue;
    private Interfaces.FieldClick fieldClickListener;

    public AdapterFinance(Activity activity, Integer[] textIds, String code, FinanceItem[] items, boolean highlighted, Interfaces.FieldClick fieldClickListener) {
        this.activity = activity;
        headerIds = new ArrayList<>();
        this.items = new ArrayList<>();
        this.highlighted = highlighted;
        // All three growth inputs are fetched before the profile check, but only the fair-price
        // and PEG step needs the profile's capital.
        BigDecimal eps = GrowthStrategy.getAnnualEps(activity, code);
        BigDecimal averageNetProfitMargin = GrowthStrategy.getAverageNetProfitMargin(activity, code);
        BigDecimal revenueGrowthRate = GrowthStrategy.getRevenueGrowthRate(activity, code);
        StockProfile stockProfile = DBHelper.getStockProfile(activity, code);
        if (stockProfile != null) {
            intrinsicValue = GrowthStrategy.calcPegPrice(activity, code, eps, GrowthStrategy.calcFairPrice(activity, code, averageNetProfitMargin, revenueGrowthRate, stockProfile.capital));
        }
        // Copies the arrays into the adapter's own lists, so the row and header counts are fixed
        // once construction ends.
        Collections.addAll(this.items, items);
        Collections.addAll(headerIds, textIds);
        this.fieldClickListener = fieldClickListener;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // headerIds[0] labels the corner cell, so there is one fewer body column than header ids.
        // For example, ten ids give nine body columns, 0 to 8, which matches the cases in
        // getBodyView.
        return headerIds.size() - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // Type 0 is the corner, 1 the header row, 2 the fixed first column and 3 a body cell; any
        // other value throws.
        int itemViewType = getItemViewType(row, column);
        View v;
        switch (itemViewType) {
            case 0:
                v = getFirstHeaderView(row, column, convertView, parent);
                break;
            case 1:
                v = getHeaderView(row, column, convertView, parent);
                break;
            case 2:
                v = getFirstBodyView(row, column, convertView, parent);
                break;
            case 3:
                v = getBodyView(row, column, convertView, parent);
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return v;
    }

    @Override
    public int getWidth(int column) {
        // Column -1 is the fixed first column; body column c reads widthResIds[c+1], so column 3
        // uses PXP140_PX at index 4.
        if (column == -1) {
            return activity.getResources().getDimensionPixelSize(widthResIds[0]);
        } else {
            return activity.getResources().getDimensionPixelSize(widthResIds[column + 1]);
        }
    }

    @Override
    public int getHeight(int row) {
        return activity.getResources().getDimensionPixelSize(R.dimen.height_table_small);
    }

    private FinanceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Row -1 is the header row and column -1 the fixed column, so (-1,-1) gives 0, (-1,3)
        // gives 1, (5,-1) gives 2 and (5,3) gives 3.
        return (row == -1 && column == -1) ? 0 : row == -1 ? 1 : column == -1 ? 2 : 3;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    private View getFirstHeaderView(int row, int column, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in its tag, while a new view gets a fresh
        // holder that is filled after inflation below.
        FHViewHolder holder = (convertView == null) ? new FHViewHolder() : (FHViewHolder) convertView.getTag();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first, parent, false);

            holder.text1 = convertView.findViewById(R.id.ithf_textview_1);
            holder.text2 = convertView.findViewById(R.id.ithf_textview_2);

            holder.root = convertView;

            convertView.setTag(holder);
        }

        holder.text1.setText(GTools.boldText(activity.getString(this.headerIds.get(0))));
        // The finance table uses only the first label of the two-line corner layout and hides the
        // second on every bind.
        holder.text2.setVisibility(View.GONE);

        return convertView;
    }

    private View getHeaderView(int row, int column, View convertView, ViewGroup parent) {
        HViewHolder holder = (convertView == null) ? new HViewHolder() : (HViewHolder) convertView.getTag();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header, parent, false);

            holder.text = convertView.findViewById(R.id.ith_textview);

            holder.root = convertView;

            convertView.setTag(holder);
        }

        // Column 2 follows the highlighted flag and column 4 follows intrinsicValue. Every other
        // case resets to the normal colour, which is needed because a recycled header view may
        // still carry an earlier highlight.
        final SpannableStringBuilder builder = GTools.boldText(activity.getString(this.headerIds.get(column + 1)));
        // column 4 is highlighted when the computed value lies between 0 and 0.7
        if (column == 2 && highlighted != null && highlighted) {
            GTools.setColor2(builder, ContextCompat.getColor(activity, R.color.text_highlight));
        } else if (column == 4 && intrinsicValue != null && intrinsicValue.compareTo(new BigDecimal(0.7)) < 0 && intrinsicValue.compareTo(BigDecimal.ZERO) > 0) {
            GTools.setColor2(builder, ContextCompat.getColor(activity, R.color.text_highlight));
        } else {
            GTools.setColor2(builder, ContextCompat.getColor(activity, R.color.text_normal));
        }

        holder.text.setText(builder);

        if (fieldClickListener != null) {
            // Reports the position in headerIds terms, so body column 0 reports 1.
            holder.text.setOnClickListener(v -> {
                fieldClickListener.onFieldClick(column + 1);
            });
        }

        return convertView;
    }

    private View getFirstBodyView(int row, int column, View convertView, ViewGroup parent) {
        FBViewHolder holder = (convertView == null) ? new FBViewHolder() : (FBViewHolder) convertView.getTag();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_first_simple, parent, false);

            holder.text = convertView.findViewById(R.id.itfs_textview);
            holder.splitter = convertView.findViewById(R.id.itfs_splitter);
            holder.root = convertView;

            convertView.setTag(holder);
        }

        final FinanceItem item = getItem(row);

        // Labels the row with a two-digit year and the quarter; year 2023 and quar 2 pass 23 and 2
        // to the year_quar format.
        holder.text.setText(activity.getString(R.string.year_quar, item.year % 100, item.quar));
        // Shows the divider only on rows whose quar is 1. Setting GONE otherwise clears a divider
        // left on a recycled view.
        holder.splitter.setVisibility(item.quar == 1 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private View getBodyView(int row, int column, View convertView, ViewGroup parent) {
        BViewHolder holder = (convertView == null) ? new BViewHolder() : (BViewHolder) convertView.getTag();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_small, parent, false);

            holder.text = convertView.findViewById(R.id.its_textview);
            holder.splitter = convertView.findViewById(R.id.its_splitter);

            holder.root = convertView;
            convertView.setTag(holder);
        }

        final FinanceItem item = getItem(row);

        // Colours are reset on every bind because recycled views keep whatever colour their
        // previous cell set.
        holder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
        holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        holder.splitter.setVisibility(item.quar == 1 ? View.VISIBLE : View.GONE);
        // EPS is the fallback type for any column outside 0 to 8.
        FinanceItem.FINANCE_TYPE type = FinanceItem.FINANCE_TYPE.EPS;
        switch (column) {
            case 0:
                type = FinanceItem.FINANCE_TYPE.EPS;
                break;
            case 1:
                type = FinanceItem.FINANCE_TYPE.ROE;
                break;
            case 2:
                type = FinanceItem.FINANCE_TYPE.GPM;
                break;
            case 3:
                type = FinanceItem.FINANCE_TYPE.OPM;
                break;
            case 4:
                type = FinanceItem.FINANCE_TYPE.NPM;
                break;
            case 5:
                type = FinanceItem.FINANCE_TYPE.LOAN;
                break;
            case 6:
                type = FinanceItem.FINANCE_TYPE.CURR;
                break;
            case 7:
                type = FinanceItem.FINANCE_TYPE.QUIR;
                break;
            case 8:
                type = FinanceItem.FINANCE_TYPE.NET;
                break;
        }
        // A non-null value prints with two decimals and the type's unit. Negative values take the
        // highlight colour, while zero and positive values take the normal one.
        if (item.getValue(type) != null) {
            holder.text.setText(String.format(Locale.getDefault(), "%.2f%s", item.getValue(type), activity.getString(type.unitStrId)));
            if (item.getValue(type).compareTo(BigDecimal.ZERO) >= 0) {
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            } else {
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
            }
        } else {
            holder.text.setText(R.string.value_unavailable);
            holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        }

        final Calendar calendar = GTools.todayMidnightGmt8();
        // Moves the calendar to day 1 of the quarter's first month and keeps the time of day from
        // todayMidnightGmt8. Calendar months start at 0, so quar 3 gives month 6, which is July.
        calendar.set(item.year, (item.quar - 1) * 3, 1);
        Stock.setupLabelTextView(activity, holder.text, item.stock, calendar, type.dbField);

        return convertView;
    }

    /**
     * Holders cache the views looked up in each layout and ride in the view's tag, so a recycled
     * view skips findViewById. The cast in each builder relies on the table handing back only
     * views of the same item type.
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
        TextView text;
        View splitter;

        View root;
    }

    private class BViewHolder {
        TextView text;
        View splitter;

        View root;
    }


}
