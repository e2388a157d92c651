/*
 * Writes long strings to the debug log in 4000-character chunks by recursion; for example, 9000
 * characters produce logs of 4000, 4000 and 1000.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

import android.util.Log;

public class LogUtils {

  public static void longLog(String str) {
    if (str.length() > 4000) {
      Log.d("LogUtils", str.substring(0, 4000));
      longLog(str.substring(4000));
    } else
      Log.d("LogUtils", str);
  }

  public static void longLog(String TAG, String str) {
    if (str.length() > 4000) {
      Log.d(TAG, str.substring(0, 4000));
      longLog(TAG, str.substring(4000));
    } else
      Log.d(TAG, str);
  }
}
