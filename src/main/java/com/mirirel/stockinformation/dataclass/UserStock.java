/*
 * Holds one stock holding in a user group (id, amount, cost, timestamp, group and position index)
 * and moves it across Android Parcels. Static helpers load holdings through DBHelper and write
 * schedule entries for a stock or for upcoming new stocks. Another helper merges several holdings
 * of one stock into a single total. STRATEGY maps codes 1, 0 and -1 to buy, neutral and sell, with
 * UNDEFINED for any other code, and gives each a string resource.
 */
package com.mirirel.stockinformation.dataclass;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class UserStock implements Parcelable {
	public String id;
	public BigDecimal amount;
	public BigDecimal cost;
	public Calendar timestamp;
	public boolean checked;
	public long group;
	public int index;

    /**
     * value is the code that get and getNameRes switch on; index is a separate position from 0 to
     * 3.
     */
    public enum STRATEGY {
        BUY(1, 0),
        NEUTRAL(0, 1),
        SELL(-1, 2),
        UNDEFINED(-2, 3);

        public final int value;
        public final int index;

        private STRATEGY(int value, int index) {
            this.value = value;
            this.index = index;
        }

        /**
         * Any code other than 1, 0 or -1, including UNDEFINED's own -2, yields UNDEFINED.
         */
        public static STRATEGY get(int value) {
            STRATEGY strategy = UNDEFINED;

            switch(value) {
                case 1:
                    strategy = BUY;
                    break;
                case 0:
                    strategy = NEUTRAL;
                    break;
                case -1:
                    strategy = SELL;
                    break;
                default:
                    break;
            }

            return strategy;
        }

        public int getNameRes() {
            int strategyName = R.string.undefined;

            switch (this.value) {
                case 1:
                    strategyName = R.string.buy;
                    break;
                case 0:
                    strategyName = R.string.neutral;
                    break;
                case -1:
                    strategyName = R.string.sell;
                    break;
                default:
                    break;
            }

            return strategyName;
        }
    }
	
	/**
	 * A null timestamp leaves the field null; otherwise its time is copied into a new Calendar so
	 * the caller's object isn't shared. checked is not a parameter and starts false.
	 */
	public UserStock(String id, BigDecimal amount, BigDecimal cost, Calendar timestamp, long group, int index) {
		this.id = id;
		this.amount = amount;
		this.cost = cost;
        if (timestamp != null) {
            this.timestamp = Calendar.getInstance();
            this.timestamp.setTime(timestamp.getTime());
        }
		this.group = group;
		this.index = index;
	}

    /**
     * Reads the stock's calendar, a SparseArray from schedule type to date, and writes each entry
     * back through setSchedule with false as its last argument.
     */
    public static void setUserStockSchedule(Context context, String id) {
        SparseArray<Calendar> schedule = DBHelper.getStockCalendar(context, id);

        for (int i = 0; i < schedule.size(); i++) {
            int key = schedule.keyAt(i);
            DBHelper.setSchedule(context, id, key, schedule.get(key), false);
        }
    }

    /**
     * Only dates on or after today's midnight are written, so stages already past are skipped; a
     * null array from the query writes nothing.
     */
    public static void updateNewStockSchedule(Context context) {
        NewStock[] arrNewStock = DBHelper.queryUpcomingNewStocks(context);
        Calendar today = GTools.todayMidnight();

        if (arrNewStock != null) {
            // schedule types 7 to 10: start, end, ballot and publish date
            for (NewStock newStock : arrNewStock) {
                if (!newStock.start.before(today)) {
                    DBHelper.setSchedule(context, newStock.stockId, 7, newStock.start, false);
                }

                if (!newStock.end.before(today)) {
                    DBHelper.setSchedule(context, newStock.stockId, 8, newStock.end, false);
                }

                if (!newStock.ballot.before(today)) {
                    DBHelper.setSchedule(context, newStock.stockId, 9, newStock.ballot, false);
                }

                if (!newStock.getPublishDate().before(today)) {
                    DBHelper.setSchedule(context, newStock.stockId, 10, newStock.getPublishDate(), false);
                }
            }
        }
    }

    public static ArrayList<UserStock> getUserStocks(Context context, long groupId) {
        return DBHelper.loadUserStocks(context, groupId);
    }

    public static ArrayList<UserStock> getUserStock(Context context, long groupId, String stockId) {
        return DBHelper.loadUserStocksByStock(context, groupId, stockId);
    }
	
	public int describeContents() {
		return 0;
	}

	/**
	 * checked is written as an int between cost and timestamp, and CREATOR reads in that same
	 * order. CREATOR restores checked after construction because the constructor doesn't take it.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.id);
		out.writeSerializable(this.amount);
		out.writeSerializable(this.cost);
        out.writeInt(this.checked ? 1 : 0);
		out.writeSerializable(this.timestamp);
		out.writeLong(this.group);
		out.writeInt(this.index);
	}

	public static final Creator<UserStock> CREATOR = new Creator<UserStock>() {
		public UserStock createFromParcel(Parcel in) {
			String id = in.readString();
			BigDecimal amount = (BigDecimal)in.readSerializable();
			BigDecimal cost = (BigDecimal)in.readSerializable();
			boolean checked = (in.readInt() == 1);
			Calendar timestamp = (Calendar)in.readSerializable();
			long group = in.readLong();
			int index = in.readInt();
			UserStock userStock = new UserStock(id, amount, cost, timestamp, group, index);
			userStock.checked = checked;
			return userStock;
		}

		public UserStock[] newArray(int size) {
			return new UserStock[size];
		}
	};

	/**
	 * An empty list gives null, and a single entry is returned as the same object, not a copy. For
	 * more entries it sums amount and cost, keeps the latest timestamp and the smallest index, and
	 * sets group to -1. For example, amounts 1000 and 500, costs 50000 and 24000, and indexes 3
	 * and 1 give amount 1500, cost 74000 and index 1. A second id throws, as does a null amount,
	 * cost or timestamp in any entry.
	 */
	public static UserStock merge(ArrayList<UserStock> userStocks) throws Exception {
		if (userStocks.size() == 0) {
			return null;
		} else if (userStocks.size() == 1) {
			return userStocks.get(0);
		} else {
			BigDecimal amount = BigDecimal.ZERO;
			BigDecimal cost = BigDecimal.ZERO;
			// Starts at the epoch so the first holding's later timestamp replaces it.
			Calendar date = Calendar.getInstance();
            date.setTimeInMillis(0);
			// Starts at the largest int so any holding's index is smaller or equal.
			int index = 0x7FFFFFFF; // Integer.MAX_VALUE;
			String id = null;
			
			for (UserStock userStock : userStocks) {
                // id is null only before the first holding, so the first holding sets it and every
                // later one must match it.
                if (id == null || id.equals(userStock.id)) {
                    amount = amount.add(userStock.amount);
                    cost = cost.add(userStock.cost);
                    if (userStock.timestamp.after(date)) {
                        date.setTime(userStock.timestamp.getTime());
                    }

                    id = userStock.id;

                    if (index > userStock.index) {
                        index = userStock.index;
                    }
                } else {
                    throw new Exception("need identified stock");
                }
			}
			
			return new UserStock(id, amount, cost, date, -1L, index);
		}
	}

}
