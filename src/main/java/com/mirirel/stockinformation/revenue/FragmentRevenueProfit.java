/*
 * Shows a month's revenue and EPS table for stocks, sorted by a chosen column, with buttons to
 * step between months and to move one stock group to the top. Every reload runs loadTask: at view
 * creation, on a month button, on the grouping button, or on a column tap delivered through the
 * adapter's Handler. The task reloads revenueItems for selectedMonth and sorts them with a
 * RevenueComparator built from sortMode and groupOnTop. Its onComplete calls getOptionViews, which
 * builds a new adapter or shows an empty-month message.
 */
package com.mirirel.stockinformation.revenue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterRevenueProfit;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import tablefixheaders.TableFixHeaders;

public class FragmentRevenueProfit extends BaseFragment {

    @BindView(R.id.frp_main_layout)
    View mainLayout;
    @BindView(R.id.frp_message_textview)
    TextView messageTextView;
    @BindView(R.id.frp_revenue_listview)
    TableFixHeaders revenueListView;

    /**
     * Null until the first non-empty load; getOptionViews uses that to tell whether there is a
     * scroll position worth keeping.
     */
    private AdapterRevenueProfit adapter;
    /**
     * Changed in place by the month buttons; loadTask reads it when it runs, so each reload uses
     * the month selected at that moment.
     */
    private Calendar selectedMonth;
    private Button previousMonthButton, nextMonthButton;
    /**
     * Written by loadTask.execute and read by getOptionViews; it is the sorted list the adapter
     * shows.
     */
    private ArrayList<AdapterRevenueProfit.RevenueEPSItem> revenueItems;
    /**
     * Sort index for RevenueComparator: 0 and 1 use stock code, 2 to 13 form pairs on revenue,
     * revenue growth, profit growth, profit margin, EPS and EPS growth, and 14 and 15 use price.
     * Starts at 0, ascending stock code.
     */
    private int sortMode = 0;
    private boolean groupOnTop = false;

    /**
     * Orders RevenueEPSItem rows for Collections.sort, casting both raw arguments in compare. With
     * groupOnTop set, pinned stocks form a block ahead of the rest, and the sort mode only orders
     * rows inside each block.
     */
    static class RevenueComparator implements Comparator {

        private Context context;
        private int sortMode;
        private boolean groupOnTop;
        private HashSet<String> pinnedIds;

        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((AdapterRevenueProfit.RevenueEPSItem) o1, (AdapterRevenueProfit.RevenueEPSItem) o2);
        }

        RevenueComparator(Context context, int sortMode, boolean groupOnTop) {
            // Pinned ids are read once for each sort, not once for each comparison.
            ArrayList<String> pinnedList = DBHelper.getStockIdsByGroup(context, -1L);
            this.sortMode = sortMode;
            this.pinnedIds = new HashSet<>(pinnedList);
            this.groupOnTop = groupOnTop;
            this.context = context;
        }

