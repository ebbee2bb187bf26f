/*
 * One dividend payout for a year and index, with cash and stock parts stored as decimals.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;

public class Dividend {
    public static final double PREMIUM_RATIO = 0.0191;
    public static final int PREMIUM_THRESHOLD = 20_000;
    public int year;
    public int index = 0;
    public BigDecimal cashDividend;
    public BigDecimal stockDividend;

    public Dividend(int year, int index, BigDecimal cashDividend, BigDecimal stockDividend) {
        this.year = year;
        this.index = index;
        this.cashDividend = cashDividend;
        this.stockDividend = stockDividend;
    }

    public BigDecimal totalDividend() {
        // Both parts must be non-null. For example, cash 1.5 plus stock 0.5 gives 2.0.
        return cashDividend.add(stockDividend);
    }
}
