/*
 * A LinearLayout that paints itself a fixed translucent black background in both constructors, for
 * instances built in code and inflated from XML alike.
 */
package com.app.rtt.viewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// The half-transparent panel behind the device list dialog.
public class TransparentPanelDlgs extends LinearLayout {

    public TransparentPanelDlgs(Context context) {
        super(context);
        init();
    }

    public TransparentPanelDlgs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Alpha 0x90 is 144 of 255, about 56% opaque.
        setBackgroundColor(Color.argb(0x90, 0x00, 0x00, 0x00));
    }
}
