/*
 * Checks the server for a newer app version and offers a download. The check time is saved to
 * preferences, then the response is parsed. An update is offered only when the response carries a
 * nonzero code, an entity, and a non-empty version and download URL, and that version, parsed as a
 * Double, is greater than the installed version name. Otherwise the user is told only when the
 * check was started by hand.
 */
package com.selnevio.rzportnav.user;

import android.app.Activity;
import android.view.View;

import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.bean.response.ResponseUpdate;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.service.UserServiceModel;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.sharedpreference.SpKey;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.NumberParser;
import com.selnevio.rzportnav.utils.PackageUtil;
import com.selnevio.rzportnav.utils.StringUtil;
import com.selnevio.rzportnav.utils.UiUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class UpdateAdapter {

    /**
     * BY_USER shows an "already latest" alert when no update is found. BY_AUTO stays silent in
     * that case.
     */
    public static enum CheckMode {
        BY_AUTO, BY_USER
    }

    /**
     * 检查更新
     * @param activity
     * @param checkMode
     */
    public static void checkForUpdate(final Activity activity, final CheckMode checkMode) {
        // The timestamp is written before the request, so a failed or malformed check still counts
        // as the last check.
        Sp.defaultInstance().putString(SpKey.USER_LAST_TIME_CHECK_UPDATE,
                String.valueOf(System.currentTimeMillis()));
        UserServiceModel.checkForUpdate(new HttpCallback() {
            @Override
            public void onSucceed(String responseString) {
                Logger.printLogOne("responseString = " + responseString);
                ResponseUpdate responseUpdate = null;
                try {
                    responseUpdate = new Gson().fromJson(responseString, ResponseUpdate.class);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON ends the check silently, even in BY_USER mode.
                    return;
                }

                // All of these must hold before the response's version is read at all.
                boolean isNewVersionValid =  null != responseUpdate
                        && 0 != responseUpdate.code
                        && null != responseUpdate.entity
                        && StringUtil.isNotEmpty(responseUpdate.entity.data.appverson)
                        && StringUtil.isNotEmpty(responseUpdate.entity.data.appdownloadurl);
                // Both version strings go through NumberParser.parseDouble. A null from either
                // side means no update is offered. If they parse to 2.0 and 1.5, the dialog is
                // shown.
                Double newVersion = isNewVersionValid
                        ? NumberParser.parseDouble(responseUpdate.entity.data.appverson) : null;
                Double thisVersion = NumberParser.parseDouble(PackageUtil.getAppVersionName(App
                        .singleInstance().getContext()));

                final boolean isNewVersionReally = isNewVersionValid
                        && null != newVersion
                        && null != thisVersion
                        && newVersion > thisVersion;
                if (isNewVersionReally) {
                    final String downloadUrl = responseUpdate.entity.data.appdownloadurl.startsWith("http://") || responseUpdate.entity.data.appdownloadurl.startsWith("https://") ? responseUpdate.entity.data.appdownloadurl : "http://" + responseUpdate.entity.data.appdownloadurl;
                    // The cancel button has no listener and only closes the dialog. The update
                    // button opens the URL in a browser.
                    DialogUtil.showConfirm(activity,
                            responseUpdate.message,
                            "取消", "更新", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UiUtil.openUrlWithBrowser(activity, downloadUrl);
                                }
                            });
                } else {
                    String message = "这已经是最新版！";
                    // An automatic check with no newer version shows nothing.
                    if (checkMode == CheckMode.BY_USER) {
                        DialogUtil.showAlert(activity, message);
                    }
                }
            }

            // Network failures are ignored in both modes.
            @Override
            public void onFailed(HttpError networError) {
            }
        });
    }
}
