// Stand-in for MPAndroidChart's BarChart (library not served): draws bar data through the shared Chart base.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() { return mData; }

    /** Places the bars of all data sets side by side in groups, starting at fromX. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    /** The x axis here always spans whole bars. */
    public void setFitBars(boolean enabled) {
    }

    /** The whole bar is highlighted here, also in a stack. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }
}
