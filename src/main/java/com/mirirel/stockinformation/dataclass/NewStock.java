/*
 * Describes a new stock offering, with its dates as Calendar values and its price, amount and
 * quota as BigDecimal. Building one also looks up the stock's current price. getPublishDate works
 * out a later date from the ballot date using GTools trading-day arithmetic.
 */
package com.mirirel.stockinformation.dataclass;

import android.content.Context;

import com.mirirel.stockinformation.common.GTools;

import java.math.BigDecimal;
import java.util.Calendar;

public class NewStock {
    public String stockId;
    public String stockName;
    public String type;
    public Calendar start;
    public Calendar end;
    public Calendar ballot;
    public BigDecimal price;
    public BigDecimal amount;
    public BigDecimal quota;
    public BigDecimal currentPrice;

    public NewStock(Context context, String sid, String name, String source
            , long st_start, long st_end, long st_ballot, double price, int amount
            , int quota, Calendar yesterday) {
        this.stockId = sid;
        this.stockName = name;
        this.type = source;
        this.start = Calendar.getInstance();
        this.start.setTimeInMillis(st_start);
        this.end = Calendar.getInstance();
        this.end.setTimeInMillis(st_end);
        this.ballot = Calendar.getInstance();
        this.ballot.setTimeInMillis(st_ballot);
        // BigDecimal.valueOf(double) uses the double's canonical string form, so 10.1
        // stays 10.1.
        this.price = BigDecimal.valueOf(price);
        // new BigDecimal(int) holds the whole number exactly, with scale 0.
        this.amount = new BigDecimal(amount);
        this.quota = new BigDecimal(quota);

        // This lookup is why the constructor needs a Context and the yesterday date; currentPrice
        // takes whatever price the returned Stock holds.
        Stock stock = Stock.getInstance(context, this.stockId, yesterday);
        this.currentPrice = stock.price;
    }

    public Calendar getPublishDate() {
        // Start one trading day after the ballot, add 5 calendar days when type contains 初 and 7
        // otherwise, then return that date passed through addTradingDays with zero days.
        Calendar c = GTools.addTradingDays(this.ballot, 1);
        if (this.type.contains("初")) {
            c.add(Calendar.DAY_OF_YEAR, 5);
        } else {
            c.add(Calendar.DAY_OF_YEAR, 7);
        }
        return GTools.addTradingDays(c, 0);

    }
}
