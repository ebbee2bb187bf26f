package com.mirirel.stockinformation.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.news.UpdateNews;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;

/**
 * Static read/write helpers over the app's stock database. The caches below are static, so every
 * caller shares them, and every method resolves its database through the Context it is given.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String 
			TABLE_STOCK = "stock_table",
			TABLE_USER_STOCK = "user_stock_table",
			TABLE_GROUP = "usg_table",
			TABLE_SCHEDULE = "schedule_table",
			TABLE_CALENDAR = "stock_calendar",
			TABLE_ODD_PRICES = "odd_stock_table",
			TABLE_NEWS_TIMESTAMP = "news_timestamp_table",
			TABLE_NEWS = "news_table";

	private static ArrayList<Integer> indexList;
	private static KeyValuePair<Calendar, Calendar> dateRange;

	private static final String[] revenueColumns = new String[] {
			"stock_id",
			"value",
			"year",
			"month"
	};

	private static final String[] priceColumns = new String[] {
			"stock_id",
			"timestamp",
			"open",
			"high",
			"low",
			"close",
			"volume",
			"diff",
			"odd_price",
			"odd_volume"
	};

	private static final String[] futureOpenColumns = new String[] {
			"timestamp",
			"foreign_open",
			"local_open",
			"dealer_open",
			"big_5_open",
			"big_10_open",
			"all_open",
			"power",
			"twse",
			"twse_diff",
			"twse_volume",
			"otc",
			"otc_diff",
			"otc_volume",
			"tx",
			"tx_diff",
			"tx_volume",
			"up_count",
			"down_count",
			"top_count",
			"bottom_count"
	};

	private Context context;

	/**
	 * Each cache is keyed by stock id except groupCache, which is keyed by group id.
	 */
	private static HashMap<String,Stock.TYPE_STOCK> stockTypeCache = new HashMap<>();
	private static HashMap<String,SparseArray<Calendar>> calendarCache = new HashMap<>();
	private static HashMap<String,LongSparseArray<StockPrice>> priceCache = new HashMap<>();
	private static HashMap<String,StockProfile> profileCache = new HashMap<>();
	private static HashMap<String,String> stringCache = new HashMap<>();
	private static LongSparseArray<KeyValuePair<String,Integer>> groupCache = new LongSparseArray<>();
	private static HashMap<String,LongSparseArray<UserStock>> userStockCache = new HashMap<>();
	private static HashMap<String, ArrayList<RevenueItem>> revenueCache2 = new HashMap<>();

	public static ArrayList<StockPrice> loadOddPrices(final Context context, Calendar calendar, Stock.TYPE_STOCK queryType) {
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
		cursor = db.query(TABLE_STOCK, new String[] {"stock_id"}, whereClause, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
					stockSet .add(cursor.getString(cursor.getColumnIndex("stock_id")));
			} while (cursor.moveToNext());
		}
		cursor.close();

		// This is a distinct query grouped by stock_id, so it returns one row per stock, ordered
		// by stock_id. Only rows up to the given day with a positive close are read.
		cursor = db.query(true, TABLE_ODD_PRICES, new String[] {"stock_id", "timestamp", "open", "high", "low", "close", "volume", "odd_price", "odd_volume", "diff"}, "timestamp <= "+String.valueOf(calendar.getTimeInMillis())+" AND close > 0", null, "stock_id", null, "stock_id", null);
		if (cursor.moveToFirst()) {
			StockPrice price;
			do {
				String stockId = cursor.getString(cursor.getColumnIndex("stock_id"));
				if (stockSet.contains(stockId)) {
					// Each price is stamped with the requested calendar, not the row's own
					// timestamp.
					price = new StockPrice(stockId, calendar);
					// Building a BigDecimal from a double keeps the binary expansion, so each
					// value is rounded half-up to two places. A stored 10.5 becomes 10.50.
					price.open = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("open"))).setScale(2, RoundingMode.HALF_UP);
					price.high = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("high"))).setScale(2, RoundingMode.HALF_UP);
					price.low = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("low"))).setScale(2, RoundingMode.HALF_UP);
					price.price = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("close"))).setScale(2, RoundingMode.HALF_UP);
					// Volumes are read as int and have no scale.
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
		SQLiteDatabase db = getReadableDb(context);
		Calendar calendar = GTools.todayMidnightGmt8();
		BigDecimal high = BigDecimal.ZERO;
		BigDecimal low = BigDecimal.ZERO;
		Cursor cursor;

		// The window starts the given number of years before today's midnight in GMT+8. With years
		// = 1 it covers the last year up to now.
		calendar.add(Calendar.YEAR, -years);

		// Zero highs and lows are excluded. When nothing matches, the pair stays at ZERO, and
		// these values are left unscaled.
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
		SQLiteDatabase db = getReadableDb(context);

		ArrayList<StockPrice> topPriceList = new ArrayList<>();
		Cursor cursor;
		StockPrice price;

		// The timestamp must equal the stored value to the millisecond. With hideEtf set, ids
		// starting with "00" are dropped. num caps the row count.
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
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<StockPrice> recentPrices = new ArrayList<>();
		Cursor cursor;
		StockPrice price;

		// The newest row comes first, and at most num rows are returned.
		cursor = db.query(TABLE_ODD_PRICES, new String[] {"timestamp", "open", "high", "low", "close", "volume", "odd_price", "odd_volume", "diff"}, "stock_id = "+GTools.quote(stockId), null, null, null, "timestamp DESC", String.valueOf(num));
		if (cursor.moveToFirst()) {
			do {
				// Stored timestamps are GMT+8 milliseconds, converted here to the device's default
				// time zone.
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
		if (stockTypeCache.containsKey(s_stockId))
			return stockTypeCache.get(s_stockId);

		SQLiteDatabase db = getReadableDb(context);
		Stock.TYPE_STOCK stockType;
		int val = -1;
		Cursor cursor = db.query(TABLE_STOCK, new String[] {"stock_type"}, "stock_id = "+GTools.quote(s_stockId), null, null, null, null);
		// An unknown stock leaves val at -1. That result goes through getType and is cached like
		// any other.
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
			// Array keys 0 to 6 follow the column order of the query, so key 0 is meeting_date and
			// key 6 is new_stock_div_date. Only the first matching row is read, and zero dates are
			// left out.
			for (int i = 0; i < 7; i++) {
				if (cursor.getLong(i) > 0) {
					array.put(i, GTools.toDefaultTimeZone(GTools.createCalendar(cursor.getLong(i), TimeZone.getTimeZone("GMT+0800"))));
				}
			}
		}
		cursor.close();

		// Empty results are cached too, so a later insert for this stock is not seen through this
		// method.
		calendarCache.put(s_stockId, array);
		return array;
	}

	public static int countRows(Context context, String table) {
		SQLiteDatabase db = getReadableDb(context);
		int rows = 0;
		// The table argument is placed into the SQL text as is, so it must be a real table name.
		Cursor cursor = db.rawQuery("SELECT Count(*) FROM "+table, null);
		if (cursor.moveToFirst()) {
			rows = cursor.getInt(0);
		}
		cursor.close();
		return rows;
	}

	public static String[] getStockIdsOnDate(Context context, String tableColumn, Calendar cal) {
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<String> stockList = new ArrayList<>();
		Cursor cursor;

		// tableColumn must be a date column of the calendar table. The comparison is an exact
		// millisecond match.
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
		if (groupId < 0)
			return false;

		SQLiteDatabase db = getWritableDb(context);
		boolean result = true;
		int userOrder;
		Cursor cursor;

		// The lock is the shared string constant, so only callers that lock the same constant are
		// serialised.
		synchronized (TABLE_STOCK) {
			// The stock must exist in the stock table. An unknown id returns false, and no
			// schedule or news work is started.
			cursor = db.query(TABLE_STOCK, new String[] {"stock_id"}, "stock_id = "+GTools.quote(s_stockId), null, null, null, null);
			if (cursor.moveToFirst()) {
				// The new stock_index is the highest index across all groups plus one, or 0 when
				// the table is empty. A group holding indexes 0, 1 and 4 gets 5.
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

				// With CONFLICT_IGNORE a duplicate leaves the existing row untouched, and the
				// method still returns true.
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

			// The cached UserStock is changed in place, so holders of that object see the new
			// amount and cost.
			if (userStockCache.containsKey(s_stockId) && userStockCache.get(s_stockId).get(groupId) != null) {
				UserStock userStock = userStockCache.get(s_stockId).get(groupId);
				userStock.amount = new BigDecimal(amount);
				userStock.cost = new BigDecimal(cost);
			}

			// True only when at least one row matched this stock and group.
			if (updateRets > 0)
				result = true;
		}

		return result;
	}

	public static void removeUserStock(Context context, long groupId, String stockIds) {
		SQLiteDatabase db = getWritableDb(context);
		Cursor cursor;

		synchronized (TABLE_USER_STOCK) {
			// Four modes are chosen by the arguments. A null id with a group removes the whole
			// group. An id with a group removes that one holding. An id with a negative group
			// removes the stock from every group. A null id with a negative group wipes all
			// holdings, schedules and news.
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
					// A count above 1 means another group still holds this stock, so its schedule
					// and news rows are kept.
					if (cursor.getCount() > 1) {
						removalList.remove(s_stockId);
					}
					cursor.close();
				}
				for (String s_stockId : removalList) {
					db.delete(TABLE_SCHEDULE, "stock_id = " + GTools.quote(s_stockId), null);
					db.delete(TABLE_NEWS, "new_stock_id = " + GTools.quote(s_stockId), null);
					db.delete(TABLE_NEWS_TIMESTAMP, "news_timestamp_stock = " + GTools.quote(s_stockId), null);
				}
				db.delete(TABLE_USER_STOCK, "stock_group = " + groupId, null);

			} else if (stockIds != null && groupId >= 0) {
				cursor = db.query(TABLE_USER_STOCK, new String[]{"stock_id"}, "stock_id = " + GTools.quote(stockIds), null, null, null, null);
				int counts = cursor.getCount();
				cursor.close();

				// When this group holds the only row, the stock's schedule and news rows are
				// removed along with it.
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
		SQLiteDatabase db = getWritableDb(context);
		long result;

		synchronized (TABLE_GROUP) {
			ContentValues cv = new ContentValues();
			cv.put("usg_name", groupName);
			cv.put("usg_color", ContextCompat.getColor(context, R.color.group_1_background));

			// Insert returns the new row id, or -1 when the insert fails.
			result = db.insert(TABLE_GROUP, null, cv);
		}

		return result;
	}

	public static KeyValuePair<String, Integer> createGroup(Context context, long groupId) {
		SQLiteDatabase db = getWritableDb(context);
		String groupName;
		// The name is the localized group label plus "#" and the id, so id 3 gives "<label>#3".
		groupName = context.getString(R.string.group)+"#"+groupId;
		int groupColor = ContextCompat.getColor(context, R.color.group_1_background);

		synchronized (TABLE_GROUP) {
			ContentValues cv = new ContentValues();
			cv.put("usg_id", groupId);
			cv.put("usg_name", groupName);
			cv.put("usg_color", groupColor);
			db.insert(TABLE_GROUP, null, cv);
		}

		// The pair echoes the values that were written, whatever the insert returned.
		return new KeyValuePair<>(groupName, groupColor);
	}

	public static long getGroupIdByName(Context context, String groupName) {
		SQLiteDatabase db = getReadableDb(context);
		// -1 means no group has this name. With duplicate names, the first returned row wins.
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
		SQLiteDatabase db = getWritableDb(context);
		synchronized (TABLE_GROUP) {
			// A negative id removes every group and every holding. In both branches the cache is
			// updated before the delete.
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

	/**
	 * Maps each group id to its name and color, in id order.
	 */
	private static LongSparseArray<KeyValuePair<String, Integer>> loadGroupCache(SQLiteDatabase db) {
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
		// Null when no group has this id.
		String name = null;
		Cursor cursor;

		cursor = db.query(TABLE_GROUP, new String[] {"usg_name"}, "usg_id = "+groupId, null, null, null, "usg_id");
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("usg_name"));
		}
		cursor.close();

		return name;
	}
}
