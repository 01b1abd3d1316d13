package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * Stand-in for the barcode scanner library's ZXingScannerView (library not served by any
 * registry here). The real view shows the camera preview and decodes its frames with zxing; a
 * camera can't be had, so this is a plain dark view. A decoded result fed to it through
 * handleDecodedResult goes to the handler as the real view hands over a decoded frame: only while
 * the camera is started, and once, until resumeCameraPreview sets the handler again.
 */
public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted = false;

    public ZXingScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * cameraId is ignored here, while the library opens the camera with that id and shows its
     * preview.
     */
    public void startCamera(int cameraId) {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Hands a decoded result to the handler, as a decoded camera frame would be. */
    public void handleDecodedResult(Result result) {
        if (!cameraStarted || resultHandler == null) {
            return;
        }
        ResultHandler handler = resultHandler;
        // The real view stops handing over results after one, until resumeCameraPreview.
        resultHandler = null;
        handler.handleResult(result);
    }
}
