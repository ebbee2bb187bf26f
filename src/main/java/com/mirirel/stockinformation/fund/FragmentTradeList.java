/*
 * Shows a ten-day table of fund trades and credit changes for the stocks in the group the user
 * picks. onCreateView reads the saved group, sets up the list and the two option buttons, then
 * starts a CommonAsyncTask whose execute fills tradeItems and dayLabels, and whose onComplete
 * draws them through refreshTable. Picking a group clears tradeItems and runs the task again,
 * because execute only rebuilds rows when the list is empty. Picking a type only redraws the
 * cached rows with a new column index. When the fragment is shown again, onHiddenChanged matches
 * the selection against the current groups and the saved config.
 */
package com.mirirel.stockinformation.fund;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterTradeList;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TradeItem;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentTradeList extends BaseFragment {
    /**
     * Labels for the type picker, in order; the picked position becomes selectedTypeIndex, passed
     * to the adapter as an index from 0 to 4.
     */
    private static final int[] tradeTypeLabelIds = {R.string.fund_credit_trade, R.string.foreign_investor, R.string.domestic_institution, R.string.dealer, R.string.credit_trade};

    @BindView(R.id.ftl_trade_recyclerview) RecyclerView tradeListRecyclerView;
    @BindView(R.id.ftl_header) View header;

    private Button groupButton, typeButton;
    /**
     * groupNames and stockGroupIds are parallel lists: entry 0 is the "all" label with id -1, and
     * entry i + 1 is the i-th group from the database.
     */
    private ArrayList<String> groupNames;
    private ArrayList<String> typeLabels;
    /**
     * One "MM/dd" label per fund timestamp, filled by the task; entry i goes into
     * dayLabelTextViews[i].
     */
    private ArrayList<String> dayLabels;
    private ArrayList<Long> stockGroupIds;
    private AdapterTradeList tradeListAdapter;
    /**
     * Rows cached between redraws; an empty list tells the task to reload from the database.
     */
    private ArrayList<TradeItem> tradeItems;

    private int selectedTypeIndex = 0;
    /**
     * -1 means all groups; any other value is a group id.
     */
    private long selectedGroupId = -1;

    @BindViews({ R.id.ftl_day0_textview, R.id.ftl_day1_textview, R.id.ftl_day2_textview,
            R.id.ftl_day3_textview, R.id.ftl_day4_textview, R.id.ftl_day5_textview,
            R.id.ftl_day6_textview, R.id.ftl_day7_textview, R.id.ftl_day8_textview,
            R.id.ftl_day9_textview})
    TextView[] dayLabelTextViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_trade_list);
        ButterKnife.bind(this, view);

        // The saved config's key holds the last group id the user picked, so the screen opens on
        // that group.
        KeyValuePair<Long,String> rst = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
        if(rst != null) {
            selectedGroupId = rst.getKey();
        }

        groupNames = new ArrayList<>();
        stockGroupIds = new ArrayList<>();
        tradeItems = new ArrayList<>();
        dayLabels = new ArrayList<>();

        tradeListAdapter = new AdapterTradeList(getActivity());
        tradeListRecyclerView.setAdapter(tradeListAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        tradeListRecyclerView.setLayoutManager(mLayoutManager);

        typeLabels = new ArrayList<>();
        for(int id : tradeTypeLabelIds) {
            typeLabels.add(getString(id));
        }

        tradeListAdapter.setListener(new RecyclerViewClick() {
            @Override
            public void onClick(View itemView, int position) {
                // Collects every shown stock id so the opened detail screen gets the whole list
                // along with the tapped stock.
                ArrayList<String> sids = new ArrayList<>();
                for (TradeItem item : tradeItems) {
                    sids.add(item.stock.id);
                }
                Stock.showFragmentContainer(getActivity(), tradeItems.get(position).stock.id, "TAG_NEWS_FRAGMENT", true,
                        changed -> refreshIfChanged(changed), sids);
            }

            // Redraws the list only when the detail screen reports a change.
            private void refreshIfChanged(boolean changed) {
                if (changed) {
                    tradeListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(View itemView, int position) {}
        });

        // groupButton must exist before onHiddenChanged or onGroupSelected sets its text.
        setupButtons();

        getOptionViews();

        CommonAsyncTask task = new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this);
        task.execute(new Integer[0]);

        TaiwanStockApplication.logScreen(getActivity(), R.string.fund_overtrade_short, this);

        return view;
    }

    /**
     * Rebuilds both parallel group lists from scratch, with "all" (id -1) always first, so each
     * index from the group dialog maps to the matching id.
     */
    private void getOptionViews() {
        groupNames.clear();
        stockGroupIds.clear();

        groupNames.add(getString(R.string.all));
        stockGroupIds.add(-1L);

        ArrayList<KeyValuePair<Long, String>> groupList = DBHelper.getGroupList(context);
        for (int i = 0; i < groupList.size(); i++) {
            KeyValuePair<String, Integer> group = DBHelper.getGroupInfo(context, groupList.get(i).getKey());
            groupNames.add(group.getKey());
            stockGroupIds.add(groupList.get(i).getKey());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            getOptionViews();

            KeyValuePair<Long, String> userConf = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
            // Three cases: the selected group no longer exists, so fall back to all and reload;
            // the saved group differs from the current one and still exists, so adopt it and
            // reload; otherwise the cached rows are kept.
            if(stockGroupIds != null && !stockGroupIds.contains(selectedGroupId)) {
                selectedGroupId = -1;
                groupButton.setText(groupNames.get(0));
                // Clearing first is needed, or execute would skip the reload and keep the old
                // group's rows.
                tradeItems.clear();
                CommonAsyncTask task = new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this);
                task.execute(new Integer[0]);
            } else if(userConf != null && selectedGroupId != userConf.getKey() && stockGroupIds.contains(userConf.getKey())) {
                selectedGroupId = userConf.getKey();
                groupButton.setText(groupNames.get(stockGroupIds.indexOf(selectedGroupId)));
                tradeItems.clear();
                CommonAsyncTask task = new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this);
                task.execute(new Integer[0]);
            } else {
                ArrayList<String> sids = new ArrayList<>();
                for(TradeItem item : tradeItems) {
                    sids.add(item.stock.id);
                }
            }
        }
    }

    /**
     * The dialog lists groupNames, so the index it returns also indexes stockGroupIds.
     */
    private void showGroupDialog(View view) {
        new MaterialDialog.Builder(context)
                .items(groupNames)
                .itemsCallback(this::onGroupSelected)
                .show();
    }

    private void setupButtons() {
        groupButton = addTextOption(getString(R.string.all), this::showGroupDialog);
        // A saved group id with no name in the database is reset to -1; the button keeps its "all"
        // text in that case.
        if(selectedGroupId >= 0) {
            if(DBHelper.getGroupName(context, selectedGroupId) != null) {
                groupButton.setText(DBHelper.getGroupName(context, selectedGroupId));
            } else {
                selectedGroupId = -1;
            }
        }
        typeButton = addTextOption(getString(tradeTypeLabelIds[0]), this::showTypeDialog);
    }

    /**
     * Index 0 is the "all" entry, so it uses the resource text; other indexes use the group's
     * stored name.
     */
    private void onGroupSelected(MaterialDialog dialog, View itemView, int where, CharSequence which){
        if(where > 0) {
            groupButton.setText(groupNames.get(where));
        } else {
            groupButton.setText(R.string.all);
        }

        // Reloads and saves the choice only when the id really changes; picking the current group
        // again only resets the button text.
        if(stockGroupIds.get(where) != selectedGroupId) {
            selectedGroupId = stockGroupIds.get(where);
            DBHelper.setUserConf(context, "KEY_USER_LIST_SELECT_GRUOP", selectedGroupId, null);
            tradeItems.clear();
            CommonAsyncTask task = new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this);
            task.execute(new Integer[0]);
        }
    }

    private void showTypeDialog(View view) {
        new MaterialDialog.Builder(context)
                .items(typeLabels)
                .itemsCallback(this::onTypeSelected)
                .show();
    }

    /**
     * A type change redraws the cached rows with a new column index and reads nothing from the
     * database.
     */
    private void onTypeSelected(MaterialDialog dialog, View itemView, int where, CharSequence which){
        typeButton.setText(typeLabels.get(where));
        selectedTypeIndex = where;
        refreshTable();
    }

    /**
     * Returns early when no day labels exist, as before the first load or when the database has no
     * fund timestamps; at most 10 labels are shown, one per header text view.
     */
    private void refreshTable() {
        if (dayLabels == null || dayLabels.size() <= 0) {
            return;
        }
        for (int i = 0; i < 10 && i < dayLabels.size(); i++) {
            dayLabelTextViews[i].setText(dayLabels.get(i));
        }

        tradeListAdapter.setItems(tradeItems.toArray(new TradeItem[]{}), selectedTypeIndex);
    }

    private CommonAsyncTask.OnTask taskCallback = new CommonAsyncTask.OnTask() {
        @Override
        public void onComplete() {
            refreshTable();
            header.setVisibility(View.VISIBLE);
        }

        @Override
        public void execute(Handler handler) {
            // Rows are rebuilt only when nothing is cached
            if (tradeItems.size() == 0) {
                ArrayList<UserStock> list = UserStock.getUserStocks(context, selectedGroupId);
                dayLabels.clear();
                ArrayList<Calendar> tsCalendars = DBHelper.getFundTimestamps(context, 10);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
                // Labels are formatted at a fixed UTC+8 offset, so they don't shift with the
                // device's time zone.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
                if(tsCalendars.size() == 0) {
                    return;
                }
                for(int i = 0; i < tsCalendars.size(); i++) {
                    dayLabels.add(sdf.format(tsCalendars.get(i).getTime()));
                }
                final int len = 10;
                for (UserStock us : list) {
                    HashMap<Calendar, BigDecimal[]> fundHistory = DBHelper.loadFundTradeHistory(context, us.id, len);
                    HashMap<Calendar, BigDecimal[]> creditHistory = DBHelper.loadCreditHistory(context, us.id, len);
                    TradeItem tradeItem = new TradeItem();
                    tradeItem.stock = us;
                    tradeItem.date = new ArrayList<>();
                    tradeItem.foreign = new ArrayList<>();
                    tradeItem.local = new ArrayList<>();
                    tradeItem.dealer = new ArrayList<>();
                    tradeItem.marginDiff = new ArrayList<>();
                    tradeItem.shortDiff = new ArrayList<>();

                    // Every list in a TradeItem gets one entry per timestamp in the same order, so
                    // position i in each list matches dayLabels[i].
                    for (Calendar time : tsCalendars) {
                        tradeItem.date.add(time);
                        if (fundHistory.containsKey(time)) {
                            // Fund values are divided by 1000 and kept to 4 decimals, rounding
                            // half up; for example 12345 becomes 12.3450. A day with no fund row
                            // counts as zero.
                            tradeItem.foreign.add(fundHistory.get(time)[0].divide(new BigDecimal(1000), 4, BigDecimal.ROUND_HALF_UP));
                            tradeItem.local.add(fundHistory.get(time)[1].divide(new BigDecimal(1000), 4, BigDecimal.ROUND_HALF_UP));
                            tradeItem.dealer.add(fundHistory.get(time)[2].divide(new BigDecimal(1000), 4, BigDecimal.ROUND_HALF_UP));
                        } else {
                            tradeItem.foreign.add(BigDecimal.ZERO);
                            tradeItem.local.add(BigDecimal.ZERO);
                            tradeItem.dealer.add(BigDecimal.ZERO);
                        }
                        if (creditHistory.containsKey(time)) {
                            // Values come from indexes 1 and 4 of the credit row; a day with no
                            // credit row stores null rather than zero, unlike the fund values.
                            tradeItem.marginDiff.add(creditHistory.get(time)[1]);
                            tradeItem.shortDiff.add(creditHistory.get(time)[4]);
                        } else {
                            tradeItem.marginDiff.add(null);
                            tradeItem.shortDiff.add(null);
                        }
                    }

                    tradeItems.add(tradeItem);
                }
            }
        }
    };
}
