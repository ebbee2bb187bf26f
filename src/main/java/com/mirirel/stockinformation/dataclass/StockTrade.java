/*
 * Holds one trade snapshot and moves it, or a list of them, across Android Parcels. The snapshot
 * has buy, sell, latest and previous prices, a diff, volume and total as BigDecimals, plus a
 * Calendar timestamp. Both readers take the eight values back with readSerializable in the order
 * they were written, timestamp first and total last: the single-item CREATOR and the list's
 * readFromParcel. So the write order and both readers must change together. The list form puts an
 * int count before its entries. A comparator orders trades by volume, largest first, with null
 * volumes last.
 */
package com.mirirel.stockinformation.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public class StockTrade implements Parcelable {

    /**
     * The timestamp's time is copied into this object's own Calendar, so later changes to the
     * caller's Calendar don't reach this trade, and a null timestamp throws. latestPrice is stored
     * as price and openPrice as prevPrice.
     */
    public StockTrade(Calendar timestamp, BigDecimal buyPrice,
            BigDecimal sellPrice, BigDecimal latestPrice,
            BigDecimal openPrice, BigDecimal diff, BigDecimal volume, BigDecimal total) {
        this.timestamp.setTime(timestamp.getTime());
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.price = latestPrice;
        this.prevPrice = openPrice;
        this.diff = diff;
        this.volume = volume;
        this.total = total;
    }
    
    /**
     * Created at declaration because the constructor only sets its time; field initialisers run
     * before the constructor body.
     */
    public Calendar timestamp = Calendar.getInstance();
    public BigDecimal buyPrice;
    public BigDecimal sellPrice;
    public BigDecimal price; // after trade price
    public BigDecimal prevPrice; // prev trade price
    public BigDecimal diff;
    public BigDecimal volume;
    public BigDecimal total;

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the eight values in the order writeToParcel wrote them and passes them to the
     * constructor in its parameter order.
     */
    public static final Creator<StockTrade> CREATOR = new Creator<StockTrade>() {
        public StockTrade createFromParcel(Parcel in) {
            Calendar timestamp = (Calendar)in.readSerializable();
            BigDecimal buyPrice = (BigDecimal)in.readSerializable();
            BigDecimal sellPrice = (BigDecimal)in.readSerializable();
            BigDecimal price = (BigDecimal)in.readSerializable();
            BigDecimal prevPrice = (BigDecimal)in.readSerializable();
            BigDecimal diff = (BigDecimal)in.readSerializable();
            BigDecimal volume = (BigDecimal)in.readSerializable();
            BigDecimal total = (BigDecimal)in.readSerializable();
            StockTrade stockTrade = new StockTrade(timestamp, buyPrice, sellPrice, price, prevPrice, diff, volume, total);
            
            return stockTrade;
        }

        public StockTrade[] newArray(int size) {
            return new StockTrade[size];
        }
    };

    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this.timestamp);
        out.writeSerializable(this.buyPrice);
        out.writeSerializable(this.sellPrice);
        out.writeSerializable(this.price);
        out.writeSerializable(this.prevPrice);
        out.writeSerializable(this.diff);
        out.writeSerializable(this.volume);
        out.writeSerializable(this.total);
    }
    
    
    /**
     * A list that can itself be parcelled. It writes each trade's fields inline rather than
     * calling StockTrade.writeToParcel, in the same field order, after a leading int count.
     */
    public static class StockTradeList extends ArrayList<StockTrade> implements Parcelable {
        public StockTradeList() { }
        
        public StockTradeList(Parcel in){
            readFromParcel(in);
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            // The size goes first so readFromParcel knows how many eight-value groups follow; an
            // empty list writes only 0.
            int length = this.size();
            out.writeInt(length);
            for(int i = 0; i < length; i++) {
                StockTrade stockTrade = this.get(i);
                out.writeSerializable(stockTrade.timestamp);
                out.writeSerializable(stockTrade.buyPrice);
                out.writeSerializable(stockTrade.sellPrice);
                out.writeSerializable(stockTrade.price);
                out.writeSerializable(stockTrade.prevPrice);
                out.writeSerializable(stockTrade.diff);
                out.writeSerializable(stockTrade.volume);
                out.writeSerializable(stockTrade.total);
            }
        }

        /**
         * Declared as a Creator of ArrayList but builds StockTradeList objects through the Parcel
         * constructor.
         */
        public static final Creator<ArrayList<StockTrade>> CREATOR = new Creator<ArrayList<StockTrade>>() {
            public StockTradeList createFromParcel(Parcel in) {
                return new StockTradeList(in);
            }
    
            public StockTradeList[] newArray(int size) {
                return new StockTradeList[size];
            }
        };
        
        private void readFromParcel(Parcel in) {
            // Clears first so the list holds only what the parcel carries; a count of 0 or less
            // leaves it empty.
            clear();
            int length = in.readInt();
            for(int i = 0; i < length; i ++) {
                Calendar timestamp = (Calendar)in.readSerializable();
                BigDecimal buyPrice = (BigDecimal)in.readSerializable();
                BigDecimal sellPrice = (BigDecimal)in.readSerializable();
                BigDecimal price = (BigDecimal)in.readSerializable();
                BigDecimal prevPrice = (BigDecimal)in.readSerializable();
                BigDecimal diff = (BigDecimal)in.readSerializable();
                BigDecimal volume = (BigDecimal)in.readSerializable();
                BigDecimal total = (BigDecimal)in.readSerializable();
                StockTrade stockTrade = new StockTrade(timestamp, buyPrice, sellPrice, price, prevPrice, diff, volume, total);
                
                this.add(stockTrade);
            }
        }
    }

    
    /**
     * Orders by volume, largest first: with volumes 5 and 3, compare(trade with 3, trade with 5)
     * is positive, so 5 sorts ahead. A null volume counts as greater than any value and sorts
     * last, and two nulls compare equal.
     */
    public class StockTradeComparator implements Comparator<StockTrade> {

        @Override
        public int compare(StockTrade lhs, StockTrade rhs) {
            if (lhs.volume == null) {
                return rhs.volume == null ? 0 : 1;
            } else if (rhs.volume == null) {
                return -1;
            } else {
                return rhs.volume.compareTo(lhs.volume);
            }
        }
        
    }
}
