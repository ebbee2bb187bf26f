/*
 * Shows a dialog of stock screening options and stores them through DBHelper as Gson JSON of
 * StockFilter under KEY_STOCK_FILTER. StockFilter.checkItem applies the saved criteria to one
 * YieldItem and returns 0 when the item passes, otherwise the code of the first rule it fails.
 * onCreateDialog binds the views with ButterKnife and copies the loaded filter into them, or
 * starts from defaults. It then wires each checkbox to enable its text fields. On submit it copies
 * every control back, saves, and calls the target fragment's onActivityResult.
 */
package com.mirirel.stockinformation.filter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.YieldItem;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;

public class DialogStockFilter extends BaseDialogFragment {
	/**
	 * Gson stores this class field by field, so renaming a field drops that setting from saved
	 * JSON. Thresholds stay as strings and are parsed to BigDecimal on every check; an empty
	 * string means no bound.
	 */
	public static class StockFilter {
		boolean eps = false;
		boolean ky = false;
		boolean construct = false;
		String  fcfValue = "";
		boolean price = false;
		String  highPrice = "";
		String  lowPrice = "";
		boolean pe=false;
		String  highPe = "";
		String  lowPe = "";
		boolean yieldEnabled = false;
		boolean dividend = false;
		String yieldValue ="";
		boolean loan = false;
		String  loanValue = "";
		boolean foreign = false;
		boolean holder = false;
		int     foreignValue = 0;
		float   holderValue = 0;
		/**
		 * These five have no initializer and default to false. With all four capital flags false,
		 * every item with a known capital is rejected.
		 */
		boolean fcf;
		boolean huge;
		boolean big;
		boolean medium;
		boolean small;
		/**
		 * Checks run in a fixed order and return the first failing code: 1/2 price above/below
		 * bounds, 3/4 PE above/below, 5 PE missing, 6–9 capital band not selected, 10 capital
		 * missing, 11 any negative EPS, 12 name containing "-KY", 13 code starting "25" or "55",
		 * 14 fcfr, 15 yield, 16 loan, 17 foreign, 18 holder, 19 dividend not increasing.
		 */
		public int checkItem(YieldItem item) {


			// Band edges: below 100000 is small, 100000 up to 1000000 medium, 1000000 up to
			// 10000000 big, and 10000000 or more huge.
			BigDecimal k = new BigDecimal(100000), m = new BigDecimal(1000000), g = new BigDecimal(10000000);

			if(price) {
				// A non-numeric threshold string makes new BigDecimal throw NumberFormatException
				// here and in the checks below.
				if (highPrice.length() > 0 && item.price.compareTo(new BigDecimal(highPrice)) > 0)
					return 1;
				if (lowPrice.length() > 0 && item.price.compareTo(new BigDecimal(lowPrice)) < 0)
					return 2;
			}

			if(pe) {
				if(item.pe==null)
					return 5;
				else if (highPe.length() > 0 && item.pe.compareTo(new BigDecimal(highPe)) > 0)
					return 3;
				else if (lowPe.length() > 0 && item.pe.compareTo(new BigDecimal(lowPe)) < 0)
					return 4;
			}

			// This check applies whatever the flags are, so a null capital gives 10 even when
			// every size box is ticked.
			if(item.capital == null)
				return 10;
			else if(!small && item.capital.compareTo(k)<0)
				return 6;
			else if(!medium && item.capital.compareTo(k)>=0 && item.capital.compareTo(m)<0)
				return 7;
			else if(!big && item.capital.compareTo(m)>=0 && item.capital.compareTo(g)<0)
				return 8;
			else if(!huge && item.capital.compareTo(g)>=0)
				return 9;

			if(eps) {				
				for(BigDecimal eps : item.epsList) {
					if(eps.compareTo(BigDecimal.ZERO) < 0)
						return 11;
				}
			} 
			
			if(ky) {
				if(item.name.contains("-KY"))
					return 12;
			}

			if(construct) { 
				if(item.stock.startsWith("25") || item.stock.startsWith("55"))
					return 13;
			}
			
			if(fcf) {
				if(fcfValue.length()>0) {
					// fcfr is multiplied by 100 before the comparison. For example 0.12 becomes
					// 12.00, which is below a threshold of "15" and gives 14; a null fcfr also
					// gives 14.
					if(item.fcfr==null || item.fcfr.multiply(new BigDecimal(100)).compareTo(new BigDecimal(fcfValue))<0)
						return 14;
				}
			}
			
			if(yieldEnabled) {
				// Uses the same ×100 scaling as fcfr before comparing with the typed value.
				if(yieldValue.length()>0 && item.yield.multiply(new BigDecimal(100)).compareTo(new BigDecimal(yieldValue))<0)
					return 15;
			}
			
			if(loan) {
				// loanValue is an upper bound, and a missing loan also fails.
				if(loanValue.length()>0 && (item.loan==null || item.loan.compareTo(new BigDecimal(loanValue))>0))
					return 16;
			}
			
			if(foreign && item.foreign < foreignValue) {
				return 17;
			}

			if(holder && item.holder.floatValue() < holderValue) {
				return 18;
			}

			if(dividend) {
				if(!item.dividendIncr)
					return 19;
			}

			return 0;
		}
	};

