/*
 * Assigns the fragment's two RecyclerView fields from the inflated view by id, and clears them
 * again in unbind. unbind can run only once; the first call nulls the stored target.
 */
package com.mirirel.stockinformation.credit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentShortSellingBan_ViewBinding implements Unbinder {
  private FragmentShortSellingBan target;

  public FragmentShortSellingBan_ViewBinding(FragmentShortSellingBan target, View source) {
    this.target = target;

    target.todayRecyclerView = Utils.findRequiredViewAsType(source, R.id.fssb_today_recyclerview, "field 'todayRecyclerView'", RecyclerView.class);
    target.nextMonthRecyclerView = Utils.findRequiredViewAsType(source, R.id.fssb_next_month_recyclerview, "field 'nextMonthRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentShortSellingBan target = this.target;
    // A second unbind throws here because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.todayRecyclerView = null;
    target.nextMonthRecyclerView = null;
  }
}
