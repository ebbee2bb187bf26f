/*
 * Connects a DialogStockFilter's check box and edit text fields to views found by id under one
 * root view, and later clears them again. The constructor fills every field before returning, so
 * the dialog may read any of them once construction succeeds. unbind drops every reference and the
 * stored target, so it works once per instance and a second call fails.
 */
package com.mirirel.stockinformation.filter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class DialogStockFilter_ViewBinding implements Unbinder {

    /**
     * The dialog whose fields are filled; unbind sets it to null, which is how a repeated unbind
     * is detected.
     */
    private DialogStockFilter target;

    /**
     * source must hold a view of the right class for every id listed below;
     * Utils.findRequiredViewAsType fails with an exception when one is missing or of another type,
     * and the quoted text names the field in that message.
     */
    public DialogStockFilter_ViewBinding(DialogStockFilter target, View source) {
        this.target = target;

        // Each lookup stands alone, so the order of these assignments does not matter; a field is
        // set only when its view is found.
        target.hugeCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_huge_capital_checkbox, "field 'hugeCheckBox'", CheckBox.class);
        target.bigCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_big_capital_checkbox, "field 'bigCheckBox'", CheckBox.class);
        target.medCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_medium_capital_checkbox, "field 'medCheckBox'", CheckBox.class);
        target.smallCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_small_capital_checkbox, "field 'smallCheckBox'", CheckBox.class);
        target.epsCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_eps_checkbox, "field 'epsCheckBox'", CheckBox.class);
        target.kyCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_ky_checkbox, "field 'kyCheckBox'", CheckBox.class);
        target.constructCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_constr_checkbox, "field 'constructCheckBox'", CheckBox.class);
        target.foreignCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_foreign_checkbox, "field 'foreignCheckBox'", CheckBox.class);
        // Edit texts are bound with EditText.class and check boxes with CheckBox.class, so
        // swapping an id between the two kinds breaks binding at once rather than at first use.
        target.foreignEditText = Utils.findRequiredViewAsType(source, R.id.dsf_foreign_edittext, "field 'foreignEditText'", EditText.class);
        target.holderCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_holder_checkbox, "field 'holderCheckBox'", CheckBox.class);
        target.holderEditText = Utils.findRequiredViewAsType(source, R.id.dsf_holder_edittext, "field 'holderEditText'", EditText.class);
        target.fcfCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_fcf_checkbox, "field 'fcfCheckBox'", CheckBox.class);
        target.loanCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_loan_checkbox, "field 'loanCheckBox'", CheckBox.class);
        target.peCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_pe_checkbox, "field 'peCheckBox'", CheckBox.class);
        target.priceCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_price_checkbox, "field 'priceCheckBox'", CheckBox.class);
        target.yieldCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_yield_checkbox, "field 'yieldCheckBox'", CheckBox.class);
        target.dividendCheckBox = Utils.findRequiredViewAsType(source, R.id.dsf_dividend_checkbox, "field 'dividendCheckBox'", CheckBox.class);
        target.fcfEditText = Utils.findRequiredViewAsType(source, R.id.dsf_fcf_edittext, "field 'fcfEditText'", EditText.class);
        target.highPriceEditText = Utils.findRequiredViewAsType(source, R.id.dsf_high_price_edittext, "field 'highPriceEditText'", EditText.class);
        target.lowPriceEditText = Utils.findRequiredViewAsType(source, R.id.dsf_low_price_edittext, "field 'lowPriceEditText'", EditText.class);
        target.yieldEditText = Utils.findRequiredViewAsType(source, R.id.dsf_yield_edittext, "field 'yieldEditText'", EditText.class);
        target.highPEEditText = Utils.findRequiredViewAsType(source, R.id.dsf_high_pe_edittext, "field 'highPEEditText'", EditText.class);
        target.lowPEEditText = Utils.findRequiredViewAsType(source, R.id.dsf_low_pe_edittext, "field 'lowPEEditText'", EditText.class);
        target.loanEditText = Utils.findRequiredViewAsType(source, R.id.dsf_loan_edittext, "field 'loanEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        // The dialog is kept in a local first, so its fields can still be cleared after
        // this.target is set to null.
        DialogStockFilter target = this.target;
        // A second unbind call ends here, because the first one left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the dialog's fields are all null, so any later use of them from the dialog
        // gets null instead of a detached view.
        target.hugeCheckBox = null;
        target.bigCheckBox = null;
        target.medCheckBox = null;
        target.smallCheckBox = null;
        target.epsCheckBox = null;
        target.kyCheckBox = null;
        target.constructCheckBox = null;
        target.foreignCheckBox = null;
        target.foreignEditText = null;
        target.holderCheckBox = null;
        target.holderEditText = null;
        target.fcfCheckBox = null;
        target.loanCheckBox = null;
        target.peCheckBox = null;
        target.priceCheckBox = null;
        target.yieldCheckBox = null;
        target.dividendCheckBox = null;
        target.fcfEditText = null;
        target.highPriceEditText = null;
        target.lowPriceEditText = null;
        target.yieldEditText = null;
        target.highPEEditText = null;
        target.lowPEEditText = null;
        target.loanEditText = null;
    }
}
