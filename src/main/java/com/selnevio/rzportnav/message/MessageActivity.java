/*
 * Shows the signed-in user's messages. On creation it reads the stored account, and if a phone
 * number is present it requests the messages with a waiting dialog. A successful reply is parsed
 * with Gson, and the adapter is filled only when the code is 1 and the data list is non-empty. The
 * reply is then turned into speech text through MapModelComputing and spoken by TTSController.
 * Only when there is text to speak are the messages marked read on the server. The back image
 * finishes the screen.
 */
package com.selnevio.rzportnav.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.bean.response.ResponseMessage;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.service.UserServiceModel;
import com.selnevio.rzportnav.map.model.MapModelComputing;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;
import com.selnevio.rzportnav.utils.TTSController;
import com.google.gson.Gson;

/**
 * 消息列表界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 消息列表界面
     */
    private ListView vListMessage;
    /**
     * 列子的适配器
     */
    private MessageAdapter mMessageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.printLogOne("create start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        findViewById(R.id.vImageMessageBack).setOnClickListener(this);

        vListMessage = (ListView) findViewById(R.id.vListMessage);
        mMessageAdapter = new MessageAdapter(this);
        vListMessage.setAdapter(mMessageAdapter);
        vListMessage.setOnItemClickListener(this);
        // Runs once per creation, so recreating the activity fetches the list again; rows appear
        // only when the callback arrives.
        requestMessage();

        Logger.printLogOne("create end");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vImageMessageBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 信息请求
     */
    private void requestMessage() {
        Logger.printLogOne("before get user");
        final User user = Sp.defaultInstance().getUserAccount();
        Logger.printLogOne("before request message");
        // Without a stored user or phone number, no request or dialog is made and the list stays
        // empty.
        if (user != null && StringUtil.isNotEmpty(user.getPhonenumber())) {
            Logger.printLogOne("request message");
            // Dismissed in both onSucceed and onFailed.
            showWaitingDialog("正在加载……");
            UserServiceModel.getMessage(user.getPhonenumber(), new HttpCallback() {

                @Override
                public void onSucceed(final String responseString) {
                    Logger.printLogOne("succeed message = " + responseString);
                    dismissWaitingDialog();
                    ResponseMessage responseMessage = null;
                    // A null or empty body leaves responseMessage null, which the check below
                    // treats as no data.
                    if (StringUtil.isNotEmpty(responseString)) {
                        responseMessage = new Gson().fromJson(responseString, ResponseMessage.class);
                    }
                    // All checks are needed before touching data: code 1 with a non-null,
                    // non-empty list; otherwise the adapter keeps its current content.
                    if (responseMessage != null && responseMessage.code == 1
                            && responseMessage.entity != null && responseMessage.entity.data != null
                            && responseMessage.entity.data.size() > 0) {
                        Logger.printLogOne("responseMessage.entity.data.size = " + responseMessage.entity.data.size());
                        mMessageAdapter.setList(responseMessage.entity.data);
                    } else {
                        Logger.printLogOne("responseMessage.entity.data = empty");
                    }

                    // Runs whether or not the list was filled; speaking and the read mark both
                    // depend only on this text being non-empty.
                    String ttsText = MapModelComputing.responseMessageToTtsText(responseMessage);
                    if (StringUtil.isNotEmpty(ttsText)) {
                        TTSController.singleInstance().playText(
                                ttsText
                        );

                        // 设置消息已读
                        UserServiceModel.setMessageReaded(user.getPhonenumber(), new HttpCallback() {

                            @Override
                            public void onSucceed(String responseString) {
                                Logger.printLogOne("setMessageReaded onSucceed");
                            }

                            @Override
                            public void onFailed(HttpError networError) {

                            }
                        });
                    }


                }

                @Override
                public void onFailed(HttpError networError) {
                    // A failure is logged and the dialog closed; the user sees no message.
                    Logger.printLogOne("failed");
                    dismissWaitingDialog();
                }

            });
        }

    }
}
