/*
 * Wires the popup text row to its view by finding the TextView and the splitter under source and
 * storing them in the holder. unbind clears the target first, so any later unbind throws.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterPopup$ViewHolderTextView_ViewBinding implements Unbinder {
  private AdapterPopup.ViewHolderTextView target;

  public AdapterPopup$ViewHolderTextView_ViewBinding(AdapterPopup.ViewHolderTextView target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.ipt_textview, "field 'textView'", TextView.class);
    // The splitter is fetched as a plain View, with no cast to a subtype.
    target.splitter = Utils.findRequiredView(source, R.id.ipt_splitter, "field 'splitter'");
  }

  @Override
  public void unbind() {
    AdapterPopup.ViewHolderTextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.splitter = null;
  }
}
