/*
 * Holds one entry for a popup list in one of three layouts, picked by the constructor used: an
 * icon with a click handler, coloured text, or a check box with its handler. The type field tells
 * AdapterPopup which layout applies. Fields a constructor does not set keep Java defaults (null,
 * 0, false).
 */
package com.mirirel.stockinformation.dataclass;

import android.graphics.drawable.Drawable;

import com.mirirel.stockinformation.adapter.AdapterPopup;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;

//Iconic, plain text, text with check box
public class IconItem {
    public boolean checked = false;
    public String text;
    public Drawable drawable;
    public AdapterPopup.TYPE_ITEM type;
    public Interfaces.IconCheckBoxHandler onCheck;
    public Interfaces.IconClickHandler onClick;
    public int background;
    public int foreground;
    public boolean splitter;

    public IconItem(Drawable drawable, String text, boolean isSeparator, Interfaces.IconClickHandler onClick) {
        this.drawable = drawable;
        this.text = text;
        this.onClick = onClick;
        // A separator flag gives a TEXT item that still keeps the drawable and click handler;
        // otherwise the item is ICON.
        this.type = isSeparator ? AdapterPopup.TYPE_ITEM.TEXT : AdapterPopup.TYPE_ITEM.ICON;
    }

    public IconItem(String text, int background, int foreground, boolean isHeader) {
        this.text = text;
        this.type = AdapterPopup.TYPE_ITEM.TEXT;
        this.background = background;
        this.foreground = foreground;
        this.splitter = isHeader;
    }

    public IconItem(String text, boolean isChecked, Interfaces.IconCheckBoxHandler onCheck) {
        this.checked = isChecked;
        this.text = text;
        this.onCheck = onCheck;
        this.type = AdapterPopup.TYPE_ITEM.CHECKBOX;
    }
}
