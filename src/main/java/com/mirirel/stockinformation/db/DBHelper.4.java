package com.mirirel.stockinformation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.FileItem;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TDCCItem;
import com.mirirel.stockinformation.dropbox.DropboxUpdater;
import com.mirirel.stockinformation.strategy.GrowthStrategy;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;
    private static HashMap<String, HashMap<String, String>> stringMapCache;
    private static final String[] MONTHLY_VALUE_COLUMNS = {"stock_id", "value", "year", "month"};
    private static final String[] PRICE_COLUMNS = {"stock_id", "timestamp", "open", "high", "low", "close", "volume", "diff",
            "odd_price", "odd_volume"};
    private static final String[] MARKET_COLUMNS = {"timestamp", "foreign_open", "local_open", "dealer_open", "big_5_open",
            "big_10_open", "all_open", "power", "twse", "twse_diff", "twse_volume", "otc", "otc_diff", "otc_volume",
            "tx", "tx_diff", "tx_volume", "up_count", "down_count", "top_count", "bottom_count"};
    private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<>();
    private static HashMap<String, SparseArray<Calendar>> calendarCache = new HashMap<>();
    private static HashMap<String, String> stringCache = new HashMap<>();
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<>();
    private static HashMap<String, ArrayList<RevenueItem>> secondaryRevenueCache = new HashMap<>();
    private Context appContext;

    // Outcome of importing a file; also carries the length of the imported content.
    public enum IMPORT_RESULT {
        IMPORT_RESULT_DONE,
        IMPORT_RESULT_FAIL,
        IMPORT_RESULT_NOT_SUPPORT;

        /**
         * Each constant is one shared instance, so this count is the last value set on that
         * constant by any import, not one tied to a single call.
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
        TDCCItem item = null;
        SQLiteDatabase db = getReadableDb(context);
        // This matches the exact stored millisecond timestamp, so now must be the same instant
        // that was used when the row was written.
        String where = "date = " + now.getTimeInMillis() + " AND stock_id = " + GTools.quote(stockId);
        Cursor c = db.query("tdcc_table", new String[] { "stock_id", "blob" }, where, null, null, null, "stock_id DESC");
        // Only the first matching row is read.
        if (c.moveToFirst()) {
            try {
                byte[] blob = c.getBlob(c.getColumnIndex("blob"));
                // The blob holds gzip-compressed JSON. A decompression failure leaves item null,
                // and the caller receives null.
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
        // Returns distinct dates, newest first. Each one becomes a Calendar in the device's
        // default time zone.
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
        return DropboxUpdater.readFileContent(context, fileItem);
    }

    // Imports a downloaded file into the table chosen by its path.
    public static IMPORT_RESULT importFile(final Context context, final String path, final FileItem fileItem) {
        String content;
        SQLiteDatabase db = getWritableDb(context);

        // Stays NOT_SUPPORT for unknown paths. In branches that check content first, it also stays
        // NOT_SUPPORT when the file could not be read.
        IMPORT_RESULT result = IMPORT_RESULT.IMPORT_RESULT_NOT_SUPPORT;
        if (path.startsWith(context.getString(R.string.folder_dividend_v4))) {
            content = readDropboxFile(context, fileItem);
            // The year is whatever remains after removing the folder prefix with its slash and the
            // ".ztxt" suffix. Any other leftover text makes parseInt throw.
            int year = Integer.parseInt(path.
                    replace(context.getString(R.string.folder_dividend_v4) + "/", "")
                    .replace(".ztxt", ""));
            String tableName = "dividend_table_" + year;
            // Each year gets its own table. It is created on the first import for that year,
            // before content is checked, so a failed read can still leave an empty table.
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
            // saveStockCalendar is called even when content is null, and its return value then
            // decides DONE or FAIL. The new_stock and tradeday branches work the same way.
            result = saveStockCalendar(db, content)
                    ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
            if (content != null) {
                result.setByteCount(content.length());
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
            // "fund/" is five characters long, so characters 5 to 8 give the year and 9 to 10 the
            // month, as in "fund/YYYYMM".
            int year = Integer.parseInt(path.substring(5, 9));
            int month = Integer.parseInt(path.substring(9, 11));
            if (content != null) {
                result = importFundTrade(db, year, month, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("credit/")) {
            content = readDropboxFile(context, fileItem);
            int year = Integer.parseInt(path.substring(7, 11));
            int month = Integer.parseInt(path.substring(11, 13));
            if (content != null) {
                result = importCreditTrade(db, year, month, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("tradeday/")) {
            content = readDropboxFile(context, fileItem);
            int year = Integer.parseInt(path.substring(9, 13));
            result = saveTradeDays(db, year, content)
                    ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
            if (content != null) {
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("cert/")) {
            String certName = path.substring(5);
            content = readDropboxFile(context, fileItem);
            // The certificate is stored under a key built from the rest of the path. The result is
            // DONE even when content is null.
            setUserConf(context, "USER_CERT_" + certName, 0L, content);
            result = IMPORT_RESULT.IMPORT_RESULT_DONE;
            if (content != null) {
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("stock_fund/")) {
            content = readDropboxFile(context, fileItem);
            Calendar c = GTools.todayMidnightGmt8();
            int year = Integer.parseInt(path.substring(11, 15));
            // After the 11-character prefix come four year digits, two month digits and two day
            // digits. Calendar months are zero-based, so "03" in the path becomes 2.
            int month = Integer.parseInt(path.substring(15, 17)) - 1;
            int date = Integer.parseInt(path.substring(17, 19));
            // set changes only year, month and day and keeps the time of day and zone from
            // todayMidnightGmt8(). Stamps for the same day are therefore equal, and the delete by
            // timestamp matches earlier imports.
            c.set(year, month, date);
            if (content != null) {
                result = importStockFund(db, c, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
                // The stock list update flag is set whether the import succeeded or failed.
                setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
            }
        } else if (path.startsWith("stock_credit/")) {
            content = readDropboxFile(context, fileItem);
            Calendar c = GTools.todayMidnightGmt8();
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
            // The quarter is the single digit right after the first 'Q' in the path. A path
            // without 'Q' makes parseInt read the path's first character and throw.
            int quarter = Integer.parseInt(path.substring(path.indexOf('Q') + 1, path.indexOf('Q') + 2));
            if (content != null) {
                result = importStockFinance(db, year, quarter, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("balance_sheet/")) {
            content = readDropboxFile(context, fileItem);
            int year = Integer.parseInt(path.substring(14, 18));
            int quarter = Integer.parseInt(path.substring(path.indexOf('Q') + 1, path.indexOf('Q') + 2));
            if (content != null) {
                result = importBalanceSheet(db, year, quarter, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("cash_flow/")) {
            content = readDropboxFile(context, fileItem);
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
            // The month is made zero-based here too, so importRevenue receives it in Calendar
            // form.
            int month = Integer.parseInt(path.substring(18, 20)) - 1;
            if (content != null) {
                result = importRevenue(db, year, month, content)
                        ? IMPORT_RESULT.IMPORT_RESULT_DONE : IMPORT_RESULT.IMPORT_RESULT_FAIL;
                result.setByteCount(content.length());
            }
        } else if (path.startsWith("stock_price/")) {
            content = readDropboxFile(context, fileItem);
            int year = Integer.parseInt(path.substring(12, 16));
            // The month is passed zero-based, while the day is passed as read from the path.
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
     * Replaces one day's per-stock foreign, local and dealer figures from CSV rows of a stock id
     * followed by three integers.
     */
    private static boolean importStockFund(final SQLiteDatabase oldDb, final Calendar c, final String content) {
        ArrayList<ArrayList<String>> records = GTools.parseCsv(content);
        HashMap<String, Integer[]> map = new HashMap<>();
        boolean done = true;
        if (records != null) {
            // Pruning runs whenever the CSV parsed and before the size check, so it happens even
            // when this import is then rejected.
            pruneStockFund(oldDb);
            for (ArrayList<String> record : records) {
                if (record.size() >= 4) {
                    String stockId = record.get(0);
                    int fund1 = Integer.parseInt(record.get(1));
                    int fund2 = Integer.parseInt(record.get(2));
                    int fund3 = Integer.parseInt(record.get(3));
                    // A stock listed twice keeps only its last row. A non-integer field throws
                    // NumberFormatException, which is caught neither here nor in importFile.
                    map.put(stockId, new Integer[]{ fund1, fund2, fund3 });
                }
            }
        }
        // A day with 100 or fewer stocks counts as incomplete. Nothing is written and false is
        // returned, although old rows were already pruned above.
        if (map.size() > 100) {
            // Locking on a string literal uses the interned instance, so every block in the
            // process synchronized on "stock_fund_table" shares this lock.
            synchronized ("stock_fund_table") {
                // Rows already stored for this day are deleted first, so importing the same day
                // again replaces it instead of adding duplicates.
                oldDb.delete("stock_fund_table", "timestamp = " + c.getTimeInMillis(), null);
                // Durability is lowered only for the bulk insert below and set back to NORMAL
                // after the transaction ends.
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
        Calendar cal = GTools.todayMidnightGmt8();
        // Keeps the last 225 days counted back from today's midnight in GMT+8 and deletes rows
        // stamped earlier.
        cal.add(Calendar.DAY_OF_YEAR, -225);
        oldDb.delete("stock_fund_table", "timestamp < " + cal.getTimeInMillis(), null);
    }

    private static void pruneStockCredit(final SQLiteDatabase oldDb) {
        Calendar cal = GTools.todayMidnightGmt8();
        cal.add(Calendar.DAY_OF_YEAR, -225);
        oldDb.delete("stock_credit_table", "timestamp < " + cal.getTimeInMillis(), null);
    }

    private static boolean importStockCredit(final SQLiteDatabase oldDb, final Calendar c, final String content) {
        ArrayList<ArrayList<String>> records = GTools.parseCsv(content);
        if (records == null) {
            return false;
        }
        HashMap<String, Integer[]> map = new HashMap<>();
        synchronized ("stock_credit_table") {
            pruneStockCredit(oldDb);
            for (ArrayList<String> record : records) {
                // Rows with fewer than six fields are skipped, and fields past the sixth are
                // ignored.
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
            // Unlike the fund import, a day of 100 or fewer stocks still returns true, with
            // nothing written beyond the pruning.
            if (map.size() > 100) {
                oldDb.delete("stock_credit_table", "timestamp = " + c.getTimeInMillis(), null);
                oldDb.execSQL("PRAGMA synchronous=OFF");
                oldDb.beginTransaction();
                for (String stockId : map.keySet()) {
                    ContentValues values = new ContentValues();
                    values.put("timestamp", c.getTimeInMillis());
                    values.put("stock_id", stockId);
                    values.put("margin_use", map.get(stockId)[0]);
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
                // The tenth field, npm, is optional. An eight-value array leaves the npm column
                // unset for that row.
                if (record.size() >= 10) {
                    BigDecimal npm = new BigDecimal(record.get(9));
                    map.put(stockId, new BigDecimal[]{ eps, roe, net, pf, liabilities, opMargin, curr, quir, npm} );
                } else {
                    map.put(stockId, new BigDecimal[]{ eps, roe, net, pf, liabilities, opMargin, curr, quir});
                }
            }
        }
        // Any non-empty file replaces the whole quarter. All stored rows for that year and quarter
        // are deleted first, including stocks missing from this file.
        if (map.size() > 0) {
            synchronized ("stock_finance") {
                oldDB.delete("stock_finance", "year = " + year + " AND quar = " + quarter, null);
                oldDB.execSQL("PRAGMA synchronous=OFF");

                oldDB.beginTransaction();
                ContentValues values = new ContentValues();
                for (String stockId : map.keySet()) {
                    // The cached EPS and fair price for this stock are dropped so they are
                    // recomputed from the new quarter.
                    GrowthStrategy.epsCache.remove(stockId);
                    GrowthStrategy.fairPriceCache.remove(stockId);

                    values.clear();
                    values.put("year", year);
                    values.put("quar", quarter);
                    values.put("stock_id", stockId);
                    // Stored as float, so values keep only about seven significant digits.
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

    /**
     * Replaces one quarter's balance sheets from CSV rows of a stock id followed by 13 numbers.
     * Shorter rows are skipped.
     */
    private static boolean importBalanceSheet(final SQLiteDatabase oldDB, final int year, final int quarter, final String content) {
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
        // The threshold counts distinct stocks, not fields. At least 13 stocks are needed before
        // the quarter is replaced, and fewer still returns true.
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
                    // longValue drops any fractional part, so 12.7 is stored as 12.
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

}
