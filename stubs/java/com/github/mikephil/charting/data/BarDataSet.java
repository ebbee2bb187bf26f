// Stand-in for MPAndroidChart's BarDataSet (library not served): a bar series and its style.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Unlike the library, no isStacked or getStackSize; stack counts aren't computed.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private String[] stackLabels = new String[0];
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setStackLabels(String[] labels) { stackLabels = labels; }

    public String[] getStackLabels() { return stackLabels; }

    public void setHighLightAlpha(int alpha) { highLightAlpha = alpha; }

    public int getHighLightAlpha() { return highLightAlpha; }
}
