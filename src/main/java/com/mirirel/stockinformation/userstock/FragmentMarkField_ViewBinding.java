/*
 * Binds FragmentMarkField's only view field, the recycler view, from the given root, and unbind
 * nulls it again; a second unbind throws because the target reference is already cleared.
 */
package com.mirirel.stockinformation.userstock;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentMarkField_ViewBinding implements Unbinder {
  private FragmentMarkField target;

  public FragmentMarkField_ViewBinding(FragmentMarkField target, View source) {
    this.target = target;

    target.fieldRecyclerView = Utils.findRequiredViewAsType(source, R.id.fmf_recyclerview, "field 'fieldRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentMarkField target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldRecyclerView = null;
  }
}
