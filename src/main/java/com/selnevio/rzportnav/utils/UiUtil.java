/*
 * Static helpers over an Activity: finishing the screens of its task, and handing a URL to
 * whichever app handles ACTION_VIEW for it.
 */
package com.selnevio.rzportnav.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UiUtil {

    /**
     * Closes every screen of the app's task.
     */
    public static void exitApplication(Activity activity) {
        activity.finishAffinity();
    }

    public static void openUrlWithBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
