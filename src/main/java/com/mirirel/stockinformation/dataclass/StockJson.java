/*
 * Holds one stock quote snapshot as plain floats and passes it across Android component boundaries
 * as a Parcelable, with toString giving a one-line display of name, price and signed change.
 */
package com.mirirel.stockinformation.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.Locale;

public class StockJson implements Parcelable {
    public String name; // 股票名稱
    public float price; // 成交價
    public float high; // 當日高點
    public float low; // 當日最低
    public float open; // 開盤價
    public long update; // 報價日期
    public float diff; // 最新報價漲跌
    public float diffPer; // 最新報價漲跌(百分比)

    /**
     * Package-private, so instances come from this package or from CREATOR; values are stored
     * exactly as given.
     */
    StockJson(String name, float price, float high, float low, float open,
              long update, float diff, float diffPer) {
        this.name = name;
        this.price = price;
        this.high = high;
        this.low = low;
        this.open = open;
        this.update = update;
        this.diff = diff;
        this.diffPer = diffPer;
    }

    @Override
    public String toString() {
        // The two-part pattern forces a sign on both sides and groups thousands: 1234.5 becomes
        // +1,234.50 and -0.3 becomes -0.30. For name ABC, price 100.5, diff 1.25 and diffPer 1.26,
        // the result is ABC 100.50 +1.25(+1.26%) in a locale that uses dots.
        DecimalFormat format = new DecimalFormat("+#,##0.00;-#,##0.00");

        return String.format(Locale.getDefault(), "%s %.2f %s(%s%%)", name, price,
                format.format(diff), format.format(diffPer));
    }

    /**
     * The write order here must match the reads in createFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeFloat(price);
        dest.writeFloat(high);
        dest.writeFloat(low);
        dest.writeFloat(open);
        dest.writeLong(update);
        dest.writeFloat(diff);
        dest.writeFloat(diffPer);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StockJson> CREATOR
            = new Parcelable.Creator<StockJson>() {
        public StockJson createFromParcel(Parcel in) {
            String name = in.readString();
            float price = in.readFloat();
            float high = in.readFloat();
            float low = in.readFloat();
            float open = in.readFloat();
            long update = in.readLong();
            float diff = in.readFloat();
            float diffPer = in.readFloat();

            return new StockJson(name, price, high, low, open, update, diff, diffPer);
        }

        public StockJson[] newArray(int size) {
            return new StockJson[size];
        }
    };
}
