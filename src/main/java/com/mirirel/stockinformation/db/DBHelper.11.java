package com.mirirel.stockinformation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.collection.LongSparseArray;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.NotificationItem;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCategory;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.dataclass.TradeRecord;
import com.mirirel.stockinformation.dataclass.UserStock;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DBHelper extends SQLiteOpenHelper {

	private Context context;
	private static DBHelper instance = null;
	private static HashMap<String, Stock.TYPE_STOCK> stockTypeCache = new HashMap<>();
	private static HashMap<String, LongSparseArray<StockPrice>> priceCache = new HashMap<>();
	private static HashMap<String, StockProfile> profileCache = new HashMap<>();
	private static HashMap<String, String> stringCache = new HashMap<>();
	private static HashMap<String, BigDecimal> balanceSheetCache = new HashMap<>();
	private static HashMap<String, BigDecimal> decimalCache = new HashMap<>();
	private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<>();
	private static HashMap<String, ArrayList<RevenueItem>> revenueCache2 = new HashMap<>();

	private static final String revenueColumns[] = new String[] {
			"stock_id",
			"value",
			"year",
			"month"
	};

	private static final String priceColumns[] = new String[] {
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
		// String literals are interned, so every synchronized ("stock_comment") block in the
		// process locks the same object. The query, then the update or insert, runs as one step,
		// and two callers cannot both miss the row and insert it twice.
		synchronized ("stock_comment") {
			Cursor c = db.query("stock_comment", new String[]{"buy_sell"},
					"stock_id = " + GTools.quote(id), null, null, null, null);
			ContentValues cv = new ContentValues();
			cv.put("buy_sell", strategy.value);
			// A null comment is stored as "", so the message column is not written as null by this
			// method.
			cv.put("message", comment == null ? "" : comment);
			cv.put("timestamp", Calendar.getInstance().getTimeInMillis());
			// An existing row keeps its stock_id. Only a new row needs stock_id added to the
			// values.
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
		SQLiteDatabase db = getWritableDb(context);
		synchronized ("trade_record") {
			// Disk syncing is turned off only for this batch and set back to NORMAL after the
			// commit. The lock keeps other trade_record writers from running inside that window.
			db.execSQL("PRAGMA synchronous=OFF");
			// All rows are committed together at setTransactionSuccessful/endTransaction, so a
			// batch is stored whole or not at all.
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
				// Null and empty comments are both stored as "", so the column is never written as
				// null here.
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
			String filter = null;
			// With null or empty ids the filter stays null, and every trade record is returned.
			// Otherwise the ids are joined with OR, e.g. {"2330","2317"} gives stock_id = quoted
			// 2330 OR stock_id = quoted 2317.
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

		// Returns an empty array, not null, when nothing matches.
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

		SQLiteDatabase db = getWritableDb(context);
		// Each update matches on both id and group. A stock whose pair has no row is skipped
		// silently.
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
		// The id is matched first. Names are searched only when no id contains the key. The key is
		// passed as a bound argument, but any % or _ inside it still acts as a LIKE wildcard.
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
		// A missing profile is stored as null. containsKey still hits on it, so later calls return
		// null without querying again. Entries live in a static map for as long as the process
		// runs.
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
			// init_date must be yyyy-MM-dd. If parsing fails, the date falls back to epoch 0
			// rather than the current time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			try {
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
		// When the stock has no balance sheet row, ZERO is cached and returned, and later calls
		// reuse that zero.
		if (balanceSheetCache.containsKey(id))
			return balanceSheetCache.get(id);

		final SQLiteDatabase db = getReadableDb(context);
		BigDecimal net = BigDecimal.ZERO;
		// Only the newest row is read, ordered by year and then quarter, descending. Its five
		// items are added into one total.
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
		// Sums op + cap over at most the four latest quarters, newest first. With fewer rows it
		// sums what exists, and with none it yields ZERO. For example, op 100 and cap -40 in each
		// of four quarters gives 4 × 60 = 240.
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
		// DISTINCT applies to whole main_category strings, before splitting. Names inside
		// different comma lists are not deduplicated after the split.
		final Cursor c = db.query(
				true,
				"category",
				new String[]{"main_category"},
				null, null, null, null, null, null
		);
		if (c.moveToFirst()) {
			do {
				String mainCategoryString = c.getString(c.getColumnIndex("main_category"));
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
				// The count is the number of comma-separated pieces. An empty stock_list still
				// splits into one empty piece, so it counts as 1.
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
			Collections.addAll(subCategories, subCategoryString.split(","));
		}
		c.close();

		// Each sub category is looked up on its own, and only its first row is used. Sub
		// categories with no row in category are left out of the result.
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
		synchronized ("price_detail") {
			// The check and the write are done under one lock, so each stock id keeps a single
			// price_detail row. The timestamp is refreshed on every save.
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
		// Returns null when the stock has no stored detail.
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
			// Notifications are identified by their timestamp alone. Two items with the same
			// timestamp share one row.
			Cursor c = db.query(
					"notification", new String[]{timeString, "read"},
					timeString + " = " + notification.timestamp, null, null, null, null, null
			);
			ContentValues cv = new ContentValues();
			cv.put("type", notification.type);
			cv.put("title", notification.title);
			cv.put("content", notification.content);
			// An update keeps the caller's read flag. A new row always starts unread, whatever the
			// item says.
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
				// read is stored as 1 or 0. Any other stored value reads back as unread.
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

		// With no stored row the result is epoch 0, so callers see it as older than any real
		// update.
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

	/**
	 * The helper is built once with the first caller's context and reused for every later call,
	 * whatever context those calls pass.
	 */
	private static SQLiteDatabase getReadableDb(Context context) {
		if (instance == null)
			instance = new DBHelper(context);
		return instance.getReadableDatabase();
	}

	private static SQLiteDatabase getWritableDb(Context context) {
		if (instance == null)
			instance = new DBHelper(context);
		return instance.getWritableDatabase();
	}

	public enum FreqType {
		FOREIGN_TRADE_DAY,
		DOMESTIC_TRADE_DAY,
		DEALER_TRADE_DAY
	}

	/** Result of an import */
	public enum IMPORT_RESULT {
		IMPORT_RESULT_DONE,
		IMPORT_RESULT_FAIL,
		IMPORT_RESULT_NOT_SUPPORT;

		/**
		 * Enum constants are single shared instances, so this count is shared by every holder of
		 * the same constant. A later setByteCount on IMPORT_RESULT_DONE changes what every earlier
		 * caller reads back.
		 */
		private long byteCount = 0;

		public void setByteCount(long byteCount) {
			this.byteCount = byteCount;
		}

		public long getByteCount() {
			return byteCount;
		}
	}
}
