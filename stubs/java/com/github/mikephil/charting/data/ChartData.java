// Stand-in for MPAndroidChart's ChartData (library not served): the data sets a chart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> dataSets = new ArrayList<>();

    public List<T> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public int getEntryCount() {
        int n = 0;
        for (T set : dataSets) n += set.getEntryCount();
        return n;
    }

    public void setValueTextSize(float size) {
        for (T set : dataSets) set.setValueTextSize(size);
    }

    /**
     * A null formatter reaches every set here; the library returns early on null.
     */
    public void setValueFormatter(IValueFormatter f) {
        for (T set : dataSets) set.setValueFormatter(f);
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) set.setDrawValues(enabled);
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : dataSets) set.setHighlightEnabled(enabled);
    }
}
