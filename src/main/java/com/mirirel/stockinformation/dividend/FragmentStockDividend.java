/*
 * Shows a dividend table for the stocks in one user group, or all groups, with summary totals for
 * cash dividend, premium, yield on market value, yield on cost and last year's cash. The shared
 * loadTask is started from onCreateView, after a group pick and from reloadData. Its execute
 * rebuilds stockDividends and the BigDecimal totals from DBHelper, and its onComplete writes those
 * totals into the bound text views and calls updateSummary to refresh the table. Sort and group
 * changes from the adapter come back through onMessage, which resorts the same list in place.
 */
package com.mirirel.stockinformation.dividend;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterStockDividend;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.comparator.StockDividendComparator;
import com.mirirel.stockinformation.dataclass.Dividend;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockAmount;
import com.mirirel.stockinformation.dataclass.StockDividend;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.TableFixHeaders;

public class FragmentStockDividend extends BaseFragment {
    @BindView(R.id.fsd_stock_dividend_listview)
    TableFixHeaders stockListView;
    @BindView(R.id.fsd_total_cash_dividend_textview)
    TextView totalCashDividendTextView;
    @BindView(R.id.fsd_total_premium_textview)
    TextView totalPremiumTextView;
    @BindView(R.id.fsd_yield_textview)
    TextView yieldTextView;
    @BindView(R.id.fsd_cost_yield_textview)
    TextView costYieldTextView;
    @BindView(R.id.fsd_old_cash_dividend_textview)
    TextView oldCashDividendTextView;
    @BindView(R.id.fsd_right_arrow_imageview)
    ImageView rightImageView;
    @BindView(R.id.fsd_dividend_layout)
    View dividendLayout;

    /**
     * This lock is static, so every instance shares it. It keeps adapter.notifyDataSetChanged from reading
     * stockDividends while execute is clearing and refilling it.
     */
    private static final Object lock = new Object();
    /**
     * Given stockDividends as its row data, so rows follow whatever execute and onMessage leave in
     * that list.
     */
    private AdapterStockDividend adapter;
    private ArrayList<StockDividend> stockDividends;
    /**
     * Running sums filled by execute and read by onComplete; totalOldCash is reset separately,
     * just before its own loop.
     */
    private BigDecimal totalCash = BigDecimal.ZERO, totalPremium = BigDecimal.ZERO, totalCost = BigDecimal.ZERO,
            totalMarketValue = BigDecimal.ZERO, totalOldCash = BigDecimal.ZERO;
    /**
     * Reset on each load and raised to the latest year seen. Old cash is looked up for the year before this one.
     */
    private int maxDividendYear = 0;

    /**
     * -1 means all groups and matches the first entry that loadGroups puts in groupIds.
     */
    private long selectedGroupId = -1L;
    /**
     * Kept parallel to groupIds: index 0 is the all entry, and each later index holds the name for
     * the id at the same index.
     */
    private ArrayList<String> groupNames;
    private ArrayList<Long> groupIds;
    private Button groupButton;
    /**
     * Passed to StockDividendComparator and the adapter; onMessage toggles it between an even
     * value and the odd value after it, e.g. 4 and 5.
     */
    private int sortType = 0;

