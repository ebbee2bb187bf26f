/*
 * Reads and writes the app's settings from two stores: the default SharedPreferences, where
 * numeric choices are kept as strings and parsed to int, and a user-config table reached through
 * DBHelper, which holds the on/off toggles for user-stock blocks and main fragments. Setters that
 * touch notifications save first and then call the matching StockCalendar schedule method, so the
 * schedule is rebuilt after every change. The table-backed getters write their default the first
 * time a key is read, so later reads always find a row.
 */
package com.mirirel.stockinformation.db;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.userstock.FragmentUserStockList;

import java.math.BigDecimal;

public class AppConfig {

    /**
     * Built from a double, so the BigDecimal keeps the literal's full binary value and sits
     * slightly above 0.1, not exactly at it; the negative threshold mirrors it.
     */
    public final static BigDecimal positiveThreshold = new BigDecimal(0.10000000149011612);
    public final static BigDecimal negativeThreshold = new BigDecimal(-0.10000000149011612);


    /**
     * The value is stored as text, so a non-numeric string makes Integer.parseInt throw
     * NumberFormatException; with no saved value the result is 7.
     */
    public static int getYieldHighlight(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(mPrefs.getString("settings_yield_highlight", String.valueOf(7)));
    }

    public static int getNoticeReminder(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(mPrefs.getString("settings_notice_reminder", "1"));
    }

