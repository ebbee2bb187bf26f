/*
 * Shows local and Dropbox backup entries in a RecyclerView. Each BackupItem gets one row showing
 * its time, a type label and an optional highlight background. The caller hands over the list
 * through setItems and may register a RecyclerViewClick. Clicks and long clicks are then reported
 * with the row's current adapter position. Before setItems is called the list is null and the
 * adapter reports zero rows.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dropbox.core.v2.files.Metadata;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.RecyclerViewClick;

import java.util.ArrayList;

public class AdapterBackupItem extends RecyclerView.Adapter<AdapterBackupItem.ViewHolder> {
    private Activity activity;
    private ArrayList<BackupItem> items;
    private RecyclerViewClick listener;

    public AdapterBackupItem(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list is stored by reference, so later edits to it appear only after another notify call.
     */
    public void setItems(ArrayList<BackupItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.item_backup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The parameter is replaced with the holder's current adapter position.
        position = holder.getAdapterPosition();

        BackupItem item = items.get(position);

        holder.timeTextView.setText(item.time);
        // Any type other than LOCAL, including null, is labelled as a Dropbox backup.
        holder.typeTextView.setText(item.type == BackupType.LOCAL ? R.string.local_backup : R.string.dropbox_backup);
        if (item.highlighted) {
            holder.root.setBackgroundResource(R.drawable.button_highlight);
        } else {
            // Resource 0 removes the background, so a recycled row that was highlighted before is
            // cleared.
            holder.root.setBackgroundResource(0);
        }

        // Listeners are attached only when one was registered before this bind; rows bound earlier
        // get click handling at their next bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));
        }
    }

    private void onItemClick(@NonNull ViewHolder holder, View view) {
        // The position is read at click time, so it reflects moves made since the row was bound.
        int position = holder.getAdapterPosition();
        listener.onClick(view, position);
    }
    private boolean onItemLongClick(@NonNull ViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        listener.onLongClick(view, position);
        // Returning true marks the long click as consumed.
        return true;
    }

    public void setRecyclerViewClick(RecyclerViewClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ib_time_textview)
        TextView timeTextView;
        @BindView(R.id.ib_type_textview)
        TextView typeTextView;
        @BindView(R.id.ib_root)
        View root;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public enum BackupType {DROPBOX, LOCAL}
    /**
     * Plain record; highlighted starts false, and this adapter reads only time, type and
     * highlighted.
     */
    public static class BackupItem {
        public String time;
        public BackupType type;
        public boolean highlighted = false;
        public String name;
        public Metadata metadata;
    }
}
