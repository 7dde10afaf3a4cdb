package com.selnevio.rzportnav.bean.map;

import com.esri.core.geometry.Point;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable bundle for one navigation task: start, terminal and goal points, the battlement
 * name and that battlement's heap points. It carries no logic; each setter stores the given
 * reference and each getter returns it, so a list passed to setBattlementHeapList stays shared
 * with the caller. Unset fields remain null, so readers must check them before drawing or routing
 * with them.
 */
public class NavigationBean implements Serializable {

    private static final long serialVersionUID = -7300887874602606397L;
    private Point pointStart;      // 开始位置
    private Point pointTerminal;  // 终止位置
    private Point pointGoal;      // 目标
    private String battlementName; // 噉头名称
    private List<Point> battlementHeapList;  // 堆积点列表

    public Point getPointStart() {
        return pointStart;
    }

    public void setPointStart(Point pointStart) {
        this.pointStart = pointStart;
    }

    public Point getPointTerminal() {
        return pointTerminal;
    }

    public void setPointTerminal(Point pointTerminal) {
        this.pointTerminal = pointTerminal;
    }

    public Point getPointGoal() {
        return pointGoal;
    }

    public void setPointGoal(Point pointGoal) {
        this.pointGoal = pointGoal;
    }

    public String getBattlementName() {
        return battlementName;
    }

    public void setBattlementName(String battlementName) {
        this.battlementName = battlementName;
    }

    public List<Point> getBattlementHeapList() {
        return battlementHeapList;
    }

    public void setBattlementHeapList(List<Point> battlementHeapList) {
        this.battlementHeapList = battlementHeapList;
    }

}
