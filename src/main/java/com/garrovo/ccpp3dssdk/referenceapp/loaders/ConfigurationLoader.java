/*
 * Reads a properties file from the app assets once, when the class is first used, and exposes
 * selected keys as public string constants. Static fields are set in the order they are written:
 * the stream is opened, the properties are loaded from it, then each constant is looked up. Any
 * failure leaves an empty property set, so every constant becomes null rather than class loading
 * failing.
 */
package com.garrovo.ccpp3dssdk.referenceapp.loaders;

import android.util.Log;

import com.garrovo.ccpp3dssdk.referenceapp.activities.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigurationLoader {
  public static final String LOG_TAG = "ConfigurationLoader";
  private static final String configurationFileName = "configurations.properties";
  /**
   * Must stay above properties, and properties above the constants, because static initializers
   * run top to bottom and a later field would otherwise still be null.
   */
  private static final InputStream inputStream = getFileConfigurationInputStream();
  private static final Properties properties = loadPropertyFile();
  public static final String RAS_ENDPOINT = loadProperty("ras_endpoint");
  public static final String RAS_FETCH_TC_ENDPOINT = loadProperty("ras_fetch_tc_endpoint");
  public static final String RAS_NOTIFY_TEST_MANAGEMENT_ENDPOINT =
      loadProperty("ras_notify_test_management_endpoint");
  public static final String RAS_UPLOAD_SCREENSHOT_ENDPOINT =
      loadProperty("ras_upload_screenshot_endpoint");
  public static final String RAS_DELETE_TC_ENDPOINT = loadProperty("ras_delete_tc_endpoint");
  public static final String API_KEY = loadProperty("api_key");
  public static final String THREE_DS_SERVER_ENDPOINT = loadProperty("three_ds_server_endpoint");
  public static final String CARDHOLDER_ENDPOINT = loadProperty("cardholder_endpoint");

  private static InputStream getFileConfigurationInputStream() {
    InputStream inputStream = null;
    try {
      inputStream = App.getContext().getAssets().open(configurationFileName);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return inputStream;
  }

  private static Properties loadPropertyFile() {
    Properties properties;
    try {
      properties = new Properties();
      properties.load(inputStream);
      // The stream is closed only when loading succeeds.
      inputStream.close();
    } catch (IOException | NullPointerException e) {
      Log.e(LOG_TAG, e.getMessage());
      properties = new Properties();
    }
    return properties;
  }

  private static String loadProperty(String propertyName) {
    // Returns null for keys missing from the file.
    return properties.getProperty(propertyName);
  }
}
