/*
 * Shows one of three setup screens, picked by the integer "flag" extra: a language and country
 * picker, a first-run notice with a language picker and a platform link, or a privacy policy page
 * with an acceptance checkbox. onCreate reads the flag, binds the views and shows the parts that
 * screen needs. It also wires the shared agree button, whose handler branches on the same flag to
 * write choices into the default SharedPreferences and finish. Country data arrives through
 * DeviceViewModel LiveData observers, with a fixed list used when the network is down or the list
 * is empty. Spinner positions survive recreation through onSaveInstanceState, and the static
 * startForResult helpers launch the activity after a short delay.
 */
package com.app.rtt.permissions;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.lgtlogin.DeviceViewModel;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class FirstRunActivity extends AppCompatActivity {
    /**
     * Used as the log tag and passed to the network check in onCreate.
     */
    private final String Tag = "FirstRunActivity";
    private SharedPreferences settings;
    /**
     * Flag values compared in onCreate, the agree handler and onBackPressed; any other value only
     * gets the plain finish branches.
     */
    public static final int FLAG_COUNTRY_SCREEN = 0;
    public static final int FLAG_FIRST_SCREEN = 1;
    public static final int FLAG_POLICY = 3;
    /**
     * Used when the intent carries no extras at all.
     */
    private int flag = FLAG_FIRST_SCREEN;
    private Button agreeButton;
    private TextView descripton, header;
    private AppCompatSpinner langSpinner;
    private AppCompatSpinner countrySpinner;
    private ProgressBar progressBar;
    private ScrollView countryLayout;
    private ArrayAdapter<String> langAdapter;
    /**
     * Set true only once setLangSpinner has attached the adapter and initial selection; until then
     * the language listener ignores selections.
     */
    private boolean isLangSelected = false;
    private DeviceViewModel viewModel;
    private MaterialCheckBox policyCheck;
    private WebView webView;
    /**
     * Current language as a 1-based index matching the "pref_language" value, so the spinner
     * position is langType - 1.
     */
    private int langType;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-wrapped context must be handed to super before any resources are read, so
        // strings and layouts resolve in the chosen language; SplitCompat then lets this activity
        // use code and resources from dynamically installed feature modules.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is inflated, so langType is ready for the spinner setup below.
        langType = Commons.initLocale(this);

        setContentView(R.layout.first_run_activity_layout);

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        descripton = findViewById(R.id.description);
        // Some views in this layout carry ids from the com.lgt.updater module's resources.
        header = findViewById(com.lgt.updater.R.id.header);
        agreeButton = findViewById(R.id.agree_button);
        webView = findViewById(com.lgt.updater.R.id.webview);
        policyCheck = findViewById(R.id.check_policy);
        progressBar = findViewById(com.lgt.updater.R.id.progress);
        countryLayout = findViewById(R.id.country_lang_layout);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // If extras exist but lack "flag", getInt returns 0, which selects the country screen
            // rather than the default first screen.
            flag = getIntent().getExtras().getInt("flag");
        }

        // Each screen has its own language spinner; on the policy screen langSpinner stays null,
        // and later code checks for that.
        if (flag == FLAG_COUNTRY_SCREEN) {
            langSpinner = findViewById(R.id.lang_spinner);
        } else if (flag == FLAG_FIRST_SCREEN) {
            langSpinner = findViewById(R.id.lang1_spinner);
            findViewById(R.id.lang1_layout).setVisibility(View.VISIBLE);
        }

        countrySpinner = findViewById(R.id.country_spinner);

        agreeButton.setOnClickListener(view -> {
            if (flag == FLAG_COUNTRY_SCREEN) {
                // Stores position + 1, so the first entry becomes "1"; commit writes synchronously
                // before finish closes the screen.
                settings.edit().putString("pref_language", String.valueOf(langSpinner.getSelectedItemPosition() + 1)).commit();
                if (countrySpinner != null && countrySpinner.getAdapter() != null) {
                    settings.edit().putString("pref_country", ((Country) countrySpinner.getAdapter().getItem(countrySpinner.getSelectedItemPosition())).getCode()).commit();
                } else {
                    // Without a loaded adapter there is no selection to read, so "ru" is stored.
                    settings.edit().putString("pref_country", "ru").commit();
                }
                finish();
            } else if (flag == FLAG_FIRST_SCREEN) {
                finish();
            } else if (flag == FLAG_POLICY) {
                // The checkbox state is always saved; the warning follows only when it is
                // unchecked and a login is stored.
                settings.edit().putBoolean("privacy_policy", policyCheck.isChecked()).commit();
                if (!policyCheck.isChecked() && settings.getString("pref_lgt_login", "").length() != 0) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                    builder.setTitle(R.string.warning_title);
                    builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                    builder.setMessage(R.string.policy_dialog_message);
                    // Confirming clears the stored login, password and platform, sets reg_state to
                    // -1 and returns result code 10004 with exit=false to the caller.
                    builder.setPositiveButton(getString(R.string.agree_button), (dialog, which) -> {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("pref_lgt_login", "");
                        editor.putString("pref_lgt_passwd", "");
                        editor.putString("m_platform", "");
                        editor.putInt("reg_state", -1);
                        editor.commit();
                        Intent intent = new Intent();
                        intent.putExtra("exit", false);
                        setResult(10004, intent);
                        finish();
                    });
                    // Cancel only dismisses the dialog and leaves the user on the policy screen.
                    builder.setNegativeButton(getString(com.lgt.updater.R.string.cancel), (dialog, which) -> {

                    });
                    builder.show();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        });

        if (flag == FLAG_COUNTRY_SCREEN) {
            descripton.setVisibility(View.GONE);
            countryLayout.setVisibility(View.VISIBLE);
            // Scoped to this activity, so a country list loaded before a configuration change is
            // still cached afterwards and reused below.
            viewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
            // Fires on every list emission, rebuilding the spinner each time.
            viewModel.getCountryList().observe(this, countries -> {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                setCountry(countries);
            });

            viewModel.getCountryLoadResult().observe(this, loadResult -> {
                // Any result other than 1000 shows the error dialog
                if (loadResult != null && loadResult != 1000) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                    builder.setTitle(R.string.error).setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                            .setMessage(R.string.load_data_no_internet)
                            .setPositiveButton(R.string.retry, (dialog, which) -> {
                                progressBar.setVisibility(View.VISIBLE);
                                // The retry button re-requests countries; the result comes back
                                // through the two observers above.
                                viewModel.loadCountries(false);
                            })
                            .setNegativeButton(R.string.close, null)
                            .show();
                }
            });

            // The language spinner is filled before country loading starts.
            setLangSpinner(savedInstanceState);

            if (CustomTools.haveNetworkConnection(this, Tag)) {
                // Loads only when nothing is cached; a cached list is applied at once.
                if (viewModel.getCountryList().getValue() == null || viewModel.getCountryList().getValue().size() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    viewModel.loadCountries(false);
                } else {
                    setCountry(viewModel.getCountryList().getValue());
                    // The saved country index is restored only on the cached path; after a fresh
                    // load setCountry picks the position by matching codes.
                    if (savedInstanceState != null) {
                        countrySpinner.setSelection(savedInstanceState.getInt("country"));
                    }
                }
            } else {
                // Offline: setCountry builds the built-in fallback list.
                setCountry(null);
            }
        } else if (flag == FLAG_FIRST_SCREEN) {
            String monitoringPlatform = WebApi.getMonitoringPlatformName(this);
            // If the platform is the main domain it is wrapped in an anchor pointing at its HTTPS
            // path, which Html.fromHtml renders and LinkMovementMethod makes clickable.
            if (monitoringPlatform.equals("") || WebApi.equalMainDomain(monitoringPlatform))
                monitoringPlatform = WebApi.getMonitoringPlatformName(this);
            if (WebApi.equalMainDomain(monitoringPlatform)) {
                monitoringPlatform = "<a href=\"" + WebApi.getHttpsDomainPath(this) + "\"><big>" + monitoringPlatform + "</big></a>";
            }
            setLangSpinner(savedInstanceState);
            descripton.setText(Html.fromHtml(getString(R.string.first_run_alert_message, monitoringPlatform)));
            descripton.setMovementMethod(LinkMovementMethod.getInstance());

        } else if (flag == FLAG_POLICY) {
            header.setText(R.string.policy_title);
            header.setTextSize(16);
            webView.setVisibility(View.VISIBLE);
            webView.setBackgroundColor(this.getResources().getColor(R.color.colorPermissionBackground));
            progressBar.setVisibility(View.VISIBLE);

            // Two tests pick one of four bundled pages: locale "ru" or not, and stored country
            // "ru"/"by" (an unset country counts as "ru") or not. Example: locale "en" with
            // country "ee" loads en_est_policy.html.
            if (Commons.getCurrentLocale(this).equalsIgnoreCase("ru")) {
                if (settings.getString("pref_country", "ru").equalsIgnoreCase("ru") ||
                        settings.getString("pref_country", "ru").equalsIgnoreCase("by")) {
                    webView.loadUrl("file:///android_asset/ru_policy.html");
                } else {
                    webView.loadUrl("file:///android_asset/ru_est_policy.html");
                }
            } else {
                if (settings.getString("pref_country", "ru").equalsIgnoreCase("ru") ||
                        settings.getString("pref_country", "ru").equalsIgnoreCase("by")) {
                    webView.loadUrl("file:///android_asset/en_policy.html");
                } else {
                    webView.loadUrl("file:///android_asset/en_est_policy.html");
                }
            }
            // The client is attached after loadUrl is called; the page's own links are routed
            // through it.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    // Both http and https contain "http", so web links open in an external viewer
                    // and returning true stops the WebView loading them; other schemes fall to the
                    // default handling.
                    if (uri.getScheme().contains("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest uri) {
                    return super.shouldOverrideUrlLoading(view, uri);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    super.onPageFinished(view, url);
                }
            });
            descripton.setVisibility(View.GONE);
            // Reflects the previously saved acceptance, so reopening the page shows the earlier
            // choice.
            policyCheck.setChecked(settings.getBoolean("privacy_policy", false));
            policyCheck.setVisibility(View.VISIBLE);
            agreeButton.setText(R.string.ready_button);
        }
        if (flag == 0) {
            agreeButton.setText(R.string.ready_button);
        }
        if (flag == 1) {
            // On API 23 through 28 inclusive the first screen's button reads "next" instead of its
            // layout text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                agreeButton.setText(com.lgt.updater.R.string.next);
            }
        }

        if (langSpinner != null) {
            langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Compares against the current language index, so re-selecting it does
                    // nothing. Example: langType 3 gives index 2; picking position 0 stores "1"
                    // and recreates. A langType of 0 or less is treated as index 0.
                    if (isLangSelected && (langType > 0 ? langType - 1 : 0) != position) {
                        settings.edit().putString("pref_language", String.valueOf(position + 1)).commit();
                        // Recreation runs attachBaseContext again, which applies the newly stored
                        // language.
                        CustomTools.recreateActivityCompat(FirstRunActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The hints are set again from the current resources after the framework restores view
        // state.
        TextInputLayout layout_lang = findViewById(R.id.lang_text_layout);
        TextInputLayout layout_country = findViewById(R.id.country_text_layout);
        layout_lang.setHint(getString(R.string.lang_title));
        layout_country.setHint(getString(R.string.lang_country_select));
    }

    /**
     * Chooses which country the spinner shows and attaches a new adapter. A stored "pref_country"
     * is matched by code; without one the entry flagged as current wins. Failing that, a second
     * match uses the system locale's country on long lists, or the language index on short ones.
     */
    private void setCountry(ArrayList<Country> countries) {
        String profileCountry = settings.getString("pref_country", "");
        int i = 0;
        int countryPos = -1;

        // First pass: stops at the first match, either by stored code or, when no code is stored,
        // by the isCurrent flag.
        if (countries != null && countries.size() != 0) {
            Logger.v(Tag, "Country list is not empty.", false);
            for (Country el : countries) {
                if (profileCountry.length() != 0) {
                    if (el.getCode().equalsIgnoreCase(profileCountry)) {
                        countryPos = i;
                        break;
                    }
                } else {
                    if (el.isCurrent()) {
                        countryPos = i;
                        break;
                    }
                }
                i++;
            }
        }

        if (countries == null) {
            Logger.v(Tag, "Country list: list is null. Create new list", false);
            countries = new ArrayList<>();
        }

        // An empty or missing list is replaced by four built-in entries, so the spinner is never
        // empty.
        if (countries.size() == 0) {
            Logger.v(Tag, "Country list: add 2 countries.", false);
            countries.add(new Country("ru", "Russia", null, null));
            countries.add(new Country("en", "United Kingdom", null, null));
            countries.add(new Country("es", "Español", null, null));
            countries.add(new Country("et", "Eesti keel", null, null));
        }

        if (profileCountry.length() == 0) {
            // With no stored country the system locale's country is used, lowercased, e.g. "DE"
            // becomes "de".
            profileCountry = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry().toLowerCase();
        }
        Logger.v(Tag, "Locale: " + profileCountry, false);

        if (countryPos == -1) {
            // Longer than the four built-in entries, so treated as a loaded list and matched by
            // code; the last match wins.
            if (countries.size() > 4) {
                i = 0;
                for (Country el : countries) {
                    if (el.getCode().equalsIgnoreCase(profileCountry)) countryPos = i;
                    i++;
                }
            } else {
                // Short lists map the language index onto entry order. Example: langType 2 gives
                // position 1, the "en" entry; langType 0 gives 0.
                countryPos = langType;
                if (countryPos > 0) countryPos = langType - 1; else countryPos = 0;
            }
            // No code matched, so the first entry is selected.
            if (countryPos == -1) countryPos = 0;
        }
        Logger.v(Tag, "Country list: set position to " + countryPos, false);
        // The adapter is given the application context, not the activity.
        CountryAdapter countryAdapter = new CountryAdapter(getApplicationContext(), R.layout.spinner_row, countries);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setSelection(countryPos);
    }

    /**
     * Fills the language spinner from the language_values array and selects the saved index on
     * recreation, or langType - 1 otherwise. Does nothing when the screen has no language spinner.
     */
    private void setLangSpinner(Bundle savedInstanceState) {
        if (langSpinner != null) {
            String[] lang_values = getResources().getStringArray(R.array.language_values);
            langAdapter = new ArrayAdapter<>(this, R.layout.spinner_row, lang_values);
            langSpinner.setAdapter(langAdapter);
            if (savedInstanceState != null) {
                langSpinner.setSelection(savedInstanceState.getInt("lang"));
            } else {
                langSpinner.setSelection(langType - 1);
            }
            isLangSelected = true;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBackPressed() {
        // On the country screen, back does not leave directly; it shows a dialog naming the
        // selected language and country. Apply stores both, Edit just dismisses, and Quit sets
        // "select_country_dialog" and finishes without storing the selections.
        if (flag == 0) {
            String selected_lang = "";
            if (langSpinner != null && langSpinner.getSelectedItem() != null) {
                selected_lang = (String) langSpinner.getSelectedItem();
            }
            String selected_country = "";
            if (countrySpinner != null && countrySpinner.getSelectedItem() != null) {
                selected_country = ((Country) countrySpinner.getSelectedItem()).getCountry();
            }
            // Spinner position + 1, matching the agree handler's encoding, or langType when there
            // is no spinner.
            final String lang = String.valueOf(langSpinner != null ? langSpinner.getSelectedItemPosition() + 1 : langType);
            String country_prefs = "ru";
            if (countrySpinner != null && countrySpinner.getAdapter() != null) {
                // Read through the adapter by selected position, as in the agree handler; falls
                // back to "ru" when no adapter is attached.
                country_prefs = ((Country) countrySpinner.getAdapter().getItem(countrySpinner.getSelectedItemPosition())).getCode();
            }
            final String country = country_prefs;
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.warning_title)
                    .setMessage(getString(R.string.setcountry_message,
                            langSpinner != null ? (String) langSpinner.getSelectedItem() : "",
                            selected_country))
                    .setPositiveButton(R.string.apply, (dialog1, which) -> {
                        SharedPreferences.Editor editor = settings.edit();
                        if (!lang.isEmpty()) {
                            editor.putString("pref_language", lang);
                        } else {
                            editor.putString("pref_language", String.valueOf(langType));
                        }
                        if (!country.isEmpty()) {
                            editor.putString("pref_country", country);
                        }
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, unlike the commit calls elsewhere.
                        editor.apply();
                        finish();
                    }).setNegativeButton(R.string.edit_button, null)
                    .setNeutralButton(R.string.quit_button, (dialog1, which) -> {
                        // Records that the country dialog was dismissed with Quit; the chosen
                        // language and country are not written here.
                        settings.edit().putBoolean("select_country_dialog", true).commit();
                        finish();
                    });
            dialog.show();
        } else if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posts the launch to a Handler on the calling thread's Looper, so it must be called from a
     * thread with one; the activity starts 100 ms later with fade animations. The flag extra picks
     * the screen, and the result arrives in the caller's onActivityResult with requestCode.
     */
    public static void startForResult(Activity callingActivity, int flag, int
            requestCode) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(callingActivity, FirstRunActivity.class);
                intent.putExtra("flag", flag);
                Bundle options = ActivityOptions.makeCustomAnimation(callingActivity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                callingActivity.startActivityForResult(intent, requestCode, options);
            }
        }, 100);
    }

    /**
     * Same delayed launch, routed through the Activity Result API; the result arrives in the
     * launcher's callback.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public static void startForResult(Activity callingActivity,
                                      int flag,
                                      ActivityResultLauncher<Intent> activityResultLauncher) {
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(callingActivity, FirstRunActivity.class);
            intent.putExtra("flag", flag);
            Bundle options = ActivityOptions.makeCustomAnimation(callingActivity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            activityResultLauncher.launch(intent);
        }, 100);
    }

    /**
     * Same delayed launch from a fragment; the fragment's context is read when the launch runs,
     * 100 ms later.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public static void startForResult(Fragment callingFragment, int flag, int
            requestCode) {
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(callingFragment.getContext(), FirstRunActivity.class);
            intent.putExtra("flag", flag);
            callingFragment.startActivityForResult(intent, requestCode, ActivityOptions.makeCustomAnimation(callingFragment.getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        }, 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (langSpinner != null) {
            outState.putInt("lang", langSpinner.getSelectedItemPosition());
        }
        if (countrySpinner != null) {
            outState.putInt("country", countrySpinner.getSelectedItemPosition());
        }
    }

    /**
     * Renders each Country by its getCountry() text in the row layout. It assumes that layout's
     * root view is a TextView, since getView and getDropDownView cast it directly, and reuses
     * convertView when the spinner supplies one.
     */
    public class CountryAdapter extends ArrayAdapter<Country> {
        private List<Country> objects;
        private Context context;
        private int resId;

        public CountryAdapter(Context context, int resource, List<Country> objects) {
            super(context, resource, objects);
            this.objects = objects;
            this.context = context;
            this.resId = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, resId, null);
            }

            TextView textView = (TextView) convertView;

            if (textView != null) {
                textView.setText(objects.get(position).getCountry());
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, resId, null);
            }

            TextView tv = (TextView) convertView;

            if (tv != null) {
                tv.setText(objects.get(position).getCountry());
            }
            return convertView;
        }
    }
}
