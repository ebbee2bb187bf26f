/*
 * Shows a fullscreen dialog that compares the stock codes passed in under "STOCK_LIST" in a
 * fixed-header table, with an ad banner below. onCreateDialog binds the views and gives the
 * adapter an empty list. loadCompareData then fills that same list inside a CommonAsyncTask from
 * DBHelper queries and calls notifyDataSetChanged when the task completes. The lifecycle overrides
 * pass resume, pause and destroy on to the ad view, size the window to the full screen, and report
 * RESULT_OK to a target fragment on dismiss.
 */
package com.mirirel.stockinformation.userstock;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterStockCompare;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.CompareStock;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.dataclass.RevenueItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;

import tablefixheaders.TableFixHeaders;

public class FragmentStockSummary extends BaseDialogFragment {

    @BindView(R.id.fcl_stock_recyclerview)
    TableFixHeaders recyclerView;

    @BindView(R.id.adview)
    AdView adView;

    /**
     * Left null when the fragment has no arguments; loadCompareData then returns without starting
     * a task.
     */
    private ArrayList<String> stockCodes;
    /**
     * The adapter holds this same list instance, so rows added by the task appear only after
     * notifyDataSetChanged in onComplete.
     */
    private ArrayList<CompareStock> compareStocks;
    private AdapterStockCompare compareAdapter;

    public static FragmentStockSummary newInstance() {
        return new FragmentStockSummary();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a non-null root, inflate attaches the layout to the throwaway LinearLayout and
        // returns that LinearLayout, which becomes the dialog's content and the ButterKnife
        // binding source.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_compare_list, new LinearLayout(context));
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            stockCodes = getArguments().getStringArrayList("STOCK_LIST");
        }

        compareStocks = new ArrayList<>();
        // Header string resources for the table columns, handed to the adapter in this order.
        compareAdapter = new AdapterStockCompare(getActivity(), new Integer[]{
                R.string.stock, R.string.price,
                R.string.eps_compare, R.string.gpm_compare, R.string.revenue,
                R.string.week_price_diff, R.string.month_price_diff, R.string.month_3_price_diff,
                R.string.big_holder_diff
        });
        recyclerView.setAdapter(compareAdapter);
        // The list starts empty here; loadCompareData fills it afterwards.
        compareAdapter.setStocks(compareStocks);

        loadCompareData();
        GTools.loadAds(context, adView);
        TaiwanStockApplication.logScreen(getActivity(), R.string.stock_summary, this);

