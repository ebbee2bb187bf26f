/*
 * Binds the chart and the no-data view of FragmentDistribution by id, and releases them in unbind.
 * Each view is looked up by id and cast; unbind clears the fragment's fields and drops the
 * reference to the fragment.
 */
package com.mirirel.stockinformation.dividend;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.mirirel.stockinformation.R;

public class FragmentDistribution_ViewBinding implements Unbinder {
  private FragmentDistribution target;

  public FragmentDistribution_ViewBinding(FragmentDistribution target, View source) {
    this.target = target;

    target.barChart = Utils.findRequiredViewAsType(source, R.id.fdb_barchart, "field 'barChart'", HorizontalBarChart.class);
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.fdb_no_data_textview, "field 'noDataTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentDistribution target = this.target;
    // The reference is set to null on the first unbind, so a second call fails here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barChart = null;
    target.noDataTextView = null;
  }
}
