/*
 * Connects FragmentPriceList's fields to the price table, candle chart, chart refresh layout and
 * five period layouts with their text views. Clicks on each period layout go to the fragment's
 * onClick, and the 5-day layout also forwards long clicks to onLongClick. unbind clears every
 * field and detaches each listener, and may run only once.
 */
package com.mirirel.stockinformation.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.mirirel.stockinformation.R;

import tablefixheaders.TableFixHeaders;

public class FragmentPriceList_ViewBinding implements Unbinder {
	/**
	 * The fragment being filled; nulled by unbind, which marks the binding as cleared.
	 */
	private FragmentPriceList target;

	/**
	 * Separate references to the five clickable layouts, kept so unbind can remove their listeners
	 * after the fragment's fields are nulled.
	 */
	private View day5View;
	private View day10View;
	private View day20View;
	private View day60View;
	private View day90View;

	public FragmentPriceList_ViewBinding(final FragmentPriceList target, final View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws when the id is absent from source or the view has another
		// class; the quoted text names the field in that error.
		target.oddStockListView = Utils.findRequiredViewAsType(source, R.id.fpl_price_listview, "field 'oddStockListView'",
				TableFixHeaders.class);
		target.mChart = Utils.findRequiredViewAsType(source, R.id.fpl_chart, "field 'mChart'", CandleStickChart.class);
		target.chartLayout = Utils.findRequiredViewAsType(source, R.id.fpl_chart_layout, "field 'chartLayout'", SwipeRefreshLayout.class);
		// The 5-day layout is the only one given both a click and a long-click listener, and its
		// description names both methods.
		view = Utils.findRequiredView(source, R.id.fpl_5day_layout, "field 'day5Layout', method 'onClick', and method 'onLongClick'");
		target.day5Layout = view;
		day5View = view;
		// Rapid repeat clicks are filtered before reaching the fragment's onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(final View clicked) {
				target.onClick(clicked);
			}
		});
		// Long clicks are not debounced; the boolean from target.onLongClick tells Android whether
		// the long click was consumed, and true stops a click from following it.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View clicked) {
				return target.onLongClick(clicked);
			}
		});
		target.day5TextView = Utils.findRequiredViewAsType(source, R.id.fpl_5day_textview, "field 'day5TextView'", TextView.class);
		// The 10-, 20-, 60- and 90-day layouts repeat the same pattern with click handling only.
		view = Utils.findRequiredView(source, R.id.fpl_10day_layout, "field 'day10Layout' and method 'onClick'");
		target.day10Layout = view;
		day10View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(final View clicked) {
				target.onClick(clicked);
			}
		});
		target.day10TextView = Utils.findRequiredViewAsType(source, R.id.fpl_10day_textview, "field 'day10TextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.fpl_20day_layout, "field 'day20Layout' and method 'onClick'");
		target.day20Layout = view;
		day20View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(final View clicked) {
				target.onClick(clicked);
			}
		});
		target.day20TextView = Utils.findRequiredViewAsType(source, R.id.fpl_20day_textview, "field 'day20TextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.fpl_60day_layout, "field 'day60Layout' and method 'onClick'");
		target.day60Layout = view;
		day60View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(final View clicked) {
				target.onClick(clicked);
			}
		});
		target.day60TextView = Utils.findRequiredViewAsType(source, R.id.fpl_60day_textview, "field 'day60TextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.fpl_90day_layout, "field 'day90Layout' and method 'onClick'");
		target.day90Layout = view;
		day90View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(final View clicked) {
				target.onClick(clicked);
			}
		});
		target.day90TextView = Utils.findRequiredViewAsType(source, R.id.fpl_90day_textview, "field 'day90TextView'", TextView.class);

	}

	@Override
	public void unbind() {
		FragmentPriceList target = this.target;
		// A second unbind throws instead of clearing twice.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.oddStockListView = null;
		target.mChart = null;
		target.chartLayout = null;
		target.day5Layout = null;
		target.day5TextView = null;
		target.day10Layout = null;
		target.day10TextView = null;
		target.day20Layout = null;
		target.day20TextView = null;
		target.day60Layout = null;
		target.day60TextView = null;
		target.day90Layout = null;
		target.day90TextView = null;

		// The 5-day layout loses both listeners and the others only their click listener; each
		// anonymous listener captures target, so this drops the views' references to the fragment.
		day5View.setOnClickListener(null);
		day5View.setOnLongClickListener(null);
		day5View = null;
		day10View.setOnClickListener(null);
		day10View = null;
		day20View.setOnClickListener(null);
		day20View = null;
		day60View.setOnClickListener(null);
		day60View = null;
		day90View.setOnClickListener(null);
		day90View = null;

	}
}
