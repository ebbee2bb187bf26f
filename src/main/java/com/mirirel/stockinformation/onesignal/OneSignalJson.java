/*
 * Plain field holder that Gson fills from a OneSignal payload's additional data. One class serves
 * every payload type, and each type reads only its own group of fields.
 */
package com.mirirel.stockinformation.onesignal;

import com.mirirel.stockinformation.dataclass.StockJson;

import java.util.ArrayList;

public class OneSignalJson {
    /**
     * Primitive fields keep 0 when their key is absent; test and notify are only compared with 1.
     */
    public int test;
    public int notify;
    public String type;
    public long timestamp;
    public String path;

    public int year;
    public int month;
    public int day;

    /**
     * Boxed fields stay null when absent, which the handler's null checks rely on.
     */
    public Float fundForeign;
    public Float fundLocal;
    public Float fundDealer;

    public Integer futureForeign;
    public Integer futureLocal;
    public Integer futureDealer;
    public Integer futureBig5;
    public Integer futureBig10;
    public Integer futureAll;
    public Float futurePower;
    public Float futureTwse;
    public Float futureTwseDiff;
    public Float futureTwseVolume;
    public Float futureOtc;
    public Float futureOtcDiff;
    public Float futureOtcVolume;
    public Integer futureTx;
    public Integer futureTxDiff;
    public Integer futureTxVolume;
    public Integer futureUpCount;
    public Integer futureDownCount;
    public Integer futureTopCount;
    public Integer futureBottomCount;

    public Float creditMarginDiff;
    public Long creditMarginStockDiff;
    public Float creditMarginAmount;
    public Long creditShortDiff;
    public Long creditShortAmount;

    public ArrayList<StockJson> stocks;

    public String article_type;
    public String article_title;
    public String article_content;
}
