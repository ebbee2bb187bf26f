/*
 * Feeds a RecyclerView with rows of two or three texts plus an optional image, all rows using the
 * one layout chosen at construction. The caller builds the adapter with a TYPE_ITEM and then
 * passes StringDrawable items through setItems. getItemViewType reports that type's number,
 * onCreateViewHolder turns the number back into a layout and holder class, and onBindViewHolder
 * copies the item's texts and image into the holder. Clicks go to a RecyclerViewClick only when
 * the listener field is non-null.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.RecyclerViewClick;

import java.util.ArrayList;

public class AdapterString extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity        activity;
    private TYPE_ITEM        type;
    private RecyclerViewClick listener;
    private ArrayList<StringDrawable> items;

    //region Enum
    public enum TYPE_ITEM {
        TWO(0, R.layout.item_string_two),
        THREE(1, R.layout.item_string_three)
        ;

        private int viewType;
        private int layoutId;
        TYPE_ITEM(final int viewType, final int layoutId) {
            this.viewType = viewType;
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /**
         * Returns the constant whose number matches; any unknown number, such as 5, falls back to
         * TWO instead of failing.
         */
        static TYPE_ITEM fromViewType(int viewType) {
            for (TYPE_ITEM type : TYPE_ITEM.values()) {
                if (type.viewType == viewType) {
                    return type;
                }
            }
            return TWO;
        }
    }
    //endregion

    //region Static classes
    /** Class for saving input data of this class */
    public static class StringDrawable {
        Spannable text1;
        Spannable text2;
        Spannable text3;
        public Drawable image;

        /**
         * Wraps both strings in SpannableString, so the row TextViews receive Spannable text.
         */
        public StringDrawable(String text1, String text2, Drawable image) {
            this.text1 = new SpannableString(text1);
            this.text2 = new SpannableString(text2);
            this.image = image;
        }
    }

    /**
     * ButterKnife.bind fills the annotated fields from the inflated row, so the layout must
     * contain all three ids.
     */
    static class TwoStringViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ist_textview1)
        TextView textView1;
        @BindView(R.id.ist_textview2)
        TextView textView2;
        @BindView(R.id.ist_imageview) ImageView imageView;
        TwoStringViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ThreeStringViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ist_textview1)
        TextView textView1;
        @BindView(R.id.ist_textview2)
        TextView textView2;
        @BindView(R.id.ist_textview3)
        TextView textView3;
        @BindView(R.id.ist_imageview) ImageView imageView;
        ThreeStringViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    //endregion

    //region Constructor
    public AdapterString(Activity activity, TYPE_ITEM type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Stores the list reference itself, so later changes to that list show up on the next bind or
     * count.
     */
    public void setItems(ArrayList<StringDrawable> items) {
        this.items = items;
    }

    /**
     * Every position reports the same number, taken from the type given at construction, so all
     * rows share one layout: TWO gives 0 and THREE gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        return type.viewType;
    }

    //endregion

    //region Data binding
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                TYPE_ITEM.fromViewType(viewType).getLayoutId(),
                parent,
                false
        );

        // The raw numbers 0 and 1 match the enum's viewType values, and default mirrors the
        // fallback to TWO in fromViewType, so the holder class always fits the inflated layout.
        switch (viewType) {
            case 0: return new TwoStringViewHolder(view);
            case 1: return new ThreeStringViewHolder(view);
            default: return new TwoStringViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        // Reads the holder's current adapter position instead of the position argument; the click
        // lambdas below capture this same value.
        final int  adapterPosition = holder.getAdapterPosition();
        final StringDrawable item = items.get(adapterPosition);

        // Switches on the adapter-wide type, which also chose the holder in onCreateViewHolder, so
        // each cast matches the holder that was created.
        switch (type) {
            case TWO: {
                TwoStringViewHolder vh = (TwoStringViewHolder) holder;
                vh.textView1.setText(item.text1);
                vh.textView2.setText(item.text2);
                // Setting null when there is no image clears any drawable an earlier item left in
                // a recycled holder.
                if (item.image != null) {
                    vh.imageView.setImageDrawable(item.image);
                } else {
                    vh.imageView.setImageDrawable(null);
                }
                break;
            }

            case THREE: {
                ThreeStringViewHolder vh = (ThreeStringViewHolder) holder;
                vh.textView1.setText(item.text1);
                vh.textView2.setText(item.text2);
                vh.textView3.setText(item.text3);
                if (item.image != null) {
                    vh.imageView.setImageDrawable(item.image);
                } else {
                    vh.imageView.setImageDrawable(null);
                }
                break;
            }
        }

        // Listeners are set again on every bind, so a recycled row reports its new position.
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> onItemClick(adapterPosition, view));
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(adapterPosition, view));
        }
    }

    private void onItemClick(int position, View itemView) {
        listener.onClick(itemView, position);
    }

    /**
     * Returning false leaves the long press unconsumed, so Android may still deliver a normal
     * click when the finger lifts.
     */
    private boolean onItemLongClick(int adapterPosition, View itemView) {
        listener.onLongClick(itemView, adapterPosition);
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows appear until setItems supplies one.
        return items != null ? items.size() : 0;
    }
    //endregion
}
