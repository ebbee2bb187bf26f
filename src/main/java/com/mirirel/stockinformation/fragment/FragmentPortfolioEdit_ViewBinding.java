/*
 * Connects the views of the portfolio edit layout to the fields of a FragmentPortfolioEdit and
 * routes six button clicks to its single onClick, which dispatches on the view id. The constructor
 * looks up each view by id and fails if one is missing or has the wrong type. It keeps a reference
 * to each clickable view so that unbind can detach its listener. unbind is meant to run once: it
 * clears the target's view fields and the click listeners, and a second call throws.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentPortfolioEdit_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FragmentPortfolioEdit target;

  /**
   * Clickable views are held only so that unbind can remove their listeners.
   */
  private View addAmountButtonView;

  private View minusAmountButtonView;

  private View saveButtonView;

  private View addCostButtonView;

  private View minusCostButtonView;

  private View editGroupButtonView;

  public FragmentPortfolioEdit_ViewBinding(final FragmentPortfolioEdit target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fpe_add_amount_button, "field 'addAmountButton' and method 'onClick'");
    target.addAmountButton = Utils.castView(view, R.id.fpe_add_amount_button, "field 'addAmountButton'", Button.class);
    addAmountButtonView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks, then hands the view to the
    // fragment's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fpe_minus_amount_button, "field 'minusAmountButton' and method 'onClick'");
    target.minusAmountButton = Utils.castView(view, R.id.fpe_minus_amount_button, "field 'minusAmountButton'", Button.class);
    minusAmountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fpe_save_button, "field 'saveButton' and method 'onClick'");
    target.saveButton = Utils.castView(view, R.id.fpe_save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are bound by type, and no extra reference is kept.
    target.amountEditText = Utils.findRequiredViewAsType(source, R.id.fpe_amount_edittext, "field 'amountEditText'", EditText.class);
    target.costEditText = Utils.findRequiredViewAsType(source, R.id.fpe_cost_edittext, "field 'costEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fpe_add_cost_button, "field 'addCostButton' and method 'onClick'");
    target.addCostButton = Utils.castView(view, R.id.fpe_add_cost_button, "field 'addCostButton'", Button.class);
    addCostButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fpe_minus_cost_button, "field 'minusCostButton' and method 'onClick'");
    target.minusCostButton = Utils.castView(view, R.id.fpe_minus_cost_button, "field 'minusCostButton'", Button.class);
    minusCostButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.currentPriceTextView = Utils.findRequiredViewAsType(source, R.id.fpe_current_price_textview, "field 'currentPriceTextView'", TextView.class);
    target.changedPriceTextView = Utils.findRequiredViewAsType(source, R.id.fpe_changed_price_textview, "field 'changedPriceTextView'", TextView.class);
    target.groupRecyclerView = Utils.findRequiredViewAsType(source, R.id.fpe_group_recyclerview, "field 'groupRecyclerView'", RecyclerView.class);
    // This button has no field on the fragment, so only its click is bound.
    view = Utils.findRequiredView(source, R.id.fpe_edit_group_button, "method 'onClick'");
    editGroupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentPortfolioEdit target = this.target;
    // A second call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addAmountButton = null;
    target.minusAmountButton = null;
    target.saveButton = null;
    target.amountEditText = null;
    target.costEditText = null;
    target.addCostButton = null;
    target.minusCostButton = null;
    target.currentPriceTextView = null;
    target.changedPriceTextView = null;
    target.groupRecyclerView = null;

    // Removing the listeners stops these views from holding the fragment through their click
    // handlers.
    addAmountButtonView.setOnClickListener(null);
    addAmountButtonView = null;
    minusAmountButtonView.setOnClickListener(null);
    minusAmountButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    addCostButtonView.setOnClickListener(null);
    addCostButtonView = null;
    minusCostButtonView.setOnClickListener(null);
    minusCostButtonView = null;
    editGroupButtonView.setOnClickListener(null);
    editGroupButtonView = null;
  }
}
