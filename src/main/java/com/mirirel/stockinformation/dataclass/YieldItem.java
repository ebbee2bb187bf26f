/*
 * Builds one stock's valuation summary from the database in its constructor. It gathers the name,
 * latest price and capital, and derives the dividend yield and whether dividends did not fall over
 * three years. It also derives estimated EPS, P/E, and operating cash flow over total assets. Each
 * input is fetched through DBHelper. A figure that can't be computed keeps its default: yield
 * zero, or pe, fcfr and capital null.
 */
package com.mirirel.stockinformation.dataclass;

import android.content.Context;

import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class YieldItem {
    public String stock;
    public String name;
    public BigDecimal loan;
    public BigDecimal yield = BigDecimal.ZERO;
    public BigDecimal capital = null;
    public boolean dividendIncr;
    public BigDecimal price;
    public BigDecimal pe;
    public BigDecimal eps;
    public BigDecimal fcfr;
    public int foreign = 0;
    public BigDecimal holder = BigDecimal.ZERO;

    public ArrayList<BigDecimal> epsList;

    public YieldItem(Context context, String id) {
        this.dividendIncr = false;
        this.stock = id;
        this.epsList = new ArrayList<>();

        this.name = DBHelper.getStockName(context, this.stock);
        // The fetched value is cast to StockPrice, and its price feeds both the yield and the P/E
        // below.
        StockPrice p = (StockPrice) DBHelper.getOddStockPrice(context, this.stock, (Calendar) null).getValue();
        this.price = p.price;

        StockProfile profile = DBHelper.getStockProfile(context, this.stock);
        if (profile != null) {
            this.capital = profile.capital;
        }

        // The dividend year is found relative to the last trade day. That year, the year before
        // and the one before that drive the trend check below.
        int year = DBHelper.getDividendYear(context, this.stock, DBHelper.getLastTradeDay(context));
        Dividend d = DBHelper.getDividendSummary(context, this.stock, year);

        if (d != null) {
            BigDecimal dividend = d.totalDividend();
            if ((dividend.compareTo(BigDecimal.ZERO) > 0)) {
                if (p.price.compareTo(BigDecimal.ZERO) > 0) {
                    // Rounded half up to four decimals, so a dividend of 2.5 on a price of 60
                    // gives 0.0417. yield stays zero when the dividend or price is not positive.
                    this.yield = dividend.divide(p.price, 4, BigDecimal.ROUND_HALF_UP);
                }

                if (d.totalDividend().compareTo(BigDecimal.ZERO) > 0) {

                    Dividend d_1 = DBHelper.getDividendSummary(context, this.stock, year - 1);
                    if (d_1 != null) {
                        Dividend d_2 = DBHelper.getDividendSummary(context, this.stock, year - 2);
                        if (d_2 != null) {
                            // True only when dividends did not fall over the three years. For
                            // example, 2.0 two years back, 2.5 one year back and 2.5 now gives
                            // true, while 2.0, 2.6 and 2.5 gives false. A missing earlier year
                            // leaves it false.
                            this.dividendIncr = (d.totalDividend().compareTo(d_1.totalDividend()) >= 0) &&
                                    (d_1.totalDividend().compareTo(d_2.totalDividend()) >= 0);
                        }
                    }
                }
            }
        }

        // Up to eight recent EPS values are fetched. pe is set only for a positive estimate,
        // rounded half up to four decimals; for example, price 60 and EPS 4 give 15.0000.
        this.epsList = DBHelper.getRecentFinanceValues(context, this.stock, 8, "eps");
        this.eps = Stock.getEstimateEps(this.epsList);
        if ((this.eps != null) && (this.eps.compareTo(BigDecimal.ZERO) > 0)) {
            this.pe = p.price.divide(this.eps, 4, BigDecimal.ROUND_HALF_UP);
        }

        BigDecimal operationCF = DBHelper.getCashFlowSum(context, this.stock);
        BigDecimal assetsTotal = DBHelper.getBalanceSheetSum(context, this.stock);
        // Set only when both sums are present and positive, rounded half up to four decimals; for
        // example, 120 over 1000 gives 0.1200.
        if ((operationCF != null) && (assetsTotal != null) && (operationCF.compareTo(BigDecimal.ZERO) > 0) && (assetsTotal.compareTo(BigDecimal.ZERO) > 0)) {
            this.fcfr = operationCF.divide(assetsTotal, 4, BigDecimal.ROUND_HALF_UP);
        }
    }
}
