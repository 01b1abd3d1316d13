/*
 * Value object for one tracker, set once by the constructor and read only through getters.
 * Operator matches, removes and compares trackers by getImei alone.
 */
package com.lib.customtools.retrofits;

import com.google.gson.annotations.SerializedName;

/** A tracker assigned to an operator: its name, IMEI and model, as in the operator's JSON "list". */
public class OperatorTracker {

    @SerializedName("name")
    private String name;

    @SerializedName("imei")
    private String imei;

    @SerializedName("model")
    private String model;

    /**
     * Values are kept as given; an entry built with a null IMEI is never found by
     * Operator.isTrackerAssigned.
     */
    public OperatorTracker(String name, String imei, String model) {
        this.name = name;
        this.imei = imei;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public String getImei() {
        return imei;
    }

    public String getModel() {
        return model;
    }
}
