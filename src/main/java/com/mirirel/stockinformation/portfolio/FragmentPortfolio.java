/*
 * Shows the user's holdings for one chosen group as a sortable table, with summary totals for
 * cost, market value, balance, return rate, average price per share and share count. A
 * CommonAsyncTask runs the callback's execute, which loads the group's UserStocks, prices each one
 * on the last trade day, sums the totals into fields and sorts the list with PortfolioComparator.
 * onComplete then reads those fields, writes them to the bound TextViews and rebuilds the table.
 * The group choice, table header taps and adapter refresh requests each change selectedGroupId or
 * sortMode and then start the same task.
 */
package com.mirirel.stockinformation.portfolio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.adapter.table.AdapterPortfolio;
import com.mirirel.stockinformation.common.BaseFragment;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import tablefixheaders.TableFixHeaders;

public class FragmentPortfolio extends BaseFragment {
/**
 * -1 means all groups, matching the first entry that getOptionViews puts in groupIds.
 */
protected long selectedGroupId = -1L;
@BindView(R.id.fp_portfolio_listview)
TableFixHeaders portfolioListView;
@BindView(R.id.fp_total_cost_textview)
TextView totalCostTextView;
@BindView(R.id.fp_total_value_textview)
TextView totalValueTextView;
@BindView(R.id.fp_balance_textview)
TextView balanceTextView;
@BindView(R.id.fp_return_ratio_textview)
TextView returnRateTextView;
@BindView(R.id.fp_average_textview)
TextView averageTextView;
@BindView(R.id.fp_total_stock_textview)
TextView stockTextView;
/**
 * Parallel to groupIds: the name at index i belongs to the id at index i, and index 0 is the "all"
 * entry with id -1. The dialog position is used to index both lists.
 */
private ArrayList<String> groupNames;
private ArrayList<Long> groupIds;
/**
 * Summed in execute from the cost of holdings whose price is zero or negative, and reset on each
 * run.
 */
private BigDecimal unpricedCost = BigDecimal.ZERO;
private BigDecimal totalCost = BigDecimal.ZERO;
private BigDecimal totalValue = BigDecimal.ZERO;
private BigDecimal totalAmount = BigDecimal.ZERO;
private ArrayList<UserStock> userStocks;
/**
 * Picks a case in PortfolioComparator.compareUserStocks. Each column has an even and an odd mode
 * that sort it in opposite directions, for example 0 for ids ascending and 1 for ids descending.
 */
private int sortMode = 0;
private Button groupButton;
private AdapterPortfolio adapter;
/**
 * onComplete reads the totals and the sorted userStocks that execute sets.
 */
private CommonAsyncTask.OnTask taskCallback = new CommonAsyncTask.OnTask() {
@Override
public void onComplete() {
// The pattern groups thousands and prints no fraction digits, so 1234567.8 is shown as 1,234,568.
DecimalFormat mFormat = new DecimalFormat("#,###,###");
totalCostTextView.setText(mFormat.format(totalCost));
totalValueTextView.setText(mFormat.format(totalValue));
// Balance is value minus cost. By this point totalCost no longer includes holdings that have no
// price.
balanceTextView.setText(mFormat.format(totalValue.subtract(totalCost)));
stockTextView.setText(mFormat.format(totalAmount));
// Average value per share is rounded to two places, for example 150000 over 3000 shares gives
// 50.00. With zero shares the unavailable text is shown instead of dividing by zero.
if (totalAmount.compareTo(BigDecimal.ZERO) > 0)
averageTextView.setText(GTools.formatDollar(totalValue.divide(totalAmount, 2, BigDecimal.ROUND_HALF_UP)));
else averageTextView.setText(R.string.value_unavailable);
// Return rate is value/cost − 1 as a percent, with the division taken to four places. For example,
// 110000 over 100000 gives 1.1000, minus 1 is 0.1000, times 100 is shown as 10.00%.
if (totalCost.compareTo(BigDecimal.ZERO) > 0)
returnRateTextView.setText(String.format(Locale.getDefault(), "%.2f%%", totalValue.divide(totalCost, 4, RoundingMode.HALF_UP).subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).doubleValue()));
else returnRateTextView.setText(R.string.value_unavailable);
// Red only when value is strictly below cost; a break-even result stays black.
if (totalValue.compareTo(totalCost) < 0) {
balanceTextView.setTextColor(Color.RED);
returnRateTextView.setTextColor(Color.RED);
} else {
balanceTextView.setTextColor(Color.BLACK);
returnRateTextView.setTextColor(Color.BLACK);
}
// The adapter is rebuilt last, so it receives the list as execute just sorted it.
refreshTable();
}

@Override
public void execute(Handler h) {
// Fixes the trade day that every Stock lookup in this run uses; the comparator fetches the same
// day for its own lookups.
Calendar mLastDay = DBHelper.getLastTradeDay(context);
userStocks.clear();
if (userStocks.size() == 0) {
userStocks.clear();
// Refills the list from the database for selectedGroupId, where -1 asks for all groups.
userStocks.addAll(UserStock.getUserStocks(context, selectedGroupId));

// The totals restart from zero on each run, so repeated reloads do not add onto earlier sums.
totalCost = BigDecimal.ZERO;
totalValue = BigDecimal.ZERO;
totalAmount = BigDecimal.ZERO;
unpricedCost = BigDecimal.ZERO;
for (int i = 0; i < userStocks.size(); i++) {
UserStock v = userStocks.get(i);
Stock s = Stock.getInstance(context, v.id, mLastDay);
totalCost = totalCost.add(v.cost);
totalAmount = totalAmount.add(v.amount);
// Only holdings with a positive price add value, for example 1000 shares at 52.3 add 52300. The
// cost of the others goes to unpricedCost.
if (s.price.compareTo(BigDecimal.ZERO) > 0)
totalValue = totalValue.add(s.price.multiply(v.amount));
else {
unpricedCost = unpricedCost.add(v.cost);
}
}
// stocks without a price are left out of the cost total
totalCost = totalCost.subtract(unpricedCost);
}
// Sorting comes after the totals because modes 12 to 15 divide by the totalValue and totalCost
// passed in here.
Collections.sort(userStocks, new PortfolioComparator(context, sortMode, totalValue, totalCost));
}
};

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
Bundle savedInstanceState) {
// The base class builds root, addMainLayout places fragment_portfolio into it, and only then can
// ButterKnife find the bound views in root.
View root = super.onCreateView(inflater, container, savedInstanceState);

addMainLayout(R.layout.fragment_portfolio);
ButterKnife.bind(this, root);

// Restores the last chosen group; with no stored config, selectedGroupId stays -1.
KeyValuePair<Long, String> info = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
if (info != null) { selectedGroupId = info.getKey(); }
userStocks = new ArrayList<>();
groupNames = new ArrayList<>();
groupIds = new ArrayList<>();

// setupToolbar runs after the group id is restored, so the button can show that group's name. The
// lists exist before getOptionViews fills them.
setupToolbar();
getOptionViews();
// First load of the table and totals.
new CommonAsyncTask(FragmentPortfolio.this.getActivity(),
CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this).execute();
TaiwanStockApplication.logScreen(getActivity(), R.string.portfolio, this);
return root;
}

