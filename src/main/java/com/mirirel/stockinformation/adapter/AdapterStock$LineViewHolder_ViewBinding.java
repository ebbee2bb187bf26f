/*
 * Wires the stock row to its view: the constructor looks up four TextViews, for stock, price,
 * difference and ratio, plus an ImageView by id under source and stores them in the holder. unbind
 * nulls the target before the five fields, so a later unbind finds it null and throws
 * IllegalStateException.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterStock$LineViewHolder_ViewBinding implements Unbinder {
  private AdapterStock.LineViewHolder target;

  public AdapterStock$LineViewHolder_ViewBinding(AdapterStock.LineViewHolder target, View source) {
    this.target = target;

    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.is_stock_textview, "field 'stockTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.is_price_textview, "field 'priceTextView'", TextView.class);
    target.diffTextView = Utils.findRequiredViewAsType(source, R.id.is_diff_textview, "field 'diffTextView'", TextView.class);
    target.ratioTextView = Utils.findRequiredViewAsType(source, R.id.is_ratio_textview, "field 'ratioTextView'", TextView.class);
    // The image is cast to ImageView; a view of another type under that id fails the lookup.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.is_imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterStock.LineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stockTextView = null;
    target.priceTextView = null;
    target.diffTextView = null;
    target.ratioTextView = null;
    target.imageView = null;
  }
}
