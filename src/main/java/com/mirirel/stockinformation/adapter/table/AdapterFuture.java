/*
 * Fills a fixed-header table widget with one row per FutureItem. The corner cell and the top
 * header cells show bold labels from string resources in headers, the frozen left column shows
 * each item's date, and body columns 0 to 15 show per-item figures. The table asks for sizes
 * through getWidth/getHeight and for cells through getView, which routes on getItemViewType. Index
 * -1 marks the header row or column, so both headers and columnWidths are read one slot ahead of
 * the body column index. Each builder inflates its layout once, keeps a holder as the view's tag,
 * and on reuse only rebinds content.
 */
package com.mirirel.stockinformation.adapter.table;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.FutureItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterFuture extends BaseTableAdapter {

    /**
     * String resource ids: slot 0 labels the corner cell and slot c+1 labels body column c, which
     * is why getColumnCount is one less than the size.
     */
    private final ArrayList<Integer> headers;
    /**
     * Rows in display order; column 1 compares each row with the row after it, so the order of the
     * array given to the constructor matters.
     */
    private final ArrayList<FutureItem> items;
    /**
     * Dimension resource ids parallel to headers: slot 0 is the frozen date column and slot c+1 is
     * body column c, so these seventeen entries cover body columns 0 to 15.
     */
    private final int[] columnWidths = new int[]{
            R.dimen.PXP120_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP120_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP120_PX,
            R.dimen.PXP120_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP103_PX,
            R.dimen.PXP134_PX,
            R.dimen.PXP120_PX
    };
    /**
     * Source of resources, strings, colours and the inflater for every cell.
     */
    private final Activity activity;

    /**
     * The elements of both arrays are added to new lists, so later writes to the arrays themselves
     * do not change the rows or labels, though the FutureItem objects are shared.
     */
    public AdapterFuture(Activity activity, Integer[] header, FutureItem[] items) {
        this.activity = activity;
        headers = new ArrayList<>();
        this.items = new ArrayList<>();

        Collections.addAll(this.items, items);
        Collections.addAll(headers, header);
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // With seventeen header ids this gives sixteen body columns, which matches the cases
        // handled in buildNormal.
        return headers.size() - 1;
    }

    @Override
    public int getWidth(int column) {
        // Column -1 is the frozen date column and takes slot 0; body column 3, for example, reads
        // columnWidths[4].
        if (column == -1)
            return activity.getResources().getDimensionPixelSize(columnWidths[0]);
        else
            return activity.getResources().getDimensionPixelSize(columnWidths[column + 1]);
    }

    @Override
    public int getHeight(int row) {
        // Every row, header row included, uses the same height resource.
        return activity.getResources().getDimensionPixelSize(R.dimen.height_table_normal);
    }

    private FutureItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View result;
        switch (getItemViewType(row, column)) {
            case 1:
                result = buildHeader(column, convertView, parent);
                break;
            case 0:
                result = buildFirstHeader(convertView, parent);
                break;
            case 2:
                result = buildFirstSimple(row, convertView, parent);
                break;
            case 3:
                result = buildNormal(row, column, convertView, parent);
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return result;
    }

    // 0: corner cell, 1: column header, 2: row header, 3: body cell
    @Override
    public int getItemViewType(int row, int column) {
        // Row -1 is tested first, so (-1, 4) gives 1 and (2, -1) gives 2.
        return row == -1 && column == -1 ? 0 : row == -1 ? 1 : column == -1 ? 2 : 3;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so each kind of cell
        // gets its own recycle pool.
        return 4;
    }

    /**
     * Corner cell: the label from headers slot 0, with the layout's second text view hidden.
     */
    private View buildFirstHeader(View convertView, ViewGroup parent) {
        FHViewHolder holder = null;
        if (convertView == null) {
            holder = new FHViewHolder();
        } else {
            holder = (FHViewHolder) convertView.getTag();
        }
        // Inflation and tag setup happen only for a fresh cell; a reused cell already carries a
        // filled holder from an earlier call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first, parent, false);

            holder.textView1 = convertView.findViewById(R.id.ithf_textview_1);
            holder.textView2 = convertView.findViewById(R.id.ithf_textview_2);
            holder.root = convertView;

            convertView.setTag(holder);
        }

        holder.textView1.setText(GTools.boldText(activity.getString(headers.get(0))));
        holder.textView2.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Column header: the label from headers[column + 1] plus a background that groups related
     * columns.
     */
    private View buildHeader(int column, View convertView, ViewGroup parent) {
        HViewHolder holder;
        if (convertView == null) {
            holder = new HViewHolder();
        } else {
            holder = (HViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_header, parent, false);
            holder.text = convertView.findViewById(R.id.ith_textview);
            holder.root = convertView;

            convertView.setTag(holder);
        }

        holder.text.setText(GTools.boldText(activity.getString(headers.get(column + 1))));

        // The background is set on every bind because a recycled header may come from another
        // column. Columns 0–1 use the foreign background and 5–7 the future background, matching
        // the body cells below.
        switch (column) {
            case 0:
            case 1:
                holder.root.setBackgroundResource(R.color.background_foreign);
                break;
            case 5:
            case 6:
            case 7:
                holder.root.setBackgroundResource(R.color.background_future);
                break;
            default:
                holder.root.setBackgroundResource(R.color.background_normal);
                break;
        }

        return convertView;
    }

    /**
     * Frozen left cell showing the row's date as month/day.
     */
    private View buildFirstSimple(int row, View convertView, ViewGroup parent) {
        FBViewHolder holder;
        if (convertView == null) {
            holder = new FBViewHolder();
        } else {
            holder = (FBViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_first_simple, parent, false);
            holder.text = convertView.findViewById(R.id.itfs_textview);
            holder.splitter = convertView.findViewById(R.id.itfs_splitter);
            holder.root = convertView;

            convertView.setTag(holder);
        }

        // A new formatter on each bind. The zone is fixed at GMT+08:00, so the shown day does not
        // follow the device zone; for example, an instant at 17:00 UTC on 03/01 shows as 03/02.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        FutureItem item = getItem(row);

        holder.text.setText(df.format(item.date.getTime()));

        return convertView;
    }

    /**
     * Body cell: chooses the figure for the column, formats it, and mostly colours it by sign,
     * with text_up above zero, text_down below zero and text_normal at zero. Background and colour
     * are set in each case because the cell may be recycled from another column.
     */
    private View buildNormal(int row, int column, View convertView, ViewGroup parent) {
        BViewHolder holder;
        if (convertView == null) {
            holder = new BViewHolder();
        } else {
            holder = (BViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_table_normal, parent, false);
            holder.text = convertView.findViewById(R.id.itn_textview);
            holder.splitter = convertView.findViewById(R.id.itn_splitter);
            holder.root = convertView;

            convertView.setTag(holder);
        }

        FutureItem item = getItem(row);

        switch (column) {
            case 0:
                holder.root.setBackgroundResource(R.color.background_foreign);

                holder.text.setText(String.valueOf(item.foreign));
                if (item.foreign.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.foreign.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 1:
                holder.root.setBackgroundResource(R.color.background_foreign);

                // The change needs the following row, so the last row shows the unavailable string
                // instead. For example, foreign 1200 here and 900 in the next row gives 300 in the
                // up colour.
                if (row < items.size() - 1) {
                    FutureItem next = getItem(row + 1);
                    BigDecimal diff = item.foreign.subtract(next.foreign);

                    holder.text.setText(String.valueOf(diff));
                    if (diff.compareTo(BigDecimal.ZERO) > 0) {
                        holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                    } else if (diff.compareTo(BigDecimal.ZERO) < 0) {
                        holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                    } else {
                        holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    }
                } else {
                    holder.text.setText(R.string.value_unavailable);
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 2:
                holder.root.setBackgroundResource(R.color.background_normal);

                holder.text.setText(String.valueOf(item.local));
                if (item.local.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.local.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 3:
                holder.root.setBackgroundResource(R.color.background_normal);

                holder.text.setText(String.valueOf(item.dealer));
                if (item.dealer.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.dealer.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 4:
                holder.root.setBackgroundResource(R.color.background_normal);

                // Foreign minus dealer; for example, foreign 50 and dealer 80 gives -30, shown in
                // the down colour.
                BigDecimal overTrade = item.foreign.subtract(item.dealer);

                holder.text.setText(String.valueOf(overTrade));
                if (overTrade.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (overTrade.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 5:
                holder.root.setBackgroundResource(R.color.background_future);

                holder.text.setText(String.valueOf(item.big5));
                if (item.big5.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.big5.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 6:
                holder.root.setBackgroundResource(R.color.background_future);

                holder.text.setText(String.valueOf(item.big10));
                if (item.big10.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.big10.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 7:
                holder.root.setBackgroundResource(R.color.background_future);

                holder.text.setText(String.valueOf(item.all));
                if (item.all.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.all.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 8:
                holder.root.setBackgroundResource(R.color.background_normal);

                // Formatted to two decimals in the default locale. The colour uses inclusive ±15
                // thresholds instead of zero: 15.00 is up, -15.00 is down, and 14.99 stays normal.
                holder.text.setText(String.format(Locale.getDefault(), "%.2f", item.power));
                if (item.power.compareTo(new BigDecimal(15)) >= 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.power.compareTo(new BigDecimal(-15)) <= 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 9:
                holder.root.setBackgroundResource(R.color.background_normal);

                // One decimal, always in the normal colour.
                holder.text.setText(String.format(Locale.getDefault(), "%.1f", item.twseIndex));
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 10:
                holder.root.setBackgroundResource(R.color.background_normal);

                holder.text.setText(String.format(Locale.getDefault(), "%.1f", item.twseDiff));
                if (item.twseDiff.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.twseDiff.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 11:
                holder.root.setBackgroundResource(R.color.background_normal);

                holder.text.setText(String.format(Locale.getDefault(), "%.1f", item.twseVolume));
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 12:
                holder.root.setBackgroundResource(R.color.background_normal);

                holder.text.setText(String.valueOf(item.txIndex));
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 13:
                holder.root.setBackgroundResource(R.color.background_normal);

                holder.text.setText(String.valueOf(item.txDiff));
                if (item.txDiff.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (item.txDiff.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
            case 14:
                holder.root.setBackgroundResource(R.color.background_normal);

                // The short volume unit differs by locale: 10000 for Taiwan, 1000 otherwise
                if (activity.getResources().getConfiguration().locale.equals(Locale.TAIWAN)) {
                    // Rounded HALF_UP to one decimal before formatting; for example, txVolume
                    // 123456 shows 12.3 with the 10000 divisor, or 123.5 with the 1000 divisor.
                    holder.text.setText(String.format(Locale.getDefault(),
                            "%.1f %s",
                            item.txVolume.divide(new BigDecimal(10000), 1, RoundingMode.HALF_UP),
                            activity.getString(R.string.unit_future_short)));
                } else {
                    holder.text.setText(String.format(Locale.getDefault(),
                            "%.1f %s",
                            item.txVolume.divide(new BigDecimal(1000), 1, RoundingMode.HALF_UP),
                            activity.getString(R.string.unit_future_short)));
                }
                holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                break;
            case 15:
                holder.root.setBackgroundResource(R.color.background_normal);

                // Tx index minus twse index; for example, 17010 and 17000.4 give 9.6, shown to one
                // decimal in the up colour.
                BigDecimal diff = item.txIndex.subtract(item.twseIndex);

                holder.text.setText(String.format(Locale.getDefault(), "%.1f", diff));
                if (diff.compareTo(BigDecimal.ZERO) > 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else if (diff.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                break;
        }

        return convertView;
    }

    /**
     * Holder classes cache the child views found at inflation so rebinding skips findViewById.
     * Each holder is stored as its root view's tag and cast back in the builder for the same cell
     * kind.
     */
    private class FHViewHolder {
        public View root;
        TextView textView1;
        TextView textView2;
    }

    private class BViewHolder {
        TextView text;
        View splitter, root;
    }

    private class HViewHolder {
        TextView text;
        View root;
    }

    private class FBViewHolder {
        TextView text;
        View splitter, root;
    }
}
