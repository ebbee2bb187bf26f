package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Calendar;

public class RevenueItem {
    public String stock;
    public Calendar month;
    /**
     * The totals start at zero while the change ratios start null, so an unset ratio stays
     * distinct from a zero change.
     */
    public BigDecimal revenue = BigDecimal.ZERO;//revenue
    public BigDecimal accumu = BigDecimal.ZERO; //revenue accumulation
    public BigDecimal yoy = null;      //revenue year on year
    public BigDecimal mom = null;      //revenue month on month

    public BigDecimal ayoy = null;     //accumulation change year on year

    public static final String RV_RV = "RV";
    public static final String RV_ACC = "RV_ACC";
    public static final String RV_YOY = "RV_YOY";
    public static final String RV_MOM = "RV_MOM";
    public static final String RV_AYOY = "RV_AYOY";
}
