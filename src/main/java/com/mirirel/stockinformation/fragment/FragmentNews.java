/*
 * Lists stored news for one stock in a full-height dialog, reading entries from the local
 * database. onCreateView binds the RecyclerView and gives AdapterNews the newsList, which loadNews
 * then fills from DBHelper.queryNews. A tap or long press marks an entry as viewed before opening
 * it. The stock id comes from the arguments or saved state and can also be recovered in
 * onCreateDialog.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Build;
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
import com.mirirel.stockinformation.adapter.AdapterNews;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockNews;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;

public class FragmentNews extends BaseDialogFragment {
    @BindView(R.id.fn_news_recyclerview)
    RecyclerView newsRecyclerView;

    private String stockId;
    private Dialog dialog;

    private AdapterNews adapter;
    /**
     * Shared with the adapter through setNewsList. The click handlers index into it by adapter
     * position, so it must match what the adapter shows.
     */
    private ArrayList<StockNews.News> newsList;

    public static FragmentNews newInstance(String news) {
        FragmentNews fragmentNews = new FragmentNews();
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
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_news, this);
        if (getArguments() != null) {
            stockId = getArguments().getString("STOCK");
        }
        if (savedInstanceState != null) {
            stockId = savedInstanceState.getString("STOCK");
        }
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, v);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        newsList = new ArrayList<>();
        newsRecyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterNews(getActivity(), null, new RecyclerViewClick() {
            @Override
            public void onClick(View view, int position) {
                StockNews.News news = newsList.get(position);
                // The viewed flag is written both to the database and to the in-memory item. The
                // list therefore updates immediately, and the state persists after a reload.
                DBHelper.markNewsViewed(context, new StockNews.News[]{news}, true);
                news.isViewed = true;
                adapter.notifyDataSetChanged();

                // Opens the in-app news screen with the item's stock id, title and url.
                Stock.openNewsActivity(getActivity(), newsList.get(position).stockId, newsList.get(position).title, newsList.get(position).url);
            }

            @Override
            public void onLongClick(View view, int position) {
                StockNews.News news = newsList.get(position);
                DBHelper.markNewsViewed(context, new StockNews.News[]{news}, true);
                news.isViewed = true;
                adapter.notifyDataSetChanged();
                // A long press opens the url through Stock.openWeb instead of the news screen.
                Stock.openWeb(getActivity(), newsList.get(position).url);
            }
        });
        adapter.setShowLabel(false);
        adapter.setNewsList(newsList);
        newsRecyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so notifyDataSetChanged in loadNews reaches it.
        loadNews();
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so stockId may not be set yet
        // here. In that case the saved state supplies it.
        if(stockId == null && savedInstanceState != null){
            stockId = savedInstanceState.getString("STOCK");
        }
        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(true);
            // Only calls GTools when the dialog actually has a window.
            if (dialog.getWindow() != null) {
                GTools.setWindowFullHeight(dialog.getWindow());
            }
        }
        return dialog;
    }

    private void loadNews() {
        newsList.clear();
        // On Android 6.0 (M) and later the last argument is -1, and on older versions it is 20.
        // The query otherwise uses the same stock id and flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newsList.addAll(DBHelper.queryNews(context, stockId, null, false, -1));
        } else {
            newsList.addAll(DBHelper.queryNews(context, stockId, null, false, 20));
        }
        adapter.notifyDataSetChanged();
    }
}
