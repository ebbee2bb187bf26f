package com.mirirel.stockinformation.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.collection.LongSparseArray;
import com.mirirel.stockinformation.adapter.table.AdapterRevenueProfit;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.dataclass.FundRankItem;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.UserStock;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static query helpers over the stock database. Months are 0-based as in Calendar.MONTH, and
 * growth ratios are rounded half-up.
 */
public class DBHelper extends SQLiteOpenHelper {

	/*
	 * database cache
	 */
	private static HashMap<String, LongSparseArray<StockPrice>> priceCache = new HashMap<String, LongSparseArray<StockPrice>>();
	private static HashMap<String, LongSparseArray<UserStock>> userStockCache = new HashMap<String, LongSparseArray<UserStock>>();
	private static HashMap<String, String> stringCache = new HashMap<String, String>();
	private static HashMap<String, Integer> integerCache = new HashMap<String, Integer>();
	private static LongSparseArray<KeyValuePair<String, Integer>> pairCache = new LongSparseArray<KeyValuePair<String, Integer>>();
	private static HashMap<String, BigDecimal> decimalCache = new HashMap<String, BigDecimal>();
	private static final String[] revenueColumns = { "stock_id", "value", "year", "month" };
	private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<String, ArrayList<RevenueItem>>();
	private static HashMap<String, ArrayList<RevenueItem>> revenueCache2 = new HashMap<String, ArrayList<RevenueItem>>();
	private static final String[] priceColumns = { "stock_id", "timestamp", "open", "high", "low", "close",
			"volume", "diff", "odd_price", "odd_volume" };

