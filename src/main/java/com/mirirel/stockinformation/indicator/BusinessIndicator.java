/*
 * Maps a numeric reading to a pair of indicator lights, each of which carries a string resource
 * for its label and a color resource for display.
 */
package com.mirirel.stockinformation.indicator;

import com.mirirel.stockinformation.R;

public class BusinessIndicator {
    public BusinessIndicator() { }

    public enum LightType {
        BLUE(R.string.blue, R.color.bi_blue),
        YELLOW(R.string.yellow, R.color.bi_yellow),
        GREEN(R.string.green, R.color.bi_green),
        RED(R.string.red, R.color.bi_red);

        public int textRes;
        public int colorRes;

        LightType(int textRes, int colorRes) {
            this.textRes = textRes;
            this.colorRes = colorRes;
        }

        /**
         * The thresholds are inclusive upper bounds checked in ascending order. So 16 gives BLUE
         * twice, 20 gives YELLOW then BLUE, 25 gives GREEN twice, and anything above 37 gives RED
         * twice.
         */
        public static LightType[] lightsForValue(int value) {
            if (value <= 16) { return new LightType[]{BLUE, BLUE}; }
            if (value <= 22) { return new LightType[]{YELLOW, BLUE}; }
            if (value <= 31) { return new LightType[]{GREEN, GREEN}; }
            if (value <= 37) { return new LightType[]{RED, YELLOW}; }
            return new LightType[]{RED, RED};
        }
    }
}
