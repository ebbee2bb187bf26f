/*
 * Returns true only when the gpm of the first four items from DBHelper.loadAllFinanceItems
 * strictly decreases from index 0 to index 3, e.g. 30, 28, 25, 20; equal neighbours or fewer than
 * four items give false.
 */
package com.mirirel.stockinformation.strategy;

import android.content.Context;

import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;

public class MarginStrategy {

    /**
     * 毛利越來越小
     */
    public static boolean isGrossMarginDeclining(Context context, String stockCode) {
        ArrayList<FinanceItem> finance = DBHelper.loadAllFinanceItems(context, stockCode);
        if ( finance.size() >= 4 ) {
            return ( finance.get(0).gpm.compareTo(finance.get(1).gpm) > 0 &&
                    finance.get(1).gpm.compareTo(finance.get(2).gpm) > 0 &&
                    finance.get(2).gpm.compareTo(finance.get(3).gpm) > 0 );
        }
        return false;
    }
}
