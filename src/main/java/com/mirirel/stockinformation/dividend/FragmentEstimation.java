/*
 * Runs a full-screen dialog where the user edits a list of stock holdings and compares cash
 * dividend, stock dividend and market value before and after the planned changes. The rows come
 * from the arguments bundle and are shown through AdapterStockAmount. Each edit mutates the
 * stockAmounts list and then calls updateSummary, which refreshes the adapter and recomputes the
 * totals. Edits come from tapping a row to set its change, swiping a row away to delete it, or the
 * FAB buttons that add a stock, reset all changes or clear every row. onCreateDialog must run
 * first, because it binds the views and creates the adapter that updateSummary and every callback
 * use.
 */
package com.mirirel.stockinformation.dividend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterStockAmount;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.common.RepeatListener;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockAmount;
import com.mirirel.stockinformation.dataclass.StockDividend;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mikepenz.iconics.IconicsDrawable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 股利預估
 */

public class FragmentEstimation extends BaseDialogFragment {
    @BindView(R.id.fde_fab_menu)
    FloatingActionMenu fabMenu;
    @BindView(R.id.fde_add_button)
    FloatingActionButton addButton;
    @BindView(R.id.fde_clear_all_button)
    FloatingActionButton clearAllButton;
    @BindView(R.id.fde_clear_change_button)
    FloatingActionButton clearChangeButton;
    @BindView(R.id.fde_after_cash_textview)
    TextView afterCashTextView;
    @BindView(R.id.fde_add_value_textview)
    TextView addValueTextView;
    @BindView(R.id.fde_after_stock_textview)
    TextView afterStockTextView;
    @BindView(R.id.fde_before_cash_textview)
    TextView beforeCashTextView;
    @BindView(R.id.fde_before_value_textview)
    TextView beforeValueTextView;
    @BindView(R.id.fde_before_stock_textview)
    TextView beforeStockTextView;
    @BindView(R.id.fde_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fde_change_imageview)
    ImageView changeImageView;

    /**
     * Created in onCreateDialog; updateSummary calls notifyDataSetChanged on it, so nothing may
     * call updateSummary before onCreateDialog has run.
     */
    private AdapterStockAmount adapter;
    /**
     * The rows being edited, also handed to the adapter; row positions from the adapter are used
     * as indexes into this list.
     */
    private ArrayList<StockAmount> stockAmounts;
    /**
     * Year passed to StockDividend when a new stock is added, so new rows get that year's
     * dividends and price.
     */
    private long dividendYear;

    public static FragmentEstimation newInstance(ArrayList<StockAmount> stockAmounts, long dividendYear) {
        FragmentEstimation fragmentEstimation = new FragmentEstimation();
        // The list is copied, so adding or removing rows here leaves the caller's list alone; the
        // StockAmount objects inside are not copied, so changeAmount edits land on the same
        // objects the caller holds.
        fragmentEstimation.stockAmounts = new ArrayList<>(stockAmounts);
        fragmentEstimation.dividendYear = dividendYear;
        // The same list goes into the arguments, so a fragment that Android recreates gets the
        // rows as they were when its state was saved.
        Bundle args = new Bundle();
        args.putSerializable("STOCK_AMOUNTS", fragmentEstimation.stockAmounts);
        args.putLong("DIVIDEND_YEAR", dividendYear);
        fragmentEstimation.setArguments(args);

        return fragmentEstimation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reading the rows and year back from the arguments, not from the fields, lets a fragment
        // that the system recreated with empty fields still show its rows; the cast is unchecked.
        stockAmounts = (ArrayList<StockAmount>) getArguments().getSerializable("STOCK_AMOUNTS");
        dividendYear = getArguments().getLong("DIVIDEND_YEAR");
        /** Set layout **/
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.fragment_dividend_estimation, new LinearLayout(getActivity()));
        // Must come before any @BindView field is touched below, since those fields are null until
        // bound.
        ButterKnife.bind(this, contentView);
        changeImageView.setImageDrawable(
                GTools.buildCommunityIconBig(context, Icon.arrowRight,
                        ContextCompat.getColor(context, R.color.icon_reverse)));
        fabMenu.getMenuIconView().setImageDrawable(
                GTools.buildGoogleIconBig(context, Icon.moreVert,
                        ContextCompat.getColor(context, R.color.icon_normal)));
        addButton.setImageDrawable(
                GTools.buildGoogleIconBig(context, Icon.add,
                        ContextCompat.getColor(context, R.color.icon_reverse)));
        clearChangeButton.setImageDrawable(
                GTools.buildCommunityIconBig(context, Icon.deleteSweep,
                        ContextCompat.getColor(context, R.color.icon_reverse)));
        clearAllButton.setImageDrawable(
                GTools.buildCommunityIconBig(context, Icon.playlistRemove,
                        ContextCompat.getColor(context, R.color.icon_reverse)));


