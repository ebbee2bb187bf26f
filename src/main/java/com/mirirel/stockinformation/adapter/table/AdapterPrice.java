/*
 * Feeds a fixed-header table with one row per StockPrice. The corner and header cells show string
 * resources from headerTitleIds, the left column shows each row's month and day, and nine body
 * columns show price, diff, percent change, amount, high, low, odd price, odd diff and odd amount.
 * The table marks the header row and first column with -1. getItemViewType turns each position
 * into one of four types, and getView sends each type to its own builder. Each builder reuses a
 * recycled view through the holder kept in its tag, so every call rewrites the text, colors and
 * backgrounds the cell may carry. Per row, prevPrice is price minus diff, and it drives the limit
 * backgrounds and the up/down text colors.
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
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterPrice extends BaseTableAdapter {
    /**
     * String resource ids for the titles. Index 0 titles the corner cell and index i+1 titles body
     * column i, so the column count is one less than the list size.
     */
    private final ArrayList<Integer> headerTitleIds;
    /**
     * Rows in display order, kept as the list passed in rather than a copy, so row count and
     * content follow that list.
     */
    private final ArrayList<StockPrice> prices;
    private final Activity activity;

    /**
     * Pixel widths by position. Index 0 is the first column (position -1) and indexes 1 to 9 are
     * body columns 0 to 8, which getWidth reaches by adding one.
     */
    private final int[] columnWidthIds = {
            R.dimen.PXP103_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
            R.dimen.PXP118_PX,
    };

    public AdapterPrice(final Activity activity, Integer[] headerItems, ArrayList<StockPrice> prices) {
        this.activity = activity;
        this.headerTitleIds = new ArrayList<>();
        this.prices = prices;
        Collections.addAll(this.headerTitleIds, headerItems);
    }

    @Override
    public int getRowCount() {
        return this.prices.size();
    }

    @Override
    public int getColumnCount() {
        // Subtracts the corner title: ten header ids give nine body columns, 0 to 8, matching the
        // nine branches of getCellView and the ten widths.
        return this.headerTitleIds.size() - 1;
    }

    private View getFirstHeaderView(View convertView, ViewGroup parent) {
        // A non-null convertView is cast to this builder's holder, so this relies on the table
        // handing back only views of the type given by getItemViewType.
        FHViewHolder holder = (convertView == null) ? new FHViewHolder() : (FHViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_table_header_first, parent, false);
            holder.a = (TextView) convertView.findViewById(R.id.ithf_textview_1);
            holder.b = (TextView) convertView.findViewById(R.id.ithf_textview_2);
            holder.c = convertView;

            convertView.setTag(holder);
        }

        holder.a.setText(GTools.boldText(this.activity.getString(this.headerTitleIds.get(0))));
        // The corner layout's second text line is hidden, so only the title shows.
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

        // Shifted by one because index 0 of headerTitleIds is the corner title.
        holder.a.setText(GTools.boldText(this.activity.getString(this.headerTitleIds.get(columnPosition+1))));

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

        // A new formatter is made on each call and pinned to GMT+0800, so the month/day shown does
        // not depend on the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        StockPrice p = getPrice(rowPosition);

        holder.a.setText(sdf.format(p.date.getTime()));
        holder.a.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.background_normal));

        return convertView;
    }

    private View getCellView(final int rowPosition, int columnPosition, View convertView, ViewGroup parent) {
        BViewHolder holder = (convertView == null) ? new BViewHolder() : (BViewHolder) convertView.getTag();

        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_table_small, parent, false);
            holder.a = (TextView) convertView.findViewById(R.id.its_textview);
            holder.b = convertView.findViewById(R.id.its_splitter);
            holder.c = convertView;

            convertView.setTag(holder);
        }

        final StockPrice p = getPrice(rowPosition);

        // Reset first because the recycled view may still carry an up/down color from another
        // cell. Branches that set no color of their own leave the text normal.
        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));

        // Reference price for limits and up/down colors: price 105 with diff 5 gives 100.
        final BigDecimal prevPrice = p.price.subtract(p.diff);
        if (columnPosition == 0) {
            // 0 - price

            if (p.price.compareTo(BigDecimal.ZERO) > 0) {
                holder.a.setText(GTools.formatDecimal(p.price));
            } else {
                holder.a.setText(R.string.value_unavailable);
            }

            // The boolean passed is whether the id starts with "0". A result of 1 paints the top
            // color and -1 the bottom color. Any other result clears the background and colors the
            // text by comparing price with prevPrice.
            int limited = Stock.isPriceLimit(p.date, p.price, prevPrice, p.id.startsWith("0"));
            if (limited == 1) {
                holder.c.setBackgroundResource(R.color.background_price_top);
            } else if (limited == -1) {
                holder.c.setBackgroundResource(R.color.background_price_bottom);
            } else {
                // Resource 0 clears the background, so a recycled cell loses any earlier limit
                // color.
                holder.c.setBackgroundResource(0);

                if (p.price.compareTo(prevPrice) < 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_down));
                } else if (p.price.compareTo(prevPrice) > 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_up));
                } else {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                }
            }

        } else if (columnPosition == 1) {
            // 1 - diff

            holder.c.setBackgroundResource(0);

            // Availability is judged on price, not diff, so a priced row with zero diff still
            // shows a value.
            if (p.price.compareTo(BigDecimal.ZERO) > 0) {
                // Only a positive diff gets a "+" prefix; zero and negative values get none.
                final String prefix = p.diff.compareTo(BigDecimal.ZERO) > 0 ? "+" : "";
                holder.a.setText(String.format("%s%s", prefix, GTools.formatDecimal(p.diff)));
            } else {
                holder.a.setText(R.string.value_unavailable);
            }

            if (p.diff.compareTo(BigDecimal.ZERO) < 0) {
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_down));
            } else if (p.diff.compareTo(BigDecimal.ZERO) > 0) {
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_up));
            } else {
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
            }

        } else if (columnPosition == 2) {
            // 2 - percent change

            holder.c.setBackgroundResource(0);

            // prevPrice must be positive before dividing, which also avoids a division by zero.
            if (prevPrice.compareTo(BigDecimal.ZERO) > 0) {
                // Percent is diff*100/prevPrice kept to two decimals, half up: diff 5 on prevPrice
                // 100 shows 5.00%, and diff -1 on 30 gives -3.33%.
                BigDecimal percentBD = p.diff.multiply(new BigDecimal(100)).divide(prevPrice, 2, BigDecimal.ROUND_HALF_UP);
                holder.a.setText(String.format(Locale.getDefault(), "%.2f%%", percentBD));

                if (p.diff.compareTo(BigDecimal.ZERO) < 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_down));
                } else if (p.diff.compareTo(BigDecimal.ZERO) > 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_up));
                } else {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                }

            } else {
                holder.a.setText(R.string.value_unavailable);
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
            }

        } else if (columnPosition == 3) {
            // 3 - amount

            holder.c.setBackgroundResource(0);

            // This branch tests prevPrice, not amount, to decide whether the amount is available.
            if (prevPrice.compareTo(BigDecimal.ZERO) > 0) {
                // Shown in thousands and truncated: 1,234,567 becomes 1234.
                BigDecimal amountBD = p.amount.divide(new BigDecimal(1000), 0, BigDecimal.ROUND_DOWN);
                holder.a.setText(String.format(Locale.getDefault(), "%.0f", amountBD));
            } else {
                holder.a.setText(R.string.value_unavailable);
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
            }

        } else if (columnPosition == 4) {
            // 4 - high

            if (p.amount.compareTo(BigDecimal.ZERO) > 0) {
                // Reached only when amount is positive; otherwise the cell shows the unavailable
                // text on a cleared background.
                holder.a.setText(GTools.formatDecimal(p.high));

                // Same limit test as column 0, but applied to the day's high against prevPrice.
                int limited = Stock.isPriceLimit(p.date, p.high, prevPrice, p.id.startsWith("0"));
                if (limited == 1) {
                    holder.c.setBackgroundResource(R.color.background_price_top);
                } else if (limited == -1) {
                    holder.c.setBackgroundResource(R.color.background_price_bottom);
                } else {
                    holder.c.setBackgroundResource(0);

                    if (p.high.compareTo(prevPrice) < 0) {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_down));
                    } else if (p.high.compareTo(prevPrice) > 0) {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_up));
                    } else {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                    }
                }

            } else {
                holder.c.setBackgroundResource(0);
                holder.a.setText(this.activity.getString(R.string.value_unavailable));
            }

        } else if (columnPosition == 5) {
            // 5 - low

            if (p.amount.compareTo(BigDecimal.ZERO) > 0) {
                holder.a.setText(GTools.formatDecimal(p.low));

                // Same limit test, applied to the day's low.
                int limited = Stock.isPriceLimit(p.date, p.low, prevPrice, p.id.startsWith("0"));
                if (limited == 1) {
                    holder.c.setBackgroundResource(R.color.background_price_top);
                } else if (limited == -1) {
                    holder.c.setBackgroundResource(R.color.background_price_bottom);
                } else {
                    holder.c.setBackgroundResource(0);

                    if (p.low.compareTo(prevPrice) < 0) {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_down));
                    } else if (p.low.compareTo(prevPrice) > 0) {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_up));
                    } else {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                    }
                }

            } else {
                holder.c.setBackgroundResource(0);
                holder.a.setText(this.activity.getString(R.string.value_unavailable));
            }

        } else if (columnPosition == 6) {
            // 6 - odd price

            if (p.oddAmount.compareTo(BigDecimal.ZERO) > 0) {
                holder.a.setText(GTools.formatDecimal(p.oddPrice));

                // Gated on a positive oddAmount. This column's base background is
                // background_odd_price, which is replaced only by the top or bottom limit color.
                int limited = Stock.isPriceLimit(p.date, p.oddPrice, prevPrice, p.id.startsWith("0"));
                if (limited == 1) {
                    holder.c.setBackgroundResource(R.color.background_price_top);
                } else if (limited == -1) {
                    holder.c.setBackgroundResource(R.color.background_price_bottom);
                } else {
                    holder.c.setBackgroundResource(R.color.background_odd_price);

                    if (p.oddPrice.compareTo(prevPrice) < 0) {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_down));
                    } else if (p.oddPrice.compareTo(prevPrice) > 0) {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_up));
                    } else {
                        holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                    }
                }

            } else {
                // The odd-price tint stays even when no odd amount exists, so the three odd
                // columns read as one band.
                holder.c.setBackgroundResource(R.color.background_odd_price);
                holder.a.setText(this.activity.getString(R.string.value_unavailable));
            }

        } else if (columnPosition == 7) {
            // 7 - odd diff with normal price

            holder.c.setBackgroundResource(R.color.background_odd_price);

            // Needs both a positive odd amount and a positive regular price.
            if (p.oddAmount.compareTo(BigDecimal.ZERO) > 0 && p.price.compareTo(BigDecimal.ZERO) > 0) {
                // Compared with the regular price, not prevPrice: an odd price of 104.5 against
                // 105 gives -0.5, which shows with no prefix in the down color.
                final BigDecimal odd_diff = p.oddPrice.subtract(p.price);
                final String prefix = odd_diff.compareTo(BigDecimal.ZERO) > 0 ? "+" : "";
                holder.a.setText(String.format("%s%s", prefix, GTools.formatDecimal(odd_diff)));

                if (p.oddPrice.compareTo(p.price) < 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_down));
                } else if (p.oddPrice.compareTo(p.price) > 0) {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_up));
                } else {
                    holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
                }

            } else {
                holder.a.setText(this.activity.getString(R.string.value_unavailable));
                holder.a.setTextColor(ContextCompat.getColor(this.activity, R.color.text_normal));
            }

        } else if (columnPosition == 8) {
            // 8 - odd amount

            holder.c.setBackgroundResource(R.color.background_odd_price);
            // Printed as is, with no availability check and no color change.
            holder.a.setText(String.valueOf(p.oddAmount));
        }

        return convertView;
    }

    @Override
    public int getWidth(int columnPosition) {
        // Position -1 is the first column; body columns shift by one into columnWidthIds.
        if (columnPosition == -1) {
            return activity.getResources().getDimensionPixelSize(columnWidthIds[0]);
        }

        return activity.getResources().getDimensionPixelSize(columnWidthIds[columnPosition+1]);
    }

    @Override
    public int getHeight(int rowPosition) {
        // Every row has the same height whatever its position.
        return this.activity.getResources().getDimensionPixelSize(R.dimen.height_table_small);
    }

    private StockPrice getPrice(int rowPosition) {
        return this.prices.get(rowPosition);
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
        // Both indexes at -1 is the top-left corner, a -1 row alone is a header, and a -1 column
        // alone is the first column.
        if(row == -1 && column == -1) {
            // first header
            return 0;
        } else if(row == -1) {
            // header
            return 1;
        } else if(column == -1) {
            // first column
            return 2;
        }

        // normal
        return 3;
    }

    @Override
    public int getViewTypeCount() {
        // Four types, 0 to 3, the same as the values getItemViewType returns.
        return 4;
    }

    /**
     * Each holder is stored as its view's tag on first inflation, so later calls skip the
     * findViewById lookups.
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
