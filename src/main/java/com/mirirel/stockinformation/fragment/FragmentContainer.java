/*
 * Shows one stock in a full-screen dialog: a header with type, code, name, latest price, change
 * and strategy label, optional calendar, holdings, link-button and category panels, and a tab bar
 * whose buttons swap child pages inside one container. Starting values come from newInstance
 * arguments, or from saved state, in onCreateView, which builds the adapters and then calls
 * refreshView. refreshView repaints everything for the current stockCode and ends in
 * switchFragment, so any change of stock or setting passes through it. Edits made here set a flag
 * that onDestroy reports to the registered listener.
 */
package com.mirirel.stockinformation.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.adapter.AdapterChip;
import com.mirirel.stockinformation.adapter.AdapterHolding;
import com.mirirel.stockinformation.adapter.AdapterMarkField;
import com.mirirel.stockinformation.common.BaseDialogFragment;
import com.mirirel.stockinformation.common.CommonDialog;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.Icon;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.common.commonInterface.DataChangeInterface;
import com.mirirel.stockinformation.dataclass.MarkField;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.dataclass.StockCategory;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.dataclass.UserGroup;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.userstock.FragmentStockGrid;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The ButterKnife-bound views exist only after onCreateView has called bind, and every refresh
 * method touches them, so refreshView and its helpers are first called from there.
 */
public class FragmentContainer extends BaseDialogFragment {
  /**
   * Code of the stock on screen; next, previous and a web-activity result replace it, and every DB
   * query in this class is made with it.
   */
  private String stockCode;
  /**
   * Tag of the child page switchFragment last opened; a repeat request for the same tag is ignored
   * unless forced.
   */
  private String currentTag;
  /**
   * Tag of the page refreshView opens; when null, refreshView picks a default. switchFragment
   * keeps it equal to currentTag, and it is saved with the state, so a recreated fragment reopens
   * the last tab.
   */
  private String initPage;
  /**
   * Saved and restored with the state; onPortfolioEdited replaces it with the first group the
   * stock belongs to.
   */
  private long groupId;

  @BindView(R.id.fc_previous_button)
  Button previousButton;
  @BindView(R.id.fc_price_button)
  Button priceButton;
  @BindView(R.id.fc_dividend_button)
  Button dividendButton;
  @BindView(R.id.fc_holding_button)
  Button holdingButton;
  @BindView(R.id.fc_fund_button)
  Button fundButton;
  @BindView(R.id.fc_next_button)
  Button nextButton;
  @BindView(R.id.fc_revenue_button)
  Button revenueButton;
  @BindView(R.id.fc_share_button)
  ImageButton shareButton;
  @BindView(R.id.fc_settings_button)
  ImageButton settingsButton;
  @BindView(R.id.fc_news_button)
  Button newsButton;
  @BindView(R.id.fc_finance_button)
  Button financeButton;

  @BindView(R.id.fc_type_textview)
  TextView typeTextView;
  @BindView(R.id.fc_stock_textview)
  TextView stockTextView;
  @BindView(R.id.fc_name_textview)
  TextView nameTextView;
  @BindView(R.id.fc_price_textview)
  TextView priceTextView;
  @BindView(R.id.fc_diff_textview)
  TextView diffTextView;
  @BindView(R.id.fc_strategy_button)
  Button strategyButton;

  @BindView(R.id.fc_calendar_layout)
  LinearLayout calendarLayout;
  @BindView(R.id.fc_calendar_scrollview)
  HorizontalScrollView calendarScrollView;

  @BindView(R.id.fc_function_layout)
  View functionLayout;
  @BindView(R.id.fc_define1_button)
  Button define1Button;

  @BindView(R.id.fc_define2_button)
  Button define2Button;

  @BindView(R.id.fc_define3_button)
  Button define3Button;

  @BindView(R.id.fc_define4_button)
  Button define4Button;

  @BindView(R.id.fc_define5_button)
  Button define5Button;

  @BindView(R.id.fc_collapse_textview)
  TextView collapseTextView;

  @BindView(R.id.fc_category_recyclerview)
  RecyclerView categoryRecyclerView;

  @BindView(R.id.fc_holding_layout)
  View holdingLayout;
  @BindView(R.id.fc_holding_recyclerview)
  RecyclerView holdingRecyclerView;

  /**
   * Date of the price shown in the header, handed to the holding adapter each time the holding
   * rows are rebuilt.
   */
  private Calendar priceDate;
  /**
   * Told in onDestroy whether anything was edited while the dialog was open.
   */
  private DataChangeInterface dataChangeListener;
  /**
   * Codes the next and previous buttons step through; newInstance sets it directly on the field,
   * and it is kept in neither the arguments nor the saved state.
   */
  private ArrayList<String> stockList;
  private Stock.TYPE_STOCK stockType = Stock.TYPE_STOCK.UNKNOWN;
  private boolean showNews;
  /**
   * Tab button currently drawn as selected; switchFragment resets its background before choosing
   * the next one.
   */
  private Button selectedTabButton;
  /**
   * True when holdings are listed one row each, false when they are merged into a single row;
   * toggleCollapsed flips it.
   */
  private boolean collapsed = false;
  /**
   * userStocks and categoryItems are the list objects handed to their adapters; refresh code
   * clears and refills these same objects in place and then notifies the adapter.
   */
  private AdapterHolding holdingAdapter;
  private ArrayList<UserStock> userStocks;
  private AdapterChip categoryAdapter;
  private ArrayList<AdapterChip.StringDrawable> categoryItems;
  /**
   * Set by a strategy save or delete, a group change or a portfolio edit, and passed to
   * dataChangeListener on destroy.
   */
  private boolean dataChanged = false;

