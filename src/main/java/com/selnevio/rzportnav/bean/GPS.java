/*
 * Process-wide static holder of the latest position under three coordinate prefixes, plus fix
 * time, speed, bearing and Sat; any writer overwrites what every reader sees.
 */
package com.selnevio.rzportnav.bean;

/**
 * @title  原始传感器参数
 */

public class GPS {
    // position
    public static double Latitude;
    public static double Longitude;

    public static double gcjLatitude;
    public static double gcjLongitude;

    public static double bdLatitude;
    public static double bdLongitude;


    // locate time
    public static String time;
    //speed
    public static float Speed;
    public static float Bearing;
    public static int Sat;
}