    private static void saveFilter(Context context, StockFilter filter) {
		DBHelper.setUserConf(context, "KEY_STOCK_FILTER", 0L, new Gson().toJson(filter));
	}

	/**
	 * Returns null when nothing is stored; onCreateDialog then builds a default StockFilter.
	 */
	public static StockFilter loadFilter(Context context) {
		KeyValuePair value = DBHelper.getUserConfig(context, "KEY_STOCK_FILTER");
		if(value!=null && value.getValue()!=null) {
			return new Gson().fromJson((String) value.getValue(), StockFilter.class);
		} else
			return null;
	}


	@BindView(R.id.dsf_constr_checkbox)
	CheckBox constructCheckBox;
	
	@BindView(R.id.dsf_fcf_checkbox)
	CheckBox fcfCheckBox;

	@BindView(R.id.dsf_dividend_checkbox)
	CheckBox dividendCheckBox;

	@BindView(R.id.dsf_price_checkbox)
	CheckBox priceCheckBox;

	@BindView(R.id.dsf_pe_checkbox)
	CheckBox peCheckBox;

	@BindView(R.id.dsf_eps_checkbox)
	CheckBox epsCheckBox;
		
	@BindView(R.id.dsf_fcf_edittext)
	EditText fcfEditText;
	
	@BindView(R.id.dsf_yield_checkbox)
	CheckBox yieldCheckBox;
	
	@BindView(R.id.dsf_yield_edittext)
	EditText yieldEditText;
	
	@BindView(R.id.dsf_loan_checkbox)
	CheckBox loanCheckBox;
	
	@BindView(R.id.dsf_loan_edittext)
	EditText loanEditText;
	
	@BindView(R.id.dsf_foreign_checkbox)
	CheckBox foreignCheckBox;
	
	@BindView(R.id.dsf_holder_checkbox)
	CheckBox holderCheckBox;

	@BindView(R.id.dsf_foreign_edittext)
	EditText foreignEditText;
	
	@BindView(R.id.dsf_holder_edittext)
	EditText holderEditText;
	
	@BindView(R.id.dsf_high_price_edittext)
	EditText highPriceEditText;

	@BindView(R.id.dsf_low_price_edittext)
	EditText lowPriceEditText;
	
	@BindView(R.id.dsf_high_pe_edittext)
	EditText highPEEditText;

	@BindView(R.id.dsf_low_pe_edittext)
	EditText lowPEEditText;
	
	@BindView(R.id.dsf_ky_checkbox)
	CheckBox kyCheckBox;
	
	@BindView(R.id.dsf_huge_capital_checkbox)
	CheckBox hugeCheckBox;
	
	@BindView(R.id.dsf_big_capital_checkbox)
	CheckBox bigCheckBox;
	
	@BindView(R.id.dsf_medium_capital_checkbox)
	CheckBox medCheckBox;
	
