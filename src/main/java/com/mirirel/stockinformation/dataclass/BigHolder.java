/*
 * Holds one holder's record for a stock, with the amount and pledge stored as decimals.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Locale;

public class BigHolder {
    public String title;
    public String stock;
    public String holderName;
    public BigDecimal amount;
    public BigDecimal pledge;

    @Override
    public String toString() {
        // %d accepts only integral types, so the decimals are converted first
        return String.format(Locale.getDefault(), "[%s][%s] %d, %d", title, holderName,
                amount == null ? null : amount.toBigInteger(),
                pledge == null ? null : pledge.toBigInteger());
    }
}
