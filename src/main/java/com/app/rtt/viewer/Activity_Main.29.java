package com.app.rtt.viewer;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.permissions.FirstRunActivity;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.settings.MainSettingsFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.gson.Gson;
import com.lgt.updater.ChangesDlg;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class Activity_Main extends AppCompatActivity
        implements
        ThreadComplete,
        IRegisterReceiver,
        CheckLoginTaskComplete {

	private String oldUsername;

	//Language selection variables
	private RelativeLayout langLayout;
	private ImageView langNavButton;

	private SharedPreferences settings;
	private SharedPreferences.Editor settings_editor;

    //Track path, location service and map variables
	private TrackerPathViewModel trackerPathViewModel;

    private BlurView blurView;
    private GeoZone zone;
    private MapView mMapView;
    private Polygon geoZone1;
    private Polygon geoZone2;
    private Polygon geoZone3;

	private Polygon geoZone4;

    //UI view's
    private BottomSheetBehavior<CardView> zoneSheetBehavior;
    private BottomSheetBehavior<CardView> deviceSheetBehavior;

	private ProgressBar infoProgress;

    private MaterialCheckBox deviceInfoCacheCheck;
    private TrackPath.TrackParams trackParams;
    private String deviceInfoCode;
    private int curBottomPanelHeight;

    private ActivityResultLauncher<Intent> loginActivityLauncher;
    ActivityResultLauncher<Intent> showAppFolderTrackDeviceLauncher;
    ActivityResultLauncher<Intent> showTrackDeviceLauncher;

    @Override
    protected void onStart() {
        super.onStart();

        int padding = 80;
	    // The bottom panel height is 80 dp, converted to pixels for the current screen density on
	    // every start.
	    curBottomPanelHeight = Commons.convertDpToPixel((float) padding,this);
    }

	private void clickShowTrackDeviceInfo() {
        // On the newer storage API only the app folder check applies. Otherwise write permission
        // is asked for first. If PermissionActivity gives a null intent, the method carries on
        // without checking the folder.
        if (FileUtils.isNewApiRequired()) {
            if (!checkAppFolder(showAppFolderTrackDeviceLauncher)) {
                return;
            }
        } else if (!Commons.checkWritePermission(this)) {
            Intent intent = PermissionActivity.getIntent(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if (intent != null) {
                showTrackDeviceLauncher.launch(intent);
                return;
            }
        } else if (!checkAppFolder(showAppFolderTrackDeviceLauncher)) {
            return;
        }

        //Apply the "show from cache" option
        if (deviceInfoCacheCheck != null) {
	        trackerPathViewModel.setShowFromCache(deviceInfoCacheCheck.isChecked());
        }

        if(trackParams != null) {
            // The JSON round trip makes a separate copy, so clearing dates and resetting the time
            // below leaves the trackParams field unchanged.
            TrackPath.TrackParams track_param = new Gson().fromJson(new Gson().toJson(trackParams),
		            TrackPath.TrackParams.class);
            //Clearing dates
            track_param.getDate().clear();

            //Correct time from-to
            track_param.setTimeFrom("00:00");
            track_param.setTimeTo("23:59");

            // commit() writes synchronously, so the new "track_params" are already saved when
            // showTrack runs below.
            settings_editor.putString("track_params", new Gson().toJson(track_param));
            settings_editor.commit();
        }

		showTrack(deviceInfoCode);
		hideAnimationInfoDialog();

    }

	public void hideProgress(){
		if (null!=infoProgress){
			infoProgress.setVisibility(View.GONE);
		}
	}

	///////////////////////////////////////Language selection dialog////////////////////////////////////////
	private void enterReveal() {
		int[] positions = new int[2];
		langNavButton.getLocationOnScreen(positions);
		int centerX = positions[0] + langNavButton.getWidth() / 2;
		int centerY = positions[1];
		//Getting string language values
		String[] languages = getResources().getStringArray(R.array.language_values);
		RelativeLayout en = (RelativeLayout) this.findViewById(R.id.en);
		RelativeLayout ru = (RelativeLayout) this.findViewById(R.id.ru);
		MaterialCheckBox en_check = (MaterialCheckBox) this.findViewById(R.id.en_check);
		MaterialCheckBox ru_check = (MaterialCheckBox) this.findViewById(R.id.ru_check);
		TextView en_text = (TextView) this.findViewById(R.id.en_text);
		TextView ru_text = (TextView) this.findViewById(R.id.ru_text);

		RelativeLayout es = (RelativeLayout) this.findViewById(R.id.es);
		RelativeLayout et = (RelativeLayout) this.findViewById(R.id.et);
		MaterialCheckBox es_check = (MaterialCheckBox) this.findViewById(R.id.es_check);
		MaterialCheckBox et_check = (MaterialCheckBox) this.findViewById(R.id.et_check);
		TextView es_text = (TextView) this.findViewById(R.id.es_text);
		TextView et_text = (TextView) this.findViewById(R.id.et_text);

		en_text.setText(languages[0]);
		ru_text.setText(languages[1]);
		es_text.setText(languages[2]);
		et_text.setText(languages[3]);

		// "pref_language" is stored as a string and parsed each time. The default is the first
		// entry of language_int_values. A non-numeric value makes Integer.valueOf throw. Values 1
		// to 4 check the en, ru, es and et rows. Any other value leaves the checkboxes as the
		// layout set them.
		if (Integer.valueOf(settings.getString("pref_language",
				getResources().getStringArray(R.array.language_int_values)[0])) == 1) {
			en_check.setChecked(true);
			ru_check.setChecked(false);
			es_check.setChecked(false);
			et_check.setChecked(false);
		} else if (Integer.valueOf(settings.getString("pref_language",
				getResources().getStringArray(R.array.language_int_values)[0])) == 2) {
			en_check.setChecked(false);
			ru_check.setChecked(true);
			es_check.setChecked(false);
			et_check.setChecked(false);
		} else if (Integer.valueOf(settings.getString("pref_language",
				getResources().getStringArray(R.array.language_int_values)[0])) == 3) {
			en_check.setChecked(false);
			ru_check.setChecked(false);
			es_check.setChecked(true);
			et_check.setChecked(false);
		} else if (Integer.valueOf(settings.getString("pref_language",
				getResources().getStringArray(R.array.language_int_values)[0])) == 4) {
			en_check.setChecked(false);
			ru_check.setChecked(false);
			es_check.setChecked(false);
			et_check.setChecked(true);
		}


		en.setOnClickListener(view -> {
			en_check.setChecked(true);
			ru_check.setChecked(false);
			es_check.setChecked(false);
			et_check.setChecked(false);
			// need_recreate is read before the new value is written. Picking the language already
			// in use does not rebuild the screen.
			boolean need_recreate = Integer.valueOf(settings.getString("pref_language",
					getResources().getStringArray(R.array.language_int_values)[0])) != 1;
			// commit() is synchronous, so updateLocale, which runs after the exit animation, reads
			// the new language.
			settings.edit().putString("pref_language", "1").commit();
			if (need_recreate) {
				setRewriteWebParams();
                setLanguageButtonImage(1);
			}
			exitReveal(need_recreate);

		});

		ru.setOnClickListener(view -> {
			en_check.setChecked(false);
			ru_check.setChecked(true);
			es_check.setChecked(false);
			et_check.setChecked(false);
			boolean need_recreate = Integer.valueOf(settings.getString("pref_language",
					getResources().getStringArray(R.array.language_int_values)[0])) != 2;
			settings.edit().putString("pref_language", "2").commit();
			if (need_recreate) {
				setRewriteWebParams();
               	setLanguageButtonImage(2);
			}
			exitReveal(need_recreate);
		});

		es.setOnClickListener(view -> {
			en_check.setChecked(false);
			ru_check.setChecked(false);
			es_check.setChecked(true);
			et_check.setChecked(false);
			boolean need_recreate = Integer.valueOf(settings.getString("pref_language",
					getResources().getStringArray(R.array.language_int_values)[0])) != 3;
			settings.edit().putString("pref_language", "3").commit();
			if (need_recreate) {
				setRewriteWebParams();
               	setLanguageButtonImage(3);
			}
			exitReveal(need_recreate);
		});

		et.setOnClickListener(view -> {
			en_check.setChecked(false);
			ru_check.setChecked(false);
			es_check.setChecked(false);
			et_check.setChecked(true);
			boolean need_recreate = Integer.valueOf(settings.getString("pref_language",
					getResources().getStringArray(R.array.language_int_values)[0])) != 4;
			settings.edit().putString("pref_language", "4").commit();
			if (need_recreate) {
				setRewriteWebParams();
                setLanguageButtonImage(4);
			}
			exitReveal(need_recreate);
		});


		langNavButton.setVisibility(View.GONE);
		ScaleAnimation anim = new ScaleAnimation(
				0, 1,
				0, 1,
				ScaleAnimation.ABSOLUTE, centerX,
				ScaleAnimation.ABSOLUTE, centerY
		);
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator());
		langLayout.startAnimation(anim);
		langLayout.setVisibility(View.VISIBLE);

	}

	private void updateLocale() {
        String[] values = getResources().getStringArray(R.array.update_time);
        // The position is found by matching the stored text against the current language's array.
        // pos stays 0 when nothing matches. Example: if the stored text matches index 2, index 2
        // of the array in the new language is saved after initLocale.
        int pos = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(settings.getString("pref_auto_update_position", ""))) {
				pos = i;
			}
		}
        // The locale must be switched before the array is read again. Otherwise the old-language
        // string would be written back.
        Commons.initLocale(this);
        MainSettingsFragment.set_web_param_table(this);
		settings.edit().putString("pref_auto_update_position", getResources().getStringArray(R.array.update_time)[pos]).commit();
        // recreate() runs last so the new activity reads the updated preferences.
        recreate();
    }

	private void exitReveal(boolean need_recreate) {
		int[] positions = new int[2];
		langNavButton.getLocationOnScreen(positions);
		// The shrink pivot is the button's left edge, half its height above the top. The grow
		// pivot in enterReveal is the button's horizontal centre at its top edge.
		int centerX = positions[0];
		int centerY = positions[1] - langNavButton.getHeight() / 2;

		ScaleAnimation anim = new ScaleAnimation(
				1, 0,
				1, 0,
				ScaleAnimation.ABSOLUTE, centerX,
				ScaleAnimation.ABSOLUTE, centerY
		);
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator());
		langLayout.startAnimation(anim);
		// The layout is hidden at once while the animation still plays over it. The listener below
		// hides it again when the animation ends.
		langLayout.setVisibility(View.INVISIBLE);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				langLayout.setVisibility(View.INVISIBLE);
				// The locale update and recreate wait for the animation to end, so the shrink is
				// seen before the screen is rebuilt.
				if (need_recreate) {
                    updateLocale();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		langNavButton.setVisibility(View.VISIBLE);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////About dialog///////////////////////////////////////////////////

	public interface OnPincodeInputListener {
        void onClick(String code);
        void onCancel();
    }

    //Enter custom pincode dialog
    public static void enterPincodeDialog(

	        final Activity activity, final OnPincodeInputListener listener) {
        PreferenceManager.getDefaultSharedPreferences(activity);
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(activity);
        // Setting Dialog Title
        String message = WebApi.getDomainPreference(activity).equals(".com") ?
				activity.getString(R.string.ru_domain_pincode_message)
				:
				activity.getString(R.string.com_domain_pincode_message);

        alertDialog.setTitle(message);

        // Inflate and set the layout for the dialog and pass null as the parent view
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pincode_alert, null);
        alertDialog.setView(dialogView);

        final Dialog dialog = alertDialog.create();
        // The dialog cannot be cancelled, so only the apply and cancel buttons close it. Each
        // calls the listener once before dismissing.
        dialog.setCancelable(false);
        dialog.show();


        EditText passwd_edit = (EditText) dialog.findViewById(R.id.edit_password);

        Button applyButton = (Button) dialog.findViewById(R.id.passwd_sett_button);
        // Apply stays disabled until the field holds text that is not blank after trimming.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(view -> {
			String code = passwd_edit.getText().toString();

			listener.onClick(code);
			dialog.dismiss();
		});

        // The keyboard is hidden on every dismiss, whichever button closed the dialog.
        dialog.setOnDismissListener(dialog1 -> {
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

        passwd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().trim().length()!=0) {
                    applyButton.setEnabled(true);
                } else {
                    applyButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Button cancel_button = (Button) dialog.findViewById(R.id.passwd_cancel_button);
        cancel_button.setOnClickListener(view -> {
			listener.onCancel();
			dialog.dismiss();
		});

        // Focus is requested first, so the forced keyboard goes to the code field.
        passwd_edit.requestFocus();
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void create_about_dlg(int layout_res, String title) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dlgView = inflater.inflate(layout_res, null, false);
        boolean hide_layout = false;
        TextView about_copyright =  (TextView) dlgView.findViewById(R.id.about_copyright);
        ImageView about_social_vk = (ImageView) dlgView.findViewById(R.id.vk);
        ImageView about_social_facebook = (ImageView) dlgView.findViewById(R.id.facebook);
        ImageView about_social_twitter = (ImageView) dlgView.findViewById(R.id.twitter);
        ImageView about_social_instagramm = (ImageView) dlgView.findViewById(R.id.instagram);
        ImageView about_social_telegramm = (ImageView) dlgView.findViewById(R.id.telegram);
        ImageView about_social_youtube = (ImageView) dlgView.findViewById(R.id.youtube);
        ImageView about_social_ok = (ImageView) dlgView.findViewById(R.id.ok);

        RelativeLayout change_layout = (RelativeLayout) dlgView.findViewById(R.id.change_layout);
        RelativeLayout oferta_layout = (RelativeLayout) dlgView.findViewById(R.id.oferta_layout);
        RelativeLayout policy_layout = (RelativeLayout) dlgView.findViewById(R.id.policy_layout);

        String monitoringPlatform = WebApi.getMonitoringPlatform(this);

        ImageView dialog_icon = (ImageView) dlgView.findViewById(R.id.icon);
        // Single-element arrays let the click lambda change the counter and the timestamp.
        final int[] developer_click_count = {0};
        final long[] first_click_time = {0};
        dialog_icon.setOnClickListener(view -> {
			if (developer_click_count[0] == 0) {
				Logger.d("RTTViewer_Activity_Main", "Click task: first click",false);
				first_click_time[0] = System.currentTimeMillis();
			}
			// Clicks are counted inside a 3000 ms window from the first click. A click after the
			// window starts a new count at 1. Ten clicks inside the window open the pincode dialog
			// and reset the count to 0.
			if ((System.currentTimeMillis() - first_click_time[0]) > 3000) {
				Logger.d("RTTViewer_Activity_Main", "Click task: time elapsed. first click",false);
				developer_click_count[0] = 1;
				first_click_time[0] = System.currentTimeMillis();
			} else {
				developer_click_count[0] = developer_click_count[0] + 1;
				Logger.d("RTTViewer_Activity_Main", "Click task: count = " + developer_click_count[0],false);
			}

			if (developer_click_count[0] == 10) {
				Logger.d("RTTViewer_Activity_Main", "Click task: Ready!",false);
				developer_click_count[0] = 0;
				enterPincodeDialog(this,

						  new OnPincodeInputListener() {
							@Override
							public void onClick(String code) {
								// Each code is checked only against the current domain. A match
								// switches "pref_domain" between ".ru" and ".com". The activity is
								// recreated whether or not the code matched.
								if (WebApi.getDomainPreference(getApplicationContext()).equals(".com")) {
									if (code.equals("8430")) {
										CustomTools.ShowToast(getApplicationContext(), getString(R.string.ru_enable_message));
										settings_editor.putString("pref_domain", ".ru").commit();
									}
								} else if (WebApi.getDomainPreference(getApplicationContext()).equals(".ru")) {
									if (code.equals("3864")) {
										CustomTools.ShowToast(getApplicationContext(), getString(R.string.en_enable_message));
										settings_editor.putString("pref_domain", ".com").commit();
									}
								}
								try {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								ActivityCompat.recreate(Activity_Main.this);
							}

							@Override
							public void onCancel() {
								try {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		});


        if (layout_res==R.layout.about_help){

            // If the package lookup fails, the version stays empty and the help text is still
            // shown.
            String version = "";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e("RTTViewer_Activity_Main","",e,true);
            }
            ((TextView)dlgView.findViewById(R.id.about_center)).setText(getString(R.string.about_help_text,version));

            // && binds tighter than ||. The branding is hidden when a monitoring platform is set
            // that is not the main domain, or when the saved login contains "*".
            hide_layout = (!WebApi.getMonitoringPlatform(this,"").equals(""))&&
                    (!WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this,""))) ||
                    settings.getString("pref_lgt_login","").contains("*");
            if(hide_layout){
	            about_copyright.setText(getString(R.string.about_help_hosting,"http://" + monitoringPlatform));
                oferta_layout.setVisibility(View.INVISIBLE);
                policy_layout.setVisibility(View.INVISIBLE);
                about_social_vk.setVisibility(View.GONE);
                about_social_facebook.setVisibility(View.GONE);
                about_social_twitter.setVisibility(View.GONE);
                about_social_instagramm.setVisibility(View.GONE);
                about_social_telegramm.setVisibility(View.GONE);
                about_social_youtube.setVisibility(View.GONE);
                about_social_ok.setVisibility(View.GONE);
                dlgView.findViewById(R.id.about_social).setVisibility(View.GONE);
            }

        }
        // VK and OK icons are hidden for en, es and et locales even when hide_layout is false.
        if((Commons.getCurrentLocale(this)).equalsIgnoreCase("en")||
                (Commons.getCurrentLocale(this)).equalsIgnoreCase("es")||
                (Commons.getCurrentLocale(this)).equalsIgnoreCase("et")){
            about_social_vk.setVisibility(View.GONE);
            about_social_ok.setVisibility(View.GONE);
        }

        change_layout.setOnClickListener(view -> {
			// The change notes key is built from the first entry of Constants.versions with dots
			// replaced. Example: "2.1.0" becomes "ver_2_1_0".
			String parsed_text = CustomTools.get_string(Activity_Main.this, "ver_" + Constants.versions[0].replace(".", "_"));
			ChangesDlg.create_changes_dlg(Activity_Main.this, this, R.layout.changes_dlg_white, 1, Constants.versions[0], parsed_text);
		});


        oferta_layout.setOnClickListener(view -> {
			Uri uri = Uri.parse(WebApi.getTermsPath(this));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		});

        policy_layout.setOnClickListener(view -> {
			// The login is recorded before the login flow starts, so it still holds the value from
			// before any change made there.
			oldUsername = settings.getString("pref_lgt_login", "");

			FirstRunActivity.startForResult(this,3,loginActivityLauncher);
		});

        about_social_vk.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,0)));

        about_social_facebook.setOnClickListener(view -> {
			String facebook_url = WebApi.getSocialUrl(this,1);
			// An empty URL does nothing. Otherwise the app-specific link is tried first. If that
			// fails to start, the plain web URL is tried. If both fail, a toast is shown.
			if (facebook_url.length()!=0) {
				Uri uri = Uri.parse(getFacebookUrl(facebook_url));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e_app) {
					uri = Uri.parse(WebApi.getSocialUrl(this, 1));
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (Exception e_web) {
						CustomTools.ShowToast(this, getString(R.string.app_open_error));
					}
				}
			}
		});

        about_social_instagramm.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,2)));

        about_social_twitter.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,3)));

        about_social_telegramm.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,4)));

        about_social_youtube.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,5)));

        about_social_ok.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,6)));


        // The about dialog uses the full app theme instead of a dialog style.
        Dialog popup = new Dialog(this, R.style.AppTheme);
        popup.setTitle(title);
        popup.setContentView(dlgView);
        popup.setCancelable(true);
        // A touch outside does not close it, but the back key does.
        popup.setCanceledOnTouchOutside(false);

        popup.setOnCancelListener(dialogInterface -> popup.dismiss());

        popup.show();
    }

    private void startSocial(String url){
        // An empty URL is ignored. A failure to start the viewer shows a toast instead of
        // throwing.
        if (url.length()!=0) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e_app) {
                CustomTools.ShowToast(this, getString(R.string.app_open_error));
            }
        }
    }

    public String getFacebookUrl(String facebook_url)
    {
        PackageManager packageManager = getPackageManager();
        try
        {
            // The installed app's version code picks the link scheme. Codes from 3002850 up get
            // the facewebmodal link with the full URL. Lower codes get the page link with the path
            // after ".com/". If the app is not installed, the URL is returned unchanged.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebook_url;
            else //older versions of fb app
                return "fb://page/" + splitUrl(this,facebook_url);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return facebook_url; //normal web url
        }
    }


    public static String splitUrl(Context context, String url)
    {
        // A null context returns null, not the URL.
        if (context == null) return null;

        try {
            String[] splitted = url.split(".com/");
            if (splitted.length == 2) return splitted[1];
        }
        catch (Exception e) { }

        return url;
    }

    //////////////////////////////////////////////////////////////////////////////
    /////////////////////////////Bottom info dialogs//////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

