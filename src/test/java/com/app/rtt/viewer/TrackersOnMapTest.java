/*
 * Checks two request paths against a PlatformStandIn signed in as demo: the tracker list loaded by
 * Commons.TaskUpdateDevicesList and parsed by Commons.ParseDevices, and the last positions
 * requested by positions() and parsed by DeviceModel.fromJson. Some tests first change the
 * server's state, by sharing a tracker, adding a point or clearing paid, and then assert on the
 * parsed models. The position requests run synchronously on the test thread, while the list task
 * runs on its own thread and is joined.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The tracker list (Commons) and the trackers' last positions (DeviceModel) from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackersOnMapTest {
    private static final String CAR = "358480081523995";
    private static final String TRUCK = "358480081524001";
    private static final String BIKE = "358480081524002";

    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    private String loadDevices() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Commons.TaskUpdateDevicesList task = new Commons.TaskUpdateDevicesList(context);
        task.delegate = answer::set;
        // The task runs on its own thread; finish() joins it and idles the main looper so the
        // delegate has run before the answer is read.
        Thread thread = new Thread(task);
        thread.start();
        StandInSupport.finish(thread);
        return answer.get();
    }

    // The request Activity_Main's GetMultipleDevicesPosition sends for the checked trackers.
    private String positions(String login, String password, String codes) {
        // The codes are ';'-joined, and the password is sent as its MD5 string from CustomTools;
        // the other values are fixed.
        Map<String, String> params = new HashMap<>();
        params.put("username", login);
        params.put("code", codes);
        params.put("tgst", "mda");
        params.put("tgsv", "14");
        params.put("country_code", "ru");
        params.put("lang_code", "en");
        params.put("pass", CustomTools.getMD5String(password));
        return HttpTools.getOkHttpsPostRequest(WebApi.getViewDevicePositionPhpPath(context), params);
    }

    @Test
    public void deviceList_holdsTheAccountsTrackers() throws Exception {
        String answer = loadDevices();
        assertEquals("ok", new JSONObject(answer).getString("result"));
        // The trailing ';' is kept; ParseDevices, called with true, marks TRUCK as checked from
        // this setting.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("checked_items", TRUCK + ";").commit();

        ArrayList<Commons.DeviceInfo> devices = Commons.ParseDevices(context, answer, true);
        // Three trackers, with Car first and Truck at index 2, and all three count as the
        // account's own.
        assertEquals(3, devices.size());
        assertEquals("Car", devices.get(0).GetDeviceName());
        assertEquals(CAR, devices.get(0).GetHideCode());
        assertEquals("Teltonika FMB920", devices.get(0).GetModel());
        assertEquals("Truck", devices.get(2).GetDeviceName());
        assertTrue(devices.get(2).isChecked());
        assertEquals(3, Commons.getMyTrackersCount(context, devices));
    }

    @Test
    public void deviceList_showsAFriendsTrackerOnlyWhenShared() throws Exception {
        State.Tracker bike = platform.getState().tracker(BIKE);
        JsonArray shared = new JsonArray();
        shared.add("demo");
        // Adding demo to BIKE's friends list makes the friend's tracker appear in demo's list.
        bike.data.add("friends", shared);

        ArrayList<Commons.DeviceInfo> devices = Commons.ParseDevices(context, loadDevices(), true);
        // The list grows to four while the own count stays at three; the shared tracker sits at
        // index 1 with its owner's username.
        assertEquals(4, devices.size());
        assertEquals(3, Commons.getMyTrackersCount(context, devices));
        assertEquals("friend", devices.get(1).GetUsername());
    }

    @Test
    public void deviceList_wrongPasswordGivesTheUnknownAccountAnswer() throws Exception {
        StandInSupport.signIn(context, "demo", "wrong");
        // The result is compared as the string "001", leading zeros included.
        assertEquals("001", new JSONObject(loadDevices()).getString("result"));
    }

    @Test
    public void positions_areEachTrackersLastPoint() {
        // The models come back in the order of the codes in the request.
        List<DeviceModel> models = DeviceModel.fromJson(context, positions("demo", "demo123", CAR + ";" + TRUCK));
        assertEquals(2, models.size());
        // Point 11 is CAR's last point, so its coordinates, date and time are what the answer must
        // carry.
        State.Point last = platform.getState().tracker(CAR).points.get(11);
        DeviceModel car = models.get(0);
        assertEquals(CAR, car.getCode());
        assertEquals(last.lat, car.getLatitude(), 1e-9);
        assertEquals(last.lon, car.getLongitude(), 1e-9);
        assertEquals("2026-12-13", car.getDate());
        assertEquals("09:50:00", car.getTime());
        // 0 here, against 1 for every code when the password is wrong.
        assertEquals(0, car.getResultCode());
        assertEquals(TRUCK, models.get(1).getCode());
        assertEquals(55.728, models.get(1).getLatitude(), 1e-9);
    }

    @Test
    public void positions_followATrackerReportingANewPoint() {
        long now = System.currentTimeMillis() / 1000;
        // A point 30 s old with speed 25; the age check allows up to 90 s for the time the request
        // takes.
        platform.getState().addPoint(CAR, new State.Point(now - 30, 55.8, 37.7, 25));
        DeviceModel car = DeviceModel.fromJson(context, positions("demo", "demo123", CAR)).get(0);
        assertEquals(55.8, car.getLatitude(), 1e-9);
        assertEquals(25, car.getSpeed(), 1e-6);
        assertEquals(1, car.getAct());
        assertTrue(car.getDiff_time() >= 30 && car.getDiff_time() < 90);
        // checkDeviceStatus gives 1 for this fresh point.
        assertEquals(1, Commons.checkDeviceStatus(car));
    }

    @Test
    public void positions_tellThatAnUnpaidTrackersTrackIsForTodayOnly() {
        // Only TRUCK is unpaid, so its status is 0 while CAR's stays 1.
        platform.getState().tracker(TRUCK).paid = false;
        List<DeviceModel> models = DeviceModel.fromJson(context, positions("demo", "demo123", CAR + ";" + TRUCK));
        assertEquals(1, Commons.checkDeviceStatus(models.get(0)));
        assertEquals(0, Commons.checkDeviceStatus(models.get(1)));
    }

    @Test
    public void positions_wrongPasswordMarksEachCodeWithResult1() {
        List<DeviceModel> models = DeviceModel.fromJson(context, positions("demo", "wrong", CAR + ";" + TRUCK));
        assertEquals(2, models.size());
        assertEquals(1, models.get(0).getResultCode());
        assertEquals(1, models.get(1).getResultCode());
    }

    @Test
    public void positions_ofAGuestHoldNoTracker() {
        // A guest request sends no password or country and language codes, and the answer is the
        // literal "[]".
        Map<String, String> params = new HashMap<>();
        params.put("username", "guest");
        params.put("code", CAR);
        params.put("tgst", "mda");
        params.put("tgsv", "14");
        String answer = HttpTools.getOkHttpsPostRequest(WebApi.getViewDevicePositionPhpPath(context), params);
        assertEquals("[]", answer);
        assertEquals(0, DeviceModel.fromJson(context, answer).size());
    }

    @Test
    public void positions_leaveOutAnotherAccountsTracker() {
        // BIKE comes first in the request yet is left out, so only CAR comes back.
        List<DeviceModel> models = DeviceModel.fromJson(context, positions("demo", "demo123", BIKE + ";" + CAR));
        assertEquals(1, models.size());
        assertEquals(CAR, models.get(0).getCode());
    }
}
