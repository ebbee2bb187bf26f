/*
 * Shows a RecyclerView list of StockTrade ticks: time, buy, sell, price, change, volume and
 * running total. Buy, sell and price are coloured up or down against the price minus its change.
 * Volume is coloured against the price of the previous list entry. A row whose volume reaches
 * highlightThreshold gets a bordered background tinted by the trade's own prevPrice.
 * onBindViewHolder delegates to the public bindTrade, and onCreateViewHolder delegates to
 * inflateViewHolder.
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
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.StockTrade;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterStockTrade extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<StockTrade> trades;
    private RecyclerViewClick clickListener;
    /**
     * Highlighting is active only for values above 1, so the default of 1 turns it off.
     */
    public int highlightThreshold = 1;

    public AdapterStockTrade(Activity context){
        this.activity = context;

    }

    public void setTrades(ArrayList<StockTrade> trades){
        this.trades = trades;
    }

    /**
     * The new threshold is used by rows bound after this call.
     */
    public void setHighlightThreshold(int threshold){
        this.highlightThreshold = threshold;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_trade, parent, false);
        return new ViewHolder(view);
    }

    public void bindTrade(ViewHolder holder, int position){
        final int adapterPosition = holder.getAdapterPosition();
        // The entry is read at the holder's adapter position. The volume colouring below instead
        // uses the position argument to find the previous entry.
        final StockTrade trade = trades.get(adapterPosition);

        // reference price: current price minus its change
        final BigDecimal prevPrice = trade.price.subtract(trade.diff);

        // Both formatters are created for every bind. Times use 24-hour hours, minutes and seconds
        // in the default locale.
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Shows a sign and up to three decimals, so a change of 2.5 becomes "+2.5" and -0.125
        // becomes "-0.125". The value is formatted from floatValue().
        DecimalFormat diffFormat = new DecimalFormat("+##0.###;-##0.###");

        holder.timestampTextView.setText(stf.format(trade.timestamp.getTime()));

        // For example, price 105 with diff 5 gives a reference price of 100, so a buy of 101 is
        // coloured text_up and a buy of 100 is coloured text_normal.
        if (trade.buyPrice != null) {
            if (trade.buyPrice.compareTo(prevPrice) > 0)
                holder.buyTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
            else if (trade.buyPrice.compareTo(prevPrice) < 0)
                holder.buyTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
            else
                holder.buyTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

            holder.buyTextView.setText(GTools.formatDecimal(trade.buyPrice));
        }else{
            // A missing value resets the colour as well as the text, so a recycled row does not
            // keep the colour of an earlier trade.
            holder.buyTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            holder.buyTextView.setText(R.string.value_unavailable);
        }

        if (trade.sellPrice != null){
            if (trade.sellPrice.compareTo(prevPrice) > 0)
                holder.sellTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
            else if (trade.sellPrice.compareTo(prevPrice) < 0)
                holder.sellTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
            else
                holder.sellTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

            holder.sellTextView.setText(GTools.formatDecimal(trade.sellPrice));
        }else{
            holder.sellTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            holder.sellTextView.setText(R.string.value_unavailable);
        }

        if (trade.price != null){
            if (trade.price.compareTo(prevPrice) > 0)
                holder.priceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
            else if (trade.price.compareTo(prevPrice) < 0)
                holder.priceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
            else
                holder.priceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

            holder.priceTextView.setText(GTools.formatDecimal(trade.price));
        }else{
            holder.priceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            holder.priceTextView.setText(R.string.value_unavailable);
        }

        if (trade.diff != null){
            if (trade.diff.compareTo(BigDecimal.ZERO) > 0)
                holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
            else if (trade.diff.compareTo(BigDecimal.ZERO) < 0)
                holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
            else
                holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));

            // The sign of diff alone picks the colour, with no reference price.
            holder.diffTextView.setText(diffFormat.format(trade.diff.floatValue()));
        }else{
            holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            holder.diffTextView.setText(R.string.value_unavailable);
        }

        if (trade.volume != null) {

            {
                // The first row has no predecessor and stays text_normal. Later rows compare their
                // price with the entry one index earlier in the list.
                if (position > 0) {
                    StockTrade prevTrade = trades.get(position - 1);
                    if (trade.price.compareTo(prevTrade.price) > 0)
                        holder.volumeTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                    else if (trade.price.compareTo(prevTrade.price) < 0)
                        holder.volumeTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                    else
                        holder.volumeTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                } else {
                    holder.volumeTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                // The volume is shown truncated to an int, without grouping separators.
                holder.volumeTextView.setText(String.valueOf(trade.volume.intValue()));
            }

            // For example, with a threshold of 100, a volume of 150 gets the bordered background
            // and a volume of 99 does not.
            if (this.highlightThreshold > 1 && trade.volume.intValue() >= this.highlightThreshold) {

                // The bordered drawable is set first, then tinted through
                // GTools.setViewBackgroundColor by comparing the price with the trade's own
                // prevPrice field, not the local reference price. A null prevPrice or an equal
                // price gives background_normal.
                holder.itemView.setBackgroundResource(R.drawable.border_radius);

                if (trade.prevPrice != null && trade.price.compareTo(trade.prevPrice) > 0) {
                    GTools.setViewBackgroundColor(holder.itemView, ContextCompat.getColor(activity, R.color.background_highlight_up));
                } else if (trade.prevPrice != null && trade.price.compareTo(trade.prevPrice) < 0) {
                    GTools.setViewBackgroundColor(holder.itemView, ContextCompat.getColor(activity, R.color.background_highlight_down));
                } else {
                    GTools.setViewBackgroundColor(holder.itemView, ContextCompat.getColor(activity, R.color.background_normal));
                }

            } else {
                // Below the threshold, or with highlighting off, the row returns to the borderless
                // background so that a recycled highlighted row is reset.
                holder.itemView.setBackgroundResource(R.drawable.borderless_radius);
                GTools.setViewBackgroundColor(holder.itemView, ContextCompat.getColor(activity, R.color.background_normal));
            }
        }else{
            // Rows without a volume get the same plain background as unhighlighted rows.
            holder.itemView.setBackgroundResource(R.drawable.borderless_radius);
            GTools.setViewBackgroundColor(holder.itemView, ContextCompat.getColor(activity, R.color.background_normal));

            holder.volumeTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            holder.volumeTextView.setText(R.string.value_unavailable);
        }

        if (trade.total != null) {
            // The running total is shown truncated to an int.
            holder.totalTextView.setText(String.valueOf(trade.total.intValue()));
        }else{
            holder.totalTextView.setText(R.string.value_unavailable);
        }

        // Like the other columns, the listeners report the position captured at bind time.
        if (clickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v, adapterPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onLongClick(v, adapterPosition);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrade((ViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setTrades has supplied a non-null list.
        return trades != null ? trades.size() : 0;
    }

    /**
     * Its seven TextViews are filled by ButterKnife.bind from the ids in the annotations.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.ist_timestamp_textview) TextView timestampTextView;
        @BindView(R.id.ist_buy_textview) TextView buyTextView;
        @BindView(R.id.ist_diff_textview) TextView diffTextView;
        @BindView(R.id.ist_price_textview) TextView priceTextView;
        @BindView(R.id.ist_total_textview) TextView totalTextView;
        @BindView(R.id.ist_sell_textview) TextView sellTextView;
        @BindView(R.id.ist_volume_textview) TextView volumeTextView;

        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
