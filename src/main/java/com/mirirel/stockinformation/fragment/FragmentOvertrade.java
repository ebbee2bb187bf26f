/*
 * Builds a table of daily institutional trading and credit changes for one stock from local data.
 * loadTradeData fetches dates from DBHelper and looks each one up in the fund trade and credit
 * history maps, turning every date into one OverTrade row. The rows are then reversed and handed
 * to AdapterOvertrade with seven column headers, for display in the TableFixHeaders view.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterOvertrade;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.OverTrade;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import tablefixheaders.TableFixHeaders;

public class FragmentOvertrade extends BaseDialogFragment {
    @BindView(R.id.fo_listview)
    TableFixHeaders listview;

    private String stockId;
    private Dialog dialog;

    public static FragmentOvertrade newInstance(String news) {
        FragmentOvertrade fragmentNews = new FragmentOvertrade();
        Bundle args = new Bundle();
        args.putString("STOCK", news);
        fragmentNews.setArguments(args);
        return fragmentNews;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STOCK", stockId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_overtrade, this);
        if (getArguments() != null) {
            stockId = getArguments().getString("STOCK");
        }
        if (savedInstanceState != null) {
            // A saved id overrides the argument value.
            stockId = savedInstanceState.getString("STOCK");
        }
        View v = inflater.inflate(R.layout.fragment_overtrade, container, false);
        ButterKnife.bind(this, v);

        // The table is built synchronously while the view is created.
        loadTradeData();
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(true);
            GTools.setWindowFullHeight(dialog.getWindow());
        }
        return dialog;
    }


    private void loadTradeData() {

        // All three queries receive the same count of 40. Rows are driven only by ts, so dates
        // that appear only in the history maps are never shown.
        ArrayList<Calendar> ts = DBHelper.getFundTimestamps(context, 40);
        HashMap<Calendar, BigDecimal[]> tw = DBHelper.loadFundTradeHistory(context, stockId, 40);
        HashMap<Calendar, BigDecimal[]> ctw = DBHelper.loadCreditHistory(context, stockId, 40);

        ArrayList<OverTrade> profits = new ArrayList<>();
        for (int i = 0; i < ts.size(); i++) {
            OverTrade profit = new OverTrade();
            profit.date = ts.get(i);
            // The lookup relies on Calendar.equals, so keys in the history maps must match the
            // timestamps exactly, including time zone and other calendar settings.
            BigDecimal[] fundTrade = tw.get(ts.get(i));
            // A date with no fund trade record gets zeros rather than null.
            if (fundTrade == null) {
                profit.foreign = BigDecimal.ZERO;
                profit.domestic = BigDecimal.ZERO;
                profit.dealer = BigDecimal.ZERO;
            } else {
                // Each value is divided by 1000 and rounded half-up to two places, so 123456
                // becomes 123.46.
                profit.foreign = fundTrade[0].divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
                profit.domestic = fundTrade[1].divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
                profit.dealer = fundTrade[2].divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
            }

            if (ctw.containsKey(ts.get(i))) {
                // Indices 1 and 4 of the credit record feed the margin and short difference
                // columns. Dates without a credit record get null here, unlike the zeros used for
                // fund trades.
                profit.marginDiff = ctw.get(ts.get(i))[1];
                profit.shortDiff = ctw.get(ts.get(i))[4];
            } else {
                profit.marginDiff = null;
                profit.shortDiff = null;
            }
            profits.add(profit);
        }
        // Flips the order in which getFundTimestamps returned the dates.
        Collections.reverse(profits);

        // The seven header ids define the columns, and the rows are passed to the adapter as an
        // array.
        AdapterOvertrade adapter = new AdapterOvertrade(getActivity(), new Integer[]{
                R.string.date, R.string.foreign_investor_short, R.string.domestic_institution_short,
                R.string.dealer_short, R.string.total, R.string.margin_diff, R.string.short_piece_diff}, profits.toArray(new OverTrade[0]));

        listview.setAdapter(adapter);
    }
}
