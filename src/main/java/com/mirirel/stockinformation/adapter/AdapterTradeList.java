/*
 * Shows one row per TradeItem in a RecyclerView: stock id and name, price, change and volume, plus
 * ten sign-colored figures in each of the foreign, local, dealer, margin and short groups.
 * setItems stores the array and a mode that chooses which groups show, then rebinds everything.
 * onBindViewHolder rewrites every shown view, since recycled rows keep old text and backgrounds.
 * Tapping the id opens a dialog that saves or clears a buy, neutral or sell strategy through
 * DBHelper, then rebinds all rows so the id label picks it up. Whole-row taps go to an optional
 * RecyclerViewClick listener.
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
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TradeItem;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the caller's array itself rather than a copy, so callers should replace it through
 * setItems so the list is redrawn.
 */
public class AdapterTradeList extends RecyclerView.Adapter<AdapterTradeList.ViewHolder> {
    // data model
    private TradeItem[] items;

    // UI related
    private RecyclerViewClick listener;
    /**
     * 0 shows every figure group; 1 shows foreign, 2 local, 3 dealer, and 4 margin and short
     * together. Any other value hides all five groups.
     */
    private int mode;
    /**
     * Used as the Context for string and color lookups, DBHelper calls and the strategy dialog.
     */
    private Activity activity;

