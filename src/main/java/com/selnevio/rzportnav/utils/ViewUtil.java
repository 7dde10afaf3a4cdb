/*
 * Sets a CheckBox or RadioGroup state from code without firing its change listener: it detaches
 * the listener, applies the state, then attaches the given listener.
 */
package com.selnevio.rzportnav.utils;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

public class ViewUtil{

    /**
     * Built disabled, so the null-argument reports below produce no output.
     */
    private static final Logger L = new Logger(false);

    public static void setChecked(CheckBox checkBox, boolean isChecked, CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        if(checkBox == null){
            L.eParameter();
        }else{
            // The listener passed in replaces any previous one, so callers must pass the listener
            // they want active afterwards.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isChecked);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public static void setChecked(RadioGroup radioGroup, int checkId, RadioGroup.OnCheckedChangeListener onCheckedChangeListener){
        if(radioGroup == null){
            L.eParameter();
        }else{
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.check(checkId);
            radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }
}
