/*
 * Collects the stock helpers that screens call with a stock id and a Context: a day-scoped cache
 * of price snapshots, dialogs that add a stock to user groups and create, edit or delete groups,
 * per-field report notes, price-limit checks that drive coloured price text, intents that open web
 * screens, and clipboard id detection. Almost every method reads or writes through DBHelper, and
 * the dialogs report results back through callback interfaces or a Handler. The only shared state
 * is the pair of static maps behind getInstance, which are always written together. Each group
 * change also sets the UPDATE_STOCK_LIST user config flag to 1 as a refresh marker. The last part
 * parses big-shareholder tables with Jsoup, then downloads, stores and checks the freshness of
 * shareholding distribution data.
 */
package com.mirirel.stockinformation.dataclass;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.WebViewActivity;
import com.mirirel.stockinformation.adapter.AdapterCheckbox;
import com.mirirel.stockinformation.adapter.AdapterStock;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.RecyclerViewClick;
import com.mirirel.stockinformation.common.commonInterface.DataChangeInterface;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.fragment.FragmentWebActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Instances are only made through getInstance; the private constructor copies one stored price row
 * into the public fields, and every other member is a static helper that works from an id and a
 * Context.
 */
public class Stock {
    /**
     * Cache of built instances keyed by stock id; getInstance writes it together with
     * stockTimestampHash, so both maps hold the same keys.
     */
    private static HashMap<String, Stock> stockHash = new HashMap<>();
    /**
     * The moment each cached id was built, compared by day of year in getInstance to decide
     * whether the cached entry is still current.
     */
    private static HashMap<String, Calendar> stockTimestampHash = new HashMap<>();
    // Big Shareholder
    private static ArrayList<Calendar> tdccDateList;

    /**
     * Separator inside a stored user config value that getUserDefinedURL splits into its parts.
     */
    public static final String USER_DEFINE_URL_GAP = "_GAP_";

    public String id;
    public BigDecimal open, high, low, price, volume;
    public boolean grouped = false;

    private Stock(Context context, String id, Calendar calendar) {
        // Only the value of the returned pair is read; the Calendar key beside it is dropped here.
        KeyValuePair<Calendar, StockPrice> price = DBHelper.getOddStockPrice(context, id, calendar);
        StockPrice stockPrice = price.getValue();

        this.id = id;

        // With no stored price row every numeric field becomes zero rather than null, so callers
        // can compare them without null checks.
        if (stockPrice != null) {
            this.open = stockPrice.open;
            this.high = stockPrice.high;
            this.low = stockPrice.low;
            this.price = stockPrice.price;
            this.volume = stockPrice.amount;
        } else {
            this.open = BigDecimal.ZERO;
            this.high = BigDecimal.ZERO;
            this.low = BigDecimal.ZERO;
            this.price = BigDecimal.ZERO;
            this.volume = BigDecimal.ZERO;
        }
    }

