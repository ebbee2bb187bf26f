/*
 * Shows short selling ban entries in two RecyclerViews: entries ending today, and entries starting
 * between today and one month ahead. onCreateView adds the screen layout, binds the views, gives
 * each adapter its own backing list and then calls getOptionViews. getOptionViews queries DBHelper
 * inside a CommonAsyncTask, filling only local lists in execute. onComplete then moves those
 * results into the adapter lists and notifies both adapters. For entries ending today, the date
 * shown is replaced by the next trade day after the stored date.
 */
package com.mirirel.stockinformation.credit;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterShortSellingBan;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.ShortSellingBan;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentShortSellingBan extends BaseFragment {
    @BindView(R.id.fssb_today_recyclerview)
    RecyclerView todayRecyclerView;
    @BindView(R.id.fssb_next_month_recyclerview)
    RecyclerView nextMonthRecyclerView;

    private ArrayList<ShortSellingBan> todayItems;
    private ArrayList<ShortSellingBan> nextMonthItems;
    private AdapterShortSellingBan todayAdapter;
    private AdapterShortSellingBan nextMonthAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind runs on v after addMainLayout, so the two recycler views it looks up
        // must be reachable from v by then.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_short_selling_ban);

        ButterKnife.bind(this, v);

        // onComplete refills these same list objects in place and then calls notifyDataSetChanged,
        // so they must stay the objects passed to setItems here.
        todayItems = new ArrayList<>();
        nextMonthItems = new ArrayList<>();
        todayAdapter = new AdapterShortSellingBan(mainActivity);
        nextMonthAdapter = new AdapterShortSellingBan(mainActivity);
        todayAdapter.setItems(todayItems);
        nextMonthAdapter.setItems(nextMonthItems);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        todayRecyclerView.setLayoutManager(linearLayoutManager);
        todayRecyclerView.setAdapter(todayAdapter);

        // A second LinearLayoutManager is created because a layout manager can be attached to only
        // one RecyclerView at a time.
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nextMonthRecyclerView.setLayoutManager(linearLayoutManager);
        nextMonthRecyclerView.setAdapter(nextMonthAdapter);

        // Loading starts only after both adapters are attached, so onComplete always has adapters
        // to notify.
        getOptionViews();

        TaiwanStockApplication.logScreen(mainActivity, R.string.short_selling_ban, this);

        return v;
    }

    /**
     * Each call makes fresh result lists, so a later call never mixes its rows with those from an
     * earlier load.
     */
    private void getOptionViews() {
        final ArrayList<ShortSellingBan> loadedTodayItems = new ArrayList<>();
        final ArrayList<ShortSellingBan> loadedNextMonthItems = new ArrayList<>();

        new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, new CommonAsyncTask.OnTask() {
            @Override
            public void execute(Handler handler) {
                // Selects bans whose end falls on the date GTools.todayMidnightGmt8 returns.
                for (ShortSellingBan item : DBHelper.getShortSellingBansEndingOn(context, GTools.todayMidnightGmt8())) {
                    // Each item is rebuilt with its date replaced by DBHelper.nextTradeDay(context,
                    // item.date). The other fields are copied as they are.
                    loadedTodayItems.add(new ShortSellingBan(item.name, item.stock, DBHelper.nextTradeDay(context, item.date), item.shortAmount));
                }
                // Each bound comes from its own call, because Calendar.add changes the object it
                // is called on. For example, a start on Jan 31 gives an end of Feb 28, or Feb 29
                // in a leap year, since Calendar clamps the day.
                Calendar startDate = GTools.todayMidnightGmt8();
                Calendar endDate = GTools.todayMidnightGmt8();
                endDate.add(Calendar.MONTH, 1);
                loadedNextMonthItems.addAll(DBHelper.getShortSellingBansStartingBetween(context, startDate, endDate));
            }

            @Override
            public void onComplete() {
                // Both lists are cleared first, so a repeated load replaces the shown rows instead
                // of appending to them.
                nextMonthItems.clear();
                todayItems.clear();
                todayItems.addAll(loadedTodayItems);
                nextMonthItems.addAll(loadedNextMonthItems);
                todayAdapter.notifyDataSetChanged();
                nextMonthAdapter.notifyDataSetChanged();
            }
        }, this).execute();
    }
}
