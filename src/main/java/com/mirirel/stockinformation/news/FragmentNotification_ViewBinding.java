/*
 * Connects FragmentNotification's recyclerView field to the view with id fn_recyclerview, and
 * clears that field again on unbind.
 */
package com.mirirel.stockinformation.news;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentNotification_ViewBinding implements Unbinder {
    private FragmentNotification target;

    public FragmentNotification_ViewBinding(FragmentNotification target, View source) {
        this.target = target;
        // Throws if the id is absent or the view is not a RecyclerView, naming the field in the
        // message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fn_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
		FragmentNotification target = this.target;
		// The first unbind clears target, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.recyclerView = null;
    }
}
