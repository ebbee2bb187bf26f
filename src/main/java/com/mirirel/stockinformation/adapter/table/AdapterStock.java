/*
 * Supplies the cells of a stock quote table with a fixed header row and a frozen first column,
 * built from a list of StockPrice rows. The table asks getItemViewType for one of four view kinds,
 * where -1 marks the header row or the frozen column, and getView sends each cell to the matching
 * builder. Each builder reuses convertView through a holder kept in its tag. headerIds holds
 * string resources for every column, including the two frozen ones, so data column c uses
 * headerIds and columnWidthIds at index c + 2, and click callbacks report columns with the same
 * shift. setPrices must be called before the table asks for rows.
 */
package com.mirirel.stockinformation.adapter.table;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.TableFixHeaderClick;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.adapters.BaseTableAdapter;

public class AdapterStock extends BaseTableAdapter {

  private FragmentActivity activity;
  private ArrayList<StockPrice> prices;
  private TableFixHeaderClick cellListener;

  /**
   * Eleven widths: entries 0 and 1 are the two halves of the frozen column, and data column c uses
   * entry c + 2, so nine data columns (0 to 8) are covered, matching the cases in getCellView.
   */
  private final int[] columnWidthIds = {
          R.dimen.width_stock_name, R.dimen.width_price, R.dimen.PXP118_PX, R.dimen.PXP118_PX, R.dimen.PXP118_PX, R.dimen.PXP118_PX, R.dimen.PXP118_PX, R.dimen.PXP124_PX, R.dimen.width_price, R.dimen.PXP118_PX, R.dimen.PXP124_PX
  };
  // 標題欄位字串資源
  private final ArrayList<Integer> headerIds;

  /**
   * The header array needs at least two entries, because the corner header reads indices 0 and 1;
   * its length minus two sets the data column count.
   */
  public AdapterStock(FragmentActivity activity, Integer[] stringHeaderId) {
    this.activity = activity;
    this.headerIds = new ArrayList<>();
    Collections.addAll(this.headerIds, stringHeaderId);
  }

  /**
   * 設定股票資料
   *
   * @param prices
   */
  public void setPrices(ArrayList<StockPrice> prices) {
    // Keeps the caller's list itself, so later changes to that list show up on the next redraw;
    // nothing here tells the table to redraw.
    this.prices = prices;
  }

  /**
   * Optional; when null, none of the builders attaches a click listener.
   */
  public void setClickListener(TableFixHeaderClick cellListener) {
    this.cellListener = cellListener;
  }

  /**
   * 總資料行
   *
   * @return 總資料行
   */
  @Override
  public int getRowCount() {
    // One table row per StockPrice; this throws a NullPointerException if setPrices was never
    // called.
    return prices.size();
  }

  /**
   * 總資料列
   *
   * @return 總資料列
   */
  @Override
  public int getColumnCount() {
    // For example, eleven header ids give nine data columns, numbered 0 to 8.
    int total = headerIds.size();
    // 前兩個標題屬於固定的第一欄
    return total - 2;
  }

  @Override
  public View getView(int row, int column, View convertView, ViewGroup parent) {
    View view;

    // Kind 0 is the corner, 1 a header cell, 2 a frozen-column cell and 3 a data cell.
    switch (getItemViewType(row, column)) {
      case 0:
        view = getFirstHeaderView(convertView, parent);
        break;
      case 1:
        view = getHeaderView(column, convertView, parent);
        break;
      case 2:
        view = getFirstColumnView(row, convertView, parent);
        break;
      case 3:
        view = getCellView(row, column, convertView, parent);
        break;
      default:
        throw new RuntimeException("wtf?");
    }

    return view;
  }


  private View getFirstHeaderView(View view, ViewGroup parent) {
    // The cast assumes a recycled view was inflated by this same builder, whose holder was stored
    // with setTag.
    final FHViewHolder viewHolder = view == null ? new FHViewHolder() : (FHViewHolder) view.getTag();

    if (view == null) {
      view = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first, parent, false);
      viewHolder.leftText = (TextView) view.findViewById(R.id.ithf_textview_1);
      viewHolder.rightText = (TextView) view.findViewById(R.id.ithf_textview_2);
      viewHolder.root = view;
      view.setTag(viewHolder);
    }

