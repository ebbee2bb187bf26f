/*
 * Shows a selectable list of UserStock entries, each with a ticker and a name, in a RecyclerView.
 * onCreateViewHolder and onBindViewHolder delegate to the public inflateViewHolder and bindOption,
 * so other code can reuse this row logic. A row's background reflects the entry's checked flag,
 * and clicks are forwarded to an optional RecyclerViewClick with the position captured at bind
 * time.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.UserStock;

import java.util.ArrayList;

public class AdapterStockOption extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity;
    private ArrayList<UserStock> userStocks;
    private RecyclerViewClick clickListener;

    public AdapterStockOption(Activity context){
        this.activity = context;
    }

    public void setUserStocks(ArrayList<UserStock> userStocks){
        this.userStocks = userStocks;
    }

    /**
     * Always inflates item_stock_option and ignores viewType.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_option, parent, false);
        return new ViewHolder(view);
    }

    public void bindOption(ViewHolder holder, final int position){
        // The entry is taken at the holder's adapter position, and the position parameter is not
        // read.
        final int adapterPosition = holder.getAdapterPosition();
        final UserStock userStock = userStocks.get(adapterPosition);

        holder.stockTextView.setText(userStock.id);
        holder.nameTextView.setText(Stock.getName(activity, userStock.id));

        // Both branches set a background, so a recycled row never keeps the highlight of a
        // previous entry.
        holder.itemView.setBackgroundResource(userStock.checked ? R.drawable.button_highlight : R.drawable.button);

        if (this.clickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not the position read
                    // at click time.
                    clickListener.onClick(v, adapterPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onLongClick(v, adapterPosition);
                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOption((ViewHolder)holder, position);
    }

    public void setClickListener(RecyclerViewClick clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setUserStocks has supplied a non-null list.
        return userStocks != null ? userStocks.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iso_stock_textview) TextView stockTextView;
        @BindView(R.id.iso_name_textview) TextView nameTextView;

        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
