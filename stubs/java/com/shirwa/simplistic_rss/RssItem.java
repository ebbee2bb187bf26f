// Stand-in for simplistic_rss's RssItem (com.shirwa.simplistic_rss, library not served): one item of an RSS feed.
package com.shirwa.simplistic_rss;

import java.util.Date;

public class RssItem {
    String title;
    String link;
    Date pubDate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /** The item's pubDate, or null when it is missing or not an RFC 822 date. */
    public Date getPubDate() {
        return pubDate;
    }
}
