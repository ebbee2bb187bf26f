/*
 * Shows a full-screen, sortable table of stock quotes, filtered by market checkboxes, either as a
 * dialog or as an embedded fragment view. Both creation paths build the same content through
 * createContentView, which binds the views, wires an AdapterStock to the table and starts the
 * first load. loadStocks rebuilds displayedStocks from per-market lists, each read from DBHelper
 * the first time it is needed and then kept, and sorts the result by sortMode. Header clicks
 * change sortMode and only re-sort, while checkbox changes refill the list and then sort it. The
 * adapter is notified once the task completes.
 */
package com.mirirel.stockinformation.stock;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterStock;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.TableFixHeaderClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.TableFixHeaders;

public class FragmentStockRank extends BaseDialogFragment {

    /**
     * Fields annotated with BindView are filled by ButterKnife.bind in createContentView and are
     * null before that call.
     */
    @BindView(R.id.dsr_recyclerview) TableFixHeaders recyclerView;
    @BindView(R.id.dsr_twse_checkbox) CheckBox twseCheckBox;
    @BindView(R.id.dsr_otc_checkbox) CheckBox otcCheckBox;
    @BindView(R.id.dsr_etf_checkbox) CheckBox etfCheckBox;
    @BindView(R.id.dsr_dr_checkbox) CheckBox drCheckBox;
    @BindView(R.id.dsr_update_textview) TextView updateTextView;
    /**
     * This is the list handed to the adapter. loadStocks clears, refills and sorts this same
     * object rather than replacing it, and cell clicks index into it by row.
     */
    private ArrayList<StockPrice> displayedStocks;
    private AdapterStock stockAdapter;
    /**
     * Each column uses a pair of modes: the even mode comes from the first click on the column and
     * the odd mode reverses it. For the numeric columns the even mode is descending; for the id
     * column it is ascending.
     */
    private int sortMode = 6; // 與昨比例
    /**
     * Per-market caches. Each stays null until its checkbox is first found checked during a
     * refill, and later refills reuse it without reading the database again.
     */
    private ArrayList<StockPrice> twseStocks;
    private ArrayList<StockPrice> otcStocks;
    private ArrayList<StockPrice> etfStocks;
    private ArrayList<StockPrice> drStocks;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // In the dialog path, the same content is wrapped in an AlertDialog with the full-screen
        // style, and onStart then stretches the window.
        return new AlertDialog.Builder(context, R.style.fullscreen_dialog).setView(createContentView(LayoutInflater.from(context))).create();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        TaiwanStockApplication.logScreen(getActivity(), R.string.stock_category, this);
        // In the embedded path, this call builds the view. Only this path logs the screen.
        return createContentView(inflater);
    }

    private View createContentView(LayoutInflater inflater) {
        // Because the root is not null, inflate attaches the layout to the new LinearLayout and
        // returns that wrapper, which is what both callers display.
        View view = inflater.inflate(R.layout.dialog_stock_rank, new LinearLayout(context));
        ButterKnife.bind(this, view);

        // 初始化
        displayedStocks = new ArrayList<>();

        // 設定 Adapter
        Integer[] headers = new Integer[] { R.string.stock, R.string.price, R.string.diff_price, R.string.stock_ratio, R.string.high_price, R.string.low_price, R.string.price_range, R.string.amount, R.string.odd_price, R.string.odd_diff, R.string.odd_amount };
        // The order of the header array fixes the column indexes used by onHeaderClick: for
        // example, column 3 is the ratio and column 10 the odd-lot amount.
        stockAdapter = new AdapterStock(getActivity(), headers);
        recyclerView.setAdapter(stockAdapter);
        stockAdapter.setClickListener(new TableFixHeaderClick() {
            @Override
            public void onHeaderClick(View view, int column) {
                // Clicking a column selects its even mode, and clicking the same column again
                // switches to the odd mode and back. For example, with sortMode 6, clicking column
                // 3 gives 7 and the next click gives 6 again. Columns 4 and 5 have no case, so
                // clicking them leaves the order unchanged. Each case passes false, so the rows
                // are re-sorted without being reloaded.
                switch (column) {
                    case 0:
                        if (sortMode != 0) sortMode = 0;
                        else sortMode = 1;
                        loadStocks(false);
                        break;
                    case 1:
                        if (sortMode != 2) sortMode = 2;
                        else sortMode = 3;
                        loadStocks(false);
                        break;
                    case 2:
                        if (sortMode != 4) sortMode = 4;
                        else sortMode = 5;
                        loadStocks(false);
                        break;
                    case 3:
                        if (sortMode != 6) sortMode = 6;
                        else sortMode = 7;
                        loadStocks(false);
                        break;
                    // Column 6 (price range) maps to modes 10/11 and column 7 (amount) maps to
                    // 8/9, so the mode numbers do not follow column order here.
                    case 6:
                        if (sortMode != 10) sortMode = 10;
                        else sortMode = 11;
                        loadStocks(false);
                        break;
                    case 7:
                        if (sortMode != 8) sortMode = 8;
                        else sortMode = 9;
                        loadStocks(false);
                        break;
                    case 8:
                        if (sortMode != 12) sortMode = 12;
                        else sortMode = 13;
                        loadStocks(false);
                        break;
                    case 9:
                        if (sortMode != 14) sortMode = 14;
                        else sortMode = 15;
                        loadStocks(false);
                        break;
                    case 10:
                        if (sortMode != 16) sortMode = 16;
                        else sortMode = 17;
                        loadStocks(false);
                        break;
                }
            }

            @Override
            public void onCellClick(View view, int row, int column) {
                // ID 列表
                ArrayList<String> stockIdList = new ArrayList<>();
                // The whole visible id list is passed along in the current sort order, together
                // with the clicked row's id as the one to open.
                for (StockPrice stockPrice : displayedStocks) stockIdList.add(stockPrice.id);

                // 顯示個股頁 Fragment
                Stock.showFragmentContainer(getActivity(), displayedStocks.get(row).id, "TAG_PRICE_FRAGMENT", true, null, stockIdList);
            }

            @Override
            public void onCellLongClick(View view, int row, int column) { }
        });

        // 準備資料
        stockAdapter.setPrices(displayedStocks);
        // Passing true makes the first load fill the list from the checked markets. With all boxes
        // unchecked, the table stays empty.
        loadStocks(true);

        // Shows the localized update label followed by the timestamp of the latest price file,
        // formatted by App.formatDateTime.
        updateTextView.setText(String.format(Locale.getDefault(), "%s: %s", getString(R.string.update), App.formatDateTime(DBHelper.getLatestPriceFileTimestamp(context))));

        return view;
    }

    /**
     * 從資料庫讀取個股資料並排序
     */
    private void loadStocks(boolean isNeedUpdateFilterList) {
        (new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, new CommonAsyncTask.OnTask() {
            @Override
            public void onComplete() {
                // Runs after execute. Only at this point is the adapter told about the new
                // contents of displayedStocks.
                stockAdapter.notifyDataSetChanged();
            }

            @Override
            public void execute(Handler handler) {
                // When the flag is false, the current contents of displayedStocks are kept and
                // only re-sorted, which is what header clicks rely on.
                if (isNeedUpdateFilterList) {
                    // 清空過濾清單
                    displayedStocks.clear();
                    // 將被選擇市場類別的個股放至過濾清單
                    if (twseCheckBox.isChecked()) {
                        // Markets are appended in the fixed order TWSE, OTC, ETF, DR before
                        // sorting. The database is read only the first time a box is found
                        // checked, and unchecking it later keeps the cache.
                        if (twseStocks == null) twseStocks = DBHelper.loadOddPrices(context, null, Stock.TYPE_STOCK.TWSE);
                        displayedStocks.addAll(twseStocks);
                    }
                    if (otcCheckBox.isChecked()) {
                        if (otcStocks == null) otcStocks = DBHelper.loadOddPrices(context, null, Stock.TYPE_STOCK.OTC);
                        displayedStocks.addAll(otcStocks);
                    }
                    if (etfCheckBox.isChecked()) {
                        if (etfStocks == null) etfStocks = DBHelper.loadOddPrices(context, null, Stock.TYPE_STOCK.ETF);
                        displayedStocks.addAll(etfStocks);
                    }
                    if (drCheckBox.isChecked()) {
                        if (drStocks == null) drStocks = DBHelper.loadOddPrices(context, null, Stock.TYPE_STOCK.DR);
                        displayedStocks.addAll(drStocks);
                    }
                }

                // 排序
                Collections.sort(displayedStocks, (lhs, rhs) -> compareByMode(lhs, rhs));
            }

            /**
             * 依目前的排序模式比較兩筆報價，零股價為 0 者排在後面
             */
            private int compareByMode(StockPrice lhs, StockPrice rhs) {
                // Each pair of modes compares one field with its operands swapped. For example,
                // mode 2 compares rhs.price to lhs.price, so a price of 120 sorts before 95, and
                // mode 3 reverses that.
                switch (sortMode) {
                    case 0: return lhs.id.compareTo(rhs.id);
                    case 1: return rhs.id.compareTo(lhs.id);
                    case 2: return rhs.price.compareTo(lhs.price);
                    case 3: return lhs.price.compareTo(rhs.price);
                    case 4: return rhs.diff.compareTo(lhs.diff);
                    case 5: return lhs.diff.compareTo(rhs.diff);
                    // The ratio comes from ratioOf, so rows with a zero previous close rank as
                    // ratio 0.
                    case 6: return ratioOf(rhs).compareTo(ratioOf(lhs));
                    case 7: return ratioOf(lhs).compareTo(ratioOf(rhs));
                    case 8: return rhs.amount.compareTo(lhs.amount);
                    case 9: return lhs.amount.compareTo(rhs.amount);
                    // Sorts by high minus low; for example, high 52 and low 48 give a range of 4.
                    case 10: return (rhs.high.subtract(rhs.low)).compareTo((lhs.high.subtract(lhs.low)));
                    case 11: return (lhs.high.subtract(lhs.low)).compareTo((rhs.high.subtract(rhs.low)));
                    // In the odd-lot modes, two rows whose odd prices are both above zero are
                    // compared normally, and two zero odd prices tie. If only one row has a
                    // positive odd price, that row goes first, so a zero odd price sorts below a
                    // positive one in both directions.
                    case 12:
                        if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return rhs.oddPrice.compareTo(lhs.oddPrice);
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) == 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) == 0) return 0;
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return -1;
                        else return 1;
                    case 13:
                        if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return lhs.oddPrice.compareTo(rhs.oddPrice);
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) == 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) == 0) return 0;
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return -1;
                        else return 1;
                    case 14:
                        // Compares the odd price minus the regular price; for example, an odd
                        // price of 101 against a price of 100 gives 1.
                        if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return (rhs.oddPrice.subtract(rhs.price)).compareTo((lhs.oddPrice.subtract(lhs.price)));
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) == 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) == 0) return 0;
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return -1;
                        else return 1;
                    case 15:
                        if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return (lhs.oddPrice.subtract(lhs.price)).compareTo((rhs.oddPrice.subtract(rhs.price)));
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) == 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) == 0) return 0;
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return -1;
                        else return 1;
                    case 16:
                        // Sorts by oddAmount, but whether a row counts as having odd-lot data is
                        // still decided by oddPrice.
                        if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return rhs.oddAmount.compareTo(lhs.oddAmount);
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) == 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) == 0) return 0;
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return -1;
                        else return 1;
                    case 17:
                        if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return lhs.oddAmount.compareTo(rhs.oddAmount);
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) == 0 && rhs.oddPrice.compareTo(BigDecimal.ZERO) == 0) return 0;
                        else if (lhs.oddPrice.compareTo(BigDecimal.ZERO) > 0) return -1;
                        else return 1;
                }
                // Any mode not listed falls back to ascending id.
                return lhs.id.compareTo(rhs.id);
            }
        })).execute(new Integer[0]);
    }

    /**
     * 與昨比例，昨收為 0 時視為 0
     */
    private static BigDecimal ratioOf(StockPrice stock) {
        // The previous close is recovered as price minus diff. For example, price 105 and diff 5
        // give a base of 100 and a ratio of 5/100 = 0.0500.
        BigDecimal base = stock.price.subtract(stock.diff);
        // Dividing by a zero base would make divide throw ArithmeticException, so such rows get
        // ratio 0 instead.
        if (base.signum() == 0) return BigDecimal.ZERO;
        // The result has four decimal places with half-up rounding, so the ratio is a fraction
        // such as 0.0500, not a percentage.
        return stock.diff.divide(base, 4, RoundingMode.HALF_UP);
    }

    /**
     * Any change to one of the four market boxes, whether checked or unchecked, triggers a full
     * refill so the list matches the current set of boxes.
     */
    @OnCheckedChanged({ R.id.dsr_twse_checkbox, R.id.dsr_otc_checkbox, R.id.dsr_etf_checkbox, R.id.dsr_dr_checkbox })
    void onCheckedChanged(CompoundButton view, boolean isChecked) {
        loadStocks(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown as an embedded view, and the window may
        // also be null, so both are checked before resizing.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Sets grey_100 as the window background in place of the dialog's default.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.grey_100)));
        }
    }
}
