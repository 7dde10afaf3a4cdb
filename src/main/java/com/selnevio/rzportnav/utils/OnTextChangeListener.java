/*
 * Implements every TextWatcher callback as a no-op, so subclasses override only the ones they
 * need.
 */
package com.selnevio.rzportnav.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class OnTextChangeListener implements TextWatcher{

    /**
     * Even when true, output goes through Logger.printLogOne, whose body is empty, so nothing is
     * written.
     */
    private boolean DEBUG = false;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
        if(DEBUG){
            Logger.printLogOne("onTextChanged() = " + s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){
        if(DEBUG){
            Logger.printLogOne("beforeTextChanged() = " + s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s){
        if(DEBUG){
            Logger.printLogOne("afterTextChanged() = " + s.toString());
        }
    }
}
