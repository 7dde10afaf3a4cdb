/*
 * Stores and reads app settings in the shared preferences that App.singleInstance() returns, which
 * are looked up again on every call. Strings and booleans pass straight through. A User is saved
 * as Gson JSON under SpKey.USER_ACCOUNT and rebuilt from that JSON. Callers reach one shared
 * instance through defaultInstance().
 */
package com.selnevio.rzportnav.sharedpreference;

import android.content.SharedPreferences;

import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.bean.user.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Sp {

    public static final String SHARED_PREFERENCE_NAME_DEFAULT = "SHARED_PREFERENCE_NAME_DEFAULT";

    public void putString(String spKey, String value) {
        SharedPreferences sharedPreference = App.singleInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(spKey, value);
        // commit() writes to storage synchronously on the calling thread before it returns, so a
        // read that follows sees the value.
        editor.commit();
    }

    public String getString(String spKey, String defaultValue) {
        SharedPreferences sharedPreference = App.singleInstance().getSharedPreferences();

        return sharedPreference.getString(spKey, defaultValue);
    }

    public boolean getBoolean(String spKey, boolean defaultValue) {
        SharedPreferences sharedPreference = App.singleInstance().getSharedPreferences();

        return sharedPreference.getBoolean(spKey, defaultValue);
    }

    public void putBoolean(String spKey, boolean value) {
        SharedPreferences sharedPreference = App.singleInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(spKey, value);
        editor.commit();
    }

    public void setUserAccount(User user) {
        Gson gson = new Gson();
        String userJson = gson.toJson(user);

        SharedPreferences sharedPreference = App.singleInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreference.edit();
        // The whole User is stored as one JSON string, so any field Gson can serialize is saved
        // with it.
        editor.putString(SpKey.USER_ACCOUNT, userJson);
        editor.commit();
    }

    public User getUserAccount() {
        SharedPreferences sharedPreference = App.singleInstance().getSharedPreferences();
        // If nothing is stored the string is null, and Gson.fromJson returns null for a null
        // string, so the method returns null rather than throwing.
        String userJson = sharedPreference.getString(SpKey.USER_ACCOUNT, null);
        User user = null;

        try {
            Gson gson = new Gson();

            user = gson.fromJson(userJson, User.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only printed, and the method then returns null, the same as when
            // no account is stored.
            e.printStackTrace();
        }

        return user;
    }

    // =================================================================================================================
    // DefaultGenerator
    // =================================================================================================================
    private static final class DefaultGenerator {
        /**
         * This holder class is initialized only on the first call to defaultInstance(). The JVM's
         * class initialization therefore creates the instance lazily and exactly once, even when
         * several threads call at the same time.
         */
        private static final Sp DEFAULT_INSTANCE = new Sp();
    }

    public static Sp defaultInstance() {
        return DefaultGenerator.DEFAULT_INSTANCE;
    }
}
