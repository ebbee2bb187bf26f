/*
 * Binds FragmentUserStockList's fields to views in its layout and sends clicks on the stock-ratio
 * text view to the fragment's onClick through a debouncing listener. unbind clears those fields
 * and the listener, and can run only once.
 */
package com.mirirel.stockinformation.userstock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentUserStockList_ViewBinding implements Unbinder {
    private FragmentUserStockList target;

    /**
     * Kept so unbind can remove the ratio view's click listener.
     */
    private View stockRatioView;

    public FragmentUserStockList_ViewBinding(final FragmentUserStockList target, View source) {
        this.target = target;

        View view;
        target.stockRecyclerView = Utils.findRequiredViewAsType(source, R.id.fsl_stock_recyclerview, "field 'stockRecyclerView'", RecyclerView.class);
        target.stockCountTextView = Utils.findRequiredViewAsType(source, R.id.fsl_stock_count_textview, "field 'stockCountTextView'", TextView.class);
        // This one view is both a field and a click source, so it is looked up first and then
        // cast.
        view = Utils.findRequiredView(source, R.id.fsl_stock_ratio_textview, "field 'stockRatioTextView' and method 'onClick'");
        target.stockRatioTextView = Utils.castView(view, R.id.fsl_stock_ratio_textview, "field 'stockRatioTextView'", TextView.class);
        stockRatioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.fsl_main_layout, "field 'mainLayout'", LinearLayout.class);
        target.listviewHeaderLayout = Utils.findRequiredViewAsType(source, R.id.fsl_listview_header, "field 'listviewHeaderLayout'", LinearLayout.class);
        target.fundLayout = Utils.findRequiredViewAsType(source, R.id.fsl_fund_layout, "field 'fundLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FragmentUserStockList target = this.target;
        // A repeated unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stockRecyclerView = null;
        target.stockCountTextView = null;
        target.stockRatioTextView = null;
        target.mainLayout = null;
        target.listviewHeaderLayout = null;
        target.fundLayout = null;

        // Removing the listener releases the view's reference to the fragment.
        stockRatioView.setOnClickListener(null);
        stockRatioView = null;
    }
}
