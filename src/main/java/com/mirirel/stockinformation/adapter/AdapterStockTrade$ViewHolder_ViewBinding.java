/*
 * Binds the seven trade text views of AdapterStockTrade.ViewHolder to its row views by id with
 * ButterKnife lookups, and clears them once in unbind().
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterStockTrade$ViewHolder_ViewBinding implements Unbinder {
  private AdapterStockTrade.ViewHolder target;

  public AdapterStockTrade$ViewHolder_ViewBinding(AdapterStockTrade.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception quoting the field description if the id is missing from
    // source or the view is not a TextView.
    target.buyTextView = Utils.findRequiredViewAsType(source, R.id.ist_buy_textview, "field 'buyTextView'", TextView.class);
    target.diffTextView = Utils.findRequiredViewAsType(source, R.id.ist_diff_textview, "field 'diffTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.ist_price_textview, "field 'priceTextView'", TextView.class);
    target.sellTextView = Utils.findRequiredViewAsType(source, R.id.ist_sell_textview, "field 'sellTextView'", TextView.class);
    target.timestampTextView = Utils.findRequiredViewAsType(source, R.id.ist_timestamp_textview, "field 'timestampTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.ist_total_textview, "field 'totalTextView'", TextView.class);
    target.volumeTextView = Utils.findRequiredViewAsType(source, R.id.ist_volume_textview, "field 'volumeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterStockTrade.ViewHolder target = this.target;
    // Clearing target before the fields are nulled makes any later unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder holds no references to the row's views.
    target.buyTextView = null;
    target.diffTextView = null;
    target.priceTextView = null;
    target.sellTextView = null;
    target.timestampTextView = null;
    target.totalTextView = null;
    target.volumeTextView = null;
  }
}
