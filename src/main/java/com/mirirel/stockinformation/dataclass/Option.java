/*
 * Pairs a string with a checked flag and implements Parcelable, so it can be put in Android
 * intents and bundles.
 */
package com.mirirel.stockinformation.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

public class Option implements Parcelable {
    public String string;
    public boolean checked;

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel source) {
            // Fields are read in the order writeToParcel writes them: the string first, then the
            // flag as an int.
            String option = source.readString();
            boolean checked = (source.readInt() == 1);

            return new Option(option, checked);
        }
        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    public Option(String option, boolean checked) {
        this.string = option;
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.string);
        // The flag is written as 1 or 0, and createFromParcel reads only 1 as true.
        dest.writeInt((this.checked) ? 1 : 0);
    }
}
