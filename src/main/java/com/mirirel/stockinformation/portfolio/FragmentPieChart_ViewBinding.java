/*
 * Fills FragmentPieChart's chart and no-data text fields from source by view id, failing when a
 * required view is missing or of the wrong type. unbind clears both fields again.
 */
package com.mirirel.stockinformation.portfolio;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.mirirel.stockinformation.R;

public class FragmentPieChart_ViewBinding implements Unbinder {
    private FragmentPieChart target;

    public FragmentPieChart_ViewBinding(FragmentPieChart target, View source) {
        this.target = target;

        target.barChart = Utils.findRequiredViewAsType(source, R.id.fpb_barchart, "field 'barChart'",
                HorizontalBarChart.class);
        target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.fpb_no_data_textview, "field 'noDataTextView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        FragmentPieChart target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barChart = null;
        target.noDataTextView = null;
    }
}
