/*
 * Binds the view fields of an AdapterStockAmount.EstimateViewHolder to the children of its row
 * layout using ButterKnife's lookup helpers, and releases them again. The constructor fills every
 * field from the given source view at once. unbind() then nulls the same fields and may run only
 * once per binding.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterStockAmount$EstimateViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; set to null by unbind() so that a second unbind can be
   * detected.
   */
  private AdapterStockAmount.EstimateViewHolder target;

  public AdapterStockAmount$EstimateViewHolder_ViewBinding(AdapterStockAmount.EstimateViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class; a missing view
    // fails with an exception that quotes the field description string.
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.isa_amount_textview, "field 'amountTextView'", TextView.class);
    target.changeTextView = Utils.findRequiredViewAsType(source, R.id.isa_change_textview, "field 'changeTextView'", TextView.class);
    target.cashDivTextView = Utils.findRequiredViewAsType(source, R.id.isa_cash_div_textview, "field 'cashDivTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.isa_price_textview, "field 'priceTextView'", TextView.class);
    target.stockDivTextView = Utils.findRequiredViewAsType(source, R.id.isa_stock_div_textview, "field 'stockDivTextView'", TextView.class);
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.isa_stock_textview, "field 'stockTextView'", TextView.class);
    target.chagneCashTextView = Utils.findRequiredViewAsType(source, R.id.isa_change_cash_div_textview, "field 'chagneCashTextView'", TextView.class);
    target.changeStockTextView = Utils.findRequiredViewAsType(source, R.id.isa_change_stock_div_textview, "field 'changeStockTextView'", TextView.class);
    // The splitter is bound as a plain View with no cast, because only its visibility is changed.
    target.splitter = Utils.findRequiredView(source, R.id.isa_splitter, "field 'splitter'");
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.isa_remove_button, "field 'removeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AdapterStockAmount.EstimateViewHolder target = this.target;
    // A second unbind() finds target already null and throws, so each binding can be cleared
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to the row's views once the binding is
    // released.
    target.amountTextView = null;
    target.changeTextView = null;
    target.cashDivTextView = null;
    target.priceTextView = null;
    target.stockDivTextView = null;
    target.stockTextView = null;
    target.chagneCashTextView = null;
    target.changeStockTextView = null;
    target.splitter = null;
    target.removeButton = null;
  }
}
