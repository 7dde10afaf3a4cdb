/*
 * Runs the sign-up screen. Tapping the code button starts a 60-second button countdown, requests a
 * verification code for the entered mobile number, and keeps the returned checkcode in
 * mVerifyCode. Submit trims every field, checks them locally against that stored code, and only
 * then sends the phone number, password, car number and device id to the server. A response with
 * code 1 saves the entered account to shared preferences and replaces this screen with the main
 * tab screen. A code response must have been parsed before submission can pass, since mVerifyCode
 * starts null.
 */
package com.selnevio.rzportnav.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.bean.request.RequestRegister;
import com.selnevio.rzportnav.bean.response.ResponseRegister;
import com.selnevio.rzportnav.bean.response.ResponseVerifyCode;
import com.selnevio.rzportnav.bean.user.EditRegister;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.service.UserServiceModel;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.sharedpreference.SpModelUser;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Views are bound in onCreate, and onClick reads their text, so clicks are only handled once
     * onCreate has run.
     */
    private EditText register_edit_text_mobile;
    private EditText register_edit_text_password;
    private EditText register_edit_text_password_reenter;
    private EditText register_edit_text_car_number;
    private EditText register_edit_text_verify;
    private TextView register_button_verify_code;
    private TextView register_submit;

    /**
     * Holds the checkcode from the latest parsed verify-code response. Each new response
     * overwrites it, and validate compares the typed code with it.
     */
    private String mVerifyCode;
    /**
     * Created in onCreate without a Looper argument, so it posts to the main thread and can update
     * the code button from the countdown.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        
        // The back control opens the login screen but does not finish this activity.
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RegisterActivity.this,LoginActivity.class));				
			}
		});
        
        register_edit_text_mobile = (EditText) findViewById(R.id.register_edit_text_mobile);
        register_edit_text_password = (EditText) findViewById(R.id.register_edit_text_password);
        register_edit_text_password_reenter =
                (EditText) findViewById(R.id.register_edit_text_password_reenter);
        register_edit_text_car_number =
                (EditText) findViewById(R.id.register_edit_text_car_number);
        register_edit_text_verify = (EditText) findViewById(R.id.register_edit_text_verify);

        register_button_verify_code = (TextView) findViewById(R.id.register_button_verify_code);
        register_submit = (TextView) findViewById(R.id.register_submit);
        // Both buttons share onClick, which tells them apart by view id.
        register_submit.setOnClickListener(this);
        register_button_verify_code.setOnClickListener(this);

        // Starts out with no code, so a submit before any code response fails the code check.
        mVerifyCode = null;
        mHandler = new Handler();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.register_button_verify_code:
                // The mobile number is trimmed here, so a number made only of spaces counts as
                // empty in getVerifyCode.
                getVerifyCode(register_edit_text_mobile.getText().toString().trim());
                break;
            case R.id.register_submit:
                // Takes a trimmed snapshot of every field. register validates it before anything
                // goes over the network.
                EditRegister registerEdit = new EditRegister();
                registerEdit.setPhonenumber(register_edit_text_mobile.getText().toString().trim());
                registerEdit.setVerifyCode(register_edit_text_verify.getText().toString().trim());
                registerEdit.setPassword(register_edit_text_password.getText().toString().trim());
                registerEdit.setPasswordReentered(register_edit_text_password_reenter.getText()
                        .toString().trim());
                registerEdit.setCarnumber(register_edit_text_car_number.getText().toString().trim());
                register(registerEdit);
                break;
            default:
                break;
        }
    }

    private void getVerifyCode(String mobile)
    {
        // An empty number only shows an alert. It starts neither the countdown nor the request.
        if (StringUtil.isEmpty(mobile))
        {
            DialogUtil.showAlert(this, "请填写手机号");
        }
        else
        {
            // The countdown starts before the request is sent. A network failure still leaves the
            // button locked until the 60 seconds run out.
            mHandler.post(new VerifyCodeWaittingRunnable(mHandler,
                    register_button_verify_code));
            UserServiceModel.getVerifyCode(mobile, new HttpCallback() {
                @Override
                public void onSucceed(String responseString)
                {
                    ResponseVerifyCode responseVerifyCode = null;
                    try
                    {
                        // Malformed JSON is caught and leaves responseVerifyCode null, so
                        // mVerifyCode keeps its earlier value.
                        responseVerifyCode =
                                new Gson().fromJson(responseString, ResponseVerifyCode.class);
                    }
                    catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                    }
                    if (null != responseVerifyCode)
                    {
                        // If the response has no checkcode field, this stores null, and the code
                        // check then fails.
                        mVerifyCode = responseVerifyCode.checkcode;
                    }
                }

                @Override
                public void onFailed(HttpError networError)
                {
                    // The failure only shows an alert. The countdown started above keeps running.
                    DialogUtil.showAlert(RegisterActivity.this, R.string.http_network_error, null);
                }
            });
        }
    }

    private void register(final EditRegister registerEdit)
    {
        // Returns -1 when every check passes, otherwise the string resource id for the error
        // dialog.
        final int message = validate(registerEdit);
        if (-1 != message)
        {
            DialogUtil.showAlert(this, message, null);
        }
        else
        {
            // Only the phone number, password, car number and the device id from SpModelUser are
            // sent. The typed verification code and the repeated password are checked only on this
            // device.
            final RequestRegister requestRegister = new RequestRegister();
            requestRegister.setPhonenumber(registerEdit.getPhonenumber());
            requestRegister.setPassword(registerEdit.getPassword());
            requestRegister.setCarnumber(registerEdit.getCarnumber());
            requestRegister.setPhoneid(SpModelUser.getDeviceId());

            UserServiceModel.register(requestRegister, new HttpCallback() {
                @Override
                public void onSucceed(String response)
                {
                    Logger.printLogOne("register() response=" + response);

                    ResponseRegister responseRegister = null;
                    try
                    {
                        responseRegister = new Gson().fromJson(response, ResponseRegister.class);
                    }
                    catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                    }
                    if (null != responseRegister)
                    {
                        // Any non-empty server message is shown, whether or not the response
                        // reports success.
                        if (StringUtil.isNotEmpty(responseRegister.getMessage()))
                        {
                            DialogUtil.showAlert(RegisterActivity.this, responseRegister.getMessage(), null);
                        }
                        // 注册成功
                        if (1 == responseRegister.getCode())
                        {
                            // The saved account is built from the values typed in, not from the
                            // response.
                            User user = new User();
                            user.setPhonenumber(registerEdit.getPhonenumber());
                            user.setPassword(registerEdit.getPassword());
                            user.setCarnumber(registerEdit.getCarnumber());
                            Sp.defaultInstance().setUserAccount(user);
                            Logger.printLogOne("SPModel user="
                                    + new Gson().toJson(Sp.defaultInstance().getUserAccount()));

                            startActivity(new Intent(RegisterActivity.this, MainTabActivity.class));
                            // Finishing keeps Back on the main screen from returning to the
                            // sign-up form.
                            finish();
                        }
                    }
                }

                @Override
				public void onFailed(HttpError networError)
				{
					// A network failure shows a generic alert and leaves the form as it was.
					DialogUtil.showAlert(RegisterActivity.this,
                            R.string.http_network_error, null);
				}
			});
        }
    }

    /**
     * @return -1: 校验通过 [-1 else ]对话框错误信息的StringId
     */
    private int validate(EditRegister registerEdit)
    {
        // The first failing check decides the result. For example, a 7-character phone number with
        // mismatched passwords returns register_phone_number_valid, because the length test runs
        // before the code and password tests.
        int result = -1;

        if (StringUtil.isNotEmpty(registerEdit.getPhonenumber())
                && StringUtil.isNotEmpty(registerEdit.getPassword())
                && StringUtil.isNotEmpty(registerEdit.getPasswordReentered())
                && StringUtil.isNotEmpty(registerEdit.getCarnumber())
                && StringUtil.isNotEmpty(registerEdit.getVerifyCode()))
        {
            // Only a minimum length is checked. A number of 11 or more characters passes whatever
            // its content.
            if (registerEdit.getPhonenumber().length() < 11)
            {
                result = R.string.register_phone_number_valid;
            }
            else if (!registerEdit.getVerifyCode().equals(mVerifyCode))
            {
                // The code check fails whenever no checkcode has arrived, because mVerifyCode is
                // then null.
                result = R.string.register_verify_code_not_match;
            }
            else if (!registerEdit.getPassword().equals(registerEdit.getPasswordReentered()))
            {
                result = R.string.register_password_reentered_not_match;
            }
        }
        else
        {
            // Any empty field, including the verification code, gives this single message.
            result = R.string.register_never_complete;
        }

        Logger.printLogOne("validate() result = " + result);
        return result;
    }
}
