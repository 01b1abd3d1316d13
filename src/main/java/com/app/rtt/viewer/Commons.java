/*
 * A static toolbox shared by the screens. The tracker list comes from getDevicesList, which
 * TaskUpdateDevicesList runs off the main thread, posting the answer back to it; that answer text
 * is then read through ParseDevices, FindDeviceObject and addGroups, while position lookups read
 * answers stored in the default preferences. Every platform request passes through post and
 * postUrl, which add the stored login and the MD5 of the stored password to the form, so the
 * requests block and depend on those settings. The language helpers also set the JVM default
 * locale, which the date helpers' formats then pick up.
 */
package com.app.rtt.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.app.rtt.deivcefragments.TrackerLinkFragment;
import com.google.android.material.datepicker.DayViewDecorator;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

// The app's shared helper: the tracker list and its parsing, UI helpers, locale and theme,
// dates, storage, map helpers, and the requests that the screens send to the platform.
public class Commons {

    private static final String Tag = "RTTViewer_Commons";

    public static final int OPERATOR_ACTION_ADD = 1;
    public static final int OPERATOR_ACTION_EDIT = 2;


    // ---------------------------------------------------------------------------------------
    // Data classes
    // ---------------------------------------------------------------------------------------

    /** One tracker of the "pref_devices_list" answer ("Data" array), or a header/link row. */
    public static class DeviceInfo {
        /**
         * Owner name; ParseDevices replaces the account's own login, or an empty owner, with the
         * mydevice text, which getMyTrackersCount later compares against.
         */
        private String username = "";
        /**
         * The tracker's code from "code": the key used by checked_items, GetDeviceData and
         * FindDeviceObject. It is public, so it can also be written without SetHideCode.
         */
        public String hide_code = "";
        private String deviceName = "";
        private String model = "";
        private String imei = "";
        private String phone = "";
        private String date = "";
        /**
         * Icon number, 1 when the answer has none.
         */
        private int icon = 1;
        /**
         * 0 for a tracker row; addGroups numbers the header rows it inserts 1, 2, 3 and so on, and
         * both addGroups and getMyTrackersCount treat any row above 0 as a header, whatever set
         * the value.
         */
        private int groupId = 0;
        private String groupName = "";
        /**
         * Set from checked_items during parsing; nothing in this class writes it back.
         */
        private boolean checked = false;
        /**
         * False for "enable" values other than 1, and for every header row that addGroups inserts.
         */
        private boolean enable = true;
        private boolean visible = true;
        private int testDevice = 0;
        /**
         * setFriends keeps the list it is given rather than a copy, and ParseDevices adds to the
         * list created here.
         */
        private ArrayList<String> friends = new ArrayList<>();
        private TrackerLinkFragment.Link link = null;
        /**
         * Derived, never read from the answer: true only when both rhost and rport are non-empty.
         * These retransmission and track fields have only getters, and the enclosing Commons
         * writes them directly in ParseDevices.
         */
        private boolean retransEnable = false;
        private String rHost = "";
        private String rPort = "";
        private String rImei = "";
        /**
         * Defaults match ParseDevices' fallbacks (kTime 0, kDist 0, kSpeed 1, viewTime 1,
         * sortTrack 1), so an unparsed DeviceInfo holds the same values as a tracker whose answer
         * lacks those keys.
         */
        private float kTime = 0;
        private int kDist = 0;
        private float kSpeed = 1;
        private int viewTime = 1;
        private int sortTrack = 1;

        public DeviceInfo() {
        }

        public String GetUsername() { return username; }
        public void SetUsername(String username) { this.username = username; }
        public String GetHideCode() { return hide_code; }
        public void SetHideCode(String hideCode) { this.hide_code = hideCode; }
        public String GetDeviceName() { return deviceName; }
        public void SetDeviceName(String deviceName) { this.deviceName = deviceName; }
        public String GetModel() { return model; }
        public void SetModel(String model) { this.model = model; }
        public boolean isChecked() { return checked; }
        public void SetChecked(boolean checked) { this.checked = checked; }
        public String getImei() { return imei; }
        public void setImei(String imei) { this.imei = imei; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public int getIcon() { return icon; }
        public void setIcon(int icon) { this.icon = icon; }
        public int getGroupId() { return groupId; }
        public void setGroupId(int groupId) { this.groupId = groupId; }
        public String getGroupName() { return groupName; }
        public void setGroupName(String groupName) { this.groupName = groupName; }
        public boolean isEnable() { return enable; }
        public void setEnable(boolean enable) { this.enable = enable; }
        public boolean isVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }
        public int getTestDevice() { return testDevice; }
        public void setTestDevice(int testDevice) { this.testDevice = testDevice; }
        public ArrayList<String> getFriends() { return friends; }
        public void setFriends(ArrayList<String> friends) { this.friends = friends; }
        public TrackerLinkFragment.Link getLink() { return link; }
        public void setLink(TrackerLinkFragment.Link link) { this.link = link; }
        public boolean isRetransEnable() { return retransEnable; }
        public String getrHost() { return rHost; }
        public String getrPort() { return rPort; }
        public String getrImei() { return rImei; }
        public float getkTime() { return kTime; }
        public int getkDist() { return kDist; }
        public float getkSpeed() { return kSpeed; }
        public int getViewTime() { return viewTime; }
        public int getSortTrack() { return sortTrack; }
    }

    /** A tariff as the platform lists it (Gson maps the answer's keys onto the fields). */
    public static class Tariff {
        /**
         * The field names are the answer's keys, so renaming one stops Gson from filling it;
         * numbers missing from the answer stay 0 and texts stay "".
         */
        private int id;
        private String tarname = "";
        private float tarcost;
        private float smscost1;
        private float smscost2;
        private float smscost3;
        private String desc = "";
        private String cdesc = "";
        private String vlt = "";

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTarname() { return tarname; }
        public void setTarname(String tarname) { this.tarname = tarname; }
        public float getTarcost() { return tarcost; }
        public void setTarcost(float tarcost) { this.tarcost = tarcost; }
        public float getSmscost1() { return smscost1; }
        public void setSmscost1(float smscost1) { this.smscost1 = smscost1; }
        public float getSmscost2() { return smscost2; }
        public void setSmscost2(float smscost2) { this.smscost2 = smscost2; }
        public float getSmscost3() { return smscost3; }
        public void setSmscost3(float smscost3) { this.smscost3 = smscost3; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public String getCdesc() { return cdesc; }
        public void setCdesc(String cdesc) { this.cdesc = cdesc; }
        public String getVlt() { return vlt; }
        public void setVlt(String vlt) { this.vlt = vlt; }
    }

    /** A payment system of the "psystems" answer (Gson maps the keys onto the fields). */
    public static class PaymentMethod {
        /**
         * Same key-to-field rule as Tariff; pic is an image path under the site, not a full
         * address.
         */
        private int id;
        private String name = "";
        private String desc = "";
        private String pic = "";

        public int getId() { return id; }
        public String getName() { return name; }
        public String getDesc() { return desc; }
        public String getPic() { return pic; }
    }

    /** A command that a schedule row can run: its code and its title. */
    public static class ScheduleItem {
        /**
         * code is a value from the commands_id array, and name is the matching commands_title
         * text.
         */
        private final int code;
        private final String name;

        public ScheduleItem(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() { return code; }
        public String getName() { return name; }

        /**
         * toString gives the title, so an adapter that displays toString lists the command names.
         */
        @Override
        public String toString() { return name; }
    }

    /** Wraps a context so that its resources use the language chosen in the settings. */
    public static class ContextUtils extends ContextWrapper {

        public ContextUtils(Context base) {
            super(base);
        }

        public static ContextWrapper setLocale(Context context) {
            // Reads the language from the default preferences.
            return setLocale(context, PreferenceManager.getDefaultSharedPreferences(context));
        }

