/*
 * Shows a stock's large holders in a RecyclerView, one row per BigHolder. A row shows the amount
 * and pledged amount in thousands, the pledge as a percent of the amount, the name and title, and
 * a ratio against the stock's capital. Each bind reads the stock profile from DBHelper. When that
 * profile is missing, or the amount is not positive, the ratio shows the unavailable text. The
 * listener is fixed at construction and receives the position captured when the row was bound.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.mirirel.stockinformation.dataclass.BigHolder;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterBigHolder extends RecyclerView.Adapter<AdapterBigHolder.ViewHolder> {
    private Activity activity;
    private ArrayList<BigHolder> items;
    private RecyclerViewClick listener;

    public AdapterBigHolder(Activity activity, RecyclerViewClick listener) {

        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(ArrayList<BigHolder> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.item_big_holder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured once here; the click lambdas below keep reporting this value if rows shift
        // without a rebind.
        int adapterPosition = holder.getAdapterPosition();

        BigHolder item = items.get(adapterPosition);
        // A database lookup on every bind; the result may be null and is checked before the ratio
        // is computed.
        StockProfile profile = DBHelper.getStockProfile(activity, item.stock);

        DecimalFormat format = new DecimalFormat("#,###,###");

        // Any remainder rounds up: 1,000,001 is shown as "1,001".
        holder.amountTextView.setText(format.format(item.amount.divide(new BigDecimal(1000), 0, BigDecimal.ROUND_CEILING)));
        // Also rounds up: 2,500 becomes "3".
        String pledge = format.format(item.pledge.divide(new BigDecimal(1000), 0, BigDecimal.ROUND_CEILING));
        // Percent example: pledge 250,000 of amount 1,000,000 gives 25,000,000 / 1,000,000 =
        // 25.0000, shown as "250(25%)".
        if (item.pledge.compareTo(BigDecimal.ZERO) > 0) {
            pledge += String.format(Locale.getDefault(),
                "(%.0f%%)",
                item.pledge
                    .multiply(new BigDecimal(100))
                    .divide(item.amount, 4, BigDecimal.ROUND_HALF_UP));
            holder.pledgeTextView.setText(pledge);
            holder.pledgeTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the view's space in the layout.
            holder.pledgeTextView.setVisibility(View.INVISIBLE);
        }
        holder.pledgeTextView.setText(pledge);
        holder.nameTextView.setText(item.holderName);
        holder.titleTextView.setText(item.title);
        // The ratio is amount / (capital × 10) to 4 places, printed with two decimals and a %
        // sign; amount 2,000,000 with capital 10,000,000 gives 0.0200, shown as "0.02%".
        if (item.amount.compareTo(BigDecimal.ZERO) > 0) {
            if (profile != null) {
                holder.ratioTextView.setText(String.format(Locale.getDefault(),
                    "%.2f%%",
                    item.amount
                        .divide(profile.capital.multiply(BigDecimal.TEN),
                            4,
                            BigDecimal.ROUND_HALF_UP)));
            } else {
                holder.ratioTextView.setText(R.string.value_unavailable);
            }
        } else {
            holder.ratioTextView.setText(R.string.value_unavailable);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(v -> onItemClick(adapterPosition, v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(adapterPosition, v));
        }
    }

    /**
     * Receives the bind-time position captured in onBindViewHolder.
     */
    private void onItemClick(int position, View view) {
        listener.onClick(view, position);
    }
    private boolean onItemLongClick(int position, View view) {
        listener.onLongClick(view, position);
        // Returning true marks the long click as consumed.
        return true;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ibh_amount_textview)
        TextView amountTextView;
        @BindView(R.id.ibh_pledge_textview)
        TextView pledgeTextView;
        @BindView(R.id.ibh_name_textview)
        TextView nameTextView;
        @BindView(R.id.ibh_title_textview)
        TextView titleTextView;
        @BindView(R.id.ibh_ratio_textview)
        TextView ratioTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
