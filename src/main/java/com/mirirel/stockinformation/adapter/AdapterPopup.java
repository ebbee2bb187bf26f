/*
 * Shows a popup's entries in a RecyclerView, drawing each IconItem as an icon button, a text row
 * or a checkbox according to its type. getItemViewType reads the item's TYPE_ITEM number, and
 * onCreateViewHolder turns that number into a layout and a matching holder. onBindViewHolder then
 * fills the holder and attaches handlers. Clicks run the item's own action and then report the
 * row's position to the optional PopupCallback; checkbox changes go only to the item's onCheck. No
 * rows appear until setItems supplies a list.
 */
package com.mirirel.stockinformation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.IconItem;

import java.util.ArrayList;

public class AdapterPopup extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<IconItem> items;
    /**
     * May be null; when set, it is told about each click on an icon or text row that has an
     * onClick.
     */
    private Interfaces.PopupCallback callback;

    public AdapterPopup(Activity activity, Interfaces.PopupCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Stores the caller's list itself, not a copy, and redraws every row.
     */
    public void setItems(ArrayList<IconItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The enum picks the layout, e.g. viewType 2 inflates item_popup_checkbox; attachToRoot is
        // false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(TYPE_ITEM.fromTypeId(viewType).getLayoutId(), parent, false);

        // Case labels are the enum's typeId values: 0 ICON, 1 TEXT, 2 CHECKBOX.
        switch (viewType) {
            case 0:
                return new ViewHolderIcon(view);
            case 1:
                return new ViewHolderTextView(view);
            case 2:
                return new ViewHolderCheckbox(view);
        }

        return new ViewHolderIcon(view);
    }

    @Override
    public int getItemViewType(final int position) {
        // A position past the end of the list reports the TEXT type.
        if (position < items.size()) {
            return items.get(position).type.typeId;
        } else {
            return TYPE_ITEM.TEXT.typeId;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // Reads the holder's current adapter position rather than the passed index.
        final int position = holder.getAdapterPosition();
        final IconItem item = items.get(position);

        // A null entry returns before any view is touched, so a recycled holder keeps its previous
        // content and handlers.
        if (item == null) {
            return;
        }

        switch (holder.getItemViewType()) {
            case 0:
                ViewHolderIcon viewHolderIcon = (ViewHolderIcon) holder;
                viewHolderIcon.button.setImageDrawable(item.drawable);

                // Handlers are cleared first because holders are recycled; without this a reused
                // button would still run the previous item's action.
                viewHolderIcon.button.setOnClickListener(null);
                viewHolderIcon.button.setOnLongClickListener(null);
                // With no onClick the button gets neither click nor long-press handling, even if
                // the item has text.
                if (item.onClick != null) {
                    viewHolderIcon.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The item's own action runs first. The adapter callback then gets
                            // holder.getAdapterPosition() read at click time, not a value captured at bind.
                            item.onClick.onClick();

                            if (callback != null) {
                                callback.onClick(holder.getAdapterPosition());
                            }
                        }
                    });

                    // A long press shows the item's text as a centered toast; returning true
                    // consumes the press so no click follows.
                    if (item.text.length() > 0) {
                        viewHolderIcon.button.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(final View v) {
                                GTools.showCenteredToast(activity, item.text);
                                return true;
                            }
                        });
                    }
                }
                break;
            case 1:
                ViewHolderTextView viewHolderTextView = (ViewHolderTextView) holder;
                viewHolderTextView.textView.setText(item.text);
                viewHolderTextView.textView.setTextColor(item.foreground);
                viewHolderTextView.textView.setBackgroundColor(item.background);
                // INVISIBLE, not GONE, so a row without a splitter still keeps the splitter's
                // space.
                viewHolderTextView.splitter.setVisibility(item.splitter ?
                        View.VISIBLE : View.INVISIBLE);
                // Cleared for the same recycling reason as the icon row.
                viewHolderTextView.itemView.setOnClickListener(null);

                if (item.onClick != null) {
                    viewHolderTextView.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            item.onClick.onClick();

                            if (callback != null) {
                                callback.onClick(holder.getAdapterPosition());
                            }
                        }
                    });
                }
                break;
            case 2:
                ViewHolderCheckbox viewHolderCheckbox = (ViewHolderCheckbox) holder;
                // The listener is detached before setChecked so that restoring the stored state
                // does not fire an onCheck from this item or a previous one.
                viewHolderCheckbox.checkBox.setOnCheckedChangeListener(null);
                viewHolderCheckbox.checkBox.setChecked(item.checked);
                viewHolderCheckbox.checkBox.setText(item.text);

                // The new state goes only to onCheck; item.checked is not updated here, so a
                // rebind shows whatever value the item holds.
                if (item.onCheck != null) {
                    viewHolderCheckbox.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            item.onCheck.onCheckChanged(isChecked);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is requested.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolderIcon extends RecyclerView.ViewHolder {
        @BindView(R.id.ipi_button)
        ImageButton button;

        public ViewHolderIcon(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ViewHolderTextView extends RecyclerView.ViewHolder {
        @BindView(R.id.ipt_textview)
        TextView textView;
        @BindView(R.id.ipt_splitter)
        View splitter;

        public ViewHolderTextView(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ViewHolderCheckbox extends RecyclerView.ViewHolder {
        @BindView(R.id.ipc_checkbox)
        CheckBox checkBox;

        public ViewHolderCheckbox(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Pairs each row type number with its layout; the numbers must agree with the case labels in
     * onCreateViewHolder and onBindViewHolder.
     */
    public enum TYPE_ITEM {
        ICON(0, R.layout.item_popup_icon),
        TEXT(1, R.layout.item_popup_textview),
        CHECKBOX(2, R.layout.item_popup_checkbox),
        ;

        private int typeId;
        private int layoutId;

        TYPE_ITEM(final int typeId, final int layoutId) {
            this.typeId = typeId;
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /**
         * Unknown numbers fall back to TEXT, e.g. 7 maps to the text-row layout.
         */
        static TYPE_ITEM fromTypeId(final int typeId) {
            switch (typeId) {
                case 0:
                    return ICON;
                case 1:
                    return TEXT;
                case 2:
                    return CHECKBOX;
            }

            return TEXT;
        }
    }
}