        /** The same with the settings that hold "pref_language". */
        public static ContextWrapper setLocale(Context context, SharedPreferences settings) {
            Locale locale = new Locale(localeOf(context, settings));
            // This also changes the JVM default, which the date formats below pick up through
            // Locale.getDefault.
            Locale.setDefault(locale);
            Resources res = context.getResources();
            // The configuration is a copy, so the base context keeps its own; the language shows
            // only through the returned wrapper, unlike applyLocale, which changes the resources
            // in place.
            Configuration configuration = new Configuration(res.getConfiguration());
            configuration.setLocale(locale);
            return new ContextUtils(context.createConfigurationContext(configuration));
        }
    }

    /** Loads the account's tracker list in the background and hands the answer to delegate. */
    public static class TaskUpdateDevicesList implements Runnable {
        /**
         * Set before the task runs; it is read on the main thread when the answer arrives, so
         * clearing it in between drops the answer.
         */
        public ThreadComplete delegate = null;
        private final Context context;

        public TaskUpdateDevicesList(Context context) {
            // The application context is kept, so the task holds no activity while the request
            // runs.
            this.context = context.getApplicationContext();
        }

        @Override
        public void run() {
            Logger.i("TaskUpdateDevicesList", "Load devices list", false);
            // Blocks until the POST returns, so this Runnable belongs on a background thread or
            // executor; the result may be null or "" when nothing came back.
            final String result = getDevicesList(context);
            // The answer crosses to the main looper, so delegate code may touch views.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (delegate != null) {
                    delegate.processFinish(result);
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------
    // The tracker list
    // ---------------------------------------------------------------------------------------

    /**
     * Parses the stored tracker list ({"result":"ok","Data":[{username, code, device, devname,
     * icon, ...}]}). The user's own trackers get the "mydevice" owner name; a tracker is checked
     * when its code is in "checked_items". With sort the list is ordered by name.
     */
    public static ArrayList<DeviceInfo> ParseDevices(Context context, String json, boolean sort) throws JSONException {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        // Null or empty text gives an empty list without reading the preferences.
        if (json == null || json.length() == 0) {
            return list;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String login = sp.getString("pref_lgt_login", "");
        ArrayList<String> checked = new ArrayList<>();
        // checked_items is a ";"-joined list of codes; empty pieces are skipped, so "a;;b;" gives
        // a and b, and an unset value gives nothing.
        for (String c : sp.getString("checked_items", "").split(";")) {
            if (c.length() != 0) checked.add(c);
        }
        JSONObject root = new JSONObject(json);
        // An answer without a Data array, or with Data not an array, yields an empty list rather
        // than an error; malformed JSON or a non-object entry still throws JSONException to the
        // caller.
        JSONArray data = root.optJSONArray("Data");
        if (data == null) {
            return list;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            DeviceInfo d = new DeviceInfo();
            String user = o.optString("username", "");
            // The owner match ignores case: with login "demo", the owners "demo", "DEMO" and ""
            // all become the mydevice text.
            if (user.length() == 0 || user.equalsIgnoreCase(login)) {
                user = context.getString(R.string.mydevice);
            }
            d.username = user;
            d.hide_code = o.optString("code", "");
            d.model = o.optString("device", "");
            d.deviceName = o.optString("devname", "");
            d.icon = o.optInt("icon", 1);
            d.imei = o.optString("imei", "");
            d.phone = o.optString("phone", "");
            d.date = o.optString("date", "");
            d.groupId = o.optInt("group_id", 0);
            d.groupName = o.optString("group_name", "");
            // Only the value 1 counts: 0 or 2 gives false, and a missing key gives true.
            d.enable = o.optInt("enable", 1) == 1;
            d.visible = o.optInt("visible", 1) == 1;
            d.testDevice = o.optInt("testdevice", 0);
            JSONArray fr = o.optJSONArray("friends");
            if (fr != null) {
                for (int j = 0; j < fr.length(); j++) d.friends.add(fr.getString(j));
            }
            d.rHost = o.optString("rhost", "");
            d.rPort = o.optString("rport", "");
            d.rImei = o.optString("rimei", "");
            // Retransmission counts as on only when both host and port are set; a host with port
            // "" gives false, whatever rimei holds.
            d.retransEnable = d.rHost.length() != 0 && d.rPort.length() != 0;
            d.kTime = (float) o.optDouble("ktime", 0);
            d.kDist = o.optInt("kdist", 0);
            d.kSpeed = (float) o.optDouble("kspeed", 1);
            d.viewTime = o.optInt("viewtime", 1);
            d.sortTrack = o.optInt("sorttrack", 1);
            // Matched by exact code, so the checked state follows the code, not the position in
            // the list.
            d.checked = checked.contains(d.hide_code);
            list.add(d);
        }
        if (sort) {
            // Sorted by name, ignoring case; equal names keep their answer order because
            // Collections.sort is stable. addGroups needs the list grouped by model, which this
            // order does not give.
            Collections.sort(list, (a, b) -> a.GetDeviceName().compareToIgnoreCase(b.GetDeviceName()));
        }
        return list;
    }

    /** The tracker with code in the stored list as {code, model, name}. */
    public static String[] FindDeviceObject(String json, String code) throws JSONException {
        // Unlike ParseDevices, a missing Data array throws here.
        JSONArray data = new JSONObject(json).getJSONArray("Data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            if (o.optString("code", "").equals(code)) {
                // The first entry with that code wins; no match returns an empty array, so callers
                // test the length before reading index 0.
                return new String[]{code, o.optString("device", ""), o.optString("devname", "")};
            }
        }
        return new String[0];
    }

    /**
     * The last position entry of tracker code, from the stored position answer
     * ("multiple_device_position" for type 1, "pref_device_position" otherwise), or null.
     */
    public static JSONObject GetDeviceData(Context context, int type, String code) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Type 1 reads the answer stored for several trackers; every other type reads the
        // single-tracker one.
        String json = sp.getString(type == 1 ? "multiple_device_position" : "pref_device_position", "");
        if (json.length() == 0 || code == null) {
            return null;
        }
        try {
            // positionArray accepts either stored shape; a shape it can't read ends in the catch
            // and gives null.
            JSONArray arr = positionArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // code is the receiver, so an entry without a code (read as "") can't throw; the
                // first match is returned.
                if (code.equals(o.optString("code", ""))) {
                    return o;
                }
            }
        } catch (JSONException e) {
            Logger.e(Tag, "", e, false);
        }
        return null;
    }

    // The position answer is an array of trackers, or an object holding it under "data".
    static JSONArray positionArray(String json) throws JSONException {
        // Trimmed first so that leading whitespace doesn't hide the bracket: "  [{…}]" reads as an
        // array, {"data":[…]} as the array under data, and an object without data throws.
        String s = json.trim();
        if (s.startsWith("[")) {
            return new JSONArray(s);
        }
        return new JSONObject(s).getJSONArray("data");
    }

    /**
     * The tracker's track permission from its position entry ("status"): 1 tracks of any day,
     * 0 a free tracker (today's track only), other values no tracks. 0 without data.
     */
    public static int CheckDeviceStatus(JSONObject data, String code) {
        // A missing entry, a null code or another tracker's entry all give 0, the same value a
        // free tracker has, so 0 alone doesn't show that data was present.
        if (data == null || code == null || !code.equals(data.optString("code", ""))) {
            return 0;
        }
        return data.optInt("status", 0);
    }

    /** The same permission for a parsed position. */
    public static int checkDeviceStatus(DeviceModel model) {
        if (model == null) {
            return 0;
        }
        return model.getStatus();
    }

