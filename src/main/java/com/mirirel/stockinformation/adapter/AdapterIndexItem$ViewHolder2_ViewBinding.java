/*
 * Binds the single index TextView of an AdapterIndexItem.ViewHolder2 row to its layout view and
 * clears it on unbind; ButterKnife.bind in the holder's constructor reaches this class by name.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterIndexItem$ViewHolder2_ViewBinding implements Unbinder {
    private AdapterIndexItem.ViewHolder2 target;

    @UiThread
    public AdapterIndexItem$ViewHolder2_ViewBinding(AdapterIndexItem.ViewHolder2 target, View source) {
        this.target = target;

        target.indexTextView = Utils.findRequiredViewAsType(source, R.id.ii_index_textview, "field 'indexTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterIndexItem.ViewHolder2 target = this.target;
        if (target == null) {
            return;
        }
        // Nulling target first makes repeated unbind calls return early.
        this.target = null;

        target.indexTextView = null;
    }
}