	/**
	 * Returns null when the row is missing or the column is NULL.
	 */
	public static BigDecimal getFinanceValue(Context context, String stock, int year, int quarter,
			String column) {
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
				// new BigDecimal(float) keeps the binary value of the float rather than its
				// shortest decimal form.
				value = new BigDecimal(cursor.getFloat(columnIndex));
			}
		}
		cursor.close();
		return value;
	}

	/**
	 * Returns at most amount values, newest quarter first.
	 */
	public static ArrayList<BigDecimal> getRecentFinanceValues(Context context, String stock, int amount,
			String column) {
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
		// For year N this reads year N-2, at most four quarter rows.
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

	/**
	 * Grouping by stock_id leaves one entry per stock.
	 */
	public static HashMap<String, BigDecimal> getLatestFinanceValueByStock(Context context,
			String column) {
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
				// This can only be reached when all four fetched rows were kept.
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
		// The interned literal is one lock for every caller. It is released before the query, so
		// two threads may both query, and the later put wins. Cached lists are returned as the
		// same instance to every caller.
		synchronized ("revenue_table") {
			if (includesLastYearMonth) {
				// Each mode has its own cache because the two produce different items for the same
				// stock.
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
			// Each slot holds the same month of the previous year seen so far. Long.MIN_VALUE
			// marks a month with no earlier value, so YoY is skipped for it.
			ArrayList<BigDecimal> lastyearRevenues = new ArrayList<BigDecimal>(
					includesLastYearMonth ? 11 : 12);
			ArrayList<BigDecimal> lastyearAccumRevenues = new ArrayList<BigDecimal>(
					includesLastYearMonth ? 11 : 12);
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
				// In combined mode February lands in slot 0 and December in slot 10, so 11 slots
				// suffice. Otherwise the month itself is the index, 0 to 11.
				int monthIndex = includesLastYearMonth ? month - 1 : month;

				item.month = GTools.newCalendar();
				item.month.set(year, month, 1);
				item.revenue = new BigDecimal(cursor.getLong(cursor.getColumnIndex("value")));
				item.stock = stock;

				// when combining, January's revenue is folded into February
				if (month == 0) {
					isReady = true;
					accumRevenue = BigDecimal.ZERO;
					januaryRevenue = item.revenue;
				} else if (includesLastYearMonth && month == 1) {
					item.revenue = item.revenue.add(januaryRevenue);
				}
				if (isReady) {
					if (includesLastYearMonth && month == 0) {
						item.accumu = new BigDecimal(Long.MIN_VALUE);
					} else {
						accumRevenue = accumRevenue.add(item.revenue);
						item.accumu = accumRevenue;
					}
				} else {
					item.accumu = new BigDecimal(Long.MIN_VALUE);
				}
				if (lastRevenue.compareTo(new BigDecimal(Long.MIN_VALUE)) != 0) {
					// February is combined with January, so month-over-month would compare unlike
					// periods for February and March; both are left null.
					if (includesLastYearMonth && (month == 1 || month == 2)) {
						item.mom = null;
					} else {
						item.mom = item.revenue.subtract(lastRevenue).divide(lastRevenue, 4,
								BigDecimal.ROUND_HALF_UP);
					}
				}
				if ((!includesLastYearMonth || month > 0)
						&& lastyearRevenues.get(monthIndex).compareTo(new BigDecimal(Long.MIN_VALUE)) != 0) {
					item.yoy = item.revenue.subtract(lastyearRevenues.get(monthIndex)).divide(
							lastyearRevenues.get(monthIndex), 4, BigDecimal.ROUND_HALF_UP);
				}
				if ((!includesLastYearMonth || month > 0)
						&& lastyearAccumRevenues.get(monthIndex).compareTo(new BigDecimal(Long.MIN_VALUE)) != 0) {
					item.ayoy = item.accumu.subtract(lastyearAccumRevenues.get(monthIndex)).divide(
							lastyearAccumRevenues.get(monthIndex), 4, BigDecimal.ROUND_HALF_UP);
				}

				lastRevenue = item.revenue;
				if (!includesLastYearMonth || month != 0) {
					lastyearRevenues.set(monthIndex, item.revenue);
					lastyearAccumRevenues.set(monthIndex, item.accumu);
				}
				// In combined mode January rows only feed February and are never returned.
				if (!includesLastYearMonth || month != 0) {
					items.add(item);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		if (items.size() > 0) {
			// Rows were read oldest first; the returned list is newest first.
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

	/**
	 * Builds one row per stock that has revenue in the given month, combining MoM, YoY,
	 * accumulated YoY and EPS.
	 */
	public static ArrayList<AdapterRevenueProfit.RevenueEPSItem> getRevenueEpsItems(Context context, Calendar calendar) {
	    SQLiteDatabase db = getReadableDb(context);
	    int dateMonth = calendar.get(Calendar.MONTH);

	    ArrayList<AdapterRevenueProfit.RevenueEPSItem> items = new ArrayList<AdapterRevenueProfit.RevenueEPSItem>();
	    int dateYear = calendar.get(Calendar.YEAR);

	    HashMap<String, BigDecimal> revenues = new HashMap<String, BigDecimal>();
	    HashMap<String, BigDecimal> momGrowths = new HashMap<String, BigDecimal>();
	    HashMap<String, BigDecimal> yoyGrowths = new HashMap<String, BigDecimal>();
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
					// The ratio minus one is rounded to 3 places, e.g. 110 against 100 gives
					// 0.100.
					yoyGrowths.put(stockCode, revenues.get(stockCode).divide(revenue, 3, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		// This runs after the YoY query, so moving back to December of the previous year affects
		// only the MoM lookup.
		int previousMonth;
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
	    // The selection "year" keeps only rows whose year is non-null and non-zero. It yields the
	    // five newest distinct year and quarter pairs, newest first.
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
					eps.get(stockCode)[i] = epsValue;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		for (String stockCode : revenues.keySet()) {
			BigDecimal base = null;
			BigDecimal accygrowth = null;
			// Pass 0 sums the previous year and pass 1 the current year, both from month 0 through
			// the given month. For example, 1000 then 1200 gives 0.200. An aggregate without GROUP
			// BY always yields one row.
			for (int i = 0; i < 2; i++) {
				cursor = db.rawQuery("SELECT SUM(value) FROM revenue_table WHERE stock_id = " + GTools.quote(stockCode) + " AND year = " + (calendar.get(Calendar.YEAR) - 1 + i) + " AND month <= " + calendar.get(Calendar.MONTH), null);
				if (cursor.moveToFirst()) {
					if (i == 0) {
						base = new BigDecimal(cursor.getInt(0));
					} else {
						// A base of zero or less gives no accumulated growth.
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

			// Stocks that lack MoM, YoY or any EPS row are left out.
			if (momGrowths.containsKey(stockCode) && yoyGrowths.containsKey(stockCode) && eps.containsKey(stockCode)) {
				BigDecimal[] epsarray = eps.get(stockCode);
				// When the four newest quarters are present they give the trailing sum. If only
				// the newest is missing, the next four are used and labelled with dateArray[1].
				// Otherwise only the newest EPS, or none, is kept.
				if (epsarray[0] != null && epsarray[1] != null && epsarray[2] != null && epsarray[3] != null) {
					items.add(new AdapterRevenueProfit.RevenueEPSItem(stockCode, revenues.get(stockCode), momGrowths.get(stockCode), yoyGrowths.get(stockCode), accygrowth, epsarray[0], epsarray[0].add(epsarray[1]).add(epsarray[2]).add(epsarray[3]), dateMonth, dateArray.get(0).getKey(), dateArray.get(0).getValue()));
				} else if (epsarray[1] != null && epsarray[2] != null && epsarray[3] != null && epsarray[4] != null) {
					items.add(new AdapterRevenueProfit.RevenueEPSItem(stockCode, revenues.get(stockCode), momGrowths.get(stockCode), yoyGrowths.get(stockCode), accygrowth, null, epsarray[1].add(epsarray[2]).add(epsarray[3]).add(epsarray[4]), dateMonth, dateArray.get(1).getKey(), dateArray.get(1).getValue()));
				} else if (epsarray[0] != null) {
					items.add(new AdapterRevenueProfit.RevenueEPSItem(stockCode, revenues.get(stockCode), momGrowths.get(stockCode), yoyGrowths.get(stockCode), accygrowth, epsarray[0], null, dateMonth, dateArray.get(0).getKey(), dateArray.get(0).getValue()));
				} else {
					items.add(new AdapterRevenueProfit.RevenueEPSItem(stockCode, revenues.get(stockCode), momGrowths.get(stockCode), yoyGrowths.get(stockCode), accygrowth, null, null, dateMonth, dateArray.get(0).getKey(), dateArray.get(0).getValue()));
				}
			}
		}
		// Items are ordered by stock code.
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
		SQLiteDatabase db = getReadableDb(context);
		HashMap<String, Long> times = new HashMap<String, Long>();

		// One row per stock. The 0-based month is turned into the first day of that month.
		Cursor cursor = db.query(true, "revenue_table", new String[] { "stock_id", "month", "year" },
				null, null, "stock_id", null, "year DESC, month DESC", null);
		if (cursor.moveToFirst()) {
			do {
				String stock = cursor.getString(cursor.getColumnIndex("stock_id"));
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int month = cursor.getInt(cursor.getColumnIndex("month"));

				Calendar calendar = GTools.newCalendar();
				calendar.set(year, month, 1);
				times.put(stock, calendar.getTimeInMillis());
			} while (cursor.moveToNext());
		}
		cursor.close();
		return times;
	}

	public static ArrayList<Calendar> getFundTimestamps(Context context, int count) {
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<Calendar> timeArray = new ArrayList<Calendar>();

		Cursor cursor = db.query(true, "stock_fund_table", new String[]{ "timestamp" }, null, null,
				null, null, "timestamp DESC", String.valueOf(count));
		if (cursor.moveToFirst()) {
			do {
				// Stored timestamps are read as GMT+0800 and then shifted to the device's default
				// zone.
				timeArray.add(GTools.toDefaultTimeZone(GTools.createCalendar(
						cursor.getLong(cursor.getColumnIndex("timestamp")), TimeZone.getTimeZone("GMT+0800"))));
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The newest count timestamps are fetched, then reversed so the result runs oldest first.
		Collections.reverse(timeArray);
		return timeArray;
	}

	public static ArrayList<FundRankItem> getFundRankItems(Context context, Calendar fromTime, Calendar toTime,
														   Stock.TYPE_STOCK selectedType) {
		SQLiteDatabase db = getReadableDb(context);
		ArrayList<FundRankItem> items = new ArrayList<FundRankItem>();
		Map<String, String> stockNames = new HashMap<String, String>();

		String selection = null;
		// The ETF choice also covers OETF. ALL leaves the selection null, so every stock is read.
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

		// A single moment uses an exact match, while a range includes both ends. Rows where all
		// three trades are zero are skipped either way.
		if (fromTime.getTimeInMillis() == toTime.getTimeInMillis()) {
			cursor = db.query("stock_fund_table", new String[]{ "stock_id", "foreign_trade", "local_trade", "dealer_trade" }, "timestamp = " + fromTime.getTimeInMillis() + " AND (foreign_trade != 0 OR local_trade != 0 OR dealer_trade != 0)", null, null, null, "stock_id");
			if (cursor.moveToFirst()) {
				do {
					String stockCode = cursor.getString(cursor.getColumnIndex("stock_id"));
					// The name map also filters out stocks not of the selected type.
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

				// HashMap iteration gives no particular order to the returned items.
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

}
