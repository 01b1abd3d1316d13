/*
 * Tests the tracker editor's view models against a PlatformStandIn that is built anew before each
 * test, with a demo account signed in. Each view model is constructed for a tracker id, and
 * construction starts a load on its own. The await helper then sleeps and drains the main looper
 * until the awaited LiveData holds a value, because results reach a model only when that looper
 * runs. Save tests send one item, wait for the send LiveData, and then build a second model to
 * show the item comes back from the platform. The shared State object lets tests read what a save
 * stored and acknowledge queued commands.
 */
package com.app.rtt.deivcefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.app.rtt.viewer.StandInSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** One tracker's editor pages (their view models) saving to and reloading from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerEditorPlatformTest {
    /**
     * Tracker id used by most tests. The save-then-reload tests expect its parameters,
     * notifications and tables to load empty at first, and its odometer load to give three
     * odometers.
     */
    private static final String CAR = "358480081523995";

    /**
     * Started in start() and stopped in stop(), so each test gets its own platform.
     */
    private PlatformStandIn platform;
    /**
     * Tests rely on the platform using this same object, since they read a deletion from it and
     * acknowledge commands through it.
     */
    private State state;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The state from dataFile() is both kept in the field and handed to start, so changes made
        // through the field are seen by the view models.
        state = StandInSupport.dataFile();
        platform = StandInSupport.start(app, state);
        // Sign-in happens before any view model is built, because each constructor starts a load
        // right away.
        StandInSupport.signIn(app, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    /** Runs the main looper until the view model's worker thread has posted what done waits for. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 20 second deadline; past it the helper throws AssertionError instead of spinning
        // forever.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping 20 ms lets the worker thread progress. Idling the main looper then runs any
            // posted setValue so done can turn true, since posted tasks run only when the looper
            // is idled here.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void params_saveThenReload() throws Exception {
        ParamsViewModel model = new ParamsViewModel(app, CAR);
        // A non-null list means the load has posted, and the result code then tells an empty load
        // from a filled one.
        await(() -> model.getData().getValue() != null);
        assertEquals(ParamsViewModel.RESULT_EMPTY, model.getResult());

        // The reload checks the id "fuel", the name "Fuel" and the last constructor value "10",
        // which comes back through getDenominator.
        model.sendParameterToServer(CAR, new ParamsViewModel.SelfParameter("fuel", "Fuel", "l", true, "5", false, "10"), "");
        // The send result is posted as a string, and the test expects "1000".
        await(() -> model.getSendData().getValue() != null);
        assertEquals("1000", model.getSendData().getValue());

        // A fresh model loads again from the platform, so these checks read what the save stored
        // and not the first model's memory.
        ParamsViewModel reloaded = new ParamsViewModel(app, CAR);
        await(() -> reloaded.getData().getValue() != null);
        assertEquals(ParamsViewModel.RESULT_OK, reloaded.getResult());
        assertEquals(1, reloaded.getData().getValue().size());
        ParamsViewModel.SelfParameter p = reloaded.getData().getValue().get(0);
        assertEquals("fuel", p.getId());
        assertEquals("Fuel", p.getName());
        assertEquals("10", p.getDenominator());
    }

    @Test
    public void params_ofAnotherAccountsTracker_areNotLoaded() throws Exception {
        // For this other tracker id, the test expects the load to post an empty list with
        // RESULT_ERROR, so the awaited value is an empty list rather than null.
        ParamsViewModel model = new ParamsViewModel(app, "358480081524002");
        await(() -> model.getData().getValue() != null);
        assertEquals(0, model.getData().getValue().size());
        assertEquals(ParamsViewModel.RESULT_ERROR, model.getResult());
    }

    @Test
    public void availableParams_areTheKeysOfTheTrackersLastPosition() throws Exception {
        AvailableParamsViewModel model = new AvailableParamsViewModel(app, CAR);
        await(() -> model.getData().getValue() != null);
        assertEquals(AvailableParamsViewModel.RESULT_OK, model.getResult());
        ArrayList<String> names = new ArrayList<>();
        // Names are checked by containment, so extra keys in the data file don't break the test.
        for (AvailableParamsFragment.Parameter p : model.getData().getValue()) {
            names.add(p.getName());
        }
        assertTrue(names.contains("battery"));
        assertTrue(names.contains("speed"));
    }

    @Test
    public void notify_saveThenReload() throws Exception {
        NotifyViewModel model = new NotifyViewModel(app, CAR);
        await(() -> model.getData().getValue() != null);
        assertEquals(NotifyViewModel.RESULT_EMPTY, model.getResult());

        // The reload checks that 80 comes back as getMax and the last argument, 2, as
        // getNotifyType.
        model.sendNotifyToServer(CAR, new NotifyViewModel.Notify("fuel", 5, 80, true, true, false, 0, 1, 2), "");
        await(() -> model.getSendData().getValue() != null);
        assertEquals("1000", model.getSendData().getValue());

        NotifyViewModel reloaded = new NotifyViewModel(app, CAR);
        await(() -> reloaded.getData().getValue() != null);
        assertEquals(1, reloaded.getData().getValue().size());
        NotifyViewModel.Notify n = reloaded.getData().getValue().get(0);
        assertEquals("fuel", n.getId());
        assertEquals(80, n.getMax(), 0.001);
        assertEquals(2, n.getNotifyType());
    }

    @Test
    public void notify_refusedSave_leavesTheListUnchanged() throws Exception {
        NotifyViewModel model = new NotifyViewModel(app, "358480081524002");
        await(() -> model.getData().getValue() != null);
        assertEquals(0, model.getData().getValue().size());

        // The send to the same tracker is expected to post "1003" and to leave the model's list at
        // zero entries.
        model.sendNotifyToServer("358480081524002", new NotifyViewModel.Notify("fuel", 5, 80, true, true, false, 0, 1, 2), "");
        await(() -> model.getSendData().getValue() != null);
        assertEquals("1003", model.getSendData().getValue());
        assertEquals(0, model.getData().getValue().size());
    }

    @Test
    public void odometers_valueAndEvents_saveThenReload() throws Exception {
        OdometrViewModel model = new OdometrViewModel(app, CAR);
        await(() -> model.getData().getValue() != null);
        // The test later reads index 1, which it expects to be the odometer that
        // setOdometerValue(2, ...) changed, so odometer 2 sits at list index 1.
        assertEquals(3, model.getData().getValue().size());

        model.setOdometerValue(2, 1500f);
        await(() -> model.getSetOdmData().getValue() != null);
        assertEquals(OdometrViewModel.RESULT_OK, model.getResult());

        // The event is sent with id -1 for odometer 2. The reload expects it on index 1 with a
        // positive id, so the stored id differs from the one sent.
        OdometrViewModel.EventOdm event = new OdometrViewModel.EventOdm(-1, 2, 1, 2, 10000, "Oil change", "2026-12-12", true, 10000);
        model.setEvent(event);
        await(() -> model.getEvent().getValue() != null);
        assertEquals("1000", model.getEvent().getValue());

        OdometrViewModel reloaded = new OdometrViewModel(app, CAR);
        await(() -> reloaded.getData().getValue() != null);
        ArrayList<OdometrViewModel.Odometer> odm = reloaded.getData().getValue();
        assertEquals(1500f, odm.get(1).getValue(), 0.001);
        assertEquals(1, odm.get(1).getEvents().size());
        OdometrViewModel.EventOdm saved = odm.get(1).getEvents().get(0);
        assertTrue(saved.getId() > 0);

        // The reloaded event carries the stored id. After deleting it, the test reads the
        // platform's state directly to check that the events array is empty.
        reloaded.deleteEvent(CAR, saved);
        await(() -> reloaded.getEvent().getValue() != null);
        assertEquals("1000", reloaded.getEvent().getValue());
        assertEquals(0, state.tracker(CAR).data.getAsJsonObject("odometers").getAsJsonArray("events").size());
    }

    @Test
    public void odometer_unknownEvent_isNotDeleted() throws Exception {
        OdometrViewModel model = new OdometrViewModel(app, CAR);
        await(() -> model.getData().getValue() != null);
        // An event id that the test expects the platform not to find; the delete is expected to
        // post "1002".
        model.deleteEvent(CAR, new OdometrViewModel.EventOdm(42, 1, 1, 2, 0, "", "", false, 0));
        await(() -> model.getEvent().getValue() != null);
        assertEquals("1002", model.getEvent().getValue());
    }

    @Test
    public void tables_saveThenReload() throws Exception {
        TarrViewModel model = new TarrViewModel(app, CAR);
        await(() -> model.getData().getValue() != null);
        assertEquals(TarrViewModel.RESULT_EMPTY, model.getResult());

        // The reload checks the second row's view value "Full", so row order must survive the
        // round trip.
        ArrayList<TarrViewModel.Row> rows = new ArrayList<>();
        rows.add(new TarrViewModel.Row("0", "Empty"));
        rows.add(new TarrViewModel.Row("100", "Full"));
        model.sendTableToServer(CAR, new TarrViewModel.Table("1", "Tank", rows), "");
        await(() -> model.getSendData().getValue() != null);
        assertEquals("1000", model.getSendData().getValue());

        TarrViewModel reloaded = new TarrViewModel(app, CAR);
        await(() -> reloaded.getData().getValue() != null);
        TarrViewModel.Table table = reloaded.getData().getValue().get(0);
        assertEquals("Tank", table.getName());
        assertEquals(2, table.getRows().size());
        assertEquals("Full", table.getRows().get(1).getViewValue());
    }

    @Test
    public void tableAndNotification_sentBeforeTheFirstLoadHasPosted_sendNothing() throws Exception {
        TarrViewModel tables = new TarrViewModel(app, CAR);
        NotifyViewModel notify = new NotifyViewModel(app, CAR);
        // Both sends run while the loads' results still wait in the main looper's queue.
        tables.sendTableToServer(CAR, new TarrViewModel.Table("1", "Tank", new ArrayList<>()), "");
        notify.sendNotifyToServer(CAR, new NotifyViewModel.Notify("fuel", 5, 80, true, true, false, 0, 1, 2), "");
        // the loads' lists reach the models only when the main looper runs, so both sends see none
        Thread.sleep(500);
        // Idles until both sends have posted; each is expected to post "-1".
        await(() -> tables.getSendData().getValue() != null && notify.getSendData().getValue() != null);
        assertEquals("-1", tables.getSendData().getValue());
        assertEquals("-1", notify.getSendData().getValue());
    }

    @Test
    public void rttConfig_saveThenReload() throws Exception {
        RttConfViewModel model = new RttConfViewModel(app, CAR);
        // The load posts a config whose result the test expects to be 1000.
        await(() -> model.getRttConfig().getValue() != null);
        assertEquals(1000, model.getRttConfig().getValue().getResult());

        // A config JSON with one screen named main; the reload reads that name back at
        // screens.screens[0].
        model.sendConfigToServer("{\"screens\":{\"screens\":[{\"name\":\"main\",\"available\":1,\"first\":1}]}}", false);
        await(() -> model.getSendState().getValue() != null);
        // getSendState posts an int array, and only its first element is checked.
        assertEquals(1000, model.getSendState().getValue()[0]);

        RttConfViewModel reloaded = new RttConfViewModel(app, CAR);
        await(() -> reloaded.getRttConfig().getValue() != null);
        assertEquals(1000, reloaded.getRttConfig().getValue().getResult());
        assertEquals("main", reloaded.getRttConfig().getValue().getScreens().getScreens().get(0).getName());
    }

    @Test
    public void rttConfig_readFromDevice_waitsForTheTracker() throws Exception {
        RttConfViewModel model = new RttConfViewModel(app, CAR);
        await(() -> model.getRttConfig().getValue() != null);
        // Reading from the device queues a command on the platform's tracker instead of answering
        // at once. The test waits for that command in the state, acknowledges it, and only then
        // expects the model's state to be "1000,1009".
        model.getConfigFromDevice();
        await(() -> !state.tracker(CAR).commands.isEmpty());
        assertEquals("config_from_device", state.tracker(CAR).commands.get(0).text);
        state.acknowledgeCommands(CAR);
        await(() -> model.getState().getValue() != null);
        assertEquals("1000,1009", model.getState().getValue());
    }
}
