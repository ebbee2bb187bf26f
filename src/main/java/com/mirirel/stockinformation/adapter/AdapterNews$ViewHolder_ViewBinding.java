/*
 * Connects an AdapterNews.ViewHolder's fields to one inflated news row: three TextViews, the
 * viewed CheckBox, and the root, which is fetched untyped as a plain View. unbind nulls all five
 * fields and the target, and a second unbind call throws.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterNews$ViewHolder_ViewBinding implements Unbinder {
   private AdapterNews.ViewHolder target;

   public AdapterNews$ViewHolder_ViewBinding(AdapterNews.ViewHolder target, View source) {
      this.target = target;
      target.labelTextView = Utils.findRequiredViewAsType(source, R.id.in_label_textview, "field 'labelTextView'", TextView.class);
      target.dateTextView = Utils.findRequiredViewAsType(source, R.id.in_date_textview, "field 'dateTextView'", TextView.class);
      target.titleTextView = Utils.findRequiredViewAsType(source, R.id.in_title_textview, "field 'titleTextView'", TextView.class);
      target.viewedCheckBox = Utils.findRequiredViewAsType(source, R.id.in_viewed_checkbox, "field 'viewedCheckBox'", CheckBox.class);
      // Root needs no cast, so the plain lookup is used; the quoted name still labels the error
      // when the id is missing.
      target.root = Utils.findRequiredView(source, R.id.in_root, "field 'root'");
   }

   @Override
   public void unbind() {
      AdapterNews.ViewHolder target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing the target before the fields makes repeated unbind calls hit the check above.
         this.target = null;
         target.labelTextView = null;
         target.dateTextView = null;
         target.titleTextView = null;
         target.viewedCheckBox = null;
         target.root = null;
      }
   }
}
