// Stand-in for MPAndroidChart's ILineDataSet (library not served): the type LineData takes; LineDataSet implements it.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
