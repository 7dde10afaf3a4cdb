/*
 * Converts server response beans into map and speech data. It builds the list of five named
 * points, joins unread message texts into one TTS string and maps turn types to arrow icons. It
 * also turns a BattlementDetail into a Battlement, whose entrance, front point and vertex list
 * then feed toNavigationBean and toPolyline. All methods are static and keep no state.
 */
package com.selnevio.rzportnav.map.model;

import com.esri.core.geometry.Line;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.bean.map.Battlement;
import com.selnevio.rzportnav.bean.map.NavigationBean;
import com.selnevio.rzportnav.bean.map.PointWithName;
import com.selnevio.rzportnav.bean.response.BattlementDetail;
import com.selnevio.rzportnav.bean.response.BattlementPointList;
import com.selnevio.rzportnav.bean.response.Message;
import com.selnevio.rzportnav.bean.response.ResponseFivePoint;
import com.selnevio.rzportnav.bean.response.ResponseMessage;
import com.selnevio.rzportnav.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MapModelComputing {

    /**
     * Returns null when the response, entity or data is missing. Otherwise it returns exactly five
     * entries in slot order 1 to 5, with null in place of any invalid slot so the indices stay
     * aligned.
     */
    public static List<PointWithName> toPointWithNameList(ResponseFivePoint responseFivePoint) {
        List<PointWithName> pointWithNames = null;
        if (responseFivePoint != null && responseFivePoint.entity != null
                && responseFivePoint.entity.data != null) {
            pointWithNames = new ArrayList<>();
            double[] lats = { responseFivePoint.entity.data.ns1,
                    responseFivePoint.entity.data.ns2, responseFivePoint.entity.data.ns3,
                    responseFivePoint.entity.data.ns4, responseFivePoint.entity.data.ns5 };
            double[] lons = { responseFivePoint.entity.data.we1,
                    responseFivePoint.entity.data.we2, responseFivePoint.entity.data.we3,
                    responseFivePoint.entity.data.we4, responseFivePoint.entity.data.we5 };
            String[] names = { responseFivePoint.entity.data.mch1,
                    responseFivePoint.entity.data.mch2, responseFivePoint.entity.data.mch3,
                    responseFivePoint.entity.data.mch4, responseFivePoint.entity.data.mch5 };
            for (int i = 0; i < 5; i++) {
                boolean flag = true;
                // A slot is invalid when its name is empty or either coordinate is zero or
                // negative. Example: ns3 = 0 makes entry 2 null even when mch3 and we3 are set.
                if (!StringUtil.isNotEmpty(names[i]) || lats[i] <= 0 || lons[i] <= 0) {
                    flag = false;
                }
                if (flag) {
                    PointWithName pointWithName = new PointWithName();
                    pointWithName.setName(names[i]);
                    // Point takes longitude as x and latitude as y.
                    pointWithName.setPoint(new Point(lons[i], lats[i]));
                    pointWithNames.add(pointWithName);
                }
                else {
                    pointWithNames.add(null);
                }

            }
        }
        return pointWithNames;
    }

    /**
     * 
     * 功能描述：将获取到的状态信息转换为tts文本
     * 参数：@param responseMessage
     */
    public static String responseMessageToTtsText(ResponseMessage responseMessage) {
        // Returns an empty string, never null, when nothing qualifies. Only code 1 is accepted,
        // and only messages with flag 0 and non-empty content are joined, each followed by 。.
        // Example: contents A with flag 0 and B with flag 1 give A。.
        String ret = "";
        if (responseMessage != null && responseMessage.code == 1
                && responseMessage.entity != null && responseMessage.entity.data != null
                && responseMessage.entity.data.size() > 0) {

            for (int i = 0; i < responseMessage.entity.data.size(); i++) {
                Message message = responseMessage.entity.data.get(i);
                if (message != null && message.getFlag() == 0
                        && StringUtil.isNotEmpty(message.getContent())) {
                    ret += message.getContent() + "。";

                }
            }
        }
        return ret;
    }

    /**
     * 
     * 功能描述：通过directionType获取相应的Icon
     * 参数：@param directionType
     */
    public static int directionToIconResource(int directionType) {

        // An unknown directionType returns RESOURCE_ID_INVALID, which is not a drawable id, so
        // callers must check for it.
        int result = App.RESOURCE_ID_INVALID;
        switch (directionType) {
        case Turn.STRAIGHT: // 直行
            result = R.drawable.navigation_direction_front;
            break;
        case Turn.LEFT: // 左转
            result = R.drawable.navigation_direction_left;
            break;
        case Turn.RIGHT: // 右转
            result = R.drawable.navigation_direction_right;
            break;
        case Turn.U_TURN: // 掉头
            result = R.drawable.navigation_direction_u_turn;
            break;
        }

        return result;
    }

    /**
     * 
     * 功能描述：通过起点和Battlement 转换为 NavigationBean
     * 参数：@param startPoint
     * 参数：@param battlement
     */
    public static NavigationBean toNavigationBean(Point startPoint,
            Battlement battlement) {
        // The battlement's entrance becomes the terminal point and its front point the goal; the
        // name is reduced to ASCII first. A null battlement throws NullPointerException.
        final NavigationBean navigationBean = new NavigationBean();
        navigationBean.setPointStart(startPoint);
        navigationBean.setPointTerminal(battlement.getPointEntrance());
        navigationBean.setPointGoal(battlement.getPointFront());
        navigationBean.setBattlementName(filtrateAsscii(battlement.getName()));
        navigationBean.setBattlementHeapList(battlement.getPointHeapList());
        return navigationBean;
    }
    /**
     * 
     * 功能描述：只保留ASCII字符
     * 参数：@param name
     */
    public static String filtrateAsscii(String name) {
        // Strings for which StringUtil.isEmpty is true are returned as given. Otherwise each char
        // below 128 is kept in order, so A区12 becomes A12, and a name with no ASCII chars becomes
        // empty.
        if (!StringUtil.isEmpty(name)) {
            String ret = "";
            for (int i = 0; i < name.length(); i++) {
                if (name.charAt(i) < 128) {
                    ret = ret + name.charAt(i);
                }
            }
            name = ret;
        }
    
        return name;
    }
    /**
     * 
     * 功能描述： 转换为battlement
     * 参数：@param battlementDetail
     */
    public static Battlement toBattlement(BattlementDetail battlementDetail) {
        // The entrance comes from dchx1/dchy1, the exit from dchx2/dchy2 and the front from dwgps
        // x10/y10, each as (x, y). The size of the vertex list follows getDwEdgeNum, and a null
        // getDwgps() throws NullPointerException.
        Battlement battlement = new Battlement();
        battlement.setName(battlementDetail.getPout_dcname());

        battlement.setPointEntrance(new Point(battlementDetail
                .getPout_dchx1(), battlementDetail.getPout_dchy1()));
        battlement.setPointExit(new Point(battlementDetail.getPout_dchx2(),
                battlementDetail.getPout_dchy2()));
        battlement.setPointFront(new Point(battlementDetail.getDwgps().getPout_dwx10(),
                battlementDetail.getDwgps().getPout_dwy10()));
        // 垛cell 顶点集合
        battlement.setPointHeapList(toList(battlementDetail.getDwgps(),
                battlementDetail.getDwEdgeNum()));
        return battlement;
    }
    /**
     * 
     * 功能描述：将封闭点转换为封闭多线
     * 参数：@param list
     */
    public static Polyline toPolyline(List<Point> list) {
        // 封闭多段线地理坐标系
        Polyline battlePolylineGeography = new Polyline();
        // Joins each consecutive pair; the segment after the loop closes the shape back to the
        // first point. Example: 4 points give 3 segments here plus 1 closing, 4 in all. An empty
        // list throws IndexOutOfBoundsException at list.get(-1), and one point gives a single
        // zero-length segment. Each addSegment call passes true, which starts a new path for every
        // segment.
        for (int i = 0; i < list.size() - 1; i++) {
            Line lineSegment = new Line();
            lineSegment.setStart(list.get(i));
            lineSegment.setEnd(list.get(i + 1));
            battlePolylineGeography.addSegment(lineSegment, true);
        }
        Line lineSegment = new Line();
        lineSegment.setStart(list.get(list.size() - 1));
        lineSegment.setEnd(list.get(0));
        battlePolylineGeography.addSegment(lineSegment, true);
        return battlePolylineGeography;

    }
    
    /**
     * 
     * 功能描述：垛cell 顶点集合
     * 参数：@param batPointList
     * 参数：@param pointCount
     */
    private static List<Point> toList(BattlementPointList batPointList, int pointCount) {
        // Always adds vertices 1 to 4, the 5th only when pointCount is at least 5 and the 6th at 6
        // or more. Counts below 4 still give 4 points, and counts above 6 give 6.
        List<Point> pointListGeography = new ArrayList<>(pointCount);
        pointListGeography.add(new Point(batPointList.getPout_dwx1(), batPointList
                .getPout_dwy1()));
        pointListGeography.add(new Point(batPointList.getPout_dwx2(), batPointList
                .getPout_dwy2()));
        pointListGeography.add(new Point(batPointList.getPout_dwx3(), batPointList
                .getPout_dwy3()));
        pointListGeography.add(new Point(batPointList.getPout_dwx4(), batPointList
                .getPout_dwy4()));
        if (pointCount >= 5) { // 五边形、六边形
            pointListGeography.add(new Point(batPointList.getPout_dwx5(),
                    batPointList.getPout_dwy5()));
        }
        if (pointCount >= 6) {
            pointListGeography.add(new Point(batPointList.getPout_dwx6(),
                    batPointList.getPout_dwy6()));
        }
        return pointListGeography;
    
    }
    

}
