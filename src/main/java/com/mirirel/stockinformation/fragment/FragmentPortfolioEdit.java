/*
 * Shows a dialog for editing how much of one stock, named by the code passed in the arguments, the
 * user holds in each of their groups, and saves the result to the database. Groups are loaded from
 * DBHelper into a horizontal list. Picking a group loads that group's stored amount and cost into
 * the two edit fields and shows the average price. A shared text watcher recomputes the new
 * average whenever either field changes. The buttons step the amount, adjust the cost through a
 * small input dialog, save, or open the group editor. After a successful save or a group change,
 * the registered DataChangeInterface receives dismiss(true).
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterUserStockGroup;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.common.commonInterface.DataChangeInterface;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;

public class FragmentPortfolioEdit extends BaseDialogFragment {

    /**
     * Code of the stock being edited. It is restored from the arguments or from saved state and is
     * used for every database lookup.
     */
    private String stockCode;
    /**
     * Cost as last parsed in onClick. The cost dialog adds to or subtracts from this value and
     * writes it back to the cost field.
     */
    private int totalCost = 0;
    private BigDecimal totalAmount = BigDecimal.ZERO;

    /**
     * Group whose holding is shown and saved. While it is null, refreshStockInfo disables the
     * inputs and save shows the no-group message.
     */
    private UserGroup selectedGroup;
    /**
     * Backing list shared with groupAdapter. It is changed in place and the adapter is told which
     * ranges changed, so the list object must not be replaced.
     */
    private ArrayList<UserGroup> groupList;

    private AdapterUserStockGroup groupAdapter;
    /**
     * Cached so that onCreateDialog builds the window only once and returns the same instance on
     * later calls.
     */
    private Dialog dialog;

    /**
     * Optional callback. After a successful save or a group change, it receives dismiss(true).
     */
    private DataChangeInterface dataChangeListener;

    @BindView(R.id.fpe_add_amount_button) Button addAmountButton;
    @BindView(R.id.fpe_minus_amount_button) Button minusAmountButton;
    @BindView(R.id.fpe_save_button) Button saveButton;
    @BindView(R.id.fpe_amount_edittext) EditText amountEditText;
    @BindView(R.id.fpe_cost_edittext) EditText costEditText;
    @BindView(R.id.fpe_add_cost_button) Button addCostButton;
    @BindView(R.id.fpe_minus_cost_button) Button minusCostButton;
    @BindView(R.id.fpe_current_price_textview) TextView currentPriceTextView;
    @BindView(R.id.fpe_changed_price_textview) TextView changedPriceTextView;
    @BindView(R.id.fpe_group_recyclerview) RecyclerView groupRecyclerView;

    /**
     * Stores the code under the "STOCK" key, which onSaveInstanceState, onCreateView and
     * onCreateDialog also use.
     */
    public static FragmentPortfolioEdit newInstance(String stockCode) {
        FragmentPortfolioEdit fragment = new FragmentPortfolioEdit();
        Bundle args = new Bundle();
        args.putString("STOCK", stockCode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDataChangeInterface(DataChangeInterface dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the stock code across recreation, because arguments alone may be read before the
        // saved value is applied.
        outState.putString("STOCK", stockCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_portfolio_edit, this);
        if (getArguments() != null) {
            stockCode = getArguments().getString("STOCK");
        }
        // Saved state is read after the arguments, so a restored value takes precedence.
        if (savedInstanceState != null) {
            stockCode = savedInstanceState.getString("STOCK");
        }

        View rootView = inflater.inflate(R.layout.fragment_portfolio_edit, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter receives the empty list first. loadGroups later fills this same list and
        // reports the inserted range.
        groupList = new ArrayList<>();
        LinearLayoutManager linear = new LinearLayoutManager(getActivity());
        linear.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupAdapter = new AdapterUserStockGroup(getActivity(), AdapterUserStockGroup.TYPE.HEADER);
        groupRecyclerView.setAdapter(groupAdapter);
        groupAdapter.setUserGroups(groupList);
        groupRecyclerView.setLayoutManager(linear);

        // The watchers are attached before refreshStockInfo fills the fields, so the changed price
        // is also computed for the loaded values.
        costEditText.addTextChangedListener(priceWatcher);
        amountEditText.addTextChangedListener(priceWatcher);

        groupAdapter.setClickListener(new RecyclerViewClick() {
            @Override
            public void onClick(View view, int position) {
                // Clicking the group that is already selected does nothing. A different group
                // becomes checked, the old one is unchecked, and the new group's stored values are
                // loaded.
                if (selectedGroup != null && !selectedGroup.equals(groupList.get(position))) {
                    selectedGroup.checked = false;
                    groupAdapter.notifyItemChanged(groupList.indexOf(selectedGroup));

                    // 新的選擇
                    selectedGroup = groupList.get(position);
                    selectedGroup.checked = true;
                    groupAdapter.notifyItemChanged(position);

                    refreshStockInfo(true);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        // Order matters here: loadGroups selects the first group, and refreshStockInfo then reads
        // that group's record.
        loadGroups();
        refreshStockInfo(true);

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog can be created before onCreateView has read the code, so the code is also
        // taken from saved state here.
        if (stockCode == null && savedInstanceState != null) {
            stockCode = savedInstanceState.getString("STOCK");
        }
        // The first call builds the dialog, lets a touch outside cancel it and stretches its
        // window to full height. Later calls return that same instance.
        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                GTools.setWindowFullHeight(dialog.getWindow());
            }
        }
        return dialog;
    }

    /**
     * Empties the shared list and reports the removal, then reloads the groups that hold this
     * stock.
     */
    private void loadGroups() {
        if (groupList.size() > 0) {
            int size = groupList.size();
            groupList.clear();
            groupAdapter.notifyItemRangeRemoved(0, size);
        }

        groupList.addAll(DBHelper.getStockGroups(context, stockCode));

        // Only a non-empty result changes the selection: the first group becomes selected and
        // checked.
        if (groupList.size() > 0) {
            selectedGroup = groupList.get(0);
            selectedGroup.checked = true;
            groupAdapter.notifyItemRangeInserted(0, groupList.size());
        }
    }

    /**
     * With a group selected, fills the fields from that group's record and enables the inputs.
     * Otherwise it disables them, and clear decides whether the fields are also emptied.
     */
    private void refreshStockInfo(boolean clear) {
        if (selectedGroup != null) {
            ArrayList<UserStock> stock = UserStock.getUserStock(context, selectedGroup.id, stockCode);
            // Values are shown only when exactly one record matches. No record, or several, leaves
            // the fields as they were.
            if (stock != null && stock.size() == 1) {
                amountEditText.setText(String.valueOf(stock.get(0).amount));
                totalAmount = totalAmount.add(stock.get(0).amount);
                costEditText.setText(String.format(Locale.getDefault(), "%.0f", stock.get(0).cost));
                // The average price is cost divided by amount, rounded half up to two places. For
                // example, cost 52300 and amount 1000 give 52.30. An amount of zero shows the
                // unavailable text instead of dividing.
                if (stock.get(0).amount.compareTo(BigDecimal.ZERO) > 0) {
                    currentPriceTextView.setText(GTools.formatDollar(stock.get(0).cost.divide(stock.get(0).amount, 2, RoundingMode.HALF_UP)));
                } else {
                    currentPriceTextView.setText(getString(R.string.value_unavailable));
                }
            }

            saveButton.setEnabled(true);
            addAmountButton.setEnabled(true);
            minusAmountButton.setEnabled(true);
            addCostButton.setEnabled(true);
            minusCostButton.setEnabled(true);
            amountEditText.setEnabled(true);
            costEditText.setEnabled(true);
            currentPriceTextView.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            addAmountButton.setEnabled(false);
            minusAmountButton.setEnabled(false);
            addCostButton.setEnabled(false);
            minusCostButton.setEnabled(false);
            amountEditText.setEnabled(false);
            costEditText.setEnabled(false);
            currentPriceTextView.setEnabled(false);
            // onGroupUpdated passes false, so the disabled fields keep whatever they held.
            if (clear) {
                amountEditText.setText("");
                costEditText.setText("");
                currentPriceTextView.setText(getString(R.string.value_unavailable));
            }
        }
    }

    /**
     * Shared by the cost and amount fields. It recomputes the changed average price from their
     * current text.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs only while both fields hold text, so emptying a field leaves the last shown
            // price in place.
            if (costEditText.getText().length() > 0 && amountEditText.getText().length() > 0) {
                double cost = 0;
                int amount = 0;
                // Tracks which field is being parsed, so the catch clears only the field that
                // failed.
                EditText parsingEditText = costEditText;
                try {
                    cost = Double.parseDouble(costEditText.getText().toString());
                    parsingEditText = amountEditText;
                    amount = Integer.parseInt(amountEditText.getText().toString());
                } catch (Exception ex) {
                    // The field that does not parse is cleared. That fires this watcher again, but
                    // the empty-length check stops it, so there is no loop. amount stays 0, so
                    // "unavailable" is shown.
                    parsingEditText.setText("");
                }
                // Uses the same formula as the current price. For example, cost 48000 and amount
                // 2000 give 24.00.
                if (amount > 0) {
                    changedPriceTextView.setText(GTools.formatDollar(new BigDecimal(cost).divide(new BigDecimal(amount),
                            2, RoundingMode.HALF_UP)));
                } else {
                    changedPriceTextView.setText(getString(R.string.value_unavailable));
                }
            }
        }
    };

    /**
     * Handles every button of the form. The current field values are parsed first, and empty or
     * unparsable amount text counts as 0.
     */
    @OnClick({R.id.fpe_add_amount_button, R.id.fpe_minus_amount_button, R.id.fpe_save_button,
            R.id.fpe_add_cost_button, R.id.fpe_minus_cost_button, R.id.fpe_edit_group_button})
    public void onClick(View view) {
        int amount = 0;
        if (amountEditText.getText().length() > 0) {
            try {
                amount = Integer.parseInt(amountEditText.getText().toString());
            } catch (Exception ex) {
            }
        }
        if (costEditText.getText().length() > 0) {
            try {
                // Cost is read as a whole number here. Text such as a decimal fails to parse and
                // resets totalCost to 0.
                totalCost = Integer.parseInt(costEditText.getText().toString());
            } catch (Exception ex) {
                totalCost = 0;
            }
        }

        switch (view.getId()) {
            case R.id.fpe_add_amount_button:
                // Steps up by 1000; for example, 2500 becomes 3500.
                amountEditText.setText(String.valueOf(amount + 1000));
                break;
            case R.id.fpe_minus_amount_button:
                // Stepping down never goes below 0: 2500 becomes 1500, and 600 becomes 0.
                if (amount >= 1000) {
                    amountEditText.setText(String.valueOf(amount - 1000));
                } else {
                    amountEditText.setText(String.valueOf(0));
                }
                break;
            case R.id.fpe_add_cost_button:
            case R.id.fpe_minus_cost_button:
                // Both cost buttons share one input dialog, and only its label differs.
                View costEditView = LayoutInflater.from(context).inflate(R.layout.dialog_cost_edit, new LinearLayout(context));
                final EditText dialogAmountEditText = costEditView.findViewById(R.id.dce_amount_edittext);
                TextView dialogTypeTextView = costEditView.findViewById(R.id.dce_type_textview);
                if (view.getId() == R.id.fpe_add_cost_button) {
                    dialogTypeTextView.setText(R.string.stock_increase);
                } else {
                    dialogTypeTextView.setText(R.string.stock_decrease);
                }
                new MaterialDialog.Builder(context).customView(costEditView, false)
                        .positiveText(R.string.submit)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // An entry that is not a whole number shows a toast and leaves
                                // totalCost and the button colours unchanged.
                                int amount = 0;
                                try {
                                    amount = Integer.parseInt(dialogAmountEditText.getText().toString());
                                } catch (Exception ex) {
                                    GTools.showCenteredToast(context, getString(R.string.cost_amount_wrong_format));
                                    return;
                                }
                                addCostButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                                minusCostButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));

                                if (dialogAmountEditText.getText().length() > 0) {
                                    // Applies the entry to totalCost as it was parsed when the
                                    // button was pressed; for example, 50000 plus 1200 gives
                                    // 51200. Writing the field also fires priceWatcher.
                                    if (view.getId() == R.id.fpe_add_cost_button) {
                                        totalCost += amount;
                                    } else {
                                        totalCost -= amount;
                                    }
                                    costEditText.setText(String.valueOf(totalCost));
                                }
                            }
                        }).negativeText(R.string.cancel).show();
                break;
            case R.id.fpe_save_button:
                // An empty cost or amount field is saved as 0.
                if (selectedGroup != null) {
                    double cost = 0;
                    int newAmount = 0;
                    try {
                        if (costEditText.length() > 0) {
                            cost = Double.parseDouble(costEditText.getText().toString());
                        }
                        if (amountEditText.length() > 0) {
                            newAmount = Integer.parseInt(amountEditText.getText().toString());
                        }
                    } catch (NumberFormatException ex) {
                        // Nothing is saved while either field holds text that is not a number.
                        GTools.showCenteredToast(context, getString(R.string.cost_amount_wrong_format));
                        break;
                    }
                    // The toast and the listener call happen only when the update reports success.
                    if (DBHelper.updateUserStock(context, selectedGroup.id, stockCode, newAmount, cost)) {
                        GTools.showCenteredToast(context, getString(R.string.update_ok));
                        if (dataChangeListener != null) {
                            dataChangeListener.dismiss(true);
                        }
                    }
                } else {
                    GTools.showCenteredToast(context, getString(R.string.message_no_group));
                }
                break;
            case R.id.fpe_edit_group_button:
                // The callback reports whether the stock's groups were changed.
                Stock.showUpdateGroupDialog(getActivity(), stockCode, updated -> onGroupUpdated(updated));
                break;
        }
    }

    /**
     * After a group edit that changed something, reloads the groups, refreshes without clearing
     * the fields and notifies the listener. An unchanged result does nothing.
     */
    private void onGroupUpdated(boolean changed) {
        if (changed) {
            loadGroups();
            refreshStockInfo(false);

            if (dataChangeListener != null) {
                dataChangeListener.dismiss(true);
            }
        }
    }

}
