/*
 * Holds one date's set of market figures: values named foreign, local, dealer, big5, big10, all
 * and power; index, diff and volume for twse, otc and tx; and up, down, top and bottom counts. The
 * constructor copies the date's instant into a new Calendar and stores each decimal as given.
 * BigDecimal is immutable, so sharing the caller's instances is harmless.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Calendar;

public class FutureItem {
    public Calendar date;
    public BigDecimal big5;
    public BigDecimal big10;
    public BigDecimal all;
    public BigDecimal dealer;
    public BigDecimal foreign;
    public BigDecimal local;
    public BigDecimal power;
    public BigDecimal twseIndex;
    public BigDecimal twseDiff;
    public BigDecimal twseVolume;
    public BigDecimal otcIndex;
    public BigDecimal otcDiff;
    public BigDecimal otcVolume;
    public BigDecimal txIndex;
    public BigDecimal txDiff;
    public BigDecimal txVolume;
    public BigDecimal upCount;
    public BigDecimal downCount;
    public BigDecimal topCount;
    public BigDecimal bottomCount;

    /**
     * The parameter order differs from the field order: foreign, local and dealer come first,
     * before big5. Callers must follow this signature rather than the field list.
     */
    public FutureItem(Calendar date, BigDecimal foreign, BigDecimal local, BigDecimal dealer,
                      BigDecimal big5, BigDecimal big10, BigDecimal all, BigDecimal power,
                      BigDecimal twseIndex, BigDecimal twseDiff, BigDecimal twseVolume,
                      BigDecimal otcIndex, BigDecimal otcDiff, BigDecimal otcVolume,
                      BigDecimal txIndex, BigDecimal txDiff, BigDecimal txVolume,
                      BigDecimal upCount, BigDecimal downCount, BigDecimal topCount, BigDecimal bottomCount) {
        // getInstance uses the default time zone, so only the instant is copied from date, not its
        // zone. date must not be null.
        this.date = Calendar.getInstance();
        this.date.setTime(date.getTime());
        this.foreign = foreign;
        this.local = local;
        this.dealer = dealer;
        this.big5 = big5;
        this.big10 = big10;
        this.all = all;
        this.power = power;
        this.twseIndex = twseIndex;
        this.twseDiff = twseDiff;
        this.twseVolume = twseVolume;
        this.otcIndex = otcIndex;
        this.otcDiff = otcDiff;
        this.otcVolume = otcVolume;
        this.txIndex = txIndex;
        this.txDiff = txDiff;
        this.txVolume = txVolume;
        this.upCount = upCount;
        this.downCount = downCount;
        this.topCount = topCount;
        this.bottomCount = bottomCount;
    }
}
