/*
 * Binds the finance fragment's table, bar chart, line chart and chart container from an inflated
 * layout into its fields, and clears them again on unbind.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentFinance_ViewBinding implements Unbinder {
  private FragmentFinance target;

  public FragmentFinance_ViewBinding(FragmentFinance target, View source) {
    this.target = target;

    // A missing id or wrong view type makes Utils.findRequiredViewAsType throw an
    // IllegalStateException naming the quoted field.
    target.dataListView = Utils.findRequiredViewAsType(source, R.id.fr_data_listview, "field 'dataListView'", TableFixHeaders.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.fr_barchart, "field 'mBarChart'", BarChart.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.fr_linechart, "field 'mLineChart'", LineChart.class);
    target.chartLayout = Utils.findRequiredView(source, R.id.fr_chart_layout, "field 'chartLayout'");
  }

  @Override
  public void unbind() {
    // The stored target is nulled before its fields are cleared, so a second unbind throws instead
    // of running again.
    FragmentFinance target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataListView = null;
    target.mBarChart = null;
    target.mLineChart = null;
    target.chartLayout = null;
  }
}
