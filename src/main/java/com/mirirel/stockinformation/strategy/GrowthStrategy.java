/*
 * Derives valuation figures for one stock from data read through DBHelper. By default
 * calcFairPrice multiplies a revenue estimate from getRevenueGrowthRate by the average net profit
 * margin, divides by capital adjusted for stock dividend, and caps the result at an annualised
 * EPS. getPriceRanges builds EPS and PE bands from that value and adds a dividend-yield band. The
 * two static maps are keyed by stock code and shared by all callers, and getAnnualEps answers from
 * its map before querying.
 */
package com.mirirel.stockinformation.strategy;

import android.content.Context;

import com.mirirel.stockinformation.dataclass.Dividend;
import com.mirirel.stockinformation.dataclass.PriceRange;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.StockProfile;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 成長股策略
 */
public class GrowthStrategy {

    /**
     * Filled only when exactly four quarters are found; a null result is not stored, so missing
     * data is queried again on every call.
     */
    public static HashMap<String, BigDecimal> epsCache = new HashMap<>();
    public static HashMap<String, BigDecimal> fairPriceCache = new HashMap<>();

    /**
     * Sums the four quarterly EPS values fetched with the false flag, e.g. 1.2, 1.5, 0.8 and 2.0
     * give 5.5; any other count returns null.
     */
    public static BigDecimal getAnnualEps(Context context, String stockCode) {
        if (epsCache.containsKey(stockCode)) {
            return epsCache.get(stockCode);
        }

        BigDecimal annualEps = BigDecimal.ZERO;
        ArrayList<BigDecimal> arrEps = DBHelper.getFinanceQuarterValues(context, stockCode, "eps", false);
        if (arrEps.size() == 4) {
            for (BigDecimal t : arrEps) {
                annualEps = annualEps.add(t);
            }
            epsCache.put(stockCode, annualEps);
            return annualEps;
        } else {
            return null;
        }
    }

    /**
     * Mean of the four most recent net profit margins to 4 places, half-up, e.g. 10, 12, 11 and 13
     * give 11.5000; fewer than four return null.
     */
    public static BigDecimal getAverageNetProfitMargin(Context context, String stockCode) {
        BigDecimal totalNetProfitMargin = BigDecimal.ZERO;
        ArrayList<BigDecimal> netProfitMargins = DBHelper.getRecentFinanceValues(context, stockCode, 4, "npm");
        if (netProfitMargins.size() == 4) {
            for (BigDecimal t : netProfitMargins) {
                totalNetProfitMargin = totalNetProfitMargin.add(t);
            }

            return totalNetProfitMargin.divide(new BigDecimal(4), 4, BigDecimal.ROUND_HALF_UP);
        } else {
            return null;
        }
    }

    /**
     * Each underscore argument, when non-null, replaces the value that would otherwise come from
     * getAverageNetProfitMargin, getRevenueGrowthRate or the stock profile's capital.
     */
    public static BigDecimal calcFairPrice(Context context, String stockCode, BigDecimal _averageNetProfitMargin, BigDecimal _revenueGrowthRate, BigDecimal _unitDiff) {
        fairPriceCache.containsKey(stockCode);

        // Takes the stock dividend of the first year, in DBHelper's order, that has a summary for
        // this stock; with none it stays zero and capital is not scaled.
        ArrayList<Integer> years = DBHelper.getDividendYears(context);
        BigDecimal stockDividend = BigDecimal.ZERO;
        for(int y : years) {
            Dividend d = DBHelper.getDividendSummary(context, stockCode, y);
            if (d != null) {
                stockDividend = d.stockDividend;
                break;
            }
        }

        BigDecimal averageNetProfitMargin = (_averageNetProfitMargin != null)? _averageNetProfitMargin : getAverageNetProfitMargin(context, stockCode);
        BigDecimal revenueGrowthRate = (_revenueGrowthRate != null)? _revenueGrowthRate : getRevenueGrowthRate(context, stockCode);
        BigDecimal unitDiff = (_unitDiff != null)? _unitDiff : DBHelper.getStockProfile(context, stockCode).capital;

        if (unitDiff != null) {
            // A positive stock dividend scales capital by 1 + dividend/10, e.g. capital 100 with
            // stock dividend 1.5 becomes 115, lowering the per-unit result.
            if (stockDividend.compareTo(BigDecimal.ZERO) > 0) {
                unitDiff = unitDiff.multiply(BigDecimal.ONE.add(stockDividend.divide(new BigDecimal(10), 4, BigDecimal.ROUND_HALF_UP)));
            }

            if (revenueGrowthRate != null && averageNetProfitMargin != null) {
                // revenue × margin ÷ capital ÷ 100, each division rounded to 4 places, e.g. 1000 ×
                // 10 ÷ 50 ÷ 100 = 2.0000.
                BigDecimal tempReturn = revenueGrowthRate.multiply(averageNetProfitMargin).divide(unitDiff, 4, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP);

                BigDecimal yearEps = BigDecimal.ZERO;
                // Quarter EPS fetched with the true flag is summed and annualised by count: one
                // quarter ×4, two ×2, three ×4/3 (a 0.9 sum becomes 1.2000); four or more are used
                // as summed and an empty list gives zero.
                ArrayList<BigDecimal> arrEps = DBHelper.getFinanceQuarterValues(context, stockCode, "eps", true);
                for (BigDecimal t : arrEps) {
                    yearEps = yearEps.add(t);
                }

                if (arrEps.size() == 1) {
                    yearEps = yearEps.multiply(new BigDecimal(4));
                } else if (arrEps.size() == 2) {
                    yearEps = yearEps.multiply(new BigDecimal(2));
                } else if (arrEps.size() == 3) {
                    yearEps = yearEps.multiply(new BigDecimal(4)).divide(new BigDecimal(3), 4, BigDecimal.ROUND_HALF_UP);
                }

                // Keeps the smaller of tempReturn and the annualised EPS, so the EPS acts as a
                // ceiling.
                if (tempReturn.compareTo(yearEps) <= 0) {
                    yearEps = tempReturn;
                }

                fairPriceCache.put(stockCode, yearEps);
                return yearEps;
            }
        }

        return null;
    }

