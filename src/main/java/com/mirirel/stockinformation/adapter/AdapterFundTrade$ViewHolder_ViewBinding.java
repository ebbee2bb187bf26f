/*
 * Wires the five TextView fields of an AdapterFundTrade row holder to views in its inflated layout
 * and clears them again on unbind. ButterKnife.bind, called from the holder's constructor, finds
 * this class by the holder's class name plus _ViewBinding, so the constructor runs once per
 * created holder.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterFundTrade$ViewHolder_ViewBinding implements Unbinder {
    private AdapterFundTrade.ViewHolder target;

    @UiThread
    public AdapterFundTrade$ViewHolder_ViewBinding(AdapterFundTrade.ViewHolder target, View source) {
        this.target = target;

        // Each lookup searches source by id and casts the result to TextView; the quoted field
        // name appears in the exception thrown when the view is missing or has another type.
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.ift_date_textview, "field 'dateTextView'", TextView.class);
        target.dealerTextView = Utils.findRequiredViewAsType(source, R.id.ift_dealer_textview, "field 'dealerTextView'", TextView.class);
        target.domesticTextView = Utils.findRequiredViewAsType(source, R.id.ift_domestic_textview, "field 'domesticTextView'", TextView.class);
        target.foreignTextView = Utils.findRequiredViewAsType(source, R.id.ift_foreign_textview, "field 'foreignTextView'", TextView.class);
        target.totalTextView = Utils.findRequiredViewAsType(source, R.id.ift_total_textview, "field 'totalTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterFundTrade.ViewHolder target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target before the fields makes any later unbind call return at the null check.
        this.target = null;

        target.dateTextView = null;
        target.dealerTextView = null;
        target.domesticTextView = null;
        target.foreignTextView = null;
        target.totalTextView = null;
    }
}
