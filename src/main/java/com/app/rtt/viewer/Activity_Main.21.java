package com.app.rtt.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.settings.SetTopParamsActivity;
import com.app.rtt.settings.dao.TopSheetParam;
import com.app.rtt.viewer.adapters.TopParamsAdapter;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lib.logger.Logger;
import com.lib.topsheetbehavior.TopSheetBehavior;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private SharedPreferences.Editor settings_editor;
    private SharedPreferences settings;
    // TopSheet elements
    private CardView topSheet;
    private ViewPager2 topParamsViewPager;
    private TopParamsAdapter topParamsAdapter;
    private RelativeLayout fullCard;
    private ImageView closeTopItem;
    private FrameLayout contentLayout;
    private CardView errorCard;
    private BottomSheetDragHandleView topHeader;
    private RelativeLayout cardsLayout;
    private GridLayout topSheetGridLayout;
    private TrackerPathViewModel trackerPathViewModel;
    private final ArrayList<DeviceModel> deviceModels = new ArrayList<>();
    private Toolbar toolbar;
    private int selectedTrack;
    private final ArrayList<TrackPath.TrackInfo> trackInfoList = new ArrayList<>();
    private int oldTopSheetState;
    private TopSheetBehavior<CardView> topSheetBehavior;
    private ActivityResultLauncher<Intent> settingsActivityLauncher;
    private String oldUsername;
    private int size;
    public class SelectedParamsInfo {
        private String param_code;

        public void set_param_code(String new_code){
            param_code = new_code;
        }

        public void set_column_id(int new_column_id){
            column_id = new_column_id;
        }

        private int column_id;

        public String get_param_code(){
            return param_code;
        }

        public int get_column_id(){
            return column_id;
        }
    }
    private ArrayList<SelectedParamsInfo> params_set;
    /**
     * Rebuilds the top grid from scratch on every call: all tiles are removed first, then one tile
     * per entry of topParams is inflated and added in list order. The toolbar title is refreshed
     * even when topParams is null or empty, because that early return comes after it.
     */
    private void setTopSheetData(List<TopSheetParam> topParams){  //Set data for top info panel
        topSheetGridLayout.removeAllViews();

        DeviceModel dev = getDeviceByCode(getCurrentDevice());
        Commons.DeviceInfo devUserModel;
        String title = "";
        String subtitle = "";
        if (dev != null) {
            devUserModel = null;
            for(Commons.DeviceInfo devInfo: devices){
                // The last match wins if several DeviceInfo entries share the same hide code.
                if(devInfo.GetHideCode().equals(getCurrentDevice()))
                    devUserModel = devInfo;
            }
            subtitle = getString(R.string.device_info_difftime1) + ": " + dev.d + " " + dev.t +
                    " (" + Commons.getTrackerActiveState(getApplicationContext(), dev) + ")";
            if(devUserModel != null) {
                title = devUserModel.GetDeviceName();
            }
        }
        else{
            devUserModel = null;
        }
        // dev is known to be non-null here, because subtitle is only non-empty when dev was found.
        // A title alone, with no matching DeviceInfo, leaves the toolbar unchanged.
        if(!title.isEmpty() && !subtitle.isEmpty()) {
            toolbar.setTitle(title);
            // The subtitle is set only when it differs, so repeated refreshes with the same text
            // do not reset the view.
            if(toolbar.getSubtitle() == null || !toolbar.getSubtitle().toString().equals(subtitle)){
                toolbar.setSubtitle(subtitle);
            }
            if(dev.getAct() == 1) {
                toolbar.setSubtitleTextColor(getResources().getColor(R.color.COLOR_GREEN_TRANSPARENT1));
            }
            else{
                toolbar.setSubtitleTextColor(getResources().getColor(R.color.colorRed));
            }
        }

        if(topParams == null || topParams.size() == 0){
            return;
        }
        //Columns counter
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int minimalItemWidth = 100;
        int minimalItemWidthPX = Commons.convertDpToPixel(minimalItemWidth, getApplicationContext());
        Logger.v("RTTViewer_Activity_Main", "Set cols for top grid. Width of screen = " + width + ". min width of item = " + minimalItemWidthPX, false);
        // Column count is how many 100dp tiles fit across the screen width. For example, a 1080px
        // screen at density 3 gives 300px per tile, so 1080 / 300 = 3 columns.
        int col_count = width / minimalItemWidthPX; //columns = column count in top panel grid
        Logger.v("RTTViewer_Activity_Main", "Count of item in row = " + col_count, false);
        // This log divides by col_count before the zero guard below. A screen narrower than one
        // minimal tile makes col_count 0 here, and this line throws ArithmeticException before the
        // fallback to 3 can apply.
        Logger.v("RTTViewer_Activity_Main", "Actual width of item in px = " + (width / col_count), false);
        // Caps the columns at the number of params, so a short list stretches across the full
        // width instead of leaving empty cells.
        if(col_count > topParams.size()){
            col_count = topParams.size();
        }
        if(col_count <= 0){
            col_count = 3;
        }
        topSheetGridLayout.setColumnCount(col_count);
        // Ceiling division for the row count. For example, 7 params in 3 columns gives 2 full rows
        // plus a remainder of 1, so 3 rows.
        int rows = topParams.size() / topSheetGridLayout.getColumnCount() + (topParams.size() % topSheetGridLayout.getColumnCount() > 0 ? 1 : 0);
        if(rows <= 0){
            rows = 1;
        }
        topSheetGridLayout.setRowCount(rows);

        // Number of empty cells left in the last row. For example, 7 params in a 3 by 3 grid
        // leaves 9 - 7 = 2 empty cells. The last tile later spans range + 1 columns to fill that
        // gap.
        int range = topSheetGridLayout.getColumnCount() * topSheetGridLayout.getRowCount() - topParams.size();  //Empty items count on last row
        // List for One item mode params
        List<TrackerPathViewModel.TopItem> trackerParams = new ArrayList<>();
        for(int p = 0; p < topParams.size(); p ++) {
            String val = "";
            if(topParams.get(p).getItemCode() == null) {
                val = "";
            }
            else if(topParams.get(p).getItemCode().equalsIgnoreCase("username") ||
                    topParams.get(p).getItemCode().equalsIgnoreCase("device") ||
                    topParams.get(p).getItemCode().equalsIgnoreCase("devname")
            ) {
                //Set from devUserModel
                if(devUserModel == null) {
                    val = "";
                }
                else {
                    if(topParams.get(p).getItemCode().equalsIgnoreCase("username")) {
                        // Users with a link show no username
                        if(devUserModel.getLink() == null) val = devUserModel.GetUsername();
                        else val = "-";
                    }
                    else if(topParams.get(p).getItemCode().equalsIgnoreCase("device")) {
                        if(devUserModel.GetModel() != null) {
                            val = devUserModel.GetModel();
                        }
                        else {
                            val = "-";
                        }
                    }
                    else if(topParams.get(p).getItemCode().equalsIgnoreCase("devname")) {
                        val = devUserModel.GetDeviceName();
                    }
                }
            }
            else if(topParams.get(p).getItemCode().equalsIgnoreCase("diff_time")){
                // dev may be null here, because this branch does not check it. Whatever
                // getTrackerActiveState does with null decides what is shown.
                val = Commons.getTrackerActiveState(getApplicationContext(), dev);
            }
            else {
                if(dev == null || !dev.isEnabled()){
                    //Для отключенного устройства показываем прочерки
                    val = "";
                }else {
                    JSONObject obj = Commons.GetDeviceData(this, 1, getCurrentDevice());
                    if (obj == null) {
                        val = "";  //проверка на существование данных. Вернуть пустоту
                    } else {
                        try {

                            DeviceModel devModel = null;
                            for(DeviceModel model: deviceModels) {
                                if(model.getCode().equals(getCurrentDevice())) devModel = model;
                            }
                            // A device whose gpslbs is "s" and whose coordinates are exactly 1.1,
                            // 1.1 is treated as having no position, and every JSON-backed tile
                            // shows "-" for it.
                            if(devModel == null || (devModel.getGpslbs().equalsIgnoreCase("s") && devModel.getLatitude() == 1.1 && devModel.getLongitude() == 1.1)){
                                // Для гибнущих (не локализуемых отправляем пустоту)
                                val = "-";
                            }
                            else
                            if(topParams.get(p).getItemCode().equalsIgnoreCase("battery")){
                                // devModel is non-null here, because the check above already
                                // returned "-" for null. The JSON fallback below it is never
                                // reached.
                                if(devModel != null){
                                    val = devModel.getBattery(getApplicationContext());
                                }
                                else{
                                    val = obj.getString(topParams.get(p).getItemCode());
                                }
                            }
                            else {
                                val = obj.getString(topParams.get(p).getItemCode());
                            }


                        } catch (JSONException e) {
                            Logger.e("RTTViewer_Activity_Main", "", e, false);
                            val = "";
                        } catch (NullPointerException e) {
                            val = "";
                        }
                    }
                }
            }


            Logger.v("RTTViewer_Activity_Main", "Set top param with code = " + topParams.get(p).getItemCode(), false);
            final View topPanelItem = getLayoutInflater().inflate(R.layout.top_panel_item, null);
            TextView valueTextView = topPanelItem.findViewById(R.id.item_value),
                    measureTextView = topPanelItem.findViewById(R.id.item_measure),
                    titleTextView = topPanelItem.findViewById(R.id.item_title);
            // These listeners are looked up and reassigned once per tile inside the loop. Only the
            // last assignment stays in effect, and all of them do the same thing.
            closeTopItem = findViewById(R.id.top_item_close);
            ImageView setParamsButton = findViewById(R.id.top_item_params);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            setParamsButton.setOnClickListener(view -> {
                Intent intent = new Intent(this, SetTopParamsActivity.class);
                // The login is remembered before opening the settings screen so the result handler
                // can compare it against the current login afterwards.
                oldUsername = settings.getString("pref_lgt_login", "");
                settingsActivityLauncher.launch(intent);
            });

            //Заполнение данных в плитку
            if(topParams.get(p).isHeaderShow()){
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(topParams.get(p).getParamString(getApplicationContext()));
            }
            else {
                titleTextView.setVisibility(View.GONE);
            }

            // Blank or whitespace-only values are shown as "-" so a tile never appears empty.
            // trackerParams stores the same substituted value.
            if(val.trim().isEmpty()){
                val = "-";
            }
            valueTextView.setText(val);
            trackerParams.add(new TrackerPathViewModel.TopItem(topParams.get(p).getItemCode(), val));
            GridLayout.LayoutParams itemLayoutParams = new GridLayout.LayoutParams();
            // Width 0 with weight 1 makes every column share the row width equally.
            itemLayoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1);
            itemLayoutParams.width = 0;

            if(p == topParams.size() - 1){
                if(range > 0) {
                    // The last tile starts in its natural column, p % columns, and spans the
                    // remaining empty cells. For example, with 7 params in 3 columns, p = 6 sits
                    // at column 0 and spans 3 columns.
                    itemLayoutParams.columnSpec = GridLayout.spec(p % topSheetGridLayout.getColumnCount(),
                            range + 1,
                            1);
                }
            }
            topPanelItem.setLayoutParams(itemLayoutParams);

            // Peek height follows the header flag of each tile in turn, so the last tile in the
            // list decides the final value: 90dp without a header, 120dp with one.
            if(!topParams.get(p).isHeaderShow()) topSheetBehavior.setPeekHeight(Commons.convertDpToPixel(90, getApplicationContext()));
            else topSheetBehavior.setPeekHeight(Commons.convertDpToPixel(120, getApplicationContext()));

            int topTrackerParamsPosition = settings.getInt("top_sheet_position", 0);
            //TOP TAB initialization
            if(topParamsAdapter == null){
                topParamsAdapter = new TopParamsAdapter(this, topParams);
                topParamsViewPager.setAdapter(topParamsAdapter);
                new TabLayoutMediator(tabLayout, topParamsViewPager, (tab, position) -> {
                    tab.setText("");

                }).attach();
                // An offscreen limit of 19 keeps up to 19 pages on each side alive, so swiping
                // between params does not recreate pages.
                topParamsViewPager.setOffscreenPageLimit(19);
            }
            else if(topParams.size() != topParamsAdapter.getItemCount()){
                topParamsAdapter = new TopParamsAdapter(this, topParams);
                topParamsViewPager.setAdapter(topParamsAdapter);
                new TabLayoutMediator(tabLayout, topParamsViewPager, (tab, position) -> {
                    tab.setText("");
                }).attach();
                topParamsViewPager.setOffscreenPageLimit(19);
            }
            if(topParamsAdapter != null && topParamsViewPager != null){
                topParamsViewPager.setCurrentItem(topTrackerParamsPosition);
                // A new page callback is registered for every tile on every call, and none are
                // removed. The callbacks pile up, and each one writes the same position.
                topParamsViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){

                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        Logger.v("RTTViewer_Activity_Main", "Select " + position + "item position", false);
                        // The page position is saved only while the single-item card is showing,
                        // so scrolling in grid mode does not overwrite the saved choice.
                        if(fullCard.getVisibility() == View.VISIBLE) {
                            settings_editor.putInt("top_sheet_position", position).apply();
                        }
                    }
                });
            }
            trackerPathViewModel.setTopItemValue(trackerParams);
            topPanelItem.setTag(p);

            topPanelItem.setOnClickListener(v -> {
                int clickedPosition = 0;
                try {
                    // The tag was set to the tile index above. The cast falls back to 0 if the tag
                    // is missing or is not an Integer.
                    clickedPosition = (int) v.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int finalPosition = clickedPosition;
                settings_editor.putInt("top_sheet_position", finalPosition).apply();
                // The flip runs in two stages. The layout rotates from 0 to -90 degrees, the
                // content is swapped while it is edge-on, and then it rotates from -270 to -360
                // degrees so the new face turns into view.
                if(fullCard.getVisibility() != View.VISIBLE) {
                    // The sheet state is saved so that closing the single-item view can restore
                    // it.
                    oldTopSheetState = topSheetBehavior.getState();
                    cardsLayout.setRotationY(0f);
                    cardsLayout.animate().rotationY(-90f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            topSheetGridLayout.setVisibility(View.GONE);
                            fullCard.setVisibility(View.VISIBLE);
                            topHeader.setVisibility(View.GONE);
                            cardsLayout.setRotationY(-270f);
                            cardsLayout.animate().rotationY(-360f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                    if(topParamsAdapter != null && topParamsViewPager != null){
                                        topParamsViewPager.setCurrentItem(finalPosition);
                                    }
                                    trackerPathViewModel.setTopItemValue(trackerParams);

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // State 3 is passed here, and the close handler below treats 3
                                    // and 4 as the two states it switches between.
                                    showTopSheet(3);
                                    // The content is padded to sit below the expanded sheet, less
                                    // 32dp of overlap. A negative result is clamped to 0.
                                    int offsetVal = topSheet.getBottom() - Commons.convertDpToPixel(32, getApplicationContext());
                                    Logger.v("RTTViewer_Activity_Main", "Top sheet slide offset value = " + offsetVal, false);
                                    contentLayout.setPadding(0, offsetVal > 0 ? offsetVal : 0, 0 , 0);
                                    Logger.v("RTTViewer_Activity_Main", "Top sheet slide offset Map top =  " + contentLayout.getPaddingTop(), false);
                                    settings_editor.putBoolean("top_sheet_one_item_mode", true).apply();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                    }).start();

                }
            });

            // The mirror image of the open flip: it rotates through 90 degrees, swaps back to the
            // grid, then rotates from 270 to 360 degrees. The saved position is removed at the
            // start.
            closeTopItem.setOnClickListener(v -> {
                cardsLayout.setRotationY(0f);
                settings_editor.remove("top_sheet_position").apply();
                cardsLayout.animate().rotationY(90f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        topSheetGridLayout.setVisibility(View.VISIBLE);
                        fullCard.setVisibility(View.GONE);
                        topHeader.setVisibility(View.VISIBLE);
                        // The sheet is put back to its earlier state only if it was in state 4
                        // before opening and is now in state 3.
                        if (oldTopSheetState == 4 && topSheetBehavior.getState() == 3) {
                            showTopSheet(oldTopSheetState);
                        }
                        cardsLayout.setRotationY(270f);
                        cardsLayout.animate().rotationY(360f).setListener(null);
                        settings_editor.putBoolean("top_sheet_one_item_mode", false).apply();
                    }
                }).start();
            });

            topSheetGridLayout.addView(topPanelItem);
        }

        // The final list is also pushed after the loop, so the view model receives it even when
        // the last iteration did not.
        trackerPathViewModel.setTopItemValue(trackerParams);
    }

    private ArrayList<Commons.DeviceInfo> devices = new ArrayList<>();

    public DeviceModel getDeviceByCode(String code){
        for(DeviceModel dev: deviceModels){
            if(dev.getCode().equals(code))
                return dev;
        }
        return null;
    }

    /**
     * Updates only the existing TextViews listed in params_set, matching each by its column id. No
     * tiles are created here.
     */
    private void update_top_params(String device_code){   //обновляет дельту только для тех данных, которые расположены в top_panel и выбраны в настройках
        trackerPathViewModel.getTopSheetParams(true);
        DeviceModel dev = getDeviceByCode(device_code);
        DeviceModel devModel = null;
        if(params_set != null){
            //Цикл, заполнение всех plotов данными по индексу
            Commons.DeviceInfo devUserModel;
            devUserModel = null;
            for(Commons.DeviceInfo devInfo: devices){
                if(devInfo.GetHideCode().equals(device_code))
                    devUserModel = devInfo;
            }
            // devModel is looked up only when a DeviceInfo matches. Without one, diff_time shows
            // "0" seconds and is then replaced by "-".
            if(devUserModel != null) {
                for(DeviceModel model: deviceModels) {
                    if(model.getCode().equals(device_code)) devModel = model;
                }
            }
            for(int j = 0; j < params_set.size(); j++) {
                String param_code = "";
                String value = "";
                if(params_set.get(j) != null)
                    param_code = params_set.get(j).get_param_code();
                if(param_code != null) {
                    if(param_code.equalsIgnoreCase("username")||  //если один из параметров имени или номера устройства, то записываем в соответствующую переменную его значение
                            param_code.equalsIgnoreCase("device")||
                            param_code.equalsIgnoreCase("devname")
                    ) {
                        //Set from devUserModel
                        if(devUserModel != null) {
                            if(param_code.equalsIgnoreCase("username")) {
                                // Users with a link show no username
                                if(devUserModel.getLink() == null) value = devUserModel.GetUsername();
                                else value = "-";
                            }
                            else if(param_code.equalsIgnoreCase("device")) {
                                if(devUserModel.GetModel() != null) {
                                    value = devUserModel.GetModel();
                                }
                                else {
                                    value = "-";
                                }
                            }
                            else if(param_code.equalsIgnoreCase("devname")) {
                                value = devUserModel.GetDeviceName();
                            }
                        }
                    }
                    else if(param_code.equalsIgnoreCase("diff_time")) {
                        int diff_time = 0;
                        if (devModel != null) diff_time = devModel.getDiff_time();
                        // Picks one unit and rounds down. For example, 3725 s gives 62 minutes,
                        // which is at least 60, so it gives 1 hour and is shown as ">1" hour.
                        // 90000 s gives 25 hours, shown as ">1" day.
                        if (diff_time < 60) {
                            value = String.valueOf(diff_time) + " " + getString(R.string.device_app_sec);

                        } else {
                            int diff_min = diff_time / 60;
                            if (diff_min < 60) {
                                value = ">" + String.valueOf(diff_min) + " " + getString(R.string.device_app_min);
                            } else {
                                int diff_hours = diff_min / 60;
                                if (diff_hours < 24)
                                    value = ">" + String.valueOf(diff_hours) + " " + getString(R.string.device_app_hour);
                                else
                                    value = ">" + String.valueOf(diff_hours / 24) + " " + getString(R.string.device_app_day);
                            }
                        }
                        if (devModel == null || (devModel.getGpslbs().equalsIgnoreCase("s") && devModel.getLatitude() == 1.1 && devModel.getLongitude() == 1.1)) {
                            // Для гибнущих (не локализуемых отправляем пустоту)
                            value = "-";
                        }
                    }
                    else if(dev != null && dev.isEnabled()) {
                        JSONObject obj = Commons.GetDeviceData(this, 1, device_code);
                        if (obj != null) {
                            try {

                                DeviceModel codeModel = null;
                                for(DeviceModel model: deviceModels) {
                                    if(model.getCode().equals(device_code)) codeModel = model;
                                }
                                if (codeModel == null || (codeModel.getGpslbs().equalsIgnoreCase("s") && codeModel.getLatitude() == 1.1 && codeModel.getLongitude() == 1.1)) {
                                    // Для гибнущих (не локализуемых отправляем пустоту)
                                    value = "-";
                                } else if (param_code.equalsIgnoreCase("battery")) {
                                    // codeModel is always non-null in this branch, because the
                                    // earlier check catches null.
                                    if (codeModel != null) {
                                        value = codeModel.getBattery(getApplicationContext());
                                    } else {
                                        value = obj.getString(param_code);
                                    }
                                } else {
                                    value = obj.getString(param_code);
                                }


                            } catch (JSONException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }

                // This runs for every entry even when param_code is null. A null entry in
                // params_set throws here, because the null check above only guards the code
                // lookup.
                TextView tv = findViewById(params_set.get(j).get_column_id());
                // On a JSON error value stays "", which clears the text. It is never null on the
                // paths shown.
                if(tv != null && value != null) {
                    tv.setText(value);
                }
            }
        }
    }

    public TrackPath.TrackInfo getTrackParams(){
        // An empty list or a negative index returns a blank TrackInfo. An index past the end of a
        // non-empty list is not guarded.
        if(selectedTrack < 0 || trackInfoList.size() == 0) {return new TrackPath.TrackInfo();}
        else{
            return trackInfoList.get(selectedTrack);
        }
    }
    private void showErrorMessage(String errMessage, String Tag) {
        try {
            TextView message = findViewById(R.id.error_message);
            message.setText(errMessage);
            createCircularReveal(errorCard);
            ImageView close = findViewById(R.id.image_close);
            close.setOnClickListener(view -> errorCard.setVisibility(View.GONE));
            Logger.v(Tag, "Error with message: " + errMessage + " from " + Tag, false);
        }
        catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }
    private void createCircularReveal(final View v) {
        if (v == null) {
            return;
        }
        // The reveal circle starts at the top-centre of the view. A radius equal to the diagonal
        // reaches every corner from any origin on its edge.
        int x = (int) v.getX() + v.getWidth() / 2;
        int y = (int) v.getY();
        float startRadius = 0;
        float endRadius = (float) Math.hypot(v.getWidth(), v.getHeight());
        try {
            // Circular reveal needs the view to be attached, so a detached view is simply made
            // visible.
            if(v.isAttachedToWindow()) {
                Animator revealAnimator = ViewAnimationUtils.createCircularReveal(v, x, y, startRadius, endRadius);
                v.setVisibility(View.VISIBLE);
                revealAnimator.start();
            }
            else{
                v.setVisibility(View.VISIBLE);
            }
        } catch (IllegalStateException e) {
            v.setVisibility(View.VISIBLE);
            Logger.e("RTTViewer_Activity_Main", e.getMessage(), false);
        }
    }
}
