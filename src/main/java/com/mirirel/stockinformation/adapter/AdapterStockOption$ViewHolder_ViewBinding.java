/*
 * Binds the two text fields of AdapterStockOption.ViewHolder to its row views with ButterKnife
 * lookups, then clears them once in unbind().
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterStockOption$ViewHolder_ViewBinding implements Unbinder {
  private AdapterStockOption.ViewHolder target;

  public AdapterStockOption$ViewHolder_ViewBinding(AdapterStockOption.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.iso_name_textview, "field 'nameTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.iso_stock_textview, "field 'stockTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterStockOption.ViewHolder target = this.target;
    // A repeated unbind() throws because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.stockTextView = null;
  }
}
