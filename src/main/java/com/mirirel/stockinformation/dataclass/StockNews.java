/*
 * Keeps each stock's news in the database and refreshes it from the Yahoo Taiwan stock RSS feed.
 * An instance only loads the stored list for one stock through DBHelper.queryNews. updateStockNews
 * fetches the feed, inserts items newer than the stored news timestamp and then advances that
 * timestamp. testNewsRSS is a diagnostic that returns feed titles or error details as text. News
 * is the parcelable row passed between components.
 */
package com.mirirel.stockinformation.dataclass;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirirel.stockinformation.api.service.GetService;
import com.mirirel.stockinformation.db.DBHelper;
import com.shirwa.simplistic_rss.RssItem;
import com.shirwa.simplistic_rss.RssReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class StockNews {
    private ArrayList<News> newsList;
    private String stockId;

    public StockNews(Context context, String stockId) {
        this.stockId = stockId;
        // Copies the query result into a new list owned by this object.
        newsList = new ArrayList<>(DBHelper.queryNews(context, stockId, null, false, 0));
    }

    /**
     * One news entry. isViewed is written as 1 or 0, and the parcel order must match
     * createFromParcel.
     */
    public static class News implements Parcelable {
        public long timestamp;
        public String title;
        public String url;
        public boolean isViewed = false;
        public String stockId;

        public News(long timestamp, String title, String url, boolean isViewed, String stockId) {
            this.timestamp = timestamp;
            this.title = title;
            this.url = url;
            this.isViewed = isViewed;
            this.stockId = stockId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(timestamp);
            dest.writeString(title);
            dest.writeString(url);
            dest.writeInt(isViewed ? 1 : 0);
            dest.writeString(stockId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<News> CREATOR
                = new Parcelable.Creator<News>() {
            public News createFromParcel(Parcel in) {
                long timestamp = in.readLong();
                String title = in.readString();
                String url = in.readString();
                boolean isViewed = in.readInt() == 1;
                String stockId = in.readString();

                return new News(timestamp, title, url, isViewed, stockId);
            }

            public News[] newArray(int size) {
                return new News[size];
            }
        };
    }

    /**
     * Blocks the calling thread for the 100 ms pause plus the feed read. Returns the count
     * reported by DBHelper.insertNews, or zero when the feed could not be read.
     */
    public static int updateStockNews(Context context, String stockId) {
        long timestamp = DBHelper.getNewsTimestamp(context, stockId);

        try {
            // An interrupt during the pause is only logged, and the update goes on.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String url = "https://tw.stock.yahoo.com/rss/s/" + stockId;

        RssReader rssReader = new RssReader(url);
        List<RssItem> mItems = null;

        try {
            mItems = rssReader.getItems(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed read leaves mItems null, so nothing is inserted and the stored timestamp is
        // kept.
        if (mItems != null) {
            ArrayList<News> newsList = new ArrayList<>();
            long newestTimestamp = DBHelper.getNewsTimestamp(context, stockId);

            for (RssItem rssItem : mItems) {
                Date date = rssItem.getPubDate();

                // Items without a publication date are skipped and do not end the scan.
                if (date == null) {
                    continue;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                // Stops at the first item not newer than the stored timestamp, so items after it
                // are never examined. With a stored timestamp T, items dated T+5, T+2, T, T+9 add
                // only the first two, and newestTimestamp becomes T+5.
                if (timestamp >= calendar.getTimeInMillis()) {
                    break;
                } else {
                    newsList.add(new News(calendar.getTimeInMillis(), rssItem.getTitle(), rssItem.getLink(), false, stockId));

                    if (newestTimestamp < calendar.getTimeInMillis()) {
                        newestTimestamp = calendar.getTimeInMillis();
                    }
                }
            }

            // This runs even for an empty list, in which case the timestamp is rewritten with its
            // old value.
            int num = DBHelper.insertNews(context, stockId, newsList.toArray(new News[0]));
            DBHelper.setNewsTimestamp(context, stockId, newestTimestamp);

            return num;
        } else {
            return 0;
        }
    }

    /**
     * Always queries the fixed code 2330 and writes nothing to the database. The text holds one
     * title per line on success, the HTTP code and error body on failure, or the stack trace lines
     * of any exception.
     */
    public static String testNewsRSS(Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        try {
            GetService service = new GetService(context);
            Response<String> response = service.getYAHOO().getNewsRSSList("2330").execute();
            String xml = response.body();

            if (response.isSuccessful()) {
                List<RssItem> items = RssReader.parseItems(context, xml);

                if (items != null) {
                    for (RssItem item : items) {
                        stringBuilder.append(item.getTitle());
                        stringBuilder.append("\n");
                    }
                }
            } else {
                stringBuilder.append("getNewsRSSList error code = ");
                stringBuilder.append(response.code());
                stringBuilder.append("\n");

                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    stringBuilder.append(errorBody.string());
                    stringBuilder.append("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            if (e.getStackTrace() != null) {
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    stringBuilder.append(stackTraceElement.toString());
                    stringBuilder.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (e.getStackTrace() != null) {
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    stringBuilder.append(stackTraceElement.toString());
                    stringBuilder.append("\n");
                }
            }
        }

        return stringBuilder.toString();
    }
}
