/*
 * Shows stock events as one flat RecyclerView list. Entries with a null id serve as date headers,
 * and all other entries are stock rows. getItemViewType picks the row kind from the id, TYPE_ITEM
 * maps that kind to a layout, onCreateViewHolder picks the holder class, and onBindViewHolder
 * fills the holder by the same kind. setEvents must run before the list is shown, because it
 * stores the events and the last trade day used for rows without their own price. Only rows whose
 * stock DBHelper.hasStock reports get a visible "more" button wired to the listener.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.CalendarEvent;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterCalendarEvent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<CalendarEvent> events;
    private RecyclerViewClick listener;
    /**
     * Refreshed on each setEvents; used as the day for getOddStockPrice when an event has no
     * price.
     */
    private Calendar lastTradeDay;

    public AdapterCalendarEvent(Activity activity) {
        this.activity = activity;
    }

    /**
     * The events list is kept by reference; the trade day is read here, so later price lookups use
     * the day current at this call.
     */
    public void setEvents(ArrayList<CalendarEvent> events) {
        lastTradeDay = DBHelper.getLastTradeDay(activity);
        this.events = events;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // TYPE_ITEM picks the layout; an unknown view type falls back to the item layout, matching
        // the default branch below.
        View view = inflater.inflate(TYPE_ITEM.fromViewType(viewType).getLayoutRes(),
            parent,
            false);
        // These numbers must stay in step with TYPE_ITEM's viewType values: 0 is HEADER and 1 is
        // ITEM.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(view);
            case 1:
                return new ItemViewHolder(view);
            default:
                return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured once and reused by the more-button listeners below.
        int adapterPosition = holder.getAdapterPosition();

        CalendarEvent event = events.get(adapterPosition);
        // This is the type the holder was created for, so each cast below matches the holder
        // class.
        switch (holder.getItemViewType()) {
            case 0:
                HeaderViewHolder bh = (HeaderViewHolder) holder;
                bh.dateTextView.setBackgroundResource(R.drawable.event_header);
                // Year-month-day followed by the short weekday name in the device locale.
                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd E",
                    Locale.getDefault());
                // Uses the fixed GMT+08:00 zone, so the shown day does not change with the
                // device's time zone.
                date.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
                bh.dateTextView.setText(date.format(event.date.getTime()));
                break;
            case 1:
                ItemViewHolder ih = (ItemViewHolder) holder;
                ih.idTextView.setText(event.id);
                if (event.price != null) {
                    ih.priceTextView.setText(GTools.formatDollar(event.price));
                } else {
                    KeyValuePair<Calendar, StockPrice> kv = DBHelper.getOddStockPrice(activity,
                        event.id, lastTradeDay);
                    ih.priceTextView.setText(GTools.formatDollar(kv.getValue().price));
                }
                ih.nameTextView.setText(event.name);
                ih.nameTextView.setOnClickListener(v -> onNameClick(event, v));
                ih.eventTextView.setText(event.events);
                // The same group colouring is applied to the id and name views.
                Stock.applyStockGroupColor(activity, event.id, ih.idTextView, 0);
                Stock.applyStockGroupColor(activity, event.id, ih.nameTextView, 0);
                boolean hasStock = DBHelper.hasStock(activity, event.id);
                // The "more" button is shown and wired only for stocks the database reports
                // having.
                if (hasStock) {
                    ih.moreButton.setImageDrawable(GTools.buildGoogleIconTiny(activity,
                        Icon.moreVert,
                        ContextCompat.getColor(activity, R.color.icon_normal)));
                    ih.moreButton.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        ih.moreButton.setOnClickListener(v -> onItemClick(adapterPosition, v));
                        ih.moreButton.setOnLongClickListener(v -> onItemLongClick(adapterPosition, v));
                    }
                } else {
                    // The listeners are cleared only when a listener is registered, because
                    // otherwise this adapter never set any on the button.
                    ih.moreButton.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        ih.moreButton.setOnClickListener(null);
                        ih.moreButton.setOnLongClickListener(null);
                    }
                }
                break;
        }
    }

    /**
     * Shows the event name in a centered toast, whether or not a RecyclerViewClick is registered.
     */
    private void onNameClick(CalendarEvent event, View view) {
        GTools.showCenteredToast(activity, event.name);
    }

    private void onItemClick(int position, View view) {
        listener.onClick(view, position);
    }

    private boolean onItemLongClick(int position, View view) {
        listener.onLongClick(view, position);
        // Returning true marks the long click as consumed.
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        CalendarEvent event = events.get(position);
        // Entries without a stock id are date headers
        if (event.id == null) return TYPE_ITEM.HEADER.viewType;
        return TYPE_ITEM.ITEM.viewType;
    }

    @Override
    public int getItemCount() {
        return events != null ? events.size() : 0;
    }

    public void setRecyclerViewClick(RecyclerViewClick listener) {
        this.listener = listener;
    }


    /**
     * Pairs each row kind with its view type number and layout; fromViewType maps 0 to HEADER and
     * any other value to ITEM.
     */
    public enum TYPE_ITEM {
        HEADER(0, R.layout.item_calendar_header),
        ITEM(1, R.layout.item_calendar_item);

        static TYPE_ITEM fromViewType(int viewType) {
            switch (viewType) {
                case 0:
                    return HEADER;
                case 1:
                    return ITEM;
            }
            return ITEM;
        }

        /**
         * The number getItemViewType returns, and the one the switches in this class compare
         * against.
         */
        private int viewType;
        private int layoutRes;

        TYPE_ITEM(int viewType, int layoutRes) {
            this.viewType = viewType;
            this.layoutRes = layoutRes;
        }

        public int getLayoutRes() {
            return layoutRes;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ici_stock_id_textview)
        TextView idTextView;
        @BindView(R.id.ici_stock_name_textview)
        TextView nameTextView;
        @BindView(R.id.ici_event_textview)
        TextView eventTextView;
        @BindView(R.id.ici_price_textview)
        TextView priceTextView;
        @BindView(R.id.ici_more_button)
        ImageButton moreButton;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ich_date_textview)
        TextView dateTextView;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
