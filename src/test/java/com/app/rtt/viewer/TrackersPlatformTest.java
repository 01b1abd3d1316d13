/*
 * Drives Commons' tracker and command calls, and TrackerMainFragment.DeleteTask, against a
 * PlatformStandIn started on the State that StandInSupport.dataFile() builds. Each test gets a
 * fresh platform and a demo sign-in. A test can change that same State directly (tariff, balance,
 * trackers, points) before a call, and the next Commons call sees the change. Afterwards it checks
 * the answer's result code and the device list as the app parses it. result() pulls the code from
 * a JSON answer, and device() re-reads the whole list so every check sees the platform's current
 * data.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.deivcefragments.TrackerMainFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The tracker list's and the tracker editor's calls of Commons (trackers.php, commands.php), and the delete task, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackersPlatformTest {
    /**
     * CAR, PHONE and 358480081524001 are the three trackers demo owns in the seeded data.
     * 358480081524002 is refused for demo in every test (1003), which the refusal checks rely on.
     */
    private static final String CAR = "358480081523995";
    private static final String PHONE = "358480081524003";

    private PlatformStandIn platform;
    private State state;
    private Context ctx;

    /**
     * state is the object the platform serves, so a test's edits to it show in later answers and
     * the platform's changes can be read back from it.
     */
    @Before
    public void start() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        state = StandInSupport.dataFile();
        platform = StandInSupport.start(ctx, state);
        StandInSupport.signIn(ctx, "demo", "demo123");
    }

    @After
    public void stop() {
        // Stopping here means each test's start() builds a new data file, so changes made by one
        // test never reach another.
        platform.stop();
    }

    /**
     * Takes the result code from the first object of an answer array. A plain-text answer, such as
     * the "ok" updateTrackerVisibilty gives on success, makes the JSONArray constructor throw.
     */
    private static int result(String answer) throws Exception {
        return new JSONArray(answer).getJSONObject(0).getInt("result");
    }

    /**
     * Fetches and parses the full device list on every call rather than caching it. Returns null
     * when no entry has this IMEI, which the tests use to prove a tracker was not added or was
     * deleted.
     */
    private Commons.DeviceInfo device(String imei) throws Exception {
        for (Commons.DeviceInfo d : Commons.ParseDevices(ctx, Commons.getDevicesList(ctx), false)) {
            if (d.getImei().equals(imei)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void addTracker_showsInDeviceList() throws Exception {
        // under the basic tariff's limit of 3
        state.trackers.remove(state.tracker(PHONE));
        // Model id 2 resolves to Queclink GV300 in the seeded models. The code is stored without
        // its spaces, as the later lookup under 111222333 shows. The last argument 0 adds it as a
        // normal tracker, read back as getTestDevice() 0.
        assertEquals(1000, result(Commons.addTracker(ctx, "111 222 333", 2, "Van", 0)));
        Commons.DeviceInfo d = device("111222333");
        assertNotNull(d);
        assertEquals("Van", d.GetDeviceName());
        assertEquals("Queclink GV300", d.GetModel());
        // Trackers owned by the signed-in account are listed under the app's mydevice string
        // rather than an owner login.
        assertEquals(ctx.getString(R.string.mydevice), d.GetUsername());
        assertEquals(0, d.getTestDevice());
    }

    @Test
    public void addTracker_overTariffLimit_isRefusedUntilTariffRaised() throws Exception {
        // demo holds 3 trackers, all the basic tariff allows
        int refused = result(Commons.addTracker(ctx, "100000000000002", 1, "Fourth", 0));
        // getTparamError maps the numeric code to its localized message, here the error_code_1003
        // text.
        assertEquals(1003, refused);
        assertEquals(ctx.getString(R.string.error_code_1003), Commons.getTparamError(ctx, refused));
        assertNull(device("100000000000002"));

        // the standard tariff allows 10 at 150 a tracker, which the balance must cover
        state.account("demo").tariff = 5;
        // With tariff 5 the count limit no longer blocks, but the balance is still 0, so the
        // answer is 1016. Adding exactly 150 lets the same call succeed, and the check below
        // proves the charge was taken: 150 - 150 = 0.
        assertEquals(1016, result(Commons.addTracker(ctx, "100000000000002", 1, "Fourth", 0)));
        state.addBalance("demo", 150);
        assertEquals(1000, result(Commons.addTracker(ctx, "100000000000002", 1, "Fourth", 0)));
        assertNotNull(device("100000000000002"));
        assertEquals(0, state.account("demo").balance, 0.001);
    }

    @Test
    public void addTracker_errors() throws Exception {
        // Three refusals: an IMEI that is already registered (CAR) and an unknown model id 99 both
        // give 1003. After signing in with a wrong password, later calls still go out, and the
        // platform answers them with 1001 instead.
        assertEquals(1003, result(Commons.addTracker(ctx, CAR, 1, "Taken", 0)));
        assertEquals(1003, result(Commons.addTracker(ctx, "100000000000009", 99, "No such model", 0)));
        StandInSupport.signIn(ctx, "demo", "wrong");
        assertEquals(1001, result(Commons.addTracker(ctx, "100000000000009", 1, "x", 0)));
    }

    @Test
    public void testDevice_isOneOnly_andPayNeedsFunds() throws Exception {
        // Tariff 5 keeps the count limit out of the way, so the second test device is refused
        // (1003) only because an account may hold one test device.
        state.account("demo").tariff = 5;
        assertEquals(1000, result(Commons.addTracker(ctx, "200000000000001", 1, "Test", 1)));
        assertEquals(1, device("200000000000001").getTestDevice());
        assertEquals(1003, result(Commons.addTracker(ctx, "200000000000002", 1, "Test 2", 1)));

        // a paid tracker costs the tariff's price (150): the balance is 0
        assertEquals(1016, result(Commons.setPayTracker(ctx, "200000000000001", "en")));
        state.addBalance("demo", 200);
        // Converting the test tracker to a paid one charges the tariff price: 200 - 150 leaves 50.
        // The answer's second element is an array whose first object gives the charge as a
        // two-decimal string together with its currency.
        String paid = Commons.setPayTracker(ctx, "200000000000001", "en");
        assertEquals(1000, result(paid));
        JSONObject pay = new JSONArray(paid).getJSONArray(1).getJSONObject(0);
        assertEquals("150.00", pay.getString("pay"));
        assertEquals("RUB", pay.getString("currency"));
        assertEquals(0, device("200000000000001").getTestDevice());
        assertEquals(50.0, state.account("demo").balance, 0.001);
    }

    @Test
    public void deviceModels_parseAsSearchModelFragmentDoes() throws Exception {
        // The result arrives as a string and is parsed to int. data is an object keyed by model
        // id, where "1" is Teltonika FMB920, with port as a string and testport as a number.
        JSONObject o = new JSONArray(Commons.getDeviceModel(ctx, "en")).getJSONObject(0);
        assertEquals(1000, Integer.parseInt(o.getString("result")));
        JSONObject model = o.getJSONObject("data").getJSONObject("1");
        assertEquals("Teltonika FMB920", model.getString("name"));
        assertEquals("5027", model.getString("port"));
        assertEquals(1, model.getInt("testport"));
    }

    @Test
    public void testPort_findsAReportingDevice_orAnswers1020() throws Exception {
        // As in addTracker_showsInDeviceList, dropping PHONE frees a slot under the tariff limit
        // for the add at the end of this test.
        state.trackers.remove(state.tracker(PHONE));
        // A tracker that the platform knows but that has an empty owner, so it belongs to no
        // account yet. While it has no points, testPort answers 1020.
        State.Tracker device = new State.Tracker();
        device.code = "300000000000001";
        device.owner = "";
        device.model = "Concox GT06N";
        state.trackers.add(device);
        assertEquals(1020, result(Commons.testPort(ctx, "300000000000001")));

        state.addPoint("300000000000001", new State.Point(1797062400, 55.7, 37.6, 0));
        // After one point is stored, the query passes only the code's last seven digits, yet the
        // answer names the full IMEI, the model's port list and the point's time, formatted as dt.
        JSONObject o = new JSONArray(Commons.testPort(ctx, "0000001")).getJSONObject(0);
        assertEquals(1000, o.getInt("result"));
        JSONObject entry = o.getJSONArray("data").getJSONObject(0);
        assertEquals("300000000000001", entry.getString("imei"));
        assertEquals("5023", entry.getJSONArray("port").getString(0));
        assertEquals("2026-12-12 08:00:00", entry.getString("dt"));

        // the device reported before it was added; adding keeps its points
        assertEquals(1000, result(Commons.addTracker(ctx, "300000000000001", 3, "Bike", 0)));
        assertEquals(1, state.tracker("300000000000001").points.size());
    }

    @Test
    public void enableAndVisibility_changeTheList() throws Exception {
        // The tracker is disabled directly in state so enableTracker has something to switch back
        // on. isEnable() is then read from a freshly parsed list.
        state.tracker(CAR).enabled = false;
        assertEquals(1000, result(Commons.enableTracker(ctx, CAR, "en")));
        assertTrue(device(CAR).isEnable());

        // The success answer is the plain string ok, not JSON. The failure for an unknown IMEI
        // below comes back as JSON with code 1002.
        assertEquals("ok", Commons.updateTrackerVisibilty(ctx, CAR, 0));
        assertFalse(device(CAR).isVisible());
        assertEquals(1002, result(Commons.updateTrackerVisibilty(ctx, "999", 0)));
        // A tracker that is refused for demo gets 1003, not the 1002 given for an unknown IMEI.
        assertEquals(1003, result(Commons.enableTracker(ctx, "358480081524002", "en")));
    }

    @Test
    public void enable_overTariffLimit_isRefused() throws Exception {
        state.account("demo").tariff = 5;
        // A balance of 300 covers the two adds at 150 each. Afterwards demo holds 5 trackers with
        // 4 enabled, so going back to tariff 4, which allows 3, makes re-enabling the fifth one
        // fail with 1003.
        state.addBalance("demo", 300);
        assertEquals(1000, result(Commons.addTracker(ctx, "400000000000001", 1, "A", 0)));
        assertEquals(1000, result(Commons.addTracker(ctx, "400000000000002", 1, "B", 0)));
        state.tracker("400000000000002").enabled = false;
        state.account("demo").tariff = 4;
        assertEquals(1003, result(Commons.enableTracker(ctx, "400000000000002", "en")));
    }

    @Test
    public void groups_newGroupThenClear() throws Exception {
        // Group id 0 creates a new group, and the answer returns its group_id. Members are passed
        // as one comma-separated IMEI list.
        JSONObject o = new JSONArray(Commons.updateGroupDevices(ctx, 0, "Fleet", CAR + ",358480081524001," + PHONE)).getJSONObject(0);
        assertEquals(1000, o.getInt("result"));
        int id = o.getInt("group_id");
        assertTrue(id > 0);
        ArrayList<Commons.DeviceInfo> list = Commons.ParseDevices(ctx, Commons.getDevicesList(ctx), false);
        for (Commons.DeviceInfo d : list) {
            // Only entries listed under mydevice are checked, so list entries with any other
            // username are skipped.
            if (d.GetUsername().equals(ctx.getString(R.string.mydevice))) {
                assertEquals(id, d.getGroupId());
                assertEquals("Fleet", d.getGroupName());
            }
        }
        // Updating an existing group replaces its whole member list. Naming only CAR removes
        // 358480081524001 (group id 0), and an empty list removes CAR as well.
        assertEquals(1000, result(Commons.updateGroupDevices(ctx, id, "Fleet", CAR)));
        assertEquals(0, device("358480081524001").getGroupId());
        assertEquals(1000, result(Commons.updateGroupDevices(ctx, id, "Fleet", "")));
        assertEquals(0, device(CAR).getGroupId());

        // A tracker refused for demo gives 1003 even when a new group is being created. An unknown
        // group id (77) gives 1002.
        assertEquals(1003, result(Commons.updateGroupDevices(ctx, 0, "Theirs", "358480081524002")));
        assertEquals(1002, result(Commons.updateGroupDevices(ctx, 77, "Unknown", CAR)));
    }

    @Test
    public void command_staysQueuedUntilTheTrackerAcknowledges() throws Exception {
        // While nothing is pending for the tracker the status answer is 1009. Once a command is
        // queued, the answer is 1000 with the command number as a string and a non-empty dt.
        assertEquals(1009, result(Commons.getCommandStatus(ctx, CAR)));
        assertEquals(1000, result(Commons.sendCommand(ctx, CAR, 12)));
        JSONObject status = new JSONArray(Commons.getCommandStatus(ctx, CAR)).getJSONObject(0);
        assertEquals(1000, status.getInt("result"));
        assertEquals("12", status.getString("command"));
        assertFalse(status.getString("dt").isEmpty());

        // The platform-side acknowledgement marks the queued command done (status 1), so it no
        // longer counts as pending.
        state.acknowledgeCommands(CAR);
        assertEquals(1009, result(Commons.getCommandStatus(ctx, CAR)));
        assertEquals(1, state.tracker(CAR).commands.get(0).status);
    }

    @Test
    public void command_cancelAndErrors() throws Exception {
        // Command 100 cancels the pending command 3, which gets status 2, and leaves nothing
        // pending. A second 100 therefore has nothing to cancel and gets 1009.
        assertEquals(1000, result(Commons.sendCommand(ctx, CAR, 3)));
        assertEquals(1000, result(Commons.sendCommand(ctx, CAR, 100)));
        assertEquals(1009, result(Commons.getCommandStatus(ctx, CAR)));
        assertEquals(2, state.tracker(CAR).commands.get(0).status);
        assertEquals(1009, result(Commons.sendCommand(ctx, CAR, 100)));

        // A tracker refused for demo gives 1003, an unknown IMEI gives 1002, and command number 0
        // is refused with 1003.
        assertEquals(1003, result(Commons.sendCommand(ctx, "358480081524002", 3)));
        assertEquals(1002, result(Commons.sendCommand(ctx, "1", 3)));
        assertEquals(1003, result(Commons.sendCommand(ctx, CAR, 0)));
    }

    /**
     * A full set of editor values for CAR. The settings tests save it, changing one field at most,
     * and compare the reloaded device list. The rHost and rPort values set a retransmission
     * target.
     */
    private static Tracker car() {
        Tracker t = new Tracker();
        t.setImei(CAR);
        t.setTrackName("My car");
        t.setModel("Teltonika FMB920");
        t.setIconId(5);
        t.setPhone("+79000000099");
        t.setkTime(2.5f);
        t.setkDist(300);
        t.setkSpeed(1.5f);
        t.setViewTime(2);
        t.setSortTrack(0);
        t.setrHost("retrans.example");
        t.setrPort("5055");
        t.setrImei("");
        return t;
    }

    @Test
    public void settings_saveThenReload() throws Exception {
        assertEquals(1000, result(Commons.saveTracker(ctx, car())));
        Commons.DeviceInfo d = device(CAR);
        assertEquals("My car", d.GetDeviceName());
        assertEquals(5, d.getIcon());
        assertEquals(2.5f, d.getkTime(), 0.001);
        assertEquals(300, d.getkDist());
        assertEquals(2, d.getViewTime());
        assertEquals("retrans.example", d.getrHost());
        // With a retransmission host stored, the parsed entry reports retransmission as enabled.
        assertTrue(d.isRetransEnable());
    }

    @Test
    public void settings_portOutOfRange_isRefused() throws Exception {
        Tracker t = car();
        // Port 80 is outside the accepted range, so the whole save is refused. CAR keeps its
        // seeded empty rHost, which shows that no other field was stored either.
        t.setrPort("80");
        int code = result(Commons.saveTracker(ctx, t));
        assertEquals(1003, code);
        assertEquals(ctx.getString(R.string.error_code_1003), Commons.getTparamError(ctx, code));
        assertEquals("", device(CAR).getrHost());
    }

    @Test
    public void deleteTask_removesTheTracker() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // DeleteTask reports its answer through the callback. idleUntil keeps the looper running
        // until answer is set, because reading it straight after start() could find null.
        new TrackerMainFragment.DeleteTask(ctx, null, CAR, answer::set).start();
        StandInSupport.idleUntil(() -> answer.get() != null);
        assertTrue(answer.get().contains("1000"));
        assertNull(device(CAR));
        // A second delete of the same IMEI answers 1002, showing the first delete removed it on
        // the platform and not just from the list.
        assertEquals(1002, result(Commons.deleteTracker(ctx, CAR)));
    }
}
