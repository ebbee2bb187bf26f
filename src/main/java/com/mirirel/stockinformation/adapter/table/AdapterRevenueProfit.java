/*
 * Supplies the cells of a fixed-header table that lists revenue, growth, margin and EPS figures,
 * one row per RevenueEPSItem. The table library asks for cells with row or column -1 for the
 * header row and the frozen first column. getView routes each cell by its view type to one of four
 * bind methods. Each of these inflates a layout once and reuses it through a view holder stored as
 * the view's tag. The first two header titles share the top-left corner cell, so data column c
 * reads title c+2 and width c+2. Taps on header titles post messages to the supplied Handler,
 * while taps on rows and cells open a detail screen through Stock and rebind the table when that
 * screen reports a change.
 */
package com.mirirel.stockinformation.adapter.table;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import tablefixheaders.adapters.BaseTableAdapter;

/**
 * Items, header ids and the derived code list are filled only in the constructor, and no method
 * here replaces them.
 */
public class AdapterRevenueProfit extends BaseTableAdapter {
	/**
	 * Figures for one table row. The rates and the margin are fractions that the cells scale by
	 * 100, and revenue is shown divided by 100000. profitMargin, epsValue and epsGrowthRate may be
	 * null and then show as unavailable, while the other BigDecimals are used without a null
	 * check.
	 */
	public static class RevenueEPSItem implements Parcelable {
	    /**
	     * Parameter order is year, quarter, month, which differs from the field declaration order;
	     * createItem passes its values in this parameter order.
	     */
	    public RevenueEPSItem(String stockCode, BigDecimal revenue, BigDecimal revenueGrowthRate,
                              BigDecimal profitGrowthRate, BigDecimal profitMargin, BigDecimal epsValue, BigDecimal epsGrowthRate, int year, int quarter, int month) {
	    	this.stockCode = stockCode;
	    	this.revenue = revenue;
	    	this.revenueGrowthRate = revenueGrowthRate;
	    	this.profitGrowthRate = profitGrowthRate;
	    	this.profitMargin = profitMargin;
	    	this.epsValue = epsValue;
	    	this.epsGrowthRate = epsGrowthRate;
	    	this.year = year;
	    	this.quarter = quarter;
	    	this.month = month;
		}

        public String stockCode;
		public int year;
		public int month;
		public int quarter;
		public BigDecimal revenue;
		public BigDecimal revenueGrowthRate;
		public BigDecimal profitGrowthRate;
        public BigDecimal profitMargin;
        public BigDecimal epsValue;
        public BigDecimal epsGrowthRate;

        //Parcelable
        public static final Parcelable.Creator<RevenueEPSItem> CREATOR = new Parcelable.Creator() {
            @Override
            public RevenueEPSItem createFromParcel(Parcel source) {
                return createItem(source);
            }

            @Override
            public Object[] newArray(int size) {
                return createItemArray(size);
            }

            // Reads in exactly the order writeToParcel writes: the code, the six BigDecimals as
            // Serializable, then year, quarter and month. Changing one side without the other
            // shifts every later value.
            public RevenueEPSItem createItem(Parcel parcel) {
                String stockCode = parcel.readString();
                BigDecimal revenue = (BigDecimal) parcel.readSerializable();
                BigDecimal revenueGrowthRate = (BigDecimal) parcel.readSerializable();
                BigDecimal profitGrowthRate = (BigDecimal) parcel.readSerializable();
                BigDecimal profitMargin = (BigDecimal) parcel.readSerializable();
                BigDecimal epsValue = (BigDecimal) parcel.readSerializable();
                BigDecimal epsGrowthRate = (BigDecimal) parcel.readSerializable();
                int year = parcel.readInt();
                int quarter = parcel.readInt();
                int month = parcel.readInt();
                return new RevenueEPSItem(stockCode, revenue, revenueGrowthRate, profitGrowthRate, profitMargin, epsValue, epsGrowthRate, year, quarter, month);
            }

            public RevenueEPSItem[] createItemArray(int size) {
                return new RevenueEPSItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the format that CREATOR.createItem reads back. BigDecimal goes through
         * Java serialization because Parcel has no decimal type of its own.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(stockCode);
            parcel.writeSerializable(revenue);
            parcel.writeSerializable(revenueGrowthRate);
            parcel.writeSerializable(profitGrowthRate);
            parcel.writeSerializable(profitMargin);
            parcel.writeSerializable(epsValue);
            parcel.writeSerializable(epsGrowthRate);
            parcel.writeInt(year);
            parcel.writeInt(quarter);
            parcel.writeInt(month);
        }
    }