    /** How long ago the tracker reported, as the tracker list shows it. */
    public static String getTrackerActiveState(Context context, DeviceModel model) {
        if (model == null) {
            return "-";
        }
        // A position with gpslbs "s" and both coordinates exactly 1.1 shows "-", just like a
        // missing model.
        if (model.getGpslbs().equalsIgnoreCase("s") && model.getLatitude() == 1.1 && model.getLongitude() == 1.1) {
            return "-";
        }
        // diff_time is read as seconds and cut with integer division: 45 gives 45 seconds, 125
        // gives 2 minutes, 7200 gives 2 hours (its 120 minutes fail the minutes test), and 90000
        // gives 1 day; a negative value falls into the seconds branch.
        int time = model.getDiff_time();
        if (time < 60)
            return time + " " + context.getString(R.string.device_app_sec) + " " + context.getString(R.string.device_app_later);
        if (time / 60 < 60)
            return context.getString(R.string.device_app_more) + " " + time / 60 + " " + context.getString(R.string.device_app_min) + " " + context.getString(R.string.device_app_later);
        if (time / 3600 < 24)
            return context.getString(R.string.device_app_more) + " " + time / 3600 + " " + context.getString(R.string.device_app_hour) + " " + context.getString(R.string.device_app_later);
        return context.getString(R.string.device_app_more) + " " + time / 86400 + " " + context.getString(R.string.device_app_day) + " " + context.getString(R.string.device_app_later);
    }

    /** Shows the tracker's data at a point (name, model, time, position, speed, height). */
    public static void ShowUpdateDeviceInfo(Activity activity, View anchor, DeviceInfo device, DeviceModel model, int icon, boolean showDate) {
        // Nothing is shown for a finishing activity, whose window can no longer host a dialog, or
        // when there is no position.
        if (activity == null || activity.isFinishing() || model == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (device != null) {
            // Without device, the text starts at the date line and the title falls back to the
            // position's code.
            text.append(device.GetDeviceName()).append(" (").append(device.GetModel()).append(")\n");
        }
        if (showDate) {
            text.append(model.getDate()).append(" ").append(model.getTime()).append("\n");
        }
        // Coordinates, speed and altitude are appended as their raw values, with no rounding and
        // no unit except the speed label.
        text.append(model.getLatitude()).append(", ").append(model.getLongitude()).append("\n");
        text.append(model.getSpeed()).append(" ").append(activity.getString(R.string.device_info_spd));
        text.append(", ").append(model.getAltitude());
        new MaterialAlertDialogBuilder(activity)
                .setIcon(icon)
                .setTitle(device != null ? device.GetDeviceName() : model.getCode())
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Number of the user's own trackers in list (header rows not counted). */
    public static int getMyTrackersCount(Context context, ArrayList<DeviceInfo> list) {
        int count = 0;
        if (list == null) return 0;
        for (DeviceInfo d : list) {
            // Header rows (group id above 0) are skipped. The owner is matched against the current
            // mydevice text, so the count matches only while the language is the one the list was
            // parsed in.
            if (d.getGroupId() == 0 && d.GetUsername().equals(context.getString(R.string.mydevice))) {
                count++;
            }
        }
        return count;
    }

    /** Callback of addGroups for each device and the model header placed before it. */
    public interface GroupCallback {
        /**
         * Called once per tracker, in list order, with the header that precedes it.
         */
        void onDevice(DeviceInfo device, DeviceInfo group);
    }

    /**
     * Inserts a header row (group id > 0, name = model) before each model's trackers in a list
     * sorted by model; returns the number of trackers.
     */
    public static int addGroups(ArrayList<DeviceInfo> list, GroupCallback callback) {
        // Trace: trackers A and B of model m1, then C of model m2, become [H1 m1, A, B, H2 m2, C];
        // the headers get ids 1 and 2, and 3 is returned.
        int count = 0;
        int groupId = 0;
        DeviceInfo header = null;
        for (int i = 0; i < list.size(); i++) {
            DeviceInfo d = list.get(i);
            // Rows already marked as headers are passed over and not counted.
            if (d.getGroupId() > 0) continue;
            // A new header starts whenever the model differs from the last header's name, so the
            // list must be grouped by model first: the order m1, m2, m1 would give three headers.
            if (header == null || !header.GetDeviceName().equals(d.GetModel())) {
                header = new DeviceInfo();
                header.setGroupId(++groupId);
                header.SetDeviceName(d.GetModel());
                header.SetModel(d.GetModel());
                header.SetUsername(d.GetUsername());
                header.setEnable(false);
                // Inserting at i pushes the tracker to i+1, and the i++ steps back onto it so it
                // is counted once; list.size() is read on every pass because the list grows.
                list.add(i, header);
                i++;
            }
            count++;
            if (callback != null) callback.onDevice(d, header);
        }
        return count;
    }

    /** The code under which a shared link shows on the map and in the position request. */
    public static String getLinkCode(String code) {
        // Null becomes "" and surrounding spaces are cut, so " ab1 " and "ab1" name the same link.
        return code == null ? "" : code.trim();
    }

    // ---------------------------------------------------------------------------------------
    // Translations of result codes
    // ---------------------------------------------------------------------------------------

    private static String errorText(Context context, int code) {
        // One table serves the three public wrappers below: 1001 to 1004 map to their own texts,
        // and any other code to the error word plus the number, so 1016 gives the error text
        // followed by " 1016".
        switch (code) {
            case 1001: return context.getString(R.string.error_code_1001);
            case 1002: return context.getString(R.string.error_code_1002);
            case 1003: return context.getString(R.string.error_code_1003);
            case 1004: return context.getString(R.string.error_code_1004);
            default: return context.getString(R.string.error) + " " + code;
        }
    }

    /** Text of a tracker-settings request's error code. */
    public static String getTparamError(Context context, int code) {
        return errorText(context, code);
    }

    /** Text of an operator request's error code. */
    public static String getOperatorAnswer(Context context, int code) {
        return errorText(context, code);
    }

    /** Text of a static objects request's error code. */
    public static String parseStatObjectScriptError(Context context, int code) {
        return errorText(context, code);
    }

    /** Name of a notification type (1-based index into journal_events_notetype). */
    public static String notifyToString(Context context, int type) {
        String[] names = context.getResources().getStringArray(R.array.journal_events_notetype);
        // The type counts from 1: type 1 gives the first name, while 0, negative values or a type
        // past the array's end come back as the number's text.
        if (type >= 1 && type <= names.length) {
            return names[type - 1];
        }
        return String.valueOf(type);
    }

    /** The commands a schedule can run: commands_id with their commands_title. */
    public static ArrayList<ScheduleItem> getScheduleActionsArray(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.commands_title);
        int[] ids = context.getResources().getIntArray(R.array.commands_id);
        ArrayList<ScheduleItem> items = new ArrayList<>();
        // Ids and titles pair by index and stop at the shorter array, so 5 titles with 4 ids give
        // 4 items.
        for (int i = 0; i < titles.length && i < ids.length; i++) {
            items.add(new ScheduleItem(ids[i], titles[i]));
        }
        return items;
    }

    // ---------------------------------------------------------------------------------------
    // UI helpers
    // ---------------------------------------------------------------------------------------

    /** A warning dialog with one OK button. */
    public static void showAlertDialog(Activity activity, String message) {
        // Skipped for a null or finishing activity.
        if (activity == null || activity.isFinishing()) return;
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.error)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Shows message at the bottom of window's content. */
    public static void show_alert(Activity activity, Window window, String message) {
        // The activity's content view is the anchor; Snackbar.make walks up from it to a suitable
        // parent.
        View root = window.getDecorView().findViewById(android.R.id.content);
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }

    // The snackbar shown over each screen's view.
    private static final Map<View, Snackbar> snackbars = new java.util.WeakHashMap<>();

    /** An indefinite snackbar over view with one action. */
    public static void showSnackBar(View view, String message, String action, View.OnClickListener listener) {
        // Any snackbar already shown over this view is dismissed first, so at most one indefinite
        // snackbar stays per view.
        hideSnackBar(view);
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setAction(action, listener);
        snackbars.put(view, snackbar);
        snackbar.show();
    }

    /** Hides the snackbar shown over view. */
    public static void hideSnackBar(View view) {
        // Removed before dismissing, so a second call finds nothing; a snackbar closed by its own
        // action stays in the map until the next call for that view.
        Snackbar snackbar = snackbars.remove(view);
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /** Makes a popup menu show its items' icons. */
    public static void showPopupWithIcons(androidx.appcompat.widget.PopupMenu popupMenu) {
        // The AndroidX popup has setForceShowIcon on every API level.
        popupMenu.setForceShowIcon(true);
        popupMenu.show();
    }

    public static void showPopupWithIcons(PopupMenu popupMenu) {
        // The platform PopupMenu has setForceShowIcon from API 29 (Q) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupMenu.setForceShowIcon(true);
            popupMenu.show();
            return;
        }
        try {
            // Below API 29 the icons are forced through the private mPopup helper by reflection;
            // if any step fails, the error is logged and the menu opens without icons.
            java.lang.reflect.Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            Object helper = field.get(popupMenu);
            helper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(helper, true);
        } catch (Exception e) {
            Logger.e(Tag, "", e, false);
        }
        popupMenu.show();
    }

    /** Gives a menu item the drawable tinted with color. */
    public static void setPopupImage(Context context, MenuItem item, int drawable, int color) {
        Drawable d = ContextCompat.getDrawable(context, drawable);
        if (d != null) {
            // mutate gives this item its own drawable state, so the tint doesn't reach other
            // places that use the same resource; a missing drawable leaves the item unchanged.
            d = d.mutate();
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(d);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so that there is a view to ask for a window
        // token.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so calling this while the keyboard is up hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void clearCurrentFocus(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) view.clearFocus();
    }

    private static void slide(View view, float fromY, float toY, int visibility, Animation.AnimationListener listener) {
        // The offsets are pixels relative to the view's place; this view animation moves only the
        // drawing, not the layout position, over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) listener.onAnimationStart(a);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The final visibility is applied only when the animation ends, before the
                // caller's listener runs: VISIBLE after sliding in, GONE or INVISIBLE after
                // sliding out.
                view.setVisibility(visibility);
                if (listener != null) listener.onAnimationEnd(a);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) listener.onAnimationRepeat(a);
            }
        });
        // a hidden view does not animate, so it is shown before the slide starts
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    private static float height(View view) {
        int h = view.getHeight();
        // A view that hasn't been laid out yet has height 0; the screen height is used then, so
        // the slide still starts or ends off screen.
        if (h == 0) h = view.getResources().getDisplayMetrics().heightPixels;
        return h;
    }

