/*
 * A plain holder for a category and subcategory with their list of stock strings, plus a checked
 * flag that starts false.
 */
package com.mirirel.stockinformation.dataclass;

import java.util.ArrayList;

public class StockCategory {
    public String category;
    public String subcategory;
    public ArrayList<String> stocks;
    public boolean checked = false;

    public StockCategory(String category, String subcategory, ArrayList<String> stocks) {
        this.category = category;
        this.subcategory = subcategory;
        this.stocks = stocks;
    }
}
