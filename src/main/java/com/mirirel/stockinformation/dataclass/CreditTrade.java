/*
 * Holds one day's margin and short-selling changes. The constructor copies the date into a new
 * Calendar and may rescale the two margin decimals depending on the default locale.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

public class CreditTrade {
    public Calendar date;
    public BigDecimal marginDiff = BigDecimal.ZERO;
    public int marginPieceDiff = 0;
    public BigDecimal marginAmount = BigDecimal.ZERO;
    public int shortDiff = 0;
    public int shortAmount = 0;

    public CreditTrade(Calendar date, BigDecimal marginDiff, int marginPieceDiff, BigDecimal marginAmount, int shortDiff, int shortAmount) {
        // The whole Locale is compared, language and country, so only zh_TW keeps the values as
        // given. Under any other locale, marginDiff and marginAmount are multiplied by 100; for
        // example, 1.5 becomes 150. The three int counts are stored unchanged either way.
        if(!Locale.getDefault().equals(Locale.TAIWAN)) {
            this.marginDiff = marginDiff.multiply(new BigDecimal(100));
            this.marginAmount = marginAmount.multiply(new BigDecimal(100));
            this.marginPieceDiff = marginPieceDiff;
            this.shortDiff = shortDiff;
            this.shortAmount = shortAmount;
        } else {
            this.marginDiff = marginDiff;
            this.marginAmount = marginAmount;
            this.marginPieceDiff = marginPieceDiff;
            this.shortDiff = shortDiff;
            this.shortAmount = shortAmount;
        }
        // A new Calendar holds a copy of the instant, so later changes to the caller's date have
        // no effect here. date must not be null.
        this.date = Calendar.getInstance();
        this.date.setTime(date.getTime());
    }
}