  /**
   * The scalar values go into the arguments bundle; stockList is only put on the field. initPage
   * may be null so that refreshView picks the first page itself.
   */
  public static FragmentContainer newInstance(String stockId, long groupId, String initPage, boolean showNews, ArrayList<String> stockList) {
    FragmentContainer fragment = new FragmentContainer();
    Bundle args = new Bundle();
    args.putString("STOCK", stockId);
    args.putLong("GROUP", groupId);
    args.putBoolean("SHOW_NEWS", showNews);
    args.putString("INIT_PAGE", initPage);
    fragment.setArguments(args);
    fragment.stockList = stockList;
    return fragment;
  }

  public void setDataChangeListener(DataChangeInterface dataChangeListener) {
    this.dataChangeListener = dataChangeListener;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes the same keys onCreateView reads, with the current values, so a restored fragment
    // shows the stock and page the user had reached rather than the starting ones.
    outState.putString("STOCK", stockCode);
    outState.putLong("GROUP", groupId);
    outState.putBoolean("SHOW_NEWS", showNews);
    outState.putString("INIT_PAGE", initPage);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Arguments are read first and saved state second, so on a restore the saved values win.
    if (getArguments() != null) {
      stockCode = getArguments().getString("STOCK");
      groupId = getArguments().getLong("GROUP");
      showNews = getArguments().getBoolean("SHOW_NEWS");
      initPage = getArguments().getString("INIT_PAGE");
    }
    if (savedInstanceState != null) {
      stockCode = savedInstanceState.getString("STOCK");
      groupId = savedInstanceState.getLong("GROUP");
      showNews = savedInstanceState.getBoolean("SHOW_NEWS");
      initPage = savedInstanceState.getString("INIT_PAGE");
    }

    stockType = Stock.getType(context, stockCode);

    View view = inflater.inflate(R.layout.fragment_container, container, false);
    // Binding must come before any view field is used below.
    ButterKnife.bind(this, view);

    categoryItems = new ArrayList<>();
    userStocks = new ArrayList<>();

    settingsButton.setImageDrawable(GTools.buildGoogleIconBig(context, Icon.settings, ContextCompat.getColor(context, R.color.icon_normal)));
    shareButton.setImageDrawable(GTools.buildCommunityIconBig(context, Icon.share, ContextCompat.getColor(context, R.color.icon_normal)));

    // Holdings are shown in a vertical list whose rows come from userStocks.
    holdingAdapter = new AdapterHolding(getActivity());
    LinearLayoutManager holdingLayoutManager = new LinearLayoutManager(getActivity());
    holdingLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    holdingRecyclerView.setLayoutManager(holdingLayoutManager);
    holdingRecyclerView.setAdapter(holdingAdapter);
    // Tapping any holding row switches between the merged row and one row per holding.
    holdingAdapter.setListener(new RecyclerViewClick() {
      @Override
      public void onClick(View itemView, int viewPosition) {
        toggleCollapsed();
      }

      @Override
      public void onLongClick(View itemView, int viewPosition) {
      }
    });

    holdingAdapter.setStocks(userStocks);

    LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(context);
    categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    // Category chips run horizontally, one per category the stock belongs to, filled by
    // refreshView.
    categoryAdapter = new AdapterChip(getActivity(), AdapterChip.TYPE_ITEM.SMALL);
    categoryAdapter.setItems(categoryItems);
    categoryRecyclerView.setAdapter(categoryAdapter);
    categoryRecyclerView.setLayoutManager(categoryLayoutManager);

    // Not forced: a child page already held under the initial tag is shown rather than made anew.
    refreshView(false);
    return view;
  }