        /** RecyclerView **/
        adapter = new AdapterStockAmount(getActivity(), AdapterStockAmount.TYPE_ITEM.ESTIMATE, () -> updateSummary());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setStockAmounts(stockAmounts);
        // Fills the summary for the initial rows right after the adapter receives them.
        updateSummary();

        /** Item click module **/
        adapter.setClickListener(new RecyclerViewClick() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onClick(View v, int position) {
                // While the FAB menu is open, a tap on a row only closes the menu; the edit dialog
                // opens on the next tap.
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                } else {
                    /** Item of stockAmount **/
                    StockAmount stockAmount = stockAmounts.get(position);

                    /** Number format **/
                    DecimalFormat numberFormat = new DecimalFormat("#,###");
                    // Always shows a sign: 1000 becomes "+1,000", -500 becomes "-500", zero
                    // becomes "+0".
                    DecimalFormat decimalFormat = new DecimalFormat("+#,###;-#,###");

                    /** Show Dialog **/
                    View contentView = LayoutInflater.from(context).inflate(
                            R.layout.dialog_estimate_edit, new LinearLayout(context));
                    TextView amountTextView = contentView.findViewById(R.id.dee_amount_textview);
                    EditText changeEditText = contentView.findViewById(R.id.dee_change_amount_edittext);
                    ImageButton addButton = contentView.findViewById(R.id.dee_add_button);
                    ImageButton minusButton = contentView.findViewById(R.id.dee_minus_button);
                    ImageButton zeroButton = contentView.findViewById(R.id.dee_zero_button);

                    addButton.setImageDrawable(
                            GTools.buildGoogleIconBig(context, Icon.add,
                                    ContextCompat.getColor(context, R.color.icon_normal)));
                    addButton.setOnClickListener((view) -> {
                        // The field holds its own formatted text, so parseChange first strips
                        // commas: "+2,000" reads as 2000, plus 1000 gives 3000, shown as "+3,000".
                        BigDecimal newValue = parseChange(
                                changeEditText.getText().toString())
                                .add(new BigDecimal("1000"));
                        // intValue drops any fraction before formatting.
                        changeEditText.setText(decimalFormat.format(newValue.intValue()));
                    });
                    // The press-and-hold path repeats the same +1000 step and calls
                    // GTools.vibrate each time. Keep it in step with the click listener
                    // above.
                    addButton.setOnTouchListener(new RepeatListener(200, 150, (view) -> {
                        GTools.vibrate(context);
                        BigDecimal newValue = parseChange(
                                changeEditText.getText().toString())
                                .add(new BigDecimal("1000"));
                        changeEditText.setText(decimalFormat.format(newValue.intValue()));
                    }));

                    minusButton.setImageDrawable(
                            GTools.buildCommunityIconBig(context, Icon.minus,
                                    ContextCompat.getColor(context, R.color.icon_normal)));
                    // The minus step is clamped so the amount plus the change never drops below
                    // zero. With 1500 held and a change of 0, the first press gives -1000; the
                    // next would give -2000, so the change is set to -1500, which sells the whole
                    // holding.
                    minusButton.setOnClickListener((view) -> {
                        BigDecimal changeAmount = parseChange(
                                changeEditText.getText().toString())
                                .subtract(new BigDecimal("1000"));
                        if (changeAmount.add(stockAmount.amount).compareTo(BigDecimal.ZERO) < 0) {
                            changeAmount = stockAmount.amount.negate();
                        }
                        changeEditText.setText(decimalFormat.format(changeAmount.intValue()));
                    });

                    // Same step and clamp as the click listener above, repeated while held, with a
                    // vibration each time; keep the two in step.
                    minusButton.setOnTouchListener(new RepeatListener(200, 150, (view) -> {
                        GTools.vibrate(context);
                        BigDecimal changeAmount = parseChange(
                                changeEditText.getText().toString())
                                .subtract(new BigDecimal("1000"));
                        if (changeAmount.add(stockAmount.amount).compareTo(BigDecimal.ZERO) < 0) {
                            changeAmount = stockAmount.amount.negate();
                        }
                        changeEditText.setText(decimalFormat.format(changeAmount.intValue()));
                    }));

                    zeroButton.setImageDrawable(
                            GTools.buildGoogleIconBig(context, Icon.exposureZero,
                                    ContextCompat.getColor(context, R.color.icon_normal)));
                    // Only a click is wired here, with no repeat; the "0" text reads back as zero
                    // through parseChange.
                    zeroButton.setOnClickListener((view) -> changeEditText.setText("0"));

                    // The held amount is shown unsigned next to the signed change below, so the
                    // user sees both the base and the pending delta.
                    amountTextView.setText(String.format(Locale.getDefault(), "%s %s",
                            numberFormat.format(stockAmount.amount.intValue()),
                            getString(R.string.unit_stock_s)));
                    // The field starts from the row's current pending change, so reopening a row
                    // continues from it.
                    changeEditText.setText(decimalFormat.format(stockAmount.changeAmount.intValue()));

                    // Since the dialog cannot be cancelled by back press or an outside touch, only
                    // Save or Cancel closes it, and Cancel drops whatever was typed.
                    new MaterialDialog.Builder(context)
                            .customView(contentView, false)
                            .title(getString(R.string.amount_change, Stock.getName(context, stockAmount.id)))
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.save)
                            .onPositive((dialog, which) -> {
                                // Only Save writes back; it mutates the row's StockAmount in place
                                // and then refreshes rows and totals.
                                stockAmount.changeAmount = parseChange(
                                        changeEditText.getText().toString());
                                updateSummary();

                                // After the refresh, the last row is scrolled back into view.
                                if (position == stockAmounts.size() - 1) {
                                    recyclerView.scrollToPosition(position);
                                }
                            })
                            .negativeText(R.string.cancel)
                            .show();

                }
            }

            @Override
            public void onLongClick(View view, int position) {
                /** Nothing to do **/
            }
        });

        /** Item swipe module **/
        IconicsDrawable leftIcon = (IconicsDrawable) GTools.buildGoogleIconBig(context, Icon.delete,
                ContextCompat.getColor(context, R.color.icon_delete));
        IconicsDrawable rightIcon = (IconicsDrawable) GTools.buildGoogleIconBig(context, Icon.delete,
                ContextCompat.getColor(context, R.color.icon_delete));
        // Both bitmaps are the same delete icon in the delete colour, one for each swipe side; a
        // swipe calls onSwipe with the row's adapter position.
        createSwipeHelper(leftIcon.toBitmap(), rightIcon.toBitmap(), new Interfaces.ItemSwipe() {
            @Override
            public void onSwipe(int position) {
                // The swipe only asks for confirmation; the row is removed only if Delete is
                // pressed. Whichever button closes the dialog, the dismiss listener then calls
                // notifyItemChanged for that position so the swiped view is redrawn.
                new AlertDialog.Builder(context)
                        .setOnDismissListener((dialogInterface) -> resetSwipe(position, dialogInterface))
                        .setMessage(String.format(Locale.getDefault(), "%s - %s",
                                getString(R.string.delete),
                                Stock.getName(context, stockAmounts.get(position).id)))
                        .setPositiveButton(R.string.delete, (dialog, which) -> deleteItem(position, dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> resetAllSwipes(dialog, which))
                        .show();
            }

            // Cancel keeps the row and makes the same adapter.notifyDataSetChanged() call that updateSummary starts
            // with.
            private void resetAllSwipes(DialogInterface dialogInterface, int i) {
                adapter.notifyDataSetChanged();
            }

            private void deleteItem(int i, DialogInterface dialog, int which) {
                // Removes by the position captured at swipe time; updateSummary then redraws the
                // whole list through notifyDataSetChanged.
                stockAmounts.remove(i);
                updateSummary();
            }

            private void resetSwipe(int i, DialogInterface dialog) {
                adapter.notifyItemChanged(i);
            }
        }).attachToRecyclerView(recyclerView);

        TaiwanStockApplication.logScreen(getActivity(), R.string.dividend_estimation, this);
        // The fullscreen_dialog style is applied here, and onStart also stretches the window to
        // fill the screen.
        return new AlertDialog.Builder(context, R.style.fullscreen_dialog)
                .setView(contentView).create();
    }

    @Override
    public void onStart() {
        super.onStart();

        /** Set dialog size **/
        Dialog dialog = getDialog();
        // getDialog() and its window can both be null, so the size and background are set only
        // when both exist.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(context, R.color.grey_100)));
        }
    }

    @OnClick({R.id.fde_clear_change_button, R.id.fde_clear_all_button, R.id.fde_add_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fde_clear_change_button:
                // Either answer closes the FAB menu, because the dismiss listener runs after Yes
                // as well as after Cancel.
                new MaterialDialog.Builder(context)
                        .content(R.string.message_remove_all_changes)
                        .positiveText(R.string.yes)
                        .onPositive((dialog, which) -> clearChanges(dialog, which))
                        .negativeText(R.string.cancel)
                        .dismissListener((dialog) -> closeFabMenu(dialog))
                        .show();
                break;
            case R.id.fde_clear_all_button:
                new MaterialDialog.Builder(context)
                        .content(R.string.message_remove_all_items)
                        .positiveText(R.string.yes)
                        .onPositive((dialog, which) -> clearAll(dialog, which))
                        .negativeText(R.string.cancel)
                        .dismissListener((dialog) -> closeFabMenuOnCancel(dialog))
                        .show();
                break;
            case R.id.fde_add_button:
                fabMenu.close(true);
                // Collects the ids of every row already listed and passes them to Stock.addStocks
                // along with the callback; each StockPrice the callback receives goes to
                // addStockAmount.
                ArrayList exceptList = new ArrayList<>();
                for (StockAmount stockAmount : stockAmounts) {
                    exceptList.add(stockAmount.id);
                }
                Stock.addStocks(getActivity(), exceptList, (stockPrice) -> addStockAmount(stockPrice));
                break;
            default:
                break;
        }
    }

    /**
     * Add stock to list
     *
     * @param stockPrice the stock price model of stock
     */
    private void addStockAmount(StockPrice stockPrice) {
        // A StockPrice that is already checked is skipped, and one that gets added is marked
        // checked, so the same object cannot add a second row.
        if (!stockPrice.checked) {
            StockAmount stockAmount = new StockAmount();
            // The new row takes its stock dividend, cash dividend and price from the StockDividend
            // for dividendYear; amount and changeAmount stay as the StockAmount constructor leaves
            // them.
            StockDividend stockDividend = new StockDividend(context, dividendYear, stockPrice.id, null);
            stockAmount.id = stockPrice.id;
            stockAmount.stockDiv = stockDividend.stockDividend;
            stockAmount.cashDiv = stockDividend.cashDividend;
            stockAmount.price = stockDividend.price;

            stockAmounts.add(stockAmount);

            stockPrice.checked = true;
            updateSummary();
            // Brings the newly appended row into view.
            recyclerView.scrollToPosition(stockAmounts.size() - 1);
        }
    }

    /**
     * Reset all changes of amount to zero
     *
     * @param dialog the dialog
     * @param which  the which
     */
    private void clearChanges(MaterialDialog dialog, DialogAction which) {
        // Keeps every row and its held amount and zeroes only the pending changes; updateSummary
        // then hides clearChangeButton because no change remains.
        for (StockAmount stockAmount : stockAmounts) {
            stockAmount.changeAmount = BigDecimal.ZERO;
        }
        updateSummary();
    }

    /**
     * Close fab menu
     *
     * @param dialog the dialog
     */
    private void closeFabMenu(DialogInterface dialog) {
        fabMenu.close(true);
    }

    /**
     * Clear all
     *
     * @param dialog the dialog
     * @param which  the which
     */
    private void clearAll(MaterialDialog dialog, DialogAction which) {
        // With the list empty, every total sums to zero, so updateSummary shows value_unavailable
        // in all six summary fields and hides clearChangeButton.
        stockAmounts.clear();
        updateSummary();
    }

    /**
     * Close fab menu on cancel
     *
     * @param dialog the dialog
     */
    private void closeFabMenuOnCancel(DialogInterface dialog) {
        fabMenu.close(true);
    }

    /**
     * Update summary
     */
    private void updateSummary() {
        // Every mutation path ends in this method, so the list is redrawn first and then the six
        // totals are rebuilt from scratch on each call.
        adapter.notifyDataSetChanged();
        DecimalFormat numberFormat = new DecimalFormat("#,###");
        DecimalFormat decimalFormat = new DecimalFormat("+#,###;-#,###");

        BigDecimal beforeCash = BigDecimal.ZERO;
        BigDecimal beforeValue = BigDecimal.ZERO;
        BigDecimal beforeStock = BigDecimal.ZERO;

        BigDecimal afterCash = BigDecimal.ZERO;
        BigDecimal afterValue = BigDecimal.ZERO;
        BigDecimal afterStock = BigDecimal.ZERO;
        boolean somethingChanged = false;

        // Per row, "before" uses amount and "after" uses amount plus changeAmount: cash adds
        // amount times cashDiv, value adds amount times price, and stock adds amount times
        // stockDiv divided by ten and rounded down. Example: amount 2000, cashDiv 1.5, price 30,
        // stockDiv 0.5 gives cash 3000, value 60000 and stock 100; a change of +1000 gives 4500,
        // 90000 and 150.
        for (StockAmount stockAmount : stockAmounts) {
            beforeCash = beforeCash.add(stockAmount.amount.multiply(stockAmount.cashDiv));
            beforeValue = beforeValue.add(stockAmount.amount.multiply(stockAmount.price));
            // Rounding happens per row before summing, so 1999 times 0.5 is 999.5, divided by ten
            // is 99.95, and that becomes 99.
            beforeStock = beforeStock.add(stockAmount.amount.multiply(stockAmount.stockDiv).divide(BigDecimal.TEN, 0, RoundingMode.DOWN));

            afterCash = afterCash.add((stockAmount.amount.add(stockAmount.changeAmount))
                    .multiply(stockAmount.cashDiv));
            afterValue = afterValue.add((stockAmount.amount.add(stockAmount.changeAmount))
                    .multiply(stockAmount.price));
            afterStock = afterStock.add((stockAmount.amount.add(stockAmount.changeAmount))
                    .multiply(stockAmount.stockDiv).divide(BigDecimal.TEN, 0, RoundingMode.DOWN));

            // Latches: once any row has a nonzero change, later rows are not checked.
            if (!somethingChanged) {
                somethingChanged = stockAmount.changeAmount.compareTo(BigDecimal.ZERO) != 0;
            }
        }

        // Yield is cash times 100 divided by value, kept to four places with HALF_UP and shown
        // with two: cash 3000 over value 60000 shows "3,000 (5.00%)". The value > 0 guard avoids
        // dividing by zero.
        if (beforeValue.compareTo(BigDecimal.ZERO) > 0) {
            beforeCashTextView.setText(String.format(Locale.getDefault(), "%s (%.2f%%)",
                    numberFormat.format(beforeCash),
                    beforeCash.multiply(new BigDecimal(100)).divide(beforeValue, 4, RoundingMode.HALF_UP)));
        } else {
            beforeCashTextView.setText(R.string.value_unavailable);
        }

        // The after-change cash appears only when it differs from the before figure and the after
        // value is positive; otherwise value_unavailable is shown instead of repeating the same
        // number.
        if (afterCash.subtract(beforeCash).compareTo(BigDecimal.ZERO) != 0 &&
                afterValue.compareTo(BigDecimal.ZERO) > 0) {
            afterCashTextView.setText(String.format(Locale.getDefault(), "%s (%.2f%%)",
                    numberFormat.format(afterCash),
                    (afterCash.multiply(new BigDecimal(100)).divide(afterValue, 4, RoundingMode.HALF_UP))));
        } else {
            afterCashTextView.setText(R.string.value_unavailable);
        }

        if (beforeStock.compareTo(BigDecimal.ZERO) > 0) {
            beforeStockTextView.setText(numberFormat.format(beforeStock));
        } else {
            beforeStockTextView.setText(R.string.value_unavailable);
        }

        // BigDecimal.equals also compares scale, but each term is divided to scale 0 and the sums
        // start from ZERO, which has scale 0, so this check matches a plain numeric comparison.
        if (!afterStock.equals(beforeStock)) {
            afterStockTextView.setText(numberFormat.format(afterStock));
        } else {
            afterStockTextView.setText(R.string.value_unavailable);
        }

        if (beforeValue.compareTo(BigDecimal.ZERO) > 0) {
            // intValue drops any fraction of the total value before it is formatted.
            beforeValueTextView.setText(numberFormat.format(beforeValue.intValue()));
        } else {
            beforeValueTextView.setText(R.string.value_unavailable);
        }

        if (afterValue.subtract(beforeValue).compareTo(BigDecimal.ZERO) != 0) {
            // Shows the signed change in market value, for example "+30,000" for the trace above,
            // or value_unavailable when the net change is zero.
            addValueTextView.setText(decimalFormat.format(afterValue.subtract(beforeValue).intValue()));
        } else {
            addValueTextView.setText(R.string.value_unavailable);
        }

        // The reset-changes button appears only while at least one row has a pending change.
        clearChangeButton.setVisibility(somethingChanged ? View.VISIBLE : View.GONE);
    }

    private static BigDecimal parseChange(String text) {
        // Strips the grouping commas the formatters add and trims spaces; empty text counts as
        // zero, and a leading "+" or "-" is accepted by BigDecimal, so "+1,000" reads as 1000.
        String digits = text.replace(",", "").trim();
        return digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits);
    }

    /**
     * Create swipe helper
     *
     * @param leftIcon  the icon of left
     * @param rightIcon the icon of right
     * @param listener  the swipe listener
     * @return the item touch helper
     */
    private static ItemTouchHelper createSwipeHelper(Bitmap leftIcon, Bitmap rightIcon, Interfaces.ItemSwipe listener) {
        // Static, so it takes the icons and listener as parameters instead of reading fragment
        // state.
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // No drag directions and a single swipe direction, left.
                return makeMovementFlags(0, ItemTouchHelper.LEFT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder1, RecyclerView.ViewHolder holder2) {

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Read on the swipe itself so the listener gets the row's current position in the
                // adapter.
                int position = viewHolder.getAdapterPosition();
                if (swipeDir == ItemTouchHelper.LEFT) {
                    listener.onSwipe(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                //保存当前手指滑动的水平距离
                float x = dX;

                // During a swipe, the exposed side is painted white with the icon inset 16dp and
                // centred vertically, and the row is moved by hand instead of calling super; in
                // every other state the default drawing is used.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    //获取item的高
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    Paint p = new Paint();
                    if (dX > 0) {
                        icon = leftIcon;
                        p.setARGB(255, 255, 255, 255);
                        //画出滑动后RecyclerView对应坐标应留的背景
                        c.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), p);
                        //画图标初始点x为到左侧item距离+图标距离左侧边界距离
                        float iconDest = (float) itemView.getLeft() + GTools.dpToPx(recyclerView.getContext(), 16);
                        //画图标初始点y为高一半-图标一半+上下边距
                        float iconTop = itemView.getTop() + (height - icon.getHeight()) / 2;
                        c.drawBitmap(icon, iconDest, iconTop, p);
                    } else {
                        icon = rightIcon;
                        p.setARGB(255, 255, 255, 255);
                        //画出滑动后RecyclerView对应坐标应留的背景
                        c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), p);
                        //画图标初始点x为item右侧-右侧边界距离-图标宽
                        float iconDest = (float) itemView.getRight() - GTools.dpToPx(recyclerView.getContext(), 16) - icon.getWidth();
                        //画图标初始点y为高一半-图标一半+上下边距
                        float iconTop = itemView.getTop() + (height - icon.getHeight()) / 2;
                        c.drawBitmap(icon, iconDest, iconTop, p);
                    }

                    // The default onChildDraw is skipped in the swipe state, so the row has to be
                    // translated here to follow the finger.
                    viewHolder.itemView.setTranslationX(x);
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, x, dY, actionState, isCurrentlyActive);
                }
            }
        });
    }
}
