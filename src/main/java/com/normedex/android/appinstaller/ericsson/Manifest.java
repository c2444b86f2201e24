/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.normedex.android.appinstaller.ericsson;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.normedex.android.appinstaller.ericsson.permission.C2D_MESSAGE";
    }
}