    private CommonAsyncTask.OnTask loadTask = new CommonAsyncTask.OnTask() {
        @Override
        public void onComplete() {
            DecimalFormat df = new DecimalFormat("#,###,###");
            // When neither cost nor cash is above zero, every summary label shows the unavailable
            // text and this branch leaves dividendLayout's visibility alone.
            if (totalCost.compareTo(BigDecimal.ZERO) <= 0 && totalCash.compareTo(BigDecimal.ZERO) <= 0) {
                totalCashDividendTextView.setText(getString(R.string.value_unavailable));
                totalPremiumTextView.setText(getString(R.string.value_unavailable));
                yieldTextView.setText(getString(R.string.value_unavailable));
                costYieldTextView.setText(getString(R.string.value_unavailable));
            } else {
                // Caps the premium shown at 10,000,000; intValue below then drops any fraction,
                // e.g. 1234567.8 prints as "1,234,567".
                if (totalPremium.compareTo(new BigDecimal(10000000)) > 0) totalPremium = new BigDecimal(10000000);
                SpannableString text = new SpannableString(df.format(totalCash));
                text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                totalCashDividendTextView.setText(text);
                dividendLayout.setVisibility(View.VISIBLE);
                totalPremiumTextView.setText(df.format(totalPremium.intValue()));
                // Yield divides to four places rounding down, then scales to percent: cash 5,000
                // over market value 120,000 gives 0.0416, shown as "4.16%"; the guard avoids
                // dividing by zero.
                if (totalMarketValue.compareTo(BigDecimal.ZERO) > 0)
                    yieldTextView.setText(String.format(Locale.getDefault(), "%.2f%%", totalCash.divide(totalMarketValue,
                            4, RoundingMode.FLOOR).multiply(new BigDecimal(100))));
                else
                    yieldTextView.setText(R.string.value_unavailable);
                // Same calculation against total cost, e.g. cash 3,000 over cost 80,000 gives
                // 0.0375, shown as "3.75%".
                if (totalCost.compareTo(BigDecimal.ZERO) > 0)
                    costYieldTextView.setText(String.format(Locale.getDefault(), "%.2f%%", totalCash.divide(totalCost,
                            4, RoundingMode.FLOOR).multiply(new BigDecimal(100))));
                else
                    costYieldTextView.setText(R.string.value_unavailable);
            }

            // Old cash is labelled with the year before the newest dividend year, so a newest year
            // N shows " (N-1)" after the underlined amount.
            if (totalOldCash.compareTo(BigDecimal.ZERO) > 0) {
                SpannableStringBuilder text = new SpannableStringBuilder(df.format(totalOldCash));
                text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                text.append(String.format(Locale.getDefault(), " (%d)", maxDividendYear - 1));
                oldCashDividendTextView.setText(text);
                dividendLayout.setVisibility(View.VISIBLE);
            } else {
                oldCashDividendTextView.setText(getString(R.string.value_unavailable));
            }

            // update
            updateSummary();
        }

        @Override
        public void execute(Handler handler) {
            synchronized (lock) {
                // Clearing and refilling happen inside the lock so updateSummary cannot refresh
                // the adapter from a half-built list.
                stockDividends.clear();
                totalCash = BigDecimal.ZERO;
                totalPremium = BigDecimal.ZERO;
                totalCost = BigDecimal.ZERO;
                totalMarketValue = BigDecimal.ZERO;
                // totalOldCash is not reset here; it is zeroed after the main loop, once
                // maxDividendYear is final.
                maxDividendYear = 0;

                // load data here
                Calendar today = DBHelper.getLastTradeDay(context);
                ArrayList<String> stocks = DBHelper.getStockIdsByGroup(context, selectedGroupId);
                for (String stock : stocks) {
                    // Each StockDividend is built for the selected group and the last trade day,
                    // and its year can raise maxDividendYear.
                    StockDividend sd = new StockDividend(context, selectedGroupId, stock, today);
                    // check if this is maxDividendYear
                    if (sd.year > maxDividendYear) maxDividendYear = sd.year;
                    ArrayList<BigDecimal> epss = DBHelper.getRecentFinanceValues(context, stock, 4, "eps");
                    ArrayList<BigDecimal> oldEpss = DBHelper.getLatestYearFinanceValues(context, stock, "eps");
                    // oldEps is the sum of the latest year's EPS values only when exactly four
                    // come back, e.g. 1.2+1.0+0.8+1.5 = 4.5; any other count leaves it zero.
                    sd.eps = Stock.getEstimateEps(epss);
                    sd.oldEps = BigDecimal.ZERO;
                    if (oldEpss.size() == 4)
                        for (BigDecimal eps : oldEpss)
                            sd.oldEps = sd.oldEps.add(eps);
                    // The row is listed before the totals; each total adds only positive, non-null
                    // values, e.g. price 50 times amount 2,000 adds 100,000 to market value, while
                    // a null or zero price, cash, premium or cost adds nothing.
                    stockDividends.add(sd);

                    // calculators
                    if (sd.price != null && sd.price.compareTo(BigDecimal.ZERO) > 0)
                        totalMarketValue = totalMarketValue.add(sd.price.multiply(sd.userStock.amount));
                    if (sd.totalDivInCash != null && sd.totalDivInCash.compareTo(BigDecimal.ZERO) > 0) {
                        totalCash = totalCash.add(sd.totalDivInCash);
                    }
                    if (sd.premium != null && sd.premium.compareTo(BigDecimal.ZERO) > 0) {
                        totalPremium = totalPremium.add(sd.premium);
                    }

                    if (sd.userStock.cost != null && sd.userStock.cost.compareTo(BigDecimal.ZERO) > 0) {
                        totalCost = totalCost.add(sd.userStock.cost);
                    }
                }
                // load old cash
                totalOldCash = BigDecimal.ZERO;
                // Needs maxDividendYear from the whole first loop, so it is a second pass: each
                // stock with a summary for the year before adds cashDividend times amount, e.g.
                // 2.5 times 1,000 = 2,500.
                for (StockDividend sd : stockDividends) {
                    Dividend data = DBHelper.getDividendSummary(context, sd.stock, maxDividendYear - 1);
                    if (data != null)
                        totalOldCash = totalOldCash.add(data.cashDividend.multiply(sd.userStock.amount));
                }
                // Sorting with the current sortType keeps the user's chosen order across reloads.
                Collections.sort(stockDividends, new com.mirirel.stockinformation.common.comparator.StockDividendComparator(sortType));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs after addMainLayout and before rightImageView is used below; a null view
        // leaves the fields unbound.
        addMainLayout(R.layout.fragment_stock_dividend);
        // bind all resources
        if (view != null) {
            ButterKnife.bind(this, view);
        }
        rightImageView.setBackground(GTools.buildCommunityIconTiny(context, Icon.arrowRight,
                ContextCompat.getColor(context, R.color.grey_800)));

        // initialize group
        KeyValuePair<Long, String> pair = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
        // Without a saved setting the -1 all selection stays.
        if (pair != null)
            selectedGroupId = pair.getKey();
        // The lists are created before initGroupButton, loadGroups and the adapter, which all use
        // them.
        stockDividends = new ArrayList<>();
        groupNames = new ArrayList<>();
        groupIds = new ArrayList<>();

        // initialize buttons
        initGroupButton();

        // load users data
        loadGroups();

        // adapter
        adapter = new AdapterStockDividend(mainActivity, selectedGroupId,
                new Integer[]{R.string.stock_id, R.string.price, R.string.year, R.string.cash,
                        R.string.stock, R.string.eps, R.string.dividend_pay_ratio, R.string.yield,
                        R.string.yield_cost, R.string.yield_diff, R.string.stock_amount, R.string.cash_dividend,
                        R.string.stock_dividend, R.string.premium}, stockDividends, new Handler(this::onMessage),
                this::reloadData);
        // The adapter reports sort and group changes through onMessage and asks for reloads
        // through reloadData; the first load then starts with the list still empty.
        stockListView.setAdapter(adapter);

        // load data & update listview
        new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, loadTask,
                this).execute();

        TaiwanStockApplication.logScreen(mainActivity, R.string.dividend, this);

        return view;
    }

    /**
     * An arg1 of zero or more is a sort column: the same column again flips its pair, e.g. 4
     * becomes 5 and 5 becomes 4, while a new column such as 2 is taken as is. A negative arg1
     * takes selectedGroupId from arg2. Either way the list is resorted in place and the table
     * refreshed without reading DBHelper.
     */
    private boolean onMessage(Message msg) {
        if (msg.arg1 >= 0) {
            if (msg.arg1 == sortType)
                sortType = (sortType % 2 == 0) ? (sortType + 1) : (sortType - 1);
            else
                sortType = msg.arg1;
        } else {
            selectedGroupId = msg.arg2;
        }
        adapter.setSortType(sortType);
        Collections.sort(stockDividends, new com.mirirel.stockinformation.common.comparator.StockDividendComparator(sortType));
        updateSummary();
        return true;
    }

    /**
     * Runs loadTask again only when the caller passes true.
     */
    private void reloadData(boolean shouldUpdate) {
        if (shouldUpdate)
            new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, loadTask,
                    this).execute();
    }

