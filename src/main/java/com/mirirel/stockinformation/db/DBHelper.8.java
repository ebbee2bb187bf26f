package com.mirirel.stockinformation.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.Dividend;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.dataclass.FundTrade;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.ShortSellingBan;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.dataclass.UserStock;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static read helpers over the app's SQLite tables. The static caches are shared across the whole
 * process and keyed by stock id.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The constant names are used as keys in the freq store, so renaming a constant orphans the
     * counts already saved under the old name.
     */
    public enum FreqType {
        FOREIGN_TRADE_DAY,
        DOMESTIC_TRADE_DAY,
        DEALER_TRADE_DAY
    }

    private static DBHelper instance;
    private Context context;

    private static final String[] revenueColumns = {"stock_id", "value", "year", "month"};
    private static final String[] priceColumns = new String[]{"stock_id", "timestamp", "open", "high", "low", "close", "volume", "diff", "odd_price", "odd_volume"};
    private static final String[] futureOpenColumns = new String[]{"timestamp", "foreign_open", "local_open", "dealer_open", "big_5_open", "big_10_open", "all_open", "power", "twse", "twse_diff", "twse_volume", "otc", "otc_diff", "otc_volume", "tx", "tx_diff", "tx_volume", "up_count", "down_count", "top_count", "bottom_count"};
    private static ArrayList<Integer> cachedIds;
    private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<>();
    private static HashMap<String, HashMap<String, String>> markCache;
    private static HashMap<String, SparseArray<Calendar>> calendarCache = new HashMap<>();
    private static HashMap<String, LongSparseArray<StockPrice>> priceCache = new HashMap<>();
    private static HashMap<String, StockProfile> profileCache = new HashMap<>();
    private static HashMap<String, String> stringCache = new HashMap<>();
    private static HashMap<String, Integer> integerCache = new HashMap<>();
    private static HashMap<String, Integer> countCache = new HashMap<>();
    private static HashMap<String, LongSparseArray<UserStock>> userStockCache = new HashMap<>();
    private static HashMap<String, SparseArray<ArrayList<Dividend>>> dividendCache = new HashMap<>();
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache2 = new HashMap<>();

    public static ArrayList<UserStock> loadUserStocks(Context context, long group) {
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
                // Summed amount and cost overwrite the first row's values. For example, 100 shares
                // at cost 50 in group 1 and 200 at cost 80 in group 2 become one entry: amount
                // 300, cost 130, group -1.
                for (UserStock us : stocks) {
                    us.group = stockGroupMap.get(us.id);
                    us.cost = stockCostMap.get(us.id);
                    us.amount = stockAmountMap.get(us.id);
                    // An existing cache entry for the same stock and group is kept as it is. A
                    // stock merged to -1 is cached under key -1.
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
            // This runs when the stock_index column is absent. The column is added with default 0
            // and the list collected so far is returned, which is empty because the failure comes
            // from the query itself. The next call can then read the column.
            if (ex.getMessage().contains("no such column: stock_index")) {
                SQLiteDatabase tmpDb = getWritableDb(context);
                // A string literal is interned, so this lock is shared with every other block in
                // the process that synchronizes on the same literal.
                synchronized ("user_stock_table") {
                    tmpDb.execSQL("ALTER TABLE user_stock_table ADD stock_index INTEGER NOT NULL DEFAULT '0'");
                }
            }
        }
        return stocks;
    }

    public static ArrayList<UserStock> loadUserStocksByStock(Context context, long group, String stock) {
        // The cache is consulted only for a concrete group. A negative group always reads the
        // database and refreshes the cache for each group found.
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
                userStockCache.get(stock).put(cur.group, cur);
                stocks.add(cur);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stocks;
    }

    public static ArrayList<String> getStockIdsByGroup(Context context, long group) {
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<String> stocks = new ArrayList<>();
        // This is a distinct query, so a stock held in several groups is listed once. A negative
        // group lists every group.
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
        // Only -1 means "any group". Any other value, including other negatives, is used as a
        // literal stock_group filter.
        if (group == -1)
            cursor = db.query(true, "user_stock_table", new String[] {"stock_id"}, "stock_id = " + GTools.quote(stock), null, null,null,null,null);
        else
            cursor = db.query(true, "user_stock_table", new String[] {"stock_id"}, "stock_id = " + GTools.quote(stock) + " AND stock_group = " + group, null, null,null,null,null);
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has;
    }

    public static boolean hasStock(Context context, String id) {
        // Results are cached as 1 or 0 per id, so a miss is remembered too. A stock inserted later
        // keeps reporting false while the entry stays.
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
        // Single quotes are removed because the id is placed directly into the SQL text of the
        // first query. The second query passes it as a bound argument.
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
        // Name matches are appended after the id-prefix matches without removing duplicates. An id
        // matching both conditions appears twice. A null or empty id matches every row in both
        // queries.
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
        // A cache hit needs both the stock and that exact year.
        if (dividendCache.get(id) != null && dividendCache.get(id).get(year) != null)
            return dividendCache.get(id).get(year);
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<Dividend> dividends = new ArrayList<>();
        synchronized ("dividend_table_") {
            if (!DBUtils.tableExists(context, instance, "dividend_table_" + year)) {
                return dividends;
            }
            Cursor cursor = db.query("dividend_table_" + year,
                    new String[] {"div_index", "cash", "stock"},
                    "stock_id = " + GTools.quote(id), null, null, null, "div_index");
            if (cursor.moveToFirst()) {
                do {
                    // Rows with negative cash or negative div_index are skipped.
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
        // Empty results are not cached. Storing a new year replaces the stock's whole SparseArray,
        // so only the most recently stored year stays cached for each id.
        if (dividends.size() > 0) {
            SparseArray<ArrayList<Dividend>> sa = new SparseArray<>();
            sa.put(year, dividends);
            dividendCache.put(id, sa);
        }
        return dividends;
    }

    public static Dividend getDividendSummary(Context context, String id, int year) {
        ArrayList<Dividend> dividends = loadDividends(context, id, year);
        if (dividends == null || dividends.size() == 0) return null;
        BigDecimal cashDiv = BigDecimal.ZERO, stockDiv = BigDecimal.ZERO;
        int count = 0;
        for (Dividend d : dividends) {
            cashDiv = cashDiv.add(d.cashDividend);
            stockDiv = stockDiv.add(d.stockDividend);
            // Rows arrive sorted by div_index, so this ends as the highest index plus one. For
            // indexes 0, 1 and 2 the summary count is 3, even when some index between them is
            // missing.
            count = d.index + 1;
        }
        return new Dividend(year, count, cashDiv, stockDiv);
    }

    public static HashMap<Calendar, BigDecimal[]> loadFundTradeHistory(Context context, String id, int count) {
        HashMap<Calendar, BigDecimal[]> res = new HashMap<>();
        SQLiteDatabase db = getReadableDb(context);
        Cursor cursor = db.query("stock_fund_table",
                new String[] {"timestamp", "foreign_trade", "local_trade", "dealer_trade"},
                "stock_id = " + GTools.quote(id), null, null, null, "timestamp DESC", count > 0 ? String.valueOf(count) : null);
        if (cursor.moveToFirst()) {
            Calendar c;
            do {
                // Stored timestamps are read as GMT+08:00 and then moved to the default zone. Rows
                // sharing a timestamp overwrite each other in the map.
                c = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getTimeZone("GMT+0800")));
                // The array order is foreign, local, dealer.
                res.put(c, new BigDecimal[] {new BigDecimal(cursor.getLong(cursor.getColumnIndex("foreign_trade"))),
                        new BigDecimal(cursor.getLong(cursor.getColumnIndex("local_trade"))),
                        new BigDecimal(cursor.getLong(cursor.getColumnIndex("dealer_trade")))});
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    public static int countConsecutiveFundTrades(Context context, String id, FundTrade.Type type) {
        SQLiteDatabase db = getReadableDb(context);
        String count = null;
        if (type == FundTrade.Type.FOREIGN)
            count = getFreqValue(db, id, FreqType.FOREIGN_TRADE_DAY.name());
        else if (type == FundTrade.Type.DOMESTIC)
            count = getFreqValue(db, id, FreqType.DOMESTIC_TRADE_DAY.name());
        else if (type == FundTrade.Type.DEALER)
            count = getFreqValue(db, id, FreqType.DEALER_TRADE_DAY.name());
        // A count cached in the freq store wins over recounting. The count is saved after each
        // recount, so later rows in stock_fund_table do not change the result until that stored
        // value changes.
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
                    int cur = cursor.getInt(cursor.getColumnIndex(colName));
                    if (cur > 0) {
                        // Rows are read newest first. Positive values extend a buying streak,
                        // negative values extend a selling streak, and zero rows are passed over
                        // without ending either one. Newest-first values 5, 0, 3, -2 give 2;
                        // values -1, -4, 7 give -2.
                        if (c < 0) break;
                        else c++;
                    } else if (cur < 0) {
                        if (c > 0) break;
                        else c--;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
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
        HashMap<Calendar, BigDecimal[]> res = new HashMap<>();
        SQLiteDatabase db = getReadableDb(context);
        Cursor cursor = db.query("stock_credit_table",
                new String[] {"timestamp", "margin_use", "margin_total", "margin_diff", "short_use", "short_diff"},
                "stock_id = " + GTools.quote(id), null, null, null, "timestamp DESC", count > 0 ? String.valueOf(count) : null);
        if (cursor.moveToFirst()) {
            Calendar c;
            do {
                c = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getTimeZone("GMT+0800")));
                // The array order is margin_use, margin_diff, margin_total, short_use, short_diff.
                // This differs from the order of the queried columns.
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
        SQLiteDatabase db = getReadableDb(context);
        Map<Long, Boolean> tradeDays = new HashMap<>();
        Cursor cursor = db.query("trade_day_table",
                new String[] {"trade_day_date", "trade_day_is_trade"},
                null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            do {
                // Keys are the stored dates in milliseconds in the default zone. Lookups must use
                // exactly the same instant.
                long t = GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("trade_day_date")), TimeZone.getDefault()).getTimeInMillis();
                boolean isTradeDay = cursor.getInt(cursor.getColumnIndex("trade_day_is_trade")) == 1;
                tradeDays.put(t, isTradeDay);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tradeDays;
    }

    public static Calendar nextTradeDay(Context context, Calendar c) {
        Map<Long, Boolean> tradeDays = loadTradeDays(context);
        // The search starts from the day after c and keeps c's time of day. Map lookups by
        // milliseconds therefore match only when that time equals the stored dates' time.
        Calendar next = Calendar.getInstance();
        next.setTime(c.getTime());
        do {
            next.add(Calendar.DAY_OF_YEAR, 1);
        } while(next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || (next.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && !tradeDays.containsKey(next.getTimeInMillis()))
                || tradeDays.containsKey(next.getTimeInMillis()));
        return next;
    }

    public static ArrayList<ShortSellingBan> getShortSellingBansEndingOn(Context context, Calendar on) {
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<ShortSellingBan> endingBans = new ArrayList<>();
        // The query selects bans whose range covers `on`, with both ends inclusive, ordered so the
        // earliest ending ban comes first.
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
        HashMap<String, Integer> used = new HashMap<>();
        if (cursor.moveToFirst()) {
            do {
                used.put(cursor.getString(cursor.getColumnIndex("stock_id")), cursor.getInt(cursor.getColumnIndex("short_use")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // A stock with no credit rows keeps the 0 given when the ban was built.
        for (ShortSellingBan ssb : endingBans) {
            if (used.containsKey(ssb.stock))
                ssb.shortAmount = used.get(ssb.stock);
        }
        return endingBans;
    }

    public static ArrayList<ShortSellingBan> getShortSellingBansStartingBetween(Context context, Calendar from, Calendar to) {
        SQLiteDatabase db = getReadableDb(context);
        ArrayList<ShortSellingBan> startingBans = new ArrayList<>();
        // Both ends of the range are inclusive.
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
        return loadFinanceItems(context, id, -1);
    }

    public static ArrayList<FinanceItem> loadFinanceItems(Context context, String id, int num) {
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
                    // NULL columns become null values, not zero.
                    if (!cursor.isNull(cursor.getColumnIndex(type.dbField))) {
                        // The value goes through float before BigDecimal, so it carries the
                        // float's binary value. For example, 0.1 becomes 0.100000001490116...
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
        SQLiteDatabase db = getReadableDb(context);
        FinanceItem res = null;
        // The query looks across all stocks and returns only year and quarter. It returns null
        // when stock_finance is empty.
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

}
