/*
 * Connects FragmentCategorySelect's bound fields to views found in the given root and routes
 * clicks on the category header, subcategory header and submit button to its onClick(View). The
 * constructor must run before the fragment touches those fields. unbind reverses the wiring: it
 * nulls the fields and detaches the three listeners.
 */
package com.mirirel.stockinformation.userstock;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentCategorySelect_ViewBinding implements Unbinder {
  private FragmentCategorySelect target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * target's fields are nulled.
   */
  private View categoryClickView;

  private View subcategoryClickView;

  private View submitClickView;

  public FragmentCategorySelect_ViewBinding(final FragmentCategorySelect target, View source) {
    this.target = target;

    View view;
    // Each lookup is required; the quoted description names the field, and the method when clicks
    // are wired, for the error raised if the id is absent.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dcs_recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dcs_category, "field 'categoryView' and method 'onClick'");
    target.categoryView = view;
    categoryClickView = view;
    // The debouncing listener drops a click that follows another too quickly, then forwards the
    // view to the fragment's single onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.dcs_category_textview, "field 'categoryTextView'", TextView.class);
    target.categoryImageView = Utils.findRequiredViewAsType(source, R.id.dcs_category_imageview, "field 'categoryImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dcs_subcategory, "field 'subcategoryView' and method 'onClick'");
    target.subcategoryView = view;
    subcategoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.subcategoryTextView = Utils.findRequiredViewAsType(source, R.id.dcs_subcategory_textview, "field 'subcategoryTextView'", TextView.class);
    target.subcategoryImageView = Utils.findRequiredViewAsType(source, R.id.dcs_subcategory_imageview, "field 'subcategoryImageView'", ImageView.class);
    target.splitTextView = Utils.findRequiredViewAsType(source, R.id.dcs_split, "field 'splitTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dcs_submit_button, "field 'submitButton' and method 'onClick'");
    // The submit view is looked up once as a plain View for the listener and cast to ImageButton
    // for the field.
    target.submitButton = Utils.castView(view, R.id.dcs_submit_button, "field 'submitButton'", ImageButton.class);
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentCategorySelect target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.categoryView = null;
    target.categoryTextView = null;
    target.categoryImageView = null;
    target.subcategoryView = null;
    target.subcategoryTextView = null;
    target.subcategoryImageView = null;
    target.splitTextView = null;
    target.submitButton = null;

    categoryClickView.setOnClickListener(null);
    categoryClickView = null;
    subcategoryClickView.setOnClickListener(null);
    subcategoryClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
  }
}
