/*
 * Binds a large-holder row holder to its five TextViews by id: amount, pledge, name, title and
 * ratio. unbind sets them all to null and works once only; a second call throws
 * IllegalStateException.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterBigHolder$ViewHolder_ViewBinding implements Unbinder {
    private AdapterBigHolder.ViewHolder target;

    /**
     * Each lookup fails when its id is missing or the view is not a TextView.
     */
    public AdapterBigHolder$ViewHolder_ViewBinding(AdapterBigHolder.ViewHolder target,
                                                   View source) {
        this.target = target;

        target.amountTextView = Utils.findRequiredViewAsType(source, R.id.ibh_amount_textview, "field 'amountTextView'", TextView.class);
        target.pledgeTextView = Utils.findRequiredViewAsType(source, R.id.ibh_pledge_textview, "field 'pledgeTextView'", TextView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.ibh_name_textview, "field 'nameTextView'", TextView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.ibh_title_textview, "field 'titleTextView'", TextView.class);
        target.ratioTextView = Utils.findRequiredViewAsType(source, R.id.ibh_ratio_textview, "field 'ratioTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterBigHolder.ViewHolder target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.amountTextView = null;
        target.pledgeTextView = null;
        target.nameTextView = null;
        target.titleTextView = null;
        target.ratioTextView = null;

    }
}
