package com.mirirel.stockinformation.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import com.google.gson.Gson;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.CreditTrade;
import com.mirirel.stockinformation.dataclass.Dividend;
import com.mirirel.stockinformation.dataclass.FundTrade;
import com.mirirel.stockinformation.dataclass.FutureItem;
import com.mirirel.stockinformation.dataclass.NewStock;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.dataclass.TDCCItem;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper instance;
	private Context context;
	private static final String[] revenueColumns = new String[] { "stock_id", "value", "year", "month" };
	private static final String[] priceColumns = new String[] { "stock_id", "timestamp", "open", "high", "low", "close", "volume", "diff", "odd_price", "odd_volume" };
	private static final String[] futureOpenColumns = new String[] { "timestamp", "foreign_open", "local_open", "dealer_open", "big_5_open", "big_10_open", "all_open", "power", "twse", "twse_diff", "twse_volume",
			"otc", "otc_diff", "otc_volume", "tx", "tx_diff", "tx_volume", "up_count", "down_count", "top_count", "bottom_count" };

	/**
	 * These caches are static, so they are shared by all callers and persist while the class is
	 * loaded.
	 */
	private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<String, Stock.TYPE_STOCK>();
	private static HashMap<String, SparseArray<Calendar>> calendarCache = new HashMap<String, SparseArray<Calendar>>();
	private static HashMap<String, LongSparseArray<StockPrice>> priceCache = new HashMap<String, LongSparseArray<StockPrice>>();
	private static HashMap<String, StockProfile> profileCache = new HashMap<String, StockProfile>();
	private static HashMap<String, String> stringCache = new HashMap<String, String>();
	private static HashMap<String, Integer> countCache = new HashMap<String, Integer>();
	private static HashMap<String, SparseArray<ArrayList<Dividend>>> dividendCache = new HashMap<String, SparseArray<ArrayList<Dividend>>>();
	private static HashMap<String, BigDecimal> decimalCache = new HashMap<String, BigDecimal>();
	private static HashMap<String, ArrayList<RevenueItem>> revenueCache2 = new HashMap<String, ArrayList<RevenueItem>>();

	/**
	 * Returns -1 when no schedule row exists for the stock and type, which is distinct from the
	 * stored 0 or 1.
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
		// String literals are interned, so every block locking on "schedule_table" shares one lock
		// across this class.
		synchronized ("schedule_table") {
			ContentValues values = new ContentValues();
			values.put("notified", set ? 1 : 0);
			db.update("schedule_table", values, "stock_id = " + GTools.quote(stockId) + " AND type=" + type, null);
		}
	}

	public static void setNotifiedForStock(Context context, String stockId, boolean set) {
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("schedule_table") {
			ContentValues values = new ContentValues();
			values.put("notified", set ? 1 : 0);
			if (stockId != null) {
				db.update("schedule_table", values, "stock_id = " + GTools.quote(stockId), null);
			} else {
				// A null stockId sets the flag on every schedule row.
				db.update("schedule_table", values, null, null);
			}
		}
	}

	public static ArrayList<KeyValuePair<String, Integer>> getScheduledStocks(Context context, Calendar calendar) {
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<KeyValuePair<String, Integer>> array = new ArrayList<KeyValuePair<String, Integer>>();

		int noticeDay = AppConfig.getNoticeReminder(context);

		// This truncates the caller's calendar to midnight in place, so the caller sees the change
		// after the call.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar midnightToday = (Calendar) calendar.clone();
		Calendar midnightTime = (Calendar) calendar.clone();
		// The window is today 00:00 through noticeDay days later at 00:00, inclusive at both ends;
		// a setting of 4 or more widens it to 7 days. Example: noticeDay 2 on the 10th covers the
		// 10th 00:00 through the 12th 00:00.
		if (noticeDay < 4) {
			midnightTime.add(Calendar.DAY_OF_YEAR, noticeDay);
		} else {
			midnightTime.add(Calendar.DAY_OF_YEAR, 7);
		}

		// Only types below 7 are read here; types 7 to 10 belong to new stocks and come from
		// getScheduledNewStocks.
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
		NewStock[] newStock = queryUpcomingNewStocks(context);

		ArrayList<KeyValuePair<NewStock, Integer>> array = new ArrayList<KeyValuePair<NewStock, Integer>>();

		int noticeDay = AppConfig.getNoticeReminder(context);

		// This mutates the caller's calendar the same way getScheduledStocks does.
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
				// The else-if chain adds at most one reminder per new stock per call, checking
				// subscription start, end, ballot and publish date in that order. A date inside
				// the window whose flag is not 0 falls through to the next date. A stock with no
				// schedule row reads -1 and is never added.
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

	/**
	 * Returns null when the key has no row.
	 */
	public static KeyValuePair<Long, String> getUserConfig(Context context, String key) {
		SQLiteDatabase db = getReadableDb(context);
		KeyValuePair<Long, String> pair = null;
		Cursor cursor = db.query("user_conf_table", new String[] { "value", "content" }, "key = " + GTools.quote(key), null, null, null, null);
		if (cursor.moveToFirst()) {
			pair = new KeyValuePair<Long, String>(cursor.getLong(cursor.getColumnIndex("value")), cursor.getString(cursor.getColumnIndex("content")));
		}
		cursor.close();
		return pair;
	}

	/**
	 * Returns -1 when the file name has no row.
	 */
	public static long getFileTimestamp(Context context, String name) {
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
		long timestamp = -1;
		SQLiteDatabase db = getReadableDb(context);
		// Matches "stock_price" anywhere in the name and takes the largest file_timestamp. Returns
		// -1 when no file matches.
		Cursor cursor = db.query("file_table", new String[] { "file_timestamp" }, "file_name LIKE " + GTools.quote("%stock_price%"), null, null, null, "file_timestamp DESC", "1");
		if (cursor.moveToFirst()) {
			timestamp = cursor.getLong(cursor.getColumnIndex("file_timestamp"));
		}
		cursor.close();
		return timestamp;
	}

	private static ArrayList<Integer> cachedIds = null;

	/**
	 * The result is computed once per process and then returned as the same list instance. Later
	 * file_table changes are not seen, and a caller that changes the list changes the cache.
	 */
	public static ArrayList<Integer> getDividendYears(Context context) {
		if (cachedIds != null)
			return cachedIds;

		SQLiteDatabase db = getReadableDb(context);
		String folder = context.getString(R.string.folder_dividend_v4);
		ArrayList<Integer> ids = new ArrayList<Integer>();

		Cursor cursor = db.query("file_table", new String[] { "file_name" }, "file_name LIKE \"" + folder + "%\"", null, null, null, "file_name");
		if (cursor.moveToFirst()) {
			do {
				String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
				if (fileName.contains(folder + "/") && fileName.contains(".ztxt")) {
					// For example, "<folder>/2021.ztxt" yields 2021. Any other text left in the
					// name makes parseInt throw.
					int libraryId = Integer.parseInt(fileName.replace(folder + "/", "").replace(".ztxt", ""));
					if (!ids.contains(libraryId))
						ids.add(libraryId);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Rows come in ascending file_name order, so reversing gives descending name order. With
		// equal-length names this is newest year first, for example [2020, 2019].
		Collections.reverse(ids);
		cachedIds = ids;
		return cachedIds;
	}

	/**
	 * Sorts and reverses the caller's list in place. It returns the newest library with a row for
	 * the stock where cash or stock is at least 0, or 0 if none has one. The result, including 0,
	 * is cached per stockId for the life of the process.
	 */
	public static int findDividendYear(Context context, String stockId, ArrayList<Integer> librarys) {
		if (countCache.containsKey(stockId))
			return countCache.get(stockId);

		SQLiteDatabase db = getReadableDb(context);
		Collections.sort(librarys);
		Collections.reverse(librarys);
		int year = 0;

		for (int library : librarys) {
			year = library;
			Cursor cursor = db.query("dividend_table_" + library, new String[] { "cash", "stock" }, "stock_id = " + GTools.quote(stockId) + " AND (cash >= 0 OR stock >= 0)", null, null, null, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				break;
			}
			// Resetting here makes a loop that ends without a match return 0 rather than the last
			// library tried.
			year = 0;
			cursor.close();
		}

		countCache.put(stockId, year);

		return year;
	}

	public static FundTrade[] getFundTrades(Context context, Calendar startDate, Calendar endDate) {
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<FundTrade> array = new ArrayList<FundTrade>();
		Cursor cursor = db.query("fund_trade_table", new String[] { "fund_trade_timestamp", "fund_trade_foreign", "fund_trade_domestic", "fund_trade_dealer" }, "fund_trade_timestamp >= " + startDate.getTimeInMillis() + " AND fund_trade_timestamp <= " + endDate.getTimeInMillis(), null, null, null, "fund_trade_timestamp DESC");

		if (cursor.moveToFirst()) {
			do {
				Calendar cal = Calendar.getInstance();
				// These dates stay in GMT+8, while the credit and future readers convert to the
				// default time zone.
				cal.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
				cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("fund_trade_timestamp")));
				// Rows where all three figures are 0 are skipped. In a do-while, continue still
				// runs moveToNext, so the cursor advances.
				if (cursor.getDouble(cursor.getColumnIndex("fund_trade_foreign")) == 0 && cursor.getDouble(cursor.getColumnIndex("fund_trade_domestic")) == 0 && cursor.getDouble(cursor.getColumnIndex("fund_trade_dealer")) == 0)
					continue;
				FundTrade fundTrade = new FundTrade(cal, new BigDecimal(cursor.getDouble(cursor.getColumnIndex("fund_trade_foreign"))), new BigDecimal(cursor.getDouble(cursor.getColumnIndex("fund_trade_domestic"))), new BigDecimal(cursor.getDouble(cursor
						.getColumnIndex("fund_trade_dealer"))));
				array.add(fundTrade);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return array.toArray(new FundTrade[array.size()]);
	}

	public static FutureItem[] getFutureItems(Context context) {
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
		SQLiteDatabase db = getReadableDb(context);
		FutureItem futureItem = null;
		try{
			// This matches only a row whose timestamp equals the calendar's millisecond value
			// exactly.
			Cursor cursor = db.query("future_open", futureOpenColumns, "timestamp = " + calendar.getTimeInMillis(), null, null, null,null);
			if (cursor.moveToFirst()) {
				// The returned item holds the caller's calendar object, not one built from the
				// row.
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
		// With an empty table, this returns today's midnight in GMT+8.
		Calendar calendar = GTools.todayMidnightGmt8();
		Cursor cursor = db.query("fund_trade_table", new String[]{"fund_trade_timestamp"}, null, null, null, null, "fund_trade_timestamp ASC", "1");
		
		if(cursor.moveToFirst()){
			calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("fund_trade_timestamp")));
		}
		cursor.close();
		
		return calendar;
	}

	public static ArrayList<CreditTrade> getCreditTrades(Context context, Calendar startDate, Calendar endDate){
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<CreditTrade> array = new ArrayList<CreditTrade>();
		Cursor cursor = db.query("credit_trade_table", new String[] { "credit_trade_timestamp", "credit_trade_diff_amount_of_margin", "credit_trade_diff_piece_of_margin", "credit_trade_amount_of_margin", "credit_trade_diff_piece_of_short", "credit_trade_piece_of_short" }, "credit_trade_timestamp >= " + startDate.getTimeInMillis() + " AND credit_trade_timestamp <= " + endDate.getTimeInMillis(), null, null, null, "credit_trade_timestamp ASC");
		if(cursor.moveToFirst()){
			do{
				Calendar cal = GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(cursor.getColumnIndex("credit_trade_timestamp")), TimeZone.getTimeZone("GMT+0800")));
				// A row is skipped only when the three margin figures are 0; the short figures are
				// not checked.
				if(cursor.getDouble(cursor.getColumnIndex("credit_trade_diff_amount_of_margin")) == 0 && 
						cursor.getDouble(cursor.getColumnIndex("credit_trade_diff_piece_of_margin")) == 0 && 
						cursor.getDouble(cursor.getColumnIndex("credit_trade_amount_of_margin")) == 0) continue;

				CreditTrade creditTrade = new CreditTrade(cal, new BigDecimal(cursor.getDouble(cursor.getColumnIndex("credit_trade_diff_amount_of_margin"))), cursor.getInt(cursor.getColumnIndex("credit_trade_diff_piece_of_margin")), 
						new BigDecimal(cursor.getDouble(cursor.getColumnIndex("credit_trade_amount_of_margin"))), cursor.getInt(cursor.getColumnIndex("credit_trade_diff_piece_of_short")), cursor.getInt(cursor.getColumnIndex("credit_trade_piece_of_short")));
				array.add(creditTrade);
			}while(cursor.moveToNext());
		}
		cursor.close();
		// The query ran oldest first, so reversing returns the newest trade first.
		Collections.reverse(array);
		return array;
	}
	
	public static Calendar getFirstCreditTradeDate(Context context){
		SQLiteDatabase db = getReadableDb(context);
		// With an empty table, this returns the current time in the default zone. Otherwise the
		// stored time is converted to that zone.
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
		SQLiteDatabase db = getWritableDb(context);

		// The read and the following update or insert happen under one lock. Two callers in this
		// process locking on the same literal therefore cannot both insert the same file_name.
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
	

	/**
	 * All items are assumed to share the first item's date, since only that date's rows are
	 * deleted first. An empty list makes get(0) throw. The delete runs before the transaction
	 * starts.
	 */
	public static void saveTdccItems(Context context, ArrayList<TDCCItem> tdccItems){
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("tdcc_table") {
			db.delete("tdcc_table", "date = " + tdccItems.get(0).date.getTimeInMillis(), null);
			// With synchronous OFF, SQLite does not wait for disk syncs during the bulk insert. It
			// is set back to NORMAL after the transaction ends.
			db.execSQL("PRAGMA synchronous=OFF");
			db.beginTransaction();
			Gson gson = new Gson();
			// One ContentValues is reused, and each put replaces the previous item's values under
			// the same keys.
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
	
	/**
	 * Returns up to limit items, newest date first. Rows that fail to decompress are dropped, so
	 * the list can be shorter than the number of rows read.
	 */
	public static ArrayList<TDCCItem> getTdccItems(Context context, String stockId, int limit){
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
		SQLiteDatabase db = getReadableDb(context);
		HashMap<String, TDCCItem> itemMap = new HashMap<String, TDCCItem>();
		String queryString = "date = " + calendar.getTimeInMillis();

		// Results are keyed by stock_id. If one date holds several rows for a stock, the last one
		// read replaces the others.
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
	
}
