/*
 * Holds a series of points, each with a string x and an int y, plus a string-keyed map of
 * IndexItem entries with per-month m/n values. It also holds a next string and a preference key
 * constant. The LinkedHashMap keeps the entries in insertion order.
 */
package com.mirirel.stockinformation.dataclass;

import java.util.LinkedHashMap;

public class BIndicator {
    public Score[] line;
    public LinkedHashMap<String, IndexItem> right;
    public String next;

    public class Score {
        public String x;
        public int y;
    }

    public class IndexItem {
        public class MonthValue {
            public String m;
            public int n;
        }
        public String code;
        public String lang;
        public String trans;
        public int sort;
        public MonthValue[] d;
    }

    public static final String KEY_BI_PREF = "KEY_BI_PREF";
}
