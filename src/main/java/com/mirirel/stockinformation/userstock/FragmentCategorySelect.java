/*
 * Drives a full-screen, three-step picker: the chip list shows main categories until one is
 * chosen, then that category's subcategories, then the stocks filed under both. selectedCategory
 * and selectedSubcategory are the only state that decides the step. Chip taps fill them in order
 * and header taps clear them. Every change goes through refreshChips, which rebuilds chipItems
 * from DBHelper and recolors the submit button. Submit hands the listed stock ids to
 * FragmentStockGrid, and the CATEGORY and SUBCATEGORY arguments can preset either step before the
 * first refresh.
 */
package com.mirirel.stockinformation.userstock;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterChip;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;
import java.util.Locale;

public class FragmentCategorySelect extends BaseDialogFragment {
	@BindView(R.id.dcs_category_imageview)	ImageView categoryImageView;
	@BindView(R.id.dcs_subcategory_imageview)	ImageView subcategoryImageView;
	@BindView(R.id.dcs_category_textview)	TextView categoryTextView;
	@BindView(R.id.dcs_subcategory_textview)	TextView subcategoryTextView;
	@BindView(R.id.dcs_split)	TextView splitTextView;
	@BindView(R.id.dcs_submit_button)	ImageButton submitButton;
	@BindView(R.id.dcs_recyclerview)	RecyclerView recyclerView;
	@BindView(R.id.dcs_category)	View categoryView;
	@BindView(R.id.dcs_subcategory)	View subcategoryView;
	
