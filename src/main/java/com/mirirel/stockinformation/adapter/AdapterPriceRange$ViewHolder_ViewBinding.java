/*
 * Wires the price-range row to its view: the constructor looks up the fair, high and low price
 * TextViews by id under source and stores each in the holder. unbind nulls the target and all
 * three fields. unbind may run only once; a second call finds the target null and throws
 * IllegalStateException.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterPriceRange$ViewHolder_ViewBinding implements Unbinder {
  private AdapterPriceRange.ViewHolder target;

  public AdapterPriceRange$ViewHolder_ViewBinding(AdapterPriceRange.ViewHolder target, View source) {
    this.target = target;

    target.fairTextView = Utils.findRequiredViewAsType(source, R.id.ipr_fair_price_textview, "field 'fairTextView'", TextView.class);
    target.highTextView = Utils.findRequiredViewAsType(source, R.id.ipr_high_price_textview, "field 'highTextView'", TextView.class);
    target.lowTextView = Utils.findRequiredViewAsType(source, R.id.ipr_low_price_textview, "field 'lowTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterPriceRange.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fairTextView = null;
    target.highTextView = null;
    target.lowTextView = null;
  }
}
