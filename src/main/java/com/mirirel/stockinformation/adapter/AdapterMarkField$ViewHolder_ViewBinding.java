/*
 * Attaches the six TextView fields of an AdapterMarkField row holder to views in the row layout
 * and releases them on unbind. ButterKnife.bind, called in the holder's constructor, finds this
 * class by the holder's class name plus _ViewBinding.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterMarkField$ViewHolder_ViewBinding implements Unbinder {
    private AdapterMarkField.ViewHolder target;

    @UiThread
    public AdapterMarkField$ViewHolder_ViewBinding(AdapterMarkField.ViewHolder target, View source) {
        this.target = target;

        target.commentTextView = Utils.findRequiredViewAsType(source, R.id.imf_comment_textview, "field 'commentTextView'", TextView.class);
        target.fieldTextView = Utils.findRequiredViewAsType(source, R.id.imf_field_textview, "field 'fieldTextView'", TextView.class);
        target.periodTextView = Utils.findRequiredViewAsType(source, R.id.imf_period_textview, "field 'periodTextView'", TextView.class);
        // idTextView is looked up by the stock-id view id; a missing view, or a match that is not
        // a TextView, throws with the quoted field name.
        target.idTextView = Utils.findRequiredViewAsType(source, R.id.imf_stock_id_textview, "field 'idTextView'", TextView.class);
        target.stockTextView = Utils.findRequiredViewAsType(source, R.id.imf_stock_textview, "field 'stockTextView'", TextView.class);
        target.timestampTextView = Utils.findRequiredViewAsType(source, R.id.imf_timestamp_textview, "field 'timestampTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterMarkField.ViewHolder target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target first turns any further unbind call into an early return.
        this.target = null;

        target.commentTextView = null;
        target.fieldTextView = null;
        target.periodTextView = null;
        target.idTextView = null;
        target.stockTextView = null;
        target.timestampTextView = null;
    }
}
