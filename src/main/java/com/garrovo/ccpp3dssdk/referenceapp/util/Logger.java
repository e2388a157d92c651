package com.garrovo.ccpp3dssdk.referenceapp.util;

import android.util.Log;

/**
 * Splits long messages into chunks so they can be viewed in logcat.
 */
public class Logger {

    public static final int MAX_LOG_SIZE = 1000;

    public static void i(String TAG, String str)
    {
        for(int i = 0; i <= str.length() / MAX_LOG_SIZE; i++) {
            int start = i * MAX_LOG_SIZE;
            int end = (i+1) * MAX_LOG_SIZE;
            end = end > str.length() ? str.length() : end;
            Log.i(TAG, str.substring(start, end));
        }
    }
}
