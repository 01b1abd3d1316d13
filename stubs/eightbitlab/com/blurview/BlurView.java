package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for BlurView (library not served by any registry here): a plain frame that takes the
 * setup calls of the real view. The real one shows the blurred content of the root it is set up
 * with; blurring is rendering, so this one only draws its own background and children.
 */
public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the setup with the root whose content would be blurred. */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        return new BlurViewFacade() {
            @Override
            public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
                return this;
            }

            @Override
            public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
                return this;
            }

            @Override
            public BlurViewFacade setBlurRadius(float radius) {
                return this;
            }

            @Override
            public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
                return this;
            }
        };
    }
}
