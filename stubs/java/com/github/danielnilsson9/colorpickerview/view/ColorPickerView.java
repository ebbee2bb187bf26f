// Stand-in for ColorPickerView (com.github.danielnilsson9.colorpickerview, library not served): a View to pick an
// opaque colour, a saturation/value square with a hue bar at its right; a touch on either changes the colour
// and tells the listener.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private final float[] hsv = {0f, 0f, 1f};
    private OnColorChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF satValRect = new RectF(), hueRect = new RectF();
    private boolean trackingHue;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach View here, and no picker attributes are read. The library's view
     * reads its own styleable attributes, such as whether the alpha slider shows.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the colour shown, without telling the listener. */
    public void setColor(int color) {
        // Color.colorToHSV drops the alpha, so getColor always returns an opaque colour here. The
        // library's view keeps the alpha of the colour it is given and returns it from getColor.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) dp(280), widthMeasureSpec);
        int h = resolveSize((int) Math.min(w - dp(46), dp(240)), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float pad = dp(8), bar = dp(30);
        hueRect.set(w - getPaddingRight() - pad - bar, getPaddingTop() + pad, w - getPaddingRight() - pad, h - getPaddingBottom() - pad);
        satValRect.set(getPaddingLeft() + pad, getPaddingTop() + pad, hueRect.left - pad, h - getPaddingBottom() - pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        Shader value = new LinearGradient(0, satValRect.top, 0, satValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(satValRect.left, 0, satValRect.right, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(satValRect, paint);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        paint.setColor(Color.WHITE);
        canvas.drawCircle(satValRect.left + hsv[1] * satValRect.width(), satValRect.top + (1f - hsv[2]) * satValRect.height(), dp(6), paint);
        float y = hueRect.top + (1f - hsv[0] / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left - dp(2), y - dp(2), hueRect.right + dp(2), y + dp(2), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) trackingHue = x >= hueRect.left - dp(8);
        else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) return true;
        if (trackingHue) {
            hsv[0] = 360f * (1f - clamp((y - hueRect.top) / hueRect.height()));
        } else {
            hsv[1] = clamp((x - satValRect.left) / satValRect.width());
            hsv[2] = 1f - clamp((y - satValRect.top) / satValRect.height());
        }
        invalidate();
        if (listener != null) listener.onColorChanged(getColor());
        return true;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
