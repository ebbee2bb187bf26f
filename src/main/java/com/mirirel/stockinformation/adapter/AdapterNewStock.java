/*
 * Feeds a RecyclerView with new share listings, one card per NewStock, showing the offering price
 * beside the latest stored price and the listing's key dates. setStocks must run before the list
 * is drawn: it stores the list and reads the last trade day from the database, and
 * onBindViewHolder uses that day to fetch each current price. Each bind derives a publish date
 * from the ballot date and dims rows whose publish date has passed. It then highlights in bold red
 * the first of the start, end, ballot and publish dates that is not yet past. Row taps go by
 * position to an optional RecyclerViewClick listener.
 */
package com.mirirel.stockinformation.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.NewStock;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterNewStock
        extends RecyclerView.Adapter<AdapterNewStock.ViewHolder> {
    private FragmentActivity activity;
    private ArrayList<NewStock> stocks;
    /**
     * Last trade day read in setStocks; used as the date key when looking up each stock's current
     * price.
     */
    private Calendar date;
    /**
     * Optional; when null, onBindViewHolder attaches no click handlers.
     */
    private RecyclerViewClick clickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ins_stock_current_price_textview)
        TextView currentPriceTextView;
        @BindView(R.id.ins_stock_id_textview)
        TextView idTextView;
        @BindView(R.id.ins_stock_name_textview)
        TextView nameTextView;
        @BindView(R.id.ins_stock_type_textview)
        TextView typeTextView;
        @BindView(R.id.ins_stock_price_textview)
        TextView priceTextView;
        @BindView(R.id.ins_stock_quota_textview)
        TextView quotaTextView;
        @BindView(R.id.ins_stock_volume_textview)
        TextView volumeTextView;
        @BindView(R.id.ins_stock_start_textview)
        TextView startTextView;
        @BindView(R.id.ins_stock_end_textview)
        TextView endTextView;
        @BindView(R.id.ins_stock_ballot_textview)
        TextView ballotTextView;
        @BindView(R.id.ins_stock_publish_textview)
        TextView publishTextView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public AdapterNewStock(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Does not itself refresh the view, so the caller must notify the adapter after swapping the
     * list.
     */
    public void setStocks(ArrayList<NewStock> stocks) {
        this.date = DBHelper.getLastTradeDay(this.activity);
        this.stocks = stocks;
    }

    public AdapterNewStock.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_new_stock, parent, false);

        AdapterNewStock.ViewHolder vh = new AdapterNewStock.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AdapterNewStock.ViewHolder holder, final int position) {
        // The row is read by the holder's adapter position, and the click handlers below capture
        // that same position.
        final int adapterPosition = holder.getAdapterPosition();
        NewStock stock = this.stocks.get(adapterPosition);

        // Dates show as month/day in the GMT+8 zone, whatever the device zone is.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        Calendar today = GTools.todayMidnightGmt8();

        BigDecimal price = Stock.getInstance(activity, stock.stockId, date).price;

        String stockName = DBHelper.getStockName(this.activity, stock.stockId);

        holder.idTextView.setText(stock.stockId);

        // The name stored in the database wins; the name carried on the listing is the fallback
        // when the lookup returns null.
        if (stockName != null) {
            holder.nameTextView.setText(stockName);
        } else {
            holder.nameTextView.setText(stock.stockName);
        }

        holder.typeTextView.setText(stock.type);
        holder.priceTextView.setText(
                String.format("%s: %s",
                        this.activity.getString(R.string.new_stock_price),
                        GTools.formatDollar(stock.price)));

        // A current price of zero or less shows as unavailable. A positive one below the offering
        // price gets the lower_price text in parentheses: offering 50 with current 45 shows the
        // formatted 45 followed by that text, while current 50 or more shows only the formatted
        // price.
        if (price.compareTo(BigDecimal.ZERO) > 0) {
            if (price.compareTo(stock.price) < 0) {
                holder.currentPriceTextView.setText(
                        String.format("%s(%s)",
                                GTools.formatDollar(price),
                                this.activity.getString(R.string.lower_price)));
            } else {
                holder.currentPriceTextView.setText(GTools.formatDollar(price));
            }
        } else {
            holder.currentPriceTextView.setText(this.activity.getString(R.string.value_unavailable));
        }

        // Publish date: counted from the ballot date, with a shorter gap for "初" listings
        Calendar ballotTime = GTools.addTradingDays(stock.ballot, 1);
        // Both gaps, 5 or 7, are calendar days added after one trading day past the ballot, and
        // Calendar.add carries them across month and year ends.
        if (stock.type.contains("初")) {
            ballotTime.add(Calendar.DAY_OF_YEAR, 5);
        } else {
            ballotTime.add(Calendar.DAY_OF_YEAR, 7);
        }
        ballotTime = GTools.addTradingDays(ballotTime, 0);

        // Only the first date not yet passed is highlighted; finished items are dimmed
        boolean isRed = false;
        // Once the publish date is past, the whole row is dimmed and isRed is set early, so none
        // of the four dates gets highlighted.
        if (ballotTime.before(today)) {
            holder.itemView.setAlpha(0.5f);
            isRed = true;
        } else {
            // Alpha is reset here because holders are recycled and may still carry 0.5 from an
            // earlier finished row.
            holder.itemView.setAlpha(1f);
        }

        // Quota and total amount are shown in thousands: divided by 1000 to four places, then
        // intValue drops the fraction, so 2500 shows 2 and 999 shows 0.
        holder.quotaTextView.setText(
                this.activity.getString(
                        R.string.quota,
                        stock.quota.divide(
                                new BigDecimal(1000), 4, RoundingMode.HALF_UP).intValue()));
        holder.volumeTextView.setText(
                this.activity.getString(
                        R.string.total_new_stock,
                        stock.amount.divide(
                                new BigDecimal(1000), 4, RoundingMode.HALF_UP).intValue()));

        // The four checks run in date order and each is skipped once isRed is set, so only the
        // earliest date not before today is highlighted. For example, with start past and end
        // today, only end turns red.
        if (!isRed && !stock.start.before(today)) {
            SpannableString ss = new SpannableString(sdf.format(stock.start.getTime()));
            ss.setSpan(
                    new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            ss.setSpan(
                    new ForegroundColorSpan(Color.RED), 0, ss.length(), 0);
            holder.startTextView.setText(ss);

            isRed = true;
        } else {
            holder.startTextView.setText(sdf.format(stock.start.getTime()));
        }

        if (!isRed && !stock.end.before(today)) {
            SpannableString ss = new SpannableString(sdf.format(stock.end.getTime()));
            ss.setSpan(
                    new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            ss.setSpan(
                    new ForegroundColorSpan(Color.RED), 0, ss.length(), 0);
            holder.endTextView.setText(ss);

            isRed = true;
        } else {
            holder.endTextView.setText(sdf.format(stock.end.getTime()));
        }

        if (!isRed && !stock.ballot.before(today)) {
            SpannableString ss = new SpannableString(sdf.format(stock.ballot.getTime()));
            ss.setSpan(
                    new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            ss.setSpan(
                    new ForegroundColorSpan(Color.RED), 0, ss.length(), 0);
            holder.ballotTextView.setText(ss);

            isRed = true;
        } else {
            holder.ballotTextView.setText(sdf.format(stock.ballot.getTime()));
        }

        if (!isRed && !ballotTime.before(today)) {
            SpannableString ss = new SpannableString(sdf.format(ballotTime.getTime()));
            ss.setSpan(
                    new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            ss.setSpan(
                    new ForegroundColorSpan(Color.RED), 0, ss.length(), 0);
            holder.publishTextView.setText(ss);
        } else {
            holder.publishTextView.setText(sdf.format(ballotTime.getTime()));
        }

        // Listeners are replaced on every bind, so a recycled row never reports an older position.
        if (this.clickListener != null) {
            holder.itemView.setOnClickListener((v) -> handleClick(adapterPosition, v));
            holder.itemView.setOnLongClickListener((v) -> handleLongClick(adapterPosition, v));
        }
    }

    private void handleClick(int position, View v) {
        this.clickListener.onClick(v, position);
    }

    private boolean handleLongClick(int position, View v) {
        // Returning true consumes the long press, so no ordinary click follows it.
        this.clickListener.onLongClick(v, position);
        return true;
    }

    public void setOnItemClickListener(RecyclerViewClick listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Before setStocks runs the list is null, and the adapter reports no rows.
        if (this.stocks != null) {
            return this.stocks.size();
        } else {
            return 0;
        }
    }
}
