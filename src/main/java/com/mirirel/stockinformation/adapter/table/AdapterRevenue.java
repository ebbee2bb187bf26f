/*
 * Feeds a fixed-header table with one row per RevenueItem. Corner and header cells show string
 * resources, the first column shows the row's year and month, and five body columns show revenue,
 * accumulated revenue and three percentage rates. getView sends each cell to a builder by the type
 * from getItemViewType. Each builder reuses a recycled view through its tagged holder, rewriting
 * text, colors and visibility on every call. Two fields set in the constructor shape every row:
 * highlightMonth marks the row one year before the first item, and fiscalMonthsMode changes both
 * the month label and which month shows the splitter line.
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
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.AppConfig;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterRevenue extends BaseTableAdapter {
    private final ArrayList<Integer> headerTitleIds;
    private final ArrayList<RevenueItem> items;
    private final Activity activity;
    /**
     * Null when there are no items; otherwise the first item's month moved back one year.
     */
    private Calendar highlightMonth;
    /**
     * Read once from AppConfig in the constructor, so a later change of that setting is not seen
     * by this adapter.
     */
    private boolean fiscalMonthsMode;

    /**
     * Six widths: index 0 for the first column and 1 to 5 for body columns 0 to 4.
     */
    private final int[] columnWidthIds = {
            R.dimen.PXP120_PX,
            R.dimen.PXP120_PX,
            R.dimen.PXP120_PX,
            R.dimen.PXP120_PX,
            R.dimen.PXP120_PX,
            R.dimen.PXP120_PX
    };

    public AdapterRevenue(final Activity activity, Integer[] headerItems, RevenueItem[] itemArray) {
        this.activity = activity;
        this.headerTitleIds = new ArrayList<>();
        this.items = new ArrayList<>();

        // Items are copied into a new list, so later writes into the array do not change the rows.
        Collections.addAll(this.items, itemArray);
        Collections.addAll(this.headerTitleIds, headerItems);

        if (itemArray.length > 0) {
            // A new Calendar is used so that moving the year back leaves the first item's own
            // month untouched.
            this.highlightMonth = Calendar.getInstance();
            this.highlightMonth.setTime(itemArray[0].month.getTime());
            this.highlightMonth.add(Calendar.YEAR, -1);
        }

        this.fiscalMonthsMode = AppConfig.isMergeRevenue(this.activity);
    }

    @Override
    public int getRowCount() {
        return this.items.size();
    }

    @Override
    public int getColumnCount() {
        // Six header ids give five body columns, 0 to 4.
        return this.headerTitleIds.size() - 1;
    }

    private View getFirstHeaderView(View convertView, ViewGroup parent) {
        FHViewHolder holder = (convertView == null) ? new FHViewHolder() : (FHViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_table_header_first, parent, false);
            holder.a = (TextView) convertView.findViewById(R.id.ithf_textview_1);
            holder.b = (TextView) convertView.findViewById(R.id.ithf_textview_2);
            holder.c = convertView;

            convertView.setTag(holder);
        }

        holder.a.setText(GTools.boldText(this.activity.getString(this.headerTitleIds.get(0))));
        holder.b.setVisibility(View.GONE);

        return convertView;
    }

    private View getHeaderView(int columnPosition, View convertView, ViewGroup parent) {
        HViewHolder holder = (convertView == null) ? new HViewHolder() : (HViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_table_header, parent, false);
            holder.a = (TextView) convertView.findViewById(R.id.ith_textview);
            holder.b = convertView;

            convertView.setTag(holder);
        }

        holder.a.setText(GTools.boldText(this.activity.getString(this.headerTitleIds.get(columnPosition + 1))));

        return convertView;
    }

    private View getFirstColumnView(int rowPosition, View convertView, ViewGroup parent) {
        FBViewHolder holder = (convertView == null) ? new FBViewHolder() : (FBViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_table_first_simple, parent, false);
            holder.a = (TextView) convertView.findViewById(R.id.itfs_textview);
            holder.b = convertView.findViewById(R.id.itfs_splitter);
            holder.c = convertView;

            convertView.setTag(holder);
        }

        SimpleDateFormat sdf;
        RevenueItem item = getItem(rowPosition);
        // Calendar months count from 0, so < 2 means January and February. In fiscal mode those
        // rows print a literal "1-2" in place of the month, since digits and '-' are not pattern
        // letters.
        if (this.fiscalMonthsMode && item.month.get(Calendar.MONTH) < 2) {
            sdf = new SimpleDateFormat("yyyy/1-2", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        }

        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        // substring(2) drops the first two digits of the four-digit year, leaving a two-digit year
        // before the slash.
        holder.a.setText(sdf.format(item.month.getTime()).substring(2));

        // Calendar.compareTo compares exact instants, so the highlight applies only when a row's
        // month time equals the shifted first month to the millisecond.
        if (this.highlightMonth != null && this.highlightMonth.compareTo(item.month) == 0) {
            holder.a.setBackgroundResource(R.color.background_revenue_highlight);
        } else {
            holder.a.setBackgroundResource(0);
        }

        int currentMonth = item.month.get(Calendar.MONTH);

        if (this.fiscalMonthsMode) {
            // The splitter shows on month 1 in fiscal mode and on month 0 otherwise. getCellView
            // applies the same rule, so the line spans the whole row.
            holder.b.setVisibility(currentMonth == 1 ? View.VISIBLE : View.GONE);
        } else {
            holder.b.setVisibility(currentMonth == 0 ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    private View getCellView(int rowPosition, int columnPosition, View convertView, ViewGroup parent) {
        BViewHolder holder = (convertView == null) ? new BViewHolder() : (BViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_table_small, parent, false);
            holder.a = (TextView) convertView.findViewById(R.id.its_textview);
            holder.b = convertView.findViewById(R.id.its_splitter);
            holder.c = convertView;

            convertView.setTag(holder);
        }

        RevenueItem item = getItem(rowPosition);

        // Background and text color are reset on each call because recycled cells may still carry
        // another cell's colors.
        holder.c.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.background_normal));
        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));

        int currentMonth = item.month.get(Calendar.MONTH);
        if (this.fiscalMonthsMode) {
            holder.b.setVisibility(currentMonth == 1 ? View.VISIBLE : View.GONE);
        } else {
            holder.b.setVisibility(currentMonth == 0 ? View.VISIBLE : View.GONE);
        }

        if (columnPosition == 0) {
            // 0 - revenue

            BigDecimal rev = item.revenue.divide(new BigDecimal(100000.0), 4, BigDecimal.ROUND_HALF_UP);
            // Revenue is divided by 100000 at four decimals, half up, then printed with two:
            // 12,345,678 gives 123.4568 and shows 123.46.
            holder.a.setText(String.format(Locale.getDefault(), "%.2f", rev));

            // Called last in each branch with a key for that column, after the text and color are
            // set.
            Stock.setupLabelTextView(this.activity, holder.a, item.stock, item.month, "RV");

        } else if (columnPosition == 1) {
            // 1 - accumu

            if (item.accumu.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) > 0) {
                // Only values above Long.MIN_VALUE are shown, because that value marks a missing
                // total. Negative totals use the highlight color.
                BigDecimal rev = item.accumu.divide(new BigDecimal(100000.0), 4, BigDecimal.ROUND_HALF_UP);
                holder.a.setText(String.format(Locale.getDefault(), "%.2f", rev));
                if (item.accumu.compareTo(BigDecimal.ZERO) >= 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                } else {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_highlight));
                }
            } else {
                holder.a.setText(R.string.value_unavailable);
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
            }

            Stock.setupLabelTextView(this.activity, holder.a, item.stock, item.month, "RV_ACC");

        } else if (columnPosition == 2) {
            // 2 - mom

            if (item.mom != null) {
                // Stored as a fraction and scaled by 100 for display: 0.1234 prints as 12.34%.
                // Null shows as unavailable, and negative values get the highlight color.
                holder.a.setText(String.format(Locale.getDefault(), "%.2f%%", item.mom.multiply(new BigDecimal(100))));
                if (item.mom.compareTo(BigDecimal.ZERO) >= 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                } else {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_highlight));
                }

            } else {
                holder.a.setText(R.string.value_unavailable);
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
            }

            Stock.setupLabelTextView(this.activity, holder.a, item.stock, item.month, "RV_MOM");

        } else if (columnPosition == 3) {
            // 3 - yoy

            if (item.yoy != null) {
                // Same scaling and coloring as the previous column, applied to yoy.
                holder.a.setText(String.format(Locale.getDefault(), "%.2f%%", item.yoy.multiply(new BigDecimal(100))));
                if (item.yoy.compareTo(BigDecimal.ZERO) >= 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                } else {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_highlight));
                }
            } else {
                holder.a.setText(R.string.value_unavailable);
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
            }

            Stock.setupLabelTextView(this.activity, holder.a, item.stock, item.month, "RV_YOY");

        } else if (columnPosition == 4) {
            // 4 - accumu yoy

            if (item.ayoy != null) {
                // Same rule again, applied to ayoy.
                holder.a.setText(String.format(Locale.getDefault(), "%.2f%%", item.ayoy.multiply(new BigDecimal(100))));
                if (item.ayoy.compareTo(BigDecimal.ZERO) >= 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                } else {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_highlight));
                }
            } else {
                holder.a.setText(R.string.value_unavailable);
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
            }

            Stock.setupLabelTextView(this.activity, holder.a, item.stock, item.month, "RV_AYOY");
        }

        return convertView;
    }

    @Override
    public int getWidth(int columnPosition) {
        if (columnPosition == -1) {
            return activity.getResources().getDimensionPixelSize(columnWidthIds[0]);
        }

        // Position -1 uses index 0; body columns shift by one.
        return activity.getResources().getDimensionPixelSize(columnWidthIds[columnPosition + 1]);
    }

    @Override
    public int getHeight(int rowPosition) {
        return this.activity.getResources().getDimensionPixelSize(R.dimen.height_table_small);
    }

    private RevenueItem getItem(int rowPosition) {
        return this.items.get(rowPosition);
    }

    @Override
    public View getView(int rowPosition, int columnPosition, View convertView, ViewGroup parent) {
        // The default branch is not reached, because getItemViewType returns only 0 to 3.
        switch (getItemViewType(rowPosition, columnPosition)) {
            case 0:
                convertView = getFirstHeaderView(convertView, parent);
                break;
            case 1:
                convertView = getHeaderView(columnPosition, convertView, parent);
                break;
            case 2:
                convertView = getFirstColumnView(rowPosition, convertView, parent);
                break;
            case 3:
                convertView = getCellView(rowPosition, columnPosition, convertView, parent);
                break;
            default:
                throw new RuntimeException("wtf?");
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // -1 marks the header row or the first column; both at -1 is the corner.
        if (row == -1 && column == -1) {
            // first header
            return 0;
        } else if (row == -1) {
            // header
            return 1;
        } else if (column == -1) {
            // first column
            return 2;
        }

        // normal
        return 3;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Holders are kept as the view tag after first inflation so recycled views skip the lookups.
     */
    private class FHViewHolder {
        TextView a; // textview 1
        TextView b; // textview 2
        View c; // root view
    }

    private class FBViewHolder {
        TextView a; // textview
        View b; // split line
        View c; // root view
    }

    private class HViewHolder {
        TextView a; // textview
        View b; // root view
    }

    private class BViewHolder {
        TextView a; // textview
        View b; // split line
        View c; // root view
    }
}
