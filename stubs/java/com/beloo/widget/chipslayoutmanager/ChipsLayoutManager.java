// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager, library not served): a
// RecyclerView.LayoutManager that lays items left to right in rows, wrapping to the next row when the
// width is used up, each item placed in its row by its vertical gravity, the rows scrolling vertically.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    private int childGravity = Gravity.CENTER_VERTICAL;
    private IChildGravityResolver gravityResolver;
    private boolean scrollingEnabled = true;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    /**
     * This stub never uses the context, while the library hands it to the manager it builds.
     */
    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public class Builder {
        public Builder setChildGravity(int gravity) {
            childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            gravityResolver = resolver;
            return this;
        }

        /** Rows only (horizontal orientation) here. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /** Rows are always filled from the left here. */
        public Builder setRowStrategy(int strategy) {
            return this;
        }

        /** The row strategy has nothing to apply to the last row here. */
        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
    }

    /** Lays out every row, keeping the views of rows in sight and recycling the others. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        int y = top;
        List<View> row = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        int x = left, rowHeight = 0;
        for (int i = 0; i <= state.getItemCount(); i++) {
            View child = null;
            int w = 0;
            if (i < state.getItemCount()) {
                child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                w = getDecoratedMeasuredWidth(child) + margins(child, true);
            }
            if (child == null || (x + w > right && !row.isEmpty())) {
                layoutRow(recycler, row, positions, y - scrollOffset, rowHeight, top, bottom);
                y += rowHeight;
                row.clear();
                positions.clear();
                x = left;
                rowHeight = 0;
            }
            if (child == null) break;
            row.add(child);
            positions.add(i);
            x += w;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(child) + margins(child, false));
        }
        contentHeight = y - top;
        if (getHeight() > 0 && scrollOffset > Math.max(0, contentHeight - (bottom - top))) {
            scrollOffset = Math.max(0, contentHeight - (bottom - top));
            fill(recycler, state);
        }
    }

    private static int margins(View child, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    private void layoutRow(RecyclerView.Recycler recycler, List<View> row, List<Integer> positions, int rowTop, int rowHeight,
                           int top, int bottom) {
        boolean visible = getHeight() == 0 || (rowTop + rowHeight > top && rowTop < bottom);
        int x = getPaddingLeft();
        for (int k = 0; k < row.size(); k++) {
            View child = row.get(k);
            if (!visible) {
                removeAndRecycleView(child, recycler);
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(positions.get(k)) : childGravity;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int childTop = rowTop + (vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? rowHeight - h : (rowHeight - h) / 2);
            int w = getDecoratedMeasuredWidth(child);
            layoutDecorated(child, x + lp.leftMargin, childTop + lp.topMargin, x + lp.leftMargin + w,
                    childTop + lp.topMargin + getDecoratedMeasuredHeight(child));
            x += w + lp.leftMargin + lp.rightMargin;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        int consumed = Math.max(-scrollOffset, Math.min(dy, max - scrollOffset));
        scrollOffset += consumed;
        if (consumed != 0) fill(recycler, state);
        return consumed;
    }
}
