/*
 * Connects a candidate-stock row's view holder to its three text views and later releases them.
 * The constructor looks up each view by id in the row's root view and stores it in the holder's
 * package-visible field. unbind clears those fields and may run only once.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterUserStockCandidate$ViewHolder_ViewBinding implements Unbinder {
  private AdapterUserStockCandidate.ViewHolder target;

  public AdapterUserStockCandidate$ViewHolder_ViewBinding(AdapterUserStockCandidate.ViewHolder target,
      View source) {
    this.target = target;

    target.idTextView = Utils.findRequiredViewAsType(source, R.id.ic_id_textview, "field 'idTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.ic_name_textview, "field 'nameTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.ic_price_textview, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterUserStockCandidate.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared the stored holder
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTextView = null;
    target.nameTextView = null;
    target.priceTextView = null;
  }
}
