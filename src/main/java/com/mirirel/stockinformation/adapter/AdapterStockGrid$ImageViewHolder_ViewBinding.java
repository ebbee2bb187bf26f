package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

/**
 * Looks up an ImageViewHolder's root layout, chart image, title and more button by id in the row
 * view and stores them in the holder; unbind() nulls them and may run only once.
 */
public class AdapterStockGrid$ImageViewHolder_ViewBinding implements Unbinder {
    private AdapterStockGrid.ImageViewHolder target;

    public AdapterStockGrid$ImageViewHolder_ViewBinding(AdapterStockGrid.ImageViewHolder target, View source) {
        this.target = target;

        // A missing id, or a view of another type, makes the lookup throw, naming the field in the
        // message.
        target.rootView = Utils.findRequiredView(source, R.id.isgi_layout, "field 'rootView'");
        target.imageView = Utils.findRequiredViewAsType(source, R.id.isgi_imageview, "field 'imageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.isgi_title_textview, "field 'titleTextView'", TextView.class);
        target.moreButton = Utils.findRequiredViewAsType(source, R.id.isgi_more_button, "field 'moreButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        AdapterStockGrid.ImageViewHolder target = this.target;
        // target is cleared before the fields, so calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.imageView = null;
        target.titleTextView = null;
        target.moreButton = null;
    }
}
