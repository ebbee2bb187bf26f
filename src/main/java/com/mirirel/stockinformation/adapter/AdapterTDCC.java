/*
 * Shows one row per TDCCItem: its formatted date, the share that Stock.getBigDist returns as a
 * percentage, the rest up to 100, and the change against the next item in the list. The following
 * entry is treated as the older one, so the final row has nothing to compare with. setItems
 * replaces the data and redraws, and taps and long presses go to the listener along with the row
 * position.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TDCCItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterTDCC extends RecyclerView.Adapter<AdapterTDCC.ViewHolder> {
    private Activity activity;
    private RecyclerViewClick listener;
    private ArrayList<TDCCItem> items;
    private int level = 7;

    public AdapterTDCC(Activity activity, RecyclerViewClick listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Replaces the list and stores level, then notifyDataSetChanged makes RecyclerView rebind
     * every visible row.
     */
    public void setItems(ArrayList<TDCCItem> items, int level) {
        this.items = items;
        this.level = level;
        notifyDataSetChanged();
    }

//region ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.it_date_textview)
        TextView dateTextView;
        @BindView(R.id.it_big_textview)
        TextView bigTextView;
        @BindView(R.id.it_small_textview)
        TextView smallTextView;
        @BindView(R.id.it_diff_textview)
        TextView diffTextView;

        public ViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tdcc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        final TDCCItem tdccItem = items.get(adapterPosition);
        holder.dateTextView.setText(App.formatDate(tdccItem.date));
        // big is a percentage, and the small column is 100 minus big; for example 62.50 shows as
        // 62.50% and 37.50%.
        final BigDecimal big = Stock.getBigDist(tdccItem);
        holder.bigTextView.setText(String.format(Locale.getDefault(),"%.2f%%", big.floatValue()));
        holder.smallTextView.setText(String.format(Locale.getDefault(), "%.2f%%", (new BigDecimal(100)).subtract(big)));

        // The last position has no following item to compare with, so it shows the unavailable
        // text in the normal colour.
        if (holder.getAdapterPosition() == items.size() - 1) { // For last date
            holder.diffTextView.setText(R.string.value_unavailable);
            holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        } else {
            // Difference from the next item: 60.250 now and 59.750 next shows 0.500% in red, a
            // drop shows in green, and no change shows in the normal colour.
            BigDecimal oldBig = Stock.getBigDist(items.get(holder.getAdapterPosition() + 1));
            holder.diffTextView.setText(String.format(Locale.getDefault(),"%.3f%%", big.subtract(oldBig).floatValue()));
            // compareTo ignores scale, so 60.5 and 60.50 count as equal and fall through to the
            // normal colour.
            if (big.compareTo(oldBig) > 0) {  // Increase, red
                holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.red_800));
            } else if (big.compareTo(oldBig) < 0) { // Decrease, green
                holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.green_800));
            } else { // Equals
                holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            }
        }

        // Both handlers capture adapterPosition at bind time; the long-press handler returns true
        // to consume the press, so no click follows it.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view, adapterPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongClick(view, adapterPosition);
                    return true;
                }
            });
        }
    }
//endregion

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown before setItems runs.
        return items != null ? items.size() : 0;
    }
}
