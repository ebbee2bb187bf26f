// Stand-in for MPAndroidChart's chart views (com.github.mikephil.charting, library not served): the one base
// view of LineChart, BarChart, HorizontalBarChart and CandleStickChart. It draws the data sets plainly (lines,
// bars, candles), the axes with labels from the formatters given, limit lines, legend and description, and on
// a tap selects the nearest entry and calls the selection listener. There is no zoom, drag or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private boolean drawGridBackground;
    private int maxVisibleCount = 100;
    private float minOffset = 15f;
    /** Bar settings, set through BarChart and HorizontalBarChart. */
    protected boolean horizontal, drawValueAboveBar = true, drawBarShadow;
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final RectF content = viewPortHandler.getContentRect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");
    private float downX, downY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        highlight = null;
        invalidate();
    }

    public void clear() { setData(null); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public void setDescription(Description description) { this.description = description; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setMaxVisibleValueCount(int count) { maxVisibleCount = count; }

    /** Offset in dp around the chart's content. */
    public void setMinOffset(float offset) { minOffset = offset; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    /** This chart has no drag or zoom, so there are no gestures to report. */
    public void setOnChartGestureListener(OnChartGestureListener l) {
    }

    /** No drag here. */
    public void setDragEnabled(boolean enabled) {
    }

    /** No zoom here. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** No zoom here. */
    public void setPinchZoom(boolean enabled) {
    }

    /** No zoom here. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** The whole data is always shown, so the axes always fit it. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    /** No animation here: the chart is redrawn at once. */
    public void animateX(int durationMillis) { invalidate(); }

    public void animateY(int durationMillis) { invalidate(); }

    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    /** Selects the entry nearest x in the given data set and tells the listener; -1 clears the selection. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry best = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount())
            for (Entry e : mData.getDataSets().get(dataSetIndex).getValues())
                if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        select(best, dataSetIndex);
    }

    private void select(Entry e, int dataSetIndex) {
        highlight = e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex);
        if (selectionListener != null) {
            if (e == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, highlight);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || mData == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTap
                && Math.abs(ev.getX() - downX) < dp(8) && Math.abs(ev.getY() - downY) < dp(8)) {
            selectAt(ev.getX(), ev.getY());
            performClick();
        }
        return true;
    }

    /** A tap selects the entry nearest along the x axis, then nearest in value; tapping it again clears it. */
    private void selectAt(float x, float y) {
        Entry best = null;
        int bestSet = -1;
        float bestAlong = Float.MAX_VALUE, bestAcross = Float.MAX_VALUE;
        if (mData.getEntryCount() > 0) {
            calcRanges();
            calcContent();
        }
        if (content.contains(x, y))
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                DataSet<? extends Entry> set = mData.getDataSets().get(i);
                if (!set.isHighlightEnabled()) continue;
                YAxis a = axisOf(set);
                for (Entry e : set.getValues()) {
                    float dx = Math.abs(px(e.getX(), e.getY(), a) - x), dy = Math.abs(py(e.getX(), e.getY(), a) - y);
                    float along = horizontal ? dy : dx, across = horizontal ? dx : dy;
                    if (along < bestAlong - 0.5f || (Math.abs(along - bestAlong) <= 0.5f && across < bestAcross)) {
                        best = e;
                        bestSet = i;
                        bestAlong = along;
                        bestAcross = across;
                    }
                }
            }
        if (best != null && highlight != null && highlight.getDataSetIndex() == bestSet && highlight.getX() == best.getX())
            best = null;
        select(best, bestSet);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private YAxis axisOf(DataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    /** Whether the axis's values run left to right (else bottom to top). */
    private boolean runsAcross(AxisBase axis) {
        return (axis == xAxis) != horizontal;
    }

    /** Whether the axis sits on the content's left or top edge (else right or bottom). */
    private boolean atStart(AxisBase axis) {
        return axis == axisLeft || (axis == xAxis && (horizontal || xAxis.getPosition() == XAxis.XAxisPosition.TOP));
    }

    private float pos(AxisBase axis, float v) {
        float f = (v - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum);
        return runsAcross(axis) ? content.left + f * content.width() : content.bottom - f * content.height();
    }

    private float px(float x, float y, YAxis a) {
        return horizontal ? pos(a, y) : pos(xAxis, x);
    }

    private float py(float x, float y, YAxis a) {
        return horizontal ? pos(xAxis, x) : pos(a, y);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (mData == null || mData.getEntryCount() == 0) {
            if (noDataText == null) return;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        calcRanges();
        calcContent();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(content, paint);
        }
        for (AxisBase axis : new AxisBase[]{xAxis, axisLeft, axisRight}) drawAxis(c, axis);
        drawLimitLines(c, true);
        c.save();
        c.clipRect(content);
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set instanceof LineDataSet) drawLine(c, (LineDataSet) set);
            else if (set instanceof BarDataSet) drawBars(c, (BarDataSet) set);
            else if (set instanceof CandleDataSet) drawCandles(c, (CandleDataSet) set);
        }
        drawHighlight(c);
        c.restore();
        drawLimitLines(c, false);
        drawValues(c);
        drawLegend(c);
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(description.getText(), getWidth() - dp(10), getHeight() - dp(10), paint);
        }
    }

    /** Ranges from the data: x over all entries (bars and candles fit whole), each y axis over its data sets. */
    private void calcRanges() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] lo = {Float.MAX_VALUE, Float.MAX_VALUE}, hi = {-Float.MAX_VALUE, -Float.MAX_VALUE};
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            int a = set.getAxisDependency().ordinal();
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                float l = e.getY(), h = e.getY();
                if (e instanceof CandleEntry) {
                    l = ((CandleEntry) e).getLow();
                    h = ((CandleEntry) e).getHigh();
                } else if (e instanceof BarEntry) {
                    l = -((BarEntry) e).getNegativeSum();
                    h = ((BarEntry) e).getPositiveSum();
                }
                lo[a] = Math.min(lo[a], l);
                hi[a] = Math.max(hi[a], h);
            }
        }
        float half = mData instanceof BarData ? ((BarData) mData).getBarWidth() / 2f
                : mData.getDataSets().get(0) instanceof CandleDataSet ? 0.5f : 0f;
        xAxis.calculate(xMin - half, xMax + half);
        for (int a = 0; a < 2; a++) {
            int from = lo[a] > hi[a] ? 1 - a : a;
            (a == 0 ? axisLeft : axisRight).calculate(lo[from], hi[from]);
        }
    }

    private float labelWidth(AxisBase axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (float v : axis.getLabelValues()) w = Math.max(w, paint.measureText(axis.getFormattedLabel(v)));
        return w + dp(6);
    }

    private void calcContent() {
        float off = dp(minOffset);
        float[] edge = {off, off, off, off}; // left, top, right, bottom
        for (AxisBase axis : new AxisBase[]{xAxis, axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            float size = runsAcross(axis) ? dp(axis.getTextSize()) + dp(6) : labelWidth(axis);
            edge[(runsAcross(axis) ? 1 : 0) + (atStart(axis) ? 0 : 2)] += size;
        }
        if (legend.isEnabled())
            edge[legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? 1 : 3] += legendHeight();
        content.set(edge[0], edge[1], getWidth() - edge[2], getHeight() - edge[3]);
    }

    private void drawAxis(Canvas c, AxisBase axis) {
        if (!axis.isEnabled()) return;
        boolean across = runsAcross(axis), start = atStart(axis);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        if (axis.isDrawGridLinesEnabled()) {
            paint.setColor(axis.getGridColor());
            paint.setPathEffect(axis.getGridDashPathEffect());
            for (float v : axis.getGridValues()) {
                float p = pos(axis, v);
                if (across) c.drawLine(p, content.top, p, content.bottom, paint);
                else c.drawLine(content.left, p, content.right, p, paint);
            }
            paint.setPathEffect(null);
        }
        if (axis instanceof YAxis && ((YAxis) axis).isDrawZeroLineEnabled() && axis.mAxisMinimum <= 0 && axis.mAxisMaximum >= 0) {
            paint.setColor(((YAxis) axis).getZeroLineColor());
            paint.setStrokeWidth(dp(1));
            float p = pos(axis, 0);
            if (across) c.drawLine(p, content.top, p, content.bottom, paint);
            else c.drawLine(content.left, p, content.right, p, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            if (across) {
                float y = start ? content.top : content.bottom;
                c.drawLine(content.left, y, content.right, y, paint);
            } else {
                float x = start ? content.left : content.right;
                c.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(across ? Paint.Align.CENTER : start ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : axis.getLabelValues()) {
            String label = axis.getFormattedLabel(v);
            if (label == null) continue;
            float p = pos(axis, v);
            if (across) c.drawText(label, p, start ? content.top - dp(4) : content.bottom + paint.getTextSize() + dp(3), paint);
            else c.drawText(label, start ? content.left - dp(4) : content.right + dp(4), p + paint.getTextSize() / 3f, paint);
        }
    }

    private void drawLimitLines(Canvas c, boolean behind) {
        for (AxisBase axis : new AxisBase[]{xAxis, axisLeft, axisRight}) {
            if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behind) continue;
            boolean across = runsAcross(axis);
            for (LimitLine l : axis.getLimitLines()) {
                float p = pos(axis, l.getLimit());
                if (across ? p < content.left - 1 || p > content.right + 1 : p < content.top - 1 || p > content.bottom + 1) continue;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(l.getLineColor());
                paint.setStrokeWidth(dp(l.getLineWidth()));
                paint.setPathEffect(l.getDashPathEffect());
                Path path = new Path();
                if (across) {
                    path.moveTo(p, content.top);
                    path.lineTo(p, content.bottom);
                } else {
                    path.moveTo(content.left, p);
                    path.lineTo(content.right, p);
                }
                c.drawPath(path, paint);
                paint.setPathEffect(null);
                if (l.getLabel() == null || l.getLabel().isEmpty()) continue;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(l.getTextColor());
                paint.setTextSize(dp(l.getTextSize()));
                // Only RIGHT_TOP is told apart here, and the label always goes right of a vertical
                // line or right-aligned on a horizontal one. MPAndroidChart also places LEFT_TOP
                // and LEFT_BOTTOM labels on the left side.
                boolean top = l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
                if (across) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(l.getLabel(), p + dp(l.getXOffset()), top ? content.top + paint.getTextSize() + dp(2) : content.bottom - dp(3), paint);
                } else {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(l.getLabel(), content.right - dp(l.getXOffset()), top ? p - dp(3) : p + paint.getTextSize() + dp(2), paint);
                }
            }
        }
    }

    private void drawLine(Canvas c, LineDataSet set) {
        List<Entry> entries = set.getValues();
        if (entries.isEmpty()) return;
        YAxis a = axisOf(set);
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) path.moveTo(px(e.getX(), e.getY(), a), py(e.getX(), e.getY(), a));
            else path.lineTo(px(e.getX(), e.getY(), a), py(e.getX(), e.getY(), a));
        }
        if (set.isDrawFilledEnabled()) {
            Entry first = entries.get(0), last = entries.get(entries.size() - 1);
            Path fill = new Path(path);
            // The fill always reaches the content's bottom edge here. MPAndroidChart's default
            // fill formatter stops at zero when the set has values on both sides of it.
            fill.lineTo(px(last.getX(), last.getY(), a), content.bottom);
            fill.lineTo(px(first.getX(), first.getY(), a), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            c.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        // The whole line takes the set's first colour here. MPAndroidChart draws each segment in
        // its own colour when the set has more than one.
        paint.setColor(set.getColor(0));
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setPathEffect(set.getDashPathEffect());
        c.drawPath(path, paint);
        paint.setPathEffect(null);
        if (!set.isDrawCirclesEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            float x = px(e.getX(), e.getY(), a), y = py(e.getX(), e.getY(), a);
            paint.setColor(set.getCircleColor());
            c.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            if (set.isDrawCircleHoleEnabled()) {
                // The hole is always white and half the circle's radius here. In MPAndroidChart
                // both come from the data set, where white and a hole radius of 4 beside a circle
                // radius of 8 are only the defaults.
                paint.setColor(Color.WHITE);
                c.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, paint);
            }
        }
    }

    private RectF barRect(float x, float from, float to, YAxis a) {
        float half = ((BarData) mData).getBarWidth() / 2f;
        RectF r = new RectF(px(x - half, from, a), py(x - half, from, a), px(x + half, to, a), py(x + half, to, a));
        r.sort();
        return r;
    }

    private void drawBars(Canvas c, BarDataSet set) {
        YAxis a = axisOf(set);
        paint.setStyle(Paint.Style.FILL);
        int colorIndex = 0;
        for (BarEntry e : set.getValues()) {
            if (drawBarShadow) {
                paint.setColor(Color.rgb(215, 215, 215));
                c.drawRect(barRect(e.getX(), a.mAxisMinimum, a.mAxisMaximum, a), paint);
            }
            float[] vals = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
            float pos = 0, neg = 0;
            for (float v : vals) {
                float from = v >= 0 ? pos : neg;
                if (v >= 0) pos += v;
                else neg += v;
                paint.setColor(set.getColor(colorIndex++));
                c.drawRect(barRect(e.getX(), from, from + v, a), paint);
            }
        }
    }

    private void drawCandles(Canvas c, CandleDataSet set) {
        YAxis a = axisOf(set);
        for (CandleEntry e : set.getValues()) {
            boolean up = e.getClose() > e.getOpen(), down = e.getClose() < e.getOpen();
            int color = up ? set.getIncreasingColor() : down ? set.getDecreasingColor() : set.getNeutralColor();
            // Here -1 marks a colour that is not set. Color.WHITE is also -1, so a white candle
            // colour falls back to the set's first colour. MPAndroidChart marks an unset colour
            // with ColorTemplate.COLOR_NONE instead.
            if (color == -1) color = set.getColor(0);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getShadowWidth()));
            paint.setColor(set.getShadowColor() == -1 ? color : set.getShadowColor());
            c.drawLine(px(e.getX(), e.getHigh(), a), py(e.getX(), e.getHigh(), a), px(e.getX(), e.getLow(), a), py(e.getX(), e.getLow(), a), paint);
            // The body is always 0.8 wide in x here. MPAndroidChart narrows it by the set's bar
            // space, and only its default of 0.1 gives this same width.
            RectF r = new RectF(px(e.getX() - 0.4f, e.getOpen(), a), py(e.getX() - 0.4f, e.getOpen(), a),
                    px(e.getX() + 0.4f, e.getClose(), a), py(e.getX() + 0.4f, e.getClose(), a));
            r.sort();
            paint.setColor(color);
            paint.setStrokeWidth(dp(1));
            paint.setStyle(up ? set.getIncreasingPaintStyle() : down ? set.getDecreasingPaintStyle() : Paint.Style.STROKE);
            if (r.height() < 1) c.drawLine(r.left, r.centerY(), r.right, r.centerY(), paint);
            else c.drawRect(r, paint);
        }
    }

    private void drawHighlight(Canvas c) {
        if (highlight == null || highlight.getDataSetIndex() >= mData.getDataSetCount()) return;
        DataSet<? extends Entry> set = mData.getDataSets().get(highlight.getDataSetIndex());
        YAxis a = axisOf(set);
        for (Entry e : set.getValues()) {
            if (e.getX() != highlight.getX()) continue;
            if (e instanceof BarEntry) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getHighLightColor());
                paint.setAlpha(((BarDataSet) set).getHighLightAlpha());
                c.drawRect(barRect(e.getX(), -((BarEntry) e).getNegativeSum(), ((BarEntry) e).getPositiveSum(), a), paint);
            } else {
                float x = px(e.getX(), e.getY(), a), y = py(e.getX(), e.getY(), a);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getHighLightColor());
                paint.setStrokeWidth(dp(set instanceof LineDataSet ? ((LineDataSet) set).getHighlightLineWidth() : 0.5f));
                paint.setPathEffect(set instanceof LineDataSet ? ((LineDataSet) set).getDashPathEffectHighlight() : null);
                Path path = new Path();
                path.moveTo(x, content.top);
                path.lineTo(x, content.bottom);
                path.moveTo(content.left, y);
                path.lineTo(content.right, y);
                c.drawPath(path, paint);
                paint.setPathEffect(null);
            }
            return;
        }
    }

    private void drawValues(Canvas c) {
        if (mData.getEntryCount() > maxVisibleCount) return;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSets().get(i);
            YAxis a = axisOf(set);
            for (Entry e : set.getValues()) {
                if (set.isDrawIconsEnabled() && e.getIcon() != null) {
                    Drawable icon = e.getIcon();
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(16);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(16);
                    int x = (int) px(e.getX(), e.getY(), a), y = (int) py(e.getX(), e.getY(), a);
                    icon.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
                    icon.draw(c);
                }
                if (!set.isDrawValuesEnabled()) continue;
                if (e instanceof BarEntry && ((BarEntry) e).getYVals() != null) {
                    float pos = 0, neg = 0;
                    for (float v : ((BarEntry) e).getYVals()) {
                        if (v >= 0) pos += v;
                        else neg += v;
                        drawValue(c, set, i, e, v, v >= 0 ? pos : neg, a);
                    }
                } else if (e instanceof CandleEntry) {
                    drawValue(c, set, i, e, ((CandleEntry) e).getHigh(), ((CandleEntry) e).getHigh(), a);
                } else {
                    drawValue(c, set, i, e, e.getY(), e.getY(), a);
                }
            }
        }
    }

    /** Draws one value's text just beyond the point (or bar end) at the given y, outside a bar unless told otherwise. */
    private void drawValue(Canvas c, DataSet<? extends Entry> set, int index, Entry e, float value, float at, YAxis a) {
        // With no formatter the value gets one decimal and grouping separators here.
        // MPAndroidChart's default formatter picks the number of decimals from the size of the
        // data's largest value.
        String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(value, e, index, viewPortHandler)
                : valueFormat.format(value);
        if (text == null || text.isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        float x = px(e.getX(), at, a), y = py(e.getX(), at, a), off = dp(4);
        boolean away = (value >= 0) == (!(set instanceof BarDataSet) || drawValueAboveBar);
        if (horizontal) {
            paint.setTextAlign(away ? Paint.Align.LEFT : Paint.Align.RIGHT);
            c.drawText(text, away ? x + off : x - off, y + paint.getTextSize() / 3f, paint);
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, x, away ? y - off : y + paint.getTextSize() + off, paint);
        }
    }

    private float legendHeight() {
        return dp(Math.max(legend.getTextSize(), legend.getFormSize())) + dp(10);
    }

    private void drawLegend(Canvas c) {
        if (!legend.isEnabled()) return;
        List<Integer> colors = new java.util.ArrayList<>();
        List<String> labels = new java.util.ArrayList<>();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            // Any bar set with stack labels lists only those here. MPAndroidChart uses stack
            // labels only for stacked sets, and then also adds the set's own label after them.
            String[] stack = set instanceof BarDataSet ? ((BarDataSet) set).getStackLabels() : new String[0];
            for (int k = 0; k < stack.length; k++) {
                colors.add(set.getColor(k));
                labels.add(stack[k]);
            }
            if (stack.length == 0) {
                colors.add(set.getColor(0));
                labels.add(set.getLabel());
            }
        }
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.getFormSize()), gap = dp(legend.getXEntrySpace()), width = 0;
        for (String label : labels) width += form + dp(3) + (label == null ? 0 : paint.measureText(label)) + gap;
        // Any horizontal alignment but RIGHT starts at the left here, and further down any
        // vertical alignment but TOP goes at the bottom. MPAndroidChart centres a CENTER legend
        // and also wraps long legends, which this one never does.
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - dp(minOffset) - width : dp(minOffset);
        float mid = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? legendHeight() / 2f : getHeight() - legendHeight() / 2f;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            // Every form but LINE is drawn as a filled square here, including CIRCLE, NONE and
            // EMPTY. MPAndroidChart draws circles for CIRCLE and no form for NONE or EMPTY.
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(3));
                c.drawLine(x, mid, x + form, mid, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                c.drawRect(x, mid - form / 2f, x + form, mid + form / 2f, paint);
            }
            x += form + dp(3);
            if (labels.get(i) == null) continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend.getTextColor());
            c.drawText(labels.get(i), x, mid + paint.getTextSize() / 3f, paint);
            x += paint.measureText(labels.get(i)) + gap;
        }
    }
}
