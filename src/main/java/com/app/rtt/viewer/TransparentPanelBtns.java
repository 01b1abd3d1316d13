/*
 * A LinearLayout that paints itself a fixed translucent dark gray background in both constructors,
 * so instances built in code and instances inflated from XML look the same.
 */
package com.app.rtt.viewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// The half-transparent bar that holds the zone drawing buttons over the map.
public class TransparentPanelBtns extends LinearLayout {

    public TransparentPanelBtns(Context context) {
        super(context);
        init();
    }

    public TransparentPanelBtns(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Alpha 0xB0 is 176 of 255, about 69% opaque.
        setBackgroundColor(Color.argb(0xB0, 0x20, 0x20, 0x20));
    }
}
