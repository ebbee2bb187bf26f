/*
 * Shows a flat list of dividends in a RecyclerView, one row per Dividend, grouped visually by
 * year. Each row prints the cash, stock and total amounts. Only the first entry of a year shows
 * the year label, and a splitter separates one year's block from the block before it. setDividends
 * stores the list without notifying the RecyclerView.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.dataclass.Dividend;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterYearDividend extends RecyclerView.Adapter<AdapterYearDividend.ViewHolder>
{
    private Activity activity;

    private ArrayList<Dividend> dividends;

    public AdapterYearDividend(Activity activity)
    {
        this.activity = activity;
    }

    public void setDividends(ArrayList<Dividend> dividends)
    {
        this.dividends = dividends;
    }

    @Override
    public AdapterYearDividend.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.item_year_dividend, parent, false);

        AdapterYearDividend.ViewHolder holder = new AdapterYearDividend.ViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterYearDividend.ViewHolder holder, int position)
    {
        final int index = holder.getAdapterPosition();

        Dividend dividend = this.dividends.get(index);

        // Each amount is converted to a float and printed with its default toString, which the
        // locale does not change: 2.5 shows as "2.5" and 3 shows as "3.0".
        String cash_dividend = String.format(Locale.getDefault(), "%s", dividend.cashDividend.floatValue());
        String stock_dividend = String.format(Locale.getDefault(), "%s", dividend.stockDividend.floatValue());
        String total_dividend = String.format(Locale.getDefault(), "%s", dividend.totalDividend().floatValue());

        holder.cashDividendTextView.setText(cash_dividend);
        holder.stockDividendTextView.setText(stock_dividend);
        holder.totalDividendTextView.setText(total_dividend);

        // An index of 0 marks the first entry of its year. For rows with years A, A, B: row 0
        // shows A with its splitter gone, row 1 hides both the year and the splitter, and row 2
        // shows B below a visible splitter.
        if (dividend.index == 0)
        {
            if (index == 0)
                holder.splitter.setVisibility(View.GONE);
            else
                holder.splitter.setVisibility(View.VISIBLE);

            holder.yearTextView.setVisibility(View.VISIBLE);

            holder.yearTextView.setText(String.valueOf(dividend.year));
        }
        else
        {
            // INVISIBLE rather than GONE keeps the space of the year label and splitter in the
            // layout, unlike the GONE used for the splitter on the very first row.
            holder.splitter.setVisibility(View.INVISIBLE);
            holder.yearTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        if (this.dividends != null)
            return this.dividends.size();

        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.iyd_cash_dividend_textview) TextView cashDividendTextView;
        @BindView(R.id.iyd_stock_dividend_textview) TextView stockDividendTextView;
        @BindView(R.id.iyd_total_dividend_textview) TextView totalDividendTextView;

        @BindView(R.id.iyd_year_textview) TextView yearTextView;
        @BindView(R.id.iyd_splitter) View splitter;

        public ViewHolder(View v)
        {
            super(v);

            ButterKnife.bind(this, v);
        }
    }
}
