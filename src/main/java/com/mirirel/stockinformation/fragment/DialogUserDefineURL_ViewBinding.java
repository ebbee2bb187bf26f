/*
 * Binds DialogUserDefineURL's edit texts, buttons, radio groups and radio button list to views
 * under one root, and routes clicks on three buttons and five radio buttons to the dialog's
 * onClick. The views that get listeners are also kept here, so unbind can remove those listeners
 * as well as clear the dialog's fields. The constructor sets everything before returning; unbind
 * undoes it and may run only once per instance.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class DialogUserDefineURL_ViewBinding implements Unbinder {
    private DialogUserDefineURL target;

    /**
     * Each view with a click listener is kept so unbind can detach the listener; buttons are found
     * once and used for both field and listener.
     */
    private View pasteView;
    private View getUrlView;
    private View closeView;
    private View radioView1;
    private View radioView2;
    private View radioView3;
    private View radioView4;
    private View radioView5;

    /**
     * Every id must exist under source with the stated type; findRequiredView and castView fail
     * with an exception that names the field or method in the quoted text.
     */
    public DialogUserDefineURL_ViewBinding(final DialogUserDefineURL target, View source) {
        this.target = target;

        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.dud_name_edittext, "field 'nameEditText'", EditText.class);
        target.prefixEditText = Utils.findRequiredViewAsType(source, R.id.dud_prefix_edittext, "field 'prefixEditText'", EditText.class);
        target.suffixEditText = Utils.findRequiredViewAsType(source, R.id.dud_suffix_edittext, "field 'suffixEditText'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.dud_paste_button, "field 'pasteButton' and method 'onClick'");
        target.pasteButton = Utils.castView(view, R.id.dud_paste_button, "field 'pasteButton'", Button.class);
        pasteView = view;
        // DebouncingOnClickListener collapses rapid repeat taps into one call; every bound view
        // sends its click to target.onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.dud_geturl_button, "field 'getUrlButton' and method 'onClick'");
        target.getUrlButton = Utils.castView(view, R.id.dud_geturl_button, "field 'getUrlButton'", ImageButton.class);
        getUrlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.dud_close_button, "field 'closeButton' and method 'onClick'");
        target.closeButton = Utils.castView(view, R.id.dud_close_button, "field 'closeButton'", Button.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The radio groups get no listener here; the dialog only clears them from onClick.
        target.radioGroup1 = Utils.findRequiredViewAsType(source, R.id.dud_radio1, "field 'radioGroup1'", RadioGroup.class);
        target.radioGroup2 = Utils.findRequiredViewAsType(source, R.id.dud_radio2, "field 'radioGroup2'", RadioGroup.class);

        // The radio buttons are looked up here only to attach clicks and again below for the
        // radioButtons list.
        view = Utils.findRequiredView(source, R.id.dud_radiobutton1, "method 'onClick'");
        radioView1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.dud_radiobutton2, "method 'onClick'");
        radioView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.dud_radiobutton3, "method 'onClick'");
        radioView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.dud_radiobutton4, "method 'onClick'");
        radioView4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.dud_radiobutton5, "method 'onClick'");
        radioView5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Array order sets list order and so the slot index, matching prefKeys in the dialog.
        // findRequiredViewAsType throws rather than returning null, so listFilteringNull leaves
        // all five.
        RadioButton[] arr = {
                Utils.findRequiredViewAsType(source, R.id.dud_radiobutton1, "field 'radioButtons'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.dud_radiobutton2, "field 'radioButtons'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.dud_radiobutton3, "field 'radioButtons'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.dud_radiobutton4, "field 'radioButtons'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.dud_radiobutton5, "field 'radioButtons'", RadioButton.class)
        };
        target.radioButtons = Utils.listFilteringNull(arr);
    }

    /**
     * The stored target is cleared first, so a repeated call throws before touching anything.
     */
    public void unbind() {
        DialogUserDefineURL target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameEditText = null;
        target.prefixEditText = null;
        target.suffixEditText = null;

        target.pasteButton = null;
        target.getUrlButton = null;
        target.closeButton = null;
        target.radioGroup1 = null;
        target.radioGroup2 = null;
        // The dialog's pasteHandler checks these fields for null, so late messages after this
        // point are ignored there.
        target.radioButtons = null;

        // Listeners are removed so the kept views no longer call into the dialog, then the
        // references are dropped.
        pasteView.setOnClickListener(null);
        pasteView = null;

        getUrlView.setOnClickListener(null);
        getUrlView = null;

        closeView.setOnClickListener(null);
        closeView = null;

        radioView1.setOnClickListener(null);
        radioView1 = null;

        radioView2.setOnClickListener(null);
        radioView2 = null;

        radioView3.setOnClickListener(null);
        radioView3 = null;

        radioView4.setOnClickListener(null);
        radioView4 = null;

        radioView5.setOnClickListener(null);
        radioView5 = null;
    }
}
