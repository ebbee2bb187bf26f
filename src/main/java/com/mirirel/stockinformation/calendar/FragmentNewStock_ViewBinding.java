/*
 * Connects the five views of the new-stock screen, the stock list and the higher, lower, no-price
 * and total labels, to a FragmentNewStock's fields by id, and nulls every one of them on unbind.
 */
package com.mirirel.stockinformation.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentNewStock_ViewBinding implements Unbinder {
  private FragmentNewStock target;

  public FragmentNewStock_ViewBinding(FragmentNewStock target, View source) {
    this.target = target;

    // Each lookup is by id in source and cast to the field's type; none of the five assignments
    // reads another, so their order does not matter.
    target.newstockRecyclerView = Utils.findRequiredViewAsType(source, R.id.fns_newstock_recyclerview, "field 'newstockRecyclerView'", RecyclerView.class);
    target.higherTextView = Utils.findRequiredViewAsType(source, R.id.fns_higher_textview, "field 'higherTextView'", TextView.class);
    target.lowerTextView = Utils.findRequiredViewAsType(source, R.id.fns_lower_textview, "field 'lowerTextView'", TextView.class);
    target.noPriceTextView = Utils.findRequiredViewAsType(source, R.id.fns_no_price_textview, "field 'noPriceTextView'", TextView.class);
    target.allTextView = Utils.findRequiredViewAsType(source, R.id.fns_all_textview, "field 'allTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentNewStock target = this.target;
    // target is nulled before the fields, so calling unbind twice throws here rather than running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newstockRecyclerView = null;
    target.higherTextView = null;
    target.lowerTextView = null;
    target.noPriceTextView = null;
    target.allTextView = null;
  }
}