  @OnClick({
      R.id.fc_previous_button, R.id.fc_next_button,
      R.id.fc_price_button, R.id.fc_revenue_button,
      R.id.fc_dividend_button, R.id.fc_fund_button, R.id.fc_holding_button,
      R.id.fc_news_button, R.id.fc_share_button, R.id.fc_settings_button, R.id.fc_strategy_button,
      R.id.fc_define1_button, R.id.fc_define2_button, R.id.fc_define3_button, R.id.fc_define4_button, R.id.fc_define5_button,
      R.id.fc_collapse_textview, R.id.fc_finance_button, R.id.fc_holder_layout, R.id.fc_name_textview})
  public void onClick(View v) {
    // Tab buttons call switchFragment with show on and force off, so pressing the tab that is
    // already open does nothing.
    switch (v.getId()) {
      case R.id.fc_holder_layout:
        toggleCollapsed();
        break;
      case R.id.fc_next_button:
        // Null when there is no other stock to go to, and then the screen stays as it is.
        String nextStock = getNextStock(stockCode);
        if (nextStock != null) {
          stockCode = nextStock;
          refreshView(true);
        }
        break;
      case R.id.fc_previous_button:
        String previousStock = getPreviousStock(stockCode);
        if (previousStock != null) {
          stockCode = previousStock;
          refreshView(true);
        }
        break;
      case R.id.fc_dividend_button:
        switchFragment("TAG_DIVIDEND_FRAGMENT", true, true, false);
        break;
      case R.id.fc_fund_button:
        switchFragment("TAG_FUND_FRAGMENT", true, true, false);
        break;
      case R.id.fc_revenue_button:
        switchFragment("TAG_REVENUE_FRAGMENT", true, true, false);
        break;
      case R.id.fc_price_button:
        switchFragment("TAG_PRICE_FRAGMENT", true, true, false);
        break;
      case R.id.fc_finance_button:
        switchFragment("TAG_FINANCE_FRAGMENT", true, true, false);
        break;
      case R.id.fc_news_button:
        // The news tab opens only when hasUserStock(..., -1) is true for this stock; otherwise a
        // separate news activity is started.
        if (DBHelper.hasUserStock(context, stockCode, -1)) {
          switchFragment("TAG_NEWS_FRAGMENT", true, true, false);
        } else {
          Stock.openNewsActivity(getActivity(), stockCode, null, null);
        }
        break;
      case R.id.fc_share_button:
        // Row 0 shares text and row 1 a screenshot, as handled in onShareItemSelected.
        String[] items = {getString(R.string.text), getString(R.string.snapshot)};
        new MaterialDialog.Builder(context)
            .items(items)
            .itemsCallback(this::onShareItemSelected)
            .show();
        break;
      case R.id.fc_settings_button:
        // One slot more than FIELD_FC has values: indexes 0 to 4 are the fields in fromIndex order
        // and index 5 is the merge-revenue option, which onSettingItemChecked recognises because
        // fromIndex returns null for it.
        boolean[] checkedItems = new boolean[FIELD_FC.values().length + 1];
        ArrayList<CharSequence> itemList = new ArrayList<>();
        for (int index = 0; index < FIELD_FC.values().length; index++) {
          FIELD_FC field = FIELD_FC.fromIndex(index);
          if (field != null) {
            checkedItems[index] = AppConfig.isFragmentEnabled(context, field);
            itemList.add(getString(field.nameRes));
          }
        }
        // Added after the loop so its row index equals FIELD_FC.values().length, matching the last
        // checkedItems slot.
        itemList.add(getString(R.string.title_settings_merge_revenue));
        checkedItems[FIELD_FC.values().length] = AppConfig.isMergeRevenue(context);

        // Each checkbox change is stored and repaints the screen at once; the dialog has no
        // confirm button.
        new AlertDialog.Builder(context, R.style.DialogTheme)
            .setMultiChoiceItems(itemList.toArray(new CharSequence[0]), checkedItems, this::onSettingItemChecked)
            .show();
        break;
      case R.id.fc_name_textview:
        GTools.showCenteredToast(context, Stock.getName(context, stockCode));
        break;
      case R.id.fc_strategy_button:
        // Saved strategy and comment, or null when none was saved; the dialog below is pre-filled
        // from it.
        KeyValuePair<UserStock.STRATEGY, String> strategy = DBHelper.getStockComment(context, stockCode);

        View strategyDialogView = View.inflate(context, R.layout.dialog_trade_strategy, null);
        Button buyButton = strategyDialogView.findViewById(R.id.dts_buy_button);
        Button neutralButton = strategyDialogView.findViewById(R.id.dts_neutral_button);
        Button sellButton = strategyDialogView.findViewById(R.id.dts_sell_button);
        EditText commentView = strategyDialogView.findViewById(R.id.dts_comment_edittext);

        // The marks list in the dialog is set up only when at least one report mark exists.
        MarkField[] marks = DBHelper.getReportMarks(context, stockCode, null, null);

        // Save stores the chosen strategy and comment, Delete removes them; both then repaint the
        // header button and set the changed flag.
        MaterialDialog.Builder _builder = new MaterialDialog.Builder(context)
            .customView(strategyDialogView, false)
            .title(R.string.title_stock_strategy)
            .positiveText(R.string.save)
            .onPositive((dialog, which) -> saveStrategy(strategyDialogView, commentView, dialog, which))
            .negativeText(R.string.cancel)
            .neutralText(R.string.delete)
            .onNeutral(this::clearStrategy);
        // The built dialog is wrapped so it can be shown through a fragment manager.
        CommonDialog commonDialog = CommonDialog.newInstance(_builder.build());

        if (marks.length > 0) {
          RecyclerView markRecyclerView = strategyDialogView.findViewById(R.id.dts_field_recyclerview);
          LinearLayoutManager markLayoutManager = new LinearLayoutManager(context);
          markLayoutManager.setOrientation(RecyclerView.VERTICAL);

          AdapterMarkField markAdapter = new AdapterMarkField(getActivity());
          markRecyclerView.setAdapter(markAdapter);
          markRecyclerView.setLayoutManager(markLayoutManager);

          markAdapter.setMarks(marks, true);
        }

        // The dialog view's tag carries the chosen strategy and saveStrategy reads it. Any saved
        // key other than BUY or NEUTRAL is shown as SELL. With nothing saved, the tag stays null
        // until a button is tapped, and Save then stores nothing.
        if (strategy != null) {
          if (strategy.getKey() == UserStock.STRATEGY.BUY) {
            buyButton.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
            neutralButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            sellButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            strategyDialogView.setTag(UserStock.STRATEGY.BUY);
          } else if (strategy.getKey() == UserStock.STRATEGY.NEUTRAL) {
            buyButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            neutralButton.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
            sellButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            strategyDialogView.setTag(UserStock.STRATEGY.NEUTRAL);
          } else {
            buyButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            neutralButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            sellButton.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
            strategyDialogView.setTag(UserStock.STRATEGY.SELL);
          }

          commentView.setText(strategy.getValue());
        }

        // Each button stores its strategy in the tag and highlights itself while dimming the other
        // two.
        buyButton.setOnClickListener(view -> setBuyStrategy(strategyDialogView, buyButton, neutralButton, sellButton, view));
        neutralButton.setOnClickListener(view -> setNeutralStrategy(strategyDialogView, buyButton, neutralButton, sellButton, view));
        sellButton.setOnClickListener(view -> setSellStrategy(strategyDialogView, buyButton, neutralButton, sellButton, view));

        // Without a fragment manager the dialog is not shown and the click has no effect.
        if (getFragmentManager() != null) {
          commonDialog.show(getFragmentManager(), "");
        }
        break;
      case R.id.fc_holding_button:
        // The holding tab needs hasUserStock to be true; otherwise the group dialog opens, and
        // onGroupUpdated opens the tab if the stock was added.
        if (DBHelper.hasUserStock(getActivity(), stockCode, -1)) {
          switchFragment("TAG_HOLDING_FRAGMENT", true, true, false);
        } else {
          Stock.showUpdateGroupDialog(getActivity(), stockCode, this::onGroupUpdated);
        }
        break;
      case R.id.fc_define1_button:
      case R.id.fc_define2_button:
      case R.id.fc_define3_button:
      case R.id.fc_define4_button:
      case R.id.fc_define5_button:
        // Slot N reads preference key user_define_url_N and edits position N-1; for example the
        // third button reads user_define_url_3 and opens the editor at position 2.
        String key = null;
        int position = -1;
        switch (v.getId()) {
          case R.id.fc_define1_button:
            key = "user_define_url_1";
            position = 0;
            break;
          case R.id.fc_define2_button:
            key = "user_define_url_2";
            position = 1;
            break;
          case R.id.fc_define3_button:
            key = "user_define_url_3";
            position = 2;
            break;
          case R.id.fc_define4_button:
            key = "user_define_url_4";
            position = 3;
            break;
          case R.id.fc_define5_button:
            key = "user_define_url_5";
            position = 4;
            break;
        }
        // An empty result means this slot has no address yet, so the click opens the editor for it
        // instead.
        ArrayList<String> pair = Stock.getUserDefinedURL(context, key);
        if (pair.isEmpty()) {
          if (getFragmentManager() != null) {
            DialogUserDefineURL dialogUserDefineURL = DialogUserDefineURL.newInstance(position, this::refreshDefineButtons);
            dialogUserDefineURL.show(getFragmentManager(), "");
          }
        } else if (pair.size() > 1) {
          Stock.openWebActivity(getActivity(), stockCode, pair.get(1), pair.size() > 2 ? pair.get(2) : null, true, 11541, stockList);
        }
        break;
      case R.id.fc_collapse_textview:
        toggleCollapsed();
        break;
    }
  }

