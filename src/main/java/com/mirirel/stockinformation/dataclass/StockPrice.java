/*
 * Holds one stock's price snapshot as a Parcelable and groups the helpers that download and parse
 * trade detail. getStockDetailPrice fetches the detail page from the PCHome service and stores it
 * gzip-compressed through DBHelper.savePriceDetail. It skips the request outside trading time when
 * the stored detail is newer than the last trade time. The Activity overload downloads inside a
 * CommonAsyncTask and hands the raw text to a callback; the Context overload blocks its caller.
 * parseStockTrade turns that page's trade table into a StockTrade list and links each trade to the
 * price before it.
 */
package com.mirirel.stockinformation.dataclass;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.api.service.GetService;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.db.DBHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Response;

/**
 * 即時股票價格資料
 */
public class StockPrice implements Parcelable {

    // 股票
    public String id;

    // 最後交易日時間
    public Calendar date;

    // 開盤價
    public BigDecimal open;

    // 最高價
    public BigDecimal high;

    // 最低價
    public BigDecimal low;

    // 價格
    public BigDecimal price;

    // 變化值
    public BigDecimal diff;

    // 成交量
    public BigDecimal amount;

    // 零股價格
    public BigDecimal oddPrice;

    // 零股量
    public BigDecimal oddAmount;

    // 趨勢
    public int trend = 0;

    // 是否要勾選
    public boolean checked = false;

    /**
     * Copies the instant into a fresh Calendar so later changes to the caller's object do not
     * reach this one; date must be non-null.
     */
    public StockPrice(String id, Calendar date) {
        this.id = id;
        this.date = Calendar.getInstance();
        this.date.setTime(date.getTime());
    }

