/*
 * Gives the running device's API level, read from Build.VERSION.SDK_INT.
 */
package com.norrovia.bemanager.utils;

import android.os.Build;

public class AndroidVersion {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

}