    /** Slides view in from the bottom. */
    public static void animationSlideUp(View view) {
        animationSlideUp(view, null);
    }

    public static void animationSlideUp(View view, Animation.AnimationListener listener) {
        slide(view, height(view), 0, View.VISIBLE, listener);
    }

    /** Slides view out to the bottom and hides it. */
    public static void animationSlideDown(View view) {
        // GONE frees the view's layout space; animationSlideTop uses INVISIBLE, which keeps it.
        slide(view, 0, height(view), View.GONE, null);
    }

    /** Slides view out upwards and hides it, then calls listener. */
    public static void animationSlideTop(View view, Animation.AnimationListener listener) {
        slide(view, 0, -height(view), View.INVISIBLE, listener);
    }

    /** Slides view in downwards from above its place, then calls listener. */
    public static void animationSlideBottom(View view, Animation.AnimationListener listener) {
        slide(view, -height(view), 0, View.VISIBLE, listener);
    }

    /** Circular reveal of view from (x, y). */
    public static void enterReveal(View view, int x, int y) {
        view.setVisibility(View.VISIBLE);
        // A view that isn't attached can't run a circular reveal, so it is just shown.
        if (!view.isAttachedToWindow()) return;
        // The diagonal reaches every corner from any start point inside the view: a 300 × 400 px
        // view gives a radius of 500.
        float radius = (float) Math.hypot(view.getWidth(), view.getHeight());
        ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius).start();
    }