/**
 * Rebuilds both parallel lists from the database each time, with "all"/-1 first, and takes each
 * display name from the key that getGroupInfo returns.
 */
private void getOptionViews() {
groupNames.clear();
groupIds.clear();
groupNames.add(getString(R.string.all));
groupIds.add(-1L);

// group part
ArrayList<KeyValuePair<Long, String>> grouplist = DBHelper.getGroupList(context);
for (int i = 0; i < grouplist.size(); i++) {
KeyValuePair<String, Integer> gInfo = DBHelper.getGroupInfo(context, grouplist.get(i).getKey());
groupNames.add(gInfo.getKey());
groupIds.add(grouplist.get(i).getKey());
}
}

/**
 * Acts only when the fragment stops being visible, rechecking groups and the stored selection that
 * may have changed meanwhile. A selected id no longer listed falls back to all. A stored id that
 * differs from the current one is adopted, or reset to -1 and stored if it is not listed. Either
 * path reloads; otherwise nothing reloads.
 */
@Override
public void setUserVisibleHint(boolean isVisibleToUser) {
super.setUserVisibleHint(isVisibleToUser);
if (!isVisibleToUser) {
getOptionViews();
KeyValuePair<Long, String> info = DBHelper.getUserConfig(context, "KEY_USER_LIST_SELECT_GRUOP");
if (groupIds != null && !groupIds.contains(selectedGroupId)) { //group deleted
selectedGroupId = -1L;
groupButton.setText(groupNames.get(0));
new CommonAsyncTask(FragmentPortfolio.this.getActivity(),
CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this).execute();
} else if (info != null && selectedGroupId != info.getKey()) {
selectedGroupId = info.getKey();
int listIndex = groupIds.indexOf(selectedGroupId);
if (listIndex >= 0) groupButton.setText(groupNames.get(listIndex));
else {
selectedGroupId = -1L;
groupButton.setText(groupNames.get(0));
DBHelper.setUserConf(context, "KEY_USER_LIST_SELECT_GRUOP", selectedGroupId, null);
}
new CommonAsyncTask(FragmentPortfolio.this.getActivity(),
CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this).execute();
}
}
}

