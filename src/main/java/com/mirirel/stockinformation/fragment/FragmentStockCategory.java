/*
 * Shows, in a dialog, the categories DBHelper returns for a stock code, and the member stocks of
 * the picked category. onCreateView loads the categories and wires two vertical RecyclerViews.
 * Clicking a category checks it, unchecks the previous one and refills the shared categoryStocks
 * list. Clicking a member stock opens the stock container for it, passing the whole member list.
 * onCreateDialog builds the dialog once and reuses it afterwards.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterCategory;
import com.mirirel.stockinformation.adapter.AdapterCategoryStock;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.CategoryStock;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCategory;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;

public class FragmentStockCategory extends BaseDialogFragment {
    @BindView(R.id.fsc_category_recyclerview)
    RecyclerView categoryRecyclerView;
    @BindView(R.id.fsc_stock_recyclerview)
    RecyclerView stockRecyclerView;
    /**
     * Read from the "STOCK" argument or from saved state, and written back by onSaveInstanceState.
     */
    private String stockCode;
    private Dialog dialog;
    private AdapterCategoryStock stockAdapter;
    private AdapterCategory categoryAdapter;
    private ArrayList<StockCategory> stockCategories;
    private ArrayList<CategoryStock> categoryStocks;
    /**
     * Position of the checked row in stockCategories, or -1 when no category is checked.
     */
    private int selectedCategoryIndex = -1;

    public static FragmentStockCategory newInstance(String stock) {
        FragmentStockCategory fragment = new FragmentStockCategory();
        Bundle args = new Bundle();
        args.putString("STOCK", stock);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STOCK", stockCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        TaiwanStockApplication.logScreen(getActivity(), R.string.fragment_category, this);

        if (getArguments() != null) {
            stockCode = getArguments().getString("STOCK");
        }

        // Saved state is read after the arguments, so a restored code takes precedence.
        if (savedInstanceState != null) {
            stockCode = savedInstanceState.getString("STOCK");
        }

        View view = inflater.inflate(R.layout.fragment_stock_category, container, false);
        ButterKnife.bind(this, view);

        // Categories are reloaded on every view creation, and selectedCategoryIndex is reset
        // here.
        stockCategories = DBHelper.getStockCategories(context, stockCode);
        selectedCategoryIndex = -1;
        categoryStocks = new ArrayList<>();

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(RecyclerView.VERTICAL);

        LinearLayoutManager categoryLayoutManager
                = new LinearLayoutManager(context);
        categoryLayoutManager.setOrientation(RecyclerView.VERTICAL);

        categoryAdapter = new AdapterCategory(getActivity(), new RecyclerViewClick() {
            @Override
            public void onClick(View v, int position) {
                if (selectedCategoryIndex == position) {
                    // no need to setup stocks if it is selected
                    return;
                }

                // On the first click the index is -1, so there is nothing to uncheck.
                if (selectedCategoryIndex >= 0) {
                    stockCategories.get(selectedCategoryIndex).checked = false;
                }
                selectedCategoryIndex = position;

                // The checked flag lives on the StockCategory object, and notifyDataSetChanged
                // redraws every row, so both the old and the new row update.
                stockCategories.get(position).checked = true;
                categoryAdapter.notifyDataSetChanged();

                // The same list handed to stockAdapter.setStocks is cleared and refilled in place
                // rather than replaced.
                categoryStocks.clear();
                // The loop variable hides the stockCode field, so inside the loop stockCode is
                // each member's code, not the dialog's stock.
                for (String stockCode : stockCategories.get(position).stocks) {
                    categoryStocks.add(new CategoryStock(context, stockCode));
                }
                stockAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });
        categoryAdapter.setCategories(stockCategories);

        stockAdapter = new AdapterCategoryStock(getActivity(), new RecyclerViewClick() {
            @Override
            public void onClick(View v, int position) {
                // The member codes are rebuilt from categoryStocks on every click and passed with
                // the clicked code under the "TAG_REVENUE_FRAGMENT" tag.
                ArrayList<String> stocks = new ArrayList<>();
                for (CategoryStock stock : categoryStocks) {
                    stocks.add(stock.stock);
                }

                Stock.showFragmentContainer(getActivity(), categoryStocks.get(position).stock, "TAG_REVENUE_FRAGMENT", true, null, stocks);
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });
        stockRecyclerView.setAdapter(stockAdapter);
        // categoryStocks is still empty at this point, so the stock list shows nothing until a
        // category is clicked.
        stockAdapter.setStocks(categoryStocks);
        stockRecyclerView.setLayoutManager(
                horizontalLayoutManager);

        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryRecyclerView.setLayoutManager(
                categoryLayoutManager);

        return view;
    }

    /**
     * Retrieve the {@link Dialog} instance and set its properties.
     *
     * @param savedInstanceState {@link Bundle} that may have already saved data
     * @return a properly initialized {@link Dialog} instance
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created and configured once; later calls return the cached instance.
        if (this.dialog == null) {
            this.dialog = super.onCreateDialog(savedInstanceState);

            // Cancel when touched outside of the border
            dialog.setCanceledOnTouchOutside(true);

            GTools.setWindowFullHeight(this.dialog.getWindow());
        }

        return this.dialog;
    }
}
