/*
 * Value holder for one dated event of a stock: id, name, event text and a price.
 */
package com.mirirel.stockinformation.dataclass;

import java.math.BigDecimal;
import java.util.Calendar;

public class CalendarEvent {
    public Calendar date;
    public String id;
    public String name;
    public String events;
    public BigDecimal price;

    public CalendarEvent(Calendar date, String id, String name, String events, BigDecimal price) {
        // The date is cloned so that later changes to the caller's Calendar do not move this
        // event. A null date leaves the field null.
        if(date != null) {
            this.date = (Calendar)date.clone();
        }
        this.id = id;
        this.name = name;
        this.events = events;
        this.price = price;
    }
}