        public int compareItems(AdapterRevenueProfit.RevenueEPSItem item1, AdapterRevenueProfit.RevenueEPSItem item2) {

            // Only a mixed pair is decided here; when both or neither are pinned, the sort mode
            // decides.
            if (groupOnTop) {
                if (pinnedIds.contains(item1.stockCode) && !pinnedIds.contains(item2.stockCode)) {
                    return -1;
                } else if (!pinnedIds.contains(item1.stockCode) && pinnedIds.contains(item2.stockCode)) {
                    return 1;
                }
            }

            if (sortMode == 0) {
                return item1.stockCode.compareTo(item2.stockCode);
            } else if (sortMode == 1) {
                return item2.stockCode.compareTo(item1.stockCode);
            }

            // For modes 2 to 13 the even mode puts item1's field in d1 and the odd mode swaps
            // them; the final d2.compareTo(d1) makes even modes descending and odd modes
            // ascending. For example, in mode 2 with item1 revenue 100 and item2 revenue 250, the
            // result is positive, so the 250 row comes first.
            BigDecimal d1 = null, d2 = null;

            if (sortMode == 2) {
                d1 = item1.revenue;
                d2 = item2.revenue;
            } else if (sortMode == 3) {
                d1 = item2.revenue;
                d2 = item1.revenue;
            } else if (sortMode == 4) {
                d1 = item1.revenueGrowthRate;
                d2 = item2.revenueGrowthRate;
            } else if (sortMode == 5) {
                d1 = item2.revenueGrowthRate;
                d2 = item1.revenueGrowthRate;
            } else if (sortMode == 6) {
                d1 = item1.profitGrowthRate;
                d2 = item2.profitGrowthRate;
            } else if (sortMode == 7) {
                d1 = item2.profitGrowthRate;
                d2 = item1.profitGrowthRate;
            } else if (sortMode == 8) {
                d1 = item1.profitMargin;
                d2 = item2.profitMargin;
            } else if (sortMode == 9) {
                d1 = item2.profitMargin;
                d2 = item1.profitMargin;
            } else if (sortMode == 10) {
                d1 = item1.epsValue;
                d2 = item2.epsValue;
            } else if (sortMode == 11) {
                d1 = item2.epsValue;
                d2 = item1.epsValue;
            } else if (sortMode == 12) {
                d1 = item1.epsGrowthRate;
                d2 = item2.epsGrowthRate;
            } else if (sortMode == 13) {
                d1 = item2.epsGrowthRate;
                d2 = item1.epsGrowthRate;
            } else if (sortMode == 14) {
                // Mode 14 compares item2's price with item1's, giving descending price, and mode
                // 15 gives ascending price. Each comparison looks up both prices through
                // DBHelper.getOddStockPrice instead of reading them from the items.
                BigDecimal p1 = ((StockPrice) DBHelper.getOddStockPrice(context, item2.stockCode, (Calendar) null).getValue()).price;
                BigDecimal p2 = ((StockPrice) DBHelper.getOddStockPrice(context, item1.stockCode, (Calendar) null).getValue()).price;
                return p1.compareTo(p2);
            } else if (sortMode == 15) {
                BigDecimal p1 = ((StockPrice) DBHelper.getOddStockPrice(context, item1.stockCode, (Calendar) null).getValue()).price;
                BigDecimal p2 = ((StockPrice) DBHelper.getOddStockPrice(context, item2.stockCode, (Calendar) null).getValue()).price;
                return p1.compareTo(p2);
            }

            // Nulls follow d1 and d2, not item1 and item2: a null d1 puts item1 after item2. In
            // even modes rows missing the value therefore sort last, and in odd modes they sort
            // first. A mode outside 0 to 15 leaves both null, so every pair is equal and the
            // stable sort keeps the loaded order.
            if (d1 == null && d2 == null) {
                return 0;
            }
            if (d1 == null) {
                return 1;
            } else if (d2 == null) {
                return -1;
            }
            return d2.compareTo(d1);
        }
    }

    /**
     * Every reload uses this task. execute replaces and sorts revenueItems using the month, mode
     * and grouping values current at that moment. onComplete then rebuilds the table from the
     * result.
     */
    private CommonAsyncTask.OnTask loadTask = new CommonAsyncTask.OnTask() {

        @Override
        public void onComplete() {
            // Runs after execute has replaced revenueItems, so the table is built from the newly
            // sorted list.
            getOptionViews();
        }

        @Override
        public void execute(Handler handler) {
            revenueItems = DBHelper.getRevenueEpsItems(context, selectedMonth);
            // A new comparator is built on each run, so it takes the current sortMode and
            // groupOnTop and rereads the pinned ids.
            Collections.sort(revenueItems, new RevenueComparator(context, sortMode, groupOnTop));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_revenue_profit);
        ButterKnife.bind(this, rootView);

        // Defaults to one month before the GMT+8 midnight value. selectedMonth must be set before
        // the first task and before setupControls, because both read it.
        selectedMonth = GTools.todayMidnightGmt8();
        selectedMonth.add(Calendar.MONTH, -1);

        // default task
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, loadTask, this).execute();

        setupControls();
        TaiwanStockApplication.logScreen(getActivity(), R.string.rank_revenue_profit, this);

        return rootView;
    }

    /**
     * Builds the table from revenueItems, or shows a message naming selectedMonth when the list is
     * empty. Scroll offsets are taken from the old adapter's view before a new adapter is set and
     * restored after it, so a re-sort or month change keeps the visible area. On the first build
     * they start at 0.
     */
    public void getOptionViews() {

        int x = adapter == null ? 0 : revenueListView.getActualScrollX();
        int y = adapter == null ? 0 : revenueListView.getActualScrollY();

        if (revenueItems.size() == 0) {
            // Formats only the month name, in the default locale and GMT+0800, the same zone
            // updateMonthButtons uses for its labels.
            SimpleDateFormat sf = new SimpleDateFormat("MMMM", Locale.getDefault());
            sf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
            messageTextView.setText(getString(R.string.message_no_month_revenue, sf.format(selectedMonth.getTime())));
            messageTextView.setVisibility(View.VISIBLE);
            revenueListView.setVisibility(View.GONE);
        } else {
            adapter = new AdapterRevenueProfit(getActivity(),
                    new Integer[]{R.string.stock_id, R.string.price, R.string.revenue, R.string.mom,
                            R.string.yoy, R.string.ayoy, R.string.eps, R.string.year_eps},
                    new Handler() {
                        // this code is executed on main thread
                        @Override
                        public void handleMessage(Message msg) {
                            // Tapping the column already in use moves to the next mode; any other
                            // column takes its own mode. For example, a tap with arg1 4 while
                            // sortMode is 2 sets 4, a second tap sets 5, and a third compares 4
                            // with 5 and sets 4 again, so repeated taps toggle between the pair.
                            if (msg.arg1 == sortMode) {
                                sortMode += 1;
                            } else {
                                sortMode = msg.arg1;
                            }
                            new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, loadTask, FragmentRevenueProfit.this).execute();

                        }
                    },
                    true,
                    revenueItems.toArray(new AdapterRevenueProfit.RevenueEPSItem[revenueItems.size()])
            );
            revenueListView.setAdapter(adapter);
            messageTextView.setVisibility(View.INVISIBLE);  // hide
            revenueListView.setVisibility(View.VISIBLE);
        }

        revenueListView.scrollTo(x, y);
    }

    private void setupControls() {
        FragmentRevenueProfit context = this;

        previousMonthButton = addTextOption(getString(R.string.previous_month), context::onPreviousMonthClick);
        nextMonthButton = addTextOption(getString(R.string.next_month), context::onNextMonthClick);
        setRightButton(getString(R.string.group_on_top), context::onGroupOnTopClick);

        updateMonthButtons(selectedMonth);
    }

    private void onPreviousMonthClick(View view) {
        // Calendar.add carries into the year, so stepping back from January gives December of the
        // year before.
        selectedMonth.add(Calendar.MONTH, -1);
        updateMonthButtons(selectedMonth);

        // task begin
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, loadTask, this).execute();
    }

    private void onNextMonthClick(View view) {
        selectedMonth.add(Calendar.MONTH, 1);
        updateMonthButtons(selectedMonth);

        // task begin
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, loadTask, this).execute();
    }

    private void onGroupOnTopClick(View view) {
        // Flips the grouping; the reload builds a new comparator that reads the flag.
        groupOnTop = !groupOnTop;
        // task begin
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, loadTask, this).execute();
    }

    /**
     * Labels the buttons with the months on either side of middleMonth, working on clones so the
     * caller's calendar does not move.
     */
    private void updateMonthButtons(Calendar middleMonth) {
        Calendar prevMonth = (Calendar) middleMonth.clone();
        Calendar nextMonth = (Calendar) middleMonth.clone();
        prevMonth.add(Calendar.MONTH, -1);
        nextMonth.add(Calendar.MONTH, 1);

        SimpleDateFormat sf = new SimpleDateFormat("MMMM", Locale.getDefault());
        sf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        previousMonthButton.setText(String.format("< %s%s", sf.format(prevMonth.getTime()), getString(R.string.revenue)));
        nextMonthButton.setText(String.format("%s%s >", sf.format(nextMonth.getTime()), getString(R.string.revenue)));

        // Disabled once the month after the selected one lies after the current instant. For
        // example, with middleMonth at 10 April 00:00, nextMonth is 10 May 00:00. At 10 May 09:00
        // that is not after now, so the button stays enabled. Once May is selected, the next month
        // is June and the button is disabled.
        nextMonthButton.setEnabled(!nextMonth.after(Calendar.getInstance()));
    }
}
