// Stand-in for MPAndroidChart's CandleData (library not served).
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {
    public CandleData(CandleDataSet dataSet) {
        dataSets.add(dataSet);
    }
}
