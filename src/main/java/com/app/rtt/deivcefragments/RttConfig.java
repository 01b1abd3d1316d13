/*
 * Maps the platform's JSON configuration onto nested Gson types and back. Two parts, wifi_schedule
 * and adaptive_track, arrive as text that itself holds a JSON array, so Gson only copies the text.
 * adaptive_track becomes objects through FullTimeMode.parseAdaptiveModes, which must run after
 * loading; wifi_schedule stays text here. The list getters replace a null list with an empty one
 * that they keep, so callers may add to it and the change is written out with the config.
 * getFullTimeMode and getSchedule have no such guard.
 */
package com.app.rtt.deivcefragments;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The configuration file of an RTT tracker app as the platform keeps it (Commons.getRttConfig and
 * setRttConfig), read and written with Gson: the full-time tracking mode with its adaptive track
 * modes, the schedules, the Wi-Fi rules and the order of the app's screens. result holds the
 * platform's code of the last load (1000 when the file was read).
 */
public class RttConfig {

    /**
     * Has no SerializedName, so Gson reads and writes it under the key "result"; as an int it is 0
     * when the JSON lacks it.
     */
    private int result;

    /**
     * Null when the JSON has no full_time_mode key, and getFullTimeMode returns it as is.
     */
    @SerializedName("full_time_mode")
    private FullTimeMode fullTimeMode;

    /* A JSON array of WifiSchedule kept as text, as the platform stores it */
    @SerializedName("wifi_schedule")
    private String wifiSchedule;

    /**
     * Like fullTimeMode, this is null when the key is absent; getSchedule does not create one.
     */
    @SerializedName("schedule")
    private Schedule schedule;

    @SerializedName("screens")
    private Screens screens;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public FullTimeMode getFullTimeMode() {
        return fullTimeMode;
    }

    public String getWifiSchedule() {
        return wifiSchedule;
    }

    public void setWifiSchedule(String wifiSchedule) {
        this.wifiSchedule = wifiSchedule;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /* Never null: a config without screens gets an empty list */
    public Screens getScreens() {
        // The first call stores the new Screens in the field, so every later call and the
        // serialized config see the same object.
        if (screens == null) screens = new Screens();
        return screens;
    }

    /* Continuous tracking settings; adaptive_track is a JSON array kept as text */
    public static class FullTimeMode {
        @SerializedName("adaptive_track")
        private String adaptiveTrack;

        /**
         * transient keeps Gson from reading or writing this list, so it holds only what
         * parseAdaptiveModes put there, and edits to it never reach adaptiveTrack.
         */
        private transient ArrayList<JsonObject> adaptiveModes = new ArrayList<>();

        /* Reads the adaptive_track text into getAdaptiveModes(); a bad or missing text gives none */
        public void parseAdaptiveModes() {
            // A fresh list on each call, so calling twice does not duplicate modes and a failed
            // parse leaves no stale ones.
            adaptiveModes = new ArrayList<>();
            if (adaptiveTrack == null || adaptiveTrack.isEmpty()) return;
            try {
                JsonArray array = new Gson().fromJson(adaptiveTrack, JsonArray.class);
                for (JsonElement element : array) {
                    // Only object elements count: for a text of two objects and a number, the list
                    // ends with two modes.
                    if (element.isJsonObject()) adaptiveModes.add(element.getAsJsonObject());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public ArrayList<JsonObject> getAdaptiveModes() {
            if (adaptiveModes == null) adaptiveModes = new ArrayList<>();
            return adaptiveModes;
        }
    }

    /* The app's screens in their order */
    public static class Screens {
        /**
         * The list sits one level down in the JSON, so the data reads
         * {"screens":{"screens":[...]}}.
         */
        @SerializedName("screens")
        private ArrayList<Screen> screens = new ArrayList<>();

        public ArrayList<Screen> getScreens() {
            if (screens == null) screens = new ArrayList<>();
            return screens;
        }

        /**
         * Fields keep their Java names as JSON keys; available and first are 0 when absent.
         */
        public static class Screen {
            private String name;
            /* 1 when the screen may be shown */
            private int available;
            /* 1 for the screen the app opens with */
            private int first;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getAvailable() {
                return available;
            }

            public void setAvailable(int available) {
                this.available = available;
            }

            public int getFirst() {
                return first;
            }

            public void setFirst(int first) {
                this.first = first;
            }
        }
    }

    /* Named weekly schedules, each a list of timed actions */
    public static class Schedule {
        @SerializedName("schedules")
        private ArrayList<Schedules> schedules = new ArrayList<>();

        public ArrayList<Schedules> getSchedules() {
            if (schedules == null) schedules = new ArrayList<>();
            return schedules;
        }

        /**
         * Gson builds it through the default constructor, so a schedule whose JSON lacks days or
         * status keeps the field defaults: days "0000000", seven zeros for no day, and status 1.
         */
        public static class Schedules {
            private String name;
            /* One character per week day, "1" when the schedule runs that day */
            private String days = "0000000";
            /* 0 enabled, 1 disabled; a new schedule is disabled, as its unchecked form shows */
            private Integer status = 1;
            /**
             * getTimes returns this list itself, so callers edit the schedule's actions in place;
             * after setTimes(null) it returns null.
             */
            private ArrayList<Times> times = new ArrayList<>();

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDays() {
                return days;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public ArrayList<Times> getTimes() {
                return times;
            }

            public void setTimes(ArrayList<Times> times) {
                this.times = times;
            }
        }

        /* One action of a schedule: at time (HH:mm) do event, status 0 enabled */
        public static class Times implements Cloneable {
            private String time;
            private Integer event;
            private Integer status;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public Integer getEvent() {
                return event;
            }

            public void setEvent(Integer event) {
                this.event = event;
            }

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            /**
             * Builds the copy field by field instead of calling super.clone, so no
             * CloneNotSupportedException can arise. String and Integer are immutable, so setting a
             * field on the copy leaves the original unchanged.
             */
            @Override
            public Object clone() {
                Times times = new Times();
                times.time = time;
                times.event = event;
                times.status = status;
                return times;
            }
        }
    }

    /* A rule for a Wi-Fi network: when its state (spinner position) is met, do action */
    public static class WifiSchedule {
        private String name;
        /**
         * Both are 0 by default, the first spinner position, also when Gson reads an object
         * lacking the key.
         */
        private Integer state = 0;
        private Integer action = 0;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public Integer getAction() {
            return action;
        }

        public void setAction(Integer action) {
            this.action = action;
        }
    }
}
