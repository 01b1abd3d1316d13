/*
 * Adds or edits an external tracker link, kept as a Gson-serialized list under "ext_links" in the
 * default shared preferences. onCreate loads that list and reads the mode, the link, the position
 * and the limit from intent extras or from a data URI. It then fills the form and wires the
 * buttons. Saving checks the address shape, the monitoring domain and duplicates. With a network
 * connection, ValidLinkTask queries the link on a background thread and handles the reply on the
 * main thread; without one, alertDialog offers a retry or an unvalidated save. Every path that
 * saves records the checked item, updates the list, commits it and returns the link code in the
 * "code" result extra.
 */
package com.app.rtt.deivcefragments;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Started for a result: a save returns RESULT_OK with a "code" extra, while the toolbar, the
 * cancel button and back each return RESULT_CANCELED.
 */
public class EditExtLinkActivity extends AppCompatActivity {
    /**
     * These values arrive in the "mode" extra; add inserts the link at the front of the list, and
     * edit replaces the element at position.
     */
    public static final int ADD_MODE = 0;
    public static final int EDIT_MODE = 1;
    private final String Tag = "AddLink";
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private Button saveButton, cancelButton, qrButton, clipButton;
    private TextInputEditText nameEdit, passEdit, addressEdit;
    private TextInputEditText dFromEdit, tFromEdit, dToEdit, tToEdit;
    private CardView dateCard;
    private TextInputLayout passLayout;
    private int mode = ADD_MODE;
    /**
     * Request code matched in onActivityResult to take the scanner's reply.
     */
    private int QR_SCANNER_REQUEST = 100;
    /**
     * The link being edited or created; the form, ValidLinkTask and the dialogs mutate this same
     * object before it is put into linkList.
     */
    private TrackerLinkFragment.Link link;
    private SharedPreferences preferences;
    /**
     * In-memory copy of "ext_links", loaded once in onCreate; each save path writes this whole
     * list back.
     */
    private ArrayList<TrackerLinkFragment.Link> linkList;
    /**
     * Index replaced in edit mode; it stays 0 when no "position" extra is given.
     */
    private int position = 0;
    /**
     * Decides whether a new link is shown; computed from checked_items for view intents and
     * overridden by a "limit" extra.
     */
    private boolean limit = true;
    /**
     * Taken from the "internal" extra; when true, recordCheckedItem does not record the code.
     */
    private boolean internal = false;


