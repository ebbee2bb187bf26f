/*
 * Feeds a RecyclerView with stocks offered as candidates for a user group, showing each stock's
 * id, name and latest price. setStocks must run before rows are bound: it fixes the trade day used
 * for prices, marks which stocks already belong to the group, and triggers a full redraw. Each
 * bind then queries the database for the name and the price, and dims rows whose stock is already
 * grouped. Clicks and long presses go to an optional listener together with the row's position.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.Calendar;

public class AdapterUserStockCandidate extends RecyclerView.Adapter<AdapterUserStockCandidate.ViewHolder>
{
    private Activity activity;
    private Calendar calendar;
    private RecyclerViewClick clickListener;

    private Stock[] stocks;

    public AdapterUserStockCandidate(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Replaces the list for one group. Each stock's grouped flag is overwritten from the database,
     * so flags set elsewhere are lost. The calendar read here is reused by every later bind until
     * the next call.
     */
    public void setStocks(Stock[] stocks, long group_id)
    {
        this.calendar = DBHelper.getLastTradeDay(this.activity);

        this.stocks = stocks;

        for (Stock stock : this.stocks)
            stock.grouped = DBHelper.hasUserStock(this.activity, stock.id, group_id);

        notifyDataSetChanged();
    }

    @Override
    public AdapterUserStockCandidate.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.item_candidate, parent, false);

        AdapterUserStockCandidate.ViewHolder holder = new AdapterUserStockCandidate.ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterUserStockCandidate.ViewHolder holder, int position)
    {
        // The position is read from the holder and captured by the listeners below, so a click
        // reports the position the row had at its last bind.
        final int index = holder.getAdapterPosition();

        Stock stock = this.stocks[index];

        holder.idTextView.setText(stock.id);

        holder.nameTextView.setText(Stock.getName(this.activity, stock.id));

        // The price is looked up for the trade day stored by setStocks. A pair with a null value
        // means there is no price, so the unavailable text is shown instead.
        KeyValuePair<Calendar, StockPrice> stockPrice = DBHelper.getOddStockPrice(this.activity, stock.id, this.calendar);

        if (stockPrice.getValue() != null)
            holder.priceTextView.setText(GTools.formatDollar(stockPrice.getValue().price));
        else
            holder.priceTextView.setText(this.activity.getString(R.string.value_unavailable));

        // Stocks already in the group are dimmed
        float alpha = 1.0f;

        if (stock.grouped)
            alpha = 0.5f;

        holder.itemView.setAlpha(alpha);

        // Listeners are attached only when a listener was set before this bind; a recycled row
        // bound without one keeps the listeners it already had.
        if (this.clickListener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AdapterUserStockCandidate.this.clickListener.onClick(view, index);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a click when the finger lifts.
                    AdapterUserStockCandidate.this.clickListener.onLongClick(view, index);

                    return false;
                }
            });
        }
    }

    public void setClickListener(RecyclerViewClick clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount()
    {
        if (this.stocks != null)
            return this.stocks.length;

        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.ic_id_textview) TextView idTextView;
        @BindView(R.id.ic_name_textview) TextView nameTextView;
        @BindView(R.id.ic_price_textview) TextView priceTextView;

        public ViewHolder(View v)
        {
            super(v);

            ButterKnife.bind(this, v);
        }
    }
}
