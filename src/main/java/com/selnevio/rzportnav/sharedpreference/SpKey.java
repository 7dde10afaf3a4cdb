/*
 * Key names for values kept in the shared preferences. Each constant's value is the same text as
 * its name, so every stored entry appears under that name.
 */
package com.selnevio.rzportnav.sharedpreference;

public interface SpKey {
    String USER_ACCOUNT = "USER_ACCOUNT";  // 用户信息
    String USER_BARCODE = "USER_BARCODE";  // 二维码
    String USER_IMEI = "USER_IMEI";  // IMEI

    String MAP_LOCAL_USED = "MAP_LOCAL_USED";
    String MAP_LOCAL_UNZIPED_FOLDER_NAME = "MAP_LOCAL_UNZIPED_FOLDER_NAME";
    String MAP_TRUCK_ROAD_USED = "MAP_TRUCK_ROAD_USED";
    String USER_LAST_TIME_CHECK_UPDATE = "USER_LAST_TIME_CHECK_UPDATE";  // 上次版本更新检查时间
}
