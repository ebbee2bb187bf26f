/*
 * Scans one stock's recent daily prices once, inside create, and exposes the derived figures as
 * fields: latest price, overall extremes, returns over 5, 10, 20, 60 and 90 rows with the row
 * used, early-January row positions per year, and breakout flags. Row 0 is treated as the latest,
 * since latestPrice comes from it and returns divide it by later rows. An instance built with the
 * plain constructor keeps every default.
 */
package com.mirirel.stockinformation.strategy;

import android.content.Context;

import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PriceStrategy {

    /**
     * Row of the first positive price at or beyond 5 rows back, the one return5Days uses; -1 if
     * none. The other dayNIndex fields follow the same rule.
     */
    public int day5Index = -1;
    public int day10Index = -1;
    public int day20Index = -1;
    public int day60Index = -1;
    public int day90Index = -1;
    public BigDecimal latestPrice = null;
    /**
     * Price of row 1, the row after latestPrice, tested against the scaled window lows.
     */
    private BigDecimal previousPrice = null;
    public BigDecimal return5Days = null;
    public BigDecimal return10Days = null;
    public BigDecimal return20Days = null;
    public BigDecimal return60Days = null;
    public BigDecimal return90Days = null;
    /**
     * Window extremes cover rows 0 to N inclusive, so the 5-row window spans six rows; after the
     * loop the lows are multiplied by thresholds in place when a previous price exists.
     */
    private BigDecimal minLow5Days = null;
    private BigDecimal minLow10Days = null;
    private BigDecimal minLow20Days = null;
    private BigDecimal minLow60Days = null;
    private BigDecimal minLow90Days = null;
    private BigDecimal maxHigh5Days = null;
    private BigDecimal maxHigh10Days = null;
    private BigDecimal maxHigh20Days = null;
    private BigDecimal maxHigh60Days = null;
    private BigDecimal maxHigh90Days = null;
    /**
     * Extremes over all rows; minLow takes the first row's low as is, then only accepts smaller
     * lows that are positive.
     */
    public BigDecimal maxHigh = null;
    public BigDecimal minLow = null;
    /**
     * Indices 0 to 4 pair with the 5, 10, 20, 60 and 90-row windows; all stay false when fewer
     * than two rows load.
     */
    public Boolean breakoutFlags[] = new Boolean[] { false , false, false, false, false };
    private ArrayList<StockPrice> prices;
    /**
     * Year string to the number of rows from an early-January row to the end of the list, e.g. row
     * 3 of 100 stores 97; when a year has several such rows the last one scanned wins. Null if no
     * prices load.
     */
    public HashMap<String, Integer> monthIndex = null;

    public ArrayList<StockPrice> getPrices() {
        return prices;
    }

    /**
     * thresholds scales the window lows before the breakout tests, e.g. 1.05 turns a 20-row low of
     * 100 into 105.
     */
    public static PriceStrategy create(Context context, String stockCode, int daysBefore, BigDecimal thresholds) {
        PriceStrategy info = new PriceStrategy();

        info.prices = DBHelper.loadRecentPrices(context, stockCode, daysBefore);

        if (info.prices.size() > 0) {
            // Set to 0 on the first pass, so the check below takes previousPrice from row 1.
            int latestMonthLess10 = 9999;
            for (int i = 0; i < info.prices.size(); i++) {
                StockPrice sp = info.prices.get(i);

                if ( info.monthIndex == null ) {
                    info.monthIndex = new HashMap<>();
                }

                // Calendar.MONTH is zero-based, so this matches January 1st to 9th.
                if ( sp.date.get(Calendar.MONTH) == 0 && sp.date.get(Calendar.DAY_OF_MONTH) < 10 ) {
                    info.monthIndex.put( "" + sp.date.get(Calendar.YEAR), info.prices.size() - i );
                }

                if (info.minLow == null || (info.minLow.compareTo(sp.low) > 0 && sp.low.compareTo(BigDecimal.ZERO) > 0)) {
                    info.minLow = sp.low;
                }

                if (info.maxHigh == null || info.maxHigh.compareTo(sp.high) < 0) {
                    info.maxHigh = sp.high;
                }

                if (info.latestPrice == null) {
                    info.latestPrice = sp.price;
                    latestMonthLess10 = i;
                }

                if ( info.previousPrice == null && i > latestMonthLess10 && i > 0) {
                    info.previousPrice = sp.price;
                }

                if ((info.minLow5Days == null || info.minLow5Days.compareTo(sp.low) > 0) && i <= 5) {
                    info.minLow5Days = sp.low;
                }

                if ((info.minLow10Days == null || info.minLow10Days.compareTo(sp.low) > 0) && i <= 10) {
                    info.minLow10Days = sp.low;
                }

                if ((info.minLow20Days == null || info.minLow20Days.compareTo(sp.low) > 0) && i <= 20) {
                    info.minLow20Days = sp.low;
                }

                if ((info.minLow60Days == null || info.minLow60Days.compareTo(sp.low) > 0) && i <= 60) {
                    info.minLow60Days = sp.low;
                }

                if ((info.minLow90Days == null || info.minLow90Days.compareTo(sp.low) > 0) && i <= 90) {
                    info.minLow90Days = sp.low;
                }

                if ((info.maxHigh5Days == null || info.maxHigh5Days.compareTo(sp.high) < 0) && i <= 5) {
                    info.maxHigh5Days = sp.high;
                }

                if ((info.maxHigh10Days == null || info.maxHigh10Days.compareTo(sp.high) < 0) && i <= 10) {
                    info.maxHigh10Days = sp.high;
                }

                if ((info.maxHigh20Days == null || info.maxHigh20Days.compareTo(sp.high) < 0) && i <= 20) {
                    info.maxHigh20Days = sp.high;
                }

                if ((info.maxHigh60Days == null || info.maxHigh60Days.compareTo(sp.high) < 0) && i <= 60) {
                    info.maxHigh60Days = sp.high;
                }

                if ((info.maxHigh90Days == null || info.maxHigh90Days.compareTo(sp.high) < 0) && i <= 90) {
                    info.maxHigh90Days = sp.high;
                }

                // Returns are latest ÷ older − 1 to 4 places, using the first row at or past the
                // window length with a positive price, e.g. latest 110 over 100 gives 0.1000; a
                // zero price pushes the row further back.
                if ( info.return5Days == null && i >= 5 && sp.price.compareTo(BigDecimal.ZERO) > 0 ) {
                    info.return5Days = info.latestPrice.divide(sp.price, 4, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE);
                    info.day5Index = i;
                }

                if ( info.return10Days == null && i >= 10 && sp.price.compareTo(BigDecimal.ZERO) > 0 ) {
                    info.return10Days = info.latestPrice.divide(sp.price, 4, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE);
                    info.day10Index = i;
                }

                if ( info.return20Days == null && i >= 20 && sp.price.compareTo(BigDecimal.ZERO) > 0 ) {
                    info.return20Days = info.latestPrice.divide(sp.price, 4, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE);
                    info.day20Index = i;
                }
                if ( info.return60Days == null && i >= 60 && sp.price.compareTo(BigDecimal.ZERO) > 0 ) {
                    info.return60Days = info.latestPrice.divide(sp.price, 4, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE);
                    info.day60Index = i;

                }

                if ( info.return90Days == null && i >= 90 && sp.price.compareTo(BigDecimal.ZERO) > 0 ) {
                    info.return90Days = info.latestPrice.divide(sp.price, 4, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE);
                    info.day90Index = i;

                }

            } // end of for loop

            // Flags 0 and 1 are always false. Flags 2 to 4 need the latest price above the window
            // low scaled by thresholds, the previous price below it, and the latest at or above the
            // window high.
            if (info.minLow5Days != null && info.latestPrice != null && info.previousPrice != null ) {
                info.breakoutFlags[0] = false;
                info.minLow5Days = info.minLow5Days.multiply(thresholds);
            }

            if (info.minLow10Days != null && info.latestPrice != null && info.previousPrice != null ) {
                info.breakoutFlags[1] = false;
                info.minLow10Days = info.minLow10Days.multiply(thresholds);
            }

            if (info.minLow20Days != null && info.latestPrice != null && info.previousPrice != null ) {
                info.minLow20Days = info.minLow20Days.multiply(thresholds);
                // Row 0 is inside the window, so the last test holds only when the latest price
                // reaches the highest high of all its rows, row 0's own included; e.g. scaled low
                // 100, window high 120, latest 120 and previous 99 set the flag.
                info.breakoutFlags[2] = info.latestPrice.compareTo(info.minLow20Days) > 0 && info.previousPrice.compareTo(info.minLow20Days) < 0 && info.latestPrice.compareTo(info.maxHigh20Days) >= 0;
            }

            if (info.minLow60Days != null && info.latestPrice != null && info.previousPrice != null ) {
                info.minLow60Days = info.minLow60Days.multiply(thresholds);
                info.breakoutFlags[3] = info.latestPrice.compareTo(info.minLow60Days) > 0 && info.previousPrice.compareTo(info.minLow60Days) < 0 && info.latestPrice.compareTo(info.maxHigh60Days) >= 0;
            }

            if (info.minLow90Days != null && info.latestPrice != null && info.previousPrice != null ) {
                info.minLow90Days = info.minLow90Days.multiply(thresholds);
                info.breakoutFlags[4] = info.latestPrice.compareTo(info.minLow90Days) > 0 && info.previousPrice.compareTo(info.minLow90Days) < 0 && info.latestPrice.compareTo(info.maxHigh90Days) >= 0;
            }

        }

        // Returned even when no rows load, with every field at its default.
        return info;
    }
}