    /**
     * apply() updates the in-memory preferences at once, so the stock-event schedule rebuilt right
     * after this runs with the new reminder value already in place.
     */
    public static void setNoticeReminder(Context context, int day) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putString("settings_notice_reminder", String.valueOf(day)).apply();
        StockCalendar.setStockEventSchedule(context);
    }

    /**
     * Returns 0 when nothing is saved; isNoticeEnabled treats any value above 0 as news notices
     * being on.
     */
    public static int getNoticeStockNews(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(mPrefs.getString("settings_notice_stock_news", "0"));
    }

    public static int getNetworkType(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(mPrefs.getString("settings_network_type", String.valueOf(0)));
    }

    public static boolean isMergeRevenue(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("settings_merge_revenue", false);
    }

    public static void setMergeRevenue(Context context, boolean isEnabled) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putBoolean("settings_merge_revenue", isEnabled).apply();
    }

    public static void setNotificationDisableDetectEnabled(Context context, boolean isEnabled) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putBoolean("settings_notification_disable_detect_enabled", isEnabled).apply();
    }

    /**
     * STOCK_NEWS has no boolean key of its own and is derived from the numeric news setting, for
     * example 2 gives true and 0 gives false. STOCK_EVENT, FUND, CREDIT and OPEN_INTEREST each
     * read their own boolean, which defaults to true.
     */
    public static boolean isNoticeEnabled(Context context, Stock.NOTICE_TYPE noticeType) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String key = null;
        boolean defaultValue = false;

        switch (noticeType) {
            case STOCK_EVENT:
                defaultValue = true;
                key = "settings_notice_enabled";
                break;
            case STOCK_NEWS:
                return getNoticeStockNews(context) > 0;
            case FUND:
                defaultValue = true;
                key = "settings_fund_notice_enabled";
                break;
            case CREDIT:
                defaultValue = true;
                key = "settings_credit_notice_enabled";
                break;
            case OPEN_INTEREST:
                defaultValue = true;
                key = "settings_open_interest_notice_enabled";
                break;
        }

        return mPrefs.getBoolean(key, defaultValue);
    }

    /**
     * Only STOCK_EVENT, FUND, CREDIT and OPEN_INTEREST are stored; STOCK_NEWS or any other type
     * returns before anything is written or rescheduled.
     */
    public static void setNoticeEnabled(Context context, Stock.NOTICE_TYPE key, boolean isEnabled) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String target = null;

        if (key == Stock.NOTICE_TYPE.STOCK_EVENT)
            target = "settings_notice_enabled";
        else if (key == Stock.NOTICE_TYPE.FUND)
            target = "settings_fund_notice_enabled";
        else if (key == Stock.NOTICE_TYPE.CREDIT)
            target = "settings_credit_notice_enabled";
        else if (key == Stock.NOTICE_TYPE.OPEN_INTEREST)
            target = "settings_open_interest_notice_enabled";
        else
            return;
        mPrefs.edit().putBoolean(target, isEnabled).apply();

        // After the flag is saved, only the schedule that belongs to the changed type is rebuilt;
        // the other schedules are left as they were.
        switch (key) {
            case STOCK_EVENT:
                StockCalendar.setStockEventSchedule(context);
                break;
            case FUND:
                StockCalendar.setFundSchedule(context, 0);
                break;
            case CREDIT:
                StockCalendar.setCreditSchedule(context, 0);
                break;
            case OPEN_INTEREST:
                StockCalendar.setFutureSchedule(context, 0);
                break;
        }
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isNoticeDaily(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("settings_notice_daily", true);
    }

    /**
     * Enabling does extra work: the notified state in DBHelper is set to false with a null stock
     * id, and then the stock-event schedule is rebuilt. Disabling only stores the flag.
     */
    public static void setNoticeDaily(Context context, boolean isEnabled) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putBoolean("settings_notice_daily", isEnabled).apply();

        if (isEnabled) {
            DBHelper.setNotifiedForStock(context, (String) null, false);
            StockCalendar.setStockEventSchedule(context);
        }
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isShowBalanceInNews(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("settings_show_balance_in_news", true);
    }

    public static void setShowBalanceInNews(Context context, boolean isEnabled) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putBoolean("settings_show_balance_in_news", isEnabled).apply();
    }

    /**
     * Minimum day count for the over-trade hint; it defaults to 5 and is parsed from text like the
     * other numeric settings.
     */
    public static int getStockFundOverTradeHintMinDay(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(mPrefs.getString("settings_stock_fund_over_trade_hint_min_day", String.valueOf(5)));
    }

    /**
     * The flag is kept as the long key of a user-config row. With no row, the default 1 is written
     * and true is returned, so the next read finds the row. With a row, any value above 0 means
     * enabled, so a stored 0 gives false.
     */
    public static boolean isUserStockBlockEnabled(Context context, FragmentUserStockList.FIELD_US field) {
        String key = null;
        int defaultValue = -1;
        switch (field) {
            case GROUP:
                key = "us_group_block";
                defaultValue = 1;
                break;
            case EVENT:
                key = "us_event_block";
                defaultValue = 1;
                break;
            case PRICE:
                key = "us_price_block";
                defaultValue = 1;
                break;
            case FUND:
                key = "us_fund_block";
                defaultValue = 1;
                break;
            case GROUP_COLOR:
                key = "us_group_color";
                defaultValue = 1;
                break;
        }

        KeyValuePair<Long, String> keyValuePair = DBHelper.getUserConfig(context, key);
        if (keyValuePair == null) {
            DBHelper.setUserConf(context, key, defaultValue, null);
            return defaultValue == 1;
        } else {
            return keyValuePair.getKey() > 0;
        }
    }

    /**
     * Works the same way as isUserStockBlockEnabled, for the fragment keys: a missing row is
     * created with 1 and reads as enabled, and a stored value above 0 means enabled.
     */
    public static boolean isFragmentEnabled(Context context, FragmentContainer.FIELD_FC field) {
        String key = null;
        int defaultValue = -1;
        switch (field) {
            case FUNCTION:
                key = "fc_function";
                defaultValue = 1;
                break;
            case HOLDING:
                key = "fc_holding";
                defaultValue = 1;
                break;
            case CHART:
                key = "fc_chart";
                defaultValue = 1;
                break;
            case CATEGORY:
                key = "fc_category";
                defaultValue = 1;
                break;
            case CALENDAR:
                key = "fc_calendar";
                defaultValue = 1;
                break;
        }

        KeyValuePair<Long, String> keyValuePair = DBHelper.getUserConfig(context, key);
        if (keyValuePair == null) {
            DBHelper.setUserConf(context, key, defaultValue, null);
            return defaultValue == 1;
        } else {
            return keyValuePair.getKey() > 0;
        }
    }

    /**
     * Stores 1 or 0 in the same row that isUserStockBlockEnabled reads, which matches its "above
     * 0" test.
     */
    public static void setUserStockBlockEnabled(Context context, FragmentUserStockList.FIELD_US field, boolean enabled) {
        String key = null;
        switch (field) {
            case GROUP:
                key = "us_group_block";
                break;
            case EVENT:
                key = "us_event_block";
                break;
            case PRICE:
                key = "us_price_block";
                break;
            case FUND:
                key = "us_fund_block";
                break;
            case GROUP_COLOR:
                key = "us_group_color";
                break;
        }
        long v = enabled ? 1 : 0;
        DBHelper.setUserConf(context, key, v, null);
    }

    /**
     * Stores 1 or 0 in the row that isFragmentEnabled reads, overwriting any default it wrote
     * earlier.
     */
    public static void setFragmentEnabled(Context context, FragmentContainer.FIELD_FC field, boolean enabled) {
        String key = null;

        switch (field) {
            case FUNCTION:
                key = "fc_function";
                break;
            case HOLDING:
                key = "fc_holding";
                break;
            case CHART:
                key = "fc_chart";
                break;
            case CATEGORY:
                key = "fc_category";
                break;
            case CALENDAR:
                key = "fc_calendar";
                break;
        }
        long v = enabled ? 1 : 0;
        DBHelper.setUserConf(context, key, v, null);
    }
}
