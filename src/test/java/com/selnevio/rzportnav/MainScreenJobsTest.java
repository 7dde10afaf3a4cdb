/*
 * Robolectric tests drive the main map screen through dispatch codes, long presses, point buttons,
 * search, loader lookups, zoom, rotation and the back key, then check the resulting layers, route
 * graphics, toasts and dialogs. Each test starts with open(), which sets the account, builds the
 * activity and optionally injects the fixed position FIX. Results are read from the MainVariable
 * singleton and from graphics layers 0 (route lines), 3 (goal marker and label) and 5 (loader).
 * Some tests stop the server field inherited from ServerTest to check what happens when no answer
 * comes. restore() runs after every test so map files and singleton state do not carry over.
 */
package com.selnevio.rzportnav;

import static com.selnevio.rzportnav.MapScreens.graphics;
import static com.selnevio.rzportnav.MapScreens.mapView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.TextSymbol;
import com.esri.core.tasks.ags.na.RoutingResult;
import com.selnevio.one.main.CaptureActivity;
import com.selnevio.rzportnav.bean.map.Barcode;
import com.selnevio.rzportnav.down.DownloadActivity;
import com.selnevio.rzportnav.map.model.EsriSymbol;
import com.selnevio.rzportnav.map.model.MapModel;
import com.selnevio.rzportnav.map.model.MapSp;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.map.navigation.MainVariable;
import com.selnevio.rzportnav.map.navigation.NavigationActivity;
import com.selnevio.rzportnav.map.search.SearchActivity;
import com.selnevio.rzportnav.message.MessageActivity;
import com.selnevio.rzportnav.sharedpreference.SpModelUser;
import com.selnevio.rzportnav.ui.SettingActivity;
import com.selnevio.rzportnav.url.network.Urls;
import com.selnevio.rzportnav.widget.RotationalView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends ServerTest {
    /**
     * Longitude/latitude pair used as the device position; map centre and route starts are
     * compared to it with a 1e-7 tolerance.
     */
    static final Point FIX = new Point(119.5201, 35.3502);

    /**
     * Kept so newIntent can hand scanner and search results to the same activity instance.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity main;

    /**
     * MainVariable is a singleton, so without clearAll a route result or navigation bean from one
     * test would still be set in the next, and assertNull checks on them would fail.
     */
    @After
    public void restore() {
        MapScreens.deleteMaps();
        MainVariable.singleInstance().clearAll();
    }

    /**
     * The account is set before the activity is built so setup sees it; withFix=false is for the
     * tests that check nothing happens without a position.
     */
    private void open(boolean withFix) {
        account(true);
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = controller.get();
        if (withFix) {
            MessageJobsTest.giveFix(FIX.getX(), FIX.getY());
        }
    }

    /**
     * All three conditions must hold together: a stored result, a drawn layer 0 and the private
     * isFetchingRoute flag (read by reflection) cleared, so route() reads the line of a finished
     * request rather than one still in flight.
     */
    private void waitForRoute() {
        Robo.waitFor("route", () -> MainVariable.singleInstance().getRouteResult() != null
                && !graphics(main, 0).isEmpty() && !(boolean) ReflectionHelpers.getField(main, "isFetchingRoute"));
    }

    /** The route drawn on layer 0: its first and last vertex. */
    private Polyline route() {
        for (Graphic graphic : graphics(main, 0)) {
            // Identity comparison with LINE_BLUE separates the route from other lines on layer 0,
            // such as the second graphic in the stack-route tests where the layer holds two.
            if (graphic.getSymbol() == EsriSymbol.LINE_BLUE) {
                return (Polyline) graphic.getGeometry();
            }
        }
        // Failing with a message here gives a clearer error than a null geometry would in the
        // assertions after it.
        throw new AssertionError("no route drawn");
    }

    private static void assertPoint(Point expected, Point actual) {
        assertEquals(expected.getX(), actual.getX(), 1e-7);
        assertEquals(expected.getY(), actual.getY(), 1e-7);
    }

    /**
     * Returns null when no text is drawn, which is why callers write "X".equals(label()) rather
     * than label().equals(...).
     */
    private String label() {
        for (Graphic graphic : graphics(main, 3)) {
            if (graphic.getSymbol() instanceof TextSymbol) {
                return ((TextSymbol) graphic.getSymbol()).getText();
            }
        }
        return null;
    }

    /**
     * The goal marker can differ from the route end: for A1-01 the route ends at (119.531, 35.362)
     * while the marker sits at (119.5313, 35.3626).
     */
    private Point goal() {
        for (Graphic graphic : graphics(main, 3)) {
            if (graphic.getSymbol() == EsriSymbol.STOP_OK_MARKER) {
                return (Point) graphic.getGeometry();
            }
        }
        return null;
    }

    @Test
    public void openingShowsModeLayersFixAndMapUpdateMarker() throws Exception {
        open(true);
        assertEquals("在线地图", Robo.text(main, R.id.vTextMainMode));
        Layer[] layers = mapView(main).getLayers();
        assertEquals(7, layers.length);
        assertTrue(layers[0] instanceof ArcGISDynamicMapServiceLayer);
        assertTrue(layers[6] instanceof GraphicsLayer);
        assertPoint(FIX, mapView(main).getCenter());
        // Scale 10000 means 1 cm on screen is 10000 cm, i.e. 100 m, which is the label checked
        // next.
        assertEquals(10000, mapView(main).getScale(), 0);
        assertEquals("100米", Robo.text(main, R.id.tv_scale));
        Robo.waitFor("no offline map yet", () -> main.findViewById(R.id.vMainMessagePoint).getVisibility() == View.VISIBLE);

        // With an offline map of version 1.1 present, the update marker must stay hidden, the case
        // the wait below labels as the same version as the server.
        MapSp.setUnzipFolderName(MapScreens.unzippedMap("1.1"));
        MainTabActivity same = Robolectric.setupActivity(MainTabActivity.class);
        // The condition settles once and returns true at once, so the GONE check runs after
        // pending work rather than being polled for.
        Robo.waitFor("same version", () -> { Robo.settle(); return true; });
        assertEquals(View.GONE, same.findViewById(R.id.vMainMessagePoint).getVisibility());

        // Version 1.0 with the local map switched on gives the offline mode label, a local tiled
        // base layer and a visible marker, labelled as a newer version on the server.
        MapSp.setUnzipFolderName(MapScreens.unzippedMap("1.0"));
        MapSp.setLocalMapUsed(true);
        MainTabActivity older = Robolectric.setupActivity(MainTabActivity.class);
        assertEquals("离线地图", Robo.text(older, R.id.vTextMainMode));
        assertTrue(mapView(older).getLayers()[0] instanceof ArcGISLocalTiledLayer);
        Robo.waitFor("newer on server", () -> older.findViewById(R.id.vMainMessagePoint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dispatchCodeFillsPointButtonsAndRoutesToFirstPoint() throws Exception {
        open(true);
        Robo.click(main, R.id.img_login);
        // scan returns the intent the scanner would send back; the barcode is already stored
        // before that intent is delivered.
        Intent back = AccountJobsTest.scan(main, "DC20151027001");
        assertEquals("DC20151027001", SpModelUser.getBarcode().getId());
        controller.newIntent(back);
        Robo.waitFor("point bar", () -> main.findViewById(R.id.mang_buttons).getVisibility() == View.VISIBLE);
        int[] ids = {R.id.mang_button1, R.id.mang_button2, R.id.mang_button3, R.id.mang_button4, R.id.mang_button5};
        // Four names for five slots; the fifth button must then be INVISIBLE, keeping its place in
        // the bar.
        String[] names = {"港区入口", "进港闸口", "A1-01", "地磅房"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((Button) main.findViewById(ids[i])).getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(ids[i]).getVisibility());
        }
        assertEquals(View.INVISIBLE, main.findViewById(ids[4]).getVisibility());
        waitForRoute();
        // The automatic route goes to the first point, so its last vertex is that point's
        // position.
        assertPoint(new Point(119.52, 35.35), route().getPoint(route().getPointCount() - 1));

        // An unknown code makes the screen show the server's message in a dialog instead of
        // filling the bar.
        controller.newIntent(new Intent(main, MainTabActivity.class).putExtra("RESULT_CAPTURE", "DC-UNKNOWN"));
        Robo.waitFor("server's message", () -> "调度码无效！".equals(Robo.dialogText()));
    }

    @Test
    public void routeIsDrawnFittedAndKeptAndFailuresAreToldByRoadType() {
        open(true);
        // Screen pixel (250, 100) converted before the press so the route end and goal marker can
        // be compared to the exact map point.
        Point pressed = mapView(main).toMapPoint(250, 100);
        MapScreens.longPress(mapView(main), 250, 100);
        waitForRoute();
        assertPoint(FIX, route().getPoint(0));
        assertPoint(pressed, route().getPoint(route().getPointCount() - 1));
        assertPoint(pressed, goal());
        Point center = mapView(main).getCenter();
        // Only x is checked: the view is centred on the midpoint of the route's start and end, and
        // the scale is changed from the opening 10000.
        assertEquals((FIX.getX() + pressed.getX()) / 2, center.getX(), 1e-7);
        assertTrue(mapView(main).getScale() < 10000);

        points("DC20151027001", "A1-01");
        // The second click comes while the gate route is still being fetched, so it only shows the
        // fetching toast and the route still ends at the gate (119.525, 35.356).
        Robo.click(main, R.id.mang_button2);
        Robo.click(main, R.id.mang_button4);
        assertEquals(RuntimeEnvironmentString.of(R.string.map_is_fetching_route), Robo.toastText());
        waitForRoute();
        assertPoint(new Point(119.525, 35.356), route().getPoint(route().getPointCount() - 1));

        String truck = Urls.IMap.ESRI_NAVIGATION_TRUCK;
        String car = Urls.IMap.ESRI_NAVIGATION;
        // Nulling the truck URL makes the truck request fail with a hint to try the car route;
        // with truck roads switched off the car URL is used, and nulling it too gives the plain
        // failure toast.
        try {
            Urls.IMap.ESRI_NAVIGATION_TRUCK = null;
            MapScreens.longPress(mapView(main), 60, 300);
            Robo.waitFor("truck failure", () -> "获取路径失败，请尝试小车路径！".equals(Robo.toastText()));
            MapSp.setTruckRoadUsed(false);
            Urls.IMap.ESRI_NAVIGATION = null;
            MapScreens.longPress(mapView(main), 60, 300);
            Robo.waitFor("car failure", () -> "获取路径失败！".equals(Robo.toastText()));
        } finally {
            Urls.IMap.ESRI_NAVIGATION_TRUCK = truck;
            Urls.IMap.ESRI_NAVIGATION = car;
        }
    }

    /** Brings the main screen a dispatch code, as the scanner does, and waits for the route to its first point. */
    private void points(String code, String thirdPoint) {
        controller.newIntent(new Intent(main, MainTabActivity.class).putExtra("RESULT_CAPTURE", code));
        // The third button's text differs per code, so it shows that the bar has been filled for
        // this code and not the previous one.
        Robo.waitFor("points", () -> thirdPoint.equals(((Button) main.findViewById(R.id.mang_button3)).getText().toString()));
        waitForRoute();
    }

    @Test
    public void pointButtonsRouteToStackEntranceOrFallBackToGate() {
        open(true);
        points("DC20151027001", "A1-01");
        Robo.click(main, R.id.mang_button3);
        // A stack route draws two graphics on layer 0, the route plus a second line whose first
        // vertex x is checked below.
        Robo.waitFor("stack route", () -> "A1-01".equals(label()) && graphics(main, 0).size() == 2);
        waitForRoute();
        assertPoint(new Point(119.531, 35.362), route().getPoint(route().getPointCount() - 1));
        assertPoint(new Point(119.5313, 35.3626), goal());
        assertEquals(new Point(119.5308, 35.3622).getX(), ((Polyline) graphics(main, 0).get(0).getGeometry()).getPoint(0).getX(), 1e-7);

        // C9-10 is labelled as a stack route without a gate; its route ends at (119.536, 35.366).
        points("DC20151027004", "C9-10");
        Robo.click(main, R.id.mang_button3);
        Robo.waitFor("stack route without gate", () -> "C9-10".equals(label()));
        waitForRoute();
        assertPoint(new Point(119.536, 35.366), route().getPoint(route().getPointCount() - 1));

        // For C9-09 the route falls back to the gate (119.525, 35.356) while the goal marker still
        // shows the stack at (119.535, 35.365).
        points("DC20151027002", "C9-09");
        Robo.click(main, R.id.mang_button3);
        Robo.waitFor("gate route", () -> "C9-09".equals(label()));
        waitForRoute();
        assertPoint(new Point(119.525, 35.356), route().getPoint(route().getPointCount() - 1));
        assertPoint(new Point(119.535, 35.365), goal());

        server.stop();
        // The old result object is kept because the new route ends at the same gate point; only a
        // change of object identity shows that a new route arrived.
        Object gateRoute = MainVariable.singleInstance().getRouteResult();
        Robo.click(main, R.id.mang_button3);
        Robo.waitFor("gate route without answer", () -> MainVariable.singleInstance().getRouteResult() != gateRoute);
        waitForRoute();
        assertPoint(new Point(119.525, 35.356), route().getPoint(route().getPointCount() - 1));
        Object gateRouteAgain = MainVariable.singleInstance().getRouteResult();
        // The fifth point still routes after the server is stopped, ending at (119.518, 35.352).
        Robo.click(main, R.id.mang_button5);
        Robo.waitFor("point route", () -> MainVariable.singleInstance().getRouteResult() != gateRouteAgain);
        waitForRoute();
        assertPoint(new Point(119.518, 35.352), route().getPoint(route().getPointCount() - 1));
    }

    @Test
    public void stackWithChineseNameIsFoundByPointButtonAndSearch() {
        open(true);
        // The button shows the name with its Chinese character, but the label on the map is its
        // ASCII-only form, as filtrateAsscii produces.
        points("DC20151027003", "M7-东03");
        Robo.click(main, R.id.mang_button3);
        Robo.waitFor("stack route", () -> "M7-03".equals(label()) && graphics(main, 0).size() == 2);
        waitForRoute();
        assertPoint(new Point(119.545, 35.365), route().getPoint(route().getPointCount() - 1));

        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        android.widget.ListView list = search.findViewById(R.id.listview_enjoy);
        // Searching with the Chinese character still finds exactly one name, and tapping it
        // returns to the main screen.
        Robo.type(search, R.id.search_edit, "M7-东");
        Robo.waitFor("names", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Robo.waitForStarted(search, MainTabActivity.class);
    }

    @Test
    public void withoutFixPointsAndLongPressDoNothing() {
        open(false);
        // Without a fix the bar still appears, but neither the point button nor the long press may
        // set a navigation bean or draw a route.
        controller.newIntent(new Intent(main, MainTabActivity.class).putExtra("RESULT_CAPTURE", "DC20151027001"));
        Robo.waitFor("point bar", () -> main.findViewById(R.id.mang_buttons).getVisibility() == View.VISIBLE);
        Robo.click(main, R.id.mang_button1);
        MapScreens.longPress(mapView(main), 250, 100);
        Robo.settle();
        assertNull(MainVariable.singleInstance().getNavigationBean());
        assertTrue(graphics(main, 0).isEmpty());
    }

    @Test
    public void longPressOnOfflineMapRoutesToPressedPointInDegrees() throws Exception {
        MapSp.setUnzipFolderName(MapScreens.unzippedMap("1.1"));
        MapSp.setLocalMapUsed(true);
        open(true);
        // On the offline map, map points are in Web Mercator metres, so the pressed point is in
        // that unit.
        Point pressedMercator = mapView(main).toMapPoint(250, 100);
        MapScreens.longPress(mapView(main), 250, 100);
        waitForRoute();
        Point terminal = MainVariable.singleInstance().getNavigationBean().getPointTerminal();
        // The stored terminal is in degrees: x = toDegrees(metres / 6378137), the inverse of the x
        // projection in MapRulesTest; y is only bounded to the 35–36° band.
        assertEquals(Math.toDegrees(pressedMercator.getX() / 6378137), terminal.getX(), 1e-7);
        assertTrue(terminal.getY() > 35 && terminal.getY() < 36);
        // The drawn route stays in map units, so its end is compared to the Mercator point with a
        // 1e-3 tolerance.
        assertEquals(pressedMercator.getX(), route().getPoint(route().getPointCount() - 1).getX(), 1e-3);
    }

    @Test
    public void loaderIsShownForAMinuteFromBarcodeOrPhone() {
        open(true);
        Barcode barcode = new Barcode();
        barcode.setId("DC20151027001");
        // A barcode stamped now is used for the loader lookup; the result draws a name label and a
        // loader marker on layer 5 and shows an updated toast.
        barcode.setTimestamp(ShadowSystem.currentTimeMillis());
        SpModelUser.putBarcode(barcode);
        Robo.click(main, R.id.vImageMainLoader);
        Robo.waitFor("loader", () -> graphics(main, 5).size() == 2);
        assertEquals("装载机3号", ((TextSymbol) graphics(main, 5).get(0).getSymbol()).getText());
        assertEquals(EsriSymbol.LOADER, graphics(main, 5).get(1).getSymbol());
        assertEquals("装载机3号位置已更新", Robo.toastText());
        // After 60 time units the loader graphics are removed again, matching the minute in the
        // test name.
        Robo.advance(60);
        assertTrue(graphics(main, 5).isEmpty());

        // A barcode stamped 25 hours back is not used; the lookup then ends in the not-found
        // toast, the case labelled as the phone having no loader.
        barcode.setTimestamp(ShadowSystem.currentTimeMillis() - 25 * 3600 * 1000L);
        SpModelUser.putBarcode(barcode);
        Robo.click(main, R.id.vImageMainLoader);
        Robo.waitFor("no loader for this phone", () -> "未找到装载机！".equals(Robo.toastText()));
    }

    @Test
    public void loaderWithoutBarcodeOrAccountAsksNothing() {
        // Built without open(), so there is no account and no barcode; resetting first makes any
        // dialog found afterwards come from the click.
        MainTabActivity alone = Robolectric.setupActivity(MainTabActivity.class);
        ShadowDialog.reset();
        Robo.click(alone, R.id.vImageMainLoader);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void zoomButtonsLocateButtonAndRotation() {
        open(true);
        // One zoom-in halves the scale, 10000 to 5000 (50 m); two zoom-outs double it twice, 5000
        // to 20000 (200 m).
        Robo.click(main, R.id.btn_add);
        assertEquals(5000, mapView(main).getScale(), 0);
        assertEquals("50米", Robo.text(main, R.id.tv_scale));
        Robo.click(main, R.id.btn_little);
        Robo.click(main, R.id.btn_little);
        assertEquals("200米", Robo.text(main, R.id.tv_scale));
        // Ten halvings from 20000 would go far below 200, so the scale is held at a floor of 200.
        for (int i = 0; i < 10; i++) {
            Robo.click(main, R.id.btn_add);
        }
        assertEquals(200, mapView(main).getScale(), 0);

        // The map is moved away first so the locate click must visibly bring it back to FIX.
        mapView(main).centerAt(new Point(119.6, 35.5), false);
        Robo.click(main, R.id.img_loc);
        assertEquals(R.drawable.loc_down, shadowOf(((android.widget.ImageView) main.findViewById(R.id.img_loc)).getDrawable()).getCreatedFromResId());
        assertPoint(FIX, mapView(main).getCenter());
        Robo.click(main, R.id.img_loc);
        assertEquals(R.drawable.loc_normal, shadowOf(((android.widget.ImageView) main.findViewById(R.id.img_loc)).getDrawable()).getCreatedFromResId());

        // The compass view stores the opposite of the map rotation: map -90 gives mAngle 90.
        MapScreens.rotateWithTwoFingers(mapView(main));
        Robo.settle();
        double rotation = mapView(main).getRotationAngle();
        assertEquals(-90, rotation, 1e-6);
        float angle = ReflectionHelpers.getField(main.findViewById(R.id.vRotationalMain), "mAngle");
        assertEquals(-rotation, angle, 1e-6);
    }

    /**
     * Sends both halves of a key press, as a real back press delivers them.
     */
    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyOffersToClearPointsAndRouteThenExitsOnSecondPress() {
        open(true);
        points("DC20151027001", "A1-01");
        back();
        // With points loaded, the first back press asks to cancel the multi-point navigation;
        // confirming hides the bar and clears the result and layers 0 and 3.
        assertEquals("取消多点导航？", Robo.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.vTextConfirmRight).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.mang_buttons).getVisibility());
        assertNull(MainVariable.singleInstance().getRouteResult());
        assertTrue(graphics(main, 0).isEmpty() && graphics(main, 3).isEmpty());

        MapScreens.longPress(mapView(main), 250, 100);
        waitForRoute();
        back();
        // With only a route, back asks to clear the route instead.
        assertEquals("清空导航路线？", Robo.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.vTextConfirmRight).performClick();
        assertTrue(graphics(main, 0).isEmpty());

        // With nothing left to clear, back only shows the press-again toast and no dialog.
        Robo.advance(3);
        back();
        assertEquals(null, Robo.dialogText());
        assertEquals("再按一次退出应用", Robo.toastText());
        // After 3 time units the earlier press no longer counts, so this press only rearms the
        // exit and the next immediate press finishes the activity.
        Robo.advance(3);
        back();
        assertTrue(!main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        open(true);
        Robo.click(main, R.id.main_gps);
        // Before any route exists, the navigation button only asks for an end point; after a route
        // it opens the navigation screen.
        assertEquals("请选择路径终点", Robo.toastText());
        MapScreens.longPress(mapView(main), 250, 100);
        waitForRoute();
        Robo.click(main, R.id.main_gps);
        Robo.waitForStarted(main, NavigationActivity.class);
        Robo.click(main, R.id.main_change);
        Robo.waitForStarted(main, DownloadActivity.class);
        Robo.click(main, R.id.main_route);
        Robo.waitForStarted(main, MessageActivity.class);
        Robo.click(main, R.id.main_navi);
        Robo.waitForStarted(main, SettingActivity.class);
        Robo.click(main, R.id.img_search);
        Robo.waitForStarted(main, SearchActivity.class);
        Robo.click(main, R.id.tv_search);
        Robo.waitForStarted(main, SearchActivity.class);
    }

    @Test
    public void searchListsStackNamesAndRoutesToTheChosenStack() {
        open(true);
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        android.widget.ListView list = search.findViewById(R.id.listview_enjoy);
        // A single letter yields no names; "A1" yields two.
        Robo.type(search, R.id.search_edit, "A");
        Robo.settle();
        assertEquals(0, list.getAdapter().getCount());
        Robo.type(search, R.id.search_edit, "A1");
        Robo.waitFor("names", () -> list.getAdapter().getCount() == 2);
        Robo.type(search, R.id.search_edit, "");
        ((android.widget.EditText) search.findViewById(R.id.search_edit)).getText().append("B2");
        Robo.click(search, R.id.search_location);
        Robo.waitFor("searched", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Intent back = Robo.waitForStarted(search, MainTabActivity.class);
        // The chosen stack travels back in RESULT_DATA; delivering it draws a route ending at
        // (119.54, 35.37) labelled B2-01.
        assertNotNull(back.getSerializableExtra("RESULT_DATA"));
        controller.newIntent(back);
        waitForRoute();
        assertPoint(new Point(119.54, 35.37), route().getPoint(route().getPointCount() - 1));
        assertEquals("B2-01", label());

        // Tapping the same item again after the server stops shows the network error toast, so the
        // tap needs a server answer.
        server.stop();
        shadowOf(list).performItemClick(0);
        Robo.waitFor("network error", () -> RuntimeEnvironmentString.of(R.string.http_network_error).equals(Robo.toastText()));
    }

    @Test
    public void searchWithNoMatchEmptiesTheListThatATapReads() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        android.widget.ListView list = search.findViewById(R.id.listview_enjoy);
        Robo.type(search, R.id.search_edit, "A1");
        Robo.waitFor("names", () -> list.getAdapter().getCount() == 2);
        Robo.type(search, R.id.search_edit, "ZZ");
        Robo.settle();
        shadowOf(list).populateItems();
        long down = SystemClock.uptimeMillis();
        // A tap on an emptied list hits no row, so no child view and no started activity follow.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 20, 10, 0));
        Robo.advance(1);
        assertEquals(0, list.getChildCount());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void deprecatedMapModelSolvesWithOlderRoutingApi() {
        open(false);
        // One-element arrays act as mutable holders, since the anonymous callback can only capture
        // effectively final locals.
        RoutingResult[] result = new RoutingResult[1];
        boolean[] failed = new boolean[1];
        MapModel.OnRouteSolvedCallback callback = new MapModel.OnRouteSolvedCallback() {
            @Override
            public void onRouteSolveSucceed(RoutingResult routingResult) {
                result[0] = routingResult;
            }

            @Override
            public void onRouteSolveFailed() {
                failed[0] = true;
            }
        };
        // The single stop and FIX are solved together; the check below shows that the route's last
        // vertex is FIX.
        MapModel.getDefault().getRoute(new ArrayList<>(Arrays.asList(new Point(119.53, 35.36))), FIX, callback);
        Robo.waitFor("solved", () -> result[0] != null);
        Polyline line = (Polyline) result[0].getRoutes().get(0).getRouteGraphic().getGeometry();
        assertPoint(FIX, line.getPoint(line.getPointCount() - 1));
        // An empty stop list with a null end must call onRouteSolveFailed rather than throw.
        MapModel.getDefault().getRoute(new ArrayList<>(), null, callback);
        Robo.waitFor("failed", () -> failed[0]);
    }
}
