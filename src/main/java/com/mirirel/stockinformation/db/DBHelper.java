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

public class DBHelper extends SQLiteOpenHelper {
    private Context m_context;
    private static DBHelper m_instance = null;

    /**
     * Raising this number is what makes onUpgrade run on installed databases. A fresh install
     * never sees onUpgrade and relies only on onCreate.
     */
    private static final int CURRENT_DATABASE_VERSION = 27;
    private static final String DATABASE_NAME = "dividend_notification";

    private static final String[] revenueColumns = {"stock_id", "value", "year", "month"};

    private static final String[] priceColumns = {"stock_id", "timestamp", "open", "high", "low", "close", "volume", "diff",
            "odd_price", "odd_volume"};

    /**
     * These names and their order match the future_open columns exactly. A column added to that
     * table must be added here too.
     */
    private static final String[] futureOpenColumns = {"timestamp", "foreign_open", "local_open", "dealer_open", "big_5_open",
            "big_10_open", "all_open", "power", "twse", "twse_diff", "twse_volume", "otc", "otc_diff", "otc_volume",
            "tx", "tx_diff", "tx_volume", "up_count", "down_count", "top_count", "bottom_count"};

    /**
     * These caches are static and shared by every DBHelper instance. They live as long as the
     * process, independent of any one helper.
     */
    private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<>();
    private static HashMap<String, SparseArray<Calendar>> calendarCache = new HashMap<>();
    private static HashMap<String, LongSparseArray<StockPrice>> priceCache = new HashMap<>();
    private static HashMap<String, StockProfile> profileCache = new HashMap<>();
    private static HashMap<String, String> stringCache = new HashMap<>();
    private static HashMap<String, Integer> integerCache = new HashMap<>();
    private static HashMap<String, Integer> countCache = new HashMap<>();
    private static LongSparseArray<KeyValuePair<String, Integer>> groupCache = new LongSparseArray<>();
    private static HashMap<String, LongSparseArray<UserStock>> userStockCache = new HashMap<>();
    private static HashMap<String, SparseArray<ArrayList<Dividend>>> dividendCache = new HashMap<>();
    private static HashMap<String, BigDecimal> balanceSheetCache = new HashMap<>();
    private static HashMap<String, BigDecimal> decimalCache = new HashMap<>();
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<>();
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache2 = new HashMap<>();
    private static ArrayList<Integer> cachedIds;
    private static KeyValuePair<Calendar, Calendar> calendarRange = null;
    private static HashMap<String, HashMap<String, String>> markCache;

    public DBHelper(Context context) {
        // SQLiteOpenHelper compares CURRENT_DATABASE_VERSION with the version stored in the file.
        // It calls onCreate for a new database and onUpgrade when the stored version is lower.
        super(context, DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
        m_context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This must run first. Several later create methods (stock calendar, odd stock) delete
        // rows from file_table, which must already exist on a fresh install.
        createBaseTables(db);
        createNewsTables(db);
        createStockTables(db, false);
        createCreditTradeTables(db);
        createStockFundTable(db);
        createStockCreditTable(db);
        createStockCalendarTable(db, false);
        createRevenueTable(db);
        upgradeToVersion10(db);
        createUserStockGroupTable(db, false);
        createFrequentTable(db);
        createReportMarkTable(db);
        recreateOddStockTable(db);
        recreateFutureOpenTable(db);
        createCommentAndTradeRecordTables(db);
        createUserStockTable(db, false);
        createFinanceTables(db, false);
        createCashFlowTables(db, false);
        createTdccTable(db);
        createCategoryTables(db);
        createNotificationTable(db);
        createLatestTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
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
            // A zero timestamp keeps the file_table row but makes it compare as older than any
            // real timestamp.
            values.put("file_timestamp", 0L);
            db.update("file_table", values, "file_name = " + GTools.quote("stock_table"), null);

            // createStockTables below drops and recreates stock_table anyway, so this delete only
            // matters if that call changes.
            db.delete("stock_table", null, null);

            createStockTables(db, true);
        }

        if (oldVersion <= 3) {
            //force update related files
            ContentValues values = new ContentValues();
            values.put("file_timestamp", 0L);
            db.update("file_table", values, "file_name = " + GTools.quote("stock_table"), null);
            // The "fund/", "credit/" and "tradeday/" prefixes match whole groups of file records,
            // not single names.
            db.update("file_table", values, "file_name LIKE \"fund/%\"", null);
            db.update("file_table", values, "file_name LIKE \"credit/%\"", null);
            db.update("file_table", values, "file_name LIKE \"tradeday/%\"", null);

            //all table above
            db.delete("stock_table", null, null);
            db.delete("fund_trade_table", null, null);

            createCreditTradeTables(db);
        }

        if (oldVersion <= 4)
            createStockFundTable(db);

        if (oldVersion <= 5)
            createStockCreditTable(db);

        if (oldVersion <= 6) {
            // Passes drop=true because databases at this version already have a stock_calendar
            // table. A plain CREATE would fail on it.
            createStockCalendarTable(db, true);
        }

        // createRevenueTable has no DROP and no IF NOT EXISTS. It must only run when revenue_table
        // does not exist yet, which is why onCreate and this single guarded step are its only
        // callers.
        if (oldVersion <= 8)
            createRevenueTable(db);

        if (oldVersion <= 9)
            upgradeToVersion10(db);

        if (oldVersion <= 10)
            createUserStockGroupTable(db, true);

        // Like revenue_table, freq_table and report_mark_table are created without a DROP.
        // Repeating these steps on a database that already has them would throw.
        if (oldVersion <= 11)
            createFrequentTable(db);

        if (oldVersion <= 13)
            createReportMarkTable(db);

        if (oldVersion <= 14)
            recreateOddStockTable(db);

        if (oldVersion <= 16)
            recreateFutureOpenTable(db);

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
                // Covers every year from 2005 up to and including the device's current year. DROP
                // TABLE IF EXISTS makes years that never had a table harmless.
                String table = "dividend_table_" + year;
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }

