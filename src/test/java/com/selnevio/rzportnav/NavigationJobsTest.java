/*
 * Robolectric tests of the navigation screen: solving and drawing the route, closing after a
 * failed solve, spoken turn and goal prompts as fixes move along a route, recentring rules, the
 * heading button driven by the orientation sensor, and GPS loss, loader display, zoom and leaving.
 * Each test starts from a NavigationBean that bean() puts in the MainVariable singleton and
 * clear() removes. Some tests also seed a solved RouteResult before opening. Fixes go through
 * fix(), which steps the clock once first, so waits counted in steps include those.
 */
package com.selnevio.rzportnav;

import static com.selnevio.rzportnav.MapScreens.graphics;
import static com.selnevio.rzportnav.MapScreens.mapView;
import static com.selnevio.rzportnav.MessageJobsTest.giveFix;
import static com.selnevio.rzportnav.MessageJobsTest.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.TextSymbol;
import com.esri.core.tasks.na.NAFeaturesAsFeature;
import com.esri.core.tasks.na.RouteParameters;
import com.esri.core.tasks.na.RouteResult;
import com.esri.core.tasks.na.RouteTask;
import com.esri.core.tasks.na.StopGraphic;
import com.selnevio.rzportnav.bean.map.Barcode;
import com.selnevio.rzportnav.bean.map.NavigationBean;
import com.selnevio.rzportnav.device.OrientationSensorManager;
import com.selnevio.rzportnav.map.model.EsriSymbol;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.map.navigation.MainVariable;
import com.selnevio.rzportnav.map.navigation.NavigationActivity;
import com.selnevio.rzportnav.sharedpreference.SpModelUser;
import com.selnevio.rzportnav.url.network.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest extends ServerTest {
    /**
     * Degrees of latitude in 300 m, at 111319.49 m per degree: about 0.002695.
     */
    private static final double NORTH_300M = 300 / 111319.49;
    private static final Point START = new Point(119.52, 35.35);
    private static final Point TURN = new Point(119.52, 35.35 + NORTH_300M);
    /**
     * END lies 300 m west of TURN. A degree of longitude shrinks by the cosine of the latitude, so
     * at about 35.353 degrees (cosine about 0.8156), 300 m is about 0.00330 degrees. The route
     * therefore runs north, then turns left.
     */
    private static final Point END = new Point(119.52 - 300 / (111319.49 * Math.cos(Math.toRadians(TURN.getY()))), TURN.getY());

    /**
     * Kept so tests can pause, resume, destroy or send new intents to the same screen instance.
     */
    private ActivityController<NavigationActivity> controller;
    private NavigationActivity navigation;

    @Before
    public void bean() {
        // Every test starts logged in, with terminal and goal both at END, battlement name A1-01
        // and three heap points.
        account(true);
        NavigationBean bean = new NavigationBean();
        bean.setPointStart(START);
        bean.setPointTerminal(END);
        bean.setPointGoal(END);
        bean.setBattlementName("A1-01");
        bean.setBattlementHeapList(Arrays.asList(new Point(119.516, 35.352), new Point(119.517, 35.352), new Point(119.517, 35.353)));
        MainVariable.singleInstance().setNavigationBean(bean);
    }

    @After
    public void clear() {
        MainVariable.singleInstance().clearAll();
    }

    /** A route start, north to the turn, left to the end, as the main screen leaves it. */
    private static RouteResult routeWithLeftTurn() throws Exception {
        // Solves online through the truck service URL, with the stops in order START, TURN, END.
        RouteTask task = RouteTask.createOnlineRouteTask(Urls.IMap.ESRI_NAVIGATION_TRUCK, null);
        RouteParameters parameters = task.retrieveDefaultRouteTaskParameters();
        NAFeaturesAsFeature stops = new NAFeaturesAsFeature();
        for (Point stop : new Point[]{START, TURN, END}) {
            stops.addFeature(new StopGraphic(stop));
        }
        parameters.setStops(stops);
        return task.solve(parameters);
    }

    private void open() {
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        navigation = controller.get();
    }

    private void fix(Point point) {
        // Steps the clock once before each fix, so step counts in the tests include these.
        Robo.advance(1);
        giveFix(point.getX(), point.getY());
    }

    private String lastSpoken() {
        // Gives null when nothing has been spoken, which the wait conditions rely on.
        return spoken().isEmpty() ? null : spoken().get(spoken().size() - 1);
    }

    private static Point between(Point from, Point to, double share) {
        // Linear interpolation in degrees; share 0.5 between START and TURN is the midpoint, about
        // 150 m north of START.
        return new Point(from.getX() + (to.getX() - from.getX()) * share, from.getY() + (to.getY() - from.getY()) * share);
    }

    @Test
    public void startSolvesDrawsAndAnnouncesTheRoute() {
        open();
        // A loading dialog shows until fixes arrive, and the mode label starts on the online text.
        assertEquals("GPS定位获取路径…", Robo.dialogText());
        assertEquals("在线地图", Robo.text(navigation, R.id.vTextNavigationMode));
        // The first fix centres the map on it at scale 10000; the route announcement is awaited
        // only after a second fix.
        fix(START);
        assertEquals(START.getX(), mapView(navigation).getCenter().getX(), 1e-9);
        assertEquals(10000, mapView(navigation).getScale(), 0);
        fix(START);
        Robo.waitFor("announcement", () -> lastSpoken() != null && lastSpoken().startsWith("线路规划成功,全程长度约"));
        // The length label ends in the metre unit, and its text appears in the announcement and in
        // the distance label.
        assertEquals("米", Robo.text(navigation, R.id.tv_navi_length).substring(Robo.text(navigation, R.id.tv_navi_length).length() - 1));
        assertTrue(lastSpoken().contains(Robo.text(navigation, R.id.tv_navi_length)));
        assertEquals(Robo.text(navigation, R.id.tv_navi_length), Robo.text(navigation, R.id.tv_route_mi));
        assertNull(Robo.dialogText());
        // Graphics layer 0 holds two graphics, the second drawn with LINE_BLUE. Layer 3 holds the
        // battlement name as text, then a STOP_OK_MARKER graphic.
        assertEquals(2, graphics(navigation, 0).size());
        assertEquals(EsriSymbol.LINE_BLUE, graphics(navigation, 0).get(1).getSymbol());
        assertEquals("A1-01", ((TextSymbol) graphics(navigation, 3).get(0).getSymbol()).getText());
        assertEquals(EsriSymbol.STOP_OK_MARKER, graphics(navigation, 3).get(1).getSymbol());
    }

    @Test
    public void failedSolveClosesTheScreenTenSecondsLater() {
        String truck = Urls.IMap.ESRI_NAVIGATION_TRUCK;
        try {
            // Nulling the truck URL makes the solve fail; finally restores it because the static
            // is shared by every test.
            Urls.IMap.ESRI_NAVIGATION_TRUCK = null;
            open();
            fix(START);
            fix(START);
            Robo.waitFor("failure", () -> "获取路径失败！".equals(Robo.toastText()));
            // A further fix must not close the screen; ten steps later it is finishing.
            fix(START);
            assertFalse(navigation.isFinishing());
            Robo.advance(10);
            assertTrue(navigation.isFinishing());
        } finally {
            Urls.IMap.ESRI_NAVIGATION_TRUCK = truck;
        }
    }

    @Test
    public void turnsAndGoalAreAnnouncedAsTheDriverPassesThem() throws Exception {
        // Seeding a solved route before opening avoids the network solve; the route is 600 m in
        // two 300 m legs.
        MainVariable.singleInstance().setRouteResult(routeWithLeftTurn());
        open();
        fix(START);
        fix(START);
        assertEquals("600米", Robo.text(navigation, R.id.tv_navi_length));
        assertEquals("300米", Robo.text(navigation, R.id.tv_route_mi));

        // 0.00001 degrees is about 1.1 m north. Here the test expects the straight-on prompt, the
        // within-50 m label, the total as asserted, and a layer-2 line whose second point is END.
        fix(new Point(START.getX(), START.getY() + 0.00001));
        assertEquals("直走", lastSpoken());
        assertEquals("50米内", Robo.text(navigation, R.id.tv_route_mi));
        assertEquals("650米", Robo.text(navigation, R.id.tv_navi_length));
        Polyline line = (Polyline) graphics(navigation, 2).get(0).getGeometry();
        assertEquals(END.getX(), line.getPoint(1).getX(), 1e-9);

        // At the leg midpoint the left-turn prompt is spoken and the left-arrow image is shown.
        fix(between(START, TURN, 0.5));
        assertEquals("250米后,左转", lastSpoken());
        assertEquals("250米后", Robo.text(navigation, R.id.tv_route_mi));
        assertEquals("550米", Robo.text(navigation, R.id.tv_navi_length));
        ImageView direction = navigation.findViewById(R.id.img_direction);
        assertEquals(View.VISIBLE, direction.getVisibility());
        assertEquals(R.drawable.navigation_direction_left, shadowOf(direction.getDrawable()).getCreatedFromResId());

        // At TURN the bare left-turn prompt is spoken.
        fix(TURN);
        assertEquals("左转", lastSpoken());
        assertEquals("50米内", Robo.text(navigation, R.id.tv_route_mi));

        // Halfway along the last leg nothing new is spoken and the arrow is hidden.
        int spokenCount = spoken().size();
        fix(between(TURN, END, 0.5));
        assertEquals(spokenCount, spoken().size());
        assertEquals(View.INVISIBLE, direction.getVisibility());

        // Reaching END speaks the 20 m prompt once; a fix 1.1 m away adds nothing, and moving back
        // to mid-leg speaks the end-of-navigation line.
        fix(END);
        assertEquals("距离终点20米", lastSpoken());
        fix(new Point(END.getX(), END.getY() + 0.00001));
        assertEquals(spokenCount + 1, spoken().size());
        fix(between(TURN, END, 0.5));
        assertEquals("本次导航结束", lastSpoken());
        // Nothing is started 299 steps after the end prompt, and MainTabActivity is started by
        // 301.
        Robo.advance(299);
        assertNull(shadowOf(navigation).getNextStartedActivity());
        Robo.advance(2);
        assertEquals(MainTabActivity.class.getName(), shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());

        fix(END);
        fix(between(TURN, END, 0.5));
        // Ending a second time and then delivering a new intent leaves nothing started even after
        // 301 steps.
        controller.newIntent(new Intent(navigation, NavigationActivity.class));
        Robo.advance(301);
        assertNull(shadowOf(navigation).getNextStartedActivity());
    }

    @Test
    public void mapRecentresOnlyThirtySecondsAfterTheRouteAndEveryTenSeconds() throws Exception {
        MainVariable.singleInstance().setRouteResult(routeWithLeftTurn());
        open();
        fix(START);
        fix(START);
        Point away = new Point(119.6, 35.6);
        Point driving = between(START, TURN, 0.5);
        mapView(navigation).centerAt(away, false);
        fix(driving);
        assertEquals(away.getX(), mapView(navigation).getCenter().getX(), 0);
        Robo.advance(30);
        fix(driving);
        assertEquals(driving.getY(), mapView(navigation).getCenter().getY(), 1e-9);
        mapView(navigation).centerAt(away, false);
        fix(driving);
        assertEquals(away.getX(), mapView(navigation).getCenter().getX(), 0);
        Robo.advance(9);
        fix(driving);
        assertEquals(driving.getY(), mapView(navigation).getCenter().getY(), 1e-9);
    }

    @Test
    public void headingButtonTurnsTheMapWithTheSensorUntilTappedAgain() {
        // Reads the private SensorManager of the orientation singleton by reflection. If the
        // shadow has no orientation sensor, one is added and written into the singleton's sensor
        // field, so the screen registers for a sensor the test can drive.
        SensorManager sensors = ReflectionHelpers.getField(OrientationSensorManager.singleInstance(), "mSensorManager");
        if (sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
            ReflectionHelpers.setField(OrientationSensorManager.singleInstance(), "mOrientationSensor",
                    sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION));
        }
        Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        open();
        fix(START);
        // Five steps after the first fix, tapping the heading button recentres on the fix, swaps
        // the button image and uses UP_MARKER as the location symbol.
        Robo.advance(5);
        mapView(navigation).centerAt(new Point(119.6, 35.6), false);
        Robo.click(navigation, R.id.img_route_change);
        assertEquals(START.getX(), mapView(navigation).getCenter().getX(), 1e-9);
        ImageView button = navigation.findViewById(R.id.img_route_change);
        assertEquals(R.drawable.navi_go_up, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(EsriSymbol.UP_MARKER, mapView(navigation).getLocationDisplayManager().getDefaultSymbol());
        // A reading of 90 turns the map at once; a 120 reading one step later leaves 90, and the
        // same reading four steps after that is applied.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
        assertEquals(90, mapView(navigation).getRotationAngle(), 0);
        Robo.advance(1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{120, 0, 0}).build());
        assertEquals(90, mapView(navigation).getRotationAngle(), 0);
        Robo.advance(4);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{120, 0, 0}).build());
        assertEquals(120, mapView(navigation).getRotationAngle(), 0);

        // A second tap resets rotation to 0, restores the other image and symbol, and leaves no
        // sensor listener registered.
        Robo.click(navigation, R.id.img_route_change);
        assertEquals(0, mapView(navigation).getRotationAngle(), 0);
        assertEquals(R.drawable.loc_down, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(EsriSymbol.UP_MARKER == mapView(navigation).getLocationDisplayManager().getDefaultSymbol());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // With heading on, pause removes the listener and resume restores it; with heading off, a
        // pause and resume leaves none.
        Robo.click(navigation, R.id.img_route_change);
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        Robo.click(navigation, R.id.img_route_change);
        controller.pause().resume();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void gpsOffLoaderZoomBackAndLeaving() throws Exception {
        open();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // After GPS is turned off and on again, the loading dialog is still showing at 39 steps
        // and gone by 41.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robo.advance(39);
        assertEquals("GPS定位获取路径…", Robo.dialogText());
        Robo.advance(2);
        assertNull(Robo.dialogText());

        // A barcode stamped with the current time is stored before the loader button is tapped.
        // The button then draws two graphics on layer 5, text first.
        Barcode barcode = new Barcode();
        barcode.setId("DC20151027001");
        barcode.setTimestamp(ShadowSystem.currentTimeMillis());
        SpModelUser.putBarcode(barcode);
        Robo.click(navigation, R.id.vImageNavigationLoader);
        Robo.waitFor("loader", () -> graphics(navigation, 5).size() == 2);
        assertEquals("装载机3号", ((TextSymbol) graphics(navigation, 5).get(0).getSymbol()).getText());

        fix(START);
        // Zooming in gives scale 5000 with a 50 m scale label, zooming out shows 100 m, and the
        // back image starts MainTabActivity.
        Robo.click(navigation, R.id.btn_nvi_add);
        assertEquals(5000, mapView(navigation).getScale(), 0);
        assertEquals("50米", Robo.text(navigation, R.id.tv_navi_scale));
        Robo.click(navigation, R.id.btn_navi_little);
        assertEquals("100米", Robo.text(navigation, R.id.tv_navi_scale));
        Robo.click(navigation, R.id.img_navi_back1);
        assertEquals(MainTabActivity.class.getName(), shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());

        // Destroying the screen stops speech, and a fix given afterwards is not sent even after
        // 130 steps and a real wait.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
        giveFix(START.getX(), START.getY());
        Robo.advance(130);
        Thread.sleep(300);
        assertFalse(server.fixes.containsKey(PHONE));
    }
}
