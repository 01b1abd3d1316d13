/*
 * Shows the page named by the launching intent's data URI in a WebView and turns taps on links
 * ending in ".map" into system DownloadManager downloads. When the "map_folder" extra is absent or
 * empty, a folder chooser is opened first and the download continues in onActivityResult with the
 * chosen folder; otherwise it is queued at once, with a confirmation dialog if the map file
 * already exists. Every queued download id is appended to the comma-separated "download_ids"
 * default preference. content_url and map_path are shared state: the link handler and chooser
 * result set them, while get_file_name and download_process_finish read them.
 */
package com.app.rtt.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FolderChooser;
import com.aditya.filebrowser.fileoperations.Operations;
import com.app.rtt.viewer.Commons;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.CustomTools;
import com.lib.downloadfile.DownloadTaskComplete;
import com.lib.logger.Logger;
import com.lib.logger.R;

import java.io.File;

public class Activity_Web extends AppCompatActivity implements DownloadTaskComplete {

    /**
     * Log tag passed to every Logger call in this activity.
     */
    private static final String Tag = "MD_Activity_Web";
    private WebView webView;
    /**
     * Folder that holds map files; an empty value sends .map links through the folder chooser, and
     * a chooser result replaces it so later links skip the chooser.
     */
    private String map_path;
    /**
     * Request code that onActivityResult matches to recognise the folder chooser's result.
     */
    private static final int APP_FOLDER_REQUEST = 2001;
    /**
     * Last intercepted .map link; get_file_name and both download paths build their requests from
     * it.
     */
    private String content_url;
    /**
     * Receiver returned when registering in onResume, kept so onPause can unregister the same
     * instance.
     */
    private BroadcastReceiver downloadReceiver;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app locale so strings follow the chosen language after a configuration
        // change.
        Commons.initLocale(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the app locale before attaching, then SplitCompat makes
        // dynamic feature module code and resources available to this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setTitle(getString(R.string.app_name));
        setContentView(com.app.rtt.viewer.R.layout.web);
        // Toolbar id and navigation icon come from another module's R class; the back arrow simply
        // finishes the activity.
        Toolbar tb = (Toolbar) findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(tb);
        tb.setTitle(getString(R.string.app_name));
        tb.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        tb.setNavigationOnClickListener(v -> finish());
        // The page address comes from the intent data and is loaded at the end of onCreate via
        // toString.
        Uri link = getIntent().getData();
        Bundle Extras = null;
        // If getExtras returns null, the getString call below throws NullPointerException, which
        // is caught and leaves map_path empty, so the chooser path is used.
        try {
            Extras = getIntent().getExtras();
        } catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }
        try {
            map_path = Extras.getString("map_folder", "");
        } catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
            map_path = "";
        }
        webView = findViewById(com.app.rtt.viewer.R.id.web_view);
        // Routing loads through Callback keeps link taps inside this WebView and lets .map links
        // be intercepted.
        webView.setWebViewClient(new Callback());
        // In night mode the WebView background uses the theme colour instead of the default white.
        if (Commons.isNightMode(this))
            webView.setBackgroundColor(getResources().getColor(com.app.rtt.viewer.R.color.md_theme_onSecondary));
        webView.loadUrl(link.toString());
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and only closes the activity when there is
        // no earlier page.
        if (webView.canGoBack())
            webView.goBack();
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download receiver is active only while the activity is in the foreground and is
        // released in onPause.
        downloadReceiver = Commons.registerDownloadReceivr(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Commons.unregisterDownloadReceiver(this, downloadReceiver);
    }

    /**
     * Decides per navigation whether a URL is a map download or an ordinary page.
     */
    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The suffix check is case-sensitive, so only a lowercase ".map" ending starts a
            // download.
            if (url.endsWith(".map")) {
                content_url = url;
                if (map_path.equals("")) {
                    Intent i = new Intent(getApplicationContext(), FolderChooser.class);
                    i.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
                    // INITIAL_DIRECTORY is always empty here, because this branch runs only when
                    // map_path is empty.
                    i.putExtra("INITIAL_DIRECTORY", map_path);
                    i.putExtra("lang", Commons.getCurrentLocale(getApplicationContext()));
                    // The folder-only filter is set on the shared Operations instance before
                    // launching, so the chooser lists directories.
                    Operations.getInstance(getApplicationContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.FOLDER);
                    startActivityForResult(i, APP_FOLDER_REQUEST);
                } else {
                    try {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(content_url));
                        request.setDescription(get_file_name());
                        request.setTitle(getString(com.app.rtt.viewer.R.string.map_download_cation));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        // This branch saves to the public Downloads folder, while the existence
                        // check below looks for the file in map_path.
                        request.setDestinationUri(Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + get_file_name()));

                        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // An existing map triggers a yes/no dialog; on no, nothing is queued.
                        // Otherwise the download is queued immediately.
                        if (new File(map_path + "/" + get_file_name()).exists()) {
                            MaterialAlertDialogBuilder dlg = new MaterialAlertDialogBuilder(Activity_Web.this);
                            dlg.setTitle(getString(com.app.rtt.viewer.R.string.map_loaded_title));
                            dlg.setMessage(getString(com.app.rtt.viewer.R.string.map_loaded_exist));
                            dlg.setPositiveButton(getString(android.R.string.yes), (dialog, which) -> {
                                long free_size_of_map = new File(map_path).getFreeSpace();
                                long free_size_of_download_folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getFreeSpace();
                                Logger.v(Tag, "Free size of map folder = " + free_size_of_map, false);
                                Logger.v(Tag, "Free size of download folder = " + free_size_of_download_folder, false);
                                // same volume and too little room left: remove the old map first
                                boolean b = free_size_of_map == free_size_of_download_folder;
                                File new_file = new File(map_path + "/" + get_file_name());
                                // Equal free-space readings stand for one volume; for example, if
                                // both report 100,000,000 bytes free and the old map is
                                // 150,000,000 bytes, it is deleted before queuing, but with
                                // readings of 100,000,000 and 2,000,000,000 it is kept.
                                if (b && free_size_of_map < new_file.length()) {
                                    new_file.delete();
                                }
                                long id = manager.enqueue(request);
                                // Ids accumulate as a comma-separated list, for example "" becomes
                                // "42" and then "42,57"; commit writes synchronously.
                                String download_ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("download_ids", "");
                                if (download_ids.equals(""))
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("download_ids", String.valueOf(id)).commit();
                                else
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("download_ids", download_ids + "," + String.valueOf(id)).commit();
                                CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.map_begin_load));

                            });
                            dlg.setNegativeButton(getString(android.R.string.no), (dialog, which) -> {
                            });

                            dlg.show();
                        } else {
                            long id = manager.enqueue(request);
                            String download_ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("download_ids", "");
                            if (download_ids.equals(""))
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("download_ids", String.valueOf(id)).commit();
                            else
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("download_ids", download_ids + "," + String.valueOf(id)).commit();
                            CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.map_begin_load));
                        }
                    } catch (SecurityException e) {
                        CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.map_folder_error));
                    }
                }
            } else
                view.loadUrl(url);
            return true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the folder chooser is handled; cancelling leaves map_path
        // and content_url unchanged.
        if (requestCode == APP_FOLDER_REQUEST && resultCode == Activity.RESULT_OK) {
            // A null intent or URI throws NullPointerException here, which the outer catch logs
            // without starting a download.
            Uri uri = data.getData();
            try {
                String path = uri.getPath();
                // The chosen path becomes the map folder, so later .map links in this activity
                // skip the chooser.
                map_path = path;
                // Keeps the screen on during the download; download_process_finish clears the
                // flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(content_url));
                    request.setDescription(get_file_name());
                    request.setTitle(getString(com.app.rtt.viewer.R.string.map_download_cation));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    // In this path the file goes into a "download" subfolder of the chosen folder;
                    // mkdir creates only that one level.
                    File dir = new File(map_path + "/download");
                    if (!dir.exists()) dir.mkdir();
                    request.setDestinationUri(Uri.parse("file://" + dir + "/" + get_file_name()));

                    DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // The existence check looks in the chosen folder itself; confirming deletes
                    // that file before queuing the new download.
                    if (new File(path + "/" + get_file_name()).exists()) {
                        MaterialAlertDialogBuilder dlg = new MaterialAlertDialogBuilder(this);
                        dlg.setTitle(getString(com.app.rtt.viewer.R.string.map_loaded_title));
                        dlg.setMessage(getString(com.app.rtt.viewer.R.string.map_loaded_exist));
                        dlg.setPositiveButton(getString(android.R.string.yes), (dialog, which) -> {
                            new File(path + "/" + get_file_name()).delete();
                            long id = manager.enqueue(request);
                            String download_ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("download_ids", "");
                            if (download_ids.equals(""))
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("download_ids", String.valueOf(id)).commit();
                            else
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("download_ids", download_ids + "," + String.valueOf(id)).commit();
                            CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.map_begin_load));

                        });
                        dlg.setNegativeButton(getString(android.R.string.no), (dialog, which) -> {
                        });
                        dlg.show();
                    } else {
                        long id = manager.enqueue(request);
                        String download_ids = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("download_ids", "");
                        if (download_ids.equals(""))
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("download_ids", String.valueOf(id)).commit();
                        else
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("download_ids", download_ids + "," + String.valueOf(id)).commit();
                        CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.map_begin_load));
                    }
                } catch (SecurityException e) {
                    CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.map_folder_error));
                }
            } catch (NullPointerException e) {
                Logger.e(Tag, "", e, false);
            }
        }
    }

    @Override
    public void download_process_finish(int i) {
        // Builds a custom panel dialog with a transparent background instead of a standard alert.
        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(com.app.rtt.viewer.R.layout.custom_alert, null, false);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        final Dialog custom_alert = new Dialog(this, android.R.style.Theme_Panel);
        custom_alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        custom_alert.setContentView(layout);
        // The dialog width is 80% of the visible frame, for example 1080 px wide gives 864 px,
        // with height fitted to content.
        custom_alert.getWindow().setLayout((int) (displayRectangle.width() * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
        custom_alert.setCancelable(false);
        custom_alert.setCanceledOnTouchOutside(false);
        TextView message = layout.findViewById(com.app.rtt.viewer.R.id.Alert_Message);
        // Code 1 reports success with the file name and map folder; code 2 reports a dropped
        // download and deletes the partial file from map_path; any other code leaves the layout's
        // default message text.
        if (i == 1)
            message.setText(getString(com.app.rtt.viewer.R.string.map_download_success, get_file_name(), map_path));
        else if (i == 2) {
            message.setText(getString(com.app.rtt.viewer.R.string.map_download_dropped));
            File new_file = new File(map_path + "/" + get_file_name());
            if (new_file.exists())
                new_file.delete();
        }
        TextView ok_btn = layout.findViewById(com.app.rtt.viewer.R.id.Alert_Yes);
        ok_btn.setText(getString(com.app.rtt.viewer.R.string.ok));
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.weight = 2.2f;
        lparams.gravity = Gravity.CENTER;
        ok_btn.setLayoutParams(lparams);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_alert.dismiss();
            }
        });
        TextView no_btn = layout.findViewById(com.app.rtt.viewer.R.id.Alert_No);
        // Only the OK button is shown, and the dialog cannot be dismissed by back or by touching
        // outside it.
        no_btn.setVisibility(View.GONE);

        custom_alert.show();
        // Ends the keep-screen-on state set when the chooser-based download began.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns the text after the last slash of content_url, for example "a/b/city.map" gives
     * "city.map"; a URL ending in a slash gives an empty name, and one with no slash is returned
     * whole because lastIndexOf yields -1 and substring(0) is used.
     */
    private String get_file_name() {
        String filename = "";
        try {
            int last_index = content_url.lastIndexOf("/");
            filename = content_url.substring(last_index + 1);
        } catch (IndexOutOfBoundsException e) {
            Logger.e(Tag, "", e, true);
        }
        return filename;
    }
}