	private final FragmentActivity activity;
	/**
	 * String resource ids for the titles. Entries 0 and 1 fill the corner cell and entry c+2
	 * titles data column c, so the list needs at least two entries.
	 */
	private final ArrayList<Integer> headTitleIds;
    private final ArrayList<RevenueEPSItem> items;
	/**
	 * Receives every header-click message and must be non-null by the time a title is tapped.
	 */
	private Handler handler;
	/**
	 * Width ids use the same offset as the titles: entries 0 and 1 are summed for the frozen first
	 * column and entry c+2 sizes data column c. With eight entries, data columns 0 to 5 have a
	 * width.
	 */
	private final int[] columnWidthIds = new int[]{R.dimen.width_stock_name, R.dimen.width_price,
			R.dimen.PXP134_PX, R.dimen.PXP140_PX, R.dimen.PXP140_PX,
            R.dimen.PXP140_PX, R.dimen.PXP140_PX, R.dimen.PXP140_PX};
    /**
     * Chooses between the stock's group color and a cleared background for first-column rows.
     */
    private boolean groupColorEnabled = true;
    /**
     * Codes in row order, passed to every detail screen opened from this table.
     */
    private final ArrayList<String> stockCodes;

    public AdapterRevenueProfit(FragmentActivity activity, Integer[] headTitleIds, Handler handler,
                                boolean groupColorEnabled, RevenueEPSItem[] items) {
        this.activity = activity;
        this.handler = handler;
        this.groupColorEnabled = groupColorEnabled;
        this.headTitleIds = new ArrayList<Integer>();
        this.items = new ArrayList<RevenueEPSItem>();
        stockCodes = new ArrayList<String>();

        // Copies the caller's arrays into lists, so replacing an array element later does not
        // change the rows. stockCodes is built from items afterwards, so its order matches row
        // indices.
        Collections.addAll(this.items, items);
        Collections.addAll(this.headTitleIds, headTitleIds);
        for (RevenueEPSItem item: this.items) {
            stockCodes.add(item.stockCode);
        }
    }

	@Override
	public int getRowCount() {
		return items.size();
	}

	/**
	 * The first two titles share the corner cell instead of having columns of their own, so eight
	 * titles give six data columns, matching body columns 0 to 5.
	 */
	@Override
	public int getColumnCount() {
		return headTitleIds.size() - 2;
	}

	/**
	 * Row -1 is the header row and column -1 the frozen first column, as classified by
	 * getItemViewType.
	 */
	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {

		final int itemViewType = getItemViewType(row, column);

		switch (itemViewType) {
			case 0://첫행첫렬(Header)
				convertView = bindFirstHeaderRow(convertView, parent);
				break;
			case 1://행(Header)

				convertView = bindHeaderView(column, convertView, parent);
				break;
			case 2://렬(Body)

				convertView = bindFirstColumnView(row, convertView, parent);
				break;
			case 3://일반셀(Body)

				convertView = bindNormalCellView(row, column, convertView, parent);
				break;
			// getItemViewType returns only 0 to 3, so this branch is reached only if the two
			// methods stop agreeing.
			default:
				throw new RuntimeException("wtf?");
		}

		return convertView;
	}

