// Stand-in for MPAndroidChart's AxisBase (library not served): an axis's range, labels, grid and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, whose renderers compute label positions and whose calculate adds setSpaceMin
 * and setSpaceMax space, this stub finds positions itself and adds no space.
 */
public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLimitLinesBehindData;
    private boolean centerAxisLabels;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private DashPathEffect gridDashPathEffect;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean customAxisMin, customAxisMax;
    /** The range drawn, set by the chart from its data unless given here. */
    public float mAxisMinimum, mAxisMaximum;

    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }

    /** The label of one axis value, through the formatter given, else a plain number. */
    public String getFormattedLabel(float value) {
        // The library takes an entry index, and its default formatter picks decimals from the
        // label step; here a fixed pattern gives at most two.
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return new DecimalFormat("###,###,##0.##").format(value);
    }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawLimitLinesBehindData(boolean enabled) { drawLimitLinesBehindData = enabled; }

    public boolean isDrawLimitLinesBehindDataEnabled() { return drawLimitLinesBehindData; }

    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public int getAxisLineColor() { return axisLineColor; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() { return gridDashPathEffect; }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public void setLabelCount(int count) { setLabelCount(count, false); }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void addLimitLine(LimitLine l) { limitLines.add(l); }

    public void removeAllLimitLines() { limitLines.clear(); }

    public List<LimitLine> getLimitLines() { return limitLines; }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMinimum() { customAxisMin = false; }

    public void resetAxisMaximum() { customAxisMax = false; }

    /** Sets the range from the data's extremes, keeping a minimum or maximum given. */
    public void calculate(float dataMin, float dataMax) {
        float min = customAxisMin ? mAxisMinimum : dataMin;
        float max = customAxisMax ? mAxisMaximum : dataMax;
        if (max - min == 0) {
            max += 1f;
            min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** Where grid lines go: labelCount steps over the range, at a round step unless forced. */
    public List<Float> getGridValues() {
        List<Float> values = new ArrayList<>();
        double range = mAxisMaximum - mAxisMinimum;
        if (range <= 0) return values;
        if (forceLabels) {
            for (int i = 0; i < labelCount; i++) values.add((float) (mAxisMinimum + range * i / (labelCount - 1)));
            return values;
        }
        // The library divides by labelCount, not labelCount - 1, and keeps steps such as 3
        // unrounded, so lines can fall elsewhere.
        double raw = range / (labelCount - 1);
        if (granularityEnabled && raw < granularity) raw = granularity;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / mag;
        double step = (r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * mag;
        if (granularityEnabled && step < granularity) step = granularity;
        for (double v = Math.ceil(mAxisMinimum / step) * step; v <= mAxisMaximum + step * 1e-6; v += step)
            values.add((float) v + 0f); // + 0f turns -0 into 0
        return values;
    }

    /** Where labels go: on the grid lines, or between them when labels are centred. */
    public List<Float> getLabelValues() {
        List<Float> grid = getGridValues();
        if (!centerAxisLabels || grid.size() < 2) return grid;
        float half = (grid.get(1) - grid.get(0)) / 2f;
        List<Float> values = new ArrayList<>();
        for (float v : grid) if (v + half <= mAxisMaximum) values.add(v + half);
        return values;
    }
}
