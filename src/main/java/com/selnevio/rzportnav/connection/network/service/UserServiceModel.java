/*
 * Builds GET request URLs for the server's account, GPS and notice scripts and hands each to
 * HttpService, whose callback gets the raw response text. Every method is static and keeps no
 * state. The script name plus the code or mode parameter select the server action, and the KEY_
 * constants name the query parameters. Values go into the query string as their plain string form,
 * except where a method encodes them first.
 */
package com.selnevio.rzportnav.connection.network.service;

import android.net.Uri;

import com.selnevio.rzportnav.bean.request.RequestLogin;
import com.selnevio.rzportnav.bean.request.RequestLogout;
import com.selnevio.rzportnav.bean.request.RequestRegister;
import com.selnevio.rzportnav.bean.request.RequestScanLogin;
import com.selnevio.rzportnav.bean.request.RequestSendGps;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.HttpService;
import com.selnevio.rzportnav.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserServiceModel {

    public final static String KEY_CARNUMBER = "carnumber";
    public final static String KEY_PASSWORD = "password";
    public final static String KEY_TEL = "tel";
    public final static String KEY_ID = "id";
    public final static String KEY_PHONE_NUMBER = "phonenumber";
    public final static String KEY_PHONE_ID = "phoneid";
    public final static String KEY_X = "x";
    public final static String KEY_Y = "y";

    public static void checkForUpdate(HttpCallback httpCallback) {
        final String urlRequest = "http://203.0.113.10:6653/"
                + "sysConfig.php?"
                + "code=checkupdate";
        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }

    public static void scanLogin(RequestScanLogin requestScanLogin, HttpCallback httpCallback) {
        Logger.printLogOne("scanLogin()");
        final String urlRequest = "http://203.0.113.10:6653/"
                + "regLoginService.php?"
                + "code=scanlogin"
                + "&" + KEY_ID + "=" + Uri.encode(requestScanLogin.getId())
                + "&" + KEY_PHONE_NUMBER + "=" + requestScanLogin.getPhonenumber()
                + "&" + KEY_PHONE_ID + "=" + requestScanLogin.getPhoneid();

        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }

    public static void login(RequestLogin requestLogin, HttpCallback httpCallback) {
        Logger.printLogOne("login()");
        final String urlRequest = "http://203.0.113.10:6653/"
                + "regLoginService.php?"
                + "code=directlogin"
                + "&" + KEY_PHONE_NUMBER + "=" + requestLogin.getMobilePhone()
                + "&" + KEY_PASSWORD + "=" + Uri.encode(requestLogin.getPassword())
                + "&" + KEY_PHONE_ID + "=" + requestLogin.getPhoneid();

        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }

    public static void logout(RequestLogout requestLogout, HttpCallback httpCallback) {
        final String urlRequest = "http://203.0.113.10:6653/"
                + "regLoginService.php?"
                + "code=logout"
                + "&" + KEY_PHONE_NUMBER
                + "=" + requestLogout.getPhonenumber();

        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }

    /**
     * The same mobile value fills both the userid and phone parameters.
     */
    public static void getVerifyCode(String mobile, HttpCallback httpCallback) {
        String urlRequest = "http://203.0.113.10:6653/"
                + "getCheckCode.php?"
                + "userid=" + mobile
                + "&phone=" + mobile;
        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }

    public static void register(RequestRegister requestRegister, HttpCallback httpCallback) {
        // If encoding throws, this stays null and concatenation writes the text "null" as the car
        // number; every Java platform must support UTF-8, though.
        String newChepai = null;
        try {
            // URLEncoder uses form encoding, so a space becomes + rather than the %20 that
            // Uri.encode gives for the password below.
            newChepai = URLEncoder.encode(requestRegister.getCarnumber(), "UTF-8");
            Logger.printLogOne("chepai new_chepai urlEncode utf8 = " + newChepai);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        final String urlRequest = "http://203.0.113.10:6653/"
                + "regLoginService.php?"
                + "code=reg"
                + "&" + KEY_PHONE_NUMBER + "=" + requestRegister.getPhonenumber()
                + "&" + KEY_PASSWORD + "=" + Uri.encode(requestRegister.getPassword())
                + "&" + KEY_CARNUMBER + "=" + newChepai
                + "&" + KEY_PHONE_ID + "=" + requestRegister.getPhoneid();
        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }

    public static void sendGps(RequestSendGps requestSendGps, HttpCallback httpCallback) {
        final String urlRequest = "http://203.0.113.10:6653/"
                + "gpsService.php?"
                + "code=getGps"
                + "&" + KEY_PHONE_NUMBER + "=" + requestSendGps.getPhonenumber()
                + "&" + KEY_X + "=" + requestSendGps.getX()
                + "&" + KEY_Y + "=" + requestSendGps.getY();
        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }

    /**
     * getMessage and setMessageReaded call the same notice script; only the extra mode=readed
     * parameter sets the second call apart.
     */
    public static void getMessage(String tel, HttpCallback httpCallback) {
        final String urlRequest = "http://203.0.113.10:6653/"
                + "noticeService.php?"
                + KEY_TEL + "=" + tel;
        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }

    public static void setMessageReaded(String phoneNumber, HttpCallback httpCallback) {
        String urlRequest = "http://203.0.113.10:6653/"
                + "noticeService.php?"
                + "mode=readed&"
                + KEY_TEL + "=" + phoneNumber;
        HttpService.getDefault().sendRequest(urlRequest, httpCallback);
    }
}
