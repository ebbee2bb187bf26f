/*
 * Shows a list of CategoryStock rows in a RecyclerView, one row per entry with code, name, price,
 * change and change percentage. setStocks swaps the whole list and redraws. onBindViewHolder
 * derives the previous price as price minus diff and divides by it for the percentage, while
 * Stock.isPriceLimit decides whether the change gets the limit sign and a highlighted background.
 * Clicks and long clicks go, with the row position, to the listener given at construction.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.CategoryStock;
import com.mirirel.stockinformation.dataclass.Stock;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AdapterCategoryStock extends RecyclerView.Adapter {

    /**
     * Used for string and colour lookups while binding.
     */
    private Activity activity;
    private RecyclerViewClick clickListener;
    /**
     * Null until setStocks is called; getItemCount then reports zero, so no row is bound.
     */
    private ArrayList<CategoryStock> stocks;

    public AdapterCategoryStock(Activity activity, RecyclerViewClick clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public void setStocks(ArrayList<CategoryStock> stocks) {
        this.stocks = stocks;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_stock, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int p) {
        // The position is read from the holder and captured by the click listeners below, so
        // clicks report the index of the entry bound here.
        final int itemPosition = h.getAdapterPosition();
        ViewHolder holder = (ViewHolder) h;

        CategoryStock categoryStock = stocks.get(itemPosition);
        // Previous price: with price 105 and diff 5 this is 100.
        BigDecimal lastPrice = categoryStock.stockPrice.price.subtract(categoryStock.stockPrice.diff);

        holder.stockTextView.setText(categoryStock.stock);
        holder.nameTextView.setText(categoryStock.name);

        holder.priceTextView.setText(GTools.formatDecimal(categoryStock.stockPrice.price));
        // The last argument is true only when the stock code starts with "0". A result of 0
        // selects the plain up or down sign and a transparent background below; any other value
        // selects the top or bottom sign and the matching highlight colour.
        int priceLimitType = Stock.isPriceLimit(Calendar.getInstance(), categoryStock.stockPrice.price, categoryStock.stockPrice.price.subtract(categoryStock.stockPrice.diff), categoryStock.stock.startsWith("0") ? true : false);

        // A zero change shows the unavailable text instead of a signed value; compareTo makes 0
        // and 0.00 both count as zero.
        if (categoryStock.stockPrice.diff.compareTo(BigDecimal.ZERO) == 0) {
            holder.diffTextView.setText(R.string.value_unavailable);
            holder.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        } else if (categoryStock.stockPrice.diff.compareTo(BigDecimal.ZERO) > 0) {
            holder.diffTextView.setText(String.format(Locale.getDefault(), "%s %s", activity.getString(priceLimitType == 0 ? R.string.sign_up : R.string.sign_top), String.format("%s", GTools.formatDecimal(categoryStock.stockPrice.diff))));
            holder.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, priceLimitType == 0 ? R.color.transparent : R.color.background_price_top));
        } else {
            // Negative changes are shown as a sign plus the absolute value, so diff -1.5 becomes
            // the down sign followed by the formatted 1.5.
            holder.diffTextView.setText(String.format(Locale.getDefault(), "%s %s", activity.getString(priceLimitType == 0 ? R.string.sign_down : R.string.sign_bottom), String.format("%s", GTools.formatDecimal(categoryStock.stockPrice.diff.abs()))));
            holder.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, priceLimitType == 0 ? R.color.transparent : R.color.background_price_bottom));
        }

        // The percentage needs a positive previous price to divide by. With diff 5 and previous
        // price 100, this gives 5*100/100 = 5.00, rounded half up to two places and shown as
        // "5.00%". Otherwise the unavailable text is shown.
        if (lastPrice.compareTo(BigDecimal.ZERO) > 0) {
            holder.ratioTextView.setText(String.format(Locale.getDefault(), "%.2f%%", categoryStock.stockPrice.diff.multiply(new BigDecimal(100)).divide(lastPrice, 2, BigDecimal.ROUND_HALF_UP)));
        } else {
            holder.ratioTextView.setText(R.string.value_unavailable);
        }

        // Text colours follow only the sign of diff, not the limit check above.
        if (categoryStock.stockPrice.diff.compareTo(BigDecimal.ZERO) < 0)
            holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
        else if (categoryStock.stockPrice.diff.compareTo(BigDecimal.ZERO) > 0)
            holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
        else
            holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

        if (categoryStock.stockPrice.diff.compareTo(BigDecimal.ZERO) < 0)
            holder.ratioTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
        else if (categoryStock.stockPrice.diff.compareTo(BigDecimal.ZERO) > 0)
            holder.ratioTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
        else
            holder.ratioTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

        // Listeners are attached only when a listener was supplied at construction.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v, itemPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onLongClick(v, itemPosition);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (stocks != null) {
            return stocks.size();
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ics_stock_textview)
        TextView stockTextView;
        @BindView(R.id.ics_name_textview)
        TextView nameTextView;
        @BindView(R.id.ics_price_textview)
        TextView priceTextView;
        @BindView(R.id.ics_diff_textview)
        TextView diffTextView;
        @BindView(R.id.ics_ratio_textview)
        TextView ratioTextView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
