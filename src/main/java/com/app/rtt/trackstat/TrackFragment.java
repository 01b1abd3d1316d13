/*
 * Shows summary statistics for the track loaded in Activity_Main: distance, minimum, maximum and
 * average speed and altitude, and shown versus total point counts. It also lets the user move the
 * map to an extreme point and start ExportActivity. setAllParams copies the activity's TrackInfo
 * into the shared trackInfo field and the text views. The click listener and startExport read that
 * field, so setAllParams must run first, and onCreateView does this. Export first checks write
 * access. If access is missing, it asks for a folder or a permission, and the answer comes back
 * through onActivityResult, which starts the export on success.
 */
package com.app.rtt.trackstat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.DeviceModel;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.TrackPath;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;

import org.osmdroid.util.GeoPoint;

public class TrackFragment extends Fragment {
    /**
     * Request codes that onActivityResult uses to tell the permission screen's result apart from
     * the folder-picker result.
     */
    private final static int WRITE_EXPORT_REQUEST = 5000;
    private final static int APP_FOLDER_TREE_DIALOG_REQUEST = 5001;

    private View mView;
    private TextView distText;
    private TextView maxSpeedText;
    private TextView minSpeedText;
    private TextView avgSpeedText;
    private TextView maxAltText;
    private TextView minAltText;
    private TextView avgAltText;
    private TextView pointText;
    private TextView maxSpeedButton;
    private TextView minSpeedButton;
    private TextView maxAltButton;
    private TextView minAltButton;
    private Button exportButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.track_pager_layout, container, false);

        // All views must be bound before setAllParams at the end of this method writes into them.
        distText = mView.findViewById(R.id.distance_text);
        maxSpeedText = mView.findViewById(R.id.max_speed_text);
        minSpeedText = mView.findViewById(R.id.min_speed_text);
        avgSpeedText = mView.findViewById(R.id.avg_speed_text);
        maxAltText = mView.findViewById(R.id.max_alt_text);
        minAltText = mView.findViewById(R.id.min_alt_text);
        avgAltText = mView.findViewById(R.id.avg_alt_text);
        pointText = mView.findViewById(R.id.point_label);

        maxSpeedButton = mView.findViewById(R.id.max_speed_button);
        minSpeedButton = mView.findViewById(R.id.min_speed_button);
        maxAltButton = mView.findViewById(R.id.max_alt_button);
        minAltButton = mView.findViewById(R.id.min_alt_button);

        exportButton = mView.findViewById(R.id.export_button);

        // The four jump buttons share one listener, which tells them apart by view id.
        maxSpeedButton.setOnClickListener(clickListener);
        minSpeedButton.setOnClickListener(clickListener);
        maxAltButton.setOnClickListener(clickListener);
        minAltButton.setOnClickListener(clickListener);

        // Fills the views and sets trackInfo, which the export path and the jump listener both
        // read later.
        setAllParams();

        exportButton.setOnClickListener(view -> {
            // The callback reports whether write access exists. If it does, the export starts at
            // once. If not, the way to get it depends on FileUtils.isNewApiRequired().
            Commons.checkWritePermission(requireContext(), (code, granted)-> {

                if(FileUtils.isNewApiRequired()){
                    if(!granted){
                        // Without access under the newer storage rules, a folder-selection dialog
                        // is shown for the "app_folder_tree" key. Its listener does nothing. The
                        // chosen folder comes back to onActivityResult under
                        // APP_FOLDER_TREE_DIALOG_REQUEST.
                        CustomTools.setAppFoldersDialog(this,
                                "app_folder_tree",
                                getString(R.string.api31_app_folder_message),
                                com.lib.logger.R.style.Theme_AppCompat_Dialog,
                                R.drawable.dlg_background,
                                com.lgt.updater.R.drawable.ic_warning_dialog,
                                APP_FOLDER_TREE_DIALOG_REQUEST,
                                new CustomTools.OnFolderSelectListener() {
                                    @Override public void onCancelDialog() { }
                                    @Override public void onNegativeButtonClick() { }
                                    @Override public void onPositivButtonClick() { }
                                });
                    }
                    else{
                        startExport();
                    }
                }
                else{
                    if(!granted){
                        // Under the older rules, PermissionActivity asks for
                        // WRITE_EXTERNAL_STORAGE, and its result returns under
                        // WRITE_EXPORT_REQUEST.
                        PermissionActivity.startForResult(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXPORT_REQUEST);
                    }
                    else{
                        startExport();
                    }
                }

            });

        });
        return mView;
    }

    /**
     * Passes the track code and the activity's load parameters to ExportActivity. The parameters
     * go as Gson JSON, or as an empty string when there is no activity or no parameters, so the
     * "params" extra is never null.
     */
    private void startExport(){
        Intent mIntent = new Intent(getContext(), ExportActivity.class);
        mIntent.putExtra("code", trackInfo.getCode());
        String json = "";
        if (getActivity()!=null) {
            TrackPath.TrackParams params = ((Activity_Main)getActivity()).getLoadTraksParams();
            if(params!=null) json = new Gson().toJson(params);;
        }
        mIntent.putExtra("params", json);
       getActivity().startActivity(mIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission result is judged by checking the permission again, not by resultCode. If
        // access is still missing, nothing happens.
        if (requestCode==WRITE_EXPORT_REQUEST){
            if(Commons.checkWritePermission(requireContext())){
                startExport();
            }
        }
        if(requestCode==APP_FOLDER_TREE_DIALOG_REQUEST){
            if(FileUtils.isNewApiRequired()) {
                // A cancelled picker, or one that returns no Uri, ends here without exporting.
                if (resultCode==Activity.RESULT_OK) {
                    Uri corsurUri = null;
                    if(data!=null) corsurUri = data.getData();
                    if(corsurUri!=null){
                        // The picked tree is handed to FileUtils first. Only if that succeeds is
                        // the Uri also saved in the default preferences under the same key and the
                        // export started. A failure shows a toast instead.
                        if(!FileUtils.writeStorageFolder(requireContext(), corsurUri, "app_folder_tree")){
                            CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
                        }
                        else{
                            PreferenceManager.getDefaultSharedPreferences(requireContext())
                                    .edit()
                                    .putString("app_folder_tree", corsurUri.toString()).commit();
                            startExport(); //сразу запускаем экспорт
                        }
                    }
                }
            }
        }
    }

    /**
     * Each jump button reads a "lat,lon" string for its extreme point from trackInfo and asks the
     * activity to move the map there.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id that matches no case leaves point empty, so the click does nothing.
            String point = "";
            switch (v.getId()){
                case R.id.max_speed_button:
                    point = trackInfo.getMaxSpeedPoint();
                    break;
                case R.id.min_speed_button:
                    point = trackInfo.getMinSpeedPoint();
                    break;
                case R.id.max_alt_button:
                    point = trackInfo.getMaxAltPoint();
                    break;
                case R.id.min_alt_button:
                    point = trackInfo.getMinAltPoint();
                    break;
            }
            if(point.length()!=0){
                try {
                    // For "55.75,37.62", geo holds two parts, parsed as lat 55.75 and lon 37.62. A
                    // string without a comma throws on geo[1], and the catch below swallows that,
                    // so the map does not move.
                    String[] geo = point.split(",");
                    if(geo.length!=0 && geo[0].length()!=0 && geo[1].length()!=0){
                        double lat = Double.parseDouble(geo[0]);
                        double lon = Double.parseDouble(geo[1]);
                        // A coordinate of exactly 0 on either axis is treated as "no point", and
                        // the map is not moved.
                        if(lat!=0 && lon!=0){
                            GeoPoint position = new GeoPoint(lat, lon);
                            // A new, empty DeviceModel goes with the position, because the move is
                            // not tied to any real device.
                            if (getActivity()!=null) ((Activity_Main) getActivity()).moveToMapPosition(position, new DeviceModel());
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Set by setAllParams and never null after it runs. It is read by the jump listener and by
     * startExport.
     */
    private TrackPath.TrackInfo trackInfo;

    /**
     * Can be called again from outside, by the parent's loader thread on the main thread, to
     * refresh the views after the track data reloads. The views must already be bound.
     */
    public void setAllParams(){
        if (getActivity()!=null) trackInfo = ((Activity_Main) getActivity()).getTrackParams();
        // When the activity has no track info, or the fragment is detached, an empty TrackInfo is
        // used so every getter below still has an object to call.
        if (trackInfo == null) trackInfo = new TrackPath.TrackInfo();

        // The distance is shown with two decimals: 12.3456 becomes "12.35" (the decimal separator
        // follows the default locale).
        distText.setText(getString(R.string.track_info_dist, String.format("%.2f",  trackInfo.getAllDistance())));
        maxSpeedText.setText(trackInfo.getMaxSpeed() + " " + getString(R.string.device_info_spd));
        minSpeedText.setText(trackInfo.getMinSpeed() + " " + getString(R.string.device_info_spd));
        avgSpeedText.setText(trackInfo.getAvgSpeed() + " " + getString(R.string.device_info_spd));

        maxAltText.setText(String.valueOf(trackInfo.getMaxAlt()));
        minAltText.setText(String.valueOf(trackInfo.getMinAlt()));
        avgAltText.setText(String.valueOf(trackInfo.getAvgAlt()));

        // The first argument is the number of points shown, and the second is the total number of
        // points in the track.
        pointText.setText(getString(R.string.track_info_point, String.valueOf(trackInfo.getViewPoint()), String.valueOf(trackInfo.getAllPoint())));
    }
}
