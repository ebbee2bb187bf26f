/*
 * Lists stock categories in a RecyclerView. Each row shows the category name, the number of stocks
 * in it and a background that marks whether it is checked. The listener given at construction gets
 * clicks and long clicks with the position captured at bind time. setCategories replaces the list
 * and redraws every row.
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

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.StockCategory;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {
    private Activity activity;
    private RecyclerViewClick listener;

    private ArrayList<StockCategory> categories;

    public AdapterCategory(Activity activity, RecyclerViewClick listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setCategories(ArrayList<StockCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured once; the click lambdas report this value even if rows move without a rebind.
        int adapterPosition = holder.getAdapterPosition();

        StockCategory category = categories.get(adapterPosition);
        holder.categoryTextView.setText(category.category);
        // The count is the size of the category's stock list.
        holder.countTextView.setText(String.valueOf(category.stocks.size()));
        // Both branches set a background, so a recycled row never keeps the previous row's
        // selection colour.
        holder.itemView.setBackgroundResource(category.checked ? R.color.background_select : R.color.background_grey);
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> onItemClick(adapterPosition, v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(adapterPosition, v));
        }
    }

    private void onItemClick(int position, View view) {
        listener.onClick(view, position);
    }

    private boolean onItemLongClick(int position, View view) {
        listener.onLongClick(view, position);
        // Unlike the other adapters here, this returns false, so the long press is not marked as
        // consumed and Android may also deliver a normal click when the finger lifts.
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories != null ? categories.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ic_category_textview)
        TextView categoryTextView;
        @BindView(R.id.ic_count_textview)
        TextView countTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
