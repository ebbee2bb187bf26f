/*
 * Assigns FragmentPortfolio's seven annotated view fields from the views in source with matching
 * ids, and clears them again in unbind. Utils.findRequiredViewAsType casts each view to its field
 * type and fails if it is missing, naming the quoted field in the error.
 */
package com.mirirel.stockinformation.portfolio;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentPortfolio_ViewBinding implements Unbinder {
private FragmentPortfolio target;

public FragmentPortfolio_ViewBinding(FragmentPortfolio target, View source) {
this.target = target;

target.portfolioListView = Utils.findRequiredViewAsType(source, R.id.fp_portfolio_listview, "field 'portfolioListView'", TableFixHeaders.class);
target.totalCostTextView = Utils.findRequiredViewAsType(source, R.id.fp_total_cost_textview, "field 'totalCostTextView'", TextView.class);
target.totalValueTextView = Utils.findRequiredViewAsType(source, R.id.fp_total_value_textview, "field 'totalValueTextView'", TextView.class);
target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.fp_balance_textview, "field 'balanceTextView'", TextView.class);
target.returnRateTextView = Utils.findRequiredViewAsType(source, R.id.fp_return_ratio_textview, "field 'returnRateTextView'", TextView.class);
target.averageTextView = Utils.findRequiredViewAsType(source, R.id.fp_average_textview, "field 'averageTextView'", TextView.class);
target.stockTextView = Utils.findRequiredViewAsType(source, R.id.fp_total_stock_textview, "field 'stockTextView'", TextView.class);
}

@Override
public void unbind() {
FragmentPortfolio target = this.target;
if (target == null) return;
// The reference is cleared before the fields, so a second unbind returns early at the null check.
this.target = null;

target.portfolioListView = null;
target.totalCostTextView = null;
target.totalValueTextView = null;
target.balanceTextView = null;
target.returnRateTextView = null;
target.averageTextView = null;
target.stockTextView = null;
}
}
