/*
 * Callbacks for a tap or a long press on an item, given its view and position.
 */
package com.mirirel.stockinformation.common;

import android.view.View;

/**
 * click listener for recycleview
 */
public interface RecyclerViewClick {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
