package com.garrovo.ccpp3dssdk.samplesdk.helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

  /**
   * Tells whether text parses as a JSON object. Null gives false, and so does a JSON array,
   * because only JSONObject parsing is tried.
   */
  public static boolean isJSONValid(String text) {
    if (text == null) {
      return false;
    }
    try {
      new JSONObject(text);
      return true;
    } catch (JSONException e) {
      return false;
    }
  }
}
