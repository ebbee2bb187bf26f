/*
 * Binds the calendar header holder's single date TextView by id. unbind sets it to null and works
 * once only; a second call throws IllegalStateException.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterCalendarEvent$HeaderViewHolder_ViewBinding implements Unbinder {
    private AdapterCalendarEvent.HeaderViewHolder target;

    public AdapterCalendarEvent$HeaderViewHolder_ViewBinding(AdapterCalendarEvent.HeaderViewHolder target, View source) {
        this.target = target;

        // Fails if the id is missing or the view is not a TextView.
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.ich_date_textview, "field 'dateTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterCalendarEvent.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateTextView = null;

    }
}
