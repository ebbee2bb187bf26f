/*
 * Connects FragmentGrowth's annotated view fields to the views inside an inflated layout, and
 * later releases them. The constructor looks up each of the twelve ids in the source view, checks
 * its type and assigns it to the matching field. unbind drops the target reference first, then
 * sets every field back to null. The ids and field names here must match the @BindView
 * declarations in FragmentGrowth.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentGrowth_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; a null value marks the binding as already
     * cleared.
     */
    private FragmentGrowth target;

    public FragmentGrowth_ViewBinding(FragmentGrowth target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is absent or the
        // view has another type. Layout mismatches therefore surface at bind time rather than at
        // first use.
        target.avgNPMTextView = Utils.findRequiredViewAsType(source, R.id.fg_avg_npm_textview, "field 'avgNPMTextView'", TextView.class);
        target.curEPSTextView = Utils.findRequiredViewAsType(source, R.id.fg_current_eps_textview, "field 'curEPSTextView'", TextView.class);
        target.curRevenueTextView = Utils.findRequiredViewAsType(source, R.id.fg_current_revenue_textview, "field 'curRevenueTextView'", TextView.class);
        target.estEPSTextView = Utils.findRequiredViewAsType(source, R.id.fg_est_eps_textview, "field 'estEPSTextView'", TextView.class);
        target.estRevenueTextView = Utils.findRequiredViewAsType(source, R.id.fg_est_revenue_textview, "field 'estRevenueTextView'", TextView.class);
        target.pegTextView = Utils.findRequiredViewAsType(source, R.id.fg_peg_textview, "field 'pegTextView'", TextView.class);
        target.fcfrTextView = Utils.findRequiredViewAsType(source, R.id.fg_fcfr_textview, "field 'fcfrTextView'", TextView.class);
        target.freeCashTextView = Utils.findRequiredViewAsType(source, R.id.fg_free_cash_textview, "field 'freeCashTextView'", TextView.class);
        target.investCapTextView = Utils.findRequiredViewAsType(source, R.id.fg_invest_capital_textview, "field 'investCapTextView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fg_recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.epsRateTextView = Utils.findRequiredViewAsType(source, R.id.fg_eps_ratio_textview, "field 'epsRateTextView'", TextView.class);
        target.revenueRateTextView = Utils.findRequiredViewAsType(source, R.id.fg_revenue_ratio_textview, "field 'revenueRateTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentGrowth target = this.target;
        // A second unbind call throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment outlive its view without keeping the old view
        // hierarchy reachable.
        target.avgNPMTextView = null;
        target.curEPSTextView = null;
        target.curRevenueTextView = null;
        target.estEPSTextView = null;
        target.estRevenueTextView = null;
        target.pegTextView = null;
        target.fcfrTextView = null;
        target.freeCashTextView = null;
        target.investCapTextView = null;
        target.recyclerView = null;
        target.epsRateTextView = null;
        target.revenueRateTextView = null;
    }
}