    @Override
    protected void attachBaseContext(Context base) {
        // The locale-wrapped context is attached first, and SplitCompat then makes split module
        // content available to this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(EditExtLinkActivity.this);
        setContentView(R.layout.link_external_edit_layout);
        // Some views come from the updater library's R class and others from the app's, so the
        // inflated layout must contain both sets of ids.
        progressBar = findViewById(com.lgt.updater.R.id.progress);
        nameEdit = findViewById(R.id.name_edit);
        passEdit = findViewById(R.id.password_edit);
        addressEdit = findViewById(R.id.link_edit);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(com.lgt.updater.R.id.cancel_button);
        qrButton = findViewById(R.id.qr_button);
        clipButton = findViewById(R.id.clip_button);
        dFromEdit = findViewById(R.id.datefrom_edit);
        tFromEdit = findViewById(R.id.timefrom_edit);
        dToEdit = findViewById(R.id.dateto_edit);
        tToEdit = findViewById(R.id.timeto_edit);
        dateCard = findViewById(R.id.date_card);
        passLayout = findViewById(R.id.password_layout);
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An empty default means nothing is saved yet, and an empty list is created so that later
        // add and set calls have a list to work on.
        String json = preferences.getString("ext_links", "");
        if (json.length() != 0) {
            Gson gson = new Gson();
            linkList = gson.fromJson(json, new TypeToken<ArrayList<TrackerLinkFragment.Link>>() {
            }.getType());
        } else {
            linkList = new ArrayList<>();
        }

        // Mode, internal, link and position are read only when the "mode" extra is present.
        if (getIntent() != null && (getIntent().getExtras() != null && getIntent().getExtras().containsKey("mode"))) {
            mode = getIntent().getExtras().getInt("mode");
            internal = getIntent().getBooleanExtra("internal", false);
            if (mode == EDIT_MODE) {
                if (getIntent().getExtras().containsKey("link")) {
                    // The link arrives as a JSON string in the "link" extra and is decoded with
                    // Gson.
                    link = new Gson().fromJson(getIntent().getExtras().getString("link"), TrackerLinkFragment.Link.class);
                    nameEdit.setText(link.getComment());
                    addressEdit.setText(link.getCode());
                    passEdit.setText(link.getPass());
                    // Start and stop are "date time" strings split on a space; a "0000-00-00" date
                    // shows as empty, and the time is filled only when a date remains, so
                    // "0000-00-00 00:00:00" leaves both fields blank.
                    dFromEdit.setText(link.getStart().split(" ")[0].equals("0000-00-00") ? "" : link.getStart().split(" ")[0]);
                    dToEdit.setText(link.getStop().split(" ")[0].equals("0000-00-00") ? "" : link.getStop().split(" ")[0]);
                    if (!dFromEdit.getText().toString().equals(""))
                        tFromEdit.setText(link.getStart().split(" ")[1]);
                    if (!dToEdit.getText().toString().equals(""))
                        tToEdit.setText(link.getStop().split(" ")[1]);
                }
                if (getIntent().getExtras().containsKey("position")) {
                    position = getIntent().getExtras().getInt("position");
                }

            }
        }
        // An intent with any action is treated as a link to add: its data URI becomes the address,
        // and the shown limit is worked out from the saved selection.
        if (getIntent() != null && getIntent().getAction() != null) {
            // checked_items holds codes separated by ';', with duplicates dropped before counting;
            // "a;b;a" counts 2, which is under the default limit of 4, so limit becomes true.
            int select_limit = preferences.getInt("select_limit", 4);
            ArrayList<String> checkList = new ArrayList<>();
            String item = preferences.getString("checked_items", "");
            if (!item.equals("")) {
                String[] itemArray = item.split(";");
                for (String code : itemArray) {
                    if (!checkList.contains(code)) {
                        checkList.add(code);
                    }
                }
            }
            Uri data = getIntent().getData();
            addressEdit.setText(data.toString());
            if (checkList.size() < select_limit) {
                limit = true;
            } else {
                limit = false;
            }
        }

        // An explicit "limit" extra takes precedence over the value computed from checked_items.
        if (getIntent() != null && (getIntent().getExtras() != null && getIntent().getExtras().containsKey("limit"))) {
            limit = getIntent().getExtras().getBoolean("limit");
        }

        // Without a "link" extra, a fresh Link is used, and the form below shows its default
        // values.
        if (link == null) {
            link = new TrackerLinkFragment.Link();
        }

        // The form is filled again here, but the address field is left alone, so an address taken
        // from the intent data is kept.
        if (link != null) {
            nameEdit.setText(link.getComment());
            passEdit.setText(link.getPass());
            dFromEdit.setText(link.getStart().split(" ")[0].equals("0000-00-00") ? "" : link.getStart().split(" ")[0]);
            dToEdit.setText(link.getStop().split(" ")[0].equals("0000-00-00") ? "" : link.getStop().split(" ")[0]);
            if (!dFromEdit.getText().toString().equals(""))
                tFromEdit.setText(link.getStart().split(" ")[1]);
            if (!dToEdit.getText().toString().equals(""))
                tToEdit.setText(link.getStop().split(" ")[1]);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = addressEdit.getText().toString();
                // An address needs both "/dv_" and ".html", and the code that Commons.getLinkCode
                // extracts must be at least 20 characters long; either failure shows the same
                // error.
                if (!address.contains("/dv_") || !address.contains(".html")) {
                    Commons.showAlertDialog(EditExtLinkActivity.this, getString(R.string.add_link_error));
                } else if (Commons.getLinkCode(address).length() < 20) {
                    Commons.showAlertDialog(EditExtLinkActivity.this, getString(R.string.add_link_error));
                } else if (!WebApi.getMonitoringPlatform(EditExtLinkActivity.this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(EditExtLinkActivity.this, "")) && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(EditExtLinkActivity.this, "")) && !address.split("/dv_")[0].contains(WebApi.getMonitoringPlatform(EditExtLinkActivity.this, ""))) {
                    Commons.showAlertDialog(EditExtLinkActivity.this, getString(R.string.add_link_error1));
                } else {
                    boolean good = true;
                    // The duplicate check rereads preferences instead of using linkList.
                    String savedJson = preferences.getString("ext_links", "");
                    if (savedJson.length() != 0) {
                        Gson gson = new Gson();
                        ArrayList<TrackerLinkFragment.Link> localList = gson.fromJson(savedJson, new TypeToken<ArrayList<TrackerLinkFragment.Link>>() {
                        }.getType());
                        // The whole address is compared against each stored code, so saving an
                        // address already in the list is refused; in edit mode the link being
                        // edited, at position, is not counted against itself.
                        for (int i = 0; i < localList.size(); i++) {
                            if (!(mode == EDIT_MODE && i == position) && localList.get(i).getCode().equals(address)) {
                                good = false;
                            }
                        }
                    }
                    if (!good) {
                        Commons.showAlertDialog(EditExtLinkActivity.this, getString(R.string.add_link_error2));
                    } else {
                        // A changed address clears the valid flag; code, name and password come
                        // from the form, while start and stop change only from a server reply.
                        if (!link.getCode().equals(addressEdit.getText().toString()))
                            link.setValid(false);
                        link.setCode(addressEdit.getText().toString());
                        link.setComment(nameEdit.getText().toString());
                        link.setPass(passEdit.getText().toString());

                        // Only new links count against the limit; an over-limit link is saved but
                        // not shown.
                        if (mode == ADD_MODE) {
                            if (limit) {
                                link.setShown(true);
                            } else {
                                link.setShown(false);
                            }
                        }
                        // With a network connection the progress bar is shown and validation runs
                        // on ValidLinkTask; otherwise alertDialog lets the user retry or save the
                        // link unvalidated.
                        boolean network = CustomTools.haveNetworkConnection(getApplicationContext(), Tag);
                        if (network) {
                            if (progressBar != null)
                                progressBar.setVisibility(View.VISIBLE);
                            // For example, a link with code X and password P gives
                            // [{"X":"md5(P)"}], built from the code that Commons.getLinkCode
                            // extracts.
                            String codes = getCodes(link);
                            ValidLinkTask task = new ValidLinkTask(getApplicationContext(), codes, link);
                            task.start();
                        } else {
                            alertDialog(link);
                        }
                    }
                }
            }
        });
        // The scanner's reply is handled in onActivityResult, which fills the address but does not
        // save.
        qrButton.setOnClickListener(view -> {
            Intent intent = new Intent(EditExtLinkActivity.this, QrCodeScannerActivity.class);
            startActivityForResult(intent, QR_SCANNER_REQUEST);
        });
        // In add mode the dates and the password are hidden; the password is also hidden whenever
        // the link has none.
        if (mode == ADD_MODE) {
            dateCard.setVisibility(View.GONE);
            passLayout.setVisibility(View.GONE);
        }
        // Save starts disabled for addresses under 20 characters; the watcher below enables it
        // only above 20, so an edited address of exactly 20 keeps it disabled.
        if (addressEdit.getText().toString().length() < 20) {
            saveButton.setEnabled(false);
        }
        if (link.getPass().equals("")) {
            passLayout.setVisibility(View.GONE);
        }
        // An empty or zero start or stop shows the unlimited text with "-" as the time, replacing
        // whatever was filled in above.
        if (link.getStart().equals("") || link.getStart().contains("0000-00-00")) {
            dFromEdit.setText(getString(R.string.link_unlim));
            tFromEdit.setText("-");
        }
        if (link.getStop().equals("") || link.getStop().contains("0000-00-00")) {
            dToEdit.setText(getString(R.string.link_unlim));
            tToEdit.setText("-");
        }
        clipButton.setOnClickListener(view -> {
            // Only a plain-text primary clip is pasted; in any other case a toast is shown and the
            // address is set to an empty string, which clears the field.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            String pasteData = "";
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                pasteData = item.getText().toString();
            } else
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_link_clip_empty));
            addressEdit.setText(pasteData);
        });
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on each edit, including text set by the paste button or the QR scanner.
                if (editable.length() > 20) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns the same cancel result as the toolbar and the cancel button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reset to add_link_title on every resume, in both modes.
        toolbar.setTitle(getString(R.string.add_link_title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text comes in the "result" extra; it is accepted only with "/dv_", ".html"
        // and a code longer than 20 characters, and otherwise a toast is shown and the address is
        // unchanged.
        if (requestCode == QR_SCANNER_REQUEST && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result.length() > 0) {
                if (!result.contains("/dv_") || !result.contains(".html")) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_link_qr_error));
                } else if (Commons.getLinkCode(result).length() > 20) {
                    addressEdit.setText(result);
                } else {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_link_qr_error));
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_link_qr_error));
            }
        }
    }

    // Builds a JSON array of {link code: MD5 of password}
    private String getCodes(TrackerLinkFragment.Link item) {
        // Values are inserted with no escaping, giving an array with one object that maps the link
        // code to the MD5 of its password.
        String code = "[{";
        code += "\"" + Commons.getLinkCode(item.getCode()) + "\":";
        code += "\"" + CustomTools.getMD5String(item.getPass());
        code += "\"}]";
        return code;
    }

    // Records the code of a new shown link in "checked_items" once it is stored; internal callers
    // do not record it.
    private void recordCheckedItem(TrackerLinkFragment.Link link) {
        // Nothing is recorded in edit mode, for hidden links or for internal callers.
        if (mode != ADD_MODE || !link.isShown() || internal) {
            return;
        }
        String items = preferences.getString("checked_items", "");
        if (!items.isEmpty()) {
            items += ";";
        }
        // Takes the text between "dv_" and ".html", so ".../dv_XYZ.html" records "XYZ", appended
        // after a ';' separator.
        String code = link.getCode().substring(link.getCode().indexOf("dv_"), link.getCode().indexOf(".html")).replace("dv_", "");
        items += code;
        // commit writes synchronously, so the selection is stored before the activity finishes.
        preferences.edit().putString("checked_items", items).commit();
    }

    /**
     * Shown when there is no network connection or the validation reply is null or empty; retry
     * reruns the whole save click if a connection is now available and otherwise reopens this
     * dialog.
     */
    private void alertDialog(TrackerLinkFragment.Link link) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.error));
        builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
        builder.setMessage(getString(R.string.add_link_test_error));
        builder.setPositiveButton(R.string.retry_link_button, (dialog, which) -> {
            boolean network = CustomTools.haveNetworkConnection(getApplicationContext(), Tag);
            if (network) {
                saveButton.callOnClick();
            } else {
                alertDialog(link);
            }
        });
        // Saving from here stores the link without server data, so its valid flag stays as the
        // save click left it.
        builder.setNegativeButton(R.string.save_link_button, (dialog, which) -> {
            recordCheckedItem(link);
            if (mode == ADD_MODE) {
                linkList.add(0, link);
            }
            if (mode == EDIT_MODE) {
                linkList.set(position, link);
            }
            preferences.edit().putString("ext_links", new Gson().toJson(linkList)).commit();
            Intent intent = new Intent();
            // Hidden links return an empty code, so the caller gets a code only for links that are
            // shown.
            String code = link.isShown() ? Commons.getLinkCode(link.getCode()) : "";
            intent.putExtra("code", code);
            setResult(RESULT_OK, intent);
            finish();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown for result codes 1021 and 1022; setting a password marks the link invalid, reveals the
     * password field and focuses it, while the other button saves the link as it is.
     */
    private void alertPasswordDialog(TrackerLinkFragment.Link link) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.block_device_title));
        builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
        builder.setMessage(getString(R.string.need_password_message));
        builder.setPositiveButton(R.string.set_pass_button, (dialog, which) -> {
            link.setValid(false);
            if (passLayout != null)
                passLayout.setVisibility(View.VISIBLE);
            passEdit.requestFocus();
        });
        builder.setNegativeButton(R.string.save_pass_button, (dialog, which) -> {
            recordCheckedItem(link);
            if (mode == ADD_MODE) {
                linkList.add(0, link);
            }
            if (mode == EDIT_MODE) {
                linkList.set(position, link);
            }
            preferences.edit().putString("ext_links", new Gson().toJson(linkList)).commit();
            Intent intent = new Intent();
            String code = link.isShown() ? Commons.getLinkCode(link.getCode()) : "";
            intent.putExtra("code", code);
            setResult(RESULT_OK, intent);
            finish();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs the blocking query off the main thread and then posts all handling to the main looper,
     * so the fields, dialogs and views of the activity are touched only on the main thread.
     */
    private class ValidLinkTask extends Thread {
        private Context context;
        private String codes;
        private TrackerLinkFragment.Link link;

        public ValidLinkTask(Context context, String codes, TrackerLinkFragment.Link link) {
            this.context = context;
            this.codes = codes;
            this.link = link;
        }

        @Override
        public void run() {
            super.run();
            Logger.i(Tag, "Get validation of link task", true);
            // Blocking call that sends the codes JSON built by getCodes and returns the reply as a
            // string.
            String links = Commons.getValidLinks(context, codes);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                Logger.i(Tag, "Get validation of link task result: " + links, true);
                // A null or empty reply opens alertDialog as if offline, "[]" shows save_no_link,
                // and otherwise the "result" of the first object decides.
                if (links != null && links.length() != 0) {
                    if (!links.equals("[]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(links);
                            int result = jsonArray.getJSONObject(0).getInt("result");
                            // Result 1000 copies start, stop, notrack, chat, device, devname and
                            // icon from the reply, marks the link valid, saves it, shows a toast
                            // and finishes.
                            if (result == 1000) {
                                link.setStart(jsonArray.getJSONObject(0).getString("start"));
                                link.setStop(jsonArray.getJSONObject(0).getString("stop"));
                                link.setNotrack(jsonArray.getJSONObject(0).getInt("notrack"));
                                link.setChat(jsonArray.getJSONObject(0).getInt("chat"));
                                link.setDeviceModel(jsonArray.getJSONObject(0).getString("device"));
                                link.setDeviceName(jsonArray.getJSONObject(0).getString("devname"));
                                link.setIcon(jsonArray.getJSONObject(0).getInt("icon"));
                                link.setValid(true);
                                recordCheckedItem(link);
                                if (mode == ADD_MODE) {
                                    linkList.add(0, link);
                                }
                                if (mode == EDIT_MODE) {
                                    linkList.set(position, link);
                                }
                                preferences.edit().putString("ext_links", new Gson().toJson(linkList)).commit();
                                Intent intent = new Intent();
                                String code = link.isShown() ? Commons.getLinkCode(link.getCode()) : "";
                                intent.putExtra("code", code);
                                setResult(RESULT_OK, intent);
                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.link_added));
                                finish();
                            } else if ((result == 1022) || (result == 1021)) {
                                alertPasswordDialog(link);
                            } else if (result == 1023) {
                                CustomTools.ShowToast(context, getString(R.string.save_link_json_error));
                            } else {
                                // Any other result code is passed to Commons.getTparamError.
                                Commons.getTparamError(context, result);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the activity stays open and the
                            // progress bar is hidden below.
                            Logger.e(Tag, "Json error: " + e.getMessage(), true);
                            e.printStackTrace();
                        }
                    } else {
                        CustomTools.ShowToast(context, getString(R.string.save_no_link));
                    }
                } else {
                    alertDialog(link);
                }
                // Reached after every outcome, so the progress bar is hidden even when a dialog or
                // toast follows.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            });
        }
    }
}
