/*
 * Binds the index and description TextViews of an AdapterIndexItem.ViewHolder row, the two-field
 * layout, and clears both on unbind; the holder's ButterKnife.bind call reaches this class by
 * name.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterIndexItem$ViewHolder_ViewBinding implements Unbinder {
    private AdapterIndexItem.ViewHolder target;

    @UiThread
    public AdapterIndexItem$ViewHolder_ViewBinding(AdapterIndexItem.ViewHolder target, View source) {
        this.target = target;

        // Both ids must be present in the inflated layout as TextViews, otherwise the lookup
        // throws with the quoted field name.
        target.indexTextView = Utils.findRequiredViewAsType(source, R.id.ii_index_textview, "field 'indexTextView'", TextView.class);
        target.descTextView = Utils.findRequiredViewAsType(source, R.id.ii_desc_textview, "field 'descTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterIndexItem.ViewHolder target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.indexTextView = null;
        target.descTextView = null;
    }
}
