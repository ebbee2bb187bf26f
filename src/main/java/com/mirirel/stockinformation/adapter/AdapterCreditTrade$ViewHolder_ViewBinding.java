/*
 * Attaches the date, margin and short text views of a credit-trade row to
 * AdapterCreditTrade.ViewHolder, and detaches them on unbind so the holder no longer refers to
 * those views.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterCreditTrade$ViewHolder_ViewBinding implements Unbinder {
  private AdapterCreditTrade.ViewHolder target;

  /**
   * Every lookup is required: a missing id, or a view that is not a TextView, fails at
   * construction and names the field in the error.
   */
  public AdapterCreditTrade$ViewHolder_ViewBinding(AdapterCreditTrade.ViewHolder target,
      View source) {
    this.target = target;

    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.ict_date_textview, "field 'dateTextView'", TextView.class);
    target.marginAmountTextView = Utils.findRequiredViewAsType(source, R.id.ict_margin_amount_textview, "field 'marginAmountTextView'", TextView.class);
    target.marginDiffTextView = Utils.findRequiredViewAsType(source, R.id.ict_margin_diff_textview, "field 'marginDiffTextView'", TextView.class);
    target.shortAmountTextView = Utils.findRequiredViewAsType(source, R.id.ict_short_amount_textview, "field 'shortAmountTextView'", TextView.class);
    target.shortDiffTextView = Utils.findRequiredViewAsType(source, R.id.ict_short_piece_diff_textview, "field 'shortDiffTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterCreditTrade.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any further unbind throw above.
    this.target = null;

    target.dateTextView = null;
    target.marginAmountTextView = null;
    target.marginDiffTextView = null;
    target.shortAmountTextView = null;
    target.shortDiffTextView = null;
  }
}
