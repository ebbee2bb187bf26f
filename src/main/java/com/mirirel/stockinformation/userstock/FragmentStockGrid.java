/*
 * Shows a full-screen dialog holding a grid of per-stock items, drawn by one AdapterStockGrid,
 * with a row of tabs that choose which kind of data the adapter shows for every item. Each tab
 * choice goes through updateSelection, which restyles the tabs, switches the adapter type and
 * click listener, and for the price, profit and holder types starts cacheImages. That background
 * task prunes expired files from a chart folder on external storage. It then walks the items in a
 * shuffled order, reusing a cached file or downloading and saving the chart, and records the file
 * on the item. Progress and redraw requests reach the UI thread as messages to MyHandler, and the
 * paused flag shared with the task is what ends its loop early.
 */
package com.mirirel.stockinformation.userstock;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterStockGrid;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TradeDay;
import com.otaliastudios.zoom.ZoomImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Callers build it through newInstance. onCreateDialog must run before onStart, because
 * updateSelection and cacheImages use the bound views, the adapter and the handler that
 * onCreateDialog creates.
 */
public class FragmentStockGrid extends BaseDialogFragment {
    /**
     * Loaded in onCreateDialog and paused in onPause.
     */
    @BindView(R.id.adview)
    AdView adView;
    @BindView(R.id.fsg_dividend_textview)
    TextView dividendTextView;
    @BindView(R.id.fsg_eps_textview)
    TextView epsTextView;
    @BindView(R.id.fsg_holder_split)
    View holderSplit;
    @BindView(R.id.fsg_holder_textview)
    TextView holderTextView;
    @BindView(R.id.fsg_price_split)
    View priceSplit;
    @BindView(R.id.fsg_price_textview)
    TextView priceTextView;
    @BindView(R.id.fsg_profit_textview)
    TextView profitTextView;
    @BindView(R.id.fsg_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.fsg_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fsg_revenue_textview)
    TextView revenueTextView;
    /**
     * Folder for downloaded chart PNGs, computed once when the class loads. The same String
     * instance also serves as the lock in cacheImages, so that lock is shared by every instance of
     * this fragment.
     */
    private static final String chartPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/stockinfo/chart/";
    /**
     * A single adapter serves all six tab types. updateSelection changes its type and listener
     * instead of replacing it, and MyHandler redraws it when a chart file arrives.
     */
    private AdapterStockGrid gridAdapter;
    /**
     * Created in onCreateDialog on the UI thread, so messages sent from the caching task are
     * handled on that thread.
     */
    private MyHandler handler;
    /**
     * The same list object is handed to the adapter, and the caching task writes chartFile into
     * its items in place. A later notifyDataSetChanged() therefore shows the new file without
     * setItems being called again.
     */
    private ArrayList<AdapterStockGrid.ImageItem> imageItems;
    /**
     * Written on the UI thread and read by the caching task after each item; a true value makes
     * the task return.
     */
    private boolean paused = false;
    /**
     * DIVIDEND is the selection applied the first time onStart() runs.
     */
    private AdapterStockGrid.TYPE_ITEM selectedType = AdapterStockGrid.TYPE_ITEM.DIVIDEND;

    /**
     * One grid item per id, in list order. Duplicate ids give duplicate items. The id list is also
     * kept in the fragment arguments, so the items can be rebuilt when the fragment is recreated.
     */
    public static FragmentStockGrid newInstance(ArrayList<String> stockIdList) {
        FragmentStockGrid stockGrid = new FragmentStockGrid();
        Bundle args = new Bundle();
        args.putStringArrayList("stockIdList", stockIdList);
        stockGrid.setArguments(args);
        // The field is set directly on the new instance. If the fragment is later recreated
        // without going through newInstance, this field starts null and onCreateDialog rebuilds it
        // from the arguments.
        stockGrid.imageItems = new ArrayList();
        Iterator<String> it = stockIdList.iterator();
        while (it.hasNext()) {
            stockGrid.imageItems.add(new AdapterStockGrid.ImageItem(it.next()));
        }
        return stockGrid;
    }