private void setupToolbar() {
// The button starts as "all". A restored group whose name lookup returns null resets the selection
// to all instead of showing a name.
groupButton = addTextOption(getString(R.string.all), this::showGroupDialog);
if (selectedGroupId >= 0L) {
if (DBHelper.getGroupName(context, selectedGroupId) != null)
groupButton.setText(DBHelper.getGroupName(context, selectedGroupId));
else
selectedGroupId = -1L;
}
// The chart icon is rotated 90 degrees and opens the pie chart fragment.
addIconOption(GTools.buildCommunityIconSmall(context, Icon.chartBar,
ContextCompat.getColor(context, R.color.icon_reverse)), this::openPieChart).setRotation(90F);
}

private void showGroupDialog(View v) {
if (groupNames == null || groupNames.size() <= 0) {
GTools.showCenteredToast(context, getString(R.string.message_no_group));
} else {
new MaterialDialog.Builder(context).items(groupNames)
.itemsCallback(this::onGroupSelected).show();
}
}

/**
 * which is the dialog position and indexes both parallel lists; position 0 shows the "all" string
 * resource. The choice is stored in config, so setUserVisibleHint and the next onCreateView see
 * the same group.
 */
private void onGroupSelected(MaterialDialog md, View v, int which, CharSequence text) {
md.dismiss();
if (which > 0) groupButton.setText(groupNames.get(which));
else groupButton.setText(R.string.all);
selectedGroupId = groupIds.get(which);
DBHelper.setUserConf(context, "KEY_USER_LIST_SELECT_GRUOP", selectedGroupId, null);
new CommonAsyncTask(FragmentPortfolio.this.getActivity(), CommonAsyncTask.TYPE.SPOTS_LT,
R.string.loading, taskCallback, this).execute();
}

private void openPieChart(View v) {
((MainActivity) getActivity()).showFragment(FragmentPieChart.class);
}

private void refreshTable() {
// Saves the scroll position of the current adapter so that rebuilding does not jump back to the
// top; before the first adapter it starts at 0,0.
int scrollX = adapter == null ? 0 : portfolioListView.getActualScrollX();
int scrollY = adapter == null ? 0 : portfolioListView.getActualScrollY();
// The header order here sets the table's column order.
adapter = new AdapterPortfolio(getActivity(), new Integer[]{R.string.stock_id, R.string.price, R.string.stock_amount,
R.string.cost, R.string.value, R.string.balance, R.string.return_rate, R.string.value_ratio, R.string.cost_ratio},
userStocks.toArray(new UserStock[0]),
new Handler(this::handleSortMessage),
this::onRefreshRequested);
portfolioListView.setAdapter(adapter);
portfolioListView.scrollTo(scrollX, scrollY);
}

private boolean handleSortMessage(Message msg) {
// arg1 carries a sort mode from the adapter. A negative value changes nothing and starts no
// reload, but the message still counts as handled.
if (msg.arg1 >= 0) {
// the same column again switches between its even and odd sort mode
if (msg.arg1 == sortMode) {
// For example, mode 4 goes to 5 and mode 5 goes back to 4, while tapping another column whose mode
// is 6 sets 6.
if (sortMode % 2 == 0) sortMode = sortMode + 1;
else sortMode = sortMode - 1;
} else sortMode = msg.arg1;
new CommonAsyncTask(FragmentPortfolio.this.getActivity(),
CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this).execute();
}
return true;
}

/**
 * Reloads only when the adapter passes true.
 */
