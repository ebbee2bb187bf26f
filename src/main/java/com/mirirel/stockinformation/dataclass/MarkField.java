/*
 * Holds a comment tied to one field of a stock, with a timestamp and a period.
 */
package com.mirirel.stockinformation.dataclass;

import java.util.Calendar;

public class MarkField {
    public String stock;
    public String field;
    public String comment;
    public Calendar timestamp;
    public Calendar period;
}