    public AdapterTradeList(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the data and mode together and rebinds every row. A null array gives an empty list
     * through getItemCount.
     */
    public void setItems(TradeItem[] items, int mode) {
        this.items = items;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The layout must contain
        // every id the binding class looks up.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trade, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Index captured at bind time. The click listeners below report this value, not the row's
        // position at the moment of the click.
        final int adapterPosition = holder.getAdapterPosition();
        // Each item's foreign, local, dealer, marginDiff and shortDiff lists must hold at least
        // ten entries, since the loop below reads indices 0 to 9.
        final TradeItem item = items[adapterPosition];

        // Over-buy/sell labels; mode 0 shows all groups, 1-4 show a single group
        for(int i = 0; i < 10; i++) {
            // Only mode 0 or 1 shows the foreign group. Otherwise its column views are hidden but
            // not rewritten.
            if(mode != 0 && mode != 1) {
                holder.foreignLayout.setVisibility(View.GONE);
            } else {
                // Foreign figures from -10000 to 10000 inclusive print as a whole number with the
                // fraction dropped, e.g. 8500.7 gives 8500.
                if(item.foreign.get(i).compareTo(new BigDecimal(10000)) <= 0 &&
                        item.foreign.get(i).compareTo(new BigDecimal(-10000)) >= 0) {
                    holder.foreignTextView[i].setText(String.valueOf(item.foreign.get(i).intValue()));
                } else {
                    // Larger magnitudes are shown in thousands: 25600 divides to 25.6, and %.0f
                    // rounds that to 26, giving 26K; -12400 gives -12K.
                    holder.foreignTextView[i].setText(String.format(Locale.getDefault(), "%.0fK",
                            item.foreign.get(i).divide(new BigDecimal(1000), BigDecimal.ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP)));
                }
                // Positive values get the over-buy label, negative values the over-sell label, and
                // zero no background. The zero case must clear the resource so a recycled view
                // loses its old label.
                if(item.foreign.get(i).compareTo(BigDecimal.ZERO) > 0) {
                    holder.foreignTextView[i].setBackgroundResource(R.drawable.label_fund_over_buy);
                } else if ((item.foreign.get(i).compareTo(BigDecimal.ZERO) < 0)) {
                    holder.foreignTextView[i].setBackgroundResource(R.drawable.label_fund_over_sell);
                } else {
                    holder.foreignTextView[i].setBackgroundResource(0);
                }
                holder.foreignLayout.setVisibility(View.VISIBLE);
            }

            if(mode != 0 && mode != 2) {
                holder.localLayout.setVisibility(View.GONE);
            } else {
                // Local figures are never abbreviated, so a large value prints in full, e.g. 25600
                // stays 25600.
                holder.localTextView[i].setText(String.valueOf(item.local.get(i).intValue()));
                if(item.local.get(i).compareTo(BigDecimal.ZERO) > 0) {
                    holder.localTextView[i].setBackgroundResource(R.drawable.label_fund_over_buy);
                } else if ((item.local.get(i).compareTo(BigDecimal.ZERO) < 0)) {
                    holder.localTextView[i].setBackgroundResource(R.drawable.label_fund_over_sell);
                } else {
                    holder.localTextView[i].setBackgroundResource(0);
                }
                holder.localLayout.setVisibility(View.VISIBLE);
            }

            if(mode != 0 && mode != 3) {
                holder.dealerLayout.setVisibility(View.GONE);
            } else {
                // Dealer figures follow the local rules: a whole number, with the sign choosing
                // the label.
                holder.dealerTextView[i].setText(String.valueOf(item.dealer.get(i).intValue()));
                if(item.dealer.get(i).compareTo(BigDecimal.ZERO) > 0) {
                    holder.dealerTextView[i].setBackgroundResource(R.drawable.label_fund_over_buy);
                } else if ((item.dealer.get(i).compareTo(BigDecimal.ZERO) < 0)) {
                    holder.dealerTextView[i].setBackgroundResource(R.drawable.label_fund_over_sell);
                } else {
                    holder.dealerTextView[i].setBackgroundResource(0);
                }
                holder.dealerLayout.setVisibility(View.VISIBLE);
            }

            if(mode != 0 && mode != 4) {
                holder.marginLayout.setVisibility(View.GONE);
                holder.shortLayout.setVisibility(View.GONE);
            } else {
                // Margin and short entries may be null. A null shows the unavailable text with no
                // background instead of a number.
                if(item.marginDiff.get(i) != null) {
                    holder.marginTextView[i].setText(String.valueOf(item.marginDiff.get(i).intValue()));
                    if (item.marginDiff.get(i).compareTo(BigDecimal.ZERO) > 0) {
                        holder.marginTextView[i].setBackgroundResource(R.drawable.label_fund_over_buy);
                    } else if ((item.marginDiff.get(i).compareTo(BigDecimal.ZERO) < 0)) {
                        holder.marginTextView[i].setBackgroundResource(R.drawable.label_fund_over_sell);
                    } else {
                        holder.marginTextView[i].setBackgroundResource(0);
                    }
                } else {
                    holder.marginTextView[i].setText(R.string.value_unavailable);
                    holder.marginTextView[i].setBackgroundResource(0);

                }

                if(item.shortDiff.get(i) != null) {
                    holder.shortTextView[i].setText(String.valueOf(item.shortDiff.get(i).intValue()));
                    if(item.shortDiff.get(i).compareTo(BigDecimal.ZERO) > 0 ) {
                        holder.shortTextView[i].setBackgroundResource(R.drawable.label_fund_over_buy);
                    } else if ((item.shortDiff.get(i).compareTo(BigDecimal.ZERO) < 0)) {
                        holder.shortTextView[i].setBackgroundResource(R.drawable.label_fund_over_sell);
                    } else {
                        holder.shortTextView[i].setBackgroundResource(0);
                    }
                } else {
                    holder.shortTextView[i].setText(R.string.value_unavailable);
                    holder.shortTextView[i].setBackgroundResource(0);
                }
                // The margin and short layouts share one mode check, so they are always shown or
                // hidden together.
                holder.marginLayout.setVisibility(View.VISIBLE);
                holder.shortLayout.setVisibility(View.VISIBLE);
            }
        }

        // Stock ID & Name
        holder.stockTextView.setText(item.stock.id);
        // Name, price, change and volume are looked up by stock id through Stock, not read from
        // the TradeItem.
        holder.nameTextView.setText(Stock.getName(activity, item.stock.id));

        // Price
        Stock.setStockPriceTextView(activity, holder.priceTextView, item.stock.id);

        // Price Diff
        Stock.setStockPriceDiffTextView(activity, holder.diffTextView, item.stock.id);

        // Volume
        Stock.setStockAmountTextView(activity, holder.amountTextView, item.stock.id);

        // User Strategy
        final KeyValuePair keyValue = DBHelper.getStockComment(activity, item.stock.id);
        // The strategy stored in the database selects the id label. Buy, sell and neutral each
        // have their own drawable with text_negative text; no entry or any other key falls back to
        // no background and text_normal, which also resets recycled rows.
        if(keyValue != null) {
            if(keyValue.getKey() == UserStock.STRATEGY.BUY) {
                holder.stockTextView.setBackgroundResource(R.drawable.label_strategy_buy);
                holder.stockTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
            } else if(keyValue.getKey() == UserStock.STRATEGY.SELL) {
                holder.stockTextView.setBackgroundResource(R.drawable.label_strategy_sell);
                holder.stockTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
            } else if(keyValue.getKey() == UserStock.STRATEGY.NEUTRAL) {
                holder.stockTextView.setBackgroundResource(R.drawable.label_strategy_neutral);
                holder.stockTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_negative));
            } else {
                holder.stockTextView.setBackgroundResource(0);
                holder.stockTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            }
        } else {
            holder.stockTextView.setBackgroundResource(0);
            holder.stockTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        }

        // A new listener is set on each bind, so it captures the current row's item and stored
        // strategy.
        holder.stockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the stored strategy's index in the dialog, or passes -1 when none is
                // stored. The cast assumes the stored key is a STRATEGY.
                int selectedIndex = keyValue != null ? ((UserStock.STRATEGY) keyValue.getKey()).index : -1;

                // Choices are listed as buy, neutral, sell, and the switch below maps positions 0,
                // 1 and 2 in that same order, so the two must change together.
                ArrayList<String> strategy = new ArrayList<>();
                strategy.add(activity.getString(UserStock.STRATEGY.BUY.getNameRes()));
                strategy.add(activity.getString(UserStock.STRATEGY.NEUTRAL.getNameRes()));
                strategy.add(activity.getString(UserStock.STRATEGY.SELL.getNameRes()));

