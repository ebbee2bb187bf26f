// Stand-in for simplistic_rss's RssReader (com.shirwa.simplistic_rss, library not served): fetches an RSS 2.0
// feed over HTTP, or takes its text, and returns its items in feed order, parsed with the platform's XML pull parser.
package com.shirwa.simplistic_rss;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RssReader {
    private final String rssUrl;

    public RssReader(String rssUrl) {
        this.rssUrl = rssUrl;
    }

    /** Fetches the feed at the reader's URL and returns its items. */
    public List<RssItem> getItems(Context context) throws IOException, XmlPullParserException {
        // The context goes unused, and a status other than 200 throws IOException before any
        // parsing.
        HttpURLConnection connection = (HttpURLConnection) new URL(rssUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + rssUrl);
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                return parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Returns the items of a feed given as text. */
    public static List<RssItem> parseItems(Context context, String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parse(parser);
    }

    private static List<RssItem> parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<RssItem> items = new ArrayList<>();
        RssItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) item = new RssItem();
                else if (item != null && "title".equals(name)) item.title = parser.nextText().trim();
                else if (item != null && "link".equals(name)) item.link = parser.nextText().trim();
                else if (item != null && "pubDate".equals(name)) item.pubDate = parseDate(parser.nextText().trim());
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                items.add(item);
                item = null;
            }
        }
        return items;
    }

    private static java.util.Date parseDate(String text) {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
