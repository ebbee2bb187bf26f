/*
 * ButterKnife-style view binding for FragmentOverview: the constructor looks up every widget the
 * fragment uses in the inflated layout, stores them in the fragment's fields, and resolves three
 * text colours from resources. The constructor must run on an inflated view before the fragment
 * touches any of these fields, and unbind must run once afterwards to drop the view references.
 * The 8-row quote table is exposed as two ordered lists, one of cell text views and one of row
 * layouts. Both lists keep the fixed order of the layout ids, so code indexes into them by
 * position.
 */
package com.mirirel.stockinformation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Holds the fragment between the constructor and unbind; null afterwards marks the binding as
 * already cleared.
 */
public class FragmentOverview_ViewBinding implements Unbinder {
  private FragmentOverview target;

  /**
   * Each required lookup throws if the id is missing from source or the view is not the expected
   * class, so a layout change that drops or retypes one of these ids fails here at bind time.
   */
  public FragmentOverview_ViewBinding(FragmentOverview target, View source) {
    this.target = target;

    target.priceUpTextView = Utils.findRequiredViewAsType(source, R.id.fo_price_up_textview, "field 'priceUpTextView'", TextView.class);
    target.priceDownTextView = Utils.findRequiredViewAsType(source, R.id.fo_price_down_textview, "field 'priceDownTextView'", TextView.class);
    target.priceTopTextView = Utils.findRequiredViewAsType(source, R.id.fo_price_top_textview, "field 'priceTopTextView'", TextView.class);
    target.priceBottomTextView = Utils.findRequiredViewAsType(source, R.id.fo_price_bottom_textview, "field 'priceBottomTextView'", TextView.class);
    target.foreignStockTextView = Utils.findRequiredViewAsType(source, R.id.fo_foreign_stock_textview, "field 'foreignStockTextView'", TextView.class);
    target.foreignFutureTextView = Utils.findRequiredViewAsType(source, R.id.fo_foreign_future_textview, "field 'foreignFutureTextView'", TextView.class);
    target.localStockTextView = Utils.findRequiredViewAsType(source, R.id.fo_local_stock_textview, "field 'localStockTextView'", TextView.class);
    target.localFutureTextView = Utils.findRequiredViewAsType(source, R.id.fo_local_future_textview, "field 'localFutureTextView'", TextView.class);
    target.dealerStockTextView = Utils.findRequiredViewAsType(source, R.id.fo_dealer_stock_textview, "field 'dealerStockTextView'", TextView.class);
    target.totalStockTextView = Utils.findRequiredViewAsType(source, R.id.fo_total_stock_textview, "field 'totalStockTextView'", TextView.class);
    target.totalFutureTextView = Utils.findRequiredViewAsType(source, R.id.fo_total_future_textview, "field 'totalFutureTextView'", TextView.class);
    target.powerFutureTextView = Utils.findRequiredViewAsType(source, R.id.fo_power_textview, "field 'powerFutureTextView'", TextView.class);
    target.dealerFutureTextView = Utils.findRequiredViewAsType(source, R.id.fo_dealer_future_textview, "field 'dealerFutureTextView'", TextView.class);
    target.marginTextView = Utils.findRequiredViewAsType(source, R.id.fo_margin_textview, "field 'marginTextView'", TextView.class);
    target.shortTextView = Utils.findRequiredViewAsType(source, R.id.fo_short_textview, "field 'shortTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.fo_date_textview, "field 'dateTextView'", TextView.class);
    target.twsePriceTextView = Utils.findRequiredViewAsType(source, R.id.fo_twse_price_textview, "field 'twsePriceTextView'", TextView.class);
    target.twseDiffTextView = Utils.findRequiredViewAsType(source, R.id.fo_twse_diff_textview, "field 'twseDiffTextView'", TextView.class);
    target.twseVolumeTextView = Utils.findRequiredViewAsType(source, R.id.fo_twse_volume_textview, "field 'twseVolumeTextView'", TextView.class);
    target.otcPriceTextView = Utils.findRequiredViewAsType(source, R.id.fo_otc_price_textview, "field 'otcPriceTextView'", TextView.class);
    target.otcDiffTextView = Utils.findRequiredViewAsType(source, R.id.fo_otc_diff_textview, "field 'otcDiffTextView'", TextView.class);
    target.otcVolumeTextView = Utils.findRequiredViewAsType(source, R.id.fo_otc_volume_textview, "field 'otcVolumeTextView'", TextView.class);
    target.txPriceTextView = Utils.findRequiredViewAsType(source, R.id.fo_tx_price_textview, "field 'txPriceTextView'", TextView.class);
    target.txDiffTextView = Utils.findRequiredViewAsType(source, R.id.fo_tx_diff_textview, "field 'txDiffTextView'", TextView.class);
    target.txVolumeTextView = Utils.findRequiredViewAsType(source, R.id.fo_tx_volume_textview, "field 'txVolumeTextView'", TextView.class);
    // Holds 56 cells: 8 rows of 7 columns in the order type, stock, price, diff, volume, high,
    // low. The cell for row r (1 to 8) and column c (0 to 6) sits at index (r - 1) * 7 + c. For
    // example, row 3's price is 2 * 7 + 2 = 16. Required lookups never yield null, so the null
    // filter removes nothing and the positions stay fixed.
    target.textViewList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.fo_high_1_type_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_1_stock_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_1_price_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_1_diff_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_1_volume_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_1_high_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_1_low_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_2_type_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_2_stock_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_2_price_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_2_diff_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_2_volume_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_2_high_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_2_low_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_3_type_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_3_stock_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_3_price_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_3_diff_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_3_volume_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_3_high_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_3_low_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_4_type_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_4_stock_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_4_price_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_4_diff_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_4_volume_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_4_high_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_4_low_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_5_type_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_5_stock_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_5_price_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_5_diff_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_5_volume_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_5_high_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_5_low_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_6_type_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_6_stock_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_6_price_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_6_diff_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_6_volume_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_6_high_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_6_low_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_7_type_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_7_stock_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_7_price_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_7_diff_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_7_volume_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_7_high_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_7_low_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_8_type_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_8_stock_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_8_price_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_8_diff_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_8_volume_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_8_high_textview, "field 'textViewList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fo_high_8_low_textview, "field 'textViewList'", TextView.class));
    // One layout per quote row, so index 0 is row 1 and index 7 is row 8, matching the row blocks
    // of textViewList.
    target.highLayoutList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.fo_high_1_layout, "field 'highLayoutList'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.fo_high_2_layout, "field 'highLayoutList'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.fo_high_3_layout, "field 'highLayoutList'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.fo_high_4_layout, "field 'highLayoutList'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.fo_high_5_layout, "field 'highLayoutList'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.fo_high_6_layout, "field 'highLayoutList'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.fo_high_7_layout, "field 'highLayoutList'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.fo_high_8_layout, "field 'highLayoutList'", LinearLayout.class));

    // Colours are resolved once, from the view's context at bind time. They are plain ints, so
    // unbind leaves them in place.
    Context context = source.getContext();
    target.colorStockUp = ContextCompat.getColor(context, R.color.text_up);
    target.colorStockDown = ContextCompat.getColor(context, R.color.text_down);
    target.colorStockNormal = ContextCompat.getColor(context, R.color.text_normal);
  }

  /**
   * Calling unbind a second time throws IllegalStateException, because target was already set to
   * null on the first call.
   */
  @Override
  public void unbind() {
    FragmentOverview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a call that fails part way still counts as unbound.
    this.target = null;

    // Nulls every view reference so the fragment holds no stale widgets once its view is gone. Any
    // code that runs after this must check for null before using them.
    target.priceUpTextView = null;
    target.priceDownTextView = null;
    target.priceTopTextView = null;
    target.priceBottomTextView = null;
    target.foreignStockTextView = null;
    target.foreignFutureTextView = null;
    target.localStockTextView = null;
    target.localFutureTextView = null;
    target.dealerStockTextView = null;
    target.totalStockTextView = null;
    target.totalFutureTextView = null;
    target.powerFutureTextView = null;
    target.dealerFutureTextView = null;
    target.marginTextView = null;
    target.shortTextView = null;
    target.dateTextView = null;
    target.twsePriceTextView = null;
    target.twseDiffTextView = null;
    target.twseVolumeTextView = null;
    target.otcPriceTextView = null;
    target.otcDiffTextView = null;
    target.otcVolumeTextView = null;
    target.txPriceTextView = null;
    target.txDiffTextView = null;
    target.txVolumeTextView = null;
    target.textViewList = null;
    target.highLayoutList = null;
  }
}
