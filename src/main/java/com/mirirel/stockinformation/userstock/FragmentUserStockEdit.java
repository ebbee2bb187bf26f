/*
 * A full-screen dialog for managing the user's stock groups. It shows a vertical list of groups, a
 * grid of the stocks in the selected group, and a horizontal row of candidate stocks that matches
 * the text typed into the search box. Tapping a candidate adds it to the selected group. Tapping
 * grid items builds a selection that the delete and move buttons act on. Every change written to
 * the database also sets the UPDATE_STOCK_LIST user setting to 1. selectedGroupIndex is the state
 * shared by all the handlers. reloadGroups sets it, selectGroup applies it, and reloadUserStocks
 * and filterCandidates read it; onResume runs reloadGroups so the lists are filled before the user
 * acts.
 */
package com.mirirel.stockinformation.userstock;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.AdapterStockOption;
import com.mirirel.stockinformation.adapter.AdapterUserStockCandidate;
import com.mirirel.stockinformation.adapter.AdapterUserStockGroup;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * When the dialog is dismissed, the target fragment, if one is set, receives RESULT_OK with an
 * empty Intent.
 */
public class FragmentUserStockEdit extends BaseDialogFragment {
    private ArrayList<UserGroup> userGroups;
    private ArrayList<UserStock> userStocks;
    /**
     * Created on the first non-empty search and refilled in place by filterCandidates; it stays
     * null until then.
     */
    private ArrayList<Stock> candidateStocks;
    private AdapterStockOption stockOptionAdapter;
    private AdapterUserStockGroup groupAdapter;
    private AdapterUserStockCandidate candidateAdapter;
    /**
     * Ids of the checked stocks in the current group. Its size drives whether the delete and move
     * buttons are enabled, and it is cleared whenever the group changes or stocks are moved or
     * deleted.
     */
    private ArrayList<String> selectedStockIds;
    /**
     * An index into userGroups, where -1 means no group is selected. Callers check it against
     * userGroups.size() because groups can be removed underneath it.
     */
    private int selectedGroupIndex = -1;
    /**
     * The group to preselect. reloadGroups uses it only while no group is selected yet, so it
     * normally affects just the first load.
     */
    private long initialGroupId = -1;

    @BindView(R.id.fue_add_button) ImageButton addButton;
    @BindView(R.id.fue_edit_button) ImageButton editButton;
    @BindView(R.id.fue_delete_button) ImageButton deleteButton;
    @BindView(R.id.fue_move_button) Button moveButton;
    @BindView(R.id.fue_input_edittext) EditText inputEditText;
    @BindView(R.id.fue_candidate_recyclerview) RecyclerView candidateRecyclerView;
    @BindView(R.id.fue_stock_group_recyclerview) RecyclerView groupRecyclerView;
    @BindView(R.id.fue_userstock_recyclerview) RecyclerView userStockRecyclerView;


