/*
 * Shows a stock's major shareholder list in a full-height dialog and lets the user open a related
 * entry from it. onCreateView wires a RecyclerView to an AdapterBigHolder that shares the holders
 * list, then loadHolders requests the data through CallApiWithLoading. When the response arrives,
 * Stock.parseHolderList turns the body into BigHolder items. These are appended to the shared
 * list, and the adapter is told to refresh. A tap on a row uses that row's holder name to look up
 * and open another fragment.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterBigHolder;
import com.mirirel.stockinformation.api.CallApiWithLoading;
import com.mirirel.stockinformation.api.service.GetService;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.BigHolder;
import com.mirirel.stockinformation.dataclass.Stock;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//大股東股權分散表
public class FragmentHolder extends BaseDialogFragment {
    @BindView(R.id.fh_recyclerview)
    RecyclerView recyclerView;
    /**
     * Stock id used in the request; a saved id takes precedence over the arguments.
     */
    private String stockId;
    private Dialog dialog;
    private AdapterBigHolder adapter;

    /**
     * The click callback reads rows from this list by adapter position, so it must hold the same
     * items in the same order that the adapter displays.
     */
    private ArrayList<BigHolder> holders;

    public static FragmentHolder newInstance(String stockId) {
        FragmentHolder fragmentNews = new FragmentHolder();
        Bundle args = new Bundle();
        args.putString("STOCK", stockId);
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
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_holder, this);
        if (getArguments() != null) {
            stockId = getArguments().getString("STOCK");
        }
        if (savedInstanceState != null) {
            stockId = savedInstanceState.getString("STOCK");
        }
        View v = inflater.inflate(R.layout.fragment_holder, container, false);
        ButterKnife.bind(this, v);
        // The list is created before the adapter so that setItems and the click callback refer
        // to this instance.
        holders = new ArrayList<>();

        adapter = new AdapterBigHolder(getActivity(), new RecyclerViewClick() {
            @Override
            public void onClick(View view, int position) {
                String fundId = holders.get(position).holderName;
                // Names of two characters or fewer are ignored. Otherwise only the first two
                // characters are passed to Stock.findStock, whose callback opens the result in a
                // fragment container tagged TAG_FUND_FRAGMENT.
                if (fundId.length() > 2) {
                    Stock.findStock(context, fundId.substring(0, 2), s-> openFundFragment(s));
                }
            }

            private void openFundFragment(String s) {
                Stock.showFragmentContainer(getActivity(), s, "TAG_FUND_FRAGMENT", true, null, null);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItems(holders);

        // Loading starts only after the adapter is attached, because the response handler
        // refreshes that adapter.
        loadHolders();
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

    private void loadHolders() {
        // Clearing first means each load replaces earlier results instead of appending to them.
        holders.clear();

        GetService getService = new GetService(getActivity());
        // The query string is passed whole, with the stock id appended as the final co_id value.
        Call<String> call = getService.getTWSE().getBigHolder("encodeURIComponent=1&step=1&firstin=1&off=1&queryName=co_id&inpuType=co_id&TYPEK=all&isnew=true&co_id=" + stockId);
        try {
            // CallApiWithLoading wraps the Retrofit call. Its response callback is the only place
            // the holders list gets filled.
            CallApiWithLoading<String> loading = new CallApiWithLoading(call, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String result = response.body();
                    ArrayList<BigHolder> profiles = Stock.parseHolderList(stockId, result);
                    holders.addAll(profiles);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
            loading.enqueueWithLoading(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
