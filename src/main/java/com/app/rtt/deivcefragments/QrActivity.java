/*
 * Reads the "link" extra, or an empty string when it is missing, and shows it as text. The same
 * string is also drawn as a QR bitmap whose size is 256 dp converted to pixels. The close button
 * only finishes the activity.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.zxing.WriterException;
import com.lib.logger.Logger;

/**
 * Shows the link passed in the "link" extra as a QR code (made with zxing through
 * TrackerLinkFragment.generateQrCode) and as text.
 */
public class QrActivity extends AppCompatActivity {

    private static final String Tag = "QrActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity_layout);
        setTitle(R.string.qr_link_title);
        ImageView image = findViewById(R.id.qr_image);
        TextView text = findViewById(R.id.qr_link_text);
        Button close = findViewById(R.id.qr_close_button);

        String link = getIntent() != null ? getIntent().getStringExtra("link") : null;
        if (link == null) {
            link = "";
        }
        text.setText(link);
        try {
            // If encoding fails, the error is logged and the image stays empty, while the text
            // still shows the link.
            Bitmap bitmap = TrackerLinkFragment.generateQrCode(link, Commons.convertDpToPixel(256, this));
            image.setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            Logger.e(Tag, "", e, false);
        }
        close.setOnClickListener(v -> finish());
    }
}