    /**
     * html must be non-null. Returns an empty list when html lacks the exact table opening tag;
     * otherwise only the text from that tag to the first closing table tag is parsed.
     */
    public static StockTrade.StockTradeList parseStockTrade(String html) {
        StockTrade.StockTradeList stockTradeList = new StockTrade.StockTradeList();

        if (html.contains("<table id=tb_chart cellpadding=0 cellspacing=1 " +
                "style=margin-top:10px>")) {
            String str = html.substring(html.indexOf("<table id=tb_chart cellpadding=0 " +
                    "cellspacing=1 style=margin-top:10px>"));
            str = str.substring(0, str.indexOf("</table>"));

            Iterator<Element> iterator1 = Jsoup.parse(str).getElementsByTag("tr").iterator();
            int index1 = 0;

            Locale locale = Locale.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", locale);

            while (iterator1.hasNext()) {
                Element e1 = iterator1.next();
                Iterator<Element> iterator2 = e1.getElementsByTag("td").iterator();

                index1++;

                // 第一列為標題
                if (index1 == 1) {
                    continue;
                }

                // Each row starts with fresh locals. A cell that fails to parse leaves its value
                // null, and the time stays at the current time.
                Calendar date = Calendar.getInstance();
                BigDecimal price = null;
                BigDecimal volume = null;
                BigDecimal bidPrice = null;
                BigDecimal bidVolume = null;
                BigDecimal askPrice = null;
                BigDecimal askVolume = null;
                int index2 = 0;

                while (iterator2.hasNext()) {
                    Element e2 = iterator2.next();
                    String value = e2.text();
                    index2++;

                    if (index2 == 1) {
                        // 成交時間
                        try {
                            // The pattern has no date fields, so the parsed value lies on the
                            // epoch day and only its time of day carries meaning.
                            date.setTime(sdf.parse(value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (index2 == 2) {
                        try {
                            price = new BigDecimal(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (index2 == 3) {
                        try {
                            volume = new BigDecimal(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (index2 == 4) {
                        try {
                            bidPrice = new BigDecimal(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (index2 == 5) {
                        try {
                            bidVolume = new BigDecimal(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (index2 == 6) {
                        try {
                            askPrice = new BigDecimal(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (index2 == 7) {
                        try {
                            askVolume = new BigDecimal(value);

                            // A trade is added only when the seventh cell parses and the bid price
                            // parsed. Short rows and rows with an unreadable ask volume are
                            // dropped, while price, volume, bid volume and ask price may still be
                            // null.
                            if (bidPrice != null) {
                                StockTrade stockTrade = new StockTrade(date, price, volume, bidPrice,
                                        null, bidVolume, askPrice, askVolume);

                                stockTradeList.add(stockTrade);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // 反轉
        Collections.reverse(stockTradeList);

        // After the reversal, each trade takes the price of the entry before it as prevPrice.
        // Table rows A, B, C become C, B, A, with B.prevPrice = C.price and A.prevPrice = B.price;
        // the first entry gets nothing from this loop.
        if (stockTradeList.size() > 1) {
            for (int i = 1; i < stockTradeList.size(); i++) {
                ((StockTrade) stockTradeList.get(i)).prevPrice = ((StockTrade) stockTradeList.get(i - 1)).price;
            }
        }

        return stockTradeList;
    }

    /**
     * The callback fires only when a body arrives. When the download is skipped or fails it is
     * never called, so the caller gets no signal in those cases.
     */
    public static void getStockDetailPrice(Activity activity, String stock, StockDetailPriceCallback callback) {
        Calendar today = GTools.todayMidnight();
        Calendar lastTradeTime = DBHelper.getPriceDetailTime(activity, stock);
        Calendar tradeTime = TradeDay.getLastTradeTime(activity, true);

        // 今天為交易日但非交易時間,且資料已是最新,不用重新下載
        if (TradeDay.isTradeDay(activity, today) && !TradeDay.isTradeTime(activity, true)
                && lastTradeTime.after(tradeTime)) {
            return;
        }

        CommonAsyncTask task;
        task = new CommonAsyncTask(activity, CommonAsyncTask.TYPE.SPOTS_LT,
                activity.getString(R.string.message_downloading, stock), new CommonAsyncTask.OnTaskWithResult<String>() {
            @Override
            public String onExecute(Handler handler) {
                try {
                    GetService svc = new GetService(activity);
                    Response<String> response = svc.getPCHome().tradeDetail(
                            stock,"is_check=1").execute();
                    String xml = response.body();

                    if (xml != null) {
                        // The database keeps the compressed copy, while the uncompressed text goes
                        // on to onCompleted.
                        DBHelper.savePriceDetail(activity, stock, GTools.gzipCompress(xml));

                        return xml;
                    } else {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void onCompleted(String result) {
                if (result != null) {
                    callback.onDone(result);
                }
            }
        });

        task.execute();
    }

    /**
     * 從網路上更新股票成交明細
     * 下載成功後等待2.5秒
     */
    public static void getStockDetailPrice(Context context, String stock) {
        // Blocking variant: the request and the pause run on the calling thread.
        Calendar lastTradeTime = DBHelper.getPriceDetailTime(context, stock);
        Calendar tradeTime = TradeDay.getLastTradeTime(context, true);

        // 非交易時間且資料已是最新
        if (!TradeDay.isTradeTime(context, true) && lastTradeTime.after(tradeTime)) {
            // Unlike the Activity overload, this skip does not require today to be a trade day.
            return;
        }

        try {
            GetService svc = new GetService(context);
            Response<String> response = svc.getPCHome().tradeDetail(stock,"is_check=1").execute();
            String xml = response.body();

            if (xml != null) {
                DBHelper.savePriceDetail(context, stock, GTools.gzipCompress(xml));

                try {
                    Thread.sleep(2500);
                } catch (InterruptedException ignored) {
                    ignored.printStackTrace();
                }
            }
        } catch (IOException e) {
            // Network failures are only logged, nothing is saved and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * oddAmount is written before oddPrice, and createFromParcel reads them in the same order, so
     * the two must move together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(date);
        dest.writeSerializable(open);
        dest.writeSerializable(high);
        dest.writeSerializable(low);
        dest.writeSerializable(price);
        dest.writeSerializable(diff);
        dest.writeSerializable(amount);
        dest.writeSerializable(oddAmount);
        dest.writeSerializable(oddPrice);
        dest.writeInt(trend);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StockPrice> CREATOR
            = new Parcelable.Creator<StockPrice>() {
        public StockPrice createFromParcel(Parcel in) {
            String id = in.readString();
            Calendar date = (Calendar) in.readSerializable();
            BigDecimal open = (BigDecimal) in.readSerializable();
            BigDecimal high = (BigDecimal) in.readSerializable();
            BigDecimal low = (BigDecimal) in.readSerializable();
            BigDecimal price = (BigDecimal) in.readSerializable();
            BigDecimal diff = (BigDecimal) in.readSerializable();
            BigDecimal amount = (BigDecimal) in.readSerializable();
            BigDecimal oddAmount = (BigDecimal) in.readSerializable();
            BigDecimal oddPrice = (BigDecimal) in.readSerializable();
            int trend = in.readInt();
            // The constructor copies date again, and checked is read right after trend because it
            // was written last.
            StockPrice stockDetailPrice = new StockPrice(id, date);
            stockDetailPrice.checked = in.readInt() == 1;
            stockDetailPrice.open = open;
            stockDetailPrice.high = high;
            stockDetailPrice.low = low;
            stockDetailPrice.price = price;
            stockDetailPrice.diff = diff;
            stockDetailPrice.amount = amount;
            stockDetailPrice.oddAmount = oddAmount;
            stockDetailPrice.oddPrice = oddPrice;
            stockDetailPrice.trend = trend;
            return stockDetailPrice;
        }

        public StockPrice[] newArray(int size) {
            return new StockPrice[size];
        }
    };

    /**
     * Receives the uncompressed response body from the Activity overload of getStockDetailPrice.
     */
    public interface StockDetailPriceCallback {
        void onDone(String data);
    }
}
