// Stand-in for the TableFixHeaders library's view (tablefixheaders, library not served): lays out the
// adapter's cells as a table whose header row (row -1) and first column (column -1) stay fixed while the
// body scrolls in both directions. Only the cells in sight are asked for; their views are reused by type.
package tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import tablefixheaders.adapters.TableAdapter;

public class TableFixHeaders extends ViewGroup {
    private TableAdapter adapter;
    /** As in the library, cells are asked for again only after a new adapter, a data change or a scroll. */
    private boolean needRelayout = true;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            needRelayout = true;
            requestLayout();
            invalidate();
        }
    };
    /** Start of each column (index 0 is column -1) and, last, the table's width; likewise for rows. */
    private int[] colX = {0}, rowY = {0};
    private List<List<View>> recycled = new ArrayList<>();
    private final List<Integer> childTypes = new ArrayList<>();
    private final OverScroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastX, lastY;
    private boolean dragging;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    /** Shows the adapter's table from its top left corner. */
    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        removeAllViewsInLayout();
        childTypes.clear();
        recycled = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getViewTypeCount(); i++) recycled.add(new ArrayList<View>());
        super.scrollTo(0, 0);
        needRelayout = true;
        requestLayout();
        invalidate();
    }

    /** The body's scroll offset from the table's top left, in pixels. */
    public int getActualScrollX() {
        return getScrollX();
    }

    public int getActualScrollY() {
        return getScrollY();
    }

    private void measureTable() {
        if (adapter == null) {
            colX = new int[]{0};
            rowY = new int[]{0};
            return;
        }
        colX = new int[adapter.getColumnCount() + 2];
        for (int c = -1; c < adapter.getColumnCount(); c++) colX[c + 2] = colX[c + 1] + adapter.getWidth(c);
        rowY = new int[adapter.getRowCount() + 2];
        for (int r = -1; r < adapter.getRowCount(); r++) rowY[r + 2] = rowY[r + 1] + adapter.getHeight(r);
    }

    private int maxScrollX() {
        return Math.max(0, colX[colX.length - 1] - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, rowY[rowY.length - 1] - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        if (getWidth() > 0) {
            x = Math.max(0, Math.min(x, maxScrollX()));
            y = Math.max(0, Math.min(y, maxScrollY()));
        }
        super.scrollTo(x, y);
        needRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTable();
        setMeasuredDimension(resolveSize(colX[colX.length - 1], widthMeasureSpec),
                resolveSize(rowY[rowY.length - 1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!changed && !needRelayout) {
            // A cell asked for a layout (e.g. a new background): it keeps its place and its binding.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
                child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
            return;
        }
        needRelayout = false;
        // Every child goes back to the pool for its view type before any cell is asked for again,
        // so each scroll step or data change rebinds all visible cells. The library instead keeps
        // the cells still in sight and adds or removes only the rows and columns that cross the
        // edges.
        for (int i = 0; i < getChildCount(); i++) recycled.get(childTypes.get(i)).add(getChildAt(i));
        removeAllViewsInLayout();
        childTypes.clear();
        if (adapter == null) return;
        measureTable();
        int sx = Math.max(0, Math.min(getScrollX(), maxScrollX())), sy = Math.max(0, Math.min(getScrollY(), maxScrollY()));
        if (sx != getScrollX() || sy != getScrollY()) super.scrollTo(sx, sy);
        int rows = rowY.length - 2, cols = colX.length - 2;   // as measured: the adapter's data can change meanwhile
        // Body first, then the fixed row and column over it, then the corner over those.
        for (int row = 0; row < rows; row++)
            if (rowVisible(row, sy))
                for (int col = 0; col < cols; col++)
                    if (colVisible(col, sx)) addCell(row, col, colX[col + 1], rowY[row + 1]);
        for (int row = 0; row < rows; row++)
            if (rowVisible(row, sy)) addCell(row, -1, sx, rowY[row + 1]);
        for (int col = 0; col < cols; col++)
            if (colVisible(col, sx)) addCell(-1, col, colX[col + 1], sy);
        addCell(-1, -1, sx, sy);
    }

    private boolean rowVisible(int row, int sy) {
        return rowY[row + 2] > sy + rowY[1] && rowY[row + 1] < sy + getHeight();
    }

    private boolean colVisible(int col, int sx) {
        return colX[col + 2] > sx + colX[1] && colX[col + 1] < sx + getWidth();
    }

    private void addCell(int row, int col, int x, int y) {
        int type = adapter.getItemViewType(row, col);
        List<View> pool = recycled.get(type);
        View convertView = pool.isEmpty() ? null : pool.remove(pool.size() - 1);
        View view = adapter.getView(row, col, convertView, this);
        int w = colX[col + 2] - colX[col + 1], h = rowY[row + 2] - rowY[row + 1];
        LayoutParams params = view.getLayoutParams() != null ? view.getLayoutParams() : new LayoutParams(w, h);
        addViewInLayout(view, -1, params, true);
        childTypes.add(type);
        view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        view.layout(x, y, x + w, y + h);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return colX[colX.length - 1];
    }

    @Override
    protected int computeVerticalScrollRange() {
        return rowY[rowY.length - 1];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) dragging = true;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollBy(Math.round(lastX - ev.getX()), Math.round(lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                scroller.fling(getScrollX(), getScrollY(), -(int) velocityTracker.getXVelocity(), -(int) velocityTracker.getYVelocity(),
                        0, maxScrollX(), 0, maxScrollY());
                postInvalidateOnAnimation();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
