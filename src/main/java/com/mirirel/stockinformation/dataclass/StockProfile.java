/*
 * Plain holder for a stock's profile figures: capital, yearly high and low price, a start date and
 * the high and low price-earnings ratios. The constructor stores each argument as given, without
 * copies or checks, and all fields stay public and mutable.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Calendar;

public class StockProfile {

    // 股票代號
    public String stock;

    // 股本
    public BigDecimal capital;

    // 年度最高價
    public BigDecimal yearHigh;

    // 年度最低價
    public BigDecimal yearLow;

    // 起始日期
    public Calendar initDate;

    // 最高本益比
    public BigDecimal highPE;

    // 最低本益比
    public BigDecimal lowPE;

    public StockProfile(String stock, BigDecimal capital, BigDecimal yearHigh, BigDecimal yearLow,
                        Calendar initDate, BigDecimal highPE, BigDecimal lowPE) {
        this.stock = stock;
        this.capital = capital;
        this.yearHigh = yearHigh;
        this.yearLow = yearLow;
        this.initDate = initDate;
        this.highPE = highPE;
        this.lowPE = lowPE;
    }
}
