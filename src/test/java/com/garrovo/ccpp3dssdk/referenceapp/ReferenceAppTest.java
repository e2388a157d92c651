/*
 * Robolectric tests of the reference app's pieces around the SDK. They check what app start leaves
 * behind, the configuration read from assets, and screenshot upload during a challenge. They also
 * cover the UiThreadHandler messages that drive each kind of challenge screen and three UI classes
 * tested alone. Challenge tests use Harness to reach the screen for a given card, then inspect the
 * CReqs the server records.
 */
package com.garrovo.ccpp3dssdk.referenceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrovo.ccpp3dssdk.Harness;
import com.garrovo.ccpp3dssdk.R;
import com.garrovo.ccpp3dssdk.referenceapp.activities.App;
import com.garrovo.ccpp3dssdk.referenceapp.asynctask.ScreenshotUploaderAsync;
import com.garrovo.ccpp3dssdk.referenceapp.loaders.ConfigurationLoader;
import com.garrovo.ccpp3dssdk.referenceapp.managers.UiThreadHandler;
import com.garrovo.ccpp3dssdk.referenceapp.pojo.ChallengeUserData;
import com.garrovo.ccpp3dssdk.referenceapp.util.ChallengeObjects;
import com.garrovo.ccpp3dssdk.referenceapp.util.UrlProvider;
import com.garrovo.ccpp3dssdk.samplesdk.ui_activity.ChallengeActivity;
import com.garrovo.ccpp3dssdk.samplesdk.ui_activity.ChallengeBroadcastReceiver;
import com.garrovo.ccpp3dssdk.samplesdk.ui_adapter.SingleCheckboxAdapter;
import com.garrovo.ccpp3dssdk.samplesdk.ui_fragments.ChallengeFragmentsActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.challenge.ChallengeType;
import app.challenge.ChallengeView;

