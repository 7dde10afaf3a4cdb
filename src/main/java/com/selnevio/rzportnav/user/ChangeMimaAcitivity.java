/*
 * Screen for changing an account password. onClick requires all four fields and two matching
 * new-password entries before calling changeMima. changeMima sends phone, old and new password as
 * encoded query parameters of a GET request through the shared Volley queue. On reply code 1,
 * tapping the dialog button writes the new password into the account stored in Sp and then closes
 * the screen.
 */
package com.selnevio.rzportnav.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.request.RequestQueueGenerator;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMimaAcitivity extends Activity implements View.OnClickListener {

	private ImageView fanhui;

	private EditText edit_mima_phonenumber;
	private EditText edit_mima_mima;
	private EditText edit_mima_new_mima;
	private EditText edit_mima_again_mima;

	private Button change_mima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_message_acitivity);

		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(this);

		edit_mima_phonenumber = (EditText) findViewById(R.id.edit_mima_phonenumber);
		edit_mima_mima = (EditText) findViewById(R.id.edit_mima_mima);
		edit_mima_new_mima = (EditText) findViewById(R.id.edit_mima_new_mima);
		edit_mima_again_mima = (EditText) findViewById(R.id.edit_mima_again_mima);
		change_mima = (Button) findViewById(R.id.change_mima);
		change_mima.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.change_mima:
			String phone = edit_mima_phonenumber.getText().toString();
			String mima = edit_mima_mima.getText().toString();
			String one = edit_mima_new_mima.getText().toString();
			String two = edit_mima_again_mima.getText().toString();
			String alertMsg = null;
			// Emptiness is checked first, and the two new entries are compared only when all four
			// are filled. Example: "abc" and "abd" give the mismatch alert.
			if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(mima)
					|| StringUtil.isEmpty(one) || StringUtil.isEmpty(two)) {
				alertMsg = "信息未填写完！";
			} else {
				if (!one.equals(two)) {
					alertMsg = "两个新密码不一致！";
				}
			}
			
			if (StringUtil.isNotEmpty(alertMsg)) {
				DialogUtil.showAlert(this, alertMsg, null);
				break;
			}

			// Raw values are passed on; encoding happens inside changeMima.
			changeMima(phone, mima, one);
			break;
		default:
			break;
		}
	}

	/**
	 * new_mima is final because the success click listener reads it later.
	 */
	private void changeMima(String user, String mima, final String new_mima) {

		// 参数需URL编码，避免特殊字符破坏请求
		String encodedUser = user;
		String encodedMima = mima;
		String encodedNewMima = new_mima;
		try {
			encodedUser = URLEncoder.encode(user, "UTF-8");
			encodedMima = URLEncoder.encode(mima, "UTF-8");
			encodedNewMima = URLEncoder.encode(new_mima, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = "http://203.0.113.10:6653/regLoginService.php?code=chgPwd&phonenumber="
				+ encodedUser + "&password=" + encodedMima + "&newpassword=" + encodedNewMima;

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.i("testtest", "  searchdw arg0:  " + arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							final int code = json.getInt("code");
							String message = json.getString("message");

							View.OnClickListener listener = null;
							// Only code 1 counts as success; any other code keeps the screen open
							// and falls back to "修改失败！".
							if (1 == code) {
								listener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The stored password is updated only when the dialog
										// button is tapped, and only if an account is stored. It
										// keeps the unencoded value, so LoginActivity later
										// prefills the real password.
										User user = Sp.defaultInstance().getUserAccount();
										if (null != user) {
											user.setPassword(new_mima);
											Sp.defaultInstance().setUserAccount(user);
										}
										finish();
									}
								};
								if (StringUtil.isEmpty(message)) {
									message = "修改成功！";
								}
							} else {
								if (StringUtil.isEmpty(message)) {
									message = "修改失败！";
								}
							}

							DialogUtil.showAlert(ChangeMimaAcitivity.this,
									message, listener);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		RequestQueueGenerator.defaultInstance().add(stringRequest);

	}
}
