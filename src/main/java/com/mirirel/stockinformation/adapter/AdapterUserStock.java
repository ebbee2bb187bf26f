/*
 * Feeds a RecyclerView list of the user's stocks, one row per UserStock, and lets rows be dragged
 * to reorder them. Binding a row reads the latest quote, calendar events, group info and strategy
 * flag straight from DBHelper, and the display switches from AppConfig, so each bind does several
 * database reads and reflects the settings in force at that moment. setStocks swaps the list and
 * refreshes; the other setters only store values that later binds pick up. Drags are reported to a
 * DragInterface, which must reorder the data itself, since the adapter never changes its list.
 */
package com.mirirel.stockinformation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.userstock.FragmentUserStockList;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class AdapterUserStock extends
        RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DraggableItemAdapter<AdapterUserStock.ViewHolder> {
    /**
     * Read by canDrag; false by default, so rows cannot be dragged until setDragEnabled(true).
     */
    private boolean dragEnabled = false;

    /**
     * Per stock id, at least three counts in the order foreign, domestic, dealer; a positive count
     * gets the over-buy label and a negative one the over-sell label, once its magnitude reaches
     * the configured minimum in bindStockItem.
     */
    private HashMap<String, int[]> fundTradeMap;

    /**
     * No member of this class sets it; while true a row ignores its own group, hides the label and
     * is tinted with group_1_background.
     */
    private boolean hideGroup = false;

    /**
     * Holds the caller's wish combined with the GROUP display switch, so both must be on for the
     * label to show.
     */
    private boolean showGroup;

    /**
     * Held by reference, not copied; row order and getItemId both come from it.
     */
    private ArrayList<UserStock> stocks;

    private FragmentActivity activity;

    private RecyclerViewClick clickListener;

    private DragInterface dragListener;

    public AdapterUserStock(FragmentActivity activity, DragInterface dragListener) {
        this.activity = activity;
        this.dragListener = dragListener;
        // Stable ids make RecyclerView match rows by getItemId, which returns UserStock.index, so
        // those indexes need to be distinct across the list.
        setHasStableIds(true);
    }

    //設定資料
    public void setStocks(ArrayList<UserStock> stocks) {
        // Replaces the whole list and redraws every row; passing null empties the list, since
        // getItemCount treats null as zero.
        this.stocks = stocks;
        notifyDataSetChanged();
    }

    public void setDragEnabled(boolean enable) {
        // Takes effect at the next drag attempt; no rows are redrawn.
        dragEnabled = enable;
    }

    public void setShowGroup(boolean show) {
        // Rows already shown keep their old label state until they are rebound.
        this.showGroup = show && AppConfig.isUserStockBlockEnabled(activity, FragmentUserStockList.FIELD_US.GROUP);
    }

    public void setFundTradeMap(HashMap<String, int[]> fundTradeMap) {
        // No refresh is triggered here, so call it before setStocks or notify the adapter
        // afterwards for the labels to change.
        this.fundTradeMap = fundTradeMap;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so onCreateViewHolder only ever builds stock rows through
        // createHolder's else branch.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Type 1 inflates the ad layout and a holder with only adView set; any other type inflates the
     * stock row whose views ButterKnife binds.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview, parent, false);
            return new ViewHolder(view, true);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_stock, parent, false);
            return new ViewHolder(view, false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns ViewHolder instances.
        bindStockItem((ViewHolder) holder, position);
    }

    /**
     * Fills one stock row in block order: price, events, name and id, group, fund labels, strategy
     * flag, then click listeners. Every branch sets both visibility and content, since a recycled
     * holder otherwise keeps what the previous stock showed. The row index comes from the holder's
     * getAdapterPosition.
     */
    public void bindStockItem(ViewHolder holder, int pos) {
        int position = holder.getAdapterPosition();
        UserStock stock = stocks.get(position);
        // The pair's key is the quote's date, passed later to the price limit check; its value
        // holds price, diff, high, low, open and amount.
        KeyValuePair<Calendar, StockPrice> lastPrice = DBHelper.getOddStockPrice(activity, stock.id, null);
        StockPrice stockPrice = lastPrice.getValue();

        // Display switches are read on every bind, so a changed setting shows once rows are
        // rebound.
        boolean showPrice = AppConfig.isUserStockBlockEnabled(activity, FragmentUserStockList.FIELD_US.PRICE);
        boolean showEvent = AppConfig.isUserStockBlockEnabled(activity, FragmentUserStockList.FIELD_US.EVENT);
        boolean showFund = AppConfig.isUserStockBlockEnabled(activity, FragmentUserStockList.FIELD_US.FUND);
        boolean useGroupColor = AppConfig.isUserStockBlockEnabled(activity, FragmentUserStockList.FIELD_US.GROUP_COLOR);

        if (showPrice) {
            // A price above zero is treated as a quote being present; otherwise the else branch
            // shows the unavailable text in all five fields.
            if (stockPrice.price.compareTo(BigDecimal.ZERO) > 0) {
                holder.priceTextView.setText(GTools.formatDecimal(stockPrice.price));
                holder.highTextView.setText(activity.getString(R.string.high_price_short)
                        + " "
                        + GTools.formatDecimal(stockPrice.high));

                // Previous close, against which high, low and open are coloured: with price 105
                // and diff 5 it is 100, so a high of 106 shows as up, a low of 99 as down and an
                // open of 100 as normal.
                BigDecimal prevPrice = stockPrice.price.subtract(stockPrice.diff);

                if (stockPrice.high.compareTo(prevPrice) < 0) {
                    holder.highTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else if (stockPrice.high.compareTo(prevPrice) > 0) {
                    holder.highTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else {
                    holder.highTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                holder.lowTextView.setText(activity.getString(R.string.low_price_short)
                        + " "
                        + GTools.formatDecimal(stockPrice.low));
                if (stockPrice.low.compareTo(prevPrice) < 0) {
                    holder.lowTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else if (stockPrice.low.compareTo(prevPrice) > 0) {
                    holder.lowTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else {
                    holder.lowTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                holder.openTextView.setText(activity.getString(R.string.open_price_short)
                        + " "
                        + GTools.formatDecimal(stockPrice.open));
                if (stockPrice.open.compareTo(prevPrice) < 0) {
                    holder.openTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else if (stockPrice.open.compareTo(prevPrice) > 0) {
                    holder.openTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else {
                    holder.openTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }

                // With a positive amount the change is shown, marked when at a price limit;
                // without one, change, high, low and open read unavailable while the price stays.
                if (stockPrice.amount.compareTo(BigDecimal.ZERO) > 0) {
                    // The fourth argument is whether the id begins with 0; a result of 0 means no
                    // limit was hit, anything else swaps in the top or bottom sign and a highlight
                    // background.
                    int pricePosition = Stock.isPriceLimit(lastPrice.getKey(),
                            stockPrice.price, stockPrice.price.subtract(stockPrice.diff), stock.id.startsWith("0"));
                    if (stockPrice.diff.compareTo(BigDecimal.ZERO) == 0) {
                        holder.diffTextView.setText(R.string.value_unavailable);
                        holder.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                    } else if (stockPrice.diff.compareTo(BigDecimal.ZERO) > 0) {
                        holder.diffTextView.setText(
                                String.format(Locale.getDefault(), "%s %s",
                                        activity.getString(pricePosition == 0 ? R.string.sign_up : R.string.sign_top),
                                        String.format("%s", GTools.formatDecimal(stockPrice.diff))));
                        holder.diffTextView.setBackgroundColor(
                                ContextCompat.getColor(activity, pricePosition == 0 ? R.color.transparent : R.color.background_price_top));
                    } else {
                        // The magnitude is printed because the down or bottom sign already carries
                        // the direction.
                        holder.diffTextView.setText(
                                String.format(Locale.getDefault(), "%s %s",
                                        activity.getString(pricePosition == 0 ? R.string.sign_down : R.string.sign_bottom),
                                        String.format("%s", GTools.formatDecimal(stockPrice.diff.abs()))));
                        holder.diffTextView.setBackgroundColor(
                                ContextCompat.getColor(activity, pricePosition == 0 ? R.color.transparent : R.color.background_price_bottom));
                    }
                } else {
                    holder.diffTextView.setText(R.string.value_unavailable);
                    holder.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                    holder.highTextView.setText(R.string.value_unavailable);
                    holder.lowTextView.setText(R.string.value_unavailable);
                    holder.openTextView.setText(R.string.value_unavailable);
                }
                // Price and change colours follow the sign of diff even when the amount check
                // above blanked the change text.
                if (stockPrice.diff.compareTo(BigDecimal.ZERO) < 0) {
                    holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                    holder.priceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
                } else if (stockPrice.diff.compareTo(BigDecimal.ZERO) > 0) {
                    holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                    holder.priceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
                } else {
                    holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    holder.priceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
            } else {
                // Colours and background are reset too, otherwise a recycled row keeps the
                // previous stock's up or down colour.
                holder.diffTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                holder.priceTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                holder.diffTextView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                holder.priceTextView.setText(R.string.value_unavailable);
                holder.diffTextView.setText(R.string.value_unavailable);
                holder.highTextView.setText(R.string.value_unavailable);
                holder.lowTextView.setText(R.string.value_unavailable);
                holder.openTextView.setText(R.string.value_unavailable);
            }
            holder.priceLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the whole price block from the layout, not just its text.
            holder.priceLayout.setVisibility(View.GONE);
        }

        if (showEvent) {
            // Its boolean result decides whether the horizontal scroll view is shown; eventLayout
            // itself stays visible either way.
            boolean hasEvent = StockCalendar.updateStockCalendar(activity, stock.id, holder.eventLayout, false);
            holder.scrollView.setVisibility(hasEvent ? View.VISIBLE : View.GONE);
            holder.eventLayout.setVisibility(View.VISIBLE);
        } else {
            holder.eventLayout.setVisibility(View.GONE);
        }

        holder.stockNameTextView.setText(Stock.getName(activity, stock.id));

        //如果目前有自訂成本，且成本不低於現值，標示醒目顏色
        if (stock.amount.compareTo(BigDecimal.ZERO) != 0 && stockPrice.price.multiply(stock.amount).subtract(stock.cost).compareTo(BigDecimal.ZERO) <= 0) {
            // With price 50, amount 1000 and cost 52000 the value is 50000 minus 52000, below
            // zero, so the name is highlighted; a zero amount always takes the normal colour.
            holder.stockNameTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
        } else {
            holder.stockNameTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        }
        holder.stockTextView.setText(stock.id);

        if (hideGroup) {
            //利用預設群組
            int groupConfColor = ContextCompat.getColor(activity, R.color.group_1_background);
            holder.stockGroupTextView.setVisibility(View.GONE);
            // Masking with 0x2fffffff keeps the colour's RGB and caps its alpha at 0x2f, so
            // 0xffaa3300 becomes 0x2faa3300; 0x88ffffff caps it at 0x88.
            GTools.setViewBackgroundColor(holder.rootView, 0x2fffffff & groupConfColor);
            GTools.setViewBackgroundColor(holder.stockGroupTextView, groupConfColor & 0x88ffffff);
        } else {
            String groupName = "";
            // -1 is opaque white, the colour used when the stock has a negative group or the
            // lookup returns null.
            int groupColor = -1;
            // A negative group skips the lookup; below it is shown as the multiple-group label.
            if (stock.group >= 0) {
                KeyValuePair<String, Integer> groupPair = DBHelper.getGroupInfo(activity, stock.group);
                if (groupPair == null) {
                    // Falls back to getGroup when findGroup returns null. A null result keeps the
                    // default name and colour.
                    groupPair = DBHelper.getGroupInfo(activity, stock.group);
                }
                if (groupPair != null) {
                    groupName = groupPair.getKey();
                    groupColor = groupPair.getValue();
                }
            }

            // Group colour tints the row at alpha up to 0x2f and the label at up to 0x66; with the
            // switch off the row gets the normal background and only the label carries the full
            // group colour.
            if (useGroupColor) {
                //利用群組顏色
                GTools.setViewBackgroundColor(holder.rootView, 0x2fffffff & groupColor);
                GTools.setViewBackgroundColor(holder.stockGroupTextView, 0x66ffffff & groupColor);
            } else {
                //利用預設背景色
                GTools.setViewBackgroundColor(holder.rootView, ContextCompat.getColor(activity, R.color.background_normal));
                GTools.setViewBackgroundColor(holder.stockGroupTextView, groupColor);
            }
            if (showGroup) {
                holder.stockGroupTextView.setVisibility(View.VISIBLE);
                // Black or white text, whichever pickContrastColor chooses against the label's
                // group colour.
                holder.stockGroupTextView.setTextColor(GTools.pickContrastColor(groupColor, 0xff000000, 0xffffffff));
                if (stock.group < 0) {
                    //有設定群組，但有多個群組名稱
                    holder.stockGroupTextView.setText(R.string.multiple_group_label);
                } else {
                    holder.stockGroupTextView.setText(groupName);
                }
            } else {
                holder.stockGroupTextView.setVisibility(View.GONE);
            }
        }

        if (showFund) {
            // Threshold a count's magnitude must reach before its label appears.
            int fundOverTradeMinDay = AppConfig.getStockFundOverTradeHintMinDay(activity);
            int foreignOverTrade;
            int localOverTrade;
            int dealerOverTrade;
            // A missing map, a missing id or an array shorter than three all fall back to zero
            // counts.
            if (fundTradeMap != null && fundTradeMap.containsKey(stock.id) && fundTradeMap.get(stock.id).length >= 3) {
                foreignOverTrade = fundTradeMap.get(stock.id)[0];
                localOverTrade = fundTradeMap.get(stock.id)[1];
                dealerOverTrade = fundTradeMap.get(stock.id)[2];
            } else {
                foreignOverTrade = 0;
                localOverTrade = 0;
                dealerOverTrade = 0;
            }


            // With a threshold of 3, a count of 5 shows the buy label with 5, -4 shows the sell
            // label with 4, and 2 hides the label; INVISIBLE keeps its space so the other labels
            // do not shift.
            if (foreignOverTrade >= fundOverTradeMinDay) {
                holder.fundForeignTradeTextView.setBackgroundResource(R.drawable.label_over_buy);
                holder.fundForeignTradeTextView.setText(activity.getString(R.string.foreign_over_trade, foreignOverTrade));
                holder.fundForeignTradeTextView.setVisibility(View.VISIBLE);
            } else if (foreignOverTrade <= -fundOverTradeMinDay) {
                holder.fundForeignTradeTextView.setBackgroundResource(R.drawable.label_over_sell);
                holder.fundForeignTradeTextView.setText(activity.getString(R.string.foreign_over_trade, -foreignOverTrade));
                holder.fundForeignTradeTextView.setVisibility(View.VISIBLE);
            } else {
                holder.fundForeignTradeTextView.setVisibility(View.INVISIBLE);
            }

            // Same rule as the foreign label, applied to the second count.
            if (localOverTrade >= fundOverTradeMinDay) {
                holder.fundLocalTradeTextView.setBackgroundResource(R.drawable.label_over_buy);
                holder.fundLocalTradeTextView.setText(activity.getString(R.string.domestic_over_trade, localOverTrade));
                holder.fundLocalTradeTextView.setVisibility(View.VISIBLE);
            } else if (localOverTrade <= -fundOverTradeMinDay) {
                holder.fundLocalTradeTextView.setBackgroundResource(R.drawable.label_over_sell);
                holder.fundLocalTradeTextView.setText(activity.getString(R.string.domestic_over_trade, -localOverTrade));
                holder.fundLocalTradeTextView.setVisibility(View.VISIBLE);
            } else {
                holder.fundLocalTradeTextView.setVisibility(View.INVISIBLE);
            }

            // Same rule again for the third count.
            if (dealerOverTrade >= fundOverTradeMinDay) {
                holder.fundDealerTradeTextView.setBackgroundResource(R.drawable.label_over_buy);
                holder.fundDealerTradeTextView.setText(activity.getString(R.string.dealer_over_trade, dealerOverTrade));
                holder.fundDealerTradeTextView.setVisibility(View.VISIBLE);
            } else if (dealerOverTrade <= -fundOverTradeMinDay) {
                holder.fundDealerTradeTextView.setBackgroundResource(R.drawable.label_over_sell);
                holder.fundDealerTradeTextView.setText(activity.getString(R.string.dealer_over_trade, -dealerOverTrade));
                holder.fundDealerTradeTextView.setVisibility(View.VISIBLE);
            } else {
                holder.fundDealerTradeTextView.setVisibility(View.INVISIBLE);
            }

            holder.fundOverTradeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.fundOverTradeLayout.setVisibility(View.GONE);
        }

        // A null pair or a key matching none of the three strategies hides the flag; otherwise the
        // flag icon is tinted up, down or normal.
        KeyValuePair strategyPair = DBHelper.getStockComment(activity, stock.id);
        if (strategyPair != null) {
            if (strategyPair.getKey() == UserStock.STRATEGY.BUY) {
                holder.flagImageView.setImageDrawable(GTools.buildCommunityIconTiny(activity, Icon.flag, ContextCompat.getColor(activity, R.color.icon_up)));
                holder.flagImageView.setVisibility(View.VISIBLE);
            } else if (strategyPair.getKey() == UserStock.STRATEGY.SELL) {
                holder.flagImageView.setImageDrawable(GTools.buildCommunityIconTiny(activity, Icon.flag, ContextCompat.getColor(activity, R.color.icon_down)));
                holder.flagImageView.setVisibility(View.VISIBLE);
            } else if (strategyPair.getKey() == UserStock.STRATEGY.NEUTRAL) {
                holder.flagImageView.setImageDrawable(GTools.buildCommunityIconTiny(activity, Icon.flag, ContextCompat.getColor(activity, R.color.icon_normal)));
                holder.flagImageView.setVisibility(View.VISIBLE);
            } else {
                holder.flagImageView.setVisibility(View.GONE);
            }
        } else {
            holder.flagImageView.setVisibility(View.GONE);
        }

        // Listeners are attached only if one was set before this bind; a row bound with none keeps
        // whatever listeners it had from an earlier bind.
        if (clickListener != null) {
            // The lambdas capture the row index from this bind, so it goes stale if rows move
            // without being rebound.
            holder.rootView.setOnClickListener(view -> notifyClick(position, view));
            holder.rootView.setOnLongClickListener(view -> notifyLongClick(position, view));
        }
    }

    private void notifyClick(int position, View view) {
        clickListener.onClick(view, position);
    }

    private boolean notifyLongClick(int position, View view) {
        // Returns false, so the long press is not consumed.
        clickListener.onLongClick(view, position);
        return false;
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        // Touch coordinates are ignored; any point on a row starts a drag while dragging is
        // enabled.
        return canDrag(holder, position, x, y);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        return getDragRange(holder, position);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every target position accepts a drop.
        return true;
    }

    @Override
    public void onMoveItem(int from, int to) {
        // A drop on the start position is ignored; otherwise reordering is left to dragListener,
        // as the adapter's list is not touched here.
        if (from == to) return;
        if (dragListener != null) dragListener.move(from, to);
    }

    @Override
    public void onItemDragStarted(int position) {

    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    public void setClickListener(RecyclerViewClick listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, before setStocks is called, counts as empty.
        return stocks != null ? stocks.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Relies on stocks being set, which holds whenever getItemCount reports any rows.
        return stocks.get(position).index;
    }

    public boolean canDrag(ViewHolder holder, int position, int x, int y) {
        return dragEnabled;
    }

    /**
     * Receives drag moves as from and to row positions; the implementer is the only one that
     * reorders the data.
     */
    public interface DragInterface {
        void move(int from, int to);
    }

    /**
     * Holds one row's views; stock rows get every bound field and ad rows only adView, leaving the
     * rest null.
     */
    public static class ViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.ius_event_layout)
        LinearLayout eventLayout;

        @BindView(R.id.ius_event_scrollview)
        HorizontalScrollView scrollView;

        @BindView(R.id.ius_name_textview)
        TextView stockNameTextView;

        @BindView(R.id.ius_stock_textview)
        TextView stockTextView;

        @BindView(R.id.ius_group_textview)
        TextView stockGroupTextView;

        @BindView(R.id.ius_price_textview)
        TextView priceTextView;

        @BindView(R.id.ius_diff_textview)
        TextView diffTextView;

        @BindView(R.id.ius_foreign_over_trade_textview)
        TextView fundForeignTradeTextView;

        @BindView(R.id.ius_local_over_trade_textview)
        TextView fundLocalTradeTextView;

        @BindView(R.id.ius_dealer_over_trade_textview)
        TextView fundDealerTradeTextView;

        @BindView(R.id.ius_fund_over_trade_layout)
        LinearLayout fundOverTradeLayout;

        @BindView(R.id.ius_flag_imageview)
        ImageView flagImageView;

        @BindView(R.id.ius_high_textview)
        TextView highTextView;

        @BindView(R.id.ius_low_textview)
        TextView lowTextView;

        @BindView(R.id.ius_open_textview)
        TextView openTextView;

        @BindView(R.id.ius_middle_layout)
        View priceLayout;

        @BindView(R.id.ius_layout)
        View rootView;

        //廣告
        AdView adView;

        public ViewHolder(View view, boolean showAD) {
            super(view);
            if (!showAD) {
                // ButterKnife.bind fills the annotated fields through
                // AdapterUserStock$ViewHolder_ViewBinding and fails if the stock layout lacks any
                // of them.
                ButterKnife.bind(this, view);
            } else {
                adView = view.findViewById(R.id.ad_adview);
            }
        }
    }

    public ItemDraggableRange getDragRange(ViewHolder holder, int position) {
        // Null, so no draggable range is supplied for any row.
        return null;
    }
}
