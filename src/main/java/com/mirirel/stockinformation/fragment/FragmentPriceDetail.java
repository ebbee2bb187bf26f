/*
 * Shows the trade-by-trade detail of one stock code in a full-height dialog, with a summary of
 * large trades and the highest and lowest diff. onCreateView restores the code and the show-all
 * flag. It then either fetches detail through StockPrice.getStockDetailPrice or decompresses the
 * copy stored by DBHelper, choosing by trade day, trade time and the age of the stored copy; each
 * path feeds a string into loadTrades. loadTrades rebuilds the trades list given to
 * AdapterStockTrade, sets the volume threshold and highDiff/lowDiff, then calls updateSummary,
 * which reads those fields. Toggling the checkbox saves the flag and reloads from the stored copy.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterStockTrade;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.StockTrade;
import com.mirirel.stockinformation.dataclass.TradeDay;
import com.mirirel.stockinformation.db.DBHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class FragmentPriceDetail extends BaseDialogFragment {
	@BindView(R.id.fpd_recyclerview)
	RecyclerView priceRecyclerView;

	@BindView(R.id.fpd_showall_checkbox)
	CheckBox showAllCheckBox;

	@BindView(R.id.fpd_scroll_down_button)
	ImageButton scrollDownButton;

	@BindView(R.id.fpd_amount_textview)
	TextView amountTextView;

	@BindView(R.id.fpd_buy_amount_textview)
	TextView buyAmountTextView;

	@BindView(R.id.fpd_sell_amount_textview)
	TextView sellAmountTextView;

	@BindView(R.id.fpd_diff_textview)
	TextView diffTextView;

	@BindView(R.id.fpd_high_diff_textview)
	TextView highDiffTextView;

	@BindView(R.id.fpd_low_diff_textview)
	TextView lowDiffTextView;

	@BindView(R.id.fpd_price_layout)
	View priceLayout;

	/**
	 * Code of the stock shown; taken from the arguments, overridden by saved state, and written
	 * back in onSaveInstanceState so it survives recreation.
	 */
	private String stockCode;

	/**
	 * Rows handed to the adapter; refilled on every loadTrades and read by updateSummary and the
	 * scroll button.
	 */
	private StockTrade.StockTradeList trades;

	private AdapterStockTrade adapter;

	/**
	 * Cached so onCreateDialog builds and configures the dialog only once per fragment instance.
	 */
	private Dialog dialog;

	private static final String BUNDLE_STOCK = "STOCK";

	/**
	 * Largest and smallest diff among parsed trades, set by loadTrades and printed by
	 * updateSummary; a load with two or fewer trades leaves them at their previous values.
	 */
	private BigDecimal highDiff = BigDecimal.ZERO, lowDiff = BigDecimal.ZERO;

	public FragmentPriceDetail() {
		super();
	}

	/**
	 * Create a new instance of this fragment
	 *
	 * @param stock selected stock code
	 * @return the new created fragment instance
	 */
	public static FragmentPriceDetail newInstance(final String stock) {
		// Passing the code through the arguments bundle lets the framework recreate the fragment
		// with the same code through the no-argument constructor.
		FragmentPriceDetail fragment = new FragmentPriceDetail();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_STOCK, stock);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(BUNDLE_STOCK, stockCode);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_price_detail, this);

		if (getArguments() != null) {
			stockCode = getArguments().getString(BUNDLE_STOCK);
		}
		// Saved state is read after the arguments, so on recreation the value written by
		// onSaveInstanceState wins.
		if (savedInstanceState != null) {
			stockCode = savedInstanceState.getString(BUNDLE_STOCK);
		}

		View view = inflater.inflate(R.layout.fragment_price_detail, container, false);
		ButterKnife.bind(this, view);

		trades = new StockTrade.StockTradeList();

		scrollDownButton.setImageDrawable(GTools.buildCommunityIconSmall(context,
				Icon.formatVerticalAlignBottom, ContextCompat.getColor(context, R.color.grey_600)));

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		adapter = new AdapterStockTrade(getActivity());
		adapter.setTrades(trades);
		priceRecyclerView.setLayoutManager(layoutManager);
		priceRecyclerView.setAdapter(adapter);

		// The stored flag is a number: any key above zero means show all, and a missing entry
		// means the filtered view.
		KeyValuePair<Long, String> kvp = DBHelper.getUserConfig(context, "KEY_PRICE_DETAIL_SHOW_ALL");
		if (kvp != null) {
			showAllCheckBox.setChecked((kvp.getKey() > 0));
		} else {
			showAllCheckBox.setChecked(false);
		}

		// today starts at midnight and is later reused as the 14:30 cutoff in the after-trade
		// branch.
		final Calendar today = GTools.todayMidnightGmt8();
		final Calendar lastTradeTime = TradeDay.getLastTradeTime(context, true);

		if (TradeDay.isTradeDay(context, today)) {
			if (TradeDay.isTradeTime(context, true)) {
				// Always download stock price on trade time.
				StockPrice
						.getStockDetailPrice(getActivity(), stockCode, filePath -> FragmentPriceDetail.this.showLivePrice(filePath));
			} else if (TradeDay.beforeTradeTime(context)) {
				// Before trade start, get the newest price for last day
				if (DBHelper.getPriceDetailTime(context, stockCode).before(lastTradeTime)) {
					StockPrice
							.getStockDetailPrice(getActivity(), stockCode, filePath -> FragmentPriceDetail.this.showPriorDayPrice(filePath));
				} else {
					// The stored copy is at least as new as lastTradeTime, so it is decompressed
					// and shown without a download; an IOException only prints a stack trace and
					// leaves the list empty.
					try {
						loadTrades(GTools.gzipDecompress(DBHelper.getPriceDetail(context, stockCode)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// After trade time
				Calendar fetchTime = DBHelper.getPriceDetailTime(context, stockCode);
				// Cutoff is today at 14:30 on the calendar from todayMidnightGmt8; a copy fetched
				// earlier, e.g. at 13:00 today or any time yesterday, is fetched again.
				today.set(Calendar.HOUR_OF_DAY, 14);
				today.set(Calendar.MINUTE, 30);
				if (fetchTime.before(today)) {
					StockPrice
							.getStockDetailPrice(getActivity(), stockCode, filePath -> FragmentPriceDetail.this.showPreCloseFallbackPrice(filePath));
				} else {
					try {
						loadTrades(GTools.gzipDecompress(DBHelper.getPriceDetail(context, stockCode)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Not a trade day
			if (DBHelper.getPriceDetailTime(context, stockCode).before(lastTradeTime)) {
				// Stored detail is older than the last trade time, download it again
				StockPrice
						.getStockDetailPrice(getActivity(), stockCode, filePath -> FragmentPriceDetail.this.showClosedPrice(filePath));
			} else {
				try {
					loadTrades(GTools.gzipDecompress(DBHelper.getPriceDetail(context, stockCode)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Attached only after the saved flag is applied, so the setChecked calls above do not
		// trigger onShowAllChanged, which would rewrite the config and reload.
		showAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> FragmentPriceDetail.this.onShowAllChanged(buttonView, isChecked));

		return view;
	}

	/**
	 * The four show callbacks only pass the string on to loadTrades; which one is used depends
	 * only on the branch of onCreateView that chose it.
	 */
	private void showLivePrice(final String prices) {
		loadTrades(prices);
	}

	private void showPriorDayPrice(final String prices) {
		loadTrades(prices);
	}

	private void showPreCloseFallbackPrice(final String prices) {
		loadTrades(prices);
	}

	private void showClosedPrice(final String prices) {
		loadTrades(prices);
	}

	/**
	 * Saves the flag as 1 or 0 and reloads from the stored gzip copy, not the network; loadTrades
	 * reads the checkbox to decide whether to filter.
	 */
	private void onShowAllChanged(final CompoundButton buttonView, final boolean isChecked) {
		DBHelper.setUserConf(context, "KEY_PRICE_DETAIL_SHOW_ALL", (isChecked ? 1L : 0L), null);
		try {
			loadTrades(GTools.gzipDecompress(DBHelper.getPriceDetail(context, stockCode)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses prices and refills trades in time order: with more than two trades it sets a volume
	 * threshold and keeps only trades at or above it unless show all is checked; with two or fewer
	 * it keeps them all with threshold 0.
	 */
	private void loadTrades(final String prices) {
		// The adapter is told all old rows are gone, so the insert notification at the end starts
		// from an empty list.
		if (trades.size() > 0) {
			int len = trades.size();
			adapter.notifyItemRangeRemoved(0, len);
			trades.clear();
		}
		int highlightThreshold = 0;
		StockTrade.StockTradeList allTrades = StockPrice.parseStockTrade(prices);
		if (allTrades.size() > 2) {
			// Sort list by volume descending and take the volume at index size/30 (index 2 for short lists) as threshold
			Collections.sort(allTrades, (trade1, trade2) -> FragmentPriceDetail.compareByVolume(trade1, trade2));
			// With 90 trades the index is 90 / 30 = 3, the fourth largest volume; with 3 to 59
			// trades it is index 2, the third largest, so with exactly 3 trades every trade
			// passes.
			highlightThreshold = allTrades.get(allTrades.size() >= 60 ? allTrades.size() / 30 : 2).volume.intValue();
			adapter.setHighlightThreshold(highlightThreshold);

			// Sort by timestamp ascending
			Collections.sort(allTrades, (trade1, trade2) -> FragmentPriceDetail.compareByTimestamp(trade1, trade2));

			// highDiff and lowDiff start from the first trade's diff.
			highDiff = allTrades.get(0).diff;
			lowDiff = allTrades.get(0).diff;
			if (!showAllCheckBox.isChecked()) {
				for (StockTrade trade : allTrades) {
					// Volume equal to the threshold passes, so at least index + 1 trades are kept,
					// and more when volumes tie.
					if (trade.volume.compareTo(new BigDecimal(highlightThreshold)) >= 0) {
						trades.add(trade);
					}

					// highDiff and lowDiff scan every parsed trade, including those left out of
					// the list.
					if (trade.diff.compareTo(highDiff) > 0) {
						highDiff = trade.diff;
					}

					// Any trade with a smaller diff replaces lowDiff.
					if (trade.diff.compareTo(lowDiff) < 0) {
						lowDiff = trade.diff;
					}
				}
			} else {
				for (StockTrade trade : allTrades) {
					trades.add(trade);

					if (trade.diff.compareTo(highDiff) > 0) {
						highDiff = trade.diff;
					}

					if (trade.diff.compareTo(lowDiff) < 0) {
						lowDiff = trade.diff;
					}
				}
			}
		} else {
			adapter.setHighlightThreshold(highlightThreshold);     // show no high light
			trades.addAll(allTrades);
		}

		// All rows are announced as inserted from position 0; updateSummary then gets the same
		// threshold, so its totals cover the same trades the filter keeps.
		adapter.notifyItemRangeInserted(0, trades.size());
		updateSummary(highlightThreshold);
	}

	/**
	 * Arguments are reversed, which gives descending volume order.
	 */
	private static int compareByVolume(final StockTrade trade1, final StockTrade trade2) {
		return (trade2.volume.compareTo(trade1.volume));
	}

	/**
	 * Ascending timestamp order, so the list reads from the earliest trade down.
	 */
	private static int compareByTimestamp(final StockTrade trade1, final StockTrade trade2) {
		return (trade1.timestamp.compareTo(trade2.timestamp));
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Built only on the first call; later calls return the same dialog without applying the
		// settings again.
		if (dialog == null) {
			dialog = super.onCreateDialog(savedInstanceState);
			dialog.setCanceledOnTouchOutside(true);
			if (dialog.getWindow() != null) {
				GTools.setWindowFullHeight(dialog.getWindow());
			}
		}
		return dialog;
	}

	@SuppressWarnings("all")
	@OnClick({R.id.fpd_scroll_down_button})
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.fpd_scroll_down_button:
				// The guard avoids scrolling to position -1 when the list is empty.
				if (trades.size() > 0) {
					priceRecyclerView.smoothScrollToPosition(trades.size() - 1);
				}
				break;
		}
	}

	/**
	 * extreme is the threshold from loadTrades, and only trades with volume at or above it count.
	 * A rise over prevPrice adds volume to over_buy and volume × change to diff_sum_buy; a fall
	 * adds to the sell side; an unchanged price or a null prevPrice is skipped. Example: volume 5
	 * at 10.5 after 10.0 adds 5 and 2.5, volume 3 at 9.8 after 10.0 adds 3 and -0.6, and diff is
	 * 1.9.
	 */
	public void updateSummary(final int extreme) {
		BigDecimal over_buy = BigDecimal.ZERO;
		BigDecimal over_sell = BigDecimal.ZERO;
		BigDecimal diff_sum_buy = BigDecimal.ZERO;
		BigDecimal diff_sum_sell = BigDecimal.ZERO;

		for (StockTrade trade : trades) {
			if (trade.volume.compareTo(new BigDecimal(extreme)) >= 0) {
				if ((trade.prevPrice != null) && (trade.price.compareTo(trade.prevPrice) > 0)) {
					over_buy = over_buy.add(trade.volume);
					diff_sum_buy = diff_sum_buy.add(trade.volume.multiply(trade.price.subtract(trade.prevPrice)));
				} else if ((trade.prevPrice != null) && (trade.price.compareTo(trade.prevPrice) < 0)) {
					over_sell = over_sell.add(trade.volume);
					diff_sum_sell = diff_sum_sell.add(trade.volume.multiply(trade.price.subtract(trade.prevPrice)));
				}
			}
		}

		BigDecimal diff = diff_sum_buy.add(diff_sum_sell);
		// The shown threshold is read from the adapter, which loadTrades set to the same value
		// passed in as extreme.
		amountTextView
				.setText(String.format(Locale.getDefault(), "%d/%s", adapter.highlightThreshold, getString(R.string.unit_stock)));
		buyAmountTextView.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.over_buy),
				over_buy.intValue()));
		sellAmountTextView.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.over_sell),
				over_sell.intValue()));
		diffTextView.setText(String.format(Locale.getDefault(), "%.2f", diff));

		// A negative net diff is shown in the text_highlight color, and zero or positive in
		// text_normal.
		if (diff.compareTo(BigDecimal.ZERO) < 0) {
			diffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
		} else {
			diffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
		}

		// With no rows the scroll button is removed from layout, and the price layout is made
		// invisible but keeps its space.
		scrollDownButton.setVisibility(trades.size() > 0 ? View.VISIBLE : View.GONE);
		if (trades.size() > 0) {
			priceLayout.setVisibility(View.VISIBLE);
			// Zero prints without a sign; a positive value gets sign_up and a negative one
			// sign_down, each followed by the absolute value, e.g. -0.5 shows sign_down then 0.5.
			if (lowDiff.compareTo(BigDecimal.ZERO) == 0) {
				lowDiffTextView.setText(GTools.formatDecimal(lowDiff));
			} else if (lowDiff.compareTo(BigDecimal.ZERO) >= 0) {
				lowDiffTextView
						.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.sign_up), GTools.formatDecimal(lowDiff.abs())));
			} else {
				lowDiffTextView.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.sign_down),
						GTools.formatDecimal(lowDiff.abs())));
			}

			if (highDiff.compareTo(BigDecimal.ZERO) == 0) {
				highDiffTextView.setText(GTools.formatDecimal(highDiff));
			} else if (highDiff.compareTo(BigDecimal.ZERO) >= 0) {
				highDiffTextView.setText(
						String.format(Locale.getDefault(), "%s %s", getString(R.string.sign_up), GTools.formatDecimal(highDiff.abs())));
			} else {
				highDiffTextView.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.sign_down),
						GTools.formatDecimal(highDiff.abs())));
			}

			// Colors follow the sign: text_up above zero, text_down below, text_normal at zero.
			if (lowDiff.compareTo(BigDecimal.ZERO) > 0) {
				lowDiffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
			} else if (lowDiff.compareTo(BigDecimal.ZERO) < 0) {
				lowDiffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
			} else {
				lowDiffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
			}
			if (highDiff.compareTo(BigDecimal.ZERO) > 0) {
				highDiffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
			} else if (highDiff.compareTo(BigDecimal.ZERO) < 0) {
				highDiffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
			} else {
				highDiffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
			}
		} else {
			priceLayout.setVisibility(View.INVISIBLE);
		}
	}
}
