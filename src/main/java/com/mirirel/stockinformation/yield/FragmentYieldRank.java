/*
 * Shows a sortable eight-column table of TWSE and OTC stocks, built from local database data.
 * onCreateView reads the saved group options, wires the adapter's header and cell callbacks, and
 * starts onTask in a CommonAsyncTask. execute rebuilds yieldItems in place and sorts it, then
 * onComplete refreshes the adapter and the count message. The same onTask runs again when the
 * filter dialog returns. Every re-sort builds a new StockYieldComparator from the current sortMode
 * and groupOnTop, so the toolbar options and the header clicks share those two fields.
 */
package com.mirirel.stockinformation.yield;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.adapter.table.AdapterYieldRank;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.TableFixHeaderClick;
import com.mirirel.stockinformation.dataclass.FundTrade;
import com.mirirel.stockinformation.dataclass.IconItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TDCCItem;
import com.mirirel.stockinformation.dataclass.YieldItem;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.filter.DialogStockFilter;
import com.mirirel.stockinformation.userstock.FragmentStockGrid;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import tablefixheaders.TableFixHeaders;

public class FragmentYieldRank extends BaseFragment {
    private AdapterYieldRank adapter;
    /**
     * Rows shown by the adapter, in display order. The adapter is built with this list, which is
     * cleared and refilled in place on each load, so the click handlers index it by row.
     */
    private ArrayList<YieldItem> yieldItems;
    /**
     * Cache of one YieldItem per stock id, kept across reloads. Each item is constructed once, and
     * later loads only update its loan, foreign and holder values.
     */
    private HashMap<String, YieldItem> yieldMap;
    @BindView(R.id.fyr_recyclerview)
    TableFixHeaders recyclerView;
    @BindView(R.id.fyr_message_textview)
    TextView messageTextView;
    /**
     * Group options loaded from user config in onCreateView and saved again whenever the popup
     * menu toggles them.
     */
    private boolean groupOnTop = false;
    private boolean groupDot = false;
    private boolean groupColor = false;
    /**
     * Current sort order, one of the constants below. A column's ascending and descending modes
     * are adjacent values, which the header handler relies on when it adds one.
     */
    private int sortMode = SORT_STOCK_ASCENDING;

    /**
     * Request code passed with the filter dialog so onActivityResult can recognise its result.
     */
    private static final int REQUEST_FILTER_STOCK = 41401;

