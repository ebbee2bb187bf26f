/*
 * Links a two-text row holder to its views: the constructor finds two TextViews and one ImageView
 * under the given root and writes them into the holder, and unbind clears them. A missing id, or a
 * view of the wrong type, makes the lookup throw an exception naming the field.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterString$TwoStringViewHolder_ViewBinding implements Unbinder {
  private AdapterString.TwoStringViewHolder target;

  public AdapterString$TwoStringViewHolder_ViewBinding(AdapterString.TwoStringViewHolder target,
      View source) {
    this.target = target;

    target.textView1 = Utils.findRequiredViewAsType(source, R.id.ist_textview1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.ist_textview2, "field 'textView2'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.ist_imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterString.TwoStringViewHolder target = this.target;
    // Unbinding twice is an error, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView1 = null;
    target.textView2 = null;
    target.imageView = null;
  }
}
