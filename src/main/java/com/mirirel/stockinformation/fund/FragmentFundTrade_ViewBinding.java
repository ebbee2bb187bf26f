/*
 * Connects FragmentFundTrade to its layout by looking up each bound view by id, casting it and
 * storing it in the fragment's fields. It attaches debouncing click listeners on the four tab
 * views that forward to the fragment's onClick. unbind reverses this, clearing the fields and
 * detaching the listeners; a second call finds target null and throws.
 */
package com.mirirel.stockinformation.fund;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.mirirel.stockinformation.R;

public class FragmentFundTrade_ViewBinding implements Unbinder {
  private FragmentFundTrade target;

  /**
   * The four tab views are kept here so unbind can detach their listeners after the fragment's
   * fields are cleared.
   */
  private View foreignView;

  private View domesticView;

  private View dealerView;

  private View allView;

  public FragmentFundTrade_ViewBinding(final FragmentFundTrade target, View source) {
    this.target = target;

    target.fundTradeRecycleView = Utils.findRequiredViewAsType(source, R.id.fft_fund_trade_recyclerview, "field 'fundTradeRecycleView'", RecyclerView.class);
    target.indexRecyclerView = Utils.findRequiredViewAsType(source, R.id.fft_index_recyclerview, "field 'indexRecyclerView'", RecyclerView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.fft_chart, "field 'mChart'", BarChart.class);
    // Lookup and cast are separate steps because this view is both a field and a click source; the
    // message names both for the error raised when the view is missing.
    View view = Utils.findRequiredView(source, R.id.fft_foreign_textview, "field 'foreignTextView' and method 'onClick'");
    target.foreignTextView = Utils.castView(view, R.id.fft_foreign_textview, "field 'foreignTextView'", TextView.class);
    foreignView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fft_domestic_textview, "field 'domesticTextView' and method 'onClick'");
    target.domesticTextView = Utils.castView(view, R.id.fft_domestic_textview, "field 'domesticTextView'", TextView.class);
    domesticView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fft_dealer_textview, "field 'dealerTextView' and method 'onClick'");
    target.dealerTextView = Utils.castView(view, R.id.fft_dealer_textview, "field 'dealerTextView'", TextView.class);
    dealerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fft_all_textview, "field 'allTextView' and method 'onClick'");
    target.allTextView = Utils.castView(view, R.id.fft_all_textview, "field 'allTextView'", TextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentFundTrade target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later unbind call hits the null check and throws
    // instead of clearing twice.
    this.target = null;

    target.fundTradeRecycleView = null;
    target.indexRecyclerView = null;
    target.mChart = null;
    target.foreignTextView = null;
    target.domesticTextView = null;
    target.dealerTextView = null;
    target.allTextView = null;

    foreignView.setOnClickListener(null);
    foreignView = null;
    domesticView.setOnClickListener(null);
    domesticView = null;
    dealerView.setOnClickListener(null);
    dealerView = null;
    allView.setOnClickListener(null);
    allView = null;
  }
}
