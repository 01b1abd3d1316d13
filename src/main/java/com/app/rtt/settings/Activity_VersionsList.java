/*
 * Shows the entries of Constants.versions as a list of cards, each labelled with the version_cap
 * text followed by the version string. Tapping a card opens a dialog with that version's change
 * notes. The notes are read from a string resource whose name is built from the version string.
 * They are rendered as HTML only when they contain a link or a line-break tag. Links in the dialog
 * message are made clickable after the dialog is shown. The toolbar arrow simply finishes the
 * activity, since no fragments are stacked here.
 */
package com.app.rtt.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.Constants;
import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;

public class Activity_VersionsList extends AppCompatActivity {


    private static final String Tag = "MD_Versions_List";
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = Commons.ContextUtils.setLocale(newBase);
        super.attachBaseContext(context);
        SplitCompat.installActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Commons.initLocale(this);

        setContentView(R.layout.update_po_activity_layout);
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        // There is no fragment back stack here, so the arrow closes the activity directly.
        toolbar.setNavigationOnClickListener(view -> finish());

        // The versions are copied into an ArrayList, keeping their order, and this list is the
        // only data the adapter reads.
        final ArrayList<String> updates = new ArrayList<>();
        for (String version: Constants.versions){
            updates.add(version);
        }
        RecyclerView recyclerView = findViewById(R.id.po_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // One card per list entry; an empty versions source gives an empty list and no cards.
        UpdatesAdapter adapter = new UpdatesAdapter(updates);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is an inner class, so it can inflate layouts, read strings and colors, and build
     * dialogs with the enclosing activity as context.
     */
    public class UpdatesAdapter extends RecyclerView.Adapter<UpdatesAdapter.UpdateViewHolder> {

        private ArrayList<String> updatesList;

        public UpdatesAdapter(final ArrayList<String> updatesList) {
            this.updatesList = updatesList;
        }

        @NonNull
        @Override
        public UpdateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            // Passing false inflates with the parent's layout parameters but leaves attaching the
            // item view to the RecyclerView.
            View updateView = LayoutInflater.from(Activity_VersionsList.this).inflate(R.layout.po_version_item,  viewGroup, false);
            return new UpdateViewHolder(updateView);
        }

        @Override
        public void onBindViewHolder(@NonNull final UpdateViewHolder updateViewHolder, final int i) {

            // Either view may be missing from the inflated item, so each is bound only when its
            // lookup succeeded.
            if (updateViewHolder.title != null) {
                // Example: a version "2.5" shows as the version_cap text, a space, then "2.5".
                updateViewHolder.title.setText(getString(R.string.version_cap) + " " + updatesList.get(i));
                updateViewHolder.title.setTextColor(getResources().getColor(R.color.color_text));
            }

            if (updateViewHolder.cv != null) {
                updateViewHolder.cv.setCardBackgroundColor(getResources().getColor(R.color.colorNavCards));
                // The listener captures the position at bind time; a recycled holder is rebound
                // with a new listener, so the index matches the item shown.
                updateViewHolder.cv.setOnClickListener(view -> {
                    final String version = updatesList.get(i);
                    String cvs = version;
                    // Dots become underscores to form the resource name, so "2.5.1" is looked up
                    // as "ver_2_5_1".
                    cvs = cvs.replace(".", "_");

                    String changes = CustomTools.get_string(Activity_VersionsList.this, "ver_" + cvs);

                    final MaterialAlertDialogBuilder build = new MaterialAlertDialogBuilder(Activity_VersionsList.this)
                            .setTitle( getString(R.string.version_cap) + " " + version)
                            .setIcon(R.drawable.general_info)
                            .setPositiveButton(R.string.close, null);

                    // Only these two markers switch to HTML rendering, and any other text is shown
                    // exactly as stored.
                    if (changes.contains("<a href") || changes.contains("<br>")) {
                        build.setMessage(Html.fromHtml(changes));
                    } else {
                        build.setMessage(changes);
                    }
                    final AlertDialog dialog  = build.create();
                    dialog.show();
                    // The message view exists only after show(), so this lookup and the movement
                    // method must follow it, or the links would not respond to taps.
                    TextView textView = dialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count is the size of the copied list, which the adapter never changes after
            // construction.
            return updatesList.size();
        }

        private class UpdateViewHolder extends RecyclerView.ViewHolder {

            private TextView title;
            private MaterialCardView cv;


            public UpdateViewHolder(@NonNull final View itemView) {
                super(itemView);
                // The title id comes from the androidx.media R class; if the item layout has no
                // view with it, the lookup returns null and binding skips the title.
                title = itemView.findViewById(androidx.media.R.id.title);
                cv = itemView.findViewById(R.id.po_card);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored whenever the user returns to this list.
        toolbar.setTitle(getString(R.string.pref_item_changes_list));
    }
}
