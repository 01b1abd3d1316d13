package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (library not served by any registry here): the text
 * drawn in the chart's lower right corner.
 */
public class Description {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