    /** Circular hide of view towards (x, y). */
    public static void exitReveal(View view, int x, int y) {
        // When the view isn't attached, it is hidden at once with no animation.
        if (!view.isAttachedToWindow()) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        float radius = (float) Math.hypot(view.getWidth(), view.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, radius, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden at the end; without this, the view would show at full size again once the
                // clipping animation stops.
                view.setVisibility(View.INVISIBLE);
            }
        });
        anim.start();
    }

    public static int convertDpToPixel(float dp, Context context) {
        // dp is scaled by densityDpi / 160 and rounded: 16 dp at 480 dpi gives 48 px, and 1.3 dp
        // at 160 dpi gives 1.
        return Math.round(dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    // Date pickers: one day (title from a resource or text, optional decorator) or a range.

    public static void setCalendar(Activity activity, int title, FragmentManager fm, MaterialPickerOnPositiveButtonClickListener<Long> listener) {
        // Shorthand for a resource title with no decorator.
        setCalendar(activity, activity.getString(title), fm, null, listener);
    }

    public static void setCalendar(Activity activity, String title, FragmentManager fm, DayViewDecorator decorator, MaterialPickerOnPositiveButtonClickListener<Long> listener) {
        // Today is preselected in UTC milliseconds; the chosen day reaches listener as UTC
        // midnight, the form that dateToString(long) and dateToYMD expect.
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                .setTitleText(title)
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds());
        if (decorator != null) builder.setDayViewDecorator(decorator);
        MaterialDatePicker<Long> picker = builder.build();
        picker.addOnPositiveButtonClickListener(listener);
        // Shown under the tag "calendar"; the range picker uses "calendar_range", so the fragment
        // manager can tell the two apart.
        picker.show(fm, "calendar");
    }

    public static void setCalendar(Activity activity, Pair<Long, Long> selection, FragmentManager fm, MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> listener) {
        setCalendar(activity, selection, fm, listener, null);
    }

    public static void setCalendar(Activity activity, Pair<Long, Long> selection, FragmentManager fm, MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> listener, DayViewDecorator decorator) {
        // selection is the preselected start and end in UTC milliseconds, the same form the
        // listener receives.
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker()
                .setSelection(selection);
        if (decorator != null) builder.setDayViewDecorator(decorator);
        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        picker.addOnPositiveButtonClickListener(listener);
        picker.show(fm, "calendar_range");
    }

    // ---------------------------------------------------------------------------------------
    // Locale and theme
    // ---------------------------------------------------------------------------------------

    // "pref_language" holds the 1-based language index (language_int_values): 1 English,
    // 2 Russian, 3 Spanish, 4 Estonian. Unset, the system language is used when it is one of them.
    private static final String[] LANGUAGES = {"en", "ru", "es", "et"};

    private static int languageIndex(SharedPreferences sp) {
        try {
            // The stored index is text, with "0" as the fallback when it is unset. For example,
            // "3" gives 3 (Spanish), while "7" is out of range and "x" fails to parse, and both
            // fall back to the system language.
            int index = Integer.parseInt(sp.getString("pref_language", "0"));
            if (index >= 1 && index <= LANGUAGES.length) return index;
        } catch (NumberFormatException e) {
            Logger.e(Tag, "", e, false);
        }
        // This is the device's system language, not the app's current one; a language outside the
        // four, such as "de", gives 1, English.
        String system = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(system)) return i + 1;
        }
        return 1;
    }

    private static String localeOf(Context context, SharedPreferences sp) {
        // Index minus one, because the stored value counts from 1.
        return LANGUAGES[languageIndex(sp) - 1];
    }

    /** The language code in use ("en", "ru", "es", "et"). */
    public static String getCurrentLocale(Context context) {
        return localeOf(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /** Applies the chosen language to context's resources; returns its 1-based index. */
    public static int initLocale(Context context) {
        int index = languageIndex(PreferenceManager.getDefaultSharedPreferences(context));
        // The index is read once and used both for the applied locale and for the return value.
        applyLocale(context, new Locale(LANGUAGES[index - 1]));
        return index;
    }

    /** Applies language index (1-based) to context's resources. */
    public static void setLocale(Context context, int index) {
        // An index outside 1 to 4 becomes 1, English; the choice is not saved to the preferences.
        if (index < 1 || index > LANGUAGES.length) index = 1;
        applyLocale(context, new Locale(LANGUAGES[index - 1]));
    }

    private static void applyLocale(Context context, Locale locale) {
        // Sets the JVM default, then changes context's resources in place, so texts loaded from
        // them afterwards use the new language; text already set on views stays as it is.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static boolean isNightMode(Context context) {
        // Reads the night bit of the current configuration, so it reports what the resources were
        // built with, not what setNightMode last asked for, until the configuration changes.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setNightMode(boolean night) {
        // Sets AppCompat's process-wide default only; nothing is stored, so the choice has to be
        // applied again after a restart.
        AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    // ---------------------------------------------------------------------------------------
    // Dates
    // ---------------------------------------------------------------------------------------

    // Day texts are "dd.MM.yyyy". Milliseconds of a day are the date pickers' (UTC midnight).
    private static final String DATE = "dd.MM.yyyy";

    private static SimpleDateFormat utc(String format) {
        // Formats in UTC so that a picker's midnight maps to the same day everywhere: time 0
        // prints as the epoch's day, where a zone west of UTC would print the day before.
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** The calendar's day as "dd.MM.yyyy". */
    public static String dateToString(Calendar calendar) {
        SimpleDateFormat f = new SimpleDateFormat(DATE, Locale.getDefault());
        // Uses the calendar's own zone, so a local calendar shows its local day.
        f.setTimeZone(calendar.getTimeZone());
        return f.format(calendar.getTime());
    }

    /** A picker's day (UTC milliseconds) as "dd.MM.yyyy". */
    public static String dateToString(long time) {
        return utc(DATE).format(new Date(time));
    }

    /** "dd.MM.yyyy" to the picker's milliseconds of that day, -1 when unreadable. */
    public static long dateToLong(String date) {
        // Parsing is lenient (the SimpleDateFormat default), so day 32 rolls into the next month
        // instead of giving -1.
        return parse(utc(DATE), date);
    }

    /** "yyyy-MM-dd HH:mm:ss" (local time) to milliseconds, -1 when unreadable. */
    public static long dateTimeToLong(String date) {
        // Read in the device's zone, unlike the day helpers, so the same text gives different
        // milliseconds on devices in different zones.
        return parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()), date);
    }

    /** "yyyy-MM-dd" to the picker's milliseconds of that day, -1 when unreadable. */
    public static long dateYMHToLong(String date) {
        return parse(utc("yyyy-MM-dd"), date);
    }

    /** A picker's day (UTC milliseconds) as "yyyy-MM-dd". */
    public static String dateToYMD(Long time) {
        // A null time throws on unboxing.
        return utc("yyyy-MM-dd").format(new Date(time));
    }

    private static long parse(SimpleDateFormat format, String date) {
        // Null or empty text gives -1 without parsing. Parsing reads from the start and ignores
        // any text after a full match, and only a ParseException maps to -1.
        if (date == null || date.length() == 0) return -1;
        try {
            Date d = format.parse(date);
            return d == null ? -1 : d.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static int randInt(int min, int max) {
        // Both ends are included: randInt(1, 6) is nextInt(6) + 1, which gives 1 to 6; a max below
        // min makes nextInt throw IllegalArgumentException.
        return new Random().nextInt((max - min) + 1) + min;
    }

    // ---------------------------------------------------------------------------------------
    // Storage and permissions
    // ---------------------------------------------------------------------------------------

    /** The app's default folder on external storage. */
    public static String getAppPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage isn't available, and the internal
        // files folder is used instead, so the returned path can differ between calls.
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    /** The default folder of offline maps. */
    public static String getMapPath(Context context) {
        // Only the path is built; the folder is not created here.
        return getAppPath(context) + File.separator + "maps";
    }

    /**
     * Whether the app may write its folder: on the new storage model when the user has granted
     * the app folder tree ("app_folder_tree"), else when the storage permission is held.
     */
    public static boolean checkWritePermission(Context context) {
        if (FileUtils.isNewApiRequired()) {
            // When FileUtils.isNewApiRequired() holds, the answer rests only on app_folder_tree
            // having a non-empty value; the permission is not checked on that path.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("app_folder_tree", "").length() != 0;
        }
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Result of checkWritePermission with a listener: request code and whether it is granted. */
    public interface OnPermissionResult {
        void onResult(int requestCode, boolean granted);
    }

    public static final int WRITE_PERMISSION_REQUEST = 112;

    /** The same check, handed to listener (which asks for the folder or permission when refused). */
    public static boolean checkWritePermission(Context context, OnPermissionResult listener) {
        boolean granted = checkWritePermission(context);
        // The listener runs at once, on the calling thread, whether or not access is granted, and
        // always with WRITE_PERMISSION_REQUEST.
        if (listener != null) listener.onResult(WRITE_PERMISSION_REQUEST, granted);
        return granted;
    }

    /** Whether the mapsforge folder may be written (its granted tree on the new storage model). */
    public static boolean checkWriteMapsForgePermission(Context context) {
        if (FileUtils.isNewApiRequired()) {
            // Same rule as checkWritePermission, but with the mapsforge_folder_tree key on the new
            // storage model.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("mapsforge_folder_tree", "").length() != 0;
        }
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user to grant the folder stored under prefKey (message explains why); the folder
     * picker is started through launcher, whose receiver stores the tree. Nothing is shown when a
     * folder is already stored.
     */
    public static boolean showAppFolderDialog(Activity activity, String prefKey, String message, ActivityResultLauncher<Intent> launcher, CustomTools.OnFolderSelectListener listener) {
        // The dialog style, background and warning icon are fixed here; the result is whatever
        // CustomTools.setAppFoldersDialog returns.
        return CustomTools.setAppFoldersDialog(activity, prefKey, message, R.style.Theme_AppCompat_Dialog,
                R.drawable.dlg_background, R.drawable.ic_warning_dialog, launcher, listener);
    }

    /** Registers DownloadStatusReceiver for finished downloads. */
    public static BroadcastReceiver registerDownloadReceivr(Activity activity) {
        BroadcastReceiver receiver = new DownloadStatusReceiver();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Exported, so that the download service's completion broadcast, which comes from outside
        // the app, reaches it. The registration belongs to activity and has to be undone with
        // unregisterDownloadReceiver.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        return receiver;
    }

    public static void unregisterDownloadReceiver(Activity activity, BroadcastReceiver receiver) {
        if (receiver == null) return;
        try {
            // Unregistering twice throws IllegalArgumentException, which is logged, so a repeated
            // call only writes to the log.
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.e(Tag, "", e, false);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Map helpers
    // ---------------------------------------------------------------------------------------

    /** Sets the aerial tile source (map provider 11) on the map. */
    public static void SetBingTile(Context context, MapView mapView) {
        // Zoom 0 to 19 in 256-pixel JPEG tiles, spread over four hosts. The policy allows 2
        // downloads at once, turns off preventive loading of tiles that aren't on screen, and asks
        // for a meaningful, normalized user agent.
        OnlineTileSourceBase source = new OnlineTileSourceBase("BingAerial", 0, 19, 256, ".jpeg",
                new String[]{"https://ecn.t0.tiles.virtualearth.net/tiles/",
                        "https://ecn.t1.tiles.virtualearth.net/tiles/",
                        "https://ecn.t2.tiles.virtualearth.net/tiles/",
                        "https://ecn.t3.tiles.virtualearth.net/tiles/"}, "© Microsoft",
                new TileSourcePolicy(2, TileSourcePolicy.FLAG_NO_PREVENTIVE | TileSourcePolicy.FLAG_USER_AGENT_MEANINGFUL | TileSourcePolicy.FLAG_USER_AGENT_NORMALIZED)) {
            @Override
            public String getTileURLString(long index) {
                // The tile address is a host, then "a", then the tile's quadkey, then the fixed
                // ".jpeg?g=1" ending.
                return getBaseUrl() + "a" + quadKey(MapTileIndex.getX(index), MapTileIndex.getY(index), MapTileIndex.getZoom(index)) + ".jpeg?g=1";
            }
        };
        mapView.setTileSource(source);
    }

    /**
     * Builds a quadkey: one digit per zoom level from the highest bit down, adding 1 for an x bit
     * and 2 for a y bit. For x 3, y 5 and zoom 3 the digits are 2, 1 and 3, giving "213"; zoom 0
     * gives "".
     */
    private static String quadKey(int x, int y, int zoom) {
        StringBuilder key = new StringBuilder();
        for (int i = zoom; i > 0; i--) {
            int digit = 0;
            int mask = 1 << (i - 1);
            if ((x & mask) != 0) digit += 1;
            if ((y & mask) != 0) digit += 2;
            key.append(digit);
        }
        return key.toString();
    }

    /** Removes every overlay of type from the map. */
    public static void DeleteOverlay(Class<?> type, MapView mapView) {
        List<Overlay> overlays = mapView.getOverlays();
        // Walks backwards so that a removal doesn't shift the next entry past the index;
        // isInstance also matches subclasses, so DeleteOverlay(TilesOverlay.class) would remove
        // the traffic overlay too.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (type.isInstance(overlays.get(i))) overlays.remove(i);
        }
        // Redraws so that the removed layers disappear at once.
        mapView.invalidate();
    }

    // ---------------------------------------------------------------------------------------
    // Login form
    // ---------------------------------------------------------------------------------------

    /** The intent of the login form with the stored login, password and domain. */
    public static Intent get_login_form_params(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Intent intent = new Intent();
        // The login activity is named by class in this package; the intent is only built here, and
        // starting it is left to the caller.
        intent.setClassName(context.getPackageName(), "com.app.lgtlogin.LoginActivity");
        intent.putExtra("login", sp.getString("pref_lgt_login", ""));
        // The password goes in as stored, unlike the requests, which send its MD5.
        intent.putExtra("password", sp.getString("pref_lgt_passwd", ""));
        intent.putExtra("domain", WebApi.getDomain(context));
        intent.putExtra("lang", getCurrentLocale(context));
        return intent;
    }

    // ---------------------------------------------------------------------------------------
    // Platform requests: form POSTs with login, passmd, app=mda, action; the body is returned
    // as it came (null or "" when there was no answer). Paths are under the platform's domain.
    // ---------------------------------------------------------------------------------------

    static final String PHP_ACCOUNT = "api/account.php";
    /**
     * Relative paths; post joins them to WebApi.getHttpsApiDomainPath with a slash.
     */
    static final String PHP_TRACKERS = "api/trackers.php";
    static final String PHP_FRIENDS = "api/friends.php";
    static final String PHP_LINKS = "api/links.php";
    static final String PHP_SETTINGS = "api/tracker_settings.php";
    static final String PHP_COMMANDS = "api/commands.php";
    static final String PHP_EVENTS = "api/events.php";
    static final String PHP_BILLING = "api/billing.php";

    private static String post(Context context, String php, String action, String... pairs) {
        // For example, PHP_TRACKERS becomes the API domain path followed by /api/trackers.php.
        return postUrl(context, WebApi.getHttpsApiDomainPath(context) + "/" + php, action, pairs);
    }

    private static String postUrl(Context context, String url, String action, String... pairs) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, String> params = new HashMap<>();
        params.put("login", sp.getString("pref_lgt_login", ""));
        // Every request identifies the account by the login and the MD5 of the stored password,
        // both read fresh on each call, so a new password takes effect in the next request once
        // the stored value changes.
        params.put("passmd", CustomTools.getMD5String(sp.getString("pref_lgt_passwd", "")));
        params.put("app", "mda");
        params.put("action", action);
        // pairs are read as name, value, name, value. An odd last name is dropped, a null value is
        // sent as "", and because pairs are put after the fixed fields, a pair named login or
        // action would replace that field.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        // Only the address and the action are logged, not the form fields.
        Logger.v(Tag, "Request " + url + " action=" + action, false);
        // Blocks on the network, as does every request method that calls through here.
        return HttpTools.get_https_post_response(context, url, params);
    }

    // trackers.php action=devices, lang -> {"result":"ok" ("001": account unknown on this platform), "cdev", "apppass", "Data":[{username (owner; own trackers: the login or ""), code, imei, device (model), devname, icon, phone, date (added, "yyyy-MM-dd HH:mm:ss"), group_id, group_name, enable 0/1, visible 0/1, testdevice 0/1, friends:[names], rhost, rport, rimei, ktime, kdist, kspeed, viewtime, sorttrack}]}
    static String getDevicesList(Context context) {
        return post(context, PHP_TRACKERS, "devices", "lang", getCurrentLocale(context));
    }

    // account.php action=token, apptoken -> [{"result":1000}]; the site then opens index.php?username=..&apptoken=.. for 60 s
    public static String getToken(Context context, int apptoken) {
        return post(context, PHP_ACCOUNT, "token", "apptoken", String.valueOf(apptoken));
    }

    // account.php action=auth2, mode (1 enable, 2 disable, 3 key mode, 4 password mode, 5 status) -> [{"result", ...}] handed as text to the security screen
    public static String auth2Generate(Context context, int mode) {
        return post(context, PHP_ACCOUNT, "auth2", "mode", String.valueOf(mode));
    }

    // account.php action=password, old (md5 of the old password), new (the new password) -> [{"result":1000|100x}]
    public static String changePassword(Context context, String oldPass, String newPass) {
        // The old password is hashed here and the new one is sent as entered. passmd still carries
        // the stored password, so the stored value has to change after success for later requests
        // to use the new one.
        return post(context, PHP_ACCOUNT, "password", "old", CustomTools.getMD5String(oldPass), "new", newPass);
    }

    // account.php action=channels, lang -> [{"result":1000, "phone_number", "email", "telegram", "telegram_status", "viber"}]
    public static String getChannels(Context context) {
        return post(context, PHP_ACCOUNT, "channels", "lang", getCurrentLocale(context));
    }

    // account.php action=set_channel, channel, value -> [{"result", "paid" (SMS paid status, optional)}]
    public static String setChannel(Context context, String channel, String value) {
        return post(context, PHP_ACCOUNT, "set_channel", "channel", channel, "value", value);
    }

    // WebApi.getCountryPhpPath (country.php) action=get, lang -> {"result":1000, "countries":[{"code","name","currencies":[..],"current"}]}
    public static String getCountry(Context context) {
        // The country script has its own address from WebApi.getCountryPhpPath rather than one
        // under the api path, but it still receives the login fields.
        return postUrl(context, WebApi.getCountryPhpPath(context), "get", "lang", getCurrentLocale(context));
    }

    // account.php action=set_country, country, vlt, hosting 0/1 -> [{"result", "vlt", "balance", "cc"}] (changes the account's country)
    public static String updateCountry(Context context, String country, String vlt, boolean hosting) {
        // hosting true is sent as "1" and false as "0"; checkCountryBalance sends the same fields
        // to billing.php.
        return post(context, PHP_ACCOUNT, "set_country", "country", country, "vlt", vlt, "hosting", hosting ? "1" : "0");
    }

    // billing.php action=check_balance, country, vlt, hosting 0/1 -> [{"result", "vlt", "balance", "cc"}] (the balance the account would have in that country, nothing changed)
    public static String checkCountryBalance(Context context, String country, String vlt, boolean hosting) {
        return post(context, PHP_BILLING, "check_balance", "country", country, "vlt", vlt, "hosting", hosting ? "1" : "0");
    }

    // trackers.php action=add, imei, model (model id), name, testdevice 0/1 -> [{"result":1000|100x}]
    public static String addTracker(Context context, String imei, int model, String name, int testdevice) {
        return post(context, PHP_TRACKERS, "add", "imei", imei, "model", String.valueOf(model), "name", name, "testdevice", String.valueOf(testdevice));
    }

    // trackers.php action=enable, imei, lang -> [{"result":1000|100x}] (the tracker's "enable" becomes 1)
    public static String enableTracker(Context context, String imei, String lang) {
        return post(context, PHP_TRACKERS, "enable", "imei", imei, "lang", lang);
    }

    // trackers.php action=save, imei, devname, model, icon, group_id, phone, ktime, kdist, kspeed, viewtime, sorttrack, rhost, rport, rimei -> [{"result"}]
    public static String saveTracker(Context context, com.app.rtt.deivcefragments.Tracker tracker) {
        // Every field is sent on each call, numbers through String.valueOf: a kspeed of 1 goes as
        // "1.0", and the group comes from tracker.getParentId().
        return post(context, PHP_TRACKERS, "save", "imei", tracker.getImei(), "devname", tracker.getTrackName(),
                "model", tracker.getModel(), "icon", String.valueOf(tracker.getIconId()), "group_id", String.valueOf(tracker.getParentId()),
                "phone", tracker.getPhone(), "ktime", String.valueOf(tracker.getkTime()), "kdist", String.valueOf(tracker.getkDist()),
                "kspeed", String.valueOf(tracker.getkSpeed()), "viewtime", String.valueOf(tracker.getViewTime()),
                "sorttrack", String.valueOf(tracker.getSortTrack()), "rhost", tracker.getrHost(), "rport", tracker.getrPort(),
                "rimei", tracker.getrImei());
    }

    // trackers.php action=delete, imei -> [{"result"}]
    public static String deleteTracker(Context context, String imei) {
        return post(context, PHP_TRACKERS, "delete", "imei", imei);
    }

    // friends.php action=set_track, imei, data ([{"name","visible"}]) -> [{"result"}]
    public static String saveTrackerFriends(Context context, String imei, java.util.List<com.app.rtt.deivcefragments.TrackerFriendFragment.Friend> friends) {
        // Gson turns the list into the data text, with Friend's field names as keys, so renaming a
        // Friend field changes what the server receives.
        return post(context, PHP_FRIENDS, "set_track", "imei", imei, "data", new com.google.gson.Gson().toJson(friends));
    }

    // links.php action=save, imei, data (the link as JSON; code "" for a new link) -> [{"result", "id", "code"}]
    public static String saveTrackerLink(Context context, String imei, com.app.rtt.deivcefragments.TrackerLinkFragment.Link link) {
        // The same Gson rule applies to the Link fields; a new link is recognised by its empty
        // code.
        return post(context, PHP_LINKS, "save", "imei", imei, "data", new com.google.gson.Gson().toJson(link));
    }

    // trackers.php action=visibility, code, visible 0/1 -> the bare text "ok" on success (the tracker's "visible")
    public static String updateTrackerVisibilty(Context context, String code, int visible) {
        return post(context, PHP_TRACKERS, "visibility", "code", code, "visible", String.valueOf(visible));
    }

    // trackers.php action=pay, imei, lang -> [{"result":1000|100x}, [{"pay", "currency"}]] (a test tracker becomes paid: testdevice 0)
    public static String setPayTracker(Context context, String imei, String lang) {
        return post(context, PHP_TRACKERS, "pay", "imei", imei, "lang", lang);
    }

    // trackers.php action=group, group_id (0 = new group), group_name, imeis ("a,b,c"; empty clears the group) -> [{"result", "group_id"}]
    public static String updateGroupDevices(Context context, int groupId, String groupName, String imeis) {
        // imeis is passed as given, so the caller joins the IMEIs with commas; group_id 0 asks for
        // a new group.
        return post(context, PHP_TRACKERS, "group", "group_id", String.valueOf(groupId), "group_name", groupName, "imeis", imeis);
    }

    // trackers.php action=models, lang -> [{"result":"1000", "data":{model id: {"name", ...}}}]
    public static String getDeviceModel(Context context, String lang) {
        return post(context, PHP_TRACKERS, "models", "lang", lang);
    }

    // trackers.php action=test_port, imei -> [{"result", "data":[{"imei", "port":[ports], "dt"}]}] (the ports the tracker last reported on)
    public static String testPort(Context context, String imei) {
        return post(context, PHP_TRACKERS, "test_port", "imei", imei);
    }

    // friends.php action=list, status (0 friends, 1 invites received, 2 invites sent), lang -> [{"result", "data"}]: status 0 "data":[names], else "data":{name: {"status"}}
    public static String getFriends(Context context, String lang, int status) {
        return post(context, PHP_FRIENDS, "list", "status", String.valueOf(status), "lang", lang);
    }

    // friends.php action=search, name, lang -> [{"result", "data":[user names matching]}]
    public static String searchFriend(Context context, String name, String lang) {
        return post(context, PHP_FRIENDS, "search", "name", name, "lang", lang);
    }

    // friends.php action=invite, name, desc, lang -> [{"result"}] (an invite sent to user name)
    public static String inviteSendFriend(Context context, String name, String desc, String lang) {
        return post(context, PHP_FRIENDS, "invite", "name", name, "desc", desc, "lang", lang);
    }

    // friends.php action=invite_qr, phone, code (a scanned QR code), lang -> [{"result"}]
    public static String inviteSendQrFriend(Context context, String phone, String code, String lang) {
        return post(context, PHP_FRIENDS, "invite_qr", "phone", phone, "code", code, "lang", lang);
    }

    // friends.php action=invite_cancel, partner, lang -> [{"result"}] (withdraws an invite sent)
    public static String inviteCancelFriend(Context context, String partner, String lang) {
        return post(context, PHP_FRIENDS, "invite_cancel", "partner", partner, "lang", lang);
    }

    // friends.php action=confirm, partner, confirm (1 accept, 0 refuse), lang -> [{"result"}] (answers an invite received)
    public static String confirmFriend(Context context, String partner, int confirm, String lang) {
        return post(context, PHP_FRIENDS, "confirm", "partner", partner, "confirm", String.valueOf(confirm), "lang", lang);
    }

    // friends.php action=delete, partner, lang -> [{"result"}]
    public static String deleteFriend(Context context, String partner, String lang) {
        return post(context, PHP_FRIENDS, "delete", "partner", partner, "lang", lang);
    }

    // friends.php action=qr, lang -> [{"result", "code"}] (the account's invite code to show as QR)
    public static String getQrLink(Context context, String lang) {
        return post(context, PHP_FRIENDS, "qr", "lang", lang);
    }

    // friends.php action=by_track, imei, lang -> [{"result", "data":{friend name: 1 sees the tracker / 0 not}}] ("data":[] without friends)
    public static String getFriendByTrack(Context context, String imei, String lang) {
        return post(context, PHP_FRIENDS, "by_track", "imei", imei, "lang", lang);
    }

    // links.php action=list, imei -> [{"result":1000}, {"n":count}, [links {code, pass, start, stop, comment, ...}]]
    public static String getTrackerLinks(Context context, String imei) {
        return post(context, PHP_LINKS, "list", "imei", imei);
    }

    // links.php action=delete, imei, code (link codes "a,b") -> [{"result"}]
    public static String deleteTrackerLink(Context context, String imei, String code) {
        return post(context, PHP_LINKS, "delete", "imei", imei, "code", code);
    }

    // links.php action=valid, codes ([{link code: md5 of its password}]) -> [{"result" (1021/1022 password, 1023 error), "start", "stop", "notrack", "chat", "device", "devname", "icon"}] or "[]"
    public static String getValidLinks(Context context, String codes) {
        // codes is the JSON text exactly as the caller built it; nothing is hashed here.
        return post(context, PHP_LINKS, "valid", "codes", codes);
    }

    // tracker_settings.php action=get_params, imei -> [{"result":1000 (1006 none), "data":{id: {"name", "unit", "avg", "avgwin", "calibration", "denominator"}}}]
    public static String loadTrackerParams(Context context, String imei) {
        return post(context, PHP_SETTINGS, "get_params", "imei", imei);
    }

    // tracker_settings.php action=set_params, imei, data (Gson array of the whole list, with "id") -> [{"result"}]
    public static String sendTrackerParams(Context context, String imei, List<?> list) {
        // The whole list is sent on every call, serialized with its elements' field names as keys;
        // set_notify and set_tables follow the same rule.
        return post(context, PHP_SETTINGS, "set_params", "imei", imei, "data", new com.google.gson.Gson().toJson(list));
    }

    // tracker_settings.php action=get_notify, imei -> [{"result":1000 (10061 none), "data":[{"param", "pmin", "pmax", "pminen", "pmaxen", "pminmaxen", "perc", "flapping", "typenotify"}]}]
    public static String loadTrackerNotify(Context context, String imei) {
        return post(context, PHP_SETTINGS, "get_notify", "imei", imei);
    }

    // tracker_settings.php action=set_notify, imei, data (Gson array of the whole list, same keys) -> [{"result"}]
    public static String sendTrackerNotify(Context context, String imei, List<?> list) {
        return post(context, PHP_SETTINGS, "set_notify", "imei", imei, "data", new com.google.gson.Gson().toJson(list));
    }

    // tracker_settings.php action=get_odometers, imei -> [{"result", "data":[{"odometr1", "odometr2", "odometr3", "cntval": events count}, {event: "odi", "odometr", "tpe", "tpn", "val", "dsc", "d", "rInp", "rCh"}...]}]
    public static String loadTrackerOdometers(Context context, String imei) {
        return post(context, PHP_SETTINGS, "get_odometers", "imei", imei);
    }

    // tracker_settings.php action=set_odometer, imei, id (1..3), value -> [{"result"}]
    public static String sendOdometerValue(Context context, String imei, int id, float value) {
        // value goes through String.valueOf(float): 1234.5f is sent as "1234.5", but 10000000f as
        // "1.0E7", in exponent form.
        return post(context, PHP_SETTINGS, "set_odometer", "imei", imei, "id", String.valueOf(id), "value", String.valueOf(value));
    }

    // tracker_settings.php action=set_odometer_event, imei, data (Gson of the event, "odi" 0 = new) -> [{"result", "ido": its id}]
    public static String sendOdometerEvent(Context context, String imei, Object event) {
        // event is typed as Object; whatever its class, Gson uses that object's own fields as the
        // keys.
        return post(context, PHP_SETTINGS, "set_odometer_event", "imei", imei, "data", new com.google.gson.Gson().toJson(event));
    }

    // tracker_settings.php action=delete_odometer_event, imei, id ("odi") -> [{"result"}]
    public static String deleteOdometerEvent(Context context, String imei, int id) {
        return post(context, PHP_SETTINGS, "delete_odometer_event", "imei", imei, "id", String.valueOf(id));
    }

    // tracker_settings.php action=get_tables, imei -> [{"result":1000 (10061 none), "data":{id: {"n": name, "t": {row key: value}}}}]
    public static String loadTrackerTarTable(Context context, String imei) {
        return post(context, PHP_SETTINGS, "get_tables", "imei", imei);
    }

    // tracker_settings.php action=set_tables, imei, data (Gson array of the tables {id, name, rows}) -> [{"result"}]
    public static String sendTrackerTarTable(Context context, String imei, List<?> list) {
        return post(context, PHP_SETTINGS, "set_tables", "imei", imei, "data", new com.google.gson.Gson().toJson(list));
    }

    // commands.php action=send, imei, command (100 cancels the queued one) -> [{"result"}]; the command stays queued until the tracker acknowledges it
    public static String sendCommand(Context context, String imei, int command) {
        return post(context, PHP_COMMANDS, "send", "imei", imei, "command", String.valueOf(command));
    }

    // commands.php action=status, imei -> [{"result":1009}] when nothing is queued, else [{"result", "command", "dt": when it was sent}]
    public static String getCommandStatus(Context context, String imei) {
        return post(context, PHP_COMMANDS, "status", "imei", imei);
    }

    // commands.php action=get_config, imei -> the stored app-tracker config object ({} when none is stored) {"full_time_mode":{"adaptive_track"}, "wifi_schedule", ...} (RttConfig keys)
    public static String getRttConfig(Context context, String imei) {
        return post(context, PHP_COMMANDS, "get_config", "imei", imei);
    }

    // commands.php action=set_config, imei, data (the config object as text) -> [{"result"}]
    public static String setRttConfig(Context context, String imei, String json) {
        // json is sent untouched as data, without being serialized again, so it has to be the
        // config object's text already.
        return post(context, PHP_COMMANDS, "set_config", "imei", imei, "data", json);
    }

    // commands.php action=config_from_device, imei -> [{"result"}] (queues a config read command)
    public static String getConfigFromDevice(Context context, String imei) {
        return post(context, PHP_COMMANDS, "config_from_device", "imei", imei);
    }

    // commands.php action=config_to_device, imei -> [{"result"}] (queues a config write command)
    public static String sendConfigToDevice(Context context, String imei) {
        return post(context, PHP_COMMANDS, "config_to_device", "imei", imei);
    }

    // events.php action=list, imeis ("a,b"), notetype (-1 all), note, lang, start, end ("dd.MM.yyyy") -> [{"result":1000}, {"imei", "device", "notetype", "eventtype", "text", "d", "t", "dEvent", "tEvent", "position"}, ...]
    public static String getTrackerEvents(Context context, String imeis, int notetype, String note, String lang, String start, String end) {
        // start and end take the "dd.MM.yyyy" text that dateToString produces; notetype is sent as
        // text, -1 included.
        return post(context, PHP_EVENTS, "list", "imeis", imeis, "notetype", String.valueOf(notetype), "note", note, "lang", lang, "start", start, "end", end);
    }

    // billing.php action=tariffs, lang -> [{"result":1000}, [tariffs the account may pay {id, tarname, tarcost, smscost1..3, desc, cdesc, vlt}]]
    public static String getAvailableTariff(Context context, String lang) {
        return post(context, PHP_BILLING, "tariffs", "lang", lang);
    }

    // billing.php action=tariffs_full, lang -> [{"result":1000}, {tariff: id, tarname, tarcost, smscost1..3, desc, cdesc, vlt}, ...]
    public static String getFullTariff(Context context, String lang) {
        return post(context, PHP_BILLING, "tariffs_full", "lang", lang);
    }

    // billing.php action=amount, tariff, lang -> [{"result" (1016 balance too low), "balance", "payment", "newbalance", "vlt"}]
    public static String getTariffAmount(Context context, int tariff, String lang) {
        return post(context, PHP_BILLING, "amount", "tariff", String.valueOf(tariff), "lang", lang);
    }

    // billing.php action=set_tariff, tariff, lang -> [{"result"}] (1000 only when the balance covers it; 1003/1016 otherwise)
    public static String setTariff(Context context, int tariff, String lang) {
        return post(context, PHP_BILLING, "set_tariff", "tariff", String.valueOf(tariff), "lang", lang);
    }

    // billing.php action=psystems, lang -> [{"result":1000, "psystems":[{id, name, desc, pic (image path under the site)}]}]
    public static String getPaymentMethods(Context context, String lang) {
        return post(context, PHP_BILLING, "psystems", "lang", lang);
    }

    /** Opens a map app at (lat, lon) labelled with name. */
    public static void sendCoordsToMap(Context context, String name, double lat, double lon) {
        // q carries lat,lon with the name in parentheses; Uri.encode escapes the name so that
        // spaces or parentheses in it don't break the query. The coordinates are Double.toString
        // text, so a tiny value such as 0.0001 appears as "1.0E-4".
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:0,0?q=" + lat + "," + lon + "(" + android.net.Uri.encode(name) + ")"));
        // NEW_TASK lets a context that isn't an activity start the map app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // When no app handles geo links, a toast is shown instead of the exception escaping.
            CustomTools.ShowToast(context, context.getString(R.string.app_open_error));
        }
    }
}
