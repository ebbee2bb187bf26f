/*
 * Lists stored stock news, filtered by one chosen stock and by a search text, and keeps the
 * set-all-read option in step with the unread state. newsList is the one list object the adapter
 * holds, so every reload clears and refills it in place and sends matching remove and insert
 * notifications. Reloads go through CommonAsyncTask with newsTask, whose isLoading flag makes a
 * reload that starts while another is pending do nothing. stockFilter, searchQuery and filterIndex
 * are the shared state each reload reads. After a reload the option buttons, the activity's news
 * count and the count label are refreshed.
 */
package com.mirirel.stockinformation.news;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.OnQueryTextListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterNews;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.CommonAsyncTask.OnTask;
import com.mirirel.stockinformation.common.CommonAsyncTask.OnTaskWithResult;
import com.mirirel.stockinformation.common.CommonAsyncTask.TYPE;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockNews;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;
import java.util.Locale;

/** Stock News List Fragment. */
public class FragmentStockNews extends BaseFragment {
    @BindView(R.id.fsn_stocknews_recyclerview) RecyclerView stockNewsRecyclerView;
    @BindView(R.id.fsn_count_textview) TextView countTextView;
    @BindView(R.id.fsn_searchview) SearchView searchView;

    /**
     * Created in initButtons; getOptionViews enables it only while at least one listed item is
     * unviewed.
     */
    private Button setAllReadButton;
    private Button stockFilterButton;

    private AdapterNews newsAdapter;

    /**
     * null means no search; the queries below treat an empty string the same way.
     */
    private String  searchQuery = null;
    /**
     * Index 0 holds the "all" label; each later entry is "<stock id> <name>", and
     * onStockFilterSelected needs the id to come before the first space.
     */
    private ArrayList<String> stockOptions;
    private ArrayList<StockNews.News> newsList;
    /**
     * Stock id parsed from the chosen option, or null for all stocks.
     */
    private String stockFilter = null;

    /**
     * Position in stockOptions last chosen, 0 meaning all; it also preselects the filter dialog
     * and decides whether labels are shown.
     */
    private int     filterIndex = 0;
    
    /**
     * Set when a reload begins in newsTask and cleared as the last step of its completion.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The fragment layout is added before binding so that ButterKnife can find its views
        // inside view.
        addMainLayout(R.layout.fragment_stock_news);
        ButterKnife.bind(this, view);
        initButtons();

        searchView.setSubmitButtonEnabled(true);
        // Focusing the box while a search is active but its text is empty ends the search: focus
        // is dropped, searchQuery is reset to null and the full list is reloaded.
        searchView.setOnQueryTextFocusChangeListener((view1, focus) -> {
            if (focus && searchQuery != null && searchView.getQuery().length() == 0) {
                searchView.clearFocus();

                searchQuery = null;
                new CommonAsyncTask(getActivity(), TYPE.SPOTS_LT, R.string.loading, newsTask).execute();
            }
        });
        searchView.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();

                // The text is read back from the view; an empty submit leaves searchQuery as ""
                // with no reload, and later queries treat that as no search.
                searchQuery = searchView.getQuery().toString();
                if (searchQuery.length() > 0)
                   new CommonAsyncTask(getActivity(), TYPE.SPOTS_LT, R.string.loading, newsTask).execute();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        // The second argument lets the adapter refresh the option buttons through getOptionViews.
        newsAdapter = new AdapterNews(getActivity(), () -> getOptionViews(), new RecyclerViewClick() {
            @Override
            public void onClick(View parent, int position) {
                // A position past the end of newsList skips opening, but the row is still redrawn.
                if (position < newsList.size()) {
                    StockNews.News news_data = newsList.get(position);

                    // The viewed flag is written both to the database and to the in-memory item,
                    // so the row redraws as viewed without a reload.
                    DBHelper.markNewsViewed(context, new StockNews.News []{news_data}, true);
                    news_data.isViewed = true;

                    Stock.openNewsActivity(getActivity(), news_data.stockId, news_data.title, news_data.url);
                }
                newsAdapter.notifyItemChanged(position);
            }

            @Override
            public void onLongClick(View parent, int position) {
                StockNews.News news_data = newsList.get(position);

                DBHelper.markNewsViewed(context, new StockNews.News []{news_data}, true);
                news_data.isViewed = true;

                newsAdapter.notifyItemChanged(position);
                // A long click opens the item's url through Stock.openWeb instead of the news
                // activity.
                Stock.openWeb(getActivity(), newsList.get(position).url);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayout.VERTICAL);

        stockNewsRecyclerView.setLayoutManager(layoutManager);
        stockNewsRecyclerView.setAdapter(newsAdapter);

        // The adapter keeps this object, so later code must mutate it in place and never assign a
        // new list.
        newsList = new ArrayList<>();
        newsAdapter.setNewsList(newsList);

        // Options must be loaded here because the filter dialog reads stockOptions directly.
        loadStockOptions();
        new CommonAsyncTask(getActivity(), TYPE.SPOTS_LT, R.string.loading, newsTask, this).execute();

        TaiwanStockApplication.logScreen(getActivity(), R.string.stock_news, this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // Android passes true when the fragment becomes hidden, so this reload runs when the
        // fragment is shown again.
        if (!visible)
            new CommonAsyncTask(getActivity(), TYPE.SPOTS_LT, R.string.loading, newsTask, this).execute();
    }

    /**
     * Example: for items [viewed, unviewed] the loop enables the button on the second item and
     * stops; for an empty or all-viewed list the button stays disabled.
     */
    private void getOptionViews() {
        setAllReadButton.setEnabled(false);
        for (StockNews.News news_data : newsList) {
            if (!news_data.isViewed) {
                setAllReadButton.setEnabled(true);
                break;
            }
        }
    }

