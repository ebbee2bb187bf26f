/*
 * Holds one stock's list of Detail rows for a date; each row has an index and people and amount
 * counts that stay -1 until set.
 */
package com.mirirel.stockinformation.dataclass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class TDCCItem {
    public Calendar date = Calendar.getInstance();
    public String stock;
    public ArrayList<TDCCItem.Detail> data;

    /**
     * Copies the date's time into its own Calendar and the array's entries into a new list, so
     * later changes to the caller's Calendar or array don't show here.
     */
    public TDCCItem(Calendar date, String stock, TDCCItem.Detail[] detailList) {
        this.date.setTime(date.getTime());
        this.stock = stock;
        this.data = new ArrayList<TDCCItem.Detail>();
        Collections.addAll(this.data, detailList);
    }

    public static class Detail {
        public int index;
        public long people = -1;
        public long amount = -1;
    }
}
