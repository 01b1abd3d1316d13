/*
 * Covers static objects saved, read and deleted through StatObjectsViewModel, running as demo on a
 * PlatformStandIn. Saving and deleting are static calls that return the raw JSON answer, which is
 * read either with Country.getRequestResult or by parsing result from the first array element.
 * Loading goes through a view model, whose LiveData the load helper waits on. The main test adds
 * two objects, reads them back with all their fields, lists only those the map shows, renames one
 * while keeping its id, deletes it and expects the other to remain; the other tests check the
 * codes for an unknown id and a wrong password.
 */
package com.app.rtt.statobjects;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.app.rtt.viewer.StandInSupport;
import com.app.sqlwrapper.SQL_DataBaseManager;
import com.lib.customtools.Country;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

import standin.platform.PlatformStandIn;

/** Static objects listed, added, edited and deleted through StatObjectsViewModel's requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatObjectsViewModelTest {
    private Application app;
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        context = app;
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
        // SQL_DataBaseManager is set up before any model is built.
        SQL_DataBaseManager.initialize(context, "statobjects_test.db", new HashMap<>(), 1);
    }

    @After
    public void stop() {
        platform.stop();
    }

    /**
     * All objects share the show-always setting and empty text fields; only the name, use type and
     * coordinates vary.
     */
    private static StatObjectsViewModel.StatObject object(String name, int tuse, double lat, double lon) {
        StatObjectsViewModel.StatObject o = new StatObjectsViewModel.StatObject(name, StatObjectsViewModel.STAT_OBJECT_SHOW_ALWAYS,
                "", tuse, "", lat, lon, "");
        return o;
    }

    private StatObjectsViewModel.StatObjectsData load(int getAll) throws Exception {
        // A new model for each load, awaited until its LiveData is set.
        StatObjectsViewModel model = new StatObjectsViewModel(app);
        model.loadStatObjects(getAll);
        StandInSupport.idleUntil(() -> model.getStatObjectsLiveData().getValue() != null);
        return model.getStatObjectsLiveData().getValue();
    }

    @Test
    public void addEditListAndDelete() throws Exception {
        StatObjectsViewModel.StatObject home = object("Home", StatObjectsViewModel.USE_TYPE_ALL, 55.75, 37.61);
        home.setIconId(3);
        home.setColor(StatObjectsViewModel.COLOR_RED);
        // false saves the object as a new one.
        assertEquals(1000, Country.getRequestResult(StatObjectsViewModel.saveStatObjects(context, home, false)));
        StatObjectsViewModel.StatObject zone = object("Depot", StatObjectsViewModel.USE_TYPE_GEOZONE, 55.70, 37.50);
        assertEquals(1000, Country.getRequestResult(StatObjectsViewModel.saveStatObjects(context, zone, false)));

        StatObjectsViewModel.StatObjectsData data = load(StatObjectsViewModel.GET_STAT_OBJECTS_ALL);
        assertEquals(1000, data.getResult());
        assertEquals(2, data.getObjectCount());
        // Objects come back in the order they were saved, Home first.
        StatObjectsViewModel.StatObject read = data.getStatObjects().get(0);
        assertEquals("Home", read.getName());
        assertEquals(55.75, read.getLatitude(), 1e-9);
        assertEquals(3, read.getIconId());
        assertEquals("red", read.getColor());
        // The image path is built from the colour and the icon number: red and 3 give the ik-red
        // folder and 3.png.
        assertEquals("icons/all-ik/ik-red/3.png", read.getImage());

        // The map asks only for the objects it shows.
        assertEquals(1, load(StatObjectsViewModel.GET_STAT_OBJECTS_ONLY_MAP_SELECTED).getObjectCount());

        read.setName("Home 2");
        // true edits the existing object, so the id read back stays the same.
        assertEquals(1000, Country.getRequestResult(StatObjectsViewModel.saveStatObjects(context, read, true)));
        List<StatObjectsViewModel.StatObject> list = load(StatObjectsViewModel.GET_STAT_OBJECTS_ALL).getStatObjects();
        assertEquals("Home 2", list.get(0).getName());
        assertEquals(read.getId(), list.get(0).getId());

        // The delete answer is parsed as a JSON array, and the result is taken from its first
        // element.
        assertEquals(1000, new JSONArray(StatObjectsViewModel.deleteStatObjects(context, read)).getJSONObject(0).getInt("result"));
        list = load(StatObjectsViewModel.GET_STAT_OBJECTS_ALL).getStatObjects();
        assertEquals(1, list.size());
        assertEquals("Depot", list.get(0).getName());
    }

    @Test
    public void deletingAnUnknownObjectGives1003() throws Exception {
        StatObjectsViewModel.StatObject missing = object("Gone", 1, 1, 1);
        // Id 77 was never saved, so deleting it gives 1003.
        missing.setId(77);
        assertEquals(1003, new JSONArray(StatObjectsViewModel.deleteStatObjects(context, missing)).getJSONObject(0).getInt("result"));
    }

    @Test
    public void aWrongPasswordGives1001() throws Exception {
        StandInSupport.signIn(context, "demo", "wrong");
        // With a wrong password, both reading and saving are refused with 1001.
        assertEquals(1001, new JSONArray(StatObjectsViewModel.getStatObjects(context, 1)).getJSONObject(0).getInt("result"));
        assertEquals(1001, Country.getRequestResult(StatObjectsViewModel.saveStatObjects(context, object("X", 1, 1, 1), false)));
    }
}
