package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.mirirel.stockinformation.R;

/**
 * Stores a LineViewHolder's root layout, line chart, title and more button, found by id in the row
 * view, and releases them all again in unbind(), which throws if called a second time.
 */
public class AdapterStockGrid$LineViewHolder_ViewBinding implements Unbinder {
    private AdapterStockGrid.LineViewHolder target;

    public AdapterStockGrid$LineViewHolder_ViewBinding(AdapterStockGrid.LineViewHolder target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredView(source, R.id.isgl_layout, "field 'rootView'");
        // findRequiredViewAsType checks the view's class, so the layout's view at this id must be
        // a LineChart or the bind throws.
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.isgl_linechart, "field 'lineChart'", LineChart.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.isgl_title_textview, "field 'titleTextView'", TextView.class);
        target.moreButton = Utils.findRequiredViewAsType(source, R.id.isgl_more_button, "field 'moreButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        AdapterStockGrid.LineViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes the check above fail on a repeat call.
        this.target = null;

        target.rootView = null;
        target.lineChart = null;
        target.titleTextView = null;
        target.moreButton = null;
    }
}