private void onRefreshRequested(boolean doRefresh) {
if (doRefresh)
new CommonAsyncTask(FragmentPortfolio.this.getActivity(),
CommonAsyncTask.TYPE.SPOTS_LT, R.string.loading, taskCallback, this).execute();
}

/**
 * Orders UserStocks for sortType in pairs: 0/1 id, 2/3 share amount, 4/5 cost, 6/7 market value,
 * 8/9 gain, 10/11 value-to-cost ratio, 12/13 share of totalValue, 14/15 share of totalCost, 16/17
 * price. The even mode sorts descending except for mode 0, which sorts ids ascending. Any other
 * value returns 0.
 */
static class PortfolioComparator implements Comparator {
private int sortType;
private WeakReference<Context> contextRef;
/**
 * The last trade day is read once in the constructor, so every comparison prices stocks on the
 * same day.
 */
private Calendar cl;
/**
 * totalValue and totalCost come from execute and serve only as divisors in modes 12 to 15.
 */
private BigDecimal totalValue;
private BigDecimal totalCost;

PortfolioComparator(Context c, int type, BigDecimal total, BigDecimal totalCost) {
contextRef = new WeakReference<>(c);
sortType = type;
totalValue = total;
this.totalCost = totalCost;
cl = DBHelper.getLastTradeDay(c);
}

@Override
public int compare(Object a, Object b) {
return compareUserStocks((UserStock) a, (UserStock) b);
}

public int compareUserStocks(UserStock a, UserStock b) {
if (sortType == 0) { // string
return a.id.compareTo(b.id);
} else if (sortType == 1) {
return b.id.compareTo(a.id);
} else if (sortType == 2) {
return b.amount.compareTo(a.amount);
} else if (sortType == 3) {
return a.amount.compareTo(b.amount);
} else if (sortType == 4) { // cost
// In both directions, holdings with zero shares sort after those with shares: when only b has zero
// shares the result is -1, which puts a first. Two zero holdings compare as equal.
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (b.amount.compareTo(BigDecimal.ZERO) == 0)
return -1;
else if (a.amount.compareTo(BigDecimal.ZERO) == 0)
return 1;
else
return b.cost.compareTo(a.cost);
} else if (sortType == 5) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (b.amount.compareTo(BigDecimal.ZERO) == 0)
return -1;
else if (a.amount.compareTo(BigDecimal.ZERO) == 0)
return 1;
else
return a.cost.compareTo(b.cost);
} else if (sortType == 6) { // totalValue
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (b.amount.compareTo(BigDecimal.ZERO) == 0)
return -1;
else if (a.amount.compareTo(BigDecimal.ZERO) == 0)
return 1;
else {
// Each comparison looks up both stocks again, multiplying shares by the trade-day price to get
// market value.
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
BigDecimal aTotal = a.amount.multiply(aS.price);
BigDecimal bTotal = b.amount.multiply(bS.price);
return bTotal.compareTo(aTotal);
}
} else if (sortType == 7) { // totalValue
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (b.amount.compareTo(BigDecimal.ZERO) == 0)
return -1;
else if (a.amount.compareTo(BigDecimal.ZERO) == 0)
return 1;
else {
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
BigDecimal aTotal = a.amount.multiply(aS.price);
BigDecimal bTotal = b.amount.multiply(bS.price);
return aTotal.compareTo(bTotal);
}
} else if (sortType == 8) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (b.amount.compareTo(BigDecimal.ZERO) == 0)
return -1;
else if (a.amount.compareTo(BigDecimal.ZERO) == 0)
return 1;
else {
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
BigDecimal aTotal = a.amount.multiply(aS.price);
BigDecimal bTotal = b.amount.multiply(bS.price);
// Gain is value minus cost; for example, a at 100 shares × 30 with cost 2500 gains 500, and b
// gaining 800 sorts before it.
return bTotal.subtract(b.cost).compareTo(aTotal.subtract(a.cost));
}
} else if (sortType == 9) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (b.amount.compareTo(BigDecimal.ZERO) == 0)
return -1;
else if (a.amount.compareTo(BigDecimal.ZERO) == 0)
return 1;
else {
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
BigDecimal aTotal = a.amount.multiply(aS.price);
BigDecimal bTotal = b.amount.multiply(bS.price);
return aTotal.subtract(a.cost).compareTo(bTotal.subtract(b.cost));
}
} else if (sortType == 10) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) <= 0)) && ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) <= 0)))
return 0;
else if ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) == 0))
return -1;
else if ((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) == 0))
return 1;
else {
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
BigDecimal aTotal = a.amount.multiply(aS.price);
BigDecimal bTotal = b.amount.multiply(bS.price);
// Value divided by cost to four places, for example 3000 over 2500 gives 1.2000; the higher ratio
// sorts first.
BigDecimal gainB = bTotal.divide(b.cost, 4, RoundingMode.HALF_UP);
BigDecimal gainA = aTotal.divide(a.cost, 4, RoundingMode.HALF_UP);
return gainB.compareTo(gainA);
}
} else if (sortType == 11) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) <= 0)) && ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) <= 0)))
return 0;
else if ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) == 0))
return -1;
else if ((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) == 0))
return 1;
else {
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
BigDecimal aTotal = a.amount.multiply(aS.price);
BigDecimal bTotal = b.amount.multiply(bS.price);
return aTotal.divide(a.cost, 4, RoundingMode.HALF_UP).compareTo(bTotal.divide(b.cost, 4, RoundingMode.HALF_UP));
}
} else if (sortType == 12) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) <= 0)) && ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) <= 0)))
return 0;
else if ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) == 0))
return -1;
else if ((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) == 0))
return 1;
else {
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
BigDecimal aTotal = a.amount.multiply(aS.price);
BigDecimal bTotal = b.amount.multiply(bS.price);
// A zero totalValue makes every pair equal rather than dividing by zero.
if (totalValue.signum() == 0) return 0;
return bTotal.divide(totalValue, 4, RoundingMode.HALF_UP).compareTo(aTotal.divide(totalValue, 4, RoundingMode.HALF_UP));
}
} else if (sortType == 13) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) <= 0)) && ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) <= 0)))
return 0;
else if ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) == 0))
return -1;
else if ((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) == 0))
return 1;
else {
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
BigDecimal aTotal = a.amount.multiply(aS.price);
BigDecimal bTotal = b.amount.multiply(bS.price);
if (totalValue.signum() == 0) return 0;
BigDecimal gainA = aTotal.divide(totalValue, 4, RoundingMode.HALF_UP);
BigDecimal gainB = bTotal.divide(totalValue, 4, RoundingMode.HALF_UP);
return gainA.compareTo(gainB);
}
} else if (sortType == 14) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) <= 0)) && ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) <= 0)))
return 0;
else if ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) == 0))
return -1;
else if ((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) == 0))
return 1;
else {
// A zero totalCost makes every pair equal rather than dividing by zero.
if (totalCost.signum() == 0) return 0;
BigDecimal aTotal = a.cost;
BigDecimal bTotal = b.cost;
// Both sides share one divisor, so the order follows cost. Rounding to four places can tie close
// costs: with totalCost 1000000, costs 10000 and 10040 both give 0.0100.
return bTotal.divide(totalCost, 4, RoundingMode.HALF_UP).compareTo(aTotal.divide(totalCost, 4, RoundingMode.HALF_UP));
}
} else if (sortType == 15) {
if ((a.amount.compareTo(BigDecimal.ZERO) == 0) && (b.amount.compareTo(BigDecimal.ZERO) == 0))
return 0;
else if (((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) <= 0)) && ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) <= 0)))
return 0;
else if ((b.amount.compareTo(BigDecimal.ZERO) == 0) || (b.cost.compareTo(BigDecimal.ZERO) == 0))
return -1;
else if ((a.amount.compareTo(BigDecimal.ZERO) == 0) || (a.cost.compareTo(BigDecimal.ZERO) == 0))
return 1;
else {
BigDecimal aTotal = a.cost;
BigDecimal bTotal = b.cost;
if (totalCost.signum() == 0) return 0;
return aTotal.divide(totalCost, 4, RoundingMode.HALF_UP).compareTo(bTotal.divide(totalCost, 4, RoundingMode.HALF_UP));
}
} else if (sortType == 16) {
// The price modes skip the zero-share checks, so holdings with zero shares are ordered by price
// among the rest.
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
return bS.price.compareTo(aS.price);
} else if (sortType == 17) {
Stock aS = Stock.getInstance(contextRef.get(), a.id, cl);
Stock bS = Stock.getInstance(contextRef.get(), b.id, cl);
return aS.price.compareTo(bS.price);
} else return 0;
}
}
}
