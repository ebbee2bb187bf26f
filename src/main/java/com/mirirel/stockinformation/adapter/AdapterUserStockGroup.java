/*
 * Lists user stock groups in a RecyclerView in one of two looks, fixed at construction: option
 * rows or header rows. Each row is drawn from the database: the group's name goes into the label
 * and its color into the header strip. The checked flag of the UserGroup decides the row's
 * background. setUserGroups only stores the list and does not notify the RecyclerView. Clicks and
 * long presses go to an optional listener together with the row's position.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;

public class AdapterUserStockGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Activity activity;

    private RecyclerViewClick clickListener;

    private ArrayList<UserGroup> userGroups;
    /**
     * Chosen once in the constructor and applied to all rows, so one adapter never mixes headers
     * and options.
     */
    private TYPE type;

    public enum TYPE
    {
        ITEM,
        HEADER
    }

    public AdapterUserStockGroup(Activity activity, TYPE type)
    {
        this.activity = activity;

        this.type = type;
    }

    /**
     * Only the reference is kept, so later changes to the list show only after the RecyclerView is
     * told to redraw.
     */
    public void setUserGroups(ArrayList<UserGroup> userGroups)
    {
        this.userGroups = userGroups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The viewType argument is ignored, and the adapter's own type picks the layout. A null
        // type falls through to the last branch and gets the option layout.
        if (this.type == TYPE.ITEM)
        {
            View v = LayoutInflater.from(this.activity).inflate(R.layout.item_option_bar_1, parent, false);

            ItemViewHolder holder = new ItemViewHolder(v);

            return holder;
        }
        else if (this.type == TYPE.HEADER)
        {
            View v = LayoutInflater.from(this.activity).inflate(R.layout.item_header, parent, false);

            HeaderViewHolder holder = new HeaderViewHolder(v);

            return holder;
        }
        else
        {
            View v = LayoutInflater.from(this.activity).inflate(R.layout.item_option_bar_1, parent, false);

            ItemViewHolder holder = new ItemViewHolder(v);

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final int index = holder.getAdapterPosition();

        UserGroup userGroup = this.userGroups.get(index);

        // The pair holds the group's name as its key and its color as its value. Both are read
        // from the database on every bind.
        KeyValuePair<String, Integer> groupInfo = DBHelper.getGroupInfo(this.activity, userGroup.id);

        if (this.type == TYPE.ITEM)
        {
            ItemViewHolder item_holder = (ItemViewHolder) holder;

            item_holder.optionTextView.setText(groupInfo.getKey());

            GTools.setViewBackgroundColor(item_holder.header, groupInfo.getValue());

            // Option rows show selection by switching the whole row between the select and normal
            // background colors.
            if (userGroup.checked)
                GTools.setViewBackgroundColor(item_holder.itemView, ContextCompat.getColor(this.activity, R.color.background_select));
            else
                GTools.setViewBackgroundColor(item_holder.itemView, ContextCompat.getColor(this.activity, R.color.background_normal));
        }
        else if (this.type == TYPE.HEADER)
        {
            HeaderViewHolder header_holder = (HeaderViewHolder) holder;

            header_holder.optionTextView.setText(groupInfo.getKey());

            GTools.setViewBackgroundColor(header_holder.header, groupInfo.getValue());

            // Header rows instead fill the whole row with the group's own color when checked, so a
            // checked header matches its strip.
            if (userGroup.checked)
                GTools.setViewBackgroundColor(header_holder.itemView, groupInfo.getValue());
            else
                GTools.setViewBackgroundColor(header_holder.itemView, ContextCompat.getColor(this.activity, R.color.background_user_stock));
        }

        if (this.clickListener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AdapterUserStockGroup.this.clickListener.onClick(view, index);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    AdapterUserStockGroup.this.clickListener.onLongClick(view, index);

                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    public void setClickListener(RecyclerViewClick clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount()
    {
        // Reports zero rows until a list is set, so the adapter can be attached before any data
        // arrives.
        if (this.userGroups != null)
            return this.userGroups.size();

        return 0;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.ih_option_textview) TextView optionTextView;
        @BindView(R.id.ih_header_view) View header;

        HeaderViewHolder(View v)
        {
            super(v);

            ButterKnife.bind(this, v);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.io_option_textview) TextView optionTextView;
        @BindView(R.id.io_header_view) View header;

        ItemViewHolder(View v)
        {
            super(v);

            ButterKnife.bind(this, v);
        }
    }
}
