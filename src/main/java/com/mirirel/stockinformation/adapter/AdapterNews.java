/*
 * Shows a list of stock news items, each with its date, title, a viewed checkbox and an optional
 * label naming the stock. setNewsList supplies the items and setShowLabel decides whether the
 * label appears. When it does, the label is colored from the stock's first user group, and tapping
 * it opens that stock's revenue screen. Toggling the checkbox updates the item, writes the viewed
 * flag to the database, greys or restores the title, and then tells the CheckboxClick listener.
 * Row taps and long presses go by position to the RecyclerViewClick listener when one is given.
 */
package com.mirirel.stockinformation.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockNews;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterNews
        extends RecyclerView.Adapter<AdapterNews.ViewHolder> {
    private ArrayList<StockNews.News> newsList;
    private FragmentActivity activity;
    /**
     * Optional; called after a viewed change has been saved.
     */
    private CheckboxClick checkboxListener;
    private RecyclerViewClick clickListener;
    /**
     * True by default; when false the label is hidden with GONE, so it takes no space.
     */
    private boolean showLabel = true;

    public AdapterNews(FragmentActivity activity, CheckboxClick checkboxListener, RecyclerViewClick listener) {
        this.activity = activity;
        this.checkboxListener = checkboxListener;
        this.clickListener = listener;
    }

    /**
     * Does not refresh the view by itself.
     */
    public void setNewsList(ArrayList<StockNews.News> newsList) {
        this.newsList = newsList;
    }

    public void setShowLabel(boolean show) {
        this.showLabel = show;
    }

    public AdapterNews.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_news, parent, false);

        AdapterNews.ViewHolder vh = new AdapterNews.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AdapterNews.ViewHolder holder, final int position) {
        final int adapterPosition = holder.getAdapterPosition();
        final StockNews.News news = this.newsList.get(adapterPosition);

        // The Calendar's own zone does not affect the text, since the formatter reads the absolute
        // time and prints it as a GMT+8 year/month/day.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        Calendar c = GTools.createCalendar(news.timestamp, TimeZone.getDefault());
        holder.dateTextView.setText(sdf.format(c.getTime()));

        if (news.title.length() > 0) {
            holder.titleTextView.setText(news.title);
        } else {
            holder.titleTextView.setText(R.string.no_title);
        }

        if (this.showLabel) {
            holder.labelTextView.setVisibility(View.VISIBLE);

            holder.labelTextView.setText(DBHelper.getStockName(this.activity, news.stockId));
            final ArrayList<UserGroup> groups = DBHelper.getStockGroups(this.activity, news.stockId);

            // Only the first group counts: its stored color fills the label, and
            // GTools.pickContrastColor chooses between the normal text color and white for the
            // text.
            if (groups.size() > 0) {
                KeyValuePair<String, Integer> group
                        = DBHelper.getGroupInfo(this.activity, groups.get(0).id);
                GTools.setViewBackgroundColor(holder.labelTextView, group.getValue());

                holder.labelTextView.setTextColor(
                        GTools.pickContrastColor(
                                group.getValue(),
                                ContextCompat.getColor(this.activity, R.color.text_normal),
                                Color.WHITE));
            } else {
                // With no group, the text color and background are reset to defaults, because a
                // recycled holder may still carry a previous stock's group color.
                holder.labelTextView.setTextColor(
                        ContextCompat.getColor(this.activity, R.color.text_normal));
                GTools.setViewBackgroundColor(holder.labelTextView, 0);
            }

            // The revenue screen reports back whether data changed, and only then is the whole
            // list rebound.
            holder.labelTextView.setOnClickListener(v -> {
                openStockRevenue(news, v);
            });
        } else {
            holder.labelTextView.setVisibility(View.GONE);
        }

        // The old listener is removed before setChecked. Otherwise, restoring a recycled
        // checkbox's state would fire the previous item's listener and write a wrong viewed flag
        // to the database.
        holder.viewedCheckBox.setOnCheckedChangeListener(null);
        holder.viewedCheckBox.setChecked(news.isViewed);

        if (news.isViewed) {
            holder.titleTextView.setTextColor(
                    ContextCompat.getColor(this.activity, R.color.text_ignore));
        } else {
            holder.titleTextView.setTextColor(
                    ContextCompat.getColor(this.activity, R.color.text_normal));
        }

        holder.viewedCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onViewedChanged(news, holder, buttonView, isChecked);
        });

        // Reset on each bind so any background a recycled row carried is cleared.
        GTools.setViewBackgroundColor(
                holder.root,
                ContextCompat.getColor(this.activity, R.color.background_normal));

        if (this.clickListener != null) {
            holder.itemView.setOnClickListener((v) -> handleClick(adapterPosition, v));
            holder.itemView.setOnLongClickListener((v) -> handleLongClick(adapterPosition, v));
        }
    }

    private void openStockRevenue(StockNews.News news, View v) {
        Stock.showFragmentContainer(this.activity, news.stockId, "TAG_REVENUE_FRAGMENT", false,
                refreshRequired -> refreshIfNeeded(refreshRequired), null);
    }

    /**
     * notifyDataSetChanged rebinds every row, which also rereads names and group colors from the
     * database.
     */
    private void refreshIfNeeded(boolean refresh) {
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * The in-memory item is changed first so a later rebind shows the new state; then the change
     * is saved as a one-element array.
     */
    private void onViewedChanged(StockNews.News news, final ViewHolder holder, CompoundButton buttonView, boolean isViewed) {
        news.isViewed = isViewed;
        DBHelper.markNewsViewed(this.activity, new StockNews.News[]{news}, isViewed);

        if (isViewed) {
            holder.titleTextView.setTextColor(
                    ContextCompat.getColor(this.activity, R.color.text_ignore));
        } else {
            holder.titleTextView.setTextColor(
                    ContextCompat.getColor(this.activity, R.color.text_normal));
        }

        if (this.checkboxListener != null) {
            this.checkboxListener.onCheckboxChanged();
        }
    }

    private void handleClick(int position, View v) {
        this.clickListener.onClick(v, position);
    }

    private boolean handleLongClick(int position, View v) {
        // Returns true so the long press is consumed and no plain click follows.
        this.clickListener.onLongClick(v, position);
        return true;
    }

    @Override
    public int getItemCount() {
        if (this.newsList != null) {
            return this.newsList.size();
        } else {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.in_date_textview)
        TextView dateTextView;

        @BindView(R.id.in_label_textview)
        TextView labelTextView;

        @BindView(R.id.in_title_textview)
        TextView titleTextView;

        @BindView(R.id.in_viewed_checkbox)
        CheckBox viewedCheckBox;

        @BindView(R.id.in_root)
        View root;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callback for screens that need to react after a news item's viewed flag is changed and
     * saved.
     */
    public interface CheckboxClick {
        void onCheckboxChanged();
    }
}
