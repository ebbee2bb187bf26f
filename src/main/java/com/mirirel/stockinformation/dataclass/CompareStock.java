/*
 * Parcelable record of one stock's comparison figures, so instances can travel inside an Intent or
 * Bundle. writeToParcel writes the id as a string, then each of the nine decimals as a
 * Serializable. CREATOR reads them back in exactly the same order and rebuilds the object through
 * the constructor. Parcel data carries no field names, so the two orders must stay identical
 * whenever a field is added or moved.
 */
package com.mirirel.stockinformation.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CompareStock implements Parcelable {

    public String id;
    public BigDecimal epsA;
    public BigDecimal epsB;
    public BigDecimal gpmA;
    public BigDecimal gpmB;
    public BigDecimal yoy;
    public BigDecimal wPriceDiff;
    public BigDecimal mPriceDiff;
    public BigDecimal m3PriceDiff;
    public BigDecimal tdccDiff;

    public CompareStock(String id,
                        BigDecimal epsA, BigDecimal epsB,
                        BigDecimal gpmA, BigDecimal gpmB,
                        BigDecimal yoy, BigDecimal wPriceDiff,
                        BigDecimal mPriceDiff, BigDecimal m3PriceDiff,
                        BigDecimal tdccDiff) {
        this.id = id;
        this.epsA = epsA;
        this.epsB = epsB;
        this.gpmA = gpmA;
        this.gpmB = gpmB;
        this.yoy = yoy;
        this.wPriceDiff = wPriceDiff;
        this.mPriceDiff = mPriceDiff;
        this.m3PriceDiff = m3PriceDiff;
        this.tdccDiff = tdccDiff;
    }

    /**
     * Android finds the unparceling factory through this public static final field, which must be
     * named CREATOR.
     */
    public static final Creator<CompareStock> CREATOR = new Creator<CompareStock>() {
        @Override
        public CompareStock createFromParcel(Parcel in) {
            String id = in.readString();
            // readSerializable gives back null for a value written as null, so null decimals
            // survive the round trip.
            BigDecimal epsA = (BigDecimal) in.readSerializable();
            BigDecimal epsB = (BigDecimal) in.readSerializable();
            BigDecimal gpmA = (BigDecimal) in.readSerializable();
            BigDecimal gpmB = (BigDecimal) in.readSerializable();
            BigDecimal yoy = (BigDecimal) in.readSerializable();
            BigDecimal wPriceDiff = (BigDecimal) in.readSerializable();
            BigDecimal mPriceDiff = (BigDecimal) in.readSerializable();
            BigDecimal m3PriceDiff = (BigDecimal) in.readSerializable();
            BigDecimal tdccDiff = (BigDecimal) in.readSerializable();
            return new CompareStock(id, epsA, epsB, gpmA, gpmB, yoy, wPriceDiff, mPriceDiff, m3PriceDiff, tdccDiff);
        }

        @Override
        public CompareStock[] newArray(int size) {
            return new CompareStock[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Parcel has no decimal type, so each BigDecimal goes through Java serialization; this
        // keeps its exact value and scale.
        dest.writeSerializable(epsA);
        dest.writeSerializable(epsB);
        dest.writeSerializable(gpmA);
        dest.writeSerializable(gpmB);
        dest.writeSerializable(yoy);
        dest.writeSerializable(wPriceDiff);
        dest.writeSerializable(mPriceDiff);
        dest.writeSerializable(m3PriceDiff);
        dest.writeSerializable(tdccDiff);
    }
}
