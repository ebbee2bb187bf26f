/*
 * Shows a list of chips, each a text with optional count text and image, in one of two row layouts
 * chosen for the whole adapter by TYPE_ITEM. getItemViewType hands the adapter's type code to
 * onCreateViewHolder, which inflates that type's layout and builds the matching holder.
 * onBindViewHolder then casts by the same itemType, so holder and layout agree for positions
 * inside the list. Clicks and long clicks go, with the row position, to the listener from
 * setClickListener.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.RecyclerViewClick;

import java.util.ArrayList;

public class AdapterChip extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private RecyclerViewClick clickListener;
    /**
     * Fixed at construction; rows inside the list all use this layout.
     */
    private TYPE_ITEM itemType;

    private ArrayList<StringDrawable> items;

    public AdapterChip(Activity activity, TYPE_ITEM itemType) {
        this.activity = activity;
        this.itemType = itemType;
    }

    /**
     * Only stores the list. No change notification is sent, so the RecyclerView picks up the new
     * items when it next lays out or is told of the change.
     */
    public void setItems(ArrayList<StringDrawable> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from fromPosition, which maps any unknown code to the normal layout.
        // The holder class is chosen from the raw code: 0 gives NormalViewHolder, 1 gives
        // SmallViewHolder, and anything else gives AdapterIndexItem.ViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(TYPE_ITEM.fromPosition(viewType).getLayoutRes(), parent, false);
        switch (viewType) {
            case 0:
                return new NormalViewHolder(v);
            case 1:
                return new SmallViewHolder(v);
            default:
                return new AdapterIndexItem.ViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list take the adapter-wide code; any other position gets the normal
        // code. For a null list getItemCount returns zero, so no row is laid out.
        if (position < items.size()) {
            return itemType.code;
        }
        return TYPE_ITEM.NORMAL.code;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int p) {
        final int itemPosition = h.getAdapterPosition();
        StringDrawable stringDrawable = items.get(itemPosition);

        // The switch is on itemType, not on the holder's view type. The cast holds because
        // getItemViewType returned itemType.code for this position.
        switch (itemType) {
            case NORMAL:
                NormalViewHolder normalViewHolder = (NormalViewHolder) h;
                normalViewHolder.textView.setText(stringDrawable.text);

                // Count text is shown only when it is non-null and non-empty. Otherwise it is
                // hidden with GONE, so a recycled row does not keep the previous chip's count.
                if (stringDrawable.countText != null && stringDrawable.countText.length() > 0) {
                    normalViewHolder.countTextView.setText(stringDrawable.countText);
                    normalViewHolder.countTextView.setVisibility(View.VISIBLE);
                } else {
                    normalViewHolder.countTextView.setVisibility(View.GONE);
                }
                if (stringDrawable.image != null) {
                    normalViewHolder.imageView.setImageDrawable(stringDrawable.image);
                    normalViewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the drawable as well as hiding the view drops the previous chip's
                    // image from a recycled holder.
                    normalViewHolder.imageView.setImageDrawable(null);
                    normalViewHolder.imageView.setVisibility(View.GONE);
                }
                break;
            case SMALL:
                SmallViewHolder smallViewHolder = (SmallViewHolder) h;
                smallViewHolder.textView.setText(stringDrawable.text);
                if (stringDrawable.countText != null && stringDrawable.countText.length() > 0) {
                    smallViewHolder.countTextView.setText(stringDrawable.countText);
                    smallViewHolder.countTextView.setVisibility(View.VISIBLE);
                } else {
                    smallViewHolder.countTextView.setVisibility(View.GONE);
                }
                if (stringDrawable.image != null) {
                    smallViewHolder.imageView.setImageDrawable(stringDrawable.image);
                    smallViewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    smallViewHolder.imageView.setImageDrawable(null);
                    smallViewHolder.imageView.setVisibility(View.GONE);
                }
                break;
        }

        if (clickListener != null) {
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v, itemPosition);
                }
            });

            h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onLongClick(v, itemPosition);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    public void setClickListener(RecyclerViewClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Pairs a view-type code with its layout; codes 0 and 1 must match the cases in fromPosition
     * and onCreateViewHolder.
     */
    public enum TYPE_ITEM {
        NORMAL(0, R.layout.item_chip),
        SMALL(1, R.layout.item_chip_small);

        private int code;
        private int layoutRes;

        TYPE_ITEM (int code, int layoutRes) {
            this.code = code;
            this.layoutRes = layoutRes;
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        /**
         * Maps a view-type code back to a type; unknown codes fall back to NORMAL.
         */
        static TYPE_ITEM fromPosition(int position) {
            switch (position) {
                case 0:
                    return NORMAL;
                case 1:
                    return SMALL;
                default:
                    return NORMAL;
            }
        }
    }

    static class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ic_textview)
        TextView textView;
        @BindView(R.id.ic_imageview)
        ImageView imageView;
        @BindView(R.id.ic_count_textview)
        TextView countTextView;

        NormalViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    static class SmallViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ics_textview)
        TextView textView;
        @BindView(R.id.ics_imageview)
        ImageView imageView;
        @BindView(R.id.ics_count_textview)
        TextView countTextView;

        SmallViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Chip data; countText and image may be null, and are then hidden.
     */
    public static class StringDrawable {
        public String text;
        public String countText;
        public Drawable image;

        public StringDrawable(String text, String countText, Drawable image) {
            this.text = text;
            this.countText = countText;
            this.image = image;
        }
    }
}
