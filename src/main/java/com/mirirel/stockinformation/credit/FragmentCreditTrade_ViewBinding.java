/*
 * Binds views from an inflated layout into a FragmentCreditTrade's fields, routes clicks on two of
 * its text views to the fragment's onClick, and undoes all of it in unbind. The constructor looks
 * up each required view by id and casts it to the field's type. It also keeps the two clickable
 * views so that unbind can detach their listeners after the fragment's fields are nulled. unbind
 * may run only once.
 */
package com.mirirel.stockinformation.credit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.mirirel.stockinformation.R;

public class FragmentCreditTrade_ViewBinding implements Unbinder {
  private FragmentCreditTrade target;

  /**
   * Kept apart from target.marginTextView because unbind nulls that field before it removes this
   * view's click listener.
   */
  private View viewMarginTextView;

  private View viewShortTextView;

  public FragmentCreditTrade_ViewBinding(final FragmentCreditTrade target, View source) {
    this.target = target;

    View view;
    target.creditTradeRecyclerView = Utils.findRequiredViewAsType(source, R.id.fct_credit_trade_recyclerview, "field 'creditTradeRecyclerView'", RecyclerView.class);
    target.indexRecyclerView = Utils.findRequiredViewAsType(source, R.id.fct_index_recyclerview, "field 'indexRecyclerView'", RecyclerView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.fct_chart, "field 'mLineChart'", LineChart.class);
    view = Utils.findRequiredView(source, R.id.fct_margin_textview, "field 'marginTextView' and method 'onClick'");
    target.marginTextView = Utils.castView(view, R.id.fct_margin_textview, "field 'marginTextView'", TextView.class);
    viewMarginTextView = view;
    // DebouncingOnClickListener passes a click on to doClick but ignores further clicks that
    // arrive right after it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both text views share the fragment's one onClick, which receives the clicked view.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fct_short_textview, "field 'shortTextView' and method 'onClick'");
    target.shortTextView = Utils.castView(view, R.id.fct_short_textview, "field 'shortTextView'", TextView.class);
    viewShortTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentCreditTrade target = this.target;
    // The first call nulls this.target, so a second unbind throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditTradeRecyclerView = null;
    target.indexRecyclerView = null;
    target.mLineChart = null;
    target.marginTextView = null;
    target.shortTextView = null;

    // The listeners are removed through the saved views, since the target's own fields were set to
    // null just above.
    viewMarginTextView.setOnClickListener(null);
    viewMarginTextView = null;
    viewShortTextView.setOnClickListener(null);
    viewShortTextView = null;
  }
}
