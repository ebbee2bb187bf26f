/*
 * Supplies the cells of a fixed-header table, with one body row per YieldItem and a frozen left
 * column showing stock code, name, price and group dots beside six body columns of figures. The
 * table widget calls getView with row -1 for the header row and column -1 for the frozen column.
 * getItemViewType maps those cases to view types 0 to 3, and getView hands each type to its
 * builder, which recycles convertView through a tagged view holder. The first two header titles
 * and widths belong to the frozen column, so body column c reads index c+2, and clicks are
 * reported to cellListener with that same +2 shift. setHeaderClickListener must be called before
 * the user taps any cell or header, since the handlers call cellListener directly.
 */
package com.mirirel.stockinformation.adapter.table;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.TableFixHeaderClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.dataclass.YieldItem;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterYieldRank extends BaseTableAdapter {

    private final FragmentActivity activity;
    /**
     * Own copy of the title string ids. Entries 0 and 1 title the code and name in the corner
     * cell, and entries from 2 on title the body columns, which is why getColumnCount is the size
     * minus 2.
     */
    private final ArrayList<Integer> headerTitleIds;
    private final ArrayList<YieldItem> items;
    /**
     * Width dimension ids in the same order as headerTitleIds. The frozen column is the sum of
     * entries 0 and 1, and body column c uses entry c+2, so the eight entries cover body columns 0
     * to 5.
     */
    private final int[] columnWidthIds = {R.dimen.PXP103_PX, R.dimen.PXP96_PX,
                                                    R.dimen.PXP118_PX, R.dimen.PXP118_PX,
                                                    R.dimen.PXP118_PX, R.dimen.PXP118_PX,
                                                    R.dimen.PXP118_PX, R.dimen.PXP118_PX};
    /**
     * When false, the frozen column's background is set to 0 instead of the stock's group colour.
     */
    private boolean groupColorEnabled = true;
    private TableFixHeaderClick cellListener;

    /**
     * items is held by reference, so later changes to the caller's list show up at the next
     * layout, while the titles are copied into a new list.
     */
    public AdapterYieldRank(FragmentActivity activity, Integer[] headerTitleIds,
                            ArrayList<YieldItem> items) {
        this.activity = activity;
        this.headerTitleIds = new ArrayList<>();
        this.items = items;

        Collections.addAll(this.headerTitleIds, headerTitleIds);
    }

    public void setGroupColorEnabled(boolean groupColorEnabled) {
        this.groupColorEnabled = groupColorEnabled;
    }

    public void setHeaderClickListener(TableFixHeaderClick cellListener) {
        this.cellListener = cellListener;
    }

    // Start getting view
    //--------------------------------------------------------------------------------------------//
    private class FBViewHolder {
        TextView codeView, nameView, priceView, groupColorView;
        View stockLayout, rootView;
    }

    /**
     * Builds the frozen cell for row position. The holder comes from convertView's tag when a view
     * is recycled; otherwise a new layout is inflated and tagged. Every field is set again on each
     * bind, because a recycled view still shows the previous row's stock.
     */
    private View getFirstColumnView(final int position, View convertView, ViewGroup parent) {
        FBViewHolder viewHolder = convertView == null ? new FBViewHolder() :
                                    (FBViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_first_2, parent,
                                                                false);

            viewHolder.codeView = convertView.findViewById(R.id.itf_textview_1);
            viewHolder.nameView = convertView.findViewById(R.id.itf_textview_2);
            viewHolder.priceView = convertView.findViewById(R.id.itf_textview_3);
            viewHolder.groupColorView = convertView.findViewById(R.id.itf_textview_4);
            viewHolder.stockLayout = convertView.findViewById(R.id.itf_stock_layout);
            viewHolder.rootView = convertView;

            convertView.setTag(viewHolder);
        }

        final YieldItem item = getItem(position);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // Draws one dot per group the stock is in, in the group colour. OR-ing 0xFF000000 forces
        // full alpha, so a stored 0x336699 draws as opaque 0xFF336699. A stock in no group gets
        // empty text.
        for (UserGroup group : DBHelper.getStockGroups(activity, item.stock)) {
            GTools.appendColored(stringBuilder, "●", (group.color | 0xFF000000));
        }

        viewHolder.groupColorView.setText(stringBuilder);
        viewHolder.codeView.setText(item.stock);
        viewHolder.nameView.setText(DBHelper.getStockName(activity, item.stock));
        Stock.setStockPriceTextView(activity, viewHolder.priceView, item.stock);

        if (groupColorEnabled) {
            Stock.applyStockGroupColor(activity, item.stock, viewHolder.stockLayout, 0);
        } else {
            GTools.setViewBackgroundColor(viewHolder.stockLayout, 0);
        }

        // Listeners are set on each bind so that the captured position matches the row now shown,
        // not the row the view was first made for.
        viewHolder.codeView.setOnClickListener(v -> onFirstColumnClick(position, v));
        viewHolder.nameView.setOnClickListener(v -> onSecondColumnClick(position, v));
        viewHolder.codeView.setOnLongClickListener(v -> onFirstColumnLongClick(position, v));
        viewHolder.nameView.setOnLongClickListener(v -> onSecondColumnLongClick(position, v));

        return convertView;
    }

    /**
     * In the listener's numbering the code is column 0 and the name column 1; body columns start
     * at 2.
     */
    private void onFirstColumnClick(int position, View view) {
        cellListener.onCellClick(view, position, 0);
    }

    private void onSecondColumnClick(int position, View view) {
        cellListener.onCellClick(view, position, 1);
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    private boolean onFirstColumnLongClick(int position, View view) {
        cellListener.onCellLongClick(view, position, 0);
        return true;
    }

    private boolean onSecondColumnLongClick(int position, View view) {
        cellListener.onCellLongClick(view, position, 1);
        return true;
    }

    private class BViewHolder {
        TextView textView;
        View rootView;
    }

    /**
     * Builds a body cell for row position and body column. Background and text colour are reset
     * first because a recycled view may still carry the highlight colour from a negative EPS cell.
     */
    private View getNormalCellView(final int position, final int column, View convertView,
                                   ViewGroup parent) {
        BViewHolder viewHolder = convertView == null ? new BViewHolder() :
                                    (BViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_normal, parent,
                                                                false);

            viewHolder.textView = convertView.findViewById(R.id.itn_textview);
            viewHolder.rootView = convertView;
            convertView.setTag(viewHolder);
        }

        YieldItem item = getItem(position);

        viewHolder.rootView.setBackgroundColor(ContextCompat.getColor(activity,
                                                                         R.color.background_normal));
        viewHolder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

        // Columns 0 and 4 hold fractions shown as percents, so a yield of 0.0532 prints as 5.32%,
        // while column 5 is printed as already in percent. Numbers are formatted in the default
        // locale, so the decimal mark follows the device. A null pe, fcfr or loan shows
        // value_unavailable.
        switch (column) {
            case 0:
                viewHolder.textView.setText(String.format(Locale.getDefault(), "%.2f%%",
                                                          item.yield.multiply(new BigDecimal(100))));
                break;
            case 1:
                viewHolder.textView.setText(String.format(Locale.getDefault(), "%.2f", item.eps));

                // Zero and positive EPS keep the normal colour; only a negative value, such as
                // -0.35, is highlighted.
                if (item.eps.compareTo(BigDecimal.ZERO) >= 0) {
                    viewHolder.textView.setTextColor(ContextCompat.getColor(activity,
                                                                     R.color.text_normal));
                } else {
                    viewHolder.textView.setTextColor(ContextCompat.getColor(activity,
                                                                     R.color.text_highlight));
                }
                break;
            case 2:
                // Capital is divided by 10000 and rounded half-up to two places, then printed with
                // one. For example, 123456 becomes 12.35, which prints as 12.4 because BigDecimal
                // formatting also rounds half-up.
                viewHolder.textView.setText(String.format(Locale.getDefault(), "%.1f", item.capital
                        .divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP)));
                break;
            case 3:
                if (item.pe != null) {
                    viewHolder.textView.setText(String.format(Locale.getDefault(), "%.2f", item.pe));
                } else {
                    viewHolder.textView.setText(R.string.value_unavailable);
                }
                break;
            case 4:
                if (item.fcfr != null) {
                    viewHolder.textView.setText(
                            String.format(Locale.getDefault(), "%.1f%%", item.fcfr.multiply(new BigDecimal(100))));
                } else {
                    viewHolder.textView.setText(R.string.value_unavailable);
                }
                break;
            case 5:
                if (item.loan != null) {
                    viewHolder.textView.setText(
                            String.format(Locale.getDefault(), "%.1f%%", item.loan));
                } else {
                    viewHolder.textView.setText(R.string.value_unavailable);
                }
                break;
        }

        // The click reports column + 2 so that the listener's column matches the header title
        // index.
        viewHolder.rootView.setOnClickListener(v -> onNormalCellClick(position, column, v));

        return convertView;
    }

    private void onNormalCellClick(int row, int column, View view) {
        cellListener.onCellClick(view, row, column + 2);
    }

    private class HViewHolder {
        TextView textView;
        View rootView;
    }

    /**
     * Builds the header for a body column, titled in bold with headerTitleIds entry column+2; a
     * tap reports that same shifted index.
     */
    private View getHeaderView(int column, View convertView, ViewGroup parent) {
        HViewHolder viewHolder = convertView == null ? new HViewHolder() :
                                    (HViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header,
                                                                parent, false);

            viewHolder.textView = convertView.findViewById(R.id.ith_textview);
            viewHolder.rootView = convertView;
            convertView.setTag(viewHolder);
        }

        viewHolder.textView
                .setText(GTools.boldText(activity.getString(headerTitleIds.get(column + 2))));
        viewHolder.textView.setOnClickListener(v -> onHeaderClick(column, v));

        return convertView;
    }

    private void onHeaderClick(int column, View view) {
        cellListener.onHeaderClick(view, column + 2);
    }

    private class FHViewHolder {
        TextView firstTextView, secondTextView;
        View rootView;
    }

    /**
     * Builds the top-left corner, which stacks titles 0 and 1 over the frozen column; taps report
     * header 0 or 1.
     */
    private View getFirstHeaderRowView(View convertView, ViewGroup parent) {
        FHViewHolder viewHolder = convertView == null ? new FHViewHolder() :
                                    (FHViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first,
                                                                parent, false);

            viewHolder.firstTextView = convertView.findViewById(R.id.ithf_textview_1);
            viewHolder.secondTextView = convertView.findViewById(R.id.ithf_textview_2);
            viewHolder.rootView = convertView;
            convertView.setTag(viewHolder);
        }

        viewHolder.firstTextView
                .setText(GTools.boldText(activity.getString(headerTitleIds.get(0))));
        viewHolder.secondTextView
                .setText(GTools.boldText(activity.getString(headerTitleIds.get(1))));
        viewHolder.firstTextView.setOnClickListener(this::onFirstHeaderClick);
        viewHolder.secondTextView.setOnClickListener(this::onSecondHeaderClick);

        return convertView;
    }

    private void onFirstHeaderClick(View view) {
        cellListener.onHeaderClick(view, 0);
    }

    private void onSecondHeaderClick(View view) {
        cellListener.onHeaderClick(view, 1);
    }

    @Override
    public int getRowCount() {
        // The header row is row -1, so it is not counted here.
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // Counts body columns only, since the frozen column is column -1.
        return headerTitleIds.size() - 2;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // getItemViewType only returns 0 to 3, so the default branch is never reached.
        switch (getItemViewType(row, column)) {
            case 0:
                return getFirstHeaderRowView(convertView, parent);
            case 1:
                return getHeaderView(column, convertView, parent);
            case 2:
                return getFirstColumnView(row, convertView, parent);
            case 3:
                return getNormalCellView(row, column, convertView, parent);
            default:
                throw new RuntimeException("wtf?");
        }
    }
    //--------------------------------------------------------------------------------------------//
    // Finish getting view

    @Override
    public int getWidth(int column) {
        // Column -1 is the frozen column, as wide as the first two entries together; body column
        // 2, for instance, uses entry 4.
        if (column == -1) {
            return activity.getResources()
                    .getDimensionPixelSize(columnWidthIds[0]) +
                    activity.getResources()
                            .getDimensionPixelSize(columnWidthIds[1]);
        }

        return activity.getResources().getDimensionPixelSize(columnWidthIds[column + 2]);
    }

    @Override
    public int getHeight(int row) {
        // Every row, header included, has the same height.
        return activity.getResources().getDimensionPixelSize(R.dimen.height_table_normal);
    }

    private YieldItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The corner (-1, -1) is type 0, a header such as (-1, 3) is type 1, a frozen cell such as
        // (4, -1) is type 2, and anything else is type 3.
        return row == -1 && column == -1 ? 0 :
                    row == -1 ? 1 :
                        column == -1 ? 2 : 3;
    }

    @Override
    public int getViewTypeCount() {
        // One type per cell builder, so recycled views are only reused among cells built by the
        // same builder and layout.
        return 4;
    }
}
