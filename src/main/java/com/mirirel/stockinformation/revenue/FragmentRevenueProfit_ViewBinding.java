/*
 * Assigns the three view fields of FragmentRevenueProfit from a source view through ButterKnife's
 * required-view lookups, and unbind clears them again.
 */
package com.mirirel.stockinformation.revenue;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentRevenueProfit_ViewBinding implements Unbinder {
  private FragmentRevenueProfit target;

  public FragmentRevenueProfit_ViewBinding(FragmentRevenueProfit target, View source) {
    this.target = target;

    // The required lookups throw when an id is not found in source, naming the quoted field in the
    // message.
    target.mainLayout = Utils.findRequiredView(source, R.id.frp_main_layout, "field 'mainLayout'");
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.frp_message_textview, "field 'messageTextView'", TextView.class);
    target.revenueListView = Utils.findRequiredViewAsType(source, R.id.frp_revenue_listview, "field 'revenueListView'", TableFixHeaders.class);
  }

  public void unbind() {
    FragmentRevenueProfit target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.messageTextView = null;
    target.revenueListView = null;
  }
}
