package org.osmdroid.mapsforge;

import org.mapsforge.map.datastore.MultiMapDataStore;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Stand-in for the overload createFromFiles(MapFile[], XmlRenderTheme, String) of the osmdroid-mapsforge
 * build the app was made with; the served 6.1.18 takes only File[]. A Mapsforge tile source over map
 * files that are already open (the app opens them from document-tree streams).
 */
public class MapFilesTileSource extends MapsForgeTileSource {

    protected MapFilesTileSource(String name, MapFile[] files, XmlRenderTheme theme) {
        super(name, MIN_ZOOM, MAX_ZOOM, TILE_SIZE_PIXELS, new File[0], theme, MultiMapDataStore.DataPolicy.RETURN_ALL, null);
        try {
            Field field = MapsForgeTileSource.class.getDeclaredField("mapDatabase");
            field.setAccessible(true);
            MultiMapDataStore store = (MultiMapDataStore) field.get(this);
            for (MapFile file : files) {
                store.addMapDataStore(file, false, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MapsForgeTileSource createFromFiles(MapFile[] files, XmlRenderTheme theme, String themeName) {
        return new MapFilesTileSource(themeName, files, theme);
    }
}
