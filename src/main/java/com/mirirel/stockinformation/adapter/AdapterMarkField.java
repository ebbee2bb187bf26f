/*
 * Lists MarkField records in a RecyclerView, showing for each the stock id and name, the field
 * label, the marked period, an optional comment and the mark's date. setMarks swaps in an array
 * together with a flag that hides the stock columns, then forces a full rebind. getItemCount
 * returns zero until an array is set. The period is shown as a month for fields whose name starts
 * with "RV" and as a year and quarter otherwise.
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
import com.mirirel.stockinformation.dataclass.MarkField;
import com.mirirel.stockinformation.dataclass.Stock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterMarkField extends RecyclerView.Adapter<AdapterMarkField.ViewHolder> {

    private Activity activity;
    /**
     * Backing array; it is null until setMarks is called, which getItemCount reports as zero rows.
     */
    private MarkField[] marks;
    private RecyclerViewClick listener;
    /**
     * When true, the stock id and name views of every row are set to GONE so they take no space.
     */
    private boolean hideStock = false;

    public AdapterMarkField(Activity activity) {
        this.activity = activity;
    }

    public void setMarks(MarkField[] m, boolean hidden) {
        this.marks = m;
        this.hideStock = hidden;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull  ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        int id = R.layout.item_mark_field;
        view = inflater.inflate(id, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder viewHolder, int i) {
        // The bind-time position is captured by both handlers and passed to the listener.
        final int position = viewHolder.getAdapterPosition();
        MarkField mark = marks[position];
        // The timestamp uses the device's default zone, while the month format is pinned to
        // GMT+0800.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        monthFormat.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        // Visibility is set in both branches because a recycled row may have been bound under the
        // other setting.
        if (!hideStock) {
            String name = Stock.getName(activity, mark.stock);
            viewHolder.idTextView.setText(mark.stock);
            viewHolder.stockTextView.setText(name);
            viewHolder.idTextView.setVisibility(View.VISIBLE);
            viewHolder.stockTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.idTextView.setVisibility(View.GONE);
            viewHolder.stockTextView.setVisibility(View.GONE);
        }
        // A null or empty comment hides the comment view entirely rather than leaving a blank
        // line.
        if (mark.comment != null && mark.comment.length() > 0) {
            viewHolder.commentTextView.setVisibility(View.VISIBLE);
            viewHolder.commentTextView.setText(mark.comment);
        } else {
            viewHolder.commentTextView.setVisibility(View.GONE);
        }
        if (mark.field.startsWith("RV")) {
            viewHolder.periodTextView.setText(monthFormat.format(mark.period.getTime()));
        } else {
            // Calendar.MONTH counts from 0, so month / 3 + 1 gives the quarter: May is 4, and 4 /
            // 3 + 1 = 2, shown through the year_quar string together with the year.
            viewHolder.periodTextView.setText(activity.getString(R.string.year_quar,
                    mark.period.get(Calendar.YEAR),
                    (mark.period.get(Calendar.MONTH) / 3 + 1)));
        }
        viewHolder.fieldTextView.setText(Stock.getLabelFieldRes(mark.field));
        viewHolder.timestampTextView.setText(dateFormat.format(mark.timestamp.getTime()));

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
                    // Returning true consumes the long press, so unlike the other adapters here no
                    // click follows it.
                    return true;
                }
            });
        }
    }

    public void setListener(RecyclerViewClick listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (marks != null) ? marks.length : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imf_comment_textview)
        TextView commentTextView;
        @BindView(R.id.imf_field_textview)
        TextView fieldTextView;
        @BindView(R.id.imf_period_textview)
        TextView periodTextView;
        @BindView(R.id.imf_stock_id_textview)
        TextView idTextView;
        @BindView(R.id.imf_stock_textview)
        TextView stockTextView;
        @BindView(R.id.imf_timestamp_textview)
        TextView timestampTextView;

        public ViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
