/*
 * Lists stored notifications with a read checkbox, a formatted date, a title and a delete button.
 * setItems supplies the list, and each bind wires the checkbox to save the item's read flag. The
 * delete button opens a confirmation dialog that removes the item from the database and the list,
 * then rebinds. Rows report taps on their root view to an optional RecyclerViewClick listener, and
 * every row uses the single view type taken from the TYPE_ITEM given at construction.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.NotificationItem;
import com.mirirel.stockinformation.db.DBHelper;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;

public class AdapterNotification
        extends RecyclerView.Adapter<AdapterNotification.ViewHolder> {
    /**
     * Each constant carries the integer returned as the view type; LINE is the only one and maps
     * to 0.
     */
    public static enum TYPE_ITEM {
        LINE(0);

        private int code;

        TYPE_ITEM(int code) {
            this.code = code;
        }
    }

    private TYPE_ITEM itemType;
    private Activity activity;
    private ArrayList<NotificationItem> items;
    private RecyclerViewClick clickListener;

    /**
     * Builds on the advrecyclerview draggable holder base class; ButterKnife looks up the views in
     * the constructor.
     */
    public static class ViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.in_checkbox)
        AppCompatCheckBox checkBox;

        @BindView(R.id.in_date_textview)
        TextView dateTextView;

        @BindView(R.id.in_title_textview)
        TextView titleTextView;

        @BindView(R.id.in_delete_button)
        ImageButton deleteButton;

        @BindView(R.id.in_root)
        View rootView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public AdapterNotification(FragmentActivity activity, TYPE_ITEM type) {
        this.activity = activity;
        this.itemType = type;
    }

    /**
     * Does not notify the view; callers refresh after replacing the list.
     */
    public void setItems(ArrayList<NotificationItem> items) {
        this.items = items;
    }

    public AdapterNotification.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);

        AdapterNotification.ViewHolder vh = new AdapterNotification.ViewHolder(v);
        return vh;
    }

    /**
     * Every position returns the same code, so onCreateViewHolder, which ignores viewType,
     * inflates one layout for all rows.
     */
    @Override
    public int getItemViewType(int position) {
        return this.itemType.code;
    }

    @Override
    public void onBindViewHolder(final AdapterNotification.ViewHolder holder, final int position) {
        final int adapterPosition = holder.getAdapterPosition();

        final NotificationItem item = this.items.get(adapterPosition);

        // The delete icon is built again on each bind, tinted with the icon_delete color.
        holder.deleteButton.setImageDrawable(
                GTools.buildGoogleIconSmall(
                        this.activity,
                        Icon.delete,
                        ContextCompat.getColor(this.activity, R.color.icon_delete)));

        holder.deleteButton.setOnClickListener((v) -> showDeleteConfirm(item, v));

        holder.dateTextView.setText(App.formatDate(item.timestamp));
        holder.titleTextView.setText(item.title);

        // Detaching the listener before setChecked keeps a recycled row from saving the previous
        // item's read flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.read);

        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onReadChanged(item, buttonView, isChecked);
        });

        if (this.clickListener != null) {
            holder.rootView.setOnClickListener(v -> handleClick(adapterPosition, v));
            holder.rootView.setOnLongClickListener(v -> handleLongClick(adapterPosition, v));
        }
    }

    private void showDeleteConfirm(final NotificationItem item, View v) {
        // The No button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this.activity)
                .setMessage(R.string.message_delete_notification)
                .setPositiveButton(R.string.yes, (dialogInterface, which) -> deleteItem(item, dialogInterface, which))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void deleteItem(final NotificationItem item, DialogInterface dialogInterface, int which) {
        DBHelper.deleteNotification(AdapterNotification.this.activity, item);
        // ArrayList.remove(Object) drops the first element equal to item, and the full rebind that
        // follows refreshes every position captured by the click handlers.
        AdapterNotification.this.items.remove(item);
        notifyDataSetChanged();
    }

    private void onReadChanged(NotificationItem item, CompoundButton buttonView, boolean isChecked) {
        item.read = isChecked;
        // The whole item is saved, with its read flag already updated in memory.
        DBHelper.saveNotification(this.activity, item);
    }

    private void handleClick(int position, View v) {
        this.clickListener.onClick(v, position);
    }

    private boolean handleLongClick(int position, View view) {
        this.clickListener.onLongClick(view, position);

        // Returns false, so the long press is reported as not consumed.
        return false;
    }

    public void setOnItemClickListener(RecyclerViewClick listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0L;
    }
}
