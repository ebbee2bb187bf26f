/*
 * Connects an AdapterNewStock.ViewHolder's eleven TextView fields to the views of one inflated
 * row, and later releases them. The constructor looks up each id inside the given source view and
 * stores the typed result straight into the holder's package-visible fields. unbind reverses this
 * by dropping every reference, and it can succeed only once per binding object.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterNewStock$ViewHolder_ViewBinding implements Unbinder {
   /**
    * The holder being filled; unbind sets it to null, which also marks the binding as cleared.
    */
   private AdapterNewStock.ViewHolder target;

   public AdapterNewStock$ViewHolder_ViewBinding(AdapterNewStock.ViewHolder target, View source) {
      this.target = target;
      // Each lookup searches only below source, and the quoted field name labels the error raised
      // when a required id is missing or holds another view type.
      target.ballotTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_ballot_textview, "field 'ballotTextView'", TextView.class);
      target.currentPriceTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_current_price_textview, "field 'currentPriceTextView'", TextView.class);
      target.endTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_end_textview, "field 'endTextView'", TextView.class);
      target.idTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_id_textview, "field 'idTextView'", TextView.class);
      target.nameTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_name_textview, "field 'nameTextView'", TextView.class);
      target.priceTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_price_textview, "field 'priceTextView'", TextView.class);
      target.publishTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_publish_textview, "field 'publishTextView'", TextView.class);
      target.quotaTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_quota_textview, "field 'quotaTextView'", TextView.class);
      target.startTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_start_textview, "field 'startTextView'", TextView.class);
      target.typeTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_type_textview, "field 'typeTextView'", TextView.class);
      target.volumeTextView = Utils.findRequiredViewAsType(source, R.id.ins_stock_volume_textview, "field 'volumeTextView'", TextView.class);
   }

   @Override
   public void unbind() {
      AdapterNewStock.ViewHolder target = this.target;
      // A null target means unbind already ran, so a second call fails instead of silently doing
      // nothing.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing the target before the fields makes any later unbind call hit the check above.
         this.target = null;
         target.ballotTextView = null;
         target.currentPriceTextView = null;
         target.endTextView = null;
         target.idTextView = null;
         target.nameTextView = null;
         target.priceTextView = null;
         target.publishTextView = null;
         target.quotaTextView = null;
         target.startTextView = null;
         target.typeTextView = null;
         target.volumeTextView = null;
      }
   }
}
