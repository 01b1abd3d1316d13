/*
 * Edits a report filter (sort type, date range, name and tracker selection) and lets the user save
 * it. Two ReportFilter objects are built the same way: reportFilter takes every edit, and
 * oldFilters is never changed here, so it acts as the baseline that setSaveVisibility compares
 * against. The tracker panel lists the stored devices whose username matches the "my device"
 * string. When model sorting is on, header rows are inserted into that list, and the adapter
 * writes each checkbox change straight into reportFilter. The result stays RESULT_CANCELED unless
 * the save button commits the filter, which sets RESULT_OK.
 */
package com.app.rtt.reports;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.SmsCommandActivity;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.Commons.DeviceInfo;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.databinding.ReportFilterActivityLayoutBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lgt.updater.R;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public class ReportFilterActivity extends AppCompatActivity {
	private AppCompatSpinner sortSpinner;
	/**
	 * reportFilter holds the live edits; oldFilters is the untouched copy used only to decide
	 * whether anything has changed.
	 */
	private ReportFilter reportFilter, oldFilters;

	private TextInputEditText nameEdit, startDateEdit, endDateEdit, trackersEdit;
	private TextInputLayout trackerButton;
	private RelativeLayout freeTrackerLayout;
	private RecyclerView freeRV;
	private PopupMenu popup;
	private SharedPreferences preferences;
	private TextView nofreeText;
	private ArrayList<Commons.DeviceInfo> deviceInfo;
	private Toolbar toolBar;
	private TrackerAdapter trackerAdapter;
	private ImageView sortButton;
	private Button saveTrackerButton, saveButton;
	/**
	 * Snapshot of the tracker selection taken each time the tracker panel opens; the panel's own
	 * save button is shown only while the selection differs from it.
	 */
	private Set<String> oldTrackers;
	private ReportFilterActivityLayoutBinding binding;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
		// Makes the resources of installed split modules available to this activity through Play
		// Core.
		SplitCompat.installActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Commons.initLocale(this);
		binding = ReportFilterActivityLayoutBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		reportFilter = new ReportFilter(this);
		oldFilters = new ReportFilter(this);
		toolBar = binding.include.toolbar;
		toolBar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolBar.setNavigationOnClickListener(v -> finish());
		sortSpinner = binding.typeReportSpinner;
		startDateEdit = binding.startReportEdit;
		endDateEdit = binding.endReportEdit;
		nameEdit = binding.nameReportEdit;
		trackersEdit = binding.trackersReportEdit;
		freeRV = binding.trackers.freeTrackerRecycler;
		freeTrackerLayout = binding.trackers.freeTrackerLayout;
		nofreeText = binding.trackers.noFreeText;
		sortButton = binding.trackers.sortButton;
		saveTrackerButton = binding.trackers.saveButton;
		saveButton = binding.saveButton;
		ImageView startDeleteButton = binding.startDeleteButton;
		ImageView endDeleteButton = binding.endDeleteButton;
		startDeleteButton.setOnClickListener(v -> {
			startDateEdit.setText("");
			reportFilter.setStartDate("");
			setSaveVisibility();
		});
		endDeleteButton.setOnClickListener(v -> {
			endDateEdit.setText("");
			reportFilter.setEndDate("");
			setSaveVisibility();
		});
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this,
				com.app.rtt.viewer.R.array.report_sort_types,
				com.lib.logger.R.layout.support_simple_spinner_dropdown_item
		);
		adapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
		sortSpinner.setAdapter(adapter);
		// The spinner index is stored directly as the sort type. The guard in onItemSelected stops
		// the spinner's first selection callback, which reports the index just set, from counting
		// as a change.
		sortSpinner.setSelection(reportFilter.getSortType());
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if (i != reportFilter.getSortType()) {
					reportFilter.setSortType(i);
					setSaveVisibility();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// setTrackersLabel also calls setSaveVisibility, so saveButton and trackersEdit must
		// already be assigned above this call.
		setTrackersLabel();
		startDateEdit.setText(reportFilter.getStartDate());
		endDateEdit.setText(reportFilter.getEndDate());
		nameEdit.setText(reportFilter.getName());
		// Item 0 sorts by model and adds header rows, and item 1 leaves the list unsorted. The
		// check on item 0 is what loadDeviceList reads to decide on grouping.
		popup = new PopupMenu(this, sortButton);
		popup.getMenu().add(Menu.NONE, 0, 0, getString(com.app.rtt.viewer.R.string.model_sort));
		popup.getMenu().getItem(0).setCheckable(true);
		popup.getMenu().add(Menu.NONE, 1, 0, getString(com.app.rtt.viewer.R.string.unssort));
		popup.getMenu().getItem(1).setCheckable(true);
		sortButton.setOnClickListener(v -> {
			popup.show();
			// The listener is set again each time the menu opens; each call replaces the previous
			// listener.
			popup.setOnMenuItemClickListener(item -> {
				if (item.getItemId() == 0) {
					popup.getMenu().getItem(0).setChecked(true);
					popup.getMenu().getItem(1).setChecked(false);
					preferences.edit().putInt("popup_oper", 0).commit();
					try {
						// Re-reads the device list from preferences rather than reusing
						// deviceInfo. This discards any header rows and keeps the list object
						// shared with the adapter, which is cleared and refilled rather than
						// replaced.
						ArrayList<DeviceInfo> devices = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
						if (devices != null) {
							deviceInfo.clear();
							deviceInfo.addAll(devices);
							if (deviceInfo.size() != 0) {
								// Walks backwards so that removing index i never shifts an element
								// that is still to be visited.
								for (int i = deviceInfo.size() - 1; i >= 0; i--) {
									// Group id 0 marks a row as a device; headers use ids of 1 and
									// up.
									deviceInfo.get(i).setGroupId(0);
									if (!deviceInfo.get(i).GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice)))
										deviceInfo.remove(i);
								}
								// The header grouping that follows assumes devices of one model
								// sit next to each other after this sort.
								Collections.sort(deviceInfo, new SmsCommandActivity.ModelUpComp());
								// The callback marks a header as checked when one of its devices
								// is already in the adapter's assigned set. A return of 0 from
								// addGroups shows the "no trackers" text.
								if (Commons.addGroups(deviceInfo, (group, device) -> {
									if (trackerAdapter.assigned.contains(group.GetHideCode()))
										device.setEnable(true);
								}) == 0) {
									nofreeText.setVisibility(View.VISIBLE);
								}
							}
							trackerAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Unsorted mode loads and filters the list the same way but adds no headers, so
				// every row is a device.
				if (item.getItemId() == 1) {
					preferences.edit().putInt("popup_oper", 1).commit();
					popup.getMenu().getItem(0).setChecked(false);
					popup.getMenu().getItem(1).setChecked(true);
					try {
						ArrayList<DeviceInfo> devices = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
						if (devices != null) {
							deviceInfo.clear();
							deviceInfo.addAll(devices);
							if (deviceInfo.size() != 0) {
								for (int i = deviceInfo.size() - 1; i >= 0; i--) {
									deviceInfo.get(i).setGroupId(0);
									if (!deviceInfo.get(i).GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice)))
										deviceInfo.remove(i);
								}
							}
							trackerAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return true;
			});
		});
		// After recreation, the check state comes from the value onSaveInstanceState stored (0 =
		// model sort); otherwise it comes from a preference that defaults to item 0.
		if (savedInstanceState != null) {
			if (savedInstanceState.getInt("popup") == 0) {
				popup.getMenu().getItem(0).setChecked(true);
				popup.getMenu().getItem(1).setChecked(false);
			} else {
				popup.getMenu().getItem(0).setChecked(false);
				popup.getMenu().getItem(1).setChecked(true);
			}
		} else {
			popup.getMenu().getItem(preferences.getInt("popup_sms", 0)).setChecked(true);
		}
		startDateEdit.setOnClickListener(v -> {
			clearCurrentFocus();
			// A null date means the picker returned nothing, and nothing changes. A start date
			// later than the chosen end date is rejected with a toast; an equal date is accepted
			// because only a strictly smaller end value is refused.
			Commons.setCalendar(this, com.app.rtt.viewer.R.string.start_date, getSupportFragmentManager(), date -> {
				if (date != null) {
					if (!endDateEdit.getText().toString().isEmpty() && Commons.dateToLong(endDateEdit.getText().toString()) < date) {
						CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.date_start_error));
					} else {
						startDateEdit.setText(Commons.dateToString(date));
						reportFilter.setStartDate(startDateEdit.getText().toString());
						setSaveVisibility();
					}
				}
			});
		});
		endDateEdit.setOnClickListener(v -> {
			clearCurrentFocus();
			Commons.setCalendar(this, com.app.rtt.viewer.R.string.date_end, getSupportFragmentManager(), date -> {
				if (date != null) {
					// Mirror of the start check. For example, if the start field parses to a value
					// greater than the picked end, the end field is left as it was.
					if (!startDateEdit.getText().toString().isEmpty() && Commons.dateToLong(startDateEdit.getText().toString()) > date) {
						CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.date_end_error));
					} else {
						endDateEdit.setText(Commons.dateToString(date));
						reportFilter.setEndDate(endDateEdit.getText().toString());
						setSaveVisibility();
					}
				}
			});
		});
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke updates the filter name, so the save button appears as soon as
				// the name differs from the baseline and hides again if the user types it back.
				reportFilter.setName(nameEdit.getText().toString());
				setSaveVisibility();
			}
		});
		trackerButton = binding.trackersLayout;
		oldTrackers = new HashSet<>();
		// The snapshot must be taken before the panel opens so that isTrackersChanged compares
		// against the selection as it was on entry.
		trackersEdit.setOnClickListener(v -> {
			clearCurrentFocus();
			oldTrackers.clear();
			oldTrackers.addAll(reportFilter.getTrackers());
			Commons.animationSlideUp(freeTrackerLayout);
		});
		// Tracker choices are already written into reportFilter as each box is clicked; this
		// button only hides itself and closes the panel.
		saveTrackerButton.setOnClickListener(v -> {
			saveTrackerButton.setVisibility(View.GONE);
			if (freeTrackerLayout.getVisibility() == View.VISIBLE)
				Commons.animationSlideDown(freeTrackerLayout);
		});
		// Must run after the popup is built, because it reads the popup's check state, and before
		// the adapter is created, because the adapter keeps this same list object.
		loadDeviceList();
		trackerAdapter = new TrackerAdapter(deviceInfo, reportFilter);
		freeRV.setLayoutManager(new LinearLayoutManager(this));
		freeRV.setAdapter(trackerAdapter);
		// The default result is canceled, so leaving by the toolbar arrow or back key reports no
		// change.
		setResult(Activity.RESULT_CANCELED);
		saveButton.setOnClickListener(v -> {
			setResult(Activity.RESULT_OK);
			// commit is called before finish so the saved filter is in place when the calling
			// screen handles RESULT_OK.
			reportFilter.commit();
			finish();
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		toolBar.setTitle(com.app.rtt.viewer.R.string.filter_title);
	}

	private void clearCurrentFocus() {
		// Hides the soft keyboard and drops focus from the field being edited before a picker or
		// the tracker panel opens over it.
		View v = getCurrentFocus();
		if (v != null && v.isFocused()) {
			Commons.hideKeyboard(this);
			v.clearFocus();
		}
	}

	private void setSaveVisibility() {
		// Relies on ReportFilter.equals covering all edited fields. Any difference shows the save
		// button, and returning to the original values hides it again.
		if (!reportFilter.equals(oldFilters)) {
			saveButton.setVisibility(View.VISIBLE);
		} else {
			saveButton.setVisibility(View.GONE);
		}
	}

	private void setTrackersLabel() {
		// An empty selection is labelled as "all trackers"; otherwise the label shows the number
		// selected.
		if (reportFilter.getTrackersCount() == 0) {
			trackersEdit.setText(getString(com.app.rtt.viewer.R.string.all_tracker_selected));
		} else {
			trackersEdit.setText(getString(com.app.rtt.viewer.R.string.tracker_selected, String.valueOf(reportFilter.getTrackersCount())));
		}
		setSaveVisibility();
	}

	// Inserts a header item before each run of devices with the same model
	private void addGroups() {
		// Inserts headers into the list, which must already be sorted by model. For example,
		// models A, A, B become [header A (id 1), A, A, header B (id 2), B]. A header is inserted
		// at the index i of the first device with a new model, so the next pass (i + 1) reaches
		// that device, finds its model equal to the new header's name, and can enable the header
		// when the device is assigned. Header ids count up from 1 in list order.
		DeviceInfo info = new DeviceInfo();
		// With no devices there is nothing to group, so only the empty-state text is shown.
		if (deviceInfo == null || deviceInfo.size() == 0) {
			nofreeText.setVisibility(View.VISIBLE);
		} else {
			info.setGroupId(1);
			info.SetDeviceName(deviceInfo.get(0).GetModel());
			info.SetUsername(deviceInfo.get(0).GetUsername());
			info.setEnable(false);
			deviceInfo.add(0, info);
			int groupId = 2;
			for (int i = 1; i < deviceInfo.size(); i++) {
				if (!deviceInfo.get(i).GetModel().equals(info.GetDeviceName())) {
					info = new DeviceInfo();
					info.setGroupId(groupId);
					info.setEnable(false);
					info.SetDeviceName(deviceInfo.get(i).GetModel());
					info.SetUsername(deviceInfo.get(i).GetUsername());
					deviceInfo.add(i, info);
					groupId++;
				} else {
					if (reportFilter != null) {
						if (reportFilter.isTrackerAssigned(deviceInfo.get(i).GetHideCode())) {
							info.setEnable(true);
						}
					}
				}
			}
		}
	}

	private void loadDeviceList() {
		try {
			// A parse failure or a null result leaves deviceInfo null, and the next check replaces
			// it with an empty list, so later code never sees null.
			deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (deviceInfo == null) {
			deviceInfo = new ArrayList<>();
		}
		if (deviceInfo.size() != 0) {
			for (int i = deviceInfo.size() - 1; i >= 0; i--) {
				deviceInfo.get(i).setGroupId(0);
				if (!deviceInfo.get(i).GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice)))
					deviceInfo.remove(i);
			}
			nofreeText.setVisibility(View.GONE);
			// Grouping happens only in model sort mode. In unsorted mode the list holds device
			// rows only.
			if (popup.getMenu().getItem(0).isChecked()) {
				Collections.sort(deviceInfo, new SmsCommandActivity.ModelUpComp());
				addGroups();
			}
		}
	}

	private void setGroupChecked(DeviceInfo info) {
		// Finds the header row for the device's model and rechecks it when any device of that
		// model is assigned. Headers come before their devices, so the header is already found
		// when the loop stops at the first assigned device. For example, unchecking the last
		// assigned device of model B leaves newCheck false and clears header B. ipos is the
		// header's index in deviceInfo, which is also its adapter position because the adapter
		// holds the same list.
		boolean newCheck = false;
		DeviceInfo grp = null;
		int index = 0, ipos = 0;
		if (info != null && deviceInfo != null)
			for (DeviceInfo dev : deviceInfo) {
				if (dev.getGroupId() > 0 && dev.GetDeviceName().equals(info.GetModel())) {
					grp = dev;
					ipos = index;
				}
				if (dev.getGroupId() == 0 && dev.GetModel().equals(info.GetModel()) && reportFilter.isTrackerAssigned(dev.GetHideCode())) {
					newCheck = true;
					break;
				}
				index++;
			}
		// Refreshes the header row only when its state actually flips, which avoids needless
		// rebinds.
		if (grp != null && grp.isEnable() != newCheck) {
			grp.setEnable(newCheck);
			trackerAdapter.notifyItemChanged(ipos);
		}
	}

	/**
	 * Binds two kinds of rows from one list: headers (group id above 0, with the model name stored
	 * as the device name) and devices (group id 0). A device row is checked when its hide code is
	 * in assigned, which comes from the filter's tracker set.
	 */
	private class TrackerAdapter extends RecyclerView.Adapter<TrackerAdapter.ViewHolder> {
		private ArrayList<DeviceInfo> list;
		private Set<String> assigned;
		private final MarkerFactory markerFactory;

		public TrackerAdapter(ArrayList<DeviceInfo> list, ReportFilter reports) {
			assigned = new HashSet<>();
			this.list = list;
			assigned = reports.getTrackers();
			markerFactory = new MarkerFactory(getApplicationContext());
		}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(com.app.rtt.viewer.R.layout.device_tracker_item, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

			holder.nameText.setText(list.get(position).GetDeviceName());
			// Header rows hide every device detail and use the header colour. Their checkbox shows
			// the enable flag kept by addGroups and setGroupChecked.
			if (list.get(position).getGroupId() > 0) {
				holder.nameText.setTextColor(getResources().getColor(R.color.colorWhite));
				holder.modelText.setVisibility(View.GONE);
				holder.imeiText.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.GONE);
				holder.icon.setVisibility(View.GONE);
				holder.cardView.setCardBackgroundColor(getResources().getColor(com.app.rtt.viewer.R.color.color_list_headers));
				if (list.get(position).isEnable())
					holder.showCheck.setChecked(true);
				else
					holder.showCheck.setChecked(false);

			} else {
				// Because rows are recycled, every view that a header row hides or recolours is
				// reset here for device rows.
				holder.modelText.setVisibility(View.VISIBLE);
				holder.imeiText.setVisibility(View.VISIBLE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.VISIBLE);
				holder.showCheck.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(markerFactory.getIcon(list.get(position).GetHideCode(), MarkerFactory.TYPE_ICON_GREEN));
				holder.nameText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.color_text));
				holder.modelText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.color_text));
				holder.imeiText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.color_text));
				holder.statusText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.color_text));
				holder.cardView.setCardBackgroundColor(getResources().getColor(com.app.rtt.viewer.R.color.colorNavCards));
				holder.modelText.setText(list.get(position).GetModel());
				holder.imeiText.setText(list.get(position).getImei());
				holder.statusText.setText(list.get(position).GetDeviceName());
				if (assigned.contains(list.get(position).GetHideCode()))
					holder.showCheck.setChecked(true);
				else
					holder.showCheck.setChecked(false);
				holder.statusText.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			private TextView nameText, modelText, imeiText, statusText;
			private ImageView icon;
			private CheckBox showCheck;
			private CardView cardView;

			public ViewHolder(@NonNull View itemView) {
				super(itemView);
				nameText = itemView.findViewById(com.app.rtt.viewer.R.id.name_text);
				modelText = itemView.findViewById(com.app.rtt.viewer.R.id.model_text);
				imeiText = itemView.findViewById(com.app.rtt.viewer.R.id.imei_text);
				statusText = itemView.findViewById(com.app.rtt.viewer.R.id.status_text);
				icon = itemView.findViewById(com.app.rtt.viewer.R.id.icon_image);
				showCheck = itemView.findViewById(com.app.rtt.viewer.R.id.show_item_checkbox);
				cardView = itemView.findViewById(com.app.rtt.viewer.R.id.tracker_recycle);
				// A tap on the card flips the checkbox and then runs the checkbox's click
				// listener, so both kinds of tap follow one path.
				cardView.setOnClickListener(v -> {
					showCheck.setChecked(!showCheck.isChecked());
					showCheck.callOnClick();
				});
				showCheck.setOnClickListener(v -> {
					int pos = getAdapterPosition();
					boolean check = showCheck.isChecked();
					// -1 means the holder is no longer bound to a position, and the click is
					// ignored.
					if (pos != -1) {
						if (list.get(pos).getGroupId() > 0) {
							// Group header: apply the check to every device of this model
							String gname = list.get(pos).GetDeviceName();
							list.get(pos).setEnable(check);
							int index = 0, fnd = 0;
							// deviceInfo is the adapter's own list, so index here matches adapter
							// positions for notifyItemChanged. The null check covers rows whose
							// model was never set.
							for (DeviceInfo dv : deviceInfo) {
								if (dv.GetModel() != null && dv.GetModel().equals(gname)) {
									if (check) {
										if (!assigned.contains(dv.GetHideCode()))
											reportFilter.addTracker(dv.GetHideCode());
									} else
										reportFilter.removeTracker(dv.GetHideCode());
									notifyItemChanged(index);
									fnd++;
								}
								index++;
							}
							// When no rows match the header's model, the header checkbox is
							// cleared again.
							if (fnd == 0) {
								showCheck.setChecked(false);
							}
							setTrackersLabel();
						} else {
							// A single device change updates the filter, then brings its header's
							// check into line with the devices of that model.
							if (check) {
								reportFilter.addTracker(list.get(pos).GetHideCode());
							} else {
								reportFilter.removeTracker(list.get(pos).GetHideCode());
							}
							setGroupChecked(list.get(pos));
							setTrackersLabel();
						}
						// The panel's save button is shown only while the selection differs from
						// the snapshot taken when the panel opened.
						if (oldTrackers != null && reportFilter.isTrackersChanged(oldTrackers)) {
							saveTrackerButton.setVisibility(View.VISIBLE);
						} else {
							saveTrackerButton.setVisibility(View.GONE);
						}
					}
				});
			}
		}

		/**
		 * Replaces the backing list without notifying; the caller must call a notify method
		 * afterwards.
		 */
		public void setList(ArrayList<DeviceInfo> list) {
			this.list = list;
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores 0 for model sort and 1 for unsorted, the values onCreate reads back from "popup".
		outState.putInt("popup", popup.getMenu().getItem(0).isChecked() ? 0 : 1);
	}

	@Override
	public void onBackPressed() {
		// When the tracker panel is open, the back key closes it first; only a second press leaves
		// the screen.
		if (freeTrackerLayout.getVisibility() == View.VISIBLE) {
			Commons.animationSlideDown(freeTrackerLayout);
		} else {
			super.onBackPressed();
		}
	}
}
