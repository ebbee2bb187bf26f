/*
 * Connects an AdapterNotification.ViewHolder's five fields to one inflated notification row: the
 * root as a plain View, an AppCompatCheckBox, two TextViews and the delete ImageButton. Each id is
 * searched for inside source, and the typed result is stored on the holder. unbind clears the
 * target and then all five fields, and calling it twice throws IllegalStateException.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterNotification$ViewHolder_ViewBinding implements Unbinder {
   private AdapterNotification.ViewHolder target;

   public AdapterNotification$ViewHolder_ViewBinding(AdapterNotification.ViewHolder target,
         View source) {
      this.target = target;
      target.rootView = Utils.findRequiredView(source, R.id.in_root, "field 'rootView'");
      target.checkBox = Utils.findRequiredViewAsType(source, R.id.in_checkbox, "field 'checkBox'", AppCompatCheckBox.class);
      target.dateTextView = Utils.findRequiredViewAsType(source, R.id.in_date_textview, "field 'dateTextView'", TextView.class);
      target.titleTextView = Utils.findRequiredViewAsType(source, R.id.in_title_textview, "field 'titleTextView'", TextView.class);
      target.deleteButton = Utils.findRequiredViewAsType(source, R.id.in_delete_button, "field 'deleteButton'", ImageButton.class);
   }

   @Override
   public void unbind() {
      AdapterNotification.ViewHolder target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Nulling the target before the fields is what makes a repeat call take the branch above.
         this.target = null;
         target.rootView = null;
         target.checkBox = null;
         target.dateTextView = null;
         target.titleTextView = null;
         target.deleteButton = null;
      }
   }
}
