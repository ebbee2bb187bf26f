/*
 * Wires the short-selling-ban row to its view: the constructor finds the amount, date, stock id
 * and stock name TextViews by id under source and stores them in the holder. unbind clears the
 * target first and then each of the four fields, so a second call throws IllegalStateException.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterShortSellingBan$ViewHolder_ViewBinding implements Unbinder {
  private AdapterShortSellingBan.ViewHolder target;

  public AdapterShortSellingBan$ViewHolder_ViewBinding(AdapterShortSellingBan.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at construction if no view with that id exists under source.
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.issb_amount_textview, "field 'amountTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.issb_date_textview, "field 'dateTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.issb_stock_id_textview, "field 'idTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.issb_stock_name_textview, "field 'nameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterShortSellingBan.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTextView = null;
    target.dateTextView = null;
    target.idTextView = null;
    target.nameTextView = null;
  }
}
