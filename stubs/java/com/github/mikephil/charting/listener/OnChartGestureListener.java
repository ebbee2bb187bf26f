// Stand-in for MPAndroidChart's OnChartGestureListener (library not served): the code only ever sets it to null,
// and this stand-in chart has no gestures to report.
package com.github.mikephil.charting.listener;

public interface OnChartGestureListener {
}
