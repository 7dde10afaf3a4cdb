/*
 * Lets callers attach and detach listeners for the orientation sensor through one shared instance.
 * The SensorManager and the sensor are looked up once, when the singleton is first created by
 * singleInstance. App must have a context at that point.
 */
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

    public void register(SensorEventListener sensorEventListener) {
        Logger.printLogOne("OrientationSensorManager register");
        // A null listener is logged and ignored rather than passed to the SensorManager.
        if (sensorEventListener == null) {
            Logger.printLogOne("sensorEventListener == null");
            return;
        }
        // SENSOR_DELAY_GAME requests a fast event rate; updates continue until unregister is
        // called with this listener.
        mSensorManager.registerListener(sensorEventListener,
                mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister(SensorEventListener sensorEventListener) {
        Logger.printLogOne("OrientationSensorManager unregister");
        if (sensorEventListener == null) {
            Logger.printLogOne("sensorEventListener == null");
            return;
        }
        // This overload removes the listener from every sensor it is registered with, not only the
        // orientation sensor.
        mSensorManager.unregisterListener(sensorEventListener);
    }
}
