/*
 * Holds one process-wide Context; setContext stores only the first non-null value and ignores
 * later calls.
 */
package com.normedex.android.utils;

import android.content.Context;

public class AppContext {

    public static Context context = null;

    public static Context getContext(){
        return context;
    }

    public static void setContext(Context context){
        if (context!=null && AppContext.context ==null){
            AppContext.context = context;
        }
    }

}
