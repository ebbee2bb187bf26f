/*
 * Lists every report mark loaded from DBHelper and lets each be edited in a dialog. The marks
 * array is shared state: getOptionViews reloads it and hands it to the adapter, and the click
 * handler indexes it by adapter position, so the two must stay in step. Saving or deleting writes
 * through DBHelper and then reloads. The neutral button opens the stock's revenue or finance page.
 */
package com.mirirel.stockinformation.userstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.adapter.AdapterMarkField;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.MarkField;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FragmentMarkField extends BaseFragment {
	@BindView(R.id.fmf_recyclerview)	RecyclerView fieldRecyclerView;
	
	private	AdapterMarkField	markAdapter;
	private	MarkField[]			marks;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		addMainLayout(R.layout.fragment_mark_field);
		ButterKnife.bind(this, view);
		
		markAdapter = new AdapterMarkField(getActivity());
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		fieldRecyclerView.setLayoutManager(layoutManager);
		fieldRecyclerView.setAdapter(markAdapter);
		markAdapter.setListener(new RecyclerViewClick() {
			@Override
			public void onClick(View view, int position) {
				// The dialog title fills title_field_note with the field's label and the mark
				// period, shown as a four-digit year, a slash and a two-digit month.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy / MM", Locale.getDefault());
				// A label resource of 0 or less leaves the label part of the title empty.
				int labelRes = Stock.getLabelFieldRes(marks[position].field);
				EditText editText = new EditText(context);
				editText.setSingleLine(false);
				editText.setHint(R.string.hint_field_note);
				editText.setText(marks[position].comment);
				// When a note already exists, the cursor goes to its end so typing appends to it.
				if (editText.getText().length() > 0) {
					editText.setSelection(editText.length(), editText.length());
				}
				MaterialDialog dialog;
				dialog = new MaterialDialog.Builder(context).title(getString(R.string.title_field_note, ((labelRes > 0) ? getString(labelRes) : ""), formatter.format(marks[position].period.getTime()))).positiveText(R.string.update).onPositive((dialog1, which) -> {
						// A mark is keyed by stock, period in milliseconds and field; save and
						// delete both use that key, then reload so the list and the array reflect
						// the change.
						DBHelper.saveReportMark(context, marks[position].stock, marks[position].period.getTimeInMillis(), marks[position].field, editText.getText().toString());
						getOptionViews();
					})
						.negativeText(R.string.delete).onNegative((dialog1, which) -> {
						DBHelper.deleteReportMark(context, marks[position].stock, marks[position].period.getTimeInMillis(), marks[position].field);
						getOptionViews();
					})
						.neutralText(R.string.view).onNeutral((dialog1, which) -> {
					// revenue fields open the revenue page, the rest the finance page
					if (marks[position].field.startsWith("RV")) {
						Stock.showFragmentContainer(getActivity(), marks[position].stock, "TAG_REVENUE_FRAGMENT", false, null, null);
					} else {
						Stock.showFragmentContainer(getActivity(), marks[position].stock, "TAG_FINANCE_FRAGMENT", false, null, null);
					}
				}).customView(editText, false).build();
				// A tap outside closes the dialog without saving.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
			@Override
			public void onLongClick(View view, int position) {
			}
		});
		
		getOptionViews();
		
		return view;
	}
	
	/**
	 * Passes null for all three filter arguments of getReportMarks and replaces the array that the
	 * click handler reads.
	 */
	private void getOptionViews() {
		marks = DBHelper.getReportMarks(context, null, null, null);
		markAdapter.setMarks(marks, false);
	}
	
}
