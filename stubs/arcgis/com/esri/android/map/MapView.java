// Stand-in for the ArcGIS Runtime SDK for Android's MapView: holds its layers, centre, scale,
// rotation, extent, pause state and listeners, turns touches into the map's events and draws its
// graphics plainly (no map renderer is rebuilt).
package com.esri.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.esri.android.map.event.OnLongPressListener;
import com.esri.android.map.event.OnPinchListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's view state in fields and converts between map and screen points through the
 * centre, a scale taken at 96 dpi and the rotation. Touches reach the listeners, and each
 * non-graphics layer posts its status to the main thread. onDraw paints the graphics layers and
 * the location fix.
 */
public class MapView extends View {
    /** Screen metres per pixel at the 96 dpi that map scales assume. */
    private static final double METERS_PER_PIXEL = 0.0254 / 96;
    private static final double DEFAULT_SCALE = 50000;

    private final List<Layer> layers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private SpatialReference spatialReference;
    private boolean initialized;
    private Point center = new Point(0, 0);
    private double scale = DEFAULT_SCALE;
    private double maxScale;
    private double rotationAngle;
    private boolean paused;
    private boolean allowRotationByPinch;
    private boolean esriLogoVisible = true;
    private boolean wrapAround;
    private LocationDisplayManager locationDisplayManager;
    private OnStatusChangedListener onStatusChangedListener;
    private OnZoomListener onZoomListener;
    private OnSingleTapListener onSingleTapListener;
    private OnLongPressListener onLongPressListener;
    private OnPinchListener onPinchListener;
    private double pinchAngle;
    private double pinchDistance;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongPressListener != null) {
                    onLongPressListener.onLongPress(e.getX(), e.getY());
                }
            }
        });
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
        if (layer instanceof GraphicsLayer) {
            ((GraphicsLayer) layer).mapView = this;
        } else {
            // Each non-graphics layer replaces the map's spatial reference here, whereas the SDK's
            // map keeps the reference it took from its first layer.
            spatialReference = layer.getDefaultSpatialReference();
            final boolean firstLayer = !initialized;
            initialized = true;
            final boolean loaded = layer.canLoad();
            handler.post(() -> {
                if (firstLayer) {
                    status(OnStatusChangedListener.STATUS.INITIALIZED);
                }
                status(loaded ? OnStatusChangedListener.STATUS.LAYER_LOADED : OnStatusChangedListener.STATUS.LAYER_LOADING_FAILED);
            });
        }
        invalidate();
    }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
        invalidate();
    }

    public Layer[] getLayers() {
        return layers.toArray(new Layer[0]);
    }

    private void status(OnStatusChangedListener.STATUS status) {
        if (onStatusChangedListener != null) {
            onStatusChangedListener.onStatusChanged(this, status);
        }
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public LocationDisplayManager getLocationDisplayManager() {
        if (locationDisplayManager == null) {
            locationDisplayManager = new LocationDisplayManager(this);
        }
        return locationDisplayManager;
    }

    public void setAllowRotationByPinch(boolean allow) {
        allowRotationByPinch = allow;
    }

    /**
     * Only stored; this stub draws no logo, while the SDK shows or hides its logo on the map.
     */
    public void setEsriLogoVisible(boolean visible) {
        esriLogoVisible = visible;
    }

    /**
     * Only stored; this stub never repeats the map across the antimeridian as the SDK does when
     * wrap-around is on.
     */
    public void enableWrapAround(boolean enable) {
        wrapAround = enable;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    public double getScale() {
        return scale;
    }

    /**
     * The animated flag is ignored and the scale changes at once, unlike the SDK, which zooms with
     * an animation when it is true.
     */
    public void setScale(double scale, boolean animated) {
        this.scale = Math.max(scale, maxScale);
        invalidate();
    }

    public Point getCenter() {
        return center;
    }

    /**
     * The animated flag is ignored here too; the SDK pans smoothly when it is true.
     */
    public void centerAt(Point point, boolean animated) {
        center = new Point(point.getX(), point.getY());
        invalidate();
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(double angle) {
        setRotationAngle(angle, false);
    }

    /**
     * Sets the angle at once whatever animated says.
     */
    public void setRotationAngle(double angle, boolean animated) {
        rotationAngle = angle;
        invalidate();
    }

    public void setExtent(Geometry geometry) {
        setExtent(geometry, 0, false);
    }

    /** Centres on the geometry and picks the scale at which it fits inside the padding. */
    public void setExtent(Geometry geometry, int padding, boolean animated) {
        double[] bounds = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        geometry.forEachVertex(point -> {
            bounds[0] = Math.min(bounds[0], point.getX());
            bounds[1] = Math.min(bounds[1], point.getY());
            bounds[2] = Math.max(bounds[2], point.getX());
            bounds[3] = Math.max(bounds[3], point.getY());
        });
        center = new Point((bounds[0] + bounds[2]) / 2, (bounds[1] + bounds[3]) / 2);
        double unitsPerPixel = Math.max((bounds[2] - bounds[0]) / Math.max(getWidth() - 2 * padding, 1),
                (bounds[3] - bounds[1]) / Math.max(getHeight() - 2 * padding, 1));
        setScale(unitsPerPixel * metersPerUnit() / METERS_PER_PIXEL, animated);
    }

    /**
     * Only sets a flag that nothing in this stub reads, so drawing and touch handling go on; the
     * SDK's pause suspends the map until unpause.
     */
    public void pause() {
        paused = true;
    }

    public void unpause() {
        paused = false;
        invalidate();
    }

    /** The map point under the screen pixel, from the centre, scale, rotation and view size. */
    public Point toMapPoint(float screenX, float screenY) {
        double unitsPerPixel = unitsPerPixel();
        double dx = screenX - getWidth() / 2.0;
        double dy = getHeight() / 2.0 - screenY;
        double angle = Math.toRadians(rotationAngle);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new Point(center.getX() + rx * unitsPerPixel, center.getY() + ry * unitsPerPixel);
    }

    private float[] toScreen(Point point) {
        double unitsPerPixel = unitsPerPixel();
        double mx = (point.getX() - center.getX()) / unitsPerPixel;
        double my = (point.getY() - center.getY()) / unitsPerPixel;
        double angle = Math.toRadians(rotationAngle);
        double dx = mx * Math.cos(angle) + my * Math.sin(angle);
        double dy = -mx * Math.sin(angle) + my * Math.cos(angle);
        return new float[]{(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 - dy)};
    }

    private double unitsPerPixel() {
        return scale * METERS_PER_PIXEL / metersPerUnit();
    }

    private double metersPerUnit() {
        return spatialReference != null && spatialReference.getID() == 4326
                ? Math.toRadians(GeometryEngine.EARTH_RADIUS) : 1;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        onStatusChangedListener = listener;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        onZoomListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        onSingleTapListener = listener;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        onLongPressListener = listener;
    }

    public void setOnPinchListener(OnPinchListener listener) {
        onPinchListener = listener;
    }

    /** One finger goes to the tap and long-press detector; two fingers rotate and scale the map. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return gestureDetector.onTouchEvent(event);
        }
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        double angle = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        double distance = Math.max(Math.hypot(x2 - x1, y2 - y1), 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                gestureDetector.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, x1, y1, 0));
                pinch(0, x1, y1, x2, y2, 1);
                pinchAngle = angle;
                pinchDistance = distance;
                pinch(1, x1, y1, x2, y2, 1);
                break;
            case MotionEvent.ACTION_MOVE:
                double factor = distance / pinchDistance;
                pinch(2, x1, y1, x2, y2, factor);
                if (onZoomListener != null) {
                    onZoomListener.preAction((x1 + x2) / 2, (y1 + y2) / 2, factor);
                }
                if (allowRotationByPinch) {
                    rotationAngle += pinchAngle - angle;
                }
                setScale(scale / factor, false);
                pinchAngle = angle;
                pinchDistance = distance;
                pinch(3, x1, y1, x2, y2, factor);
                if (onZoomListener != null) {
                    onZoomListener.postAction((x1 + x2) / 2, (y1 + y2) / 2, factor);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinch(4, x1, y1, x2, y2, 1);
                pinch(5, x1, y1, x2, y2, 1);
                break;
            default:
                break;
        }
        return true;
    }

    private void pinch(int stage, float x1, float y1, float x2, float y2, double factor) {
        if (onPinchListener == null) {
            return;
        }
        switch (stage) {
            case 0: onPinchListener.prePointersDown(x1, y1, x2, y2, factor); break;
            case 1: onPinchListener.postPointersDown(x1, y1, x2, y2, factor); break;
            case 2: onPinchListener.prePointersMove(x1, y1, x2, y2, factor); break;
            case 3: onPinchListener.postPointersMove(x1, y1, x2, y2, factor); break;
            case 4: onPinchListener.prePointersUp(x1, y1, x2, y2, factor); break;
            default: onPinchListener.postPointersUp(x1, y1, x2, y2, factor); break;
        }
    }

    /** A plain picture: a light ground, the graphics' vertices joined in their symbols' colours, labels and the fix. */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
        paint.setStrokeWidth(4);
        paint.setTextSize(28);
        for (Layer layer : layers) {
            if (!(layer instanceof GraphicsLayer)) {
                continue;
            }
            GraphicsLayer graphicsLayer = (GraphicsLayer) layer;
            for (int id : graphicsLayer.getGraphicIDs()) {
                Graphic graphic = graphicsLayer.getGraphic(id);
                Symbol symbol = graphic.getSymbol();
                paint.setColor(symbol == null ? Color.BLUE : symbol.getColor() | 0xFF000000);
                drawGeometry(canvas, graphic.getGeometry(), symbol);
            }
        }
        Location location = locationDisplayManager != null ? locationDisplayManager.getLocation() : null;
        if (location != null && spatialReference != null) {
            Point fix = new Point(location.getLongitude(), location.getLatitude());
            if (spatialReference.getID() != 4326) {
                fix = (Point) GeometryEngine.project(fix, SpatialReference.create(4326), spatialReference);
            }
            float[] xy = toScreen(fix);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(xy[0], xy[1], 12, paint);
        }
    }

    private void drawGeometry(Canvas canvas, Geometry geometry, Symbol symbol) {
        if (geometry instanceof Point) {
            float[] xy = toScreen((Point) geometry);
            if (symbol instanceof TextSymbol) {
                canvas.drawText(((TextSymbol) symbol).getText(), xy[0] + ((TextSymbol) symbol).getOffsetX(), xy[1], paint);
            } else {
                canvas.drawCircle(xy[0], xy[1], 10, paint);
            }
        } else if (geometry instanceof MultiPath) {
            MultiPath path = (MultiPath) geometry;
            for (int i = 1; i < path.getPointCount(); i++) {
                float[] from = toScreen(path.getPoint(i - 1));
                float[] to = toScreen(path.getPoint(i));
                canvas.drawLine(from[0], from[1], to[0], to[1], paint);
            }
        }
    }
}
