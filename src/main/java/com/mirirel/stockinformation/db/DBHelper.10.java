package com.mirirel.stockinformation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Dividend;
import com.mirirel.stockinformation.dataclass.FundRankItem;
import com.mirirel.stockinformation.dataclass.FundTrade;
import com.mirirel.stockinformation.dataclass.MarkField;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.dataclass.UserStock;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * All caches are static: they are shared by every caller in the process and do not depend on the
 * Context passed to each method.
 */
public class DBHelper extends SQLiteOpenHelper {

    // 股票類別快取
    private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<>();
    // 不同類型股票的交易日快取
    private static HashMap<String, SparseArray<Calendar>> calendarCache = new HashMap<>();
    // 單一股票的資料快取
    private static HashMap<String, StockProfile> profileCache = new HashMap<>();
    // 快取使用
    private static HashMap<String, String> stringCache = new HashMap<>();
    // 使用者股票類別快取
    private static LongSparseArray<KeyValuePair<String, Integer>> groupCache = new LongSparseArray<>();
    // 股票在使用者觀察清單的快取
    private static HashMap<String, LongSparseArray<UserStock>> userStockCache = new HashMap<>();
    // 股票配息資訊
    private static HashMap<String, SparseArray<ArrayList<Dividend>>> dividendCache = new HashMap<>();
    // 股票月營收快取
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<>();
    // 股票季營收快取
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache2 = new HashMap<>();




    private static final String[] revenueColumns =
            new String[]{"stock_id", "value", "year", "month"};
    private static final String[] priceColumns =
            new String[]{"stock_id", "timestamp", "open", "high", "low", "close",
                    "volume", "diff", "odd_price", "odd_volume"};
    private static final String[] futureOpenColumns =
            new String[]{"timestamp","foreign_open","local_open","dealer_open","big_5_open","big_10_open",
            "all_open","power","twse","twse_diff","twse_volume","otc","otc_diff","otc_volume",
                    "tx","tx_diff","tx_volume","up_count","down_count","top_count","bottom_count"};


    // 最後交易日快取, key為最後交易日, value為快取到期時間
    private static KeyValuePair<Calendar, Calendar> calendarRange;

    private Context context;

    // 報告註解快取使用
    private static HashMap<String, HashMap<String, String>> markCache;

