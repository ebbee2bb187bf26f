/*
 * Connects FragmentStockRank to its layout. The constructor looks up each view by id, casts it and
 * assigns it to the fragment's fields. It also attaches a listener to each of the four market
 * checkboxes that forwards to FragmentStockRank.onCheckedChanged, and keeps those checkbox views
 * here so unbind can detach the listeners. unbind clears the fragment's fields and listeners, and
 * it may be called only once.
 */
package com.mirirel.stockinformation.stock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentStockRank_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private FragmentStockRank target;
  /**
   * Kept apart from the fragment's fields, which unbind nulls first, so the listeners can still be
   * removed afterwards.
   */
  private View twseCheckBoxView;
  private View otcCheckBoxView;
  private View etfCheckBoxView;
  private View drCheckBoxView;

  public FragmentStockRank_ViewBinding(final FragmentStockRank target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dsr_recyclerview, "field 'recyclerView'", TableFixHeaders.class);
    // The description names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.dsr_twse_checkbox, "field 'twseCheckBox' and method 'onCheckedChanged'");
    target.twseCheckBox = Utils.castView(view, R.id.dsr_twse_checkbox, "field 'twseCheckBox'", CheckBox.class);
    twseCheckBoxView = view;
    ((CompoundButton) twseCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dsr_otc_checkbox, "field 'otcCheckBox' and method 'onCheckedChanged'");
    target.otcCheckBox = Utils.castView(view, R.id.dsr_otc_checkbox, "field 'otcCheckBox'", CheckBox.class);
    otcCheckBoxView = view;
    ((CompoundButton) otcCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dsr_etf_checkbox, "field 'etfCheckBox' and method 'onCheckedChanged'");
    target.etfCheckBox = Utils.castView(view, R.id.dsr_etf_checkbox, "field 'etfCheckBox'", CheckBox.class);
    etfCheckBoxView = view;
    ((CompoundButton) etfCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dsr_dr_checkbox, "field 'drCheckBox' and method 'onCheckedChanged'");
    target.drCheckBox = Utils.castView(view, R.id.dsr_dr_checkbox, "field 'drCheckBox'", CheckBox.class);
    drCheckBoxView = view;
    ((CompoundButton) drCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.updateTextView = Utils.findRequiredViewAsType(source, R.id.dsr_update_textview, "field 'updateTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentStockRank target = this.target;
    // A second call to unbind fails here instead of acting on already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.twseCheckBox = null;
    target.otcCheckBox = null;
    target.etfCheckBox = null;
    target.drCheckBox = null;
    target.updateTextView = null;

    ((CompoundButton) twseCheckBoxView).setOnCheckedChangeListener(null);
    twseCheckBoxView = null;
    ((CompoundButton) otcCheckBoxView).setOnCheckedChangeListener(null);
    otcCheckBoxView = null;
    ((CompoundButton) etfCheckBoxView).setOnCheckedChangeListener(null);
    etfCheckBoxView = null;
    ((CompoundButton) drCheckBoxView).setOnCheckedChangeListener(null);
    drCheckBoxView = null;
  }
}
