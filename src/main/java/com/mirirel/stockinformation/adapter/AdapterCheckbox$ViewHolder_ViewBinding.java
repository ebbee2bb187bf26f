/*
 * Attaches the single CheckBox of a checkbox row to AdapterCheckbox.ViewHolder and detaches it
 * again on unbind.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterCheckbox$ViewHolder_ViewBinding implements Unbinder {
  private AdapterCheckbox.ViewHolder target;

  public AdapterCheckbox$ViewHolder_ViewBinding(AdapterCheckbox.ViewHolder target, View source) {
    this.target = target;

    // Fails at once if the id is missing or the view is not a CheckBox.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.ic_checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AdapterCheckbox.ViewHolder target = this.target;
    // Because target is cleared first, a second unbind fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
  }
}
