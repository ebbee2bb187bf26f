/*
 * Attaches the text, count text and image views of a normal-size chip row to
 * AdapterChip.NormalViewHolder, and detaches them on unbind.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterChip$NormalViewHolder_ViewBinding implements Unbinder {
  private AdapterChip.NormalViewHolder target;

  /**
   * Each view is looked up by id in source and cast. A missing or wrongly typed view fails here,
   * with the field name in the message.
   */
  public AdapterChip$NormalViewHolder_ViewBinding(AdapterChip.NormalViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.ic_textview, "field 'textView'", TextView.class);
    target.countTextView = Utils.findRequiredViewAsType(source, R.id.ic_count_textview, "field 'countTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.ic_imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterChip.NormalViewHolder target = this.target;
    // A second unbind fails because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.countTextView = null;
    target.imageView = null;
  }
}
