/*
 * Shows the user's stock list for one chosen group as a list that can be reordered and swiped to
 * delete, with a header giving the stock count and the profit on held shares. One loadTask
 * rebuilds the shared state: its execute fills userStocks, profitMap, totalCost and tradeMap from
 * the database and sorts them, then onComplete pushes that state to the adapter and header views.
 * Nearly every user action ends by running that task again: choosing a group or sort, adding or
 * deleting a stock, or returning from the edit dialog or the fund screen. The chosen group and
 * sort order are saved in user config and read back on creation. Header buttons and a popup menu
 * open the group, sort, field, comparison, grid and export dialogs, and each export builds a
 * plain-text body that is sent through an email chooser.
 */
package com.mirirel.stockinformation.userstock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterString;
import com.mirirel.stockinformation.adapter.AdapterUserStock;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.FinanceItem;
import com.mirirel.stockinformation.dataclass.FundTrade;
import com.mirirel.stockinformation.dataclass.IconItem;
import com.mirirel.stockinformation.dataclass.PriceRange;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.TDCCItem;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.strategy.GrowthStrategy;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FragmentUserStockList extends BaseFragment {
    @BindView(R.id.fsl_main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.fsl_stock_count_textview)
    TextView stockCountTextView;
    @BindView(R.id.fsl_stock_ratio_textview)
    TextView stockRatioTextView;
    @BindView(R.id.fsl_listview_header)
    LinearLayout listviewHeaderLayout;
    @BindView(R.id.fsl_fund_layout)
    LinearLayout fundLayout;
    @BindView(R.id.fsl_stock_recyclerview)
    RecyclerView stockRecyclerView;

    //group
    private Button groupButton;
    /**
     * Parallel to groupIds: entry i names the group whose id is groupIds.get(i). getOptionViews
     * always puts the "all" entry first.
     */
    private ArrayList<String> groupNames;
    /**
     * Index 0 always holds -1L, the "all groups" choice, so a dialog position maps straight to a
     * group id.
     */
    private ArrayList<Long> groupIds;
    /**
     * -1 selects stocks from every group. It is restored from the KEY_USER_LIST_SELECT_GRUOP
     * config entry and reset to -1 whenever the stored group no longer exists.
     */
    private long groupId = -1L;

    //sort
    private Button sortButton;
    // each column has two adjacent values for its two directions; 12 is the user-defined order
    private int sortType = 0;


    /**
     * Sum of us.cost over the stocks that got an entry in profitMap. The header shows a percentage
     * only when this is above zero, which also avoids dividing by zero.
     */
    private BigDecimal totalCost = BigDecimal.ZERO;

    /**
     * Stock id to profit, computed as price.diff times the amount held. Only stocks with a
     * positive holding and a positive traded amount in their price record get an entry. The header
     * and the profit dialog both read it.
     */
    private HashMap<String, BigDecimal> profitMap;

    //data recycler
    private AdapterUserStock adapter;
    /**
     * Kept as a field so refreshList can jump back to the first row after a group change.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The rows shown, in display order. The adapter holds this same list, so sorting or clearing
     * it changes what the adapter sees before the next notify.
     */
    private ArrayList<UserStock> userStocks;
    /**
     * Stock id to {foreign, domestic, dealer} consecutive fund-trade counts. It is never cleared,
     * so each id is counted once for the fragment's lifetime and reused on later loads. Sort types
     * 6 and 7 read element 0.
     */
    private HashMap<String, int[]> tradeMap;
    /**
     * The last trading day, read once at creation. Every price lookup for sorting and profit uses
     * this date.
     */
    private Calendar calendar;

    /**
     * One-shot flag: set when the group changes, consumed by refreshList to scroll to the top.
     */
    private boolean scroll2Top = false;

    //click reload rules
    private String[] stockIds;
    /**
     * loadTask uses these only as a trio. When all three are non-null, the list comes from
     * stockIds and not from the chosen group.
     */
    private String compareFrom, compareTo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view from the base class means nothing was inflated, so the setup below is
        // skipped.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (null == view) {
            return view;
        }
        addMainLayout(R.layout.fragment_stock_list);

        groupNames = new ArrayList<>();
        groupIds = new ArrayList<>();
        profitMap = new HashMap<>();

        // Config values are read before binding and before the header buttons exist, so that
        // initHeaderButtons and updateSortButtonText see the saved group and sort type.
        KeyValuePair<Long, String>  sort = DBHelper.getUserConfig(context, "KEY_USER_LIST_SORT_TYPE");
        KeyValuePair<Long, String>  selectGroup = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");

        if (selectGroup != null) {
            groupId = selectGroup.getKey();
        }
        if (sort != null) {
            // The sort type is stored as a long key and narrowed here. Values 0 to 12 fit easily.
            sortType = sort.getKey().intValue();
        }

        ButterKnife.bind(this, view);

        calendar = DBHelper.getLastTradeDay(context);

        userStocks = new ArrayList<>();
        tradeMap = new HashMap<>();

        // Drag-and-drop moves reach moveUserStock through this callback, which reorders userStocks
        // and saves the new indices.
        adapter = new AdapterUserStock(getActivity(), this::moveUserStock);
        adapter.setClickListener(new RecyclerViewClick() {
            @Override
            public void onClick(View view, int position) {
                // The full id list goes to the detail screen along with the tapped id, presumably
                // so the screen can step through the same list. The list is built at tap time, so
                // it matches the current sort.
                ArrayList<String> ids = new ArrayList<>();
                for (UserStock us: userStocks) {
                    ids.add(us.id);
                }

                UserStock us = userStocks.get(position);
                Stock.showFragmentContainer(getActivity(), us.id, "TAG_FUND_FRAGMENT", true,
                        o -> {
                            // The detail screen reports back a boolean, and true means the list
                            // must be reloaded.
                            onFundResult((boolean)o);
                        }, ids);
            }

            @Override
            public void onLongClick(View view, int position) {

            }

            // A full reload through loadTask, because anything shown in the list may have changed
            // while the detail screen was open.
            private void onFundResult(boolean reload) {
                if (reload) {
                    CommonAsyncTask task = new CommonAsyncTask(getActivity(),
                            CommonAsyncTask.TYPE.SPOTS_LT,
                            R.string.loading, loadTask, FragmentUserStockList.this);
                    task.execute();
                }
            }
        });
        adapter.setStocks(userStocks);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // A long press of 750 ms starts a drag. A move alone does not, so plain scrolling and
        // swiping keep working. Whether a drag is allowed at all is decided later by
        // adapter.setDragEnabled.
        RecyclerViewDragDropManager dragMgr = new RecyclerViewDragDropManager();
        dragMgr.setInitiateOnLongPress(true);
        dragMgr.setInitiateOnMove(false);
        dragMgr.setLongPressTimeout(750);
        RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();


        // The drag manager wraps the real adapter, and the RecyclerView gets the wrapper.
        // Notifications are still sent on the inner adapter.
        RecyclerView.Adapter dragAdapter = dragMgr.createWrappedAdapter(adapter);
        stockRecyclerView.setHasFixedSize(true);
        stockRecyclerView.setAdapter(dragAdapter);
        stockRecyclerView.setLayoutManager(layoutManager);
        stockRecyclerView.setItemAnimator(animator);

        // Two identical delete-icon bitmaps: icon1 is drawn for a right swipe and icon2 for a left
        // one.
        Bitmap icon1 = ((IconicsDrawable)GTools.buildGoogleIconBig(context, Icon.delete,
                ContextCompat.getColor(context, R.color.icon_delete))).toBitmap();
        Bitmap icon2= ((IconicsDrawable) GTools.buildGoogleIconBig(context, Icon.delete,
                ContextCompat.getColor(context, R.color.icon_delete))).toBitmap();
        // A left swipe does not delete right away. It opens a confirmation dialog, and the row
        // only disappears after the reload that follows a confirmed delete.
        ItemTouchHelper swipeHelper = createSwipeHelper(icon1, icon2, new Interfaces.ItemSwipe() {
            @Override
            public void onSwipe(int position) {
                UserStock us = userStocks.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setOnDismissListener(dialog -> dismissItem(position, dialog))
                        .setMessage(String.format(Locale.getDefault(), "%s - %s",
                                getString(R.string.delete), Stock.getName(context, us.id)))
                        .setPositiveButton(R.string.delete, (dialog, which) -> deleteStock(position, dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> cancelDelete(dialog, which));
                builder.show();
            }

            // The dialog is dismissed after either button as well, so this runs every time.
            // Redrawing the row puts it back after the swipe translation.
            private void dismissItem(int position, DialogInterface dialog) {
                adapter.notifyItemChanged(position);
            }
            private void deleteStock(int position, DialogInterface dialog, int which) {
                // Removes the stock from the current group only. With groupId -1 the database
                // helper decides what "all" means.
                DBHelper.removeUserStock(context, groupId, userStocks.get(position).id);
                CommonAsyncTask task = new CommonAsyncTask(getActivity(),
                        CommonAsyncTask.TYPE.SPOTS_LT,
                        R.string.loading, loadTask, FragmentUserStockList.this);
                task.execute();
            }
            private void cancelDelete(DialogInterface dialog, int which) {
                // A full redraw as well, so any row left in its swiped-out state is restored.
                adapter.notifyDataSetChanged();
            }
        });
        swipeHelper.attachToRecyclerView(stockRecyclerView);

        // The swipe helper and the drag manager are attached to the same RecyclerView. Swipe needs
        // no long press, while drag needs one.
        dragMgr.attachRecyclerView(stockRecyclerView);

        // Hidden until the first loadTask completes, and onComplete makes it visible.
        mainLayout.setVisibility(View.GONE);
        // initHeaderButtons must run before getOptionViews, because getOptionViews may set text on
        // groupButton.
        initHeaderButtons();
        getOptionViews();

        // INVISIBLE rather than GONE keeps the fund column's space in the header, so it stays
        // lined up with the rows.
        fundLayout.setVisibility(AppConfig.isUserStockBlockEnabled(context, FIELD_US.FUND) ? View.VISIBLE : View.INVISIBLE);

        // The first load. The list stays hidden and empty until this task completes.
        CommonAsyncTask task = new CommonAsyncTask(getActivity(),
                CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, loadTask, this);
        task.execute();


        TaiwanStockApplication.logScreen(getActivity(),
                R.string.userstock_overview, this);

        return view;
    }
    /**
     * Applies a drag: moves the row, then renumbers the index of each row from toPosition to the
     * end, starting one past the left neighbour's index. Rows before toPosition keep their
     * indices, so only that tail is saved. Example: indices A0 B1 C2 D3, move D from 3 to 1,
     * giving A B C D as A D B C; leftIndex = A.index+1 = 1, so D=1, B=2, C=3.
     */
    private void moveUserStock(int fromPosition, int toPosition) {

        UserStock us = userStocks.remove(fromPosition);
        userStocks.add(toPosition, us);

        int leftIndex = toPosition == 0 ? 0 : userStocks.get(toPosition - 1).index + 1;
        for (int i = toPosition; i < userStocks.size(); i++) {
            UserStock _us = userStocks.get(i);
            _us.index = leftIndex++;
        }

        // subList is a view over userStocks, so it is saved before sortUserStocks reorders the
        // backing list.
        DBHelper.updateStockIndices(context, userStocks.subList(toPosition, userStocks.size()));

        // Drag is enabled only for sort type 12, which orders by index, so this re-sort keeps the
        // order the user dropped.
        sortUserStocks();
        refreshList();
    }

    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.fsl_stock_ratio_textview:
                // With no profit entries there is nothing to list, so the tap is ignored.
                if (profitMap.size() <= 0) {
                    return;
                }

                List<String> stocks = new ArrayList<>(profitMap.keySet());
                // Sorts ids by profit, largest first. If an id has no profit the comparator
                // returns 0, so that pair keeps its relative order.
                Collections.sort(stocks, (s1, s2) -> compareByProfit(s1, s2));

                BigDecimal total = BigDecimal.ZERO;
                ArrayList<AdapterString.StringDrawable> dataList = new ArrayList<>();

                // The positive and negative patterns force a sign and group thousands. intValue
                // drops the fraction, so a profit of 1234.7 prints as "+1,234".
                DecimalFormat formatter = new DecimalFormat("+#,###;-#,###");
                for (String stockId : stocks) {
                    String name = Stock.getName(context, stockId);
                    BigDecimal profit = profitMap.get(stockId);
                    // Stocks whose profit is exactly zero are left out of both the rows and the
                    // total.
                    if (profit == null || profit.compareTo(BigDecimal.ZERO) == 0) {
                        continue;
                    }
                    dataList.add(new AdapterString.StringDrawable(String.format(Locale.getDefault(), "%s%s", stockId, name),
                            formatter.format(profit.intValue()), null));
                    total = total.add(profit);
                }

                // Every profit was zero, so no dialog is shown.
                if (dataList.size() <= 0) {
                    return;
                }
                // Before the total row comes an extra row with an empty label and the
                // value_unavailable text as its value.
                dataList.add(new AdapterString.StringDrawable("", getString(R.string.value_unavailable), null));
                dataList.add(new AdapterString.StringDrawable(getString(R.string.total), formatter.format(total.intValue()), null));

                AdapterString adapter = new AdapterString(getActivity(), AdapterString.TYPE_ITEM.TWO);
                adapter.setItems(dataList);

                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.VERTICAL);

                new  MaterialDialog.Builder(context)
                        .title(App.formatDate(calendar))
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.close)
                        .onPositive((dialog, which) -> dismissDialog(dialog, which))
                        .adapter(adapter, manager)
                        .show();
                break;
        }
    }
    /**
     * Compares in reverse, profit2 against profit11, so larger profits sort first. If either value
     * is null the pair counts as equal.
     */
    private int compareByProfit(String str1, String str2) {
        BigDecimal profit11 = profitMap.get(str1);
        BigDecimal profit2 = profitMap.get(str2);
        if (profit11 == null || profit2 == null) {
            return 0;
        }

        return profit2.compareTo(profit11);
    }
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isDetached()) {
            return;
        }
        // 84401 is the request code openEditDialog registers on the edit dialog. The groups may
        // have been renamed or removed there, so the group list and the stock list are both
        // rebuilt.
        if (requestCode == 84401) {
            getOptionViews();
            CommonAsyncTask task = new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
                    R.string.loading, loadTask, this);
            task.execute();
        }
    }

    @Override
    public void onHiddenChanged(boolean flag) {
        super.onHiddenChanged(flag);
        // Only when the fragment becomes visible again: groups and the saved selection may have
        // been changed on another screen while it was hidden.
        if (!flag) {
            getOptionViews();

            // The saved selection may differ from the in-memory groupId if another screen stored a
            // new one.
            KeyValuePair<Long, String> pair = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");

            if (groupIds != null && !groupIds.contains(groupId)) {
                groupId = -1L;
                groupButton.setText(groupNames.get(0));
                CommonAsyncTask task = new CommonAsyncTask(getActivity(),
                        CommonAsyncTask.TYPE.SPOTS_LT,
                        R.string.loading, loadTask, FragmentUserStockList.this);
                task.execute();
            } else if (pair != null && groupId != pair.getKey()) {
                groupId = pair.getKey();

                if (groupIds.indexOf(groupId) >= 0) {
                    groupButton.setText(groupNames.get(groupIds.indexOf(groupId)));
                } else {
                    groupId = -1L;
                    groupButton.setText(groupNames.get(0));
                }
                CommonAsyncTask task = new CommonAsyncTask(getActivity(),
                        CommonAsyncTask.TYPE.SPOTS_LT,
                        R.string.loading, loadTask, FragmentUserStockList.this);
                task.execute();
            }
        }
    }

    /**
     * Rebuilds groupNames and groupIds from the database, with "all"/-1 always first. If the
     * current groupId is not among the fetched groups, it resets to -1 and relabels the button, so
     * callers can trust that groupIds contains groupId afterwards.
     */
    private void getOptionViews() {
        groupNames.clear();
        groupIds.clear();
        groupNames.add(context.getString(R.string.all));
        groupIds.add(-1L);
        boolean exist = false;
        ArrayList<KeyValuePair<Long, String>> lists = DBHelper.getGroupList(context);
        for (int i = 0; i < lists.size(); i++) {
            // The display name comes from getGroupInfo for each id, not from the value in the
            // group list.
            KeyValuePair<String, Integer> pair = DBHelper.getGroupInfo(context, lists.get(i).getKey());
            groupNames.add(pair.getKey());
            groupIds.add(lists.get(i).getKey());
            if (groupId == lists.get(i).getKey()) {
                exist = true;
            }
        }
        if (!exist) {
            groupId = -1L;
            groupButton.setText(R.string.all);
        }
    }
    /**
     * Creates the header controls in a fixed order: group button, sort button, add icon, then the
     * right-hand menu. The group label is taken from the database when the saved group still
     * exists; otherwise the saved group is dropped to -1.
     */
    private void initHeaderButtons() {
        groupButton = addTextOption(getString(R.string.all), view -> showGroupDialog(view));
        if (groupId >= 0) {
            if (DBHelper.getGroupName(context, groupId) != null) {
                groupButton.setText(DBHelper.getGroupName(context, groupId));
            } else {
                groupId = -1L;
            }
        }
        sortButton = addTextOption(getString(R.string.stock_id), view -> showSortDialog(view));
        // Starts with the down arrow. onSortSelected switches it to an up arrow for odd sort
        // types, and updateSortButtonText corrects the label.
        sortButton.setCompoundDrawables(null, null,
                GTools.buildGoogleIconTiny(context, GoogleMaterial.Icon.gmd_arrow_drop_down, Color.WHITE), null);

        addIconOption(GTools.buildGoogleIconSmall(context, Icon.add, Color.WHITE), view -> showAddStocks(view));
        setRightImageButton(GTools.buildGoogleIconSmall(context, Icon.moreVert, Color.WHITE), view -> showMenu(view));

        updateSortButtonText();
    }
    private void showGroupDialog(View view) {
        if (groupNames == null || groupNames.size() <= 0) {
            GTools.showCenteredToast(context, getString(R.string.message_no_group));
        } else {
            // Preselects the current group's position. getOptionViews makes sure the id is
            // present.
            int selected = groupIds.indexOf(groupId);
            new MaterialDialog.Builder(context)
                    .items(groupNames)
                    .itemsCallbackSingleChoice(selected, (dialog, itemView, position, text) -> onGroupSelected(dialog, itemView, position, text))
                    .show();
        }
    }
    /**
     * which is a position in groupNames and groupIds. Position 0 is "all", whose label comes from
     * the string resource rather than the list. The choice is saved, scroll-to-top is requested
     * for the next refresh, and the list reloads.
     */
    private boolean onGroupSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        dialog.dismiss();
        groupId = groupIds.get(which);
        if (which > 0) {
            groupButton.setText(groupNames.get(which));
        } else {
            groupButton.setText(R.string.all);
        }
        DBHelper.setUserConf(context, "KEY_USER_LIST_SELECT_GRUOP", groupId, null);
        scroll2Top = true;
        CommonAsyncTask task = new CommonAsyncTask(getActivity(),
                CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, loadTask, this);
        task.execute();
        // The single-choice callback's boolean is returned to the dialog. The dialog is dismissed
        // explicitly above.
        return true;
    }
    private void showSortDialog(View view) {
        // Two sort types share one dialog entry, so dividing by 2 gives the entry to preselect.
        // Example: sortType 5 selects entry 2.
        int selected = sortType / 2;
        new MaterialDialog.Builder(context)
                .items(R.array.stock_list_sort_type)
                .itemsCallbackSingleChoice(selected, (dialog, itemView, position, text) -> onSortSelected(dialog, itemView, position, text))
                .show();
    }
    /**
     * Choosing an entry picks its even sort type. Choosing the same entry again switches between
     * the even and odd types, which are the two directions. Example: sortType 4, pick entry 2 →
     * selected 4 → becomes 5; pick entry 2 again → 5-4 == 1 → back to 4. Entry 6 gives 12, which
     * is never raised to 13, so the user-defined order has a single direction.
     */
    private boolean onSortSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        int selected = which * 2;
        if (sortType == selected && selected != 12) {
            sortType += 1;
        } else if (sortType - selected == 1) {
            sortType -= 1;
        } else {
            sortType = selected;
        }

        updateSortButtonText();

        sortButton.setCompoundDrawables(null, null,
                GTools.buildGoogleIconTiny(context, sortType % 2 == 1
                        ?GoogleMaterial.Icon.gmd_arrow_drop_up : GoogleMaterial.Icon.gmd_arrow_drop_down, Color.WHITE), null);
        // Saved so the next onCreateView restores the same order, then reloaded so sortUserStocks
        // uses the new type.
        DBHelper.setUserConf(context, "KEY_USER_LIST_SORT_TYPE", sortType, null);
        CommonAsyncTask task = new CommonAsyncTask(getActivity(),
                CommonAsyncTask.TYPE.SPOTS_LT,
                R.string.loading, loadTask, this);
        task.execute();
        return true;
    }

    private void showAddStocks(View view) {
        // Ids already in the list are passed along, presumably so the picker can mark them. The
        // picker's callback then gets a StockPrice for each stock chosen.
        ArrayList<String> ids = new ArrayList<>();
        for (UserStock us: userStocks) {
            ids.add(us.id);
        }
        Stock.addStocks(getActivity(), ids, o -> addStockToGroup(o));
    }
    private void addStockToGroup(StockPrice price) {
        // checked means the stock is already in the list or was added earlier in this picker
        // session, so it is not added twice.
        if (price.checked) {
            GTools.showCenteredToast(mainActivity, mainActivity.getString(R.string.message_stock_is_added));
        } else {
            // Adds to the current group. On success, checked is set so that a second tap reports
            // the stock as already added, and the list reloads. If the insert fails, nothing is
            // shown.
            if (DBHelper.addUserStock(mainActivity, groupId, price.id)) {
                GTools.showCenteredToast(mainActivity, mainActivity.getString(R.string.message_add_user_stock));
                price.checked = true;
                CommonAsyncTask task = new CommonAsyncTask(mainActivity, CommonAsyncTask.TYPE.SPOTS_LT,
                        R.string.loading, loadTask, this);
                task.execute();
            }
        }
    }

    private void showMenu(View view) {
        ArrayList<IconItem> items = new ArrayList<>();
        items.add(new IconItem(GTools.buildCommunityIconSmall(context, Icon.pencil, Color.WHITE),
                getString(R.string.edit), false, () -> openEditDialog()));
        items.add(new IconItem(GTools.buildCommunityIconSmall(context, Icon.gridLarge, Color.WHITE),
                getString(R.string.stock_overview), false, () -> showStockGrid()));
        items.add(new IconItem(GTools.buildGoogleIconSmall(context, Icon.formatLineSpacing, Color.WHITE),
                getString(R.string.stock_compare), false, () -> showStockSummary()));
        items.add(new IconItem(GTools.buildGoogleIconSmall(context, Icon.settings, Color.WHITE),
                getString(R.string.settings), false, () -> showFieldSettings()));
        items.add(new IconItem(GTools.buildCommunityIconSmall(context, Icon.share, Color.WHITE),
                getString(R.string.export_data), false, () -> showExportDialog()));

        GTools.showIconPopup(getActivity(), view, items);
    }
    private void openEditDialog() {
        FragmentUserStockEdit dialog = FragmentUserStockEdit.newInstance(groupId);
        // The request code lets onActivityResult recognise this dialog's result and reload.
        dialog.setTargetFragment(this, 84401);
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // Shown only while a FragmentManager is available, for example not after the fragment
            // is detached.
            dialog.show(fm, "");
        }
    }
    private void showStockGrid() {
        // The grid gets the ids in the list's current display order.
        ArrayList<String> stocks = new ArrayList<>();
        for (UserStock us: userStocks) {
            stocks.add(us.id);
        }
        FragmentManager fm  = getFragmentManager();
        if (fm != null) {
            FragmentStockGrid dialog = FragmentStockGrid.newInstance(stocks);
            dialog.show(fm, "");
        }
    }
    private void showStockSummary() {
        FragmentManager fm  = getFragmentManager();
        if (fm != null) {
            FragmentStockSummary dialog = FragmentStockSummary.newInstance();
            Bundle args = new Bundle();
            ArrayList<String> stocks = new ArrayList<>();
            for (UserStock us: userStocks) {
                stocks.add(us.id);
            }
            // The comparison dialog reads the ids from the STOCK_LIST argument.
            args.putStringArrayList("STOCK_LIST", stocks);
            dialog.setArguments(args);
            dialog.show(fm, "");
        }
    }
    /**
     * Builds one checkbox for each FIELD_US value, checked from its saved enabled state. Array
     * position i corresponds to fromIndex(i), which is also how onFieldToggled maps a tapped row
     * back to a field.
     */
    private void showFieldSettings() {
        boolean[] selected = new boolean[FIELD_US.values().length];
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < FIELD_US.values().length; i++) {
            FIELD_US key = FIELD_US.fromIndex(i);
            if (null == key) {
                continue;
            }
            selected[i] = AppConfig.isUserStockBlockEnabled(context, key);
            names.add(getString(key.nameResId));
        }

        new AlertDialog.Builder(context)
                .setMultiChoiceItems(names.toArray(new String[0]), selected,
                        (dialog, which, isChecked) -> onFieldToggled(dialog, which, isChecked)
                ).show();
    }
    /**
     * Each toggle takes effect at once: the choice is saved, and the list is re-sorted and
     * redrawn, so the adapter picks up the new field settings. The dialog has no confirm button.
     */
    private void onFieldToggled(DialogInterface dialog, int which, boolean isChecked) {
        FIELD_US key = FIELD_US.fromIndex(which);
        if (key == null) {
            return;
        }

        AppConfig.setUserStockBlockEnabled(context, key, isChecked);

        // Only the fund field also controls a header view. INVISIBLE keeps the column's space.
        if (FIELD_US.fromIndex(which) == FIELD_US.FUND) {
            fundLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }

        sortUserStocks();
        refreshList();
    }
    private void showExportDialog() {
        ArrayList<String> menus = new ArrayList<>();
        menus.add(getString(R.string.export_price_data));
        menus.add(getString(R.string.export_holder_data));
        menus.add(getString(R.string.export_suggest_price));
        menus.add(getString(R.string.export_eps));

        new MaterialDialog.Builder(context)
            .title(R.string.title_export_data)
            .items(menus)
            .itemsCallback((dialog, itemView, which, text) -> onExportOptionSelected(dialog, itemView, which, text))
            .show();
    }
    private void onExportOptionSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        // The positions follow the order of the menus list built in showExportDialog.
        switch (which) {
            case 0:
                exportPriceData();
                break;
            case 1:
                exportHolderData();
                break;
            case 2:
                exportSuggestPrice();
                break;
            case 3:
                exportEps();
                break;
        }
    }
    /**
     * Exports one price per line, in list order. The subject date starts at yesterday midnight in
     * GMT+8 and moves forward to the newest price date found. For example, if any stock's latest
     * price is dated today, today's date is used.
     */
    private void exportPriceData() {
        StringBuilder sb = new StringBuilder();
        Calendar noticeTime = GTools.todayMidnightGmt8();
        noticeTime.add(Calendar.DAY_OF_YEAR, -1);

        if (userStocks != null && userStocks.size() > 0) {
            for (UserStock us: userStocks) {
                // Passing null rather than calendar asks for the latest price, independent of the
                // last-trade-day field.
                KeyValuePair<Calendar, StockPrice> pair = DBHelper.getOddStockPrice(context, us.id, null);
                sb.append(GTools.formatDecimal(pair.getValue().price));
                sb.append("\n");
                if (pair.getKey().after(noticeTime)) {
                    noticeTime.setTime(pair.getKey().getTime());
                }
            }
        }

        // The subject is "label date - group", with the group name taken from the group button's
        // current text.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        showEmailDialog(String.format(Locale.getDefault(), "%s %s - %s",
                getString(R.string.export_price_data),
                sdf1.format(noticeTime.getTime()), groupButton.getText().toString()), sb.toString());
    }
    /**
     * Exports one "low,fair,high" line per stock, each to two decimals. Only exchange-listed
     * (TWSE) and OTC stocks get values. Other types, and stocks with no ranges, get "--,--,--", so
     * the line count always equals the stock count.
     */
    private void exportSuggestPrice() {
        StringBuilder sb = new StringBuilder();
        Calendar noticeTime = GTools.todayMidnightGmt8();

        if (userStocks != null && userStocks.size() > 0) {
            for (UserStock us: userStocks) {
                Stock.TYPE_STOCK type = Stock.getType(context, us.id);
                if (type != Stock.TYPE_STOCK.TWSE && type != Stock.TYPE_STOCK.OTC) {
                    sb.append("--,--,--");
                } else {

                    ArrayList<PriceRange> ranges = GrowthStrategy.getPriceRanges(context, us.id);
                    // The last range is used when there are up to three. Example: with three
                    // ranges, the values come from ranges.get(2). A list longer than three also
                    // falls through to the placeholder.
                    if (ranges.size() == 3) {
                        sb.append(GTools.formatDecimalPlaces(ranges.get(2).low, 2));
                        sb.append(",");
                        sb.append(GTools.formatDecimalPlaces(ranges.get(2).fair, 2));
                        sb.append(",");
                        sb.append(GTools.formatDecimalPlaces(ranges.get(2).high, 2));
                    } else if (ranges.size() == 2) {
                        sb.append(GTools.formatDecimalPlaces(ranges.get(1).low, 2));
                        sb.append(",");
                        sb.append(GTools.formatDecimalPlaces(ranges.get(1).fair, 2));
                        sb.append(",");
                        sb.append(GTools.formatDecimalPlaces(ranges.get(1).high, 2));
                    } else if (ranges.size() == 1) {
                        sb.append(GTools.formatDecimalPlaces(ranges.get(0).low, 2));
                        sb.append(",");
                        sb.append(GTools.formatDecimalPlaces(ranges.get(0).fair, 2));
                        sb.append(",");
                        sb.append(GTools.formatDecimalPlaces(ranges.get(0).high, 2));
                    } else {
                        sb.append("--,--,--");
                    }
                }
                sb.append("\n");
            }
        }

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        showEmailDialog(String.format(Locale.getDefault(), "%s %s - %s",
                getString(R.string.export_suggest_price),
                sdf1.format(noticeTime.getTime()), groupButton.getText().toString()), sb.toString());
    }
    /**
     * Exports eight EPS values per line, to two decimals. A stock with fewer than eight finance
     * items, or one that is neither TWSE nor OTC, gets eight placeholders, so every line has the
     * same number of columns.
     */
    private void exportEps() {
        StringBuilder sb = new StringBuilder();

        if (userStocks != null && userStocks.size() > 0) {
            for (UserStock us: userStocks) {
                Stock.TYPE_STOCK type = Stock.getType(context, us.id);
                if (type != Stock.TYPE_STOCK.TWSE && type != Stock.TYPE_STOCK.OTC) {
                    sb.append("--,--,--,--,--,--,--,--");
                } else {
                    List<FinanceItem> seasons = DBHelper.loadAllFinanceItems(context, us.id);
                    if (seasons.size() >= 8) {
                        // Takes the first eight items the loader returns and reverses them, so
                        // each line lists them in the opposite order from the loader.
                        seasons = seasons.subList(0, 8);
                        Collections.reverse(seasons);
                        for (int i = 0; i < seasons.size(); i++) {
                            if (i != 0) {
                                sb.append(",");
                            }

                            sb.append(String.format(Locale.getDefault(), "%.2f", seasons.get(i).eps));
                        }
                    } else {
                        sb.append("--,--,--,--,--,--,--,--");
                    }
                }
                sb.append("\n");
            }
        }

        showEmailDialog(String.format(Locale.getDefault(), "%s - %s",
                getString(R.string.export_eps),
                groupButton.getText().toString()), sb.toString());
    }
    /**
     * Builds the holder-data export in a CommonAsyncTask with an "updating" message, because it
     * may refresh the TDCC data first. With an empty list no task starts and nothing is shown.
     */
    private void exportHolderData() {
        Calendar noticeTime = GTools.todayMidnightGmt8();
        noticeTime.add(Calendar.DAY_OF_YEAR, -1);

        if (userStocks != null && userStocks.size() > 0) {
            new CommonAsyncTask(getActivity(), CommonAsyncTask.TYPE.SPOTS_LT, R.string.updating, new CommonAsyncTask.OnTaskWithResult() {
                @Override
                public Object onExecute(Handler handler) {
                    return buildHolderData(handler);
                }

                @Override
                public void onCompleted(Object result) {
                    // A null result means no stock had two holder snapshots, and the user gets a
                    // toast instead of the email dialog.
                    onResult((KeyValuePair<String, String>)result);
                }

                public void onResult(KeyValuePair<String, String> pair) {
                    if (pair != null) {
                        showEmailDialog(pair.getKey(), pair.getValue());
                    } else {
                        GTools.showCenteredToast(context, getString(R.string.message_no_holder_data));
                    }
                }

                // For each stock, takes its two most recent TDCC items and writes the change in
                // Stock.getBigDist between them as a percentage, for example 45.30 minus 44.80
                // gives "0.50%". "NULL" is written when fewer than two exist. The subject date is
                // the newest item date of the first stock that had data.
                public KeyValuePair<String, String> buildHolderData(Handler handler) {
                    // Refreshes the TDCC list only when Stock reports that it is out of date,
                    // before any items are read.
                    if (Stock.isNeedUpdateTDCC(context)) {
                        Stock.updateTDCCList(context);
                    }
                    Calendar preCalendar = null;
                    StringBuilder sb = new StringBuilder();
                    for (UserStock us : userStocks) {
                        ArrayList<TDCCItem> items = DBHelper.getTdccItems(context, us.id, 2);
                        if (items.size() < 2) {
                            sb.append("NULL");
                        } else {
                            if (preCalendar == null) {
                                preCalendar = Calendar.getInstance();
                                preCalendar.setTime(items.get(0).date.getTime());
                            }
                            BigDecimal current = Stock.getBigDist(items.get(0));
                            BigDecimal pre = Stock.getBigDist(items.get(1));
                            sb.append(String.format(Locale.getDefault(), "%.2f%%", current.subtract(pre).floatValue()));
                        }
                        sb.append("\n");
                    }
                    if (preCalendar != null) {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                        return new KeyValuePair<>(String.format(Locale.getDefault(), "%s %s - %s",
                                getString(R.string.export_holder_data),
                                sdf1.format(preCalendar.getTime()), groupButton.getText().toString()), sb.toString());
                    }
                    return null;
                }
            }).execute();
        }
    }
    /**
     * Asks for a recipient before sending. The last address used is filled in, and the submit
     * button is enabled only while the field is not empty. The button is fetched from the shown
     * dialog so its state can be set after show().
     */
    private void showEmailDialog(String title, String content) {
        KeyValuePair<Long, String> pair = DBHelper.getUserConfig(context, "KEY_RECENT_EMAIL");
        EditText editText = new EditText(context);
        editText.setHint(R.string.hint_email);
        MDButton button = new MaterialDialog.Builder(context)
                .title(R.string.title_export_data)
                .customView(editText, false)
                .positiveText(R.string.submit)
                .onPositive((dialog, which) -> sendExportEmail(editText, title, content, dialog, which))
                .show().getActionButton(DialogAction.POSITIVE);
        if (pair != null && pair.getValue() != null && pair.getValue().length() > 0) {
            editText.setText(pair.getValue());
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables submit, so sendExportEmail always gets some address.
                button.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Saves the address for the next export, then sends the title as the subject and the content
     * as the body to that single recipient, through the system chooser.
     */
    private void sendExportEmail(EditText editText, String title, String content, MaterialDialog dialog, DialogAction which) {
        DBHelper.setUserConf(context, "KEY_RECENT_EMAIL", 0L, editText.getText().toString());
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_SUBJECT, title);
        email.putExtra(Intent.EXTRA_TEXT, content);
        email.putExtra(Intent.EXTRA_EMAIL, new String[] {editText.getText().toString()});
        startActivity(Intent.createChooser(email, getString(R.string.export_price_data)));
    }

    /**
     * Both directions of a column show the same label, and the arrow icon shows the direction. It
     * does nothing until initHeaderButtons has created sortButton.
     */
    private void updateSortButtonText() {
        if (sortButton != null) {
            switch (sortType) {
                case 0:
                case 1:
                    sortButton.setText(getString(R.string.stock_id));
                    break;
                case 2:
                case 3:
                    sortButton.setText(getString(R.string.price));
                    break;
                case 4:
                case 5:
                    sortButton.setText(getString(R.string.stock_ratio));
                    break;
                case 6:
                case 7:
                    sortButton.setText(getString(R.string.foreign_investor));
                    break;
                case 8:
                case 9:
                    sortButton.setText(getString(R.string.stock_strategy));
                    break;
                case 10:
                case 11:
                    sortButton.setText(getString(R.string.group));
                    break;
                case 12:
                    sortButton.setText(getString(R.string.user_defined));
                    break;
            }
        }
    }
    /**
     * Sorts userStocks in place, using the sort type in effect when it runs.
     */
    private void sortUserStocks() {
        Collections.sort(userStocks, (us1, us2) -> compareUserStocks(us1, us2));
    }
    /**
     * Each pair of cases is one column in both directions, and the odd case is usually the reverse
     * of the even one. Cases 2 to 5 and 8 to 11 query the database for every comparison, so a sort
     * does about n log n lookups. Any value outside 0 to 12 falls back to ascending id.
     */
    private int compareUserStocks(UserStock us1, UserStock us2) {
        switch (sortType) {
            case 0:
                return us1.id.compareTo(us2.id);
            case 1:
                return us2.id.compareTo(us1.id);
            case 2: {
                // The operands are swapped (price1 is us2's), so case 2 orders by price from
                // highest to lowest, and case 3 from lowest to highest.
                StockPrice price1 = DBHelper.getOddStockPrice(context, us2.id, calendar).getValue();
                StockPrice price2 = DBHelper.getOddStockPrice(context, us1.id, calendar).getValue();
                return price1.price.compareTo(price2.price);
            }
            case 3: {
                StockPrice price1 = DBHelper.getOddStockPrice(context, us1.id, calendar).getValue();
                StockPrice price2 = DBHelper.getOddStockPrice(context, us2.id, calendar).getValue();
                return price1.price.compareTo(price2.price);
            }
            case 4: {
                StockPrice price1 = DBHelper.getOddStockPrice(context, us2.id, calendar).getValue();
                StockPrice price2 = DBHelper.getOddStockPrice(context, us1.id, calendar).getValue();
                // Change ratio is diff/price to four decimals, for example diff 2 over price 50
                // gives 0.0400. Because the operands are swapped, case 4 is highest ratio first. A
                // stock with a positive price always comes before one without, so unpriced stocks
                // sink to the end.
                if (price1.price.compareTo(BigDecimal.ZERO) > 0 && price2.price.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal ratio1 = price1.diff.divide(price1.price, 4, RoundingMode.HALF_UP);
                    BigDecimal ratio2 = price2.diff.divide(price2.price, 4, RoundingMode.HALF_UP);
                    return ratio1.compareTo(ratio2);
                } else if (price1.price.compareTo(BigDecimal.ZERO) > 0) {
                    return 1;
                } else if (price2.price.compareTo(BigDecimal.ZERO) > 0) {
                    return -1;
                }
                return 0;
            }
            case 5: {
                StockPrice price1 = DBHelper.getOddStockPrice(context, us1.id, calendar).getValue();
                StockPrice price2 = DBHelper.getOddStockPrice(context, us2.id, calendar).getValue();
                // Lowest ratio first. As in case 4, stocks without a positive price still go last,
                // which is why the fallback signs are flipped rather than mirrored.
                if (price1.price.compareTo(BigDecimal.ZERO) > 0 && price2.price.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal ratio1 = price1.diff.divide(price1.price, 4, RoundingMode.HALF_UP);
                    BigDecimal ratio2 = price2.diff.divide(price2.price, 4, RoundingMode.HALF_UP);
                    return ratio1.compareTo(ratio2);
                } else if (price1.price.compareTo(BigDecimal.ZERO) > 0) {
                    return - 1;
                } else if (price2.price.compareTo(BigDecimal.ZERO) > 0) {
                    return 1;
                }
                return 0;
            }
            case 6:
                // Descending on the consecutive foreign-trade count from tradeMap. loadTask fills
                // every listed id before sorting.
                return tradeMap.get(us2.id)[0] - tradeMap.get(us1.id)[0];
            case 7:
                return tradeMap.get(us1.id)[0] - tradeMap.get(us2.id)[0];
            case 8: {
                KeyValuePair<UserStock.STRATEGY, String> pair1 = DBHelper.getStockComment(context, us1.id);
                KeyValuePair<UserStock.STRATEGY, String> pair2 = DBHelper.getStockComment(context, us2.id);
                // Stocks without a strategy comment go last, and the rest are ordered by their
                // strategy key. Case 9 reverses the key order but still puts the missing ones
                // last.
                if (pair1 == null && pair2 == null) {
                    return 0;
                } else if (pair1 == null) {
                    return 1;
                } else  if (pair2 == null) {
                    return -1;
                }
                return pair1.getKey().compareTo(pair2.getKey());
            }
            case 9: {
                KeyValuePair<UserStock.STRATEGY, String> pair1 = DBHelper.getStockComment(context, us1.id);
                KeyValuePair<UserStock.STRATEGY, String> pair2 = DBHelper.getStockComment(context, us2.id);
                if (pair1 == null && pair2 == null) {
                    return 0;
                } else if (pair2 == null) {
                    return -1;
                } else  if (pair1 == null) {
                    return 1;
                }
                return pair2.getKey().compareTo(pair1.getKey());
            }
            case 10: {
                String group1 = DBHelper.getGroupName(context, us1.group);
                String group2 = DBHelper.getGroupName(context, us2.group);
                // Ascending group name. Here a stock whose group has no name sorts before named
                // ones, while case 11 puts unnamed groups last.
                if (group1 != null && group2 != null) {
                    return group1.compareTo(group2);
                } else if (group1 != null) {
                    return 1;
                } else if (group2 != null) {
                    return -1;
                } else {
                    return 0;
                }
            }
            case 11: {
                String group1 = DBHelper.getGroupName(context, us1.group);
                String group2 = DBHelper.getGroupName(context, us2.group);
                if (group1 != null && group2 != null) {
                    return group2.compareTo(group1);
                } else if (group1 != null) {
                    return -1;
                } else if (group2 != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
            case 12:
                // The user-defined order, kept up to date by moveUserStock.
                return us1.index - us2.index;
        }
        return us1.id.compareTo(us2.id);
    }
    /**
     * Pushes the current state to the adapter. In user-defined order it also shows a toast: either
     * that dragging is possible, or that it is blocked because a row has a negative group. Group
     * names are shown only in the "all" view (groupId < 0).
     */
    private void refreshList() {
        boolean clearGroup = false;
        if (sortType == 12) {
            for (UserStock us : userStocks) {
                if (us.group < 0) {
                    clearGroup = true;
                    break;
                }
            }
        }
        if (sortType == 12) {
            if (clearGroup) {
                GTools.showCenteredToast(context, getString(R.string.message_include_multi_group));
            } else {
                GTools.showCenteredToast(context, getString(R.string.message_drag_drop));
            }
        }

        adapter.setFundTradeMap(tradeMap);
        adapter.setShowGroup(groupId < 0);
        // dragging only in the user-defined order and when no stock belongs to several groups
        adapter.setDragEnabled(sortType == 12 && !clearGroup);
        if (scroll2Top) {
            scroll2Top = false;
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        // A full refresh, because sorting may have moved any row.
        adapter.notifyDataSetChanged();
    }

    private CommonAsyncTask.OnTask loadTask = new CommonAsyncTask.OnTask() {
        @Override
        public void onComplete() {
            // The task can finish after the fragment is detached, and then views and resources are
            // not touched.
            if (isDetached()) {
                return;
            }
            refreshList();
            mainLayout.setVisibility(View.VISIBLE);
            String count = context.getResources().getQuantityString(R.plurals.stock_count, userStocks.size(), userStocks.size());
            stockCountTextView.setText(count);

            BigDecimal profit = BigDecimal.ZERO;
            // Total profit is the sum of every profitMap entry. Zero entries are included here but
            // are left out of the profit dialog.
            for (String id : profitMap.keySet()) {
                profit = profit.add(profitMap.get(id));
            }

            if (totalCost.compareTo(BigDecimal.ZERO) > 0) {
                DecimalFormat df = new DecimalFormat("+###,###,###;-###,###,###");

                // Shown as the signed total and its percentage of totalCost, rounded half-up to
                // four places before "%.2f". Example: profit 1500 on cost 100000 gives 1.5000,
                // shown as "+1,500 (1.50%)".
                String show = String.format(Locale.getDefault(), "%s (%.2f%%)", df.format(profit),
                        profit.multiply(new BigDecimal(100)).divide(totalCost, 4, BigDecimal.ROUND_HALF_UP));
                stockRatioTextView.setText(show);

                stockRatioTextView.setVisibility(View.VISIBLE);
            } else {
                stockRatioTextView.setVisibility(View.GONE);
            }
            listviewHeaderLayout.setVisibility(View.VISIBLE);
        }
        @Override
        public void execute(Handler handler) {
            // Clears the shared state first, so an earlier load's rows or profits never mix into
            // this one.
            userStocks.clear();
            totalCost = BigDecimal.ZERO;
            profitMap.clear();

            if (compareFrom != null && compareTo != null && stockIds != null) {
                String[] stocks = stockIds;
                int index = 0;
                for (String id : stocks) {
                    if (DBHelper.hasStock(context, id)) {
                        // These entries have zero amount and cost, no strategy, group -1 and
                        // consecutive indices, so they add nothing to profit. Ids the database
                        // does not know are skipped without using up an index.
                        userStocks.add(new UserStock(id, BigDecimal.ZERO, BigDecimal.ZERO, null, -1L, index));
                        index++;
                    }
                }
            } else {
                userStocks.addAll(UserStock.getUserStocks(context, groupId));
            }
            // An empty list skips the price and fund work. profitMap and totalCost stay at their
            // cleared values.
            if (userStocks.size() == 0) {
                return;
            }

            for (int i = 0; i < userStocks.size(); i++) {
                UserStock us = userStocks.get(i);

                // Only positions with shares held, priced on the last trading day, count. The
                // price record must also show a positive traded amount, so stale or untraded
                // quotes add neither profit nor cost.
                if (us.amount.compareTo(BigDecimal.ZERO) > 0) {
                    StockPrice price = DBHelper.getOddStockPrice(context, us.id, calendar).getValue();
                    if (price.amount.compareTo(BigDecimal.ZERO) > 0) {
                        profitMap.put(us.id, price.diff.multiply(us.amount));
                        totalCost = totalCost.add(us.cost);
                    }
                }

                // Fund counts are cached by id across loads. A stock already counted keeps its
                // earlier numbers.
                if (!tradeMap.containsKey(us.id)) {
                    int fCount = DBHelper.countConsecutiveFundTrades(context, us.id, FundTrade.Type.FOREIGN);
                    int dCount = DBHelper.countConsecutiveFundTrades(context, us.id, FundTrade.Type.DOMESTIC);
                    int cCount = DBHelper.countConsecutiveFundTrades(context, us.id, FundTrade.Type.DEALER);
                    tradeMap.put(us.id, new int[]{fCount, dCount, cCount});
                }
            }

            // Sorting here, inside the load, means onComplete only has to refresh views.
            sortUserStocks();
        }
    };

    /**
     * The toggleable row fields. index and nameResId give each one's settings-dialog position and
     * label, and AppConfig keeps each field's enabled state.
     */
    public enum FIELD_US {
        GROUP(0, R.string.group),
        PRICE(1, R.string.price),
        EVENT(2, R.string.stock_calendar),
        FUND(3, R.string.fund_overtrade_short),
        GROUP_COLOR(4, R.string.group_color);

        public int index;
        public int nameResId;
        FIELD_US(int index, int resId) {
            this.nameResId = resId;
            this.index = index;
        }

        /**
         * Maps a settings-dialog position to its field. Positions outside 0 to 4 give null, and
         * callers skip those.
         */
        static FIELD_US fromIndex(int which) {
            switch (which) {
                case 0:
                    return GROUP;
                case 1:
                    return PRICE;
                case 2:
                    return EVENT;
                case 3:
                    return FUND;
                case 4:
                    return GROUP_COLOR;
            }
            return null;
        }
    }

    /**
     * Builds a swipe-only touch helper. Drag flags are 0, so reordering is left to the drag
     * manager, and only a left swipe reaches the callback with the row's adapter position. While a
     * row is being swiped it paints a white strip behind it with the matching icon.
     */
    private static ItemTouchHelper createSwipeHelper(Bitmap icon1, Bitmap icon2, Interfaces.ItemSwipe swipe) {
        ItemTouchHelper swipeHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipeFlags = makeMovementFlags(0, ItemTouchHelper.LEFT);
                return swipeFlags;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position is read when the swipe ends, so the callback sees the row's
                // current place in userStocks.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    swipe.onSwipe(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only swipes are custom-drawn. Other action states use the default drawing.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    Paint p = new Paint();
                    if (dX > 0) {
                        Bitmap icon = icon1;
                        p.setARGB(255, 255, 255, 255);
                        // The strip covers the part of the row uncovered so far, from the left
                        // edge to dX. The icon sits 16 dp in from the left edge.
                        c.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), p);
                        c.drawBitmap(icon,
                                itemView.getLeft() + GTools.dpToPx(recyclerView.getContext(), 16),
                                itemView.getTop() + ((float)itemView.getBottom() - (float)itemView.getTop() - (float)icon.getHeight()) /2 ,
                                p);
                    } else {
                        Bitmap icon = icon2;
                        p.setARGB(255, 255, 255, 255);
                        // For a left swipe dX is negative, so the strip runs from right + dX to
                        // the right edge. The icon sits 16 dp in from the right edge.
                        c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), p);
                        c.drawBitmap(icon,
                                itemView.getRight() - GTools.dpToPx(recyclerView.getContext(), 16) - icon.getWidth(),
                                itemView.getTop() + ((float)itemView.getBottom() - (float)itemView.getTop() - (float)icon.getHeight()) /2 ,
                                p);
                    }
                    // The row is moved by hand because the default onChildDraw, which would
                    // normally do this, is not called on the swipe path.
                    viewHolder.itemView.setTranslationX(dX);
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }
        });
        return swipeHelper;
    }
}
