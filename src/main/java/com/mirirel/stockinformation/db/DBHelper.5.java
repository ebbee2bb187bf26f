package com.mirirel.stockinformation.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockProfile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Import and save helpers for the stock tables. Each table write runs inside synchronized on a
 * string literal. Literals are interned, so every block that names the same text shares one lock,
 * even across different methods.
 */
public class DBHelper extends SQLiteOpenHelper {

    private Context context;
    private static DBHelper instance = null;

    private static final String[] revenueColumns = {
            "stock_id", "value", "year", "month"
    };
    private static final String[] priceColumns = {
            "stock_id", "timestamp", "open",
            "high", "low", "close",
            "volume", "diff", "odd_price",
            "odd_volume"
    };
    private static final String[] futureOpenColumns = {
            "timestamp", "foreign_open", "local_open",
            "dealer_open", "big_5_open", "big_10_open",
            "all_open", "power", "twse",
            "twse_diff", "twse_volume",
            "otc", "otc_diff", "otc_volume",
            "tx", "tx_diff", "tx_volume",
            "up_count", "down_count", "top_count",
            "bottom_count"
    };
    private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<>();
    private static HashMap<String, SparseArray<Calendar>> calendarCache = new HashMap<>();
    private static HashMap<String, StockProfile> profileCache = new HashMap<>();
    private static HashMap<String, String> stringCache = new HashMap<>();
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<>();

