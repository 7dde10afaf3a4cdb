/*
 * Static helpers over Sp.defaultInstance() for two user values. getDeviceId keeps the IMEI from
 * DeviceUtils under USER_IMEI so the device is queried only while no usable value is stored. A
 * Barcode is saved as Gson JSON under USER_BARCODE and read back as an object, or as null when
 * nothing is stored or the text does not parse.
 */
package com.selnevio.rzportnav.sharedpreference;

import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.bean.map.Barcode;
import com.selnevio.rzportnav.utils.DeviceUtils;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SpModelUser {

    /**
     * 获取机器IMEI
     */
    public static String getDeviceId() {
        Sp sp = Sp.defaultInstance();
        String deviceId = sp.getString(SpKey.USER_IMEI, null);

        // The device is queried only when the stored value fails StringUtil.isNotEmpty.
        if (!StringUtil.isNotEmpty(deviceId)) {
            deviceId = DeviceUtils.getImei(App.singleInstance().getContext());
            // The result is written before it is checked, so an empty result keeps the lookup
            // repeating on later calls. An empty result is also replaced by "" below, so the
            // caller never gets null.
            sp.putString(SpKey.USER_IMEI, deviceId);
            if (!StringUtil.isNotEmpty(deviceId)) {
                deviceId = "";
            }
        }

        Logger.printLogOne("login device id imei = " + deviceId);

        return deviceId;
    }

    // =================================================================================================================
    // Barcode
    // =================================================================================================================
    public static void putBarcode(Barcode barcode) {
        Sp sp = Sp.defaultInstance();
        Gson gson = new Gson();
        String value = gson.toJson(barcode);

        sp.putString(SpKey.USER_BARCODE, value);
    }

    public static Barcode getBarcode() {
        Barcode barcode = null;
        Sp sp = Sp.defaultInstance();
        String value = sp.getString(SpKey.USER_BARCODE, null);

        // Parsing is skipped when nothing is stored, so a null or empty value gives a null
        // Barcode.
        if (!StringUtil.isEmpty(value)) {
            try {
                Gson gson = new Gson();

                barcode = gson.fromJson(value, Barcode.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON is printed and the method returns null.
                e.printStackTrace();
            }
        }

        return barcode;
    }
}
