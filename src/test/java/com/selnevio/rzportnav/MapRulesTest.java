/*
 * Plain JUnit tests, without a Robolectric runner, of the map conversion helpers: the five-point
 * and battlement responses parsed by Gson from JSON literals into named points and outlines, ASCII
 * filtering of names, projections between degrees and Web Mercator, length labels and map folder
 * names. Each test feeds literal inputs and checks the exact converted values.
 */
package com.selnevio.rzportnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.esri.core.geometry.Point;
import com.google.gson.Gson;
import com.selnevio.rzportnav.bean.map.Battlement;
import com.selnevio.rzportnav.bean.map.MecartorPoint;
import com.selnevio.rzportnav.bean.map.PointWithName;
import com.selnevio.rzportnav.bean.map.Wgs84Point;
import com.selnevio.rzportnav.bean.response.BattlementDetail;
import com.selnevio.rzportnav.bean.response.ResponseFivePoint;
import com.selnevio.rzportnav.map.model.GeographyUtil;
import com.selnevio.rzportnav.map.model.MapFile;
import com.selnevio.rzportnav.map.model.MapModelComputing;
import com.selnevio.rzportnav.map.model.Units;

import org.junit.Test;

import java.util.List;

public class MapRulesTest {

    @Test
    public void fivePointsKeepTheirSlotsAndDropUnnamedOrUnsetPoints() {
        // Slot 2 has an empty name, slot 3 a zero longitude and slot 4 a negative latitude; each
        // becomes null while the list keeps five entries so slots keep their positions.
        ResponseFivePoint response = new Gson().fromJson("{\"code\":0,\"entity\":{\"data\":{"
                + "\"mch1\":\"入口\",\"we1\":119.52,\"ns1\":35.35,\"mch2\":\"\",\"we2\":119.5,\"ns2\":35.3,"
                + "\"mch3\":\"A1\",\"we3\":0,\"ns3\":35.3,\"mch4\":\"B2\",\"we4\":119.5,\"ns4\":-1,"
                + "\"mch5\":\"闸口\",\"we5\":119.51,\"ns5\":35.34}}}", ResponseFivePoint.class);
        List<PointWithName> points = MapModelComputing.toPointWithNameList(response);
        assertEquals(5, points.size());
        assertEquals("入口", points.get(0).getName());
        assertEquals(119.52, points.get(0).getPoint().getX(), 0);
        assertEquals(35.35, points.get(0).getPoint().getY(), 0);
        assertNull(points.get(1));
        assertNull(points.get(2));
        assertNull(points.get(3));
        assertEquals("闸口", points.get(4).getName());
        // A response without an entity gives null, not an empty list.
        assertNull(MapModelComputing.toPointWithNameList(new Gson().fromJson("{\"code\":0}", ResponseFivePoint.class)));
    }

    @Test
    public void battlementTakesEntranceExitFrontAndAsManyCornersAsItHas() {
        // Corners 1 to 6 are given; corner 10 holds the front point (10, 20) and is not counted
        // among the corners.
        String corners = "\"pout_dwx1\":1,\"pout_dwy1\":11,\"pout_dwx2\":2,\"pout_dwy2\":12,\"pout_dwx3\":3,\"pout_dwy3\":13,"
                + "\"pout_dwx4\":4,\"pout_dwy4\":14,\"pout_dwx5\":5,\"pout_dwy5\":15,\"pout_dwx6\":6,\"pout_dwy6\":16,"
                + "\"pout_dwx10\":10,\"pout_dwy10\":20";
        // Entrance comes from dchx1/dchy1 (7, 17) and exit from dchx2/dchy2 (8, 18); dwEdgeNum
        // decides how many corners are taken.
        String detail = "{\"pout_dcname\":\"A1-01\",\"pout_dchx1\":7,\"pout_dchy1\":17,\"pout_dchx2\":8,\"pout_dchy2\":18,"
                + "\"dwEdgeNum\":%d,\"dwgps\":{" + corners + "}}";
        Battlement four = MapModelComputing.toBattlement(new Gson().fromJson(String.format(detail, 4), BattlementDetail.class));
        assertEquals("A1-01", four.getName());
        assertEquals(7, four.getPointEntrance().getX(), 0);
        assertEquals(18, four.getPointExit().getY(), 0);
        assertEquals(10, four.getPointFront().getX(), 0);
        assertEquals(20, four.getPointFront().getY(), 0);
        assertEquals(4, four.getPointHeapList().size());
        assertEquals(5, MapModelComputing.toBattlement(new Gson().fromJson(String.format(detail, 5), BattlementDetail.class)).getPointHeapList().size());
        List<Point> six = MapModelComputing.toBattlement(new Gson().fromJson(String.format(detail, 6), BattlementDetail.class)).getPointHeapList();
        assertEquals(6, six.size());
        assertEquals(16, six.get(5).getY(), 0);
    }

