/*
 * Tests how route directions become navigation data. RouteDescribe reads road names and Turn codes
 * out of the direction texts, and the Turn codes map to Chinese words and to icons in
 * MapModelComputing. GeographyUtil fills a RouteDirectionBean from one RouteDirection of a solved
 * three-stop route.
 */
package com.selnevio.rzportnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.core.geometry.Point;
import com.esri.core.tasks.na.NAFeaturesAsFeature;
import com.esri.core.tasks.na.RouteDirection;
import com.esri.core.tasks.na.RouteParameters;
import com.esri.core.tasks.na.RouteTask;
import com.esri.core.tasks.na.StopGraphic;
import com.selnevio.rzportnav.bean.map.RouteDirectionBean;
import com.selnevio.rzportnav.map.model.GeographyUtil;
import com.selnevio.rzportnav.map.model.MapModelComputing;
import com.selnevio.rzportnav.map.model.Turn;
import com.selnevio.rzportnav.map.navigation.RouteDescribe;

import org.junit.Test;

import java.util.List;

public class RouteRulesTest {

    @Test
    public void roadNameIsTheWordAfterOnAndCountsOnlyWhenChinese() {
        // The road name is the single word after "on ", so " toward 港区" is dropped.
        assertEquals("竹子湖路", RouteDescribe.getRouteName("Head north on 竹子湖路 toward 港区"));
        // "Rd." goes with the rest after the first space, which leaves "Zhuzihu".
        assertEquals("Zhuzihu", RouteDescribe.getRouteName("Head north on Zhuzihu Rd."));
        // A text with no " on " gives an empty name.
        assertEquals("", RouteDescribe.getRouteName("左转进入港区路"));
        // Only a Chinese name counts as a road. A Latin name or an empty one does not.
        assertTrue(RouteDescribe.isRoad("竹子湖路"));
        assertFalse(RouteDescribe.isRoad("Zhuzihu"));
        assertFalse(RouteDescribe.isRoad(""));
    }

    @Test
    public void turnTypeFollowsTheFirstKeywordOfTheText() {
        assertEquals(Turn.LEFT, RouteDescribe.describeToDirectionType("Turn left on 港区路"));
        assertEquals(Turn.RIGHT, RouteDescribe.describeToDirectionType("Bear right"));
        // "Continue" and "Go" both count as straight.
        assertEquals(Turn.STRAIGHT, RouteDescribe.describeToDirectionType("Continue"));
        assertEquals(Turn.STRAIGHT, RouteDescribe.describeToDirectionType("Go north"));
        assertEquals(Turn.U_TURN, RouteDescribe.describeToDirectionType("Make a U-turn"));
        // A text naming both a U-turn and left counts as LEFT.
        assertEquals(Turn.LEFT, RouteDescribe.describeToDirectionType("Make a U-turn to the left"));
        // A text with no turn keyword gives INVALID.
        assertEquals(Turn.INVALID, RouteDescribe.describeToDirectionType("Finish"));
    }

    @Test
    public void turnWordsAndIconsPerTurnType() {
        assertEquals("左转", RouteDescribe.directionTypeToWord(Turn.LEFT));
        assertEquals("右转", RouteDescribe.directionTypeToWord(Turn.RIGHT));
        assertEquals("直走", RouteDescribe.directionTypeToWord(Turn.STRAIGHT));
        assertEquals("调转车头", RouteDescribe.directionTypeToWord(Turn.U_TURN));
        assertEquals("", RouteDescribe.directionTypeToWord(Turn.INVALID));
        // A code outside the Turn constants, such as 9, gives the same empty word as INVALID.
        assertEquals("", RouteDescribe.directionTypeToWord(9));
        assertEquals(R.drawable.navigation_direction_front, MapModelComputing.directionToIconResource(Turn.STRAIGHT));
        assertEquals(R.drawable.navigation_direction_left, MapModelComputing.directionToIconResource(Turn.LEFT));
        assertEquals(R.drawable.navigation_direction_right, MapModelComputing.directionToIconResource(Turn.RIGHT));
        assertEquals(R.drawable.navigation_direction_u_turn, MapModelComputing.directionToIconResource(Turn.U_TURN));
        // INVALID has no icon, signalled by -1 instead of a drawable id.
        assertEquals(-1, MapModelComputing.directionToIconResource(Turn.INVALID));
    }

    @Test
    public void directionBeanTakesLengthTimeTurnAndStartOfTheDirection() throws Exception {
        RouteTask task = RouteTask.createOnlineRouteTask("http://203.0.113.10:6080/route", null);
        RouteParameters parameters = task.retrieveDefaultRouteTaskParameters();
        NAFeaturesAsFeature stops = new NAFeaturesAsFeature();
        // The stops go north from 35.35 to 35.36 and then east from 119.52 to 119.53, so the route
        // has one right turn at the second stop.
        stops.addFeature(new StopGraphic(new Point(119.52, 35.35)));
        stops.addFeature(new StopGraphic(new Point(119.52, 35.36)));
        stops.addFeature(new StopGraphic(new Point(119.53, 35.36)));
        parameters.setStops(stops);
        // The route comes back in the projected reference, while the bean's start point below is
        // checked in degrees, so the bean converts it back to geographic coordinates.
        parameters.setOutSpatialReference(GeographyUtil.SR_PROJECTION);
        List<RouteDirection> directions = task.solve(parameters).getRoutes().get(0).getRoutingDirections();

        RouteDirectionBean first = GeographyUtil.getAttrsFromRoutingDirection(directions.get(0));
        // The first direction carries no Chinese road name, so its street is empty.
        assertEquals("", first.getStreet());
        assertEquals(Turn.STRAIGHT, first.getTurnType());
        assertEquals(directions.get(0).getLength(), first.getLength(), 0);
        // The time is the direction's minutes formatted with two decimals.
        assertEquals(String.format("%.2f", directions.get(0).getMinutes()), first.getTime());
        assertEquals(35.35, first.getStartPointGeography().getY(), 1e-9);
        RouteDirectionBean turn = GeographyUtil.getAttrsFromRoutingDirection(directions.get(1));
        assertEquals(Turn.RIGHT, turn.getTurnType());
        // The turn direction starts at the second stop, 35.36.
        assertEquals(35.36, turn.getStartPointGeography().getY(), 1e-9);
        // The third direction, the arrival, has no turn keyword and so gives INVALID.
        assertEquals(Turn.INVALID, GeographyUtil.getAttrsFromRoutingDirection(directions.get(2)).getTurnType());
    }
}
