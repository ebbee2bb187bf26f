// Stand-in for MPAndroidChart's CandleDataSet (library not served): a candle series and its colours.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    /**
     * Unset here is -1; the library marks an unset colour with ColorTemplate.COLOR_SKIP instead.
     */
    private int shadowColor = -1;
    private float shadowWidth = 3f;
    private int increasingColor = -1, decreasingColor = -1, neutralColor = -1;
    private Paint.Style increasingStyle = Paint.Style.STROKE, decreasingStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    /** -1 draws the shadow in the candle's own colour. */
    public void setShadowColor(int color) { shadowColor = color; }

    public int getShadowColor() { return shadowColor; }

    /** Width in dp. */
    public void setShadowWidth(float width) { shadowWidth = width; }

    /**
     * Stored in dp; the library converts the width to pixels.
     */
    public float getShadowWidth() { return shadowWidth; }

    public void setIncreasingColor(int color) { increasingColor = color; }

    public int getIncreasingColor() { return increasingColor; }

    public void setDecreasingColor(int color) { decreasingColor = color; }

    public int getDecreasingColor() { return decreasingColor; }

    public void setNeutralColor(int color) { neutralColor = color; }

    public int getNeutralColor() { return neutralColor; }

    public void setIncreasingPaintStyle(Paint.Style style) { increasingStyle = style; }

    public Paint.Style getIncreasingPaintStyle() { return increasingStyle; }

    public void setDecreasingPaintStyle(Paint.Style style) { decreasingStyle = style; }

    public Paint.Style getDecreasingPaintStyle() { return decreasingStyle; }
}