    /**
     * Replaces one quarter of cash_flow rows with the parsed CSV. It returns false only when the
     * CSV cannot be parsed.
     */
    private static boolean importCashFlow(SQLiteDatabase db, int year, int quar, String content) {
        ArrayList<ArrayList<String>> data = GTools.parseCsv(content);
        HashMap<String, BigDecimal[]> values = new HashMap<>();
        if (data == null)
            return false;

        // Every row is parsed before anything is deleted. A non-numeric field throws from the
        // BigDecimal constructor while the stored quarter is still untouched.
        for (ArrayList<String> items : data) {

            // A row needs the stock id plus ten numbers. Shorter rows are skipped rather than
            // padded.
            if (items.size() < 11)
                continue;

            // Keyed by stock id, so a later row for the same stock overwrites an earlier one.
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

        // Fewer than ten distinct stocks is not enough to replace the quarter. The method reports
        // success and leaves the existing rows in place.
        if (values.size() < 10)
            return true;

        synchronized ("cash_flow") {

            // The delete and the inserts together replace the quarter, so a re-import of the same
            // year and quarter does not duplicate rows.
            db.delete("cash_flow", "year" + " = " + year + " AND " + "quar" + " = " + quar, null);

            // Turning off sync waits speeds up the bulk insert. The setting is put back to NORMAL
            // after the commit.
            db.execSQL("PRAGMA synchronous=OFF");
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();
            for (String stockId : values.keySet()) {

                contentValues.clear();
                contentValues.put("year", year);
                contentValues.put("quar", quar);
                contentValues.put("stock_id", stockId);
                // longValue drops any fractional part, so 12.9 is stored as 12.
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

    /**
     * Replaces one month of revenue rows. Empty input leaves the table unchanged and still returns
     * true.
     */
    private static boolean importRevenue(SQLiteDatabase db, int year, int month, String content) {
        ArrayList<ArrayList<String>> data = GTools.parseCsv(content);
        HashMap<String, Long> values = new HashMap<>();
        if (data == null)
            return false;

        for (ArrayList<String> items : data) {
            if (items.size() >= 2) {

                // Long.parseLong throws on a non-integer value before any row is deleted.
                values.put(items.get(0), Long.parseLong(items.get(1)));

            }
        }

        if (values.size() > 0) {
            synchronized ("revenue_table") {
                // Cached revenue lists would go stale once this month is rewritten, so they are
                // dropped first.
                revenueCache.clear();
                db.delete("revenue_table", "year" + " = " + year + " AND " + "month" + " = " + month, null);

                db.execSQL("PRAGMA synchronous=OFF");

                db.beginTransaction();

                SQLiteStatement insertStatement = db.compileStatement(buildInsertSql("revenue_table", revenueColumns));

                try {
                    for (String stockId : values.keySet()) {
                        insertStatement.clearBindings();
                        // Bind positions 1 to 4 follow revenueColumns: stock_id, value, year,
                        // month. Keep the two in step.
                        insertStatement.bindString(1, stockId);

                        insertStatement.bindLong(2, values.get(stockId));
                        insertStatement.bindString(3, String.valueOf(year));
                        insertStatement.bindString(4, String.valueOf(month));

                        insertStatement.execute();
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                db.execSQL("PRAGMA synchronous=NORMAL");
            }
        }

        return true;
    }

    /**
     * Stores one day of odd-lot quotes. It returns false when no row had at least nine fields.
     */
    private static boolean importOddStock(Context context, SQLiteDatabase db, int year, int month, int date, String content) {
        ArrayList<ArrayList<String>> data = GTools.parseCsv(content);
        HashMap<String, BigDecimal[]> values = new HashMap<>();
        if (data == null)
            return false;

        for (ArrayList<String> items : data) {
            if (items.size() >= 9) {

                // Price fields are rounded to two decimals half-up, so 12.345 becomes 12.35.
                // Fields 5 and 8 keep their scale.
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
                // Every row of this import shares the one timestamp taken from the given date.
                Calendar day = GTools.todayMidnightGmt8();
                day.set(year, month, date);

                // Existing rows for that timestamp are removed so a repeat import replaces the
                // day.
                db.delete("odd_stock_table", "timestamp" + " = " + day.getTimeInMillis(), null);

                db.execSQL("PRAGMA synchronous=OFF");

                db.beginTransaction();

                SQLiteStatement insertStatement = db.compileStatement(buildInsertSql("odd_stock_table", priceColumns));

                try {
                    for (String stockId : values.keySet()) {
                        insertStatement.clearBindings();
                        insertStatement.bindString(1, stockId);

                        insertStatement.bindLong(2, day.getTimeInMillis());
                        // Bind positions 1 to 10 follow priceColumns, from stock_id through
                        // odd_volume.
                        insertStatement.bindDouble(3, values.get(stockId)[0].doubleValue());
                        insertStatement.bindDouble(4, values.get(stockId)[1].doubleValue());
                        insertStatement.bindDouble(5, values.get(stockId)[2].doubleValue());
                        insertStatement.bindDouble(6, values.get(stockId)[3].doubleValue());
                        // intValue drops any fraction before the value is bound as text.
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

                // The stored last trade day only moves forward. An older import does not pull it
                // back.
                if (day.after(loadLastTradeDay(context, db))) {
                    setLastTradeDay(context, day);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Rewrites the whole given table from the CSV, one row per stock and dividend index.
     */
    private static boolean importDividend(SQLiteDatabase db, String content, String table) {
        ArrayList<ArrayList<String>> data = GTools.parseCsv(content);

        if (data == null)
            return false;

        // The same lock is used whatever table name is passed, so imports into different dividend
        // tables also wait for each other.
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
                // Rows with a negative index are skipped and never stored.
                if (index < 0)
                    continue;

                String cashStr = data.get(i).get(2);
                int len = cashStr.length();

                // An empty field, or one holding only two quote characters, is stored as 0.0.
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

    /**
     * Rebuilds stock_table and stock_profile from the CSV. It returns false only for null or
     * unparseable input.
     */
    private static boolean importStockTable(SQLiteDatabase db, String stock) {

        if (stock == null)
            return false;

        ArrayList<ArrayList<String>> stockTable = GTools.parseCsv(stock);

        ArrayList<String> typeNames = new ArrayList<>();

        // A type's position in this list is the stock_type code stored in each row. Reordering the
        // list changes the meaning of rows already stored.
        typeNames.add("TWSE");
        typeNames.add("OTC");
        typeNames.add("ETF");
        typeNames.add("OETF");
        typeNames.add("DR");

        if (stockTable != null) {
            // A list of fewer than 1000 stocks is treated as incomplete. Both tables are kept as
            // they are and true is returned.
            if (stockTable.size() < 1000)
                return true;

            synchronized ("stock_table") {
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
                    // through 13.
                    if (stockTable.get(i).size() > 10) {
                        String capital = stockTable.get(i).get(8);
                        String yearHigh = stockTable.get(i).get(9);
                        String yearLow = stockTable.get(i).get(10);
                        String initDate = stockTable.get(i).get(11);
                        String highPE = stockTable.get(i).get(12);
                        String LowPE = stockTable.get(i).get(13);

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

                    // A type name not in the list is stored as -1.
                    value.put("stock_type", typeNames.indexOf(typeStr));
                    value.put("stock_id", stockId);
                    value.put("stock_name", stockName);
                    // Quote columns start at zero. Prices are filled in elsewhere.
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

    /**
     * Stores one month of daily fund trade figures. The month argument is 1-based, while Calendar
     * months are 0-based.
     */
    private static boolean importFundTrade(SQLiteDatabase db, int year, int month, String content) {
        ArrayList<ArrayList<String>> array = GTools.parseCsv(content);
        Calendar date = GTools.todayMidnightGmt8();
        date.set(year, month - 1, 1, 0, 0, 0);
        date.set(Calendar.MILLISECOND, 0);
        // This yields the month's last day. For example, February 2024 runs Feb 1 plus one month
        // to Mar 1, minus one day to Feb 29, giving 29.
        Calendar targetEndCalendar = (Calendar) date.clone();
        targetEndCalendar.add(Calendar.MONTH, 1);
        targetEndCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int targetEndDay = targetEndCalendar.get(Calendar.DAY_OF_MONTH);
        ContentValues value = new ContentValues();
        if (null == array) {
            return false;
        }

        // One row for every calendar day counts as a full month. The whole month's range is then
        // deleted and rewritten.
        if (targetEndDay == array.size()) {
            synchronized ("fund_trade_table") {

                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                // Both bounds are inclusive. The end is midnight of the last day, which matches
                // the timestamps written here, so the last day is included.
                String where = "fund_trade_timestamp" + " >= " + date.getTimeInMillis()
                        + " AND " + "fund_trade_timestamp" + "<=" + targetEndCalendar.getTimeInMillis();

                db.delete("fund_trade_table", where, null);

                for (int i = 0; i < array.size(); i++) {
                    String day = array.get(i).get(0);
                    String foreign = array.get(i).get(1);
                    String local = array.get(i).get(2);
                    String dealer = array.get(i).get(3);

                    Calendar date_n = GTools.todayMidnightGmt8();
                    // Field 0 is the day of the month. Each row is stored at that day's midnight.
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
            // A partial month is merged day by day. Days not present in the CSV keep their stored
            // rows.
            for (int i = 0; i < array.size(); i++) {
                String day = array.get(i).get(0);
                String foreign = array.get(i).get(1);
                String domestic = array.get(i).get(2);
                String dealer = array.get(i).get(3);

                Calendar targetCalendar = GTools.todayMidnightGmt8();
                targetCalendar.set(year, month - 1, Integer.parseInt(day), 0, 0, 0);
                targetCalendar.set(Calendar.MILLISECOND, 0);

                String where = "fund_trade_timestamp" + "=" + targetCalendar.getTimeInMillis();
                // Only whether a row exists matters here. That decides between update and insert.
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

    /**
     * Writes one day's figures, replacing any row with the same timestamp.
     */
    public static boolean saveFundTrade(Context context, Calendar date, float foreign, float local,
                                        float dealer) {
        ContentValues value = new ContentValues();
        SQLiteDatabase db = getWritableDb(context);
        // Shares its lock with importFundTrade, so a single-day save cannot interleave with a
        // month import.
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

    /**
     * Same full-month or day-by-day rule as importFundTrade, applied to margin and short figures.
     * The month argument is 1-based.
     */
    private static boolean importCreditTrade(SQLiteDatabase db, int year, int month, String content) {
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

        // A full month is detected when the row count equals the last day of the month.
        if (targetEndDay == array.size()) {
            synchronized ("credit_trade_table") {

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
                    // Piece counts go through Integer.parseInt, so a decimal value there throws.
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

                // No stored row for the day means insert. Otherwise the existing row is updated in
                // place.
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

    /**
     * Writes one day's credit figures, replacing any row with the same timestamp. Shares its lock
     * with importCreditTrade.
     */
    public static boolean saveCreditTrade(Context context, Calendar targetCalendar, float diffAmountOfMargin,
                                          long diffPieceOfMargin, float amountOfMargin, long diffPieceOfShort, long pieceOfShort) {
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

}
