/*
 * Turns numbered commands into actions on the current SDK challenge screen: clicking buttons,
 * typing text, selecting options, loading HTML, expanding text and setting checkboxes or
 * orientation. Running the thread only builds a Handler bound to the main looper, so each Message
 * is handled on the UI thread whatever thread sends it. The thread must have run before
 * getThreadHandler returns anything but null. Each Message's what picks the action and its obj
 * must be a ChallengeObjects carrying the view and the user data.
 */
package com.garrovo.ccpp3dssdk.referenceapp.managers;

import app.challenge.ChallengeView;
import app.challenge.view.CheckboxChallengeView;
import app.challenge.view.HtmlChallengeView;
import app.challenge.view.SelectChallengeView;
import app.challenge.view.TextChallengeView;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.garrovo.ccpp3dssdk.referenceapp.pojo.ChallengeUserData;
import com.garrovo.ccpp3dssdk.referenceapp.pojo.MultipleSelectorIndex;
import com.garrovo.ccpp3dssdk.referenceapp.util.ChallengeObjects;

public class UiThreadHandler extends Thread {

  public static final String LOG_TAG = UiThreadHandler.class.getSimpleName();
  /**
   * These values are matched against Message.what in handleMessage; any other value is only
   * logged.
   */
  public static final int CLICK_CANCEL_BUTTON = 0;
  public static final int CLICK_SUBMIT_BUTTON = 1;
  public static final int INPUT_TEXT = 2;
  public static final int SINGLE_SELECT = 3;
  public static final int MULTI_SELECT = 4;
  public static final int HTML_LOAD_URL = 5; // For HTML code in Webview
  public static final int EXPAND_TEXT_AREAS = 6;
  public static final int SHOW_SDK_PROGRESS_DIALOG = 7;
  public static final int DISMISS_SDK_PROGRESS_DIALOG = 8;
  public static final int CHECK_WHITELIST_BOX = 9;
  public static final int SET_LANDSCAPE_ORIENTATION = 10;

  /**
   * Set only inside run, so it stays null until the thread has started and run has executed.
   */
  private Handler mHandler;

  // Loads the challenge HTML data into the WebView; falls back to an invalid challenge URL.
  private void loadUrl(HtmlChallengeView htmlChallengeView, ChallengeUserData challengeUIState) {
    StringBuilder html = new StringBuilder();
    WebView webView = (WebView) htmlChallengeView.getWebView();

    try {
      // A null challengeUIState throws here, which selects the fallback URL below.
      html.append(challengeUIState.getChallengeHtmlData());
    } catch (NullPointerException e) {
      Log.e(LOG_TAG, e.getMessage());
      html.append(ChallengeUserData.SDK_CHALLENGE_URL);
      html.append("invaliddata");
      html.append(ChallengeUserData.SDK_CHALLENGE_URL_POSTFIX);
    }
    Log.i(LOG_TAG, "GET " + html.toString());
    webView.loadUrl(html.toString());
  }

  @Override
  public void run() {
    // Binding to the main looper instead of this thread's looper lets view methods be called
    // safely; run returns right after creating the handler, so the thread itself ends at once.
    mHandler = new Handler(Looper.getMainLooper()) {

      @Override
      public void handleMessage(Message inputMessage) {

        try {
          // These reads happen for every code, including the ignored dialog codes, so a null obj
          // is caught below for any message.
          ChallengeObjects co = (ChallengeObjects) inputMessage.obj;
          ChallengeView currentChallengeView = co.getCurrentSdkChallengeUi();
          ChallengeUserData challengeUserData = co.getChallengeUserData();
          switch (inputMessage.what) {

            case CHECK_WHITELIST_BOX:
              Log.d(LOG_TAG, "CHECK_WHITELIST_BOX");
              currentChallengeView.setWhitelistChecked(challengeUserData.getWhitelistingDataEntry());
              break;

            case SET_LANDSCAPE_ORIENTATION:
              Log.d(LOG_TAG, "SET_LANDSCAPE_ORIENTATION " + co.getUseLandscapeOrientation());
              currentChallengeView.setLandscapeOrientation(
                  co.getUseLandscapeOrientation());
              break;

            case CLICK_CANCEL_BUTTON:
              currentChallengeView.clickCancelButton();
              break;

            case CLICK_SUBMIT_BUTTON:
              currentChallengeView.clickSubmitButton();
              break;

            // The cast needs the current view to be the challenge type that matches the message
            // code.
            case INPUT_TEXT:
              ((TextChallengeView) currentChallengeView).typeTextChallengeValue(
                  challengeUserData.getTextValue());
              break;

            case SINGLE_SELECT:
              ((SelectChallengeView) currentChallengeView).selectObject(
                  challengeUserData.getSingleSelectorIndex());
              break;

            case MULTI_SELECT: { // Checks the selected boxes without clicking SUBMIT
              final Object[] checkBoxesOrdered =
                  ((CheckboxChallengeView) currentChallengeView).getCheckboxesOrdered();
              // Selections are only ever added: unselected entries leave their checkbox as it is.
              // An entry with order 2 and selected true checks the third checkbox in the ordered
              // array.
              for (MultipleSelectorIndex msIndex : challengeUserData.getMultipleSelectorIndices()) {
                // The order of each index maps to the position in the ordered checkbox list.
                if (msIndex.getIsSelected()) {
                  ((CheckBox) checkBoxesOrdered[msIndex.getOrder()]).setChecked(true);
                }
              }
            }
            break;

            case HTML_LOAD_URL:
              loadUrl((HtmlChallengeView) currentChallengeView, challengeUserData);
              break;

            case EXPAND_TEXT_AREAS:
              currentChallengeView.expandTextsBeforeScreenshot();
              break;

            case SHOW_SDK_PROGRESS_DIALOG:
            case DISMISS_SDK_PROGRESS_DIALOG:
              // This is not used in this demo app.
              break;

            default:
              Log.d(LOG_TAG, "unexpected case");
              break;
          }
        } catch (NullPointerException e) {
          Log.e(LOG_TAG, e.getMessage());
        }
      }
    };
  }

  public Handler getThreadHandler() {
    return mHandler;
  }
}
