/*
 * Attaches a dividend row's holder to its cash, stock and total dividend text views, its year
 * label and its splitter view, each found by id in the row. unbind clears all five.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class AdapterYearDividend$ViewHolder_ViewBinding implements Unbinder {
  private AdapterYearDividend.ViewHolder target;

  public AdapterYearDividend$ViewHolder_ViewBinding(AdapterYearDividend.ViewHolder target,
      View source) {
    this.target = target;

    target.cashDividendTextView = Utils.findRequiredViewAsType(source, R.id.iyd_cash_dividend_textview, "field 'cashDividendTextView'", TextView.class);
    target.stockDividendTextView = Utils.findRequiredViewAsType(source, R.id.iyd_stock_dividend_textview, "field 'stockDividendTextView'", TextView.class);
    target.totalDividendTextView = Utils.findRequiredViewAsType(source, R.id.iyd_total_dividend_textview, "field 'totalDividendTextView'", TextView.class);
    target.yearTextView = Utils.findRequiredViewAsType(source, R.id.iyd_year_textview, "field 'yearTextView'", TextView.class);
    // The splitter is bound as a plain View with no type check, unlike the four text views.
    target.splitter = Utils.findRequiredView(source, R.id.iyd_splitter, "field 'splitter'");
  }

  @Override
  public void unbind() {
    AdapterYearDividend.ViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared the stored holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cashDividendTextView = null;
    target.stockDividendTextView = null;
    target.totalDividendTextView = null;
    target.yearTextView = null;
    target.splitter = null;
  }
}
