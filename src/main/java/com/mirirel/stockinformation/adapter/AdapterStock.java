/*
 * Lists StockPrice quotes in a RecyclerView, each row showing code and name, price, the change
 * with an up or down sign, the percent change, and a check mark for checked stocks. The TYPE_ITEM
 * given to the constructor fixes the layout for every row, and onBindViewHolder fills it from the
 * quote at the holder's adapter position. Signs and backgrounds switch to the limit variants when
 * Stock.isPriceLimit returns non-zero, and text colours follow the sign of the change. Clicks
 * reach the RecyclerViewClick only if setClickListener ran before the row was bound.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.mirirel.stockinformation.dataclass.StockPrice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AdapterStock extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<StockPrice> prices;
    private RecyclerViewClick listener;
    /**
     * Fixed per adapter; getItemViewType returns its number for every position.
     */
    private TYPE_ITEM type;

    public enum TYPE_ITEM {
        LINE(0, R.layout.item_stock);

        private int typeId;
        private int layoutId;
        TYPE_ITEM(int typeId, int layoutId) {
            this.typeId = typeId;
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /**
         * Every number, known or not, maps to LINE.
         */
        static TYPE_ITEM fromTypeId(int typeId) {
            switch(typeId) {
                case 0: default:
                    return LINE;
            }
        }
    }

    /** Constructor */
    public AdapterStock(final Activity activity, final TYPE_ITEM type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Only swaps the list reference; no change notification is sent here.
     */
    public void setPrices(ArrayList<StockPrice> prices) {
        this.prices = prices;
    }

    @Override
    public int getItemViewType(int position) {
        return type.typeId;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(TYPE_ITEM.fromTypeId(viewType).getLayoutId(), parent, false);
        switch (viewType) {
            case 0: return new LineViewHolder(view);
        }

        return new LineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
        final int position = holder.getAdapterPosition();
        final StockPrice item = prices.get(position);

        switch (type) {
            case LINE:
                LineViewHolder viewHolderLine = (LineViewHolder) holder;
                viewHolderLine.stockTextView.setText(String.format(Locale.getDefault(), "%s\n%s", item.id, Stock.getName(activity, item.id)));

                // The previous close is derived as price minus diff, and the last argument says
                // whether the code starts with "0". A result of zero keeps the normal signs; any
                // other value selects the top or bottom variants below.
                int limit = Stock.isPriceLimit(Calendar.getInstance(), item.price, item.price.subtract(item.diff), item.id.startsWith("0"));
                // A zero change shows the unavailable text on a transparent background.
                if (item.diff.compareTo(BigDecimal.ZERO) == 0) {
                    viewHolderLine.diffTextView.setText(R.string.value_unavailable);
                    viewHolderLine.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                } else if (item.diff.compareTo(BigDecimal.ZERO) > 0) {
                    // A non-zero limit swaps the up sign for the top sign and paints the price-top
                    // background.
                    int stringUp = limit == 0 ? R.string.sign_up : R.string.sign_top;
                    int colorBackground = limit == 0 ? R.color.transparent : R.color.background_price_top;

                    viewHolderLine.diffTextView.setText(String.format(Locale.getDefault(), "%s %s",
                            activity.getString(stringUp),
                            String.format("%s", GTools.formatDecimal(item.diff))));
                    viewHolderLine.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, colorBackground));
                } else {
                    int stringDown = limit == 0 ? R.string.sign_down : R.string.sign_bottom;
                    int colorBackground = limit == 0 ? R.color.transparent : R.color.background_price_bottom;

                    // The absolute value is formatted, so the direction comes only from the sign
                    // string.
                    viewHolderLine.diffTextView.setText(String.format(Locale.getDefault(), "%s %s",
                            activity.getString(stringDown),
                            String.format("%s", GTools.formatDecimal(item.diff.abs()))));
                    viewHolderLine.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, colorBackground));
                }
                viewHolderLine.priceTextView.setText(GTools.formatDollar(item.price));

                // Computes the percent change against the previous close, e.g. price 105 and diff
                // 5 give previous 100 and 5 × 100 ÷ 100 = 5.00, shown as 5.00%; the division
                // rounds half up to two places.
                BigDecimal previous = item.price.subtract(item.diff);
                // A previous close of zero or less shows the unavailable text, which also keeps
                // divide from receiving zero.
                if (previous.compareTo(BigDecimal.ZERO) > 0) {
                    viewHolderLine.ratioTextView.setText(String.format(Locale.getDefault(), "%.2f%%", item.diff.multiply(new BigDecimal(100)).divide(previous, 2, BigDecimal.ROUND_HALF_UP)));
                } else {
                    viewHolderLine.ratioTextView.setText(R.string.value_unavailable);
                }

                // Difference and ratio share the same colour rule: down, up or normal by the sign
                // of diff.
                if (item.diff.compareTo(BigDecimal.ZERO) < 0) {
                    viewHolderLine.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else if (item.diff.compareTo(BigDecimal.ZERO) > 0) {
                    viewHolderLine.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else {
                    viewHolderLine.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }

                if (item.diff.compareTo(BigDecimal.ZERO) < 0) {
                    viewHolderLine.ratioTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else if (item.diff.compareTo(BigDecimal.ZERO) > 0) {
                    viewHolderLine.ratioTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else {
                    viewHolderLine.ratioTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }

                // Unchecked rows clear the image with resource 0, so a recycled row drops an
                // earlier check mark.
                if (item.checked) {
                    viewHolderLine.imageView.setImageDrawable(GTools.buildCommunityIconSmall(activity, Icon.checkCircle, ContextCompat.getColor(activity, R.color.blue_600)));
                } else {
                    viewHolderLine.imageView.setImageResource(0);
                }
                break;
        }

        // position is captured at bind time; rows bound before setClickListener get no handlers.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(position, v));
        }
    }

    private void onItemClick(final int position, final View v) {
        listener.onClick(v, position);
    }

    /**
     * Returning false leaves the long press unhandled, so Android can still deliver a normal click
     * when the touch is released.
     */
    private boolean onItemLongClick(final int position, final View v) {
        listener.onLongClick(v, position);
        return false;
    }

    /**
     * Must be set before rows bind; rows already on screen pick it up only when rebound.
     */
    public void setClickListener(final RecyclerViewClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return prices != null ? prices.size() : 0;
    }

    static class LineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.is_stock_textview)
        TextView stockTextView;
        @BindView(R.id.is_price_textview)
        TextView priceTextView;
        @BindView(R.id.is_diff_textview)
        TextView diffTextView;
        @BindView(R.id.is_ratio_textview)
        TextView ratioTextView;
        @BindView(R.id.is_imageview)
        ImageView imageView;

        LineViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
