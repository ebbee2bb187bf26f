package com.mirirel.stockinformation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.FutureItem;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;
    private Context context;
    private static KeyValuePair<Calendar, Calendar> calendarRange;

    private static final String[] revenueColumns = new String[]{"stock_id", "value", "year", "month"};
    private static final String[] priceColumns = new String[]{"stock_id", "timestamp", "open", "high", "low", "close", "volume", "diff", "odd_price", "odd_volume"};
    private static final String[] futureOpenColumns = new String[]{"timestamp", "foreign_open", "local_open", "dealer_open", "big_5_open",
            "big_10_open", "all_open", "power", "twse", "twse_diff", "twse_volume", "otc", "otc_diff", "otc_volume",
            "tx", "tx_diff", "tx_volume", "up_count", "down_count", "top_count", "bottom_count"};

    private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<String, Stock.TYPE_STOCK>();
    private static HashMap<String, LongSparseArray<StockPrice>> priceCache = new HashMap<String, LongSparseArray<StockPrice>>();
    private static HashMap<String, String> stringCache = new HashMap<String, String>();
    private static HashMap<String, Integer> integerCache = new HashMap<String, Integer>();
    private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<String, ArrayList<RevenueItem>>();

    /**
     * Replaces the stored trade days of one year with the CSV rows (month, day, flag). Returns
     * false only when the CSV cannot be parsed, and then it leaves the table untouched.
     */
    private static boolean saveTradeDays(SQLiteDatabase db, int year, String tradeDays) {
        boolean result = false;

        ArrayList<ArrayList<String>> tradeDayList = GTools.parseCsv(tradeDays);

        if (tradeDayList != null) {
            Calendar calendar1 = Calendar.getInstance();
            // This is local midnight on the first day of the year. calendar2 becomes midnight on
            // the last day, and since every trade day is stored at midnight, the delete range
            // covers the whole year.
            calendar1.set(year, 0, 1, 0, 0, 0);
            calendar1.set(Calendar.MILLISECOND, 0);

            Calendar calendar2 = (Calendar) calendar1.clone();
            calendar2.add(Calendar.YEAR, 1);
            calendar2.add(Calendar.DAY_OF_YEAR, -1);

            // String literals are interned, so every synchronized("trade_day_table") block in the
            // process shares one lock object. Any other writer to this table must lock on the same
            // literal.
            synchronized ("trade_day_table") {
                db.delete("trade_day_table", "trade_day_date >= " + calendar1.getTimeInMillis() + " AND trade_day_date <= " + calendar2.getTimeInMillis(), null);

                // Disk syncing is turned off for the bulk insert and set back to NORMAL once the
                // transaction ends.
                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                ContentValues values = new ContentValues();
                for (int i = 0; i < tradeDayList.size(); i++) {
                    // CSV months are 1-based and Calendar months are 0-based, hence month - 1
                    // below. Every row needs at least three fields.
                    int month = Integer.parseInt(tradeDayList.get(i).get(0));
                    int day = Integer.parseInt(tradeDayList.get(i).get(1));
                    // Only the exact text "1" marks a trading day; anything else is stored as 0.
                    int isTrade = tradeDayList.get(i).get(2).equals("1") ? 1 : 0;

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, day, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    values.clear();
                    values.put("trade_day_date", calendar.getTimeInMillis());
                    values.put("trade_day_is_trade", isTrade);

                    db.insert("trade_day_table", null, values);
                }

                // Marking the transaction successful before endTransaction is what commits the
                // inserts. Without it, endTransaction rolls them back.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("PRAGMA synchronous=NORMAL");

                result = true;
            }
        }

        return result;
    }

    /**
     * Replaces the whole stock_calendar table with the parsed rows.
     */
    private static boolean saveStockCalendar(SQLiteDatabase db, String data) {
        ArrayList<ArrayList<String>> calendarList = GTools.parseCsv(data);
        boolean result = false;

        if (calendarList != null) {
            synchronized ("stock_calendar") {
                db.delete("stock_calendar", null, null);
                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                ContentValues values = new ContentValues();
                for (int i = 0; i < calendarList.size(); i++) {
                    // Rows with fewer than ten fields are skipped silently.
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

                        // A date field that is empty or holds a literal pair of double quotes is
                        // stored as 0. Any other non-numeric text throws from parseLong.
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

    /**
     * Rebuilds new_stock from scratch, keeping one row per stock id.
     */
    private static boolean saveNewStocks(SQLiteDatabase db, String data) {
        ArrayList<ArrayList<String>> newStockList = GTools.parseCsv(data);
        boolean result = false;

        if (newStockList != null) {
            synchronized ("new_stock") {
                db.delete("new_stock", null, null);
                // Reversing makes the tie-break below favour rows that come later in the
                // downloaded list.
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

                    // Price, amount and quota fall back to 0 when they fail to parse. The three
                    // date fields are not caught, so a non-numeric date throws.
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

                    // The longer suffix must be stripped first. If "有限公司" ran first, "股份有限公司"
                    // would leave "股份" behind in the name.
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

                    // The table was emptied above, so any match here comes from an earlier row of
                    // this same batch.
                    Cursor cursor = db.query("new_stock", new String[]{"new_stock_id", "new_stock_start"}, "new_stock_id = " + GTools.quote(stockId), null, null, null, null);
                    if (!cursor.moveToFirst()) {
                        db.insert("new_stock", null, values);
                    } else {
                        // Duplicate ids are resolved here. After the reversal, the first row seen
                        // is inserted and a later one replaces it only if its start is strictly
                        // later. So the greatest start wins, and on a tie the row nearest the end
                        // of the original data is kept.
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

    /**
     * Full reload of future_open. Each row must have at least 21 numeric fields in the order of
     * the put calls below, or parsing throws.
     */
    private static boolean saveFutureOpen(SQLiteDatabase db, String futureOpen) {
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
                    // The tx columns are filled from the fima fields 14 to 16.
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
        SQLiteDatabase db = getWritableDb(context);
        boolean result = false;

        // This uses the same interned "future_open" lock as saveFutureOpen, so a single-item write
        // cannot interleave with the bulk reload.
        synchronized ("future_open") {
            if (item != null) {
                ContentValues values = new ContentValues();
                // Deleting by timestamp and then inserting turns this into a replace, so there is
                // at most one row per timestamp from this path.
                db.delete("future_open", "timestamp = " + item.date.getTimeInMillis(), null);

                values.put("timestamp", item.date.getTimeInMillis());
                values.put("foreign_open", item.foreign.intValue());
                values.put("local_open", item.local.intValue());
                values.put("dealer_open", item.dealer.intValue());
                values.put("big_5_open", item.big5.intValue());
                values.put("big_10_open", item.big10.intValue());
                values.put("all_open", item.all.intValue());
                // Fractional fields are narrowed to float here, while the bulk load in
                // saveFutureOpen stores doubles. Values written by the two paths may differ in the
                // low digits.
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

    /**
     * Rebuilds both category (one row per input line) and stock_category (one row per stock) from
     * newline-separated text. A null input leaves both tables as they were.
     */
    private static boolean saveCategories(SQLiteDatabase db, String categories) {
        boolean result = false;
        synchronized ("category") {
            ContentValues values = new ContentValues();
            if (categories != null) {
                db.delete("category", null, null);
                db.delete("stock_category", null, null);

                db.execSQL("PRAGMA synchronous=OFF");
                db.beginTransaction();

                // This builds the inverse map from a stock id to the subcategories listing it. A
                // stock listed under several lines gets every sub, in line order.
                HashMap<String, ArrayList<String>> stockCategory = new HashMap<String, ArrayList<String>>();
                String[] lines = categories.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    // The limit of 3 splits only at the first two '_' or ',' characters, so the
                    // third part keeps the whole stock list with its commas. For example,
                    // "A_B,1101,1102" gives main "A", sub "B" and list "1101,1102". Lines with
                    // fewer than three parts are skipped.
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

                Set<String> set = stockCategory.keySet();
                // HashMap iteration order is unspecified, so stock_category rows are inserted in
                // no particular order.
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
        // Only names that were found get cached, so an unknown id queries the database on every
        // call.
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

    /**
     * Same lookup and cache as getStockName, but on a database the caller already holds.
     */
    private static String queryStockNameFromDb(String id, SQLiteDatabase db) {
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

    /**
     * Upsert keyed on stock id and timestamp. An update keeps the existing odd_price and
     * odd_volume, while a new row starts them at 0.
     */
    public static void saveOddStockPrice(Context context, StockPrice price) {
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

    /**
     * Returns the price for the query day, or for the last trade day when the query is null. The
     * returned key is always the requested day, even when the close comes from an earlier day.
     */
    public static KeyValuePair<Calendar, StockPrice> getOddStockPrice(Context context, String id, Calendar query) {

        if (query == null) query = getLastTradeDay(context);

        // Cache hits skip the database entirely. The cache is keyed by stock id and then by the
        // day's millis.
        if (priceCache.containsKey(id) && priceCache.get(id).get(query.getTimeInMillis()) != null) {
            return new KeyValuePair<Calendar, StockPrice>(query, priceCache.get(id).get(query.getTimeInMillis()));
        }

        SQLiteDatabase db = getReadableDb(context);

        StockPrice stock = new StockPrice(id, query);

        // This takes the latest row at or before the query day that has a positive close. Rows
        // with a zero close are never used.
        Cursor cursor = db.query("odd_stock_table", new String[]{"timestamp", "open", "high", "low", "close", "volume", "odd_price", "odd_volume", "diff"}, "stock_id = " + GTools.quote(id) + " AND timestamp <= " + String.valueOf(query.getTimeInMillis()) +" AND close > 0", null, null, null, "timestamp DESC", "1");

        if (cursor.moveToFirst()) {
            // An exact-day match is the only result that gets cached. Carried-forward and all-zero
            // results are rebuilt on every call.
            if (cursor.getLong(cursor.getColumnIndex("timestamp")) == query.getTimeInMillis()) {
                // new BigDecimal(double) keeps the binary value, so rounding sees, for example,
                // 1.005 as 1.00499… and yields 1.00.
                stock.open = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("open"))).setScale(2, RoundingMode.HALF_UP);
                stock.high = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("high"))).setScale(2, RoundingMode.HALF_UP);
                stock.low = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("low"))).setScale(2, RoundingMode.HALF_UP);
                stock.price = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("close"))).setScale(2, RoundingMode.HALF_UP);
                // Volume is read back as a whole number, although saveOddStockPrice writes it as a
                // double.
                stock.amount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("volume")));
                stock.oddPrice = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("odd_price"))).setScale(2, RoundingMode.HALF_UP);
                stock.oddAmount = new BigDecimal(cursor.getInt(cursor.getColumnIndex("odd_volume")));
                stock.diff = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("diff"))).setScale(2, RoundingMode.HALF_UP);

                if (!priceCache.containsKey(id)) priceCache.put(id, new LongSparseArray<StockPrice>());
                // An entry already in the cache is kept rather than overwritten.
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
            // With no earlier priced row at all, every field is zero.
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

}
