/*
 * Binds the three views that FragmentTDCCList needs by id, and clears them again on request.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.mirirel.stockinformation.R;

public class FragmentTDCCList_ViewBinding implements Unbinder {
    private FragmentTDCCList target;

    /**
     * Each lookup uses a "required" helper, so a layout missing one of these ids fails here,
     * during binding.
     */
    public FragmentTDCCList_ViewBinding(FragmentTDCCList target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ftl_recyclerview,
                "field 'recyclerView'", RecyclerView.class);
        target.mLineChart = Utils.findRequiredViewAsType(source, R.id.ftl_chart,
                "field 'mLineChart'", LineChart.class);
        target.chartLayout = Utils.findRequiredView(source, R.id.ftl_chart_layout,
                "field 'chartLayout'");
    }

    @Override
    public void unbind() {
        FragmentTDCCList target = this.target;
        // A second unbind call throws, because the first call has already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.mLineChart = null;
        target.chartLayout = null;
    }
}
