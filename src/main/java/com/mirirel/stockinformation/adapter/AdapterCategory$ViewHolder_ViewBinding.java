/*
 * Binds a category row holder's name and count TextViews by id. unbind sets both to null and works
 * once only; a second call throws IllegalStateException.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterCategory$ViewHolder_ViewBinding implements Unbinder {
    private AdapterCategory.ViewHolder target;

    public AdapterCategory$ViewHolder_ViewBinding(AdapterCategory.ViewHolder target, View source) {
        this.target = target;

        // Fails if the id is missing or the view is not a TextView.
        target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.ic_category_textview, "field 'categoryTextView'", TextView.class);
        target.countTextView = Utils.findRequiredViewAsType(source, R.id.ic_count_textview, "field 'countTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterCategory.ViewHolder target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.categoryTextView = null;
        target.countTextView = null;

    }
}
