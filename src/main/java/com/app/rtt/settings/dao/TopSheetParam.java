/*
 * One row of top_sheet_params. Each row holds an integer item code (itemName), an optional unit
 * code (measure), a position and three visibility flags. The PARAM_ constants supply the codes,
 * and getParamString turns an itemName code into display text through Context.getString.
 * getFirstData builds the nineteen default rows that cover codes 1 to 19. The constructors differ
 * only in how many flags they take; any flag left out falls back to shown true, headerShow true
 * and showIfClosed false.
 */
package com.app.rtt.settings.dao;

import android.content.Context;

import androidx.room.PrimaryKey;

import com.app.rtt.viewer.R;

import java.util.ArrayList;
import java.util.List;

public class TopSheetParam {
    /**
     * Rows from getFirstData pass 0 here, which autoGenerate treats as unset, so the database
     * assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Sort index; getFirstData gives positions 0 to 18 in list order.
     */
    private int position;

    private boolean shown;
    private boolean headerShow;
    private boolean showIfClosed;


    private String itemCode;
    /**
     * Holds a PARAM_ code, not text, and is stored as an INTEGER column; getParamString turns it
     * into a label.
     */
    private int itemName;
    private int measure; //единицы измерения


    /**
     * Codes 1 to 19 name the data items and are used as itemName values in getFirstData.
     */
    public static final int PARAM_LAT = 1;
    public static final int PARAM_LON = 2;
    public static final int PARAM_DEVICE = 3;
    public static final int PARAM_DEVICE_NAME = 4;
    public static final int PARAM_USER_NAME = 5;
    public static final int PARAM_DATE = 6;
    public static final int PARAM_TIME = 7;
    public static final int PARAM_DIFF_TIME = 8;
    public static final int PARAM_SPEED = 9;
    public static final int PARAM_AZIMUTH = 10;
    public static final int PARAM_ALTITUDE = 11;
    public static final int PARAM_BATTERY = 12;
    public static final int PARAM_PER_BATTERY = 13;
    public static final int PARAM_INT_BATTERY = 14;
    public static final int PARAM_EXT_BATTERY = 15;
    public static final int PARAM_MCC = 16;
    public static final int PARAM_MNC = 17;
    public static final int PARAM_LAC = 18;
    public static final int PARAM_CELLID = 19;
    /**
     * Codes 20 to 23 name units. getFirstData puts them in measure, but getParamString reads only
     * itemName, so they give a unit label only when held in itemName.
     */
    public static final int PARAM_KMH = 20;
    public static final int PARAM_PERCENT = 21;
    public static final int PARAM_DIST = 22;
    public static final int PARAM_VOLT = 23;

    /**
     * Keeps the default flags: shown and headerShow true, showIfClosed false.
     */
    public TopSheetParam(long id, int position, String itemCode, int itemName, int measure) {
        this.id = id;
        this.position = position;
        this.shown = true;
        this.headerShow = true;
        this.showIfClosed = false;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.measure = measure;
    }



    /**
     * Sets only shown; the other flags keep their defaults. getFirstData uses this form for every
     * row.
     */
    public TopSheetParam(long id, int position, String itemCode, int itemName, int measure, boolean shown) {
        this.id = id;
        this.position = position;
        this.shown = shown;
        this.headerShow = true;
        this.showIfClosed = false;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.measure = measure;
    }

    public TopSheetParam(long id, int position, String itemCode, int itemName, int measure, boolean shown, boolean headerShow) {
        this.id = id;
        this.position = position;
        this.shown = shown;
        this.headerShow = headerShow;
        this.showIfClosed = false;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.measure = measure;
    }

    /**
     * The only constructor that sets all three flags.
     */
    public TopSheetParam(long id, int position, String itemCode, int itemName, int measure, boolean shown, boolean headerShow,
                         boolean showIfClosed) {
        this.id = id;
        this.position = position;
        this.shown = shown;
        this.headerShow = headerShow;
        this.showIfClosed = showIfClosed;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.measure = measure;
    }

