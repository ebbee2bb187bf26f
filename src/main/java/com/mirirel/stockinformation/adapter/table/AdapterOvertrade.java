/*
 * Fills a fixed-header table widget with one row per OverTrade. The corner and top header cells
 * show bold labels from string resources, the frozen left column shows each trade's date, and body
 * columns 0 to 5 show per-trade figures. getView routes on getItemViewType, where index -1 marks
 * the header row or column, so headers and columnWidths are read at column + 1. The three text
 * colours are resolved once in the constructor and reused by buildNormal. Each builder inflates
 * its layout once, keeps a holder as the view's tag, and rebinds content on reuse.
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
import com.mirirel.stockinformation.dataclass.OverTrade;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterOvertrade extends BaseTableAdapter {

    //    S:日期
//    C:外資買賣超
//    C:內資買賣超
//    I:自營商買賣超
//    I:三大法人買賣超
//    U:資買賣超
//    U:券買賣超

    private final ArrayList<Integer> headers;
    /**
     * Rows in display order; one row each.
     */
    private final ArrayList<OverTrade> trades;
    /**
     * Slot 0 is the frozen date column and slot c+1 is body column c; seven entries cover body
     * columns 0 to 5.
     */
    private final int[] columnWidths = new int[]{
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP140_PX,
            R.dimen.PXP140_PX
    };
    private final Activity activity;

    /**
     * Filled once in the constructor so a body-cell bind does not look the colours up again.
     */
    private int upColor;
    private int downColor;
    private int normalColor;

    /**
     * The colours are read from the activity first. The array elements are then added to new
     * lists, so later writes to the arrays do not change the table.
     */
    public AdapterOvertrade(Activity activity, Integer[] header, OverTrade[] trades) {
        upColor = ContextCompat.getColor(activity, R.color.text_up);
        downColor = ContextCompat.getColor(activity, R.color.text_down);
        normalColor = ContextCompat.getColor(activity, R.color.text_normal);
        this.activity = activity;
        headers = new ArrayList<>();
        this.trades = new ArrayList<>();

        Collections.addAll(this.trades, trades);
        Collections.addAll(headers, header);
    }

    @Override
    public int getRowCount() {
        return trades.size();
    }

    @Override
    public int getColumnCount() {
        // Slot 0 labels the corner cell, so seven header ids give six body columns, matching cases
        // 0 to 5 in buildNormal.
        return headers.size() - 1;
    }

    @Override
    public int getWidth(int column) {
        // Column -1 takes slot 0; body column 2, for example, reads columnWidths[3].
        if (column == -1)
            return activity.getResources().getDimensionPixelSize(columnWidths[0]);
        else
            return activity.getResources().getDimensionPixelSize(columnWidths[column + 1]);
    }

    @Override
    public int getHeight(int row) {
        // Every row uses the same small height resource.
        return activity.getResources().getDimensionPixelSize(R.dimen.height_table_small);
    }

    private OverTrade getItem(int position) {
        return trades.get(position);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View result;
        switch (getItemViewType(row, column)) {
            case 0:
                result = buildFirstHeader(row, column, convertView, parent);
                break;
            case 1:
                result = buildHeader(row, column, convertView, parent);
                break;
            case 2:
                result = buildFirstSimple(row, column, convertView, parent);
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
        return row == -1 && column == -1 ? 0 : row == -1 ? 1 : column == -1 ? 2 : 3;
    }

    /**
     * Must equal the four values getItemViewType returns, one recycle pool per cell kind.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    private View buildFirstHeader(int row, int column, View convertView, ViewGroup parent) {
        FHViewHolder holder = null;
        if (convertView == null) {
            holder = new FHViewHolder();
        } else {
            holder = (FHViewHolder) convertView.getTag();
        }
        // Inflation and tag setup happen only for a fresh cell; a reused cell already carries its
        // filled holder.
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

    private View buildHeader(int row, int column, View convertView, ViewGroup parent) {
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

        // The label for body column c is headers[c + 1].
        holder.text.setText(GTools.boldText(activity.getString(headers.get(column + 1))));

        return convertView;
    }

    private View buildFirstSimple(int row, int column, View convertView, ViewGroup parent) {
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

        OverTrade trade = getItem(row);

        // Zone fixed at GMT+08:00, so an instant at 17:00 UTC on 03/01 shows as 03/02 whatever the
        // device zone.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        holder.text.setText(df.format(trade.date.getTime()));

        return convertView;
    }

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

        OverTrade trade = getItem(row);

        // Reset to the defaults before the switch so a recycled cell does not keep another
        // column's background or colour.
        holder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
        holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

        switch (column) {
            case 0:
                // intValue drops the fraction while the colour test uses the full value. So 0.6
                // shows 0 in the normal colour, 1 or more shows in the up colour, and -0.4 shows 0
                // in the down colour.
                holder.text.setText(String.valueOf(trade.foreign.intValue()));
                if (trade.foreign.compareTo(BigDecimal.ONE) >= 0) {
                    holder.text.setTextColor(upColor);
                } else if (trade.foreign.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(downColor);
                } else {
                    holder.text.setTextColor(normalColor);
                }
                break;
            case 1:
                holder.text.setText(String.valueOf(trade.domestic.intValue()));
                if (trade.domestic.compareTo(BigDecimal.ONE) >= 0) {
                    holder.text.setTextColor(upColor);
                } else if (trade.domestic.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(downColor);
                } else {
                    holder.text.setTextColor(normalColor);
                }
                break;
            case 2:
                holder.text.setText(String.valueOf(trade.dealer.intValue()));
                if (trade.dealer.compareTo(BigDecimal.ONE) >= 0) {
                    holder.text.setTextColor(upColor);
                } else if (trade.dealer.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(downColor);
                } else {
                    holder.text.setTextColor(normalColor);
                }
                break;
            case 3:
                // Sum of the three groups; for example, 1500 + (-300) + 200 = 1400, shown in the
                // up colour.
                BigDecimal fdd = trade.foreign.add(trade.domestic).add(trade.dealer);

                holder.text.setText(String.valueOf(fdd.intValue()));
                if (fdd.compareTo(BigDecimal.ONE) >= 0) {
                    holder.text.setTextColor(upColor);
                } else if (fdd.compareTo(BigDecimal.ZERO) < 0) {
                    holder.text.setTextColor(downColor);
                } else {
                    holder.text.setTextColor(normalColor);
                }
                break;
            case 4:
                // This value may be null, in which case the unavailable string shows in the normal
                // colour. Otherwise it is printed in full, without intValue, using the same
                // up/down thresholds.
                if (trade.marginDiff != null) {
                    holder.text.setText(String.valueOf(trade.marginDiff));
                    if (trade.marginDiff.compareTo(BigDecimal.ONE) >= 0) {
                        holder.text.setTextColor(upColor);
                    } else if (trade.marginDiff.compareTo(BigDecimal.ZERO) < 0) {
                        holder.text.setTextColor(downColor);
                    } else {
                        holder.text.setTextColor(normalColor);
                    }
                } else {
                    holder.text.setText(activity.getString(R.string.value_unavailable));
                    holder.text.setTextColor(normalColor);
                }
                break;
            case 5:
                if (trade.shortDiff != null) {
                    holder.text.setText(String.valueOf(trade.shortDiff));
                    if (trade.shortDiff.compareTo(BigDecimal.ONE) >= 0) {
                        holder.text.setTextColor(upColor);
                    } else if (trade.shortDiff.compareTo(BigDecimal.ZERO) < 0) {
                        holder.text.setTextColor(downColor);
                    } else {
                        holder.text.setTextColor(normalColor);
                    }
                } else {
                    holder.text.setText(activity.getString(R.string.value_unavailable));
                    holder.text.setTextColor(normalColor);
                }
                break;
        }

        return convertView;
    }

    /**
     * These holders cache the child views found at inflation and are stored as each root view's
     * tag for reuse by the matching builder.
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
