package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.mirirel.stockinformation.R;

/**
 * Fills a BarViewHolder's root view, bar chart, title and more button from the given row view by
 * id, and unbind() later nulls those fields and the holder reference so the views can be released.
 */
public class AdapterStockGrid$BarViewHolder_ViewBinding implements Unbinder {
    private AdapterStockGrid.BarViewHolder target;

    public AdapterStockGrid$BarViewHolder_ViewBinding(AdapterStockGrid.BarViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view found has another type; the quoted
        // field name goes into that error message.
        target.rootView = Utils.findRequiredView(source, R.id.isgb_layout, "field 'rootView'");
        target.barChart = Utils.findRequiredViewAsType(source, R.id.isgb_barchart, "field 'barChart'", BarChart.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.isgb_title_textview, "field 'titleTextView'", TextView.class);
        target.moreButton = Utils.findRequiredViewAsType(source, R.id.isgb_more_button, "field 'moreButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        AdapterStockGrid.BarViewHolder target = this.target;
        // A second unbind throws, since target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.barChart = null;
        target.titleTextView = null;
        target.moreButton = null;
    }
}
