/*
 * Carries one stock's parallel series of dates and per-day BigDecimal figures, and moves them
 * across Android Parcels. The stock is written as a nested Parcelable and each list as one
 * Serializable. CREATOR reads them back in the same order, so both sides must change together.
 */
package com.mirirel.stockinformation.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class TradeItem implements Parcelable
{
    public UserStock stock;
    public ArrayList<Calendar> date;
    public ArrayList<BigDecimal> foreign;
    public ArrayList<BigDecimal> local;
    public ArrayList<BigDecimal> dealer;
    public ArrayList<BigDecimal> marginDiff; // diff buy & sell
    public ArrayList<BigDecimal> shortDiff; // diff buy & sell

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.stock, 0);
        dest.writeSerializable(this.date);
        dest.writeSerializable(this.foreign);
        dest.writeSerializable(this.local);
        dest.writeSerializable(this.dealer);
        dest.writeSerializable(this.marginDiff);
        dest.writeSerializable(this.shortDiff);
    }

    public static final Creator<TradeItem> CREATOR = new Creator<TradeItem>() {
        public TradeItem createFromParcel(Parcel in) {

            // The UserStock class loader is passed so the nested Parcelable's class can be found
            // while unparcelling. The casts check only the list type, not the element types.
            UserStock stock = (UserStock) in.readParcelable(UserStock.class.getClassLoader());
            ArrayList<Calendar> date = (ArrayList<Calendar>)in.readSerializable();
            ArrayList<BigDecimal> foreign = (ArrayList<BigDecimal>)in.readSerializable();
            ArrayList<BigDecimal> local = (ArrayList<BigDecimal>)in.readSerializable();
            ArrayList<BigDecimal> dealer = (ArrayList<BigDecimal>)in.readSerializable();
            ArrayList<BigDecimal> marginDiff = (ArrayList<BigDecimal>)in.readSerializable();
            ArrayList<BigDecimal> shortDiff = (ArrayList<BigDecimal>)in.readSerializable();
            // Uses the implicit no-argument constructor and sets the fields directly, as the class
            // declares no other constructor.
            TradeItem object = new TradeItem();
            object.stock = stock;
            object.date = date;
            object.foreign = foreign;
            object.local = local;
            object.dealer = dealer;
            object.marginDiff = marginDiff;
            object.shortDiff = shortDiff;

            return object;
        }

        public TradeItem[] newArray(int size) {
            return new TradeItem[size];
        }
    };
}
