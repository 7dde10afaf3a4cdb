/*
 * Holds the current route result and navigation data in one process-wide instance that the
 * navigation code shares. The nested holder class creates the instance on the first call to
 * singleInstance, and clearAll resets both fields to null. The getters return null until a setter
 * is called, and again after clearAll.
 */
package com.selnevio.rzportnav.map.navigation;

import com.esri.core.tasks.na.RouteResult;
import com.selnevio.rzportnav.bean.map.NavigationBean;

/**
 * A singleton used to store shared map navigation data
 */
public class MainVariable {
    private RouteResult routeResult;
    private NavigationBean navigationBean;

    public void clearAll(){
        // remove stored route and navigation data
        setRouteResult(null);
        setNavigationBean(null);
    }

    private MainVariable() { }

    public static MainVariable singleInstance(){
        return Singleton.SINGLE_INSTANCE;
    }

    private static final class Singleton{
        private static final MainVariable SINGLE_INSTANCE = new MainVariable();
    }

    // getters and setters
    public RouteResult getRouteResult() {
        return routeResult;
    }

    public void setRouteResult(RouteResult routeResult) {
        this.routeResult = routeResult;
    }

    public NavigationBean getNavigationBean() {
        return navigationBean;
    }

    public void setNavigationBean(NavigationBean navigationBean) {
        this.navigationBean = navigationBean;
    }
}
