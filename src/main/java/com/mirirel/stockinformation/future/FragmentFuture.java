/*
 * Shows open-interest and index figures from the database in a table with fixed headers.
 * getOptionViews reads all future items at once and, only if any exist, sets an AdapterFuture with
 * 17 header labels; with no items the table gets no adapter and stays empty. It runs once from
 * onCreateView after the views are bound, and being public it can be called again to reload the
 * table.
 */
package com.mirirel.stockinformation.future;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterFuture;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.dataclass.FutureItem;
import com.mirirel.stockinformation.db.DBHelper;

import tablefixheaders.TableFixHeaders;

public class FragmentFuture extends BaseFragment {
    @BindView(R.id.ff_future_listview) TableFixHeaders futureListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_future);
        ButterKnife.bind(this, view);
        getOptionViews();

        TaiwanStockApplication.logScreen(getActivity(), R.string.open_interest, this);

        return view;
    }

    public void getOptionViews() {
        FutureItem[] futureItems = DBHelper.getFutureItems(context);
        if(futureItems.length > 0) {
            // Header labels in column order, starting with the date; sign_diff and volume repeat
            // for each index group, so the array order must match the column order AdapterFuture
            // expects.
            Integer[] headerLabelIds = new Integer[]{
                    R.string.date,
                    R.string.foreign_investor, R.string.sign_diff, R.string.domestic_institution, R.string.dealer, R.string.foreign_dealer_diff,
                    R.string.big_5_investor, R.string.big_10_investor, R.string.all_open_interest, R.string.pc_power,
                    R.string.twse_index, R.string.sign_diff, R.string.volume,
                    R.string.tx_index, R.string.sign_diff, R.string.volume,
                    R.string.twse_tx_diff
            };
            AdapterFuture adapter = new AdapterFuture(getActivity(), headerLabelIds, futureItems);
            futureListView.setAdapter(adapter);
        }
    }
}
