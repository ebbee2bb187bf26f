/*
 * Lists every new stock stored locally and shows above the list how many have no current price,
 * how many have a currentPrice at or above their price, how many are below, and the total.
 * onCreateView gives the newStocks list to AdapterNewStock, then getOptionViews runs a
 * CommonAsyncTask whose onExecute refills that list and computes the counts and whose onCompleted
 * refreshes the adapter and the labels. Tapping a row opens the stock's price screen when the
 * stock exists in the local stock table.
 */
package com.mirirel.stockinformation.calendar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterNewStock;
import com.mirirel.stockinformation.common.BaseSubFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.NewStock;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FragmentNewStock extends BaseSubFragment {
    @BindView(R.id.fns_newstock_recyclerview)
    RecyclerView newstockRecyclerView;

    @BindView(R.id.fns_higher_textview)
    TextView higherTextView;

    @BindView(R.id.fns_lower_textview)
    TextView lowerTextView;

    @BindView(R.id.fns_no_price_textview)
    TextView noPriceTextView;

    @BindView(R.id.fns_all_textview)
    TextView allTextView;

    /**
     * Refilled in place by computeStats; the adapter is given this list in onCreateView and is
     * told of the new contents only in showStats.
     */
    private ArrayList<NewStock> newStocks;
    private AdapterNewStock adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_new_stock);
        ButterKnife.bind(this, view);

        //set up data and recyclerview
        newStocks = new ArrayList<>();
        adapter = new AdapterNewStock(getActivity());
        adapter.setStocks(newStocks);
        adapter.setOnItemClickListener(new RecyclerViewClick() {
            @Override
            public void onClick(View view, int position) {
                // Stocks missing from the local stock table are ignored without any message.
                if (DBHelper.hasStock(context, newStocks.get(position).stockId)) {
                    Stock.showFragmentContainer(getActivity(), newStocks.get(position).stockId, "TAG_PRICE_FRAGMENT", true, null, null);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        newstockRecyclerView.setLayoutManager(manager);
        newstockRecyclerView.setAdapter(adapter);

        //load newstocks
        getOptionViews();

        TaiwanStockApplication.logScreen(getActivity(), R.string.new_stock, this);
        return view;
    }

    private void getOptionViews() {
        //show the relative status of new stock listed
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, new CommonAsyncTask.OnTaskWithResult<String[]>() {
            @Override
            public String[] onExecute(Handler handler) {
                return computeStats(handler);
            }

            @Override
            public void onCompleted(String[] result) {
                showStats(result);
            }

            //set the status above
            public void showStats(String[] result) {
                // result holds the no-price, higher and lower strings at indexes 0, 1 and 2, as
                // computeStats builds them.
                adapter.notifyDataSetChanged();
                noPriceTextView.setText(result[0]);
                higherTextView.setText(result[1]);
                lowerTextView.setText(result[2]);
                allTextView.setText(String.valueOf(newStocks.size()));
            }

            //load newstocks and stats with higher and lower price percentage
            public String[] computeStats(Handler handler) {
                newStocks.clear();
                // Queried with a null date and a count of 0, unlike the calendar page's weekStart
                // and 7.
                newStocks.addAll(DBHelper.queryNewStocks((Context) context, (Calendar) null, 0));

                //compute stocks stats
                int higher = 0;
                int lower = 0;
                int noPrice = 0;
                for (NewStock stock : newStocks) {
                    // A currentPrice of zero or less counts as no price and is kept out of both
                    // higher and lower; a currentPrice equal to price counts as higher.
                    if (stock.currentPrice.compareTo(BigDecimal.ZERO) <= 0) {
                        noPrice++;
                    } else {
                        if (stock.currentPrice.compareTo(stock.price) >= 0) {
                            higher++;
                        } else {
                            lower++;
                        }
                    }
                }

                // Percentages divide by the whole list size, no-price stocks included, so higher
                // and lower need not add up to 100, and Math.max(1, ...) keeps an empty list at
                // 0%. Example: 3 higher out of 8 stocks gives 37.5, which %.0f prints as "3
                // (38%)".
                String higherString = String.valueOf(higher) + String.format(Locale.getDefault(), " (%.0f%%)", (higher * 100.0F) / Math.max(1, newStocks.size())); //use %% for the % sign, %.0f for remove decimal point
                String lowerString = String.valueOf(lower) + String.format(Locale.getDefault(), " (%.0f%%)", (lower * 100.0F) / Math.max(1, newStocks.size())); //use %% for the % sign, %.0f for remove decimal point
                return new String[]{String.valueOf(noPrice), higherString, lowerString};
            }
        }, this).execute();
    }
}
