package com.garrovo.ccpp3dssdk.samplesdk.helpers;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Device data of the EMV 3DS SDK device information format that Android gives without a Context.
 */
public class DeviceInfo {

  @SerializedName("DV")
  private final String dataVersion = "1.0";

  @SerializedName("DD")
  private final Map<String, String> deviceData = new HashMap<>();

  public DeviceInfo() {
    deviceData.put("C001", "Android");
    deviceData.put("C002", Build.MODEL);
    deviceData.put("C003", "Android");
    deviceData.put("C004", Build.VERSION.RELEASE);
    deviceData.put("C005", Locale.getDefault().toString());
    deviceData.put("C006", TimeZone.getDefault().getID());
  }
}
