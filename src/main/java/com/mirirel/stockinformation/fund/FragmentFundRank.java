/*
 * Shows a table that ranks stocks by institutional net trading, margin and short activity,
 * price-weighted trade amounts and capital, over a chosen number of recent fund dates. Three
 * option controls drive it: duration, stock type and an overflow popup. Each change starts a
 * CommonAsyncTask whose callback either rebuilds the row list from the database or only re-sorts
 * the existing rows. The task then rebuilds the table adapter. The row list, sort column, dialog
 * indexes and grouping flags are fields shared between the UI handlers and that callback, and
 * dataStale is the signal that tells the callback to reload rather than only re-sort.
 */
package com.mirirel.stockinformation.fund;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterFundRank;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.FundRankItem;
import com.mirirel.stockinformation.dataclass.IconItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import tablefixheaders.TableFixHeaders;

public class FragmentFundRank extends BaseFragment
{
    @BindView(R.id.ffr_fund_listview)
    TableFixHeaders stockFundListView;

    private AdapterFundRank adapter;
    private Button durationButton;
    private Button typeButton;

    /**
     * Null until the first task run. After that it holds the current rows, which are sorted in
     * place on every run.
     */
    private ArrayList<FundRankItem> fundItems;

    /**
     * Both flags are restored from user config in onCreateView and saved again when toggled in the
     * popup.
     */
    private boolean groupOnTop = false;
    private boolean groupColor = false;
    /**
     * Positions in the dialog item lists, not enum ordinals. They are also passed back to the
     * dialogs as the preselected choice.
     */
    private int durationIndex = 0;
    private int typeIndex = 0;
    /**
     * Set from the newest fund date on the first load that finds any dates, and never updated
     * afterwards.
     */
    private Calendar lastDate = null;

    /**
     * Selects one branch of StockFundComparator.compareItems. For most keys an even value and the
     * next odd value sort the same key in opposite directions.
     */
    private int sortColumn = 0;
    private PopupWindow optionsPopup;

    private STOCK_FUND_DURATION_OPTION durationOption = STOCK_FUND_DURATION_OPTION.DAY_1;

    /**
     * Set by the duration and type handlers so that the next task run reloads from the database
     * instead of only re-sorting the cached rows.
     */
    private boolean dataStale = false;

    enum STOCK_FUND_DURATION_OPTION
    {
        DAY_1(R.string.last_day,      1),
        DAY_3(R.string.day_3,         3),
        DAY_5(R.string.day_5,         5),
        DAY_10(R.string.day_10,       10),
        DAY_20(R.string.day_20,       20),
        DAY_40(R.string.day_40,       40),
        DAY_60(R.string.day_60,       60),
        DAY_120(R.string.day_120,     120);

        private int titleRes;
        private int days;

        STOCK_FUND_DURATION_OPTION(int titleRes, int days)
        {
            this.titleRes = titleRes;
            this.days = days;
        }

        /**
         * Maps a dialog position to an option in declaration order. Any index outside 0..7 falls
         * back to DAY_1. This matches the dialog only while its shown entries are a leading run of
         * this order.
         */
        public static STOCK_FUND_DURATION_OPTION fromIndex(int index)
        {
            switch (index)
            {
            case 0:
                return STOCK_FUND_DURATION_OPTION.DAY_1;
            case 1:
                return STOCK_FUND_DURATION_OPTION.DAY_3;
            case 2:
                return STOCK_FUND_DURATION_OPTION.DAY_5;
            case 3:
                return STOCK_FUND_DURATION_OPTION.DAY_10;
            case 4:
                return STOCK_FUND_DURATION_OPTION.DAY_20;
            case 5:
                return STOCK_FUND_DURATION_OPTION.DAY_40;
            case 6:
                return STOCK_FUND_DURATION_OPTION.DAY_60;
            case 7:
                return STOCK_FUND_DURATION_OPTION.DAY_120;
            default:
                return STOCK_FUND_DURATION_OPTION.DAY_1;
            }
        }

