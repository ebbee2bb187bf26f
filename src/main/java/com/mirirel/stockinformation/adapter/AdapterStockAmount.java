/*
 * Shows a list of StockAmount rows in a RecyclerView: ticker and name, amount, change, cash and
 * stock dividend totals, and price. onCreateViewHolder inflates the layout chosen by TYPE_ITEM,
 * and onBindViewHolder fills an EstimateViewHolder from the entry at the holder's adapter
 * position. A row whose changeAmount is not zero is tinted and gets a remove button. Pressing that
 * button calls clearChange, which zeroes the change in place, redraws the row and notifies the
 * UpdateCallback. Row clicks are forwarded to an optional RecyclerViewClick.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockAmount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterStockAmount extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after this adapter changes a StockAmount itself, so the owner can react to the edited
     * data.
     */
    public interface UpdateCallback {
        void onDataChanged();
    }

    private UpdateCallback callback;

    private Activity activity;
    private ArrayList<StockAmount> stockAmounts;
    private RecyclerViewClick clickListener;
    /**
     * Fixed for the adapter's lifetime; getItemViewType returns it for every row, and
     * onBindViewHolder switches on it rather than on the holder's own type.
     */
    private TYPE_ITEM itemType;

    public AdapterStockAmount(Activity context, TYPE_ITEM type, UpdateCallback callback){
        this.activity = context;
        this.itemType = type;
        this.callback = callback;
    }

    /**
     * Only stores the reference and does not redraw the list. Entries are later edited in place by
     * clearChange, so the caller's list sees those edits.
     */
    public void setStockAmounts(ArrayList<StockAmount> stockAmounts){
        this.stockAmounts = stockAmounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // fromViewType maps every int to ESTIMATE, so an unknown view type still gets the estimate
        // layout.
        TYPE_ITEM type = TYPE_ITEM.fromViewType(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(type.getLayoutId(), parent, false);
        switch (type){
            case ESTIMATE:
            default:
                return new EstimateViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The list is indexed by the holder's current adapter position rather than the position
        // argument. The value is captured for the remove-button lambda.
        final int adapterPosition = holder.getAdapterPosition();
        final StockAmount stockAmount = stockAmounts.get(adapterPosition);

        switch (itemType){
            case ESTIMATE: default:
                EstimateViewHolder estimateViewHolder = (EstimateViewHolder)holder;

                // thousandFormat groups digits with no fraction, so 12345 becomes "12,345".
                // changeFormat adds an explicit sign, so 1500 becomes "+1,500" and -20 becomes
                // "-20".
                DecimalFormat thousandFormat = new DecimalFormat("#,###");
                DecimalFormat changeFormat = new DecimalFormat("+#,###;-#,###");

                // The ticker and the name from Stock.getName are shown on two lines of one text
                // view.
                String tickerPlusName = String.format(Locale.getDefault(), "%s\n%s", stockAmount.id, Stock.getName(activity, stockAmount.id));
                estimateViewHolder.stockTextView.setText(tickerPlusName);
                // intValue() drops any fractional part of the amount before formatting.
                estimateViewHolder.amountTextView.setText(thousandFormat.format(stockAmount.amount.intValue()));
                estimateViewHolder.changeTextView.setText(changeFormat.format(stockAmount.changeAmount.intValue()));
                // The product is formatted as a BigDecimal, so DecimalFormat rounds it to whole
                // units; for example, amount 150 × cashDiv 1.2 = 180.0 is shown as "180".
                estimateViewHolder.cashDivTextView.setText(thousandFormat.format(stockAmount.amount.multiply(stockAmount.cashDiv)));
                // A stock dividend is shown only when both the dividend rate and the held amount
                // are positive. Otherwise the view is made INVISIBLE, which keeps its space in the
                // layout.
                if (stockAmount.stockDiv.compareTo(BigDecimal.ZERO) > 0 && stockAmount.amount.compareTo(BigDecimal.ZERO) > 0){
                    // The total is amount × stockDiv / 10, rounded down to a whole number; for
                    // example, 150 × 0.5 = 75.0, and 75.0 / 10 = 7.5, which becomes 7.
                    estimateViewHolder.stockDivTextView.setText(thousandFormat.format(stockAmount.amount.multiply(stockAmount.stockDiv).divide(BigDecimal.TEN, 0, RoundingMode.DOWN).intValue()));
                    estimateViewHolder.stockDivTextView.setVisibility(View.VISIBLE);
                }else{
                    estimateViewHolder.stockDivTextView.setVisibility(View.INVISIBLE);
                }

                // Rows with a pending change show the extra change views. Every branch sets
                // visibility, colour and background explicitly because recycled holders keep
                // values from the row they showed before.
                if (stockAmount.changeAmount.compareTo(BigDecimal.ZERO) != 0){
                    // The cash effect of the change uses the same sign format, for example -10 ×
                    // 1.2 = "-12".
                    estimateViewHolder.chagneCashTextView.setText(changeFormat.format(stockAmount.changeAmount.multiply(stockAmount.cashDiv)));
                    if (stockAmount.stockDiv.compareTo(BigDecimal.ZERO) > 0){
                        // The same divide-by-ten and round-down rule as the stock dividend total
                        // is applied to the changed amount.
                        estimateViewHolder.changeStockTextView.setText(changeFormat.format(stockAmount.changeAmount.multiply(stockAmount.stockDiv).divide(BigDecimal.TEN, 0, RoundingMode.DOWN).intValue()));
                        if (stockAmount.changeAmount.compareTo(BigDecimal.ZERO) > 0)
                            estimateViewHolder.changeStockTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                        else
                            estimateViewHolder.changeStockTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                        estimateViewHolder.changeStockTextView.setVisibility(View.VISIBLE);
                    }else{
                        estimateViewHolder.changeStockTextView.setVisibility(View.GONE);
                    }
                    if (stockAmount.changeAmount.compareTo(BigDecimal.ZERO) > 0)
                        estimateViewHolder.chagneCashTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                    else
                        estimateViewHolder.chagneCashTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                    estimateViewHolder.chagneCashTextView.setVisibility(View.VISIBLE);

                    estimateViewHolder.splitter.setVisibility(View.VISIBLE);
                    // The delete icon is rebuilt on every bind with the icon_delete colour.
                    estimateViewHolder.removeButton.setImageDrawable(GTools.buildGoogleIconSmall(activity, Icon.delete, ContextCompat.getColor(activity, R.color.icon_delete)));
                    estimateViewHolder.removeButton.setVisibility(View.VISIBLE);
                    // The lambda captures this row's StockAmount and the position read at bind
                    // time.
                    estimateViewHolder.removeButton.setOnClickListener(v -> clearChange(stockAmount, adapterPosition, v));

                    estimateViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_changed));
                }else{
                    // GONE, unlike INVISIBLE above, removes the change views from the layout, so
                    // unchanged rows collapse.
                    estimateViewHolder.chagneCashTextView.setVisibility(View.GONE);
                    estimateViewHolder.changeStockTextView.setVisibility(View.GONE);
                    estimateViewHolder.splitter.setVisibility(View.GONE);
                    estimateViewHolder.removeButton.setVisibility(View.GONE);
                    estimateViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_normal));
                }

                // The price view and the ticker are passed to Stock, which fills in the price
                // text.
                Stock.setStockPriceTextView(activity, estimateViewHolder.priceTextView, stockAmount.id);
                break;
        }

        // Listeners are attached only if a click listener was set before binding. Rows bound
        // earlier keep whatever they had.
        if (clickListener != null){
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));
        }
    }

    /**
     * Sets the change of the shared StockAmount to zero. The redraw at the given position then
     * takes the unchanged branch and hides the remove button.
     */
    private void clearChange(StockAmount dataset, int position, View v) {
        dataset.changeAmount = BigDecimal.ZERO;
        notifyItemChanged(position);
        if (callback != null)
            callback.onDataChanged();
    }

    private void onItemClick(RecyclerView.ViewHolder holder, View v){
        // The position is read from the holder at click time, not at bind time.
        clickListener.onClick(v, holder.getAdapterPosition());
    }
    private boolean onItemLongClick(RecyclerView.ViewHolder holder, View v){
        clickListener.onLongClick(v, holder.getAdapterPosition());
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return itemType.viewType;
    }

    public void setClickListener(RecyclerViewClick clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setStockAmounts has supplied a non-null list.
        return stockAmounts != null ? stockAmounts.size() : 0;
    }

    /**
     * Its fields are filled by ButterKnife.bind from the ids in the annotations.
     */
    static class EstimateViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.isa_stock_textview) TextView stockTextView;
        @BindView(R.id.isa_change_textview) TextView changeTextView;
        @BindView(R.id.isa_amount_textview) TextView amountTextView;
        @BindView(R.id.isa_cash_div_textview) TextView cashDivTextView;
        @BindView(R.id.isa_change_cash_div_textview) TextView chagneCashTextView;
        @BindView(R.id.isa_stock_div_textview) TextView stockDivTextView;
        @BindView(R.id.isa_change_stock_div_textview) TextView changeStockTextView;
        @BindView(R.id.isa_price_textview) TextView priceTextView;
        @BindView(R.id.isa_splitter) View splitter;
        @BindView(R.id.isa_remove_button) ImageButton removeButton;

        EstimateViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Pairs a RecyclerView view-type int with the layout to inflate for it; ESTIMATE is type 0
     * with item_stock_amount.
     */
    public enum TYPE_ITEM{
        ESTIMATE(0, R.layout.item_stock_amount)
        ;

        private int viewType;
        private int layoutId;

        TYPE_ITEM(int viewType, int layoutId){
            this.viewType = viewType;
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /**
         * Every input, known or not, returns ESTIMATE.
         */
        static TYPE_ITEM fromViewType(int i){
            switch (i){
                case 0:
                default:
                    return ESTIMATE;
            }
        }
    }
}
