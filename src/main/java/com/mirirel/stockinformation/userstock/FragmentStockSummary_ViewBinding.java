/*
 * Binds the fragment's two view fields by id from the source view, using ButterKnife's
 * findRequiredViewAsType, which throws when a view is missing or has the wrong type. unbind nulls
 * both fields and drops the target reference.
 */
package com.mirirel.stockinformation.userstock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentStockSummary_ViewBinding implements Unbinder {
  private FragmentStockSummary target;

  public FragmentStockSummary_ViewBinding(FragmentStockSummary target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fcl_stock_recyclerview, "field 'recyclerView'", TableFixHeaders.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    FragmentStockSummary target = this.target;
    // A second call to unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.adView = null;
  }
}