        public int getDays()
        {
            return days;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The main layout is added before ButterKnife.bind so that the fund table inside
        // fragment_fund_rank can be found under view.
        addMainLayout(R.layout.fragment_fund_rank);

        getOptionViews();

        ButterKnife.bind(this, view);

        KeyValuePair<Long, String> pair = DBHelper.getUserConfig(context, "KEY_GROUP_TOP");
        KeyValuePair<Long, String> colorPair = DBHelper.getUserConfig(context, "KEY_GROUP_COLOR");
        // A stored key greater than 0 means enabled. A missing config entry leaves the flag off.
        groupOnTop = pair != null && pair.getKey() > 0;
        groupColor = colorPair != null && colorPair.getKey() > 0;

        // Load stock fund
        CommonAsyncTask task = new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, asyncTaskCallback, this);
        // This first run always loads, because fundItems is still null.
        task.execute();

        TaiwanStockApplication.logScreen(mainActivity, R.string.stock_fund_rank, this);

        return view;
    }

    private void getOptionViews()
    {
        final ArrayList<String> spinnerDurationValues = new ArrayList<>();
        spinnerDurationValues.add(getString(R.string.last_day));
        spinnerDurationValues.add(getString(R.string.day_3));
        spinnerDurationValues.add(getString(R.string.day_5));
        spinnerDurationValues.add(getString(R.string.day_10));
        // The 20 to 120 day entries are offered only when the database returns at least that many
        // fund timestamps. The first four entries are always shown.
        if (DBHelper.getFundTimestamps(context,
                STOCK_FUND_DURATION_OPTION.DAY_20.getDays()).size() >= STOCK_FUND_DURATION_OPTION.DAY_20.getDays())
            spinnerDurationValues.add(getString(R.string.day_20));
        if (DBHelper.getFundTimestamps(context,
                STOCK_FUND_DURATION_OPTION.DAY_40.getDays()).size() >= STOCK_FUND_DURATION_OPTION.DAY_40.getDays())
            spinnerDurationValues.add(getString(R.string.day_40));
        if (DBHelper.getFundTimestamps(context,
                STOCK_FUND_DURATION_OPTION.DAY_60.getDays()).size() >= STOCK_FUND_DURATION_OPTION.DAY_60.getDays())
            spinnerDurationValues.add(getString(R.string.day_60));
        if (DBHelper.getFundTimestamps(context,
                STOCK_FUND_DURATION_OPTION.DAY_120.getDays()).size() >= STOCK_FUND_DURATION_OPTION.DAY_120.getDays())
            spinnerDurationValues.add(getString(R.string.day_120));

        final ArrayList<String> spinnerTypeValues = new ArrayList<>();
        spinnerTypeValues.add(getString(R.string.all));
        spinnerTypeValues.add(getString(R.string.type_twse));
        spinnerTypeValues.add(getString(R.string.type_otc));
        spinnerTypeValues.add(getString(R.string.type_etf));

        // The buttons start on the first entry of each list, which matches the initial
        // durationIndex and typeIndex of 0.
        durationButton = addTextOption(getString(R.string.last_day), v -> showDurationDialog(spinnerDurationValues, v));
        typeButton = addTextOption(getString(R.string.all), v -> showTypeDialog(spinnerTypeValues, v));

        // Options popup
        setRightImageButton(
            GTools.buildGoogleIconSmall(context, Icon.moreVert, ContextCompat.getColor(context, R.color.icon_reverse)),
                v -> showOptionsPopup(v)
        );
    }

    private void showDurationDialog(final ArrayList spinnerDurationValues, View v)
    {
        new MaterialDialog.Builder(context).items(spinnerDurationValues).itemsCallbackSingleChoice(durationIndex,
                (dialog, view, which, text) -> onDurationSelected(spinnerDurationValues, dialog, view, which, text))
                .show();
    }