    // Header texts are set again on every bind, so a recycled view always shows the current
    // resources.
    viewHolder.leftText.setText(GTools.boldText(activity.getString(headerIds.get(0))));
    viewHolder.rightText.setText(GTools.boldText(activity.getString(headerIds.get(1))));
    if (cellListener != null) {
      // The corner's two texts report header columns 0 and 1, passing the corner's root view and
      // not the clicked text.
      viewHolder.leftText.setOnClickListener(v -> onFirstHeaderLeftClick(viewHolder, v));
      viewHolder.rightText.setOnClickListener(v -> onFirstHeaderRightClick(viewHolder, v));
    }

    return view;
  }

  private void onFirstHeaderLeftClick(FHViewHolder viewHolder, View v) {
    cellListener.onHeaderClick(viewHolder.root, 0);
  }

  private void onFirstHeaderRightClick(FHViewHolder viewHolder, View v) {
    cellListener.onHeaderClick(viewHolder.root, 1);
  }

  private View getHeaderView(int column, View view, ViewGroup parent) {
    final HViewHolder viewHolder = view == null ? new HViewHolder() : (HViewHolder) view.getTag();

    if (view == null) {
      view = LayoutInflater.from(activity).inflate(R.layout.item_table_header, parent, false);
      viewHolder.text = (TextView) view.findViewById(R.id.ith_textview);
      viewHolder.root = view;
      view.setTag(viewHolder);
    }

    // Shifts past the two frozen headers: data column 0 shows headerIds[2].
    viewHolder.text.setText(GTools.boldText(activity.getString(headerIds.get(column + 2))));
    if (cellListener != null) {
      viewHolder.root.setOnClickListener(v -> onHeaderClick(viewHolder, column, v));
    }

    return view;
  }

  private void onHeaderClick(HViewHolder viewHolder, int column, View v) {
    // Reports the shifted index, so listeners see the same numbering as headerIds.
    cellListener.onHeaderClick(viewHolder.root, column + 2);
  }

  private View getFirstColumnView(int row, View view, ViewGroup parent) {
    final FBViewHolder viewHolder = view == null ? new FBViewHolder() : (FBViewHolder) view.getTag();

    if (view == null) {
      view = LayoutInflater.from(activity).inflate(R.layout.item_table_first, parent, false);
      viewHolder.codeText = view.findViewById(R.id.itf_textview_1);
      viewHolder.nameText = view.findViewById(R.id.itf_textview_2);
      viewHolder.priceText = view.findViewById(R.id.itf_textview_3);
      viewHolder.root = view;
      view.setTag(viewHolder);
    }

    // The row index reads prices directly, so it must be below getRowCount.
    final StockPrice stockPrice = getPrice(row);
    viewHolder.codeText.setText(stockPrice.id);
    // The name comes from DBHelper using the stock id; the price text and the group background are
    // set by Stock helpers, which get the normal background colour.
    viewHolder.nameText.setText(DBHelper.getStockName(activity, stockPrice.id));
    Stock.setStockPriceTextView(activity, viewHolder.priceText, stockPrice.id);
    Stock.applyStockGroupColor(activity, stockPrice.id, viewHolder.root, ContextCompat.getColor(activity, R.color.background_normal));

    if (cellListener != null) {
      // Only the code and name texts are clickable, reporting columns 0 and 1; the price text gets
      // no listener.
      viewHolder.codeText.setOnClickListener(v -> onFirstColumnLeftClick(row, v));
      viewHolder.nameText.setOnClickListener(v -> onFirstColumnRightClick(row, v));
    }

    return view;
  }


  private void onFirstColumnLeftClick(int row, View v) {
    cellListener.onCellClick(v, row, 0);
  }

  private void onFirstColumnRightClick(int row, View v) {
    cellListener.onCellClick(v, row, 1);
  }

  /**
   * 取得儲存格檢視
   *
   * @param row        目前資料行
   * @param column     目前持列
   * @param convertView 創建檢視
   * @param parent     parent
   * @return 檢視
   */
  private View getCellView(int row, int column, View convertView, ViewGroup parent) {
    View view = convertView;
    final BViewHolder viewHolder = view == null ? new BViewHolder() : (BViewHolder) view.getTag();

    if (view == null) {
      view = LayoutInflater.from(activity).inflate(R.layout.item_table_normal, parent, false);
      viewHolder.text = (TextView) view.findViewById(R.id.itn_textview);
      viewHolder.root = view;
      view.setTag(viewHolder);
    }

    final DecimalFormat df;
    final int isTopValue;
    final StockPrice stockPrice = getPrice(row);
    // Holds the transparent colour id; it is the background used for up and down values that are
    // not at a price limit.
    int red = R.color.transparent;
    switch (column) {
      case 0: {
        BigDecimal diff = stockPrice.diff;
        // The previous close is derived as price minus diff; for example, price 105 with diff 5
        // gives 100.
        BigDecimal yesterdayPrice = stockPrice.price.subtract(stockPrice.diff);
        Calendar time = Calendar.getInstance();
        // Any nonzero result from isPriceLimit is treated as being at a limit; the last argument
        // is true when the id starts with "0".
        isTopValue = Stock.isPriceLimit(time, stockPrice.price, yesterdayPrice, stockPrice.id.startsWith("0"));
        //漲跌
        if (diff.compareTo(new BigDecimal("0")) == 0) {
          viewHolder.text.setText(R.string.value_unavailable);
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        } else if (diff.compareTo(new BigDecimal("0")) > 0) {
          // For example, diff 2.5 away from a limit shows the up sign and "2.5" on a transparent
          // background; at a limit it shows the top sign on the top background.
          viewHolder.text.setText(String.format(Locale.getDefault(), "%s %s", activity.getString((0 == isTopValue) ? R.string.sign_up : R.string.sign_top), String.format("%s", GTools.formatDecimal(diff))));
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, (0 != isTopValue) ? R.color.background_price_top : red));
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
        } else {
          // The absolute value is shown because the down or bottom sign already carries the
          // direction.
          viewHolder.text.setText(String.format(Locale.getDefault(), "%s %s", activity.getString((0 == isTopValue) ? R.string.sign_down : R.string.sign_bottom), String.format("%s", GTools.formatDecimal(diff.abs()))));
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, (0 != isTopValue) ? R.color.background_price_bottom : red));
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
        }
      }
      break;
      case 1: {
        BigDecimal diff = stockPrice.diff;
        // The rate is diff times 100 divided by the previous close, with the quotient rounded to
        // four places first; for example, previous close 30 and diff 3 give 3.3333 × 3 = 9.9999,
        // shown as "10.00%". A previous close of zero makes divide throw an ArithmeticException.
        BigDecimal rate = diff.multiply(new BigDecimal(100).divide((stockPrice.price.subtract(stockPrice.diff)), 4, RoundingMode.HALF_UP));
        viewHolder.text.setText(String.format(Locale.getDefault(), "%.2f%%", rate.floatValue()));
        viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
      }
      break;
      case 2:
        // The limit test uses the day's high against the previous close, and the colour follows
        // whether the high is above, below or equal to that close.
        BigDecimal yesterdayPrice = stockPrice.price.subtract(stockPrice.diff);
        isTopValue = Stock.isPriceLimit(Calendar.getInstance(), stockPrice.high, yesterdayPrice, stockPrice.id.startsWith("0"));
        viewHolder.text.setText(GTools.formatDecimal(stockPrice.high));
        BigDecimal highBase = stockPrice.price.subtract(stockPrice.diff);
        if (stockPrice.high.compareTo(highBase) < 0) {
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, (0 != isTopValue) ? R.color.background_price_bottom : red));
        } else if (stockPrice.high.compareTo(highBase) > 0) {
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, (0 != isTopValue) ? R.color.background_price_top : red));
        } else {
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        }
        break;
      case 3:
        // yesterdayPrice was declared in case 2; an unbraced case shares the switch scope, so it
        // is assigned fresh here.
        yesterdayPrice = stockPrice.price.subtract(stockPrice.diff);
        isTopValue = Stock.isPriceLimit(Calendar.getInstance(), stockPrice.low, yesterdayPrice, stockPrice.id.startsWith("0"));
        // The low is coloured the same way as the high, against the previous close.
        BigDecimal lowBase = stockPrice.price.subtract(stockPrice.diff);
        viewHolder.text.setText(GTools.formatDecimal(stockPrice.low));
        if (stockPrice.low.compareTo(lowBase) < 0) {
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, (0 != isTopValue) ? R.color.background_price_bottom : red));
        } else if (stockPrice.low.compareTo(lowBase) > 0) {
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, (0 != isTopValue) ? R.color.background_price_top : red));
        } else {
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
          viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        }
        break;
      case 4:
        // The day's range, high minus low, with no colouring.
        viewHolder.text.setText(GTools.formatDecimal((stockPrice.high.subtract(stockPrice.low))));
        viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        break;
      case 5:
        df = new DecimalFormat("#,###");
        // amount is divided by 1000 and truncated toward zero before grouping; for example,
        // 1234567 gives 1234, shown as "1,234".
        viewHolder.text.setText(df.format(stockPrice.amount.divide(new BigDecimal(1000), 0, RoundingMode.DOWN)));
        viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        break;
      case 6:
        // An odd-lot price of zero shows the placeholder; every odd-lot column keeps the odd-price
        // background in both branches.
        if (stockPrice.oddPrice.compareTo(BigDecimal.ZERO) == 0) {
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
          viewHolder.text.setText(R.string.value_unavailable);
        } else {
          // The odd-lot price is coloured against the previous close, like the high and low.
          BigDecimal diff = stockPrice.oddPrice.subtract(stockPrice.price.subtract(stockPrice.diff));
          viewHolder.text.setText(GTools.formatDecimal(stockPrice.oddPrice));
          if (diff.compareTo(BigDecimal.ZERO) > 0) {
            viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
          } else if (diff.compareTo(BigDecimal.ZERO) < 0) {
            viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
          } else {
            viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
          }
        }

        viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_odd_price));
        break;
      case 7:
        if (stockPrice.oddPrice.compareTo(BigDecimal.ZERO) == 0) {
          viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
          viewHolder.text.setText(R.string.value_unavailable);
        } else {
          // This difference is taken against the current price and not the previous close. The
          // pattern forces a sign and at most two decimals: 0.5 gives "+0.5" and -1.25 gives
          // "-1.25".
          BigDecimal diff = stockPrice.oddPrice.subtract(stockPrice.price);
          DecimalFormat decimal_style = new DecimalFormat("+0.##;-0.##");
          viewHolder.text.setText(decimal_style.format(diff.floatValue()));

          if (diff.compareTo(BigDecimal.ZERO) > 0) {
            viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_up));
            viewHolder.text.setText(decimal_style.format(diff.floatValue()));
          } else if (diff.compareTo(BigDecimal.ZERO) < 0) {
            viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_down));
            viewHolder.text.setText(decimal_style.format(diff.floatValue()));
          } else {
            viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
            // An exact zero difference is shown as a bare "0", without a sign.
            viewHolder.text.setText("0");
          }
        }

        viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_odd_price));
        break;
      case 8:
        if (stockPrice.oddPrice.compareTo(BigDecimal.ZERO) == 0) {
          // Odd-lot volume is grouped as it is, without the division by 1000 used in case 5.
          viewHolder.text.setText(R.string.value_unavailable);
        } else {
          df = new DecimalFormat("#,###");
          viewHolder.text.setText(df.format(stockPrice.oddAmount));
        }
        viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_odd_price));
        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        break;
    }

    // Reports the column shifted by two, so it lines up with header click indices.
    if (cellListener != null) {
      viewHolder.root.setOnClickListener(v -> onCellClick(viewHolder, row, column, v));
    }
    return view;
  }

  private void onCellClick(BViewHolder viewHolder, int row, int column, View v) {
    cellListener.onCellClick(viewHolder.root, row, column + 2);
  }


  @Override
  public int getWidth(int column) {
    // The frozen column's width is the sum of its two halves; data column c uses entry c + 2.
    if (column == -1) {
      return activity.getResources().getDimensionPixelSize(columnWidthIds[0]) + activity.getResources().getDimensionPixelSize(columnWidthIds[1]);
    } else {
      return activity.getResources().getDimensionPixelSize(columnWidthIds[column + 2]);
    }
  }

  @Override
  public int getHeight(int row) {
    // Every row, the header row included, has the same height.
    return activity.getResources().getDimensionPixelSize(R.dimen.height_table_normal);
  }

  private StockPrice getPrice(int row) {
    return prices.get(row);
  }

  @Override
  public int getItemViewType(int row, int column) {
    // For example, row -1 with column 3 gives 1 (a header cell), and row 4 with column -1 gives 2
    // (a frozen-column cell).
    return row == -1 && column == -1 ? 0 : row == -1 ? 1 : column == -1 ? 2 : 3;
  }

  @Override
  public int getViewTypeCount() {
    // Must match the four values that getItemViewType returns.
    return 4;
  }

  /**
   * Holder for the corner header; root is what its click callbacks report.
   */
  private class FHViewHolder {
    public View root;
    public TextView leftText;
    public TextView rightText;
  }

  private class HViewHolder {
    public View root;
    TextView text;
  }

  /**
   * Holder for a frozen-column cell, with code, name and price texts.
   */
  private class FBViewHolder {
    public View root;
    TextView codeText;
    TextView nameText;
    TextView priceText;
  }

  /**
   * Holder for a data cell; root takes the background colour and the click listener.
   */
  private class BViewHolder {
    public View root;
    TextView text;
  }

}
