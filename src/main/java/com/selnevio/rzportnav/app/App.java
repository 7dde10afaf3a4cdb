/*
 * Holds process-wide Android state in one lazily created instance: MyApplication passes its
 * Application to init, which stores the application context, a main-thread Handler and a private
 * SharedPreferences file, then logs version and map server details. Other code reaches these
 * through singleInstance() and the getters, so init must run before any getter. Until then the
 * getters return null, and getResources or getString throw a NullPointerException because
 * mApplication is unset.
 */
package com.selnevio.rzportnav.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.url.network.Urls;
import com.selnevio.rzportnav.utils.PackageUtil;

/**
 * @title  引入Application
 */

public class App {

    /**
     * Holder idiom: the JVM creates SINGLE_INSTANCE only when singleInstance first touches this
     * class, and class initialization guarantees it is created once even with concurrent callers.
     */
    private static final class Singleton {
        private static final App SINGLE_INSTANCE = new App();
    }

    private Application mApplication;

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    private Handler mHandler;

    public static final boolean DEBUG = false;
    public static final int RESOURCE_ID_INVALID = -1;

    public static final int INVALID_COUNT = -1;


    private App() {

    }

    public static App singleInstance() {
        return Singleton.SINGLE_INSTANCE;
    }

    /**
     * 服务于Application，进行App环境的初始化
     *
     * @param application
     */
    public void init(Application application) {
        this.mApplication = application;
        this.mContext = mApplication.getApplicationContext();
        // Bound to the main looper, so anything posted through getHandler runs on the UI thread,
        // whatever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
        mSharedPreferences = mApplication.getSharedPreferences(
                Sp.SHARED_PREFERENCE_NAME_DEFAULT, Context.MODE_PRIVATE);

        // Runs last because it reads the context through singleInstance().getContext(), which
        // returns the mContext assigned above.
        logPackageInformation();
    }

    private void logPackageInformation() {
        final String tag = "application." + mApplication.getPackageName();
        Log.i(tag, "Application information: {");
        Log.i(tag, "    Debug mode is " + DEBUG);
        Log.i(tag, "    version name is " + PackageUtil.getAppVersionName(singleInstance().getContext()));
        Log.i(tag, "    version code is " + PackageUtil.getAppVersionCode(singleInstance().getContext()));
        Log.i(tag, "    map display server is " + Urls.IMap.ESRI_BASE_DYNAMIC_URL);
        Log.i(tag, "    map navigation server is " + Urls.IMap.ESRI_NAVIGATION);
        Log.i(tag, "}");
    }

    public Context getContext() {
        return mContext;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Resources getResources() {
        return mApplication.getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

}
