/*
 * Login screen with two paths: phone and password, or a scanned code. Password login validates the
 * input, sends RequestLogin through UserServiceModel and parses the reply with Gson into
 * ResponseLogin. On code 1 it updates the account in Sp if needed and opens MainTabActivity. For
 * scan login, onNewIntent reads a result from the RESULT_CAPTURE extra and sends it with a phone
 * number to scanLogin; success forwards the result to MainTabActivity. The account stored in Sp
 * also prefills the form on creation.
 */
package com.selnevio.rzportnav.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnevio.one.main.CaptureActivity;
import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.bean.request.RequestLogin;
import com.selnevio.rzportnav.bean.request.RequestScanLogin;
import com.selnevio.rzportnav.bean.response.ResponseLogin;
import com.selnevio.rzportnav.bean.user.EditLogin;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.service.UserServiceModel;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.sharedpreference.SpModelUser;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.PackageUtil;
import com.selnevio.rzportnav.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText cet_username;
	private EditText cet_password;

	private Button btn_login;
	private Button login_botton_register;

	private TextView tv_forget_password;
	private TextView version;
	private TextView tv_ewm;

	/**
	 * Rebuilt on every login tap from the trimmed field values.
	 */
	private EditLogin mLoginEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Keeps the soft keyboard closed when the screen opens, even though an EditText may take
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 键盘隐藏

		cet_username = (EditText) findViewById(R.id.cet_username);
		cet_password = (EditText) findViewById(R.id.cet_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		// The link is hidden but still has a click handler, so it only responds if it is made
		// visible again.
		tv_forget_password.setVisibility(View.INVISIBLE);
		version = (TextView) findViewById(R.id.version);
		tv_ewm = (TextView) findViewById(R.id.tv_ewm);
		login_botton_register = (Button) findViewById(R.id.login_botton_register);

		btn_login.setOnClickListener(this);
		login_botton_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		tv_ewm.setOnClickListener(this);

		findViewById(R.id.vBlank).setVisibility(View.GONE);

		// 版本号
		Context context = App.singleInstance().getContext();
		version.setText("v" + PackageUtil.getAppVersionName(context));

		// 刷新sp获取的用户数据
		refreshSpUserData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.printLogOne("LoginActivity onNewIntent()");
		if (null != intent) {
			// 扫码结果
			String captureResult = intent.getStringExtra("RESULT_CAPTURE");

			// 自动登录扫码
			String phoneNumber = cet_username.getText().toString().trim();
			if (StringUtil.isEmpty(phoneNumber)) {
				User spUser = Sp.defaultInstance().getUserAccount();
				if (null != spUser) {
					phoneNumber = spUser.getPhonenumber();
				}
			}

			if (StringUtil.isEmpty(phoneNumber)) {
				DialogUtil.showToast(LoginActivity.this, "手机号为空！");
			} else {
				// captureResult may be null; captureLogin then only logs and sends nothing.
				captureLogin(captureResult, phoneNumber);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ewm:
			// This check needs a typed phone, although onNewIntent would also accept a stored one.
			String phoneNumber = cet_username.getText().toString().trim();
			if (StringUtil.isEmpty(phoneNumber)) {
				DialogUtil.showToast(LoginActivity.this, "手机号为空！");
			} else {
				Intent intent = new Intent(LoginActivity.this, CaptureActivity.class);
				// The extra carries this screen's simple class name, "LoginActivity".
				intent.putExtra("PARAM_TYPE", LoginActivity.class.getSimpleName());
				startActivity(intent);
			}
			break;
		case R.id.tv_forget_password:
			Intent intent2 = new Intent(LoginActivity.this,
					ForgetPasswordActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_login:
			mLoginEdit = new EditLogin();
			mLoginEdit.setPhone(cet_username.getText().toString().trim());
			// The password is trimmed too, so leading and trailing spaces never reach the server.
			mLoginEdit.setPassword(cet_password.getText().toString().trim());
			login(mLoginEdit);
			break;
		case R.id.login_botton_register:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			// Opening registration closes this screen.
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新sp获取的用户数据
	 */
	private void refreshSpUserData() {
		Logger.printLogOne("Login refreshSpUserData() ");
		User user = Sp.defaultInstance().getUserAccount();
		if (null != user) {
			cet_username.setText(user.getPhonenumber());
			cet_password.setText(user.getPassword());
		}
	}

	/**
	 * Returns -1 when the input is valid, otherwise a string resource id for the alert. Only a
	 * minimum length of 11 characters is checked. Example: a 10-character phone returns
	 * register_phone_number_valid.
	 */
	private int validate(EditLogin loginEdit) {
		int result = -1;
		if (StringUtil.isNotEmpty(loginEdit.getPhone())
				&& StringUtil.isNotEmpty(loginEdit.getPassword())) {
			if (loginEdit.getPhone().length() < 11) {
				// 手机号不能少于11位！
				result = R.string.register_phone_number_valid;
			}
		} else {
			// 信息未填写完！
			result = R.string.register_never_complete;
		}
		return result;
	}

	/**
	 * 扫码登录
	 * 
	 * @param ewm 扫码结果
	 */
	private void captureLogin(final String ewm, String phoneNumber) {
		Logger.printLogOne("captureLogin() start");
		// When either value is empty, nothing is sent and the user sees no message, only a log
		// line.
		boolean isParametersInvalid = StringUtil.isEmpty(ewm) || StringUtil.isEmpty(phoneNumber);
		if (isParametersInvalid) {
			Logger.printLogOne("扫码登录 数据为空");
		} else {
			RequestScanLogin requestScanLogin = new RequestScanLogin();
			requestScanLogin.setId(ewm);
			requestScanLogin.setPhonenumber(phoneNumber);
			requestScanLogin.setPhoneid(SpModelUser.getDeviceId());
			
			// Each of the two callbacks dismisses this dialog before doing anything else.
			showWaitingDialog("正在登录……");
			UserServiceModel.scanLogin(requestScanLogin, new HttpCallback() {

				@Override
				public void onSucceed(String responseString) {
					Logger.printLogOne("responseString" + responseString);
					dismissWaitingDialog();

					ResponseLogin responseLogin = null;
					try {
						// A JsonSyntaxException leaves responseLogin null, so only the error alert
						// appears.
						responseLogin = new Gson().fromJson(responseString,
								ResponseLogin.class);
					} catch (JsonSyntaxException e) {
						// 解析失败时 responseLogin 保持为 null
						DialogUtil.showAlert(LoginActivity.this, R.string.http_network_error);
					}

					if (null != responseLogin) {
						// The server message is shown on both success and failure, before any
						// navigation.
						DialogUtil.showAlert(LoginActivity.this,
								responseLogin.getMessage(), null);

						// 登陆成功跳转界面，否则停留在当前界面等待重试
						if (1 == responseLogin.getCode()) {
							Logger.printLogOne("登录成功！");
							// A new account holding only the phone is stored when none exists. An
							// existing account stays unchanged even if its phone differs.
							if (null == Sp.defaultInstance().getUserAccount()) {
								User userNew = new User();
								userNew.setPhonenumber(requestScanLogin.getPhonenumber());
								Sp.defaultInstance().setUserAccount(userNew);
							}
							Intent intent = new Intent(LoginActivity.this,
									MainTabActivity.class);
							// The scan result is forwarded so MainTabActivity receives it too.
							intent.putExtra("RESULT_CAPTURE", ewm);
							startActivity(intent);
							LoginActivity.this.finish();
						} else {
							Logger.printLogOne("登录失败！message=" + responseLogin.getMessage());
						}
					}
				}

				@Override
				public void onFailed(HttpError networError) {
					dismissWaitingDialog();
					DialogUtil.showToast(LoginActivity.this,
							R.string.http_network_error);
				}
			});
		}
	}

	private void login(final EditLogin loginEdit) {
		Logger.printLogOne("login()");
		int validateMessageId = validate(loginEdit);
		if (-1 != validateMessageId) {
			DialogUtil.showAlert(this, validateMessageId, null);
			return;
		}

		showWaitingDialog("正在登录……");
		// Final because the callback reads it to update the stored account.
		final RequestLogin requestLogin = new RequestLogin();
		requestLogin.setMobilePhone(loginEdit.getPhone());
		requestLogin.setPassword(loginEdit.getPassword());
		requestLogin.setPhoneid(SpModelUser.getDeviceId());

		UserServiceModel.login(requestLogin, new HttpCallback() {

			@Override
			public void onSucceed(String response) {
				Logger.printLogOne("login() response=" + response);
				dismissWaitingDialog();
				ResponseLogin responseLogin = null;
				try {
					responseLogin = new Gson().fromJson(response,
							ResponseLogin.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					DialogUtil.showAlert(LoginActivity.this, R.string.http_network_error);
				}

				if (null != responseLogin) {
					// Unlike scan login, an empty message shows no dialog here.
					if (StringUtil.isNotEmpty(responseLogin.getMessage())) {
						DialogUtil.showAlert(LoginActivity.this,
								responseLogin.getMessage(), null);
					}

					// 登陆成功跳转界面，否则停留在当前界面等待重试
					if (1 == responseLogin.getCode()) {
						// 如果存储的用户信息无密码或是另一个账号，需要登陆成功后更新
						User user = Sp.defaultInstance().getUserAccount();
						// The stored account is replaced when it is missing, has no password (as
						// after a scan login) or belongs to another phone. Example: stored phone A
						// and a login as B overwrite it with B and its password.
						if (null == user
								|| StringUtil.isEmpty(user.getPassword())
								|| !requestLogin.getMobilePhone().equals(user.getPhonenumber())) {
							User userNew = new User();
							userNew.setPhonenumber(requestLogin
									.getMobilePhone());
							userNew.setPassword(requestLogin.getPassword());
							Sp.defaultInstance().setUserAccount(userNew);
						}

						Intent intent = new Intent(LoginActivity.this,
								MainTabActivity.class);
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
					}
				}
			}

			@Override
			public void onFailed(HttpError networError) {
				// Password login reports network failure with an alert, while scan login uses a
				// toast.
				dismissWaitingDialog();
				DialogUtil.showAlert(LoginActivity.this,
						R.string.http_network_error);
			}
		});
	}
}
