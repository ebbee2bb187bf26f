/*
 * Shows an array of labelled check boxes in a RecyclerView and keeps each CheckBoxItem's checked
 * flag in step with what the user ticks. setItems replaces the array and redraws. Each bind writes
 * the item's state to the box, then installs a listener that stores new states back into the item
 * and reports them, with position, to the optional CheckBoxInterface.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.RecyclerViewClick;

public class AdapterCheckbox extends RecyclerView.Adapter {

    private Activity activity;
    private RecyclerViewClick clickListener;
    private CheckBoxInterface checkChangeListener;
    /**
     * Null until setItems; getItemCount treats that as zero rows. The items are changed in place
     * when boxes are toggled, so the caller's array holds the current choices.
     */
    private CheckBoxItem[] items;

    public AdapterCheckbox(Activity activity) {
        this.activity = activity;
    }

    public void setCheckChangeListener(CheckBoxInterface checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public void setItems(CheckBoxItem[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdapterCheckbox.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox, parent, false);
        return new AdapterCheckbox.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int p) {
        final int itemPosition = h.getAdapterPosition();

        ViewHolder holder = (ViewHolder) h;

        final CheckBoxItem item = items[itemPosition];
        holder.checkBox.setText(item.text);
        // a recycled holder still carries the previous item's listener
        holder.checkBox.setOnCheckedChangeListener(null);
        // Without clearing it first, this setChecked would fire the old listener and write the new
        // item's state into the previously bound item.
        holder.checkBox.setChecked(item.checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checked = isChecked;
                if (checkChangeListener != null) {
                    // Uses the position at the moment of the change, not the one captured at bind
                    // time.
                    checkChangeListener.checkChanged(holder.getAdapterPosition(), isChecked);
                }
            }
        });

        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v, itemPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onLongClick(v, itemPosition);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.length;
        }
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ic_checkbox)
        CheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Receives the adapter position and the new checked state after the item has already been
     * updated.
     */
    public interface CheckBoxInterface {
        void checkChanged(int position, boolean checked);
    }

    /**
     * Row data; checked is both the initial state and the place where the user's changes are
     * stored.
     */
    public static class CheckBoxItem {
        public String text;
        public boolean checked;

        public CheckBoxItem(String text, boolean checked) {
            this.text = text;
            this.checked = checked;
        }
    }
}
