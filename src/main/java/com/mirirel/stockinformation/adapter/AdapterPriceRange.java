/*
 * Lists PriceRange entries in a RecyclerView, one row per entry showing its high, fair and low
 * prices. onCreateViewHolder and onBindViewHolder hand off to the public newViewHolder and
 * bindViewHolder, which inflate the single row layout and fill its three TextViews. Rows appear
 * once setItems has supplied a list.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.PriceRange;

import java.util.ArrayList;

public class AdapterPriceRange extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<PriceRange> items;

    /** Constructor */
    public AdapterPriceRange(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the given list itself and redraws all rows.
     */
    public void setItems(ArrayList<PriceRange> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        bindViewHolder((ViewHolder) holder, i);
    }

    /** Create RecyclerView.ViewHolder with XML view definition */
    public ViewHolder newViewHolder(final ViewGroup parent, final int t) {
        // Every row uses item_price_range; the view type t is not read.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price_range, parent, false);
        return new ViewHolder(view);
    }

    /** Bind ViewHolder with data */
    public void bindViewHolder(final ViewHolder viewHolder, final int i) {
        // Uses the holder's adapter position, not the index i.
        final int position = viewHolder.getAdapterPosition();
        final PriceRange item = items.get(position);

        // Each price goes through GTools.formatDollarPlaces with 2 as the place count.
        viewHolder.highTextView.setText(GTools.formatDollarPlaces(item.high, 2));
        viewHolder.fairTextView.setText(GTools.formatDollarPlaces(item.fair, 2));
        viewHolder.lowTextView.setText(GTools.formatDollarPlaces(item.low, 2));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ipr_high_price_textview)
        TextView highTextView;
        @BindView(R.id.ipr_fair_price_textview)
        TextView fairTextView;
        @BindView(R.id.ipr_low_price_textview)
        TextView lowTextView;

        /** Constructor */
        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
