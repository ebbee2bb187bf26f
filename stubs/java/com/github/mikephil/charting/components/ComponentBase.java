// Stand-in for MPAndroidChart's ComponentBase (library not served): what axes, legend, description and
// limit lines share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float xOffset = 5f;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    /** Offset in dp. */
    public void setXOffset(float xOffset) { this.xOffset = xOffset; }

    public float getXOffset() { return xOffset; }

    /** Size in dp. */
    public void setTextSize(float size) { textSize = size; }

    public float getTextSize() { return textSize; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }
}
