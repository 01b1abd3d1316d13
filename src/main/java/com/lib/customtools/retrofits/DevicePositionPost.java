/*
 * Gson request body for a device position query, built once through the constructor and never
 * changed. The SerializedName annotations keep each JSON key identical to the field name, so
 * renaming a field does not change what is posted.
 */
package com.lib.customtools.retrofits;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a device position request, with the same names as the form fields posted to the
 * view_device_position path: username, code (device codes joined by ";"), tgst (the app), tgsv
 * (its protocol version) and pass (md5 of the password, null for a guest).
 */
public class DevicePositionPost {

    @SerializedName("username")
    private final String username;

    @SerializedName("code")
    private final String code;

    @SerializedName("tgst")
    private final String tgst;

    @SerializedName("tgsv")
    private final String tgsv;

    @SerializedName("pass")
    private final String pass;

    /**
     * Values are stored as given, with no check; a null pass stays null, and Gson by default
     * leaves null fields out of the JSON it writes.
     */
    public DevicePositionPost(String username, String code, String tgst, String tgsv, String pass) {
        this.username = username;
        this.code = code;
        this.tgst = tgst;
        this.tgsv = tgsv;
        this.pass = pass;
    }
}
