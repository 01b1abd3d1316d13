/*
 * Lets the user pick the size of the map labels on a slider limited to 10 to 80 pixels, and saves
 * it with the save button. The size field is the one value behind the sample, the number shown and
 * the saved setting. Leaving by the back arrow writes nothing.
 */
package com.app.rtt.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.play.core.splitcompat.SplitCompat;

/**
 * Picks the size of the trackers' labels on the map ("tracker_text_size", in pixels, 28 when unset,
 * as Activity_Main reads it), with a sample drawn at that size.
 */
public class Activity_Font extends AppCompatActivity {

    private static final int MIN_SIZE = 10;
    private static final int MAX_SIZE = 80;

    private int size;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.activity_font_layout);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.font_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView sampleText = findViewById(R.id.sample_text);
        TextView sizeText = findViewById(R.id.size_text);
        SeekBar sizeSeek = findViewById(R.id.size_seek);
        Button saveButton = findViewById(R.id.save_button);

        // A stored value out of range is clamped, so 5 becomes 10 and 120 becomes 80; saving then
        // writes the clamped value.
        size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, preferences.getInt("tracker_text_size", 28)));
        // The slider runs from 0 to 70 and is offset by MIN_SIZE, so the default 28 is progress
        // 18.
        sizeSeek.setMax(MAX_SIZE - MIN_SIZE);
        sizeSeek.setProgress(size - MIN_SIZE);
        // Pixel units rather than scaled sp keep the sample at the size stored for the map. The
        // first sample is set here because the listener is attached only after setProgress.
        sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        sizeText.setText(String.valueOf(size));
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                size = progress + MIN_SIZE;
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                sizeText.setText(String.valueOf(size));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saveButton.setOnClickListener(v -> {
            // commit writes synchronously, so the size is stored before the screen finishes.
            preferences.edit().putInt("tracker_text_size", size).commit();
            finish();
        });
    }
}
