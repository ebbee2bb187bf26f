/*
 * Attaches the RecyclerView with id fr_recyclerview from an inflated view to a FragmentRestore's
 * backupRecyclerView field, and clears that field again on unbind.
 */
package com.mirirel.stockinformation.backup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentRestore_ViewBinding implements Unbinder {
  private FragmentRestore target;

  public FragmentRestore_ViewBinding(FragmentRestore target, View source) {
    this.target = target;

    target.backupRecyclerView = Utils.findRequiredViewAsType(source, R.id.fr_recyclerview, "field 'backupRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentRestore target = this.target;
    // Clearing target before the field makes a second unbind throw here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backupRecyclerView = null;
  }
}