        return new AlertDialog.Builder(context, R.style.fullscreen_dialog)
                .setView(view)
                .create();
    }

    private void loadCompareData() {
        // Clears the list so that rows from an earlier load are not kept.
        if (compareStocks.size() > 0) {
            compareStocks.clear();
        }

        // With no codes, no task runs and the table stays empty.
        if (stockCodes == null || stockCodes.size() == 0) {
            return;
        }

        CommonAsyncTask task = new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, new CommonAsyncTask.OnTask() {
            @Override
            public void execute(Handler handler) {
                // The year and quarter of this item are used for the current values, and the same
                // quarter one year earlier gives the comparison values.
                FinanceItem item = DBHelper.getLatestFinanceItem(context);
                ArrayList<Calendar> tdccDates = DBHelper.getTdccDates(context);
                BigDecimal eps, gpm, bigDist1, bigDist2, pastEps, pastGpm, yoy, weekDiff, monthDiff, month3Diff;

                for (String stockCode : stockCodes) {
                    // For year Y and quarter Q, eps and "pf" are read for (Y, Q) and (Y - 1, Q).
                    eps = DBHelper.getFinanceValue(context, stockCode, item.year, item.quar, "eps");
                    pastEps = DBHelper.getFinanceValue(context, stockCode, item.year - 1, item.quar, "eps");
                    gpm = DBHelper.getFinanceValue(context, stockCode, item.year, item.quar, "pf");
                    pastGpm = DBHelper.getFinanceValue(context, stockCode, item.year - 1, item.quar, "pf");

                    // Only the first element's yoy is used below.
                    ArrayList<RevenueItem> yoys = DBHelper.getRevenueItems(context, stockCode, false);

                    // Queried with a null date; its price is the base of all three percentage
                    // changes.
                    KeyValuePair<Calendar, StockPrice> newest = DBHelper.getOddStockPrice(context, stockCode, (Calendar) null);
                    KeyValuePair<Calendar, StockPrice> week;
                    KeyValuePair<Calendar, StockPrice> month;
                    KeyValuePair<Calendar, StockPrice> month3;
                    // The week lookup starts seven days before today's midnight in GMT+8.
                    Calendar back = GTools.todayMidnightGmt8();
                    back.add(Calendar.DAY_OF_YEAR, -7);
                    // step back one day at a time until a non-zero price is found, giving up after 21 tries
                    int dummy = 20;
                    week = null;
                    // Retries while the result is null or its price is zero. Each try moves back
                    // one day, so when the loop ends back is already one day earlier than the date
                    // last queried.
                    while (week == null || week.getValue().price.compareTo(BigDecimal.ZERO) == 0) {
                        week = DBHelper.getOddStockPrice(context, stockCode, back);
                        back.add(Calendar.DAY_OF_YEAR, -1);
                        dummy--;

                        if (dummy < 0) {
                            break;
                        }
                    }

                    // Resets to today's midnight and then goes back one calendar month for the
                    // same walk back, again limited to 21 tries.
                    back.setTime(GTools.todayMidnightGmt8().getTime());
                    back.add(Calendar.MONTH, -1);
                    dummy = 20;
                    month = null;
                    while (month == null || month.getValue().price.compareTo(BigDecimal.ZERO) == 0) {
                        month = DBHelper.getOddStockPrice(context, stockCode, back);
                        back.add(Calendar.DAY_OF_YEAR, -1);
                        dummy--;

                        if (dummy < 0) {
                            break;
                        }
                    }

                    // Same walk back, starting three calendar months before today.
                    back.setTime(GTools.todayMidnightGmt8().getTime());
                    back.add(Calendar.MONTH, -3);
                    dummy = 20;
                    month3 = null;
                    while (month3 == null || month3.getValue().price.compareTo(BigDecimal.ZERO) == 0) {
                        month3 = DBHelper.getOddStockPrice(context, stockCode, back);
                        back.add(Calendar.DAY_OF_YEAR, -1);
                        dummy--;

                        if (dummy < 0) {
                            break;
                        }
                    }


                    // Percentage change from the older price to the newest, rounded HALF_UP to two
                    // decimals. For example, newest 55 and week 50 give (5 × 100) / 50 = 10.00. A
                    // base price that is zero or less gives null and no division.
                    if (week.getValue().price.compareTo(BigDecimal.ZERO) > 0) {
                        weekDiff = newest.getValue().price.subtract(week.getValue().price).multiply(new BigDecimal(100)).divide(week.getValue().price, 2, RoundingMode.HALF_UP);
                    } else {
                        weekDiff = null;
                    }

                    if (month.getValue().price.compareTo(BigDecimal.ZERO) > 0) {
                        monthDiff = newest.getValue().price.subtract(month.getValue().price).multiply(new BigDecimal(100)).divide(month.getValue().price, 2, RoundingMode.HALF_UP);
                    } else {
                        monthDiff = null;
                    }

                    if (month3.getValue().price.compareTo(BigDecimal.ZERO) > 0) {
                        month3Diff = newest.getValue().price.subtract(month3.getValue().price).multiply(new BigDecimal(100)).divide(month3.getValue().price, 2, RoundingMode.HALF_UP);
                    } else {
                        month3Diff = null;
                    }

                    // Scales the first revenue item's yoy by 100. For example, 0.125 becomes
                    // 12.500. A missing list entry or a null yoy gives null.
                    if (yoys.size() > 0 && yoys.get(0).yoy != null) {
                        yoy = yoys.get(0).yoy.multiply(new BigDecimal(100));
                    } else {
                        yoy = null;
                    }

                    // Needs at least nine TDCC dates. The value is the difference between
                    // getBigDist at index 0 and at index 8; for example, 40.5 and 38.0 give 2.5.
                    // With fewer dates it is null.
                    if (tdccDates.size() > 8) {
                        bigDist1 = Stock.getBigDist(DBHelper.loadTdccItem(context, stockCode, tdccDates.get(0)));
                        bigDist2 = Stock.getBigDist(DBHelper.loadTdccItem(context, stockCode, tdccDates.get(8)));

                        // Rows are appended in the same order as stockCodes.
                        compareStocks.add(new CompareStock(stockCode, eps, pastEps, gpm, pastGpm, yoy, weekDiff, monthDiff, month3Diff, bigDist1.subtract(bigDist2)));
                    } else {
                        compareStocks.add(new CompareStock(stockCode, eps, pastEps, gpm, pastGpm, yoy, weekDiff, monthDiff, month3Diff, null));
                    }
                }
            }

            @Override
            public void onComplete() {
                // The only point at which the table is refreshed after the list is filled.
                compareAdapter.notifyDataSetChanged();
            }
        });
        task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ad resumed after the superclass call, paused before it in onPause and destroyed before it
        // in onDestroy.
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sends RESULT_OK with an empty Intent, but only when getTargetFragment() is non-null, before the
        // superclass dismissal.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        // Makes the window fill the screen in both dimensions and gives it a grey_100 background.
        // This runs in onStart, after the superclass call.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.grey_100)));
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the ad before the superclass teardown.
        adView.destroy();
        super.onDestroy();
    }
}
