/*
 * Shows a full-screen ZXing scanner view and hands the first decoded text back to the calling
 * activity as the "result" extra with RESULT_OK, then finishes. Each resume first presets a result
 * of code 0 with an empty "result" extra, so leaving without a scan returns an empty string. The
 * camera starts in onResume only when CAMERA permission is held; below Android M it always starts.
 * Permission is requested through PermissionActivity under REQUEST_CAMERA, and onActivityResult
 * re-checks it, offering a rationale dialog that can repeat the request.
 */
package com.app.rtt.deivcefragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.zxing.Result;
import com.lib.customtools.CustomTools;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrCodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    private static final int REQUEST_CAMERA = 1;
    /**
     * Static, so it is shared by every instance of this activity; it is the back-facing camera id
     * passed to startCamera on each resume.
     */
    private static int camId = Camera.CameraInfo.CAMERA_FACING_BACK;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-adjusted context is installed first; SplitCompat then lets this activity load
        // code and resources from Play Feature Delivery split modules.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        // Runtime permissions exist only from Android M; on older versions the permission comes
        // with the install, so no request is made here and onResume starts the camera directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.permission_granted_text), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The outcome comes back through onActivityResult with REQUEST_CAMERA, not through
                // onRequestPermissionsResult.
                requestPermission();
            }
        }
    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        PermissionActivity.startForResult(QrCodeScannerActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /**
     * The negative button has a null listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new MaterialAlertDialogBuilder(QrCodeScannerActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(com.lgt.updater.R.string.cancel), null)
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // The permission is checked again instead of relying on resultCode, so whatever
            // PermissionActivity returns, the actual grant state decides which toast appears.
            if (CustomTools.check_permission(QrCodeScannerActivity.this, Manifest.permission.CAMERA)) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.permission_granted_text), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.permission_denied_text), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This is true after an earlier denial that still allows prompting; when it is
                    // false no dialog appears and only the denied toast remains.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        showMessageOKCancel(getString(R.string.permission_need_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            PermissionActivity.startForResult(QrCodeScannerActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preset result: if the user backs out before any scan, the caller gets code 0 and an
        // empty "result" string; handleResult overwrites it on success.
        Intent data = new Intent();
        data.putExtra("result", "");
        setResult(0, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                // The view is rebuilt only if it is null, which happens after onDestroy clears it.
                if (mScannerView == null) {
                    mScannerView = new ZXingScannerView(this);
                    setContentView(mScannerView);
                }
                // The handler must be attached before the camera starts so that decoded frames
                // reach handleResult.
                mScannerView.setResultHandler(this);
                mScannerView.startCamera(camId);
            }
        } else {
            if (mScannerView == null) {
                mScannerView = new ZXingScannerView(this);
                setContentView(mScannerView);
            }
            mScannerView.setResultHandler(this);
            mScannerView.startCamera(camId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released at pause so other apps can use it; onResume starts it again.
        mScannerView.stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is released at pause and again here at destroy.
        mScannerView.stopCamera();
        // Cleared after stopping so onResume would build a new scanner view.
        mScannerView = null;
    }

    @Override
    public void handleResult(Result rawResult) {
        // One successful decode ends the activity, so only the first code scanned is returned.
        String result = rawResult.getText();
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }

}
