/*
 * Reads the device ID from the telephony service and falls back to an empty string when the
 * service is absent, the ID is empty, or any exception is thrown, such as a missing phone-state
 * permission.
 */
package com.selnevio.rzportnav.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 获取手机IMEI码
 */
public class DeviceUtils {

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = tm.getDeviceId();
                if (!StringUtil.isEmpty(imei)) {
                    return imei;
                }
            }
        } catch (Exception e) {
            Log.d(DeviceUtils.class.getSimpleName(), e.getMessage());
        }

        return "";
    }
}
