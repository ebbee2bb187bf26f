/*
 * Runs the app's main screen: a navigation drawer whose items swap fragments in one container, a
 * header with a stock search box and a row of business indicator scores, and the link to
 * UpdateService, whose broadcasts drive the header message, a progress dialog and the first page
 * shown. onCreate builds the views, refreshes the indicator scores when they are stale, wires
 * search suggestions to the recent-stock list and DBHelper, registers ActivityReceiver and
 * re-checks notification schedules. onResume binds to UpdateService while no import has finished,
 * an update is running or a notification page is pending. Once bound, onServiceReady either shows
 * the initial-load dialog or opens that page or the calendar default. showFragment keeps a single
 * visible fragment in currentFragment and hides the others rather than removing them, and
 * onBackPressed walks back through BaseSubFragment parents.
 */
package com.mirirel.stockinformation;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirirel.stockinformation.adapter.AdapterString;
import com.mirirel.stockinformation.api.service.GetService;
import com.mirirel.stockinformation.backup.FragmentRestore;
import com.mirirel.stockinformation.calendar.FragmentCalendarPage;
import com.mirirel.stockinformation.common.BaseSubFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.credit.FragmentCreditTrade;
import com.mirirel.stockinformation.credit.FragmentShortSellingBan;
import com.mirirel.stockinformation.dataclass.BIndicator;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.dividend.FragmentStockDividend;
import com.mirirel.stockinformation.dropbox.DropboxHelper;
import com.mirirel.stockinformation.fund.FragmentFundRank;
import com.mirirel.stockinformation.fund.FragmentFundTrade;
import com.mirirel.stockinformation.fund.FragmentTradeList;
import com.mirirel.stockinformation.future.FragmentFuture;
import com.mirirel.stockinformation.indicator.BusinessIndicator;
import com.mirirel.stockinformation.news.FragmentNotification;
import com.mirirel.stockinformation.news.FragmentStockNews;
import com.mirirel.stockinformation.news.NewsSchedulerService;
import com.mirirel.stockinformation.portfolio.FragmentPortfolio;
import com.mirirel.stockinformation.revenue.FragmentRevenueProfit;
import com.mirirel.stockinformation.settings.FragmentSettings;
import com.mirirel.stockinformation.stock.FragmentStockRank;
import com.mirirel.stockinformation.update.UpdateService;
import com.mirirel.stockinformation.userstock.FragmentCategorySelect;
import com.mirirel.stockinformation.userstock.FragmentMarkField;
import com.mirirel.stockinformation.userstock.FragmentUserStockList;
import com.mirirel.stockinformation.yield.FragmentYieldRank;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * ButterKnife.bind in onCreate fills these four views, so they are null until setContentView
     * and bind have run.
     */
    @BindView(R.id.abm_toolbar)
    Toolbar toolbar;
    @BindView(R.id.adview)
    AdView adView;
    @BindView(R.id.am_drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.am_nav_view)
    NavigationView navigationView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays registered while paused;
     * onReceive drops broadcasts then through the resumed flag.
     */
    private ActivityReceiver receiver;
    /**
     * Header text that ActivityReceiver rewrites with update status, file progress and result
     * counts.
     */
    private TextView messageView;
    /**
     * Set true by the IMPORT_DONE and IMPORT_SKIP broadcasts. onResume sets it back to false when
     * the stock id list has changed. While it is false, every resume binds to UpdateService again.
     */
    private boolean importDone = false;
    private LinearLayout scoreLayout;
    private SearchView searchView;
    /**
     * Created only by onServiceReady for an initial load. Import broadcasts dismiss it, and
     * UPDATE_FILE feeds it progress. The NEED_INIT and SYSTEM_MAINTAIN_NEED_INIT cases act only
     * when it exists.
     */
    private MaterialDialog progressDialog;
    /**
     * Non-null only between onServiceConnected and onPause, onServiceDisconnected or an onResume
     * that finds the import done; bindUpdateService starts the service only when this is null.
     */
    private UpdateService updateService;
    /**
     * Notification page to open once the service is ready. It comes from the INIT_PAGE extra, from
     * saved state or from onNewIntent, and onServiceReady clears it after use. A non-null value
     * forces onResume to bind.
     */
    private Stock.NOTICE_TYPE initPage = null;
    private SimpleCursorAdapter suggestionAdapter;
    /**
     * Holds DBHelper.getStockIdsByGroup results for group -1, not the search history kept under
     * KEY_RECENT_STOCK_LIST; onResume compares it with a fresh read to detect changed stocks.
     */
    private ArrayList<String> recentStocks;
    /**
     * The one fragment currently shown in cm_layout; showFragment hides the previous one and
     * onBackPressed may swap it back to a sub-fragment's parent.
     */
    private Fragment currentFragment;
    /**
     * Created in onCreate; it only carries the three-second bind timeout, which onServiceConnected
     * and onPause cancel.
     */
    private Handler handler;
    /**
     * True between onResume and onPause; ActivityReceiver ignores every broadcast while it is
     * false.
     */
    private boolean resumed = false;

    /**
     * Saves the visible fragment through the fragment manager's own reference, and saves initPage
     * so that a page still pending when the activity is recreated is opened after recreation.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // putFragment needs the fragment to be attached to this manager; fragments created by
        // showFragment are added to it.
        super.onSaveInstanceState(outState);

        // With no fragment shown yet, nothing is stored under FRAGMENT and onCreate restores null.
        if (currentFragment != null)
            getSupportFragmentManager().putFragment(outState, "FRAGMENT", currentFragment);
        outState.putSerializable("PAGE", initPage);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // ButterKnife must bind after setContentView, because the bound views come from
        // activity_main.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this, this);
        FirebaseAnalytics.getInstance(this);

        // Created before any async work so the bind timeout and service callbacks have a handler
        // to use.
        handler = new Handler();

        // Saved state wins over the launch intent. A page that was already shown was cleared to
        // null before saving, so recreation does not open it a second time.
        if (savedInstanceState != null) {
            initPage = (Stock.NOTICE_TYPE) savedInstanceState.getSerializable("PAGE");
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "FRAGMENT");
        } else {
            initPage = (Stock.NOTICE_TYPE) getIntent().getSerializableExtra("INIT_PAGE");
        }

        // Logs an analytics click for a launch from a notification. STOCK_NEWS logs the unviewed
        // news count as well, and any type without a case logs nothing.
        if (initPage != null) {
            switch (initPage) {
                case FUND:
                    TaiwanStockApplication.logClick(R.string.big_fund_trade);
                    break;
                case CREDIT:
                    TaiwanStockApplication.logClick(R.string.credit_trade);
                    break;
                case STOCK_EVENT:
                    TaiwanStockApplication.logClick(R.string.stock_calendar);
                    break;
                case STOCK_NEWS:
                    TaiwanStockApplication.logQuantityClick(R.string.stock_news, DBHelper.countUnviewedNews(this));
                    break;
                case OPEN_INTEREST:
                    TaiwanStockApplication.logClick(R.string.open_interest);
                    break;
            }
        }

        // Views of the drawer header, taken from header index 0.
        final View headerView = navigationView.getHeaderView(0);
        messageView = (TextView) headerView.findViewById(R.id.nhm_message_textview);

        //search view
        searchView = (SearchView) headerView.findViewById(R.id.nhm_stock_edittext);
        ((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).setThreshold(0);

        //navigation score views
        scoreLayout = (LinearLayout) headerView.findViewById(R.id.nhm_score_layout);
        // scoreClickListener is a field initializer, so it already exists here; a tap opens the
        // full indicator dialog.
        scoreLayout.setOnClickListener(scoreClickListener);
        // The scores are fetched again once NEXT, the day of the next release, has passed (or was
        // never stored). A failed fetch leaves the stored ones, and the header shows those.
        if (System.currentTimeMillis() > getSharedPreferences(BIndicator.KEY_BI_PREF, Context.MODE_PRIVATE).getLong("NEXT", 0)) {
            // The fetch and store run in execute. onComplete redraws the header row from
            // preferences whether the fetch worked or not.
            new CommonAsyncTask(this, CommonAsyncTask.TYPE.HIDE, new CommonAsyncTask.OnTask() {
                @Override
                public void execute(final Handler handler) {
                    try {
                        // A null body is skipped, so the stored scores are replaced only by a
                        // reply that was read.
                        BIndicator indicator = new GetService(MainActivity.this).getNDC().getBusinessIndex().execute().body();
                        if (indicator != null)
                            storeBusinessIndicators(indicator);
                    } catch (IOException | ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    fillBusinessIndicators(true, scoreLayout, null);
                }
            }).execute();
        } else {
            // Scores are still current, so the header row is drawn straight from preferences with
            // no request.
            fillBusinessIndicators(true, scoreLayout, null);
        }

        // The adapter maps the STOCK, NAME and PRICE columns to item_suggest's three text views;
        // buildSuggestionCursor also supplies the _id column that CursorAdapter requires.
        String[] from = new String[]{
                "STOCK",
                "NAME",
                "PRICE"
        };
        int[] to = new int[]{R.id.is_textview1, R.id.is_textview2, R.id.is_textview3};
        // Starts with no cursor; each changeCursor call later swaps in a new MatrixCursor and
        // closes the old one.
        suggestionAdapter =
                new SimpleCursorAdapter(this, R.layout.item_suggest, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Handles the submit button. Stock.findStock resolves the typed text and calls back
            // with a stock number. Returning true marks the query as handled.
            @Override
            public boolean onQueryTextSubmit(String query) {
                //in case user clicks on submit button
                Stock.findStock(MainActivity.this, query, stockNum -> openStockFromQuery(stockNum));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Double quotes are stripped and written back without submitting; for example the
                // input "2330" in quotes becomes 2330 in both the field and the database search.
                if (newText.length() > 0) {
                    String cleanText = newText.replace("\"", "");
                    if (!cleanText.equals(newText)) {
                        searchView.setQuery(cleanText, false);
                        newText = cleanText;
                    }

                    // When the search finds nothing, the adapter keeps its previous cursor, so the
                    // last list of suggestions stays visible.
                    List<String> result = DBHelper.searchStock(MainActivity.this, newText);
                    ArrayList<String> resultList = new ArrayList<>(result);
                    if (resultList.size() > 0) {
                        suggestionAdapter.changeCursor(buildSuggestionCursor(resultList));
                    }
                } else {
                    //before user inputs keyword
                    ArrayList<String> decoratedList = getRecentStocks();
                    // With an empty recent list nothing changes, so whatever suggestions were last
                    // shown remain.
                    if (decoratedList.size() > 0) {
                        suggestionAdapter.changeCursor(buildSuggestionCursor(decoratedList));
                        suggestionAdapter.notifyDataSetChanged();
                    }
                }
                return true;
            }

            // Records the stock in the recent list before opening it, so it heads the suggestions
            // next time.
            private void openStockFromQuery(String stockNum) {
                addRecentStock(stockNum);
                Stock.showFragmentContainer(MainActivity.this, stockNum, "TAG_FUND_FRAGMENT", true, null, null);
            }
        });
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                // Returning false leaves highlight handling to SearchView.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int i) {
                // CursorAdapter.getItem returns the shared cursor. moveToFirst followed by move(i)
                // steps it to row i, and column 1 is STOCK because column 0 is _id.
                MatrixCursor cursor = (MatrixCursor) suggestionAdapter.getItem(i);

                if (cursor.moveToFirst() && cursor.move(i)) {
                    String stockNum = cursor.getString(1);

                    // findStock returns a match count; the query is cleared only when at least one
                    // stock matched.
                    if (Stock.findStock(MainActivity.this, stockNum, stockNum1 -> openStockFromSuggestion(stockNum1)) > 0) {
                        searchView.setQuery("", true);
                    }
                }

                return false;
            }

            private void openStockFromSuggestion(String stockNum) {
                addRecentStock(stockNum);
                Stock.showFragmentContainer(MainActivity.this, stockNum, "TAG_FUND_FRAGMENT", true, null, null);
            }
        });
        // The search-open click needs no action of its own.
        searchView.setOnSearchClickListener(v -> doNothing(v));
        // On gaining focus, the recent stocks are loaded into the dropdown, which the zero
        // threshold lets appear before typing.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> onQueryFocusChanged(v, hasFocus));

        setSupportActionBar(toolbar);

        // The toggle ties the toolbar's drawer icon to the drawer state; syncState must follow
        // addDrawerListener to show the right icon.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // The drawer starts open on every creation, so the menu is the first thing seen until a
        // page is opened.
        drawer.openDrawer(Gravity.START);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // The receiver listens for the UpdateService import and progress actions and for the news
        // count action; UPDATE_LAYOUT and DOWNLOAD_FAIL are registered but ignored in onReceive.
        receiver = new ActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mirirel.stockinformation.IMPORT_START");
        filter.addAction("com.mirirel.stockinformation.IMPORT_DONE");
        filter.addAction("com.mirirel.stockinformation.IMPORT_SKIP");
        filter.addAction("com.mirirel.stockinformation.UPDATE_FILE");
        filter.addAction("com.mirirel.stockinformation.NEED_INIT");
        filter.addAction("com.mirirel.stockinformation.SYSTEM_MAINTAIN_NEED_INIT");
        filter.addAction("com.mirirel.stockinformation.UPDATE_LAYOUT");
        filter.addAction("com.mirirel.stockinformation.DOWNLOAD_FAIL");
        filter.addAction("com.mirirel.stockinformation.ACTION_UPDATE_NEWS_COUNT");
        registerReceiver(receiver, filter);

        // Each menu entry gets a large icon tinted icon_normal. nav_find_stock and
        // nav_notification are hidden, though onNavigationItemSelected still handles both ids.
        navigationView.getMenu().findItem(R.id.nav_userstock_list).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.viewList, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_news).setVisible(true)
                .setIcon(GTools.buildCommunityIconHuge(this, Icon.noteText, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_big_fund_trade).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.groupWork, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_credit_trade).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.creditCard, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_calendar).setVisible(true)
                .setIcon(GTools.buildCommunityIconHuge(this, Icon.calendar, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_rank_revenue_eps).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.formatLineSpacing, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_fund_rank).setVisible(true)
                .setIcon(GTools.buildCommunityIconHuge(this, Icon.formatListNumbers, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_future).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.opacity, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_short_selling_ban).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.block, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_stock_note).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.note, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_overview).setVisible(true)
                .setIcon(GTools.buildCommunityIconHuge(this, Icon.newspaper, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_stock_dividend).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.insertChart, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_portfolio).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.pieChartAlt, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_trade_list).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.viewComfy, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_find_stock).setVisible(false)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.search, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_notification).setVisible(false)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.eventAvailable, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_backup_restore).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.backup, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_settings).setVisible(true)
                .setIcon(GTools.buildGoogleIconHuge(this, Icon.settings, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_category).setVisible(true)
                .setIcon(GTools.buildCommunityIconHuge(this, Icon.factory, ContextCompat.getColor(this, R.color.icon_normal)));
        navigationView.getMenu().findItem(R.id.nav_stock_rank).setVisible(true)
                .setIcon(GTools.buildCommunityIconHuge(this, Icon.numeric, ContextCompat.getColor(this, R.color.icon_normal)));

        // Runs after the item setup so the four group headers get their style on the finished
        // menu.
        styleMenuTitles();

        //deal with sharing intent
        final Intent intent = getIntent();
        // A plain-text ACTION_SEND share is treated as a stock search. findStock resolves the
        // text, and openStock either opens the stock or, on null, shows a no-stock toast.
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
                if (intent.getType() != null && intent.getType().equals("text/plain")) {
                    Bundle extra = intent.getExtras();
                    if (extra != null) {
                        // Bundle.get returns Object, so the shared text is cast to String; a null
                        // extra skips the search.
                        String sharedText = (String) extra.get(Intent.EXTRA_TEXT);
                        if (sharedText != null) {
                            Stock.findStock(MainActivity.this, sharedText, this::openStock);
                        }
                    }
                }
            }
        }

        DropboxHelper.setup(this);

        GTools.loadAds(this, adView);

        // A one-time migration flagged by KEY_RESCHEDULE_V113. On API 21 and up it cancels the
        // news job and sets every schedule again. The flag is written on every API level, so older
        // devices skip the migration for good.
        if (DBHelper.getUserConfig(this, "KEY_RESCHEDULE_V113") == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // A failure to cancel is only logged, so the schedules below are still set.
                    NewsSchedulerService.cancelNewsJob(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StockCalendar.setFundSchedule(this, 0);
                StockCalendar.setCreditSchedule(this, 0);
                StockCalendar.setFutureSchedule(this, 0);
                StockCalendar.setNewsSchedule(this);
                StockCalendar.setStockEventSchedule(this);
            }

            DBHelper.setUserConf(this, "KEY_RESCHEDULE_V113", 1, null);
        }

        // A second one-time pass, flagged by KEY_RESCHEDULE_V117, resets the schedule of each user
        // stock in the background. The flag is written only after the loop ends, so an interrupted
        // pass runs again on the next launch.
        if (DBHelper.getUserConfig(this, "KEY_RESCHEDULE_V117") == null) {
            new CommonAsyncTask(this, CommonAsyncTask.TYPE.HIDE, new CommonAsyncTask.OnTask() {
                @Override
                public void execute(final Handler handler) {
                    List<UserStock> userStockList = DBHelper.loadUserStocks(MainActivity.this, -1);

                    for (final UserStock userStock : userStockList) {
                        UserStock.setUserStockSchedule(MainActivity.this, userStock.id);
                    }

                    DBHelper.setUserConf(MainActivity.this, "KEY_RESCHEDULE_V117", 1, null);
                }

                @Override
                public void onComplete() {
                }
            }).execute();
        }

        // Revalidate notification schedules.
        SharedPreferences debugPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // One Calendar is reused for each notice type. A missing stored time reads as 0, which is
        // the epoch, so "now is after" holds and the schedule is set.
        Calendar debugCalendar = Calendar.getInstance();

        // Example for the news case: a stored time 20 hours ahead is more than 43,200,000 ms (12
        // hours) away. It is reset to -1 and scheduled again, while a time 3 hours ahead is left
        // alone.
        if (AppConfig.isNoticeEnabled(this, Stock.NOTICE_TYPE.STOCK_NEWS)) {
            debugCalendar.setTimeInMillis(debugPreference.getLong("KEY_DEBUG_NEWS_NOTICE_TIME", 0));

            if (Calendar.getInstance().after(debugCalendar)) {
                //update schedule when now is after notification time
                StockCalendar.setNewsSchedule(this);
            } else if (debugCalendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() > 12 * 60 * 60 * 1000) {
                //re-schedule when notification time is more than 12 hours away
                debugPreference.edit().putLong("KEY_DEBUG_NEWS_NOTICE_TIME", -1).apply();
                StockCalendar.setNewsSchedule(this);
            }
        }

        // Fund, credit and open interest notices are only set again once their stored time has
        // passed or is missing. Unlike news, a time far in the future is kept.
        debugCalendar.setTimeInMillis(debugPreference.getLong("KEY_DEBUG_FUND_NOTICE_TIME", 0));

        if (AppConfig.isNoticeEnabled(this, Stock.NOTICE_TYPE.FUND)) {
            if (Calendar.getInstance().after(debugCalendar)) {
                StockCalendar.setFundSchedule(this, 0);
            }
        }

        debugCalendar.setTimeInMillis(debugPreference.getLong("KEY_DEBUG_CREDIT_NOTICE_TIME", 0));

        if (AppConfig.isNoticeEnabled(this, Stock.NOTICE_TYPE.CREDIT)) {
            if (Calendar.getInstance().after(debugCalendar)) {
                StockCalendar.setCreditSchedule(this, 0);
            }
        }

        debugCalendar.setTimeInMillis(debugPreference.getLong("KEY_DEBUG_OPEN_INTEREST_NOTICE_TIME", 0));

        if (AppConfig.isNoticeEnabled(this, Stock.NOTICE_TYPE.OPEN_INTEREST)) {
            if (Calendar.getInstance().after(debugCalendar)) {
                StockCalendar.setFutureSchedule(this, 0);
            }
        }

        // On API 26 and up, these six channel ids are deleted on each creation.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.deleteNotificationChannel("STOCK_EVENT");
            manager.deleteNotificationChannel("FUND");
            manager.deleteNotificationChannel("CREDIT");
            manager.deleteNotificationChannel("STOCK_NEWS");
            manager.deleteNotificationChannel("OPEN_INTEREST");
            manager.deleteNotificationChannel("MORNING");
        }
    }

    /**
     * Only gaining focus matters. An empty recent list leaves the previous cursor in place.
     */
    private void onQueryFocusChanged(final View v, final boolean hasFocus) {
        if (!hasFocus)
            return;

        final ArrayList<String> decoratedList = getRecentStocks();
        if (decoratedList.size() > 0) {
            suggestionAdapter.changeCursor(buildSuggestionCursor(decoratedList));
        }
    }

    /**
     * Callback for the shared-text search. A found stock is added to the recent list and opened in
     * the same container as search results; null means no match.
     */
    private void openStock(final String stockNum) {
        if (stockNum != null) {
            addRecentStock(stockNum);
            Stock.showFragmentContainer(MainActivity.this, stockNum, "TAG_FUND_FRAGMENT", true, null, null);
        } else {
            GTools.showCenteredToast(this, getString(R.string.message_no_stock_found));
        }
    }

    /**
     * Applies the menu_title_text appearance across the whole title of each of the four group
     * headers, with a span from 0 to the title length.
     */
    private void styleMenuTitles() {
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.amd_favor_stock);
        SpannableString spannableString = new SpannableString(menuItem.getTitle());
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.menu_title_text), 0, spannableString.length(), 0);
        menuItem.setTitle(spannableString);

        menuItem = navigationView.getMenu().findItem(R.id.amd_trade_info);
        spannableString = new SpannableString(menuItem.getTitle());
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.menu_title_text), 0, spannableString.length(), 0);
        menuItem.setTitle(spannableString);

        menuItem = navigationView.getMenu().findItem(R.id.amd_rank);
        spannableString = new SpannableString(menuItem.getTitle());
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.menu_title_text), 0, spannableString.length(), 0);
        menuItem.setTitle(spannableString);

        menuItem = navigationView.getMenu().findItem(R.id.amd_settings);
        spannableString = new SpannableString(menuItem.getTitle());
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.menu_title_text), 0, spannableString.length(), 0);
        menuItem.setTitle(spannableString);
    }

    /**
     * Results are forwarded only to a fragment tagged CONTAINER. Fragments added by showFragment
     * are tagged with their class name, so they do not receive results here.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("CONTAINER");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Splits the comma-joined list stored under KEY_RECENT_STOCK_LIST; for example "2330,2317"
     * gives [2330, 2317], and a missing or empty value gives an empty list.
     */
    private ArrayList<String> getRecentStocks() {
        final ArrayList<String> list = new ArrayList<>();

        final KeyValuePair<Long, String> pair = DBHelper.getUserConfig(MainActivity.this, "KEY_RECENT_STOCK_LIST");
        if (pair != null && pair.getValue() != null && pair.getValue().length() > 0) {
            Collections.addAll(list, pair.getValue().split(","));
        }

        return list;
    }

    /**
     * Keeps at most five stock numbers, newest first and without repeats. From "1,2,3,4,5", adding
     * 3 gives 3,1,2,4,5; adding 6 instead gives 6,1,2,3,4,5, and index 5 is dropped to leave
     * 6,1,2,3,4.
     */
    private void addRecentStock(final String stockNum) {
        final ArrayList<String> oldRecent = new ArrayList<>();
        final KeyValuePair<Long, String> pair = DBHelper.getUserConfig(MainActivity.this, "KEY_RECENT_STOCK_LIST");
        if (pair != null && pair.getValue() != null && pair.getValue().length() > 0) {
            //already has value
            Collections.addAll(oldRecent, pair.getValue().split(","));
            // Removing the existing entry first is what moves a repeat to the front rather than
            // duplicating it.
            oldRecent.remove(stockNum);
        }

        //add or move stock to 1st place
        oldRecent.add(0, stockNum);
        // Only one item can be over the limit, since one is added per call to a list kept at five.
        if (oldRecent.size() > 5) {
            oldRecent.remove(5);
        }

        DBHelper.setUserConf(MainActivity.this, "KEY_RECENT_STOCK_LIST", 0, TextUtils.join(",", oldRecent));
    }

    /**
     * Builds a cursor with one row per stock number. _id is the list index, and the name comes
     * from Stock.getName. PRICE is the formatted price from getOddStockPrice, or the
     * value_unavailable text when that price is zero or below.
     */
    MatrixCursor buildSuggestionCursor(final ArrayList<String> decoratedList) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id",
                "STOCK",
                "NAME",
                "PRICE"});
        for (int i = 0; i < decoratedList.size(); i++) {
            String name = Stock.getName(MainActivity.this, decoratedList.get(i));

            final KeyValuePair<Calendar, StockPrice> dateAndData = DBHelper.getOddStockPrice(this, decoratedList.get(i), null);
            // A price of exactly zero counts as missing; for example BigDecimal 0 shows
            // value_unavailable, while 12.5 is formatted by GTools.formatDecimal.
            if (dateAndData.getValue().price.compareTo(BigDecimal.ZERO) > 0) {
                cursor.addRow(new Object[]{i, decoratedList.get(i), name, GTools.formatDecimal(dateAndData.getValue().price)});
            } else {
                cursor.addRow(new Object[]{i, decoratedList.get(i), name, getString(R.string.value_unavailable)});
            }
        }
        return cursor;
    }

    /**
     * Only initPage is updated and setIntent is not called, so getIntent still returns the launch
     * intent. A new intent without INIT_PAGE clears any pending page.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        // onResume follows onNewIntent, sees a non-null initPage and binds the service, and
        // onServiceReady then opens the page.
        super.onNewIntent(intent);

        if (intent != null) {
            initPage = (Stock.NOTICE_TYPE) intent.getSerializableExtra("INIT_PAGE");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set first so broadcasts that arrive during the bind below are not dropped by the
        // receiver.
        resumed = true;
        //bind to service
        final boolean isUpdating = UpdateService.isUpdating(this, false);
        // Binding is needed while no import has finished, while an update runs, or to open a
        // pending notification page once the service is ready.
        if (!importDone || isUpdating || initPage != null) {
            bindUpdateService(isUpdating);
        } else {
            // The first resume after an import only takes the snapshot. Later resumes compare
            // joined id strings and mark the import as not done when they differ, so the next
            // resume binds again.
            if (recentStocks == null) {
                recentStocks = DBHelper.getStockIdsByGroup(MainActivity.this, -1);
            } else {
                ArrayList<String> currentStocks = DBHelper.getStockIdsByGroup(MainActivity.this, -1);
                //check if stock changed
                if (!TextUtils.join("", recentStocks).equals(TextUtils.join("", currentStocks))) {
                    //if changed
                    importDone = false;
                }

                recentStocks = currentStocks;
            }

            // An unchanged list keeps importDone true, and the service reference is dropped
            // without unbinding.
            if (importDone) {
                updateService = null;
            }
        }

        // The ad view follows the activity lifecycle: resumed here, paused in onPause and
        // destroyed in onDestroy.
        adView.resume();

        refreshNewsCount();
    }

    /**
     * Fires 3000 ms after a bind made while a service reference existed or an update was flagged.
     * It clears the updating flag and binds again with isUpdating false, which also starts the
     * service when no reference is held.
     */
    private Runnable bindTimeoutTask = this::onBindTimeout;

    private void onBindTimeout() {
        UpdateService.setUpdating(this, false);
        bindUpdateService(false);
    }

    /**
     * The service is started as well as bound only when there is no reference and no update flag.
     * Otherwise the code only binds and arms the timeout, in case a stale updating flag means no
     * service answers.
     */
    private void bindUpdateService(final boolean isUpdating) {
        final Intent intent = new Intent(MainActivity.this, UpdateService.class);
        if (updateService == null && !isUpdating) {
            startService(intent);
            // BIND_ABOVE_CLIENT makes the service more important than this activity when the
            // system has to reclaim memory.
            bindService(intent, serviceConnection, BIND_ABOVE_CLIENT);
        } else {
            bindService(intent, serviceConnection, BIND_ABOVE_CLIENT);
            handler.postDelayed(bindTimeoutTask, 3000);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // A connection in time cancels the retry, so onBindTimeout runs only when no service
            // answered within three seconds.
            handler.removeCallbacks(bindTimeoutTask);
            updateService = ((UpdateService.MyBinder) iBinder).getService();

            onServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that onPause does not unbind a connection that is already gone.
            updateService = null;
        }
    };

    /**
     * An initial load is assumed while the init flag is set or checkDBEmpty reports every table
     * empty. Setting the flag keeps later connects showing the dialog until the flag is cleared
     * elsewhere.
     */
    private void onServiceReady() {
        boolean needInit = UpdateService.isInitUpdating(this, false) || UpdateService.checkDBEmpty(this).isAllEmpty();

        //show progress dialog if initial update
        if (needInit) {
            UpdateService.setInitUpdating(this, true);

            // Determinate bar with max 0; UPDATE_FILE broadcasts later set the max, the progress
            // and the title per file.
            progressDialog = new MaterialDialog.Builder(MainActivity.this)
                    .progress(false, 0)
                    .build();
            progressDialog.setCancelable(true);
            // Cancelling the initial-load dialog finishes the activity, because the app cannot run
            // on an empty database.
            progressDialog.setOnCancelListener(dialog -> onDialogCancelled(dialog));
            progressDialog.show();
        } else {
            //stop progress dialog
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Fragment transactions are skipped once the activity is finishing.
            if (!isFinishing()) {
                // Only CREDIT, FUND, STOCK_NEWS and OPEN_INTEREST map to a page. Any other type
                // opens nothing here but still closes the drawer and is cleared.
                if (initPage != null) {
                    //deal with notification
                    if (initPage == Stock.NOTICE_TYPE.CREDIT)
                        showFragment(FragmentCreditTrade.class);
                    else if (initPage == Stock.NOTICE_TYPE.FUND)
                        showFragment(FragmentFundTrade.class);
                    else if (initPage == Stock.NOTICE_TYPE.STOCK_NEWS)
                        showFragment(FragmentStockNews.class);
                    else if (initPage == Stock.NOTICE_TYPE.OPEN_INTEREST)
                        showFragment(FragmentFuture.class);

                    drawer.closeDrawer(Gravity.START);
                    initPage = null;
                } else {
                    // A fragment restored from saved state is kept; the calendar is the default
                    // only when nothing is shown yet.
                    if (currentFragment == null) {
                        //default fragment calendar
                        showFragment(FragmentCalendarPage.class);
                        navigationView.getMenu().findItem(R.id.nav_calendar).setChecked(true);
                    }
                }
            }
        }
    }

    private void onDialogCancelled(final DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Shows the unviewed news count on the news item; an empty string leaves the badge blank. It
     * runs on each resume and on the ACTION_UPDATE_NEWS_COUNT broadcast.
     */
    public void refreshNewsCount() {
        long count = DBHelper.countUnviewedNews(MainActivity.this);
        if (count > 0) {
            setMenuBadge(R.id.nav_news, String.valueOf(count));
        } else {
            setMenuBadge(R.id.nav_news, "");
        }
    }

    @Override
    protected void onPause() {
        // Cancels a pending bind timeout so it cannot fire while the activity is in the
        // background.
        handler.removeCallbacks(bindTimeoutTask);

        resumed = false;
        adView.pause();

        // Unbinds only when a connection was made; the reference is cleared so the next resume
        // decides afresh whether to start the service.
        if (updateService != null) {
            //we are leaving
            unbindService(serviceConnection);
            updateService = null;
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);

        adView.destroy();
        super.onDestroy();
    }

    /**
     * super.onBackPressed is never called, so each back press takes one of three paths. A
     * sub-fragment returns to its parent. With no framework back-stack entries, the first press
     * opens the drawer and a press with it open finishes. Otherwise the drawer closes.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof BaseSubFragment) {
            final BaseSubFragment fragment = (BaseSubFragment) currentFragment;
            // Hides the sub-fragment without removing it, so showing it again later through
            // showFragment reuses the same instance.
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment.parentFragment).commit();
            currentFragment = fragment.parentFragment;
        } else if (getFragmentManager().getBackStackEntryCount() == 0) {
            if (!drawer.isDrawerOpen(Gravity.START)) {
                drawer.openDrawer(Gravity.START);
            } else {
                finish();
            }
        } else {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * Each item shows its fragment, and most log an analytics click. The fund, credit, open
     * interest, calendar and news items also cancel the notification whose id is that notice
     * type's value. Returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_big_fund_trade: {
                showFragment(FragmentFundTrade.class);
                final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(Stock.NOTICE_TYPE.FUND.value);
                }
                TaiwanStockApplication.logClick(R.string.big_fund_trade);
                break;
            }
            case R.id.nav_credit_trade: {
                showFragment(FragmentCreditTrade.class);
                final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(Stock.NOTICE_TYPE.CREDIT.value);
                }
                TaiwanStockApplication.logClick(R.string.credit_trade);
                break;
            }
            case R.id.nav_short_selling_ban:
                showFragment(FragmentShortSellingBan.class);
                TaiwanStockApplication.logClick(R.string.short_selling_ban);
                break;
            case R.id.nav_overview:
                showFragment(FragmentOverview.class);
                TaiwanStockApplication.logClick(R.string.daily_overview);
                break;
            case R.id.nav_portfolio:
                showFragment(FragmentPortfolio.class);
                TaiwanStockApplication.logClick(R.string.portfolio);
                break;
            case R.id.nav_userstock_list:
                showFragment(FragmentUserStockList.class);
                TaiwanStockApplication.logClick(R.string.userstock_overview);
                break;
            case R.id.nav_category:
                showFragment(FragmentCategorySelect.class);
                TaiwanStockApplication.logClick(R.string.stock_category);
                break;
            case R.id.nav_rank_revenue_eps:
                showFragment(FragmentRevenueProfit.class);
                TaiwanStockApplication.logClick(R.string.title_activity_revenue_profit);
                break;
            case R.id.nav_fund_rank:
                showFragment(FragmentFundRank.class);
                TaiwanStockApplication.logClick(R.string.stock_fund_rank);
                break;
            case R.id.nav_stock_rank:
                showFragment(FragmentStockRank.class);
                TaiwanStockApplication.logClick(R.string.stock_rank);
                break;
            case R.id.nav_future: {
                showFragment(FragmentFuture.class);

                final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(Stock.NOTICE_TYPE.OPEN_INTEREST.value);
                }
                TaiwanStockApplication.logClick(R.string.open_interest);
                break;
            }
            case R.id.nav_find_stock:
                showFragment(FragmentYieldRank.class);
                break;
            case R.id.nav_calendar: {
                showFragment(FragmentCalendarPage.class);
                final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(Stock.NOTICE_TYPE.STOCK_EVENT.value);
                }
                TaiwanStockApplication.logClick(R.string.stock_calendar_newstock);
                break;
            }
            case R.id.nav_news: {
                showFragment(FragmentStockNews.class);
                final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(Stock.NOTICE_TYPE.STOCK_NEWS.value);
                }
                // The news click is logged with the unviewed count read at click time, before the
                // news page has a chance to mark anything as viewed.
                TaiwanStockApplication.logQuantityClick(R.string.stock_news, DBHelper.countUnviewedNews(this));
                break;
            }
            case R.id.nav_notification:
                showFragment(FragmentNotification.class);
                break;
            case R.id.nav_stock_note:
                showFragment(FragmentMarkField.class);
                TaiwanStockApplication.logClick(R.string.note);
                break;
            case R.id.nav_stock_dividend:
                showFragment(FragmentStockDividend.class);
                TaiwanStockApplication.logClick(R.string.dividend);
                break;
            case R.id.nav_backup_restore:
                showFragment(FragmentRestore.class);
                TaiwanStockApplication.logClick(R.string.backup_restore);
                break;
            case R.id.nav_trade_list:
                showFragment(FragmentTradeList.class);
                TaiwanStockApplication.logClick(R.string.fund_credit_trade);
                break;
            case R.id.nav_settings:
                showFragment(FragmentSettings.class);
                TaiwanStockApplication.logClick(R.string.settings_title);
                break;
        }

        // The drawer closes for every item, including ids without a case.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * A fragment's class name is its tag. Asking for the fragment already shown does nothing. An
     * existing instance with that tag is reused; otherwise a new one is created through its
     * no-argument constructor and added to cm_layout.
     */
    public void showFragment(final Class clazz) {
        if (currentFragment != null && currentFragment.getTag() != null &&
                currentFragment.getTag().equals(clazz.getName())) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(clazz.getName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            try {
                // If creating the instance throws, the error is logged and fragment stays null.
                // currentFragment then becomes null and the transaction is never committed, so the
                // previous fragment stays on screen.
                fragment = (Fragment) clazz.newInstance();

                ft.add(R.id.cm_layout, fragment, clazz.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (currentFragment != null) {
            ft.hide(currentFragment);
        }

        // A sub-fragment remembers the fragment it replaced, which onBackPressed shows again on
        // back.
        if (fragment instanceof BaseSubFragment) {
            ((BaseSubFragment) fragment).parentFragment = currentFragment;
        }

        currentFragment = fragment;

        if (currentFragment != null) {
            ft.show(currentFragment).commit();
        }
    }

    /**
     * The menu item's action view must be a TextView; the text is set directly as the badge.
     */
    public void setMenuBadge(int resId, String count) {
        ((TextView) navigationView.getMenu().findItem(resId).getActionView()).setText(count);
    }

    /**
     * Builds the full indicator dialog. Because inflate is given linearLayout as its root, it
     * returns that wrapper, and the score row and item list are found inside it. The neutral
     * button opens the index website.
     */
    private void showBusinessIndicators(View view) {
        LinearLayout linearLayout = new LinearLayout(MainActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_bussiness_score, linearLayout);
        // smallLight false draws every stored score plus the list of items with their change.
        fillBusinessIndicators(false, (LinearLayout) dialogView.findViewById(R.id.dbs_score_layout), (RecyclerView) dialogView.findViewById(R.id.dbs_recyclerview));
        HorizontalScrollView view1 = (HorizontalScrollView) dialogView.findViewById(R.id.dbs_scrollview);
        new MaterialDialog.Builder(this)
                .customView(dialogView, false)
                .title(R.string.business_indicator)
                .positiveText(R.string.close)
                .neutralText(R.string.indicator_database)
                .onNeutral((dialog, which) -> openIndexWebsite(dialog, which))
                .show();

        // The 100 ms delay lets the row be laid out before scrolling, so the newest month at the
        // right end is in view.
        view1.postDelayed(() -> scrollToEnd(view1), 100);
    }

    /**
     * Opens the indicator database page through Stock.openWebActivity; the dialog and the button
     * pressed are not used.
     */
    private void openIndexWebsite(final MaterialDialog dialog, DialogAction which) {
        Stock.openWebActivity(MainActivity.this, "http://index.ndc.gov.tw/m/zh_tw", false);
    }

    private static void scrollToEnd(final HorizontalScrollView horizontalScrollView) {
        horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    /**
     * Stores the reply as fillBusinessIndicators reads it. LIST's first line holds the scores
     * newest first (line[] comes oldest first), its second line a triple for each item: its label,
     * the score of the month before its newest, and the newest. NEXT is the day of the next
     * release (GMT+8) in ms; the newest score's month is two months before NEXT's.
     */
    private void storeBusinessIndicators(BIndicator indicator) throws ParseException {
        List<String> scores = new ArrayList<>();
        // Prepending reverses the order: line scores a, b, c, oldest first, are stored as "c,b,a".
        for (BIndicator.Score score : indicator.line)
            scores.add(0, String.valueOf(score.y));
        List<String> items = new ArrayList<>();
        for (BIndicator.IndexItem item : indicator.right.values()) {
            items.add(item.trans);
            // Takes the last two data points of each item, so each item needs at least two entries
            // in d.
            items.add(String.valueOf(item.d[item.d.length - 2].n));
            items.add(String.valueOf(item.d[item.d.length - 1].n));
        }
        // The date is read as midnight of that day in GMT+8. A parse failure throws before apply,
        // so neither LIST nor NEXT is written.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        getSharedPreferences(BIndicator.KEY_BI_PREF, Context.MODE_PRIVATE).edit()
                .putString("LIST", TextUtils.join(",", scores) + "\n" + TextUtils.join(",", items))
                .putLong("NEXT", format.parse(indicator.next).getTime())
                .apply();
    }

    /**
     * Draws score cells from the stored LIST and NEXT into scoreLayout; with smallLight only the
     * newest score is drawn. When recyclerView is given, it also fills it from LIST's second line.
     * When nothing is stored, the header row field is hidden instead.
     */
    private void fillBusinessIndicators(boolean smallLight, LinearLayout scoreLayout, RecyclerView recyclerView) {
        scoreLayout.removeAllViews();
        String[] values;
        SharedPreferences initPreference = MainActivity.this.getSharedPreferences("KEY_BI_PREF", Context.MODE_PRIVATE);
        long next = initPreference.getLong("NEXT", 0);
        String docxUrl = initPreference.getString("LIST", null);

        // Both values are needed: NEXT dates the scores and LIST holds them.
        if (next > 0 && docxUrl != null) {
            Calendar calendar = Calendar.getInstance();
            Locale locale = Locale.getDefault();

            SimpleDateFormat format = new SimpleDateFormat("MMM", locale);
            format.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

            // When no items were stored, LIST ends in a newline, and split drops the empty
            // trailing part. values then has length 1 and the item list is skipped.
            values = docxUrl.split("\n");

            // Labels start from the month before NEXT; each branch below then steps back to the
            // first label it needs.
            calendar.setTimeInMillis(next);
            calendar.add(Calendar.MONTH, -1);

            List<String> valueList;
            valueList = new ArrayList<>();
            Collections.addAll(valueList, values[0].split(","));

            if (smallLight) {
                // Only the first stored score is kept. The extra month step gives it the same
                // label it would carry as the last entry of the full row. The drawer header's row
                // takes this branch.
                valueList = valueList.subList(0, 1);
                calendar.add(Calendar.MONTH, -1);
            } else {
                // Full row example with three scores and NEXT in July: the calendar is set to
                // June, and stepping back 3 gives March. The labels are March, April and May, and
                // the newest score lands two months before NEXT.
                Collections.reverse(valueList);
                calendar.add(Calendar.MONTH, -valueList.size());
            }

            // Each cell is labelled with the current month, after which the calendar moves forward
            // one month for the next cell.
            for (final String value : valueList) {
                View youdaoView;
                LinearLayout linearLayout = new LinearLayout(this);
                int score = Integer.parseInt(value);

                youdaoView = getLayoutInflater().inflate(R.layout.item_bussiness_index, linearLayout);

                View upView = youdaoView.findViewById(R.id.ibi_up_view);
                View downView = youdaoView.findViewById(R.id.ibi_down_view);
                TextView scoreTextView = youdaoView.findViewById(R.id.ibi_score_textview);
                TextView monthTextView = youdaoView.findViewById(R.id.ibi_month_textview);
                monthTextView.setText(format.format(calendar.getTime()));
                calendar.add(Calendar.MONTH, 1);

                scoreTextView.setText(value);
                // lightsForValue returns the two light types for this score; index 0 colours the
                // upper bar and index 1 the lower one.
                BusinessIndicator.LightType[] types = BusinessIndicator.LightType.lightsForValue(score);
                GTools.setViewBackgroundColor(upView, ContextCompat.getColor(this, types[0].colorRes));
                GTools.setViewBackgroundColor(downView, ContextCompat.getColor(this, types[1].colorRes));

                scoreLayout.addView(youdaoView);
            }

            // Only the dialog passes a RecyclerView, so the header row never builds the item list.
            if (recyclerView != null && values.length > 1) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                AdapterString adapter = new AdapterString(MainActivity.this, AdapterString.TYPE_ITEM.TWO);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);

                values = values[1].split(",");
                int score;
                int scoreNext;
                ArrayList itemStringList = new ArrayList<>();
                // each entry is a triple: label, previous score, next score
                for (int i = 0; i < values.length; i += 3) {
                    // Example: the triple label, 20, 23 shows "20" and "23" joined by the
                    // right_arrow string, with an up icon in text_up colour. For 23 then 20 the
                    // icon points down, and equal scores show only the earlier value with no icon.
                    score = Integer.parseInt(values[i + 1]);
                    scoreNext = Integer.parseInt(values[i + 2]);
                    if (scoreNext > score) {
                        itemStringList.add(new AdapterString.StringDrawable(
                                values[i],
                                values[i + 1] + getString(R.string.right_arrow) + values[i + 2],
                                GTools.buildGoogleIconTiny(MainActivity.this, GoogleMaterial.Icon.gmd_arrow_drop_up, ContextCompat.getColor(this, R.color.text_up))
                        ));
                    } else if (scoreNext < score) {
                        itemStringList.add(new AdapterString.StringDrawable(
                                values[i],
                                values[i + 1] + getString(R.string.right_arrow) + values[i + 2],
                                GTools.buildGoogleIconTiny(MainActivity.this, GoogleMaterial.Icon.gmd_arrow_drop_down, ContextCompat.getColor(this, R.color.text_down))
                        ));
                    } else {
                        itemStringList.add(new AdapterString.StringDrawable(values[i], values[i + 1], null));
                    }
                }

                adapter.setItems(itemStringList);
            }
        } else {
            // This hides the header row field, not the layout passed in, so a dialog opened with
            // no stored data also hides the header.
            this.scoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set at construction, so it exists when onCreate attaches it to the header row.
     */
    private View.OnClickListener scoreClickListener = view -> showBusinessIndicators(view);

    private static void doNothing(final View view) {}

    /**
     * Inner class that reads and writes the activity's fields directly. Broadcasts that arrive
     * while paused, or that have no action, are dropped without effect.
     */
    class ActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!resumed || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                // UpdateService has begun checking for updates; only the header message changes.
                case "com.mirirel.stockinformation.IMPORT_START":
                    messageView.setText(R.string.message_checking_update);
                    break;
                case "com.mirirel.stockinformation.IMPORT_DONE": {
                    // The message changes only when COUNT is present; otherwise the previous
                    // header text stays.
                    if (intent.hasExtra("COUNT")) {
                        //updated files
                        int count = intent.getIntExtra("COUNT", 0);

                        if (count > 0) {
                            messageView.setText(getResources().getQuantityString(R.plurals.message_update_count, count, count));
                        } else {
                            messageView.setText(R.string.message_no_update);
                        }
                    }
                    importDone = true;

                    // Both counts are read once, before the loop below adds any schedules. The
                    // new-stock schedule is therefore still set in the same pass after user stock
                    // schedules are created.
                    final int scheduleSize = DBHelper.countRows(context, "schedule_table");
                    final int userstockSize = DBHelper.countRows(context, "user_stock_table");

                    // The first import takes the stock id snapshot, so onResume has a base to
                    // compare against later.
                    if (recentStocks == null) {
                        recentStocks = DBHelper.getStockIdsByGroup(context, -1);
                    }

                    //新使用者(表單為空 但已安裝)
                    if (scheduleSize == 0 && userstockSize > 0 && recentStocks.size() > 0) {
                        for (String stockId : recentStocks) {
                            UserStock.setUserStockSchedule(context, stockId);
                        }
                    }

                    //no schedule is set
                    if (scheduleSize == 0) {
                        //set newstock calendar
                        UserStock.updateNewStockSchedule(context);
                    }

                    //stop progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // When the current fragment already has the calendar tag, showFragment returns
                    // at its first check. So this changes the page only when no fragment is shown
                    // or its tag is null.
                    if (currentFragment == null) {
                        showFragment(FragmentCalendarPage.class);
                    } else if (currentFragment.getTag() == null ||
                            currentFragment.getTag().equals(FragmentCalendarPage.class.getName())) {
                        showFragment(FragmentCalendarPage.class);
                    }

                    break;
                }
                // No files were needed, so the import counts as done, but schedules are not
                // checked and an already visible page is left as it is.
                case "com.mirirel.stockinformation.IMPORT_SKIP":
                    messageView.setText(R.string.message_no_update);
                    importDone = true;

                    //stop progress dialog
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (currentFragment == null) {
                        showFragment(FragmentCalendarPage.class);
                    }
                    break;
                case "com.mirirel.stockinformation.UPDATE_FILE":
                    String fileName = intent.getStringExtra("FILE");
                    long progress2 = intent.getLongExtra("PROGRESS_SIZE", 0);
                    int total = intent.getIntExtra("TOTAL", 0);

                    // Example: PROGRESS_SIZE 3 and TOTAL 10 show the update string followed by "3
                    // / 10".
                    messageView.setText(String.format(Locale.getDefault(), "%s %d / %d", MainActivity.this.getString(R.string.update), progress2, total));

                    if (progressDialog != null) {
                        progressDialog.setProgressNumberFormat("%d / %d");
                        progressDialog.setMaxProgress(total);
                        // The long progress is narrowed to int for the dialog, which takes an int
                        // progress.
                        progressDialog.setProgress((int) progress2);
                        progressDialog.setTitle(UpdateService.formatStatusText(context, fileName));
                    }
                    break;
                case "com.mirirel.stockinformation.UPDATE_LAYOUT":
                    break;
                // Acts only when an initial-load dialog exists. That dialog is replaced by a
                // network message, and closing the message finishes the activity, since the app
                // cannot start without its first data.
                case "com.mirirel.stockinformation.NEED_INIT":
                    //Offline - 無網路
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        new MaterialDialog.Builder(context)
                                .content(R.string.message_check_network)
                                .positiveText(R.string.close)
                                .onPositive((dialog, which) -> onNetworkCheckConfirmed(dialog, which))
                                .show();
                    }
                    break;
                // Same flow as NEED_INIT, but with the system maintenance message.
                case "com.mirirel.stockinformation.SYSTEM_MAINTAIN_NEED_INIT":
                    //Server maintain - 伺服器維護
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        new MaterialDialog.Builder(context)
                                .content(R.string.message_system_maintenance)
                                .positiveText(R.string.close)
                                .onPositive((dialog, which) -> onMaintenanceConfirmed(dialog, which))
                                .show();
                    }
                    break;
                case "com.mirirel.stockinformation.DOWNLOAD_FAIL":
                    break;
                case "com.mirirel.stockinformation.ACTION_UPDATE_NEWS_COUNT":
                    refreshNewsCount();
                    break;
            }
        }

        /**
         * Closing either message ends the activity rather than returning to an empty screen.
         */
        private void onNetworkCheckConfirmed(final MaterialDialog dialog, DialogAction which) {
            MainActivity.this.finish();
        }

        private void onMaintenanceConfirmed(final MaterialDialog dialog, DialogAction which) {
            MainActivity.this.finish();
        }
    }
}
