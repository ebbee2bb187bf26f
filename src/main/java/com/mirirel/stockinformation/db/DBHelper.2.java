package com.mirirel.stockinformation.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.NewStock;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.StockNews;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Helper to create sqlite database
 */
public class DBHelper extends SQLiteOpenHelper {
  private static DBHelper instance;
  private static final String[] REVENUE_COLUMNS = {"stock_id", "value", "year", "month"};
  private static final String[] PRICE_COLUMNS = {"stock_id", "timestamp", "open", "high", "low", "close",
    "volume", "diff", "odd_price", "odd_volume"};
  private static final String[] MARKET_COLUMNS = {"timestamp", "foreign_open", "local_open", "dealer_open",
    "big_5_open", "big_10_open", "all_open", "power", "twse", "twse_diff", "twse_volume", "otc", "otc_diff",
    "otc_volume", "tx", "tx_diff", "tx_volume", "up_count", "down_count", "top_count", "bottom_count"};
  private static HashMap<String, String> stringCache = new HashMap<>();
  private static HashMap<String, Integer> integerCache = new HashMap<>();
  private static HashMap<String, BigDecimal> decimalCache = new HashMap<>();
  private static HashMap<String, BigDecimal> extraDecimalCache = new HashMap<>();
  private static HashMap<String, ArrayList<RevenueItem>> revenueCache = new HashMap<>();
  private Context context;

