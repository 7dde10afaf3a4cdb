/*
 * Shows the about layout and sets the version view to "v" plus the installed version name; if
 * PackageUtil can't read the package, the text reads "vnull".
 */
package com.selnevio.rzportnav.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.utils.PackageUtil;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.version)).setText("v" + PackageUtil.getAppVersionName(this));
    }
}
