/*
 * Binds FragmentHolder's single RecyclerView field to fh_recyclerview and clears it again in
 * unbind.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentHolder_ViewBinding implements Unbinder {
    private FragmentHolder target;

    public FragmentHolder_ViewBinding(FragmentHolder target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fh_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentHolder target = this.target;
        // The target is nulled before the field is cleared, so a repeated unbind is detected and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