    /**
     * Null unless both margins are given and the moving one exceeds the measure; then the price
     * from getOddStockPrice with a null date is divided by 100 × the gap, e.g. price 50 and gap
     * 0.02 give 25.0000.
     */
    public static BigDecimal calcPegPrice(Context context, String stockCode, BigDecimal averageNetProfitMarginMeasure, BigDecimal movableAverageNetProfitMargin) {
        if (movableAverageNetProfitMargin != null && averageNetProfitMarginMeasure != null) {
            if (movableAverageNetProfitMargin.compareTo(averageNetProfitMarginMeasure) > 0) {
                StockPrice sp = DBHelper.getOddStockPrice(context, stockCode, (Calendar) null).getValue();

                return sp.price.divide(new BigDecimal(100).multiply(movableAverageNetProfitMargin.subtract(averageNetProfitMarginMeasure)), 4, BigDecimal.ROUND_HALF_UP);
            }
        }
        return null;
    }

    /**
     * 取得 EPS、殖利率與本益比的價格區間
     */
    public static ArrayList<PriceRange> getPriceRanges(Context context, String stockCode) {
        ArrayList<PriceRange> priceRanges = new ArrayList<>();
        PriceRange priceRange;

        // EPS
        priceRange = new PriceRange();
        // The EPS band scales fairPrice − annualEps by 100, 87 and 66, e.g. a gap of 0.5 gives 50,
        // 43.5 and 33; it is kept only when all three are positive, which means fairPrice exceeds
        // annualEps.
        BigDecimal annualEps = GrowthStrategy.getAnnualEps(context, stockCode);
        StockProfile st = DBHelper.getStockProfile(context, stockCode);
        BigDecimal fairPrice = null;
        if (st != null) {
            fairPrice = GrowthStrategy.calcFairPrice(context, stockCode, null, null, st.capital);
            if (fairPrice != null && annualEps != null) {
                priceRange.high = fairPrice.subtract(annualEps).multiply(new BigDecimal(100));
                priceRange.fair = fairPrice.subtract(annualEps).multiply(new BigDecimal(87));
                priceRange.low = fairPrice.subtract(annualEps).multiply(new BigDecimal(66));

                if (priceRange.high.compareTo(BigDecimal.ZERO) > 0 && priceRange.fair.compareTo(BigDecimal.ZERO) > 0 && priceRange.low.compareTo(BigDecimal.ZERO) > 0) {
                    priceRanges.add(priceRange);
                }
            }
        }

        // DividendTotal
        ArrayList<Integer> years = DBHelper.getDividendYears(context);
        // The dividend band divides the total dividend of the first year with a summary by 4%, 6%
        // and 8% yields, e.g. a total of 3 gives about 75, 50 and 37.5.
        for(int y : years) {
            Dividend d = DBHelper.getDividendSummary(context, stockCode, y);
            if (d != null) {
                priceRange = new PriceRange();
                priceRange.high = d.totalDividend().divide( new BigDecimal(0.04f), 4, BigDecimal.ROUND_HALF_UP);
                priceRange.fair = d.totalDividend().divide( new BigDecimal(0.06f), 4, BigDecimal.ROUND_HALF_UP);
                priceRange.low = d.totalDividend().divide( new BigDecimal(0.08f), 4, BigDecimal.ROUND_HALF_UP);
                priceRanges.add(priceRange);
                break;
            }
        }

        // PE
        if (st != null && fairPrice != null && st.lowPE != null && st.lowPE.compareTo(BigDecimal.ZERO) > 0 && st.highPE != null && st.highPE.compareTo(BigDecimal.ZERO) > 0) {
            // Needs both PE bounds positive and a fair price; e.g. PE 10 to 20 with fairPrice 2
            // gives 40 high, 30 fair and 20 low.
            priceRange = new PriceRange();
            priceRange.high = st.highPE.multiply(fairPrice);
            priceRange.fair = st.highPE.add(st.lowPE).multiply(fairPrice).divide(new BigDecimal(2), 4, BigDecimal.ROUND_HALF_UP);
            priceRange.low = st.lowPE.multiply(fairPrice);
            priceRanges.add(priceRange);
        }

        return priceRanges;
    }

