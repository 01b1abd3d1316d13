/*
 * Fetches the traffic server's newest layer stamp and turns it into an osmdroid online tile source
 * whose every tile request carries that stamp. update_time_stamp makes a blocking HTTP GET and
 * reads one JSON value from the answer. is_time_for_update tells the caller when to fetch again,
 * from the stamp it holds and the time it got it. No state is kept here: the caller keeps the
 * stamp and its time, and builds a new source through get_new_tile_source after each new stamp.
 */
package com.app.rtt.traffic;

import com.lib.logger.Logger;

import org.json.JSONObject;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The traffic layer's tile source: asks the traffic tile server for the stamp of its newest
 * traffic layer and builds the tile source that requests that layer's tiles. The stamp is part of
 * every tile address, so a new stamp means new tiles.
 */
public class TileUpdater {

    private static final String Tag = "RTTViewer_TileUpdater";

    /** The tile source's name; tiles are cached under tiles/TrafficMD. */
    public static final String SOURCE_NAME = "TrafficMD";

    private static final String STAMP_URL = "https://api-maps.yandex.ru/services/coverage/v2/layers_stamps?l=trf";
    private static final String TILES_URL = "https://core-jams-rdr-cache.maps.yandex.net/1.1/tiles?trf&l=trf&lang=ru_RU";

    /** The server renews its traffic layer every few minutes; a newer one is asked for after this. */
    private static final long UPDATE_INTERVAL = 4 * 60 * 1000L;

    /** Asks the server for its newest traffic stamp; "" when it can't be had. Not on the UI thread. */
    public static String update_time_stamp() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(STAMP_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A non-200 answer gives "", the same as a failed request, and is_time_for_update
            // treats "" as due at once, so a failed fetch is tried again at the next check rather
            // than after the interval.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e(Tag, "Traffic stamp request answered " + connection.getResponseCode(), true);
                return "";
            }
            StringBuilder answer = new StringBuilder();
            // The whole body is joined without line breaks before parsing; a body without a
            // trf.version string makes the JSON lookup throw, and the catch turns that into "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                answer.append(line);
            }
            reader.close();
            // {"trf":{"version":"1712345678", ...}}
            return new JSONObject(answer.toString()).getJSONObject("trf").getString("version");
        } catch (Exception e) {
            Logger.e(Tag, "Traffic stamp request failed", e, true);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** True when no layer is loaded yet or the loaded one is older than the update interval. */
    public static boolean is_time_for_update(String timestamp, long last_timestamp) {
        if (timestamp == null || timestamp.equals("")) {
            return true;
        }
        // Example: a stamp taken at 600000 ms is due again from 840000 ms on, 240000 ms (four
        // minutes) later.
        return System.currentTimeMillis() - last_timestamp >= UPDATE_INTERVAL;
    }

    /** The tile source of the traffic layer with the given stamp, in tiles of tile_size pixels. */
    public static ITileSource get_new_tile_source(final String timestamp, final int tile_size) {
        // Tiles of 512 px and more are asked for at double scale.
        final int scale = tile_size >= 512 ? 2 : 1;
        // The anonymous source captures timestamp and scale, so a new stamp needs a new source.
        // With 256-pixel tiles, tile x=5, y=3, zoom 4 is asked as the base address plus
        // &x=5&y=3&z=4&scale=1&tm= and the stamp.
        return new OnlineTileSourceBase(SOURCE_NAME, 0, 18, tile_size, ".png", new String[]{TILES_URL}) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                return getBaseUrl() + "&x=" + MapTileIndex.getX(pMapTileIndex) + "&y=" + MapTileIndex.getY(pMapTileIndex)
                        + "&z=" + MapTileIndex.getZoom(pMapTileIndex) + "&scale=" + scale + "&tm=" + timestamp;
            }
        };
    }
}