    /**
     * Sets measure to 0, which matches no PARAM_ constant.
     */
    public TopSheetParam(long id, int position, String itemCode, int itemName) {
        this.id = id;
        this.position = position;
        this.shown = true;
        this.headerShow = true;
        this.showIfClosed = false;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.measure = 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isHeaderShow() {
        return headerShow;
    }

    public void setHeaderShow(boolean headerShow) {
        this.headerShow = headerShow;
    }

    public boolean isShowIfClosed() {
        return showIfClosed;
    }

    public void setShowIfClosed(boolean showIfClosed) {
        this.showIfClosed = showIfClosed;
    }


    public int getItemName() {
        return itemName;
    }

    public void setItemName(int itemName) {
        this.itemName = itemName;
    }

    public int getMeasure() {
        return measure;
    }

    public void setMeasure(int measure) {
        this.measure = measure;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * Maps itemName to text through a switch. For example, itemName 9 (PARAM_SPEED) returns the
     * param_speed string, while 0 or any code above 23 matches no case and returns the empty
     * string res starts with.
     */
    public String getParamString(Context context) {
        String res = "";
        switch (this.itemName) {
            case PARAM_LAT:
                res = context.getString(R.string.param_latitude);
                break;
            case PARAM_LON:
                res = context.getString(R.string.param_longitude);
                break;
            case PARAM_DEVICE:
                res = context.getString(R.string.param_device);
                break;
            case PARAM_DEVICE_NAME:
                res = context.getString(R.string.param_device_name);
                break;
            case PARAM_USER_NAME:
                res = context.getString(R.string.param_user);
                break;
            case PARAM_DATE:
                res = context.getString(R.string.param_last_update_date);
                break;
            case PARAM_TIME:
                res = context.getString(R.string.param_last_update_time);
                break;
            case PARAM_DIFF_TIME:
                res = context.getString(R.string.device_info_difftime);
                break;
            case PARAM_SPEED:
                res = context.getString(R.string.param_speed);
                break;
            case PARAM_AZIMUTH:
                res = context.getString(R.string.param_azimuth);
                break;
            case PARAM_ALTITUDE:
                res = context.getString(R.string.param_high);
                break;
            case PARAM_BATTERY:
                res = context.getString(R.string.param_battery);
                break;
            case PARAM_PER_BATTERY:
                res = context.getString(R.string.device_info_perbattery);
                break;
            case PARAM_INT_BATTERY:
                res = context.getString(R.string.device_info_intbattery);
                break;
            case PARAM_EXT_BATTERY:
                res = context.getString(R.string.device_info_extbattery1);
                break;
            case PARAM_MCC:
                res = context.getString(R.string.param_MCC);
                break;
            case PARAM_MNC:
                res = context.getString(R.string.param_MNC);
                break;
            case PARAM_LAC:
                res = context.getString(R.string.param_LAC);
                break;
            case PARAM_CELLID:
                res = context.getString(R.string.param_Cell_ID);
                break;

            case PARAM_KMH:
                res = context.getString(R.string.device_info_spd);
                break;
            case PARAM_PERCENT:
                res = context.getString(R.string.percent_measure);
                break;
            case PARAM_DIST:
                res = context.getString(R.string.viewer_meter);
                break;
            case PARAM_VOLT:
                res = context.getString(R.string.voltage_measure);
                break;

        }
        return res;
    }

    /**
     * Returns a new list on each call. Each row has id 0, position equal to its list index and
     * itemName equal to position plus one, so position 0 is PARAM_LAT and position 18 is
     * PARAM_CELLID. Only device, d, t, speed, azimuth and altitude start shown. Every row keeps
     * headerShow true and showIfClosed false.
     */
    public static List<TopSheetParam> getFirstData() {
        List<TopSheetParam> res = new ArrayList<>();
        res.add(new TopSheetParam(0, 0, "lat", 1, 0, false));
        res.add(new TopSheetParam(0, 1, "lng", 2, 0, false));
        res.add(new TopSheetParam(0, 2, "device", 3, 0, true));
        res.add(new TopSheetParam(0, 3, "devname", 4, 0, false));
        res.add(new TopSheetParam(0, 4, "username", 5, 0, false));
        res.add(new TopSheetParam(0, 5, "d", 6, 0, true));
        res.add(new TopSheetParam(0, 6, "t", 7, 0, true));
        res.add(new TopSheetParam(0, 7, "diff_time", 8, 0, false));
        // The measure values come from the unit codes: speed uses 20 (PARAM_KMH), altitude 22
        // (PARAM_DIST), battery and intbattery 21 (PARAM_PERCENT) and extbattery 23 (PARAM_VOLT).
        res.add(new TopSheetParam(0, 8, "speed", 9, 20, true));
        res.add(new TopSheetParam(0, 9, "azimuth", 10, 0, true));
        res.add(new TopSheetParam(0, 10, "altitude", 11, 22, true));
        res.add(new TopSheetParam(0, 11, "battery", 12, 21, false));
        res.add(new TopSheetParam(0, 12, "perbattery", 13, 0, false));
        res.add(new TopSheetParam(0, 13, "intbattery", 14, 21, false));
        res.add(new TopSheetParam(0, 14, "extbattery", 15, 23, false));
        res.add(new TopSheetParam(0, 15, "mcc", 16, 0, false));
        res.add(new TopSheetParam(0, 16, "mnc", 17, 0, false));
        res.add(new TopSheetParam(0, 17, "lac", 18, 0, false));
        res.add(new TopSheetParam(0, 18, "cellid", 19, 0, false));
        return res;
    }

    /**
     * Starts as an empty string, so getDeviceCode returns non-null until setDeviceCode is given
     * null.
     */
    private String deviceCode = "";

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
