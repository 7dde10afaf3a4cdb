/*
 * Owns the layers of one MapView. A base layer is chosen by the local-map preference in MapSp: a
 * local tiled package or an online dynamic service. On top of it sits a fixed-size array of
 * GraphicsLayers that the show methods fill with markers, labels and polylines. refreshLayer must
 * run before any drawing method, because it creates that array, and it records which mode and
 * package were loaded so hasModeChanged and hasLocalMapChanged can tell when a refresh is due.
 * Drawing methods take geographic coordinates, and scale changes are reported through
 * OnScaleChangedListener.
 */
package com.selnevio.rzportnav.map.manager;

import android.graphics.Color;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Line;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.TextSymbol;
import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.map.model.EsriSymbol;
import com.selnevio.rzportnav.map.model.GeographyUtil;
import com.selnevio.rzportnav.map.model.MapModelComputing;
import com.selnevio.rzportnav.map.model.MapSp;
import com.selnevio.rzportnav.map.navigation.LayerType;
import com.selnevio.rzportnav.url.network.Urls;
import com.selnevio.rzportnav.url.storage.FilePaths;
import com.selnevio.rzportnav.url.storage.RelativePath;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;

import java.util.List;

public class LayerManager {
    private static final boolean DEBUG = true;
    private static final Logger L = new Logger(false);

    private MapView mMapView;

    /**
     * Mode and package path recorded by the last refreshLayer; mFilePathTpkLastTime stays null
     * until a local map has been loaded.
     */
    private boolean mIsLocalMap;
    private String mFilePathTpkLastTime;

    private ArcGISDynamicMapServiceLayer mDynamicServiceLayer;
    private ArcGISLocalTiledLayer mTileLayer;

    private OnScaleChangedListener mOnScaleChangedListener;

    /**
     * Package-private, so MapViewManager creates it per MapView; no layers exist until
     * refreshLayer runs.
     */
    LayerManager(MapView mapView, OnScaleChangedListener onScaleChangedListener) {
        mMapView = mapView;
        mOnScaleChangedListener = onScaleChangedListener;
    }

    public interface OnScaleChangedListener {
        /**
         * <p>Notifies that the scale of the MapView has changed.</p>
         */
        public void onScaleChanged();
    }

    public OnScaleChangedListener getOnScaleChangedListener() {
        return mOnScaleChangedListener;
    }

    /**
     * True when the preference no longer matches the mode loaded by the last refreshLayer, which
     * means the base layer is stale.
     */
    public boolean hasModeChanged() {
        boolean hasChanged = mIsLocalMap != MapSp.isLocalMapUsed();
        L.i("has changed = " + hasChanged);
        return hasChanged;
    }

    /**
     * False if no local package has been loaded yet; otherwise true when the configured package
     * path differs from the loaded one.
     */
    public boolean hasLocalMapChanged() {
        boolean hasChanged = mFilePathTpkLastTime != null && !mFilePathTpkLastTime.equals(FilePaths.LocalMap.getAbsolutePath(RelativePath.TPK));
        L.i("has Local Map Changed" + hasChanged);
        return hasChanged;
    }

    /**
     * 六个Layer，其中：
     * 0 行驶路径layer
     * 2 距离线 layer
     * 3 停泊点layer
     * 5 下载用加载图标layer
     */
    private static final int LAYER_COUNT = LayerType.COUNT;
    /**
     * Indexed by the LayerType.INDEX_* constants; it is null until the first refreshLayer and is
     * replaced with new layers on each refresh.
     */
    private GraphicsLayer[] mLayerArray;

    /**
     * Pending removal task for the loader layer, kept so that a new loader marker can cancel the
     * old timer.
     */
    private Runnable mRunnableRemoveLoader;

    /**
     * Removes layers of both base kinds, since the mode may have changed since they were added;
     * the fields still hold the removed objects afterwards.
     */
    private void removeAllLayer() {
        L.iStart();
        if (mDynamicServiceLayer != null) {
            mMapView.removeLayer(mDynamicServiceLayer);
        }
        if (mTileLayer != null) {
            mMapView.removeLayer(mTileLayer);
        }
        if (mLayerArray != null) {
            for (int i = 0; i < LAYER_COUNT; i++) {
                if (mLayerArray[i] != null) {
                    mMapView.removeLayer(mLayerArray[i]);
                }
            }
        }
        L.iEnd();
    }