    /**
     * Both lists are rebuilt together so an index in groupNames always matches the id at that
     * index in groupIds, with the all entry and id -1 first.
     */
    private void loadGroups() {
        groupNames.clear();
        groupIds.clear();

        groupNames.add(getString(R.string.all));
        groupIds.add(-1L);

        // load users data
        ArrayList<KeyValuePair<Long, String>> groups = DBHelper.getGroupList(context);
        for (int i = 0; i < groups.size(); i++) {
            // The display name comes from getGroupInfo for each group's key.
            KeyValuePair<String, Integer> pair = DBHelper.getGroupInfo(context, groups.get(i).getKey());
            groupNames.add(pair.getKey());
            groupIds.add(groups.get(i).getKey());
        }
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // When the fragment is shown again, the group list is reloaded and the selection
        // reconciled. A deleted group falls back to all, and a changed saved setting is adopted.
        // When the selection changes, the data is reloaded.
        if (!isVisibleToUser) {
            loadGroups();
            KeyValuePair<Long, String> pair = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
            // groupIds was just refilled by loadGroups, so a removed group is caught here before
            // the saved setting is compared.
            if (groupIds != null && !groupIds.contains(selectedGroupId)) {
                selectedGroupId = -1L;
                groupButton.setText(groupNames.get(0));
                reloadData(true);
            } else if (pair != null && selectedGroupId != pair.getKey()) {
                selectedGroupId = pair.getKey();
                int index = groupIds.indexOf(selectedGroupId);
                if (index >= 0) groupButton.setText(groupNames.get(index));
                reloadData(true);
            }
        }
    }

