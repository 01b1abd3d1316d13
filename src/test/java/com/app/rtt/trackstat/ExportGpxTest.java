/*
 * Builds ExportActivity under Robolectric with a tracker code extra and parses one track point
 * from JSON through DeviceModel.fromGson. It writes that point to a GPX file with generateGfx and
 * to a KML file with generateeKml, both in the activity's files directory. Each file must then
 * hold the point's time as an ISO 8601 UTC timestamp, inside a time element in the GPX and a when
 * element in the KML.
 */
package com.app.rtt.trackstat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.rtt.viewer.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A track exported to GPX or extended KML carries its points' times in ISO 8601 form, in UTC. */
@RunWith(RobolectricTestRunner.class)
public class ExportGpxTest {
    @Test
    public void gpxAndExtendedKmlTimesAreIso8601InUtc() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class).putExtra("code", "358480081523995");
        // setup() runs the activity through create, start and resume, so the generators get a live
        // activity whose context and files directory they can use.
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        // 2026-12-14 00:01:00 UTC, as the track cache holds it
        ArrayList<DeviceModel> points = DeviceModel.fromGson(export,
                "[{\"code\":\"358480081523995\",\"d\":\"2026-12-14\",\"t\":\"00:01:00\",\"utc\":1797206460000,\"lat\":55.75,\"lon\":37.61}]");
        File gpxFile = new File(export.getFilesDir(), "track.gpx");
        export.generateGfx(gpxFile, "358480081523995", points);
        String gpx = new String(Files.readAllBytes(gpxFile.toPath()));
        // The whole file text is the assertion message, so a failing run prints the output that
        // lacked the timestamp.
        assertTrue(gpx, gpx.contains("<time>2026-12-14T00:01:00Z</time>"));
        File kmlFile = new File(export.getFilesDir(), "track.kml");
        export.generateeKml(kmlFile, "358480081523995", points);
        String kml = new String(Files.readAllBytes(kmlFile.toPath()));
        assertTrue(kml, kml.contains("<when>2026-12-14T00:01:00Z</when>"));
    }
}