    /**
     * 初始化地图，添加六层GraphicsLayer对象，并将它们的引用存在LayerManager对象中，
     * 后续添加几何图形时可直接调用已存在的引用
     */
    public void refreshLayer() {
        L.iStart();
        // Clearing first keeps repeated refreshes from stacking duplicate layers on the MapView.
        removeAllLayer();
        mIsLocalMap = MapSp.isLocalMapUsed();
        if (mIsLocalMap) {
            L.i("local mode");
            // The local package gets a fixed starting extent before its layer is added.
            mMapView.setExtent(new Envelope(1.3297245127596783E7, 4.201466709373303E6, 1.3310924113288088E7, 4.225464952536456E6));
            mFilePathTpkLastTime = FilePaths.LocalMap.getAbsolutePath(RelativePath.TPK);
            mTileLayer = new ArcGISLocalTiledLayer(mFilePathTpkLastTime);
            mMapView.addLayer(mTileLayer);
        } else {
            L.i("online mode");
            mDynamicServiceLayer = new ArcGISDynamicMapServiceLayer(Urls.IMap.ESRI_BASE_DYNAMIC_URL);
            mMapView.addLayer(mDynamicServiceLayer);
        }
        // Graphics layers are added after the base layer, so they sit above it in draw order; all
        // earlier graphics are dropped with the old array.
        mLayerArray = new GraphicsLayer[LAYER_COUNT];
        for (int i = 0; i < LAYER_COUNT; i++) {
            mLayerArray[i] = new GraphicsLayer();
            mMapView.addLayer(mLayerArray[i]);
        }
        L.iEnd();
    }

    public void setScale(double scale) {
        // Sets the scale without animation, then notifies the listener, if any, on the same call.
        mMapView.setScale(scale, false);
        if (mOnScaleChangedListener != null) {
            mOnScaleChangedListener.onScaleChanged();
        }
    }

    /**
     * Add symbol with String describe at point to Layer.
     */
    public void showGoalPoint(Point pointGeography, String describe) {
        L.iStart();
        if (mLayerArray[LayerType.INDEX_STOP] == null || pointGeography == null) {
            L.eParameter();
            return;
        }
        // Points arrive in geographic coordinates; in local mode they are converted to the tiled
        // package's coordinates before drawing, as in the other show methods.
        if (MapSp.isLocalMapUsed()) {
            pointGeography = GeographyUtil.geographyToLocal(pointGeography);
        }
        L.i("" + pointGeography.getX() + ", " + pointGeography.getY());
        if (StringUtil.isNotEmpty(describe)) {
            L.i("text symbol");
            // The label is added before the marker and offset 20 to its right, so the two do not
            // overlap.
            TextSymbol textSymbol = new TextSymbol(20, describe, Color.RED);
            textSymbol.setOffsetX(20f);
            Graphic graphicText = new Graphic(pointGeography, textSymbol);
            mLayerArray[LayerType.INDEX_STOP].addGraphic(graphicText);
        }
        Graphic graphicMark = new Graphic(pointGeography, EsriSymbol.STOP_OK_MARKER);
        mLayerArray[LayerType.INDEX_STOP].addGraphic(graphicMark);
        L.iEnd();
        return;
    }

    /**
     * Centers without animation; the point is converted only in local mode, and online mode passes
     * it unchanged.
     */
    public void centerAt(Point locationGeography) {
        L.iStart();
        Point centerPoint;
        if (MapSp.isLocalMapUsed()) {
            centerPoint = GeographyUtil.geographyToLocal(locationGeography);
        } else {
            centerPoint = locationGeography;
        }
        L.i("center Point Longitude()=" + centerPoint.getX() + ",\ncenter Point Latitude()=" + centerPoint.getY());
        L.i("Spatial Reference = " + mMapView.getSpatialReference());
        mMapView.centerAt(centerPoint, false);
        L.iEnd();
    }

