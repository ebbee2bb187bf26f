/*
 * Connects the six TextView fields of an AdapterHolding row holder to the views of its layout and
 * releases them on unbind. The holder's constructor calls ButterKnife.bind, which finds this class
 * by the holder's class name plus _ViewBinding.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterHolding$ViewHolder_ViewBinding implements Unbinder {
    private AdapterHolding.ViewHolder target;

    @UiThread
    public AdapterHolding$ViewHolder_ViewBinding(AdapterHolding.ViewHolder target, View source) {
        this.target = target;

        // A lookup that finds no view with the id, or finds one that is not a TextView, throws an
        // exception naming the quoted field.
        target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.ih_balance_textview, "field 'balanceTextView'", TextView.class);
        target.costTextView = Utils.findRequiredViewAsType(source, R.id.ih_cost_textview, "field 'costTextView'", TextView.class);
        target.groupTextView = Utils.findRequiredViewAsType(source, R.id.ih_group_textview, "field 'groupTextView'", TextView.class);
        target.ratioTextView = Utils.findRequiredViewAsType(source, R.id.ih_ratio_textview, "field 'ratioTextView'", TextView.class);
        target.valueTextView = Utils.findRequiredViewAsType(source, R.id.ih_value_textview, "field 'valueTextView'", TextView.class);
        target.holdingTextView = Utils.findRequiredViewAsType(source, R.id.ih_holding_textview, "field 'holdingTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterHolding.ViewHolder target = this.target;
        if (target == null) {
            return;
        }
        // Target is cleared before the fields so that any later unbind call returns at the null
        // check without touching the holder.
        this.target = null;

        target.balanceTextView = null;
        target.costTextView = null;
        target.groupTextView = null;
        target.ratioTextView = null;
        target.valueTextView = null;
        target.holdingTextView = null;
    }
}
