/*
 * Builds a dividend summary for one stock held in a group. The constructor merges all of the
 * user's lots into one UserStock and picks a dividend record from DBHelper, going through the
 * years one at a time. From these it works out the cash and stock dividend totals, the premium,
 * the yield on the current price and the yield on cost. Every number is computed once, in the
 * constructor, from database reads and a Stock.getInstance price lookup. The object then travels
 * between Android components as a Parcelable. On the way back, the private constructor and CREATOR
 * rebuild it field by field from the parcel, without touching the database.
 */
package com.mirirel.stockinformation.dataclass;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 股票持股配息
 */
public class StockDividend implements Parcelable {

    // 股票
    public String stock;

    // 公司名稱
    private String stockName;

    // 現金股利
    public BigDecimal cashDividend;

    // 股票股利
    public BigDecimal stockDividend;

    // 殖利率(%)
    public BigDecimal yield;

    // 成本殖利率(%)
    public BigDecimal costYield;

    // 上一年度股利
    public BigDecimal lastDividend;

    // 現金股利(持股數量 * 股利)
    public BigDecimal totalDivInCash;

    // 股票股利(持股數量 * 股利)
    public BigDecimal totalDivInStock;

    // 保費(股利合計達20000時收取1.91%)
    public BigDecimal premium;

    // 股價
    public BigDecimal price;

    // 持股資訊
    public UserStock userStock;

    // 每股盈餘
    public BigDecimal eps;

    // 上期每股盈餘
    public BigDecimal oldEps;

    // 股利發放年度
    public int year;

    // 是否勾選
    public boolean checked = false;

    public StockDividend(Context context, Long group_id, String stock, Calendar timestamp) {
        this.stock = stock;
        this.stockName = DBHelper.getStockName(context, stock);

        ArrayList<UserStock> userStockArray = UserStock.getUserStock(context, group_id, stock);
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal cost = BigDecimal.ZERO;

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(0);

        // Sums amount and cost over every lot and keeps the latest lot timestamp. The date starts
        // at epoch zero, so an empty list gives zero shares, zero cost and an epoch date.
        for (UserStock userStock : userStockArray) {
            amount = amount.add(userStock.amount);
            cost = cost.add(userStock.cost);

            if (userStock.timestamp.after(date)) {
                date.setTime(userStock.timestamp.getTime());
            }
        }

        this.userStock = new UserStock(stock, amount, cost, date, -1L, Integer.MAX_VALUE);

        ArrayList<Integer> years = DBHelper.getDividendYears(context);
        Dividend dividend = null;

        // The first year whose summary is non-null becomes dividend, and each later year with a
        // summary then refreshes lastDividend (cash plus stock, five places). The loop stops once
        // dividend has a non-negative index and lastDividend is set. If the chosen record's index
        // is negative, the loop runs through every year and lastDividend comes from the last year
        // that had a summary. With a single usable year, lastDividend stays null.
        for (Integer year : years) {
            if (dividend != null) {
                Dividend tmp = DBHelper.getDividendSummary(context, this.stock, year);

                if (tmp != null) {
                    lastDividend = tmp.cashDividend.add(tmp.stockDividend).setScale(5, BigDecimal.ROUND_HALF_UP);
                }
            }

            if (dividend == null) {
                dividend = DBHelper.getDividendSummary(context, this.stock, year);
            }

            if (dividend != null && dividend.index >= 0 && lastDividend != null) {
                break;
            }
        }

        // Defaults keep the totals and premium defined when no year had a summary.
        this.premium = BigDecimal.ZERO;
        this.totalDivInCash = BigDecimal.ZERO;
        this.totalDivInStock = BigDecimal.ZERO;

        if (dividend != null && this.cashDividend == null) {
            this.cashDividend = dividend.cashDividend.setScale(5, BigDecimal.ROUND_HALF_UP);
            this.stockDividend = dividend.stockDividend.setScale(5, BigDecimal.ROUND_HALF_UP);
            this.totalDivInCash = this.cashDividend.multiply(this.userStock.amount);
            this.totalDivInStock = this.stockDividend.multiply(this.userStock.amount);
            this.year = dividend.year;

            // Example: 10000 shares at a cash dividend of 2.5 give 25000, which is at least 20000.
            // The premium is then 25000 × 0.0191 = 477.5, floored to 477.50000. A total of 19999
            // gives zero.
            if (this.totalDivInCash.add(this.totalDivInStock).compareTo(new BigDecimal(20000)) >= 0) {
                this.premium = this.totalDivInCash.add(this.totalDivInStock)
                        .multiply(new BigDecimal("0.0191"))
                        .setScale(5, BigDecimal.ROUND_FLOOR);
            } else {
                this.premium = BigDecimal.ZERO;
            }
        }

        this.price = Stock.getInstance(context, stock, timestamp).price;

        // Missing dividends become zero so the yield sums below always have both operands.
        if (this.cashDividend == null) {
            this.cashDividend = BigDecimal.ZERO;
        }

        if (this.stockDividend == null) {
            this.stockDividend = BigDecimal.ZERO;
        }

        // price must be non-null here. Yield is (cash + stock) × 100 / price at four places,
        // rounded half up, so 2.5 against a price of 50 gives 5.0000. A zero or negative price
        // gives zero instead of dividing.
        if (this.price.compareTo(BigDecimal.ZERO) > 0) {
            this.yield = this.cashDividend.add(this.stockDividend)
                    .multiply(new BigDecimal(100))
                    .divide(this.price, 4, RoundingMode.HALF_UP);
        } else {
            this.yield = BigDecimal.ZERO;
        }

        // Cost yield is shares × dividend × 100 / cost, rounded to four places. For example, 1000
        // shares, a dividend of 2.5 and a cost of 50000 give 250000 / 50000 = 5.0000.
        if (this.userStock != null && this.userStock.cost.compareTo(BigDecimal.ZERO) > 0) {
            this.costYield = this.userStock.amount
                    .multiply(this.cashDividend.add(this.stockDividend))
                    .multiply(new BigDecimal(100.0))
                    .divide(this.userStock.cost, 4, RoundingMode.HALF_UP);
        } else {
            this.costYield = BigDecimal.ZERO;
        }
    }

