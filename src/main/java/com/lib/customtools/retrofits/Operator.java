/*
 * Gson model of one operator, filled by reflection and then edited through its setters. The
 * tracker list is the only collection: getList always returns a live, non-null list, and the
 * count, lookup, removal and comparison methods all go through it. Trackers are identified by IMEI
 * alone, so an entry's name and model never affect whether it matches. Callers change assignments
 * by adding to getList() or calling removeTracker, and compareList tells whether the edited list
 * differs from another one.
 */
package com.lib.customtools.retrofits;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An operator of the account: a named access with its own code (its page is op_<code>.html on the
 * platform), an optional password, a validity period ("0000-00-00 00:00" = open), chat mode
 * (0 off, 1 on, 2 on with more rights), notrack (1 = no tracks) and the trackers assigned to it.
 * Gson fills it from the platform's JSON with the names below.
 */
public class Operator {

    /**
     * Default for start and stop. Gson keeps a field's initial value when the JSON lacks that key,
     * so an operator without dates gets this value rather than null.
     */
    private static final String NO_DATE = "0000-00-00 00:00";

    @SerializedName("name")
    private String name = "";

    @SerializedName("code")
    private String code = "";

    @SerializedName("pass")
    private String password = "";

    @SerializedName("passinst")
    private boolean passwordInstalled = false;

    @SerializedName("reset_pass")
    private boolean resetPassword = false;

    @SerializedName("start")
    private String start = NO_DATE;

    @SerializedName("stop")
    private String stop = NO_DATE;

    @SerializedName("chat")
    private int chat = 0;

    @SerializedName("notrack")
    private int notrack = 0;

    /**
     * An explicit "list": null in the JSON sets this to null, which is why every reader goes
     * through getList.
     */
    @SerializedName("list")
    private ArrayList<OperatorTracker> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** True when the platform holds a password for this operator. */
    public boolean isPasswordInstalled() {
        return passwordInstalled;
    }

    public boolean isResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public int getChat() {
        return chat;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public int getNotrack() {
        return notrack;
    }

    public void setNotrack(int notrack) {
        this.notrack = notrack;
    }

    /** The assigned trackers; callers add to this list directly. */
    public List<OperatorTracker> getList() {
        // Lazily replaces a null list, so callers and the methods below never see null.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public int getTrackersCount() {
        return getList().size();
    }

    public boolean isTrackerAssigned(String imei) {
        for (OperatorTracker tracker : getList()) {
            // An entry with a null IMEI never matches, even when the imei argument is null.
            if (tracker.getImei() != null && tracker.getImei().equals(imei))
                return true;
        }
        return false;
    }

    public void removeTracker(String imei) {
        // Walks backwards so removing index i does not shift the entries still to be visited;
        // every entry with that IMEI is removed, duplicates included. list is read directly here
        // because getList() has just made it non-null.
        for (int i = getList().size() - 1; i >= 0; i--) {
            // A null imei removes nothing.
            if (imei != null && imei.equals(list.get(i).getImei()))
                list.remove(i);
        }
    }

    /** True when the other list assigns exactly the same trackers (by IMEI). */
    public boolean compareList(List<OperatorTracker> other) {
        // Sets ignore order and duplicates: mine [A, A, B] against theirs [B, A] gives {A, B} on
        // both sides and returns true. Entries with a null IMEI all collapse into one null
        // element.
        Set<String> mine = new HashSet<>();
        for (OperatorTracker tracker : getList())
            mine.add(tracker.getImei());
        Set<String> theirs = new HashSet<>();
        // A null other counts as an empty list, so an operator with no trackers compares equal to
        // null.
        if (other != null) {
            for (OperatorTracker tracker : other)
                theirs.add(tracker.getImei());
        }
        return mine.equals(theirs);
    }
}