    public static HashMap<String, ArrayList<BigDecimal>> getFundTrades(Context context,
                                                      Calendar fromDate, Calendar toDate,
                                                      FundTrade.Type type) {
        SQLiteDatabase db = DBHelper.getReadableDb(context);

        String tradeName;
        switch (type) {
            case FOREIGN:
                tradeName = "foreign_trade";
                break;
            case DOMESTIC:
                tradeName = "local_trade";
                break;
            // Any type other than FOREIGN and DOMESTIC reads dealer_trade.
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
                // Rows are newest first, so each stock's list runs from toDate back to fromDate.
                // Both bounds are inclusive, and stocks without rows are absent from the map.
                tmpList.add(new BigDecimal(cursor.getLong(cursor.getColumnIndex(tradeName))));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    public static ArrayList<FundRankItem> getCreditRank(Context context,
                                                        Calendar fromDate, Calendar toDate,
                                                        Stock.TYPE_STOCK stockType) {
        SQLiteDatabase db = DBHelper.getReadableDb(context);

        ArrayList<FundRankItem> result = new ArrayList<>();
        Map<String, String> stocks = new HashMap<>();
        String where = null, stockId;
        // ETF selects both ETF and OETF. ALL leaves where null so every stock is included. The
        // stocks map both filters credit rows by type and supplies the names.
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

        // The single-day branch is taken only when both dates are equal to the millisecond;
        // otherwise the range is summed per stock.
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
                    // The three fund fields are zero and the last argument is null, because this
                    // method ranks credit data only.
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
                    // A continue in a do-while still evaluates moveToNext(), so rows of stocks
                    // outside the chosen type are skipped and the loop keeps advancing.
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
                    // Both diffs are summed over the range. For margin_diff 10, -3 and 5 on three
                    // days, the item gets 12.
                    tmpValue[0] = tmpValue[0].add(marginDiff);
                    // Rows come ordered by stock_id, then timestamp ascending, so margin_use and
                    // margin_total keep the last row's values. Rows with both diffs zero are
                    // filtered out in SQL, so this is the last day in the range that had a change,
                    // not necessarily toDate.
                    tmpValue[1] = marginUse;
                    tmpValue[2] = marginTotal;
                    tmpValue[3] = tmpValue[3].add(shortDiff);
                } while (cursor.moveToNext());

                // creditDiffs is a HashMap, so the result list has no particular order.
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
        SQLiteDatabase db = DBHelper.getWritableDb(context);

        // The default group is found by its localized name from resources, so the match depends on
        // the current string for default_group.
        Cursor cursor = db.query("usg_table", new String[]{"usg_id"},
                "usg_name = " + GTools.sqlQuote(context.getString(R.string.default_group)),
                null, null, null, null, "1");
        long result;

        if (cursor.moveToFirst()) {
            result = cursor.getLong(cursor.getColumnIndex("usg_id"));
        } else {
            // Synchronizing on a string literal locks the interned String, so every block in the
            // process that uses "usg_table" shares this one lock.
            synchronized ("usg_table") {
                ContentValues cv = new ContentValues();
                cv.put("usg_name", context.getString(R.string.default_group));
                cv.put("usg_color", ContextCompat.getColor(context, R.color.group_1_background));
                // A missing default group is created with the first group background color. The
                // returned id is the new rowid, or -1 if the insert fails.
                result = db.insert("usg_table", null, cv);
            }
        }

        cursor.close();

        return result;
    }

    // 取得群組名稱與顏色, 先查快取
    public static KeyValuePair<String, Integer> getGroupInfo(Context context, long usgId) {
        if (groupCache.get(usgId) != null) {
            return groupCache.get(usgId);
        }

        SQLiteDatabase db = getReadableDb(context);
        String groupName;
        int color;

        // Negative ids never reach the database; they return whatever the cache already holds, or
        // null.
        if (usgId >= 0) {
            Cursor cursor = db.query("usg_table",
                    new String[]{"usg_name", "usg_color"},
                    "usg_id = " + usgId, null, null, null, null);

            if(cursor.moveToFirst()) {
                color = cursor.getInt(cursor.getColumnIndex("usg_color"));
                groupName = cursor.getString(cursor.getColumnIndex("usg_name"));
                // Colors are stored without alpha, so 0xff000000 is ORed in and 0x336699 becomes
                // 0xff336699. An id with no row is not cached, and the method returns null for it.
                groupCache.b(usgId, new KeyValuePair<>(groupName, color | 0xff000000));
            }

            cursor.close();
        }

        return groupCache.get(usgId);
    }

    public static boolean moveStockToGroup(Context context, String stockId,
                                           long ogUsg, long dsUsg) {
        SQLiteDatabase db = getWritableDb(context);
        boolean result = false;

        // The destination check and the origin update run under one lock, so another block on this
        // literal cannot change the rows in between.
        synchronized ("user_stock_table") {

            Cursor cursor = db.query("user_stock_table", new String[]{"stock_id"},
                    "stock_group = " + dsUsg + " AND stock_id = " + GTools.sqlQuote(stockId),
                    null, null, null, null);
            // The move happens only when the stock is not already in the destination group, so it
            // is not listed there twice. The result is true only if a row in the origin group
            // changed.
            if (!cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("stock_group", dsUsg);
                int affectedRows = db.update("user_stock_table", cv,
                        "stock_id = " + GTools.sqlQuote(stockId) + " AND stock_group = " + ogUsg, null);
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
        SQLiteDatabase db = DBHelper.getWritableDb(context);

        synchronized ("usg_table") {
            Cursor cursor = db.query("usg_table",
                    new String[]{"usg_name", "usg_color"},
                    "usg_id = " + usgId, null, null, null, null);

            ContentValues cv = new ContentValues();

            // Nothing is written for an id that has no row, or when both name and color are null.
            if (cursor.moveToFirst()) {
                if (name != null) {
                    cv.put("usg_name", name);
                }
                if (color != null) {
                    // Alpha is dropped before saving, so 0xff336699 is stored as 0x336699.
                    // getGroupInfo restores full alpha when reading.
                    cv.put("usg_color", color & 0xffffff);
                }
            }
            cursor.close();

            if (cv.size() > 0) {
                db.update("usg_table", cv, "usg_id = " + usgId, null);

                // 清除快取中group名稱
                groupCache.c(usgId);
            }
        }
    }

    public static ArrayList<UserGroup> getStockGroups(Context context, String stockId) {
        ArrayList<UserGroup> result = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getReadableDb(context);

        LongSparseArray<KeyValuePair<String, Integer>> tmpMap = getGroupNames(db);

        Cursor cursor = db.query("user_stock_table", new String[]{"stock_group"},
                "stock_id = " + GTools.sqlQuote(stockId),
                null, null, null, "stock_group");

        if (cursor.moveToFirst()) {
            UserGroup group;
            do {
                group = new UserGroup();
                group.id = cursor.getLong(cursor.getColumnIndex("stock_group"));
                // Every stock_group value needs an entry in the map from getGroupNames; otherwise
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

        String where = "stock_id = " + GTools.sqlQuote(stockId) + " AND freq_name = " + GTools.sqlQuote(freqName);

        // The lookup and the update or insert run under the "freq_table" lock, so two calls here
        // cannot both find no row and both insert.
        synchronized ("freq_table") {
            if (freqValue == null) {
                // 如果字串是null則刪除該筆資料
                db.delete("freq_table", where, null);

            } else {
                ContentValues cv = new ContentValues();
                Cursor cursor = db.query("freq_table", new String[]{"freq_value"},
                        where, null, null, null, null);

                cv.put("freq_value", freqValue);
                // freq_timestamp is refreshed on every save, whether the row is new or updated.
                cv.put("freq_timestamp", Calendar.getInstance().getTimeInMillis());
                if (cursor.moveToFirst()) {
                    db.update("freq_table", cv, where, null);
                } else {
                    // The key columns are set only on insert; on update, the where clause already
                    // pins the row.
                    cv.put("stock_id", stockId);
                    cv.put("freq_name", freqName);
                    db.insert("freq_table", null, cv);
                }

                cursor.close();
            }
        }
    }

    public static void deleteFreqByName(Context context, String freqName) {
        SQLiteDatabase db = getWritableDb(context);

        synchronized ("freq_table") {
            // This removes the named value for every stock.
            db.delete("freq_table", "freq_name = " + GTools.sqlQuote(freqName), null);
        }
    }

    private static String getFreqValue(SQLiteDatabase db, String stockId, String freqName) {
        String where = "stock_id = " + GTools.sqlQuote(stockId) + " AND freq_name = " + GTools.sqlQuote(freqName);
        Cursor cursor = db.query("freq_table",
                new String[]{"freq_value"}, where, null, null, null, null);

        String result = null;

        if (cursor.moveToFirst()) {
            // With no matching row the result is null. With several rows, the first one returned
            // wins.
            result = cursor.getString(cursor.getColumnIndex("freq_value"));
        }

        cursor.close();

        return result;
    }

    public static void saveReportMark(Context context, String stockId, long timestamp,
                                      String field, String comment) {
        saveReportMarkAt(context, stockId, timestamp, field, comment, Calendar.getInstance().getTimeInMillis());
    }

    public static void saveReportMarkAt(Context context, String stockId, long timestamp,
                                        String field, String comment, long markTime) {
        SQLiteDatabase db = getWritableDb(context);

        synchronized ("report_mark_table") {
            // The cache decides insert versus update: null means no mark exists for this stock,
            // field and period. This call also builds markCache on first use.
            String oldValue = getReportMarkComment(context, stockId, timestamp, field);
            ContentValues cv = new ContentValues();
            Calendar tmpCal = Calendar.getInstance();
            tmpCal.setTimeInMillis(timestamp);

            if (comment == null) {
                // A null comment is stored as "", so the mark still exists and a later save
                // updates it instead of inserting another row.
                comment = "";
            }
            cv.put("comment", comment);
            // The "timestamp" column holds markTime, when the mark was saved. The report period
            // goes into "period".
            cv.put("timestamp", markTime);
            if (oldValue == null) {
                // save to database
                cv.put("stock_id", stockId);
                cv.put("field", field);
                cv.put("period", timestamp);
                db.insert("report_mark_table", null, cv);
            } else {
                // update database
                db.update("report_mark_table", cv,
                        "stock_id = " + GTools.sqlQuote(stockId) +
                                " AND field = " + GTools.sqlQuote(field) +
                                " AND period = " + GTools.sqlQuote(String.valueOf(timestamp)),
                        null);
            }
        }

        // 更新快取
        loadReportMarks(context);
        if (!markCache.containsKey(stockId)) {
            markCache.put(stockId, new HashMap<String, String>());
        }
        // Cache keys are field + "_" + period in millis; field "x" with period 1000 gives
        // "x_1000". getReportMarkComment and deleteReportMark build the same key.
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
            String where = "";
            if (stockId != null) {
                where += "stock_id = " + GTools.sqlQuote(stockId);
                if (timestamp != 0) {
                    if (where.length() > 0) {
                        where += " AND period = " + GTools.sqlQuote(String.valueOf(timestamp));
                    } else {
                        where = "period = " + GTools.sqlQuote(String.valueOf(timestamp));
                    }
                }
                if (field != null) {
                    if (where.length() > 0) {
                        where += " AND field = " + GTools.sqlQuote(field);
                    } else {
                        where = "field = " + GTools.sqlQuote(field);
                    }
                }
            }
            // A null where clause makes delete remove every row of the table.
            db.delete("report_mark_table", where.length() > 0 ? where : null, null);
        }

        // 清除快取
        loadReportMarks(context);
        // For a given stockId the cache drops just the exact field_timestamp key. With a null
        // stockId the whole cache is cleared below.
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
        loadReportMarks(context);
        // Returns null when no mark exists, and "" for a mark saved with a null comment.
        if (markCache.containsKey(stockId)) {
            if (markCache.get(stockId).containsKey(field + "_" + timestamp)) {
                return markCache.get(stockId).get(field + "_" + timestamp);
            }
        }
        return null;
    }

    private static void loadReportMarks(Context context) {
        // The whole table is read once, on first use. Later calls do nothing; after that, the
        // cache is changed by saveReportMarkAt and deleteReportMark.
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
        SQLiteDatabase db = getReadableDb(context);

        ArrayList<MarkField> result = new ArrayList<>();
        MarkField tmpField;
        String where = "";

        // Each null argument drops its condition, so three nulls read the whole table.
        if (stockId != null) {
            where = "stock_id = " + GTools.sqlQuote(stockId);
        }
        if (timestamp != null) {
            if (where.length() == 0) {
                where += "period = " + GTools.sqlQuote(timestamp);
            } else {
                where += " AND period = " + GTools.sqlQuote(timestamp);
            }
        }
        if (field != null) {
            if (where.length() == 0) {
                where += "field = " + GTools.sqlQuote(field);
            } else {
                where += " AND field = " + GTools.sqlQuote(field);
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
                tmpField.period.setTimeInMillis(
                        Long.parseLong(cursor.getString(cursor.getColumnIndex("period"))));
                tmpField.comment = cursor.getString(cursor.getColumnIndex("comment"));
                tmpField.timestamp = GTools.toCalendar(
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

        // Ascending order with limit 1 returns this stock's earliest timestamp in odd_stock_table.
        Cursor cursor = db.query("odd_stock_table", new String[]{"timestamp"},
                "stock_id = " + GTools.sqlQuote(stockId), null, null, null, "timestamp", "1");

        if (cursor.moveToFirst()) {
            result.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("timestamp")));
        }

        cursor.close();

        return result;
    }

    private static Calendar loadLastTradeDay(Context context, SQLiteDatabase db) {
        Calendar result = Calendar.getInstance();
        result.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        // The cached day is reused until its expiry, one minute after it was computed. before()
        // compares instants, so the GMT+8 zone set on result does not affect this test.
        if (calendarRange != null &&
                result.before(calendarRange.getValue())) {
            return calendarRange.getKey();
        }

        KeyValuePair<Long, String> conf =
                getUserConfig(context, "settings_last_trade_day");

        if (conf != null) {
            Calendar diffCal = Calendar.getInstance();
            diffCal.add(Calendar.MINUTE, 1);
            // The pair holds the same Calendar object as result, so the setTimeInMillis on the
            // next line also sets the cached key to the configured day.
            calendarRange = new KeyValuePair<>(result, diffCal);
            result.setTimeInMillis(conf.getKey());
        } else {
            try {
                Cursor cursor = db.query("odd_stock_table", new String[] {"timestamp"},
                        null, null, null, null, "timestamp DESC", "1");

                // On an empty table, result stays at the current time, and that value is still
                // cached and saved as the setting below.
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
                    SQLiteDatabase dbWrite = getWritableDb(context);
                    synchronized ("odd_stock_table") {
                        createOddStockTable(dbWrite);
                    }
                }
            }
        }

        // The Calendar returned is the same instance kept in calendarRange. A caller that changes
        // it also changes the cached last trade day until it expires.
        return result;
    }

    private static void setLastTradeDay(Context context, Calendar day) {
        Calendar diffCal = Calendar.getInstance();
        diffCal.add(Calendar.MINUTE, 1);
        // Sets the cache and the saved setting together. A loadLastTradeDay call within a minute
        // returns day from the cache; later calls read it from the setting.
        calendarRange = new KeyValuePair<>(day, diffCal);
        setUserConf(context, "settings_last_trade_day", day.getTimeInMillis(), null);
    }

    /**
     * Builds an insert with one ? per column. For ("t", {"a","b"}) it gives "INSERT INTO t (a ,b)
     * VALUES(  ? , ?)".
     */
    private static String buildInsertSql(String tableName, String[] columns) {
        // An empty column list is rejected, because the two-character trims below would otherwise
        // cut into the preceding text.
        if (tableName == null || columns == null || columns.length == 0) {
            throw new IllegalArgumentException();
        }

        StringBuilder tmpStr = new StringBuilder();

        tmpStr.append("INSERT INTO ").append(tableName).append(" (");
        for (String iter : columns) {
            tmpStr.append(iter).append(" ,");
        }
        int length = tmpStr.length();
        // Removes the trailing " ," left after the last column. This trim depends on that exact
        // two-character separator.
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
        // A null id returns null without a query, and so does an id with no row.
        if (stockId == null) {
            return null;
        }

        SQLiteDatabase db = getReadableDb(context);
        KeyValuePair<UserStock.STRATEGY, String> result = null;

        Cursor cursor = db.query("stock_comment", new String[]{"buy_sell", "message"},
                "stock_id = " + GTools.sqlQuote(String.valueOf(stockId)), null, null, null, null);

        if (cursor.moveToFirst()) {
            int strategy = cursor.getInt(cursor.getColumnIndex("buy_sell"));
            String comment = cursor.getString(cursor.getColumnIndex("message"));
            result = new KeyValuePair<>(UserStock.STRATEGY.get(strategy), comment);
        }

        cursor.close();

        return result;
    }

    public static Map<String, KeyValuePair<UserStock.STRATEGY, String>> getAllStockComments(Context context) {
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
                // If stock_comment holds several rows for one stock_id, the last one read wins.
                result.put(stockId, new KeyValuePair<>(UserStock.STRATEGY.get(strategy), comment));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

}