  /**
   * Result of the group dialog; when groups changed and the stock now passes hasUserStock, the
   * holding tab opens.
   */
  private void onGroupUpdated(boolean changed) {
    if (changed) {
      this.dataChanged = true;
      if (DBHelper.hasUserStock(context, stockCode, -1)) {
        switchFragment("TAG_HOLDING_FRAGMENT", true, true, false);
      }
    }
  }

  /**
   * The tag is null when no strategy button was tapped and none was saved before; then nothing is
   * written and the flag stays as it was.
   */
  private void saveStrategy(View strategyDialogView, EditText commentView, MaterialDialog dialog, DialogAction which) {
    UserStock.STRATEGY strategy = (UserStock.STRATEGY) strategyDialogView.getTag();
    if (strategy != null) {
      DBHelper.setStrategy(context, stockCode, strategy, commentView.getText().toString());
      refreshStrategyButton();
      this.dataChanged = true;
    }
  }

  /**
   * Removes the saved strategy whatever button is highlighted in the dialog.
   */
  private void clearStrategy(MaterialDialog dialog, DialogAction which) {
    DBHelper.removeStrategy(context, stockCode);
    refreshStrategyButton();
    this.dataChanged = true;
  }

  /**
   * The three setters share one pattern: tag set, chosen button highlighted, the others in normal
   * colour; the clicked view parameter is not read.
   */
  private void setBuyStrategy(View strategyDialogView, Button buyButton, Button neutralButton, Button sellButton, View view) {
    strategyDialogView.setTag(UserStock.STRATEGY.BUY);

    buyButton.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
    neutralButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
    sellButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
  }

  private void setNeutralStrategy(View strategyDialogView, Button buyButton, Button neutralButton, Button sellButton, View view) {
    strategyDialogView.setTag(UserStock.STRATEGY.NEUTRAL);

    buyButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
    neutralButton.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
    sellButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
  }

  private void setSellStrategy(View strategyDialogView, Button buyButton, Button neutralButton, Button sellButton, View view) {
    strategyDialogView.setTag(UserStock.STRATEGY.SELL);

    buyButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
    neutralButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
    sellButton.setTextColor(ContextCompat.getColor(context, R.color.text_highlight));
  }

  /**
   * which is the row index in the multi-choice list: rows 0 to 4 map to FIELD_FC and the extra
   * last row maps to null.
   */
  private void onSettingItemChecked(DialogInterface dialog, int which, boolean isChecked) {
    FIELD_FC field = FIELD_FC.fromIndex(which);
    if (field != null) {
      AppConfig.setFragmentEnabled(context, field, isChecked);
    } else {
      // the extra last item is the merge-revenue option
      AppConfig.setMergeRevenue(context, isChecked);
    }
    // The forced refresh removes and recreates the open page, so it is rebuilt under the new
    // setting.
    refreshView(true);
  }

  private void onShareItemSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
    switch (position) {
      case 0:
        shareText();
        break;
      case 1:
        // The snapshot is a bitmap of this fragment's whole root view; nothing is shared while the
        // view is absent.
        View contentView = getView();
        if (contentView != null) {
          Bitmap bitmap = GTools.captureView(contentView);
          GTools.shareBitmap(this.context, bitmap);
        }
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 11541, used when opening a user-defined link, is handled; a result
    // carrying a STOCK extra switches to that stock and forces a full repaint with new pages.
    switch (requestCode) {
      case 11541:
        if (data != null && data.hasExtra("STOCK")) {
          stockCode = data.getStringExtra("STOCK");
          refreshView(true);
        }
        break;
    }
  }

  /**
   * The holding list is rebuilt right away in the new mode.
   */
  private void toggleCollapsed() {
    collapsed = !collapsed;
    refreshHoldings(collapsed);
  }

