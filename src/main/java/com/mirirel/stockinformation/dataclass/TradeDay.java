/*
 * Decides whether a day or the current moment falls in trading hours, and finds the most recent
 * trading close. Trading days come from a map loaded once through DBHelper and cached in a static
 * field. A day missing from the map counts as trading unless it is a Saturday or Sunday. Times are
 * compared as minutes since midnight: 540 is 9:00, and the close is 13:30, or 14:30 when isCurrent
 * is true.
 */
package com.mirirel.stockinformation.dataclass;

import android.content.Context;

import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.Calendar;
import java.util.Map;

public class TradeDay {
    private static Map<Long, Boolean> tradeDayMap = null;

    /**
     * The map is keyed by milliseconds, so day must carry the exact instant stored for it, such as
     * midnight. Any other time of day misses the map and falls back to the weekend rule.
     */
    public static boolean isTradeDay(Context context, Calendar day) {
        if (tradeDayMap == null) {
            tradeDayMap = DBHelper.loadTradeDays(context);
        }
        if (tradeDayMap.containsKey(day.getTimeInMillis())) {
            return tradeDayMap.get(day.getTimeInMillis());
        } else {
            int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
            return !(dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);
        }
    }

    public static boolean isTradeTime(Context context, boolean isCurrent) {
        Calendar current = Calendar.getInstance();
        Calendar today = GTools.todayMidnight();
        int time = current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE);
        // With a 13:30 close, 10:15 is 615 minutes and counts. Exactly 9:00 (540) and exactly
        // 13:30 (810) do not, since both bounds are strict.
        return TradeDay.isTradeDay(context, today) && (time > 540) && (time < (isCurrent ? 14 : 13)*60 + 30);
    }

    public static boolean beforeTradeTime(Context context) {
        Calendar current = Calendar.getInstance();
        return (current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE)) < 540;
    }

    public static Calendar getLastTradeTime(Context context, boolean isCurrent) {
        Calendar current = Calendar.getInstance();
        Calendar recent = GTools.todayMidnight();
        int time = current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE);
        // Before today's close, the last finished session lies in the past, so the search starts
        // from yesterday; at or after the close, today is tried first. The loop then steps back
        // over non-trading days, for example from a Monday morning to the Friday before.
        if (time < (isCurrent ? 14 : 13) * 60 + 30) {
            recent.add(Calendar.DAY_OF_YEAR, -1);
        }
        while (!TradeDay.isTradeDay(context, recent)) {
            recent.add(Calendar.DAY_OF_YEAR, -1);
        }
        recent.set(Calendar.HOUR_OF_DAY, isCurrent ? 14 : 13);
        recent.set(Calendar.MINUTE, 30);
        return recent;
    }
}