    /**
     * Add polyline built from the points to layer
     */
    public void showBattlementPolygon(List<Point> polygonList) {
        L.iStart();
        // Null or empty input draws nothing; otherwise the points become one red polyline on the
        // route layer, alongside earlier route graphics.
        if (polygonList == null || polygonList.size() == 0) {
            L.eParameter();
            return;
        }
        Polyline battlePolylineGeography = MapModelComputing.toPolyline(polygonList);
        if (MapSp.isLocalMapUsed()) {
            battlePolylineGeography = GeographyUtil.geographyToLocal(battlePolylineGeography);
        }
        Graphic battlementGraphicGeography = new Graphic(battlePolylineGeography, EsriSymbol.LINE_RED);
        mLayerArray[LayerType.INDEX_ROUTE].addGraphic(battlementGraphicGeography);
        L.iEnd();
    }

    /**
     * Add geometry to route layer
     * @param needExtent if need change display area
     */
    public <T extends Geometry> void addToRoutLayer(T geometryGeography, boolean needExtent) {
        L.iStart();
        if (MapSp.isLocalMapUsed()) {
            geometryGeography = GeographyUtil.geographyToLocal(geometryGeography);
        }
        mLayerArray[LayerType.INDEX_ROUTE].addGraphic(new Graphic(geometryGeography, EsriSymbol.LINE_BLUE));
        // setExtent fits the geometry with a padding of 100 and changes the scale, so the scale
        // listener is notified here.
        if (needExtent) {
            mMapView.setExtent(geometryGeography, 100, false);
            mOnScaleChangedListener.onScaleChanged();
        }
        L.iEnd();
    }

    public void showLine(Point pointStartGeography, Point pointEndGeography) {
        if (pointStartGeography != null && pointEndGeography != null) {
            if (MapSp.isLocalMapUsed()) {
                pointEndGeography = GeographyUtil.geographyToLocal(pointEndGeography);
                pointStartGeography = GeographyUtil.geographyToLocal(pointStartGeography);
            }
            // Clearing the tip layer first keeps only the latest line visible; nothing happens if
            // either point is null.
            mLayerArray[LayerType.INDEX_TIP].removeAll();
            Polyline pl = new Polyline();
            Line line = new Line();
            line.setStart(pointStartGeography);
            line.setEnd(pointEndGeography);
            pl.addSegment(line, true);
            mLayerArray[LayerType.INDEX_TIP].addGraphic(new Graphic(pl, EsriSymbol.LINE_RED));
        }
    }

    /**
     * Add marker with String describe at point to Layer, removed again after one minute.
     */
    public void showLoaderIcon(Point pointGeography, String describe) {
        L.iStart();
        if (pointGeography == null) {
            L.eParameter();
            return;
        }
        if (MapSp.isLocalMapUsed()) {
            pointGeography = GeographyUtil.geographyToLocal(pointGeography);
        }
        // Only one loader marker is shown at a time, so older ones are cleared before drawing.
        mLayerArray[LayerType.INDEX_LOADER].removeAll();
        L.i("mapShowLoader()-1 start");
        if (StringUtil.isNotEmpty(describe)) {
            L.i("text symbol");
            TextSymbol textSymbol = new TextSymbol(20, describe, Color.BLACK);
            textSymbol.setOffsetX(20f);
            Graphic graphicText = new Graphic(pointGeography, textSymbol);
            mLayerArray[LayerType.INDEX_LOADER].addGraphic(graphicText);
        }
        Graphic graphicMark = new Graphic(pointGeography, EsriSymbol.LOADER);
        mLayerArray[LayerType.INDEX_LOADER].addGraphic(graphicMark);
        // Runs on the App handler after 60 * 1000 = 60000 ms, which is one minute. A newer marker
        // cancels the earlier timer.
        App.singleInstance().getHandler().removeCallbacks(mRunnableRemoveLoader);
        App.singleInstance().getHandler().postDelayed(mRunnableRemoveLoader = new Runnable() {
            @Override
            public void run() {
                // The delayed task clears the whole loader layer, including any label.
                mLayerArray[LayerType.INDEX_LOADER].removeAll();
            }
        }, 60 * 1000);
        L.iEnd();
    }

    /**
     * Only the stop and route layers are cleared; the tip and loader layers keep their graphics.
     */
    public void clearStopAndRoute() {
        L.iStart();
        if (mLayerArray[LayerType.INDEX_STOP] != null) {
            mLayerArray[LayerType.INDEX_STOP].removeAll();
        }
        if (mLayerArray[LayerType.INDEX_ROUTE] != null) {
            mLayerArray[LayerType.INDEX_ROUTE].removeAll();
        }
        L.iEnd();
    }
}
