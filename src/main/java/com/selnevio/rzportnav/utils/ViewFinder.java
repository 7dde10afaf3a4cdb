/*
 * Looks up views by id in an Activity or in a container View, whichever it was built with, and
 * casts the result to the caller's view type.
 */
package com.selnevio.rzportnav.utils;

import android.app.Activity;
import android.view.View;

public class ViewFinder{

    private Activity mActivity;
    private View mViewContant;

    private ViewFinder(){
    }

    public ViewFinder(Activity activity){
        mActivity = activity;
    }

    public ViewFinder(View viewContant){
        mViewContant = viewContant;
    }

    public <T extends View> T find(int id){
        return mActivity != null ? mActivity.findViewById(id) : mViewContant.findViewById(id);
    }
}
