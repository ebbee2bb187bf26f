/*
 * Wires the popup icon row to its view: the constructor looks up the ImageButton by id and stores
 * it in the holder's button field. unbind clears both the target and the field, so a second unbind
 * throws IllegalStateException.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterPopup$ViewHolderIcon_ViewBinding implements Unbinder {
  private AdapterPopup.ViewHolderIcon target;

  public AdapterPopup$ViewHolderIcon_ViewBinding(AdapterPopup.ViewHolderIcon target, View source) {
    this.target = target;

    target.button = Utils.findRequiredViewAsType(source, R.id.ipi_button, "field 'button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AdapterPopup.ViewHolderIcon target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
  }
}
