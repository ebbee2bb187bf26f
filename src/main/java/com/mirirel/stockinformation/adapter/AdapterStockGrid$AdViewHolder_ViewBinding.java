/*
 * Copies the ad row's root view and ad view out of a row layout into an AdViewHolder's fields by
 * id; unbind() clears them and can run only once.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;

public class AdapterStockGrid$AdViewHolder_ViewBinding implements Unbinder {
    private AdapterStockGrid.AdViewHolder target;

    public AdapterStockGrid$AdViewHolder_ViewBinding(AdapterStockGrid.AdViewHolder target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredView(source, R.id.ia_layout, "field 'rootView'");
        target.adView = Utils.findRequiredViewAsType(source, R.id.ia_adview, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        AdapterStockGrid.AdViewHolder target = this.target;
        // Null here means unbind already ran; the reference is cleared before the fields so a
        // repeat call lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.adView = null;
    }
}
