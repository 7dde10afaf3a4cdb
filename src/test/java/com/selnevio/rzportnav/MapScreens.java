/*
 * Test helpers that find the map view of the main or navigation screen, read the graphics drawn on
 * it, send it hand-built touch gestures, and create or wipe offline-map files on disk. The
 * graphics reader works through mapView. The gesture helpers dispatch MotionEvents straight to a
 * MapView. The file helpers work under FilePaths.LocalMap.
 */
package com.selnevio.rzportnav;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.map.Graphic;
import com.selnevio.rzportnav.map.model.MapFile;
import com.selnevio.rzportnav.url.storage.FilePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reading and touching the map of the main and navigation screens. */
final class MapScreens {
    private MapScreens() {
    }

    /** The screen's map: the only child of its map layout (the map is rebuilt when the mode changes). */
    static MapView mapView(Activity activity) {
        // Tries the main tab's layout first and falls back to the navigation layout, so the one
        // helper serves either activity.
        ViewGroup layout = activity.findViewById(R.id.vLayoutMapMainTab) != null
                ? activity.findViewById(R.id.vLayoutMapMainTab) : activity.findViewById(R.id.vLayoutMapNav);
        return (MapView) layout.getChildAt(0);
    }

    /**
     * Returns the graphics of the layerIndex-th graphics layer, counting only GraphicsLayer
     * instances in map order, so a tiled base layer does not shift the index; an index past the
     * last graphics layer throws IndexOutOfBoundsException.
     */
    static List<Graphic> graphics(Activity activity, int layerIndex) {
        List<GraphicsLayer> layers = new ArrayList<>();
        for (Layer layer : mapView(activity).getLayers()) {
            if (layer instanceof GraphicsLayer) {
                layers.add((GraphicsLayer) layer);
            }
        }
        List<Graphic> graphics = new ArrayList<>();
        // Graphics are fetched by ID, so the list follows the order getGraphicIDs returns.
        for (int id : layers.get(layerIndex).getGraphicIDs()) {
            graphics.add(layers.get(layerIndex).getGraphic(id));
        }
        return graphics;
    }

    /**
     * Sends a down and an up at the same point with one Robo.advance step between them; both
     * events share the down time, so the map sees a single held gesture.
     */
    static void longPress(MapView mapView, float x, float y) {
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Robo.advance(1);
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Puts two fingers on the map and turns them by a quarter turn clockwise. */
    static void rotateWithTwoFingers(MapView mapView) {
        long down = SystemClock.uptimeMillis();
        // The first finger goes down at (100, 200) and the second joins at (200, 200), with
        // pointer index 1 packed into the action bits. Both then move to (150, 150) and (150,
        // 250), turning the pair from horizontal to vertical about the unchanged midpoint (150,
        // 200).
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        mapView.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        mapView.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 150, 150, 150, 250));
        mapView.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 150, 250));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 150, 150, 0));
    }

    /**
     * Builds a two-pointer event with pointer IDs 0 and 1, precision 1 on both axes, and zero
     * meta, button, device, edge, source and flag values.
     */
    private static MotionEvent twoFingers(long down, int action, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x1;
        coords[0].y = y1;
        coords[1].x = x2;
        coords[1].y = y2;
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** An unzipped offline map of that version, as the download center leaves it. */
    static String unzippedMap(String version) throws IOException {
        String folder = MapFile.versionToFolderName(version);
        // Creates an empty rizhaogang.tpk in the folder named for the version, making missing
        // parent directories first, and returns that folder name for use with MapSp.
        File tpk = new File(FilePaths.LocalMap.UNZIPED + folder, "rizhaogang.tpk");
        tpk.getParentFile().mkdirs();
        tpk.createNewFile();
        return folder;
    }

    static void deleteMaps() {
        delete(new File(FilePaths.LocalMap.BASE_DIRECTORY));
    }

    /**
     * Deletes depth first because File.delete fails on a non-empty directory; listFiles gives null
     * for a plain or missing file, which ends the recursion there.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