  /**
   * This seeds a fresh database: user_conf_table rows, default preferences, the default group, and
   * then the telecom group with its stocks.
   */
  private void seedDefaults(SQLiteDatabase db) {
    ContentValues cv = new ContentValues();
    cv.put("key", "last_update_timestamp");
    cv.put("value", 0L);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "update_file_timestamp");
    cv.put("value", 1260);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_price_block");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_event_block");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_group_block");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_fund_block");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "us_group_color");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    cv.clear();
    cv.put("key", "update_enable");
    cv.put("value", 1);
    db.insert("user_conf_table", null, cv);

    // Set default options.
    SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(
      context);
    SharedPreferences.Editor prefsEditor = getPrefs.edit();
    prefsEditor.putBoolean("settings_notice_enabled",
      context.getResources().getBoolean(R.bool.default_stock_notice));
    prefsEditor.putBoolean("settings_notice_daily",
      context.getResources().getBoolean(R.bool.default_stock_daily_notice));

    prefsEditor.putBoolean(
      "settings_fund_notice_enabled",
      context.getResources().getBoolean(R.bool.default_fund_notice));
    prefsEditor.putBoolean(
      "settings_credit_notice_enabled",
      context.getResources().getBoolean(R.bool.default_credit_notice));
    prefsEditor.putBoolean(
      "settings_open_interest_notice_enabled",
      context.getResources().getBoolean(R.bool.default_open_interest_notice));
    // These two settings are stored as strings, not ints, so readers must parse them.
    prefsEditor.putString("settings_notice_stock_news",
      String.valueOf(2));
    prefsEditor.putString("settings_network_type",
      String.valueOf(0));
    prefsEditor.putBoolean("settings_notification_disable_detect_enabled",
      context.getResources().getBoolean(R.bool.default_notification_detect));
    // apply() writes the preferences in the background, so they are not yet on disk when this
    // method returns.
    prefsEditor.apply();

    // Add default group.
    cv.clear();
    cv.put("usg_name", context.getString(R.string.default_group));
    cv.put("usg_color",
           ContextCompat.getColor(context, R.color.group_1_background));
    db.insert("usg_table", null, cv);

    seedTelecomStocks(db);
  }

  /**
   * The version checks are cumulative, so one upgrade can run several blocks in order. The checks
   * that follow are independent ifs and run even after the first branch.
   */
  private void migrate(SQLiteDatabase db, int oldV) {
    if (oldV < 4) {
      // Migrate options
      SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(
        context);
      SharedPreferences.Editor prefsEditor = getPrefs.edit();
      prefsEditor.putBoolean("settings_fund_notice_enabled",
        context.getResources().getBoolean(R.bool.default_fund_notice));
      prefsEditor.putBoolean(
        "settings_credit_notice_enabled",
        context.getResources().getBoolean(R.bool.default_credit_notice));
      prefsEditor.putBoolean(
        "settings_open_interest_notice_enabled",
        context.getResources().getBoolean(R.bool.default_open_interest_notice));
      prefsEditor.putString("settings_notice_stock_news",
        String.valueOf(2));
      prefsEditor.apply();
    } else if (oldV >= 7 && oldV <= 9) {
      // Remove the latest finance file.
      Cursor c = db.query("file_table",
                          new String[]{"file_name"},
                          "file_name LIKE \"stock_finance%\"",
                          null, null, null, "file_name DESC", "1");
      String filename = null;
      if (c.moveToFirst()) {
        filename = c.getString(c.getColumnIndex("file_name"));
      }
      c.close();
      if (filename != null) {
        db.delete("file_table",
                  "file_name = " + GTools.quote(filename),
                  null);
      }
    }
    // Stocks are moved into the first group before the telecom group is seeded. This keeps the
    // three seeded stocks in their own group.
    if (oldV <= 10) {
      // Add default group and stocks.
      Cursor c = db.query("user_stock_table",
                          new String[]{"stock_id"}, null, null, null, null,
                          null);
      int count = c.getCount();
      // Add default group.
      if (c.moveToFirst()) {
        ContentValues cv = new ContentValues();
        cv.put("usg_name", context.getString(R.string.default_group));
        cv.put("usg_color",
               ContextCompat.getColor(context, R.color.group_1_background));
        db.insert("usg_table", null, cv);
      }
      c.close();
      // If default group is added,
      // put all old stocks to the first group.
      int define_usg_id = -1;
      if (count > 0) {
        c = db.query("usg_table", new String[]{"usg_id"},
                     null, null, null, null, null);
        c.moveToFirst();
        define_usg_id = c.getInt(c.getColumnIndex("usg_id"));
        c.close();
      }
      // update stock group id.
      if (define_usg_id >= 0) {
        ContentValues cv = new ContentValues();
        cv.put("stock_group", define_usg_id);
        // With no WHERE clause, every stock in user_stock_table moves to that group.
        db.update("user_stock_table", cv, null, null);
      }
      seedTelecomStocks(db);
    }
    if (oldV < 19) {
      // Change legacy color.
      Cursor c = db.query(
        "usg_table", new String[]{"usg_id", "usg_color"}, null,
        null, null, null, null);
      // First record colors.
      LongSparseArray<Integer> colors = new LongSparseArray<>();
      if (c.moveToFirst()) {
        int[] colors_def = new int[]{
          R.color.group_1_background,
          R.color.group_2_background,
          R.color.group_3_background,
          R.color.group_4_background,
          R.color.group_5_background
        };
        // All colors are read first and written back after the cursor is closed. This way no
        // update runs while a cursor over usg_table is still open.
        do {
          long key = c.getLong(c.getColumnIndex("usg_id"));
          int value = c.getInt(c.getColumnIndex("usg_color"));
          // Before this version usg_color held a palette index from 0 to 4. Any value outside that
          // range falls back to group_1_background.
          if (value >= 0 && value < colors_def.length) {
            colors.put(key, colors_def[value]);
          } else {
            colors.put(key, colors_def[0]);
          }
        } while (c.moveToNext());
      }
      c.close();

      // Re-apply colors.
      for (int i = 0; i < colors.size(); ++i) {
        long key = colors.keyAt(i);
        ContentValues cv = new ContentValues();
        cv.put("usg_color", ContextCompat.getColor(context,
                                                   colors.get(key)));
        db.update("usg_table", cv, "usg_id = " + key, null);
      }
    }
    if (oldV < 21) {
      // Reset update timestamps.
      ContentValues cv2 = new ContentValues();
      cv2.put("value", 0L);
      db.update("user_conf_table", cv2,
                "key = " + GTools.quote("last_update_timestamp"), null);
      cv2.clear();
      cv2.put("file_timestamp", 0L);
      db.update("file_table", cv2, "file_name = \"stock_table\"",
                null);
    }
    // Clear downloaded data when the device is not in GMT+8.
    if (Calendar.getInstance().getTimeZone().getRawOffset()
        != TimeZone.getTimeZone("GMT+0800").getRawOffset()) {
      db.delete("file_table", "file_name LIKE \"fund%\"", null);
      db.delete("file_table", "file_name LIKE \"credit%\"", null);
      db.delete("file_table", "file_name LIKE \"stock_fund%\"", null);
      db.delete("file_table", "file_name LIKE \"stock_credit%\"", null);
      // With no % in the pattern, LIKE matches only the whole name, apart from ASCII case.
      db.delete("file_table", "file_name LIKE \"new_stock\"", null);
      db.delete("file_table", "file_name LIKE \"stock_calendar\"", null);

      db.delete("file_table", "file_name LIKE \"stock_price%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_credit%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_fund%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_stock_credit%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_stock_fund%\"", null);
      db.delete("file_table", "file_name LIKE \"zip_stock_price%\"", null);

      db.delete("fund_trade_table", null, null);
      db.delete("credit_trade_table", null, null);
      db.delete("stock_fund_table", null, null);
      db.delete("stock_credit_table", null, null);
      db.delete("odd_stock_table", null, null);
      db.delete("stock_calendar", null, null);
      db.delete("new_stock", null, null);
    }
    // Reset last update timestamp.
    ContentValues cv2 = new ContentValues();
    cv2.put("value", 0L);
    db.update("user_conf_table", cv2, "key = "
                                      + GTools.quote("last_update_timestamp"),
              null);
  }

  private void seedTelecomStocks(SQLiteDatabase db) {
    ContentValues cv = new ContentValues();
    cv.put("usg_name", context.getString(R.string.telecom));
    cv.put("usg_color",
           ContextCompat.getColor(context, R.color.group_2_background));
    // If the insert fails, insert returns -1, and the stocks below are stored with that as their
    // group.
    long group_id = db.insert("usg_table", null, cv);
    String[] stocks = new String[]{"2412", "3045", "4904"};
    int index = 0;
    for (String stock : stocks) {
      cv.clear();
      cv.put("stock_id", stock);
      cv.put("stock_amount", 0);
      cv.put("stock_cost", 0);
      cv.put("stock_group", group_id);
      cv.put("stock_timestamp", Calendar.getInstance().getTimeInMillis());
      // stock_index runs 0, 1, 2 in array order. Each stock reads the clock separately, so their
      // timestamps can differ.
      cv.put("stock_index", index);
      db.insert("user_stock_table", null, cv);
      ++index;
    }
  }

  /* News */
  public static ArrayList<StockNews.News> queryNews(Context context,
                                                    String stockID,
                                                    String title,
                                                    boolean unviewedOnly,
                                                    int limit) {
    SQLiteDatabase db = getReadableDb(context);
    // Load news from the table
    Cursor c;
    ArrayList<StockNews.News> newsList = new ArrayList<>();
    ArrayList<String> query = new ArrayList<>();
    if (unviewedOnly) {
      query.add("news_viewed = 0");
    }
    if (stockID != null) {
      query.add("news_stock = " + GTools.quote(stockID));
    }
    if (title != null) {
      // The title is escaped as a SQL literal, but % and _ typed inside it still act as LIKE
      // wildcards.
      query.add("news_title LIKE " + DatabaseUtils.sqlEscapeString("%" + title + "%"));
    }
    // All filters are joined with AND. A limit of 0 or less returns every matching row. Results
    // always come newest first.
    if (query.size() > 0) {
      if (limit > 0) {
        c = db.query(
          "news_table",
          new String[]{"news_timestamp", "news_stock", "news_title",
            "news_url", "news_viewed"},
          TextUtils.join(" AND ", query),
          null, null, null, "news_timestamp DESC", String.valueOf(limit));
      } else {
        c = db.query(
          "news_table",
          new String[]{"news_timestamp", "news_stock", "news_title",
            "news_url", "news_viewed"},
          TextUtils.join(" AND ", query),
          null, null, null, "news_timestamp DESC");
      }
    } else {
      if (limit > 0) {
        c = db.query(
          "news_table",
          new String[]{"news_timestamp", "news_stock", "news_title",
            "news_url", "news_viewed"},
          null, null, null, null, "news_timestamp DESC", String.valueOf(limit));
      } else {
        c = db.query(
          "news_table",
          new String[]{"news_timestamp", "news_stock", "news_title",
            "news_url", "news_viewed"},
          null, null, null, null, "news_timestamp DESC");
      }
    }
    if (c.moveToFirst()) {
      do {
        StockNews.News news = new StockNews.News(
          c.getLong(c.getColumnIndex("news_timestamp")),
          c.getString(c.getColumnIndex("news_title")),
          c.getString(c.getColumnIndex("news_url")),
          c.getInt(c.getColumnIndex("news_viewed")) == 1,
          c.getString(c.getColumnIndex("news_stock")));
        newsList.add(news);
      } while (c.moveToNext());
    }
    c.close();
    return newsList;
  }

  public static ArrayList<StockNews.News> queryUnviewedNews(Context context) {
    SQLiteDatabase db = getReadableDb(context);
    // Load news from the table
    Cursor c;
    ArrayList<StockNews.News> newsList = new ArrayList<>();
    // At most the 1000 newest unviewed items are returned.
    c = db.query(
      "news_table",
      new String[]{"news_stock", "news_timestamp", "news_title",
        "news_url", "news_viewed"},
      "news_viewed = 0",
      null, null, null,
      "news_timestamp DESC",
      String.valueOf(1000));
    if (c.moveToFirst()) {
      do {
        StockNews.News news = new StockNews.News(
          c.getLong(c.getColumnIndex("news_timestamp")),
          c.getString(c.getColumnIndex("news_title")),
          c.getString(c.getColumnIndex("news_url")),
          c.getInt(c.getColumnIndex("news_viewed")) == 1,
          c.getString(c.getColumnIndex("news_stock")));
        newsList.add(news);
      } while (c.moveToNext());
    }
    c.close();
    return newsList;
  }

  public static long countUnviewedNews(Context context) {
    SQLiteDatabase db = getReadableDb(context);
    // COUNT on news_url skips rows whose URL is NULL.
    String sql = "SELECT COUNT(news_url) FROM news_table WHERE news_viewed = 0";
    Cursor c = db.rawQuery(sql, null);
    long count = 0;
    if (c.moveToFirst()) {
      count = c.getLong(0);
    }
    c.close();
    return count;
  }

  public static int insertNews(Context context,
                               String stockID,
                               StockNews.News[] newsList) {
    SQLiteDatabase db = getWritableDb(context);
    int countNew = 0;
    // String literals are interned, so every block in this class that locks on "news_table" shares
    // one monitor. The lookup by URL followed by the insert therefore runs as one step against
    // other such blocks in this process, and a URL already stored is skipped.
    synchronized ("news_table") {
      ContentValues cv = new ContentValues();
      for (StockNews.News news : newsList) {
        boolean insert_news = false;
        Cursor c = db.query(
          "news_table",
          new String[]{"news_stock"},
          "news_url = " + GTools.quote(news.url),
          null, null, null, null);
        if (c.getCount() == 0) {
          insert_news = true;
        }
        c.close();
        if (insert_news) {
          cv.clear();
          // Each inserted row is tagged with the stockID argument, not with any stock held by the
          // news item itself.
          cv.put("news_stock", stockID);
          cv.put("news_title", news.title);
          cv.put("news_timestamp", news.timestamp);
          cv.put("news_url", news.url);
          cv.put("news_viewed", news.isViewed ? 1 : 0);
          db.insert("news_table", null, cv);
          ++countNew;
        }
      }
    }
    return countNew;
  }

  public static ArrayList<NewStock> queryNewStocks(
    Context context, Calendar start, int count) {
    SQLiteDatabase db = getReadableDb(context);
    ArrayList<NewStock> newStocks = new ArrayList<>();
    Calendar lastTradeDay = loadLastTradeDay(context, db);
    long endTimestamp;
    if (start != null) {
      // The window runs from start to count days later, both ends inclusive. For example, count =
      // 7 adds 7 × 86,400,000 = 604,800,000 ms.
      endTimestamp = start.getTimeInMillis() + count * 1000L * 60 * 60 * 24;
    } else {
      // This value is not used when start is null; the selection is then omitted and every row is
      // returned.
      endTimestamp = 0;
    }
    Cursor c;
    c = db.query(
      "new_stock",
      new String[]{"new_stock_id", "new_stock_name", "new_stock_type",
        "new_stock_start", "new_stock_ballot", "new_stock_end",
        "new_stock_price", "new_stock_volume", "new_stock_quota"},
      start == null ? null :
        "new_stock_start >= " + start.getTimeInMillis()
          + " AND new_stock_start <= " + endTimestamp,
      null, null, null, "new_stock_start DESC");
    if (c.moveToFirst()) {
      do {
        NewStock newStock = new NewStock(
          context,
          c.getString(c.getColumnIndex("new_stock_id")),
          c.getString(c.getColumnIndex("new_stock_name")),
          c.getString(c.getColumnIndex("new_stock_type")),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_start")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_ballot")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_end")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          c.getDouble(c.getColumnIndex("new_stock_price")),
          c.getInt(c.getColumnIndex("new_stock_volume")),
          c.getInt(c.getColumnIndex("new_stock_quota")),
          lastTradeDay);
        newStocks.add(newStock);
      } while (c.moveToNext());
    }
    c.close();
    return newStocks;
  }

  public static void deleteOldNews(Context context) {
    SQLiteDatabase db = getWritableDb(context);
    Calendar cBefore = GTools.todayMidnight();
    // Delete viewed news before date.
    final int newsMaxDays = 180;
    cBefore.add(Calendar.DAY_OF_YEAR, -newsMaxDays);
    synchronized ("news_table") {
      // Only viewed news older than 180 days before today's midnight is removed. Unviewed news is
      // kept no matter how old it is.
      db.delete("news_table", "news_timestamp < "
                              + cBefore.getTimeInMillis() + " AND news_viewed = 1", null);
    }
  }

  public static NewStock[] queryUpcomingNewStocks(Context context) {
    SQLiteDatabase db = getReadableDb(context);
    ArrayList<NewStock> newStocks = new ArrayList<>();
    // Load new stocks from the table
    Calendar cNow = GTools.todayMidnightGmt8();
    Calendar lastTradeDay = loadLastTradeDay(context, db);

    Cursor c;
    c = db.query(
      "new_stock",
      new String[]{"new_stock_id", "new_stock_name", "new_stock_type",
        "new_stock_start", "new_stock_ballot", "new_stock_end",
        "new_stock_price", "new_stock_volume", "new_stock_quota"},
      "new_stock_ballot >= " + cNow.getTimeInMillis(),
      null, null, null, "new_stock_start DESC");
    if (c.moveToFirst()) {
      do {
        NewStock newStock = new NewStock(
          context,
          c.getString(c.getColumnIndex("new_stock_id")),
          c.getString(c.getColumnIndex("new_stock_name")),
          c.getString(c.getColumnIndex("new_stock_type")),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_start")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_ballot")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          GTools.toDefaultTimeZone(
            GTools.createCalendar(
              c.getLong(c.getColumnIndex("new_stock_end")),
              TimeZone.getTimeZone("GMT+0800"))).getTimeInMillis(),
          c.getDouble(c.getColumnIndex("new_stock_price")),
          c.getInt(c.getColumnIndex("new_stock_volume")),
          c.getInt(c.getColumnIndex("new_stock_quota")),
          lastTradeDay);
        newStocks.add(newStock);
      } while (c.moveToNext());
    }
    c.close();
    if (newStocks.size() > 0) {
      return newStocks.toArray(
        new NewStock[newStocks.size()]);
    } else {
      // When nothing matches, this returns null rather than an empty array, so callers must check
      // for null.
      return null;
    }
  }

  public static void markNewsViewed(Context context,
                                    StockNews.News[] newsList,
                                    boolean isViewed) {
    SQLiteDatabase db = getWritableDb(context);
    synchronized ("news_table") {
      ContentValues cv = new ContentValues();
      if (newsList != null && newsList.length > 0) {
        // Syncing is turned off only for this batch of updates and is set back to NORMAL once the
        // transaction ends.
        db.execSQL("PRAGMA synchronous=OFF");
        db.beginTransaction();
        for (StockNews.News news : newsList) {
          cv.clear();
          cv.put("news_viewed", isViewed ? 1 : 0);
          // Rows are matched by timestamp alone, so any other stored news with the same timestamp
          // changes too.
          db.update("news_table", cv,
                    "news_timestamp = " + news.timestamp, null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.execSQL("PRAGMA synchronous=NORMAL");
      } else {
        // A null or empty list applies the flag to every row in news_table.
        cv.put("news_viewed", isViewed ? 1 : 0);
        db.update("news_table", cv, null, null);
      }
    }
  }

  public static long getNewsTimestamp(Context context, String stockID) {
    SQLiteDatabase db = getReadableDb(context);
    long timestamp = 0;
    Cursor c = db.query(
      "news_timestamp_table",
      new String[]{"news_timestamp_last_update"},
      "news_timestamp_stock = " + GTools.quote(stockID),
      null, null, null, null);
    // A stock that has no row reads as 0.
    if (c.moveToFirst()) {
      timestamp = c.getLong(
        c.getColumnIndex("news_timestamp_last_update"));
    }
    c.close();
    return timestamp;
  }

  public static void setNewsTimestamp(
    Context context, String stockID, double timestamp) {
    SQLiteDatabase db = getWritableDb(context);
    synchronized ("news_timestamp_table") {
      Cursor c = db.query(
        "news_timestamp_table",
        new String[]{
          "news_timestamp_last_update",
          "news_timestamp_stock"
        },
        "news_timestamp_stock = " + GTools.quote(stockID),
        null, null, null, null);
      ContentValues cv = new ContentValues();
      cv.put("news_timestamp_last_update", timestamp);
      // This is an upsert per stock. getNewsTimestamp returns 0 for a stock that has no row here.
      if (c.moveToFirst()) {
        db.update("news_timestamp_table", cv,
                  "news_timestamp_stock = " + GTools.quote(stockID),
                  null);
      } else {
        cv.put("news_timestamp_stock", stockID);
        db.insert("news_timestamp_table", null, cv);
      }
      c.close();
    }
  }

  private static void createDividendTable(SQLiteDatabase db, int year) {
    synchronized ("dividend_table_") {
      // There is one table per year, named dividend_table_<year>. Without IF NOT EXISTS, creating
      // a year that already has a table throws.
      String t = "CREATE TABLE dividend_table_" + year + " "
        + "(" + "stock_id TEXT NOT NULL, "
        + "div_index INTEGER, "
        + "cash REAL, "
        + "stock REAL, "
        + "tax_credit REAL, "
        + " PRIMARY KEY ( stock_id, div_index )"
        + ");";
      db.execSQL(t);
    }
  }

  public static void setUserConf(
    Context context, String key, long value, String content) {
    SQLiteDatabase db = getWritableDb(context);
    synchronized ("user_conf_table") {
      Cursor c = db.query(
        "user_conf_table",
        new String[]{"key"},
        "key = " + GTools.quote(key),
        null, null, null, null);
      ContentValues cv = new ContentValues();
      // With content given, only content is written. On an update the stored value is left as it
      // was, and on an insert it is not set.
      if (content == null) {
        cv.put("value", value);
      } else {
        cv.put("content", content);
      }
      // This is an upsert keyed by key: existing rows are updated, and missing ones are inserted
      // with the key added.
      if (c.moveToFirst()) {
        db.update("user_conf_table", cv,
                  "key = " + GTools.quote(key), null);
      } else {
        cv.put("key", key);
        db.insert("user_conf_table", null, cv);
      }
      c.close();
    }
  }

  public static void setSchedule(
    Context context, String stockID, int type,
    Calendar cal, boolean notified) {
    SQLiteDatabase db = getWritableDb(context);
    synchronized ("schedule_table") {
      // The schedule keeps one row per stock_id and type pair. Both the notified flag and the
      // timestamp are overwritten on each call.
      Cursor c = db.query(
        "schedule_table",
        new String[]{"stock_id"},
        "stock_id = " + GTools.quote(stockID)
          + " AND type=" + type,
        null, null, null, null);
      ContentValues cv = new ContentValues();
      if (c.moveToFirst()) {
        cv.put("notified", notified ? 1 : 0);
        cv.put("timestamp", cal.getTimeInMillis());
        db.update(
          "schedule_table", cv,
          "stock_id = " + GTools.quote(stockID) + " AND type = " + type,
          null);
      } else {
        cv.put("stock_id", stockID);
        cv.put("type", type);
        cv.put("notified", notified ? 1 : 0);
        cv.put("timestamp", cal.getTimeInMillis());
        db.insert("schedule_table", null, cv);
      }
      c.close();
    }
  }

}