  /**
   * The shared text is the stock name from DBHelper, offered through the system chooser.
   */
  private void shareText() {
    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, DBHelper.getStockName(context, stockCode));
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
  }

  /**
   * Long presses open an alternate page per tab: price detail, TDCC list, holders, categories and
   * growth; on a link button they always open its editor, even when an address is already set.
   */
  @OnLongClick({
      R.id.fc_price_button, R.id.fc_fund_button, R.id.fc_holding_button, R.id.fc_news_button, R.id.fc_finance_button,
      R.id.fc_define1_button, R.id.fc_define2_button, R.id.fc_define3_button, R.id.fc_define4_button, R.id.fc_define5_button
  })
  public boolean onLongClick(View v) {
    switch (v.getId()) {
      case R.id.fc_price_button:
        switchFragment("TAG_PRICE_DETAIL_FRAGMENT", true, true, false);
        break;
      case R.id.fc_fund_button:
        switchFragment("TAG_TDCC_FRAGMENT", true, true, false);
        break;
      case R.id.fc_holding_button:
        switchFragment("TAG_HOLDER_FRAGMENT", true, true, false);
        break;
      case R.id.fc_news_button:
        switchFragment("TAG_CATEGORY_FRAGMENT", true, true, false);
        break;
      case R.id.fc_finance_button:
        switchFragment("TAG_GROWTH_FRAGMENT", true, true, false);
        break;
      case R.id.fc_define1_button:
      case R.id.fc_define2_button:
      case R.id.fc_define3_button:
      case R.id.fc_define4_button:
      case R.id.fc_define5_button:
        int position = -1;
        switch (v.getId()) {
          case R.id.fc_define1_button:
            position = 0;
            break;
          case R.id.fc_define2_button:
            position = 1;
            break;
          case R.id.fc_define3_button:
            position = 2;
            break;
          case R.id.fc_define4_button:
            position = 3;
            break;
          case R.id.fc_define5_button:
            position = 4;
            break;
        }
        if (getFragmentManager() != null) {
          DialogUserDefineURL dialogUserDefineURL = DialogUserDefineURL.newInstance(position, this::refreshDefineButtons);
          dialogUserDefineURL.show(getFragmentManager(), "");
        }
        break;
    }
    // Returning true consumes the long press, so the click handler does not also run for it.
    return true;
  }

  /**
   * Shows the page for tag inside R.id.fc_fragment and marks its tab button. show false hides the
   * page if it exists. force removes every child page and builds the target anew. addToBackStack
   * only makes the commit run at once through executePendingTransactions; nothing is put on a back
   * stack.
   */
  private void switchFragment(String tag, boolean show, boolean addToBackStack, boolean force) {
    if (tag.equals(this.currentTag) && !force) {
      return;
    }
    if (selectedTabButton != null) {
      selectedTabButton.setBackgroundResource(R.drawable.button);
    }
    // Related tags share one tab, so for example TAG_PRICE_DETAIL_FRAGMENT and TAG_PRICE_FRAGMENT
    // both highlight the price button.
    switch (tag) {
      case "TAG_FINANCE_FRAGMENT":
      case "TAG_GROWTH_FRAGMENT":
        selectedTabButton = financeButton;
        break;
      case "TAG_TDCC_FRAGMENT":
      case "TAG_FUND_FRAGMENT":
        selectedTabButton = fundButton;
        break;
      case "TAG_HOLDER_FRAGMENT":
      case "TAG_HOLDING_FRAGMENT":
        selectedTabButton = holdingButton;
        break;
      case "TAG_PRICE_DETAIL_FRAGMENT":
      case "TAG_PRICE_FRAGMENT":
        selectedTabButton = priceButton;
        break;
      case "TAG_DIVIDEND_FRAGMENT":
        selectedTabButton = dividendButton;
        break;
      case "TAG_REVENUE_FRAGMENT":
        selectedTabButton = revenueButton;
        break;
      case "TAG_CATEGORY_FRAGMENT":
      case "TAG_NEWS_FRAGMENT":
        selectedTabButton = newsButton;
        break;
    }
    if (selectedTabButton != null) {
      selectedTabButton.setBackgroundResource(R.drawable.button_selected);
    }
    // initPage follows currentTag so that a later refreshView or a recreated fragment reopens this
    // page instead of the default.
    currentTag = tag;
    initPage = currentTag;
    FragmentManager fragmentManager = getChildFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    // With show false and no page under tag there is nothing to hide, and no transaction is made.
    if (show || fragment != null) {
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (show) {
        // The other tabs' pages are hidden, and a forced switch (the stock may have changed)
        // makes every page anew.
        for (Fragment page : fragmentManager.getFragments()) {
          if (force) {
            fragmentTransaction.remove(page);
          } else if (page != fragment) {
            fragmentTransaction.hide(page);
          }
        }
        // Pages are added under their tag so later switches find them with findFragmentByTag and
        // just show them, keeping their state.
        if (fragment == null || force) {
          fragment = createFragment(tag);
          fragmentTransaction.add(R.id.fc_fragment, fragment, tag);
          fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else {
          fragmentTransaction.show(fragment);
        }
      } else {
        fragmentTransaction.hide(fragment);
      }
      fragmentTransaction.commit();
      if (addToBackStack) {
        fragmentManager.executePendingTransactions();
      }
    }
  }

  /**
   * Each page gets the current stockCode when made, and a page made earlier keeps the code it was
   * made with, which is why a change of stock forces recreation. Tags not listed here throw
   * IllegalStateException.
   */
  private Fragment createFragment(String tag) {
    if ("TAG_DIVIDEND_FRAGMENT".equals(tag)) {
      return FragmentDividend.newInstance(stockCode);
    } else if ("TAG_FINANCE_FRAGMENT".equals(tag)) {
      return FragmentFinance.newInstance(stockCode);
    } else if ("TAG_GROWTH_FRAGMENT".equals(tag)) {
      return FragmentGrowth.newInstance(stockCode);
    } else if ("TAG_CATEGORY_FRAGMENT".equals(tag)) {
      return FragmentStockCategory.newInstance(stockCode);
    } else if ("TAG_PRICE_FRAGMENT".equals(tag)) {
      return FragmentPriceList.newInstance(stockCode);
    } else if ("TAG_PRICE_DETAIL_FRAGMENT".equals(tag)) {
      return FragmentPriceDetail.newInstance(stockCode);
    } else if ("TAG_REVENUE_FRAGMENT".equals(tag)) {
      return FragmentRevenue.newInstance(stockCode);
    } else if ("TAG_NEWS_FRAGMENT".equals(tag)) {
      return FragmentNews.newInstance(stockCode);
    } else if ("TAG_FUND_FRAGMENT".equals(tag)) {
      return FragmentOvertrade.newInstance(stockCode);
    } else if ("TAG_TDCC_FRAGMENT".equals(tag)) {
      return FragmentTDCCList.newInstance(stockCode);
    } else if ("TAG_HOLDER_FRAGMENT".equals(tag)) {
      return FragmentHolder.newInstance(stockCode);
    } else if ("TAG_HOLDING_FRAGMENT".equals(tag)) {
      FragmentPortfolioEdit fragmentHolding = FragmentPortfolioEdit.newInstance(stockCode);
      // Portfolio edits report back so the holdings panel and the changed flag are updated.
      fragmentHolding.setDataChangeInterface(this::onPortfolioEdited);
      return fragmentHolding;
    }
    throw new IllegalStateException("Unexpected fragment: " + tag);
  }

  /**
   * After a real edit the first group now holding the stock becomes groupId, and holdings redraw
   * in the current collapsed mode.
   */
  private void onPortfolioEdited(boolean dataChanged) {
    if (dataChanged) {
      this.dataChanged = true;
      ArrayList<UserGroup> groups = DBHelper.getStockGroups(getActivity(), stockCode);
      if (groups.size() > 0) {
        groupId = groups.get(0).id;
      }
      refreshHoldings(collapsed);
    }
  }

  /**
   * force true removes every child page and recreates the current one; false keeps an existing
   * page. Called at creation, after a stock change and after a settings change.
   */
  private void refreshView(boolean force) {
    // Recomputed because stockCode may have changed since the last paint.
    stockType = Stock.getType(context, stockCode);
    if (stockType != Stock.TYPE_STOCK.UNKNOWN) {
      typeTextView.setText(stockType.res);
    } else {
      typeTextView.setText(R.string.value_unavailable);
    }
    stockTextView.setText(stockCode);
    nameTextView.setText(Stock.getName(context, stockCode));

    // The pair gives the date of the price record and the record itself.
    KeyValuePair<Calendar, StockPrice> stockPriceKeyValuePair = DBHelper.getOddStockPrice(context, stockCode, null);
    priceDate = stockPriceKeyValuePair.getKey();
    StockPrice stockPrice = stockPriceKeyValuePair.getValue();
    // When amount is not above zero, the price is still shown but the change is marked
    // unavailable.
    if (stockPrice.amount.compareTo(BigDecimal.ZERO) > 0) {
      // The previous close is price minus diff, e.g. price 105 and diff 5 give 100; isPriceLimit
      // also gets the date and whether the record id starts with "0". A result of 0 picks the
      // ordinary up or down sign, any other value the top or bottom sign.
      int limit = Stock.isPriceLimit(stockPriceKeyValuePair.getKey(), stockPrice.price, stockPrice.price.subtract(stockPrice.diff), stockPrice.id.startsWith("0"));
      priceTextView.setText(GTools.formatDecimal(stockPrice.price));
      // A zero diff prints just the number without a sign; for example diff -2.5 with limit 0
      // prints the down sign, then the formatted 2.5, in the down colour.
      if (stockPrice.diff.compareTo(BigDecimal.ZERO) == 0) {
        diffTextView.setText(GTools.formatDecimal(stockPrice.diff));
      } else if (stockPrice.diff.compareTo(BigDecimal.ZERO) >= 0) {
        diffTextView.setText(String.format(Locale.getDefault(), "%s %s", getString(limit == 0 ? R.string.sign_up : R.string.sign_top), GTools.formatDecimal(stockPrice.diff.abs())));
      } else {
        diffTextView.setText(String.format(Locale.getDefault(), "%s %s", getString(limit == 0 ? R.string.sign_down : R.string.sign_bottom), GTools.formatDecimal(stockPrice.diff.abs())));
      }
      if (stockPrice.diff.compareTo(BigDecimal.ZERO) > 0) {
        diffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
      } else if (stockPrice.diff.compareTo(BigDecimal.ZERO) < 0) {
        diffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
      } else {
        diffTextView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
      }
    } else {
      priceTextView.setText(GTools.formatDecimal(stockPrice.price));
      diffTextView.setText(getString(R.string.value_unavailable));
    }

    Stock.TYPE_STOCK stockType = Stock.getType(context, stockCode);
    // Revenue and finance tabs are enabled only for TWSE and OTC stocks; other types get them
    // greyed out.
    if (stockType == Stock.TYPE_STOCK.TWSE || stockType == Stock.TYPE_STOCK.OTC) {
      revenueButton.setEnabled(true);
      revenueButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
      financeButton.setEnabled(true);
      financeButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
    } else {
      revenueButton.setEnabled(false);
      revenueButton.setTextColor(ContextCompat.getColor(context, R.color.text_ignore));
      financeButton.setEnabled(false);
      financeButton.setTextColor(ContextCompat.getColor(context, R.color.text_ignore));
    }

    // The strategy button works only when hasUserStock is true; refreshStrategyButton then sets
    // its text and final colour.
    if (!DBHelper.hasUserStock(context, stockCode, -1)) {
      strategyButton.setEnabled(false);
      strategyButton.setTextColor(ContextCompat.getColor(context, R.color.text_ignore));
    } else {
      strategyButton.setEnabled(true);
      strategyButton.setTextColor(ContextCompat.getColor(context, R.color.text_ignore));
      refreshStrategyButton();
    }

    // Enabled for any non-empty stockList; with a single entry getNextStock and getPreviousStock
    // return null, so the clicks change nothing.
    if (stockList != null && stockList.size() > 0) {
      nextButton.setEnabled(true);
      nextButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
      previousButton.setEnabled(true);
      previousButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
    } else {
      nextButton.setEnabled(false);
      nextButton.setTextColor(ContextCompat.getColor(context, R.color.text_ignore));
      previousButton.setEnabled(false);
      previousButton.setTextColor(ContextCompat.getColor(context, R.color.text_ignore));
    }

    // Default page when none was given: news if showNews, else revenue when the revenue button is
    // visible, else price. Visibility decides here, not the enabled state set above.
    if (initPage == null) {
      if (showNews) {
        initPage = "TAG_NEWS_FRAGMENT";
      } else if (revenueButton.getVisibility() == View.VISIBLE) {
        initPage = "TAG_REVENUE_FRAGMENT";
      } else {
        initPage = "TAG_PRICE_FRAGMENT";
      }
    }

    // A refresh always redraws holdings in merged mode.
    if (AppConfig.isFragmentEnabled(context, FIELD_FC.HOLDING)) {
      holdingLayout.setVisibility(View.VISIBLE);
      refreshHoldings(false);
    } else {
      holdingLayout.setVisibility(View.GONE);
    }

    if (AppConfig.isFragmentEnabled(context, FIELD_FC.CALENDAR)) {
      // updateStockCalendar returns whether it filled the layout; when it did not, the panel is
      // hidden.
      if (StockCalendar.updateStockCalendar(context, stockCode, calendarLayout, true)) {
        // The scroll waits 100 ms so the new calendar items are laid out first; fullScroll then
        // brings the right end into view.
        calendarScrollView.postDelayed(this::scrollCalendar, 100);
        calendarScrollView.setVisibility(View.VISIBLE);
      } else {
        calendarScrollView.setVisibility(View.GONE);
      }
    } else {
      calendarScrollView.setVisibility(View.GONE);
    }

    // Link buttons are relabelled on every refresh; the same method is the callback of the link
    // editor.
    refreshDefineButtons();
    if (AppConfig.isFragmentEnabled(context, FIELD_FC.CATEGORY)) {
      // Chips are rebuilt from scratch: the label is the subcategory and the second text the
      // number of stocks in it.
      categoryItems.clear();
      ArrayList<StockCategory> categories = DBHelper.getStockCategories(context, stockCode);
      for (StockCategory category : categories) {
        categoryItems.add(new AdapterChip.StringDrawable(category.subcategory, String.valueOf(category.stocks.size()), null));
      }
      categoryAdapter.notifyDataSetChanged();

      if (categoryRecyclerView.getVisibility() == View.GONE) {
        categoryRecyclerView.setVisibility(View.VISIBLE);
      }

      // The listener captures this refresh's categories list, built in the same order as the
      // chips, so a tap position indexes straight into it.
      categoryAdapter.setClickListener(new RecyclerViewClick() {
        @Override
        public void onClick(View itemView, int viewPosition) {
          StockCategory category = categories.get(viewPosition);
          if (getFragmentManager() != null) {
            FragmentStockGrid fragmentStockGrid = FragmentStockGrid.newInstance(category.stocks);
            fragmentStockGrid.show(getFragmentManager(), "");
          }
        }

        @Override
        public void onLongClick(View itemView, int viewPosition) {
        }
      });

    } else {
      if (categoryRecyclerView.getVisibility() == View.VISIBLE) {
        categoryRecyclerView.setVisibility(View.GONE);
      }

      // With categories turned off, chip taps are detached as well as the list hidden.
      categoryAdapter.setClickListener(null);
    }

    // initPage is either the default chosen above or the last page opened, since switchFragment
    // keeps it in step with currentTag.
    switchFragment(initPage, true, true, force);
  }

  private void scrollCalendar() {
    calendarScrollView.fullScroll(View.FOCUS_RIGHT);
  }

  /**
   * Shows or hides the link-button row by the FUNCTION setting and labels each button with element
   * 0 of its slot's list; a slot with no entry leaves the button's text as it was.
   */
  private void refreshDefineButtons() {
    if (AppConfig.isFragmentEnabled(context, FIELD_FC.FUNCTION)) {
      functionLayout.setVisibility(View.VISIBLE);
    } else {
      functionLayout.setVisibility(View.GONE);
    }
    ArrayList<String> url1 = Stock.getUserDefinedURL(context, "user_define_url_1");
    ArrayList<String> url2 = Stock.getUserDefinedURL(context, "user_define_url_2");
    ArrayList<String> url3 = Stock.getUserDefinedURL(context, "user_define_url_3");
    ArrayList<String> url4 = Stock.getUserDefinedURL(context, "user_define_url_4");
    ArrayList<String> url5 = Stock.getUserDefinedURL(context, "user_define_url_5");
    if (url1 != null && url1.size() > 0) {
      define1Button.setText(url1.get(0));
    }
    if (url2 != null && url2.size() > 0) {
      define2Button.setText(url2.get(0));
    }
    if (url3 != null && url3.size() > 0) {
      define3Button.setText(url3.get(0));
    }
    if (url4 != null && url4.size() > 0) {
      define4Button.setText(url4.get(0));
    }
    if (url5 != null && url5.size() > 0) {
      define5Button.setText(url5.get(0));
    }
  }

  /**
   * Paints the header button from the saved strategy: buy in the up colour, neutral in normal,
   * sell in the down colour; with none saved, the default label, normal colour and normal
   * background.
   */
  private void refreshStrategyButton() {
    KeyValuePair<UserStock.STRATEGY, String> strategy = DBHelper.getStockComment(context, stockCode);
    if (strategy != null) {
      switch (strategy.getKey()) {
        case BUY:
          strategyButton.setText(R.string.buy);
          strategyButton.setTextColor(ContextCompat.getColor(context, R.color.text_up));
          break;
        case NEUTRAL:
          strategyButton.setText(R.string.neutral);
          strategyButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
          break;
        case SELL:
          strategyButton.setText(R.string.sell);
          strategyButton.setTextColor(ContextCompat.getColor(context, R.color.text_down));
          break;
      }
    } else {
      strategyButton.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
      strategyButton.setText(R.string.stock_strategy);
      GTools.setViewBackgroundColor(strategyButton, ContextCompat.getColor(context, R.color.background_normal));
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // An existing dialog is reused; a new one gets no title bar, full-screen size and closes on an
    // outside touch. requestFeature has to come before content is set, so it runs right after
    // creation.
    Dialog dialog = getDialog();

    if (dialog == null) {
      dialog = super.onCreateDialog(savedInstanceState);
      if (dialog.getWindow() != null) {
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
      dialog.setCanceledOnTouchOutside(true);
    }
    return dialog;
  }

  /**
   * The argument picks the shape, true for one row per holding and false for a single merged row,
   * while the toggle label reads the field. The list is emptied with a removal notice before it is
   * refilled.
   */
  private void refreshHoldings(boolean collapsed) {
    collapseTextView.setText(this.collapsed ? R.string.minus : R.string.plus);

    if (userStocks.size() > 0) {
      int size = userStocks.size();

      userStocks.clear();

      holdingAdapter.notifyItemRangeRemoved(0, size);
    }

    if (DBHelper.hasUserStock(context, stockCode, -1)) {
      // Holdings of this stock, read with group -1 as in hasUserStock.
      userStocks.addAll(UserStock.getUserStock(context, -1, stockCode));

      if (collapsed) {
        // One holding hides the toggle text while keeping its space; no holdings hide the whole
        // panel.
        if (userStocks.size() == 1) {
          collapseTextView.setVisibility(View.INVISIBLE);
          holdingAdapter.setDate(priceDate);
          holdingAdapter.notifyItemRangeInserted(0, userStocks.size());
          holdingLayout.setVisibility(View.VISIBLE);
        } else if (userStocks.size() > 1) {
          collapseTextView.setVisibility(View.VISIBLE);
          holdingAdapter.setDate(priceDate);
          holdingAdapter.notifyItemRangeInserted(0, userStocks.size());
          holdingLayout.setVisibility(View.VISIBLE);
        } else {
          holdingLayout.setVisibility(View.GONE);
        }
      } else {
        // show all holdings merged into a single row
        try {
          // merge runs before the list is cleared; if it throws, the exception is printed and the
          // unmerged holdings stay in the list.
          UserStock userStock = UserStock.merge(userStocks);
          if (this.userStocks.size() > 0) {
            int size = this.userStocks.size();
            userStocks.clear();
            holdingAdapter.notifyItemRangeRemoved(0, size);
          }
          this.userStocks.add(userStock);
          holdingAdapter.setDate(priceDate);
          holdingAdapter.notifyItemRangeInserted(0, userStocks.size());
          holdingLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          e.printStackTrace();
        }

        // A successful merge leaves exactly one row, which hides the toggle text.
        if (userStocks.size() == 1) {
          collapseTextView.setVisibility(View.INVISIBLE);
        } else {
          collapseTextView.setVisibility(View.VISIBLE);
        }
      }
    } else {
      holdingLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Wraps around: with [A, B, C], C gives A. Returns null when the list is null or empty, holds
   * one entry, or does not contain stockId.
   */
  private String getNextStock(String stockId) {
    if (stockList != null && stockList.size() > 0) {
      int index = stockList.indexOf(stockId);
      if (index >= 0) {
        if (stockList.size() > 1) {
          if (++index < stockList.size()) {
            return stockList.get(index);
          }
          return stockList.get(0);
        }
      }
    }
    return null;
  }

  /**
   * Wraps the other way: with [A, B, C], A gives C; null in the same cases as getNextStock.
   */
  private String getPreviousStock(String stockId) {
    if (stockList != null && stockList.size() > 0) {
      int index = stockList.indexOf(stockId);
      if (index >= 0) {
        if (stockList.size() > 1) {
          if (--index >= 0) {
            return stockList.get(index);
          }
          return stockList.get(stockList.size() - 1);
        }
      }
    }
    return null;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Makes the dialog window fill the screen each time the fragment starts.
    Window window = getDialog().getWindow();
    if (window != null) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    Dialog dialog = getDialog();

    if (dialog != null) {
      if (dialog.getWindow() != null) {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The full-screen size is applied again on resume, with a solid grey_100 background behind
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.grey_100)));
      }
    }
  }

  @Override
  public void onDestroy() {
    // Reported before super.onDestroy, with false when nothing was edited.
    if (dataChangeListener != null) {
      dataChangeListener.dismiss(this.dataChanged);
    }
    super.onDestroy();
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // Exceptions from showing are printed and swallowed, so the caller carries on without a
      // dialog.
      super.show(manager, tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Optional parts of this screen that the settings dialog switches through AppConfig; each index
   * equals the constant's declaration position and its fromIndex case, which the settings dialog
   * relies on to map row positions.
   */
  public enum FIELD_FC {
    CALENDAR(0, R.string.stock_calendar),
    HOLDING(1, R.string.holding),
    CHART(2, R.string.chart),
    FUNCTION(3, R.string.functions),
    CATEGORY(4, R.string.stock_category);

    public int nameRes;
    public int index;

    FIELD_FC(int index, int nameRes) {
      this.nameRes = nameRes;
      this.index = index;
    }

    /**
     * Any value outside 0 to 4 gives null; the settings code treats that as the extra
     * merge-revenue row.
     */
    static FIELD_FC fromIndex(int index) {
      switch (index) {
        case 0:
          return CALENDAR;
        case 1:
          return HOLDING;
        case 2:
          return CHART;
        case 3:
          return FUNCTION;
        case 4:
          return CATEGORY;
      }
      return null;
    }
  }

}
