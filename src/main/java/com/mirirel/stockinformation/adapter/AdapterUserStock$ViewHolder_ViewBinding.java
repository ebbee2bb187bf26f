/*
 * Wires an AdapterUserStock.ViewHolder to its row layout: the constructor looks up each child view
 * by resource id and stores it in the matching holder field, and unbind later clears those same
 * fields so the holder stops referencing the views. The binding keeps the holder it filled as its
 * only state, and unbind may run once; a second call throws.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterUserStock$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set in the constructor and nulled by unbind, which is how a repeated
   * unbind is detected.
   */
  private AdapterUserStock.ViewHolder target;

  /**
   * Runs every lookup at once, so a layout missing any listed id, or holding it as an incompatible
   * view type, fails here with ButterKnife's error naming the field rather than later when the row
   * is bound.
   */
  public AdapterUserStock$ViewHolder_ViewBinding(AdapterUserStock.ViewHolder target, View source) {
    this.target = target;

    target.eventLayout = Utils.findRequiredViewAsType(source, R.id.ius_event_layout, "field 'eventLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ius_event_scrollview, "field 'scrollView'", HorizontalScrollView.class);
    target.stockNameTextView = Utils.findRequiredViewAsType(source, R.id.ius_name_textview, "field 'stockNameTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.ius_stock_textview, "field 'stockTextView'", TextView.class);
    target.stockGroupTextView = Utils.findRequiredViewAsType(source, R.id.ius_group_textview, "field 'stockGroupTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.ius_price_textview, "field 'priceTextView'", TextView.class);
    target.diffTextView = Utils.findRequiredViewAsType(source, R.id.ius_diff_textview, "field 'diffTextView'", TextView.class);
    target.fundForeignTradeTextView = Utils.findRequiredViewAsType(source, R.id.ius_foreign_over_trade_textview, "field 'fundForeignTradeTextView'", TextView.class);
    target.fundLocalTradeTextView = Utils.findRequiredViewAsType(source, R.id.ius_local_over_trade_textview, "field 'fundLocalTradeTextView'", TextView.class);
    target.fundDealerTradeTextView = Utils.findRequiredViewAsType(source, R.id.ius_dealer_over_trade_textview, "field 'fundDealerTradeTextView'", TextView.class);
    target.fundOverTradeLayout = Utils.findRequiredViewAsType(source, R.id.ius_fund_over_trade_layout, "field 'fundOverTradeLayout'", LinearLayout.class);
    target.flagImageView = Utils.findRequiredViewAsType(source, R.id.ius_flag_imageview, "field 'flagImageView'", ImageView.class);
    target.highTextView = Utils.findRequiredViewAsType(source, R.id.ius_high_textview, "field 'highTextView'", TextView.class);
    target.lowTextView = Utils.findRequiredViewAsType(source, R.id.ius_low_textview, "field 'lowTextView'", TextView.class);
    target.openTextView = Utils.findRequiredViewAsType(source, R.id.ius_open_textview, "field 'openTextView'", TextView.class);
    // These two are looked up without a type check because the holder declares them as plain View.
    target.priceLayout = Utils.findRequiredView(source, R.id.ius_middle_layout, "field 'priceLayout'");
    target.rootView = Utils.findRequiredView(source, R.id.ius_layout, "field 'rootView'");
  }

  @Override
  public void unbind() {
    AdapterUserStock.ViewHolder target = this.target;
    // Reading and testing the field first makes a second unbind throw instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the holder no longer keeps those views
    // reachable.
    target.eventLayout = null;
    target.scrollView = null;
    target.stockNameTextView = null;
    target.stockTextView = null;
    target.stockGroupTextView = null;
    target.priceTextView = null;
    target.diffTextView = null;
    target.fundForeignTradeTextView = null;
    target.fundLocalTradeTextView = null;
    target.fundDealerTradeTextView = null;
    target.fundOverTradeLayout = null;
    target.flagImageView = null;
    target.highTextView = null;
    target.lowTextView = null;
    target.openTextView = null;
    target.priceLayout = null;
    target.rootView = null;
  }
}
