/*
 * Asks for an IMEI, runs a port test for it on a worker thread and shows the outcome in a dialog
 * on the main thread. On a 1000 reply, confirming the dialog returns the reported imei and a text
 * list of ports to the caller with RESULT_OK. A 1020 reply shows an error dialog that, for an
 * unset or main-domain platform, offers an email to support. Other codes, empty replies and JSON
 * errors only hide the progress bar.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestTrackerActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private TextView helpText;
    private TextInputEditText imeiText;
    private Button testButton;
    private ProgressBar progressBar;

    private String server;
    private String port;

    private final String Tag = "TestPort";
    private TestPortTask testPortTask;
    private SharedPreferences preferences;

    /**
     * The locale is applied before the base context is attached, so resources resolve in the
     * chosen language. SplitCompat.installActivity makes resources from split modules reachable
     * from this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.test_tracker_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);

        helpText = findViewById(R.id.help_text);
        imeiText = findViewById(R.id.imei_edit);
        testButton = findViewById(R.id.test_button);
        progressBar = findViewById(com.lgt.updater.R.id.progress);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow always reports RESULT_CANCELED, even after a successful test.
                TestTrackerActivity.this.setResult(RESULT_CANCELED);
                TestTrackerActivity.this.finish();
            }
        });

        // Without extras, server and port stay null, and getString formats them into the help text
        // as "null".
        if (getIntent() != null && getIntent().getExtras() != null){
            server = getIntent().getExtras().getString("server");
            port = getIntent().getExtras().getString("port");
        }

        helpText.setText(getString(R.string.tracker_test_message, server, port));

        testButton.setOnClickListener((v) -> {
                    // The network check runs before the task starts, so the progress bar is only
                    // shown when a request will actually be made.
                    if (!imeiText.getText().toString().equals("")) {
                        Commons.hideKeyboard(TestTrackerActivity.this);
                        if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag)) {
                            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                            testPortTask = new TestPortTask(getApplicationContext(), imeiText.getText().toString());
                            testPortTask.start();
                        } else
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
                    }
                    else
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_tracker_imei_empty));
                }
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only sets the interrupt flag; run() never checks it, and the result callback is posted
        // once testPort returns.
        if (testPortTask != null && testPortTask.isAlive())
            testPortTask.interrupt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle(getString(R.string.test_tracker_title));
    }

    /**
     * An inner class, so it can reach the activity's views, preferences and lifecycle checks from
     * the posted callback.
     */
    private class TestPortTask extends Thread{

        private Context context;
        private String imei;

        public TestPortTask(Context context, String imei){
            this.context = context;
            this.imei = imei;
        }

        @Override
        public void run() {
            super.run();
            String res = Commons.testPort(context, imei);
            // The reply is handled on the main looper because it updates the progress bar and
            // shows dialogs.
            new Handler(Looper.getMainLooper()).post(() -> {
                Logger.i(Tag, "Test port task result: " + res, true);
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (res != null && res.length() != 0){
                    try {
                        JSONObject object = new JSONArray(res).getJSONObject(0);
                        int result = object.getInt("result");
                        if (result == 1000){
                            JSONArray portArr = object.getJSONArray("data");
                            // Builds one line per entry. Two spaces go before the first port, ", "
                            // separates the rest and the entry's "dt" comes last; for example
                            // ports ["p1","p2"] with dt "D" give "\n  p1, p2 D". An empty data
                            // array leaves just "\n".
                            String portTxt = "\n";
                            for (int j = 0; j < portArr.length(); j++){
                                JSONObject object1 = object.getJSONArray("data").getJSONObject(j);
                                // Overwritten for each entry, so the dialog and returned intent
                                // carry the imei of the last entry.
                                imei = object1.getString("imei");
                                JSONArray ports = object.getJSONArray("data").getJSONObject(j).getJSONArray("port");
                                if (j > 0)
                                    portTxt += "\n";
                                for (int i = 0; i < ports.length(); i++){
                                    if (i > 0)
                                        portTxt += ", ";
                                    if (i == 0)
                                        portTxt += "  ";
                                    portTxt += ports.getString(i);
                                }

                                portTxt += " " + object1.getString("dt");
                            }

                            // The check skips the dialog when the activity is closing or was
                            // destroyed, as by a rotation.
                            if (!isFinishing() && !isDestroyed()){
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TestTrackerActivity.this);
                                builder.setTitle(getString(R.string.test_tracker_title));
                                builder.setIcon(com.lgt.updater.R.drawable.ic_complete);
                                builder.setMessage(getString(R.string.test_tracker_ok_message, imei, portTxt));
                                String finalPortTxt = portTxt;
                                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                                    Intent intent = new Intent();
                                    intent.putExtra("imei", imei);
                                    intent.putExtra("port", finalPortTxt);
                                    TestTrackerActivity.this.setResult(RESULT_OK, intent);
                                    TestTrackerActivity.this.finish();
                                });
                                builder.create().show();
                            }
                        }
                        else if (result == 1020) {
                            if (!isFinishing() && !isDestroyed()) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TestTrackerActivity.this);
                                builder.setTitle(getString(R.string.error));
                                builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                builder.setMessage(getString(R.string.test_tracker_error_message));

                                // The support option appears only when no monitoring platform is
                                // stored or the stored one matches the main domain; any other
                                // platform gets a plain Close button.
                                if (WebApi.getMonitoringPlatform(TestTrackerActivity.this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(TestTrackerActivity.this, ""))) {
                                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                                });

                                    builder.setNegativeButton(R.string.support_button, (dialog, which) -> {

                                        String version = "";

                                        try {
                                            // The app's version name goes into the support
                                            // message; if the package lookup fails, it stays
                                            // empty.
                                            version = context.getPackageManager().getPackageInfo(TestTrackerActivity.this.getApplicationContext().getPackageName(), 0).versionName;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                        // The mailto URI addresses the chooser to the support
                                        // mailbox. The body carries the version, the tested imei
                                        // and the stored login.
                                        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                                "mailto", WebApi.getSupportMail(TestTrackerActivity.this), null));
                                        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_subject));
                                        email.putExtra(Intent.EXTRA_TEXT, getString(R.string.support_message, version, imei, preferences.getString("pref_lgt_login", "")));
                                        startActivity(Intent.createChooser(email, getString(R.string.support_subject)));
                                    });
                                }
                                else
                                    builder.setPositiveButton(R.string.close, (dialog, which) -> {});

                                builder.create().show();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; no dialog appears, and the progress
                        // bar is already hidden.
                        Logger.i(Tag, "Json error " + e.getMessage(), true);
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
