/*
 * Binds the dividend fragment's views (a recycler list, the average and yield text views, a bar
 * chart and its container) from an inflated layout into that fragment's fields, and clears them
 * again on unbind. The constructor does all lookups at once, so the fragment can use the fields as
 * soon as it returns.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.mirirel.stockinformation.R;

public class FragmentDividend_ViewBinding implements Unbinder {
  private FragmentDividend target;

  public FragmentDividend_ViewBinding(FragmentDividend target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws an IllegalStateException naming the quoted field when
    // the id is missing from the layout or the view has another type, so a layout edit fails here
    // rather than later with a null field.
    target.dividendRecyclerView = Utils.findRequiredViewAsType(source, R.id.fyd_dividend_recyclerview, "field 'dividendRecyclerView'", RecyclerView.class);
    target.avgCashTextView = Utils.findRequiredViewAsType(source, R.id.fyd_avg_cash_textview, "field 'avgCashTextView'", TextView.class);
    target.avgStockTextView = Utils.findRequiredViewAsType(source, R.id.fyd_avg_stock_textview, "field 'avgStockTextView'", TextView.class);
    target.avgTotalTextView = Utils.findRequiredViewAsType(source, R.id.fyd_avg_total_textview, "field 'avgTotalTextView'", TextView.class);
    target.cashDividendTextView = Utils.findRequiredViewAsType(source, R.id.fyd_cash_dividend_textview, "field 'cashDividendTextView'", TextView.class);
    target.stockDividendTextView = Utils.findRequiredViewAsType(source, R.id.fyd_stock_dividend_textview, "field 'stockDividendTextView'", TextView.class);
    target.yieldTextView = Utils.findRequiredViewAsType(source, R.id.fyd_yield_textview, "field 'yieldTextView'", TextView.class);
    target.costYieldTextView = Utils.findRequiredViewAsType(source, R.id.fyd_cost_yield_textview, "field 'costYieldTextView'", TextView.class);
    target.premiumTextView = Utils.findRequiredViewAsType(source, R.id.fyd_premium_textview, "field 'premiumTextView'", TextView.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.fyd_chart, "field 'mBarChart'", BarChart.class);
    // Only findRequiredView is used here, so chartLayout is kept as a plain View with no type
    // check.
    target.chartLayout = Utils.findRequiredView(source, R.id.fyd_chart_layout, "field 'chartLayout'");
  }

  /**
   * Takes target into a local and nulls the stored one before clearing fields, so a second unbind
   * finds null and throws instead of clearing twice.
   */
  @Override
  public void unbind() {
    FragmentDividend target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividendRecyclerView = null;
    target.avgCashTextView = null;
    target.avgStockTextView = null;
    target.avgTotalTextView = null;
    target.cashDividendTextView = null;
    target.stockDividendTextView = null;
    target.yieldTextView = null;
    target.costYieldTextView = null;
    target.premiumTextView = null;
    target.mBarChart = null;
    target.chartLayout = null;
  }
}