    private void loadStockOptions() {
        // Each id is paired with its name from DBHelper; the order of ids sets the order of the
        // options.
        ArrayList<String> stock_ids = DBHelper.getStockIdsByGroup(context, -1L);
        stockOptions = new ArrayList<>();
        stockOptions.add(context.getString(R.string.all));

        for (String stock_id : stock_ids)
            stockOptions.add(String.format(Locale.getDefault(), "%s %s", stock_id, DBHelper.getStockName(context, stock_id)));
    }
    
    /**
     * Opens a single-choice list over stockOptions with filterIndex preselected.
     */
    private void showStockFilterDialog(View view) {
        new MaterialDialog.Builder(context).items(stockOptions)
                .itemsCallbackSingleChoice(filterIndex, (dialog, itemView, which, text) -> onStockFilterSelected(dialog, itemView, which, text)).show();
    }

    private void initButtons() {
        // The button starts with the "all" label, matching filterIndex 0.
        stockFilterButton = setRightButton(context.getString(R.string.all), view -> showStockFilterDialog(view));
        stockFilterButton.setCompoundDrawables(GTools.buildGoogleIconSmall(context, Icon.filterList, -1), null, null, null);
        
        setAllReadButton = addTextOption(context.getString(R.string.set_all_read), view -> onSetAllReadClick(view));
        setAllReadButton.setCompoundDrawables(GTools.buildGoogleIconSmall(context, Icon.doneAll, -1), null, null, null);
    }

    /**
     * Example: choosing "1101 Cement" at index 2 sets filterIndex to 2 and stockFilter to "1101",
     * and the button shows the full entry; choosing index 0 sets stockFilter back to null.
     */
    private boolean onStockFilterSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        filterIndex = which;

        if (filterIndex > 0) {
            String item = stockOptions.get(filterIndex);

            stockFilter = item.substring(0, item.indexOf(' '));
        } else
            stockFilter = null;

        stockFilterButton.setText(stockOptions.get(which));

