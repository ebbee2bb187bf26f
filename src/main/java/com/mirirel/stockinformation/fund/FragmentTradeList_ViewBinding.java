/*
 * Links the table fragment to its layout: the constructor finds the list, the header and the ten
 * day label views by ID and stores them in the fragment's fields, and unbind sets those fields
 * back to null. The ten day views are gathered into one array in order, day0 to day9, which is the
 * order refreshTable writes labels into.
 */
package com.mirirel.stockinformation.fund;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentTradeList_ViewBinding implements Unbinder {
  private FragmentTradeList target;

  public FragmentTradeList_ViewBinding(FragmentTradeList target, View source) {
    this.target = target;

    // A view that is missing from the layout fails here with an error that names the field, not
    // later when the fragment uses it.
    target.tradeListRecyclerView = Utils.findRequiredViewAsType(source, R.id.ftl_trade_recyclerview, "field 'tradeListRecyclerView'", RecyclerView.class);
    target.header = Utils.findRequiredView(source, R.id.ftl_header, "field 'header'");
    target.dayLabelTextViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.ftl_day0_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day1_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day2_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day3_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day4_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day5_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day6_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day7_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day8_textview, "field 'dayLabelTextViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ftl_day9_textview, "field 'dayLabelTextViews'", TextView.class));
  }

  @Override
  public void unbind() {
    FragmentTradeList target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tradeListRecyclerView = null;
    target.header = null;
    target.dayLabelTextViews = null;
  }
}
