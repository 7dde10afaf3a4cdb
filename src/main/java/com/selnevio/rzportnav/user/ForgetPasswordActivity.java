/*
 * Shows the password-recovery layout with its title text; LoginActivity sets the link that would
 * open it to invisible.
 */
package com.selnevio.rzportnav.user;

import android.os.Bundle;
import android.widget.TextView;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity {

	
	private TextView tv_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("找回密码");
	}

}
