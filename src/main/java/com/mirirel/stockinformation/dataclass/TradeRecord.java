/*
 * Describes one recorded trade: stock, date, order id, price, share amount, and money figures such
 * as cost, balance, fee, tax, interest and lending charge, with a TRADE_TYPE. TRADE_TYPE gives
 * each type an int code, 0 to 6 with UNKNOWN as -1, and a display name, and can be looked up from
 * either. getName and get(String) use the same seven name strings, so a name from getName maps
 * back to its type.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Calendar;

public class TradeRecord {

    public boolean checked;
    public String stock;
    public int amount;
    public int balance;
    public BigDecimal price;
    public Calendar date;
    public String orderId;
    public String comment;
    public int cost;
    public int fee;
    public int tax;
    public TRADE_TYPE type;
    public int interest;
    public int lendingCharge;

    /**
     * Each constant's value is the code that get(int) maps back to it, so renumbering a constant
     * means changing both switches and getName.
     */
    public enum TRADE_TYPE {
        UNKNOWN(-1), NORMAL_BUY(0), NORMAL_SELL(1), SHORT_BUY(2), SHORT_SELL(3), MARGIN_BUY(4), MARGIN_SELL(5), NEW_STOCK(6);
        public int value;

        TRADE_TYPE(int value) {
            this.value = value;
        }

        /**
         * Chooses the name by value rather than by constant; UNKNOWN, and any code outside 0 to 6,
         * keeps the default name set first.
         */
        public String getName() {
            String name = "\u672a\u77e5";

            switch (this.value) {
                case 0:
                    name = "\u666e\u8cb7";
                    break;
                case 1:
                    name = "\u666e\u8ce3";
                    break;
                case 2:
                    name = "\u5238\u8cb7";
                    break;
                case 3:
                    name = "\u5238\u8ce3";
                    break;
                case 4:
                    name = "\u8cc7\u8cb7";
                    break;
                case 5:
                    name = "\u8cc7\u8ce3";
                    break;
                case 6:
                    name = "\u65b0\u80a1";
                    break;
                default:
                    break;
            }
            return name;
        }

        /**
         * Only codes 0 to 6 map to a type; every other code yields UNKNOWN.
         */
        public static TRADE_TYPE get(int value) {
            switch (value) {
                case 0:
                    return NORMAL_BUY;
                case 1:
                    return NORMAL_SELL;
                case 2:
                    return SHORT_BUY;
                case 3:
                    return SHORT_SELL;
                case 4:
                    return MARGIN_BUY;
                case 5:
                    return MARGIN_SELL;
                case 6:
                    return NEW_STOCK;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * Matches the names getName returns for codes 0 to 6, and any other text yields UNKNOWN. A
         * null code throws, as any String switch does.
         */
        public static TRADE_TYPE get(String code) {
            switch (code) {
                case "\u666e\u8cb7":
                    return NORMAL_BUY;
                case "\u666e\u8ce3":
                    return NORMAL_SELL;
                case "\u5238\u8cb7":
                    return SHORT_BUY;
                case "\u5238\u8ce3":
                    return SHORT_SELL;
                case "\u8cc7\u8cb7":
                    return MARGIN_BUY;
                case "\u8cc7\u8ce3":
                    return MARGIN_SELL;
                case "\u65b0\u80a1":
                    return NEW_STOCK;
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * The date's time is copied into a new Calendar so the record doesn't share the caller's
     * object; a null date throws. The parameter order differs from the field order (price before
     * amount, cost before balance), so callers must follow this list. checked is not a parameter
     * and starts false.
     */
    public TradeRecord(String stock, Calendar date, String orderId, BigDecimal price, int amount, int cost, int balance, int fee, int tax, int interest, int lendingCharge, TRADE_TYPE type, String comment) {
        this.stock = stock;
        this.date = Calendar.getInstance();
        this.date.setTime(date.getTime());
        this.price = price;
        this.amount = amount;
        this.comment = comment;
        this.cost = cost;
        this.balance = balance;
        this.type = type;
        this.fee = fee;
        this.tax = tax;
        this.interest = interest;
        this.lendingCharge = lendingCharge;
        this.orderId = orderId;
    }
}
