/*
 * Links the TDCC row holder to its four TextViews (date, big share, small share and difference):
 * the constructor finds each view by id under the given root and stores it, and unbind sets them
 * back to null. A missing id, or a view that is not a TextView, makes the lookup throw an
 * exception naming the field.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterTDCC$ViewHolder_ViewBinding implements Unbinder {
  private AdapterTDCC.ViewHolder target;

  public AdapterTDCC$ViewHolder_ViewBinding(AdapterTDCC.ViewHolder target, View source) {
    this.target = target;

    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.it_date_textview, "field 'dateTextView'", TextView.class);
    target.bigTextView = Utils.findRequiredViewAsType(source, R.id.it_big_textview, "field 'bigTextView'", TextView.class);
    target.smallTextView = Utils.findRequiredViewAsType(source, R.id.it_small_textview, "field 'smallTextView'", TextView.class);
    target.diffTextView = Utils.findRequiredViewAsType(source, R.id.it_diff_textview, "field 'diffTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterTDCC.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.bigTextView = null;
    target.smallTextView = null;
    target.diffTextView = null;
  }
}
