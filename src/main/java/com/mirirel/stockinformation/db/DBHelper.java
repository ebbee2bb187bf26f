/*
 * Wraps one SQLite database for the app. The SQLiteOpenHelper callbacks build or migrate every
 * table, and a large set of static methods import downloaded CSV files and answer queries about
 * stocks, daily prices, news, dividends, fund and credit trades, finance reports, revenue, user
 * groups, report marks, trade records and notifications. Public static methods reach the database
 * through getReadableDb or getWritableDb, directly or through another method, and those lazily
 * create one shared DBHelper from the first Context they receive. importFile routes each
 * downloaded file by its path to one import method, which parses it with GTools.parseCsv and
 * usually replaces a slice of a table inside a transaction. Most writers lock on the table name as
 * a string literal, and because literals are interned, every block naming the same literal shares
 * one monitor; many getters also memoize results in static maps that live for the whole process.
 */
package com.mirirel.stockinformation.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Dividend;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.dataclass.UserStock;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.adapter.table.AdapterRevenueProfit;
import com.mirirel.stockinformation.dataclass.CreditTrade;
import com.mirirel.stockinformation.dataclass.FileItem;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.dataclass.FundRankItem;
import com.mirirel.stockinformation.dataclass.FundTrade;
import com.mirirel.stockinformation.dataclass.FutureItem;
import com.mirirel.stockinformation.dataclass.MarkField;
import com.mirirel.stockinformation.dataclass.NewStock;
import com.mirirel.stockinformation.dataclass.NotificationItem;
import com.mirirel.stockinformation.dataclass.ShortSellingBan;
import com.mirirel.stockinformation.dataclass.StockCategory;
import com.mirirel.stockinformation.dataclass.StockNews;
import com.mirirel.stockinformation.dataclass.TDCCItem;
import com.mirirel.stockinformation.dataclass.TradeRecord;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.dropbox.DropboxUpdater;
import com.mirirel.stockinformation.news.UpdateNews;
import com.mirirel.stockinformation.strategy.GrowthStrategy;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Extends SQLiteOpenHelper, so Android calls onCreate for a fresh database and onUpgrade when the
 * stored version is lower than CURRENT_DATABASE_VERSION. Apart from those callbacks, the
 * constructor and their private helpers, the members are static and share the single instance
 * field, so callers never hold a DBHelper themselves.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Used by the instance helpers seedDefaults, migrate and seedTelecomStocks, which need string,
     * color and boolean resources and the default SharedPreferences while the schema is being
     * built or upgraded.
     */
    private Context context;
    /**
     * The one shared helper. getReadableDb and getWritableDb create it from the first Context they
     * are given and reuse it afterwards, and importFile and loadDividends also pass it to
     * DBUtils.tableExists.
     */
    private static DBHelper instance = null;

    /**
     * Schema version handed to SQLiteOpenHelper. onUpgrade tests the old version against
     * thresholds up to 26, so a database already at 26 runs only the dividend table step and then
     * migrate.
     */
    private static final int CURRENT_DATABASE_VERSION = 27;
    /**
     * File name given to SQLiteOpenHelper; a different name would open a separate, empty database
     * that goes through onCreate again.
     */
    private static final String DATABASE_NAME = "dividend_notification";

    /**
     * Column order for the compiled revenue insert built by buildInsertSql. The bind calls in
     * importRevenue use positions 1 to 4 in this exact order, so reordering the array would put
     * values into the wrong columns.
     */
    private static final String[] revenueColumns = {"stock_id", "value", "year", "month"};

    /**
     * Column order for the compiled insert in importOddStock: positions 1 to 10 are stock id, day,
     * open, high, low, close, volume, diff, odd_price and odd_volume, and the bind calls there
     * follow this order one by one.
     */
    private static final String[] priceColumns = {"stock_id", "timestamp", "open", "high", "low", "close", "volume", "diff",
            "odd_price", "odd_volume"};

    /**
     * The 21 columns read by getFutureItems and getFutureItem; saveFutureOpen writes the same
     * names from CSV fields 0 to 20 in the same order.
     */
    private static final String[] futureOpenColumns = {"timestamp", "foreign_open", "local_open", "dealer_open", "big_5_open",
            "big_10_open", "all_open", "power", "twse", "twse_diff", "twse_volume", "otc", "otc_diff", "otc_volume",
            "tx", "tx_diff", "tx_volume", "up_count", "down_count", "top_count", "bottom_count"};

    /**
     * Stock type per id as read by getStockType. It is filled on first lookup and nothing in this
     * class clears it, so a type change in a later stock_table import is not seen for ids already
     * cached.
     */
    private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<>();
    /**
     * Event dates per stock from getStockCalendar, keyed 0 to 6 by the query's column position. An
     * empty array is cached as well, so a stock with no calendar row is not queried again.
     */
    private static HashMap<String, SparseArray<Calendar>> calendarCache = new HashMap<>();
    /**
     * Daily prices per stock, keyed by the day's epoch milliseconds. getOddStockPrice adds only
     * exact-day hits and returns them before touching the database.
     */
    private static HashMap<String, LongSparseArray<StockPrice>> priceCache = new HashMap<>();
    /**
     * Results of getStockProfile per id, including null for stocks without a profile row, so a
     * miss is remembered as well as a hit.
     */
    private static HashMap<String, StockProfile> profileCache = new HashMap<>();
    /**
     * Stock names by id, shared by getStockName and queryStockNameFromDb. Only names that were
     * found are stored, so an unknown id is queried on every call.
     */
    private static HashMap<String, String> stringCache = new HashMap<>();
    /**
     * hasStock results per id stored as 1 or 0, so both hits and misses are remembered for the
     * life of the process.
     */
    private static HashMap<String, Integer> integerCache = new HashMap<>();
    /**
     * Holds findDividendYear's answer per stock, which is the newest dividend year with data or 0.
     * The key is the stock id alone, whatever year list the caller passed.
     */
    private static HashMap<String, Integer> countCache = new HashMap<>();
    /**
     * Group name and opaque color by usg_id, filled by getGroupInfo; updateGroup and removeGroup
     * evict entries when a group changes or disappears.
     */
    private static LongSparseArray<KeyValuePair<String, Integer>> groupCache = new LongSparseArray<>();
    /**
     * UserStock objects by stock id and then by group id. loadUserStocks and loadUserStocksByStock
     * fill it, and updateUserStock changes cached entries in place.
     */
    private static HashMap<String, LongSparseArray<UserStock>> userStockCache = new HashMap<>();
    /**
     * Dividends by stock and then by year. loadDividends stores a new SparseArray each time it
     * caches a year, so only one year per stock is held at a time.
     */
    private static HashMap<String, SparseArray<ArrayList<Dividend>>> dividendCache = new HashMap<>();
    /**
     * Balance sheet sums per stock from getBalanceSheetSum, including the zero given to stocks
     * without rows.
     */
    private static HashMap<String, BigDecimal> balanceSheetCache = new HashMap<>();
    /**
     * Four-quarter cash flow sums per stock from getCashFlowSum, including zero for stocks without
     * rows.
     */
    private static HashMap<String, BigDecimal> decimalCache = new HashMap<>();
    /**
     * Revenue lists from getRevenueItems in the mode where every month is listed on its own;
     * importRevenue clears this map and the next one together.
     */
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<>();
    /**
     * Revenue lists from getRevenueItems in the mode where January is folded into February and not
     * listed.
     */
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache2 = new HashMap<>();
    /**
     * Dividend library years from getDividendYears. After the first call the same list object is
     * returned, so file records added later are not picked up while the process runs.
     */
    private static ArrayList<Integer> cachedIds;
    /**
     * The last trade day paired with an expiry one minute after it was cached. loadLastTradeDay
     * returns the key while the current time is still before the value.
     */
    private static KeyValuePair<Calendar, Calendar> calendarRange = null;
    /**
     * Report mark comments by stock and then by a "field_period" key. It stays null until
     * loadReportMarks first fills it from report_mark_table.
     */
    private static HashMap<String, HashMap<String, String>> markCache;

    /**
     * Opens the database named DATABASE_NAME at CURRENT_DATABASE_VERSION with the default cursor
     * factory. No table exists until SQLiteOpenHelper runs onCreate or onUpgrade on the first
     * database request.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs first because later steps such as createStockCalendarTable, recreateOddStockTable
        // and seedDefaults delete from or insert into file_table and user_conf_table, and a delete
        // on a missing table throws.
        createBaseTables(db);
        createNewsTables(db);
        // createStockTables drops and recreates fund_trade_table and stock_table whatever flag it
        // receives, so false here still yields fresh tables.
        createStockTables(db, false);
        createCreditTradeTables(db);
        createStockFundTable(db);
        createStockCreditTable(db);
        createStockCalendarTable(db, false);
        createRevenueTable(db);
        // Creates the older stock_finance layout without npm. createFinanceTables(db, false)
        // further down drops and recreates the table with npm, so a fresh database ends with that
        // later layout.
        upgradeToVersion10(db);
        createUserStockGroupTable(db, false);
        createFrequentTable(db);
        createReportMarkTable(db);
        recreateOddStockTable(db);
        recreateFutureOpenTable(db);
        createCommentAndTradeRecordTables(db);
        // Builds user_stock_table before seedDefaults, which inserts the telecom group's stocks
        // into it; with fix false no older rows are copied.
        createUserStockTable(db, false);
        createFinanceTables(db, false);
        createCashFlowTables(db, false);
        createTdccTable(db);
        createCategoryTables(db);
        createNotificationTable(db);
        // Runs last because it writes rows into user_conf_table, usg_table and user_stock_table,
        // all of which must already exist, and it also stores the default preferences.
        seedDefaults(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade steps are cumulative. Each block runs when the old version is at or below its
        // threshold, so a database at version 20 skips the earlier blocks, runs those for 21
        // through 26, and then migrate.
        if (oldVersion <= 1) {
            // Emptying file_table removes every import record, so getFileTimestamp returns -1 for
            // each file; the schedule and calendar rows are cleared at the same time.
            db.delete("file_table", null, null);
            db.delete("schedule_table", null, null);
            db.delete("stock_calendar", null, null);
            //news_timestamp_table & news_table
            createNewsTables(db);
        }

        //stock_table
        if (oldVersion <= 2) {
            //force update related files
            ContentValues values = new ContentValues();
            // A zero file_timestamp makes getFileTimestamp report 0 for stock_table, the lowest
            // value a real record can hold.
            values.put("file_timestamp", 0L);
            // GTools.quote wraps the name so it can sit in a WHERE clause built by concatenation,
            // the pattern used for most string comparisons in this class.
            db.update("file_table", values, "file_name = " + GTools.quote("stock_table"), null);

            db.delete("stock_table", null, null);

            // Passing true recreates fund_trade_table and stock_table with the current columns
            // after the rows were deleted above.
            createStockTables(db, true);
        }

        if (oldVersion <= 3) {
            //force update related files
            ContentValues values = new ContentValues();
            values.put("file_timestamp", 0L);
            db.update("file_table", values, "file_name = " + GTools.quote("stock_table"), null);
            // LIKE with a trailing % matches every file name that starts with the folder prefix,
            // so all monthly fund, credit and trade day records are zeroed at once.
            db.update("file_table", values, "file_name LIKE \"fund/%\"", null);
            db.update("file_table", values, "file_name LIKE \"credit/%\"", null);
            db.update("file_table", values, "file_name LIKE \"tradeday/%\"", null);

            //all table above
            db.delete("stock_table", null, null);
            db.delete("fund_trade_table", null, null);

            // Recreates credit_trade_table and trade_day_table empty; the file records for those
            // folders were zeroed just above, so both sides start over together.
            createCreditTradeTables(db);
        }

        if (oldVersion <= 4)
            createStockFundTable(db);

        if (oldVersion <= 5)
            createStockCreditTable(db);

        if (oldVersion <= 6) {
            // Drops stock_calendar first because it exists on these older databases;
            // createStockCalendarTable also deletes its file record.
            createStockCalendarTable(db, true);
        }

        if (oldVersion <= 8)
            createRevenueTable(db);

        if (oldVersion <= 9)
            upgradeToVersion10(db);

        // Recreates usg_table empty. For databases at version 10 or below, migrate later inserts
        // the default group and moves existing user stocks into it.
        if (oldVersion <= 10)
            createUserStockGroupTable(db, true);

        if (oldVersion <= 11)
            createFrequentTable(db);

        if (oldVersion <= 13)
            createReportMarkTable(db);

        if (oldVersion <= 14)
            recreateOddStockTable(db);

        if (oldVersion <= 16)
            recreateFutureOpenTable(db);

        // Drops and recreates stock_comment and trade_record, so any strategies or trade records
        // stored before are not carried over.
        if (oldVersion <= 17)
            createCommentAndTradeRecordTables(db);

        /*
         * Add meta for user_stock_table
         */
        if (oldVersion <= 18)
            createUserStockTable(db, true);

        /*
         * Update stock_profile & stock_finance
         */
        if (oldVersion <= 21)
            createFinanceTables(db, true);

        /*
        * Update cash_flow & balance_sheet
        */
        if (oldVersion <= 22)
            createCashFlowTables(db, true);

        // tdcc_table is dropped and recreated empty.
        if (oldVersion <= 23)
            createTdccTable(db);

        /*
        * Add category info
        */
        if (oldVersion <= 24)
            createCategoryTables(db);

        if (oldVersion <= 25)
            createNotificationTable(db);

        /*
        * Drop Dividend Table
        */
        if (oldVersion <= 26) {
            //drop yearly dividend tables and remove their file records
            for (int year = 2005; year <= Calendar.getInstance().get(Calendar.YEAR); ++year) {
                // The loop runs from its first year through the current year and drops each
                // per-year dividend table if present; importFile creates a year's table again
                // through createDividendTable when that year's file is imported.
                String table = "dividend_table_" + year;
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }

            // Removes every dividend file record, so no import time remains for the tables that
            // were just dropped.
            db.delete("file_table", "file_name LIKE \"dividend%\"", null);
        }

        // Runs after all schema steps, so the data fixes in migrate can rely on usg_table,
        // user_stock_table, file_table and the trade tables already having their final layout.
        migrate(db, oldVersion);
    }

    /**
     * file_table maps a downloaded file name to the timestamp given to setFileTimestamp;
     * user_conf_table holds keyed settings as a number, a text or both; schedule_table keeps one
     * notification time and flag per stock and event type.
     */
    private void createBaseTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE file_table (file_name TEXT NOT NULL, file_timestamp INTEGER NOT NULL, PRIMARY KEY ( file_name ));");

        // The format call yields "key TEXT NOT NULL, ", so the full statement declares key TEXT
        // NOT NULL, value INTEGER and content TEXT, with key as the primary key.
        db.execSQL("CREATE TABLE user_conf_table (" +
                String.format(Locale.getDefault(), "%s %s", "key", "TEXT NOT NULL, ") +
                "value INTEGER, content TEXT, PRIMARY KEY ( key ));");

        db.execSQL("CREATE TABLE schedule_table (stock_id TEXT NOT NULL, type INTEGER NOT NULL, timestamp INTEGER NOT NULL, notified INTEGER NOT NULL, PRIMARY KEY ( stock_id,type ));");
    }

    /**
     * Drops and recreates news_table, news_timestamp_table and new_stock, so any stored news,
     * fetch times and new stock rows are lost each time this runs.
     */
    private void createNewsTables(SQLiteDatabase db) {
        //force to recreate news table and timestamp table
        db.execSQL("DROP TABLE IF EXISTS news_table");
        // news_url is the primary key, matching insertNews, which skips any item whose URL is
        // already stored.
        db.execSQL("CREATE TABLE news_table (news_timestamp INTEGER NOT NULL, news_title TEXT NOT NULL, news_url TEXT NOT NULL, news_stock TEXT NOT NULL, news_viewed INTEGER NOT NULL, PRIMARY KEY ( news_url ));");

        db.execSQL("DROP TABLE IF EXISTS news_timestamp_table");
        db.execSQL("CREATE TABLE news_timestamp_table (news_timestamp_last_update INTEGER NOT NULL, news_timestamp_stock TEXT NOT NULL, PRIMARY KEY ( news_timestamp_stock ));");

        //new stock schedule
        db.execSQL("DROP TABLE IF EXISTS new_stock");
        // The date columns of new_stock hold epoch milliseconds; queryNewStocks and
        // queryUpcomingNewStocks read them as GMT+8 instants.
        db.execSQL("CREATE TABLE new_stock (new_stock_id TEXT NOT NULL, new_stock_name TEXT NOT NULL, new_stock_type TEXT NOT NULL, new_stock_price REAL NOT NULL, new_stock_quota INTEGER NOT NULL, new_stock_volume INTEGER NOT NULL, new_stock_start INTEGER NOT NULL, new_stock_end INTEGER NOT NULL, new_stock_ballot INTEGER NOT NULL, PRIMARY KEY ( new_stock_id ));");
    }

    private void createStockTables(SQLiteDatabase db, boolean drop) {
        db.execSQL("DROP TABLE IF EXISTS fund_trade_table");
        db.execSQL("CREATE TABLE fund_trade_table (fund_trade_timestamp INTEGER NOT NULL, fund_trade_foreign REAL NOT NULL, fund_trade_domestic REAL NOT NULL, fund_trade_dealer REAL NOT NULL, PRIMARY KEY ( fund_trade_timestamp ));");

        //stock_table
        db.execSQL("DROP TABLE IF EXISTS stock_table");
        // The price columns are nullable, but importStockTable fills each of them with 0 for every
        // stock it writes.
        db.execSQL("CREATE TABLE stock_table (stock_id TEXT NOT NULL, stock_name TEXT NOT NULL, stock_type INTEGER NOT NULL, stock_open REAL, stock_high REAL, stock_low REAL, stock_price REAL, stock_volume INTEGER, PRIMARY KEY ( stock_id ));");
    }

    private void createCreditTradeTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS credit_trade_table");
        db.execSQL("CREATE TABLE credit_trade_table (credit_trade_timestamp INTEGER NOT NULL, credit_trade_diff_amount_of_margin REAL NOT NULL, credit_trade_diff_piece_of_margin INTEGER NOT NULL, credit_trade_amount_of_margin REAL NOT NULL, credit_trade_diff_piece_of_short INTEGER NOT NULL, credit_trade_piece_of_short INTEGER NOT NULL, PRIMARY KEY ( credit_trade_timestamp ));");

        db.execSQL("DROP TABLE IF EXISTS trade_day_table");
        // One row per calendar day saying whether the market trades, keyed by that day's midnight
        // in milliseconds as saveTradeDays computes it.
        db.execSQL("CREATE TABLE trade_day_table (trade_day_date INTEGER NOT NULL, trade_day_is_trade INTEGER NOT NULL, PRIMARY KEY ( trade_day_date ));");
    }

    private void createStockFundTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS stock_fund_table");
        // One row per day and stock with the foreign, local and dealer figures; the composite
        // primary key keeps one day's import from holding a stock twice.
        db.execSQL("CREATE TABLE stock_fund_table (timestamp INTEGER NOT NULL, stock_id TEXT NOT NULL, foreign_trade INTEGER NOT NULL, local_trade INTEGER NOT NULL, dealer_trade INTEGER NOT NULL, PRIMARY KEY ( timestamp,stock_id ));");
    }

    private void createStockCreditTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS stock_credit_table");
        db.execSQL("CREATE TABLE stock_credit_table (timestamp INTEGER NOT NULL, stock_id TEXT NOT NULL, margin_use INTEGER NOT NULL, margin_total INTEGER NOT NULL, margin_diff INTEGER NOT NULL, short_use INTEGER NOT NULL, short_diff INTEGER NOT NULL, PRIMARY KEY ( timestamp,stock_id ));");
    }

    /**
     * drop is true only from onUpgrade; onCreate passes false because the table cannot exist on a
     * fresh database.
     */
    private void createStockCalendarTable(SQLiteDatabase db, boolean drop) {
        if (drop)
            db.execSQL("DROP TABLE IF EXISTS stock_calendar");

        db.execSQL("CREATE TABLE stock_calendar (stock_id TEXT NOT NULL, meeting_date INTEGER NOT NULL, cash_date INTEGER NOT NULL, cash_div_date INTEGER NOT NULL, stock_date INTEGER NOT NULL, stock_div_date INTEGER NOT NULL, new_stock_date INTEGER NOT NULL, new_stock_div_date INTEGER NOT NULL, short_selling_ban_start INTEGER NOT NULL, short_selling_ban_end INTEGER NOT NULL, PRIMARY KEY ( stock_id ));");

        // Deleting the file record makes getFileTimestamp return -1 for stock_calendar.
        db.delete("file_table", "file_name = " + GTools.quote("stock_calendar"), null);
    }

    /**
     * month is stored 0-based: importFile subtracts one from the two-digit month in the path
     * before importRevenue writes it, and getRevenueItems treats 0 as January.
     */
    private void createRevenueTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE revenue_table (stock_id TEXT NOT NULL, year INTEGER NOT NULL, month INTEGER NOT NULL, value INTEGER NOT NULL, PRIMARY KEY ( stock_id, year, month ));");
    }

    // stock_finance as of version 10; npm comes with the version 21 step (createFinanceTables(db, true)).
    private void upgradeToVersion10(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS stock_finance");
        db.execSQL("CREATE TABLE stock_finance (year INTEGER NOT NULL, quar INTEGER NOT NULL, stock_id TEXT NOT NULL, eps REAL, roe REAL, net REAL, pf REAL, liabilities REAL, op_margin REAL, curr REAL, quir REAL, PRIMARY KEY ( stock_id, year, quar ));");
    }

    /**
     * AUTOINCREMENT keeps SQLite from reusing a deleted group's usg_id, so a leftover stock_group
     * value in user_stock_table cannot point at a group created later.
     */
    private void createUserStockGroupTable(SQLiteDatabase db, boolean drop) {
        db.execSQL("DROP TABLE IF EXISTS usg_table");
        db.execSQL("CREATE TABLE usg_table (usg_id INTEGER PRIMARY KEY AUTOINCREMENT, usg_name TEXT NOT NULL, usg_color INTEGER NOT NULL);");
    }

    private void createFrequentTable(SQLiteDatabase db) {
        // One text value per stock and name with the time it was written; saveFreq and
        // getFreqValue use it to keep countConsecutiveFundTrades results.
        db.execSQL("CREATE TABLE freq_table (stock_id TEXT NOT NULL, freq_name TEXT NOT NULL, freq_value TEXT NOT NULL, freq_timestamp INTEGER NOT NULL, PRIMARY KEY ( stock_id, freq_name ));");
    }

    private void createReportMarkTable(SQLiteDatabase db) {
        // period is TEXT but holds epoch milliseconds written as a string; getReportMarks parses
        // it back with Long.parseLong.
        db.execSQL("CREATE TABLE report_mark_table (stock_id TEXT NOT NULL, field TEXT NOT NULL, period TEXT NOT NULL, comment TEXT, timestamp INTEGER NOT NULL, PRIMARY KEY ( stock_id, field, period ));");
    }

    /**
     * After rebuilding the price table, deleting the stock_finance file records makes
     * getFileTimestamp return -1 for those files.
     */
    private void recreateOddStockTable(SQLiteDatabase db) {
        createOddStockTable(db);
        db.delete("file_table", "file_name LIKE \"stock_finance%\"", null);
    }

    private void recreateFutureOpenTable(SQLiteDatabase db) {
        createFutureOpenTable(db);
    }

    private void createCommentAndTradeRecordTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS stock_comment");
        // stock_comment keeps one strategy and message per stock, written by setStrategy and
        // removed by removeStrategy.
        db.execSQL("CREATE TABLE stock_comment (stock_id TEXT NOT NULL, buy_sell INTEGER NOT NULL, message TEXT NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY ( stock_id ));");

        db.execSQL("DROP TABLE IF EXISTS trade_record");
        // A trade record is identified by order id, date and stock together, so addTradeRecords
        // cannot store the same combination twice.
        db.execSQL("CREATE TABLE trade_record (order_id TEXT NOT NULL, date INTEGER NOT NULL, stock_id TEXT NOT NULL, amount INTEGER NOT NULL, price REAL NOT NULL, cost INTEGER NOT NULL, balance INTEGER NOT NULL, type INTEGER NOT NULL, comment TEXT NOT NULL, fee INTEGER NOT NULL, tax INTEGER NOT NULL, interest INTEGER NOT NULL, lending_charge INTEGER NOT NULL, PRIMARY KEY ( order_id, date, stock_id ));");
    }

    /**
     * Rebuilds user_stock_table with timestamp and index columns. When fix is true and the old
     * table exists, its id, amount, cost and group values are read first and written back after
     * the rebuild.
     */
    private void createUserStockTable(SQLiteDatabase db, boolean fix) {
        ArrayList<String> ids = new ArrayList<>();
        HashMap<String, Integer> amounts = new HashMap<>();
        HashMap<String, Float> costs = new HashMap<>();
        HashMap<String, Integer> usgs = new HashMap<>();

        //keep the existing rows so they can be copied into the new table
        if (fix && DBUtils.tableExists(db, "user_stock_table")) {
            // Reads only the columns older layouts had, ordered by stock_id; that order becomes
            // the new stock_index sequence.
            Cursor c = db.query("user_stock_table", new String[]{
                            "stock_id",
                            "stock_amount",
                            "stock_cost",
                            "stock_group"},
                    null, null, null, null, "stock_id");

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String id = c.getString(c.getColumnIndex("stock_id"));
                    ids.add(id);
                    amounts.put(id, c.getInt(c.getColumnIndex("stock_amount")));
                    costs.put(id, c.getFloat(c.getColumnIndex("stock_cost")));
                    usgs.put(id, c.getInt(c.getColumnIndex("stock_group")));
                } while (c.moveToNext());
            }

            c.close();
        }

        db.execSQL("DROP TABLE IF EXISTS user_stock_table");
        // The primary key is stock id plus group, so a stock may appear once in each group but
        // never twice in the same group.
        db.execSQL("CREATE TABLE user_stock_table (stock_id TEXT NOT NULL, stock_amount INTEGER NOT NULL, stock_cost REAL NOT NULL, stock_group INTEGER NOT NULL, stock_timestamp INTEGER NOT NULL, stock_index INTEGER NOT NULL, PRIMARY KEY ( stock_id, stock_group ));");

        // Writes the saved rows back in stock_id order, stamping each with the current time and an
        // index counting up from 0.
        if (ids.size() > 0) {
            ContentValues values = new ContentValues();

            int index = 0;
            for (String id : ids) {
                values.clear();
                values.put("stock_id", id);
                values.put("stock_amount", amounts.get(id));
                values.put("stock_cost", costs.get(id));
                values.put("stock_group", usgs.get(id));
                values.put("stock_timestamp", Calendar.getInstance().getTimeInMillis());
                values.put("stock_index", index);
                db.insert("user_stock_table", null, values);
                index++;
            }
        }
    }

    /**
     * With fix true the existing tables are altered in place and the related file records reset;
     * with fix false both tables are dropped and recreated with every column already present.
     */
    private void createFinanceTables(SQLiteDatabase db, boolean fix) {
        if (fix) {
            // Adds npm, which importStockFinance fills from a tenth CSV field when a row has one;
            // this step expects stock_finance from the version 10 step to exist.
            db.execSQL("ALTER TABLE stock_finance ADD COLUMN npm REAL");

            // stock_profile may be missing on older databases, so it is either extended with the
            // two PE columns or created with them included.
            if (DBUtils.tableExists(db, "stock_profile")) {
                db.execSQL("ALTER TABLE stock_profile ADD COLUMN high_pe INTEGER");
                db.execSQL("ALTER TABLE stock_profile ADD COLUMN low_pe INTEGER");
            } else
                db.execSQL("CREATE TABLE stock_profile (stock_id TEXT NOT NULL, capital INTEGER NOT NULL, year_high REAL NOT NULL, year_low REAL NOT NULL, init_date TEXT NOT NULL, high_pe INTEGER, low_pe INTEGER, PRIMARY KEY ( stock_id ));");

            //force to update related files
            ContentValues values = new ContentValues();
            values.put("file_timestamp", 0L);
            // Sets the recorded time of each matching stock_finance, zip_stock_finance and
            // stock_table file to 0 instead of deleting the records.
            db.update("file_table", values, "file_name LIKE \"stock_finance%\"", null);
            db.update("file_table", values, "file_name LIKE \"zip_stock_finance%\"", null);
            db.update("file_table", values, "file_name LIKE \"stock_table%\"", null);
        } else {
            db.execSQL("DROP TABLE IF EXISTS stock_finance");
            db.execSQL("CREATE TABLE stock_finance (year INTEGER NOT NULL, quar INTEGER NOT NULL, stock_id TEXT NOT NULL, eps REAL, roe REAL, net REAL, pf REAL, liabilities REAL, op_margin REAL, curr REAL, quir REAL, npm REAL, PRIMARY KEY ( stock_id, year, quar ));");

            db.execSQL("DROP TABLE IF EXISTS stock_profile");
            db.execSQL("CREATE TABLE stock_profile (stock_id TEXT NOT NULL, capital INTEGER NOT NULL, year_high REAL NOT NULL, year_low REAL NOT NULL, init_date TEXT NOT NULL, high_pe INTEGER, low_pe INTEGER, PRIMARY KEY ( stock_id ));");
        }
    }

    /**
     * With fix true, deletes the import records of many downloaded text files before rebuilding
     * cash_flow and balance_sheet, so getFileTimestamp returns -1 for each of them.
     */
    private void createCashFlowTables(SQLiteDatabase db, boolean fix) {
        if (fix) {
            //force update all files
            db.delete("file_table", "file_name LIKE \"credit%.txt\"", null);
            db.delete("file_table", "file_name LIKE \"dividend%.txt\"", null);
            db.delete("file_table", "file_name LIKE \"fund%.txt\"", null);
            db.delete("file_table", "file_name = \"future_option.txt\"", null);
            db.delete("file_table", "file_name = \"new_stock.txt\"", null);
            db.delete("file_table", "file_name = \"stock_calendar.txt\"", null);
            db.delete("file_table", "file_name = \"stock_table.txt\"", null);
            db.delete("file_table", "file_name LIKE \"stock_credit%.txt\"", null);
            db.delete("file_table", "file_name LIKE \"stock_finance%.txt\"", null);
            db.delete("file_table", "file_name LIKE \"stock_fund%.txt\"", null);
            db.delete("file_table", "file_name LIKE \"stock_price%.txt\"", null);
            db.delete("file_table", "file_name LIKE \"stock_revenue%.txt\"", null);
        }
        db.execSQL("DROP TABLE IF EXISTS cash_flow");
        db.execSQL("CREATE TABLE cash_flow (year INTEGER NOT NULL, quar INTEGER NOT NULL, stock_id TEXT NOT NULL, dep INTEGER, op INTEGER, cap INTEGER, div INTEGER, superv INTEGER, cash INTEGER, "
                + String.format(Locale.getDefault(), "%s %s", "begin", "INTEGER, ")
                + "end INTEGER, inv INTEGER, fin INTEGER, PRIMARY KEY ( stock_id, year, quar ));");

        db.execSQL("DROP TABLE IF EXISTS balance_sheet");
        db.execSQL("CREATE TABLE balance_sheet (year INTEGER NOT NULL, quar INTEGER NOT NULL, stock_id TEXT NOT NULL, cur INTEGER, equ INTEGER, sl INTEGER, pay INTEGER, year_long_l INTEGER, long_l INTEGER, stock INTEGER, cur_asset INTEGER, l_inv INTEGER, fixed_asset INTEGER, asset INTEGER, cur_l INTEGER, remain INTEGER, PRIMARY KEY ( stock_id, year, quar ));");
    }

    private void createTdccTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS tdcc_table");
        // blob holds a gzip-compressed JSON form of one TDCCItem, as written by saveTdccItems and
        // read back by the three tdcc readers.
        db.execSQL("CREATE TABLE tdcc_table (stock_id TEXT NOT NULL, date INTEGER NOT NULL, blob BLOB NOT NULL, PRIMARY KEY ( stock_id, date ));");
    }

    private void createCategoryTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS category");
        // stock_list holds the comma-separated id text that saveCategories writes, even though the
        // column is declared BLOB.
        db.execSQL("CREATE TABLE category (main_category TEXT NOT NULL, sub_category TEXT NOT NULL, stock_list BLOB NOT NULL, PRIMARY KEY ( main_category, sub_category ));");

        db.execSQL("DROP TABLE IF EXISTS stock_category");
        // stock_category is the reverse index: each stock maps to its sub-category names joined by
        // commas.
        db.execSQL("CREATE TABLE stock_category (stock_id TEXT NOT NULL, category_list BLOB NOT NULL, PRIMARY KEY ( stock_id ));");

        db.execSQL("DROP TABLE IF EXISTS price_detail");
        // price_detail stores one byte payload per stock together with the time savePriceDetail
        // last wrote it.
        db.execSQL("CREATE TABLE price_detail (stock_id TEXT NOT NULL, content BLOB NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY ( stock_id ));");
    }

    private void createNotificationTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS notification");
        // Notifications are keyed by timestamp, so saveNotification and deleteNotification treat
        // two notifications with the same timestamp as the same row.
        db.execSQL("CREATE TABLE notification (timestamp INTEGER NOT NULL, type TEXT NOT NULL, title TEXT NOT NULL, content BLOB NOT NULL, read INTEGER NOT NULL, PRIMARY KEY ( timestamp ));");
    }

    /**
     * Static so loadLastTradeDay can recreate the table when a query reports it missing.
     * odd_stock_table holds one daily price row per stock, keyed by stock and day.
     */
    private static void createOddStockTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS odd_stock_table");
        db.execSQL("CREATE TABLE odd_stock_table (stock_id TEXT NOT NULL, timestamp INTEGER NOT NULL, open REAL NOT NULL, high REAL NOT NULL, low REAL NOT NULL, close REAL NOT NULL, volume INTEGER NOT NULL, odd_price REAL NOT NULL, odd_volume INTEGER NOT NULL, diff REAL NOT NULL, PRIMARY KEY ( stock_id, timestamp ));");
    }

    /**
     * Static for the same reason: getFutureItem rebuilds future_open when its query reports the
     * table missing.
     */
    private static void createFutureOpenTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS future_open");
        db.execSQL("CREATE TABLE future_open (timestamp INTEGER NOT NULL, foreign_open INTEGER NOT NULL, local_open INTEGER NOT NULL, dealer_open INTEGER NOT NULL, big_5_open INTEGER NOT NULL, big_10_open INTEGER NOT NULL, all_open INTEGER NOT NULL, power REAL NOT NULL, twse REAL NOT NULL, twse_diff REAL NOT NULL, twse_volume REAL NOT NULL, otc REAL NOT NULL, otc_diff REAL NOT NULL, otc_volume REAL NOT NULL, tx INTEGER NOT NULL, tx_diff INTEGER NOT NULL, tx_volume INTEGER NOT NULL, up_count INTEGER NOT NULL, down_count INTEGER NOT NULL, top_count INTEGER NOT NULL, bottom_count INTEGER NOT NULL, PRIMARY KEY ( timestamp ));");
    }


  /**
   * Writes the starting state of a fresh database: fixed user_conf rows, default preferences taken
   * from resources, a default group, and a group named by R.string.telecom holding three stocks.
   */
  private void seedDefaults(SQLiteDatabase db) {
    // One ContentValues is reused for every row; clearing it before each row keeps the previous
    // key and value from leaking into the next insert.
    ContentValues cv = new ContentValues();
    cv.put("key", "last_update_timestamp");
    cv.put("value", 0L);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "update_file_timestamp");
    cv.put("value", 1260);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_price_block");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_event_block");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_group_block");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_fund_block");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_group_color");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "update_enable");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    // Set default options.
    SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(
      context);
    // Each notice switch default is read from a boolean resource rather than written as a literal.
    SharedPreferences.Editor prefsEditor = getPrefs.edit();
    prefsEditor.putBoolean("settings_notice_enabled",
      context.getResources().getBoolean(R.bool.default_stock_notice));
    prefsEditor.putBoolean("settings_notice_daily",
      context.getResources().getBoolean(R.bool.default_stock_daily_notice));

    prefsEditor.putBoolean(
      "settings_fund_notice_enabled",
      context.getResources().getBoolean(R.bool.default_fund_notice));
    prefsEditor.putBoolean(
      "settings_credit_notice_enabled",
      context.getResources().getBoolean(R.bool.default_credit_notice));
    prefsEditor.putBoolean(
      "settings_open_interest_notice_enabled",
      context.getResources().getBoolean(R.bool.default_open_interest_notice));
    // These two options are stored as strings, "2" for settings_notice_stock_news and "0" for
    // settings_network_type, so readers must use getString for them.
    prefsEditor.putString("settings_notice_stock_news",
      String.valueOf(2));
    prefsEditor.putString("settings_network_type",
      String.valueOf(0));
    prefsEditor.putBoolean("settings_notification_disable_detect_enabled",
      context.getResources().getBoolean(R.bool.default_notification_detect));
    // apply writes the preferences asynchronously, so onCreate does not wait for the disk write.
    prefsEditor.apply();

    // Add default group.
    cv.clear();
    // The default group's name comes from R.string.default_group; getDefaultGroupId later finds
    // this group by that same localized name.
    cv.put("usg_name", context.getString(R.string.default_group));
    cv.put("usg_color",
           ContextCompat.getColor(context, R.color.group_1_background));
    db.insert("usg_table", null, cv);

    // Inserted after the default group, so on a fresh table the default group receives the lower
    // usg_id.
    seedTelecomStocks(db);
  }

  /**
   * Data fixes that run after the schema steps of onUpgrade, chosen by the old version; the time
   * zone check and the reset of last_update_timestamp at the end run on every upgrade.
   */
  private void migrate(SQLiteDatabase db, int oldV) {
    // Versions below 4 get the fund, credit and open interest notice switches reset from resources
    // and the news option set to "2".
    if (oldV < 4) {
      // Migrate options
      SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(
        context);
      SharedPreferences.Editor prefsEditor = getPrefs.edit();
      prefsEditor.putBoolean("settings_fund_notice_enabled",
        context.getResources().getBoolean(R.bool.default_fund_notice));
      prefsEditor.putBoolean(
        "settings_credit_notice_enabled",
        context.getResources().getBoolean(R.bool.default_credit_notice));
      prefsEditor.putBoolean(
        "settings_open_interest_notice_enabled",
        context.getResources().getBoolean(R.bool.default_open_interest_notice));
      prefsEditor.putString("settings_notice_stock_news",
        String.valueOf(2));
      prefsEditor.apply();
    } else if (oldV >= 7 && oldV <= 9) {
      // Remove the latest finance file.
      Cursor c = db.query("file_table",
                          new String[]{"file_name"},
                          "file_name LIKE \"stock_finance%\"",
                          null, null, null, "file_name DESC", "1");
      // Ordering names descending with limit 1 picks the last stock_finance name in sort order,
      // and only that one record is removed.
      String filename = null;
      if (c.moveToFirst()) {
        filename = c.getString(c.getColumnIndex("file_name"));
      }
      c.close();
      if (filename != null) {
        db.delete("file_table",
                  "file_name = " + GTools.quote(filename),
                  null);
      }
    }
    // For versions up to 10, onUpgrade just recreated usg_table empty, so existing user stocks
    // need a group again.
    if (oldV <= 10) {
      // Add default group and stocks.
      Cursor c = db.query("user_stock_table",
                          new String[]{"stock_id"}, null, null, null, null,
                          null);
      // The row count is taken before the cursor closes and decides below whether the stocks get
      // reassigned.
      int count = c.getCount();
      // Add default group.
      if (c.moveToFirst()) {
        // The default group is added only when user_stock_table has at least one row.
        ContentValues cv = new ContentValues();
        cv.put("usg_name", context.getString(R.string.default_group));
        cv.put("usg_color",
               ContextCompat.getColor(context, R.color.group_1_background));
        db.insert("usg_table", null, cv);
      }
      c.close();
      // If default group is added,
      // put all old stocks to the first group.
      int define_usg_id = -1;
      // Reads the first usg_id the query returns; right after the recreate the only row is the
      // default group inserted above.
      if (count > 0) {
        c = db.query("usg_table", new String[]{"usg_id"},
                     null, null, null, null, null);
        c.moveToFirst();
        define_usg_id = c.getInt(c.getColumnIndex("usg_id"));
        c.close();
      }
      // update stock group id.
      if (define_usg_id >= 0) {
        // With no WHERE clause, every row of user_stock_table moves into that group.
        ContentValues cv = new ContentValues();
        cv.put("stock_group", define_usg_id);
        db.update("user_stock_table", cv, null, null);
      }
      // Runs whether or not stocks were reassigned, so every database upgraded from version 10 or
      // below gains the telecom group.
      seedTelecomStocks(db);
    }
    if (oldV < 19) {
      // Change legacy color.
      Cursor c = db.query(
        "usg_table", new String[]{"usg_id", "usg_color"}, null,
        null, null, null, null);
      // First record colors.
      LongSparseArray<Integer> colors = new LongSparseArray<>();
      if (c.moveToFirst()) {
        // Older rows kept a palette index from 0 to 4 in usg_color. Each index maps to one of
        // these five color resources, and any other value maps to the first.
        int[] colors_def = new int[]{
          R.color.group_1_background,
          R.color.group_2_background,
          R.color.group_3_background,
          R.color.group_4_background,
          R.color.group_5_background
        };
        do {
          long key = c.getLong(c.getColumnIndex("usg_id"));
          int value = c.getInt(c.getColumnIndex("usg_color"));
          if (value >= 0 && value < colors_def.length) {
            colors.put(key, colors_def[value]);
          } else {
            colors.put(key, colors_def[0]);
          }
        } while (c.moveToNext());
      }
      c.close();

      // Re-apply colors.
      for (int i = 0; i < colors.size(); ++i) {
        // Resolves each resource id to an actual ARGB color at update time, so usg_color holds a
        // color value from then on rather than an index.
        long key = colors.keyAt(i);
        ContentValues cv = new ContentValues();
        cv.put("usg_color", ContextCompat.getColor(context,
                                                   colors.get(key)));
        db.update("usg_table", cv, "usg_id = " + key, null);
      }
    }
    if (oldV < 21) {
      // Reset update timestamps.
      ContentValues cv2 = new ContentValues();
      // Versions below 21 reset last_update_timestamp and the stock_table file time to 0.
      cv2.put("value", 0L);
      db.update("user_conf_table", cv2,
                "key = " + GTools.quote("last_update_timestamp"), null);
      cv2.clear();
      cv2.put("file_timestamp", 0L);
      db.update("file_table", cv2, "file_name = \"stock_table\"",
                null);
    }
    // Clear downloaded data when the device is not in GMT+8.
    if (Calendar.getInstance().getTimeZone().getRawOffset()
        != TimeZone.getTimeZone("GMT+0800").getRawOffset()) {
      // Runs when the device's raw UTC offset differs from GMT+8's 28,800,000 ms; the matching
      // file records below are removed and the related tables emptied.
      db.delete("file_table", "file_name LIKE \"fund%\"", null);
      db.delete("file_table", "file_name LIKE \"credit%\"", null);
      db.delete("file_table", "file_name LIKE \"stock_fund%\"", null);
      db.delete("file_table", "file_name LIKE \"stock_credit%\"", null);
      // LIKE without % matches only the exact names new_stock and stock_calendar here.
      db.delete("file_table", "file_name LIKE \"new_stock\"", null);
      db.delete("file_table", "file_name LIKE \"stock_calendar\"", null);

      db.delete("file_table", "file_name LIKE \"stock_price%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_credit%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_fund%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_stock_credit%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_stock_fund%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_stock_price%\"", null);

      // The data rows are emptied as well as the file records, so no imported fund, credit, price,
      // calendar or new stock row remains.
      db.delete("fund_trade_table", null, null);
      db.delete("credit_trade_table", null, null);
      db.delete("stock_fund_table", null, null);
      db.delete("stock_credit_table", null, null);
      db.delete("odd_stock_table", null, null);
      db.delete("stock_calendar", null, null);
      db.delete("new_stock", null, null);
    }
    // Reset last update timestamp.
    ContentValues cv2 = new ContentValues();
    // Runs after every upgrade path, including the version 21 reset above, so
    // last_update_timestamp ends at 0 whatever the old version was.
    cv2.put("value", 0L);
    db.update("user_conf_table", cv2, "key = "
                                      + GTools.quote("last_update_timestamp"),
              null);
  }

  /**
   * Creates a group named by R.string.telecom and fills it with three fixed stock ids at indexes
   * 0, 1 and 2, each with amount and cost 0.
   */
  private void seedTelecomStocks(SQLiteDatabase db) {
    ContentValues cv = new ContentValues();
    cv.put("usg_name", context.getString(R.string.telecom));
    cv.put("usg_color",
           ContextCompat.getColor(context, R.color.group_2_background));
    // insert returns the new row id, which becomes the stock_group of the three stocks below; on
    // failure it returns -1.
    long group_id = db.insert("usg_table", null, cv);
    String[] stocks = new String[]{"2412", "3045", "4904"};
    int index = 0;
    for (String stock : stocks) {
      cv.clear();
      cv.put("stock_id", stock);
      cv.put("stock_amount", 0);
      cv.put("stock_cost", 0);
      cv.put("stock_group", group_id);
      cv.put("stock_timestamp", Calendar.getInstance().getTimeInMillis());
      cv.put("stock_index", index);
      db.insert("user_stock_table", null, cv);
      ++index;
    }
  }

  /* News */
  public static ArrayList<StockNews.News> queryNews(Context context,
                                                    String stockID,
                                                    String title,
                                                    boolean unviewedOnly,
                                                    int limit) {
    // Builds an AND-joined filter from the arguments: unviewed only, an exact stock id and a title
    // substring, each added only when given. Results are newest first and limited only when limit
    // is positive.
    SQLiteDatabase db = getReadableDb(context);
    // Load news from the table
    Cursor c;
    ArrayList<StockNews.News> newsList = new ArrayList<>();
    ArrayList<String> query = new ArrayList<>();
    if (unviewedOnly) {
      query.add("news_viewed = 0");
    }
    if (stockID != null) {
      query.add("news_stock = " + GTools.quote(stockID));
    }
    if (title != null) {
      // sqlEscapeString wraps the pattern in single quotes and doubles any single quote inside it,
      // so a title containing ' still forms a valid LIKE literal.
      query.add("news_title LIKE " + DatabaseUtils.sqlEscapeString("%" + title + "%"));
    }
    // Four query variants cover filter present or absent and limit positive or not; with no
    // filter, null selection reads every row.
    if (query.size() > 0) {
      if (limit > 0) {
        c = db.query(
          "news_table",
          new String[]{"news_timestamp", "news_stock", "news_title",
            "news_url", "news_viewed"},
          TextUtils.join(" AND ", query),
          null, null, null, "news_timestamp DESC", String.valueOf(limit));
      } else {
        c = db.query(
          "news_table",
          new String[]{"news_timestamp", "news_stock", "news_title",
            "news_url", "news_viewed"},
          TextUtils.join(" AND ", query),
          null, null, null, "news_timestamp DESC");
      }
    } else {
      if (limit > 0) {
        c = db.query(
          "news_table",
          new String[]{"news_timestamp", "news_stock", "news_title",
            "news_url", "news_viewed"},
          null, null, null, null, "news_timestamp DESC", String.valueOf(limit));
      } else {
        c = db.query(
          "news_table",
          new String[]{"news_timestamp", "news_stock", "news_title",
            "news_url", "news_viewed"},
          null, null, null, null, "news_timestamp DESC");
      }
    }
    // Each row becomes a News; a news_viewed value of 1 marks it viewed and any other value
    // unviewed.
    if (c.moveToFirst()) {
      do {
        StockNews.News news = new StockNews.News(
          c.getLong(c.getColumnIndex("news_timestamp")),
          c.getString(c.getColumnIndex("news_title")),
          c.getString(c.getColumnIndex("news_url")),
          c.getInt(c.getColumnIndex("news_viewed")) == 1,
          c.getString(c.getColumnIndex("news_stock")));
        newsList.add(news);
      } while (c.moveToNext());
    }
    c.close();
    return newsList;
  }

  public static ArrayList<StockNews.News> queryUnviewedNews(Context context) {
    SQLiteDatabase db = getReadableDb(context);
    // Load news from the table
    Cursor c;
    ArrayList<StockNews.News> newsList = new ArrayList<>();
    // Returns at most the 1000 newest unviewed items.
    c = db.query(
      "news_table",
      new String[]{"news_stock", "news_timestamp", "news_title",
        "news_url", "news_viewed"},
      "news_viewed = 0",
      null, null, null,
      "news_timestamp DESC",
      String.valueOf(1000));
    if (c.moveToFirst()) {
      do {
        StockNews.News news = new StockNews.News(
          c.getLong(c.getColumnIndex("news_timestamp")),
          c.getString(c.getColumnIndex("news_title")),
          c.getString(c.getColumnIndex("news_url")),
          c.getInt(c.getColumnIndex("news_viewed")) == 1,
          c.getString(c.getColumnIndex("news_stock")));
        newsList.add(news);
      } while (c.moveToNext());
    }
    c.close();
    return newsList;
  }

  public static long countUnviewedNews(Context context) {
    SQLiteDatabase db = getReadableDb(context);
    // COUNT(news_url) counts unviewed rows with a non-null URL, which is every unviewed row since
    // the column is NOT NULL.
    String sql = "SELECT COUNT(news_url) FROM news_table WHERE news_viewed = 0";
    Cursor c = db.rawQuery(sql, null);
    long count = 0;
    if (c.moveToFirst()) {
      count = c.getLong(0);
    }
    c.close();
    return count;
  }

  /**
   * Inserts each item whose URL is not yet stored, tagging it with stockID, and returns how many
   * were new; items with a known URL are left untouched even if their title or viewed flag differ.
   */
  public static int insertNews(Context context,
                               String stockID,
                               StockNews.News[] newsList) {
    SQLiteDatabase db = getWritableDb(context);
    int countNew = 0;
    // The lock is the interned literal "news_table", shared with deleteOldNews and markNewsViewed,
    // so the existence check and the insert are not interleaved with those writers.
    synchronized ("news_table") {
      ContentValues cv = new ContentValues();
      for (StockNews.News news : newsList) {
        boolean insert_news = false;
        Cursor c = db.query(
          "news_table",
          new String[]{"news_stock"},
          "news_url = " + GTools.quote(news.url),
          null, null, null, null);
        if (c.getCount() == 0) {
          insert_news = true;
        }
        c.close();
        if (insert_news) {
          cv.clear();
          cv.put("news_stock", stockID);
          cv.put("news_title", news.title);
          cv.put("news_timestamp", news.timestamp);
          cv.put("news_url", news.url);
          cv.put("news_viewed", news.isViewed ? 1 : 0);
          db.insert("news_table", null, cv);
          ++countNew;
        }
      }
    }
    return countNew;
  }

  public static ArrayList<NewStock> queryNewStocks(
    Context context, Calendar start, int count) {
    SQLiteDatabase db = getReadableDb(context);
    ArrayList<NewStock> newStocks = new ArrayList<>();
    // The last trade day is read once and passed to every NewStock built below.
    Calendar lastTradeDay = loadLastTradeDay(context, db);
    long endTimestamp;
    if (start != null) {
      // Adds count days in milliseconds: count 7 adds 7 × 86,400,000 = 604,800,000 ms to start,
      // and rows whose start lies in that closed range are returned.
      endTimestamp = start.getTimeInMillis() + count * 1000L * 60 * 60 * 24;
    } else {
      // With start null the timestamp is unused, because the selection below becomes null and
      // every row is read.
      endTimestamp = 0;
    }
    Cursor c;
    c = db.query(
      "new_stock",
      new String[]{"new_stock_id", "new_stock_name", "new_stock_type",
        "new_stock_start", "new_stock_ballot", "new_stock_end",
        "new_stock_price", "new_stock_volume", "new_stock_quota"},
      start == null ? null :
        "new_stock_start >= " + start.getTimeInMillis()
          + " AND new_stock_start <= " + endTimestamp,
      null, null, null, "new_stock_start DESC");
    if (c.moveToFirst()) {
      do {
        // Stored times are treated as GMT+8 instants and passed through GTools.toDefaultTimeZone
        // before NewStock receives them as milliseconds.
        NewStock newStock = new NewStock(
          context,
          c.getString(c.getColumnIndex("new_stock_id")),
          c.getString(c.getColumnIndex("new_stock_name")),
          c.getString(c.getColumnIndex("new_stock_type")),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_start")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_end")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_ballot")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          c.getDouble(c.getColumnIndex("new_stock_price")),
          c.getInt(c.getColumnIndex("new_stock_volume")),
          c.getInt(c.getColumnIndex("new_stock_quota")),
          lastTradeDay);
        newStocks.add(newStock);
      } while (c.moveToNext());
    }
    c.close();
    return newStocks;
  }

  public static void deleteOldNews(Context context) {
    SQLiteDatabase db = getWritableDb(context);
    // Counts back 180 days from today's midnight; only viewed items older than that are deleted,
    // so unviewed news stays however old it is.
    Calendar cBefore = GTools.todayMidnight();
    // Delete viewed news before date.
    final int newsMaxDays = 180;
    cBefore.add(Calendar.DAY_OF_YEAR, -newsMaxDays);
    synchronized ("news_table") {
      db.delete("news_table", "news_timestamp < "
                              + cBefore.getTimeInMillis() + " AND news_viewed = 1", null);
    }
  }

  /**
   * Returns the new stocks whose ballot date is today's GMT+8 midnight or later, newest start
   * first, or null instead of an empty array when none match.
   */
  public static NewStock[] queryUpcomingNewStocks(Context context) {
    SQLiteDatabase db = getReadableDb(context);
    ArrayList<NewStock> newStocks = new ArrayList<>();
    // Load new stocks from the table
    Calendar cNow = GTools.todayMidnightGmt8();
    Calendar lastTradeDay = loadLastTradeDay(context, db);

    Cursor c;
    c = db.query(
      "new_stock",
      new String[]{"new_stock_id", "new_stock_name", "new_stock_type",
        "new_stock_start", "new_stock_ballot", "new_stock_end",
        "new_stock_price", "new_stock_volume", "new_stock_quota"},
      "new_stock_ballot >= " + cNow.getTimeInMillis(),
      null, null, null, "new_stock_start DESC");
    if (c.moveToFirst()) {
      do {
        NewStock newStock = new NewStock(
          context,
          c.getString(c.getColumnIndex("new_stock_id")),
          c.getString(c.getColumnIndex("new_stock_name")),
          c.getString(c.getColumnIndex("new_stock_type")),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_start")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_end")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_ballot")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          c.getDouble(c.getColumnIndex("new_stock_price")),
          c.getInt(c.getColumnIndex("new_stock_volume")),
          c.getInt(c.getColumnIndex("new_stock_quota")),
          lastTradeDay);
        newStocks.add(newStock);
      } while (c.moveToNext());
    }
    c.close();
    if (newStocks.size() > 0) {
      return newStocks.toArray(
        new NewStock[newStocks.size()]);
    } else {
      return null;
    }
  }

  public static void markNewsViewed(Context context,
                                    StockNews.News[] newsList,
                                    boolean isViewed) {
    // With a non-empty list each item is matched by its timestamp, not its URL, so every stored
    // item sharing that timestamp gets the same flag; with null or an empty array the flag is set
    // on all news.
    SQLiteDatabase db = getWritableDb(context);
    synchronized ("news_table") {
      ContentValues cv = new ContentValues();
      if (newsList != null && newsList.length > 0) {
        // synchronous=OFF lets SQLite skip disk syncs during the batch, and NORMAL is restored
        // once the transaction ends.
        db.execSQL("PRAGMA synchronous=OFF");
        db.beginTransaction();
        for (StockNews.News news : newsList) {
          cv.clear();
          cv.put("news_viewed", isViewed ? 1 : 0);
          db.update("news_table", cv,
                    "news_timestamp = " + news.timestamp, null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.execSQL("PRAGMA synchronous=NORMAL");
      } else {
        cv.put("news_viewed", isViewed ? 1 : 0);
        db.update("news_table", cv, null, null);
      }
    }
  }

  public static long getNewsTimestamp(Context context, String stockID) {
    SQLiteDatabase db = getReadableDb(context);
    // Stays 0 when the stock has no recorded fetch time, which compares as older than any real
    // time.
    long timestamp = 0;
    Cursor c = db.query(
      "news_timestamp_table",
      new String[]{"news_timestamp_last_update"},
      "news_timestamp_stock = " + GTools.quote(stockID),
      null, null, null, null);
    if (c.moveToFirst()) {
      timestamp = c.getLong(
        c.getColumnIndex("news_timestamp_last_update"));
    }
    c.close();
    return timestamp;
  }

  public static void setNewsTimestamp(
    Context context, String stockID, double timestamp) {
    // Updates the stock's fetch time when a row exists and inserts one otherwise; the lookup and
    // the write sit under one lock so two callers of this method do not both insert.
    SQLiteDatabase db = getWritableDb(context);
    synchronized ("news_timestamp_table") {
      Cursor c = db.query(
        "news_timestamp_table",
        new String[]{
          "news_timestamp_last_update",
          "news_timestamp_stock"
        },
        "news_timestamp_stock = " + GTools.quote(stockID),
        null, null, null, null);
      ContentValues cv = new ContentValues();
      cv.put("news_timestamp_last_update", timestamp);
      if (c.moveToFirst()) {
        db.update("news_timestamp_table", cv,
                  "news_timestamp_stock = " + GTools.quote(stockID),
                  null);
      } else {
        cv.put("news_timestamp_stock", stockID);
        db.insert("news_timestamp_table", null, cv);
      }
      c.close();
    }
  }

  /**
   * Creates the table for one dividend year; importFile calls it when DBUtils.tableExists reports
   * that year's table missing.
   */
  private static void createDividendTable(SQLiteDatabase db, int year) {
    synchronized ("dividend_table_") {
      // The table holds cash, stock and tax_credit per stock and div_index; importDividend writes
      // cash and stock and leaves tax_credit unset.
      String t = "CREATE TABLE dividend_table_" + year + " "
        + "(" + "stock_id TEXT NOT NULL, "
        + "div_index INTEGER, "
        + "cash REAL, "
        + "stock REAL, "
        + "tax_credit REAL, "
        + " PRIMARY KEY ( stock_id, div_index )"
        + ");";
      db.execSQL(t);
    }
  }

  public static void setUserConf(
    Context context, String key, long value, String content) {
    // Upserts a keyed setting: with content null only value is written, otherwise only content, so
    // the other column keeps its previous value on update and is null on insert.
    SQLiteDatabase db = getWritableDb(context);
    synchronized ("user_conf_table") {
      Cursor c = db.query(
        "user_conf_table",
        new String[]{"key"},
        "key = " + GTools.quote(key),
        null, null, null, null);
      ContentValues cv = new ContentValues();
      if (content == null) {
        cv.put("value", value);
      } else {
        cv.put("content", content);
      }
      if (c.moveToFirst()) {
        db.update("user_conf_table", cv,
                  "key = " + GTools.quote(key), null);
      } else {
        cv.put("key", key);
        db.insert("user_conf_table", null, cv);
      }
      c.close();
    }
  }

  public static void setSchedule(
    Context context, String stockID, int type,
    Calendar cal, boolean notified) {
    // Upserts the notification time and notified flag for one stock and event type under the
    // schedule_table lock.
    SQLiteDatabase db = getWritableDb(context);
    synchronized ("schedule_table") {
      Cursor c = db.query(
        "schedule_table",
        new String[]{"stock_id"},
        "stock_id = " + GTools.quote(stockID)
          + " AND type=" + type,
        null, null, null, null);
      ContentValues cv = new ContentValues();
      if (c.moveToFirst()) {
        cv.put("notified", notified ? 1 : 0);
        cv.put("timestamp", cal.getTimeInMillis());
        db.update(
          "schedule_table", cv,
          "stock_id = " + GTools.quote(stockID) + " AND type = " + type,
          null);
      } else {
        cv.put("stock_id", stockID);
        cv.put("type", type);
        cv.put("notified", notified ? 1 : 0);
        cv.put("timestamp", cal.getTimeInMillis());
        db.insert("schedule_table", null, cv);
      }
      c.close();
    }
  }

	/**
	 * Returns the notified column for the stock and type, or -1 when no schedule row exists;
	 * getScheduledNewStocks treats only 0 as not yet notified.
	 */
	private static int getNotifiedFlag(Context context, String stockId, int type) {
		int flag = -1;

		SQLiteDatabase db = getReadableDb(context);
		Cursor cursor = db.query("schedule_table", new String[] { "notified" }, "stock_id = " + GTools.quote(stockId) + " AND type=" + type, null, null, null, null);
		if (cursor.moveToFirst()) {
			flag = cursor.getInt(0);
		}
		cursor.close();

		return flag;
	}

	public static void setNotifiedForType(Context context, String stockId, int type, boolean set) {
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("schedule_table") {
			ContentValues values = new ContentValues();
			values.put("notified", set ? 1 : 0);
			db.update("schedule_table", values, "stock_id = " + GTools.quote(stockId) + " AND type=" + type, null);
		}
	}

	/**
	 * A null stockId sets the flag on every schedule row.
	 */
	public static void setNotifiedForStock(Context context, String stockId, boolean set) {
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("schedule_table") {
			ContentValues values = new ContentValues();
			values.put("notified", set ? 1 : 0);
			if (stockId != null) {
				db.update("schedule_table", values, "stock_id = " + GTools.quote(stockId), null);
			} else {
				db.update("schedule_table", values, null, null);
			}
		}
	}

	/**
	 * Lists stock and type pairs whose scheduled time falls from the given day's midnight through
	 * the reminder window, using types below 7 only; types 7 to 10 are handled by
	 * getScheduledNewStocks.
	 */
	public static ArrayList<KeyValuePair<String, Integer>> getScheduledStocks(Context context, Calendar calendar) {
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<KeyValuePair<String, Integer>> array = new ArrayList<KeyValuePair<String, Integer>>();

		int noticeDay = AppConfig.getNoticeReminder(context);

		// These calls change the caller's Calendar to midnight in place; both clones below start
		// from that midnight.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar midnightToday = (Calendar) calendar.clone();
		Calendar midnightTime = (Calendar) calendar.clone();
		// A reminder setting below 4 means that many days ahead, and 4 or more widens the window
		// to 7 days. A setting of 2 from a Monday midnight covers times through Wednesday
		// midnight, both ends included.
		if (noticeDay < 4) {
			midnightTime.add(Calendar.DAY_OF_YEAR, noticeDay);
		} else {
			midnightTime.add(Calendar.DAY_OF_YEAR, 7);
		}

		Cursor cursor = db.query("schedule_table", new String[] { "stock_id", "type", "timestamp" }, "timestamp >= " + midnightToday.getTimeInMillis() + " AND timestamp <= " + midnightTime.getTimeInMillis() + " AND type < 7", null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				KeyValuePair<String, Integer> pair = new KeyValuePair<String, Integer>(cursor.getString(cursor.getColumnIndex("stock_id")), cursor.getInt(cursor.getColumnIndex("type")));
				array.add(pair);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return array;
	}

	public static ArrayList<KeyValuePair<NewStock, Integer>> getScheduledNewStocks(Context context, Calendar calendar) {
		// Only new stocks whose ballot date is today or later are candidates; a null result means
		// there are none.
		NewStock[] newStock = queryUpcomingNewStocks(context);

		ArrayList<KeyValuePair<NewStock, Integer>> array = new ArrayList<KeyValuePair<NewStock, Integer>>();

		int noticeDay = AppConfig.getNoticeReminder(context);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar midnightToday = (Calendar) calendar.clone();
		Calendar midnightTime = (Calendar) calendar.clone();
		if (noticeDay < 4) {
			midnightTime.add(Calendar.DAY_OF_YEAR, noticeDay);
		} else {
			midnightTime.add(Calendar.DAY_OF_YEAR, 7);
		}

		if (newStock != null) {

			// Types 7 to 10: subscription start, subscription end, ballot and publish date
			for (NewStock stock : newStock) {
				// Each stock adds at most one pair: the first of start, end, ballot or publish
				// date that falls inside the window and whose schedule flag reads 0. A missing
				// schedule row gives -1 and moves on to the next date.
				if (!stock.start.before(midnightToday) && !stock.start.after(midnightTime) && getNotifiedFlag(context, stock.stockId, 7) == 0) {
					array.add(new KeyValuePair<NewStock, Integer>(stock, 7));
				} else if (!stock.end.before(midnightToday) && !stock.end.after(midnightTime) && getNotifiedFlag(context, stock.stockId, 8) == 0) {
					array.add(new KeyValuePair<NewStock, Integer>(stock, 8));
				} else if (!stock.ballot.before(midnightToday) && !stock.ballot.after(midnightTime) && getNotifiedFlag(context, stock.stockId, 9) == 0) {
					array.add(new KeyValuePair<NewStock, Integer>(stock, 9));
				} else if (!stock.getPublishDate().before(midnightToday) && !stock.getPublishDate().after(midnightTime) && getNotifiedFlag(context, stock.stockId, 10) == 0) {
					array.add(new KeyValuePair<NewStock, Integer>(stock, 10));
				}
			}
		}

		return array;
	}

	public static KeyValuePair<Long, String> getUserConfig(Context context, String key) {
		SQLiteDatabase db = getReadableDb(context);
		// Returns value and content of a user_conf row, or null when the key is absent.
		KeyValuePair<Long, String> pair = null;
		Cursor cursor = db.query("user_conf_table", new String[] { "value", "content" }, "key = " + GTools.quote(key), null, null, null, null);
		if (cursor.moveToFirst()) {
			pair = new KeyValuePair<Long, String>(cursor.getLong(cursor.getColumnIndex("value")), cursor.getString(cursor.getColumnIndex("content")));
		}
		cursor.close();
		return pair;
	}

	public static long getFileTimestamp(Context context, String name) {
		// -1 means the file has no import record; 0 means an upgrade step reset it.
		long timestamp = -1;
		SQLiteDatabase db = getReadableDb(context);
		Cursor cursor = db.query("file_table", new String[] { "file_timestamp" }, "file_name = " + GTools.quote(name), null, null, null, null);
		if (cursor.moveToFirst()) {
			timestamp = cursor.getLong(cursor.getColumnIndex("file_timestamp"));
		}
		cursor.close();
		return timestamp;
	}
	
	public static long getLatestPriceFileTimestamp(Context context){
		// Returns the largest recorded time among files whose name contains stock_price, or -1
		// when none exist.
		long timestamp = -1;
		SQLiteDatabase db = getReadableDb(context);
		Cursor cursor = db.query("file_table", new String[] { "file_timestamp" }, "file_name LIKE " + GTools.quote("%stock_price%"), null, null, null, "file_timestamp DESC", "1");
		if (cursor.moveToFirst()) {
			timestamp = cursor.getLong(cursor.getColumnIndex("file_timestamp"));
		}
		cursor.close();
		return timestamp;
	}

	/**
	 * Collects the year numbers of dividend files from file_table, last name first, and keeps the
	 * list for the rest of the process.
	 */
	public static ArrayList<Integer> getDividendYears(Context context) {
		if (cachedIds != null)
			return cachedIds;

		SQLiteDatabase db = getReadableDb(context);
		String folder = context.getString(R.string.folder_dividend_v4);
		ArrayList<Integer> ids = new ArrayList<Integer>();

		// LIKE matches names starting with the folder; the check below also requires the folder
		// followed by a slash and a .ztxt suffix before a name is parsed.
		Cursor cursor = db.query("file_table", new String[] { "file_name" }, "file_name LIKE \"" + folder + "%\"", null, null, null, "file_name");
		if (cursor.moveToFirst()) {
			do {
				String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
				if (fileName.contains(folder + "/") && fileName.contains(".ztxt")) {
					// Strips the folder prefix and the .ztxt text, so a name of the form
					// <folder>/N.ztxt yields N; any other text left in the name makes parseInt
					// throw.
					int libraryId = Integer.parseInt(fileName.replace(folder + "/", "").replace(".ztxt", ""));
					if (!ids.contains(libraryId))
						ids.add(libraryId);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// file_name is read in ascending order, so reversing puts the last name first.
		Collections.reverse(ids);
		cachedIds = ids;
		return cachedIds;
	}

	/**
	 * Sorts the given list descending in place, then returns the first year whose table has a row
	 * for the stock with cash or stock at 0 or more, or 0 when none does; the answer is cached per
	 * stock.
	 */
	public static int findDividendYear(Context context, String stockId, ArrayList<Integer> librarys) {
		// The cache key is the stock alone, so a later call with a different year list still
		// receives the first answer.
		if (countCache.containsKey(stockId))
			return countCache.get(stockId);

		SQLiteDatabase db = getReadableDb(context);
		Collections.sort(librarys);
		Collections.reverse(librarys);
		int year = 0;

		for (int library : librarys) {
			year = library;
			// Each year's dividends live in their own table named dividend_table_ followed by the
			// year.
			Cursor cursor = db.query("dividend_table_" + library, new String[] { "cash", "stock" }, "stock_id = " + GTools.quote(stockId) + " AND (cash >= 0 OR stock >= 0)", null, null, null, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				break;
			}
			year = 0;
			cursor.close();
		}

		countCache.put(stockId, year);

		return year;
	}

	/**
	 * The newest dividend library up to the year of date that has a row for the stock, or 0. Works
	 * on a copy, since findDividendYear reorders the list it is given.
	 */
	public static int getDividendYear(Context context, String stockId, Calendar date) {
		ArrayList<Integer> librarys = new ArrayList<Integer>();
		for (int library : getDividendYears(context)) {
			// Keeps only libraries from the date's year or earlier: for a date in year Y and
			// libraries Y+1, Y and Y-1, the copy holds Y and Y-1.
			if (library <= date.get(Calendar.YEAR))
				librarys.add(library);
		}
		return findDividendYear(context, stockId, librarys);
	}

	public static FundTrade[] getFundTrades(Context context, Calendar startDate, Calendar endDate) {
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<FundTrade> array = new ArrayList<FundTrade>();
		// Reads market-wide fund rows whose day lies between the two instants inclusive, newest
		// first.
		Cursor cursor = db.query("fund_trade_table", new String[] { "fund_trade_timestamp", "fund_trade_foreign", "fund_trade_domestic", "fund_trade_dealer" }, "fund_trade_timestamp >= " + startDate.getTimeInMillis() + " AND fund_trade_timestamp <= " + endDate.getTimeInMillis(), null, null, null, "fund_trade_timestamp DESC");

		if (cursor.moveToFirst()) {
			do {
				// Each row's time is placed in a GMT+8 calendar, whereas most readers in this
				// class convert to the default zone through GTools.
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
				cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("fund_trade_timestamp")));
				// continue inside a do-while jumps to the moveToNext condition, so a day whose
				// three figures are all zero is skipped and the cursor still advances.
				if (cursor.getDouble(cursor.getColumnIndex("fund_trade_foreign")) == 0 && cursor.getDouble(cursor.getColumnIndex("fund_trade_domestic")) == 0 && cursor.getDouble(cursor.getColumnIndex("fund_trade_dealer")) == 0)
					continue;
				// new BigDecimal(double) keeps the double's exact binary value, so a stored 0.1
				// becomes a long decimal expansion rather than 0.1.
				FundTrade fundTrade = new FundTrade(cal, new BigDecimal(cursor.getDouble(cursor.getColumnIndex("fund_trade_foreign"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("fund_trade_domestic"))), new BigDecimal(cursor.getDouble(cursor
						.getColumnIndex("fund_trade_dealer"))));
				array.add(fundTrade);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return array.toArray(new FundTrade[array.size()]);
	}

	public static FutureItem[] getFutureItems(Context context) {
		// Builds one FutureItem per future_open row, newest first, converting each column to
		// BigDecimal and the timestamp from GMT+8 to the default zone.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<FutureItem> array = new ArrayList<FutureItem>();
		Cursor cursor = db
				.query("future_open", futureOpenColumns, null, null, null, null, "timestamp DESC");
		
		if (cursor.moveToFirst()) {
			do {
				FutureItem futureItem = new FutureItem(GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getTimeZone("GMT+0800"))), new BigDecimal(cursor.getInt(cursor
						.getColumnIndex("foreign_open"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("local_open"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("dealer_open"))), new BigDecimal(cursor.getInt(cursor
						.getColumnIndex("big_5_open"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("big_10_open"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("all_open"))), new BigDecimal(cursor.getDouble(cursor
						.getColumnIndex("power"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("twse"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("twse_diff"))), new BigDecimal(cursor.getDouble(cursor
						.getColumnIndex("twse_volume"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("otc"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("otc_diff"))), new BigDecimal(cursor.getDouble(cursor
						.getColumnIndex("otc_volume"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("tx"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("tx_diff"))), new BigDecimal(cursor.getInt(cursor
						.getColumnIndex("tx_volume"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("up_count"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("down_count"))), new BigDecimal(cursor.getInt(cursor
						.getColumnIndex("top_count"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("bottom_count"))));
				array.add(futureItem);				
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return array.toArray(new FutureItem[array.size()]);
	}
	
	public static FutureItem getFutureItem(Context context, Calendar calendar){
		// Looks up the row whose timestamp equals the calendar exactly, so the caller must pass
		// the same instant that was stored; returns null when there is no such row.
		SQLiteDatabase db = getReadableDb(context);
		FutureItem futureItem = null;
		try{
			Cursor cursor = db.query("future_open", futureOpenColumns, "timestamp = " + calendar.getTimeInMillis(), null, null, null,null);
			if (cursor.moveToFirst()) {
				// The returned item carries the caller's calendar, not a time read from the row.
				futureItem = new FutureItem(calendar, new BigDecimal(cursor.getInt(cursor.getColumnIndex("foreign_open"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("local_open"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("dealer_open"))), new BigDecimal(cursor
							.getInt(cursor.getColumnIndex("big_5_open"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("big_10_open"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("all_open"))), new BigDecimal(cursor.getDouble(cursor
							.getColumnIndex("power"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("twse"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("twse_diff"))), new BigDecimal(cursor.getDouble(cursor
							.getColumnIndex("twse_volume"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("otc"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("otc_diff"))), new BigDecimal(cursor.getDouble(cursor
							.getColumnIndex("otc_volume"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("tx"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("tx_diff"))), new BigDecimal(cursor.getInt(cursor
							.getColumnIndex("tx_volume"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("up_count"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("down_count"))), new BigDecimal(cursor.getInt(cursor
							.getColumnIndex("top_count"))), new BigDecimal(cursor.getInt(cursor.getColumnIndex("bottom_count"))));							
			}
			cursor.close();
		} catch(SQLiteException exception){
			// Create the table when it does not exist yet
			if(exception.getMessage().contains("no such table: future_open")){
				// When the table is missing it is created under the future_open lock and null is
				// returned, so a later call finds an empty table instead of an error.
				SQLiteDatabase wrDB = getWritableDb(context);
				synchronized ("future_open"){
					createFutureOpenTable(wrDB);
				}
			}
		}
		return futureItem;
	}
	
	public static Calendar getFirstFundTradeDate(Context context){
		SQLiteDatabase db = getReadableDb(context);
		// Returns the earliest fund trade day, or today's GMT+8 midnight when the table is empty.
		Calendar calendar = GTools.todayMidnightGmt8();
		Cursor cursor = db.query("fund_trade_table", new String[]{"fund_trade_timestamp"}, null, null, null, null, "fund_trade_timestamp ASC", "1");
		
		if(cursor.moveToFirst()){
			calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("fund_trade_timestamp")));
		}
		cursor.close();
		
		return calendar;
	}

	public static ArrayList<CreditTrade> getCreditTrades(Context context, Calendar startDate, Calendar endDate){
		// Reads market-wide credit rows in range oldest first, skips rows whose margin change,
		// margin pieces and margin amount are all zero, and returns the list reversed, newest
		// first.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<CreditTrade> array = new ArrayList<CreditTrade>();
		Cursor cursor = db.query("credit_trade_table", new String[] { "credit_trade_timestamp", "credit_trade_diff_amount_of_margin", "credit_trade_diff_piece_of_margin", "credit_trade_amount_of_margin", "credit_trade_diff_piece_of_short", "credit_trade_piece_of_short" }, "credit_trade_timestamp >= " + startDate.getTimeInMillis() + " AND credit_trade_timestamp <= " + endDate.getTimeInMillis(), null, null, null, "credit_trade_timestamp ASC");
		if(cursor.moveToFirst()){
			do{
				Calendar cal = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("credit_trade_timestamp")), TimeZone.getTimeZone("GMT+0800")));
				if(cursor.getDouble(cursor.getColumnIndex("credit_trade_diff_amount_of_margin")) == 0 && 
						cursor.getDouble(cursor.getColumnIndex("credit_trade_diff_piece_of_margin")) == 0 && 
						cursor.getDouble(cursor.getColumnIndex("credit_trade_amount_of_margin")) == 0) continue;

				CreditTrade creditTrade = new CreditTrade(cal, new BigDecimal(cursor.getDouble(cursor.getColumnIndex("credit_trade_diff_amount_of_margin"))), cursor.getInt(cursor.getColumnIndex("credit_trade_diff_piece_of_margin")), 
						new BigDecimal(cursor.getDouble(cursor.getColumnIndex("credit_trade_amount_of_margin"))), cursor.getInt(cursor.getColumnIndex("credit_trade_diff_piece_of_short")), cursor.getInt(cursor.getColumnIndex("credit_trade_piece_of_short")));
				array.add(creditTrade);
			}while(cursor.moveToNext());
		}
		cursor.close();
		Collections.reverse(array);
		return array;
	}
	
	public static Calendar getFirstCreditTradeDate(Context context){
		SQLiteDatabase db = getReadableDb(context);
		// Stays at the current time when the table is empty; otherwise it becomes the earliest
		// row's time converted to the default zone.
		Calendar calendar = Calendar.getInstance();
		Cursor cursor = db.query("credit_trade_table", new String[]{"credit_trade_timestamp"}, null, null, null, null, "credit_trade_timestamp ASC", "1");
		
		if(cursor.moveToFirst()){
			calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("credit_trade_timestamp")));
			calendar = GTools.toDefaultTimeZone(calendar);
		}
		cursor.close();
		
		return calendar;
	}
	
	public static void setFileTimestamp(Context context, String fileName, long timestamp) {
		// Upserts the recorded time for one file name under the file_table lock, so
		// getFileTimestamp reads it back.
		SQLiteDatabase db = getWritableDb(context);

		synchronized ("file_table") {

			Cursor cursor = db.query("file_table", new String[] { "file_timestamp" }, "file_name = " + GTools.quote(fileName), null, null, null, null);
			ContentValues values = new ContentValues();
			if (cursor.moveToFirst()) {
				values.put("file_timestamp", timestamp);
				db.update("file_table", values, "file_name = " + GTools.quote(fileName), null);
			} else {
				values.put("file_timestamp", timestamp);
				values.put("file_name", fileName);
				db.insert("file_table", null, values);
			}
			cursor.close();
		}
	}
	

	public static void saveTdccItems(Context context, ArrayList<TDCCItem> tdccItems){
		// Replaces every row for one date with the given items. The delete uses the first item's
		// date only, so the list must be non-empty.
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("tdcc_table") {
			db.delete("tdcc_table", "date = " + tdccItems.get(0).date.getTimeInMillis(), null);
			// Each item is stored as gzip-compressed JSON; an item whose compression throws is
			// logged and skipped while the rest still commit.
			db.execSQL("PRAGMA synchronous=OFF");
			db.beginTransaction();
			Gson gson = new Gson();
			ContentValues values = new ContentValues();
			for (TDCCItem tdccItem : tdccItems) {
				String json = gson.toJson(tdccItem, TDCCItem.class);
				values.put("stock_id", tdccItem.stock);
				values.put("date", tdccItem.date.getTimeInMillis());
				try {
					values.put("blob", GTools.gzipCompress(json));
					db.insert("tdcc_table", null, values);				
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.execSQL("PRAGMA synchronous=NORMAL");
			
		}
	}
	
	public static ArrayList<TDCCItem> getTdccItems(Context context, String stockId, int limit){
		// Returns up to limit decoded items for the stock, newest date first; rows that fail to
		// decompress are logged and skipped.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<TDCCItem> items = new ArrayList<TDCCItem>();
		String queryString = "stock_id = " + GTools.quote(stockId); 

		Cursor cursor = db.query("tdcc_table", new String[]{"blob"}, queryString, null, null, null, "date DESC", String.valueOf(limit));
		if (cursor.moveToFirst()) {
			do {
				try {
					items.add(new Gson().fromJson(GTools.gzipDecompress(cursor.getBlob(cursor.getColumnIndex("blob"))),TDCCItem.class));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return items;
	}
	
	public static HashMap<String, TDCCItem> getTdccItemsByDate(Context context, Calendar calendar){
		// Maps stock id to its decoded item for one exact date; rows that fail to decompress are
		// left out.
		SQLiteDatabase db = getReadableDb(context);
		HashMap<String, TDCCItem> itemMap = new HashMap<String, TDCCItem>();
		String queryString = "date = " + calendar.getTimeInMillis();

		Cursor cursor = db.query("tdcc_table", new String[]{"stock_id", "blob"}, queryString, null, null, null, "stock_id DESC");
		if (cursor.moveToFirst()) {
			do {
				try {
					itemMap.put(cursor.getString(cursor.getColumnIndex("stock_id")), new Gson().fromJson(GTools.gzipDecompress(cursor.getBlob(cursor.getColumnIndex("blob"))),TDCCItem.class));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return itemMap;		
	}

    // Outcome of importing a file; also carries the length of the imported content.
    public enum IMPORT_RESULT {
        /**
         * DONE and FAIL come from the import method's boolean result; NOT_SUPPORT is what
         * importFile returns when no path pattern matches.
         */
        IMPORT_RESULT_DONE,
        IMPORT_RESULT_FAIL,
        IMPORT_RESULT_NOT_SUPPORT;

        /**
         * Each constant is one shared object, so the byte count set on it is the value every
         * holder of that constant reads until the next setByteCount.
         */
        private long byteCount = 0L;

        public void setByteCount(long byteCount) {
            this.byteCount = byteCount;
        }

        public long getByteCount() {
            return byteCount;
        }
    }

    public static TDCCItem loadTdccItem(final Context context, final String stockId, final Calendar now) {
        // Decodes the item for one stock on one exact date, or returns null when no row matches or
        // decoding fails.
        TDCCItem item = null;
        SQLiteDatabase db = getReadableDb(context);
        String where = "date = " + now.getTimeInMillis() + " AND stock_id = " + GTools.quote(stockId);
        Cursor c = db.query("tdcc_table", new String[] { "stock_id", "blob" }, where, null, null, null, "stock_id DESC");
        if (c.moveToFirst()) {
            try {
                byte[] blob = c.getBlob(c.getColumnIndex("blob"));
                String result = GTools.gzipDecompress(blob);
                item = new Gson().fromJson(result, TDCCItem.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        c.close();
        return item;
    }

    public static ArrayList<Calendar> getTdccDates(final Context context) {
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<Calendar> result = new ArrayList<>();
        // DISTINCT with GROUP BY date yields each stored date once, newest first, and each becomes
        // a Calendar in the device zone.
        Cursor c = db.query(true, "tdcc_table", new String[] { "date" }, null, null, "date", null,"date DESC", null);
        if (c.moveToFirst()) {
            do {
                Calendar date = Calendar.getInstance();
                long timeInMillis = c.getLong(c.getColumnIndex("date"));
                date.setTimeInMillis(timeInMillis);
                result.add(date);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    private static String readDropboxFile(final Context context, final FileItem fileItem) {
        // Reads a file's text through DropboxUpdater.readFileContent; most branches of importFile
        // check the result for null before importing.
        return DropboxUpdater.readFileContent(context, fileItem);
    }

    // Imports a downloaded file into the table chosen by its path.
    public static IMPORT_RESULT importFile(final Context context, final String path, final FileItem fileItem) {
        String content;
        SQLiteDatabase db = getWritableDb(context);

        // Stays NOT_SUPPORT when no branch matches, and also when a matched branch that checks
        // content first receives null.
        IMPORT_RESULT result = IMPORT_RESULT.IMPORT_RESULT_NOT_SUPPORT;
        // Branch order matters: the contains tests for stock_calendar, stock_table and new_stock
        // run before the fund/ and later prefix tests, so a path containing one of those names is
        // routed there first.
        if (path.startsWith(context.getString(R.string.folder_dividend_v4))) {
            content = readDropboxFile(context, fileItem);
            // A path of the form <folder>/N.ztxt gives year N, and the rows go into
            // dividend_table_N.
            int year = Integer.parseInt(path.
                    replace(context.getString(R.string.folder_dividend_v4) + "/", "")
                    .replace(".ztxt", ""));
            String tableName = "dividend_table_" + year;
            // Creates the year's table on its first import; the existence check is given the
            // shared instance field.
            if (!DBUtils.tableExists(context, instance, tableName)) {
                createDividendTable(db, year);
            }
            if (content != null) {
                result = importDividend(db, content, tableName)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.contains("stock_calendar")) {
            content = readDropboxFile(context, fileItem);
            result = saveStockCalendar(db, content)
                    ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
            if (content != null) {
                result.setByteCount(content.length());
                // Sets the user_conf key ...UPDATE_STOCK_LIST to 1, as the stock_table, stock_fund
                // and stock_price branches also do after their imports.
                setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
            }
        } else if (path.contains("stock_table")) {
            content = readDropboxFile(context, fileItem);
            if (content != null) {
                result = importStockTable(db, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
                setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
            }
        } else if (path.contains("new_stock")) {
            content = readDropboxFile(context, fileItem);
            result = saveNewStocks(db, content)
                    ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
            if (content != null) {
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("fund/")) {
            content = readDropboxFile(context, fileItem);
            // The year sits at characters 5 to 8, right after the five-character fund/ prefix, and
            // the month at 9 to 10; importFundTrade receives the month 1-based.
            int year = Integer.parseInt(path.substring(5, 9));
            int month = Integer.parseInt(path.substring(9, 11));
            if (content != null) {
                result = importFundTrade(db, year, month, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("credit/")) {
            content = readDropboxFile(context, fileItem);
            // credit/ is seven characters, so the year is read from 7 to 10 and the month from 11
            // to 12.
            int year = Integer.parseInt(path.substring(7, 11));
            int month = Integer.parseInt(path.substring(11, 13));
            if (content != null) {
                result = importCreditTrade(db, year, month, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("tradeday/")) {
            content = readDropboxFile(context, fileItem);
            // Only the year is read after the nine-character tradeday/ prefix; each row of the
            // file carries its own month and day.
            int year = Integer.parseInt(path.substring(9, 13));
            result = saveTradeDays(db, year, content)
                    ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
            if (content != null) {
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("cert/")) {
            // The rest of the path after cert/ becomes the key suffix, and the file text is stored
            // as that key's content; this branch reports DONE even when content is null.
            String certName = path.substring(5);
            content = readDropboxFile(context, fileItem);
            setUserConf(context, "USER_CERT_" + certName, 0L, content);
            result = IMPORT_RESULT.IMPORT_RESULT_DONE;
            if (content != null) {
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("stock_fund/")) {
            content = readDropboxFile(context, fileItem);
            Calendar c = GTools.todayMidnightGmt8();
            // stock_fund/ is 11 characters, so the year is at 11 to 14, the month at 15 to 16 and
            // the day at 17 to 18; the month is made 0-based for Calendar.set.
            int year = Integer.parseInt(path.substring(11, 15));
            int month = Integer.parseInt(path.substring(15, 17)) - 1;
            int date = Integer.parseInt(path.substring(17, 19));
            // Only year, month and day change, so the time of day stays as todayMidnightGmt8 left
            // it.
            c.set(year, month, date);
            if (content != null) {
                result = importStockFund(db, c, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
                setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
            }
        } else if (path.startsWith("stock_credit/")) {
            content = readDropboxFile(context, fileItem);
            Calendar c = GTools.todayMidnightGmt8();
            // stock_credit/ is 13 characters, so the date digits start at position 13 in the same
            // layout.
            int year = Integer.parseInt(path.substring(13, 17));
            int month = Integer.parseInt(path.substring(17, 19)) - 1;
            int date = Integer.parseInt(path.substring(19, 21));
            c.set(year, month, date);
            if (content != null) {
                result = importStockCredit(db, c, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("stock_finance/")) {
            content = readDropboxFile(context, fileItem);
            int year = Integer.parseInt(path.substring(14, 18));
            // The quarter is the single digit right after the first Q in the path; the year
            // follows the 14-character stock_finance/ prefix.
            int quarter = Integer.parseInt(path.substring(path.indexOf('Q') + 1, path.indexOf('Q') + 2));
            if (content != null) {
                result = importStockFinance(db, year, quarter, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("balance_sheet/")) {
            content = readDropboxFile(context, fileItem);
            // balance_sheet/ is also 14 characters, so the same offsets apply.
            int year = Integer.parseInt(path.substring(14, 18));
            int quarter = Integer.parseInt(path.substring(path.indexOf('Q') + 1, path.indexOf('Q') + 2));
            if (content != null) {
                result = importBalanceSheet(db, year, quarter, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("cash_flow/")) {
            content = readDropboxFile(context, fileItem);
            // cash_flow/ is 10 characters, so the year is read from 10 to 13.
            int year = Integer.parseInt(path.substring(10, 14));
            int quarter = Integer.parseInt(path.substring(path.indexOf('Q') + 1, path.indexOf('Q') + 2));
            if (content != null) {
                result = importCashFlow(db, year, quarter, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("stock_revenue/")) {
            content = readDropboxFile(context, fileItem);
            int year = Integer.parseInt(path.substring(14, 18));
            // The month is made 0-based here, matching revenue_table and getRevenueItems, where 0
            // means January.
            int month = Integer.parseInt(path.substring(18, 20)) - 1;
            if (content != null) {
                result = importRevenue(db, year, month, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("stock_price/")) {
            content = readDropboxFile(context, fileItem);
            int year = Integer.parseInt(path.substring(12, 16));
            // stock_price/ is 12 characters; year, month and day go to importOddStock separately,
            // and it builds the calendar.
            int month = Integer.parseInt(path.substring(16, 18)) - 1;
            int date = Integer.parseInt(path.substring(18, 20));
            if (content != null) {
                result = importOddStock(context, db, year, month, date, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
                setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
            }
        } else if (path.contains("future_option")) {
            content = readDropboxFile(context, fileItem);
            if (content != null) {
                result = saveFutureOpen(db, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.contains("stock_category")) {
            content = readDropboxFile(context, fileItem);
            if (content != null) {
                result = saveCategories(db, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        }
        return result;
    }

    /**
     * Prunes rows older than 225 days, parses id and three integers per row, and replaces the
     * day's rows only when more than 100 stocks were parsed; otherwise it returns false and the
     * day's rows stay as they were.
     */
    private static boolean importStockFund(final SQLiteDatabase oldDb, final Calendar c, final String content) {
        ArrayList<ArrayList<String>> records = GTools.parseCsv(content);
        HashMap<String, Integer[]> map = new HashMap<>();
        boolean done = true;
        if (records != null) {
            // Pruning runs before the size check, so it happens even when the new data is then
            // rejected.
            pruneStockFund(oldDb);
            for (ArrayList<String> record : records) {
                if (record.size() >= 4) {
                    String stockId = record.get(0);
                    int fund1 = Integer.parseInt(record.get(1));
                    int fund2 = Integer.parseInt(record.get(2));
                    int fund3 = Integer.parseInt(record.get(3));
                    // Keying by stock id means a later row for the same stock overwrites an
                    // earlier one.
                    map.put(stockId, new Integer[]{ fund1, fund2, fund3 });
                }
            }
        }
        if (map.size() > 100) {
            synchronized ("stock_fund_table") {
                // The day's old rows are deleted first, so a repeated import replaces the day
                // rather than failing on the primary key.
                oldDb.delete("stock_fund_table", "timestamp = " + c.getTimeInMillis(), null);
                oldDb.execSQL("PRAGMA synchronous=OFF");
                oldDb.beginTransaction();
                ContentValues values = new ContentValues();
                for (String stockId : map.keySet()) {
                    values.clear();
                    values.put("timestamp", c.getTimeInMillis());
                    values.put("stock_id", stockId);
                    values.put("foreign_trade", map.get(stockId)[0]);
                    values.put("local_trade", map.get(stockId)[1]);
                    values.put("dealer_trade", map.get(stockId)[2]);
                    oldDb.insert("stock_fund_table", null, values);
                }
                oldDb.setTransactionSuccessful();
                oldDb.endTransaction();
                oldDb.execSQL("PRAGMA synchronous=NORMAL");
            }
        } else {
            done = false;
        }
        return done;
    }

    private static void pruneStockFund(final SQLiteDatabase oldDb) {
        // Deletes fund rows more than 225 days before today's GMT+8 midnight.
        Calendar cal = GTools.todayMidnightGmt8();
        cal.add(Calendar.DAY_OF_YEAR, -225);
        oldDb.delete("stock_fund_table", "timestamp < " + cal.getTimeInMillis(), null);
    }

    private static void pruneStockCredit(final SQLiteDatabase oldDb) {
        Calendar cal = GTools.todayMidnightGmt8();
        cal.add(Calendar.DAY_OF_YEAR, -225);
        oldDb.delete("stock_credit_table", "timestamp < " + cal.getTimeInMillis(), null);
    }

    private static boolean importStockCredit(final SQLiteDatabase oldDb, final Calendar c, final String content) {
        // Parses id and five integers per row and replaces the day's rows when more than 100
        // stocks were parsed; it returns false only when parsing fails and true whether or not
        // anything was written.
        ArrayList<ArrayList<String>> records = GTools.parseCsv(content);
        if (records == null) {
            return false;
        }
        HashMap<String, Integer[]> map = new HashMap<>();
        synchronized ("stock_credit_table") {
            pruneStockCredit(oldDb);
            for (ArrayList<String> record : records) {
                if (record.size() >= 6) {
                    String stockId = record.get(0);
                    int credit1 = Integer.parseInt(record.get(1));
                    int credit2 = Integer.parseInt(record.get(2));
                    int credit3 = Integer.parseInt(record.get(3));
                    int credit4 = Integer.parseInt(record.get(4));
                    int credit5 = Integer.parseInt(record.get(5));
                    map.put(stockId, new Integer[]{credit1, credit2, credit3, credit4, credit5});
                }
            }
            if (map.size() > 100) {
                oldDb.delete("stock_credit_table", "timestamp = " + c.getTimeInMillis(), null);
                oldDb.execSQL("PRAGMA synchronous=OFF");
                oldDb.beginTransaction();
                for (String stockId : map.keySet()) {
                    ContentValues values = new ContentValues();
                    values.put("timestamp", c.getTimeInMillis());
                    values.put("stock_id", stockId);
                    values.put("margin_use", map.get(stockId)[0]);
                    // CSV field 2 goes to margin_diff and field 3 to margin_total, so the file's
                    // order differs from the table's column order.
                    values.put("margin_diff", map.get(stockId)[1]);
                    values.put("margin_total", map.get(stockId)[2]);
                    values.put("short_use", map.get(stockId)[3]);
                    values.put("short_diff", map.get(stockId)[4]);
                    oldDb.insert("stock_credit_table", null, values);
                }
                oldDb.setTransactionSuccessful();
                oldDb.endTransaction();
                oldDb.execSQL("PRAGMA synchronous=NORMAL");
            }
        }
        return true;
    }

    private static boolean importStockFinance(final SQLiteDatabase oldDB, final int year, final int quarter, final String content) {
        // Replaces one quarter's finance rows when at least one stock parsed; each value passes
        // through BigDecimal and is stored as a float.
        ArrayList<ArrayList<String>> records = GTools.parseCsv(content);
        HashMap<String, BigDecimal[]> map = new HashMap<>();
        if (records == null) {
            return false;
        }
        for (ArrayList<String> record : records) {
            if (record.size() >= 9) {
                String stockId = record.get(0);
                BigDecimal eps = new BigDecimal(record.get(1));
                BigDecimal roe = new BigDecimal(record.get(2));
                BigDecimal net = new BigDecimal(record.get(3));
                BigDecimal pf = new BigDecimal(record.get(4));
                BigDecimal liabilities = new BigDecimal(record.get(5));
                BigDecimal opMargin = new BigDecimal(record.get(6));
                BigDecimal curr = new BigDecimal(record.get(7));
                BigDecimal quir = new BigDecimal(record.get(8));
                // A tenth field carries npm; without it the array has eight entries and npm stays
                // null for that stock.
                if (record.size() >= 10) {
                    BigDecimal npm = new BigDecimal(record.get(9));
                    map.put(stockId, new BigDecimal[]{ eps, roe, net, pf, liabilities, opMargin, curr, quir, npm} );
                } else {
                    map.put(stockId, new BigDecimal[]{ eps, roe, net, pf, liabilities, opMargin, curr, quir});
                }
            }
        }
        if (map.size() > 0) {
            synchronized ("stock_finance") {
                oldDB.delete("stock_finance", "year = " + year + " AND quar = " + quarter, null);
                oldDB.execSQL("PRAGMA synchronous=OFF");

                oldDB.beginTransaction();
                ContentValues values = new ContentValues();
                for (String stockId : map.keySet()) {
                    // Evicts this stock from GrowthStrategy's EPS and fair price caches, so those
                    // caches do not keep values computed from the replaced figures.
                    GrowthStrategy.epsCache.remove(stockId);
                    GrowthStrategy.fairPriceCache.remove(stockId);

                    values.clear();
                    values.put("year", year);
                    values.put("quar", quarter);
                    values.put("stock_id", stockId);
                    values.put("eps", map.get(stockId)[0].floatValue());
                    values.put("roe", map.get(stockId)[1].floatValue());
                    values.put("net", map.get(stockId)[2].floatValue());
                    values.put("pf", map.get(stockId)[3].floatValue());
                    values.put("liabilities", map.get(stockId)[4].floatValue());
                    values.put("op_margin", map.get(stockId)[5].floatValue());
                    values.put("curr", map.get(stockId)[6].floatValue());
                    values.put("quir", map.get(stockId)[7].floatValue());
                    if (map.get(stockId).length >= 9) {
                        values.put("npm", map.get(stockId)[8].floatValue());
                    }
                    oldDB.insert("stock_finance", null, values);
                }
                oldDB.setTransactionSuccessful();
                oldDB.endTransaction();
                oldDB.execSQL("PRAGMA synchronous=NORMAL");
            }
        }
        return true;
    }

    private static boolean importBalanceSheet(final SQLiteDatabase oldDB, final int year, final int quarter, final String content) {
        // Needs 14 fields per row, an id and 13 figures. A quarter is replaced only when at least
        // 13 stocks parsed, and the method returns true either way unless parsing fails.
        ArrayList<ArrayList<String>> records = GTools.parseCsv(content);
        HashMap<String,BigDecimal[]> map = new HashMap<>();
        if (records == null) {
            return false;
        }
        for (ArrayList<String> record : records) {
            if (record.size() >= 14) {
                map.put(record.get(0), new BigDecimal[] {
                        new BigDecimal(record.get(1)),
                        new BigDecimal(record.get(2)),
                        new BigDecimal(record.get(3)),
                        new BigDecimal(record.get(4)),
                        new BigDecimal(record.get(5)),
                        new BigDecimal(record.get(6)),
                        new BigDecimal(record.get(7)),
                        new BigDecimal(record.get(8)),
                        new BigDecimal(record.get(9)),
                        new BigDecimal(record.get(10)),
                        new BigDecimal(record.get(11)),
                        new BigDecimal(record.get(12)),
                        new BigDecimal(record.get(13)) });
            }
        }
        if (map.size() >= 13) {
            String stockId;
            synchronized ("balance_sheet") {
                oldDB.delete("balance_sheet", "year = " + year + " AND quar = " + quarter, null);
                oldDB.execSQL("PRAGMA synchronous=OFF");

                oldDB.beginTransaction();
                ContentValues values = new ContentValues();
                for (String stockId1 : map.keySet()) {
                    stockId = stockId1;
                    values.clear();
                    values.put("year", year);
                    values.put("quar", quarter);
                    values.put("stock_id", stockId);
                    // Figures are stored through longValue, so any fractional part is dropped.
                    values.put("cur", map.get(stockId)[0].longValue());
                    values.put("equ", map.get(stockId)[1].longValue());
                    values.put("sl", map.get(stockId)[2].longValue());
                    values.put("pay", map.get(stockId)[3].longValue());
                    values.put("year_long_l", map.get(stockId)[4].longValue());
                    values.put("long_l", map.get(stockId)[5].longValue());
                    values.put("stock", map.get(stockId)[6].longValue());
                    values.put("cur_asset", map.get(stockId)[7].longValue());
                    values.put("l_inv", map.get(stockId)[8].longValue());
                    values.put("fixed_asset", map.get(stockId)[9].longValue());
                    values.put("asset", map.get(stockId)[10].longValue());
                    values.put("cur_l", map.get(stockId)[11].longValue());
                    values.put("remain", map.get(stockId)[12].longValue());
                    oldDB.insert("balance_sheet", null, values);
                }
                oldDB.setTransactionSuccessful();
                oldDB.endTransaction();
                oldDB.execSQL("PRAGMA synchronous=NORMAL");
            }
        }
        return true;
    }

    private static boolean importCashFlow(SQLiteDatabase db, int year, int quar, String content) {
        // Needs 11 fields per row, an id and ten figures; fewer than 10 parsed stocks leaves the
        // quarter untouched but still reports success.
        ArrayList<ArrayList<String>> data = GTools.parseCsv(content);
        HashMap<String, BigDecimal[]> values = new HashMap<>();
        if (data == null)
            return false;

        for (ArrayList<String> items : data) {

            if (items.size() < 11)
                continue;

            values.put(items.get(0), new BigDecimal[]{
                    new BigDecimal(items.get(1)),
                    new BigDecimal(items.get(2)),
                    new BigDecimal(items.get(3)),
                    new BigDecimal(items.get(4)),
                    new BigDecimal(items.get(5)),
                    new BigDecimal(items.get(6)),
                    new BigDecimal(items.get(7)),
                    new BigDecimal(items.get(8)),
                    new BigDecimal(items.get(9)),
                    new BigDecimal(items.get(10))
            });
        }

        if (values.size() < 10)
            return true;

        synchronized ("cash_flow") {

            db.delete("cash_flow", "year" + " = " + year + " AND " + "quar" + " = " + quar, null);

            db.execSQL("PRAGMA synchronous=OFF");
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();
            for (String stockId : values.keySet()) {

                contentValues.clear();
                contentValues.put("year", year);
                contentValues.put("quar", quar);
                contentValues.put("stock_id", stockId);
                contentValues.put("dep", values.get(stockId)[0].longValue());
                contentValues.put("op", values.get(stockId)[1].longValue());
                contentValues.put("cap", values.get(stockId)[2].longValue());
                contentValues.put("div", values.get(stockId)[3].longValue());
                contentValues.put("superv", values.get(stockId)[4].longValue());
                contentValues.put("cash", values.get(stockId)[5].longValue());
                contentValues.put("begin", values.get(stockId)[6].longValue());
                contentValues.put("end", values.get(stockId)[7].longValue());
                contentValues.put("inv", values.get(stockId)[8].longValue());
                contentValues.put("fin", values.get(stockId)[9].longValue());

                db.insert("cash_flow", null, contentValues);
            }


            db.setTransactionSuccessful();
            db.endTransaction();
            db.execSQL("PRAGMA synchronous=NORMAL");

        }
        return true;
    }

    private static boolean importRevenue(SQLiteDatabase db, int year, int month, String content) {
        // Reads an id and one long per row and replaces that month's revenue for every stock in
        // one transaction.
        ArrayList<ArrayList<String>> data = GTools.parseCsv(content);
        HashMap<String, Long> values = new HashMap<>();
        if (data == null)
            return false;

        for (ArrayList<String> items : data) {
            if (items.size() >= 2) {

                values.put(items.get(0), Long.parseLong(items.get(1)));

            }
        }

        if (values.size() > 0) {
            synchronized ("revenue_table") {
                // Both revenue caches are cleared inside the same lock getRevenueItems uses when
                // it reads or fills them, so no stale list survives the import.
                revenueCache.clear();
                revenueCache2.clear();
                db.delete("revenue_table", "year" + " = " + year + " AND " + "month" + " = " + month, null);

                db.execSQL("PRAGMA synchronous=OFF");

                db.beginTransaction();

                // A compiled statement with bind positions saves building ContentValues per row;
                // the SQL is INSERT INTO revenue_table (stock_id ,value ,year ,month) with four
                // placeholders.
                SQLiteStatement insertStatement = db.compileStatement(buildInsertSql("revenue_table", revenueColumns));

                try {
                    for (String stockId : values.keySet()) {
                        insertStatement.clearBindings();
                        insertStatement.bindString(1, stockId);

                        insertStatement.bindLong(2, values.get(stockId));
                        // year and month are bound as strings; the INTEGER column affinity stores
                        // such numeric text as integers.
                        insertStatement.bindString(3, String.valueOf(year));
                        insertStatement.bindString(4, String.valueOf(month));

                        insertStatement.execute();
                    }

                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction without setTransactionSuccessful rolls back the whole month
                    // if any row throws.
                    db.endTransaction();
                }

                db.execSQL("PRAGMA synchronous=NORMAL");
            }
        }

        return true;
    }

    private static boolean importOddStock(Context context, SQLiteDatabase db, int year, int month, int date, String content) {
        // Imports one day's prices for all stocks, rounds the price fields to two decimals and
        // replaces that day's rows; a day later than the current last trade day also becomes the
        // new one.
        ArrayList<ArrayList<String>> data = GTools.parseCsv(content);
        HashMap<String, BigDecimal[]> values = new HashMap<>();
        if (data == null)
            return false;

        for (ArrayList<String> items : data) {
            if (items.size() >= 9) {

                // Rounding uses HALF_UP at scale 2, so 12.345 becomes 12.35; fields 5 and 8, the
                // two volumes, are kept unscaled.
                values.put(items.get(0), new BigDecimal[]{
                        new BigDecimal(items.get(1)).setScale(2, RoundingMode.HALF_UP),
                        new BigDecimal(items.get(2)).setScale(2, RoundingMode.HALF_UP),
                        new BigDecimal(items.get(3)).setScale(2, RoundingMode.HALF_UP),
                        new BigDecimal(items.get(4)).setScale(2, RoundingMode.HALF_UP),
                        new BigDecimal(items.get(5)),
                        new BigDecimal(items.get(6)).setScale(2, RoundingMode.HALF_UP),
                        new BigDecimal(items.get(7)).setScale(2, RoundingMode.HALF_UP),
                        new BigDecimal(items.get(8))
                });

            }
        }

        if (values.size() > 0) {
            synchronized ("odd_stock_table") {
                // Builds the day's GMT+8 calendar from the path's date; its milliseconds are the
                // key deleted and inserted below.
                Calendar day = GTools.todayMidnightGmt8();
                day.set(year, month, date);

                db.delete("odd_stock_table", "timestamp" + " = " + day.getTimeInMillis(), null);

                db.execSQL("PRAGMA synchronous=OFF");

                db.beginTransaction();

                SQLiteStatement insertStatement = db.compileStatement(buildInsertSql("odd_stock_table", priceColumns));

                try {
                    for (String stockId : values.keySet()) {
                        insertStatement.clearBindings();
                        insertStatement.bindString(1, stockId);

                        insertStatement.bindLong(2, day.getTimeInMillis());
                        insertStatement.bindDouble(3, values.get(stockId)[0].doubleValue());
                        insertStatement.bindDouble(4, values.get(stockId)[1].doubleValue());
                        insertStatement.bindDouble(5, values.get(stockId)[2].doubleValue());
                        insertStatement.bindDouble(6, values.get(stockId)[3].doubleValue());
                        // Volumes are bound as the text of their int values; column affinity
                        // stores them as integers.
                        insertStatement.bindString(7, String.valueOf(values.get(stockId)[4].intValue()));
                        insertStatement.bindDouble(8, values.get(stockId)[5].doubleValue());
                        insertStatement.bindDouble(9, values.get(stockId)[6].doubleValue());
                        insertStatement.bindString(10, String.valueOf(values.get(stockId)[7].intValue()));

                        insertStatement.execute();
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                db.execSQL("PRAGMA synchronous=NORMAL");

                // The last trade day moves only forward, so importing an older file does not move
                // it back.
                if (day.after(loadLastTradeDay(context, db))) {
                    setLastTradeDay(context, day);
                }
            }
            return true;
        }
        return false;
    }

    private static boolean importDividend(SQLiteDatabase db, String content, String table) {
        // Empties the year's table and inserts each row whose div_index is 0 or more; an empty
        // cash or stock field, or one that is a pair of double quotes, counts as 0.
        ArrayList<ArrayList<String>> data = GTools.parseCsv(content);

        if (data == null)
            return false;

        synchronized ("dividend_table_") {
            // 刪除現有資料
            db.delete(table, null, null);
            // 寫入資料庫
            db.execSQL("PRAGMA synchronous=OFF");
            db.beginTransaction();

            ContentValues value = new ContentValues();
            for (int i = 0; i < data.size(); i++) {
                String stockId = data.get(i).get(0);
                int index = Integer.parseInt(data.get(i).get(1));

                double cash, stock;
                if (index < 0)
                    continue;

                String cashStr = data.get(i).get(2);
                int len = cashStr.length();

                cash = 0.0;

                if (len > 0 && !cashStr.equals("\"\"")) {
                    cash = Double.parseDouble(cashStr);
                }

                String stockStr = data.get(i).get(3);
                len = stockStr.length();

                stock = 0.0;
                if (len > 0 && !stockStr.equals("\"\"")) {
                    stock = Double.parseDouble(stockStr);
                }

                value.clear();

                value.put("stock_id", stockId);
                value.put("div_index", index);
                value.put("cash", cash);
                value.put("stock", stock);

                db.insert(table, null, value);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.execSQL("PRAGMA synchronous=NORMAL");
        }
        return true;
    }

    private static boolean importStockTable(SQLiteDatabase db, String stock) {

        if (stock == null)
            return false;

        ArrayList<ArrayList<String>> stockTable = GTools.parseCsv(stock);

        ArrayList<String> typeNames = new ArrayList<>();

        typeNames.add("TWSE");
        typeNames.add("OTC");
        typeNames.add("ETF");
        typeNames.add("OETF");
        typeNames.add("DR");

        if (stockTable != null) {
            if (stockTable.size() < 1000)
                return true;

            synchronized ("stock_table") {
                // stock_profile is emptied as well, since every profile row is rebuilt from the
                // same file.
                db.delete("stock_table", null, null);
                db.delete("stock_profile", null, null);

                // 寫入資料庫
                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                ContentValues value = new ContentValues();
                for (int i = 0; i < stockTable.size(); i++) {
                    String typeStr = stockTable.get(i).get(0); // 股市別
                    String stockId = stockTable.get(i).get(1); // 股號
                    String stockName = stockTable.get(i).get(2); // 股名

                    // Only rows with more than ten fields carry profile data, read from fields 8
                    // through 13. The parser drops empty fields at the end of a row, so the last
                    // three may be missing: the date is then stored empty and the PE values null.
                    if (stockTable.get(i).size() > 10) {
                        String capital = stockTable.get(i).get(8);
                        String yearHigh = stockTable.get(i).get(9);
                        String yearLow = stockTable.get(i).get(10);
                        String initDate = stockTable.get(i).size() > 11 ? stockTable.get(i).get(11) : "";
                        String highPE = stockTable.get(i).size() > 12 ? stockTable.get(i).get(12) : null;
                        String LowPE = stockTable.get(i).size() > 13 ? stockTable.get(i).get(13) : null;

                        value.clear();
                        value.put("stock_id", stockId);
                        value.put("capital", capital);
                        value.put("year_high", yearHigh);
                        value.put("year_low", yearLow);
                        value.put("init_date", initDate);
                        value.put("high_pe", highPE);
                        value.put("low_pe", LowPE);
                        db.insert("stock_profile", null, value);
                    }

                    value.clear();

                    // The type is the market name's position in typeNames, 0 to 4 in the order
                    // listed above, or -1 for an unknown name.
                    value.put("stock_type", typeNames.indexOf(typeStr));
                    value.put("stock_id", stockId);
                    value.put("stock_name", stockName);
                    value.put("stock_open", 0);
                    value.put("stock_high", 0);
                    value.put("stock_low", 0);
                    value.put("stock_price", 0);
                    value.put("stock_volume", 0);
                    db.insert("stock_table", null, value);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("PRAGMA synchronous=NORMAL");
            }

            return true;
        }

        return false;
    }

    private static boolean importFundTrade(SQLiteDatabase db, int year, int month, String content) {
        // Writes one month of market-wide fund figures: a file with one row per calendar day
        // replaces the whole month in a transaction, and any other row count updates or inserts
        // each day separately.
        ArrayList<ArrayList<String>> array = GTools.parseCsv(content);
        Calendar date = GTools.todayMidnightGmt8();
        // month is 1-based here, so month - 1 gives Calendar's index.
        date.set(year, month - 1, 1, 0, 0, 0);
        date.set(Calendar.MILLISECOND, 0);
        Calendar targetEndCalendar = (Calendar) date.clone();
        targetEndCalendar.add(Calendar.MONTH, 1);
        // First day plus a month minus a day gives the last day; for a 30-day month targetEndDay
        // is 30, and only a 30-row file takes the replacing path.
        targetEndCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int targetEndDay = targetEndCalendar.get(Calendar.DAY_OF_MONTH);
        ContentValues value = new ContentValues();
        if (null == array) {
            return false;
        }

        if (targetEndDay == array.size()) {
            synchronized ("fund_trade_table") {

                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                // The range runs from the first day's midnight through the last day's midnight,
                // covering every stored day of the month.
                String where = "fund_trade_timestamp" + " >= " + date.getTimeInMillis()
                        + " AND " + "fund_trade_timestamp" + "<=" + targetEndCalendar.getTimeInMillis();

                db.delete("fund_trade_table", where, null);

                for (int i = 0; i < array.size(); i++) {
                    String day = array.get(i).get(0);
                    String foreign = array.get(i).get(1);
                    String local = array.get(i).get(2);
                    String dealer = array.get(i).get(3);

                    Calendar date_n = GTools.todayMidnightGmt8();
                    date_n.set(year, month - 1, Integer.parseInt(day), 0, 0, 0);
                    date_n.set(Calendar.MILLISECOND, 0);

                    value.clear();
                    value.put("fund_trade_timestamp", date_n.getTimeInMillis());
                    value.put("fund_trade_foreign", Double.parseDouble(foreign));
                    value.put("fund_trade_domestic", Double.parseDouble(local));
                    value.put("fund_trade_dealer", Double.parseDouble(dealer));

                    db.insert("fund_trade_table", null, value);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("PRAGMA synchronous=NORMAL");
            }
        } else {
            for (int i = 0; i < array.size(); i++) {
                String day = array.get(i).get(0);
                String foreign = array.get(i).get(1);
                String domestic = array.get(i).get(2);
                String dealer = array.get(i).get(3);

                Calendar targetCalendar = GTools.todayMidnightGmt8();
                targetCalendar.set(year, month - 1, Integer.parseInt(day), 0, 0, 0);
                targetCalendar.set(Calendar.MILLISECOND, 0);

                String where = "fund_trade_timestamp" + "=" + targetCalendar.getTimeInMillis();
                Cursor cursor = db.query(
                        "fund_trade_table",
                        new String[]{"fund_trade_timestamp"}, where, null, null, null, null);
                int count = cursor.getCount();

                if (count > 0) {
                    // 更新
                    value.clear();
                    value.put("fund_trade_foreign", Double.parseDouble(foreign));
                    value.put("fund_trade_domestic", Double.parseDouble(domestic));
                    value.put("fund_trade_dealer", Double.parseDouble(dealer));
                    where = "fund_trade_timestamp" + " = " + targetCalendar.getTimeInMillis();
                    // An existing day is updated in place; this path runs without a transaction or
                    // the month-wide delete.
                    db.update("fund_trade_table", value, where, null);
                } else {
                    // 新增
                    value.clear();
                    value.put("fund_trade_timestamp", targetCalendar.getTimeInMillis());
                    value.put("fund_trade_foreign", Double.parseDouble(foreign));
                    value.put("fund_trade_domestic", Double.parseDouble(domestic));
                    value.put("fund_trade_dealer", Double.parseDouble(dealer));
                    db.insert("fund_trade_table", null, value);
                }
                cursor.close();
            }
        }
        return true;
    }

    public static boolean saveFundTrade(Context context, Calendar date, float foreign, float local,
                                        float dealer) {
        // Replaces one day's market-wide row with the given figures and always returns true.
        ContentValues value = new ContentValues();
        SQLiteDatabase db = getWritableDb(context);
        synchronized ("fund_trade_table") {

            String where = "fund_trade_timestamp" + " = " + date.getTimeInMillis();
            db.delete("fund_trade_table", where, null);

            value.put("fund_trade_timestamp", date.getTimeInMillis());
            value.put("fund_trade_foreign", foreign);
            value.put("fund_trade_domestic", local);
            value.put("fund_trade_dealer", dealer);

            db.insert("fund_trade_table", null, value);
        }
        return true;
    }

    private static boolean importCreditTrade(SQLiteDatabase db, int year, int month, String content) {
        // Same shape as importFundTrade for credit_trade_table: a full month of rows replaces the
        // month, and any other row count updates or inserts each day separately.
        ArrayList<ArrayList<String>> array = GTools.parseCsv(content);
        Calendar date = GTools.todayMidnightGmt8();
        date.set(year, month - 1, 1, 0, 0, 0);
        date.set(Calendar.MILLISECOND, 0);
        Calendar targetEndCalendar = (Calendar) date.clone();
        targetEndCalendar.add(Calendar.MONTH, 1);
        targetEndCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int targetEndDay = targetEndCalendar.get(Calendar.DAY_OF_MONTH);
        ContentValues value = new ContentValues();
        if (null == array) {
            return false;
        }

        if (targetEndDay == array.size()) {
            synchronized ("credit_trade_table") {

                // The delete covers the first through the last midnight of the month, so no day
                // from a previous import survives.
                String where = "credit_trade_timestamp" + " >= " + date.getTimeInMillis()
                        + " AND " + "credit_trade_timestamp" + " <= " + targetEndCalendar.getTimeInMillis();

                db.delete("credit_trade_table", where, null);
                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                for (int i = 0; i < array.size(); i++) {

                    String day = array.get(i).get(0);
                    String diffAmountOfMargin = array.get(i).get(1);
                    String diffPieceOfMargin = array.get(i).get(2);
                    String amountOfMargin = array.get(i).get(3);
                    String diffPieceOfShort = array.get(i).get(4);
                    String pieceOfShort = array.get(i).get(5);

                    Calendar date_n = GTools.todayMidnightGmt8();
                    date_n.set(year, month - 1, Integer.parseInt(day), 0, 0, 0);
                    date_n.set(Calendar.MILLISECOND, 0);

                    value.clear();
                    value.put("credit_trade_timestamp", date_n.getTimeInMillis());
                    value.put("credit_trade_diff_amount_of_margin", Double.parseDouble(diffAmountOfMargin));
                    value.put("credit_trade_diff_piece_of_margin", Integer.parseInt(diffPieceOfMargin));
                    value.put("credit_trade_amount_of_margin", Double.parseDouble(amountOfMargin));
                    value.put("credit_trade_diff_piece_of_short", Integer.parseInt(diffPieceOfShort));
                    value.put("credit_trade_piece_of_short", Integer.parseInt(pieceOfShort));

                    db.insert("credit_trade_table", null, value);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("PRAGMA synchronous=NORMAL");
            }
        } else {
            for (int i = 0; i < array.size(); i++) {
                String day = array.get(i).get(0);
                String diffAmountOfMargin = array.get(i).get(1);
                String diffPieceOfMargin = array.get(i).get(2);
                String amountOfMargin = array.get(i).get(3);
                String diffPieceOfShort = array.get(i).get(4);
                String pieceOfShort = array.get(i).get(5);

                Calendar targetCalendar = GTools.todayMidnightGmt8();
                targetCalendar.set(year, month - 1, Integer.parseInt(day), 0, 0, 0);
                targetCalendar.set(Calendar.MILLISECOND, 0);

                String where = "credit_trade_timestamp" + " = "
                        + targetCalendar.getTimeInMillis();

                Cursor cursor = db.query(
                        "credit_trade_table",
                        new String[]{"credit_trade_timestamp"}, where, null, null, null,
                        null);
                int count = cursor.getCount();

                if (count == 0) {
                    // 新增
                    value.clear();

                    value.put("credit_trade_timestamp", targetCalendar.getTimeInMillis());
                    value.put("credit_trade_diff_amount_of_margin", Double.parseDouble(diffAmountOfMargin));
                    value.put("credit_trade_diff_piece_of_margin", Integer.parseInt(diffPieceOfMargin));
                    value.put("credit_trade_amount_of_margin", Double.parseDouble(amountOfMargin));
                    value.put("credit_trade_diff_piece_of_short", Integer.parseInt(diffPieceOfShort));
                    value.put("credit_trade_piece_of_short", Integer.parseInt(pieceOfShort));

                    db.insert("credit_trade_table", null, value);
                } else {
                    value.clear();
                    value.put("credit_trade_diff_amount_of_margin", Double.parseDouble(diffAmountOfMargin));
                    value.put("credit_trade_diff_piece_of_margin", Integer.parseInt(diffPieceOfMargin));
                    value.put("credit_trade_amount_of_margin", Double.parseDouble(amountOfMargin));
                    value.put("credit_trade_diff_piece_of_short", Integer.parseInt(diffPieceOfShort));
                    value.put("credit_trade_piece_of_short", Integer.parseInt(pieceOfShort));
                    where = "credit_trade_timestamp" + " = " + targetCalendar.getTimeInMillis();
                    db.update("credit_trade_table", value, where, null);
                }
                cursor.close();
            }
        }
        return true;
    }

    public static boolean saveCreditTrade(Context context, Calendar targetCalendar, float diffAmountOfMargin,
                                          long diffPieceOfMargin, float amountOfMargin, long diffPieceOfShort, long pieceOfShort) {
        // Replaces one day's market-wide credit row with the given figures and always returns
        // true.
        ContentValues value = new ContentValues();
        SQLiteDatabase db = getWritableDb(context);

        synchronized ("credit_trade_table") {

            String where = "credit_trade_timestamp" + " = " + targetCalendar.getTimeInMillis();
            db.delete("credit_trade_table", where, null);

            value.put("credit_trade_timestamp", targetCalendar.getTimeInMillis());
            value.put("credit_trade_diff_amount_of_margin", diffAmountOfMargin);
            value.put("credit_trade_diff_piece_of_margin", diffPieceOfMargin);
            value.put("credit_trade_amount_of_margin", amountOfMargin);
            value.put("credit_trade_diff_piece_of_short", diffPieceOfShort);
            value.put("credit_trade_piece_of_short", pieceOfShort);

            db.insert("credit_trade_table", null, value);
        }
        return true;
    }

    private static boolean saveTradeDays(SQLiteDatabase db, int year, String tradeDays) {
        // Replaces one year of trade day flags; each row holds a month, a day and "1" for a
        // trading day, and any other value stores 0.
        boolean result = false;

        ArrayList<ArrayList<String>> tradeDayList = GTools.parseCsv(tradeDays);

        if (tradeDayList != null) {
            // Uses the device's default zone, unlike the GMT+8 imports, and nextTradeDay also
            // steps through default-zone calendars when it looks these keys up.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(year, 0, 1, 0, 0, 0);
            calendar1.set(Calendar.MILLISECOND, 0);

            Calendar calendar2 = (Calendar) calendar1.clone();
            // The range ends at midnight of December 31, the last stored day of the year.
            calendar2.add(Calendar.YEAR, 1);
            calendar2.add(Calendar.DAY_OF_YEAR, -1);

            synchronized ("trade_day_table") {
                db.delete("trade_day_table", "trade_day_date >= " + calendar1.getTimeInMillis() + " AND trade_day_date <= " + calendar2.getTimeInMillis(), null);

                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                ContentValues values = new ContentValues();
                for (int i = 0; i < tradeDayList.size(); i++) {
                    int month = Integer.parseInt(tradeDayList.get(i).get(0));
                    int day = Integer.parseInt(tradeDayList.get(i).get(1));
                    int isTrade = tradeDayList.get(i).get(2).equals("1") ? 1 : 0;

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, day, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    values.clear();
                    values.put("trade_day_date", calendar.getTimeInMillis());
                    values.put("trade_day_is_trade", isTrade);

                    db.insert("trade_day_table", null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("PRAGMA synchronous=NORMAL");

                result = true;
            }
        }

        return result;
    }

    private static boolean saveStockCalendar(SQLiteDatabase db, String data) {
        // Replaces the whole calendar; rows need ten fields, and each blank or quoted-empty date
        // becomes 0, which getStockCalendar leaves out.
        ArrayList<ArrayList<String>> calendarList = GTools.parseCsv(data);
        boolean result = false;

        if (calendarList != null) {
            synchronized ("stock_calendar") {
                db.delete("stock_calendar", null, null);
                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                ContentValues values = new ContentValues();
                for (int i = 0; i < calendarList.size(); i++) {
                    if (calendarList.get(i).size() >= 10) {

                        String stockId = calendarList.get(i).get(0);
                        String meetingDate = calendarList.get(i).get(1);
                        String cashDate = calendarList.get(i).get(2);
                        String cashDivDate = calendarList.get(i).get(3);
                        String stockDate = calendarList.get(i).get(4);
                        String stockDivDate = calendarList.get(i).get(5);
                        String newDate = calendarList.get(i).get(6);
                        String newDivDate = calendarList.get(i).get(7);
                        String shortStart = calendarList.get(i).get(8);
                        String shortEnd = calendarList.get(i).get(9);

                        long meeting = 0, cash = 0, cashDiv = 0, stock = 0, stockDiv = 0, newStock = 0, newStockDiv = 0, short_start = 0, short_end = 0;

                        if (meetingDate.length() > 0 && !meetingDate.equals("\"\"")) {
                            meeting = Long.parseLong(meetingDate);
                        }

                        if (cashDate.length() > 0 && !cashDate.equals("\"\"")) {
                            cash = Long.parseLong(cashDate);
                        }

                        if (cashDivDate.length() > 0 && !cashDivDate.equals("\"\"")) {
                            cashDiv = Long.parseLong(cashDivDate);
                        }

                        if (stockDate.length() > 0 && !stockDate.equals("\"\"")) {
                            stock = Long.parseLong(stockDate);
                        }

                        if (stockDivDate.length() > 0 && !stockDivDate.equals("\"\"")) {
                            stockDiv = Long.parseLong(stockDivDate);
                        }

                        if (newDate.length() > 0 && !newDate.equals("\"\"")) {
                            newStock = Long.parseLong(newDate);
                        }

                        if (newDivDate.length() > 0 && !newDivDate.equals("\"\"")) {
                            newStockDiv = Long.parseLong(newDivDate);
                        }

                        if (shortStart.length() > 0 && !shortStart.equals("\"\"")) {
                            short_start = Long.parseLong(shortStart);
                        }

                        if (shortEnd.length() > 0 && !shortEnd.equals("\"\"")) {
                            short_end = Long.parseLong(shortEnd);
                        }

                        values.clear();
                        values.put("stock_id", stockId);
                        values.put("meeting_date", meeting);
                        values.put("cash_date", cash);
                        values.put("cash_div_date", cashDiv);
                        values.put("stock_date", stock);
                        values.put("stock_div_date", stockDiv);
                        values.put("new_stock_date", newStock);
                        values.put("new_stock_div_date", newStockDiv);
                        values.put("short_selling_ban_start", short_start);
                        values.put("short_selling_ban_end", short_end);
                        db.insert("stock_calendar", null, values);
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("PRAGMA synchronous=NORMAL");

                result = true;
            }
        }

        return result;
    }

    private static boolean saveNewStocks(SQLiteDatabase db, String data) {
        // Empties new_stock and adds each row back without a transaction; if an id appears twice,
        // the row with the later start date is kept.
        ArrayList<ArrayList<String>> newStockList = GTools.parseCsv(data);
        boolean result = false;

        if (newStockList != null) {
            synchronized ("new_stock") {
                db.delete("new_stock", null, null);
                // The parsed list is reversed, so rows are visited from the last line of the file
                // to the first.
                Collections.reverse(newStockList);

                for (int i = 0; i < newStockList.size(); i++) {
                    String stockId = newStockList.get(i).get(0);
                    String stockName = newStockList.get(i).get(1);
                    String stockType = newStockList.get(i).get(2);
                    String stockPrice = newStockList.get(i).get(3);
                    String stockAmount = newStockList.get(i).get(4);
                    String stockStart = newStockList.get(i).get(5);
                    String stockBallot = newStockList.get(i).get(6);
                    String stockEnd = newStockList.get(i).get(7);
                    String stockQuota = newStockList.get(i).get(8);

                    long start = 0, ballot = 0, end = 0;
                    int quota = 0, amount = 0;
                    double price = 0;

                    // Parse errors in price, volume and quota are swallowed and leave 0; the three
                    // date fields are parsed without a catch.
                    if (stockPrice.length() > 0 && !stockPrice.equals("\"\"")) {
                        try {
                            price = Double.parseDouble(stockPrice);
                        } catch (Exception e) {
                        }
                    }

                    if (stockAmount.length() > 0 && !stockAmount.equals("\"\"")) {
                        try {
                            amount = Integer.parseInt(stockAmount);
                        } catch (Exception e) {
                        }
                    }

                    if (stockStart.length() > 0 && !stockStart.equals("\"\"")) {
                        start = Long.parseLong(stockStart);
                    }

                    if (stockBallot.length() > 0 && !stockBallot.equals("\"\"")) {
                        ballot = Long.parseLong(stockBallot);
                    }

                    if (stockEnd.length() > 0 && !stockEnd.equals("\"\"")) {
                        end = Long.parseLong(stockEnd);
                    }

                    if (stockQuota.length() > 0 && !stockQuota.equals("\"\"")) {
                        try {
                            quota = Integer.parseInt(stockQuota);
                        } catch (Exception e) {
                        }
                    }

                    // Removes three fixed substrings from the name before it is stored.
                    stockName = stockName.replace("股份有限公司", "");
                    stockName = stockName.replace("有限公司", "");
                    stockName = stockName.replace("(股)公司", "");

                    ContentValues values = new ContentValues();
                    values.put("new_stock_id", stockId);
                    values.put("new_stock_name", stockName);
                    values.put("new_stock_type", stockType);
                    values.put("new_stock_quota", quota);
                    values.put("new_stock_volume", amount);
                    values.put("new_stock_start", start);
                    values.put("new_stock_ballot", ballot);
                    values.put("new_stock_end", end);
                    values.put("new_stock_price", price);

                    Cursor cursor = db.query("new_stock", new String[]{"new_stock_id", "new_stock_start"}, "new_stock_id = " + GTools.quote(stockId), null, null, null, null);
                    if (!cursor.moveToFirst()) {
                        db.insert("new_stock", null, values);
                    } else {
                        // An existing row is replaced only when the new start is later; equal or
                        // earlier starts keep the stored row.
                        if (start > cursor.getLong(cursor.getColumnIndex("new_stock_start"))) {
                            db.update("new_stock", values, "new_stock_id = " + GTools.quote(stockId), null);
                        }
                    }
                    cursor.close();
                }
                result = true;
            }
        }

        return result;
    }

    private static boolean saveFutureOpen(SQLiteDatabase db, String futureOpen) {
        // Replaces all of future_open from a CSV with 21 numeric fields per row, under the
        // future_open lock.
        boolean result = false;

        synchronized ("future_open") {
            ArrayList<ArrayList<String>> futureOpenList = GTools.parseCsv(futureOpen);
            ContentValues values = new ContentValues();

            if (futureOpenList != null) {
                db.delete("future_open", null, null);
                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                for (int i = 0; i < futureOpenList.size(); i++) {
                    long timestamp = Long.parseLong(futureOpenList.get(i).get(0));
                    int foreign_open = Integer.parseInt(futureOpenList.get(i).get(1));
                    int local_open = Integer.parseInt(futureOpenList.get(i).get(2));
                    int dealer_open = Integer.parseInt(futureOpenList.get(i).get(3));
                    int big5_open = Integer.parseInt(futureOpenList.get(i).get(4));
                    int big10_open = Integer.parseInt(futureOpenList.get(i).get(5));
                    int all_open = Integer.parseInt(futureOpenList.get(i).get(6));
                    double power = Double.parseDouble(futureOpenList.get(i).get(7));
                    double twse = Double.parseDouble(futureOpenList.get(i).get(8));
                    double twse_diff = Double.parseDouble(futureOpenList.get(i).get(9));
                    double twse_vol = Double.parseDouble(futureOpenList.get(i).get(10));
                    double otc = Double.parseDouble(futureOpenList.get(i).get(11));
                    double otc_diff = Double.parseDouble(futureOpenList.get(i).get(12));
                    double otc_vol = Double.parseDouble(futureOpenList.get(i).get(13));
                    // Fields 14 to 16 go into the tx, tx_diff and tx_volume columns.
                    int fima = Integer.parseInt(futureOpenList.get(i).get(14));
                    int fima_diff = Integer.parseInt(futureOpenList.get(i).get(15));
                    int fima_vol = Integer.parseInt(futureOpenList.get(i).get(16));
                    int up_count = Integer.parseInt(futureOpenList.get(i).get(17));
                    int down_count = Integer.parseInt(futureOpenList.get(i).get(18));
                    int top_count = Integer.parseInt(futureOpenList.get(i).get(19));
                    int bottom_count = Integer.parseInt(futureOpenList.get(i).get(20));

                    values.clear();
                    values.put("timestamp", timestamp);
                    values.put("foreign_open", foreign_open);
                    values.put("local_open", local_open);
                    values.put("dealer_open", dealer_open);
                    values.put("big_5_open", big5_open);
                    values.put("big_10_open", big10_open);
                    values.put("all_open", all_open);
                    values.put("power", power);
                    values.put("twse", twse);
                    values.put("twse_diff", twse_diff);
                    values.put("twse_volume", twse_vol);
                    values.put("otc", otc);
                    values.put("otc_diff", otc_diff);
                    values.put("otc_volume", otc_vol);
                    values.put("tx", fima);
                    values.put("tx_diff", fima_diff);
                    values.put("tx_volume", fima_vol);
                    values.put("up_count", up_count);
                    values.put("down_count", down_count);
                    values.put("top_count", top_count);
                    values.put("bottom_count", bottom_count);

                    db.insert("future_open", null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("PRAGMA synchronous=NORMAL");

                result = true;
            }
        }

        return result;
    }

    public static boolean saveFutureItem(Context context, FutureItem item) {
        // Replaces the row for the item's date with the item's values and returns false only for a
        // null item.
        SQLiteDatabase db = getWritableDb(context);
        boolean result = false;

        synchronized ("future_open") {
            if (item != null) {
                ContentValues values = new ContentValues();
                db.delete("future_open", "timestamp = " + item.date.getTimeInMillis(), null);

                values.put("timestamp", item.date.getTimeInMillis());
                values.put("foreign_open", item.foreign.intValue());
                values.put("local_open", item.local.intValue());
                values.put("dealer_open", item.dealer.intValue());
                values.put("big_5_open", item.big5.intValue());
                values.put("big_10_open", item.big10.intValue());
                values.put("all_open", item.all.intValue());
                values.put("power", item.power.floatValue());
                values.put("twse", item.twseIndex.floatValue());
                values.put("twse_diff", item.twseDiff.floatValue());
                values.put("twse_volume", item.twseVolume.floatValue());
                values.put("otc", item.otcIndex.floatValue());
                values.put("otc_diff", item.otcDiff.floatValue());
                values.put("otc_volume", item.otcVolume.floatValue());
                values.put("tx", item.txIndex.intValue());
                values.put("tx_diff", item.txDiff.intValue());
                values.put("tx_volume", item.txVolume.intValue());
                values.put("up_count", item.upCount.intValue());
                values.put("down_count", item.downCount.intValue());
                values.put("top_count", item.topCount.intValue());
                values.put("bottom_count", item.bottomCount.intValue());

                db.insert("future_open", null, values);

                result = true;
            }
        }

        return result;
    }

    private static boolean saveCategories(SQLiteDatabase db, String categories) {
        // Parses lines of main, sub and a stock list, filling category with one row per line and
        // stock_category with each stock's sub-categories.
        boolean result = false;
        synchronized ("category") {
            ContentValues values = new ContentValues();
            if (categories != null) {
                db.delete("category", null, null);
                db.delete("stock_category", null, null);

                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                HashMap<String, ArrayList<String>> stockCategory = new HashMap<String, ArrayList<String>>();
                String[] lines = categories.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    // Splitting on underscore or comma with limit 3 takes main and sub from the
                    // first two separators and keeps the rest whole: a line a_b,x,y gives main a,
                    // sub b and list x,y.
                    String[] categoryList = lines[i].split("[_,]", 3);

                    if (categoryList.length > 2) {
                        String main = categoryList[0];
                        String sub = categoryList[1];

                        values.clear();
                        values.put("main_category", main);
                        values.put("sub_category", sub);
                        values.put("stock_list", categoryList[2]);

                        db.insert("category", null, values);

                        String[] stockList = categoryList[2].split(",");
                        for (String stock : stockList) {
                            if (stockCategory.get(stock) == null) {
                                stockCategory.put(stock, new ArrayList<String>());
                            }

                            stockCategory.get(stock).add(sub);
                        }
                    }
                }

                // Each stock's sub-categories are joined by commas, in the order their lines
                // appeared.
                Set<String> set = stockCategory.keySet();
                for (String stockId : set) {
                    values.clear();
                    values.put("stock_id", stockId);
                    values.put("category_list", TextUtils.join(",", stockCategory.get(stockId)));

                    db.insert("stock_category", null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("PRAGMA synchronous=NORMAL");

                result = true;
            }
        }

        return result;
    }

    public static String getStockName(Context context, String id) {
        // Returns the stock's name, or null when the id is not in stock_table; found names are
        // cached.
        if (stringCache.containsKey(id)) return stringCache.get(id);

        SQLiteDatabase db = getReadableDb(context);
        String result = null;
        Cursor cursor = db.query("stock_table", new String[]{"stock_name"}, "stock_id = " + GTools.quote(id), null, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("stock_name"));
        }
        cursor.close();

        if (result != null) stringCache.put(id, result);

        return result;
    }

    // "<id> <name>", as the delete confirmation lists each stock.
    public static String getStockIdAndName(Context context, String id) {
        return String.format(Locale.getDefault(), "%s %s", id, getStockName(context, id));
    }

    private static String queryStockNameFromDb(String id, SQLiteDatabase db) {
        // Same lookup as getStockName on an already open database, used by the short selling
        // queries while they walk a cursor.
        if (stringCache.containsKey(id)) return stringCache.get(id);

        String result = null;
        Cursor cursor = db.query("stock_table", new String[]{"stock_name"}, "stock_id = " + GTools.quote(id), null, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("stock_name"));
        }
        cursor.close();

        if (result != null) stringCache.put(id, result);

        return result;
    }

    public static void saveOddStockPrice(Context context, StockPrice price) {
        // Upserts one day's price for a stock. An update leaves odd_price and odd_volume as they
        // were, and a new row starts them at 0.
        SQLiteDatabase db = getWritableDb(context);

        synchronized ("odd_stock_table") {
            Cursor cursor = db.query("odd_stock_table", new String[]{"timestamp"}, "stock_id = " + GTools.quote(price.id) + " AND timestamp = " + price.date.getTimeInMillis(), null, null, null, null);

            ContentValues values = new ContentValues();
            values.put("open", price.open.doubleValue());
            values.put("high", price.high.doubleValue());
            values.put("low", price.low.doubleValue());
            values.put("close", price.price.doubleValue());
            values.put("volume", price.amount.doubleValue());
            values.put("diff", price.diff.doubleValue());

            if (cursor.moveToFirst()) {
                db.update("odd_stock_table", values, "stock_id = " + GTools.quote(price.id) + " AND timestamp = " + price.date.getTimeInMillis(), null);
            } else {
                values.put("stock_id", price.id);
                values.put("timestamp", price.date.getTimeInMillis());
                values.put("odd_price", 0);
                values.put("odd_volume", 0);

                db.insert("odd_stock_table", null, values);
            }

            cursor.close();
        }
    }

    public static KeyValuePair<Calendar, StockPrice> getOddStockPrice(Context context, String id, Calendar query) {

        if (query == null) query = getLastTradeDay(context);

        // Returns the query day paired with a price: an exact-day row gives every field and is
        // cached, an earlier day gives only its close with the rest zero, and no row gives all
        // zeros.
        if (priceCache.containsKey(id) && priceCache.get(id).get(query.getTimeInMillis()) != null) {
            return new KeyValuePair<Calendar, StockPrice>(query, priceCache.get(id).get(query.getTimeInMillis()));
        }

        SQLiteDatabase db = getReadableDb(context);

        StockPrice stock = new StockPrice(id, query);

        // Takes the latest row on or before the day with a positive close, so days stored with
        // close 0 are passed over.
        Cursor cursor = db.query("odd_stock_table", new String[]{"timestamp", "open", "high", "low", "close", "volume", "odd_price", "odd_volume", "diff"}, "stock_id = " + GTools.quote(id) + " AND timestamp <= " + String.valueOf(query.getTimeInMillis()) +" AND close > 0", null, null, null, "timestamp DESC", "1");

        if (cursor.moveToFirst()) {
            if (cursor.getLong(cursor.getColumnIndex("timestamp")) == query.getTimeInMillis()) {
                stock.open = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("open"))).setScale(2, RoundingMode.HALF_UP);
                stock.high = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("high"))).setScale(2, RoundingMode.HALF_UP);
                stock.low = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("low"))).setScale(2, RoundingMode.HALF_UP);
                stock.price = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("close"))).setScale(2, RoundingMode.HALF_UP);
                stock.amount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("volume")));
                stock.oddPrice = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("odd_price"))).setScale(2, RoundingMode.HALF_UP);
                stock.oddAmount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("odd_volume")));
                stock.diff = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("diff"))).setScale(2, RoundingMode.HALF_UP);

                if (!priceCache.containsKey(id)) priceCache.put(id, new LongSparseArray<StockPrice>());
                if (priceCache.get(id).get(query.getTimeInMillis()) == null)
                    priceCache.get(id).put(query.getTimeInMillis(), stock);
            } else {
                // Only an earlier day has a price: keep its close, zero the rest
                stock.open = BigDecimal.ZERO;
                stock.high = BigDecimal.ZERO;
                stock.low = BigDecimal.ZERO;
                stock.price = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("close"))).setScale(2, RoundingMode.HALF_UP);
                stock.amount = BigDecimal.ZERO;
                stock.oddPrice = BigDecimal.ZERO;
                stock.oddAmount = BigDecimal.ZERO;
                stock.diff = BigDecimal.ZERO;
            }
        } else {
            stock.open = BigDecimal.ZERO;
            stock.high = BigDecimal.ZERO;
            stock.low = BigDecimal.ZERO;
            stock.price = BigDecimal.ZERO;
            stock.amount = BigDecimal.ZERO;
            stock.oddPrice = BigDecimal.ZERO;
            stock.oddAmount = BigDecimal.ZERO;
            stock.diff = BigDecimal.ZERO;
        }

        cursor.close();

        return new KeyValuePair<Calendar, StockPrice>(query, stock);
    }

	/**
	 * Table names used by the methods below, both in queries and as lock objects. As compile-time
	 * string constants they are interned, so locking on TABLE_STOCK is the same monitor as locking
	 * on "stock_table".
	 */
	private static final String 
			TABLE_STOCK = "stock_table",
			TABLE_USER_STOCK = "user_stock_table",
			TABLE_GROUP = "usg_table",
			TABLE_SCHEDULE = "schedule_table",
			TABLE_CALENDAR = "stock_calendar",
			TABLE_ODD_PRICES = "odd_stock_table",
			TABLE_NEWS_TIMESTAMP = "news_timestamp_table",
			TABLE_NEWS = "news_table";

	public static ArrayList<StockPrice> loadOddPrices(final Context context, Calendar calendar, Stock.TYPE_STOCK queryType) {
		// Returns the latest positive-close price on or before the day for every stock of the
		// requested type; ETF also covers OETF, and ALL returns an empty list.
		if (calendar == null)
			calendar = getLastTradeDay(context);

		ArrayList<StockPrice> oddPrices = new ArrayList<>();

		Cursor cursor;
		SQLiteDatabase db = getReadableDb(context);
		HashSet<String> stockSet = new HashSet<>();
		String whereClause;
		if (queryType == Stock.TYPE_STOCK.ETF) {
			whereClause = "stock_type = "+Stock.TYPE_STOCK.ETF.value+" OR stock_type = "+Stock.TYPE_STOCK.OETF.value;
		} else if (queryType == Stock.TYPE_STOCK.ALL) {
			return oddPrices;
		} else {
			whereClause = "stock_type = "+queryType.value;
		}
		// The ids of that type form the set that filters the price rows below.
		cursor = db.query(TABLE_STOCK, new String[] {"stock_id"}, whereClause, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
					stockSet .add(cursor.getString(cursor.getColumnIndex("stock_id")));
			} while (cursor.moveToNext());
		}
		cursor.close();

		// This is a distinct query grouped by stock_id, so it returns one row per stock, ordered
		// by stock_id. Only rows up to the given day with a positive close are read. MAX(timestamp)
		// makes SQLite take the other columns from each stock's latest such row.
		cursor = db.query(true, TABLE_ODD_PRICES, new String[] {"stock_id", "MAX(timestamp)", "open", "high", "low", "close", "volume", "odd_price", "odd_volume", "diff"}, "timestamp <= "+String.valueOf(calendar.getTimeInMillis())+" AND close > 0", null, "stock_id", null, "stock_id", null);
		if (cursor.moveToFirst()) {
			StockPrice price;
			do {
				String stockId = cursor.getString(cursor.getColumnIndex("stock_id"));
				if (stockSet.contains(stockId)) {
					// Each price is labelled with the requested day, not the row's own date.
					price = new StockPrice(stockId, calendar);
					price.open = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("open"))).setScale(2, RoundingMode.HALF_UP);
					price.high = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("high"))).setScale(2, RoundingMode.HALF_UP);
					price.low = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("low"))).setScale(2, RoundingMode.HALF_UP);
					price.price = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("close"))).setScale(2, RoundingMode.HALF_UP);
					price.amount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("volume")));
					price.oddPrice = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("odd_price"))).setScale(2, RoundingMode.HALF_UP);
					price.oddAmount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("odd_volume")));
					price.diff = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("diff"))).setScale(2, RoundingMode.HALF_UP);
					oddPrices.add(price);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return oddPrices;
	}

	public static KeyValuePair<BigDecimal, BigDecimal> getHighLowRange(Context context, String stockId, int years) {
		// Finds the highest high and lowest low over the given number of years back from today's
		// GMT+8 midnight, ignoring zeros; each stays 0 when no row qualifies.
		SQLiteDatabase db = getReadableDb(context);
		Calendar calendar = GTools.todayMidnightGmt8();
		BigDecimal high = BigDecimal.ZERO;
		BigDecimal low = BigDecimal.ZERO;
		Cursor cursor;

		calendar.add(Calendar.YEAR, -years);

		cursor = db.query(TABLE_ODD_PRICES, new String[] {"high"}, "stock_id = "+GTools.quote(stockId)+" AND timestamp >= "+String.valueOf(calendar.getTimeInMillis())+" AND high > 0", null, null, null, "high DESC", "1");
		if (cursor.moveToFirst()) {
			double val = cursor.getDouble(cursor.getColumnIndex("high"));
			high = new BigDecimal(val);
		}

		cursor.close();
		cursor = db.query(TABLE_ODD_PRICES, new String[] {"low"}, "stock_id = "+GTools.quote(stockId)+" AND timestamp >= "+String.valueOf(calendar.getTimeInMillis())+" AND low > 0", null, null, null, "low ASC", "1");
		if (cursor.moveToFirst()) {
			double val = cursor.getDouble(cursor.getColumnIndex("low"));
			low = new BigDecimal(val);
		}
		cursor.close();

		return new KeyValuePair<>(high, low);
	}

	public static StockPrice[] loadTopPrices(Context context, Calendar calendar, int num, boolean hideEtf) {
		// Returns up to num stocks for the exact day, highest close first; hideEtf drops ids that
		// start with 00.
		SQLiteDatabase db = getReadableDb(context);

		ArrayList<StockPrice> topPriceList = new ArrayList<>();
		Cursor cursor;
		StockPrice price;

		cursor = db.query(TABLE_ODD_PRICES, new String[] {"stock_id", "open", "high", "low", "close", "volume", "odd_price", "odd_volume", "diff"}, "timestamp = "+String.valueOf(calendar.getTimeInMillis())+(hideEtf?" AND stock_id NOT LIKE \"00%\"":""), null, null, null, "close DESC", String.valueOf(num));
		if (cursor.moveToFirst()) {
			do {
				price = new StockPrice(cursor.getString(cursor.getColumnIndex("stock_id")), calendar);
				price.open = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("open"))).setScale(2, RoundingMode.HALF_UP);
				price.high = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("high"))).setScale(2, RoundingMode.HALF_UP);
				price.low = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("low"))).setScale(2, RoundingMode.HALF_UP);
				price.price = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("close"))).setScale(2, RoundingMode.HALF_UP);
				price.amount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("volume")));
				price.oddPrice = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("odd_price"))).setScale(2, RoundingMode.HALF_UP);
				price.oddAmount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("odd_volume")));
				price.diff = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("diff"))).setScale(2, RoundingMode.HALF_UP);
				topPriceList.add(price);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return topPriceList.toArray(new StockPrice[topPriceList.size()]);
	}

	public static ArrayList<StockPrice> loadRecentPrices(Context context, String stockId, int num) {
		// Returns up to num of the stock's most recent rows, newest first, each dated from its own
		// timestamp.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<StockPrice> recentPrices = new ArrayList<>();
		Cursor cursor;
		StockPrice price;

		cursor = db.query(TABLE_ODD_PRICES, new String[] {"timestamp", "open", "high", "low", "close", "volume", "odd_price", "odd_volume", "diff"}, "stock_id = "+GTools.quote(stockId), null, null, null, "timestamp DESC", String.valueOf(num));
		if (cursor.moveToFirst()) {
			do {
				Calendar calendar = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getTimeZone("GMT+0800")));
				price = new StockPrice(stockId, calendar);
				price.open = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("open"))).setScale(2, RoundingMode.HALF_UP);
				price.high = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("high"))).setScale(2, RoundingMode.HALF_UP);
				price.low = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("low"))).setScale(2, RoundingMode.HALF_UP);
				price.price = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("close"))).setScale(2, RoundingMode.HALF_UP);
				price.amount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("volume")));
				price.oddPrice = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("odd_price"))).setScale(2, RoundingMode.HALF_UP);
				price.oddAmount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("odd_volume")));
				price.diff = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("diff"))).setScale(2, RoundingMode.HALF_UP);
				recentPrices.add(price);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return recentPrices;
	}

	public static Stock.TYPE_STOCK getStockType(Context context, String s_stockId) {
		// Caches the type per stock; a stock absent from stock_table is mapped through
		// TYPE_STOCK.getType(-1), and that result is cached as well.
		if (stockTypeCache.containsKey(s_stockId))
			return stockTypeCache.get(s_stockId);

		SQLiteDatabase db = getReadableDb(context);
		Stock.TYPE_STOCK stockType;
		int val = -1;
		Cursor cursor = db.query(TABLE_STOCK, new String[] {"stock_type"}, "stock_id = "+GTools.quote(s_stockId), null, null, null, null);
		if (cursor.moveToFirst())
			val = cursor.getInt(cursor.getColumnIndex("stock_type"));
		cursor.close();
		stockType = Stock.TYPE_STOCK.getType(val);
		stockTypeCache.put(s_stockId, stockType);

		return stockType;
	}

	public static SparseArray<Calendar> getStockCalendar(Context context, String s_stockId) {
		if (calendarCache.containsKey(s_stockId)) {
			return calendarCache.get(s_stockId);
		}
		SQLiteDatabase db = getReadableDb(context);
		SparseArray<Calendar> array = new SparseArray<>();

		Cursor cursor = db.query(TABLE_CALENDAR, new String[] {"meeting_date", "cash_date", "stock_date", "cash_div_date", "stock_div_date", "new_stock_date", "new_stock_div_date"}, "stock_id = "+GTools.quote(s_stockId), null, null, null, null);
		if (cursor.moveToFirst()) {
			// Keys 0 to 6 follow the query's column list: meeting, cash, stock, cash div, stock
			// div, new stock and new stock div; zero dates are left out.
			for (int i = 0; i < 7; i++) {
				if (cursor.getLong(i) > 0) {
					array.put(i, GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(i), TimeZone.getTimeZone("GMT+0800"))));
				}
			}
		}
		cursor.close();

		calendarCache.put(s_stockId, array);
		return array;
	}

	public static int countRows(Context context, String table) {
		// Counts the rows of the named table; the name is placed directly into the SQL text.
		SQLiteDatabase db = getReadableDb(context);
		int rows = 0;
		Cursor cursor = db.rawQuery("SELECT Count(*) FROM "+table, null);
		if (cursor.moveToFirst()) {
			rows = cursor.getInt(0);
		}
		cursor.close();
		return rows;
	}

	public static String[] getStockIdsOnDate(Context context, String tableColumn, Calendar cal) {
		// Lists stock ids whose named stock_calendar column equals the given instant exactly,
		// sorted by id.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<String> stockList = new ArrayList<>();
		Cursor cursor;

		cursor = db.query(TABLE_CALENDAR, new String[] {"stock_id", tableColumn}, tableColumn+" = "+cal.getTimeInMillis(), null, null, null, "stock_id");
		if (cursor.moveToFirst()) {
			do {
				stockList.add(cursor.getString(cursor.getColumnIndex("stock_id")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return stockList.toArray(new String[0]);
	}

	public static boolean addUserStock(Context context, long groupId, String s_stockId) {
		// Adds a known stock to a group at the end of the user's order, then sets up its schedule
		// and fetches news on a new thread when the last fetch is more than five minutes old.
		if (groupId < 0)
			return false;

		SQLiteDatabase db = getWritableDb(context);
		boolean result = true;
		int userOrder;
		Cursor cursor;

		synchronized (TABLE_STOCK) {
			cursor = db.query(TABLE_STOCK, new String[] {"stock_id"}, "stock_id = "+GTools.quote(s_stockId), null, null, null, null);
			if (cursor.moveToFirst()) {
				// The next index is one above the highest stock_index in any group, or 0 for an
				// empty table.
				Cursor orderCursor = db.query(TABLE_USER_STOCK, new String[] {"stock_index"}, null, null, null, null, "stock_index DESC", "1");
				if (orderCursor.moveToFirst()) {
					userOrder = orderCursor.getInt(orderCursor.getColumnIndex("stock_index")) + 1;
				} else {
					userOrder = 0;
				}
				orderCursor.close();

				ContentValues cv = new ContentValues();
				cv.put("stock_id", s_stockId);
				cv.put("stock_amount", 0);
				cv.put("stock_cost", 0.0f);
				cv.put("stock_group", groupId);
				cv.put("stock_timestamp", Calendar.getInstance().getTimeInMillis());
				cv.put("stock_index", userOrder);

				// CONFLICT_IGNORE leaves an existing stock and group pair untouched, and the
				// method still returns true and refreshes the schedule.
				db.insertWithOnConflict(TABLE_USER_STOCK, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				result = false;
			}
			cursor.close();
		}

		if (result) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, -5);
			UserStock.setUserStockSchedule(context, s_stockId);
			// refresh news when the last update is older than five minutes
			if (getNewsTimestamp(context, s_stockId) < calendar.getTimeInMillis()) {
				new Thread(new UpdateNews(context, s_stockId, false)).start();
			}
		}

		return result;
	}

	public static boolean updateUserStock(Context context, long groupId, String s_stockId, int amount, double cost) {
		// Sets amount and cost for one stock in one group; a cached UserStock for that pair is
		// updated to match, and the result is true only when a row changed.
		SQLiteDatabase db = getWritableDb(context);
		boolean result = false;
		Cursor cursor;

		synchronized (TABLE_USER_STOCK) {
			cursor = db.query(TABLE_USER_STOCK, new String[] {"stock_amount", "stock_cost"}, "stock_id = "+GTools.quote(s_stockId)+" AND stock_group = "+groupId, null, null, null, null);
			int originalAmount = 0;
			if (cursor.moveToFirst()) {
				originalAmount = cursor.getInt(cursor.getColumnIndex("stock_amount"));
			}
			cursor.close();

			ContentValues cv = new ContentValues();
			cv.put("stock_amount", amount);
			cv.put("stock_cost", cost);

			int updateRets = db.update(TABLE_USER_STOCK, cv, "stock_id = "+GTools.quote(s_stockId)+" AND stock_group = "+groupId, null);

			if (userStockCache.containsKey(s_stockId) && userStockCache.get(s_stockId).get(groupId) != null) {
				UserStock userStock = userStockCache.get(s_stockId).get(groupId);
				userStock.amount = new BigDecimal(amount);
				userStock.cost = new BigDecimal(cost);
			}

			if (updateRets > 0)
				result = true;
		}

		return result;
	}

	public static void removeUserStock(Context context, long groupId, String stockIds) {
		// Four cases by argument: a group with null id empties that group, a stock with a group
		// removes that pairing, a stock with a negative group removes it everywhere, and both
		// absent clears all user stocks. Schedules and news go with a stock once no group holds
		// it.
		SQLiteDatabase db = getWritableDb(context);
		Cursor cursor;

		synchronized (TABLE_USER_STOCK) {
			if (stockIds == null && groupId >= 0) {
				ArrayList<String> removalList = new ArrayList<>();
				cursor = db.query(TABLE_USER_STOCK, new String[]{"stock_id"}, "stock_group = " + groupId, null, null, null, null);
				if (cursor.moveToFirst()) {
					do {
						removalList.add(cursor.getString(cursor.getColumnIndex("stock_id")));
					} while (cursor.moveToNext());
				}
				cursor.close();

				// keep the related data of stocks that other groups still hold
				String[] stockArray = removalList.toArray(new String[0]);
				for (String s_stockId : stockArray) {
					cursor = db.query(TABLE_USER_STOCK, new String[]{"stock_id"}, "stock_id = " + GTools.quote(s_stockId), null, null, null, null);
					// A stock found more than once is also held by another group, so its schedules
					// and news are kept.
					if (cursor.getCount() > 1) {
						removalList.remove(s_stockId);
					}
					cursor.close();
				}
				for (String s_stockId : removalList) {
					db.delete(TABLE_SCHEDULE, "stock_id = " + GTools.quote(s_stockId), null);
					db.delete(TABLE_NEWS, "news_stock = " + GTools.quote(s_stockId), null);
					db.delete(TABLE_NEWS_TIMESTAMP, "news_timestamp_stock = " + GTools.quote(s_stockId), null);
				}
				db.delete(TABLE_USER_STOCK, "stock_group = " + groupId, null);

			} else if (stockIds != null && groupId >= 0) {
				cursor = db.query(TABLE_USER_STOCK, new String[]{"stock_id"}, "stock_id = " + GTools.quote(stockIds), null, null, null, null);
				int counts = cursor.getCount();
				cursor.close();

				// When this is the stock's only row, its schedule and news rows go with it; the
				// delete below then matches nothing.
				if (counts == 1) {
					db.delete(TABLE_SCHEDULE, "stock_id = " + GTools.quote(stockIds), null);
					db.delete(TABLE_NEWS, "news_stock = " + GTools.quote(stockIds), null);
					db.delete(TABLE_NEWS_TIMESTAMP, "news_timestamp_stock = " + GTools.quote(stockIds), null);
					db.delete(TABLE_USER_STOCK, "stock_id = " + GTools.quote(stockIds), null);
				}
				db.delete(TABLE_USER_STOCK, "stock_id = " + GTools.quote(stockIds) + " AND stock_group = " + groupId, null);

			} else if (stockIds != null) {
				db.delete(TABLE_SCHEDULE, "stock_id = " + GTools.quote(stockIds), null);
				db.delete(TABLE_NEWS, "news_stock = " + GTools.quote(stockIds), null);
				db.delete(TABLE_NEWS_TIMESTAMP, "news_timestamp_stock = " + GTools.quote(stockIds), null);
				db.delete(TABLE_USER_STOCK, "stock_id = " + GTools.quote(stockIds), null);

			} else {
				db.delete(TABLE_SCHEDULE, null, null);
				db.delete(TABLE_NEWS, null, null);
				db.delete(TABLE_NEWS_TIMESTAMP, null, null);
				db.delete(TABLE_USER_STOCK, null, null);

			}
		}
	}

	public static long insertGroupByName(Context context, String groupName) {
		// Adds a group with the first group color and returns its new id, or -1 when the insert
		// fails.
		SQLiteDatabase db = getWritableDb(context);
		long result;

		synchronized (TABLE_GROUP) {
			ContentValues cv = new ContentValues();
			cv.put("usg_name", groupName);
			cv.put("usg_color", ContextCompat.getColor(context, R.color.group_1_background));

			result = db.insert(TABLE_GROUP, null, cv);
		}

		return result;
	}

	public static KeyValuePair<String, Integer> createGroup(Context context, long groupId) {
		// Inserts a group with an explicit id, named by R.string.group followed by # and the id,
		// and returns that name and color; if the id is taken the insert fails and the pair is
		// still returned.
		SQLiteDatabase db = getWritableDb(context);
		String groupName;
		groupName = context.getString(R.string.group)+"#"+groupId;
		int groupColor = ContextCompat.getColor(context, R.color.group_1_background);

		synchronized (TABLE_GROUP) {
			ContentValues cv = new ContentValues();
			cv.put("usg_id", groupId);
			cv.put("usg_name", groupName);
			cv.put("usg_color", groupColor);
			db.insert(TABLE_GROUP, null, cv);
		}

		return new KeyValuePair<>(groupName, groupColor);
	}

	public static long getGroupIdByName(Context context, String groupName) {
		// Returns the id of the first group with that exact name, or -1 when none exists.
		SQLiteDatabase db = getReadableDb(context);
		long id = -1;
		Cursor cursor;

		cursor = db.query(TABLE_GROUP, new String[] {"usg_id"}, "usg_name = "+GTools.quote(groupName), null, null, null, null);
		if (cursor.moveToFirst()) {
			id = cursor.getLong(cursor.getColumnIndex("usg_id"));
		}
		cursor.close();

		return id;
	}

	public static void removeGroup(Context context, long groupId) {
		// Deletes a group and its user stocks; a negative id deletes every group and every user
		// stock. Schedules and news are left as they are.
		SQLiteDatabase db = getWritableDb(context);
		synchronized (TABLE_GROUP) {
			if (groupId >= 0) {
				groupCache.remove(groupId);
				db.delete(TABLE_GROUP, "usg_id = " + groupId, null);
				db.delete(TABLE_USER_STOCK, "stock_group = " + groupId, null);
			} else {
				groupCache.clear();
				db.delete(TABLE_GROUP, null, null);
				db.delete(TABLE_USER_STOCK, null, null);
			}
		}
	}

	public static ArrayList<KeyValuePair<Long, String>> getGroupList(Context context) {
		// Returns every group's id and name, ordered by id.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<KeyValuePair<Long, String>> groupList = new ArrayList<>();
		Cursor cursor;

		cursor = db.query(TABLE_GROUP, new String[] {"usg_id", "usg_name"}, null, null, null, null, "usg_id");
		if (cursor.moveToFirst()) {
			do {
				groupList.add(new KeyValuePair<>(cursor.getLong(cursor.getColumnIndex("usg_id")), cursor.getString(cursor.getColumnIndex("usg_name"))));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return groupList;
	}

	private static LongSparseArray<KeyValuePair<String, Integer>> loadGroupCache(SQLiteDatabase db) {
		// Returns a fresh map of every group's name and color by id; the static groupCache is left
		// unchanged and colors keep their stored alpha.
		LongSparseArray<KeyValuePair<String, Integer>> array = new LongSparseArray<>();
		Cursor cursor;

		cursor = db.query(TABLE_GROUP, new String[] {"usg_id", "usg_name", "usg_color"}, null, null, null, null, "usg_id");
		if (cursor.moveToFirst()) {
			do {
				array.put(cursor.getLong(cursor.getColumnIndex("usg_id")), new KeyValuePair<>(cursor.getString(cursor.getColumnIndex("usg_name")), cursor.getInt(cursor.getColumnIndex("usg_color"))));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return array;
	}

	public static String getGroupName(Context context, long groupId) {
		SQLiteDatabase db = getReadableDb(context);
		String name = null;
		Cursor cursor;

		cursor = db.query(TABLE_GROUP, new String[] {"usg_name"}, "usg_id = "+groupId, null, null, null, "usg_id");
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("usg_name"));
		}
		cursor.close();

		return name;
	}

    /**
     * Names used as freq_name keys in freq_table for the stored streak counts of
     * countConsecutiveFundTrades.
     */
    public enum FreqType {
        FOREIGN_TRADE_DAY,
        DOMESTIC_TRADE_DAY,
        DEALER_TRADE_DAY
    }

    public static ArrayList<UserStock> loadUserStocks(Context context, long group) {
        // Merges rows so each stock appears once: the group becomes -1 when the stock is in more
        // than one group, and amount and cost are summed across groups. 1000 shares in group 3 and
        // 2000 in group 5 give one entry with group -1 and amount 3000.
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<UserStock> stocks = new ArrayList<>();
        HashMap<String, Long> stockGroupMap = new HashMap<>();
        HashMap<String, BigDecimal> stockAmountMap = new HashMap<>();
        HashMap<String, BigDecimal> stockCostMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.query("user_stock_table",
                    new String[] {"stock_id", "stock_amount", "stock_cost", "stock_timestamp", "stock_group", "stock_index"},
                    group >= 0 ? "stock_group = " + group : null, null, null, null, "stock_id");
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex("stock_id"));
                    BigDecimal amount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("stock_amount")));
                    BigDecimal cost = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("stock_cost")));
                    //A stock found in more than one group gets group -1
                    if (!stockGroupMap.containsKey(id)) {
                        Calendar time = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("stock_timestamp")), TimeZone.getDefault()));
                        long groupId = cursor.getLong(cursor.getColumnIndex("stock_group"));
                        int index = cursor.getInt(cursor.getColumnIndex("stock_index"));
                        UserStock stock = new UserStock(id, amount, cost, time, groupId, index);
                        stocks.add(stock);
                        stockGroupMap.put(id, groupId);
                    } else {
                        stockGroupMap.put(id, -1L);
                    }
                    //Multiple groups can combine the amount
                    if (!stockAmountMap.containsKey(id)) {
                        stockAmountMap.put(id, amount);
                    } else {
                        stockAmountMap.put(id, stockAmountMap.get(id).add(amount));
                    }
                    //Multiple groups can combine the cost
                    if (!stockCostMap.containsKey(id)) {
                        stockCostMap.put(id, cost);
                    } else {
                        stockCostMap.put(id, stockCostMap.get(id).add(cost));
                    }
                } while (cursor.moveToNext());
                // Each merged stock is cached under its final group, -1 for shared stocks, and
                // only when no entry is already there.
                for (UserStock us : stocks) {
                    us.group = stockGroupMap.get(us.id);
                    us.cost = stockCostMap.get(us.id);
                    us.amount = stockAmountMap.get(us.id);
                    if (!userStockCache.containsKey(us.id)) {
                        userStockCache.put(us.id, new LongSparseArray<>());
                        userStockCache.get(us.id).put(us.group, us);
                    } else if (userStockCache.get(us.id).get(us.group) == null){
                        userStockCache.get(us.id).put(us.group, us);
                    }
                }
            }
            cursor.close();
        } catch (SQLiteException ex) {
            // On a table created before stock_index existed, the column is added with default 0;
            // the list returned for this call is empty because the query itself failed.
            if (ex.getMessage().contains("no such column: stock_index")) {
                SQLiteDatabase tmpDb = getWritableDb(context);
                synchronized ("user_stock_table") {
                    tmpDb.execSQL("ALTER TABLE user_stock_table ADD stock_index INTEGER NOT NULL DEFAULT '0'");
                }
            }
        }
        return stocks;
    }

    public static ArrayList<UserStock> loadUserStocksByStock(Context context, long group, String stock) {
        // Only the single-group case is served from the cache; a negative group always reads every
        // row of the stock.
        if (group >= 0 && userStockCache.containsKey(stock) && userStockCache.get(stock).get(group) != null) {
            ArrayList<UserStock> ret = new ArrayList<>();
            ret.add(userStockCache.get(stock).get(group));
            return ret;
        }
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<UserStock> stocks = new ArrayList<>();
        Cursor cursor;
        if (group >= 0) {
            cursor = db.query("user_stock_table",
                    new String[] {"stock_amount", "stock_cost", "stock_timestamp", "stock_group", "stock_index"},
                    "stock_id = " + GTools.quote(stock) + " AND stock_group = " + group, null, null, null, null);
        } else {
            cursor = db.query("user_stock_table",
                    new String[] {"stock_amount", "stock_cost", "stock_timestamp", "stock_group", "stock_index"},
                    "stock_id = " + GTools.quote(stock), null, null, null, null);
        }
        if (cursor.moveToFirst()) {
            Calendar time;
            do {
                time = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("stock_timestamp")), TimeZone.getDefault()));
                UserStock cur = new UserStock(stock, new BigDecimal(cursor.getInt(cursor.getColumnIndex("stock_amount"))),
                        new BigDecimal(cursor.getDouble(cursor.getColumnIndex("stock_cost"))),
                        time, cursor.getLong(cursor.getColumnIndex("stock_group")),
                        cursor.getInt(cursor.getColumnIndex("stock_index")));
                if (!userStockCache.containsKey(stock)) {
                    userStockCache.put(stock, new LongSparseArray<>());
                }
                // Every row read is cached under its own group, replacing any entry already there.
                userStockCache.get(stock).put(cur.group, cur);
                stocks.add(cur);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stocks;
    }

    public static ArrayList<String> getStockIdsByGroup(Context context, long group) {
        // Returns distinct stock ids in one group, or across all groups for a negative id, sorted
        // by id.
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<String> stocks = new ArrayList<>();
        Cursor cursor = db.query(true, "user_stock_table",
                new String[] {"stock_id"},
                group >= 0 ? "stock_group = " + group : null, null, null, null, "stock_id", null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("stock_id"));
                stocks.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stocks;
    }

    public static boolean hasUserStock(Context context, String stock, long group) {
        SQLiteDatabase db = getReadableDb(context);
        Cursor cursor;
        // -1 means any group; every other value, negative or not, is matched as a group id.
        if (group == -1)
            cursor = db.query(true, "user_stock_table", new String[] {"stock_id"}, "stock_id = " + GTools.quote(stock), null, null,null,null,null);
        else
            cursor = db.query(true, "user_stock_table", new String[] {"stock_id"}, "stock_id = " + GTools.quote(stock) + " AND stock_group = " + group, null, null,null,null,null);
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has;
    }

    public static boolean hasStock(Context context, String id) {
        // Caches 1 or 0 per id, so a stock added to stock_table after a miss still reads as absent
        // for the rest of the process.
        if (integerCache.containsKey(id)) {
            return integerCache.get(id) == 1;
        }
        SQLiteDatabase db = getReadableDb(context);
        Cursor cursor = db.query(true, "stock_table", new String[] {"stock_id"}, "stock_id = " + GTools.quote(id),
                null, null, null, null, null);
        int has;
        if (cursor.moveToFirst()) {
            has = 1;
        } else {
            has = 0;
        }
        cursor.close();
        integerCache.put(id, has);
        return has == 1;
    }

    public static String[] searchStockIds(Context context, String id) {
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<String> arrID = new ArrayList<>();
        if (id == null) id = "";
        // Single quotes are removed before the id is put into the quoted prefix pattern; the name
        // search below binds its pattern as an argument instead.
        id = id.replace("'", "");
        Cursor cursor = db.query("stock_table",
                new String[] {"stock_id"}, "stock_id LIKE " + GTools.quote(id + "%"), null, null, null, "stock_id");
        String strID;
        if (cursor.moveToFirst()) {
            do {
                strID = cursor.getString(cursor.getColumnIndex("stock_id"));
                arrID.add(strID);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Name matches are appended after the id matches without merging, so a stock matching both
        // appears twice.
        cursor = db.query("stock_table",
                new String[] {"stock_id"}, "stock_name LIKE ?", new String[] {"%" + id + "%"}, null, null, "stock_id");
        if (cursor.moveToFirst()) {
            do {
                strID = cursor.getString(cursor.getColumnIndex("stock_id"));
                arrID.add(strID);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrID.toArray(new String[arrID.size()]);
    }

    public static ArrayList<Dividend> loadDividends(Context context, String id, int year) {
        // Returns the stock's dividends for one year with cash of 0 or more and a div_index of 0
        // or more, ordered by index; an empty result is not cached.
        if (dividendCache.get(id) != null && dividendCache.get(id).get(year) != null)
            return dividendCache.get(id).get(year);
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<Dividend> dividends = new ArrayList<>();
        synchronized ("dividend_table_") {
            // The lock and existence check share the literal used by createDividendTable and
            // importDividend, so a year's table is not read while being created or refilled.
            if (!DBUtils.tableExists(context, instance, "dividend_table_" + year)) {
                return dividends;
            }
            Cursor cursor = db.query("dividend_table_" + year,
                    new String[] {"div_index", "cash", "stock"},
                    "stock_id = " + GTools.quote(id), null, null, null, "div_index");
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getDouble(cursor.getColumnIndex("cash")) >= 0) {
                        BigDecimal cashDiv = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("cash")));
                        BigDecimal stockDiv = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("stock")));
                        int index = cursor.getInt(cursor.getColumnIndex("div_index"));
                        if (index >= 0) {
                            Dividend div = new Dividend(year, index, cashDiv, stockDiv);
                            dividends.add(div);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (dividends.size() > 0) {
            // Storing a new array replaces any other year cached for this stock.
            SparseArray<ArrayList<Dividend>> sa = new SparseArray<>();
            sa.put(year, dividends);
            dividendCache.put(id, sa);
        }
        return dividends;
    }

    public static Dividend getDividendSummary(Context context, String id, int year) {
        // Sums cash and stock dividends over the year's rows; count becomes the last index plus
        // one. Rows at index 0 and 1 paying 1.0 and 1.5 give cash 2.5 and count 2.
        ArrayList<Dividend> dividends = loadDividends(context, id, year);
        if (dividends == null || dividends.size() == 0) return null;
        BigDecimal cashDiv = BigDecimal.ZERO, stockDiv = BigDecimal.ZERO;
        int count = 0;
        for (Dividend d : dividends) {
            cashDiv = cashDiv.add(d.cashDividend);
            stockDiv = stockDiv.add(d.stockDividend);
            count = d.index + 1;
        }
        return new Dividend(year, count, cashDiv, stockDiv);
    }

    public static HashMap<Calendar, BigDecimal[]> loadFundTradeHistory(Context context, String id, int count) {
        // Maps each of the stock's latest count days, or every day when count is 0 or less, to its
        // foreign, local and dealer figures; a HashMap keeps no day order.
        HashMap<Calendar, BigDecimal[]> res = new HashMap<>();
        SQLiteDatabase db = getReadableDb(context);
        Cursor cursor = db.query("stock_fund_table",
                new String[] {"timestamp", "foreign_trade", "local_trade", "dealer_trade"},
                "stock_id = " + GTools.quote(id), null, null, null, "timestamp DESC", count > 0 ? String.valueOf(count) : null);
        if (cursor.moveToFirst()) {
            Calendar c;
            do {
                c = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getTimeZone("GMT+0800")));
                res.put(c, new BigDecimal[] {new BigDecimal(cursor.getLong(cursor.getColumnIndex("foreign_trade"))),
                        new BigDecimal(cursor.getLong(cursor.getColumnIndex("local_trade"))),
                        new BigDecimal(cursor.getLong(cursor.getColumnIndex("dealer_trade")))});
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    public static int countConsecutiveFundTrades(Context context, String id, FundTrade.Type type) {
        // Returns the current streak of same-sign values in one column, positive when the newest
        // nonzero values are positive and negative when they are negative, using the value stored
        // in freq_table when there is one.
        SQLiteDatabase db = getReadableDb(context);
        String count = null;
        if (type == FundTrade.Type.FOREIGN)
            count = getFreqValue(db, id, FreqType.FOREIGN_TRADE_DAY.name());
        else if (type == FundTrade.Type.DOMESTIC)
            count = getFreqValue(db, id, FreqType.DOMESTIC_TRADE_DAY.name());
        else if (type == FundTrade.Type.DEALER)
            count = getFreqValue(db, id, FreqType.DEALER_TRADE_DAY.name());
        int c = 0;
        if (count != null) {
            c = Integer.parseInt(count);
        } else {
            String colName;
            if (type == FundTrade.Type.FOREIGN)
                colName = "foreign_trade";
            else if (type == FundTrade.Type.DOMESTIC)
                colName = "local_trade";
            else if (type == FundTrade.Type.DEALER)
                colName = "dealer_trade";
            else
                return c;
            Cursor cursor = db.query("stock_fund_table",
                    new String[]{colName}, "stock_id = " + GTools.quote(id), null, null, null,
                    "timestamp DESC");
            if (cursor.moveToFirst()) {
                do {
                    // Walking newest first, zero days are skipped and the streak ends at the first
                    // sign change: values 5, 3, 0, 2, -1 give 3, and -4, -2, 6 give -2.
                    int cur = cursor.getInt(cursor.getColumnIndex(colName));
                    if (cur > 0) {
                        if (c < 0) break;
                        else c++;
                    } else if (cur < 0) {
                        if (c > 0) break;
                        else c--;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Stores the result so later calls return it without the scan, until deleteFreqByName
            // removes that name.
            if (type == FundTrade.Type.FOREIGN)
                saveFreq(db, id, FreqType.FOREIGN_TRADE_DAY.name(), String.valueOf(c));
            else if (type == FundTrade.Type.DOMESTIC)
                saveFreq(db, id, FreqType.DOMESTIC_TRADE_DAY.name(), String.valueOf(c));
            else
                saveFreq(db, id, FreqType.DEALER_TRADE_DAY.name(), String.valueOf(c));
        }
        return c;
    }

    public static HashMap<Calendar, BigDecimal[]> loadCreditHistory(Context context, String id, int count) {
        // Maps each of the stock's latest days to margin use, margin diff, margin total, short use
        // and short diff, in that array order.
        HashMap<Calendar, BigDecimal[]> res = new HashMap<>();
        SQLiteDatabase db = getReadableDb(context);
        Cursor cursor = db.query("stock_credit_table",
                new String[] {"timestamp", "margin_use", "margin_total", "margin_diff", "short_use", "short_diff"},
                "stock_id = " + GTools.quote(id), null, null, null, "timestamp DESC", count > 0 ? String.valueOf(count) : null);
        if (cursor.moveToFirst()) {
            Calendar c;
            do {
                c = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getTimeZone("GMT+0800")));
                res.put(c, new BigDecimal[] {new BigDecimal(cursor.getInt(cursor.getColumnIndex("margin_use"))),
                        new BigDecimal(cursor.getInt(cursor.getColumnIndex("margin_diff"))),
                        new BigDecimal(cursor.getInt(cursor.getColumnIndex("margin_total"))),
                        new BigDecimal(cursor.getInt(cursor.getColumnIndex("short_use"))),
                        new BigDecimal(cursor.getInt(cursor.getColumnIndex("short_diff")))
                });
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    @SuppressLint("UseSparseArrays")
    public static Map<Long, Boolean> loadTradeDays(Context context) {
        // Maps each stored day to whether it is a trading day, trade_day_is_trade equal to 1
        // meaning yes.
        SQLiteDatabase db = getReadableDb(context);
        Map<Long, Boolean> tradeDays = new HashMap<>();
        Cursor cursor = db.query("trade_day_table",
                new String[] {"trade_day_date", "trade_day_is_trade"},
                null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            do {
                long t = GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("trade_day_date")), TimeZone.getDefault()).getTimeInMillis();
                boolean isTradeDay = cursor.getInt(cursor.getColumnIndex("trade_day_is_trade")) == 1;
                tradeDays.put(t, isTradeDay);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tradeDays;
    }

    public static Calendar nextTradeDay(Context context, Calendar c) {
        // Steps forward a day at a time until the day is not a Sunday, not a Saturday absent from
        // the table, and not a listed non-trading day. From a Friday midnight with no entries it
        // skips Saturday and Sunday and returns Monday.
        Map<Long, Boolean> tradeDays = loadTradeDays(context);
        Calendar next = Calendar.getInstance();
        next.setTime(c.getTime());
        // Lookups compare exact milliseconds, so c must be at the same midnight the table stores
        // for a listed day to match.
        do {
            next.add(Calendar.DAY_OF_YEAR, 1);
        } while(next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || (next.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && !tradeDays.containsKey(next.getTimeInMillis()))
                || (tradeDays.containsKey(next.getTimeInMillis()) && !tradeDays.get(next.getTimeInMillis())));
        return next;
    }

    public static ArrayList<ShortSellingBan> getShortSellingBansEndingOn(Context context, Calendar on) {
        // Lists bans active on the given instant, ordered by end date, each carrying the stock's
        // name and its latest short_use.
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<ShortSellingBan> endingBans = new ArrayList<>();
        Cursor cursor = db.query("stock_calendar",
                new String[] {"stock_id", "short_selling_ban_end"},
                "short_selling_ban_start <= " + on.getTimeInMillis() + " AND short_selling_ban_end >= " + on.getTimeInMillis(),
                null, null, null, "short_selling_ban_end"
        );
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("stock_id"));
                Calendar end = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("short_selling_ban_end")), TimeZone.getTimeZone("GMT+0800")));
                String name = queryStockNameFromDb(id, db);
                endingBans.add(new ShortSellingBan(name, id, end, 0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        //Obtain the latest short selling amount of each stock
        cursor = db.query("stock_credit_table",
                new String[] {"stock_id", "short_use"},
                null,
                null, null, null, "timestamp"
        );
        // Rows arrive oldest first, so later puts overwrite earlier ones and each stock ends with
        // its newest short_use.
        HashMap<String, Integer> used = new HashMap<>();
        if (cursor.moveToFirst()) {
            do {
                used.put(cursor.getString(cursor.getColumnIndex("stock_id")), cursor.getInt(cursor.getColumnIndex("short_use")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (ShortSellingBan ssb : endingBans) {
            if (used.containsKey(ssb.stock))
                ssb.shortAmount = used.get(ssb.stock);
        }
        return endingBans;
    }

    public static ArrayList<ShortSellingBan> getShortSellingBansStartingBetween(Context context, Calendar from, Calendar to) {
        // Lists bans whose start lies between from and to inclusive, ordered by start, filled with
        // names and latest short_use the same way.
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<ShortSellingBan> startingBans = new ArrayList<>();
        Cursor cursor = db.query("stock_calendar",
                new String[] {"stock_id", "short_selling_ban_start"},
                "short_selling_ban_start >= " + from.getTimeInMillis() + " AND short_selling_ban_start <= " + to.getTimeInMillis(),
                null, null, null, "short_selling_ban_start"
        );
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("stock_id"));
                Calendar start = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("short_selling_ban_start")), TimeZone.getTimeZone("GMT+0800")));
                String name = queryStockNameFromDb(id, db);
                startingBans.add(new ShortSellingBan(name, id, start, 0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        //Obtain the latest short selling amount of each stock
        cursor = db.query("stock_credit_table",
                new String[] {"stock_id", "short_use"},
                null,
                null, null, null, "timestamp"
        );
        HashMap<String, Integer> used = new HashMap<>();
        if (cursor.moveToFirst()) {
            do {
                used.put(cursor.getString(cursor.getColumnIndex("stock_id")), cursor.getInt(cursor.getColumnIndex("short_use")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (ShortSellingBan ssb : startingBans) {
            if (used.containsKey(ssb.stock))
                ssb.shortAmount = used.get(ssb.stock);
        }
        return startingBans;
    }

    //Up to 100 finance items, from new to old
    public static ArrayList<FinanceItem> loadAllFinanceItems(Context context, String id) {
        // A negative count makes loadFinanceItems fall back to its limit of 100.
        return loadFinanceItems(context, id, -1);
    }

    public static ArrayList<FinanceItem> loadFinanceItems(Context context, String id, int num) {
        // Returns the stock's quarters newest first, limited to num or to 100 when num is 0 or
        // less; each finance type's column is read, and null columns stay null.
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<FinanceItem> res = new ArrayList<>();
        Cursor cursor = db.query("stock_finance",
                new String[] {"year", "quar", "eps", "roe", "net", "pf", "liabilities", "op_margin", "npm", "curr", "quir"},
                "stock_id = " + GTools.quote(id), null, null, null, "year DESC, quar DESC", num > 0 ? String.valueOf(num) : "100");
        if (cursor.moveToFirst()) {
            do {
                FinanceItem eps = new FinanceItem();
                eps.stock = id;
                eps.year = cursor.getInt(cursor.getColumnIndex("year"));
                eps.quar = cursor.getInt(cursor.getColumnIndex("quar"));
                for (FinanceItem.FINANCE_TYPE type : FinanceItem.FINANCE_TYPE.getItems()) {
                    if (!cursor.isNull(cursor.getColumnIndex(type.dbField))) {
                        eps.setValue(type, new BigDecimal(cursor.getFloat(cursor.getColumnIndex(type.dbField))));
                    } else {
                        eps.setValue(type, null);
                    }
                }
                res.add(eps);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    public static FinanceItem getLatestFinanceItem(Context context) {
        // Returns only the year and quarter of the newest stock_finance row of any stock, or null
        // for an empty table.
        SQLiteDatabase db = getReadableDb(context);
        FinanceItem res = null;
        Cursor cursor = db.query("stock_finance",
                new String[] {"year", "quar", "eps"},
                null, null, null, null, "year DESC, quar DESC", "1");
        if (cursor.moveToFirst()) {
            res = new FinanceItem();
            res.year = cursor.getInt(cursor.getColumnIndex("year"));
            res.quar = cursor.getInt(cursor.getColumnIndex("quar"));
        }
        cursor.close();
        return res;
    }

	public static BigDecimal getFinanceValue(Context context, String stock, int year, int quarter,
			String column) {
		// Reads one column for one stock and quarter; returns null when the row or the value is
		// missing.
		SQLiteDatabase db = getReadableDb(context);
		BigDecimal value = null;

		Cursor cursor = db.query("stock_finance", new String[] { column },
				"stock_id = " + GTools.quote(stock) + " AND year = " + year + " AND quar = " + quarter, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			int columnIndex;
			FinanceItem item = new FinanceItem();
			item.stock = stock;
			if (!cursor.isNull(columnIndex = cursor.getColumnIndex(column))) {
				value = new BigDecimal(cursor.getFloat(columnIndex));
			}
		}
		cursor.close();
		return value;
	}

	public static ArrayList<BigDecimal> getRecentFinanceValues(Context context, String stock, int amount,
			String column) {
		// Reads the column from the stock's latest amount quarters, newest first.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<BigDecimal> values = new ArrayList<BigDecimal>();

		Cursor cursor = db.query("stock_finance", new String[] { "year", "quar", column },
				"stock_id = " + GTools.quote(stock), null, null, null, "year DESC, quar DESC",
				String.valueOf(amount));
		if (cursor.moveToFirst()) {
			do {
				values.add(new BigDecimal(cursor.getDouble(cursor.getColumnIndex(column))));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return values;
	}

	public static ArrayList<BigDecimal> getLatestYearFinanceValues(Context context, String stock,
			String column) {
		SQLiteDatabase db = getReadableDb(context);
		// Uses the year two before the current one and reads up to its four quarters.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
		ArrayList<BigDecimal> values = new ArrayList<BigDecimal>();

		Cursor cursor = db.query("stock_finance", new String[] { "year", "quar", column },
				"stock_id = " + GTools.quote(stock) + " AND year = " + year, null, null, null,
				"year DESC", String.valueOf(4));
		if (cursor.moveToFirst()) {
			do {
				values.add(new BigDecimal(cursor.getDouble(cursor.getColumnIndex(column))));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return values;
	}

	public static HashMap<String, BigDecimal> getLatestFinanceValueByStock(Context context,
			String column) {
		// Returns one value of the column per stock through DISTINCT with GROUP BY stock_id.
		SQLiteDatabase db = getReadableDb(context);
		HashMap<String, BigDecimal> values = new HashMap<String, BigDecimal>();

		Cursor cursor = db.query(true, "stock_finance", new String[] { "stock_id", column }, null, null,
				"stock_id", null, "year DESC, quar DESC", null);
		if (cursor.moveToFirst()) {
			do {
				values.put(cursor.getString(cursor.getColumnIndex("stock_id")),
						new BigDecimal(cursor.getDouble(cursor.getColumnIndex(column))));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return values;
	}

	public static ArrayList<BigDecimal> getFinanceQuarterValues(Context context, String stock, String column,
			boolean continuously) {
		// Reads at most the stock's four newest quarters; with continuously set, the list restarts
		// each time the year changes.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<BigDecimal> values = new ArrayList<BigDecimal>();
		int previousYear = 0;

		Cursor cursor = db.query("stock_finance", new String[] { "year", "quar", column },
				"stock_id = " + GTools.quote(stock), null, null, null, "year DESC, quar DESC",
				String.valueOf(4));
		if (cursor.moveToFirst()) {
			do {
				// keep only the values of a single year when requested
				if (continuously && previousYear != cursor.getInt(cursor.getColumnIndex("year"))) {
					values.clear();
				}
				values.add(new BigDecimal(cursor.getDouble(cursor.getColumnIndex(column))));
				// With continuously set, two quarters of year Y followed by two of Y-1 leave only
				// the two Y-1 values; with it off all four come back, newest first.
				if (values.size() == 4) {
					break;
				}
				previousYear = cursor.getInt(cursor.getColumnIndex("year"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return values;
	}

	public static ArrayList<RevenueItem> getRevenueItems(Context context, String stock,
			boolean includesLastYearMonth) {
		// The cache check holds the revenue_table lock, so it does not interleave with
		// importRevenue clearing the maps.
		synchronized ("revenue_table") {
			if (includesLastYearMonth) {
				if (revenueCache2.containsKey(stock)) {
					return revenueCache2.get(stock);
				}
			} else if (revenueCache.containsKey(stock)) {
				return revenueCache.get(stock);
			}
		}

		SQLiteDatabase db = getReadableDb(context);
		ArrayList<RevenueItem> items = new ArrayList<RevenueItem>();

		Cursor cursor = db.query("revenue_table", new String[] { "month", "value", "year" },
				"stock_id = " + GTools.quote(stock), null, null, null, "year ASC, month ASC");
		if (cursor.moveToFirst()) {
			// Builds monthly items: mom against the previous row, yoy against the value saved in
			// the same month's slot by an earlier row, ayoy for the running total the same way;
			// the list is returned newest first and cached per stock and mode.
			ArrayList<BigDecimal> lastyearRevenues = new ArrayList<BigDecimal>(
					includesLastYearMonth ? 11 : 12);
			ArrayList<BigDecimal> lastyearAccumRevenues = new ArrayList<BigDecimal>(
					includesLastYearMonth ? 11 : 12);
			// Each slot starts at Long.MIN_VALUE, the marker for no earlier value; the combined
			// mode has 11 slots for February to December, the other mode 12.
			for (int i = 0; i < (includesLastYearMonth ? 11 : 12); i++) {
				lastyearRevenues.add(new BigDecimal(Long.MIN_VALUE));
				lastyearAccumRevenues.add(new BigDecimal(Long.MIN_VALUE));
			}

			BigDecimal lastRevenue = new BigDecimal(Long.MIN_VALUE);
			BigDecimal accumRevenue = BigDecimal.ZERO;
			BigDecimal januaryRevenue = BigDecimal.ZERO;
			boolean isReady = false;

			do {
				RevenueItem item = new RevenueItem();
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int month = cursor.getInt(cursor.getColumnIndex("month"));
				// In the combined mode February lands in slot 0; January's index of -1 is never
				// used, because the checks below exclude month 0 in that mode.
				int monthIndex = includesLastYearMonth ? month - 1 : month;

				item.month = GTools.todayMidnight();
				// item.month is the first day of the row's month; month is stored 0-based,
				// matching Calendar.
				item.month.set(year, month, 1);
				item.revenue = new BigDecimal(cursor.getLong(cursor.getColumnIndex("value")));
				item.stock = stock;

				// when combining, January's revenue is folded into February
				if (month == 0) {
					// Accumulation starts at the first January seen and restarts every January;
					// rows before that get the marker as their accumu.
					isReady = true;
					accumRevenue = BigDecimal.ZERO;
					januaryRevenue = item.revenue;
				} else if (includesLastYearMonth && month == 1) {
					item.revenue = item.revenue.add(januaryRevenue);
				}
				if (isReady) {
					if (includesLastYearMonth && month == 0) {
						// In the combined mode January gets no accumulated value of its own, and
						// February starts the running total with January already included.
						item.accumu = new BigDecimal(Long.MIN_VALUE);
					} else {
						accumRevenue = accumRevenue.add(item.revenue);
						item.accumu = accumRevenue;
					}
				} else {
					item.accumu = new BigDecimal(Long.MIN_VALUE);
				}
				// mom is (revenue - previous) / previous at scale 4, HALF_UP: 110 after 100 gives
				// 0.1000. In the combined mode February and March get null, since their previous
				// rows are January and the merged February.
				if (lastRevenue.compareTo(new BigDecimal(Long.MIN_VALUE)) != 0) {
					if (includesLastYearMonth && (month == 1 || month == 2)) {
						item.mom = null;
					} else {
						item.mom = item.revenue.subtract(lastRevenue).divide(lastRevenue, 4,
								BigDecimal.ROUND_HALF_UP);
					}
				}
				// yoy compares with the value an earlier row left in the same slot: 120 against
				// 100 gives 0.2000.
				if ((!includesLastYearMonth || month > 0)
						&& lastyearRevenues.get(monthIndex).compareTo(new BigDecimal(Long.MIN_VALUE)) != 0) {
					item.yoy = item.revenue.subtract(lastyearRevenues.get(monthIndex)).divide(
							lastyearRevenues.get(monthIndex), 4, BigDecimal.ROUND_HALF_UP);
				}
				// ayoy uses the running totals saved per slot the same way.
				if ((!includesLastYearMonth || month > 0)
						&& lastyearAccumRevenues.get(monthIndex).compareTo(new BigDecimal(Long.MIN_VALUE)) != 0) {
					item.ayoy = item.accumu.subtract(lastyearAccumRevenues.get(monthIndex)).divide(
							lastyearAccumRevenues.get(monthIndex), 4, BigDecimal.ROUND_HALF_UP);
				}

				// lastRevenue is updated for every row, January included, while the per-slot
				// history and the output list take only the rows that are listed.
				lastRevenue = item.revenue;
				if (!includesLastYearMonth || month != 0) {
					lastyearRevenues.set(monthIndex, item.revenue);
					lastyearAccumRevenues.set(monthIndex, item.accumu);
				}
				if (!includesLastYearMonth || month != 0) {
					items.add(item);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		if (items.size() > 0) {
			// Rows were read oldest first, so reversing returns newest first.
			Collections.reverse(items);
		}

		synchronized ("revenue_table") {
			if (includesLastYearMonth) {
				revenueCache2.put(stock, items);
			} else {
				revenueCache.put(stock, items);
			}
		}
		return items;
	}

	public static ArrayList<AdapterRevenueProfit.RevenueEPSItem> getRevenueEpsItems(Context context, Calendar calendar) {
	    // For the calendar's month, pairs each stock's revenue with its change against the
	    // previous month and the same month a year before, its year-to-date revenue change, and
	    // its recent quarterly EPS; results are sorted by stock id.
	    SQLiteDatabase db = getReadableDb(context);
	    int dateMonth = calendar.get(Calendar.MONTH);

	    ArrayList<AdapterRevenueProfit.RevenueEPSItem> items = new ArrayList<AdapterRevenueProfit.RevenueEPSItem>();
	    int dateYear = calendar.get(Calendar.YEAR);

	    HashMap<String, BigDecimal> revenues = new HashMap<String, BigDecimal>();
	    HashMap<String, BigDecimal> momGrowths = new HashMap<String, BigDecimal>();
	    HashMap<String, BigDecimal> yoyGrowths = new HashMap<String, BigDecimal>();
	    // The loop body runs once with an offset of 0 months, so revenues come from the calendar's
	    // own month.
	    for (int i = 0; i < 1; i++) {
			calendar.add(Calendar.MONTH, -1 * i);
			dateYear = calendar.get(Calendar.YEAR);
			dateMonth = calendar.get(Calendar.MONTH);

			Cursor cursor = db.query("revenue_table", new String[]{ "stock_id", "value" }, "month = " + dateMonth + " AND year = " + dateYear, null, null, null, "stock_id");
			if (cursor.moveToFirst()) {
				do {
					revenues.put(cursor.getString(cursor.getColumnIndex("stock_id")), new BigDecimal(cursor.getInt(cursor.getColumnIndex("value"))));
				} while (cursor.moveToNext());
			}
			cursor.close();
			if (revenues.size() > 0) {
				break;
			}
		}

		Cursor cursor = db.query("revenue_table", new String[] { "stock_id", "value" }, "month = " + dateMonth + " AND year = " + (dateYear - 1), null, null, null, "stock_id");
		if (cursor.moveToFirst()) {
			do {
				String stockCode = cursor.getString(cursor.getColumnIndex("stock_id"));
				BigDecimal revenue = new BigDecimal(cursor.getInt(cursor.getColumnIndex("value")));
				if (revenues.containsKey(stockCode)) {
					// Growth is current / base - 1 at scale 3: 120 against 100 gives 1.200 - 1 =
					// 0.200.
					yoyGrowths.put(stockCode, revenues.get(stockCode).divide(revenue, 3, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		int previousMonth;
		// January's previous month is December of the year before, so the year steps back along
		// with it.
		if (dateMonth == 0) {
			dateYear -= 1;
			previousMonth = 11;
		} else {
			previousMonth = dateMonth - 1;
		}
		cursor = db.query("revenue_table", new String[] { "stock_id", "value" }, "month = " + previousMonth + " AND year = " + dateYear, null, null, null, "stock_id");
		if (cursor.moveToFirst()) {
			do {
				String stockCode = cursor.getString(cursor.getColumnIndex("stock_id"));
				BigDecimal revenue = new BigDecimal(cursor.getInt(cursor.getColumnIndex("value")));
				if (revenues.containsKey(stockCode)) {
					momGrowths.put(stockCode, revenues.get(stockCode).divide(revenue, 3, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

	    ArrayList<KeyValuePair<Integer, Integer>> dateArray = new ArrayList<KeyValuePair<Integer, Integer>>();
	    // Distinct year and quarter pairs with a non-zero year, newest five; the selection text
	    // year works as a condition true for any non-zero value.
	    cursor = db.query(true, "stock_finance", new String[] { "year", "quar" }, "year", null, null, null, "year DESC, quar DESC", "5");
		if (cursor.moveToFirst()) {
			do {
				dateArray.add(new KeyValuePair<Integer, Integer>(cursor.getInt(cursor.getColumnIndex("year")), cursor.getInt(cursor.getColumnIndex("quar"))));
			} while (cursor.moveToNext());
		}
		cursor.close();

		// EPS of the latest five quarters, index 0 being the newest
		Map<String, BigDecimal[]> eps = new HashMap<String, BigDecimal[]>();
		for (int i = 0; i < dateArray.size(); i++) {
			cursor = db.query("stock_finance", new String[] { "year", "quar", "stock_id", "eps" }, "year = " + dateArray.get(i).getKey() + " AND quar = " + dateArray.get(i).getValue(), null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					String stockCode = cursor.getString(cursor.getColumnIndex("stock_id"));
					BigDecimal epsValue = new BigDecimal(cursor.getFloat(cursor.getColumnIndex("eps")));
					if (!eps.containsKey(stockCode)) {
						eps.put(stockCode, new BigDecimal[5]);
					}
					// Slot i holds the EPS of the i-th newest quarter, so slot 0 is the latest.
					eps.get(stockCode)[i] = epsValue;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		for (String stockCode : revenues.keySet()) {
			BigDecimal base = null;
			BigDecimal accygrowth = null;
			// Sums revenue for months 0 through the calendar's month in the previous year, then in
			// the current year; growth is (current - base) / base at scale 3, or null when base is
			// 0 or less.
			for (int i = 0; i < 2; i++) {
				cursor = db.rawQuery("SELECT SUM(value) FROM revenue_table WHERE stock_id = " + GTools.quote(stockCode) + " AND year = " + (calendar.get(Calendar.YEAR) - 1 + i) + " AND month <= " + calendar.get(Calendar.MONTH), null);
				if (cursor.moveToFirst()) {
					if (i == 0) {
						base = new BigDecimal(cursor.getInt(0));
					} else {
						if (base.compareTo(BigDecimal.ZERO) > 0) {
							accygrowth = new BigDecimal(cursor.getInt(0)).subtract(base).divide(base, 3, BigDecimal.ROUND_HALF_UP);
						} else {
							accygrowth = null;
						}
					}
					cursor.close();
				} else {
					cursor.close();
					break;
				}
			}

			// Only stocks with both growth figures and some EPS data produce an item.
			if (momGrowths.containsKey(stockCode) && yoyGrowths.containsKey(stockCode) && eps.containsKey(stockCode)) {
				BigDecimal[] epsarray = eps.get(stockCode);
				// Prefers the latest four quarters, giving the newest EPS and their sum; otherwise
				// the four before them with no newest EPS and the older quarter's date; otherwise
				// the newest EPS alone; otherwise neither.
				if (epsarray[0] != null && epsarray[1] != null && epsarray[2] != null && epsarray[3] != null) {
					items.add(new AdapterRevenueProfit.RevenueEPSItem(stockCode, revenues.get(stockCode), momGrowths.get(stockCode), yoyGrowths.get(stockCode), accygrowth, epsarray[0], epsarray[0].add(epsarray[1]).add(epsarray[2]).add(epsarray[3]), dateArray.get(0).getKey(), dateArray.get(0).getValue(), dateMonth));
				} else if (epsarray[1] != null && epsarray[2] != null && epsarray[3] != null && epsarray[4] != null) {
					items.add(new AdapterRevenueProfit.RevenueEPSItem(stockCode, revenues.get(stockCode), momGrowths.get(stockCode), yoyGrowths.get(stockCode), accygrowth, null, epsarray[1].add(epsarray[2]).add(epsarray[3]).add(epsarray[4]), dateArray.get(1).getKey(), dateArray.get(1).getValue(), dateMonth));
				} else if (epsarray[0] != null) {
					items.add(new AdapterRevenueProfit.RevenueEPSItem(stockCode, revenues.get(stockCode), momGrowths.get(stockCode), yoyGrowths.get(stockCode), accygrowth, epsarray[0], null, dateArray.get(0).getKey(), dateArray.get(0).getValue(), dateMonth));
				} else {
					items.add(new AdapterRevenueProfit.RevenueEPSItem(stockCode, revenues.get(stockCode), momGrowths.get(stockCode), yoyGrowths.get(stockCode), accygrowth, null, null, dateArray.get(0).getKey(), dateArray.get(0).getValue(), dateMonth));
				}
			}
		}
		// Sorts by stockCode string order, so "10" sorts before "9".
		Collections.sort(items, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareStockCodes((AdapterRevenueProfit.RevenueEPSItem) o1, (AdapterRevenueProfit.RevenueEPSItem) o2);
			}

			public int compareStockCodes(AdapterRevenueProfit.RevenueEPSItem item1,
							 AdapterRevenueProfit.RevenueEPSItem item2) {
				return item1.stockCode.compareTo(item2.stockCode);
			}
	    });
	    return items;
	}

	public static HashMap<String, Long> getLatestRevenueTimestamps(Context context) {
		// Returns one time per stock through DISTINCT with GROUP BY stock_id, each set to the
		// first day of that row's month.
		SQLiteDatabase db = getReadableDb(context);
		HashMap<String, Long> times = new HashMap<String, Long>();

		Cursor cursor = db.query(true, "revenue_table", new String[] { "stock_id", "month", "year" },
				null, null, "stock_id", null, "year DESC, month DESC", null);
		if (cursor.moveToFirst()) {
			do {
				String stock = cursor.getString(cursor.getColumnIndex("stock_id"));
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int month = cursor.getInt(cursor.getColumnIndex("month"));

				Calendar calendar = GTools.todayMidnight();
				calendar.set(year, month, 1);
				times.put(stock, calendar.getTimeInMillis());
			} while (cursor.moveToNext());
		}
		cursor.close();
		return times;
	}

	public static ArrayList<Calendar> getFundTimestamps(Context context, int count) {
		// Returns the newest count distinct fund days, reordered oldest first.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<Calendar> timeArray = new ArrayList<Calendar>();

		Cursor cursor = db.query(true, "stock_fund_table", new String[]{ "timestamp" }, null, null,
				null, null, "timestamp DESC", String.valueOf(count));
		if (cursor.moveToFirst()) {
			do {
				timeArray.add(GTools.toDefaultTimeZone(GTools.createCalendar(
						cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getTimeZone("GMT+0800"))));
			} while (cursor.moveToNext());
		}
		cursor.close();
		Collections.reverse(timeArray);
		return timeArray;
	}

	public static ArrayList<FundRankItem> getFundRankItems(Context context, Calendar fromTime, Calendar toTime,
														   Stock.TYPE_STOCK selectedType) {
		// Lists fund figures for stocks of the chosen type: a single day gives that day's rows and
		// a range gives sums per stock; rows with all three figures zero are left out.
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<FundRankItem> items = new ArrayList<FundRankItem>();
		Map<String, String> stockNames = new HashMap<String, String>();

		String selection = null;
		// ETF also covers OETF, and ALL applies no type filter.
		if (selectedType == Stock.TYPE_STOCK.ETF) {
			selection = "stock_type = " + Stock.TYPE_STOCK.ETF.value + " OR stock_type = " + Stock.TYPE_STOCK.OETF.value;
		} else {
			if (selectedType != Stock.TYPE_STOCK.ALL) {
				selection = "stock_type = " + selectedType.value;
			}
		}
		Cursor cursor = db.query("stock_table", new String[]{ "stock_id", "stock_name" },
				selection, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				stockNames.put(cursor.getString(cursor.getColumnIndex("stock_id")), cursor.getString(cursor.getColumnIndex("stock_name")));
			} while (cursor.moveToNext());
		}
		cursor.close();

		if (fromTime.getTimeInMillis() == toTime.getTimeInMillis()) {
			cursor = db.query("stock_fund_table", new String[]{ "stock_id", "foreign_trade", "local_trade", "dealer_trade" }, "timestamp = " + fromTime.getTimeInMillis() + " AND (foreign_trade != 0 OR local_trade != 0 OR dealer_trade != 0)", null, null, null, "stock_id");
			if (cursor.moveToFirst()) {
				do {
					String stockCode = cursor.getString(cursor.getColumnIndex("stock_id"));
					if (stockNames.containsKey(stockCode)) {
						BigDecimal foreignTrade = new BigDecimal(cursor.getLong(cursor.getColumnIndex("foreign_trade")));
						BigDecimal localTrade = new BigDecimal(cursor.getLong(cursor.getColumnIndex("local_trade")));
						BigDecimal dealerTrade = new BigDecimal(cursor.getLong(cursor.getColumnIndex("dealer_trade")));
						items.add(new FundRankItem(stockCode, stockNames.get(stockCode), foreignTrade,
								localTrade, dealerTrade, null, null, null, null, null));
					}
				} while (cursor.moveToNext());
			}
		} else {
			cursor = db.query("stock_fund_table", new String[]{ "stock_id", "foreign_trade", "local_trade", "dealer_trade" },
					"timestamp >= " + fromTime.getTimeInMillis() + " AND timestamp <= " + toTime.getTimeInMillis()
							+ " AND (foreign_trade != 0 OR local_trade != 0 OR dealer_trade != 0)", null, null, null, "stock_id");
			if (cursor.moveToFirst()) {
				// sums of foreign, local and dealer trades per stock over the period
				HashMap<String, BigDecimal[]> tempItems = new HashMap<String, BigDecimal[]>();

				do {
					String stockCode = cursor.getString(cursor.getColumnIndex("stock_id"));
					if (stockNames.containsKey(stockCode)) {
						BigDecimal foreignTrade = new BigDecimal(cursor.getLong(cursor.getColumnIndex("foreign_trade")));
						BigDecimal localTrade = new BigDecimal(cursor.getLong(cursor.getColumnIndex("local_trade")));
						BigDecimal dealerTrade = new BigDecimal(cursor.getLong(cursor.getColumnIndex("dealer_trade")));
						// Sums accumulate per stock in foreign, local and dealer order over every
						// row of the range.
						BigDecimal[] values = tempItems.get(stockCode);
						if (values == null) {
							values = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
							tempItems.put(stockCode, values);
						}
						values[0] = values[0].add(foreignTrade);
						values[1] = values[1].add(localTrade);
						values[2] = values[2].add(dealerTrade);
					}
				} while (cursor.moveToNext());

				for (String stockCode : tempItems.keySet()) {
					BigDecimal[] values = tempItems.get(stockCode);
					if (values != null) {
						items.add(new FundRankItem(stockCode, stockNames.get(stockCode), values[0], values[1],
								values[2], null, null, null, null, null));
					}
				}
			}
		}
		cursor.close();
		return items;
	}

    public static HashMap<String, ArrayList<BigDecimal>> getFundTrades(Context context,
                                                      Calendar fromDate, Calendar toDate,
                                                      FundTrade.Type type) {
        // Groups one column's daily values by stock over the range, newest first within each
        // stock; any type other than FOREIGN and DOMESTIC reads dealer_trade.
        SQLiteDatabase db = DBHelper.getReadableDb(context);

        String tradeName;
        switch (type) {
            case FOREIGN:
                tradeName = "foreign_trade";
                break;
            case DOMESTIC:
                tradeName = "local_trade";
                break;
            default:
                tradeName = "dealer_trade";
                break;
        }

        HashMap<String, ArrayList<BigDecimal>> result = new HashMap<>();
        ArrayList<BigDecimal> tmpList;
        Cursor cursor = db.query("stock_fund_table",
                new String[]{"stock_id", tradeName},
                "timestamp >= " + fromDate.getTimeInMillis() +
                        " AND timestamp <= " + toDate.getTimeInMillis(),
                null, null, null, "timestamp DESC");

        if (cursor.moveToFirst()) {
            String stockId;
            do {
                stockId = cursor.getString(cursor.getColumnIndex("stock_id"));
                tmpList = result.get(stockId);
                if (tmpList == null) {
                    tmpList = new ArrayList<>();
                    result.put(stockId, tmpList);
                }
                tmpList.add(new BigDecimal(cursor.getLong(cursor.getColumnIndex(tradeName))));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    public static ArrayList<FundRankItem> getCreditRank(Context context,
                                                        Calendar fromDate, Calendar toDate,
                                                        Stock.TYPE_STOCK stockType) {
        // Lists credit changes for stocks of the chosen type: a single day gives its rows, and a
        // range sums margin and short changes per stock while margin use and total come from the
        // latest day.
        SQLiteDatabase db = DBHelper.getReadableDb(context);

        ArrayList<FundRankItem> result = new ArrayList<>();
        Map<String, String> stocks = new HashMap<>();
        String where = null, stockId;
        // ETF also covers OETF, and ALL applies no type filter.
        if (stockType == Stock.TYPE_STOCK.ETF) {
            where = "stock_type = " + Stock.TYPE_STOCK.ETF.value + " OR stock_type = " + Stock.TYPE_STOCK.OETF.value;
        } else if (stockType != Stock.TYPE_STOCK.ALL) {
            where = "stock_type = " + stockType.value;
        }
        Cursor cursor = db.query("stock_table",
                new String[]{"stock_id", "stock_name"}, where, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                stocks.put(cursor.getString(cursor.getColumnIndex("stock_id")),
                        cursor.getString(cursor.getColumnIndex("stock_name")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (fromDate.getTimeInMillis() == toDate.getTimeInMillis()) {
            cursor = db.query("stock_credit_table",
                    new String[]{"stock_id", "margin_diff", "short_diff",
                            "margin_total", "margin_use"},
                    "timestamp = " + fromDate.getTimeInMillis() + " AND " +
                            "(margin_diff != 0 OR short_diff != 0)",
                    null, null, null, "stock_id");
            if (cursor.moveToFirst()) {
                BigDecimal marginDiff;
                BigDecimal shortDiff;
                BigDecimal marginTotal;
                BigDecimal marginUse;
                do {
                    stockId = cursor.getString(cursor.getColumnIndex("stock_id"));
                    if (!stocks.containsKey(stockId)) {
                        continue;
                    }
                    marginDiff = new BigDecimal(cursor.getLong(cursor.getColumnIndex("margin_diff")));
                    marginTotal = new BigDecimal(cursor.getLong(cursor.getColumnIndex("margin_total")));
                    marginUse = new BigDecimal(cursor.getLong(cursor.getColumnIndex("margin_use")));
                    shortDiff = new BigDecimal(cursor.getLong(cursor.getColumnIndex("short_diff")));
                    result.add(new FundRankItem(stockId, stocks.get(stockId), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                            marginDiff, marginUse, marginTotal, shortDiff, null));
                } while (cursor.moveToNext());
            }
        } else {
            cursor = db.query("stock_credit_table",
                    new String[]{"stock_id", "margin_diff", "short_diff", "margin_total", "margin_use"},
                    "timestamp >= " + fromDate.getTimeInMillis() +
                            " AND timestamp <= " + toDate.getTimeInMillis() +
                            " AND (margin_diff != 0 OR short_diff != 0)",
                    null, null, null, "stock_id, timestamp");
            if (cursor.moveToFirst()) {
                BigDecimal marginDiff;
                BigDecimal shortDiff;
                BigDecimal marginTotal;
                BigDecimal marginUse;
                Map<String, BigDecimal[]> creditDiffs = new HashMap<>();
                BigDecimal[] tmpValue;
                do {
                    stockId = cursor.getString(cursor.getColumnIndex("stock_id"));
                    if (!stocks.containsKey(stockId)) {
                        continue;
                    }
                    marginDiff = new BigDecimal(cursor.getLong(cursor.getColumnIndex("margin_diff")));
                    shortDiff = new BigDecimal(cursor.getLong(cursor.getColumnIndex("short_diff")));
                    marginTotal = new BigDecimal(cursor.getLong(cursor.getColumnIndex("margin_total")));
                    marginUse = new BigDecimal(cursor.getLong(cursor.getColumnIndex("margin_use")));
                    tmpValue = creditDiffs.get(stockId);
                    if (tmpValue == null) {
                        tmpValue = new BigDecimal[]{
                            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO
                        };
                        creditDiffs.put(stockId, tmpValue);
                    }
                    tmpValue[0] = tmpValue[0].add(marginDiff);
                    // Use and total are overwritten on every row, so with rows ordered by stock
                    // and then timestamp they end as each stock's last day in range.
                    tmpValue[1] = marginUse;
                    tmpValue[2] = marginTotal;
                    tmpValue[3] = tmpValue[3].add(shortDiff);
                } while (cursor.moveToNext());

                for (String iter : creditDiffs.keySet()) {
                    tmpValue = creditDiffs.get(iter);
                    if (tmpValue == null) {
                        continue;
                    }
                    result.add(new FundRankItem(iter, stocks.get(iter), BigDecimal.ZERO, BigDecimal.ZERO,
                            BigDecimal.ZERO, tmpValue[0], tmpValue[1], tmpValue[2], tmpValue[3], null));
                }
            }
        }

        cursor.close();

        return result;
    }

    public static long getDefaultGroupId(Context context) {
        // Finds the group named by R.string.default_group and creates it with the first group
        // color when missing, which is why the writable database is used.
        SQLiteDatabase db = DBHelper.getWritableDb(context);

        Cursor cursor = db.query("usg_table", new String[]{"usg_id"},
                "usg_name = " + GTools.quote(context.getString(R.string.default_group)),
                null, null, null, null, "1");
        long result;

        if (cursor.moveToFirst()) {
            result = cursor.getLong(cursor.getColumnIndex("usg_id"));
        } else {
            synchronized ("usg_table") {
                ContentValues cv = new ContentValues();
                cv.put("usg_name", context.getString(R.string.default_group));
                cv.put("usg_color", ContextCompat.getColor(context, R.color.group_1_background));
                result = db.insert("usg_table", null, cv);
            }
        }

        cursor.close();

        return result;
    }

    // 取得群組名稱與顏色, 先查快取
    public static KeyValuePair<String, Integer> getGroupInfo(Context context, long usgId) {
        // Only found groups are cached; an unknown or negative id returns null.
        if (groupCache.get(usgId) != null) {
            return groupCache.get(usgId);
        }

        SQLiteDatabase db = getReadableDb(context);
        String groupName;
        int color;

        if (usgId >= 0) {
            Cursor cursor = db.query("usg_table",
                    new String[]{"usg_name", "usg_color"},
                    "usg_id = " + usgId, null, null, null, null);

            if(cursor.moveToFirst()) {
                color = cursor.getInt(cursor.getColumnIndex("usg_color"));
                groupName = cursor.getString(cursor.getColumnIndex("usg_name"));
                // OR with 0xff000000 forces full alpha. updateGroup strips alpha before storing,
                // so 0x80FF0000 is stored as 0xFF0000 and read back as 0xFFFF0000.
                groupCache.put(usgId, new KeyValuePair<>(groupName, color | 0xff000000));
            }

            cursor.close();
        }

        return groupCache.get(usgId);
    }

    public static boolean moveStockToGroup(Context context, String stockId,
                                           long ogUsg, long dsUsg) {
        // Moves the stock from ogUsg to dsUsg only when dsUsg does not already hold it, returning
        // true when a row moved; userStockCache is not updated here.
        SQLiteDatabase db = getWritableDb(context);
        boolean result = false;

        synchronized ("user_stock_table") {

            Cursor cursor = db.query("user_stock_table", new String[]{"stock_id"},
                    "stock_group = " + dsUsg + " AND stock_id = " + GTools.quote(stockId),
                    null, null, null, null);
            if (!cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("stock_group", dsUsg);
                int affectedRows = db.update("user_stock_table", cv,
                        "stock_id = " + GTools.quote(stockId) + " AND stock_group = " + ogUsg, null);
                if (affectedRows > 0) {
                    result = true;
                }
            }
            cursor.close();

        }

        return result;
    }

    public static void updateGroup(Context context, long usgId,
                                   String name, Integer color) {
        // Changes the name or color of an existing group, ignoring null arguments, and writes
        // nothing when the group does not exist.
        SQLiteDatabase db = DBHelper.getWritableDb(context);

        synchronized ("usg_table") {
            Cursor cursor = db.query("usg_table",
                    new String[]{"usg_name", "usg_color"},
                    "usg_id = " + usgId, null, null, null, null);

            ContentValues cv = new ContentValues();

            if (cursor.moveToFirst()) {
                if (name != null) {
                    cv.put("usg_name", name);
                }
                if (color != null) {
                    // Masking with 0xffffff drops the alpha byte; getGroupInfo adds full alpha
                    // back when it reads the color.
                    cv.put("usg_color", color & 0xffffff);
                }
            }
            cursor.close();

            if (cv.size() > 0) {
                db.update("usg_table", cv, "usg_id = " + usgId, null);

                // 清除快取中group名稱
                groupCache.remove(usgId);
            }
        }
    }

    public static ArrayList<UserGroup> getStockGroups(Context context, String stockId) {
        ArrayList<UserGroup> result = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getReadableDb(context);

        // A fresh map of every group is read first, so each row can be labelled without one query
        // per row.
        LongSparseArray<KeyValuePair<String, Integer>> tmpMap = loadGroupCache(db);

        Cursor cursor = db.query("user_stock_table", new String[]{"stock_group"},
                "stock_id = " + GTools.quote(stockId),
                null, null, null, "stock_group");

        if (cursor.moveToFirst()) {
            UserGroup group;
            do {
                group = new UserGroup();
                group.id = cursor.getLong(cursor.getColumnIndex("stock_group"));
                // Every stock_group value needs an entry in the map from loadGroupCache; otherwise
                // get returns null and getKey() throws NullPointerException.
                group.group = tmpMap.get(group.id).getKey();
                group.color = tmpMap.get(group.id).getValue();
                result.add(group);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    private static void saveFreq(SQLiteDatabase db, String stockId,
                                 String freqName, String freqValue) {

        // Upserts a stored value with the current time, or deletes it when the value is null,
        // under the freq_table lock.
        String where = "stock_id = " + GTools.quote(stockId) + " AND freq_name = " + GTools.quote(freqName);

        synchronized ("freq_table") {
            if (freqValue == null) {
                // 如果字串是null則刪除該筆資料
                db.delete("freq_table", where, null);

            } else {
                ContentValues cv = new ContentValues();
                Cursor cursor = db.query("freq_table", new String[]{"freq_value"},
                        where, null, null, null, null);

                cv.put("freq_value", freqValue);
                cv.put("freq_timestamp", Calendar.getInstance().getTimeInMillis());
                if (cursor.moveToFirst()) {
                    db.update("freq_table", cv, where, null);
                } else {
                    cv.put("stock_id", stockId);
                    cv.put("freq_name", freqName);
                    db.insert("freq_table", null, cv);
                }

                cursor.close();
            }
        }
    }

    public static void deleteFreqByName(Context context, String freqName) {
        // Removes one stored value name for every stock, so the next countConsecutiveFundTrades
        // call scans again.
        SQLiteDatabase db = getWritableDb(context);

        synchronized ("freq_table") {
            db.delete("freq_table", "freq_name = " + GTools.quote(freqName), null);
        }
    }

    private static String getFreqValue(SQLiteDatabase db, String stockId, String freqName) {
        // Returns the stored text for the stock and name, or null.
        String where = "stock_id = " + GTools.quote(stockId) + " AND freq_name = " + GTools.quote(freqName);
        Cursor cursor = db.query("freq_table",
                new String[]{"freq_value"}, where, null, null, null, null);

        String result = null;

        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("freq_value"));
        }

        cursor.close();

        return result;
    }

    public static void saveReportMark(Context context, String stockId, long timestamp,
                                      String field, String comment) {
        // Saves a mark stamped with the current time.
        saveReportMarkAt(context, stockId, timestamp, field, comment, Calendar.getInstance().getTimeInMillis());
    }

    public static void saveReportMarkAt(Context context, String stockId, long timestamp,
                                        String field, String comment, long markTime) {
        // Inserts or updates the comment for a stock, field and period, then mirrors it into
        // markCache under field_period; a null comment is saved as empty text.
        SQLiteDatabase db = getWritableDb(context);

        synchronized ("report_mark_table") {
            // Existence is judged from markCache, which loadReportMarks fills from the table on
            // first use.
            String oldValue = getReportMarkComment(context, stockId, timestamp, field);
            ContentValues cv = new ContentValues();
            Calendar tmpCal = Calendar.getInstance();
            tmpCal.setTimeInMillis(timestamp);

            if (comment == null) {
                comment = "";
            }
            cv.put("comment", comment);
            cv.put("timestamp", markTime);
            if (oldValue == null) {
                // save to database
                cv.put("stock_id", stockId);
                cv.put("field", field);
                // The period is the timestamp as a number here, while the update's WHERE quotes it
                // as text, matching the TEXT column.
                cv.put("period", timestamp);
                db.insert("report_mark_table", null, cv);
            } else {
                // update database
                db.update("report_mark_table", cv,
                        "stock_id = " + GTools.quote(stockId) +
                                " AND field = " + GTools.quote(field) +
                                " AND period = " + GTools.quote(String.valueOf(timestamp)),
                        null);
            }
        }

        // 更新快取
        loadReportMarks(context);
        if (!markCache.containsKey(stockId)) {
            markCache.put(stockId, new HashMap<String, String>());
        }
        markCache.get(stockId).put(field + "_" + timestamp, comment);
    }

    /**
     *
     * @param context .
     * @param stockId null表示刪除所有
     * @param timestamp 0表示刪除所有
     * @param field null表示刪除所有
     */
    public static void deleteReportMark(Context context,
                                        String stockId, long timestamp, String field) {
        SQLiteDatabase db = getWritableDb(context);
        synchronized ("report_mark_table") {
            // Filters are added only when stockId is given, so a null stockId deletes every mark
            // whatever the other arguments are.
            String where = "";
            if (stockId != null) {
                where += "stock_id = " + GTools.quote(stockId);
                if (timestamp != 0) {
                    if (where.length() > 0) {
                        where += " AND period = " + GTools.quote(String.valueOf(timestamp));
                    } else {
                        where = "period = " + GTools.quote(String.valueOf(timestamp));
                    }
                }
                if (field != null) {
                    if (where.length() > 0) {
                        where += " AND field = " + GTools.quote(field);
                    } else {
                        where = "field = " + GTools.quote(field);
                    }
                }
            }
            db.delete("report_mark_table", where.length() > 0 ? where : null, null);
        }

        // 清除快取
        loadReportMarks(context);
        // The cache loses only the key built from field and timestamp; a null stockId clears the
        // whole cache below.
        if (markCache.containsKey(stockId)) {
            if (markCache.get(stockId).containsKey(field + "_" + timestamp)) {
                markCache.get(stockId).remove(field + "_" + timestamp);
            }
        }
        if (stockId == null) {
            markCache.clear();
        }
    }

    public static String getReportMarkComment(Context context,
                                              String stockId, long timestamp, String field) {
        // Reads markCache only, loading it first if needed; returns null when no comment is cached
        // for that key.
        loadReportMarks(context);
        if (markCache.containsKey(stockId)) {
            if (markCache.get(stockId).containsKey(field + "_" + timestamp)) {
                return markCache.get(stockId).get(field + "_" + timestamp);
            }
        }
        return null;
    }

    private static void loadReportMarks(Context context) {
        // Fills markCache once from every stored mark; after that only the save and delete methods
        // change it.
        if (markCache == null) {
            markCache = new HashMap<>();
            for (MarkField iter : getReportMarks(context, null, null, null)) {
                if (!markCache.containsKey(iter.stock)) {
                    markCache.put(iter.stock, new HashMap<String, String>());
                }
                markCache.get(iter.stock).put(iter.field + "_" + iter.period.getTimeInMillis(), iter.comment);
            }
        }
    }

    public static MarkField[] getReportMarks(Context context,
                                             String stockId, String timestamp, String field) {
        // Returns marks matching whichever of stock, period and field are given, ordered by stock
        // and field; null arguments do not filter.
        SQLiteDatabase db = getReadableDb(context);

        ArrayList<MarkField> result = new ArrayList<>();
        MarkField tmpField;
        String where = "";

        if (stockId != null) {
            where = "stock_id = " + GTools.quote(stockId);
        }
        if (timestamp != null) {
            if (where.length() == 0) {
                where += "period = " + GTools.quote(timestamp);
            } else {
                where += " AND period = " + GTools.quote(timestamp);
            }
        }
        if (field != null) {
            if (where.length() == 0) {
                where += "field = " + GTools.quote(field);
            } else {
                where += " AND field = " + GTools.quote(field);
            }
        }

        Cursor cursor = db.query("report_mark_table",
                new String[]{"stock_id", "field", "period", "comment", "timestamp"},
                where.length() > 0 ? where : null, null, null, null , "stock_id, field");

        if (cursor.moveToFirst()) {
            do {
                tmpField = new MarkField();
                tmpField.stock = cursor.getString(cursor.getColumnIndex("stock_id"));
                tmpField.field = cursor.getString(cursor.getColumnIndex("field"));
                tmpField.period = Calendar.getInstance();
                // period is stored as text, so it is parsed back to milliseconds.
                tmpField.period.setTimeInMillis(
                        Long.parseLong(cursor.getString(cursor.getColumnIndex("period"))));
                tmpField.comment = cursor.getString(cursor.getColumnIndex("comment"));
                tmpField.timestamp = GTools.createCalendar(
                        cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getDefault());
                result.add(tmpField);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result.toArray(new MarkField[result.size()]);
    }

    public static Calendar getLastTradeDay(Context context) {
        return loadLastTradeDay(context, DBHelper.getReadableDb(context));
    }

    /**
     * 如果stock_table新增了股票，則該股票的timestamp並不會在odd_stock_table中
     * 所以可能取不到資料, 此時回傳目前時間
     * @param context .
     * @param stockId .
     * @return .
     */
    public static Calendar getStockLastTimestamp(Context context, String stockId) {
        SQLiteDatabase db = getReadableDb(context);
        Calendar result = Calendar.getInstance();

        // Ordered ascending with limit 1, so the stock's earliest stored day is returned.
        Cursor cursor = db.query("odd_stock_table", new String[]{"timestamp"},
                "stock_id = " + GTools.quote(stockId), null, null, null, "timestamp", "1");

        if (cursor.moveToFirst()) {
            result.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("timestamp")));
        }

        cursor.close();

        return result;
    }

    private static Calendar loadLastTradeDay(Context context, SQLiteDatabase db) {
        // Returns the cached day while the one-minute window is open, then the value stored under
        // settings_last_trade_day, and only when that key is absent the newest day in
        // odd_stock_table, which is then saved.
        Calendar result = Calendar.getInstance();
        result.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        // calendarRange's value is the expiry, so the cached day is returned while now is before
        // it.
        if (calendarRange != null &&
                result.before(calendarRange.getValue())) {
            return calendarRange.getKey();
        }

        KeyValuePair<Long, String> conf =
                getUserConfig(context, "settings_last_trade_day");

        if (conf != null) {
            Calendar diffCal = Calendar.getInstance();
            diffCal.add(Calendar.MINUTE, 1);
            // result goes into the pair before setTimeInMillis, and since the pair holds the same
            // object, the cached day becomes the stored value too.
            calendarRange = new KeyValuePair<>(result, diffCal);
            result.setTimeInMillis(conf.getKey());
        } else {
            try {
                Cursor cursor = db.query("odd_stock_table", new String[] {"timestamp"},
                        null, null, null, null, "timestamp DESC", "1");

                // When the table is empty, result keeps the current time, and that time is cached
                // and saved.
                if (cursor.moveToFirst()) {
                    result.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("timestamp")));
                    result = GTools.normalizeCalendar(result);
                }

                cursor.close();

                Calendar diffCal = Calendar.getInstance();
                diffCal.add(Calendar.MINUTE, 1);
                calendarRange = new KeyValuePair<>(result, diffCal);
                setUserConf(context, "settings_last_trade_day", result.getTimeInMillis(), null);
            } catch (SQLiteException e) {
                if (e.getMessage().contains("no such table: odd_stock_table")) {
                    // A missing odd_stock_table is created, and the current time is returned
                    // without being cached.
                    SQLiteDatabase dbWrite = getWritableDb(context);
                    synchronized ("odd_stock_table") {
                        createOddStockTable(dbWrite);
                    }
                }
            }
        }

        return result;
    }

    private static void setLastTradeDay(Context context, Calendar day) {
        // Caches the day for one minute and saves it, so loadLastTradeDay returns it without a
        // query.
        Calendar diffCal = Calendar.getInstance();
        diffCal.add(Calendar.MINUTE, 1);
        calendarRange = new KeyValuePair<>(day, diffCal);
        setUserConf(context, "settings_last_trade_day", day.getTimeInMillis(), null);
    }

    private static String buildInsertSql(String tableName, String[] columns) {
        // Builds a positional insert: for table t with columns a and b it gives INSERT INTO t (a
        // ,b) VALUES(  ? , ?). Each delete of the last two characters removes a trailing " ,".
        if (tableName == null || columns == null || columns.length == 0) {
            throw new IllegalArgumentException();
        }

        StringBuilder tmpStr = new StringBuilder();

        tmpStr.append("INSERT INTO ").append(tableName).append(" (");
        for (String iter : columns) {
            tmpStr.append(iter).append(" ,");
        }
        int length = tmpStr.length();
        tmpStr.delete(length - 2, length);
        tmpStr.append(") VALUES( ");
        for (int i = 0; i < columns.length; i++) {
            tmpStr.append(" ? ,");
        }
        length = tmpStr.length();
        tmpStr.delete(length - 2, length);
        tmpStr.append(")");

        return tmpStr.toString();
    }

    public static KeyValuePair<UserStock.STRATEGY, String> getStockComment(Context context, String stockId) {
        // Returns the stock's strategy and message, or null when the id is null or has no row.
        if (stockId == null) {
            return null;
        }

        SQLiteDatabase db = getReadableDb(context);
        KeyValuePair<UserStock.STRATEGY, String> result = null;

        Cursor cursor = db.query("stock_comment", new String[]{"buy_sell", "message"},
                "stock_id = " + GTools.quote(String.valueOf(stockId)), null, null, null, null);

        if (cursor.moveToFirst()) {
            int strategy = cursor.getInt(cursor.getColumnIndex("buy_sell"));
            String comment = cursor.getString(cursor.getColumnIndex("message"));
            result = new KeyValuePair<>(UserStock.STRATEGY.get(strategy), comment);
        }

        cursor.close();

        return result;
    }

    public static Map<String, KeyValuePair<UserStock.STRATEGY, String>> getAllStockComments(Context context) {
        // Maps every stored stock id to its strategy and message.
        SQLiteDatabase db = getReadableDb(context);
        String stockId;
        int strategy;
        String comment;

        Map<String, KeyValuePair<UserStock.STRATEGY, String>> result = new HashMap<>();

        Cursor cursor = db.query("stock_comment", new String[]{"stock_id", "buy_sell", "message"},
                null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                stockId = cursor.getString(cursor.getColumnIndex("stock_id"));
                strategy = cursor.getInt(cursor.getColumnIndex("buy_sell"));
                comment = cursor.getString(cursor.getColumnIndex("message"));
                result.put(stockId, new KeyValuePair<>(UserStock.STRATEGY.get(strategy), comment));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

	private void createTables(final SQLiteDatabase db) {}

	/**
	 * Store / update the strategy for a specific stock
	 *
	 * @param context	Context
	 * @param id		The stock id
	 * @param strategy	The strategy enum value
	 * @param comment	The comment of the strategy
	 */
	public static void setStrategy(Context context, String id, UserStock.STRATEGY strategy, String comment) {
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("stock_comment") {
			Cursor c = db.query("stock_comment", new String[]{"buy_sell"},
					"stock_id = " + GTools.quote(id), null, null, null, null);
			ContentValues cv = new ContentValues();
			// strategy.value is stored, and UserStock.STRATEGY.get turns it back into the enum on
			// read; a null comment is saved as empty text.
			cv.put("buy_sell", strategy.value);
			cv.put("message", comment == null ? "" : comment);
			cv.put("timestamp", Calendar.getInstance().getTimeInMillis());
			if (c.moveToFirst())
				db.update("stock_comment", cv, "stock_id = " + GTools.quote(id), null);
			else {
				cv.put("stock_id", id);
				db.insert("stock_comment", null, cv);
			}
			c.close();
		}
	}

	/**
	 * Remove the strategy for a specific stock
	 *
	 * @param context	Context
	 * @param id		The stock id
	 */
	public static void removeStrategy(Context context, String id) {
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("stock_comment") {
			// Deletes the stock's strategy row under the same lock setStrategy uses.
			db.delete("stock_comment", "stock_id = " + GTools.quote(id), null);
		}
	}

	/**
	 * Add trade record(s)
	 *
	 * @param context	Context
	 * @param tr		The array of TradeRecord
	 */
	public static void addTradeRecords(Context context, TradeRecord[] tr) {
		// All records are inserted in one transaction; a record whose order id, date and stock
		// already exist makes its insert return -1 while the others still commit.
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("trade_record") {
			db.execSQL("PRAGMA synchronous=OFF");
			db.beginTransaction();
			for (TradeRecord r : tr) {
				ContentValues cv = new ContentValues();
				cv.put("order_id", r.orderId);
				cv.put("date", r.date.getTimeInMillis());
				cv.put("stock_id", r.stock);
				cv.put("amount", r.amount);
				cv.put("price", r.price.floatValue());
				cv.put("cost", r.cost);
				cv.put("balance", r.balance);
				cv.put("type", r.type.value);
				cv.put("fee", r.fee);
				cv.put("tax", r.tax);
				cv.put("interest", r.interest);
				cv.put("lending_charge", r.lendingCharge);
				if (r.comment != null && r.comment.length() > 0)
					cv.put("comment", r.comment);
				else
					cv.put("comment", "");
				db.insert("trade_record", null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.execSQL("PRAGMA synchronous=NORMAL");
		}
	}

	/**
	 * Query trade records by ids
	 *
	 * @param context	Context
	 * @param ids		The stock ids
	 *
	 * @return	The array of TradeRecord
	 */
	public static TradeRecord[] getTradeRecords(Context context, String[] ids) {
		// Load trade records from db
		ArrayList<TradeRecord> records = new ArrayList<>();
		Cursor c;
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("trade_record") {
			// Selects records of any listed stock by OR-ing one equality per id; null or empty ids
			// read every record.
			String filter = null;
			if (ids != null && ids.length > 0) {
				String ret = "";
				for (String id : ids) {
					if (ret.length() == 0)
						ret = "stock_id = " + GTools.quote(id);
					else
						ret = ret + " OR " + "stock_id" + " = " + GTools.quote(id);
				}
				filter = ret;
			}
			c = db.query(
					"trade_record", new String[] {
							"order_id",
							"date",
							"stock_id",
							"amount",
							"price",
							"cost",
							"balance",
							"type",
							"comment",
							"fee",
							"tax",
							"interest",
							"lending_charge"
					},
					filter, null, null, null, null
			);
			if (c.moveToFirst()) {
				do {
					String stockId = c.getString(c.getColumnIndex("stock_id"));
					String orderId = c.getString(c.getColumnIndex("order_id"));
					Calendar date = GTools.createCalendar(
							c.getLong(c.getColumnIndex("date")), TimeZone.getDefault());
					int amount = c.getInt(c.getColumnIndex("amount"));
					BigDecimal price = new BigDecimal(c.getDouble(c.getColumnIndex("price")));
					int cost = c.getInt(c.getColumnIndex("cost"));
					int balance = c.getInt(c.getColumnIndex("balance"));
					TradeRecord.TRADE_TYPE type = TradeRecord.TRADE_TYPE.get(c.getInt(c.getColumnIndex("type")));
					String comment = c.getString(c.getColumnIndex("comment"));
					int fee = c.getInt(c.getColumnIndex("fee"));
					int tax = c.getInt(c.getColumnIndex("tax"));
					int interest = c.getInt(c.getColumnIndex("interest"));
					int lendingCharge = c.getInt(c.getColumnIndex(("lending_charge")));
					records.add(new TradeRecord(
							stockId, date, orderId, price, amount, cost, balance,
							fee, tax, interest, lendingCharge, type, comment
					));
				}
				while (c.moveToNext());
			}
			c.close();
		}

		return records.toArray(new TradeRecord[records.size()]);
	}

	/**
	 * Update indices of selected stocks
	 *
	 * @param context	Context
	 * @param stocks	The list of stocks
	 */
	public static void updateStockIndices(Context context, List<UserStock> stocks) {
		// Nothing is updated if any stock has a negative group
		for (UserStock stock : stocks)
			if (stock.group < 0)
				return;

		// All index updates commit together, with synchronous turned off for the batch.
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("user_stock_table") {
			db.execSQL("PRAGMA synchronous=OFF");
			db.beginTransaction();
			for (UserStock stock : stocks) {
				ContentValues cv = new ContentValues();
				cv.put("stock_index", stock.index);
				db.update(
						"user_stock_table", cv,
						"stock_id = " + GTools.quote(stock.id) + " AND " +
						"stock_group = " + stock.group, null
				);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.execSQL("PRAGMA synchronous=NORMAL");
		}
	}

	/**
	 * Get a list of stock ids for stock search
	 *
	 * @param context	Context
	 * @param key		The keyword for search
	 *
	 * @return	The list of stock ids
	 */
	public static ArrayList<String> searchStock(Context context, String key) {
		// Matches ids containing key anywhere; only when no id matches is the name searched, and
		// both results are sorted by id.
		final SQLiteDatabase db = getReadableDb(context);
		ArrayList<String> idList = new ArrayList<>();
		Cursor c = db.query(
				"stock_table",
				new String[]{"stock_id"},
				"stock_id LIKE ?",
				new String[]{"%" + key + "%"}, null, null,
				"stock_id"
		);

		if (c.moveToFirst()) {
			do {
				idList.add(c.getString(c.getColumnIndex("stock_id")));
			} while (c.moveToNext());
		}
		c.close();

		if (idList.size() == 0) {
			c = db.query(
					"stock_table",
					new String[]{"stock_id"},
					"stock_name LIKE ?",
					new String[]{"%" + key + "%"}, null, null,
					"stock_id"
			);
			if (c.moveToFirst()) {
				do {
					idList.add(c.getString(c.getColumnIndex("stock_id")));
				} while (c.moveToNext());
			}
			c.close();
		}
		return idList;
	}

	/**
	 * Get a list of stock ids of a stock type
	 *
	 * @param context	Context
	 * @param type		The stock type
	 *
	 * @return	The list of stock ids
	 */
	public static ArrayList<String> getStockIds(Context context, final Stock.TYPE_STOCK type) {
		// Returns ids of exactly this type value; unlike loadOddPrices, ETF does not also cover
		// OETF here.
		final SQLiteDatabase db = getReadableDb(context);
		ArrayList<String> idList = new ArrayList<>();
		Cursor c = db.query(
				"stock_table",
				new String[]{"stock_id"},
				"stock_type = " + type.value,
				null, null, null,
				"stock_id"
		);

		if (c.moveToFirst()) {
			do {
				idList.add(c.getString(c.getColumnIndex("stock_id")));
			} while (c.moveToNext());
		}
		c.close();
		return idList;
	}

	/**
	 * Get stock profile
	 *
	 * @param context	Context
	 * @param id		The stock id
	 *
	 * @return	The object of StockProfile
	 */
	public static StockProfile getStockProfile(Context context, final String id) {
		// A null profile is cached too, so a stock without a row is queried only once.
		if (profileCache.containsKey(id))
			return profileCache.get(id);

		final SQLiteDatabase db = getReadableDb(context);
		StockProfile profile = null;
		Cursor c = db.query(
				"stock_profile",
				new String[]{
						"capital",
						"year_high",
						"year_low",
						"init_date",
						"high_pe",
						"low_pe"
				},
				"stock_id = " + GTools.quote(id),
				null, null, null, null
		);
		if (c.moveToFirst()) {
			BigDecimal capital = new BigDecimal(c.getLong(c.getColumnIndex("capital")));
			BigDecimal yearHigh = new BigDecimal(c.getString(c.getColumnIndex("year_high")));
			BigDecimal yearLow = new BigDecimal(c.getString(c.getColumnIndex("year_low")));
			String df = c.getString(c.getColumnIndex("init_date"));
			Calendar initDate = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			try {
				// init_date is parsed as yyyy-MM-dd; a bad value is logged and becomes epoch 0.
				initDate.setTime(sdf.parse(df));
			} catch (ParseException e) {
				e.printStackTrace();
				// In case date format is wrong
				initDate.setTimeInMillis(0);
			}
			BigDecimal highPe = new BigDecimal(c.getInt(c.getColumnIndex("high_pe")));
			BigDecimal lowPe = new BigDecimal(c.getInt(c.getColumnIndex("low_pe")));
			profile = new StockProfile(id, capital, yearHigh, yearLow, initDate, highPe, lowPe);
		}
		c.close();

		profileCache.put(id, profile);
		return profile;
	}

	/**
	 * Get the sum of equity and debt items from the latest balance sheet
	 *
	 * @param context	Context
	 * @param id		The stock id.
	 *
	 * @return	The sum of the balance sheet items
	 */
	public static BigDecimal getBalanceSheetSum(Context context, final String id) {
		// Sums equ, sl, pay, year_long_l and long_l from the stock's latest quarter; zero when the
		// stock has no rows, and cached either way.
		if (balanceSheetCache.containsKey(id))
			return balanceSheetCache.get(id);

		final SQLiteDatabase db = getReadableDb(context);
		BigDecimal net = BigDecimal.ZERO;
		final Cursor c = db.query(
				"balance_sheet", new String[]{
						"equ",
						"sl",
						"pay",
						"year_long_l",
						"long_l"
				},
				"stock_id = " + GTools.quote(id),
				null, null, null,
				"year DESC, " +
						"quar DESC",
				"1"
		);
		if (c.moveToFirst()) {
			BigDecimal equity = new BigDecimal(c.getLong(c.getColumnIndex("equ")));
			BigDecimal sl = new BigDecimal(c.getString(c.getColumnIndex("sl")));
			BigDecimal pay = new BigDecimal(c.getString(c.getColumnIndex("pay")));
			BigDecimal yearLongL = new BigDecimal(c.getString(c.getColumnIndex("year_long_l")));
			BigDecimal longL = new BigDecimal(c.getInt(c.getColumnIndex("long_l")));
			net = equity.add(sl).add(pay).add(yearLongL).add(longL);
		}
		c.close();

		balanceSheetCache.put(id, net);
		return net;
	}

	/**
	 * Get the sum of operating and capital cash flow in recent 4 quarters
	 *
	 * @param context	Context
	 * @param id		The stock id
	 *
	 * @return	The sum of the cash flow
	 */
	public static BigDecimal getCashFlowSum(Context context, final String id) {
		if (decimalCache.containsKey(id))
			return decimalCache.get(id);

		final SQLiteDatabase db = getReadableDb(context);
		BigDecimal ret = BigDecimal.ZERO;
		final Cursor c = db.query("cash_flow",
				new String[]{"op", "cap"},
				"stock_id = " + GTools.quote(id),
				null, null, null,
				"year DESC, " +
						"quar DESC",
				"4"
		);
		if (c.moveToFirst()) {
			do {
				BigDecimal operation = new BigDecimal(c.getLong(c.getColumnIndex("op")));
				BigDecimal cap = new BigDecimal(c.getString(c.getColumnIndex("cap")));
				// Adds op and cap for each of up to four newest quarters, so fewer stored quarters
				// give a partial sum.
				ret = ret.add(operation.add(cap));
			}
			while (c.moveToNext());
		}
		c.close();

		decimalCache.put(id, ret);
		return ret;
	}

	/**
	 * Get a list of main categories
	 *
	 * @param context	Context
	 *
	 * @return	The list of main categories
	 */
	public static ArrayList<String> getMainCategories(Context context) {
		final SQLiteDatabase db = getReadableDb(context);
		ArrayList<String> mainCategories = new ArrayList<>();
		final Cursor c = db.query(
				true,
				"category",
				new String[]{"main_category"},
				null, null, null, null, null, null
		);
		if (c.moveToFirst()) {
			do {
				String mainCategoryString = c.getString(c.getColumnIndex("main_category"));
				// A main_category value with commas contributes each part as a separate entry, and
				// DISTINCT applies before the split, so parts may repeat.
				Collections.addAll(mainCategories, mainCategoryString.split(","));
			}
			while (c.moveToNext());
		}
		c.close();
		return mainCategories;
	}

	/**
	 * Get a list of sub categories under a specific main category
	 *
	 * @param context		Context
	 * @param mainCategory	The main category
	 *
	 * @return	The list of sub categories with their stock counts
	 */
	public static ArrayList<KeyValuePair<String, Integer>> getSubCategories(Context context, final String mainCategory) {
		final SQLiteDatabase db = getReadableDb(context);
		ArrayList<KeyValuePair<String, Integer>> subCategories = new ArrayList<>();
		final Cursor c = db.query(
				"category",
				new String[]{
						"sub_category",
						"stock_list"
				},
				"main_category = " + GTools.quote(mainCategory),
				null, null, null, null
		);
		if (c.moveToFirst()) {
			do {
				String subCategoryString = c.getString(c.getColumnIndex("sub_category"));
				String stockListString = c.getString(c.getColumnIndex("stock_list"));
				// The count is the number of comma-separated entries in stock_list.
				subCategories.add(new KeyValuePair<>(subCategoryString,
						stockListString.split(",").length));
			}
			while (c.moveToNext());
		}
		c.close();
		return subCategories;
	}

	/**
	 * Get the stock list under a specific sub category
	 *
	 * @param context		Context
	 * @param mainCategory	The main category
	 * @param subCategory	The sub category
	 *
	 * @return	The stock list
	 */
	public static ArrayList<String> getCategoryStocks(Context context, final String mainCategory, final String subCategory) {
		final SQLiteDatabase db = getReadableDb(context);
		ArrayList<String> stockIds = new ArrayList<>();
		final Cursor c = db.query(
				"category",
				new String[] {
						"sub_category",
						"stock_list"
				},
				"main_category = " + GTools.quote(mainCategory) +
				" AND " + "sub_category = " + GTools.quote(subCategory),
				null, null, null, null
		);
		if (c.moveToFirst()) {
			do {
				String stockListString = c.getString(c.getColumnIndex("stock_list"));
				// Every row matching both names contributes its comma-separated ids.
				Collections.addAll(stockIds, stockListString.split(","));
			}
			while (c.moveToNext());
		}
		c.close();
		return stockIds;
	}

	/**
	 * Get the categories belonging to a stock
	 *
	 * @param context	Context
	 * @param id		The stock id
	 *
	 * @return	The categories
	 */
	public static ArrayList<StockCategory> getStockCategories(Context context, String id) {
		final SQLiteDatabase db = getReadableDb(context);
		ArrayList<StockCategory> categories = new ArrayList<>();
		ArrayList<String> subCategories = new ArrayList<>();
		Cursor c = db.query(
				"stock_category",
				new String[]{"category_list"},
				"stock_id = " + GTools.quote(id),
				null, null, null, null
		);
		if (c.moveToFirst()) {
			String subCategoryString = c.getString(c.getColumnIndex("category_list"));
			// category_list holds sub-category names joined by commas, as saveCategories writes
			// them.
			Collections.addAll(subCategories, subCategoryString.split(","));
		}
		c.close();

		for (String subCategory : subCategories) {
			c = db.query(
					"category",
					new String[]{
							"main_category",
							"stock_list"
					},
					"sub_category = " + GTools.quote(subCategory),
					null, null, null, null
			);
			// For each name only the first category row with that sub-category is used.
			if (c.moveToFirst()) {
				String mainCategoryString = c.getString(c.getColumnIndex("main_category"));
				String stockListString = c.getString(c.getColumnIndex("stock_list"));
				ArrayList<String> stockList = new ArrayList<>();
				Collections.addAll(stockList, stockListString.split(","));
				categories.add(new StockCategory(
						mainCategoryString, subCategory, stockList
				));
			}
			c.close();
		}
		return categories;
	}

	/**
	 * Add/update price detail
	 *
	 * @param context	Context
	 * @param id		The stock id
	 * @param content	The content
	 */
	public static void savePriceDetail(Context context, final String id, final byte[] content) {
		SQLiteDatabase db = getWritableDb(context);
		// Upserts the payload with the current time under the price_detail lock, so
		// getPriceDetailTime reports when it was last written.
		synchronized ("price_detail") {
			Cursor c = db.query(
					"price_detail", new String[]{"stock_id"},
					"stock_id = " + GTools.quote(id), null, null, null, null, null
			);
			ContentValues cv = new ContentValues();
			cv.put("content", content);
			cv.put("timestamp", Calendar.getInstance().getTimeInMillis());
			if (c.moveToFirst())
				db.update(
						"price_detail", cv,
						"stock_id = " + GTools.quote(id), null
				);
			else {
				cv.put("stock_id", id);
				db.insert("price_detail", null, cv);
			}
			c.close();
		}
	}

	/**
	 * Query price detail by id
	 *
	 * @param context	Context
	 * @param id		The stock id
	 *
	 * @return	The content in byte array
	 */
	public static byte[] getPriceDetail(Context context, final String id) {
		final SQLiteDatabase db = getReadableDb(context);
		byte[] content = null;
		final Cursor c = db.query(
				"price_detail", new String[]{"content"},
				"stock_id = " + GTools.quote(id),
				null,
				null, null, null, null
		);
		// Returns null when the stock has no stored payload.
		if (c.moveToFirst())
			content = c.getBlob(c.getColumnIndex("content"));
		c.close();
		return content;
	}

	/**
	 * Add/update notification
	 *
	 * @param context		Context
	 * @param notification	The instance of the notification
	 */
	public static void saveNotification(Context context, final NotificationItem notification) {
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("notification") {
			String timeString = "timestamp";
			Cursor c = db.query(
					"notification", new String[]{timeString, "read"},
					timeString + " = " + notification.timestamp, null, null, null, null, null
			);
			ContentValues cv = new ContentValues();
			cv.put("type", notification.type);
			cv.put("title", notification.title);
			cv.put("content", notification.content);
			// An existing notification takes the caller's read flag, while a new one always starts
			// unread regardless of notification.read.
			if (c.moveToFirst()) {
				cv.put("read", notification.read ? 1 : 0);
				db.update("notification", cv,
						timeString + " = " + notification.timestamp, null);
			}
			else {
				cv.put("read", 0);
				cv.put(timeString, notification.timestamp);
				db.insert("notification", null, cv);
			}
			c.close();
		}
	}

	/**
	 * Delete notification
	 *
	 * @param context		Context
	 * @param notification	The instance of the notification
	 */
	public static void deleteNotification(Context context, final NotificationItem notification) {
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("notification") {
			String timeString = "timestamp";
			// Removes the row whose timestamp equals the notification's, under the same lock
			// saveNotification uses.
			db.delete("notification",
					timeString + " = " + notification.timestamp, null);
		}
	}

	/**
	 * Query all notifications
	 *
	 * @param context		Context
	 *
	 * @return	The list of notifications
	 */
	public static ArrayList<NotificationItem> getNotifications(Context context) {
		final SQLiteDatabase db = getReadableDb(context);
		ArrayList<NotificationItem> notifications = new ArrayList<>();
		String timeString = "timestamp";
		String typeString = "type";
		String titleString = "title";
		String contentString = "content";
		String readString = "read";
		// Reads every notification; no ORDER BY is given, so the order is whatever SQLite returns.
		Cursor c = db.query(
				"notification",
				new String[]{timeString, typeString, titleString, contentString, readString},
				null, null, null, null, null, null
		);
		if (c.moveToFirst()) {
			do {
				NotificationItem n = new NotificationItem();
				n.timestamp = c.getLong(c.getColumnIndex(timeString));
				n.type = c.getString(c.getColumnIndex(typeString));
				n.title = c.getString(c.getColumnIndex(titleString));
				n.content = c.getString(c.getColumnIndex(contentString));
				n.read = c.getInt(c.getColumnIndex(readString)) == 1;
				notifications.add(n);
			} while (c.moveToNext());
		}
		c.close();
		return notifications;
	}

	/**
	 * Query detail price update date
	 *
	 * @param context		Context
	 * @param id			The stock id
	 *
	 * @return	The update date
	 */
	public static Calendar getPriceDetailTime(Context context, final String id) {
		final SQLiteDatabase db = getReadableDb(context);
		Calendar c = Calendar.getInstance();
		final Cursor cursor = db.query(
				"price_detail", new String[]{"timestamp"},
				"stock_id = " + GTools.quote(id),
				null, null, null, null, null
		);

		// Returns epoch 0 when the stock has no stored detail.
		if (cursor.moveToFirst()) {
			long updateTimestamp = cursor.getLong(
					cursor.getColumnIndex("timestamp"));
			c.setTimeInMillis(updateTimestamp);
		}
		else
			c.setTimeInMillis(0);
		cursor.close();

		return c;
	}

	private static SQLiteDatabase getReadableDb(Context context) {
		// Creates the shared helper on first use from whichever Context arrives; SQLiteOpenHelper
		// opens the file and runs onCreate or onUpgrade on the first request.
		if (instance == null)
			instance = new DBHelper(context);
		return instance.getReadableDatabase();
	}

	private static SQLiteDatabase getWritableDb(Context context) {
		// Same lazy creation as getReadableDb, returning the handle that allows writes.
		if (instance == null)
			instance = new DBHelper(context);
		return instance.getWritableDatabase();
	}
}
