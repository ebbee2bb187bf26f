/*
 * Lists the user's holdings in a RecyclerView, one row per UserStock, pricing each one against the
 * date set with setDate. For each row, onBindViewHolder fetches a price through DBHelper, derives
 * market value, balance and profit ratio, and colours the group label and the balance figures.
 * setStocks, setDate and setListener only store their arguments. Changes therefore reach rows
 * already on screen only when the RecyclerView rebinds them.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.graphics.Color;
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
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AdapterHolding extends RecyclerView.Adapter<AdapterHolding.ViewHolder> {

    private Activity activity;
    private ArrayList<UserStock> stocks;
    private Calendar date;
    private RecyclerViewClick listener;

    public AdapterHolding(Activity activity) {
        this.activity = activity;
    }

    public void setStocks(ArrayList<UserStock> list) {
        this.stocks = list;
    }

    public void setDate(Calendar calendar) {
        this.date = calendar;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        int id = R.layout.item_holding;
        View view = inflater.inflate(id, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder holder, int i) {
        final int position = holder.getAdapterPosition();
        UserStock stock = stocks.get(position);
        // Groups thousands and rounds to whole numbers; negatives are wrapped in parentheses
        // instead of taking a minus sign, so -1234567 shows as "(1,234,567)".
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###;(#,###,###)");
        KeyValuePair<?, ?> price = DBHelper.getOddStockPrice(activity, stock.id, date);
        // Market value is the looked-up price times the amount held, and balance is that value
        // minus the recorded cost. For example, a price of 50 times 300 shares gives 15000, and
        // with a cost of 12000 the balance is 3000.
        BigDecimal value = ((StockPrice) price.getValue()).price.multiply(stock.amount);
        BigDecimal balance = value.subtract(stock.cost);

        // display profit ratio
        if (stock.cost.compareTo(BigDecimal.ZERO) > 0) {
            // Reached only for a positive cost, which also keeps the division below from dividing
            // by zero; zero or negative costs show the unavailable text instead.
            BigDecimal hundred = new BigDecimal(100);
            // The quotient keeps the scale of balance times 100, so with cost 12000 and balance
            // 3000 it is 300000 / 12000 = 25, printed as "25.00%".
            BigDecimal ratio = balance.multiply(hundred).divide(stock.cost, 4);
            holder.ratioTextView.setText(String.format(Locale.getDefault(), "%.2f%%", ratio));
        } else {
            holder.ratioTextView.setText(R.string.value_unavailable);
        }

        // display holding, value, cost, balance, group and balance color
        holder.holdingTextView.setText(decimalFormat.format(stock.amount));
        holder.valueTextView.setText(decimalFormat.format(value));
        holder.costTextView.setText(decimalFormat.format(stock.cost));
        holder.balanceTextView.setText(decimalFormat.format(balance));
        // For a non-negative group, the looked-up pair's key becomes the label text and its value
        // the background colour. The text colour is then picked by GTools.pickContrastColor from
        // black or white against that colour. A negative group shows the multiple-group label on a
        // transparent background.
        if (stock.group >= 0) {
            KeyValuePair<String, Integer> grp = DBHelper.getGroupInfo(activity, stock.group);
            holder.groupTextView.setTextColor(GTools.pickContrastColor(grp.getValue(), Color.BLACK, Color.WHITE));
            holder.groupTextView.setText(grp.getKey());
            GTools.setViewBackgroundColor(holder.groupTextView, grp.getValue());
        } else {
            holder.groupTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            holder.groupTextView.setText(R.string.multiple_group_label);
            GTools.setViewBackgroundColor(holder.groupTextView, ContextCompat.getColor(activity, R.color.transparent));
        }
        // Only a negative balance highlights the balance and ratio text. Both branches set a
        // colour because a recycled row would otherwise keep the previous row's colour.
        if (balance.compareTo(BigDecimal.ZERO) < 0) {
            holder.balanceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
            holder.ratioTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
        } else {
            holder.balanceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            holder.ratioTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongClick(view, position);
                    // Returning false leaves the long press unconsumed, so a click may follow when
                    // the finger lifts.
                    return false;
                }
            });
        }
    }

    public void setListener(RecyclerViewClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (stocks != null) ? stocks.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ih_balance_textview)
        TextView balanceTextView;
        @BindView(R.id.ih_cost_textview)
        TextView costTextView;
        @BindView(R.id.ih_group_textview)
        TextView groupTextView;
        @BindView(R.id.ih_ratio_textview)
        TextView ratioTextView;
        @BindView(R.id.ih_value_textview)
        TextView valueTextView;
        @BindView(R.id.ih_holding_textview)
        TextView holdingTextView;

        public ViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