	private View bindFirstHeaderRow(View itemView, ViewGroup parent) {

		// Casting the tag to this cell kind's holder relies on recycled views coming back only to
		// binds of the same view type.
		final FHViewHolder viewHolder = itemView == null ? new FHViewHolder() : (FHViewHolder) itemView.getTag();

		if (itemView == null) {

			itemView = LayoutInflater.from(activity).inflate(R.layout.item_table_header_first, parent, false);

			viewHolder.firstText = (TextView) itemView.findViewById(R.id.ithf_textview_1);
			viewHolder.secondText = (TextView) itemView.findViewById(R.id.ithf_textview_2);
			viewHolder.root = itemView;

			itemView.setTag(viewHolder);
		}

		viewHolder.firstText.setText(GTools.boldText(activity.getString(headTitleIds.get(0).intValue())));
		viewHolder.secondText.setText(GTools.boldText(activity.getString(headTitleIds.get(1).intValue())));

        // Listeners are set on every bind, replacing whatever the view carried from its previous
        // use.
        viewHolder.firstText.setOnClickListener(view -> onFirstTitleClick(view));
        viewHolder.secondText.setOnClickListener(view -> onSecondTitleClick(view));

		return itemView;
	}

    /**
     * Sends what 0, arg1 0 and arg2 -1. The second corner title sends arg1 14 and header columns 0
     * to 5 send 2 to 12, so the even arg1 values 0 to 14 tell the receiver which of the eight
     * titles was tapped.
     */
    private void onFirstTitleClick(View view) {
        handler.sendMessage(handler.obtainMessage(0, 0, -1));
    }

    private void onSecondTitleClick(View view) {
        handler.sendMessage(handler.obtainMessage(0, 14, -1));
    }

    private View bindHeaderView(int column, View itemView, ViewGroup parent) {

		HViewHolder viewHolder = itemView == null ? new HViewHolder() : (HViewHolder) itemView.getTag();

		if (itemView == null) {

			itemView = LayoutInflater.from(activity).inflate(R.layout.item_table_header, parent, false);

			viewHolder.text = (TextView) itemView.findViewById(R.id.ith_textview);
			viewHolder.root = itemView;

			itemView.setTag(viewHolder);
		}

		// Column c shows title c+2, for example column 0 shows headTitleIds entry 2.
		viewHolder.text.setText(GTools.boldText(activity.getString(headTitleIds.get(column + 2)
				.intValue())));

		// Odd columns get the normal background and even columns the splitter color. Body cells
		// use the same rule, so a header and the cells under it match.
		viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, column % 2 == 1 ? R.color.background_normal : R.color.background_table_splitter));
        viewHolder.text.setOnClickListener(view -> onHeaderCellClick(column, view));

