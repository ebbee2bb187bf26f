/*
 * Holds one date's figures: domestic, dealer and foreign amounts, plus the margin and short
 * differences.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Calendar;

public class OverTrade {
    public Calendar date;
    public BigDecimal domestic;
    public BigDecimal dealer;
    public BigDecimal foreign;
    public BigDecimal marginDiff;
    public BigDecimal shortDiff;
}
