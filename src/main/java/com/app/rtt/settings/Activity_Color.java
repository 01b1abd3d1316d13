/*
 * Lets the user choose a map colour, and for lines also a width, on two sliders, and stores the
 * result in the default shared preferences. onCreate reads the stored colour for the chosen code
 * and maps it back to the nearest bar position with getPosition. From then on, position is the
 * single value behind both the preview and the saved colour. Moving the sliders only updates the
 * fields and the preview; nothing is written until the save button commits and closes the screen.
 * getPointColor is public and static, so other code can turn a stored bar position back into a
 * colour.
 */
package com.app.rtt.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
 * Picks a colour on a colour bar for what the map draws, by the "code" it is opened with:
 * "view", the colour of the trackers' labels ("tracker_text_color", or "tracker_text_color_n" in
 * night mode); "path", the colour and width of the lines, the track ("track_color", "track_width",
 * its points' "point_color") and the route to a tracker ("path_color", "path_width"). The bar's
 * positions run through the hues and then from white to black; "point_color" keeps the position,
 * which getPointColor turns into the colour.
 */
public class Activity_Color extends AppCompatActivity {

    /* Six hue segments of 256 steps (red, yellow, green, cyan, blue, magenta) and one grey one */
    private static final int BAR_MAX = 7 * 256 - 1;

    private SharedPreferences preferences;
    /**
     * Without the extra the screen edits the label colour, and any code other than "path" behaves
     * like "view".
     */
    private String code = "view";
    private String colorKey;
    /**
     * The bar position, from 0 to BAR_MAX; the shown and saved colours are always derived from it.
     */
    private int position;
    /**
     * The line width in the path mode only; in the view mode it stays 0, its controls are hidden
     * and it is not saved.
     */
    private int width;
    private View preview;

    /* The colour at a position of the colour bar */
    public static int getPointColor(int position) {
        // Input out of range is clamped, so -5 gives red (segment 0, v 0) and 5000 gives black
        // (position 1791).
        int p = Math.max(0, Math.min(BAR_MAX, position));
        // For example, 300 lies in segment 1 with v 44, which gives rgb(211, 255, 0). Each hue
        // segment ends on the colour the next one starts with; only segment 5 ends on red, and the
        // grey segment then starts at white.
        int segment = p / 256;
        int v = p % 256;
        switch (segment) {
            case 0:
                return Color.rgb(255, v, 0);
            case 1:
                return Color.rgb(255 - v, 255, 0);
            case 2:
                return Color.rgb(0, 255, v);
            case 3:
                return Color.rgb(0, 255 - v, 255);
            case 4:
                return Color.rgb(v, 0, 255);
            case 5:
                return Color.rgb(255, 0, 255 - v);
            default:
                // Segment 6 covers positions 1536 to 1791, going from white at 1536 to black at
                // 1791.
                return Color.rgb(255 - v, 255 - v, 255 - v);
        }
    }

    /* The bar's position whose colour is nearest to the given one */
    private static int getPosition(int color) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        // Every call scans all 1792 positions and ignores alpha. The strict comparison keeps the
        // lowest position on ties, so Color.BLUE, which appears at both 1023 and 1024, maps to
        // 1023.
        for (int p = 0; p <= BAR_MAX; p++) {
            int c = getPointColor(p);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before the activity loads any resources;
        // SplitCompat then gives the activity access to the code and resources of installed split
        // modules.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.activity_color_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (getIntent() != null && getIntent().getStringExtra("code") != null) {
            code = getIntent().getStringExtra("code");
        }
        boolean isPath = code.equals("path");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(isPath ? R.string.color_path_title : R.string.color_view_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        preview = findViewById(R.id.color_preview);
        SeekBar colorSeek = findViewById(R.id.color_seek);
        TextView widthTitle = findViewById(R.id.width_title);
        SeekBar widthSeek = findViewById(R.id.width_seek);
        Button saveButton = findViewById(R.id.save_button);

        // The stored colours and their defaults as the map reads them.
        int color;
        if (isPath) {
            colorKey = "track_color";
            // Only the track keys are read here; the route's path_color and path_width are written
            // from the same choice on save.
            color = preferences.getInt(colorKey, Color.BLUE);
            width = preferences.getInt("track_width", 10);
        } else {
            boolean night = Commons.isNightMode(this);
            // Night mode decides which key is edited, so the day and night label colours are kept
            // apart; the night default, white, maps to position 1536.
            colorKey = night ? "tracker_text_color_n" : "tracker_text_color";
            color = preferences.getInt(colorKey, night ? Color.WHITE : Color.BLACK);
        }
        // A stored colour that is not on the bar is snapped to the nearest position, and saving
        // without moving the slider writes the snapped colour, not the original one.
        position = getPosition(color);

        colorSeek.setMax(BAR_MAX);
        // The progress is set before the listener is attached, so no callback fires; that is why
        // showColor is called directly for the first preview.
        colorSeek.setProgress(position);
        showColor();
        colorSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for moves by the user and for changes made in code alike.
                position = progress;
                showColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        widthTitle.setVisibility(isPath ? View.VISIBLE : View.GONE);
        widthSeek.setVisibility(isPath ? View.VISIBLE : View.GONE);
        // Widths from 1 to 30.
        widthSeek.setMax(29);
        // The slider is offset by one: a width of 10 becomes progress 9. A stored width above 30
        // shows the slider at its end, but width keeps the stored value until the slider moves.
        widthSeek.setProgress(Math.max(0, Math.min(29, width - 1)));
        widthTitle.setText(getString(R.string.color_width_title, width));
        widthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                width = progress + 1;
                widthTitle.setText(getString(R.string.color_width_title, width));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saveButton.setOnClickListener(v -> {
            int chosen = getPointColor(position);
            SharedPreferences.Editor editor = preferences.edit().putInt(colorKey, chosen);
            if (isPath) {
                // The track and the route get one shared colour and width, while point_color
                // stores the bar position itself for getPointColor to turn back into a colour.
                editor.putInt("track_width", width)
                        .putInt("point_color", position)
                        .putInt("path_color", chosen)
                        .putInt("path_width", width);
            }
            // commit writes synchronously, so the values are stored before finish closes the
            // screen.
            editor.commit();
            finish();
        });
    }

    private void showColor() {
        preview.setBackgroundColor(getPointColor(position));
    }
}