		return itemView;
	}

    /**
     * Maps data column c to arg1 2*(c+1), for example column 3 sends 8. Columns past 5 send
     * nothing.
     */
    private void onHeaderCellClick(int column, View view) {
		switch (column) {
		case 0:
            handler.sendMessage(handler.obtainMessage(0, 2, -1));
			break;
		case 1:
            handler.sendMessage(handler.obtainMessage(0, 4, -1));
			break;
		case 2:
            handler.sendMessage(handler.obtainMessage(0, 6, -1));
            break;
        case 3:
            handler.sendMessage(handler.obtainMessage(0, 8, -1));
            break;
        case 4:
            handler.sendMessage(handler.obtainMessage(0, 10, -1));
            break;
        case 5:
            handler.sendMessage(handler.obtainMessage(0, 12, -1));
            break;
        }
	}

	private View bindFirstColumnView(int row, View itemView, ViewGroup parent) {

		FBViewHolder viewHolder = itemView == null ? new FBViewHolder() : (FBViewHolder) itemView.getTag();

		if (itemView == null) {
			itemView = LayoutInflater.from(activity).inflate(R.layout.item_table_first, parent, false);

			viewHolder.nameText = (TextView) itemView.findViewById(R.id.itf_textview_1);
            viewHolder.codeText = (TextView) itemView.findViewById(R.id.itf_textview_2);
            viewHolder.priceText = (TextView) itemView.findViewById(R.id.itf_textview_3);
			viewHolder.root = itemView;

			itemView.setTag(viewHolder);
		}

        // The item is fetched on each bind and captured by the listeners below, so a tap acts on
        // the row this view shows now.
        RevenueEPSItem item = getItem(row);

		// The first text view receives the raw stock code and the second the name DBHelper returns
		// for it. Stock fills the price view from the code.
		viewHolder.nameText.setText(item.stockCode);
		viewHolder.codeText.setText(DBHelper.getStockName(activity, item.stockCode));
        Stock.setStockPriceTextView(activity, viewHolder.priceText, item.stockCode);

        viewHolder.root.setOnClickListener(view -> onStockNameClick(item, view));
        viewHolder.root.setOnLongClickListener(view -> onStockNameLongClick(item, view));

        // Both branches set a background, so a recycled row never keeps the previous stock's group
        // color.
        if (groupColorEnabled) {
			Stock.applyStockGroupColor(activity, item.stockCode, viewHolder.root, 0);
		} else {
			GTools.setViewBackgroundColor(viewHolder.root, 0);
		}

		return itemView;
	}

    /**
     * Opens the price screen for this row with every code in row order, and rebinds the table if
     * the screen reports a change.
     */
    private void onStockNameClick(RevenueEPSItem item, View view) {
        Stock.showFragmentContainer(
                activity,
                item.stockCode,
                "TAG_PRICE_FRAGMENT",
                true,
                result -> onPriceFragmentClosed(result),
                stockCodes);
    }

    private void onPriceFragmentClosed(boolean actionDone) {
        if (actionDone) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returning true consumes the long press, so the plain click handler does not also run.
     */
    private boolean onStockNameLongClick(RevenueEPSItem item, View view) {
        Stock.showUpdateGroupDialog(
                activity,
                item.stockCode,
                result -> onUpdateDialogClosed(result));
        return true;
    }

    /**
     * A true result means the stock's group may have changed, so all rows rebind and
     * bindFirstColumnView picks up the new color.
     */
    private void onUpdateDialogClosed(boolean actionDone) {
        if (actionDone) {
            //group color update
            notifyDataSetChanged();
        }
    }

    /**
     * Binds the body cells of data columns 0 to 5. Text color, the root click listener and the
     * background are reset first because the holder may come from another row or column. Each case
     * then sets the text, its color and its own click or touch handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View bindNormalCellView(int row, int column, View itemView, ViewGroup parent) {
        BViewHolder viewHolder = itemView == null ? new BViewHolder() : (BViewHolder) itemView.getTag();

        if (itemView == null) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_table_normal, parent, false);
            viewHolder.text = (TextView) itemView.findViewById(R.id.itn_textview);
            viewHolder.root = itemView;

            itemView.setTag(viewHolder);
        }

        RevenueEPSItem item = getItem(row);

        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
        viewHolder.root.setOnClickListener(null);
        viewHolder.root.setBackgroundColor(ContextCompat.getColor(activity, column % 2 == 1 ? R.color.background_normal : R.color.background_table_splitter));

        switch (column) {
            // Revenue is divided by 100000 and rounded half-up to two places, for example 12345678
            // becomes 123.46. Negative values get the highlight color, and zero stays normal.
            case 0:
                //revenue
                viewHolder.text.setText(String.format(Locale.getDefault(), "%.2f", item.revenue.divide(new BigDecimal(100000), 2, BigDecimal.ROUND_HALF_UP)));
                if (item.revenue.compareTo(BigDecimal.ZERO) >= 0)
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                else
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                // Clearing the touch listener matters because a view recycled from column 5 would
                // otherwise keep a listener that swallows every touch, and the click handler below
                // would never run.
                viewHolder.text.setOnTouchListener(null);
                viewHolder.text.setOnClickListener(view -> onRevenueCellClick(item, view));
                break;
            // Fractions are scaled by 100 and shown with one decimal and a percent sign, for
            // example 0.1234 becomes 12.3%. This column and column 2 expect a non-null value.
            case 1:
                //revenue growth rate
                viewHolder.text.setText(String.format(Locale.getDefault(), "%.1f%%", item.revenueGrowthRate.multiply(new BigDecimal(100))));
                if (item.revenueGrowthRate.compareTo(BigDecimal.ZERO) >= 0)
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                else
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                viewHolder.text.setOnTouchListener(null);
                viewHolder.text.setOnClickListener(view -> onGrowthCellClick(item, view));
                break;
            case 2:
                //profit growth rate
                viewHolder.text.setText(String.format(Locale.getDefault(), "%.1f%%", item.profitGrowthRate.multiply(new BigDecimal(100))));
                if (item.profitGrowthRate.compareTo(BigDecimal.ZERO) >= 0)
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                else
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                viewHolder.text.setOnTouchListener(null);
                viewHolder.text.setOnClickListener(view -> onMarginCellClick(item, view));
                break;
            // A null margin shows the unavailable string in the normal color; otherwise it is
            // formatted like the growth rates.
            case 3:
                //profit margin
                if (item.profitMargin == null) {
                    viewHolder.text.setText(R.string.value_unavailable);
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                }
                else {
                    viewHolder.text.setText(String.format(Locale.getDefault(), "%.1f%%", item.profitMargin.multiply(new BigDecimal(100))));
                    if (item.profitMargin.compareTo(BigDecimal.ZERO) >= 0)
                        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    else
                        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                }

                viewHolder.text.setOnTouchListener(null);
                viewHolder.text.setOnClickListener(view -> onRatioCellClick(item, view));
                break;
            // EPS is shown unscaled with two decimals. Both branches print the same text and
            // differ only in color.
            case 4:
                //eps
                if (item.epsValue == null) {
                    viewHolder.text.setText(activity.getString(R.string.value_unavailable));
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                } else {
                    if (item.epsValue.compareTo(BigDecimal.ZERO) >= 0) {
                        viewHolder.text.setText(String.format(Locale.getDefault(), "%.2f", item.epsValue));
                        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    } else {
                        viewHolder.text.setText(String.format(Locale.getDefault(), "%.2f", item.epsValue));
                        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                    }
                }
                viewHolder.text.setOnTouchListener(null);
                viewHolder.text.setOnClickListener(view -> onFinanceCellClick(item, view));
                break;
            // Unlike the other rates, EPS growth is shown unscaled with two decimals and no
            // percent sign.
            case 5:
                //eps growth rate
                if (item.epsGrowthRate == null) {
                    viewHolder.text.setText(activity.getString(R.string.value_unavailable));
                    viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                } else {
                    if (item.epsGrowthRate.compareTo(BigDecimal.ZERO) >= 0) {
                        viewHolder.text.setText(String.format(Locale.getDefault(), "%.2f", item.epsGrowthRate));
                        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_normal));
                    } else {
                        viewHolder.text.setText(String.format(Locale.getDefault(), "%.2f", item.epsGrowthRate));
                        viewHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_highlight));
                    }
                }

                // Only this column uses a touch listener. It returns true for every event, so a
                // click listener left from the view's earlier use never fires.
                viewHolder.text.setOnTouchListener((view, event) -> onCellTouch(viewHolder, item, view, event));
                break;
            default:
                break;
        }

        return itemView;
    }

    /**
     * Taps on revenue, both growth columns and margin all open the revenue screen. Their handlers
     * differ only in name.
     */
    private void onRevenueCellClick(RevenueEPSItem item, View view) {
        Stock.showFragmentContainer(
                activity,
                item.stockCode,
                "TAG_REVENUE_FRAGMENT",
                true,
                result -> onRevenueFragmentClosed(result),
                stockCodes);
    }

    private void onRevenueFragmentClosed(boolean actionDone) {
        if (actionDone) {
            notifyDataSetChanged();
        }
    }

    private void onGrowthCellClick(RevenueEPSItem item, View view) {
        Stock.showFragmentContainer(
                activity,
                item.stockCode,
                "TAG_REVENUE_FRAGMENT",
                true,
                result -> onGrowthFragmentClosed(result),
                stockCodes);
    }

    private void onGrowthFragmentClosed(boolean actionDone) {
        if (actionDone) {
            notifyDataSetChanged();
        }
    }

    private void onMarginCellClick(RevenueEPSItem item, View view) {
        Stock.showFragmentContainer(
                activity,
                item.stockCode,
                "TAG_REVENUE_FRAGMENT",
                true,
                result -> onMarginFragmentClosed(result),
                stockCodes);
    }

    private void onMarginFragmentClosed(boolean actionDone) {
        if (actionDone) {
            notifyDataSetChanged();
        }
    }

    private void onRatioCellClick(RevenueEPSItem item, View view) {
        Stock.showFragmentContainer(
                activity,
                item.stockCode,
                "TAG_REVENUE_FRAGMENT",
                true,
                result -> onRatioFragmentClosed(result),
                stockCodes);
    }

    private void onRatioFragmentClosed(boolean actionDone) {
        if (actionDone) {
            notifyDataSetChanged();
        }
    }

    /**
     * EPS taps open the finance screen instead.
     */
    private void onFinanceCellClick(RevenueEPSItem item, View view) {
        Stock.showFragmentContainer(
                activity,
                item.stockCode,
                "TAG_FINANCE_FRAGMENT",
                true,
                result -> onFinanceFragmentClosed(result),
                stockCodes);
    }

    private void onFinanceFragmentClosed(boolean actionDone) {
        if (actionDone) {
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the EPS popup, anchored on the cell text, on touch-down. Move and up events are
     * consumed without any action.
     */
    private boolean onCellTouch(BViewHolder viewHolder, RevenueEPSItem item, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            GTools.showEpsPopup(activity, viewHolder.text, item.stockCode);
        }
        return true;
    }

	/**
	 * Each holder caches the views found at inflation, so rebinds skip findViewById. Each holder
	 * is stored as its layout's tag.
	 */
	private class FHViewHolder {
		TextView firstText;
		TextView secondText;
		View root;
	}

	private class HViewHolder {
		TextView text;
		View root;
	}

	private class FBViewHolder {
		TextView nameText;
        TextView codeText;
        TextView priceText;
		View root;
	}

    private class BViewHolder {
        TextView text;
        View root;
    }

	/**
	 * Column -1 is the frozen first column and spans width entries 0 and 1. Data columns skip
	 * those two entries.
	 */
	@Override
	public int getWidth(int column) {

		if (column == -1) {
			return activity.getResources()
							   .getDimensionPixelSize(columnWidthIds[0]) + activity.getResources()
																					.getDimensionPixelSize(columnWidthIds[1]);

		} else {
			return activity.getResources()
							   .getDimensionPixelSize(columnWidthIds[column + 2]);
		}
	}

	/**
	 * Every row, including header row -1, has the same height.
	 */
	@Override
	public int getHeight(int row) {
		return activity.getResources()
						   .getDimensionPixelSize(R.dimen.height_table_normal);
	}

    private RevenueEPSItem getItem(int position) {
        return items.get(position);
    }

	/**
	 * The corner test comes first because (-1, -1) would also pass the row-only and column-only
	 * tests. For example, (-1, 3) is type 1, (5, -1) is type 2 and (5, 3) is type 3.
	 */
	@Override
	public int getItemViewType(int row, int column) {
		//첫행첫렬,  기타 - 우선순위 순서임
		return row == -1 && column == -1 ? 0 : row == -1 ? 1 : column == -1 ? 2 : 3;
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, so each cell kind recycles
	 * only its own views.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}
}
