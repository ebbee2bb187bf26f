// Stand-in for MPAndroidChart's LineData (library not served).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Unlike the library, sets that aren't LineDataSet throw ClassCastException here.
 */
public class LineData extends ChartData<LineDataSet> {
    public LineData(ILineDataSet... dataSets) {
        for (ILineDataSet set : dataSets) this.dataSets.add((LineDataSet) set);
    }

    public LineData(List<ILineDataSet> dataSets) {
        for (ILineDataSet set : dataSets) this.dataSets.add((LineDataSet) set);
    }
}
