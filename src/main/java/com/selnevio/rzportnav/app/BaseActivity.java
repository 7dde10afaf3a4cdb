/*
 * Keeps at most one waiting dialog per screen: showing a new one dismisses the old first, and
 * dismissing does nothing when none is showing.
 */
package com.selnevio.rzportnav.app;

import android.app.Activity;
import android.app.Dialog;

import com.selnevio.rzportnav.utils.DialogUtil;

public class BaseActivity extends Activity {

    private Dialog mWaitingDialog;

    protected void showWaitingDialog(String message) {
        dismissWaitingDialog();
        mWaitingDialog = DialogUtil.showWaitingDialog(this, message);
    }

    protected void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        mWaitingDialog = null;
    }
}
