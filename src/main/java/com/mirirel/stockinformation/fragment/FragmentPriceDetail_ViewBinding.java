/*
 * Connects FragmentPriceDetail's bound fields to views in its inflated layout and routes
 * scroll-button clicks to its onClick, while unbind reverses this. The constructor does all
 * lookups at once, and unbind may run only once afterwards.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirirel.stockinformation.R;

public class FragmentPriceDetail_ViewBinding implements Unbinder {
	/**
	 * The fragment whose fields are filled; unbind sets this to null, which marks the binding as
	 * cleared.
	 */
	private FragmentPriceDetail target;

	/**
	 * Separate reference to the scroll button, so unbind can detach its listener after the
	 * fragment's field has been nulled.
	 */
	private View scrollDownView;

	public FragmentPriceDetail_ViewBinding(final FragmentPriceDetail target, final View source) {
		this.target = target;

		View view;
		// Each required lookup throws if the id is missing from source or the view is of another
		// type; the quoted text names the field in that error.
		target.priceRecyclerView = Utils.findRequiredViewAsType(source, R.id.fpd_recyclerview, "field 'priceRecyclerView'",
				RecyclerView.class);
		target.showAllCheckBox = Utils.findRequiredViewAsType(source, R.id.fpd_showall_checkbox, "field 'showAllCheckBox'",
				CheckBox.class);
		view = Utils.findRequiredView(source, R.id.fpd_scroll_down_button, "field 'scrollDownButton' and method 'onClick'");
		target.scrollDownButton = Utils.castView(view, R.id.fpd_scroll_down_button, "field 'scrollDownButton'",
				ImageButton.class);
		scrollDownView = view;
		// The debouncing listener filters rapid repeat clicks before forwarding to the fragment's
		// onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(final View clicked) {
				target.onClick(clicked);
			}
		});
		target.amountTextView = Utils.findRequiredViewAsType(source, R.id.fpd_amount_textview, "field 'amountTextView'", TextView.class);
		target.buyAmountTextView = Utils
				.findRequiredViewAsType(source, R.id.fpd_buy_amount_textview, "field 'buyAmountTextView'", TextView.class);
		target.sellAmountTextView = Utils
				.findRequiredViewAsType(source, R.id.fpd_sell_amount_textview, "field 'sellAmountTextView'", TextView.class);
		target.diffTextView = Utils.findRequiredViewAsType(source, R.id.fpd_diff_textview, "field 'diffTextView'", TextView.class);
		target.highDiffTextView = Utils
				.findRequiredViewAsType(source, R.id.fpd_high_diff_textview, "field 'highDiffTextView'", TextView.class);
		target.lowDiffTextView = Utils.findRequiredViewAsType(source, R.id.fpd_low_diff_textview, "field 'lowDiffTextView'", TextView.class);
		target.priceLayout = Utils.findRequiredView(source, R.id.fpd_price_layout, "field 'priceLayout'");

	}

	@Override
	public void unbind() {
		FragmentPriceDetail target = this.target;
		// A second unbind throws instead of clearing twice.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.priceRecyclerView = null;
		target.showAllCheckBox = null;
		target.scrollDownButton = null;
		target.amountTextView = null;
		target.buyAmountTextView = null;
		target.sellAmountTextView = null;
		target.diffTextView = null;
		target.highDiffTextView = null;
		target.lowDiffTextView = null;
		target.priceLayout = null;

		// The anonymous listener captures target, so removing it drops the button's reference to
		// the fragment.
		scrollDownView.setOnClickListener(null);
		scrollDownView = null;

	}
}
