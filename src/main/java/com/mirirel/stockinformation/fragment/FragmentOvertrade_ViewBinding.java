/*
 * Binds FragmentOvertrade's listview field to the TableFixHeaders view with id fo_listview and
 * sets it back to null in unbind. unbind throws if the binding was already cleared.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentOvertrade_ViewBinding implements Unbinder {
    private FragmentOvertrade target;

    public FragmentOvertrade_ViewBinding(FragmentOvertrade target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.fo_listview, "field 'listview'", TableFixHeaders.class);
    }

    @Override
    public void unbind() {
        FragmentOvertrade target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
    }
}
