/*
 * Sends the map-related HTTP requests: the loader's GPS position, a battlement's points looked up
 * by name, and the offline map check. Each method appends its query parameters to a fixed service
 * URL and hands the result to HttpService's default instance. The reply arrives only through the
 * caller's HttpCallback.
 */
package com.selnevio.rzportnav.map.model;

import android.net.Uri;

import com.selnevio.rzportnav.bean.request.RequestLoader;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.HttpService;

public class MapHttpModel {

    private static final String KEY_DW_NAME = "dwname";
    
    public static void getLoaderPosition(RequestLoader requestLoader, HttpCallback callback) {
        String url = "http://203.0.113.1:6653/gpsService.php?code=getLoaderGps";
        // Parameters start with "&" because the base URL already carries the code query parameter.
        // The scanned id is URL-encoded.
        String params = "&id=" + Uri.encode(requestLoader.getId()) + "&phonenumber="
                + requestLoader.getPhonenumber();
        HttpService.getDefault().sendRequest(url + params, callback);
    }

    /**
     * 
     * 功能描述：通过名称获取垛位点位
     * 
     * @param batName
     * @param callback
     */
    public static void getBattlementDetail(String batName, HttpCallback callback) {
        String url = "http://203.0.113.1:6653/gpsService.php?code=getDcGps";
        // The name goes under the dwname key, URL-encoded so spaces and non-ASCII characters
        // survive.
        String params = "&" + KEY_DW_NAME + "=" + Uri.encode(batName);
        HttpService.getDefault().sendRequest(url + params, callback);

    }
    
    /**
     * 
     * 功能描述：检查离线地图
     * 参数：@param callback
     */
    public static void getLocalMapOne(HttpCallback callback) {
        String url = "http://203.0.113.1:6653/sysConfig.php?code=checkOfflinemMap";
        // Takes no parameters: the code value alone selects the check.
        HttpService.getDefault().sendRequest(url, callback);
    }
}
