package eightbitlab.com.blurview;

import android.content.Context;

/**
 * Stand-in for BlurView's RenderScriptBlur (library not served by any registry here): the blur
 * algorithm handed to BlurView's setup; blurring is rendering, so it blurs nothing.
 */
public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}
