/*
 * Connects an AdapterCategoryStock.ViewHolder to the five text views of its row layout, and later
 * disconnects them. The constructor fills the holder's fields from the inflated row; unbind clears
 * them once and refuses a second call.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterCategoryStock$ViewHolder_ViewBinding implements Unbinder {
  private AdapterCategoryStock.ViewHolder target;

  /**
   * Each lookup searches source for the id and casts the view to TextView. A missing view, or one
   * of another type, fails at once, and the quoted field name appears in that error.
   */
  public AdapterCategoryStock$ViewHolder_ViewBinding(AdapterCategoryStock.ViewHolder target,
      View source) {
    this.target = target;

    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.ics_stock_textview, "field 'stockTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.ics_name_textview, "field 'nameTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.ics_price_textview, "field 'priceTextView'", TextView.class);
    target.diffTextView = Utils.findRequiredViewAsType(source, R.id.ics_diff_textview, "field 'diffTextView'", TextView.class);
    target.ratioTextView = Utils.findRequiredViewAsType(source, R.id.ics_ratio_textview, "field 'ratioTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterCategoryStock.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes any later unbind throw above.
    this.target = null;

    target.stockTextView = null;
    target.nameTextView = null;
    target.priceTextView = null;
    target.diffTextView = null;
    target.ratioTextView = null;
  }
}
