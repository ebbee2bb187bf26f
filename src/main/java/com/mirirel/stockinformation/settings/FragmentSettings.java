/*
 * Shows the settings screen from R.xml.settings and keeps summaries, AppConfig values and
 * schedules in step with the stored preferences. onCreatePreferences fills titles and summaries
 * from current values and attaches one click listener to the notice time, Dropbox account and
 * permission entries. It also removes the debug entries. While the fragment is resumed, a
 * SharedPreferences listener copies each changed value into AppConfig, refreshes the matching
 * summary and reschedules notices where needed. On each resume the Dropbox helper is fetched and
 * authenticated, and the account summary is filled from an asynchronous lookup.
 */
package com.mirirel.stockinformation.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TimePicker;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.core.DbxException;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.dropbox.DropboxHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FragmentSettings extends PreferenceFragmentCompat {

    /**
     * The default shared preferences, assigned in onCreatePreferences and read by both listeners.
     */
    private SharedPreferences prefs;
    /**
     * The host context, held from onAttach to onDetach; onCreatePreferences and the listeners read
     * it.
     */
    private Context context;
    /**
     * Written by the account lookup's execute and read by its onComplete.
     */
    private String dropboxAccountName = null;
    private DropboxHelper dropboxHelper;
    private Preference dropboxAccountPref;

    /**
     * Handles the notice time, Dropbox account and permission entries, and returns true for every
     * key, so each click counts as handled.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {

            switch (preference.getKey()) {
                case "settings_notice_time":
                    // The notice time is stored as minutes since midnight. The default 16 * 60 +
                    // 10 = 970 opens the picker at hour 970 / 60 = 16 and minute 970 % 60 = 10, in
                    // 24-hour mode.
                    int advance = prefs.getInt("settings_notice_time", 16 * 60 + 10);
                    new TimePickerDialog(context,
                            (v, hour, minute) -> onNoticeTimeSet(preference, v, hour, minute),
                            advance / 60,
                            advance % 60,
                            true)
                            .show();
                    break;
                case "settings_dropbox_account":
                    // link or unlink dropbox
                    if (dropboxHelper == null) {
                        break;
                    }
                    // A linked account is unlinked only after the user confirms in a dialog; the
                    // unlink callback then refreshes the account summary from the new link state.
                    if (dropboxHelper.isLinked(context)) {
                        // unlink
                        new MaterialDialog.Builder(context)
                                .title(R.string.title_dropbox_unlink)
                                .positiveText(R.string.submit)
                                .onPositive((dialog, action) -> onDropboxUnlinkConfirmed(dialog, action))
                                .negativeText(R.string.cancel)
                                .show();
                    } else {
                        // link
                        dropboxHelper.link(context);
                    }
                    break;
                case "settings_permission":
                    GTools.openAppSettings(context);
                    break;
            }

            return true;
        }

        // Stores the picked time in the same minutes form, so 09:05 becomes 9 * 60 + 5 = 545, and
        // shows it as 09:05 through the %02d padding. It then reschedules stock event notices so
        // the new time takes effect.
        private void onNoticeTimeSet(Preference preference, TimePicker v, int hour, int minute) {
            prefs.edit().putInt("settings_notice_time", hour * 60 + minute).apply();
            preference.setTitle(getString(R.string.time_to_notice, String.format(Locale.getDefault(), "%02d:%02d", hour, minute)));

            // reschedule stock event notices
            StockCalendar.setStockEventSchedule(context);
        }

        private void onDropboxUnlinkConfirmed(MaterialDialog dialog, DialogAction action) {
            dropboxHelper.unlink(context, (result) -> onDropboxLinkResult(result));
        }

        // Ignores result and asks the helper for the current link state instead.
        private void onDropboxLinkResult(Boolean result) {
            updateDropboxAccount(dropboxHelper.isLinked(context));
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so this listener copies values into
     * AppConfig only while the fragment is resumed.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                // The boolean switches fall back to true when the key has no value, except merge
                // revenue, which falls back to false.
                case "settings_notice_enabled":
                    AppConfig.setNoticeEnabled(context, Stock.NOTICE_TYPE.STOCK_EVENT,
                            prefs.getBoolean(key, true));
                    break;
                case "settings_fund_notice_enabled":
                    AppConfig.setNoticeEnabled(context, Stock.NOTICE_TYPE.FUND,
                            prefs.getBoolean(key, true));
                    break;
                case "settings_credit_notice_enabled":
                    AppConfig.setNoticeEnabled(context, Stock.NOTICE_TYPE.CREDIT,
                            prefs.getBoolean(key, true));
                    break;
                case "settings_open_interest_notice_enabled":
                    AppConfig.setNoticeEnabled(context, Stock.NOTICE_TYPE.OPEN_INTEREST,
                            prefs.getBoolean(key, true));
                    break;
                case "settings_notification_disable_detect_enabled":
                    AppConfig.setNotificationDisableDetectEnabled(context,
                            prefs.getBoolean(key, true));
                    break;
                case "settings_notice_reminder":
                    // The reminder is stored as a string and parsed into an index into
                    // notice_reminder_keys, so "1" shows entry 1 in the summary. A non-numeric
                    // string makes parseInt throw.
                    int value = Integer.parseInt(prefs.getString("settings_notice_reminder", "1"));
                    ListPreference lp = (ListPreference) findPreference((CharSequence) key);
                    lp.setSummary(getString(R.string.reminder, getResources().getStringArray(R.array.notice_reminder_keys)[value]));
                    AppConfig.setNoticeReminder(context, value);
                    break;
                case "settings_notice_daily":
                    AppConfig.setNoticeDaily(context,
                            prefs.getBoolean(key, true));
                    break;
                case "settings_show_balance_in_news":
                    AppConfig.setShowBalanceInNews(context,
                            prefs.getBoolean(key, true));
                    break;
                case "settings_merge_revenue":
                    AppConfig.setMergeRevenue(context, prefs.getBoolean(key, false));
                    break;
                case "settings_notice_stock_news":
                    // The news schedule is rebuilt, and the summary is indexed by the period that
                    // AppConfig reports, not by the changed string.
                    int period = AppConfig.getNoticeStockNews(context);
                    StockCalendar.setNewsSchedule(context);
                    Preference noticeNewsPref = findPreference((CharSequence) "settings_notice_stock_news");
                    noticeNewsPref.setSummary(getString(R.string.stock_news_sync_period,
                            getResources().getStringArray(R.array.notice_stock_news_keys)[period]));
                    break;
                case "settings_network_type":
                    int networkType = AppConfig.getNetworkType(context);
                    ListPreference listPref = (ListPreference) findPreference((CharSequence) "settings_network_type");
                    // Any type above 0 asks for confirmation in a dialog that cannot be dismissed
                    // without a choice. Confirming keeps the choice and shows network_type_keys
                    // entry 1. Cancelling resets the list and the stored value to index 0.
                    if (networkType > 0) {
                        new MaterialDialog.Builder(context)
                                .title(R.string.title_network_type)
                                .cancelable(false)
                                .content(R.string.message_wifi_only)
                                .positiveText(R.string.yes)
                                .onPositive((dialog, action) -> onWifiOnlySelected(listPref, dialog, action))
                                .negativeText(R.string.cancel)
                                .onNegative((dialog, action) -> onAnyNetworkSelected(listPref, sharedPreferences, dialog, action))
                                .show();
                    } else {
                        listPref.setSummary(getResources().getStringArray(R.array.network_type_keys)[0]);
                    }
                    break;
                case "settings_stock_fund_over_trade_hint_min_day":
                    Preference overTradePref = findPreference((CharSequence) "settings_stock_fund_over_trade_hint_min_day");
                    overTradePref.setSummary(getString(R.string.summary_fund_over_trade_day_to_show,
                            AppConfig.getStockFundOverTradeHintMinDay(context)));
                    break;
                case "settings_yield_highlight":
                    int highlightValue = AppConfig.getYieldHighlight(context);
                    // A highlight above 0 is named in the summary; 0 or less shows the
                    // no-highlight text, as in onCreatePreferences.
                    if (highlightValue > 0) {
                        findPreference((CharSequence) "settings_yield_highlight")
                                .setSummary(getString(R.string.summary_settings_yield_highlight, highlightValue));
                    } else {
                        findPreference((CharSequence) "settings_yield_highlight")
                                .setSummary(getString(R.string.summary_settings_no_yield_highlight));
                    }
            }
        }

        private void onWifiOnlySelected(ListPreference listPref, MaterialDialog dialog, DialogAction action) {
            listPref.setSummary(getResources().getStringArray(R.array.network_type_keys)[1]);
        }

        private void onAnyNetworkSelected(ListPreference listPref, SharedPreferences sharedPreferences, MaterialDialog dialog, DialogAction action) {
            listPref.setSummary(getResources().getStringArray(R.array.network_type_keys)[0]);
            listPref.setValueIndex(0);
            // Writes "0" straight to the network type key, so the stored value agrees with the
            // summary and the list's selected index.
            sharedPreferences.edit().putString("settings_network_type", String.valueOf(0)).apply();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // set merge revenue
        if (!hidden) {
            CheckBoxPreference cp = (CheckBoxPreference) findPreference((CharSequence) "settings_merge_revenue");
            cp.setChecked(prefs.getBoolean("settings_merge_revenue", false));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);

        // context is set in onAttach, which the fragment lifecycle runs before
        // onCreatePreferences, so prefs can be read here; both listeners depend on prefs being
        // assigned.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Uses the same minutes-since-midnight value and the 970 default as the click handler.
        int value = prefs.getInt("settings_notice_time", 16 * 60 + 10);
        int hour = value / 60;
        int min = value % 60;
        Preference noticeTimePref = findPreference((CharSequence) "settings_notice_time");
        noticeTimePref.setTitle(getString(R.string.time_to_notice, String.format(Locale.getDefault(), "%02d:%02d", hour, min)));
        noticeTimePref.setOnPreferenceClickListener(preferenceClickListener);

        // notice reminder
        value = AppConfig.getNoticeReminder(context);
        Preference noticeReminderPref = findPreference((CharSequence) "settings_notice_reminder");
        // Each summary array lookup needs the AppConfig value to be a valid index into its array.
        noticeReminderPref.setSummary(getString(R.string.reminder, getResources().getStringArray(R.array.notice_reminder_keys)[value]));

        // stock news sync period
        value = AppConfig.getNoticeStockNews(context);
        Preference noticeNewsPref = findPreference((CharSequence) "settings_notice_stock_news");
        noticeNewsPref.setSummary(getString(R.string.stock_news_sync_period,
                getResources().getStringArray(R.array.notice_stock_news_keys)[value]));

        // network type
        value = AppConfig.getNetworkType(context);
        Preference networkTypePref = findPreference((CharSequence) "settings_network_type");
        networkTypePref.setSummary(getResources().getStringArray(R.array.network_type_keys)[value]);

        // fund over-trade hint minimum days
        value = AppConfig.getStockFundOverTradeHintMinDay(context);
        Preference overTradePref = findPreference((CharSequence) "settings_stock_fund_over_trade_hint_min_day");
        overTradePref.setSummary(getString(R.string.summary_fund_over_trade_day_to_show, value));

        // set yield highlight
        Preference highlightPref = findPreference((CharSequence) "settings_yield_highlight");
        value = AppConfig.getYieldHighlight(context);
        if (value > 0) {
            highlightPref.setSummary(getString(R.string.summary_settings_yield_highlight, value));
        } else {
            highlightPref.setSummary(R.string.summary_settings_no_yield_highlight);
        }

        // set dropbox account
        dropboxAccountPref = findPreference((CharSequence) "settings_dropbox_account");
        dropboxAccountPref.setOnPreferenceClickListener(preferenceClickListener);

        // set permission requirement
        findPreference((CharSequence) "settings_permission").setOnPreferenceClickListener(preferenceClickListener);

        Preference countdownPref = findPreference((CharSequence) "KEY_DEBUG_STOCK_NOTICE_TIME");
        Preference fundPref = findPreference((CharSequence) "KEY_DEBUG_FUND_NOTICE_TIME");
        Preference creditPref = findPreference((CharSequence) "KEY_DEBUG_CREDIT_NOTICE_TIME");
        Preference interestPref = findPreference((CharSequence) "KEY_DEBUG_OPEN_INTEREST_NOTICE_TIME");
        Preference newsStockPref = findPreference((CharSequence) "KEY_DEBUG_NEWS_NOTICE_TIME");
        Preference testNewsTimePref = findPreference((CharSequence) "test_news_update");

        new SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault());

        // hide debug preferences
        getPreferenceScreen().removePreference(countdownPref);
        getPreferenceScreen().removePreference(fundPref);
        getPreferenceScreen().removePreference(creditPref);
        getPreferenceScreen().removePreference(interestPref);
        getPreferenceScreen().removePreference(newsStockPref);
        getPreferenceScreen().removePreference(testNewsTimePref);
        getPreferenceScreen().removePreference(findPreference((CharSequence) "KEY_DEBUG"));

        TaiwanStockApplication.logScreen(getActivity(), R.string.settings, this);
    }

    /**
     * When linked, fetches the account email through the helper's client on a CommonAsyncTask and
     * shows it; otherwise it shows the unlink text. A DbxException in the lookup replaces the name
     * with the unlink_by_exception text.
     */
    private void updateDropboxAccount(boolean on) {
        if (on) {
            new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, new CommonAsyncTask.OnTask() {
                @Override
                public void onComplete() {
                    // Only a non-null name is applied; after a failed lookup the name holds the
                    // error text, so the summary still changes.
                    if (dropboxAccountName != null) {
                        dropboxAccountPref.setSummary(dropboxAccountName);
                    }

                }

                @Override
                public void execute(Handler handler) {
                    try {
                        dropboxAccountName = dropboxHelper.getClient().users().getCurrentAccount().getEmail();
                    } catch (DbxException e) {
                        e.printStackTrace();
                        dropboxAccountName = getString(R.string.unlink_by_exception);
                    }
                }
            }, this).execute();
        } else {
            dropboxAccountPref.setSummary(R.string.unlink);
        }

    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so preference changes are only handled while
        // resumed.
        prefs.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The helper is fetched on every resume, and authenticate passes the link state to
        // updateDropboxAccount, so the account summary is refreshed each time the screen returns.
        dropboxHelper = DropboxHelper.getInstance();
        dropboxHelper.authenticate(getActivity(), true, (on) -> updateDropboxAccount(on));

        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }
}
