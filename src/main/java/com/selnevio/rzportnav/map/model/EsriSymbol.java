/*
 * Holds the shared ArcGIS symbols and renderer used to draw query points, stops, buffers, the
 * navigation arrow, loaders and route lines. All are created once when the class is initialised.
 * The static blocks run in source order, each right after the field it adjusts. The picture
 * markers load drawables through App.singleInstance(), so the class must not be touched before the
 * application instance is available. Each symbol is a single shared object, so changing one
 * affects every graphic that uses it.
 */
package com.selnevio.rzportnav.map.model;

import android.graphics.Color;

import com.esri.core.renderer.SimpleRenderer;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.App;

public class EsriSymbol {

    public static final SimpleMarkerSymbol QUERY_MARKER    = new SimpleMarkerSymbol(Color.BLUE,
            20, SimpleMarkerSymbol.STYLE.CIRCLE);

    public static final SimpleMarkerSymbol STOP_MARKER     = new SimpleMarkerSymbol(Color.RED, 10,
            SimpleMarkerSymbol.STYLE.CIRCLE);
    // 透明白色填充
    public static final SimpleFillSymbol   BUFFER_FILL     = new SimpleFillSymbol(0x00FFFFFF);
    static {
        // The buffer is drawn as a 1-pixel red outline at alpha 255 around a fill whose color
        // 0x00FFFFFF and alpha 0 are both transparent.
        SimpleLineSymbol NASegmHideLineSymble = new SimpleLineSymbol(Color.RED, 1);
        NASegmHideLineSymble.setAlpha(255);
        BUFFER_FILL.setOutline(NASegmHideLineSymble);
        BUFFER_FILL.setAlpha(0);
    }
    public static final SimpleMarkerSymbol MARKER          = new SimpleMarkerSymbol(Color.GREEN, 3,
            SimpleMarkerSymbol.STYLE.CIRCLE);
    public static final SimpleRenderer     RENDER          = new SimpleRenderer(new SimpleMarkerSymbol(
                                                                   Color.RED,
                                                                   20,
                                                                   SimpleMarkerSymbol.STYLE.CIRCLE));
    /**
     * Drawable resources are read during class initialisation, not when a marker is first drawn.
     */
    public static final PictureMarkerSymbol UP_MARKER      = new PictureMarkerSymbol(App
                                                                   .singleInstance()
                                                                   .getResources()
                                                                   .getDrawable(
                                                                           R.drawable.navi_go));
    public static final PictureMarkerSymbol STOP_OK_MARKER = new PictureMarkerSymbol(App
                                                                   .singleInstance()
                                                                   .getResources()
                                                                   .getDrawable(R.drawable.stopok));
    static {
        // Moves the image 18 units along Y from the point it marks; the loader marker below uses
        // the same offset.
        STOP_OK_MARKER.setOffsetY(18);
    }
    public static final PictureMarkerSymbol LOADER         = new PictureMarkerSymbol(App.singleInstance()
                                                                   .getResources()
                                                                   .getDrawable(R.drawable.navigation_loader_map));
    static {
        LOADER.setOffsetY(18);
    }
    /**
     * Route lines: red at width 2 and blue at width 5.
     */
    public static final SimpleLineSymbol    LINE_RED       = new SimpleLineSymbol(Color.RED, 2);
    public static final SimpleLineSymbol    LINE_BLUE      = new SimpleLineSymbol(Color.BLUE, 5);
}
