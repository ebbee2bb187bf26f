/*
 * One day's net trade by foreign, domestic and dealer investors; getTotal adds the three together.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

public class FundTrade {
    public Calendar date;
    public BigDecimal foreignTrade = BigDecimal.ZERO;
    public BigDecimal domesticTrade = BigDecimal.ZERO;
    public BigDecimal dealerTrade = BigDecimal.ZERO;

    public enum Type {
        FOREIGN,
        DOMESTIC,
        DEALER
    }

    public FundTrade(Calendar date, BigDecimal foreignTrade, BigDecimal domesticTrade, BigDecimal dealerTrade) {
        BigDecimal base = BigDecimal.ONE;
        // Only the language is compared, so any zh locale takes the else branch whatever its
        // country. Otherwise each value is multiplied by 100 and rounded half up to a whole
        // number; for example, 1.235 becomes 123.5, then 124. In the zh branch, 1.235 is rounded
        // to 1.24. All three values must be non-null.
        if(!Locale.getDefault().getLanguage().equals(Locale.TAIWAN.getLanguage())) {

            base = base.multiply(new BigDecimal(100));
            this.foreignTrade = foreignTrade.multiply(base).setScale(0, BigDecimal.ROUND_HALF_UP);
            this.domesticTrade = domesticTrade.multiply(base).setScale(0, BigDecimal.ROUND_HALF_UP);
            this.dealerTrade = dealerTrade.multiply(base).setScale(0, BigDecimal.ROUND_HALF_UP);
        } else {
            this.foreignTrade = foreignTrade.setScale(2, BigDecimal.ROUND_HALF_UP);
            this.domesticTrade = domesticTrade.setScale(2, BigDecimal.ROUND_HALF_UP);
            this.dealerTrade = dealerTrade.setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        // The instant is copied into a new Calendar, so later changes to the caller's date do not
        // reach it.
        this.date = Calendar.getInstance();
        this.date.setTime(date.getTime());
    }

    public BigDecimal getTotal() {
        return dealerTrade.add(foreignTrade).add(domesticTrade);
    }
}
