/*
 * Assigns FragmentRevenue's table, chart and chart layout fields from the inflated view by id when
 * the fragment calls ButterKnife.bind, and clears them again in unbind.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentRevenue_ViewBinding implements Unbinder {
    private FragmentRevenue target;

    public FragmentRevenue_ViewBinding(FragmentRevenue target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or its view has another type; the
        // quoted text names the field in that error.
        target.revenueListView = Utils.findRequiredViewAsType(source, R.id.mr_revenue_listview, "field 'revenueListView'", TableFixHeaders.class);
        target.mLineChart = Utils.findRequiredViewAsType(source, R.id.mr_linechart, "field 'mLineChart'", LineChart.class);
        target.chartLayout = Utils.findRequiredView(source, R.id.mr_linechart_layout, "field 'chartLayout'");
    }

    @Override
    public void unbind() {
        // Clears the fragment's view fields and drops the reference to the fragment.
        if (this.target != null) {
            this.target.revenueListView = null;
            this.target.mLineChart = null;
            this.target.chartLayout = null;
        }
        this.target = null;
    }
}