    private void initGroupButton() {
        // left hand side button
        groupButton = addTextOption(getString(R.string.all), this::showGroupDialog);
        // A saved group whose name can no longer be found falls back to all.
        if (selectedGroupId >= 0) {
            if (DBHelper.getGroupName(context, selectedGroupId) != null)
                groupButton.setText(DBHelper.getGroupName(context, selectedGroupId));
            else
                selectedGroupId = -1L;
        }

        // right hand side icon
        addIconOption(GTools.buildCommunityIconSmall(context, Icon.chartGantt, Color.WHITE), this::openDistribution);
        setRightImageButton(GTools.buildCommunityIconSmall(context, Icon.calculator, Color.WHITE), this::openEstimation);
    }

    private void showGroupDialog(View view) {
        // A toast replaces the dialog when there are no group names to pick from.
        if (groupNames == null || groupNames.size() <= 0) {
            GTools.showCenteredToast(context, getString(R.string.message_no_group));
        } else {
            new MaterialDialog.Builder(context)
                    .items(groupNames)
                    .itemsCallback(this::onGroupSelected)
                    .show();
        }
    }

    /**
     * position indexes both groupNames and groupIds; position 0 is the all entry and is labelled
     * from its string resource.
     */
    private void onGroupSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        dialog.dismiss();
        if (position > 0) {
            groupButton.setText(groupNames.get(position));
        } else {
            groupButton.setText(R.string.all);
        }
        // The choice is saved under the same key read in onCreateView and onHiddenChanged, then
        // the data is reloaded for it.
        selectedGroupId = groupIds.get(position);
        // save as default group
        DBHelper.setUserConf(context, "KEY_USER_LIST_SELECT_GRUOP", selectedGroupId, null);
        new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, loadTask,
                this).execute();
    }

    /**
     * Does nothing when mainActivity is null.
     */
    private void openDistribution(View view) {
        MainActivity activity = mainActivity;
        if (activity != null)
            activity.showFragment(FragmentDistribution.class);
    }

    /**
     * Copies each current row's amount, id, cash dividend, stock dividend and price into a
     * StockAmount and opens the estimation dialog with them and the selected group; nothing
     * happens without a fragment manager.
     */
    private void openEstimation(View view) {
        if (getFragmentManager() != null){
            ArrayList<StockAmount> data = new ArrayList<>();
            for (StockDividend sd : stockDividends){
                StockAmount amountData = new StockAmount();
                amountData.amount = sd.userStock.amount;
                amountData.id = sd.stock;
                amountData.cashDiv = sd.cashDividend;
                amountData.stockDiv = sd.stockDividend;
                amountData.price = sd.price;
                data.add(amountData);
            }
            FragmentEstimation.newInstance(data, selectedGroupId).show(getFragmentManager(), "");
        }
    }

    /**
     * Reads the table's scroll position and scrolls back to it when x is not negative, then
     * refreshes the adapter under the lock shared with execute.
     */
    private void updateSummary() {
        int x = stockListView.getActualScrollX();
        int y = stockListView.getActualScrollY();
        if (x >= 0) stockListView.scrollTo(x, y);
        synchronized (lock) {
            adapter.notifyDataSetChanged();
        }
    }
}
