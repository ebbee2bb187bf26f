/*
 * Connects the view fields of FragmentStockDividend to the views in its layout by id, and clears
 * them again. The constructor sets each field from the source view; unbind nulls the same fields
 * and forgets the target, so a second unbind throws IllegalStateException.
 */
package com.mirirel.stockinformation.dividend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentStockDividend_ViewBinding implements Unbinder {
    private FragmentStockDividend target;

    public FragmentStockDividend_ViewBinding(FragmentStockDividend target, View source) {
        this.target = target;

        // Each lookup names its field in the message used when the view is missing or of another
        // type; dividendLayout needs no cast, so it uses findRequiredView.
        target.stockListView = Utils.findRequiredViewAsType(source, R.id.fsd_stock_dividend_listview, "field 'stockListView'", TableFixHeaders.class);
        target.totalCashDividendTextView = Utils.findRequiredViewAsType(source, R.id.fsd_total_cash_dividend_textview, "field 'totalCashDividendTextView'", TextView.class);
        target.totalPremiumTextView = Utils.findRequiredViewAsType(source, R.id.fsd_total_premium_textview, "field 'totalPremiumTextView'", TextView.class);
        target.yieldTextView = Utils.findRequiredViewAsType(source, R.id.fsd_yield_textview, "field 'yieldTextView'", TextView.class);
        target.costYieldTextView = Utils.findRequiredViewAsType(source, R.id.fsd_cost_yield_textview, "field 'costYieldTextView'", TextView.class);
        target.oldCashDividendTextView = Utils.findRequiredViewAsType(source, R.id.fsd_old_cash_dividend_textview, "field 'oldCashDividendTextView'", TextView.class);
        target.rightImageView = Utils.findRequiredViewAsType(source, R.id.fsd_right_arrow_imageview, "field 'rightImageView'", ImageView.class);
        target.dividendLayout = Utils.findRequiredView(source, R.id.fsd_dividend_layout, "field 'dividendLayout'");
    }

    @Override
    public void unbind() {
        FragmentStockDividend target = this.target;
        // A null target means unbind already ran; this.target is cleared before the fields so any
        // later call stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stockListView = null;
        target.totalCashDividendTextView = null;
        target.totalPremiumTextView = null;
        target.yieldTextView = null;
        target.costYieldTextView = null;
        target.oldCashDividendTextView = null;
        target.rightImageView = null;
        target.dividendLayout = null;
    }
}
