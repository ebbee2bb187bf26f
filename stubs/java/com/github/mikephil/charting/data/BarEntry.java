// Stand-in for MPAndroidChart's BarEntry (library not served): a bar, either one value or a stack of values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float[] vals) {
        this(x, vals, null);
    }

    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals), data);
        this.yVals = vals;
    }

    private static float sum(float[] vals) {
        float s = 0;
        for (float v : vals) s += v;
        return s;
    }

    /** The stack's values, or null for a single value. */
    public float[] getYVals() { return yVals; }

    public float getPositiveSum() {
        if (yVals == null) return Math.max(getY(), 0);
        float s = 0;
        for (float v : yVals) if (v > 0) s += v;
        return s;
    }

    public float getNegativeSum() {
        if (yVals == null) return Math.max(-getY(), 0);
        float s = 0;
        for (float v : yVals) if (v < 0) s -= v;
        return s;
    }
}