    /**
     * Inflates the layout, sets up the grid and adapter, and creates the handler. The tabs are not
     * styled here; onStart does that through updateSelection.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a non-null root, this two-argument inflate attaches the layout to the new
        // LinearLayout and returns that LinearLayout. rootView is therefore the wrapper, and it
        // becomes the dialog's content.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_stock_grid, new LinearLayout(getActivity()));
        ButterKnife.bind(this, rootView);
        GTools.loadAds(context, this.adView);
        // The bar starts visible at zero. Caching updates it through MyHandler, and the types that
        // do not cache hide it in updateSelection.
        this.progressBar.setProgress(0);
        this.progressBar.setVisibility(View.VISIBLE);
        // The adapter starts with selectedType, which is DIVIDEND on a new instance, and
        // updateSelection sets the type again in onStart.
        this.gridAdapter = new AdapterStockGrid(getActivity(), this.selectedType);
        int spanCount = 1;
        // The chart width resource is read in pixels and turned into dp before the column count is
        // computed. Results of 1 or less keep a single column: for example, 0 gives spanCount 1,
        // while 3 gives three columns.
        int width = GTools.calcColumnCount(context, GTools.pxToDp(context, (int) getResources().getDimension(R.dimen.width_stock_chart)));
        if (width > 1) {
            spanCount = width;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        // 1 is the vertical orientation constant, so rows are added downward and the grid scrolls
        // vertically.
        layoutManager.setOrientation(1);
        this.recyclerView.setAdapter(this.gridAdapter);
        this.recyclerView.setLayoutManager(layoutManager);
        // Null here means the fragment was recreated without newInstance. The ids saved in the
        // arguments give the same items back, with chartFile null until cacheImages fills it
        // again. Missing arguments or a missing list leave the grid empty.
        if (this.imageItems == null) {
            this.imageItems = new ArrayList();
            ArrayList<String> stockIdList = getArguments() != null ? getArguments().getStringArrayList("stockIdList") : null;
            if (stockIdList != null) {
                for (String stockId : stockIdList) {
                    this.imageItems.add(new AdapterStockGrid.ImageItem(stockId));
                }
            }
        }
        this.gridAdapter.setItems(this.imageItems);
        // The handler has to exist before onStart calls updateSelection, because cacheImages sends
        // all its messages through this field.
        this.handler = new MyHandler(this);
        // The price and holder tabs and their separators are set to GONE, so only the dividend,
        // revenue, profit and eps tabs can be tapped.
        this.priceTextView.setVisibility(View.GONE);
        this.holderTextView.setVisibility(View.GONE);
        this.priceSplit.setVisibility(View.GONE);
        this.holderSplit.setVisibility(View.GONE);
        TaiwanStockApplication.logScreen(getActivity(), R.string.stock_grid, this);
        // The fullscreen_dialog style wraps the inflated view, and onStart then stretches the
        // window.
        return new AlertDialog.Builder(context, R.style.fullscreen_dialog).setView(rootView).create();
    }

    /**
     * Runs each time the dialog becomes visible, including after onPause, so the window size,
     * background and current selection are all applied again.
     */
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // -1 is MATCH_PARENT, so the window fills the screen in both directions.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.grey_100)));
        }
        // Re-running the current selection is what resumes caching after a pause. For PRICE it
        // clears the flag that onPause set and starts a fresh cacheImages task.
        updateSelection(this.selectedType);
    }

    /**
     * Tapping the tab that is already selected does nothing, except on the profit tab. There, a
     * second tap toggles the adapter's percentMode and redraws all items without changing the
     * type.
     */
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fsg_dividend_textview:
                if (this.selectedType != AdapterStockGrid.TYPE_ITEM.DIVIDEND) {
                    updateSelection(AdapterStockGrid.TYPE_ITEM.DIVIDEND);
                    return;
                }
                return;
            case R.id.fsg_eps_textview:
                if (this.selectedType != AdapterStockGrid.TYPE_ITEM.EPS) {
                    updateSelection(AdapterStockGrid.TYPE_ITEM.EPS);
                    return;
                }
                return;
            case R.id.fsg_holder_textview:
                if (this.selectedType != AdapterStockGrid.TYPE_ITEM.HOLDER) {
                    updateSelection(AdapterStockGrid.TYPE_ITEM.HOLDER);
                    return;
                }
                return;
            case R.id.fsg_price_textview:
                if (this.selectedType != AdapterStockGrid.TYPE_ITEM.PRICE) {
                    updateSelection(AdapterStockGrid.TYPE_ITEM.PRICE);
                    return;
                }
                return;
            case R.id.fsg_profit_textview:
                if (this.selectedType != AdapterStockGrid.TYPE_ITEM.PROFIT) {
                    updateSelection(AdapterStockGrid.TYPE_ITEM.PROFIT);
                    return;
                } else {
                    this.gridAdapter.percentMode = !this.gridAdapter.percentMode;
                    this.gridAdapter.notifyDataSetChanged();
                    return;
                }
            case R.id.fsg_revenue_textview:
                if (this.selectedType != AdapterStockGrid.TYPE_ITEM.REVENUE) {
                    updateSelection(AdapterStockGrid.TYPE_ITEM.REVENUE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Each branch marks exactly one tab as checked and colors its text, sets the adapter type,
     * installs that type's click listener, and then calls notifyDataSetChanged() on the adapter. Only PRICE clears
     * the pause flag. The other chart types set it before their cache task starts.
     */
    private void updateSelection(AdapterStockGrid.TYPE_ITEM type) {
        // The field is set before the branches run, so later calls from onStart and onClick
        // compare against this type.
        this.selectedType = type;
        if (this.selectedType == AdapterStockGrid.TYPE_ITEM.DIVIDEND) {
            // Dividend data is not cached here. Setting the flag makes any caching task that is
            // still running stop after its current item.
            this.paused = true;
            this.dividendTextView.setBackgroundResource(R.drawable.border_radius_white_left_checked);
            this.revenueTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.priceTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.holderTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.profitTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.epsTextView.setBackgroundResource(R.drawable.border_radius_white_right);
            this.dividendTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
            this.revenueTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.priceTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.holderTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.profitTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.epsTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.gridAdapter.setItemType(AdapterStockGrid.TYPE_ITEM.DIVIDEND);
            // No caching runs for this type, so the bar is hidden right away.
            this.progressBar.setVisibility(View.GONE);
            // A new listener replaces the previous one each time the type changes. A tap opens the
            // container with the TAG_DIVIDEND_FRAGMENT tag for the tapped stock, and a long press
            // does nothing.
            this.gridAdapter.setItemClickListener(new RecyclerViewClick() {
                public void onClick(View view, int position) {
                    AdapterStockGrid.ImageItem item = FragmentStockGrid.this.imageItems.get(position);
                    // Rebuilt from imageItems on each tap, so it always matches the current grid
                    // order, including any duplicate ids, and the opened container receives every
                    // id.
                    ArrayList<String> stockIdList = new ArrayList();
                    Iterator<AdapterStockGrid.ImageItem> it = FragmentStockGrid.this.imageItems.iterator();
                    while (it.hasNext()) {
                        stockIdList.add(it.next().stockId);
                    }
                    Stock.showFragmentContainer(FragmentStockGrid.this.getActivity(), item.stockId, "TAG_DIVIDEND_FRAGMENT", true, null, stockIdList);
                }

                public void onLongClick(View view, int position) {
                }
            });
            this.gridAdapter.notifyDataSetChanged();
        } else if (this.selectedType == AdapterStockGrid.TYPE_ITEM.REVENUE) {
            this.paused = true;
            this.dividendTextView.setBackgroundResource(R.drawable.border_radius_white_left);
            this.revenueTextView.setBackgroundResource(R.drawable.border_radius_white_middle_checked);
            this.priceTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.holderTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.profitTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.epsTextView.setBackgroundResource(R.drawable.border_radius_white_right);
            this.dividendTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.revenueTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
            this.profitTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.priceTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.holderTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.epsTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.gridAdapter.setItemType(AdapterStockGrid.TYPE_ITEM.REVENUE);
            this.progressBar.setVisibility(View.GONE);
            // Same as the dividend listener but with the TAG_REVENUE_FRAGMENT tag; a long press is
            // ignored.
            this.gridAdapter.setItemClickListener(new RecyclerViewClick() {
                public void onClick(View view, int position) {
                    AdapterStockGrid.ImageItem item = FragmentStockGrid.this.imageItems.get(position);
                    ArrayList<String> stockIdList = new ArrayList();
                    Iterator<AdapterStockGrid.ImageItem> it = FragmentStockGrid.this.imageItems.iterator();
                    while (it.hasNext()) {
                        stockIdList.add(it.next().stockId);
                    }
                    Stock.showFragmentContainer(FragmentStockGrid.this.getActivity(), item.stockId, "TAG_REVENUE_FRAGMENT", true, null, stockIdList);
                }

                public void onLongClick(View view, int position) {
                }
            });
            this.gridAdapter.notifyDataSetChanged();
        } else if (this.selectedType == AdapterStockGrid.TYPE_ITEM.PRICE) {
            this.paused = false;
            this.dividendTextView.setBackgroundResource(R.drawable.border_radius_white_left);
            this.revenueTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.priceTextView.setBackgroundResource(R.drawable.border_radius_white_middle_checked);
            this.holderTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.profitTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.epsTextView.setBackgroundResource(R.drawable.border_radius_white_right);
            this.dividendTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.revenueTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.priceTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
            this.holderTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.profitTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.epsTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.gridAdapter.setItemType(AdapterStockGrid.TYPE_ITEM.PRICE);
            // The flag was cleared just above, so this task can walk every item. It stops early
            // only if a later selection or onPause sets the flag again.
            cacheImages();
            // For PRICE the roles differ. A tap opens a chart viewer with previous and next
            // buttons, and a long press opens the TAG_FINANCE_FRAGMENT container.
            this.gridAdapter.setItemClickListener(new RecyclerViewClick() {
                public void onClick(View view, int position) {
                    final AdapterStockGrid.ImageItem item = FragmentStockGrid.this.imageItems.get(position);
                    // A fresh view is inflated for every tap, so the index kept in the button tag
                    // starts null each time a viewer opens.
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_stock_chart, new LinearLayout(context));
                    final ZoomImageView imageView = (ZoomImageView) dialogView.findViewById(R.id.dsc_imageview);
                    final ImageButton prevButton = (ImageButton) dialogView.findViewById(R.id.dsc_prev_button);
                    prevButton.setImageDrawable(GTools.buildGoogleIconBig(context, Icon.navigateBefore, ContextCompat.getColor(context, R.color.white)));
                    // Both buttons keep the currently shown index in the tag of the previous button
                    prevButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Before the first press the tag is null, so the clicked position is
                            // the starting index.
                            int index = prevButton.getTag() != null ? ((Integer) prevButton.getTag()).intValue() : position;
                            // Adding the size before subtracting keeps the result non-negative.
                            // With 4 items, index 0 becomes (0 + 4 - 1) % 4 = 3, wrapping to the
                            // last chart, and index 2 becomes 1.
                            index = ((index + FragmentStockGrid.this.imageItems.size()) - 1) % FragmentStockGrid.this.imageItems.size();
                            // The viewer shows the cached file, so what appears depends on
                            // cacheImages having set chartFile for that item.
                            Picasso.get().load(FragmentStockGrid.this.imageItems.get(index).chartFile).into(imageView);
                            prevButton.setTag(Integer.valueOf(index));
                        }
                    });
                    final ImageButton nextButton = (ImageButton) dialogView.findViewById(R.id.dsc_next_button);
                    nextButton.setImageDrawable(GTools.buildGoogleIconBig(context, Icon.navigateNext, ContextCompat.getColor(context, R.color.white)));
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int index = prevButton.getTag() != null ? ((Integer) prevButton.getTag()).intValue() : position;
                            // Moves forward with wrap-around: with 4 items, index 3 becomes (3 +
                            // 1) % 4 = 0.
                            index = (index + 1) % FragmentStockGrid.this.imageItems.size();
                            Picasso.get().load(FragmentStockGrid.this.imageItems.get(index).chartFile).into(imageView);
                            prevButton.setTag(Integer.valueOf(index));
                        }
                    });
                    // -1 is MATCH_PARENT, so the viewer fills the dialog.
                    dialogView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    // The tapped item's chart is shown first, and the previous and next buttons
                    // then move from this position.
                    Picasso.get().load(item.chartFile).into(imageView);
                    // The false argument asks MaterialDialog not to wrap the custom view in a
                    // scroll view.
                    MaterialDialog dialog = new MaterialDialog.Builder(context)
                            .customView(dialogView, false).show();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout(-1, -1);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
                    }
                }

                // A long press in the price grid leads to the same TAG_FINANCE_FRAGMENT container
                // that a plain tap opens under the profit, holder and eps tabs.
                public void onLongClick(View view, int position) {
                    AdapterStockGrid.ImageItem item = FragmentStockGrid.this.imageItems.get(position);
                    ArrayList<String> stockIdList = new ArrayList();
                    Iterator<AdapterStockGrid.ImageItem> it = FragmentStockGrid.this.imageItems.iterator();
                    while (it.hasNext()) {
                        stockIdList.add(it.next().stockId);
                    }
                    Stock.showFragmentContainer(FragmentStockGrid.this.getActivity(), item.stockId, "TAG_FINANCE_FRAGMENT", true, null, stockIdList);
                }
            });
            this.gridAdapter.notifyDataSetChanged();
        } else if (this.selectedType == AdapterStockGrid.TYPE_ITEM.PROFIT) {
            // Unlike PRICE, the flag is already true when cacheImages starts below. Because the
            // task checks the flag after each item, it reuses or downloads at most the item at the
            // first shuffled position and then returns.
            this.paused = true;
            this.dividendTextView.setBackgroundResource(R.drawable.border_radius_white_left);
            this.revenueTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.priceTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.holderTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.profitTextView.setBackgroundResource(R.drawable.border_radius_white_middle_checked);
            this.epsTextView.setBackgroundResource(R.drawable.border_radius_white_right);
            this.dividendTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.revenueTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.priceTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.holderTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.profitTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
            this.epsTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.gridAdapter.setItemType(AdapterStockGrid.TYPE_ITEM.PROFIT);
            // Example: with 5 items shuffled to [3, 0, 4, 1, 2], this task handles only item 3,
            // unless a PRICE selection clears the flag before that item finishes.
            cacheImages();
            // A tap opens the TAG_FINANCE_FRAGMENT container for the tapped stock; a long press
            // does nothing.
            this.gridAdapter.setItemClickListener(new RecyclerViewClick() {
                public void onClick(View view, int position) {
                    AdapterStockGrid.ImageItem item = FragmentStockGrid.this.imageItems.get(position);
                    ArrayList<String> stockIdList = new ArrayList();
                    Iterator<AdapterStockGrid.ImageItem> it = FragmentStockGrid.this.imageItems.iterator();
                    while (it.hasNext()) {
                        stockIdList.add(it.next().stockId);
                    }
                    Stock.showFragmentContainer(FragmentStockGrid.this.getActivity(), item.stockId, "TAG_FINANCE_FRAGMENT", true, null, stockIdList);
                }

                public void onLongClick(View view, int position) {
                }
            });
            this.gridAdapter.notifyDataSetChanged();
        } else if (this.selectedType == AdapterStockGrid.TYPE_ITEM.HOLDER) {
            // Same flag and caching order as PROFIT: the task started below handles at most one
            // item before it sees the flag and returns.
            this.paused = true;
            this.dividendTextView.setBackgroundResource(R.drawable.border_radius_white_left);
            this.revenueTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.priceTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.holderTextView.setBackgroundResource(R.drawable.border_radius_white_middle_checked);
            this.profitTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.epsTextView.setBackgroundResource(R.drawable.border_radius_white_right);
            this.dividendTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.revenueTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.priceTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.holderTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
            this.profitTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.epsTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.gridAdapter.setItemType(AdapterStockGrid.TYPE_ITEM.HOLDER);
            cacheImages();
            this.gridAdapter.setItemClickListener(new RecyclerViewClick() {
                public void onClick(View view, int position) {
                    AdapterStockGrid.ImageItem item = FragmentStockGrid.this.imageItems.get(position);
                    ArrayList<String> stockIdList = new ArrayList();
                    Iterator<AdapterStockGrid.ImageItem> it = FragmentStockGrid.this.imageItems.iterator();
                    while (it.hasNext()) {
                        stockIdList.add(it.next().stockId);
                    }
                    Stock.showFragmentContainer(FragmentStockGrid.this.getActivity(), item.stockId, "TAG_FINANCE_FRAGMENT", true, null, stockIdList);
                }

                public void onLongClick(View view, int position) {
                }
            });
            this.gridAdapter.notifyDataSetChanged();
        } else if (this.selectedType == AdapterStockGrid.TYPE_ITEM.EPS) {
            // Like dividend and revenue, eps starts no caching. The flag stops any running task
            // after its current item.
            this.paused = true;
            this.dividendTextView.setBackgroundResource(R.drawable.border_radius_white_left);
            this.revenueTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.priceTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.holderTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.profitTextView.setBackgroundResource(R.drawable.border_radius_white_middle);
            this.epsTextView.setBackgroundResource(R.drawable.border_radius_white_right_checked);
            this.dividendTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.revenueTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.priceTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.holderTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.profitTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            this.epsTextView.setTextColor(ContextCompat.getColor(context, R.color.text_negative));
            this.gridAdapter.setItemType(AdapterStockGrid.TYPE_ITEM.EPS);
            // The bar is hidden at once, since this type sends no progress of its own.
            this.progressBar.setVisibility(View.GONE);
            this.gridAdapter.setItemClickListener(new RecyclerViewClick() {
                public void onClick(View view, int position) {
                    AdapterStockGrid.ImageItem item = FragmentStockGrid.this.imageItems.get(position);
                    ArrayList<String> stockIdList = new ArrayList();
                    Iterator<AdapterStockGrid.ImageItem> it = FragmentStockGrid.this.imageItems.iterator();
                    while (it.hasNext()) {
                        stockIdList.add(it.next().stockId);
                    }
                    Stock.showFragmentContainer(FragmentStockGrid.this.getActivity(), item.stockId, "TAG_FINANCE_FRAGMENT", true, null, stockIdList);
                }

                public void onLongClick(View view, int position) {
                }
            });
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the chart cache work as a CommonAsyncTask whose execute does blocking work: a
     * synchronous Picasso download and a two-second sleep for each new chart. Results come back
     * only through handler messages and through chartFile on the shared items. Each call starts an
     * independent task, and overlapping tasks take turns per item on the shared lock.
     */
    private void cacheImages() {
        new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.HIDE, new CommonAsyncTask.OnTask() {
            public void execute(Handler handler) {
                Calendar calendar;
                File cacheFolder = new File(FragmentStockGrid.chartPath);
                // mkdirs also creates any missing parent folders. If that fails, the task does
                // nothing.
                if (cacheFolder.exists() || cacheFolder.mkdirs()) {
                    // listFiles returns null if the folder cannot be read. In that case no cleanup
                    // happens and no item finds a cached file in the map.
                    File[] files = cacheFolder.listFiles();
                    HashMap<String, File> file_map = new HashMap();
                    // Cached charts are named <stockId>_<expiry time in millis>; expired or empty ones are removed
                    if (files != null) {
                        for (File file : files) {
                            // Files without an underscore are neither deleted nor reused.
                            if (file.getName().contains("_")) {
                                String name = file.getName();
                                calendar = Calendar.getInstance();
                                // Everything before the first underscore is the id, and everything
                                // after it is the expiry. For a name like 1234_5000, stockId is
                                // 1234 and the expiry is 5000 millis.
                                String stockId = name.substring(0, name.indexOf("_"));
                                calendar.setTimeInMillis(Long.parseLong(name.substring(name.indexOf("_") + 1)));
                                // A file counts as expired when its expiry is not after the
                                // current instant, so an expiry exactly equal to now is also
                                // removed.
                                if (!calendar.after(Calendar.getInstance()) || file.length() <= 0) {
                                    file.delete();
                                } else {
                                    // If two valid files share an id, the one listed later
                                    // replaces the earlier one in the map, and listFiles gives no
                                    // fixed order.
                                    file_map.put(stockId, file);
                                }
                            }
                        }
                    }
                    // Holds positions 0 to n-1. An empty item list means the loop below never runs
                    // and no message is sent.
                    ArrayList<Integer> indexList = new ArrayList();
                    for (int k = 0; k < FragmentStockGrid.this.imageItems.size(); k++) {
                        indexList.add(Integer.valueOf(k));
                    }
                    // Items are visited in random order; for three items, [0, 1, 2] might become
                    // [2, 0, 1].
                    Collections.shuffle(indexList);
                    int i = 0;
                    while (i < indexList.size()) {
                        // Sent before the item is processed, with a 1-based count. With 5 items
                        // the messages run from 1 of 5 to 5 of 5.
                        FragmentStockGrid.this.handler.sendMessage(FragmentStockGrid.this.handler.obtainMessage(11071, indexList.size(), i + 1));
                        AdapterStockGrid.ImageItem item = FragmentStockGrid.this.imageItems.get(indexList.get(i));
                        // Holding the static lock per item means two overlapping tasks never
                        // download the same item at once. The second task finds chartFile already
                        // set and skips that item.
                        synchronized (FragmentStockGrid.chartPath) {
                            // Items that already have a file are skipped without a redraw message,
                            // but the flag below is still checked for them.
                            if (item.chartFile == null) {
                                if (file_map.containsKey(item.stockId)) {
                                    item.chartFile = file_map.get(item.stockId);
                                } else {
                                    try {
                                        // Picasso's get() loads synchronously and throws
                                        // IOException on failure, which the catch below handles.
                                        Bitmap bitmap = Picasso.get().load(item.chartUrl).get();
                                        // The sleep happens while the lock is held, so an
                                        // overlapping task also waits out these two seconds.
                                        Thread.sleep(2000);
                                        // The cached chart expires at 19:00 of the next trading day
                                        calendar = GTools.todayMidnight();
                                        do {
                                            // The loop moves at least one day ahead, skipping days
                                            // TradeDay does not count as trading days. For example,
                                            // on a Friday with Monday the next trading day, it
                                            // stops on Monday.
                                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                                        } while (!TradeDay.isTradeDay(context, calendar));
                                        // The expiry time in millis becomes the suffix of the
                                        // file name that the cleanup above parses.
                                        calendar.add(Calendar.HOUR_OF_DAY, 19);
                                        File cacheFile = new File(FragmentStockGrid.chartPath + item.stockId + "_" + calendar.getTimeInMillis());
                                        FileOutputStream out = new FileOutputStream(cacheFile);
                                        // PNG is lossless, so the quality value 100 has no effect
                                        // on the output.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        out.close();
                                        // chartFile is set only after the file is written and
                                        // closed, so this item never points at a partly written
                                        // file.
                                        item.chartFile = cacheFile;
                                        // The bitmap is recycled once its pixels are in the file;
                                        // only the file is used afterwards.
                                        bitmap.recycle();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (FileNotFoundException e2) {
                                        e2.printStackTrace();
                                    } catch (IOException e3) {
                                        e3.printStackTrace();
                                    }
                                }
                                // Sent for every item that had no file, whether or not the
                                // download worked, so the grid redraws once per such item.
                                FragmentStockGrid.this.handler.sendEmptyMessage(11072);
                            }
                            // The pause flag is read only here, after the current item, so a
                            // running task finishes that item before it stops. Any selection other
                            // than PRICE, and onPause(), set it to true, so the task ends early; each
                            // later call starts over on a new shuffled order.
                            if (!FragmentStockGrid.this.paused) {
                                i++;
                            } else {
                                return;
                            }
                        }
                    }
                }
            }

            // Nothing happens on completion; progress and redraws are driven only by the messages
            // sent during execute.
            public void onComplete() {
            }
        }).execute(new Integer[0]);
    }

    /**
     * Setting the flag makes a running task return after its current item. onStart later
     * re-applies the selection, and that restarts caching only for PRICE.
     */
    public void onPause() {
        this.paused = true;
        this.adView.pause();
        super.onPause();
    }

    /**
     * Static, so it holds no implicit reference to the fragment and reaches it only through the
     * weak reference.
     */
    static class MyHandler extends Handler {
        /**
         * Lets the fragment be garbage collected while messages from the task are still queued.
         */
        private WeakReference<FragmentStockGrid> grid;

        MyHandler(FragmentStockGrid grid) {
            this.grid = new WeakReference(grid);
        }

        /**
         * Runs on the looper of the thread that built the handler, the UI thread in
         * onCreateDialog, so the views can be changed here.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // progress: arg1 = total count, arg2 = current count
                case 11071:
                    // The last item's message has arg2 equal to arg1, so the bar is hidden when
                    // work on the last shuffled item starts, not when it ends.
                    if (msg.arg1 == msg.arg2) {
                        this.grid.get().progressBar.setVisibility(View.GONE);
                        return;
                    } else {
                        this.grid.get().progressBar.setProgress(msg.arg2);
                        this.grid.get().progressBar.setMax(msg.arg1);
                        return;
                    }
                // a chart image became available
                case 11072:
                    // chartFile was written into the shared items before this message was sent, so
                    // a full refresh shows every file found so far.
                    this.grid.get().gridAdapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        }
    }
}
