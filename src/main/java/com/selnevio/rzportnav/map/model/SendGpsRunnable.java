/*
 * Periodically reports the device's current longitude and latitude for the stored user account.
 * Each run checks three things: location display is started, a location fix exists, and more than
 * 60 seconds have passed since the last send. If all hold, it posts a request through
 * UserServiceModel. It then reschedules itself on the given Handler after 60 seconds, so once
 * started it repeats for as long as a Handler is set.
 */
package com.selnevio.rzportnav.map.model;

import android.os.Handler;

import com.esri.android.map.LocationDisplayManager;
import com.selnevio.rzportnav.bean.request.RequestSendGps;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.service.UserServiceModel;
import com.selnevio.rzportnav.sharedpreference.Sp;

public class SendGpsRunnable implements Runnable{
    private final boolean DEBUG = false;

    private static final int DURATION_SEND_LOCATION = 60000; // 60 seconds
    /**
     * This starts at construction time, so the first report can only go out more than 60 seconds
     * after the runnable is created, not on its first run.
     */
    private long mTimeSendLocation = System.currentTimeMillis();

    private Handler mHandler;
    private LocationDisplayManager mLocationDisplayManager;
    private boolean mIsFetching = false;

    public SendGpsRunnable(Handler handler, LocationDisplayManager locationDisplayManager){
        super();
        this.mHandler = handler;
        this.mLocationDisplayManager = locationDisplayManager;
    }

    @Override
    public void run() {
        if ((mLocationDisplayManager != null)
                && (mLocationDisplayManager.isStarted())
                && (mLocationDisplayManager.getLocation() != null)
                && (System.currentTimeMillis() - mTimeSendLocation > DURATION_SEND_LOCATION))
        {
            // The timestamp is updated before the user check, so a missing account still waits a
            // full interval before the next attempt.
            mTimeSendLocation = System.currentTimeMillis();
            //retrieve stored account information
            User user = Sp.defaultInstance().getUserAccount();
            if(user != null){
                RequestSendGps requestSendGps = new RequestSendGps();
                requestSendGps.setPhonenumber(user.getPhonenumber());
                // Longitude goes into X and latitude into Y, each as the string from
                // Double.toString.
                requestSendGps.setX(Double.toString(mLocationDisplayManager.getLocation().getLongitude()));
                requestSendGps.setY(Double.toString(mLocationDisplayManager.getLocation().getLatitude()));

                this.mIsFetching = true;
                UserServiceModel.sendGps(requestSendGps, new HttpCallback() {
                    @Override
                    public void onSucceed(String response) {
                        mIsFetching = false;
                    }

                    @Override
                    public void onFailed(HttpError networError) {
                        mIsFetching = false;
                    }
                });
            }
        }

        // Rescheduling happens on every run, whether or not a report was sent, so checks continue
        // at 60-second intervals.
        if (null != mHandler) {
            mHandler.postDelayed(this, DURATION_SEND_LOCATION);
        }
    }
}
