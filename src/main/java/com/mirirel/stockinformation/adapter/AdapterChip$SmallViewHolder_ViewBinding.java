/*
 * Attaches the three views of a small chip row (text, count text, image) to
 * AdapterChip.SmallViewHolder, and releases them on unbind.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterChip$SmallViewHolder_ViewBinding implements Unbinder {
  private AdapterChip.SmallViewHolder target;

  /**
   * Every lookup uses the small layout's ids and is required. If a view is absent or of another
   * class, construction stops with an error naming the field.
   */
  public AdapterChip$SmallViewHolder_ViewBinding(AdapterChip.SmallViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.ics_textview, "field 'textView'", TextView.class);
    target.countTextView = Utils.findRequiredViewAsType(source, R.id.ics_count_textview, "field 'countTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.ics_imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterChip.SmallViewHolder target = this.target;
    // target is nulled below, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.countTextView = null;
    target.imageView = null;
  }
}
