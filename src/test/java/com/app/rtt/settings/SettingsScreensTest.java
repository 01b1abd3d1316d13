package com.app.rtt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.permissions.FirstRunActivity;
import com.app.rtt.viewer.R;
import com.google.android.material.checkbox.MaterialCheckBox;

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
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** The settings' sub-screens and the assets they and the map load. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void versionCard_showsTheChangeTextOfTheVersion() {
        Activity list = Robolectric.buildActivity(Activity_VersionsList.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.po_recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 720, 1280);
        View card = recycler.getChildAt(0).findViewById(R.id.po_card);
        assertTrue(card.performClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.ver_2_9_2), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void infoPanelSettings_cardTapHidesItsTab() {
        Activity screen = Robolectric.buildActivity(InfoDialogSettingsActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.toolbar));
        screen.findViewById(R.id.card1).performClick();
        assertFalse(((MaterialCheckBox) screen.findViewById(R.id.tab_track)).isChecked());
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
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(null, screen.get().findViewById(R.id.save_button));
        boolean shown = ((MaterialCheckBox) list.getChildAt(0).findViewById(R.id.item_check)).isChecked();
        list.getChildAt(0).findViewById(R.id.item_card).performClick();
        screen.pause();
        com.app.rtt.settings.dao.TopParamsDao dao = com.app.rtt.viewer.App_Application.getInstance().getTopParamsDb().topParamsDao();
        for (int i = 0; i < 200 && dao.getSheetParams().get(0).isShown() == shown; i++) Thread.sleep(20);
        assertEquals(!shown, dao.getSheetParams().get(0).isShown());
    }

    @Test
    public void policyPage_isShippedInTheUiLanguage() throws Exception {
        Intent intent = new Intent(context, FirstRunActivity.class).putExtra("flag", 3);
        Activity policy = Robolectric.buildActivity(FirstRunActivity.class, intent).setup().get();
        WebView web = policy.findViewById(com.lgt.updater.R.id.webview);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        String page = new String(context.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Privacy policy"));
    }

    @Test
    public void offlineMapRenderTheme_loadsFromTheAssets() throws Exception {
        AndroidGraphicFactory.createInstance(RuntimeEnvironment.getApplication());
        AssetsRenderTheme theme = new AssetsRenderTheme(context.getAssets(), "mapsforge/", "osmarender.xml");
        assertTrue(RenderThemeHandler.getRenderTheme(AndroidGraphicFactory.INSTANCE, new DisplayModel(), theme).getLevels() > 0);
    }
}
