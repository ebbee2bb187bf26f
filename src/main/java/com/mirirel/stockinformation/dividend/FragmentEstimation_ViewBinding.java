/*
 * Does the view binding that ButterKnife.bind(this, contentView) in
 * FragmentEstimation.onCreateDialog runs. It finds each view in the inflated layout by id, checks
 * its type, and writes it into the fragment's fields. unbind reverses all of this and may be
 * called only once.
 */
package com.mirirel.stockinformation.dividend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mirirel.stockinformation.R;

/**
 * Binds FragmentEstimation's annotated fields and routes its three FAB buttons to onClick; unbind()
 * releases all of it.
 */
public class FragmentEstimation_ViewBinding implements Unbinder {
  /**
   * Also serves as the bound marker: unbind sets it to null, and a second unbind sees the null and
   * throws.
   */
  private FragmentEstimation target;

  /**
   * The button views are kept only so unbind() can remove the click listeners set here.
   */
  private View addButtonView;

  private View clearAllButtonView;

  private View clearChangeButtonView;

  public FragmentEstimation_ViewBinding(final FragmentEstimation target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws here, and the message includes the field
    // name given.
    target.afterCashTextView = Utils.findRequiredViewAsType(source, R.id.fde_after_cash_textview, "field 'afterCashTextView'", TextView.class);
    target.addValueTextView = Utils.findRequiredViewAsType(source, R.id.fde_add_value_textview, "field 'addValueTextView'", TextView.class);
    target.afterStockTextView = Utils.findRequiredViewAsType(source, R.id.fde_after_stock_textview, "field 'afterStockTextView'", TextView.class);
    target.beforeCashTextView = Utils.findRequiredViewAsType(source, R.id.fde_before_cash_textview, "field 'beforeCashTextView'", TextView.class);
    target.beforeValueTextView = Utils.findRequiredViewAsType(source, R.id.fde_before_value_textview, "field 'beforeValueTextView'", TextView.class);
    target.beforeStockTextView = Utils.findRequiredViewAsType(source, R.id.fde_before_stock_textview, "field 'beforeStockTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fde_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.changeImageView = Utils.findRequiredViewAsType(source, R.id.fde_change_imageview, "field 'changeImageView'", ImageView.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fde_fab_menu, "field 'fabMenu'", FloatingActionMenu.class);
    View view;
    // The three buttons are found as plain views first, so the same view can be cast into the
    // field and also get the click listener.
    view = Utils.findRequiredView(source, R.id.fde_add_button, "field 'addButton' and method 'onClick'");
    target.addButton = Utils.castView(view, R.id.fde_add_button, "field 'addButton'", FloatingActionButton.class);
    addButtonView = view;
    // DebouncingOnClickListener ignores quick repeat clicks; every accepted click forwards to
    // target.onClick, which picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fde_clear_all_button, "field 'clearAllButton' and method 'onClick'");
    target.clearAllButton = Utils.castView(view, R.id.fde_clear_all_button, "field 'clearAllButton'", FloatingActionButton.class);
    clearAllButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fde_clear_change_button, "field 'clearChangeButton' and method 'onClick'");
    target.clearChangeButton = Utils.castView(view, R.id.fde_clear_change_button, "field 'clearChangeButton'", FloatingActionButton.class);
    clearChangeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentEstimation target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that reads these fields gets null, so nothing may use the
    // views once unbind has run.
    target.afterCashTextView = null;
    target.addValueTextView = null;
    target.afterStockTextView = null;
    target.beforeCashTextView = null;
    target.beforeValueTextView = null;
    target.beforeStockTextView = null;
    target.recyclerView = null;
    target.changeImageView = null;
    target.fabMenu = null;
    target.addButton = null;
    target.clearAllButton = null;
    target.clearChangeButton = null;

    // Removing the listeners means the button views no longer hold listeners that point back to
    // the fragment.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    clearAllButtonView.setOnClickListener(null);
    clearAllButtonView = null;
    clearChangeButtonView.setOnClickListener(null);
    clearChangeButtonView = null;
  }
}
