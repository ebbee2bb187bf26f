// Stand-in for MPAndroidChart's IBarDataSet (library not served): the type BarData takes; BarDataSet implements it.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
