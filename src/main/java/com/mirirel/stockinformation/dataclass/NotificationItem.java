/*
 * Holds one notification: a long timestamp, title, content, type and read flag.
 */
package com.mirirel.stockinformation.dataclass;

public class NotificationItem {
    public long timestamp;
    public String title;
    public String content;
    public String type;
    public boolean read;
}