        new CommonAsyncTask(getActivity(), TYPE.SPOTS_LT, R.string.loading, newsTask, this).execute();
        return true;
    }

    private void onSetAllReadClick(View view) {
        // execute marks every item now in newsList as viewed, so only the listed, filtered items
        // change. onComplete then reloads with the same query as newsTask, but without the
        // isLoading guard or the label update.
        new CommonAsyncTask(getActivity(), TYPE.SPOTS_LT, R.string.updating, new OnTask() {
            @Override
            public void onComplete() {
                int count = newsList.size();
                if (count > 0) {
                    newsList.clear();
                    newsAdapter.notifyItemRangeRemoved(0, count);
                }

                // The fourth argument is true only when there is neither a stock filter nor a
                // non-empty search.
                ArrayList<StockNews.News> items = DBHelper.queryNews(context, stockFilter, searchQuery,
                        stockFilter == null && (searchQuery == null || searchQuery.length() == 0), 0);

                if (items.size() > 0) {
                    newsList.addAll(items);
                    newsAdapter.notifyItemRangeInserted(0, items.size());
                }

                getOptionViews();

                MainActivity activity = (MainActivity) getActivity();
                if (activity != null)
                    activity.refreshNewsCount();

                countTextView.setText(context.getString(R.string.news_count, newsList.size()));
            }

            @Override
            public void execute(Handler handler) {
                DBHelper.markNewsViewed(context, newsList.toArray(new StockNews.News[0]), true);
            }
        }, this).execute();
    }

    /**
     * A plain field, so every reload shares this one task object and its isLoading guard.
     */
    OnTaskWithResult newsTask = new OnTaskWithResult<Boolean>() {
        public Boolean onExecute(Handler handler) {
            // A reload already pending makes this one return true, so its onCompleted does
            // nothing.
            if (isLoading)
                return true;

            isLoading = true;
            return false;
        }

        public void onCompleted(Boolean already_loading) {
            if (already_loading) return;

            // Labels are shown only in the unfiltered list.
            newsAdapter.setShowLabel(filterIndex == 0);
            
            // The old rows are removed before the new ones are inserted at 0, so the adapter's
            // positions match the shared list. Example: 5 old and 3 new items notify removal of
            // positions 0 to 4, then insertion of 0 to 2.
            if (newsList.size() > 0) {
                int count = newsList.size();

                newsList.clear();
                newsAdapter.notifyItemRangeRemoved(0, count);
            }

            ArrayList<StockNews.News> items = DBHelper.queryNews(context, stockFilter, searchQuery,
                    stockFilter == null && (searchQuery == null || searchQuery.length() == 0), 0);

            if (items.size() > 0) {
                newsList.addAll(items);
                newsAdapter.notifyItemRangeInserted(0, items.size());
            }

            getOptionViews();

            // getActivity is null once the fragment is detached; the cast requires the host to be
            // MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null)
                activity.refreshNewsCount();

            countTextView.setText(context.getString(R.string.news_count, newsList.size()));
            // Cleared only after all UI updates, so a reload that starts before this point is
            // dropped.
            isLoading = false;
        }
    };

    /**
     * A long press on the count label runs StockNews.testNewsRSS and shows the text it returns.
     * The send button copies that text to the clipboard and then opens a feedback web page. The
     * method returns true, so the press is consumed.
     */
    @OnLongClick
    boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.fsn_count_textview:
                new CommonAsyncTask(getActivity(), TYPE.SPOTS_LT, new OnTaskWithResult<String>() {
                    @Override
                    public String onExecute(Handler handler) {
                        return fetchTestNews(handler);
                    }

                    @Override
                    public void onCompleted(String result) {
                        showTestResult(result);
                    }

                    public void showTestResult(String result) {
                        new MaterialDialog.Builder(context).content(result).neutralText(R.string.send)
                                .onNeutral((dialog, action) -> submitFeedback(result, dialog, action)).positiveText(R.string.close).show();
                    }

                    private void submitFeedback(String result, MaterialDialog dialog, DialogAction action) {
                        GTools.copyToClipboard(context, result);
                        Stock.openWeb(getActivity(), "https://feedback.example/stock-news");
                    }

                    public String fetchTestNews(Handler handler) {
                        return StockNews.testNewsRSS(context);
                    }
                }, this).execute();
                break;
        }
        return true;
    }
}