	@BindView(R.id.dsf_small_capital_checkbox)
	CheckBox smallCheckBox;

	
	private StockFilter stockFilter;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_stock_filter, new LinearLayout(context));
		// Binding has to come before the view reads below, because the @BindView fields stay null
		// until then.
		ButterKnife.bind(this, contentView);

		//load filter parameters from saved settings
		stockFilter = loadFilter(context);
		
		if(stockFilter!=null) {
			epsCheckBox.setChecked(stockFilter.eps);
			kyCheckBox.setChecked(stockFilter.ky);
			constructCheckBox.setChecked(stockFilter.construct);
			foreignCheckBox.setChecked(stockFilter.foreign);
			foreignEditText.setEnabled(foreignCheckBox.isChecked());
			// Numeric fields are written with String.valueOf, so the defaults show as "0" and
			// "0.0" rather than as empty text.
			foreignEditText.setText(String.valueOf(stockFilter.foreignValue));
			holderCheckBox.setChecked(stockFilter.holder);
			holderEditText.setEnabled(holderCheckBox.isChecked());
			holderEditText.setText(String.valueOf(stockFilter.holderValue));
			fcfCheckBox.setChecked(stockFilter.fcf);
			fcfEditText.setEnabled(fcfCheckBox.isChecked());
			fcfEditText.setText(stockFilter.fcfValue);
			hugeCheckBox.setChecked(stockFilter.huge);
			bigCheckBox.setChecked(stockFilter.big);
			medCheckBox.setChecked(stockFilter.medium);
			smallCheckBox.setChecked(stockFilter.small);
			yieldCheckBox.setChecked(stockFilter.yieldEnabled);
			dividendCheckBox.setChecked(stockFilter.dividend);
			// Enabled states are set here from the stored flags because the listeners are attached
			// after setChecked and do not see these initial values.
			yieldEditText.setEnabled(stockFilter.yieldEnabled);
			yieldEditText.setText(stockFilter.yieldValue);
			priceCheckBox.setChecked(stockFilter.price);
			highPriceEditText.setEnabled(stockFilter.price);
			lowPriceEditText.setEnabled(stockFilter.price);
			highPriceEditText.setText(stockFilter.highPrice);
			lowPriceEditText.setText(stockFilter.lowPrice);
			peCheckBox.setChecked(stockFilter.pe);
			highPEEditText.setEnabled(stockFilter.pe);
			lowPEEditText.setEnabled(stockFilter.pe);
			highPEEditText.setText(stockFilter.highPe);
			lowPEEditText.setText(stockFilter.lowPe);
			loanEditText.setText(stockFilter.loanValue);
			loanCheckBox.setChecked(stockFilter.loan);
			loanEditText.setEnabled(stockFilter.loan);
		} else {
			// A fresh filter has every flag false, including all four capital sizes.
			stockFilter = new StockFilter();
		}
			
			// Each listener only toggles whether its inputs can be edited; values are read from
			// the views on submit, whatever their enabled state.
			foreignCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							foreignEditText.setEnabled(b); 
						} });
			
			holderCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							holderEditText.setEnabled(b); 
						} });
			
			fcfCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							fcfEditText.setEnabled(b); 
						} });
			
			yieldCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							yieldEditText.setEnabled(b); 
						} });
			
			priceCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							highPriceEditText.setEnabled(b);
							lowPriceEditText.setEnabled(b); 
						} });
			
			peCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							highPEEditText.setEnabled(b);
							lowPEEditText.setEnabled(b); 
						} });
			
			loanCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							loanEditText.setEnabled(b); 
						} });
			
		
		return new MaterialDialog.Builder(context)
				.customView(contentView, true)
				.positiveText(R.string.submit).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {

						if (stockFilter != null) {
							Intent intent = new Intent("DialogStockFilter");
							stockFilter.price = priceCheckBox.isChecked();
							stockFilter.loan = loanCheckBox.isChecked();
							stockFilter.yieldEnabled = yieldCheckBox.isChecked();
							stockFilter.dividend = dividendCheckBox.isChecked();
							stockFilter.pe = peCheckBox.isChecked();
							stockFilter.fcf = fcfCheckBox.isChecked();
							stockFilter.eps = epsCheckBox.isChecked();
							stockFilter.ky = kyCheckBox.isChecked();
							stockFilter.construct = constructCheckBox.isChecked();
							stockFilter.foreign = foreignCheckBox.isChecked();
							// foreignValue is read even when its box is unticked. Empty text
							// becomes 0, and text that is not an integer throws
							// NumberFormatException on submit.
							stockFilter.foreignValue = Integer.parseInt(foreignEditText.length()>0?foreignEditText.getText().toString():"0");
							stockFilter.holder = holderCheckBox.isChecked();
							// holderValue is updated only while the box is ticked, so an unticked
							// box keeps the old value, which checkItem ignores.
							if(stockFilter.holder)
								stockFilter.holderValue = Float.parseFloat(holderEditText.length()>0?holderEditText.getText().toString():"0");
							// Thresholds are stored as typed, without validation, and checkItem
							// parses them later.
							stockFilter.highPrice = highPriceEditText.getText().toString();
							stockFilter.lowPrice = lowPriceEditText.getText().toString();
							stockFilter.highPe = highPEEditText.getText().toString();
							stockFilter.lowPe = lowPEEditText.getText().toString();
							stockFilter.yieldValue = yieldEditText.getText().toString();
							stockFilter.fcfValue = fcfEditText.getText().toString();
							stockFilter.loanValue = loanEditText.getText().toString();
							stockFilter.huge = hugeCheckBox.isChecked();
							stockFilter.big = bigCheckBox.isChecked();
							stockFilter.medium = medCheckBox.isChecked();
							stockFilter.small = smallCheckBox.isChecked();

							// Saving before notifying means a target that calls loadFilter in
							// onActivityResult sees the new values.
							saveFilter(context, stockFilter);
							Fragment targetFragment = getTargetFragment();
							if (targetFragment != null) {
								// The Intent carries no extras, so the target has to reload the
								// filter to see it.
								targetFragment.onActivityResult(getTargetRequestCode(), 0, intent);
							}
						}
					}
				})
				.build();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
