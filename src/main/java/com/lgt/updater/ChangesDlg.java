/*
 * Builds and shows the change notes dialog from the given layout; it inflates views and shows a
 * dialog, so it must run on the main thread.
 */
package com.lgt.updater;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The "what's new" dialog: the given layout with the version in its R.id.title and the change
 * notes (HTML allowed) in its R.id.text, closed by its button.
 */
public class ChangesDlg {

    /** dayTheme: 1 in day mode; the dialog follows the activity's theme. */
    public static void create_changes_dlg(Context context, Activity activity, int layout, int dayTheme,
                                          String version, String changes) {
        View view = LayoutInflater.from(activity).inflate(layout, null);
        TextView title = view.findViewById(R.id.title);
        TextView text = view.findViewById(R.id.text);
        title.setText(context.getString(R.string.version_cap) + " " + version);
        // A null changes value shows an empty text; Html.fromHtml turns tags such as b or a href
        // into styled text.
        text.setText(Html.fromHtml(changes == null ? "" : changes));
        // Without this movement method, links from the HTML are displayed but cannot be tapped.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        new MaterialAlertDialogBuilder(activity)
                .setView(view)
                .setPositiveButton(R.string.close, null)
                .show();
    }
}
