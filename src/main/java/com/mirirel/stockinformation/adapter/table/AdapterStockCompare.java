/*
 * Supplies the cells of a fixed-header table that compares stocks, with one row per CompareStock
 * and one column per header string after the first two. The table asks getItemViewType for each
 * cell, where -1 stands for the header row or the fixed first column. getView uses that type to
 * pick one of four builders: the corner cell, a header cell, a first-column cell with id, name and
 * price, or a body cell showing one metric. Each builder reuses a recycled view through a holder
 * kept in its tag and restyles it. setStocks must be called before the table asks for rows.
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
import com.mirirel.stockinformation.dataclass.CompareStock;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterStockCompare extends BaseTableAdapter {
    private FragmentActivity activity;
    /**
     * Header string resource ids in display order; the first two fill the corner cell and each
     * later one labels data column (index minus two), so n ids give n - 2 data columns.
     */
    private final ArrayList<Integer> headerTextIds;
    /**
     * Width dimension ids: entries 0 and 1 together size the fixed first column and entry i + 2
     * sizes data column i, so these nine entries cover data columns 0 to 6, the same range
     * getNormalView handles.
     */
    private final int[] columnWidthIds = new int[] {
            R.dimen.PXP103_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP210_PX,
            R.dimen.PXP210_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX};
    /**
     * Rows of the table in order; null until setStocks is called, and row i reads element i.
     */
    private ArrayList<CompareStock> stocks;

    /**
     * The ids are copied into a new list, so later writes to the caller's array slots do not
     * change the headers.
     */
    public AdapterStockCompare(FragmentActivity activity, Integer[] headerIds) {
        this.activity = activity;
        headerTextIds = new ArrayList<>();
        Collections.addAll(headerTextIds, headerIds);
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show up the next time
     * the table reads rows.
     */
    public void setStocks(ArrayList<CompareStock> stocks) {
        this.stocks = stocks;
    }

    @Override
    public int getRowCount() {
        // With an empty list only the header row remains; before setStocks the list is null and
        // this call throws.
        return stocks.size();
    }

    @Override
    public int getColumnCount() {
        // Two header ids belong to the corner cell, so for example nine ids yield seven data
        // columns, indexed 0 to 6.
        return headerTextIds.size() - 2;
    }

    /**
     * Dispatches on the cell type so each of the four layouts is built only by its own method; the
     * default branch cannot be reached while getItemViewType returns only 0 to 3.
     */
    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View view;
        switch (getItemViewType(row, column)) {
            case 0:
                view = getFirstHeaderView(convertView, parent);
                break;
            case 1:
                view = getHeaderView(column, convertView, parent);
                break;
            case 2:
                view = getFirstColumnView(row, convertView, parent);
                break;
            case 3:
                view = getNormalView(row, column, convertView, parent);
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return view;
    }

    /**
     * Builds the top-left cell where the fixed column meets the header row, labelling its two text
     * views with the first two header strings in bold.
     */
    private View getFirstHeaderView(View convertView, ViewGroup parent) {
        // A recycled view already carries its holder as its tag, so the holder is read back; a
        // fresh holder is filled only when a new view is inflated below.
        FHViewHolder holder = (convertView == null ? new FHViewHolder() : (FHViewHolder) convertView.getTag());

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first, parent, false);
            holder.firstText = convertView.findViewById(R.id.ithf_textview_1);
            holder.secondText = convertView.findViewById(R.id.ithf_textview_2);
            holder.rootView = convertView;
            convertView.setTag(holder);
        }

        holder.firstText.setText(GTools.boldText(activity.getString(headerTextIds.get(0))));
        holder.secondText.setText(GTools.boldText(activity.getString(headerTextIds.get(1))));

        return convertView;
    }

    /**
     * Builds the header cell for data column position, whose label is headerTextIds[position + 2];
     * for example position 0 shows the third header string.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        HViewHolder holder = (convertView == null ? new HViewHolder() : (HViewHolder) convertView.getTag());

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header, parent, false);
            holder.textView = convertView.findViewById(R.id.ith_textview);
            holder.rootView = convertView;
            convertView.setTag(holder);
        }

        holder.textView.setText(GTools.boldText(activity.getString(headerTextIds.get(position + 2))));

        // Columns 3 to 5 get the highlight colour, matching their highlighted body cells in
        // getNormalView; every other column resets to the normal colour so a recycled view does
        // not keep the highlight.
        switch (position) {
            case 3:
            case 4:
            case 5:
                holder.textView.setBackgroundResource(R.color.background_table_highlight);
                break;
            default:
                holder.textView.setBackgroundResource(R.color.background_normal);
        }
        return convertView;
    }

    /**
     * Builds the fixed first-column cell for a row: the stock id as given, the name looked up
     * through DBHelper by that id, and the price text filled in by Stock for the same id.
     */
    private View getFirstColumnView(int row, View convertView, ViewGroup parent) {
        FBViewHolder holder = (convertView == null ? new FBViewHolder() : (FBViewHolder) convertView.getTag());

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_first, parent, false);
            holder.idText = convertView.findViewById(R.id.itf_textview_1);
            holder.nameText = convertView.findViewById(R.id.itf_textview_2);
            holder.priceText = convertView.findViewById(R.id.itf_textview_3);
            holder.rootView = convertView;
            convertView.setTag(holder);
        }

        CompareStock stock = getStock(row);
        holder.idText.setText(stock.id);
        holder.nameText.setText(DBHelper.getStockName(activity, stock.id));

        Stock.setStockPriceTextView(activity, holder.priceText, stock.id);

        return convertView;
    }

    /**
     * Builds a body cell showing the metric chosen by column from the row's CompareStock. Every
     * branch sets the text, text colour and both backgrounds, because a recycled view may still
     * hold the styling of another column or row.
     */
    private View getNormalView(int row, int column, View convertView, ViewGroup parent) {
        BViewHolder holder = (convertView == null ? new BViewHolder() : (BViewHolder) convertView.getTag());

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_normal, parent, false);
            holder.textView = convertView.findViewById(R.id.itn_textview);
            holder.rootView = convertView;
            convertView.setTag(holder);
        }

        CompareStock stock = getStock(row);

        switch (column) {
            // A is compared with B: red border when A is greater, green when A is smaller, no
            // border and normal text when they are equal or either is null. The text is B's value
            // first, then A's, joined by " / ", with the unavailable string in place of a null
            // value.
            case 0:
                String epsTextB, epsTextA;
                if (stock.epsA == null)
                    epsTextA = activity.getString(R.string.value_unavailable);
                else
                    epsTextA = GTools.formatDecimal(stock.epsA);
                if (stock.epsB == null)
                    epsTextB = activity.getString(R.string.value_unavailable);
                else
                    epsTextB = GTools.formatDecimal(stock.epsB);

                if (stock.epsA != null && stock.epsB != null) {
                    if (stock.epsA.compareTo(stock.epsB) > 0) {
                        holder.textView.setBackgroundResource(R.drawable.border_radius_red);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
                    } else if (stock.epsA.compareTo(stock.epsB) < 0) {
                        holder.textView.setBackgroundResource(R.drawable.border_radius_green);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
                    } else {
                        // Resource id 0 clears any border drawable left by an earlier use of this
                        // view.
                        holder.textView.setBackgroundResource(0);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    }
                } else {
                    holder.textView.setBackgroundResource(0);
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                holder.textView.setText(String.format(Locale.getDefault(), "%s / %s", epsTextB, epsTextA));
                holder.rootView.setBackgroundResource(R.color.background_normal);
                break;
            // Same pairing and colouring rules as column 0, but each value is first rounded to one
            // decimal place, half up, so 12.35 becomes 12.4 and 12.34 becomes 12.3 before
            // formatting.
            case 1:
                String gpmTextB, gpmTextA;
                if (stock.gpmA == null)
                    gpmTextA = activity.getString(R.string.value_unavailable);
                else
                    gpmTextA = GTools.formatDecimal(stock.gpmA.setScale(1, RoundingMode.HALF_UP));
                if (stock.gpmB == null)
                    gpmTextB = activity.getString(R.string.value_unavailable);
                else
                    gpmTextB = GTools.formatDecimal(stock.gpmB.setScale(1, RoundingMode.HALF_UP));

                if (stock.gpmA != null && stock.gpmB != null) {
                    if (stock.gpmA.compareTo(stock.gpmB) > 0) {
                        holder.textView.setBackgroundResource(R.drawable.border_radius_red);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
                    } else if (stock.gpmA.compareTo(stock.gpmB) < 0) {
                        holder.textView.setBackgroundResource(R.drawable.border_radius_green);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
                    } else {
                        holder.textView.setBackgroundResource(0);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    }
                } else {
                    holder.textView.setBackgroundResource(0);
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                holder.textView.setText(String.format(Locale.getDefault(), "%s / %s", gpmTextB, gpmTextA));
                holder.textView.setText(String.format(Locale.getDefault(), "%s / %s", gpmTextB, gpmTextA));
                holder.rootView.setBackgroundResource(R.color.background_normal);
                break;
            // A single value is checked against zero: positive gets the red border, negative the
            // green one, zero none.
            case 2:
                if (stock.yoy != null) {
                    // Formatting a BigDecimal with %.2f rounds half up in the default locale, so
                    // 3.456 appears as 3.46%.
                    holder.textView.setText(String.format(Locale.getDefault(), "%.2f%%", stock.yoy));
                    if (stock.yoy.compareTo(BigDecimal.ZERO) > 0) {
                        holder.textView.setBackgroundResource(R.drawable.border_radius_red);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
                    }
                    else if (stock.yoy.compareTo(BigDecimal.ZERO) < 0) {
                        holder.textView.setBackgroundResource(R.drawable.border_radius_green);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
                    } else {
                        holder.textView.setBackgroundResource(0);
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    }
                } else {
                    // Loading the unavailable string by resource id gives the same text the paired
                    // columns read through getString.
                    holder.textView.setText(R.string.value_unavailable);
                    holder.textView.setBackgroundResource(0);
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                holder.rootView.setBackgroundResource(R.color.background_normal);
                break;
            // Columns 3 to 5 share one pattern for wPriceDiff, mPriceDiff and m3PriceDiff: the
            // sign picks the up, down or normal text colour, no border is drawn, and the cell sits
            // on the highlight background shared with their headers.
            case 3:
                if (stock.wPriceDiff != null) {
                    if (stock.wPriceDiff.compareTo(BigDecimal.ZERO) > 0)
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                    else if (stock.wPriceDiff.compareTo(BigDecimal.ZERO) < 0)
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                    else
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    holder.textView.setText(String.format(Locale.getDefault(), "%.2f%%", stock.wPriceDiff));
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    holder.textView.setText(R.string.value_unavailable);
                }
                // Clears any border that columns 0 to 2 may have left on a recycled text view.
                holder.textView.setBackgroundResource(0);
                holder.rootView.setBackgroundResource(R.color.background_table_highlight);
                break;
            case 4:
                if (stock.mPriceDiff != null) {
                    if (stock.mPriceDiff.compareTo(BigDecimal.ZERO) > 0)
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                    else if (stock.mPriceDiff.compareTo(BigDecimal.ZERO) < 0)
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                    else
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    holder.textView.setText(String.format(Locale.getDefault(), "%.2f%%", stock.mPriceDiff));
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    holder.textView.setText(R.string.value_unavailable);
                }
                holder.textView.setBackgroundResource(0);
                holder.rootView.setBackgroundResource(R.color.background_table_highlight);
                break;
            case 5:
                if (stock.m3PriceDiff != null) {
                    if (stock.m3PriceDiff.compareTo(BigDecimal.ZERO) > 0)
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                    else if (stock.m3PriceDiff.compareTo(BigDecimal.ZERO) < 0)
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                    else
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    holder.textView.setText(String.format(Locale.getDefault(), "%.2f%%", stock.m3PriceDiff));
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    holder.textView.setText(R.string.value_unavailable);
                }
                holder.textView.setBackgroundResource(0);
                holder.rootView.setBackgroundResource(R.color.background_table_highlight);
                break;
            // Coloured by sign like columns 3 to 5, but on the normal background.
            case 6:
                if (stock.tdccDiff != null) {
                    if (stock.tdccDiff.compareTo(BigDecimal.ZERO) > 0)
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                    else if (stock.tdccDiff.compareTo(BigDecimal.ZERO) < 0)
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                    else
                        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    // Converted to float before formatting, so the two-decimal rounding works on a
                    // float approximation rather than on the exact BigDecimal.
                    holder.textView.setText(String.format(Locale.getDefault(), "%.2f%%", stock.tdccDiff.floatValue()));
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    holder.textView.setText(R.string.value_unavailable);
                }
                holder.textView.setBackgroundResource(0);
                holder.rootView.setBackgroundResource(R.color.background_normal);
                break;
        }

        return convertView;
    }

    /**
     * Widths are read from dimension resources as pixel sizes on each call.
     */
    @Override
    public int getWidth(int i) {
        // -1 is the fixed first column, which spans the first two width entries
        if (i == -1)
            return activity.getResources().getDimensionPixelSize(columnWidthIds[0])
                + activity.getResources().getDimensionPixelSize(columnWidthIds[1]);
        // Data column i uses entry i + 2; for i = 0 that is the third entry, and i must stay
        // within 0 to 6 for the nine entries.
        return activity.getResources().getDimensionPixelSize(columnWidthIds[i + 2]);
    }

    /**
     * Every row, the header row (-1) included, gets the same height, so the index is not used.
     */
    @Override
    public int getHeight(int i) {
        return activity.getResources().getDimensionPixelSize(R.dimen.height_table_normal);
    }

    /**
     * The row index maps straight to the list position and must lie between 0 and size minus one.
     */
    private CompareStock getStock(int i) {
        return stocks.get(i);
    }

    /**
     * Both -1 is the corner (0), row -1 alone a header (1), column -1 alone a first-column cell
     * (2), and anything else a body cell (3); for example row 2, column -1 gives 2.
     */
    @Override
    public int getItemViewType(int row, int column) {
        if (row == -1 && column == -1)
            return 0;
        else if (row == -1)
            return 1;
        else if (column == -1)
            return 2;
        else
            return 3;
    }

    /**
     * Four types, one per layout, so the table can keep recycled views apart by type and each
     * builder's tag cast meets the holder class it created.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Holder for the corner cell's two labels; rootView is the inflated view whose tag stores this
     * holder.
     */
    private class FHViewHolder {
        TextView firstText;
        TextView secondText;
        View rootView;
    }

    private class HViewHolder {
        TextView textView;
        View rootView;
    }

    /**
     * Holder for the first-column cell's id, name and price labels.
     */
    private class FBViewHolder {
        TextView idText;
        TextView nameText;
        TextView priceText;
        View rootView;
    }

    /**
     * Holder for a body cell; rootView carries the cell background while textView carries the
     * border and text colour.
     */
    private class BViewHolder {
        TextView textView;
        View rootView;
    }
}
