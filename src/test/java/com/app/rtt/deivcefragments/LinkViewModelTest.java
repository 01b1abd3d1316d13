/*
 * Seeds the CAR tracker's data with three links before the platform starts. It then checks listing
 * through LinkViewModel, and deletion, saving and the tariff limit through Commons. It also checks
 * the public valid-link lookup and the editing of external links in EditExtLinkActivity. load
 * builds a new LinkViewModel each time and waits for its LiveData, so every call reflects the
 * platform's current state. Results are read with Country.getRequestResult on the JSON text that
 * the Commons calls return.
 */
package com.app.rtt.deivcefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.StandInSupport;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** A tracker's links: listed by LinkViewModel, deleted, checked as external links, and external links edited. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkViewModelTest {
    /**
     * Key of the tracker the seeded links are attached to; the listing expects this tracker's name
     * to be Car.
     */
    private static final String CAR = "358480081523995";

    private Application app;
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        context = app;
        State state = StandInSupport.dataFile();
        JsonArray links = new JsonArray();
        // Link 1 ends far ahead. Link 2 has a password and an end already passed. Link 3's end is
        // all zeros, which the listing treats as having no end.
        links.add(link("1", "abc123", "", "2026-01-01 00:00:00", "2099-01-01 00:00:00"));
        links.add(link("2", "def456", "pw", "2026-01-01 00:00:00", "2026-02-01 00:00:00"));
        links.add(link("3", "ghi789", "", "2026-01-01 00:00:00", "0000-00-00 00:00:00"));
        // Added to the State before start, so the platform serves the links from the first request
        // on.
        state.tracker(CAR).data.add("links", links);
        platform = StandInSupport.start(context, state);
        StandInSupport.signIn(context, "demo", "demo123");
    }

    private static JsonObject link(String id, String code, String pass, String start, String stop) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("code", code);
        o.addProperty("pass", pass);
        o.addProperty("start", start);
        o.addProperty("stop", stop);
        o.addProperty("comment", "for " + code);
        // notrack and chat are the same for every link; the valid-link test reads chat back as 1.
        o.addProperty("notrack", 0);
        o.addProperty("chat", 1);
        return o;
    }

    @After
    public void stop() {
        platform.stop();
    }

    private List<TrackerLinkFragment.Link> load() throws Exception {
        // Each call builds a new model, so a load after a change reads what the platform holds
        // now.
        LinkViewModel model = new LinkViewModel(app, CAR);
        StandInSupport.idleUntil(() -> model.getLinksData().getValue() != null);
        return model.getLinksData().getValue();
    }

    @Test
    public void links_areListed_andADeletedOneIsGoneOnReload() throws Exception {
        List<TrackerLinkFragment.Link> links = load();
        assertEquals(3, links.size());
        assertEquals("abc123", links.get(0).getCode());
        assertEquals("Car", links.get(0).getDeviceName());
        assertTrue(links.get(0).isValid());
        // Link 2's end has passed, so it is not valid, yet it is still listed with its password.
        assertEquals(false, links.get(1).isValid());
        assertEquals("pw", links.get(1).getPass());
        // A link without an end date stays valid.
        assertTrue(links.get(2).isValid());

        // Deletion goes by the link's code, not its id.
        assertEquals(1000, Country.getRequestResult(Commons.deleteTrackerLink(context, CAR, "def456")));
        links = load();
        assertEquals(2, links.size());
        // The middle link is the one gone; the first is unchanged.
        assertEquals("abc123", links.get(0).getCode());
    }

    private String saveLink(TrackerLinkFragment.Link link) {
        return Commons.saveTrackerLink(context, CAR, link);
    }

    @Test
    public void link_savedAndEdited_isWhatReloadingShows_overTheTariff1003() throws Exception {
        TrackerLinkFragment.Link link = load().get(0);
        link.setComment("family");
        link.setPass("secret");
        // Saving an existing link keeps its code and overwrites its comment and password.
        assertEquals(1000, Country.getRequestResult(saveLink(link)));
        List<TrackerLinkFragment.Link> links = load();
        assertEquals("family", links.get(0).getComment());
        assertEquals("secret", links.get(0).getPass());
        assertEquals("abc123", links.get(0).getCode());

        // The Basic tariff allows one link per tracker, the Standard one five.
        TrackerLinkFragment.Link fresh = new TrackerLinkFragment.Link();
        fresh.setComment("new");
        fresh.setStart("2026-01-01 00:01:00");
        fresh.setStop("2099-12-31 23:59:00");
        // Refused while demo is on the tariff from the data file; setting tariff to 5 in the
        // platform state lets the same object save.
        assertEquals(1003, Country.getRequestResult(saveLink(fresh)));
        platform.getState().account("demo").tariff = 5;
        // The answer is a JSON array whose first object carries result and the code the platform
        // made; that code must match the fourth link on reload.
        JSONObject saved = new JSONArray(saveLink(fresh)).getJSONObject(0);
        assertEquals(1000, saved.getInt("result"));
        links = load();
        assertEquals(4, links.size());
        assertEquals(saved.getString("code"), links.get(3).getCode());
        assertTrue(links.get(3).isValid());
    }

    @Test
    public void links_unknownCode1002_someoneElsesTracker1003() throws Exception {
        // One unknown code among the list fails the whole delete with 1002, and nothing is
        // removed: the reload still counts three.
        assertEquals(1002, Country.getRequestResult(Commons.deleteTrackerLink(context, CAR, "abc123,nope")));
        assertEquals(3, load().size());
        // Asking for links of a tracker that is not on demo's account answers 1003.
        assertEquals(1003, Country.getRequestResult(Commons.getTrackerLinks(context, "358480081524002")));
        // Bad stored credentials make the next call fail with 1001.
        StandInSupport.signIn(context, "demo", "wrong");
        assertEquals(1001, Country.getRequestResult(Commons.getTrackerLinks(context, CAR)));
    }

    @Test
    public void validLinks_giveTheTracker_orAskForThePassword() throws Exception {
        // Empty credentials show that the valid-link lookup works without an account.
        StandInSupport.signIn(context, "", "");
        // The request is a JSON array of one object that maps a link, given as a full address or a
        // bare code, to the MD5 of its password. Link abc123 has none, so the empty password is
        // hashed.
        JSONObject valid = new JSONArray(Commons.getValidLinks(context,
                "[{\"https://x.example/dv_abc123.html\":\"" + CustomTools.getMD5String("") + "\"}]")).getJSONObject(0);
        assertEquals(1000, valid.getInt("result"));
        assertEquals("Car", valid.getString("devname"));
        assertEquals("Teltonika FMB920", valid.getString("device"));
        assertEquals("2099-01-01 00:00:00", valid.getString("stop"));
        assertEquals(1, valid.getInt("chat"));

        // For the protected link, the right hash gives 1000, the hash of no password 1021, and a
        // wrong one 1022.
        assertEquals(1000, Country.getRequestResult(Commons.getValidLinks(context, "[{\"def456\":\"" + CustomTools.getMD5String("pw") + "\"}]")));
        assertEquals(1021, Country.getRequestResult(Commons.getValidLinks(context, "[{\"def456\":\"" + CustomTools.getMD5String("") + "\"}]")));
        assertEquals(1022, Country.getRequestResult(Commons.getValidLinks(context, "[{\"def456\":\"" + CustomTools.getMD5String("no") + "\"}]")));
        // An unknown code yields an empty array rather than an error code.
        assertEquals("[]", Commons.getValidLinks(context, "[{\"zzz\":\"\"}]"));
        // Text that is not JSON gives 1023.
        assertEquals(1023, Country.getRequestResult(Commons.getValidLinks(context, "not json")));
    }

    /** Opens EditExtLinkActivity on the stored external link at position, types name and address and saves. */
    private EditExtLinkActivity editExternal(List<TrackerLinkFragment.Link> stored, int position, String name, String address) {
        // EDIT_MODE, the stored link as JSON and its position tell the activity which entry in
        // ext_links to replace.
        Intent intent = new Intent(context, EditExtLinkActivity.class).putExtra("mode", EditExtLinkActivity.EDIT_MODE)
                .putExtra("link", new Gson().toJson(stored.get(position))).putExtra("position", position).putExtra("internal", true);
        EditExtLinkActivity edit = Robolectric.buildActivity(EditExtLinkActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.name_edit)).setText(name);
        ((TextView) edit.findViewById(R.id.link_edit)).setText(address);
        edit.findViewById(R.id.save_button).performClick();
        return edit;
    }

    @Test
    public void externalLink_isRenamed_butNotGivenAnotherStoredLinksAddress() throws Exception {
        TrackerLinkFragment.Link car = new TrackerLinkFragment.Link();
        car.setCode(platform.getBaseAddress() + "/dv_abc123.html");
        car.setComment("Car of Demo");
        TrackerLinkFragment.Link other = new TrackerLinkFragment.Link();
        other.setCode(platform.getBaseAddress() + "/dv_ghi789.html");
        List<TrackerLinkFragment.Link> stored = Arrays.asList(car, other);
        // ext_links holds the external links as a JSON array of Link; the activity checks an
        // edited address against the others stored there.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ext_links", new Gson().toJson(stored)).commit();

        // Renaming entry 0 while keeping its own address passes the check and finishes the
        // activity.
        EditExtLinkActivity edit = editExternal(stored, 0, "Demo's car", car.getCode());
        StandInSupport.idleUntil(edit::isFinishing);
        assertTrue(edit.isFinishing());
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("ext_links", "");
        assertEquals("Demo's car", new Gson().fromJson(saved, TrackerLinkFragment.Link[].class)[0].getComment());

        // Giving entry 1 the address of entry 0 is refused: the activity stays open and a dialog
        // shows add_link_error2.
        edit = editExternal(stored, 1, "", car.getCode());
        StandInSupport.idle();
        assertEquals(false, edit.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.add_link_error2), message.getText().toString());
    }
}