    /**
     * Resolves free text to one stock id: a lone match goes straight to the callback, several
     * matches open a pick list, and the return value is the number of matches. Example: two hits
     * return 2 at once, while the callback waits on the user's choice in the dialog.
     */
    public static int findStock(Context context, String input, final Interfaces.FindStockCallback callback) {
        // Input containing a double or single quote is rejected before any search: the callback
        // gets null and the count is 0.
        if (input.contains("\"") || input.contains("'")) {
            if (callback != null) callback.onFound(null);
            return 0;
        }
        final ArrayList<String> result = DBHelper.searchStock(context, input);

        // Zero matches fall through both branches, so no dialog is shown, the callback is not
        // called and the method returns 0.
        if (result.size() == 1) {
            if (callback != null) callback.onFound(result.get(0));
        } else if (result.size() > 0) {
            // Each row reads as the id followed by its name, and the tapped row position indexes
            // back into result, so both lists must keep the same order.
            ArrayList<String> items = new ArrayList<>();
            for (String id : result) {
                items.add(String.format(Locale.getDefault(), "%s %s", id, getName(context, id)));
            }
            new MaterialDialog.Builder(context)
                    .items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            callback.onFound(result.get(position));
                        }
                    }).show();
        }
        return result.size();
    }

    /**
     * Returns the cached instance for id when it was built on the same day of year as now;
     * otherwise it builds a fresh one from the database and replaces the cache entry. The calendar
     * argument only reaches the constructor, so a cache hit is returned whatever calendar it was
     * first built for.
     */
    public static Stock getInstance(Context context, String id, Calendar calendar) {
        if (stockHash.containsKey(id)) {
            Calendar now = Calendar.getInstance();
            // stockTimestampHash.get(id) is non-null here because both maps are written together
            // below.
            if (now.get(Calendar.DAY_OF_YEAR) == stockTimestampHash.get(id).get(Calendar.DAY_OF_YEAR))
                return stockHash.get(id);
        }

        Stock stock = new Stock(context, id, calendar);

        // Both maps are updated together so the timestamp lookup above always finds an entry for
        // any cached id.
        stockHash.put(id, stock);
        stockTimestampHash.put(id, Calendar.getInstance());

        return stock;
    }

    public static String getName(Context context, String id) {
        return DBHelper.getStockName(context, id);
    }
    public static TYPE_STOCK getType(Context context, String id) {
        return DBHelper.getStockType(context, id);
    }

    /* Group */
    public static void showUpdateGroupDialog(
            final Activity context,
            final String stockId,
            final DataChangeInterface dataChangeListener
    ) {
        // Shows every group as a checkbox, pre-checked where the stock already belongs, and writes
        // each toggle straight to the database. The RecyclerView tag doubles as a changed flag: it
        // stays null until some add or remove succeeds, and the dismiss listener reports whether
        // it was set.
        final String stockName = DBHelper.getStockName(context, stockId);
        final ArrayList<KeyValuePair<Long, String>> groups = DBHelper.getGroupList(context);
        final ArrayList<AdapterCheckbox.CheckBoxItem> checkboxItems = new ArrayList<>();

        // checkboxItems is built in the same order as groups, so a checkbox position indexes both
        // lists.
        for (KeyValuePair<Long, String> pair : groups)
            checkboxItems.add(new AdapterCheckbox.CheckBoxItem(pair.getValue(), DBHelper.hasUserStock(context, stockId, pair.getKey())));

        final RecyclerView recyclerView = new RecyclerView(context);
        final AdapterCheckbox checkboxAdapter = new AdapterCheckbox(context);

        checkboxAdapter.setCheckChangeListener(new AdapterCheckbox.CheckBoxInterface() {
            @Override
            public void checkChanged(int position, boolean checked) {
                // Checking adds the stock to that group at once; there is no batched save when the
                // dialog closes.
                if (checked) {
                    DBHelper.addUserStock(context, groups.get(position).getKey(), stockId);
                    recyclerView.setTag(true);
                } else {
                    ArrayList<UserStock> userStocks = UserStock.getUserStock(context,  groups.get(position).getKey(), stockId);
                    // Confirmation is asked only when the stock has exactly one holding row in
                    // this group with a positive amount or cost; any other case removes it
                    // immediately.
                    if (userStocks.size() == 1 && (userStocks.get(0).amount.compareTo(BigDecimal.ZERO) > 0 || userStocks.get(0).cost.compareTo(BigDecimal.ZERO) > 0)) {
                        new MaterialDialog.Builder(context).content(context.getString(R.string.message_remove_userstock_with_data, groups.get(position).getValue(), stockName))
                                .positiveText(R.string.yes)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        DBHelper.removeUserStock(context, groups.get(position).getKey(), stockId);
                                        recyclerView.setTag(true);
                                    }
                                })
                                .negativeText(R.string.cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Cancelling flips the item back and redraws, so the
                                        // checkbox again matches the membership still in the
                                        // database.
                                        checkboxItems.get(position).checked = !checkboxItems.get(position).checked;
                                        checkboxAdapter.notifyDataSetChanged();
                                    }
                                }).show();
                    } else {
                        DBHelper.removeUserStock(context, groups.get(position).getKey(), stockId);
                        recyclerView.setTag(true);
                    }
                }
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(checkboxAdapter);
        recyclerView.setLayoutManager(layoutManager);

        checkboxAdapter.setItems(checkboxItems.toArray(new AdapterCheckbox.CheckBoxItem[0]));

        // The neutral button opens the new-group dialog; a group created there gets this stock
        // added and the listener is told data changed.
        new MaterialDialog.Builder(context).title(R.string.user_stock_group_edit)
            .neutralText(R.string.new_group)
            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    showAddGroupDialog(context, new Interfaces.CreateGroupCallback() {
                        @Override
                        public void onCreated(long id) {
                            // A negative id means the insert failed, so nothing is added and the
                            // listener is not called.
                            if (id >= 0) {
                                DBHelper.addUserStock(context, id, stockId);

                                if (dataChangeListener != null)
                                    dataChangeListener.dismiss(true);
                            }
                        }
                    });
                }
            })
            .customView(recyclerView, false)
            .dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // recyclerView.getTag() is non-null only after some membership change
                    // succeeded in this dialog.
                    if (dataChangeListener != null)
                        dataChangeListener.dismiss(recyclerView.getTag() != null);
                }
            }).show();
    }

    /* Group */
    public static void showAddGroupDialog(final Activity context, final Interfaces.CreateGroupCallback callback) {
        // Asks for a group name and colour, inserts the group by name, then stores the chosen
        // colour through a second update call. The preview swatch and hex text follow the picker
        // live.
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_group_edit, new LinearLayout(context));
        final EditText editText = (EditText) view.findViewById(R.id.fge_group_edittext);
        final TextView textView = (TextView) view.findViewById(R.id.fge_color_textview);
        final View colorView = view.findViewById(R.id.fge_color_view);
        final ColorPickerView colorPickerView = (ColorPickerView) view.findViewById(R.id.fge_colorpickerview);
        int color = ContextCompat.getColor(context, R.color.group_1_background);

        // Only the low 24 bits are shown, as six upper-case hex digits: a colour 0xFF336699
        // displays as 336699, dropping the alpha byte.
        textView.setText(String.format("%06X", (0xFFFFFF & color)));
        colorPickerView.setColor(color);
        GTools.setViewBackgroundColor(colorView, color);

        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                GTools.setViewBackgroundColor(colorView, color);
                textView.setText(String.format("%06X", (0xFFFFFF & color)));
            }
        });

        new MaterialDialog.Builder(context).title(R.string.add_group)
                .customView(view, false)
                .positiveText(R.string.save)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // An empty name saves nothing and calls no callback.
                        if (editText.length() > 0) {
                            long id = DBHelper.insertGroupByName(context, editText.getText().toString());
                            // A negative id from the insert means failure; only a non-negative id
                            // is followed by the colour update, the success toast, the callback
                            // and the refresh flag.
                            if (id >= 0) {
                                DBHelper.updateGroup(context, id, editText.getText().toString(), colorPickerView.getColor());
                                GTools.showCenteredToast(context, context.getString(R.string.message_add_group_success));

                                if (callback != null) {
                                    callback.onCreated(id);
                                }

                                // This is the refresh marker that updateGroupColor and removeGroup
                                // also set after changing a group.
                                DBHelper.setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
                            } else {
                                GTools.showCenteredToast(context, context.getString(R.string.message_add_group_failed));
                            }
                        }
                    }
                })
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Opens the same group editor pre-filled from DBHelper.getGroupInfo, whose key is the group
     * name and whose value is its colour.
     */
    public static void updateGroupColor(Activity context, final UserGroup group, final Interfaces.GroupEditCallback callback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_group_edit, new LinearLayout(context));
        final EditText editText = (EditText) view.findViewById(R.id.fge_group_edittext);
        final KeyValuePair<String, Integer> array = DBHelper.getGroupInfo(context, group.id);

        editText.setText(array.getKey());

        final TextView textView = (TextView) view.findViewById(R.id.fge_color_textview);
        final View colorView = view.findViewById(R.id.fge_color_view);
        final ColorPickerView colorPickerView = (ColorPickerView) view.findViewById(R.id.fge_colorpickerview);

        // The stored colour is masked to 24 bits for display, the same way as in
        // showAddGroupDialog.
        textView.setText(String.format("%06X", (0xFFFFFF & array.getValue())));
        colorPickerView.setColor(array.getValue());
        GTools.setViewBackgroundColor(colorView, array.getValue());

        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                GTools.setViewBackgroundColor(colorView, color);
                textView.setText(String.format("%06X", (0xFFFFFF & color)));
            }
        });

        new MaterialDialog.Builder(context).customView(view, false)
                .title(R.string.group_edit)
                .positiveText(R.string.save)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Saving writes name and colour to the database and also renames the
                        // in-memory UserGroup, so callers holding group see the new name without
                        // reloading.
                        DBHelper.updateGroup(context, group.id, editText.getText().toString(), colorPickerView.getColor());
                        group.group = editText.getText().toString();
                        DBHelper.setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
                        callback.onEdit();
                    }
                })
                .negativeText(R.string.delete)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The negative button, labelled delete, only calls onCancel; this method
                        // changes nothing in the database on that path, leaving any deletion to
                        // the callback.
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Asks for confirmation and then deletes the group; a null group shows no dialog and does
     * nothing.
     */
    public static void removeGroup(final Activity context, final UserGroup group, final Interfaces.GroupDeleteCallback callback) {
        if (group != null) {
            new MaterialDialog.Builder(context)
                    .content(context.getString(R.string.title_remove_group_stock, group.group))
                    .positiveText(R.string.submit)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            DBHelper.removeGroup(context, group.id);
                            // onDelete runs before the refresh flag is written, so the flag is not
                            // yet set while the callback executes.
                            callback.onDelete();

                            DBHelper.setUserConf(context, "com.mirirel.stockinformation.UPDATE_STOCK_LIST", 1L, null);
                        }
                    })
                    .negativeText(R.string.cancel)
                    .show();
        }
    }

    /* Label */
    public static int getLabelFieldRes(String field) {
        // Maps a report field key to its label string resource; matching is exact and
        // case-sensitive, so "RV" gives the revenue label but "rv" does not. Every unknown key
        // yields not_support_field, so the initial -1 is never returned.
        int resId = -1;

        switch (field) {
            case "pf": resId = R.string.gpm; break;
            case "op_margin": resId = R.string.opm; break;
            case "npm": resId = R.string.npm; break;
            case "roe": resId = R.string.roe; break;
            case "eps": resId = R.string.eps; break;
            case "RV": resId = R.string.revenue; break;
            case "RV_MOM": resId = R.string.mom; break;
            case "RV_YOY": resId = R.string.yoy; break;
            case "RV_AYOY": resId = R.string.ayoy; break;
            case "RV_ACC": resId = R.string.accumulated_revenue; break;
            case "net": resId = R.string.net; break;
            case "liabilities": resId = R.string.loan; break;
            case "quir": resId = R.string.quick_ratio; break;
            case "curr": resId = R.string.current_ratio; break;
            default:
                resId = R.string.not_support_field;
                break;
        }
        return resId;
    }

    /**
     * Marks view with a note background when a comment is stored for this id, date and field, and
     * makes a tap open an editor for that comment. The comment is read again on each tap rather
     * than taken from setup, because earlier dialogs may have saved or deleted it since.
     */
    public static void setupLabelTextView(final Context context, final View view, final String id, final Calendar date, final String field) {
        // Dialog titles show the report period as year and month, formatted in GMT+8 whatever the
        // device zone is.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy / MM", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        final String result = DBHelper.getReportMarkComment(context, id, date.getTimeInMillis(), field);

        if (result != null) {
            view.setBackgroundResource(R.drawable.label_note_field);
        } else
            view.setBackgroundResource(0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String result = DBHelper.getReportMarkComment(context, id, date.getTimeInMillis(), field);

                // Existing note: update overwrites it with the edited text, delete removes it and
                // clears the marker.
                if (result != null) {
                    int fieldRes = Stock.getLabelFieldRes(field);
                    final EditText editText = new EditText(context);

                    editText.setHint(R.string.hint_field_note);
                    editText.setText(result);

                    new MaterialDialog.Builder(context)
                            .title(context.getString(R.string.title_field_note, (fieldRes > 0 ? context.getString(fieldRes) : ""), sdf.format(date.getTime())))
                            .positiveText(R.string.update)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    DBHelper.saveReportMark(context, id, date.getTimeInMillis(), field, editText.getText().toString());
                                }
                            })
                            .negativeText(R.string.delete)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    DBHelper.deleteReportMark(context, id, date.getTimeInMillis(), field);
                                    view.setBackgroundResource(0);
                                }
                            })
                            .customView(editText, false)
                            .canceledOnTouchOutside(true)
                            .show();
                } else {
                    // New note: the marker is shown before anything is saved; cancel clears it,
                    // and the dismiss listener clears it again if no comment ended up stored,
                    // which covers closing by a touch outside.
                    int fieldRes = Stock.getLabelFieldRes(field);
                    view.setBackgroundResource(R.drawable.label_note_field);

                    final EditText editText = new EditText(context);

                    editText.setHint(R.string.hint_field_note);

                    new MaterialDialog.Builder(context)
                            .title(context.getString(R.string.title_field_note, (fieldRes > 0 ? context.getString(fieldRes) : ""), sdf.format(date.getTime())))
                            .positiveText(R.string.submit)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    DBHelper.saveReportMark(context, id, date.getTimeInMillis(), field, editText.getText().toString());
                                }
                            })
                            .negativeText(R.string.cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    view.setBackgroundResource(0);
                                }
                            })
                            .customView(editText, false)
                            .dismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (DBHelper.getReportMarkComment(context, id, date.getTimeInMillis(), field) == null)
                                        view.setBackgroundResource(0);
                                }
                            })
                            .canceledOnTouchOutside(true)
                            .show();
                }
            }
        });
    }

    /**
     * Returns 1 when the price is within one minDiff step of the up limit, -1 within one step of
     * the down limit, and 0 otherwise. The limit is 7% before the date set on limitStartDate and
     * 10% from then on; minDiff depends on the price band and on isETF. A move already larger than
     * the limit also returns 0.
     */
    public static int isPriceLimit(Calendar calendar, BigDecimal price, BigDecimal prevPrice, boolean isETF) {
        double _price = price.doubleValue();
        double priceRef = prevPrice.doubleValue();
        double diff = price.subtract(prevPrice).doubleValue();
        double percent = 0.1D,
        minDiff = 0.05;


        // todayMidnightGmt8 supplies the time of day and zone; set then replaces only year, month
        // and day.
        Calendar limitStartDate = GTools.todayMidnightGmt8();
        limitStartDate.set(2015, Calendar.JUNE, 1);

        if (calendar.before(limitStartDate)) {
            percent = 0.07;
        } else {
            percent = 0.1;
        }

        // ETFs use two bands and stocks six, and the band is chosen from the current price, not
        // the previous one.
        if (isETF) {
            if (_price < 50)
                minDiff = 0.01;
            else
                minDiff = 0.05;
        } else {
            if (_price < 10)
                minDiff = 0.01;
            else if (_price < 50)
                minDiff = 0.05;
            else if (_price < 100)
                minDiff = 0.10;
            else if (_price < 500)
                minDiff = 0.50;
            else if (_price < 1000)
                minDiff = 1.0;
            else
                minDiff = 5.0;
        }

        // Example: prevPrice 100 and price 109.6 for a stock on or after the cutoff give percent
        // 0.1 and minDiff 0.50; 9.6 / 100 = 0.096 is not above 0.1, but (9.6 + 0.5) / 100 = 0.101
        // is, so the result is 1. The ratios are doubles, so a value landing exactly on the limit
        // can fall either way.
        if (diff / priceRef > percent) {
            return 0;
        } else if (diff > 0D && (diff + minDiff) / priceRef > percent) {
            return 1;
        } else if (diff < 0D && (diff - minDiff) / priceRef < -percent) {
            return -1;
        } else
            return 0;
    }

    /**
     * Opens the stock detail container only for ids that have a stored name; other ids do nothing.
     * The group stored under the selected-group config key is passed along, or -1 when none is
     * stored.
     */
    public static void showFragmentContainer(FragmentActivity activity, String id, String name, boolean isETF, DataChangeInterface dataChangeInterface, ArrayList<String> idList) {
        if (Stock.getName(activity, id) != null) {

            KeyValuePair<Long, String> pair = DBHelper.getUserConfig(activity, "KEY_USER_LIST_SELECT_GRUOP");
            long groupId = pair != null ? pair.getKey() : -1;

            FragmentContainer fragmentContainer = FragmentContainer.newInstance(id, groupId, name, isETF, idList);

            fragmentContainer.setDataChangeListener(dataChangeInterface);
            fragmentContainer.show(activity.getSupportFragmentManager(), "CONTAINER");
        }
    }

    /**
     * Opens WebViewActivity with AD set to false. When id is given and source is null the address
     * is built from the id; in every other case source itself is passed as the address, and it may
     * be null.
     */
    public static void openNewsActivity(Activity activity, String id, String url, String source) {
        Intent intent = new Intent(activity, WebViewActivity.class);

        intent.putExtra("ID", id);
        if (id != null && source == null)
            intent.putExtra("URL", "https://tw.stock.yahoo.com/q/h?s=" + id);
        else
            intent.putExtra("URL", source);

        intent.putExtra("AD", false);

        activity.startActivity(intent);
    }

    /**
     * Opens WebViewActivity on url, passing visibleAd through as the AD extra.
     */
    public static void openWebActivity(Activity activity, String url, boolean visibleAd) {
        Intent intent = new Intent(activity, WebViewActivity.class);

        intent.putExtra("URL", url);
        intent.putExtra("AD", visibleAd);

        activity.startActivity(intent);
    }

    /**
     * Opens FragmentWebActivity; name travels as URL1, url as URL2 and showPrice as AD. A
     * requestCode above zero starts it for a result so the caller's onActivityResult fires; zero
     * or less starts it plainly.
     */
    public static void openWebActivity(Activity activity, String id, String name, String url, boolean showPrice, int requestCode, ArrayList<String> idList) {
        Intent intent = new Intent(activity, FragmentWebActivity.class);

        intent.putExtra("ID", id);
        intent.putExtra("URL1", name);
        intent.putExtra("URL2", url);
        intent.putExtra("AD", showPrice);
        intent.putStringArrayListExtra("STOCK_LIST", idList);

        if (requestCode > 0)
            activity.startActivityForResult(intent, requestCode);
        else
            activity.startActivity(intent);
    }

    public static void openWeb(Activity activity, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;

        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(url)));
    }

    /**
     * The stored value is split on USER_DEFINE_URL_GAP. Fewer than two parts give an empty list,
     * and at most three parts are kept. Example: "name_GAP_url_GAP_" gives [name, url, ""].
     */
    public static ArrayList<String> getUserDefinedURL(Context context, String key) {
        ArrayList<String> result = new ArrayList<>();
        KeyValuePair<Long, String> array = DBHelper.getUserConfig(context, key);

        // No stored config value also gives an empty list.
        if (array != null) {
            // The limit of -1 keeps trailing empty parts, which is why a value ending in the
            // separator still yields its empty last entry.
            String[] s = array.getValue().split(Stock.USER_DEFINE_URL_GAP, -1);

            if (s.length > 1) {
                result.add(s[0]);
                result.add(s[1]);

                if (s.length > 2)
                    result.add(s[2]);
            }
        }
        return result;
    }

    /**
     * Scans clipboard text for runs of four to six digits and, for each, builds a line from the
     * text before and after that run, sent to handler as message 0 with the formatted string as
     * obj. One usable match is sent straight away, several open a single-choice list and send the
     * picked line, and no match or null text shows a toast.
     */
    public static void pasteClip(final Activity activity, String clip, final Handler handler) {
        if (clip != null) {
            Matcher matcher = Pattern.compile("\\d{4,6}").matcher(clip);

            final ArrayList<ArrayList<String>> qualifiedList = new ArrayList<>();

            while (matcher.find()) {
                String id = matcher.group();

                ArrayList<String> list = new ArrayList<>();
                list.add(id);
                // Each list is [id, text before, text after, ...]: "buy 1234 now" gives ["1234",
                // "buy ", " now"]. split drops trailing empty strings, so "buy 1234" gives only
                // ["1234", "buy "] and the third format argument falls back to "".
                Collections.addAll(list, clip.split(id));

                if(list.size() > 0)
                    qualifiedList.add(list);
            }

            if(qualifiedList.size() == 0) {
                GTools.showCenteredToast(activity, activity.getString(R.string.message_no_qualified_url));
            } else if (qualifiedList.size() == 1 && qualifiedList.get(0).size() > 1) {
                handler.sendMessage(handler.obtainMessage(0,
                        activity.getString(R.string.message_detect_url,
                        qualifiedList.get(0).get(1),
                        qualifiedList.get(0).get(0),
                        qualifiedList.get(0).size() > 2 ? qualifiedList.get(0).get(2) : "")
                ));
            } else if(qualifiedList.size() > 1) {
                final ArrayList<String> infoList = new ArrayList<>();

                for(ArrayList<String> infos : qualifiedList) {
                    infoList.add(activity.getString(R.string.message_detect_url,
                            infos.get(1),
                            infos.get(0),
                            infos.size() > 2 ? infos.get(2) : ""));
                }

                // The dialog title is the raw clip, and each row position matches the order of
                // qualifiedList and infoList.
                new MaterialDialog.Builder(activity).title(clip)
                        .items(infoList)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                if (handler != null)
                                    handler.sendMessage(handler.obtainMessage(0, infoList.get(which)));
                                return true;
                            }
                        }).show();

            } else {
                GTools.showCenteredToast(activity, activity.getString(R.string.message_no_qualified_url));
            }
        } else {
            GTools.showCenteredToast(activity, activity.getString(R.string.message_no_qualified_url));
        }
    }

    /*************************************************************************************************
                                    View Settings
    **************************************************************************************************/

    public static void setStockPriceTextView(Context context, TextView textView, String id) {
        // Shows the latest stored price, coloured up, down or normal by the sign of diff.
        KeyValuePair<Calendar, StockPrice> price = DBHelper.getOddStockPrice(context, id, (Calendar) null);
        textView.setText(GTools.formatDecimal(price.getValue().price));

        if (price.getValue().diff.compareTo(BigDecimal.ZERO) > 0)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
        else if (price.getValue().diff.compareTo(BigDecimal.ZERO) < 0)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
        else
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
    }

    /**
     * Shows the amount in thousands, rounded down: 12345678 becomes 12345 before formatting,
     * followed by the unit string.
     */
    public static void setStockAmountTextView(Context context, TextView textView, String id) {
        KeyValuePair<Calendar, StockPrice> price = DBHelper.getOddStockPrice(context, id, (Calendar) null);
        textView.setText(String.format(Locale.getDefault(),"%s %s",
                GTools.formatPlain(price.getValue().amount.divide(new BigDecimal(1000), 0, BigDecimal.ROUND_DOWN)),
                context.getString(R.string.unit_stock)
        ));
    }

    /**
     * Shows the change from the previous price with an up/down or top/bottom sign, calling
     * isPriceLimit with the previous price rebuilt as price minus diff and treating ids that start
     * with "0" as ETFs. Example: price 109.6 and diff 9.6 give a previous price of 100 and result
     * 1, so the top sign and price-top background are used.
     */
    public static void setStockPriceDiffTextView(Context context, TextView textView, String id) {
        KeyValuePair<Calendar, StockPrice> priceArray = DBHelper.getOddStockPrice(context, id, (Calendar) null);
        StockPrice stockPrice = priceArray.getValue();

        // A zero or negative price means no usable quote and goes to the last branch.
        if (stockPrice.price.compareTo(BigDecimal.ZERO) > 0) {
            // With no traded amount the change shows as unavailable, yet the text colour below
            // still follows the sign of diff.
            if(stockPrice.amount.compareTo(BigDecimal.ZERO) > 0) {
                int isPriceLimit = isPriceLimit(priceArray.getKey(), stockPrice.price, stockPrice.price.subtract(stockPrice.diff), id.startsWith("0"));
                if (stockPrice.diff.compareTo(BigDecimal.ZERO) == 0) {
                    textView.setText(R.string.value_unavailable);
                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                } else if (stockPrice.diff.compareTo(BigDecimal.ZERO) > 0) {
                    textView.setText(String.format(Locale.getDefault(), "%s %s", context.getString(isPriceLimit == 0 ? R.string.sign_up : R.string.sign_top), String.format("%s", GTools.formatDecimal(stockPrice.diff))));
                    textView.setBackgroundColor(ContextCompat.getColor(context, isPriceLimit != 0 ? R.color.background_price_top : R.color.transparent));
                } else {
                    textView.setText(String.format(Locale.getDefault(), "%s %s", context.getString(isPriceLimit == 0 ? R.string.sign_down : R.string.sign_bottom), String.format("%s", GTools.formatDecimal(stockPrice.diff.abs()))));
                    textView.setBackgroundColor(ContextCompat.getColor(context, isPriceLimit != 0 ? R.color.background_price_bottom : R.color.transparent));
                }
            } else {
                textView.setText(R.string.value_unavailable);
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }

            if (stockPrice.diff.compareTo(BigDecimal.ZERO) < 0)
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_down));
            else if(stockPrice.diff.compareTo(BigDecimal.ZERO) > 0)
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_up));
            else
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            textView.setText(R.string.value_unavailable);
        }
    }

    /**
     * Tints view with the colour of the first group the stock belongs to; ANDing with 0x4FFFFFFF
     * keeps the RGB bits and caps alpha, so an opaque 0xFF336699 becomes 0x4F336699. With no
     * group, defaultResource is passed on as the colour value.
     */
    public static void applyStockGroupColor(Context context, String id, View view, int defaultResource) {
        ArrayList<UserGroup> groups = DBHelper.getStockGroups(context, id);

        if (groups.size() > 0)
            GTools.setViewBackgroundColor(view, 0x4FFFFFFF & DBHelper.getGroupInfo(context, groups.get(0).id).getValue());
        else
            GTools.setViewBackgroundColor(view, defaultResource);
    }

    /*************************************************************************************************
                                    Big Shareholder
     *************************************************************************************************/
    public static ArrayList<BigHolder> parseHolderList(final String stockId, String text) {
        // Cuts the first hasBorder table out of the page and turns each row with at least nine
        // cells into a BigHolder built from cells 1, 2, 4 and 5; the item is stored when the ninth
        // cell is reached, and that cell's own text is not used. Holders are keyed by name, so a
        // later row with the same name replaces an earlier one. The result is sorted by amount,
        // largest first, ties by title.
        final HashMap<String, BigHolder> holderHash = new HashMap<>();
        String start = "<table class='hasBorder'>";

        if (text.contains(start)) {
            String result = text.substring(text.indexOf(start));
            result = result.substring(0, result.indexOf("</table>"));

            Document document = Jsoup.parse(result);
            Elements elements = document.getElementsByTag("tr");

            for (Element trElement : elements) {
                String title = null, chairman = null;
                long amount = 0;
                long pledge = 0;
                int index = 0;

                // index counts cells from 1; a cell whose number fails to parse after removing
                // commas ends that row early, so the row adds no holder.
                for (Element tdElement : trElement.getElementsByTag("td")) {
                    try {
                        String info = tdElement.text();

                        index++;

                        if (index == 1)
                            title = info;
                        else if (index == 2)
                            chairman = info;
                        else if (index == 4)
                            amount = Long.parseLong(info.replace(",", ""));
                        else if (index == 5)
                            pledge = Long.parseLong(info.replace(",", ""));
                        else if (index == 9) {
                            BigHolder item = new BigHolder();

                            item.holderName = chairman;

                            // Strips the fixed marker text from the title; a missing title becomes
                            // empty, so the comparator below never sees null.
                            if(title != null)
                                item.title = title.replace("本人", "");
                            else
                                item.title = "";

                            item.amount = new BigDecimal(amount);
                            item.pledge = new BigDecimal(pledge);
                            item.stock = stockId;

                            holderHash.put(chairman, item);
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }

        ArrayList<BigHolder> result = new ArrayList<>();
        Collections.addAll(result, holderHash.values().toArray(new BigHolder[0]));
        // Example: amounts 500, 800 and 500 sort as 800 first, then the two 500s in title order.
        Collections.sort(result, new Comparator<BigHolder>() {
            @Override
            public int compare(BigHolder holder1, BigHolder holder2) {
                if (holder1.amount.compareTo(holder2.amount) == 0)
                    return holder1.title.compareTo(holder2.title);
                else
                    return holder2.amount.compareTo(holder1.amount);
            }
        });
        return result;
    }

    public static int getBigIndex(BigDecimal price) {
        // 25,000,000 / price is rounded to a whole number and then multiplied by 1000. Example:
        // price 50 gives 500,000 × 1000 = 500,000,000, which lands in tier 15. The product is
        // kept as a long, so price 10 gives 2,500,000,000 and also returns tier 15. A zero price
        // makes divide throw ArithmeticException.
        long amount = new BigDecimal(25000000)
                .divide(price, 0, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal(1000)).longValue();

        // amount is always a multiple of 1000, so tier 1 only occurs when the rounded quotient is
        // 0, which needs a price above 50,000,000; quotients 1 to 4 give tier 2.
        if (amount < 1000)
            return 1;
        else if (amount < 5000)
            return 2;
        else if (amount < 10000)
            return 3;
        else if (amount < 15000)
            return 4;
        else if (amount < 20000)
            return 5;
        else if (amount < 30000)
            return 6;
        else if (amount < 40000)
            return 7;
        else if (amount < 50000)
            return 8;
        else if (amount < 100000)
            return 9;
        else if (amount < 200000)
            return 10;
        else if (amount < 400000)
            return 11;
        else if (amount < 600000)
            return 12;
        else if (amount < 800000)
            return 13;
        else if (amount < 1000000)
            return 14;
        else
            return 15;
    }

    /**
     * Sums the amount of every Detail from position 11 to the end and returns it as a percentage
     * of the amount at position 0, to five decimals; updateTDCCList puts the row it read as index
     * 17 at position 0. Example: a sum of 30 over a position-0 amount of 200 gives 30 × 100 / 200
     * = 15.00000. A zero at position 0 throws ArithmeticException.
     */
    public static BigDecimal getBigDist(TDCCItem data) {
        BigDecimal dist = new BigDecimal(0);

        for(int i = 11; i < data.data.size(); i++) {
            final TDCCItem.Detail detail = data.data.get(i);
            dist = dist.add(new BigDecimal(detail.amount));
        }

        dist = dist.multiply(new BigDecimal(100))
                .divide(new BigDecimal(data.data.get(0).amount), 5, BigDecimal.ROUND_HALF_UP);

        return dist;
    }

    /**
     * Scales the first entries to four periods: one entry is multiplied by 4, two are summed and
     * doubled, three are summed, multiplied by 4 and divided by 3 at two decimals, and four or
     * more return the sum of the first four only. Example: 1.00, 1.20 and 0.80 sum to 3.00, giving
     * 4.00. An empty list returns null.
     */
    public static BigDecimal getEstimateEps(ArrayList<BigDecimal> epsList) {
        if(epsList.size() == 1)
            return epsList.get(0).multiply(new BigDecimal(4));
        else  if(epsList.size() == 2)
            return epsList.get(0).add(epsList.get(1)).multiply(new BigDecimal(2));
        else if(epsList.size() == 3)
            return epsList.get(0).add(epsList.get(1)).add(epsList.get(2)).multiply(new BigDecimal(4)).divide(new BigDecimal(3), 2, BigDecimal.ROUND_HALF_UP);
        else if(epsList.size() > 3)
            return epsList.get(0).add(epsList.get(1)).add(epsList.get(2)).add(epsList.get(3));
        return null;
    }

    /**
     * Compares the newest stored date for one reference stock with the expected date: the latest
     * Saturday, or, when that is not a trade day, the closest trade day before it. Returns false
     * as soon as any date checked on the way matches the stored one, true otherwise, and true when
     * nothing is stored.
     */
    public static boolean isNeedUpdateTDCC(Context context) {
        ArrayList<TDCCItem> data = DBHelper.getTdccItems(context, "1101", 1);

        if(data.size() > 0) {
            Calendar dbDate = data.get(0).date;
            // Today's date in Taiwan, at the device's midnight, as the stored dates and trade days are.
            Calendar gmt8 = GTools.todayMidnightGmt8();
            Calendar date = GTools.todayMidnight();
            date.set(gmt8.get(Calendar.YEAR), gmt8.get(Calendar.MONTH), gmt8.get(Calendar.DAY_OF_MONTH));

            if(date.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                // SUNDAY is 1, so this adds minus the day-of-week number: a Wednesday (4) moves
                // back four days to the Saturday before, and a Sunday (1) moves back one.
                date.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - date.get(Calendar.DAY_OF_WEEK) - 1);
            }

            if(dbDate.getTimeInMillis() == date.getTimeInMillis())
                return false;

            // Steps back one day at a time until a trade day, checking each stop; a stored date
            // older than all of them lets the loop end and the final compare return true.
            while (!TradeDay.isTradeDay(context, date)) {
                date.add(Calendar.DAY_OF_YEAR, -1);
                if(dbDate.getTimeInMillis() == date.getTimeInMillis())
                    return false;
            }

            return dbDate.compareTo(date) == 0 ? false : true;
        }
        return true;
    }

    /**
     * Downloads the CSV, groups its rows by stock id for ids the database knows, and saves one
     * TDCCItem per stock, all stamped with the date from the first data row. Row 0 is skipped as a
     * header; the columns read are date, stock id, level index, people and amount.
     */
    public static void updateTDCCList(Context context) {
        String url = "https://smart.tdcc.com.tw/opendata/getOD.ashx?id=1-5";
        ArrayList<ArrayList<String>> table = GTools.parseCsv(GTools.fetchText(url, "UTF-8"));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        HashMap<String, ArrayList<TDCCItem.Detail>> dataHashMap = new HashMap<>();
        Calendar calendar = null;

        // A failed download leaves table null and the method does nothing.
        if(table != null) {
            try {
                for (int i=1; i<table.size(); i++) {
                    if (calendar == null) {
                        calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
                        // Only the first data row's date is parsed; the date column of later rows
                        // is not read, so every item gets this date.
                        calendar.setTime(sdf.parse(table.get(i).get(0)));
                    }

                    String stockId = table.get(i).get(1);
                    if (DBHelper.hasStock(context, stockId)) {
                        if (!dataHashMap.containsKey(stockId)) {
                            dataHashMap.put(stockId, new ArrayList<TDCCItem.Detail>());
                        }

                        TDCCItem.Detail detail = new TDCCItem.Detail();
                        detail.index = Integer.parseInt(table.get(i).get(2));
                        detail.people = Long.parseLong(table.get(i).get(3));
                        detail.amount = Long.parseLong(table.get(i).get(4));

                        // Levels below 16 are appended in file order, level 17 moves to the front
                        // with its index reset to 0, and level 16 or anything above 17 is dropped;
                        // this front row is what getBigDist divides by.
                        if (detail.index < 16)
                            dataHashMap.get(stockId).add(detail);
                        else if (detail.index == 17) {
                            detail.index = 0;
                            dataHashMap.get(stockId).add(0, detail);
                        }
                    }
                }

                // Saving happens only after the whole table parsed: any bad number or date throws
                // to the catch below and nothing from this run is stored.
                if(calendar != null) {
                    ArrayList<TDCCItem> result = new ArrayList<>();

                    for(String stockId : dataHashMap.keySet()) {
                        result.add(new TDCCItem(calendar, stockId, dataHashMap.get(stockId).toArray(new TDCCItem.Detail[0])));
                    }

                    DBHelper.saveTdccItems(context, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*************************************************************************************************
                                    Internal Classes / Interfaces
    **************************************************************************************************/

    public enum NOTICE_TYPE {
        /**
         * Each notice kind carries a numeric value, a string id and the resource for its display
         * name; ARTICLE and TEST reuse the event_ticker name.
         */
        STOCK_EVENT(101, "STOCK_EVENT1", R.string.event_ticker),
        FUND(102, "FUND1", R.string.big_fund_trade),
        CREDIT(103, "CREDIT1", R.string.credit_trade),
        STOCK_NEWS(104, "STOCK_NEWS1", R.string.stock_news),
        UPDATE(105, "UPDATE", R.string.update),
        OPEN_INTEREST(106, "OPEN_INTEREST1", R.string.open_interest),
        MORNING(108, "MORNING1", R.string.event_morning),
        ARTICLE(109, "ARTICLE", R.string.event_ticker),
        TEST(200, "TEST1", R.string.event_ticker);

        public final int value;
        public final String id;
        public final int nameRes;

        NOTICE_TYPE(int value, String id, int nameRes) {
            this.value = value;
            this.id = id;
            this.nameRes = nameRes;
        }
    }

    /**
     * Stock categories with a stored number and a short-label resource; ETF and OETF share the
     * same label.
     */
    public enum TYPE_STOCK {
        ALL(-1, R.string.all),
        TWSE(0, R.string.type_twse_s),
        OTC(1, R.string.type_otc_s),
        ETF(2, R.string.type_etf_s),
        OETF(3, R.string.type_etf_s),
        DR(4, R.string.type_dr_s),
        UNKNOWN(100, R.string.value_unavailable);

        public int value;
        public int res;

        TYPE_STOCK(int value, int res) {
            this.value = value;
            this.res = res;
        }

        /**
         * Maps a stored number back to a type; any number other than 0 to 4, including 100 and -1,
         * becomes ALL, so UNKNOWN never comes from this lookup.
         */
        public static TYPE_STOCK getType(int value) {
            switch(value) {
                case 0: return TWSE;
                case 1: return OTC;
                case 2: return ETF;
                case 3: return OETF;
                case 4: return DR;
                default: return ALL;
            }
        }
    }

    /**
     * Receives the StockPrice row the user taps in the addStocks dialog.
     */
    public interface AddStockCallback {
        public void onClick(StockPrice stockPrice);
    }

    /**
     * Opens a search dialog that cannot be cancelled by back or outside touch and whose list
     * refreshes on every keystroke; tapping a row hands that row's price to callback, and ids in
     * exist show as checked. The dialog stays open until the close button, so several stocks can
     * be picked in one session.
     */
    public static void addStocks(final Activity activity, final ArrayList<String> exist, final AddStockCallback callback) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.title_add_stock)
                .customView(R.layout.dialog_stock_select, false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.close)
                .show();

        if (dialog.getCustomView() != null) {
            final ArrayList<StockPrice> results = new ArrayList<>();
            final EditText editText = (EditText) dialog.getCustomView().findViewById(R.id.dss_edittext);
            final RecyclerView recyclerView = (RecyclerView) dialog.getCustomView().findViewById(R.id.dss_recyclerview);
            final AdapterStock adapter = new AdapterStock(activity, AdapterStock.TYPE_ITEM.LINE);

            adapter.setPrices(results);
            adapter.setClickListener(new RecyclerViewClick() {
                @Override
                public void onClick(View view, int position) {
                    if (callback != null)
                        callback.onClick(results.get(position));
                    // The list is redrawn after the callback so any change it made to the tapped
                    // row, such as its checked flag, is shown.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            });

            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // results is cleared and refilled in place because the adapter holds this same
                    // list object.
                    ArrayList<String> ids = DBHelper.searchStock(activity, s.toString());
                    results.clear();

                    // A search with 100 or more hits leaves the list empty instead of showing them
                    // all.
                    if (ids.size() < 100) {
                        for (String id : ids) {
                            StockPrice price = DBHelper.getOddStockPrice((Context) activity, id, (Calendar) null).getValue();
                            // exist is read at each search, so ids the callback adds to it show as
                            // checked from the next keystroke on.
                            price.checked = exist.contains(id);
                            results.add(price);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            editText.requestFocus();
        }
    }
}
