// Stand-in for MPAndroidChart's Legend (library not served): one coloured form and label per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * The library also has NONE, EMPTY, DEFAULT and CIRCLE forms and a CENTER alignment on both
     * axes.
     */
    public enum LegendForm { SQUARE, LINE }

    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    private LegendForm form = LegendForm.SQUARE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private float formSize = 8f;
    private float xEntrySpace = 6f;

    public void setForm(LegendForm form) { this.form = form; }

    public LegendForm getForm() { return form; }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { horizontalAlignment = value; }

    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }

    public void setVerticalAlignment(LegendVerticalAlignment value) { verticalAlignment = value; }

    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }

    /** Size in dp. */
    public void setFormSize(float size) { formSize = size; }

    public float getFormSize() { return formSize; }

    /** Space in dp. */
    public void setXEntrySpace(float space) { xEntrySpace = space; }

    public float getXEntrySpace() { return xEntrySpace; }
}
