/*
 * Links a three-text row holder to its views: the constructor finds three TextViews and one
 * ImageView under the given root and stores them in the holder's fields, and unbind clears those
 * fields again. Each lookup throws an exception naming the field if its id is missing or its view
 * has another type, so the row layout must carry all four ids.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterString$ThreeStringViewHolder_ViewBinding implements Unbinder {
  private AdapterString.ThreeStringViewHolder target;

  public AdapterString$ThreeStringViewHolder_ViewBinding(
      AdapterString.ThreeStringViewHolder target, View source) {
    this.target = target;

    target.textView1 = Utils.findRequiredViewAsType(source, R.id.ist_textview1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.ist_textview2, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.ist_textview3, "field 'textView3'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.ist_imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterString.ThreeStringViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.imageView = null;
  }
}
