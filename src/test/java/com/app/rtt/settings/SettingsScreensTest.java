/*
 * Builds settings-related activities with Robolectric and checks what they show or store: the
 * versions list's dialog, the titles and navigation icons of the colour and font screens opened
 * from Activity_Settings, the about dialog of Activity_Main, the info-panel and top-sheet
 * parameter screens, the first-run policy page, and the mapsforge render theme in the assets. Only
 * the about-dialog test starts a PlatformStandIn, and it stops it in a finally block, since this
 * class has no @After. Before building its screen, one test clears the static instance kept by
 * AndroidViewModelFactory.
 */
package com.app.rtt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.permissions.FirstRunActivity;
import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.StandInSupport;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.rendertheme.AssetsRenderTheme;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.rendertheme.rule.RenderThemeHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import standin.platform.PlatformStandIn;

/** The settings' sub-screens, the about dialog, and the assets they and the map load. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The test application, used for strings, preferences and assets.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void versionCard_showsTheChangeTextOfTheVersion() {
        Activity list = Robolectric.buildActivity(Activity_VersionsList.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.po_recycler);
        // An unspecified measure followed by a 720×1280 layout makes the RecyclerView bind its
        // first rows, so getChildAt(0) has a card to tap.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 720, 1280);
        View card = recycler.getChildAt(0).findViewById(R.id.po_card);
        assertTrue(card.performClick());
        // The tap opens an AlertDialog, which ShadowDialog gives back as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.ver_2_9_2), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void labelAndLineEntries_nameTheScreensTheyOpen_whichShowTheirBackArrow() {
        FragmentActivity settings = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        // The first fragment of the settings screen is its preference list.
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        for (String key : new String[]{"pref_color_view", "pref_color_path", "pref_text_view"}) {
            Preference entry = list.findPreference(key);
            entry.performClick();
            // Robolectric starts no activity on a click; it only records the intent, which is read
            // here.
            Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
            Class<? extends Activity> type = key.equals("pref_text_view") ? Activity_Font.class : Activity_Color.class;
            // The screen is built from that recorded intent, so it gets the same extras the click
            // sent.
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            Toolbar bar = screen.findViewById(R.id.toolbar);
            assertEquals(entry.getTitle().toString(), bar.getTitle().toString());
            // the settings list tints its entries' icons, which must leave the arrow's own colours
            assertEquals(null, bar.getNavigationIcon().getColorFilter());
        }
    }

    @Test
    public void aboutDialog_socialButtonsAreToldApart() throws Exception {
        PlatformStandIn platform = StandInSupport.start(context, StandInSupport.dataFile());
        try (ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class).setup()) {
            NavigationView nav = c.get().findViewById(R.id.nav_view);
            // The about entry is triggered through the menu, as a tap on it would be, and idling
            // lets the dialog show.
            nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
            StandInSupport.idle();
            Dialog about = ShadowDialog.getLatestDialog();
            Set<Object> images = new HashSet<>();
            int[] buttons = {R.id.vk, R.id.facebook, R.id.twitter, R.id.instagram, R.id.telegram, R.id.youtube, R.id.ok};
            // Equal drawables share a ConstantState, so seven distinct entries mean no two buttons
            // show the same image; any repeat shrinks the set below seven.
            for (int id : buttons) images.add(((ImageView) about.findViewById(id)).getDrawable().getConstantState());
            assertEquals(buttons.length, images.size());
        } finally {
            platform.stop();
        }
    }

    @Test
    public void infoPanelSettings_cardTapHidesItsTab() {
        Activity screen = Robolectric.buildActivity(InfoDialogSettingsActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.toolbar));
        screen.findViewById(R.id.card1).performClick();
        // Tapping the first card unchecks the tab_track box.
        assertFalse(((MaterialCheckBox) screen.findViewById(R.id.tab_track)).isChecked());
        // The tabs are saved in info_dlg_tabs as a JSON array of booleans, which must start with
        // false for the tapped tab and true for the next.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("info_dlg_tabs", "").startsWith("[false,true"));
    }

    @Test
    public void topSheetParameters_areSavedOnLeaving_withNoDeadSaveButton() throws Exception {
        // the view model factory keeps the Application of an earlier test in a static field
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        org.robolectric.android.controller.ActivityController<SetTopParamsActivity> screen = Robolectric.buildActivity(SetTopParamsActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.param_recycler_view);
        // Polls up to 500 times, 20 ms apart, idling the main looper each time so that posted list
        // updates arrive, until the adapter has items.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // The layout must hold no save button; leaving the screen is what saves.
        assertEquals(null, screen.get().findViewById(R.id.save_button));
        boolean shown = ((MaterialCheckBox) list.getChildAt(0).findViewById(R.id.item_check)).isChecked();
        // The tap flips the first parameter's shown state.
        list.getChildAt(0).findViewById(R.id.item_card).performClick();
        // Pausing the screen is the leaving that triggers the save.
        screen.pause();
        com.app.rtt.settings.dao.TopParamsDao dao = com.app.rtt.viewer.App_Application.getInstance().getTopParamsDb().topParamsDao();
        // Waits up to 200 times 20 ms for the stored first parameter to flip, so the test does not
        // count on the save being done when pause returns.
        for (int i = 0; i < 200 && dao.getSheetParams().get(0).isShown() == shown; i++) Thread.sleep(20);
        assertEquals(!shown, dao.getSheetParams().get(0).isShown());
    }

    @Test
    public void policyPage_isShippedInTheUiLanguage() throws Exception {
        Intent intent = new Intent(context, FirstRunActivity.class).putExtra("flag", 3);
        Activity policy = Robolectric.buildActivity(FirstRunActivity.class, intent).setup().get();
        WebView web = policy.findViewById(com.lgt.updater.R.id.webview);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The asset path is the loaded URL with its asset prefix removed; the page is read from
        // the assets as UTF-8.
        String page = new String(context.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Privacy policy"));
    }

    @Test
    public void offlineMapRenderTheme_loadsFromTheAssets() throws Exception {
        // The graphic factory must exist before its INSTANCE is passed to the theme parser below.
        AndroidGraphicFactory.createInstance(RuntimeEnvironment.getApplication());
        AssetsRenderTheme theme = new AssetsRenderTheme(context.getAssets(), "mapsforge/", "osmarender.xml");
        // More than zero levels means the theme's rules were parsed.
        assertTrue(RenderThemeHandler.getRenderTheme(AndroidGraphicFactory.INSTANCE, new DisplayModel(), theme).getLevels() > 0);
    }
}
