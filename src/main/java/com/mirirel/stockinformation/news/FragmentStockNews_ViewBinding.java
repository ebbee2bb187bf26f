/*
 * Wires FragmentStockNews to its layout: the recycler view, the count label and the search view
 * are looked up by id into the fragment's fields, and long clicks on the count label are forwarded
 * to the fragment's onLongClick. unbind clears the fields and detaches the listener; a second
 * unbind throws.
 */
package com.mirirel.stockinformation.news;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentStockNews_ViewBinding implements Unbinder {
    private FragmentStockNews target;

    /**
     * Kept so that unbind can remove the long-click listener from the count label.
     */
    private View view;

    public FragmentStockNews_ViewBinding(FragmentStockNews target, View source) {
        this.target = target;
        target.stockNewsRecyclerView = Utils.findRequiredViewAsType(source, R.id.fsn_stocknews_recyclerview, "field 'stockNewsRecyclerView'", RecyclerView.class);

        View view;
        // One view serves both a field and a method, so the message names both; a missing id
        // throws.
        view = Utils.findRequiredView(source, R.id.fsn_count_textview, "field 'countTextView' and method 'onLongClick'");
        target.countTextView = Utils.castView(view, R.id.fsn_count_textview, "field 'countTextView'", TextView.class);
        this.view = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The fragment's return value is passed back, and that method always returns true,
                // so the long press is consumed.
                return target.onLongClick(view);
            }
        });

        target.searchView = Utils.findRequiredViewAsType(source, R.id.fsn_searchview, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
		FragmentStockNews target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.stockNewsRecyclerView = null;
		target.countTextView = null;
		target.searchView = null;

		view.setOnLongClickListener(null);
		view = null;
    }
}
