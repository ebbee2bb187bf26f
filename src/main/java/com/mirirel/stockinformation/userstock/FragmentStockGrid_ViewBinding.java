/*
 * Connects FragmentStockGrid's view fields to the given root: the list, the progress bar, six
 * clickable header texts, two separators and the ad view. Each of the six texts gets a debouncing
 * listener that forwards to the fragment's onClick(View), which tells them apart by id. unbind
 * nulls every field, then detaches the six listeners, and can run only once.
 */
package com.mirirel.stockinformation.userstock;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;

public class FragmentStockGrid_ViewBinding implements Unbinder {
  private FragmentStockGrid target;

  /**
   * These hold the same views as the six text fields, kept so unbind can detach their click
   * listeners.
   */
  private View priceClickView;

  private View holderClickView;

  private View epsClickView;

  private View dividendClickView;

  private View revenueClickView;

  private View profitClickView;

  /**
   * Must run with the inflated root before the fragment reads any bound field.
   */
  public FragmentStockGrid_ViewBinding(final FragmentStockGrid target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, and a missing id fails with the quoted description naming the
    // field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fsg_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fsg_progressbar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.fsg_price_textview, "field 'priceTextView' and method 'onClick'");
    // Each clickable text is found once as a View, cast to TextView for the field, and kept uncast
    // for the listener.
    target.priceTextView = Utils.castView(view, R.id.fsg_price_textview, "field 'priceTextView'", TextView.class);
    priceClickView = view;
    // Debounced clicks go to target.onClick, the handler shared by all six texts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Separators are bound as plain Views with no listener; only price and holder have one.
    target.priceSplit = Utils.findRequiredView(source, R.id.fsg_price_split, "field 'priceSplit'");
    view = Utils.findRequiredView(source, R.id.fsg_holder_textview, "field 'holderTextView' and method 'onClick'");
    target.holderTextView = Utils.castView(view, R.id.fsg_holder_textview, "field 'holderTextView'", TextView.class);
    holderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.holderSplit = Utils.findRequiredView(source, R.id.fsg_holder_split, "field 'holderSplit'");
    // EPS, dividend, revenue and profit follow the same pattern, with no separator view.
    view = Utils.findRequiredView(source, R.id.fsg_eps_textview, "field 'epsTextView' and method 'onClick'");
    target.epsTextView = Utils.castView(view, R.id.fsg_eps_textview, "field 'epsTextView'", TextView.class);
    epsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fsg_dividend_textview, "field 'dividendTextView' and method 'onClick'");
    target.dividendTextView = Utils.castView(view, R.id.fsg_dividend_textview, "field 'dividendTextView'", TextView.class);
    dividendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fsg_revenue_textview, "field 'revenueTextView' and method 'onClick'");
    target.revenueTextView = Utils.castView(view, R.id.fsg_revenue_textview, "field 'revenueTextView'", TextView.class);
    revenueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fsg_profit_textview, "field 'profitTextView' and method 'onClick'");
    target.profitTextView = Utils.castView(view, R.id.fsg_profit_textview, "field 'profitTextView'", TextView.class);
    profitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The ad view is bound like the list and progress bar: typed, with no listener.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    FragmentStockGrid target = this.target;
    // The check makes a second unbind fail instead of nulling fields on a target already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.priceTextView = null;
    target.priceSplit = null;
    target.holderTextView = null;
    target.holderSplit = null;
    target.epsTextView = null;
    target.dividendTextView = null;
    target.revenueTextView = null;
    target.profitTextView = null;
    target.adView = null;

    // Listeners are detached after all fields are nulled; the stored click views let this step
    // work without the target.
    priceClickView.setOnClickListener(null);
    priceClickView = null;
    holderClickView.setOnClickListener(null);
    holderClickView = null;
    epsClickView.setOnClickListener(null);
    epsClickView = null;
    dividendClickView.setOnClickListener(null);
    dividendClickView = null;
    revenueClickView.setOnClickListener(null);
    revenueClickView = null;
    profitClickView.setOnClickListener(null);
    profitClickView = null;
  }
}
