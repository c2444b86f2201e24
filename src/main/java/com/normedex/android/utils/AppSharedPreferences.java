/*
 * Wraps one static SharedPreferences file for string key-value storage. createAppSharedPreferences
 * must run after AppContext has a context; until then every read returns an empty string and every
 * write, removal or clear does nothing.
 */
package com.normedex.android.utils;

import android.content.SharedPreferences;

public class AppSharedPreferences {

    private static SharedPreferences mAppSharedPreferences;
    private static final String PREFS_NAME = "com.tech.AppSharedPreferences";

    public static void createAppSharedPreferences(){
        // Mode 0 is MODE_PRIVATE; a null AppContext context makes this throw NullPointerException.
        mAppSharedPreferences = AppContext.getContext().getSharedPreferences(PREFS_NAME, 0);
    }

    public static String getKeyValueFromSharedPreferences(String key){
        if(mAppSharedPreferences!=null){
            // A missing key also yields an empty string, so absent and empty-stored values look
            // alike.
            return mAppSharedPreferences.getString(key, "");
        }else{
            return "";
        }
    }

    public static void saveKeyValueIntoSharedPreferences(String key, String value){
        if(mAppSharedPreferences!=null){
            SharedPreferences.Editor prefsPrivateEditor = mAppSharedPreferences.edit();
            prefsPrivateEditor.putString(key, value);
            // commit writes synchronously on the calling thread.
            prefsPrivateEditor.commit();
        }
    }

    public static void removeKeyValueFromSharedPreferences(String key){
        if(mAppSharedPreferences!=null){
            SharedPreferences.Editor preEditor = mAppSharedPreferences.edit();
            preEditor.remove (key);
            preEditor.commit();
        }
    }

    public static void clearAppSharedPreferences(){
        if(mAppSharedPreferences!=null){
            SharedPreferences.Editor preEditor = mAppSharedPreferences.edit();
            preEditor.clear();
            preEditor.commit();
        }
    }

}
