/*
 * Shows one row per FundTrade in a RecyclerView: the day of the month, then the dealer, domestic,
 * foreign and total figures, each rounded to one decimal. setTrades replaces the list and forces a
 * full rebind. getItemCount reports zero while no list is set, so onBindViewHolder, which reads
 * the list without a null check, is not reached before then. Row clicks go through onItemClick and
 * onItemLongClick to the listener, keyed by the position captured at bind time.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.FundTrade;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterFundTrade extends RecyclerView.Adapter<AdapterFundTrade.ViewHolder> {

    private Activity activity;
    /**
     * Click and long-click handlers are attached to rows only while this is non-null.
     */
    private RecyclerViewClick listener;
    private ArrayList<FundTrade> trades;

    public AdapterFundTrade(Activity activity) {
        this.activity = activity;
    }

    public void setTrades(ArrayList<FundTrade> list) {
        this.trades = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull  ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        int id = R.layout.item_fund_trade;
        view = inflater.inflate(id, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder viewHolder, int i) {
        // The position is read once and captured by the lambdas below, so a click reports the
        // index the row had when it was last bound.
        final int id = viewHolder.getAdapterPosition();
        FundTrade trade = trades.get(id);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
        // Pinning the zone to GMT+0800 keeps the shown day independent of the device zone; only
        // the two-digit day is printed, so the 5th becomes "05".
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        BigDecimal zero = BigDecimal.ZERO;
        viewHolder.dateTextView.setText(dateFormat.format(trade.date.getTime()));
        // setScale with HALF_UP rounds a half away from zero: 12.35 shows as "12.4" and -12.35 as
        // "-12.4".
        viewHolder.dealerTextView.setText(String.format(Locale.getDefault(), "%s",
                trade.dealerTrade.setScale(1, RoundingMode.HALF_UP).toString()));
        viewHolder.domesticTextView.setText(String.format(Locale.getDefault(), "%s",
                trade.domesticTrade.setScale(1, RoundingMode.HALF_UP).toString()));
        viewHolder.foreignTextView.setText(String.format(Locale.getDefault(), "%s",
                trade.foreignTrade.setScale(1, RoundingMode.HALF_UP).toString()));
        viewHolder.totalTextView.setText(String.format(Locale.getDefault(), "%s",
                trade.getTotal().setScale(1, RoundingMode.HALF_UP).toString()));

        // Only a strictly positive foreign figure gets the buy background; zero and negatives get
        // the sell one. Both branches set a background because rows are recycled.
        if (trade.foreignTrade.compareTo(zero) > 0) {
            viewHolder.foreignTextView.setBackgroundResource(R.drawable.label_fund_over_buy);
        } else {
            viewHolder.foreignTextView.setBackgroundResource(R.drawable.label_fund_over_sell);
        }

        if (listener != null) {
            viewHolder.itemView.setOnClickListener((View v) -> onItemClick(id, v));
            viewHolder.itemView.setOnLongClickListener((View v) -> onItemLongClick(id, v));
        }
    }

    private void onItemClick(int n, View view) {
        listener.onClick(view, n);
    }

    private boolean onItemLongClick(int n, View view) {
        listener.onLongClick(view, n);
        // Returning false leaves the long press unconsumed, so Android may also deliver a click
        // when the finger lifts.
        return false;
    }

    @Override
    public int getItemCount() {
        return (trades != null) ? trades.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ift_date_textview)
        TextView dateTextView;
        @BindView(R.id.ift_dealer_textview)
        TextView dealerTextView;
        @BindView(R.id.ift_domestic_textview)
        TextView domesticTextView;
        @BindView(R.id.ift_foreign_textview)
        TextView foreignTextView;
        @BindView(R.id.ift_total_textview)
        TextView totalTextView;

        public ViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
