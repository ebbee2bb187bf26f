/*
 * Callbacks for a header tap by column, and for a cell tap or long press by row and column.
 */
package com.mirirel.stockinformation.common;

import android.view.View;

/**
 * click listener for TableFixHeader
 */
public interface TableFixHeaderClick {
    void onHeaderClick(View view, int column);
    void onCellClick(View view,  int row, int column);

    void onCellLongClick(View view,  int row, int column);
}
