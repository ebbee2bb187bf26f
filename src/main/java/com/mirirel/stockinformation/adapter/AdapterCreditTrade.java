/*
 * Lists CreditTrade records in a RecyclerView, one row per trade with its day of month, margin
 * amount and change, and short amount and change. setTrades only stores the list. Each bind
 * formats the values, showing the margin amount with one decimal under the Taiwan locale and none
 * otherwise, and marks each change with a buy or sell label background by its sign.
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
import com.mirirel.stockinformation.dataclass.CreditTrade;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterCreditTrade extends RecyclerView.Adapter {

    private Activity activity;
    private RecyclerViewClick clickListener;
    /**
     * Null until setTrades; getItemCount then reports zero.
     */
    private ArrayList<CreditTrade> trades;

    public AdapterCreditTrade(Activity activity) {
        this.activity = activity;
    }

    /**
     * No change notification is sent here; the RecyclerView shows the new list when it next
     * rebinds or is notified.
     */
    public void setTrades(ArrayList<CreditTrade> trades) {
        this.trades = trades;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_trade, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int p) {
        // The position captured here is what the click listeners report later.
        final int itemPosition = h.getAdapterPosition();

        ViewHolder holder = (ViewHolder) h;
        CreditTrade trade = trades.get(itemPosition);

        // Prints only the day of month, as two digits, in the GMT+08:00 time zone regardless of
        // the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        // Signed pattern with up to two decimals: 12.5 gives "+12.5", -3 gives "-3", and zero uses
        // the positive part, giving "+0".
        DecimalFormat df = new DecimalFormat("+0.##;-0.##");

        holder.dateTextView.setText(sdf.format(trade.date.getTime()));

        // Only the margin amount format differs between the branches. With 1234.56 the Taiwan
        // branch shows "1234.6" and the other shows "1235", both rounded half up.
        if (!Locale.getDefault().equals(Locale.TAIWAN)) {
            holder.marginDiffTextView.setText(df.format(trade.marginDiff));
            holder.marginAmountTextView.setText(String.format(Locale.getDefault(), "%.0f", trade.marginAmount));
            holder.shortDiffTextView.setText(df.format(trade.shortDiff));
            holder.shortAmountTextView.setText(String.format(Locale.getDefault(), "%d", trade.shortAmount));
        } else {
            holder.marginDiffTextView.setText(df.format(trade.marginDiff));
            holder.marginAmountTextView.setText(String.format(Locale.getDefault(), "%.1f", trade.marginAmount));
            holder.shortDiffTextView.setText(df.format(trade.shortDiff));
            holder.shortAmountTextView.setText(String.format(Locale.getDefault(), "%d", trade.shortAmount));
        }

        // A change of zero or less gets the sell label, and only a positive change gets the buy
        // label. compareTo ignores the BigDecimal scale.
        if (trade.marginDiff.compareTo(BigDecimal.ZERO) > 0)
            holder.marginDiffTextView.setBackgroundResource(R.drawable.label_fund_over_buy);
        else
            holder.marginDiffTextView.setBackgroundResource(R.drawable.label_fund_over_sell);

        if (trade.shortDiff > 0)
            holder.shortDiffTextView.setBackgroundResource(R.drawable.label_fund_over_buy);
        else
            holder.shortDiffTextView.setBackgroundResource(R.drawable.label_fund_over_sell);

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
        if (trades != null) {
            return trades.size();
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ict_date_textview)
        TextView dateTextView;
        @BindView(R.id.ict_margin_amount_textview)
        TextView marginAmountTextView;
        @BindView(R.id.ict_margin_diff_textview)
        TextView marginDiffTextView;
        @BindView(R.id.ict_short_amount_textview)
        TextView shortAmountTextView;
        @BindView(R.id.ict_short_piece_diff_textview)
        TextView shortDiffTextView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
