/*
 * Screen for changing the car plate on an account. The user enters phone, password and new plate,
 * and onClick checks that all three are filled. changeChepai then sends them URL-encoded as query
 * parameters of a GET request through the shared Volley queue. In the JSON reply, code 1 shows a
 * success dialog whose button closes the screen. Any other code shows the server message, or a
 * default failure text, and leaves the screen open.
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
import com.selnevio.rzportnav.bean.user.EditChangeChepai;
import com.selnevio.rzportnav.connection.network.request.RequestQueueGenerator;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeChepaiAcitivity extends Activity implements View.OnClickListener {

	private ImageView fanhui;

	private EditText edit_chepai_phonenumber;
	private EditText edit_chepai_mima;
	private EditText edit_chepai_new_chepai;

	private Button change_chepai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_message_chepai_acitivity);

		fanhui = (ImageView) findViewById(R.id.fanhui);

		edit_chepai_phonenumber = (EditText) findViewById(R.id.edit_chepai_phonenumber);
		edit_chepai_mima = (EditText) findViewById(R.id.edit_chepai_mima);
		edit_chepai_new_chepai = (EditText) findViewById(R.id.edit_chepai_new_chepai);

		change_chepai = (Button) findViewById(R.id.change_chepai);

		change_chepai.setOnClickListener(this);

		fanhui.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;

		case R.id.change_chepai:
			// The bean is built only for validation; changeChepai reads the fields again itself.
			EditChangeChepai editChangeChepai = new EditChangeChepai();
			editChangeChepai.setPhone(edit_chepai_phonenumber.getText()
					.toString());
			editChangeChepai.setMima(edit_chepai_mima.getText().toString());
			editChangeChepai.setChepai(edit_chepai_new_chepai.getText()
					.toString());
			String validateMessage = validate(editChangeChepai);
			if (StringUtil.isNotEmpty(validateMessage)) {
				DialogUtil.showAlert(this, validateMessage, null);
				// Leaving the switch here means no request is sent while a field is empty.
				break;
			}

			changeChepai(edit_chepai_phonenumber.getText().toString(),
					edit_chepai_mima.getText().toString(),
					edit_chepai_new_chepai.getText().toString());
			break;

		default:
			break;
		}
	}

	/**
	 * Returns null when all three values are filled; otherwise it returns the alert text that
	 * onClick shows.
	 */
	private String validate(EditChangeChepai editChangeChepai) {
		String result = null;
		if (StringUtil.isEmpty(editChangeChepai.getPhone())
				|| StringUtil.isEmpty(editChangeChepai.getMima())
				|| StringUtil.isEmpty(editChangeChepai.getChepai())) {
			result = "信息未填写完！";
		}
		return result;
	}

	private void changeChepai(String user, String mima, String new_chepai) {
		String URLEncoder_new_chepai = null;
		try {
			// Encoding stops characters such as '&', spaces or non-ASCII plate text from breaking
			// the query string.
			URLEncoder_new_chepai = URLEncoder.encode(new_chepai, "UTF-8");
			Logger.printLogOne("chepai new_chepai urlEncode utf8 = "
					+ URLEncoder_new_chepai);
			user = URLEncoder.encode(user, "UTF-8");
			mima = URLEncoder.encode(mima, "UTF-8");
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}

		String url = "http://203.0.113.10:6653/regLoginService.php?code=chgCarNum&phonenumber="
				+ user
				+ "&password="
				+ mima
				+ "&carnumber="
				+ URLEncoder_new_chepai;

		// 日志中隐藏密码
		Logger.printLogOne("chepai url = " + url.replace("&password=" + mima, "&password=***"));

		Logger.printLogOne("chepai new_chepai = " + new_chepai);

		// Volley delivers these callbacks on the main thread, so the dialogs can be shown
		// directly.
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.i("testtest", "  searchdw arg0:  " + arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							// getInt and getString throw when a key is missing; the catch below
							// then only prints the trace and no dialog appears. Example:
							// {"code":1,"message":""} shows "修改成功！".
							final int code = json.getInt("code");
							String message = json.getString("message");

							// Stays null on failure, so the dialog's button does not finish the
							// screen and the user can retry.
							View.OnClickListener listener = null;
							if (1 == code) {
								listener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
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

							DialogUtil.showAlert(ChangeChepaiAcitivity.this,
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
		// The request only runs after this call; the result arrives later through the listeners
		// above.
		RequestQueueGenerator.defaultInstance().add(stringRequest);
	}
}
