/*
 * Wires the popup checkbox row to its view: the constructor finds the CheckBox by id under source
 * and stores it in the holder, and unbind nulls that field and the target, so a second call to
 * unbind throws.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterPopup$ViewHolderCheckbox_ViewBinding implements Unbinder {
  private AdapterPopup.ViewHolderCheckbox target;

  public AdapterPopup$ViewHolderCheckbox_ViewBinding(AdapterPopup.ViewHolderCheckbox target,
      View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.ipc_checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AdapterPopup.ViewHolderCheckbox target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
  }
}
