/*
 * Builds request URLs for a Baidu geodata table from the shared AK and GEOTABLE_ID values.
 */
package com.selnevio.rzportnav.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 
* @Description: 集锦POI附近用
 */
public class LBSStringHttp {
	
	public static String AK = "YOUR_BAIDU_AK";
	public static String GEOTABLE_ID = "YOUR_GEOTABLE_ID";
	public static String oldPOiID = "";

	public static String POI_UPDATE = "http://api.map.baidu.com/geodata/v2/poi/update";
	public static String POI_CREATE = "http://api.map.baidu.com/geodata/v2/poi/create";
	
	 private static SharedPreferences sp;
	/**
	 * Concatenated once when the class initializes, so later changes to AK, oldPOiID or
	 * GEOTABLE_ID do not alter this string.
	 */
	public static String POI_DETAIL = "http://api.map.baidu.com/geodata/v2/poi/detail?ak="
			+ AK + "&id=" + oldPOiID + "&geotable_id=" + GEOTABLE_ID;

	// 周边搜索
	public static String getPOI_SEARCH(Context context) {
		// Reads bdlongitude and bdlatitude from the package-named preferences, using "1" for
		// either missing key, and puts longitude first in the location parameter, with a radius of
		// 500.
		sp = 	context.getSharedPreferences(context.getPackageName() , Context.MODE_PRIVATE);
		String Longitude = sp.getString("bdlongitude","1");
		String Lantitude = sp.getString("bdlatitude","1");
		Log.i("Longitude", Longitude);
		return "http://api.map.baidu.com/geosearch/v2/nearby?ak=" + AK
				+ "&geotable_id=" + GEOTABLE_ID + "&location=" + Longitude
				+ "," + Lantitude + "&radius=500";// radius,搜索半径

	}
}