    @Test
    public void filtrateAssciiKeepsAsciiOnly() {
        // Every non-ASCII character is removed, so a name in Chinese only becomes the empty
        // string, and null stays null.
        assertEquals("3A-01", MapModelComputing.filtrateAsscii("3号A-01堆位"));
        assertEquals("", MapModelComputing.filtrateAsscii("港区入口"));
        assertEquals("", MapModelComputing.filtrateAsscii(""));
        assertNull(MapModelComputing.filtrateAsscii(null));
    }

    @Test
    public void projectionsBetweenDegreesAndWebMercatorRoundTrip() {
        Point degrees = new Point(119.5313, 35.3626);
        Point local = GeographyUtil.geographyToLocal(degrees);
        // x is radians(longitude) × 6378137; y is only checked to within 2000 m of 4213000.
        assertEquals(Math.toRadians(119.5313) * 6378137, local.getX(), 1e-6);
        assertEquals(4213000, local.getY(), 2000);
        Point back = GeographyUtil.localToGeography(local);
        assertEquals(119.5313, back.getX(), 1e-9);
        assertEquals(35.3626, back.getY(), 1e-9);
        // geographyToProjection returns the same degrees, so its inverse leaves y unchanged as
        // well.
        Point same = GeographyUtil.geographyToProjection(degrees);
        assertEquals(degrees.getX(), same.getX(), 0);
        assertEquals(degrees.getY(), GeographyUtil.projectionToGeography(same).getY(), 0);
        assertNull(GeographyUtil.geographyToLocal(null));
    }

    @Test
    public void mercatorConversionRoundTripsAndMatchesScope() {
        // 180° maps to π × 6378137 ≈ 20037508.34 m, the edge of the Mercator range.
        MecartorPoint edge = GeographyUtil.WGS84toMecartor(new Wgs84Point(180, 0));
        assertEquals(2.003750834E07, edge.getLongitude(), 1e-3);
        assertEquals(0, edge.getLatitude(), 1e-6);
        Wgs84Point back = GeographyUtil.MecartortoWGS84(GeographyUtil.WGS84toMecartor(new Wgs84Point(119.53, 35.36)));
        assertEquals(119.53, back.getLongitude(), 1e-9);
        assertEquals(35.36, back.getLatitude(), 1e-9);
    }

    @Test
    public void lengthsAreDescribedInMetresBelowAKilometreAndKilometresAbove() {
        // 10000 cm is 100 m; 999.6 m rounds to "1000米" and stays in metres; 1500 m becomes 1.5 km;
        // 2 miles is about 3.22 km, shown with one decimal; 2 km keeps the ".0".
        assertEquals("100米", Units.describeInChinese(10000, Units.Type.CENTIMETER));
        assertEquals("1000米", Units.describeInChinese(999.6, Units.Type.METER));
        assertEquals("1.5公里", Units.describeInChinese(1500, Units.Type.METER));
        assertEquals("3.2公里", Units.describeInChinese(2, Units.Type.MILE));
        assertEquals("2.0公里", Units.describeInChinese(2, Units.Type.KILOMETER));
    }

    @Test
    public void mapFolderNamesEncodeTheVersion() {
        String folder = MapFile.versionToFolderName("1.1");
        assertEquals("13e213", folder);
        assertEquals("1.1", MapFile.folderNameToVersion(folder));
        // "2.10" comes back with its trailing zero, so the version is kept as text, not parsed as
        // a number.
        assertEquals("2.10", MapFile.folderNameToVersion(MapFile.versionToFolderName("2.10")));
        assertNull(MapFile.versionToFolderName(null));
        assertNull(MapFile.folderNameToVersion(null));
    }
}