    /**
     * Keeps the requested group id for reloadGroups. If the id is -1 or matches no stored group,
     * the first group is selected instead.
     */
    public static FragmentUserStockEdit newInstance(long groupId) {
        FragmentUserStockEdit dialog = new FragmentUserStockEdit();
        dialog.initialGroupId = groupId;
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Because a non-null root is passed, the inflated layout is attached to the new
        // LinearLayout, and that wrapper is what gets bound and used as the dialog view.
        View view = LayoutInflater.from(context).inflate(
                R.layout.fragment_userstock_edit, new LinearLayout(getActivity()));
        ButterKnife.bind(this, view);

        addButton.setImageDrawable(GTools.buildGoogleIconBig(context, Icon.add, Color.WHITE));
        editButton.setImageDrawable(GTools.buildCommunityIconBig(context, Icon.pencil, Color.WHITE));
        moveButton.setText(R.string.move);
        deleteButton.setImageDrawable(GTools.buildGoogleIconBig(context, Icon.delete, Color.WHITE));
        // Delete starts disabled and is only enabled by the grid click handler once at least one
        // stock is checked.
        deleteButton.setEnabled(false);

        selectedStockIds = new ArrayList<>();

        stockOptionAdapter = new AdapterStockOption(getActivity());
        candidateAdapter = new AdapterUserStockCandidate(getActivity());
        groupAdapter = new AdapterUserStockGroup(getActivity(), AdapterUserStockGroup.TYPE.ITEM);

        GridLayoutManager candidateLayoutManager = new GridLayoutManager(context, 1);
        // Orientation 0 is horizontal, so the candidates scroll sideways in a single row.
        candidateLayoutManager.setOrientation(0);
        candidateRecyclerView.setLayoutManager(candidateLayoutManager);
        candidateRecyclerView.setAdapter(candidateAdapter);

        GridLayoutManager groupLayoutManager = new GridLayoutManager(context, 1);
        // Orientation 1 is vertical, giving a one-column list of groups.
        groupLayoutManager.setOrientation(1);
        groupRecyclerView.setLayoutManager(groupLayoutManager);
        groupRecyclerView.setAdapter(groupAdapter);

        final GridLayoutManager userStockLayoutManager = new GridLayoutManager(context, 1);
        userStockLayoutManager.setOrientation(1);
        userStockRecyclerView.setLayoutManager(userStockLayoutManager);

        // Once measured, fit as many option columns as the list width allows
        userStockRecyclerView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes this measurement run only once, for
                        // the first frame.
                        userStockRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The integer cast truncates. For example, a 1000 px wide list with a 240
                        // px option width gives 1000 / 240 = 4.17, so 4 columns.
                        int columnCount = (int) (userStockRecyclerView.getMeasuredWidth() /
                                getResources().getDimension(R.dimen.width_option2));
                        // A zero result, from a list narrower than one option, is ignored so the
                        // span count is never set to 0.
                        if (columnCount != userStockLayoutManager.getSpanCount() && columnCount > 0) {
                            userStockLayoutManager.setSpanCount(columnCount);
                            // The grid is rebuilt so its items are laid out again under the new
                            // span count.
                            reloadUserStocks();
                        }

                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                }
        );

        userStockRecyclerView.setAdapter(stockOptionAdapter);

        groupAdapter.setClickListener(new RecyclerViewClick() {
            @Override
            public void onClick(View ownerView, int position) {
                selectGroup(position);
                // Candidates are refiltered so the adapter receives the newly selected group's id.
                filterCandidates();
            }

            @Override
            public void onLongClick(View ownerView, int position) {
                if(position >= userGroups.size()) {
                    return;
                }

                // A long press opens the group's color editor. In this callback, onEdit only
                // redraws the list, while onCancel removes the group.
                Stock.updateGroupColor(getActivity(), userGroups.get(position),
                        new Interfaces.GroupEditCallback() {
                            @Override
                            public void onEdit() {
                                groupAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancel() {
                                Stock.removeGroup(getActivity(), userGroups.get(position), () -> {
                                    userGroups.remove(position);
                                    groupAdapter.notifyItemRemoved(position);
                                    // Keeps the selection on the same group after a removal. For
                                    // example, if group 3 is selected and group 1 is removed, the
                                    // index becomes 2. If the selected group itself is removed,
                                    // selection falls back to the first group, or to -1 when none
                                    // are left.
                                    if(position < selectedGroupIndex) {
                                        selectedGroupIndex--;
                                    } else if(position == selectedGroupIndex) {
                                        selectedGroupIndex = userGroups.isEmpty() ? -1 : 0;
                                    }
                                    selectGroup(selectedGroupIndex);
                                    filterCandidates();
                                });
                            }
                        });
            }
        });


        candidateAdapter.setClickListener(new RecyclerViewClick() {
            @Override
            public void onClick(View ownerView, int position) {

                // Adding a candidate needs a selected group; otherwise only a toast is shown.
                if(selectedGroupIndex >= 0) {
                    Stock stock = candidateStocks.get(position);
                    // A candidate whose grouped flag is already set is ignored, so repeated taps
                    // do not add it again.
                    if(!stock.grouped && selectedGroupIndex < userGroups.size()) {

                        CommonAsyncTask task = new CommonAsyncTask(getActivity(),
                                CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading,
                                new CommonAsyncTask.OnTask() {
                                    @Override
                                    public void onComplete() {
                                        // After the write, the candidate row is redrawn and the
                                        // group is reselected, which reloads the grid so it
                                        // includes the new stock.
                                        candidateAdapter.notifyDataSetChanged();
                                        selectGroup(selectedGroupIndex);
                                    }

                                    @Override
                                    public void execute(Handler progressHandler) {
                                        DBHelper.addUserStock(context, userGroups.get(
                                                selectedGroupIndex).id, stock.id);
                                        // The flag is set on the shared Stock object so the
                                        // redrawn candidate row reflects it.
                                        stock.grouped = true;

                                        DBHelper.setUserConf(context,
                                                "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
                                    }
                                }, FragmentUserStockEdit.this);
                        // Takes no real parameters; the empty Integer array only satisfies
                        // execute's varargs.
                        task.execute(new Integer[0]);
                    }

                } else {
                    GTools.showCenteredToast(context, getString(R.string.message_no_group));
                }

            }
            @Override
            public void onLongClick(View ownerView, int position) {

            }
        });

        stockOptionAdapter.setClickListener(new RecyclerViewClick() {
            @Override
            public void onClick(View ownerView, int position) {
                // Positions past the end of userStocks are ignored.
                if(position >= userStocks.size()) {
                    return;
                }

                UserStock item = userStocks.get(position);
                item.checked = !item.checked;
                stockOptionAdapter.notifyDataSetChanged();

                if(item.checked) {
                    // Ids are Strings, so remove(Object) below drops the matching id rather than
                    // using an index.
                    selectedStockIds.add(item.id);

                } else {
                    selectedStockIds.remove(item.id);
                }

                if(selectedStockIds.size() > 0) {
                    deleteButton.setEnabled(true);

                } else {
                    deleteButton.setEnabled(false);
                }

                // Move is enabled exactly when delete is. With 3 stocks checked, its label becomes
                // move_with_number formatted with 3.
                if(selectedStockIds.size() > 0) {
                    moveButton.setEnabled(true);
                    moveButton.setText(getString(R.string.move_with_number, selectedStockIds.size()));

                } else {
                    moveButton.setEnabled(false);
                    moveButton.setText(R.string.move);
                }
            }

            @Override
            public void onLongClick(View ownerView, int position) {

            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = inputEditText.getText().toString();
                // Double quotes are stripped from the search text. setText fires this watcher
                // again, the second pass finds no quote, and it filters on the cleaned text.
                if(text.contains("\"")) inputEditText.setText(text.replace("\"", ""));
                filterCandidates();
            }
        });


        // Both lists start empty and are handed to their adapters here; onResume then fills them
        // through reloadGroups and reloadUserStocks.
        userGroups = new ArrayList<>();
        userStocks = new ArrayList<>();
        stockOptionAdapter.setUserStocks(userStocks);
        groupAdapter.setUserGroups(userGroups);

        TaiwanStockApplication.logScreen(getActivity(), R.string.user_stock_edit, this);

        // The fullscreen_dialog style is applied here, and onStart additionally stretches the
        // window to match its parent.
        return new AlertDialog.Builder(context, R.style.fullscreen_dialog).setView(view).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Lets the fragment that opened this dialog refresh after edits. No data is returned, only
        // RESULT_OK.
        if(getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        }
        super.onDismiss(dialog);
    }

    /**
     * Unchecks the previous group, unless it is the same index, and resets the stock selection and
     * its buttons. It applies index only when it is in range; with -1 or an out-of-range value,
     * selectedGroupIndex keeps its old value. In every case the grid is reloaded afterwards.
     */
    private void selectGroup(int index) {
        if(selectedGroupIndex >= 0 && selectedGroupIndex != index &&
                selectedGroupIndex < userGroups.size()) {
            userGroups.get(selectedGroupIndex).checked = false;
        }

        selectedStockIds.clear();
        deleteButton.setEnabled(false);
        moveButton.setEnabled(false);
        moveButton.setText(R.string.move);

        if(index >= 0 && index < userGroups.size()) {
            selectedGroupIndex = index;
            userGroups.get(index).checked = true;
            groupAdapter.notifyDataSetChanged();
        }

        reloadUserStocks();
    }

    @OnClick({R.id.fue_add_button, R.id.fue_delete_button, R.id.fue_edit_button,
            R.id.fue_move_button})
    public void onClick(View view) {
        // Dispatched from the four button listeners set up by the view binding.
        switch(view.getId()) {
            case R.id.fue_delete_button:
                confirmDeleteUserStocks();
                break;

            case R.id.fue_add_button:
                // After a group is added, the whole group list is reread; the new id itself is not
                // used.
                Stock.showAddGroupDialog(getActivity(), groupId -> onGroupAdded(groupId));
                break;

            case R.id.fue_edit_button:
                // The edit button works only with a valid selection. Its onCancel path removes the
                // selected group, and reloadGroups then moves the selection back into range.
                if(selectedGroupIndex >= 0 && selectedGroupIndex < userGroups.size()) {
                    Stock.updateGroupColor(getActivity(), userGroups.get(selectedGroupIndex),
                            new Interfaces.GroupEditCallback() {
                                @Override
                                public void onEdit() {
                                    groupAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {
                                    Stock.removeGroup(getActivity(),
                                            userGroups.get(selectedGroupIndex), () -> {
                                                reloadGroups();
                                                reloadUserStocks();
                                                filterCandidates();
                                            });
                                }
                            });
                }
                break;

            case R.id.fue_move_button:
                // The current group is left out of the choices. The two lists stay aligned, so the
                // dialog's chosen position indexes groupIds directly.
                ArrayList<String> groupNames = new ArrayList<>();
                ArrayList<Object> groupIds = new ArrayList<>();

                for(int i=0; i<userGroups.size(); i++) {
                    if(i != selectedGroupIndex) {
                        groupNames.add(userGroups.get(i).group);
                        groupIds.add(userGroups.get(i).id);
                    }
                }

                // A move needs at least one group other than the current one.
                if(groupNames.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    // For checked ids A and B this builds "A nameA, B nameB, ", and the substring
                    // below drops the trailing ", ".
                    for(String stockId : selectedStockIds) {
                        sb.append(stockId);
                        sb.append(" ");
                        sb.append(Stock.getName(context, stockId));
                        sb.append(", ");
                    }

                    new MaterialDialog.Builder(context)
                            .title(getString(R.string.title_change_group))
                            .content(sb.substring(0, sb.length() - 2))
                            .items(groupNames)
                            .itemsCallbackSingleChoice(-1, (dialog, v, which, text) -> moveSelectedStocks(groupIds,
                                    dialog, v, which, text))
                            .show();

                } else {
                    GTools.showCenteredToast(context, getString(R.string.message_need_add_group));
                }
                break;

        }
    }

    private void onGroupAdded(long groupId) {
        reloadGroups();
    }

    /**
     * Moves each selected stock from the current group to the group at position in groupIds, which
     * was built in the same order as the names shown.
     */
    private boolean moveSelectedStocks(ArrayList<Object> groupIds, MaterialDialog dialog,
                                    View itemView, int position, CharSequence text) {
        StringBuilder sb = new StringBuilder();

        for(String stockId : selectedStockIds) {
            boolean success = DBHelper.moveStockToGroup(context, stockId,
                    (long) userGroups.get(selectedGroupIndex).id, (Long) groupIds.get(position));

            // Stocks that DBHelper could not move are collected, with their names, into a single
            // toast.
            if(!success) {
                sb.append(stockId);
                sb.append(Stock.getName(context, stockId));
                sb.append("  ");
            }
        }

        if(sb.length() > 0) {
            GTools.showCenteredToast(context, getString(R.string.message_stock_move_fail, sb.toString()));
        }

        // The group list and grid are reread whether or not some moves failed.
        reloadGroups();
        reloadUserStocks();
        DBHelper.setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);

        // The move selection is reset here because reloadUserStocks has already rebuilt the grid.
        moveButton.setEnabled(false);
        moveButton.setText(R.string.move);
        selectedStockIds.clear();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Group edits come back as extras, and GROUP defaults to -1 so a result without an id
        // changes nothing.
        if(requestCode == 91601
                && resultCode == Activity.RESULT_OK) {
            long groupId = data.getLongExtra("GROUP", -1);
            if(groupId >= 0) {
                String groupName = data.getStringExtra("GROUP_NAME");
                // COLOR falls back to -1 when it is absent.
                int color = data.getIntExtra("COLOR", -1);
                DBHelper.updateGroup(context, groupId, groupName, color);
                reloadGroups();

                DBHelper.setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds userGroups from the database and then chooses the selection. An in-range index is
     * kept. Otherwise, if nothing is selected, a group matching initialGroupId is chosen. Failing
     * that, the first group is used, or -1 when there are none. For example, with 3 groups and an
     * old index of 4, the selection becomes 0.
     */
    private void reloadGroups() {
        int oldCount = userGroups.size();
        if(oldCount > 0) {
            userGroups.clear();
            // Removal is reported before new rows are added so the adapter's count matches the
            // list at each notification.
            groupAdapter.notifyItemRangeRemoved(0, oldCount);
        }

        ArrayList<KeyValuePair<Long, String>> groups = DBHelper.getGroupList(context);
        for(int i=0; i<groups.size(); i++) {
            UserGroup group = new UserGroup();
            group.id = groups.get(i).getKey();
            group.group = groups.get(i).getValue();
            userGroups.add(group);

            if(selectedGroupIndex < 0 && initialGroupId == group.id) {
                selectedGroupIndex = i;
            }
        }

        if((userGroups.size() > 0 && selectedGroupIndex < 0)
                || selectedGroupIndex >= userGroups.size()) {
            if(userGroups.size() == 0) {
                selectedGroupIndex = -1;
            } else {
                selectedGroupIndex = 0;
            }
        }

        // selectGroup checks the chosen group and reloads the grid for it.
        selectGroup(selectedGroupIndex);
        // Insertion is reported after the list is complete.
        groupAdapter.notifyItemRangeInserted(0, userGroups.size());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The groups and the grid are reread each time the dialog resumes.
        reloadGroups();
        reloadUserStocks();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // The window can be null, so it is checked before being resized to full screen and given a
        // grey background.
        if(dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );

            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(context,
                            R.color.grey_100)));
        }
    }

    /**
     * Empties the grid, then refills it only when selectedGroupIndex points at an existing group;
     * otherwise the grid stays empty.
     */
    private void reloadUserStocks() {
        if(userStocks.size() > 0) {
            int oldCount = userStocks.size();
            userStocks.clear();
            stockOptionAdapter.notifyItemRangeRemoved(0, oldCount);
        }

        if(selectedGroupIndex >= 0 && selectedGroupIndex < userGroups.size()) {
            long groupId = userGroups.get(selectedGroupIndex).id;

            ArrayList<UserStock> temp = UserStock.getUserStocks(context, groupId);
            userStocks.addAll(temp);

            stockOptionAdapter.notifyItemRangeInserted(0, userStocks.size());
        }
    }

    /**
     * Rebuilds the candidate row from the search text. Empty text clears the row and passes group
     * id -1.
     */
    private void filterCandidates() {
        String inputString = inputEditText.getText().toString();
        int length = inputString.length();

        if(length == 0) {
            candidateAdapter.setStocks(new Stock[0], -1L);
            return;
        }

        // The last trade day is fetched once and used for every candidate Stock.
        Calendar date = DBHelper.getLastTradeDay(context);
        String[] ids = DBHelper.searchStockIds(context, inputString);
        Stock temp;

        if(candidateStocks == null) {
            candidateStocks = new ArrayList<>();
        }
        candidateStocks.clear();

        // When 50 or more ids match, no candidates are shown at all, so a broad search leaves the
        // row empty until it is narrowed.
        if(ids.length < 50) {
            for(String id : ids) {
                temp = Stock.getInstance(context, id, date);
                candidateStocks.add(temp);
            }
        }

        // The adapter receives the selected group's id, or -1 when no group is selected or the
        // index is out of range.
        if(selectedGroupIndex >= 0) {
            candidateAdapter.setStocks(candidateStocks.toArray(new Stock[0]),
                    selectedGroupIndex < userGroups.size() ? userGroups.get(selectedGroupIndex).id : -1);
        } else {
            candidateAdapter.setStocks(candidateStocks.toArray(new Stock[0]), -1);
        }
    }


    /**
     * The list of stocks to delete is built from the checked flags in userStocks, not from
     * selectedStockIds. The title uses plurals, so 2 checked stocks selects the plural form with
     * the count 2.
     */
    private void confirmDeleteUserStocks() {
        ArrayList<String> stockInfo = new ArrayList<>();
        for(UserStock stock : userStocks) {
            if(stock.checked) {
                stockInfo.add(DBHelper.getStockIdAndName(context, stock.id));
            }
        }

        String stockIdStockName = TextUtils.join(", ", stockInfo);
        new MaterialDialog.Builder(context)
                .title(getResources().getQuantityString(
                        R.plurals.message_delete_user_stock,
                        stockInfo.size(), stockInfo.size()))
                .content(stockIdStockName)
                .positiveText(R.string.submit)
                .onPositive((materialDialog, dialogAction) -> deleteSelectedUserStocks(materialDialog, dialogAction))
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Removes each checked stock from the selected group. It refilters candidates and sets the
     * update flag for each one, then rebuilds the grid and resets both buttons.
     */
    private void deleteSelectedUserStocks(MaterialDialog dialog, DialogAction which) {

        if(userStocks.size() > 0) {
            for(UserStock stock : userStocks) {
                if(stock.checked) {
                    DBHelper.removeUserStock(context,
                            userGroups.get(selectedGroupIndex).id, stock.id);
                    filterCandidates();
                    DBHelper.setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
                }
            }

            reloadUserStocks();
            deleteButton.setEnabled(false);
            selectedStockIds.clear();
            moveButton.setEnabled(false);
            moveButton.setText(R.string.move);

            // The result of getActivity() is cast to MainActivity; when it is null the callback is skipped.
            MainActivity mainActivity = (MainActivity) getActivity();
            if(mainActivity != null) {
                mainActivity.refreshNewsCount();
            }
        }

    }

}
