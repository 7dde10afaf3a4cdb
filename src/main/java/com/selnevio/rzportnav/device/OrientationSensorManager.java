package com.selnevio.rzportnav.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.utils.Logger;

public class OrientationSensorManager {

    private SensorManager mSensorManager = (SensorManager) App.singleInstance()
            .getContext().getSystemService(Context.SENSOR_SERVICE);
    //方向传感器
    private Sensor mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

    private OrientationSensorManager() {
    }

    public static OrientationSensorManager singleInstance() {
        return Singleton.SINGLE_INSTANCE;
    }

    private static final class Singleton {
        private static final OrientationSensorManager SINGLE_INSTANCE = new OrientationSensorManager();
    }

    public void register(SensorEventListener mSensorEventListener) {
        Logger.printLogOne("OrientationSensorManager register");
        if (mSensorEventListener == null) {
            Logger.printLogOne("mSensorEventListener == null");
            return;
        }
        mSensorManager.registerListener(mSensorEventListener,
                mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister(SensorEventListener mSensorEventListener) {
        Logger.printLogOne("OrientationSensorManager unregister");
        if (mSensorEventListener == null) {
            Logger.printLogOne("mSensorEventListener == null");
            return;
        }
        mSensorManager.unregisterListener(mSensorEventListener);
    }
}