	/**
	 * chipItems is the list handed to the adapter; refreshChips clears and refills it in place and
	 * then notifies the adapter, and submit reads it back to collect ids.
	 */
	private	AdapterChip			chipAdapter;
	private ArrayList<AdapterChip.StringDrawable> chipItems;
	/**
	 * Null means that step is still open; together the two fields pick which of the three lists
	 * refreshChips shows.
	 */
	private	String				selectedCategory = null;
	private	String				selectedSubcategory = null;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both this and onCreateView call inflateLayout, each inflating and binding a fresh view
		// with a new chipItems list, so the fields point at whichever view was built last.
		return new AlertDialog.Builder(context, R.style.fullscreen_dialog).setView(inflateLayout(LayoutInflater.from(context))).create();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TaiwanStockApplication.logScreen(getActivity(), R.string.stock_category, this);
		return inflateLayout(inflater);
	}
	
	private View inflateLayout(LayoutInflater inflater) {
		// With a non-null root, inflate attaches the layout to the new LinearLayout and returns
		// that wrapper, so dialogView is the wrapper and ButterKnife finds the views inside it.
		View dialogView = inflater.inflate(R.layout.dialog_category_select, new LinearLayout(context));
		ButterKnife.bind(this, dialogView);
		
		// The submit icon starts in the disabled color; only refreshChips, on a non-empty stock
		// list, switches it to the enabled color.
		submitButton.setImageDrawable(GTools.buildCommunityIconBig(context, Icon.gridLarge, ContextCompat.getColor(context, R.color.icon_disable)));
		categoryImageView.setImageDrawable(GTools.buildGoogleIconSmall(context, Icon.clear, ContextCompat.getColor(context, R.color.icon_normal)));
		subcategoryImageView.setImageDrawable(GTools.buildGoogleIconSmall(context, Icon.clear, ContextCompat.getColor(context, R.color.icon_normal)));
		chipItems = new ArrayList<>();
		
		// Every chip gets its gravity from getItemGravity; the layout manager scrolls, while
		// nested scrolling on the RecyclerView is turned off below.
		ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(context).setChildGravity(48).setScrollingEnabled(true).setGravityResolver(pos -> getItemGravity(pos)).setOrientation(1).setRowStrategy(1).withLastRow(true).build();
		chipAdapter = new AdapterChip(getActivity(), AdapterChip.TYPE_ITEM.NORMAL);
		recyclerView.setAdapter(chipAdapter);
		recyclerView.setLayoutManager(chipsLayoutManager);
		recyclerView.setNestedScrollingEnabled(false);
		
		chipAdapter.setItems(chipItems);
		chipAdapter.setClickListener(new RecyclerViewClick() {
			@Override
			public void onClick(View view, int position) {
				// first pick a category, then a subcategory
				if (selectedCategory == null) {
					// The bound check ignores a tap whose position is past the current list,
					// leaving the selection unchanged.
					if (position < chipItems.size()) {
						selectedCategory = chipItems.get(position).text;
					}
				} else if (selectedSubcategory == null) {
					if (position < chipItems.size()) {
						selectedSubcategory = chipItems.get(position).text;
					}
				}
				refreshChips();
			}
			@Override
			public void onLongClick(View view, int position) {
			}
		});
		
		// A missing key yields null, so passing only CATEGORY opens on the subcategory step and
		// passing neither opens on main categories.
		if (getArguments() != null) {
			selectedCategory = getArguments().getString("CATEGORY");
			selectedSubcategory = getArguments().getString("SUBCATEGORY");
		}
		refreshChips();
		
		return dialogView;
	}
	
	/**
	 * Picks the list from which selections are still null; each branch sets header visibility,
	 * rebuilds chipItems, notifies the adapter and resets the submit icon color.
	 */
	private void refreshChips() {
		if (selectedCategory == null) {
			categoryView.setVisibility(View.GONE);
			subcategoryView.setVisibility(View.GONE);
			splitTextView.setVisibility(View.GONE);
			chipItems.clear();
			for (String category : DBHelper.getMainCategories(context)) {
				chipItems.add(new AdapterChip.StringDrawable(category, null, null));
			}
			chipAdapter.notifyDataSetChanged();
			submitButton.setImageDrawable(GTools.buildCommunityIconBig(context, Icon.gridLarge, ContextCompat.getColor(context, R.color.icon_disable)));
		} else if (selectedSubcategory == null) {
			subcategoryView.setVisibility(View.GONE);
			splitTextView.setVisibility(View.GONE);
			categoryTextView.setText(selectedCategory);
			categoryView.setVisibility(View.VISIBLE);
			chipItems.clear();
			for (KeyValuePair<String, Integer> kv : DBHelper.getSubCategories(context, selectedCategory)) {
				chipItems.add(new AdapterChip.StringDrawable(kv.getKey(), String.valueOf(kv.getValue()), null));
			}
			chipAdapter.notifyDataSetChanged();
			submitButton.setImageDrawable(GTools.buildCommunityIconBig(context, Icon.gridLarge, ContextCompat.getColor(context, R.color.icon_disable)));
		} else {
			categoryTextView.setText(selectedCategory);
			categoryView.setVisibility(View.VISIBLE);
			subcategoryTextView.setText(selectedSubcategory);
			subcategoryView.setVisibility(View.VISIBLE);
			splitTextView.setVisibility(View.VISIBLE);
			chipItems.clear();
			for (String stockID : DBHelper.getCategoryStocks(context, selectedCategory, selectedSubcategory)) {
				// Empty ids, and ids for which Stock.getName gives null or empty, are dropped; id
				// 1234 with name Alpha becomes the chip text "1234 Alpha".
				if (stockID.length() > 0) {
					String stockName = Stock.getName(context, stockID);
					if (stockName != null && stockName.length() > 0) {
						chipItems.add(new AdapterChip.StringDrawable(String.format(Locale.getDefault(), "%s %s", stockID, stockName), null, null));
					}
				}
			}
			chipAdapter.notifyDataSetChanged();
			if (chipItems.size() > 0) {
				submitButton.setImageDrawable(GTools.buildCommunityIconBig(context, Icon.gridLarge, ContextCompat.getColor(context, R.color.icon_enable)));
			} else {
				submitButton.setImageDrawable(GTools.buildCommunityIconBig(context, Icon.gridLarge, ContextCompat.getColor(context, R.color.icon_disable)));
			}
		}
	}
	
	/**
	 * The generated view binding calls this for the category header, the subcategory header and
	 * the submit button.
	 */
	@OnClick
	public void onClick(View view) {
		switch (view.getId()) {
			// The category header clears both choices and returns to main categories; the
			// subcategory header clears only the second and returns to that category's
			// subcategories.
			case R.id.dcs_category:
				selectedCategory = null;
				selectedSubcategory = null;
				refreshChips();
				break;
			case R.id.dcs_subcategory:
				selectedSubcategory = null;
				refreshChips();
				break;
			case R.id.dcs_submit_button:
				// Submit acts only on the stock-list step with at least one chip, matching the
				// enabled icon color; on any other step the tap does nothing.
				if (chipItems.size() > 0 && selectedCategory != null && selectedSubcategory != null) {
					// Chip "1234 Alpha" yields id "1234", since everything from the first space on
					// is cut.
					ArrayList<String> stockIDs = new ArrayList<>();
					for (AdapterChip.StringDrawable item : chipItems) {
						// chip text is "<id> <name>", keep only the id
						stockIDs.add(item.text.substring(0, item.text.indexOf(' ')));
					}
					// The grid opens only when getFragmentManager() is non-null; otherwise submit does nothing.
					if (getFragmentManager() != null) {
						FragmentStockGrid.newInstance(stockIDs).show(getFragmentManager(), "");
					}
				}
				break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Stretches the dialog window to fill the parent both ways and paints it grey_100, skipped
		// when there is no dialog or no window.
		Dialog dialog = getDialog();
		if (dialog != null) {
			if (dialog.getWindow() != null) {
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.grey_100)));
			}
		}
	}
	
	/**
	 * The position is ignored, so every chip is centered.
	 */
	private static int getItemGravity(int position) {
		return Gravity.CENTER;
	}
	
}
