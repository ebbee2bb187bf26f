/*
 * Binds FragmentStockCategory's two RecyclerView fields to the views with matching ids, looking
 * each one up as required and casting it to RecyclerView.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentStockCategory_ViewBinding implements Unbinder {
    private FragmentStockCategory target;

    public FragmentStockCategory_ViewBinding(FragmentStockCategory target, View source) {
        this.target = target;

        target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.fsc_category_recyclerview, "field 'categoryRecyclerView'", RecyclerView.class);
        target.stockRecyclerView = Utils.findRequiredViewAsType(source, R.id.fsc_stock_recyclerview, "field 'stockRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Only the fragment reference is dropped; the two RecyclerView fields keep their values.
        this.target = null;
    }
}
