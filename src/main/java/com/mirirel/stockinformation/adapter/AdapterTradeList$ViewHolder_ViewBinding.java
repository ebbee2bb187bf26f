/*
 * Fills the view fields of an AdapterTradeList.ViewHolder from an inflated row, and later clears
 * them. The constructor looks up each id under the given source view and stores the result
 * directly in the holder's package-visible fields. It also builds five ten-element TextView arrays
 * whose index order follows the d0 to d9 ids. unbind may run at most once after construction: it
 * drops the holder reference first, so a second call fails instead of touching a holder that is no
 * longer bound.
 */
package com.mirirel.stockinformation.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

/**
 * Implements Unbinder, the type ButterKnife.bind returns, so its unbind method can release the
 * holder's view references.
 */
public class AdapterTradeList$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It stays non-null while bound, and unbind sets it to null, which is
   * how a repeated unbind is detected.
   */
  private AdapterTradeList.ViewHolder target;

  /**
   * source must be the root of the inflated row. Every lookup is a required one, so an id missing
   * from that layout makes construction throw and leaves the holder partly filled.
   */
  public AdapterTradeList$ViewHolder_ViewBinding(AdapterTradeList.ViewHolder target, View source) {
    this.target = target;

    // The quoted text names the holder field and appears only in the error raised when the view is
    // absent or is not a TextView.
    target.stockTextView = Utils.findRequiredViewAsType(source, R.id.it_stock_textview, "field 'stockTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.it_name_textview, "field 'nameTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.it_price_textview, "field 'priceTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.it_amount_textview, "field 'amountTextView'", TextView.class);
    target.diffTextView = Utils.findRequiredViewAsType(source, R.id.it_diff_textview, "field 'diffTextView'", TextView.class);
    // The five group containers are kept as plain View because the adapter only calls
    // setVisibility on them.
    target.foreignLayout = Utils.findRequiredView(source, R.id.it_foreign_layout, "field 'foreignLayout'");
    target.localLayout = Utils.findRequiredView(source, R.id.it_local_layout, "field 'localLayout'");
    target.dealerLayout = Utils.findRequiredView(source, R.id.it_dealer_layout, "field 'dealerLayout'");
    target.marginLayout = Utils.findRequiredView(source, R.id.it_margin_layout, "field 'marginLayout'");
    target.shortLayout = Utils.findRequiredView(source, R.id.it_short_layout, "field 'shortLayout'");
    // arrayFilteringNull builds an array from the non-null arguments in order. Since every lookup
    // here is required, all ten survive and element i is the view with id it_d_d{i}_v, the index
    // the adapter's column loop uses.
    target.dealerTextView = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.it_d_d0_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d1_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d2_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d3_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d4_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d5_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d6_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d7_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d8_v, "field 'dealerTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_d_d9_v, "field 'dealerTextView'", TextView.class));
    // Same pattern for the foreign group. The adapter writes foreign.get(i) into element i, so
    // reordering these ids would shift values between columns.
    target.foreignTextView = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.it_f_d0_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d1_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d2_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d3_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d4_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d5_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d6_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d7_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d8_v, "field 'foreignTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_f_d9_v, "field 'foreignTextView'", TextView.class));
    // Local group, indexed the same way as the arrays above.
    target.localTextView = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.it_l_d0_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d1_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d2_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d3_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d4_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d5_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d6_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d7_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d8_v, "field 'localTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_l_d9_v, "field 'localTextView'", TextView.class));
    // Margin group. The adapter may put the unavailable text into any of these ten views.
    target.marginTextView = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.it_m_d0_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d1_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d2_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d3_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d4_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d5_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d6_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d7_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d8_v, "field 'marginTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_m_d9_v, "field 'marginTextView'", TextView.class));
    // Short group. The adapter shows and hides it together with the margin group, in mode 0 and
    // mode 4.
    target.shortTextView = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.it_s_d0_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d1_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d2_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d3_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d4_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d5_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d6_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d7_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d8_v, "field 'shortTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.it_s_d9_v, "field 'shortTextView'", TextView.class));
  }

  /**
   * Releases the row views so the holder no longer references them; it must be called at most once
   * per binding.
   */
  @Override
  public void unbind() {
    // Copies the field into a local so the holder can still be cleared after the field itself is
    // reset.
    AdapterTradeList.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws rather than silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is reset here, including the five arrays, so a field
    // added there needs a matching line here.
    target.stockTextView = null;
    target.nameTextView = null;
    target.priceTextView = null;
    target.amountTextView = null;
    target.diffTextView = null;
    target.foreignLayout = null;
    target.localLayout = null;
    target.dealerLayout = null;
    target.marginLayout = null;
    target.shortLayout = null;
    target.dealerTextView = null;
    target.foreignTextView = null;
    target.localTextView = null;
    target.marginTextView = null;
    target.shortTextView = null;
  }
}
