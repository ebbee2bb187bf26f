/*
 * Shows IndexItem entries in a RecyclerView in one of two row styles fixed at construction: index
 * with description, or index only. The chosen TYPE_ITEM's code flows through getItemViewType into
 * onCreateViewHolder, which picks both the layout and the holder class from it. onBindViewHolder
 * then casts the holder by the same code. Checked items get a highlighted background, and clicks
 * are forwarded to the listener with the row position.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.IndexItem;

import java.util.ArrayList;

public class AdapterIndexItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each constant pairs the view-type code passed through RecyclerView with the layout inflated
     * for it.
     */
    public enum TYPE_ITEM {
        INDEX(0, R.layout.item_index), INDEX2(1, R.layout.item_index2);

        private int code;
        private int layoutRes;

        TYPE_ITEM(int code, int layoutId) {
            this.code = code;
            this.layoutRes = layoutId;
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        /**
         * Code 1 maps to INDEX2, and every other value, not just 0, falls back to INDEX.
         */
        static TYPE_ITEM fromCode(int code) {
            TYPE_ITEM type;
            switch (code) {
                case 1:
                    type = TYPE_ITEM.INDEX2;
                    break;
                case 0:
                default:
                    type = TYPE_ITEM.INDEX;
                    break;
            }
            return type;
        }
    }

    private Activity activity;
    private ArrayList<IndexItem> items;
    private RecyclerViewClick listener;
    /**
     * Row style for every row of this adapter; its code is what getItemViewType returns.
     */
    private TYPE_ITEM itemType;

    public AdapterIndexItem(Activity a, TYPE_ITEM type) {
        this.activity = a;
        this.itemType = type;
    }

    public void setItems(ArrayList<IndexItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Layout and holder are chosen from the same code, so a ViewHolder2 always wraps the
        // index-only layout and a ViewHolder always wraps the layout with a description.
        View view = inflater.inflate(TYPE_ITEM.fromCode(viewType).getLayoutRes(), parent, false);
        switch (viewType) {
            case 1:
                return new ViewHolder2(view);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every in-range position gets the constructor's type, so all rows share one style; with
        // itemType INDEX2, for example, each row reports code 1.
        return (position < items.size()) ? itemType.code : TYPE_ITEM.INDEX.code ;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final int position = viewHolder.getAdapterPosition();
        IndexItem item = items.get(position);
        int viewId = viewHolder.getItemViewType();
        int ofs;
        // The cast in each case matches the holder class that onCreateViewHolder made for that
        // code; only codes 0 and 1 arise, because getItemViewType returns only enum codes.
        switch (viewId) {
            case 1:
                ViewHolder2 holder2 = (ViewHolder2) viewHolder;
                holder2.indexTextView.setText(item.index);
                // The background is set on every bind, checked or not, so recycled rows do not
                // keep a previous highlight.
                ofs = (!item.checked) ? R.drawable.button : R.drawable.button_highlight;
                holder2.itemView.setBackgroundResource(ofs);
                break;
            case 0:
                ViewHolder holder = (ViewHolder) viewHolder;
                holder.indexTextView.setText(item.index);
                holder.descTextView.setText(item.desc);
                ofs = (!item.checked) ? R.drawable.button : R.drawable.button_highlight;
                holder.itemView.setBackgroundResource(ofs);
        }

        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view, position);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongClick(view, position);
                    // Returning false leaves the long press unconsumed, so a click may also
                    // follow.
                    return false;
                }
            });
        }
    }

    public void setListener(RecyclerViewClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.ii_index_textview)
        TextView indexTextView;

        ViewHolder2(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ii_index_textview)
        TextView indexTextView;
        @BindView(R.id.ii_desc_textview)
        TextView descTextView;

        ViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