                new MaterialDialog.Builder(activity)
                        .items(strategy)
                        .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        // Keeps the comment text already stored for this stock, or
                                        // an empty string when there is none, so changing the
                                        // strategy does not wipe it.
                                        DBHelper.setStrategy(activity, item.stock.id, UserStock.STRATEGY.BUY, keyValue != null ? (String)keyValue.getValue() : "");
                                        break;
                                    case 1:
                                        DBHelper.setStrategy(activity, item.stock.id, UserStock.STRATEGY.NEUTRAL, keyValue != null ? (String)keyValue.getValue() : "");
                                        break;
                                    case 2:
                                        DBHelper.setStrategy(activity, item.stock.id, UserStock.STRATEGY.SELL, keyValue != null ? (String)keyValue.getValue() : "");
                                        break;
                                    default:
                                }

                                // Rebinding every row reloads the strategy from DBHelper, which
                                // recolors this id label. Returning true accepts the selection.
                                notifyDataSetChanged();
                                return true;
                            }
                        })
                        .positiveText(R.string.close)
                        .negativeText(R.string.clear)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The clear button deletes the stored strategy for this stock.
                                DBHelper.removeStrategy(activity, item.stock.id);

                                // Rebinds so the id label falls back to the plain style.
                                notifyDataSetChanged();
                            }
                        })
                        .show();
            }
        });

        // On Click Listener
        if(listener != null) {
            // Attached only when a listener was set before this bind; rows bound earlier get no
            // handler until they are rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, adapterPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onLongClick(v, adapterPosition);
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    /**
     * Takes effect for rows bound afterwards; call setItems or notifyDataSetChanged to apply it to
     * rows already shown.
     */
    public void setListener(RecyclerViewClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Zero until setItems supplies a non-null array.
        return (items != null) ? items.length : 0;
    }

    /**
     * Holds the row's views. The fields are package-visible so the binding class can assign them
     * directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.it_stock_textview)   TextView stockTextView;
        @BindView(R.id.it_name_textview)    TextView nameTextView;
        @BindView(R.id.it_price_textview)   TextView priceTextView;
        @BindView(R.id.it_amount_textview)  TextView amountTextView;
        @BindView(R.id.it_diff_textview)    TextView diffTextView;
        @BindView(R.id.it_foreign_layout)   View foreignLayout;
        @BindView(R.id.it_local_layout)         View localLayout;
        @BindView(R.id.it_dealer_layout)        View  dealerLayout;
        @BindView(R.id.it_margin_layout)        View  marginLayout;
        @BindView(R.id.it_short_layout)         View  shortLayout;

        /**
         * Each array follows the order of its id list, so element i is column i for the loop in
         * onBindViewHolder.
         */
        @BindViews({R.id.it_d_d0_v, R.id.it_d_d1_v, R.id.it_d_d2_v, R.id.it_d_d3_v, R.id.it_d_d4_v,
                R.id.it_d_d5_v, R.id.it_d_d6_v, R.id.it_d_d7_v, R.id.it_d_d8_v, R.id.it_d_d9_v})   TextView[] dealerTextView;
        @BindViews({R.id.it_f_d0_v, R.id.it_f_d1_v, R.id.it_f_d2_v, R.id.it_f_d3_v, R.id.it_f_d4_v,
                R.id.it_f_d5_v, R.id.it_f_d6_v, R.id.it_f_d7_v, R.id.it_f_d8_v, R.id.it_f_d9_v})   TextView[] foreignTextView;
        @BindViews({R.id.it_l_d0_v, R.id.it_l_d1_v, R.id.it_l_d2_v, R.id.it_l_d3_v, R.id.it_l_d4_v,
                R.id.it_l_d5_v, R.id.it_l_d6_v, R.id.it_l_d7_v, R.id.it_l_d8_v, R.id.it_l_d9_v})   TextView[] localTextView;
        @BindViews({R.id.it_m_d0_v, R.id.it_m_d1_v, R.id.it_m_d2_v, R.id.it_m_d3_v, R.id.it_m_d4_v,
                R.id.it_m_d5_v, R.id.it_m_d6_v, R.id.it_m_d7_v, R.id.it_m_d8_v, R.id.it_m_d9_v})  TextView[] marginTextView;
        @BindViews({R.id.it_s_d0_v, R.id.it_s_d1_v, R.id.it_s_d2_v, R.id.it_s_d3_v, R.id.it_s_d4_v,
                R.id.it_s_d5_v, R.id.it_s_d6_v, R.id.it_s_d7_v, R.id.it_s_d8_v, R.id.it_s_d9_v})   TextView[] shortTextView;

        public ViewHolder(View view) {
            super(view);
            // Fills every annotated field from the inflated row. The returned Unbinder is
            // discarded here.
            ButterKnife.bind(this, view);
        }
    }

}