    private boolean onDurationSelected(final ArrayList spinnerDurationValues, MaterialDialog dialog, View view,
                                       int which, CharSequence text)
    {
        // Picking the entry that is already selected skips the reload. Returning true still
        // accepts the choice so the dialog can close.
        if (durationIndex == which)
            return true;

        durationIndex = which;
        durationOption = STOCK_FUND_DURATION_OPTION.fromIndex(which);
        durationButton.setText((CharSequence)spinnerDurationValues.get(which));
        // The duration decides the date range, so the cached rows must be rebuilt rather than only
        // re-sorted.
        dataStale = true;

        CommonAsyncTask task = new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, asyncTaskCallback, this);
        task.execute();

        return true;
    }

    private void showTypeDialog(final ArrayList spinnerTypeValues, View v)
    {
        new MaterialDialog.Builder(context).items(spinnerTypeValues).itemsCallbackSingleChoice(typeIndex,
                (dialog, view, which, text) -> onTypeSelected(spinnerTypeValues, dialog, view, which, text))
                .show();
    }

    private boolean onTypeSelected(final ArrayList spinnerTypeValues, MaterialDialog dialog, View view,
                                   int which, CharSequence text)
    {
        if (typeIndex == which)
            return true;

        typeIndex = which;
        // The position is kept as typeIndex. The task's switch maps it as 1 to TWSE, 2 to OTC, 3
        // to ETF, and anything else to ALL, which follows the order of spinnerTypeValues.
        typeButton.setText((CharSequence)spinnerTypeValues.get(which));

        dataStale = true;

        CommonAsyncTask task = new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, asyncTaskCallback, this);
        task.execute();

        return true;
    }

    private void showOptionsPopup(View v)
    {
        ArrayList<IconItem> items = new ArrayList<>();
        items.add(new IconItem(getString(R.string.group_color), groupColor, checked -> setGroupColor(checked)));
        items.add(new IconItem(getString(R.string.group_on_top), groupOnTop, checked -> setGroupOnTop(checked)));
        items.add(new IconItem(GTools.buildIonIconSmall(context, Icon.alert,
                ContextCompat.getColor(context, R.color.icon_normal)), getString(R.string.hint), true,
                        () -> showOverTradeVolumeDialog()));

        optionsPopup = GTools.showIconPopup(mainActivity, v, items);
    }

    private void setGroupColor(boolean checked)
    {
        // Colouring affects only how the adapter draws rows, so the existing adapter is redrawn
        // without any reload or re-sort.
        groupColor = checked;

        adapter.setGroupMode(groupColor);
        adapter.notifyDataSetChanged();

        // Persisted as 1 or 0 under the same key that onCreateView reads.
        DBHelper.setUserConf(context, "KEY_GROUP_COLOR", groupColor ? 1l : 0l, null);

        optionsPopup.dismiss();
    }

    private void setGroupOnTop(boolean checked)
    {
        // Grouping on top changes the sort order, so a task is started. dataStale stays false, so
        // that task only re-sorts the cached rows.
        groupOnTop = checked;

        DBHelper.setUserConf(context, "KEY_GROUP_TOP", groupOnTop ? 1l : 0l, null);

        CommonAsyncTask task = new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, asyncTaskCallback, this);
        task.execute();

        optionsPopup.dismiss();
    }

    private void showOverTradeVolumeDialog()
    {
        new MaterialDialog.Builder(context)
                .title("")
                .icon(GTools.buildIonIconSmall(context, Icon.alert,
                        ContextCompat.getColor(context, R.color.icon_normal)))
                .content(R.string.message_over_trade_volume)
                .positiveText(R.string.close)
                .show();
    }

    private CommonAsyncTask.OnTask asyncTaskCallback = new CommonAsyncTask.OnTask()
    {
        @Override
        public void execute(Handler handler)
        {
            // Runs inside the CommonAsyncTask. It reloads only on the first run or after a
            // duration or type change. Sort and grouping changes fall straight through to the sort
            // below.
            if (fundItems == null || dataStale)
            {
                dataStale = false;
                // Fetches the fund dates to use for the selected duration. The first and last
                // dates bound the query range.
                final ArrayList<Calendar> dates = DBHelper.getFundTimestamps(context, durationOption.getDays());

                fundItems = new ArrayList<>();
                Stock.TYPE_STOCK type;
                switch (typeIndex)
                {
                case 1:
                    type = Stock.TYPE_STOCK.TWSE;
                    break;

                case 2:
                    type = Stock.TYPE_STOCK.OTC;
                    break;

                case 3:
                    type = Stock.TYPE_STOCK.ETF;
                    break;

                case 0:
                default:
                    type = Stock.TYPE_STOCK.ALL;
                    break;
                }

                // With no dates, fundItems stays an empty list and the table is shown with no
                // rows.
                if (dates.size() > 0)
                {
                    Calendar calFrom = dates.get(0);
                    Calendar calTo = dates.get(dates.size() - 1);
                    HashMap<String, FundRankItem> fundItemMap = buildFundRankMap(context, calFrom, calTo, type);
                    // The map is keyed by stock id, so each stock appears once. Its iteration
                    // order is arbitrary, which is why the sort below always runs.
                    Iterator it = fundItemMap.keySet().iterator();
                    while (it.hasNext())
                        fundItems.add(fundItemMap.get((String)it.next()));

                    if (lastDate == null)
                        lastDate = (Calendar)dates.get(dates.size() - 1).clone();
                }
            }

            // A new comparator is built on each run so it picks up the current sortColumn and
            // groupOnTop, and a fresh group membership list from the database.
            Collections.sort(fundItems, new StockFundComparator(context, sortColumn, groupOnTop));
        }

        @Override
        public void onComplete()
        {
            // The adapter is rebuilt after the task's background step finishes, so the table sees
            // the newly sorted list.
            refreshAdapter();
        }
    };

    /**
     * Orders rows for the table: stocks in the grouped set come first when groupOnTop is on, then
     * rows are ordered by the key chosen by sortColumn.
     */
    static class StockFundComparator implements Comparator<Object>
    {
        private int sortColumn;
        private HashSet<String> groupedStocks;
        private boolean groupOnTop;

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((FundRankItem) a, (FundRankItem) b);
        }

        StockFundComparator(Context context, int sortColumn, boolean groupOnTop)
        {
            // The set of stock ids returned for group -1 decides which rows are pinned to the top.
            final ArrayList<String> stockList = DBHelper.getStockIdsByGroup(context, -1l);
            this.sortColumn = sortColumn;
            groupedStocks = new HashSet<>(stockList);
            this.groupOnTop = groupOnTop;
        }

        public int compareItems(FundRankItem a, FundRankItem b)
        {
            if (groupOnTop)
            {
                // The group test only separates a member from a non-member. When both or neither
                // are members, the column comparison below decides.
                if (groupedStocks.contains(a.stock) && !groupedStocks.contains(b.stock))
                    return -1;
                else if (!groupedStocks.contains(a.stock) && groupedStocks.contains(b.stock))
                    return 1;
            }

            if (sortColumn == 0)
                return a.stock.compareTo(b.stock);
            else if (sortColumn == 1)
                return b.stock.compareTo(a.stock);
            else if (sortColumn == 2)
                return b.foreignTrade.compareTo(a.foreignTrade);
            else if (sortColumn == 3)
                return a.foreignTrade.compareTo(b.foreignTrade);
            else if (sortColumn == 4)
                return b.domesticTrade.compareTo(a.domesticTrade);
            else if (sortColumn == 5)
                return a.domesticTrade.compareTo(b.domesticTrade);
            else if (sortColumn == 6)
                return b.dealerTrade.compareTo(a.dealerTrade);
            else if (sortColumn == 7)
                return a.dealerTrade.compareTo(b.dealerTrade);
            else if (sortColumn == 8)
                return b.foreignTrade.add(b.domesticTrade).add(b.dealerTrade)
                        .compareTo(a.foreignTrade.add(a.domesticTrade).add(a.dealerTrade));
            else if (sortColumn == 9)
                return a.foreignTrade.add(a.domesticTrade).add(a.dealerTrade)
                        .compareTo(b.foreignTrade.add(b.domesticTrade).add(b.dealerTrade));
            else if (sortColumn == 10)
            {
                // Margin trade sorts descending, and rows without margin data go last. When both
                // are null the result falls through to 0.
                if (a.marginTrade != null && b.marginTrade != null)
                    return b.marginTrade.compareTo(a.marginTrade);
                else if (a.marginTrade != null)
                    return -1;
                else if (b.marginTrade != null)
                    return 1;
            }
            else if (sortColumn == 22)
            {
                // Compares margin usage ratio, use divided by volume, rounded to 4 places HALF_UP
                // and sorted descending. For example, 30 over 120 gives 0.2500. Rows with a
                // positive volume but no usable ratio pair sort ahead of rows without one.
                if (a.marginUse != null && b.marginUse != null &&
                    a.marginVolume != null && b.marginVolume != null &&
                    a.marginVolume.compareTo(BigDecimal.ZERO) > 0 && b.marginVolume.compareTo(BigDecimal.ZERO) > 0)
                    return b.marginUse.divide(b.marginVolume, 4, RoundingMode.HALF_UP)
                            .compareTo(a.marginUse.divide(a.marginVolume, 4, RoundingMode.HALF_UP));
                else if (a.marginVolume != null && a.marginVolume.compareTo(BigDecimal.ZERO) > 0)
                    return -1;
                else if (b.marginVolume != null && b.marginVolume.compareTo(BigDecimal.ZERO) > 0)
                    return 1;
            }
            else if (sortColumn == 12)
            {
                if (a.shortTrade != null && b.shortTrade != null)
                    return b.shortTrade.compareTo(a.shortTrade);
                else if (a.shortTrade != null)
                    return -1;
                else if (b.shortTrade != null)
                    return 1;
            }

            // price
            else if (sortColumn == 14)
                return b.price.price.compareTo(a.price.price);
            else if (sortColumn == 15)
                return a.price.price.compareTo(b.price.price);
            else if (sortColumn == 16)
                return b.price.price.multiply(b.foreignTrade)
                        .compareTo(a.price.price.multiply(a.foreignTrade));
            else if (sortColumn == 17)
                return a.price.price.multiply(a.foreignTrade)
                        .compareTo(b.price.price.multiply(b.foreignTrade));
            else if (sortColumn == 18)
                return b.price.price.multiply(b.domesticTrade)
                        .compareTo(a.price.price.multiply(a.domesticTrade));
            else if (sortColumn == 19)
                return a.price.price.multiply(a.domesticTrade)
                        .compareTo(b.price.price.multiply(b.domesticTrade));
            else if (sortColumn == 20)
                return b.price.price.multiply(b.dealerTrade)
                        .compareTo(a.price.price.multiply(a.dealerTrade));
            else if (sortColumn == 21)
                return a.price.price.multiply(a.dealerTrade)
                        .compareTo(b.price.price.multiply(b.dealerTrade));

            // capital
            else if (sortColumn == 23)
            {
                // Rows with a capital value sort ahead of rows without one in both capital
                // directions. Two null capitals compare as equal.
                if (a.capital == null && b.capital == null)
                    return 0;
                else if (a.capital != null && b.capital != null)
                    return b.capital.compareTo(a.capital);
                else if (a.capital == null)
                    return 1;
                else
                    return -1;
            }
            else if (sortColumn == 24)
            {
                if (a.capital == null && b.capital == null)
                    return 0;
                else if (a.capital != null && b.capital != null)
                    return a.capital.compareTo(b.capital);
                else if (a.capital == null)
                    return 1;
                else
                    return -1;
            }

            // Values with no branch above, and null pairs that fall out of the margin and short
            // branches, compare as equal. Collections.sort is stable, so such rows keep their
            // previous relative order.
            return 0;
        }
    }

    /**
     * Merges fund and credit query results into one row per stock id, then fills in price and
     * capital for each row.
     */
    private static HashMap<String, FundRankItem> buildFundRankMap(Context context, Calendar from, Calendar to,
                                                                  Stock.TYPE_STOCK type)
    {
        HashMap<String, FundRankItem> fundRankItems = new HashMap<>();

        // fund
        final ArrayList<FundRankItem> fundItems = DBHelper.getFundRankItems(context, from, to, type);
        final ArrayList<FundRankItem> creditItems = DBHelper.getCreditRank(context, from, to, type);

        for (FundRankItem fundItem : fundItems)
        {
            final String stockId = fundItem.stock;

            // Fund rows start with zero margin and short values so that sorting on them has
            // non-null numbers when credit data exists. A later duplicate stock id replaces an
            // earlier one.
            fundRankItems.put(stockId, new FundRankItem(
                    fundItem.stock, fundItem.name, fundItem.foreignTrade, fundItem.domesticTrade, fundItem.dealerTrade,
                    BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, null
            ));
        }

        // margin
        if (creditItems.size() > 0)
        {
            for (FundRankItem creditItem : creditItems)
            {
                // Stocks that appear only in the credit results get a row copied from the credit
                // item, including its institutional trade values.
                if (!fundRankItems.containsKey(creditItem.stock))
                {
                    fundRankItems.put(creditItem.stock, new FundRankItem(
                            creditItem.stock, creditItem.name, creditItem.foreignTrade, creditItem.domesticTrade,
                            creditItem.dealerTrade,
                            creditItem.marginTrade, creditItem.marginUse, creditItem.marginVolume,
                            creditItem.shortTrade, null
                    ));
                }
                else
                {
                    FundRankItem item = fundRankItems.get(creditItem.stock);
                    if (item != null)
                    {
                        item.marginTrade = creditItem.marginTrade;
                        item.marginVolume = creditItem.marginVolume;
                        item.marginUse = creditItem.marginUse;
                        item.shortTrade = creditItem.shortTrade;
                    }
                }
            }
        }
        else
        {
            // With no credit data at all, margin and short fields become null. This sends them
            // into the comparator's null branches instead of competing as zeros.
            for (String key : fundRankItems.keySet())
            {
                FundRankItem item = fundRankItems.get(key);
                if (item != null)
                {
                    item.marginTrade = null;
                    item.shortTrade = null;
                    item.marginVolume = null;
                    item.marginUse = null;
                }
            }
        }

        for (String key : fundRankItems.keySet())
        {
            FundRankItem item = fundRankItems.get(key);
            if (item != null)
            {
                // build price
                item.updatePrice(context);

                // get capital
                StockProfile profile = DBHelper.getStockProfile(context, key);
                // When a stock has no profile, capital stays as the constructor set it, which is
                // null for fund rows.
                if (profile != null)
                    item.capital = profile.capital;
            }
        }

        return fundRankItems;
    }

    private void refreshAdapter()
    {
        // Scroll offsets are read from the existing table before the adapter is replaced, and
        // restored afterwards. On the first build there is no adapter, so the table starts at 0,0.
        int x = adapter == null ? 0 : stockFundListView.getActualScrollX();
        int y = adapter == null ? 0 : stockFundListView.getActualScrollY();
        adapter = new AdapterFundRank(
                mainActivity, groupOnTop,
                new Integer[]{
                        R.string.stock_id, R.string.price,
                        R.string.foreign_investor, R.string.domestic_institution, R.string.dealer, R.string.total,
                        R.string.capital,
                        R.string.foreign_volume, R.string.domestic_volume, R.string.dealer_volume,
                        R.string.margin_trade, R.string.margin_ratio,
                        R.string.short_trade
                },
                fundItems.toArray(new FundRankItem[fundItems.size()]),
                        column -> onSortColumnClicked(column)
        );

        adapter.setGroupMode(groupColor);
        stockFundListView.setAdapter(adapter);
        stockFundListView.scrollTo(x, y);
    }

    private void onSortColumnClicked(int column)
    {
        // Receiving the current column again moves to the next value, which is usually the
        // opposite direction of the same key. For example, foreign volume goes from 2 (descending)
        // to 3 (ascending).
        if (column == sortColumn)
            sortColumn++;
        else
            sortColumn = column;

        // dataStale is untouched, so this run only re-sorts the cached rows before rebuilding the
        // adapter.
        CommonAsyncTask task = new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, asyncTaskCallback, this);
        task.execute();
    }
}
