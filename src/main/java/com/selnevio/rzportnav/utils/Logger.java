/*
 * Writes info and error lines under one fixed tag, but only when the instance was built with
 * logging enabled; a disabled instance drops everything.
 */
package com.selnevio.rzportnav.utils;

import android.util.Log;

/**
 * Log输出
 *
 */
public class Logger{

    private static final String TAG = "tag_one";
    private boolean mIsEnable;

    private Logger(){
    }

    public Logger(boolean isDebug){
        mIsEnable = isDebug;
    }

    public boolean isEnable(){
        return mIsEnable;
    }

    public void i(String log){
        if(mIsEnable){
            Log.i(TAG, log);
        }
    }

    /**
     * Each part is prefixed with a comma and a space, so ("a", "b") logs ", a, b".
     */
    public void i(String... logs){
        if(mIsEnable){
            String str = "";
            for(int i = 0; i < logs.length; i++){
                str += ", " + logs[i];
            }
            Log.i(TAG, str);
        }
    }

    public void e(String log){
        if(mIsEnable){
            Log.e(TAG, log);
        }
    }

    public void iStart(){
        i("start");
    }

    public void iEnd(){
        i("end");
    }

    public void eEmpty(){
        e("empty");
    }

    public void eParameter(){
        e("invalid parameter");
    }

    /**
     * The body is empty, so calls to it log nothing.
     */
    @Deprecated
    public static void printLogOne(String msg){
    }
}