            // Removing these file records, rather than zeroing their timestamps, leaves no entry
            // behind for the dropped dividend tables.
            db.delete("file_table", "file_name LIKE \"dividend%\"", null);
        }

        onUpgradeFinished(db, oldVersion);
    }

    private void createBaseTables(SQLiteDatabase db) {
        // file_table holds one row per file_name. Its file_timestamp is what the upgrade steps
        // zero or delete to force a file to be reloaded.
        db.execSQL("CREATE TABLE file_table (file_name TEXT NOT NULL, file_timestamp INTEGER NOT NULL, PRIMARY KEY ( file_name ));");

        // The format only joins the column name and its type. The statement reads "key TEXT NOT
        // NULL, value INTEGER, content TEXT, ...".
        db.execSQL("CREATE TABLE user_conf_table (" +
                String.format(Locale.getDefault(), "%s %s", "key", "TEXT NOT NULL, ") +
                "value INTEGER, content TEXT, PRIMARY KEY ( key ));");

        db.execSQL("CREATE TABLE schedule_table (stock_id TEXT NOT NULL, type INTEGER NOT NULL, timestamp INTEGER NOT NULL, notified INTEGER NOT NULL, PRIMARY KEY ( stock_id,type ));");
    }

    private void createNewsTables(SQLiteDatabase db) {
        //force to recreate news table and timestamp table
        db.execSQL("DROP TABLE IF EXISTS news_table");
        // news_url is the key, so the same article URL can be stored only once.
        db.execSQL("CREATE TABLE news_table (news_timestamp INTEGER NOT NULL, news_title TEXT NOT NULL, news_url TEXT NOT NULL, news_stock TEXT NOT NULL, news_viewed INTEGER NOT NULL, PRIMARY KEY ( news_url ));");

        db.execSQL("DROP TABLE IF EXISTS news_timestamp_table");
        db.execSQL("CREATE TABLE news_timestamp_table (news_timestamp_last_update INTEGER NOT NULL, news_timestamp_stock TEXT NOT NULL, PRIMARY KEY ( news_timestamp_stock ));");

        //new stock schedule
        db.execSQL("DROP TABLE IF EXISTS new_stock");
        db.execSQL("CREATE TABLE new_stock (new_stock_id TEXT NOT NULL, new_stock_name TEXT NOT NULL, new_stock_type TEXT NOT NULL, new_stock_price REAL NOT NULL, new_stock_quota INTEGER NOT NULL, new_stock_volume INTEGER NOT NULL, new_stock_start INTEGER NOT NULL, new_stock_end INTEGER NOT NULL, new_stock_ballot INTEGER NOT NULL, PRIMARY KEY ( new_stock_id ));");
    }

    private void createStockTables(SQLiteDatabase db, boolean drop) {
        db.execSQL("DROP TABLE IF EXISTS fund_trade_table");
        db.execSQL("CREATE TABLE fund_trade_table (fund_trade_timestamp INTEGER NOT NULL, fund_trade_foreign REAL NOT NULL, fund_trade_domestic REAL NOT NULL, fund_trade_dealer REAL NOT NULL, PRIMARY KEY ( fund_trade_timestamp ));");

        //stock_table
        db.execSQL("DROP TABLE IF EXISTS stock_table");
        db.execSQL("CREATE TABLE stock_table (stock_id TEXT NOT NULL, stock_name TEXT NOT NULL, stock_type INTEGER NOT NULL, stock_open REAL, stock_high REAL, stock_low REAL, stock_price REAL, stock_volume INTEGER, PRIMARY KEY ( stock_id ));");
    }

    private void createCreditTradeTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS credit_trade_table");
        db.execSQL("CREATE TABLE credit_trade_table (credit_trade_timestamp INTEGER NOT NULL, credit_trade_diff_amount_of_margin REAL NOT NULL, credit_trade_diff_piece_of_margin INTEGER NOT NULL, credit_trade_amount_of_margin REAL NOT NULL, credit_trade_diff_piece_of_short INTEGER NOT NULL, credit_trade_piece_of_short INTEGER NOT NULL, PRIMARY KEY ( credit_trade_timestamp ));");

        db.execSQL("DROP TABLE IF EXISTS trade_day_table");
        db.execSQL("CREATE TABLE trade_day_table (trade_day_date INTEGER NOT NULL, trade_day_is_trade INTEGER NOT NULL, PRIMARY KEY ( trade_day_date ));");
    }

    private void createStockFundTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS stock_fund_table");
        db.execSQL("CREATE TABLE stock_fund_table (timestamp INTEGER NOT NULL, stock_id TEXT NOT NULL, foreign_trade INTEGER NOT NULL, local_trade INTEGER NOT NULL, dealer_trade INTEGER NOT NULL, PRIMARY KEY ( timestamp,stock_id ));");
    }

    private void createStockCreditTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS stock_credit_table");
        db.execSQL("CREATE TABLE stock_credit_table (timestamp INTEGER NOT NULL, stock_id TEXT NOT NULL, margin_use INTEGER NOT NULL, margin_total INTEGER NOT NULL, margin_diff INTEGER NOT NULL, short_use INTEGER NOT NULL, short_diff INTEGER NOT NULL, PRIMARY KEY ( timestamp,stock_id ));");
    }

    private void createStockCalendarTable(SQLiteDatabase db, boolean drop) {
        if (drop)
            db.execSQL("DROP TABLE IF EXISTS stock_calendar");

        // One calendar row per stock_id.
        db.execSQL("CREATE TABLE stock_calendar (stock_id TEXT NOT NULL, meeting_date INTEGER NOT NULL, cash_date INTEGER NOT NULL, cash_div_date INTEGER NOT NULL, stock_date INTEGER NOT NULL, stock_div_date INTEGER NOT NULL, new_stock_date INTEGER NOT NULL, new_stock_div_date INTEGER NOT NULL, short_selling_ban_start INTEGER NOT NULL, short_selling_ban_end INTEGER NOT NULL, PRIMARY KEY ( stock_id ));");

        // The file record is removed so the newly created, empty table is not treated as already
        // loaded.
        db.delete("file_table", "file_name = " + GTools.quote("stock_calendar"), null);
    }

    private void createRevenueTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE revenue_table (stock_id TEXT NOT NULL, year INTEGER NOT NULL, month INTEGER NOT NULL, value INTEGER NOT NULL, PRIMARY KEY ( stock_id, year, month ));");
    }

    private void createUserStockGroupTable(SQLiteDatabase db, boolean drop) {
        db.execSQL("DROP TABLE IF EXISTS usg_table");
        // AUTOINCREMENT keeps SQLite from handing out a usg_id that an earlier, deleted group
        // already used.
        db.execSQL("CREATE TABLE usg_table (usg_id INTEGER PRIMARY KEY AUTOINCREMENT, usg_name TEXT NOT NULL, usg_color INTEGER NOT NULL);");
    }

    private void createFrequentTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE freq_table (stock_id TEXT NOT NULL, freq_name TEXT NOT NULL, freq_value TEXT NOT NULL, freq_timestamp INTEGER NOT NULL, PRIMARY KEY ( stock_id, freq_name ));");
    }

    private void createReportMarkTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE report_mark_table (stock_id TEXT NOT NULL, field TEXT NOT NULL, period TEXT NOT NULL, comment TEXT, timestamp INTEGER NOT NULL, PRIMARY KEY ( stock_id, field, period ));");
    }

    private void recreateOddStockTable(SQLiteDatabase db) {
        createOddStockTable(db);
        // Recreating odd_stock_table also clears the stock_finance file records, so those files
        // count as not yet loaded.
        db.delete("file_table", "file_name LIKE \"stock_finance%\"", null);
    }

    private void recreateFutureOpenTable(SQLiteDatabase db) {
        createFutureOpenTable(db);
    }

    private void createCommentAndTradeRecordTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS stock_comment");
        db.execSQL("CREATE TABLE stock_comment (stock_id TEXT NOT NULL, buy_sell INTEGER NOT NULL, message TEXT NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY ( stock_id ));");

        db.execSQL("DROP TABLE IF EXISTS trade_record");
        db.execSQL("CREATE TABLE trade_record (order_id TEXT NOT NULL, date INTEGER NOT NULL, stock_id TEXT NOT NULL, amount INTEGER NOT NULL, price REAL NOT NULL, cost INTEGER NOT NULL, balance INTEGER NOT NULL, type INTEGER NOT NULL, comment TEXT NOT NULL, fee INTEGER NOT NULL, tax INTEGER NOT NULL, interest INTEGER NOT NULL, lending_charge INTEGER NOT NULL, PRIMARY KEY ( order_id, date, stock_id ));");
    }

    private void createUserStockTable(SQLiteDatabase db, boolean fix) {
        ArrayList<String> ids = new ArrayList<>();
        HashMap<String, Integer> amounts = new HashMap<>();
        HashMap<String, Float> costs = new HashMap<>();
        HashMap<String, Integer> usgs = new HashMap<>();

        //keep the existing rows so they can be copied into the new table
        if (fix && DBUtils.tableExists(db, "user_stock_table")) {
            Cursor c = db.query("user_stock_table", new String[]{
                            "stock_id",
                            "stock_amount",
                            "stock_cost",
                            "stock_group"},
                    null, null, null, null, "stock_id");

            // Guards the do/while. On an empty cursor, moveToFirst fails and the loop body would
            // read a non-existent row.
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

            // The cursor is closed before the table it reads from is dropped.
            c.close();
        }

        db.execSQL("DROP TABLE IF EXISTS user_stock_table");
        // The key is (stock_id, stock_group), so one stock may appear once per group.
        db.execSQL("CREATE TABLE user_stock_table (stock_id TEXT NOT NULL, stock_amount INTEGER NOT NULL, stock_cost REAL NOT NULL, stock_group INTEGER NOT NULL, stock_timestamp INTEGER NOT NULL, stock_index INTEGER NOT NULL, PRIMARY KEY ( stock_id, stock_group ));");

        if (ids.size() > 0) {
            ContentValues values = new ContentValues();

            // stock_index follows the stock_id ordering of the query, starting at 0. For example,
            // three copied rows get 0, 1 and 2.
            int index = 0;
            for (String id : ids) {
                values.clear();
                values.put("stock_id", id);
                values.put("stock_amount", amounts.get(id));
                values.put("stock_cost", costs.get(id));
                values.put("stock_group", usgs.get(id));
                // Every copied row gets the migration time as its timestamp, since the old table
                // had no such column.
                values.put("stock_timestamp", Calendar.getInstance().getTimeInMillis());
                values.put("stock_index", index);
                db.insert("user_stock_table", null, values);
                index++;
            }
        }
    }

    private void createFinanceTables(SQLiteDatabase db, boolean fix) {
        // The fix path alters tables in place, so existing finance rows keep their data. The new
        // npm, high_pe and low_pe columns stay NULL until the files are reloaded.
        if (fix) {
            db.execSQL("ALTER TABLE stock_finance ADD COLUMN npm REAL");

            if (DBUtils.tableExists(db, "stock_profile")) {
                db.execSQL("ALTER TABLE stock_profile ADD COLUMN high_pe INTEGER");
                db.execSQL("ALTER TABLE stock_profile ADD COLUMN low_pe INTEGER");
            } else
                db.execSQL("CREATE TABLE stock_profile (stock_id TEXT NOT NULL, capital INTEGER NOT NULL, year_high REAL NOT NULL, year_low REAL NOT NULL, init_date TEXT NOT NULL, high_pe INTEGER, low_pe INTEGER, PRIMARY KEY ( stock_id ));");

            //force to update related files
            ContentValues values = new ContentValues();
            values.put("file_timestamp", 0L);
            // Zeroing these timestamps makes finance, zipped finance and stock_table files count
            // as outdated, so the new columns get filled.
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

    private void createCashFlowTables(SQLiteDatabase db, boolean fix) {
        // Unlike the finance upgrade, this deletes the file records outright. Exact names and
        // "%.txt" patterns together cover every listed data file.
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
        // After formatting, the statement contains "cash INTEGER, begin INTEGER, end INTEGER,
        // ...".
        db.execSQL("CREATE TABLE cash_flow (year INTEGER NOT NULL, quar INTEGER NOT NULL, stock_id TEXT NOT NULL, dep INTEGER, op INTEGER, cap INTEGER, div INTEGER, superv INTEGER, cash INTEGER, "
                + String.format(Locale.getDefault(), "%s %s", "begin", "INTEGER, ")
                + "end INTEGER, inv INTEGER, fin INTEGER, PRIMARY KEY ( stock_id, year, quar ));");

        db.execSQL("DROP TABLE IF EXISTS balance_sheet");
        db.execSQL("CREATE TABLE balance_sheet (year INTEGER NOT NULL, quar INTEGER NOT NULL, stock_id TEXT NOT NULL, cur INTEGER, equ INTEGER, sl INTEGER, pay INTEGER, year_long_l INTEGER, long_l INTEGER, stock INTEGER, cur_asset INTEGER, l_inv INTEGER, fixed_asset INTEGER, asset INTEGER, cur_l INTEGER, remain INTEGER, PRIMARY KEY ( stock_id, year, quar ));");
    }

    private void createTdccTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS tdcc_table");
        // Holds one blob per stock per date.
        db.execSQL("CREATE TABLE tdcc_table (stock_id TEXT NOT NULL, date INTEGER NOT NULL, blob BLOB NOT NULL, PRIMARY KEY ( stock_id, date ));");
    }

    private void createCategoryTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS category");
        // Categories are keyed by the main/sub pair. The member stocks are stored as a single
        // blob, not as rows.
        db.execSQL("CREATE TABLE category (main_category TEXT NOT NULL, sub_category TEXT NOT NULL, stock_list BLOB NOT NULL, PRIMARY KEY ( main_category, sub_category ));");

        db.execSQL("DROP TABLE IF EXISTS stock_category");
        db.execSQL("CREATE TABLE stock_category (stock_id TEXT NOT NULL, category_list BLOB NOT NULL, PRIMARY KEY ( stock_id ));");

        db.execSQL("DROP TABLE IF EXISTS price_detail");
        db.execSQL("CREATE TABLE price_detail (stock_id TEXT NOT NULL, content BLOB NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY ( stock_id ));");
    }

    private void createNotificationTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS notification");
        // timestamp alone is the key, so two notifications with the same timestamp cannot both be
        // stored.
        db.execSQL("CREATE TABLE notification (timestamp INTEGER NOT NULL, type TEXT NOT NULL, title TEXT NOT NULL, content BLOB NOT NULL, read INTEGER NOT NULL, PRIMARY KEY ( timestamp ));");
    }

    private static void createOddStockTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS odd_stock_table");
        // Holds the same fields as priceColumns, though in a different column order. Code that
        // reads by position must not assume the two orders match.
        db.execSQL("CREATE TABLE odd_stock_table (stock_id TEXT NOT NULL, timestamp INTEGER NOT NULL, open REAL NOT NULL, high REAL NOT NULL, low REAL NOT NULL, close REAL NOT NULL, volume INTEGER NOT NULL, odd_price REAL NOT NULL, odd_volume INTEGER NOT NULL, diff REAL NOT NULL, PRIMARY KEY ( stock_id, timestamp ));");
    }

    private static void createFutureOpenTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS future_open");
        db.execSQL("CREATE TABLE future_open (timestamp INTEGER NOT NULL, foreign_open INTEGER NOT NULL, local_open INTEGER NOT NULL, dealer_open INTEGER NOT NULL, big_5_open INTEGER NOT NULL, big_10_open INTEGER NOT NULL, all_open INTEGER NOT NULL, power REAL NOT NULL, twse REAL NOT NULL, twse_diff REAL NOT NULL, twse_volume REAL NOT NULL, otc REAL NOT NULL, otc_diff REAL NOT NULL, otc_volume REAL NOT NULL, tx INTEGER NOT NULL, tx_diff INTEGER NOT NULL, tx_volume INTEGER NOT NULL, up_count INTEGER NOT NULL, down_count INTEGER NOT NULL, top_count INTEGER NOT NULL, bottom_count INTEGER NOT NULL, PRIMARY KEY ( timestamp ));");
    }
}