    private static final int SORT_STOCK_ASCENDING = 0;
    private static final int SORT_STOCK_DESCENDING = 1;
    private static final int SORT_PRICE_ASCENDING = 2;
    private static final int SORT_PRICE_DESCENDING = 3;
    private static final int SORT_YIELD_ASCENDING = 4;
    private static final int SORT_YIELD_DESCENDING = 5;
    private static final int SYNC_EPS_ASC = 6;
    private static final int SYNC_EPS_DESC = 7;
    private static final int SYNC_CAP_ASC = 8;
    private static final int SYNC_CAP_DESC = 9;
    private static final int SORT_PE_ASC = 10;
    private static final int SORT_PE_DESC = 11;
    private static final int SORT_FCFR_ASC = 12;
    private static final int SORT_FCFR_DESC = 13;
    private static final int SORT_LOAN_ASC = 14;
    private static final int SORT_LOAN_DESC = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_yield_rank);
        getOptionViews();

        ButterKnife.bind(this, view);

        // Each option counts as enabled only when its record exists and its key is positive; a
        // missing record leaves the option off.
        KeyValuePair<Long, String> groupT = DBHelper.getUserConfig(context, "KEY_GROUP_TOP");
        KeyValuePair<Long, String> groupD = DBHelper.getUserConfig(context, "KEY_GROUP_DOT");
        KeyValuePair<Long, String> groupC = DBHelper.getUserConfig(context, "KEY_GROUP_COLOR");
        groupOnTop = groupT != null && groupT.getKey() > 0L;
        groupDot = groupD != null && groupD.getKey() > 0L;
        groupColor = groupC != null && groupC.getKey() > 0L;

        yieldItems = new ArrayList<>();
        // The eight header string ids give columns 0 to 7, the same indices that the header and
        // cell handlers switch on.
        adapter = new AdapterYieldRank(
                getActivity(),
                new Integer[] {
                        R.string.stock,
                        R.string.price,
                        R.string.yield,
                        R.string.eps,
                        R.string.capital,
                        R.string.pe,
                        R.string.fcfr,
                        R.string.loan
                },
                yieldItems);
        adapter.setHeaderClickListener(new TableFixHeaderClick() {
            @Override
            public void onHeaderClick(View v, int col) {
                // Clicking the column whose ascending mode is active moves to its descending mode;
                // any other state resets to that column's ascending mode. For example, with
                // sortMode 4, clicking column 2 gives 5, clicking it again gives 4, and clicking
                // column 0 then gives 0.
                switch (col) {
                case 0:
                    if (sortMode == SORT_STOCK_ASCENDING) {
                        sortMode++;
                    } else {
                        sortMode = SORT_STOCK_ASCENDING;
                    }
                    break;
                case 1:
                    if (sortMode == SORT_PRICE_ASCENDING) {
                        sortMode++;
                    } else {
                        sortMode = SORT_PRICE_ASCENDING;
                    }
                    break;
                case 2:
                    if (sortMode == SORT_YIELD_ASCENDING) {
                        sortMode++;
                    } else {
                        sortMode = SORT_YIELD_ASCENDING;
                    }
                    break;
                case 3:
                    if (sortMode == SYNC_EPS_ASC) {
                        sortMode++;
                    } else {
                        sortMode = SYNC_EPS_ASC;
                    }
                    break;
                case 4:
                    if (sortMode == SYNC_CAP_ASC) {
                        sortMode++;
                    } else {
                        sortMode = SYNC_CAP_ASC;
                    }
                    break;
                case 5:
                    if (sortMode == SORT_PE_ASC) {
                        sortMode++;
                    } else {
                        sortMode = SORT_PE_ASC;
                    }
                    break;
                case 6:
                    if (sortMode == SORT_FCFR_ASC) {
                        sortMode++;
                    } else {
                        sortMode = SORT_FCFR_ASC;
                    }
                    break;
                case 7:
                    if (sortMode == SORT_LOAN_ASC) {
                        sortMode++;
                    } else {
                        sortMode = SORT_LOAN_ASC;
                    }
                    break;
                }
                // A fresh comparator is needed for each sort because it captures sortMode,
                // groupOnTop and the grouped stock ids when it is built.
                Collections.sort(yieldItems, new StockYieldComparator(context, sortMode, groupOnTop));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCellClick(View v, int row, int col) {
                // The ids of all rows, in their current order, are passed along, so the opened
                // screen gets every listed stock and not only the clicked one.
                ArrayList<String> stockIds = new ArrayList<>();
                for (YieldItem item : yieldItems) {
                    stockIds.add(item.stock);
                }
                // Columns 0, 2 and 5 open the dividend view, column 1 the price view, columns 3, 6
                // and 7 the finance view, and column 4 the revenue view; other columns do nothing.
                switch (col) {
                case 0:
                case 2:
                case 5:
                    Stock.showFragmentContainer(getActivity(), yieldItems.get(row).stock, "TAG_DIVIDEND_FRAGMENT", true, null, stockIds);
                    break;
                case 1:
                    Stock.showFragmentContainer(getActivity(), yieldItems.get(row).stock, "TAG_PRICE_FRAGMENT", true, null, stockIds);
                    break;
                case 3:
                case 6:
                case 7:
                    Stock.showFragmentContainer(getActivity(), yieldItems.get(row).stock, "TAG_FINANCE_FRAGMENT", true, null, stockIds);
                    break;
                case 4:
                    Stock.showFragmentContainer(getActivity(), yieldItems.get(row).stock, "TAG_REVENUE_FRAGMENT", true, null, stockIds);
                    break;
                }
            }

            @Override
            public void onCellLongClick(View v, int row, int col) {
                // Only a confirmed group change redraws the table. The order is not recomputed
                // here, so a stock moved into or out of the group keeps its position until the
                // next sort.
                Stock.showUpdateGroupDialog(getActivity(), yieldItems.get(row).stock, updated -> {
                    refreshOnResult(updated);
                });
            }

            private void refreshOnResult(boolean updated) {
                if (updated) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setGroupColorEnabled(groupColor);
        recyclerView.setAdapter(adapter);

        // The cache starts empty on each view creation, so items are built again when the view is
        // recreated.
        yieldMap = new HashMap<>();
        new LinearLayoutManager(context).setOrientation(LinearLayoutManager.VERTICAL);
        // The empty Integer array is only the execute argument; the work itself is done in onTask.
        new CommonAsyncTask(getActivity(),
                CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, onTask, this
        ).execute(new Integer[0]);

        return view;
    }

    private void getOptionViews() {
        FragmentYieldRank fragment = this;
        // The more button opens the group options popup. The two extra icons open the filter
        // dialog and the grid for the rows currently listed.
        setRightImageButton(GTools.buildGoogleIconSmall(context, Icon.moreVert, Color.WHITE), (v) -> {
            fragment.showGroupMenu(v);
        });
        addIconOption(GTools.buildGoogleIconSmall(context, Icon.filterList, Color.WHITE), (v) -> {
            fragment.showFilterDialog(v);
        });
        addIconOption(GTools.buildCommunityIconSmall(context, Icon.gridLarge, Color.WHITE), (v) -> {
            fragment.showStockGrid(v);
        });
    }

    private void showGroupMenu(View view) {
        ArrayList<IconItem> iconItems = new ArrayList<>();
        FragmentYieldRank fragment = this;
        // Each entry shows its current flag and calls the matching setter with the new checked
        // state.
        iconItems.add(new IconItem(getString(R.string.group_color), groupColor, (boolean checked) -> {
            fragment.setGroupColor(checked);
        }));
        iconItems.add(new IconItem(getString(R.string.group_on_top), groupOnTop, (boolean checked) -> {
            fragment.setGroupOnTop(checked);
        }));
        iconItems.add(new IconItem(getString(R.string.show_group_dot), groupDot, (boolean checked) -> {
            fragment.setGroupDot(checked);
        }));
        GTools.showIconPopup(getActivity(), view, iconItems);
    }

    private void setGroupColor(boolean checked) {
        // Re-sorting and notifying here redraws the rows with the new color setting.
        DBHelper.setUserConf(context, "KEY_GROUP_COLOR", checked ? 1L : 0L, null);
        groupColor = checked;
        adapter.setGroupColorEnabled(checked);
        Collections.sort(yieldItems, new StockYieldComparator(context, sortMode, groupOnTop));
        adapter.notifyDataSetChanged();
    }

    private void setGroupOnTop(boolean checked) {
        // The field must be set before sorting, because the comparator reads groupOnTop when it is
        // constructed.
        groupOnTop = checked;
        DBHelper.setUserConf(context, "KEY_GROUP_TOP", checked ? 1L : 0L, null);
        Collections.sort(yieldItems, new StockYieldComparator(context, sortMode, groupOnTop));
        adapter.notifyDataSetChanged();
    }

    private void setGroupDot(boolean checked) {
        // Only a redraw is needed, because the dot setting plays no part in the order.
        groupDot = checked;
        DBHelper.setUserConf(context, "KEY_GROUP_DOT", checked ? 1L : 0L, null);
        adapter.notifyDataSetChanged();
    }

    private void showFilterDialog(View view) {
        FragmentManager manager = getFragmentManager();
        // No dialog is shown when the fragment has no manager, as when it is not attached.
        if (manager != null) {
            DialogStockFilter dialog = new DialogStockFilter();
            dialog.setTargetFragment(this, REQUEST_FILTER_STOCK);
            dialog.show(manager, "");
        }
    }

    private void showStockGrid(View view) {
        ArrayList<String> stockIds = new ArrayList<>();
        for (YieldItem item : yieldItems) {
            stockIds.add(item.stock);
        }
        if (getFragmentManager() != null) {
            // The grid receives the ids as currently listed, already filtered and sorted.
            FragmentStockGrid.newInstance(stockIds).show(getFragmentManager(), "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Any result for this request code reloads the list, so onTask reads the newly saved
        // filter; results for other codes are ignored.
        case REQUEST_FILTER_STOCK:
            new CommonAsyncTask(getActivity(),
                    CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, onTask, this
            ).execute(new Integer[0]);
            break;
        }
    }

    private CommonAsyncTask.OnTask onTask = new CommonAsyncTask.OnTask() {
        @Override
        public void execute(Handler handler) {
            // Fund dates are fetched for this many days. The first and last returned dates bound
            // the foreign trade query.
            int days = 30;
            DBHelper.getLatestRevenueTimestamps(context);
            DialogStockFilter.StockFilter filter = DialogStockFilter.loadFilter(context);
            ArrayList<Calendar> dates = DBHelper.getFundTimestamps(context, days);

            // The list is emptied and refilled in place; the adapter only shows the changes after
            // onComplete notifies it.
            yieldItems.clear();
            ArrayList<String> stocks = new ArrayList<>();
            stocks.addAll(DBHelper.getStockIds(context, Stock.TYPE_STOCK.TWSE));
            stocks.addAll(DBHelper.getStockIds(context, Stock.TYPE_STOCK.OTC));
            HashMap<String, BigDecimal> loanMap = DBHelper.getLatestFinanceValueByStock(context, "liabilities");
            HashMap<String, ArrayList<BigDecimal>> foreignTradeMap = null;
            // With no fund dates the foreign map stays null, and every item's foreign count
            // becomes 0.
            if (dates.size() > 0) {
                foreignTradeMap = DBHelper.getFundTrades(context, dates.get(0), dates.get(dates.size() - 1), FundTrade.Type.FOREIGN);
            }
            HashMap<String, TDCCItem> startMap = null;
            HashMap<String, TDCCItem> endMap = null;
            // stock whose shareholder records supply the TDCC dates
            final String referenceStock = "1232";
            // The five latest records of the reference stock supply the start and end dates. Fewer
            // than five leaves both maps null and every holder value at zero.
            ArrayList<TDCCItem> holders = DBHelper.getTdccItems(context, referenceStock, 5);
            if (holders != null && holders.size() == 5) {
                startMap = DBHelper.getTdccItemsByDate(context, holders.get(0).date);
                endMap = DBHelper.getTdccItemsByDate(context, holders.get(4).date);
            }

            for (int i=0; i<stocks.size(); ++i) {
                final String stock = stocks.get(i);
                // Progress is sent as the percentage of stocks processed, formatted in the default
                // locale. For example, index 50 of 200 sends "25.00%".
                handler.sendMessage(handler.obtainMessage(0,
                        String.format(Locale.getDefault(), "%.2f%%", (float)(100*i/(float)stocks.size()))));

                YieldItem item;
                // A cached item is reused when present, so repeated loads avoid constructing it
                // again.
                if (!yieldMap.containsKey(stock)) {
                    item = new YieldItem(context, stock);
                    yieldMap.put(stock, item);
                } else {
                    item = yieldMap.get(stock);
                }

                // Stocks without a capital value are never listed, whatever the filter.
                if (item.capital == null) {
                    continue;
                }

                // Loan is filled only once; an existing value is kept on later loads.
                if (item.loan == null && loanMap.containsKey(stock)) {
                    item.loan = loanMap.get(stock);
                }

                // The count is reset before recounting, so a stock missing from the new trade data
                // does not keep an old count.
                item.foreign = 0;
                // Counts positive values from the start of the stock's list until the first
                // negative one; zeros neither count nor stop the loop. For example, [5, 0, 3, -2,
                // 4] gives 2. Lists of two or fewer values leave the count at 0.
                if (foreignTradeMap != null && foreignTradeMap.containsKey(stock) && foreignTradeMap.get(stock).size() > 2) {
                    int count = 0;
                    for (BigDecimal value : foreignTradeMap.get(stock)) {
                        if (value.compareTo(BigDecimal.ZERO) > 0) {
                            ++count;
                        } else if (value.compareTo(BigDecimal.ZERO) < 0) {
                            break;
                        }
                    }
                    item.foreign = count;
                }

                item.holder = BigDecimal.ZERO;
                if (startMap != null && endMap != null && startMap.containsKey(stock) && endMap.containsKey(stock)) {
                    // The holder change is getBigDist of the first date's record minus that of the
                    // fifth date's record; the stock must be in both dates' maps.
                    item.holder = Stock.getBigDist(startMap.get(stock)).subtract(Stock.getBigDist(endMap.get(stock)));
                }

                // A positive checkItem result excludes the item. A null filter keeps every item
                // that has a capital value.
                if (filter != null && filter.checkItem(item) > 0) {
                    continue;
                }

                yieldItems.add(item);
            }

            // Sorting inside the task means the list is already ordered when onComplete notifies
            // the adapter.
            Collections.sort(yieldItems, new StockYieldComparator(context, sortMode, groupOnTop));
            ArrayList<String> stockArray = new ArrayList<>();
            for (YieldItem item : yieldItems) {
                stockArray.add(item.stock);
            }
        }

        @Override
        public void onComplete() {
            adapter.notifyDataSetChanged();
            // The count message shows only when at least one stock passed; an empty result hides
            // it.
            if (yieldItems.size() > 0) {
                messageTextView.setText(getResources().getQuantityString(
                        R.plurals.message_yield_stock_count, yieldItems.size(), yieldItems.size()));
                messageTextView.setVisibility(View.VISIBLE);
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Orders rows for the table. When groupFirst is set, stocks in the group list come before all
     * others, and the sort mode decides the order within each of those two parts.
     */
    private static class StockYieldComparator implements Comparator<YieldItem> {
        private int sortMode;
        private HashSet<String> groupedStocks;
        private boolean groupFirst;

        StockYieldComparator(Context context, int sortMode, boolean groupFirst) {
            // Group ids are read once per comparator, so each sort sees the group membership
            // current at that moment.
            ArrayList<String> stockArray = DBHelper.getStockIdsByGroup(context, -1L);
            this.sortMode = sortMode;
            groupedStocks = new HashSet<>(stockArray);
            this.groupFirst = groupFirst;
        }

        @Override
        public int compare(YieldItem yield1, YieldItem yield2) {
            // When both stocks or neither stock is grouped, the comparison falls through to the
            // sort mode.
            if (groupFirst) {
                if (groupedStocks.contains(yield1.stock) && !groupedStocks.contains(yield2.stock)) {
                    return -1;
                } else if (!groupedStocks.contains(yield1.stock) && groupedStocks.contains(yield2.stock)) {
                    return 1;
                }
            }

            // Stock, price and yield modes compare the values directly. The other modes place
            // items with a null value after every item with a value, in both directions, and treat
            // two nulls as equal.
            if (sortMode == SORT_STOCK_ASCENDING) {
                return yield1.stock.compareTo(yield2.stock);
            } else if (sortMode == SORT_STOCK_DESCENDING) {
                return yield2.stock.compareTo(yield1.stock);
            } else if (sortMode == SORT_PRICE_ASCENDING) {
                return yield2.price.compareTo(yield1.price);
            } else if (sortMode == SORT_PRICE_DESCENDING) {
                return yield1.price.compareTo(yield2.price);
            } else if (sortMode == SORT_YIELD_ASCENDING) {
                return yield2.yield.compareTo(yield1.yield);
            } else if (sortMode == SORT_YIELD_DESCENDING) {
                return yield1.yield.compareTo(yield2.yield);
            } else if (sortMode == SYNC_EPS_ASC) {
                // For example, with eps values of 1.2, null and 0.8, the item with null eps comes
                // last whichever eps mode is active.
                if (yield1.eps == null && yield2.eps == null) {
                    return 0;
                } else if (yield2.eps == null) {
                    return -1;
                } else if (yield1.eps == null) {
                    return 1;
                }
                return yield2.eps.compareTo(yield1.eps);
            } else if (sortMode == SYNC_EPS_DESC) {
                if (yield1.eps == null && yield2.eps == null) {
                    return 0;
                } else if (yield2.eps == null) {
                    return -1;
                } else if (yield1.eps == null) {
                    return 1;
                }
                return yield1.eps.compareTo(yield2.eps);
            } else if (sortMode == SYNC_CAP_ASC) {
                if (yield1.capital == null && yield2.capital == null) {
                    return 0;
                } else if (yield2.capital == null) {
                    return -1;
                } else if (yield1.capital == null) {
                    return 1;
                }
                return yield2.capital.compareTo(yield1.capital);
            } else if (sortMode == SYNC_CAP_DESC) {
                if (yield1.capital == null && yield2.capital == null) {
                    return 0;
                } else if (yield2.capital == null) {
                    return -1;
                } else if (yield1.capital == null) {
                    return 1;
                }
                return yield1.capital.compareTo(yield2.capital);
            } else if (sortMode == SORT_PE_ASC) {
                if (yield1.pe == null && yield2.pe == null) {
                    return 0;
                } else if (yield2.pe == null) {
                    return -1;
                } else if (yield1.pe == null) {
                    return 1;
                }
                return yield2.pe.compareTo(yield1.pe);
            } else if (sortMode == SORT_PE_DESC) {
                if (yield1.pe == null && yield2.pe == null) {
                    return 0;
                } else if (yield2.pe == null) {
                    return -1;
                } else if (yield1.pe == null) {
                    return 1;
                }
                return yield1.pe.compareTo(yield2.pe);
            } else if (sortMode == SORT_FCFR_ASC) {
                if (yield1.fcfr == null && yield2.fcfr == null) {
                    return 0;
                } else if (yield2.fcfr == null) {
                    return -1;
                } else if (yield1.fcfr == null) {
                    return 1;
                }
                return yield2.fcfr.compareTo(yield1.fcfr);
            } else if (sortMode == SORT_FCFR_DESC) {
                if (yield1.fcfr == null && yield2.fcfr == null) {
                    return 0;
                } else if (yield2.fcfr == null) {
                    return -1;
                } else if (yield1.fcfr == null) {
                    return 1;
                }
                return yield1.fcfr.compareTo(yield2.fcfr);
            } else if (sortMode == SORT_LOAN_ASC) {
                if (yield1.loan == null && yield2.loan == null) {
                    return 0;
                } else if (yield2.loan == null) {
                    return -1;
                } else if (yield1.loan == null) {
                    return 1;
                }
                return yield2.loan.compareTo(yield1.loan);
            } else if (sortMode == SORT_LOAN_DESC) {
                if (yield1.loan == null && yield2.loan == null) {
                    return 0;
                } else if (yield2.loan == null) {
                    return -1;
                } else if (yield1.loan == null) {
                    return 1;
                }
                return yield1.loan.compareTo(yield2.loan);
            }
            // An unknown mode treats all items as equal, so the stable Collections.sort keeps
            // their existing order.
            return 0;
        }
    }
}
