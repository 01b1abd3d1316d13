package com.app.rtt.viewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.TarifParams;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.logger.Logger;
import java.util.ArrayList;
import org.osmdroid.tileprovider.IRegisterReceiver;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {
	private ArrayList<Commons.DeviceInfo> devices;
	private SharedPreferences settings;
	private SharedPreferences.Editor settings_editor;
	private TarifParams tarifParams;
	private int size;

    	private boolean addGroupLinks(int parentId, ArrayList<Tracker> treeItemsList) {

		settings.getInt("tarid", 4);

		// The list is iterated directly, not copied, so it must not be modified while this loop
		// runs.
		ArrayList<Commons.DeviceInfo> linkList = devices;

		boolean state = false;

		for (Commons.DeviceInfo item : linkList) {
			// Only entries whose group name equals the localized device_link string count as
			// links, so the match depends on the current locale.
			if (item.getGroupName().equals(getString(R.string.device_link))) {
				// Unchecked entries and entries with no link are skipped; the method returns true
				// only if at least one item was added.
				if (item.isChecked() && item.getLink() != null) {
					Tracker newItem = setItem(parentId, item);
					treeItemsList.add(newItem);
					if (item.isChecked())
						state = true;
				}
			}
		}

		return state;
	}
    	/**
    	 * Builds a tree leaf under parentId from a device entry; the id is always 0 and the link
    	 * is copied only when present.
    	 */
    	private Tracker setItem(int parentId, Commons.DeviceInfo item) {
		Tracker newItem = new Tracker();
		newItem.setId(0);
		newItem.setTrackName(item.GetDeviceName());
		newItem.setModel(item.GetModel());
		newItem.setImei(item.getImei());
		newItem.setCode(item.GetHideCode());
		newItem.setItemType(Tracker.ItemType.ITEM);
		newItem.setParentId(parentId);
		newItem.setIconId(item.getIcon());
		newItem.setShown(item.isChecked());
		newItem.setEnable(item.isEnable());
		newItem.setDate(item.getDate());
		newItem.setTestDrive(item.getTestDevice());
		newItem.setUsername(item.GetUsername());
		newItem.setVisible(item.isVisible());
		newItem.setPhone(item.getPhone());
		newItem.setFriends(item.getFriends());
		if (item.getLink() != null)
			newItem.setLink(item.getLink());
		return newItem;
	}
	    	private void showLinkDialog() {
    		// An empty ext_links value means there are no stored external links, so the map
    		// reloads without asking.
    		if (settings.getString("ext_links", "").length() != 0) {
				MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(Activity_Main.this);
				dialog.setTitle(getString(R.string.block_device_title));
				dialog.setIcon(R.drawable.ic_warning_dialog_material);
				dialog.setMessage(getString(R.string.delete_link_login_message));
				dialog.setPositiveButton(R.string.stay_button, (dialogInterface, i) -> {

					reloadMapData();

				});
				dialog.setNegativeButton(R.string.delete, (dialogInterface, i) -> {

					// Clears the stored links with commit(), which writes synchronously before the
					// map is reloaded.
					settings_editor.putString("ext_links", "").commit();
					reloadMapData();

				});

				dialog.show();
			} else {
				reloadMapData();
			}
	}private void showDeviceAlert(boolean value) {
		if (value) {

			final Button button;
			CardView warning_window = (CardView) findViewById(R.id.nodevice_card);
			button = (Button) findViewById(R.id.tracker_button);

			TextView title_text = (TextView) findViewById(R.id.title_text);
			TextView warning_text = (TextView) findViewById(R.id.warning_text);

			// Devices exist but none is active: use the "no active device" texts
			boolean devRemoved = devices.size() != 0;

			Logger.i("RTTViewer_Activity_Main", "No devices added or activated: Device count: " + devices.size(), false);
			if (devRemoved) {

				title_text.setText(getString(R.string.device_noactive_title1));
				warning_text.setText(getString(R.string.device_noactive_warning1));
			}
			if (!tarifParams.isHideSettings()) {
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Activity_Main.this, DeviceActivity.class);
						// Resets device_nocheck before opening device settings; the result comes
						// back with request code 500.
						settings_editor.putBoolean("device_nocheck", false).commit();
						startActivityForResult(intent, 500);
					}
				});
			} else {
				button.setVisibility(View.GONE);
			}
			Display display = getWindowManager().getDefaultDisplay();
			int screenHeight = display.getHeight();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) warning_window.getLayoutParams();
			// The card takes three quarters of the screen height, for example 1920 px gives 1440
			// px.
			params.height = (int) (screenHeight * 0.75f);
			warning_window.setLayoutParams(params);
			// The card is animated up from the bottom and then made visible.
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
			warning_window.startAnimation(anim);
			warning_window.setVisibility(View.VISIBLE);

		}
	}

}
