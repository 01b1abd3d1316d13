/*
 * Plain data holder filled by TrackerEditActivity.findTracker and edited by the pages. Text fields
 * start as "" and their getters turn a null into "", except getImei, which returns the field as
 * is. Gson builds it through the empty constructor, so keys absent from the JSON keep the field
 * defaults. No field is transient, so all of them, link included, travel in the JSON.
 */
package com.app.rtt.deivcefragments;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One row of the tracker lists: either a group header (ItemType.GROUP, its id is the group id) or a
 * tracker (ItemType.ITEM) under the group parentId, with the tracker's settings copied from
 * Commons.DeviceInfo, and its track and retransmission settings that the edit screen changes. Also
 * passed between screens as Gson JSON.
 */
public class Tracker {

    public enum ItemType {
        GROUP,
        ITEM
    }

    /**
     * For a GROUP row this is the group id, and ITEM rows point at it through parentId;
     * findTracker leaves it 0 for a tracker.
     */
    private int id;
    private int parentId;
    /**
     * New rows are items; a group header row needs setItemType(GROUP).
     */
    private ItemType itemType = ItemType.ITEM;
    private String trackName = "";
    private String model = "";
    private String imei = "";
    private String code = "";
    private String username = "";
    private int iconId;
    /**
     * findTracker fills shown from DeviceInfo.isChecked, enable from isEnable and visible from
     * isVisible.
     */
    private boolean shown;
    private boolean enable;
    private boolean visible;
    private boolean expanded;
    /* Registration date, "yyyy-MM-dd HH:mm:ss" */
    private String date = "";
    /* 1 for a tracker on its trial period */
    private int testDrive;
    private String phone = "";
    /**
     * Has no getter, so it leaves the object only through Gson JSON.
     */
    private ArrayList<String> friends = new ArrayList<>();
    /* Set when the row is an external link instead of an own tracker */
    private TrackerLinkFragment.Link link;
    /* Track filter: time (kTime), distance (kDist) and speed (kSpeed) coefficients */
    private float kTime;
    private int kDist;
    /**
     * The speed coefficient starts at 1, while the time and distance ones start at 0.
     */
    private float kSpeed = 1;
    /* Position view time and track sort mode, both counted from 1 */
    private int viewTime = 1;
    private int sortTrack = 1;
    /* Retransmission to another server: host, port and the IMEI sent there */
    private String rHost = "";
    private String rPort = "";
    private String rImei = "";

    /**
     * Gson uses this constructor, so the initializers above run before JSON values are set.
     */
    public Tracker() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getTrackName() {
        // Null becomes "", so after setTrackName(null) the edit screen's title check
        // getTrackName().length() still works and falls back to the IMEI.
        return trackName == null ? "" : trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImei() {
        // Unlike the other text getters there is no null guard: a null set here is returned as
        // null.
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTestDrive() {
        return testDrive;
    }

    public void setTestDrive(int testDrive) {
        this.testDrive = testDrive;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFriends(Collection<String> friends) {
        // Copies into a new list, so later changes to the caller's collection don't reach this
        // tracker; null gives an empty list.
        this.friends = friends == null ? new ArrayList<>() : new ArrayList<>(friends);
    }

    public TrackerLinkFragment.Link getLink() {
        return link;
    }

    public void setLink(TrackerLinkFragment.Link link) {
        this.link = link;
    }

    public float getkTime() {
        return kTime;
    }

    public void setkTime(float kTime) {
        this.kTime = kTime;
    }

    public int getkDist() {
        return kDist;
    }

    public void setkDist(int kDist) {
        this.kDist = kDist;
    }

    public float getkSpeed() {
        return kSpeed;
    }

    public void setkSpeed(float kSpeed) {
        this.kSpeed = kSpeed;
    }

    public int getViewTime() {
        return viewTime;
    }

    public void setViewTime(int viewTime) {
        this.viewTime = viewTime;
    }

    public int getSortTrack() {
        return sortTrack;
    }

    public void setSortTrack(int sortTrack) {
        this.sortTrack = sortTrack;
    }

    public String getrHost() {
        // rHost, rPort and rImei are all text; the port is not parsed into a number here.
        return rHost == null ? "" : rHost;
    }

    public void setrHost(String rHost) {
        this.rHost = rHost;
    }

    public String getrPort() {
        return rPort == null ? "" : rPort;
    }

    public void setrPort(String rPort) {
        this.rPort = rPort;
    }

    public String getrImei() {
        return rImei == null ? "" : rImei;
    }

    public void setrImei(String rImei) {
        this.rImei = rImei;
    }
}