    /**
     * Used only by CREATOR, which fills every field straight from the parcel.
     */
    private StockDividend() {

    }

    /**
     * Writes fields in a fixed order that createFromParcel reads back exactly, so adding, removing
     * or reordering a field here needs the same change there. BigDecimals go through Java
     * serialization, and checked is stored as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stock);
        dest.writeString(stockName);
        dest.writeSerializable(cashDividend);
        dest.writeSerializable(stockDividend);
        dest.writeSerializable(yield);
        dest.writeSerializable(costYield);
        dest.writeSerializable(totalDivInCash);
        dest.writeSerializable(totalDivInStock);
        dest.writeSerializable(premium);
        dest.writeSerializable(price);
        dest.writeParcelable(userStock, 0);
        dest.writeSerializable(eps);
        dest.writeSerializable(oldEps);
        dest.writeInt(year);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StockDividend> CREATOR
            = new Parcelable.Creator<StockDividend>() {
        // Reads in write order; the value read into fee is the premium.
        public StockDividend createFromParcel(Parcel in) {
            String stock = in.readString();
            String stockName = in.readString();
            BigDecimal cashDividend = (BigDecimal) in.readSerializable();
            BigDecimal stockDividend = (BigDecimal) in.readSerializable();
            BigDecimal yield = (BigDecimal) in.readSerializable();
            BigDecimal costYield = (BigDecimal) in.readSerializable();
            BigDecimal totalDivInCash = (BigDecimal) in.readSerializable();
            BigDecimal totalDivInStock = (BigDecimal) in.readSerializable();
            BigDecimal fee = (BigDecimal) in.readSerializable();
            BigDecimal price = (BigDecimal) in.readSerializable();
            UserStock userStock = in.readParcelable(UserStock.class.getClassLoader());
            BigDecimal eps = (BigDecimal) in.readSerializable();
            BigDecimal oldEps = (BigDecimal) in.readSerializable();
            int year = in.readInt();
            boolean checked = in.readInt() == 1;
            StockDividend stockDividend1 = new StockDividend();
            stockDividend1.stock = stock;
            stockDividend1.stockName = stockName;
            stockDividend1.cashDividend = cashDividend;
            stockDividend1.stockDividend = stockDividend;
            stockDividend1.yield = yield;
            stockDividend1.costYield = costYield;
            stockDividend1.totalDivInCash = totalDivInCash;
            stockDividend1.totalDivInStock = totalDivInStock;
            stockDividend1.premium = fee;
            stockDividend1.price = price;
            stockDividend1.userStock = userStock;
            stockDividend1.eps = eps;
            stockDividend1.oldEps = oldEps;
            stockDividend1.year = year;
            stockDividend1.checked = checked;
            return stockDividend1;
        }

        public StockDividend[] newArray(int size) {
            return new StockDividend[size];
        }
    };
}
