/*
 * Lists ShortSellingBan records in a RecyclerView, one row per record showing the stock name, the
 * stock code, a month-day date and the short amount. Each row is tinted with the colour of the
 * first user group that holds the stock, looked up through DBHelper on every bind.
 * onCreateViewHolder and onBindViewHolder delegate to newViewHolder and bindViewHolder. A row gets
 * click handlers only when listener is non-null at bind time.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.ShortSellingBan;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.db.DBHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterShortSellingBan extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<ShortSellingBan> items;
    private RecyclerViewClick listener;

    /** Constructor */
    public AdapterShortSellingBan(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Only swaps the list reference; no change notification is sent from here.
     */
    public void setItems(ArrayList<ShortSellingBan> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        bindViewHolder((ViewHolder) holder, i);
    }

    /** Create RecyclerView.ViewHolder with XML view definition */
    public ViewHolder newViewHolder(final ViewGroup parent, final int t) {
        // With a non-null root, the two-argument inflate attaches the layout and returns that
        // root, so view is a new LinearLayout wrapping the row.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_selling_ban, new LinearLayout(activity));
        // The wrapper gets RecyclerView params directly: full width, with height wrapping its
        // content.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        ));
        return new ViewHolder(view);
    }

    /** Bind view holder class with data */
    public void bindViewHolder(final ViewHolder viewHolder, final int i) {
        final int position = viewHolder.getAdapterPosition();
        final ShortSellingBan item = items.get(position);

        // Formats as month-day in GMT+0800 whatever the device zone, e.g. 20:00 UTC on 3 March
        // shows as 03-04.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        viewHolder.nameTextView.setText(Stock.getName(activity, item.stock));
        ArrayList<UserGroup> groups = DBHelper.getStockGroups(activity, item.stock);
        // A stock in several groups takes the first group's colour; a stock in none resets the
        // background, which a recycled row needs.
        if(groups.size() > 0){
            KeyValuePair<String, Integer> groupInfo = DBHelper.getGroupInfo(activity, groups.get(0).id);
            // ANDing with 0x2fffffff keeps the RGB bits and masks the alpha byte with 0x2f, so
            // opaque red 0xffff0000 becomes a faint 0x2fff0000.
            GTools.setViewBackgroundColor(viewHolder.itemView, groupInfo.getValue() & 0x2fffffff);
        }else{
            GTools.setViewBackgroundColor(viewHolder.itemView, 0);
        }
        viewHolder.dateTextView.setText(sdf.format(item.date.getTime()));
        viewHolder.idTextView.setText(item.stock);

        // Prints no decimals and groups thousands, e.g. 1234567 prints as 1,234,567 where commas
        // are the grouping sign.
        final DecimalFormat df = new DecimalFormat("#,###");
        viewHolder.amountTextView.setText(df.format(item.shortAmount));

        if (listener != null) {
            // position is captured at bind time and handed to the listener together with the row
            // view.
            viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, position, view));
            viewHolder.itemView.setOnLongClickListener(view -> onItemLongClick(viewHolder, position, view));
        }
    }

    private void onItemClick(final ViewHolder viewHolder, final int position, final View v) {
        listener.onClick(viewHolder.itemView, position);
    }

    private boolean onItemLongClick(final ViewHolder viewHolder, final int position, final View v) {
        listener.onLongClick(viewHolder.itemView, position);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.issb_stock_name_textview)
        TextView nameTextView;
        @BindView(R.id.issb_date_textview)
        TextView dateTextView;
        @BindView(R.id.issb_stock_id_textview)
        TextView idTextView;
        @BindView(R.id.issb_amount_textview)
        TextView amountTextView;

        /** Constructor */
        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
