/*
 * Attaches a group header row's holder to its label text view and its header view, both looked up
 * by id in the row, and detaches them on unbind. Unbinding a second time throws, because the first
 * call clears the stored holder reference.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterUserStockGroup$HeaderViewHolder_ViewBinding implements Unbinder {
  private AdapterUserStockGroup.HeaderViewHolder target;

  public AdapterUserStockGroup$HeaderViewHolder_ViewBinding(
      AdapterUserStockGroup.HeaderViewHolder target, View source) {
    this.target = target;

    target.optionTextView = Utils.findRequiredViewAsType(source, R.id.ih_option_textview, "field 'optionTextView'", TextView.class);
    target.header = Utils.findRequiredView(source, R.id.ih_header_view, "field 'header'");
  }

  @Override
  public void unbind() {
    AdapterUserStockGroup.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionTextView = null;
    target.header = null;
  }
}
