/*
 * Parcelable ranking row for one stock, holding its name, several trade and margin decimals,
 * capital and a price. price starts null; updatePrice fills it from DBHelper and keeps it once
 * set. writeToParcel and CREATOR must use the same field order. price sits between shortTrade and
 * capital as a nested Parcelable.
 */
package com.mirirel.stockinformation.dataclass;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.Calendar;

public class FundRankItem implements Parcelable {
    public String stock;
    public String name;
    public BigDecimal foreignTrade;
    public BigDecimal domesticTrade;
    public BigDecimal dealerTrade;
    public BigDecimal marginTrade;
    public BigDecimal marginUse;
    public BigDecimal marginVolume;
    public BigDecimal shortTrade;
    /**
     * Stays null until updatePrice or unparceling sets it; the constructor does not take a price.
     */
    public StockPrice price = null;
    public BigDecimal capital;

    public FundRankItem(String stock, String name,
                        BigDecimal foreignTrade, BigDecimal domesticTrade,
                        BigDecimal dealerTrade, BigDecimal marginTrade,
                        BigDecimal marginUse, BigDecimal marginVolume,
                        BigDecimal shortTrade, BigDecimal capital) {
        this.name = name;
        this.stock = stock;
        this.foreignTrade = foreignTrade;
        this.domesticTrade = domesticTrade;
        this.dealerTrade = dealerTrade;
        this.marginTrade = marginTrade;
        this.marginUse = marginUse;
        this.marginVolume = marginVolume;
        this.shortTrade = shortTrade;
        this.capital = capital;
    }

    /**
     * Queries only while price is null. If the lookup's getValue returns null, price stays null
     * and the next call queries again.
     */
    public void updatePrice(Context context) {
        if(this.price == null) {
            // A null Calendar is passed as the date, and the result's getValue is cast to
            // StockPrice.
            this.price = (StockPrice) DBHelper.getOddStockPrice(context, stock, (Calendar) null).getValue();
        }
    }

    public static final Creator<FundRankItem> CREATOR = new Creator<FundRankItem>() {
        @Override
        public FundRankItem createFromParcel(Parcel in) {
            String stock = in.readString();
            String name = in.readString();
            BigDecimal foreignTrade = (BigDecimal) in.readSerializable();
            BigDecimal domesticTrade = (BigDecimal) in.readSerializable();
            BigDecimal dealerTrade = (BigDecimal) in.readSerializable();
            BigDecimal marginTrade = (BigDecimal) in.readSerializable();
            BigDecimal marginUse = (BigDecimal) in.readSerializable();
            BigDecimal marginVolume = (BigDecimal) in.readSerializable();
            BigDecimal shortTrade = (BigDecimal) in.readSerializable();
            // StockPrice's class loader is passed so the nested Parcelable can be rebuilt. This
            // read must stay between shortTrade and capital to match writeToParcel.
            StockPrice price = in.readParcelable(StockPrice.class.getClassLoader());
            BigDecimal capital = (BigDecimal) in.readSerializable();
            FundRankItem item = new FundRankItem(stock, name, foreignTrade, domesticTrade, dealerTrade,
                    marginTrade, marginUse, marginVolume, shortTrade, capital);
            // Set after construction because the constructor has no price parameter.
            item.price = price;
            return item;
        }

        @Override
        public FundRankItem[] newArray(int size) {
            return new FundRankItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stock);
        dest.writeString(name);
        dest.writeSerializable(foreignTrade);
        dest.writeSerializable(domesticTrade);
        dest.writeSerializable(dealerTrade);
        dest.writeSerializable(marginTrade);
        dest.writeSerializable(marginUse);
        dest.writeSerializable(marginVolume);
        dest.writeSerializable(shortTrade);
        // writeParcelable records a null price as null, and readParcelable returns null for it, so
        // an item without a price still round-trips.
        dest.writeParcelable(price, 0);
        dest.writeSerializable(capital);
    }
}
