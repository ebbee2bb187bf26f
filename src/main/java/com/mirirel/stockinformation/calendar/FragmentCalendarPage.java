/*
 * Shows a one-week stock calendar, Sunday to Saturday in GMT+8, listing new-stock stages and
 * dividend dates as rows under date header rows. onCreateView works out the current week's Sunday,
 * loads the group choices, builds the toolbar, then runs loadTask, which fills newStockEvents and
 * dividendEvents from DBHelper and on completion updates the title and rebuilds displayEvents
 * through refreshEvents. The week buttons shift weekStart by seven days and the group dialog
 * changes selectedGroupId, each rerunning loadTask; the group only filters dividend events and is
 * stored in the user config so initToolbar can restore it. Tapping a stock row opens that stock,
 * and an update reported back re-sorts the current rows while keeping the scroll position.
 */
package com.mirirel.stockinformation.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterCalendarEvent;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.CalendarEvent;
import com.mirirel.stockinformation.dataclass.NewStock;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class FragmentCalendarPage extends BaseFragment {
    @BindView(R.id.fcp_event_recyclerview)
    RecyclerView eventRecyclerView;
    @BindView(R.id.fcp_title_textview)
    TextView titleTextView;

    private AdapterCalendarEvent eventAdapter;
    private Button groupButton;
    private LinearLayoutManager layoutManager;

    /**
     * Sunday midnight of the displayed week, first taken from GTools.todayMidnightGmt8; the week
     * buttons move it in place by whole weeks and both load methods read it.
     */
    private Calendar weekStart;
    /**
     * groupNames and groupIds are parallel lists filled by loadGroups: index 0 is the "all" entry
     * with id -2, index 1 the "all group" entry with id -1, and custom groups follow, so a dialog
     * position maps straight to an id.
     */
    private ArrayList<String> groupNames;
    private ArrayList<Long> groupIds;
    /**
     * -2 means no group filter, -1 the "all group" entry, and any value of 0 or more a custom
     * group id from DBHelper.
     */
    private long selectedGroupId = -2L;
    /**
     * Filled by the load methods; displayEvents is their merged, sorted form with header rows
     * added, and click positions index into it.
     */
    private ArrayList<CalendarEvent> newStockEvents;
    private ArrayList<CalendarEvent> dividendEvents;
    private ArrayList<CalendarEvent> displayEvents;
    /**
     * initialScrollDone lets only the first refreshEvents after creation jump to today; todayIndex
     * is the displayEvents position of that day's header, or -1 while none has been found.
     */
    private boolean initialScrollDone = false;
    private int todayIndex = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addMainLayout(R.layout.fragment_calendar_page);
        ButterKnife.bind(this, view);

        groupNames = new ArrayList<>();
        groupIds = new ArrayList<>();

        eventAdapter = new AdapterCalendarEvent(getActivity());
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        eventRecyclerView.setAdapter(eventAdapter);
        eventRecyclerView.setLayoutManager(layoutManager);
        eventAdapter.setRecyclerViewClick(new RecyclerViewClick() {
            @Override
            public void onClick(View view, int position) {
                // Date header rows carry a null id, so tapping one does nothing; stocks not in the
                // local stock table only get a toast.
                final String positionStockId = displayEvents.get(position).id;
                if (positionStockId != null) {
                    if (DBHelper.hasStock(context, positionStockId)) {
                        Stock.showFragmentContainer(getActivity(), positionStockId, "TAG_DIVIDEND_FRAGMENT", true,
                                isUpdated -> onStockUpdated(isUpdated), null);
                    } else {
                        GTools.showCenteredToast(context, context.getString(R.string.message_non_public_stock));
                    }
                }
            }

            //refresh events and keep the scroll position when updated
            private void onStockUpdated(boolean isUpdated) {
                // refreshEvents re-sorts the lists already loaded without querying the week again,
                // so a stock whose favourite state changed can move within its day.
                if (isUpdated) {
                    refreshEvents(true);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });

        //show display events
        displayEvents = new ArrayList<>();
        eventAdapter.setEvents(displayEvents);

        //week starts on sunday
        weekStart = GTools.todayMidnightGmt8();
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so on a Wednesday (4) this adds 1-4=-3
        // days and lands on that week's Sunday; on a Sunday it adds 0.
        weekStart.add(Calendar.DAY_OF_WEEK, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));

        //load groups before building the toolbar
        loadGroups();

        //set toolbar buttons
        initToolbar();

        //load event
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.HIDE, R.string.updating, loadTask).execute();

        TaiwanStockApplication.logScreen(getActivity(), R.string.stock_calendar, this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean state) {
        super.onHiddenChanged(state);
        // state is false when the fragment becomes visible again; groups are reloaded from the
        // database so added, renamed or removed groups show up, and the week is reloaded only when
        // the selected group is gone.
        if (!state) {
            //load groups
            loadGroups();

            //reset the selected group if it no longer exists
            if (groupIds != null && !groupIds.contains(selectedGroupId)) {
                selectedGroupId = -2L;
                // Index 0 is always the "all" entry added by loadGroups, matching the id -2 set
                // just above.
                groupButton.setText(groupNames.get(0));
                new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.HIDE, R.string.loading, loadTask).execute();
            }
        }
    }

    /**
     * Builds the title from weekStart: the end date is six days later (SATURDAY - SUNDAY = 7 - 1),
     * both dates are formatted as MM/dd in GMT+8 and the week of year is zero-padded, so a week
     * starting 03/02 shows "03/02 - 03/08" followed by W and two digits such as W09.
     */
    private void getOptionViews() {
        Calendar weekEnd = GTools.createCalendar(weekStart.getTimeInMillis(), TimeZone.getTimeZone("GMT+0800"));
        weekEnd.add(Calendar.DAY_OF_YEAR, Calendar.SATURDAY - Calendar.SUNDAY);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        String title = String.format(Locale.getDefault(), "%s - %s　W%02d",
                simpleDateFormat.format(weekStart.getTime()),
                simpleDateFormat.format(weekEnd.getTime()),
                weekStart.get(Calendar.WEEK_OF_YEAR)
        );

        titleTextView.setText(title);
    }

    /**
     * Rebuilds both lists from scratch on each call, always starting with the two fixed entries so
     * their indexes stay 0 and 1.
     */
    private void loadGroups() {
        groupNames.clear();
        groupIds.clear();
        groupNames.add(context.getString(R.string.all));
        groupIds.add(-2L);
        groupNames.add(context.getString(R.string.all_group));
        groupIds.add(-1L);

        ArrayList<KeyValuePair<Long, String>> customGroupNames = DBHelper.getGroupList(context);
        for (int i = 0; i < customGroupNames.size(); i++) {
            // The display name comes from the key of getGroupInfo's pair while the id stays the
            // key from getGroupList, so names and ids are added in the same order.
            KeyValuePair keyValuePair = DBHelper.getGroupInfo(context, customGroupNames.get(i).getKey());
            groupNames.add((String) keyValuePair.getKey());
            groupIds.add(customGroupNames.get(i).getKey());
        }
    }

    private void initToolbar() {
        //set previous week button
        addIconOption(GTools.buildGoogleIconSmall(context, Icon.navigateBefore, ContextCompat.getColor(context, R.color.icon_reverse)), (View view) -> previousWeek(view));

        //set group title and on click
        groupButton = addTextOption(context.getString(R.string.all), (View view) -> showGroupDialog(view));
        // Restores the group last chosen in onGroupSelected; with no stored value the calendar
        // starts unfiltered.
        KeyValuePair<Long, String> latestGroup = DBHelper.getUserConfig(context, "KEY_CALENDAR_SELECT_GRUOP");
        if (latestGroup != null) {
            selectedGroupId = latestGroup.getKey();
        } else {
            selectedGroupId = -2L;
        }

        //set selected groupid
        if (selectedGroupId >= 0) {
            if (DBHelper.getGroupName(context, selectedGroupId) != null) {
                groupButton.setText(DBHelper.getGroupName(context, selectedGroupId));
            } else {
                selectedGroupId = -2L;
                groupButton.setText(groupNames.get(0));
            }
        } else if (selectedGroupId == -1L) {
            groupButton.setText(R.string.all_group);
        }

        //set new stock button
        addTextOption(context.getString(R.string.new_stock), (View view) -> openNewStock(view));

        //set next week button
        setRightImageButton(GTools.buildGoogleIconSmall(context, Icon.navigateNext, ContextCompat.getColor(context, R.color.icon_reverse)), (View view) -> nextWeek(view));
    }

    private void previousWeek(View view) {
        // weekStart is changed in place before loading, so the title and both load methods all
        // read the new week.
        weekStart.add(Calendar.DAY_OF_YEAR, -7);
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.updating, loadTask).execute();
    }

    private void showGroupDialog(View view) {
        if (groupNames != null && groupNames.size() > 0) {
            // Items are groupNames in order, so the chosen position which indexes groupIds
            // directly in onGroupSelected.
            new MaterialDialog.Builder(context)
                    .items(groupNames)
                    .itemsCallback((dialog, itemView, which, text) -> onGroupSelected(dialog, itemView, which, text))
                    .show();
        } else {
            GTools.showCenteredToast(context, context.getString(R.string.message_no_group));
        }
    }

    //set new selected group and reload events
    private void onGroupSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        dialog.dismiss();
        // Entries 0 and 1 take their text from the same string resources that loadGroups used for
        // them.
        if (which == 0) {
            groupButton.setText(R.string.all);
        } else if (which == 1) {
            groupButton.setText(R.string.all_group);
        } else {
            groupButton.setText(groupNames.get(which));
        }

        //set db latest select groupid
        selectedGroupId = groupIds.get(which);
        // Stored under the same key initToolbar reads, so the choice is restored the next time the
        // fragment is created.
        DBHelper.setUserConf(context, "KEY_CALENDAR_SELECT_GRUOP", selectedGroupId, null);

        //refresh events
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.updating, loadTask).execute();
    }

    private void openNewStock(View view) {
        // The activity is cast to MainActivity, so this fragment must be hosted by that activity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showFragment(FragmentNewStock.class);
        }
    }

    private void nextWeek(View view) {
        weekStart.add(Calendar.DAY_OF_YEAR, 7);
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.updating, loadTask).execute();
    }

    /**
     * Rebuilds displayEvents from dividendEvents and newStockEvents, which a load must have
     * created first; the old rows are removed and announced before the new rows are inserted and
     * announced as one range.
     */
    private void refreshEvents(boolean updateKeepOldPosition) {
        //save the old position
        Parcelable oldState = layoutManager.onSaveInstanceState();

        //remember now
        Calendar now = GTools.todayMidnightGmt8();

        //reload and display events
        if (displayEvents.size() > 0) {
            int originalSize = displayEvents.size();
            displayEvents.clear();
            eventAdapter.notifyItemRangeRemoved(0, originalSize);
        }
        ArrayList<CalendarEvent> events = new ArrayList<>();
        ArrayList<Long> dates = new ArrayList<>();
        events.addAll(dividendEvents);
        events.addAll(newStockEvents);
        // Sorting puts events in date order, favourites first within a day; the header loop below
        // relies on this because it adds a header only the first time a date is seen.
        Collections.sort(events, (e1, e2) -> compareEvents(e1, e2));

        //display events with date event first
        for (CalendarEvent event : events) {
            // dates holds the instants that already have a header; for sorted events A and B on
            // Monday and C on Tuesday the result is [Monday header, A, B, Tuesday header, C].
            if (!dates.contains(event.date.getTimeInMillis())) {
                dates.add(event.date.getTimeInMillis());
                displayEvents.add(new CalendarEvent(event.date, null, null, null, null));

                //set todayindex
                if (now.equals(event.date) || ((todayIndex == -1) && event.date.after(now))) {
                    todayIndex = displayEvents.size() - 1;
                }
            }
            displayEvents.add(event);
        }
        eventAdapter.notifyItemRangeInserted(0, displayEvents.size());

        //put to original position
        if (updateKeepOldPosition) {
            layoutManager.onRestoreInstanceState(oldState);
        } else if (!initialScrollDone) {
            initialScrollDone = true;
            //scroll to today
            if (todayIndex >= 0) {
                // The scroll is posted to run 100 ms later instead of immediately after the insert
                // notification.
                eventRecyclerView.postDelayed(() -> scrollToToday(), 100);
            }
        } else {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Orders by date, then puts stocks for which DBHelper.hasUserStock with group -1 is true
     * first, then by stock id as text. Calendar.equals also compares calendar settings such as
     * time zone, while compareTo compares only the instant. Each comparison makes two DBHelper
     * lookups.
     */
    private int compareEvents(CalendarEvent e1, CalendarEvent e2) {
        if (e1.date.equals(e2.date)) {
            boolean e1HasFav = DBHelper.hasUserStock(context, e1.id, -1L);
            boolean e2HasFav = DBHelper.hasUserStock(context, e2.id, -1L);

            if (e1HasFav && !e2HasFav) {
                return -1;
            } else if (!e1HasFav && e2HasFav) {
                return 1;
            } else {
                // Ids compare as strings, so "1101" sorts before "2330" and "10" before "9".
                return e1.id.compareTo(e2.id);
            }
        } else {
            return e1.date.compareTo(e2.date);
        }
    }

    /**
     * Puts the header row found by refreshEvents at the top of the list.
     */
    private void scrollToToday() {
        layoutManager.scrollToPositionWithOffset(todayIndex, 0);
    }

    /**
     * Fills newStockEvents with one event per new stock for the displayed week, labelled with the
     * first stage that falls on or after weekStart. A null query result returns before the clear,
     * so any earlier events stay as they were.
     */
    private void loadNewStockEvents() {
        ArrayList<NewStock> stocks = DBHelper.queryNewStocks(context, weekStart, 7);
        if (stocks == null) {
            return;
        }
        if (newStockEvents == null) {
            newStockEvents = new ArrayList<>();
        }

        //clear old event first
        newStockEvents.clear();

        // Keys are event instants, so the TreeMap later iterates in ascending date order; each
        // value maps a stock to its stage label for that date.
        Map<Long, HashMap<NewStock, String>> dateStocks = new TreeMap<>();
        //event dates use the GMT+8 time zone
        Calendar weekStartTaiwan = GTools.createCalendar(weekStart.getTimeInMillis(), TimeZone.getTimeZone("GMT+0800"));

        Calendar eventDate = Calendar.getInstance();
        for (NewStock stock : stocks) {
            final Calendar publish = stock.getPublishDate();
            // The loop stops at the first stock published before the week start and skips every
            // stock after it in the list, so the order queryNewStocks returns matters.
            if (publish.before(weekStartTaiwan)) {
                break;
            }
            // Stages are checked as start, end, ballot, publish, and the first one not before the
            // week start wins; since the break above leaves publish on or after the week start,
            // the last branch always matches and event is never null. Example: week starting
            // 03/02, start 02/25, end 02/27, ballot 03/04 gives a ballot event on 03/04.
            String event = null;
            if (!stock.start.before(weekStartTaiwan)) {
                event = context.getString(R.string.new_stock_start);
                eventDate = GTools.createCalendar(stock.start.getTimeInMillis(), TimeZone.getTimeZone("GMT+0800"));
            } else if (!stock.end.before(weekStartTaiwan)) {
                event = context.getString(R.string.new_stock_end);
                eventDate = GTools.createCalendar(stock.end.getTimeInMillis(), TimeZone.getTimeZone("GMT+0800"));
            } else if (!stock.ballot.before(weekStartTaiwan)) {
                event = context.getString(R.string.new_stock_ballot);
                eventDate = GTools.createCalendar(stock.ballot.getTimeInMillis(), TimeZone.getTimeZone("GMT+0800"));
            } else if (!publish.before(weekStartTaiwan)) {
                event = context.getString(R.string.new_stock_publish);
                eventDate = GTools.createCalendar(publish.getTimeInMillis(), TimeZone.getTimeZone("GMT+0800"));
            }
            // Stocks whose chosen dates fall on the same instant share one inner map.
            if (!dateStocks.containsKey(eventDate.getTimeInMillis())) {
                dateStocks.put(eventDate.getTimeInMillis(), new HashMap<>());
            }
            HashMap dailyStocks = dateStocks.get(eventDate.getTimeInMillis());
            if (dailyStocks != null) {
                dailyStocks.put(stock, event);
            }
        }

        if (dateStocks.size() > 0) {
            for (Long stockTime : dateStocks.keySet()) {
                // One new Calendar per date, in the default time zone, set to the stored instant;
                // every stock on that date is given this same object.
                final Calendar stockTakeDate = Calendar.getInstance();
                stockTakeDate.setTimeInMillis(stockTime);

                //set stock events under current day
                final HashMap stocksEvent = dateStocks.get(stockTime);
                if (stocksEvent != null) {
                    for (Map.Entry<NewStock, String> entry : (Set<Map.Entry<NewStock, String>>) stocksEvent.entrySet()) {
                        // The name from the local stock table is preferred, with the name carried
                        // by the NewStock record as fallback.
                        String stockExist = DBHelper.getStockName(context, entry.getKey().stockId);
                        stockExist = (stockExist == null) ? entry.getKey().stockName : stockExist;
                        newStockEvents.add(new CalendarEvent(stockTakeDate, entry.getKey().stockId, stockExist,
                                entry.getValue(), entry.getKey().price));
                    }
                }
            }
        }
    }

    /**
     * Fills dividendEvents with one event per stock per day, Monday to Saturday of the displayed
     * week, joining every dividend-related date the stock has that day into one label. With
     * selectedGroupId -2 groupList stays null and no stock is filtered out.
     */
    private void loadDividendEvents() {
        ArrayList<String> groupList = null;
        if (selectedGroupId > -2L) {
            groupList = DBHelper.getStockIdsByGroup(context, selectedGroupId);
            // An empty group keeps its selection, so groupList stays the empty list and no stock
            // passes the filters below.
        }

        //event dates use the GMT+8 time zone
        Calendar weekStartTaiwan = GTools.createCalendar(weekStart.getTimeInMillis(), TimeZone.getTimeZone("GMT+0800"));
        // Starting one day early lets the loop add a day before each pass, so the seven passes
        // cover weekStart to weekStart + 6; skipping the Sunday pass leaves six days.
        weekStartTaiwan.add(Calendar.DAY_OF_YEAR, -1);

        if (dividendEvents == null) {
            dividendEvents = new ArrayList<>();
        }

        //start processing load data
        dividendEvents.clear();
        for (int i = 0; i < 7; i++) {
            weekStartTaiwan.add(Calendar.DAY_OF_YEAR, 1);
            //skip sunday
            if (weekStartTaiwan.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                continue;

            final HashMap<String, StringBuilder> dailyEvents = new HashMap<>();
            // total counts appended labels and only decides whether the day produces any events.
            int total = 0;

            // The six queries below differ only in the date column and the label; a stock that
            // matches several columns on one day collects several labels, each followed by ", ",
            // in this fixed order.
            for (String stockId : DBHelper.getStockIdsOnDate(context, "cash_date", weekStartTaiwan)) {
                if (groupList == null || groupList.contains(stockId)) {
                    StringBuilder eventBuilder = dailyEvents.get(stockId);
                    if (eventBuilder == null) {
                        eventBuilder = new StringBuilder();
                        dailyEvents.put(stockId, eventBuilder);
                    }
                    eventBuilder.append(context.getString(R.string.cash_dividend_event)).append(", ");
                    total++;
                }
            }

            for (String stockId : DBHelper.getStockIdsOnDate(context, "cash_div_date", weekStartTaiwan)) {
                if (groupList == null || groupList.contains(stockId)) {
                    StringBuilder eventBuilder = dailyEvents.get(stockId);
                    if (eventBuilder == null) {
                        eventBuilder = new StringBuilder();
                        dailyEvents.put(stockId, eventBuilder);
                    }
                    eventBuilder.append(context.getString(R.string.cash_payout)).append(", ");
                    total++;
                }
            }

            for (String stockId : DBHelper.getStockIdsOnDate(context, "stock_date", weekStartTaiwan)) {
                if (groupList == null || groupList.contains(stockId)) {
                    StringBuilder eventBuilder = dailyEvents.get(stockId);
                    if (eventBuilder == null) {
                        eventBuilder = new StringBuilder();
                        dailyEvents.put(stockId, eventBuilder);
                    }
                    eventBuilder.append(context.getString(R.string.stock_dividend_event)).append(", ");
                    total++;
                }
            }

            for (String stockId : DBHelper.getStockIdsOnDate(context, "stock_div_date", weekStartTaiwan)) {
                if (groupList == null || groupList.contains(stockId)) {
                    StringBuilder eventBuilder = dailyEvents.get(stockId);
                    if (eventBuilder == null) {
                        eventBuilder = new StringBuilder();
                        dailyEvents.put(stockId, eventBuilder);
                    }
                    eventBuilder.append(context.getString(R.string.stock_payout)).append(", ");
                    total++;
                }
            }

            for (String stockId : DBHelper.getStockIdsOnDate(context, "new_stock_date", weekStartTaiwan)) {
                if (groupList == null || groupList.contains(stockId)) {
                    StringBuilder eventBuilder = dailyEvents.get(stockId);
                    if (eventBuilder == null) {
                        eventBuilder = new StringBuilder();
                        dailyEvents.put(stockId, eventBuilder);
                    }
                    eventBuilder.append(context.getString(R.string.new_stock_event)).append(", ");
                    total++;
                }
            }

            for (String stockId : DBHelper.getStockIdsOnDate(context, "new_stock_div_date", weekStartTaiwan)) {
                if (groupList == null || groupList.contains(stockId)) {
                    StringBuilder eventBuilder = dailyEvents.get(stockId);
                    if (eventBuilder == null) {
                        eventBuilder = new StringBuilder();
                        dailyEvents.put(stockId, eventBuilder);
                    }
                    eventBuilder.append(context.getString(R.string.new_stock_payout)).append(", ");
                    total++;
                }
            }

            //now format stocks event
            if (total > 0) {
                final ArrayList<String> stockIds = new ArrayList(dailyEvents.keySet());
                for (String stockId : stockIds) {
                    // stockExist is null when the stock is not in the local stock table and is
                    // passed on as it is.
                    String stockExist = DBHelper.getStockName(context, stockId);
                    StringBuilder eventBuilder = dailyEvents.get(stockId);
                    if (eventBuilder == null) {
                        eventBuilder = new StringBuilder();
                        dailyEvents.put(stockId, eventBuilder);
                    }
                    // Drops the trailing separator, so a stock with a cash date and a cash payout
                    // on the same day shows two labels joined by one comma instead of ending in ",
                    // ".
                    final String events = eventBuilder.toString().replaceFirst(", $", "");
                    dividendEvents.add(new CalendarEvent(weekStartTaiwan, stockId, stockExist, events, null));
                }
            }
        }
    }

    /**
     * Runs both loads and then refreshes the view; neither load reads the other's list, so their
     * order does not change the result.
     */
    private CommonAsyncTask.OnTaskWithResult<Boolean> loadTask = new CommonAsyncTask.OnTaskWithResult<Boolean>() {
        @Override
        public Boolean onExecute(Handler handler) {
            // When isDetached() is true, nothing is loaded and the false result makes onCompleted skip the
            // update.
            if (isDetached()) {
                return false;
            }
            loadNewStockEvents();
            loadDividendEvents();
            return true;
        }

        @Override
        public void onCompleted(Boolean result) {
            // getOptionViews updates the title for the current weekStart before
            // refreshEvents(false) rebuilds the rows with the scroll rule for a fresh load.
            if (result) {
                getOptionViews();
                refreshEvents(false);
            }
        }
    };
}