private void showGeozoneBottomDialog() {
	        // The sheet is set up only when it is hidden. The switch listener is replaced each
	        // time it opens.
	        if (zoneSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
	            MaterialSwitch onoffSwitch = (MaterialSwitch) this.findViewById(R.id.geozone_onoff_switch);
	            // The preference stores "hide", so the switch shows the inverse. The default true
	            // means the switch starts off.
	            onoffSwitch.setChecked(!settings.getBoolean("pref_hide_gezone", true));
	            onoffSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
		            settings_editor.putBoolean("pref_hide_gezone", !isChecked).apply();
		            if (isChecked) {
			            // Geozones are reloaded only if zone data is present.
			            if (zone != null) loadGeozone();
		            } else {
			            // Points are cleared, but the polygons stay on the map, so loadGeozone can
			            // fill them again.
			            if (geoZone1 != null) geoZone1.getPoints().clear();
			            if (geoZone2 != null) geoZone2.getPoints().clear();
			            if (geoZone3 != null) geoZone3.getPoints().clear();
			            if (geoZone4 != null) geoZone4.getPoints().clear();
			            InfoWindow.closeAllInfoWindowsOn(mMapView);
			            mMapView.invalidate();
		            }

	            });

	            blurView.setVisibility(View.VISIBLE);

	            zoneSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	        }
	

    }

    private void showDeviceBottomDialog(){
			// The device sheet opens collapsed, not expanded. The param dialog and bottom track
			// modes are reset first.
			if (deviceSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
					trackerPathViewModel.setParamDialogMode(false);
					trackerPathViewModel.setBottomTrackMode(false);
					blurView.setVisibility(View.VISIBLE);
					deviceSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
	
    }


}