    /**
     * 根據指定數值取得 EPS、殖利率與本益比的價格區間
     */
    public static ArrayList<PriceRange> getPriceRangesAt(Context context, String stockCode, BigDecimal annualEps, BigDecimal price) {
        ArrayList<PriceRange> priceRanges = new ArrayList<>();
        PriceRange priceRange;

        // Same three bands as getPriceRanges but built from the caller's price and annualEps,
        // which must both be non-null.
        priceRange = new PriceRange();
        priceRange.high = price.subtract(annualEps).multiply(new BigDecimal(100));
        priceRange.fair = price.subtract(annualEps).multiply(new BigDecimal(87));
        priceRange.low = price.subtract(annualEps).multiply(new BigDecimal(66));

        if (priceRange.high.compareTo(BigDecimal.ZERO) > 0 && priceRange.fair.compareTo(BigDecimal.ZERO) > 0 && priceRange.low.compareTo(BigDecimal.ZERO) > 0) {
            priceRanges.add(priceRange);
        }

        ArrayList<Integer> years = DBHelper.getDividendYears(context);
        for(int y : years) {
            Dividend d = DBHelper.getDividendSummary(context, stockCode, y);
            if (d != null) {
                priceRange = new PriceRange();
                priceRange.high = d.totalDividend().divide( new BigDecimal(0.04f), 4, BigDecimal.ROUND_HALF_UP);
                priceRange.fair = d.totalDividend().divide( new BigDecimal(0.06f), 4, BigDecimal.ROUND_HALF_UP);
                priceRange.low = d.totalDividend().divide( new BigDecimal(0.08f), 4, BigDecimal.ROUND_HALF_UP);
                priceRanges.add(priceRange);
                break;
            }
        }

        StockProfile st = DBHelper.getStockProfile(context, stockCode);
        if (st != null) {
            priceRange = new PriceRange();
            priceRange.high = st.highPE.multiply(price);
            priceRange.fair = st.highPE.add(st.lowPE).multiply(price).divide(new BigDecimal(2), 4, BigDecimal.ROUND_HALF_UP);
            priceRange.low = st.lowPE.multiply(price);
            priceRanges.add(priceRange);
        }

        return priceRanges;
    }

    /**
     * 依近六個月年增率推估營收
     */
    public static BigDecimal getRevenueGrowthRate(Context context, String stockCode) {
        // Needs at least 18 revenue items and a prior accumulated revenue, else null. Non-null yoy
        // values of the first six items are averaged, and the prior accumulation is multiplied by
        // 1 plus the lower of that average and the first item's yoy, e.g. 1000 with average 0.10
        // and first 0.05 gives 1050.
        ArrayList<RevenueItem> revenues = DBHelper.getRevenueItems(context, stockCode, true);
        if (revenues.size() >= 18) {
            BigDecimal averageYoy = BigDecimal.ZERO;
            BigDecimal pm = getPriorMonthAccumulatedRevenue(context, stockCode);
            if (pm != null) {
                int count = 0;
                for(int i=0; i<6; i++) {
                    if (revenues.get(i) != null && revenues.get(i).yoy != null) {
                        averageYoy = averageYoy.add(revenues.get(i).yoy);
                        count ++;
                    }
                }

                // When none of the six has a yoy, the first item's yoy is null too, so the average
                // stays zero and the factor is exactly 1.
                if (count > 0) {
                    averageYoy = averageYoy.divide(new BigDecimal(count), 4, BigDecimal.ROUND_HALF_UP);
                }
                return pm.multiply(( revenues.get(0).yoy != null && averageYoy.compareTo(revenues.get(0).yoy) > 0 )? revenues.get(0).yoy.add(BigDecimal.ONE) : averageYoy.add(BigDecimal.ONE) );
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Looks for the year before the first item's year and returns the accumu of the first item in
     * list order dated in that year, or null if none matches; the list must be non-empty, as
     * get(0) is read unconditionally.
     */
    public static BigDecimal getPriorMonthAccumulatedRevenue(Context context, String stockCode) {
        ArrayList<RevenueItem> revenues = DBHelper.getRevenueItems(context, stockCode, true);

        // month holds a year value: a first item in year Y makes the loop look for Y − 1.
        int month = revenues.get(0).month.get(Calendar.YEAR) - 1;

        for(RevenueItem revenue : revenues ) {
            if (revenue.month.get(Calendar.YEAR) == month) {
                return revenue.accumu;
            }
        }

        return null;
    }
}
