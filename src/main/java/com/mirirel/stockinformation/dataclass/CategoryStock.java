/*
 * A stock in a category, whose price and name are looked up through DBHelper and Stock when it is
 * constructed.
 */
package com.mirirel.stockinformation.dataclass;

import android.content.Context;

import com.mirirel.stockinformation.db.DBHelper;

import java.util.Calendar;

public class CategoryStock {
    public String stock;
    public StockPrice stockPrice;
    public String name;

    public CategoryStock(Context context, String stock) {
        this.stock = stock;
        // A null Calendar is passed as the date, and the result's getValue is cast to StockPrice.
        this.stockPrice = (StockPrice) DBHelper.getOddStockPrice(context, this.stock, (Calendar) null).getValue();
        this.name = Stock.getName(context, this.stock);
    }
}
