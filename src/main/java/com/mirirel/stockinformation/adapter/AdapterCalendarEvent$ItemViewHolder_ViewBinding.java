/*
 * Binds a calendar event row holder by id: four TextViews for id, name, event and price, plus the
 * "more" ImageButton. unbind sets all five fields to null and works once only; a second call
 * throws because target is already null.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterCalendarEvent$ItemViewHolder_ViewBinding implements Unbinder {
    private AdapterCalendarEvent.ItemViewHolder target;

    /**
     * Every lookup is required, so the item layout must contain all five ids with matching view
     * types.
     */
    public AdapterCalendarEvent$ItemViewHolder_ViewBinding(AdapterCalendarEvent.ItemViewHolder target, View source) {
        this.target = target;

        target.idTextView = Utils.findRequiredViewAsType(source, R.id.ici_stock_id_textview, "field 'idTextView'", TextView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.ici_stock_name_textview, "field 'nameTextView'", TextView.class);
        target.eventTextView = Utils.findRequiredViewAsType(source, R.id.ici_event_textview, "field 'eventTextView'", TextView.class);
        target.priceTextView = Utils.findRequiredViewAsType(source, R.id.ici_price_textview, "field 'priceTextView'", TextView.class);
        // Checked to be an ImageButton, because the adapter sets its drawable.
        target.moreButton = Utils.findRequiredViewAsType(source, R.id.ici_more_button, "field 'moreButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        AdapterCalendarEvent.ItemViewHolder target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTextView = null;
        target.nameTextView = null;
        target.eventTextView = null;
        target.priceTextView = null;
        target.moreButton = null;

    }
}
