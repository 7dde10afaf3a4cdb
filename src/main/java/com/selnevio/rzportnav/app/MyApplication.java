/*
 * Sets up the App singleton and a TTS controller when the process starts, and installs itself as
 * the default uncaught-exception handler. Each crash is forwarded to whatever handler was in place
 * before.
 */
package com.selnevio.rzportnav.app;

import android.app.Application;

import com.selnevio.rzportnav.utils.TTSController;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        App.singleInstance().init(this);
        /**
         * 捕获异常崩溃
         */
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        TTSController.singleInstance().init(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When no earlier handler existed, the method returns without acting on the exception.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
