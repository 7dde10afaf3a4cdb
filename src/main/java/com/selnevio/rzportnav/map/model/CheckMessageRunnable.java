/*
 * Polls the server for messages addressed to the stored user's phone number and speaks them aloud.
 * Each run reads the account from Sp and sends an asynchronous getMessage request. On success the
 * JSON reply is turned into text with MapModelComputing.responseMessageToTtsText; when that text
 * is not empty it is played through TTSController and the messages are marked read on the server.
 * The run then reposts itself on the handler, so polling goes on every 5 seconds until the
 * handler's callbacks are removed.
 */
package com.selnevio.rzportnav.map.model;

import android.os.Handler;

import com.selnevio.rzportnav.bean.response.ResponseMessage;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.service.UserServiceModel;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;
import com.selnevio.rzportnav.utils.TTSController;
import com.google.gson.Gson;

public class CheckMessageRunnable
    implements
        Runnable {

    private static final Logger         L                     = new Logger(false);

    /**
     * Delay between polls in milliseconds: 5000 ms, so about one request every 5 seconds.
     */
    private static final int            DURATION_CHECK_MESSAGE = 5000;

    private Handler                     mHandler;

    public CheckMessageRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        User user = Sp.defaultInstance().getUserAccount();
        L.i("before request message");
        // With no account or no phone number no request is sent, but the reschedule below still
        // happens, so polling picks up once an account is stored.
        if (user != null && StringUtil.isNotEmpty(user.getPhonenumber())) {
            L.i("request message");
            UserServiceModel.getMessage(user.getPhonenumber(), new HttpCallback() {

                @Override
                public void onSucceed(String responseString) {
                    L.i("succeed message = " + responseString);
                    ResponseMessage responseMessage = null;
                    // An empty body leaves responseMessage null, which the conversion turns into
                    // an empty string, so nothing is spoken or marked read.
                    if (StringUtil.isNotEmpty(responseString)) {
                        responseMessage = new Gson().fromJson(responseString,
                                ResponseMessage.class);
                    }
                    String str = MapModelComputing.responseMessageToTtsText(
                            responseMessage);
                    if (StringUtil.isNotEmpty(str)) {
                        TTSController.singleInstance().playText(str);
                        // 通知服务端消息已读
                        UserServiceModel.setMessageReaded(user.getPhonenumber(), new HttpCallback() {
                            
                            @Override
                            public void onSucceed(String responseString) {
                                L.i("setMessageReaded onSucceed");
                            
                            }

                            @Override
                            public void onFailed(HttpError networError) {

                            }  
                        });
                    }
                
                }

                @Override
                public void onFailed(HttpError networError) {
                    L.i("failed");
                
                }
            });
            
        }
        
        // Rescheduling does not wait for the request callback, so a slow reply can overlap the
        // next poll; a null handler makes this a single check.
        if (mHandler != null) {
            mHandler.postDelayed(this, DURATION_CHECK_MESSAGE);
        }
    
    }
}
