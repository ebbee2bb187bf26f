/*
 * Records one short-selling entry for a stock on a date, with an amount.
 */
package com.mirirel.stockinformation.dataclass;

import java.util.Calendar;

public class ShortSellingBan {
    public String stock;
    public String name;
    public Calendar date;
    public int shortAmount;

    /**
     * The name comes before the id here, and dt is copied into a new Calendar.
     */
    public ShortSellingBan(String nm, String sid, Calendar dt, int amount) {
        this.stock = sid;
        this.name = nm;
        this.date = Calendar.getInstance();
        this.date.setTime(dt.getTime());
        this.shortAmount = amount;
    }
}
