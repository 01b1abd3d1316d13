/*
 * Builds a dimmed panel in code, without a layout file, holding the zone-drawing hint and an OK
 * button. The host registers an OnCloseListener through setOnCloseListener. The button only
 * reports the tap through that listener. The fragment never removes itself, so hiding it and
 * whatever follows are up to the listener.
 */
package com.app.rtt.viewer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

// The hint shown over the map before a zone is drawn by hand; closing it starts the drawing.
public class PaintHelpFragment extends Fragment {

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Stays null until setOnCloseListener is called. Until then, OK taps are ignored.
     */
    private OnCloseListener listener;

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Black at alpha 0xC0 of 0xFF, about three quarters opaque, so the map stays faintly
        // visible behind the hint.
        layout.setBackgroundColor(Color.argb(0xC0, 0, 0, 0));
        // 24 dp of padding on every side, converted to pixels for the current screen density.
        int pad = (int) Commons.convertDpToPixel(24, requireContext());
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(requireContext());
        text.setText(R.string.zone_paint_mode);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        Button close = new Button(requireContext());
        close.setText(android.R.string.ok);
        close.setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
        layout.addView(close);
        // An empty listener makes the panel clickable, so taps outside the button are consumed
        // here instead of reaching the views beneath it.
        layout.setOnClickListener(v -> { });
        return layout;
    }
}