@RunWith(RobolectricTestRunner.class)
public class ReferenceAppTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() {
        harness.server.stop();
    }

    @Test
    public void appStartKeepsTheContextAndOverridesSerif() {
        // Robolectric creates the application for each test, and App's static context is that same
        // instance.
        assertSame(RuntimeEnvironment.getApplication(), App.getContext());
        // The SERIF field now holds a typeface built from this font asset, which shows the
        // override ran at app start.
        assertEquals("fonts/fontawesome-webfont.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
    }

    @Test
    public void configurationComesFromTheAssetsAndBuildsTheUrls() {
        assertEquals("http://localhost:8089", ConfigurationLoader.RAS_ENDPOINT);
        assertEquals("/ras/screenshot", ConfigurationLoader.RAS_UPLOAD_SCREENSHOT_ENDPOINT);
        // The builder puts the message version and project ID into the path: version 2.2.0 and
        // project p1 become the segments v2.2.0 and p1, under a 3dsServer or cardholder segment.
        UrlProvider.Builder builder = new UrlProvider.Builder();
        builder.setMessageVersion("2.2.0");
        builder.setProjectId("p1");
        UrlProvider urls = builder.build();
        assertEquals("https://localhost/v2.2.0/3dsServer/p1", urls.getThreeDsServerUrl());
        assertEquals("https://127.0.0.1/v2.2.0/cardholder/p1", urls.getCardholderUrl());
    }

    @Test
    public void screenshotIsUploadedToTheRasAndTheChallengeContinues() throws Exception {
        // The RAS is started on the port and path the configuration points at, so the uploader
        // reaches it without extra setup.
        harness.server.startRas(8089, ConfigurationLoader.RAS_UPLOAD_SCREENSHOT_ENDPOINT);
        ChallengeActivity activity = harness.challenge("4000000000000004");
        new ScreenshotUploaderAsync(activity, 1).takeScreenshot();
        Harness.await(() -> harness.server.creqs.size() >= 2);
        assertEquals(1, harness.server.screenshots.size());
        // The second CReq carries oobContinue true, so the challenge goes on after the screenshot
        // step.
        assertTrue(harness.server.creqs.get(1).get("oobContinue").getAsBoolean());
        // The screenshot is also written to external storage, under a name made of digits,
        // underscores and hyphens that ends in .jpg.
        assertTrue(Environment.getExternalStorageDirectory().list()[0].matches("[0-9_-]+\\.jpg"));
    }

    @Test
    public void screenshotThatCannotBeWrittenStillContinuesTheChallenge() throws Exception {
        harness.server.startRas(8089, ConfigurationLoader.RAS_UPLOAD_SCREENSHOT_ENDPOINT);
        ChallengeActivity activity = harness.challenge("4000000000000004");
        // With the storage directory deleted the image cannot be written; the challenge must still
        // continue, though nothing is uploaded.
        assertTrue(Environment.getExternalStorageDirectory().delete());
        new ScreenshotUploaderAsync(activity, 1).takeScreenshot();
        Harness.await(() -> harness.server.creqs.size() >= 2);
        assertEquals(0, harness.server.screenshots.size());
    }

    /**
     * Sends one UiThreadHandler message the way automation would, with the current screen and the
     * JSON-parsed user data carried together as a ChallengeObjects payload. run is called before
     * getThreadHandler supplies the handler, and idling the main looper afterward lets the
     * message's UI work finish before the test asserts.
     */
    private void send(int what, ChallengeView view, String userData) {
        ChallengeObjects objects = new ChallengeObjects();
        objects.setCurrentSdkChallengeUi(view);
        objects.setChallengeUserData(new Gson().fromJson(userData, ChallengeUserData.class));
        UiThreadHandler handler = new UiThreadHandler();
        handler.run();
        handler.getThreadHandler().obtainMessage(what, objects).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uiThreadHandlerDrivesTheTextScreen() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000001");
        ChallengeView view = activity.getCurrentChallenge();
        // This card's challenge is a single text input screen, so the text, whitelist and
        // info-text messages all apply to it.
        assertEquals(ChallengeType.SINGLE_TEXT_INPUT, view.getChallengeType());
        send(UiThreadHandler.INPUT_TEXT, view, "{\"textValue\":\"123456\"}");
        assertEquals("123456", ((TextView) activity.findViewById(R.id.edtChallengeText)).getText().toString());
        send(UiThreadHandler.CHECK_WHITELIST_BOX, view, "{\"whitelistingDataEntry\":true}");
        assertTrue(((CheckBox) activity.findViewById(R.id.cbWhitelist)).isChecked());
        send(UiThreadHandler.EXPAND_TEXT_AREAS, view, "{}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvWhyInfoText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvExpandInfoText).getVisibility());
        send(UiThreadHandler.SET_LANDSCAPE_ORIENTATION, view, "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        send(UiThreadHandler.CLICK_CANCEL_BUTTON, view, "{}");
        // The cancel message ends the challenge through the receiver's cancelled callback.
        assertEquals("cancelled", harness.awaitEvent());
    }

    @Test
    public void uiThreadHandlerSelectsOnSelectScreens() throws Exception {
        ChallengeActivity single = harness.challenge("4000000000000002");
        // The selector index arrives as the string "1" and selects row 1 of the adapter.
        send(UiThreadHandler.SINGLE_SELECT, single.getCurrentChallenge(), "{\"singleSelectorIndex\":\"1\"}");
        ListView list = single.findViewById(R.id.lvCheckBox);
        assertEquals(1, ((SingleCheckboxAdapter) list.getAdapter()).getSelection());
        send(UiThreadHandler.CLICK_SUBMIT_BUTTON, single.getCurrentChallenge(), "{}");
        Harness.await(() -> harness.server.creqs.size() >= 2);
        // Submitting sends a second CReq, and for the option at index 1 its challengeDataEntry is
        // "email".
        assertEquals("email", harness.server.creqs.get(1).get("challengeDataEntry").getAsString());

        // The first challenge must finish, and events and recorded CReqs are cleared, before the
        // second card starts, so the await and index 1 refer to the new transaction.
        harness.awaitEvent();
        harness.events.clear();
        harness.server.creqs.clear();
        ChallengeActivity multi = harness.challenge("4000000000000003");
        // Each entry gives an order and isSelected; only order 1 is selected, and the submit again
        // sends "email".
        send(UiThreadHandler.MULTI_SELECT, multi.getCurrentChallenge(),
                "{\"multipleSelectorIndices\":[{\"order\":0,\"isSelected\":false},{\"order\":1,\"isSelected\":true}]}");
        send(UiThreadHandler.CLICK_SUBMIT_BUTTON, multi.getCurrentChallenge(), "{}");
        Harness.await(() -> harness.server.creqs.size() >= 2);
        assertEquals("email", harness.server.creqs.get(1).get("challengeDataEntry").getAsString());
    }

    @Test
    public void automationLoadsTheChallengeUrlOnTheHtmlScreen() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000005");
        // The HTML data is passed URL-encoded and lands unchanged in the challenge parameter of
        // the URL the web view loads, followed by submit=verify.
        send(UiThreadHandler.HTML_LOAD_URL, activity.getCurrentChallenge(), "{\"challengeHtmlData\":\"code%3D1\"}");
        android.webkit.WebView webView = (android.webkit.WebView)
                ((app.challenge.view.HtmlChallengeView) activity.getCurrentChallenge()).getWebView();
        assertEquals("https://EMV3DS/challenge?challenge=code%3D1&submit=verify", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void challengeFragmentsActivityAnswersItsTextChallenge() {
        // Even when built without an Intent, the fragments activity shows a single text input
        // challenge.
        ChallengeFragmentsActivity activity = Robolectric.buildActivity(ChallengeFragmentsActivity.class).setup().get();
        assertEquals(ChallengeType.SINGLE_TEXT_INPUT, activity.getCurrentChallenge().getChallengeType());
    }

    @Test
    public void singleCheckboxAdapterChecksOnlyTheSelectedRow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SingleCheckboxAdapter adapter = new SingleCheckboxAdapter(activity, R.layout.checkbox_adapter,
                new ArrayList<>(List.of("a", "b", "c")));
        ListView parent = new ListView(activity);
        // -1 means no row is selected yet.
        assertEquals(-1, adapter.getSelection());
        // A click on the row's parent view selects that row.
        adapter.getView(2, null, parent).findViewById(R.id.parent).performClick();
        assertEquals(2, adapter.getSelection());
        View selected = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.checked).getVisibility());
        assertEquals(View.GONE, selected.findViewById(R.id.unchecked).getVisibility());
        // Reusing the selected row's view for row 0 resets its state, so a recycled view does not
        // keep the check mark.
        View other = adapter.getView(0, selected, parent);
        assertEquals(View.GONE, other.findViewById(R.id.checked).getVisibility());
        // An index past the three rows leaves every row unchecked; row 2 turns back to unchecked.
        adapter.setSelection(7);
        assertEquals(View.VISIBLE, adapter.getView(2, null, parent).findViewById(R.id.unchecked).getVisibility());
    }

    @Test
    public void challengeBroadcastReceiverFinishesOnlyOnItsAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChallengeBroadcastReceiver receiver = new ChallengeBroadcastReceiver();
        // Before setActivity, the finish action leaves the test's activity running, as the
        // assertion below shows.
        receiver.onReceive(activity, new Intent("finish_challenge_activity"));
        receiver.setActivity(activity);
        // An unrelated action is ignored; only finish_challenge_activity finishes the activity
        // that was set.
        receiver.onReceive(activity, new Intent("other"));
        assertFalse(activity.isFinishing());
        receiver.onReceive(activity, new Intent("finish_challenge_activity"));
        assertTrue(activity.isFinishing());
    }
}
