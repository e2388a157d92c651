/*
 * Runs whole challenges through the Robolectric UI against the Harness's server, which records
 * each CReq it gets in creqs and each Error Message in errorMessages. A test opens a screen with
 * harness.challenge, acts on its views, and then checks two things: the event the Harness hears as
 * status receiver, and the members of the CReqs the server received. One CReq has already been
 * sent when the screen opens, so the first submit is creqs index 1 and lastCReq always reads the
 * newest. Tests that go on after a screen changes reach it through the static
 * ChallengeActivity.challengeActivity, which cancel and close leave null.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrovo.ccpp3dssdk.Harness;
import com.garrovo.ccpp3dssdk.R;
import com.garrovo.ccpp3dssdk.samplesdk.ui_activity.ChallengeActivity;
import com.garrovo.ccpp3dssdk.referenceapp.listeners.SDKChallengeDataListener;
import com.garrovo.ccpp3dssdk.samplesdk.ui_fragments.HtmlChallengeFragment;
import com.garrovo.ccpp3dssdk.samplesdk.ui_fragments.ChallengeWebViewClient;
import com.garrovo.ccpp3dssdk.spec.CompletionEvent;
import com.garrovo.ccpp3dssdk.spec.ProtocolErrorEvent;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.challenge.ChallengeType;
import app.challenge.ChallengeView;
import app.holder.ChallengeTransaction;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ChallengeFlowTest {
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
    public void textChallengeWithTheRightCodeCompletesAuthenticated() throws Exception {
        // With this card number the text challenge opens, and its information text holds a
        // six-digit code.
        ChallengeActivity activity = harness.challenge("4000000000000001");
        String info = ((TextView) activity.findViewById(R.id.tvChallengeInformationText)).getText().toString();
        Matcher code = Pattern.compile("\\d{6}").matcher(info);
        // The first six-digit run in the information text is typed back into the entry field;
        // group would throw if find had matched nothing.
        code.find();
        ((TextView) activity.findViewById(R.id.edtChallengeText)).setText(code.group());
        activity.findViewById(R.id.btnSubmit).performClick();
        CompletionEvent event = harness.awaitEvent();
        assertEquals("Y", event.getTransactionStatus());
        // The typed code travels as challengeDataEntry in the second CReq, at index 1.
        assertEquals(code.group(), harness.server.creqs.get(1).get("challengeDataEntry").getAsString());
    }

    /**
     * Returns the first run of six digits in text. If there is none, find returns false and group
     * throws IllegalStateException.
     */
    private static String code(String text) {
        Matcher code = Pattern.compile("\\d{6}").matcher(text);
        code.find();
        return code.group();
    }

    private static String text(ChallengeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject lastCReq() {
        return harness.server.creqs.get(harness.server.creqs.size() - 1);
    }

    /**
     * Polls with Harness.await until the server holds at least count CReqs, for steps whose CReq
     * is not yet recorded when the click returns.
     */
    private void awaitCReqs(int count) throws InterruptedException {
        Harness.await(() -> harness.server.creqs.size() >= count);
    }

    @Test
    public void textScreenShowsTheCResAndTogglesItsSections() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000001");
        assertEquals("Confirm your purchase", text(activity, R.id.tvChallengeInformationHeader));
        assertEquals("Code", text(activity, R.id.tvChallengeInformationLabel));
        assertEquals("Submit", text(activity, R.id.btnSubmit));
        assertEquals("Trust this merchant", text(activity, R.id.tvWhitelist));
        // For this CRes the indicator image shows and the issuer image is hidden. The why text
        // starts hidden, and a click on llWhy shows it together with its hide button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imvChallengeInfoTextIndicator).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imvIssuer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvWhyInfoText).getVisibility());
        activity.findViewById(R.id.llWhy).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvWhyInfoText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imvtvWhyInfoButtonHide).getVisibility());
        activity.findViewById(R.id.llExpand).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvExpandInfoText).getVisibility());

        String first = code(text(activity, R.id.tvChallengeInformationText));
        // Resend sends a second CReq with resendChallenge Y.
        activity.findViewById(R.id.btnResend).performClick();
        awaitCReqs(2);
        assertEquals("Y", lastCReq().get("resendChallenge").getAsString());
        // Waits until the screen shows a code different from the first or a third CReq arrives.
        // After that the screen is reached through the static reference. Ticking cbWhitelist puts
        // whitelistingDataEntry Y in the final CReq, and after the resend this flow completes with
        // status N.
        Harness.await(() -> !code(text(ChallengeActivity.challengeActivity, R.id.tvChallengeInformationText)).equals(first)
                || harness.server.creqs.size() > 2);
        ((CheckBox) ChallengeActivity.challengeActivity.findViewById(R.id.cbWhitelist)).setChecked(true);
        ChallengeActivity.challengeActivity.findViewById(R.id.btnSubmit).performClick();
        CompletionEvent event = harness.awaitEvent();
        assertEquals("N", event.getTransactionStatus());
        assertEquals("Y", lastCReq().get("whitelistingDataEntry").getAsString());
    }

    @Test
    public void singleSelectSendsTheChosenKey() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000002");
        ListView list = activity.findViewById(R.id.lvCheckBox);
        // The single-select list has two options. The adapter builds the row at index 1, and
        // clicking its parent view selects the option sent as email.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.parent).performClick();
        activity.findViewById(R.id.btnSubmit).performClick();
        CompletionEvent event = harness.awaitEvent();
        assertEquals("email", lastCReq().get("challengeDataEntry").getAsString());
        assertEquals("Y", event.getTransactionStatus());
    }

    @Test
    public void multiSelectSendsEveryCheckedKey() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000003");
        ChallengeView view = (ChallengeView) activity.getCurrentChallenge();
        assertEquals(ChallengeType.MULTI_SELECT, view.getChallengeType());
        // With every box checked, challengeDataEntry holds the keys joined by commas, here
        // mobile,email.
        for (Object box : ((app.challenge.view.CheckboxChallengeView) view).getCheckboxesOrdered()) {
            ((CheckBox) box).setChecked(true);
        }
        activity.findViewById(R.id.btnSubmit).performClick();
        CompletionEvent event = harness.awaitEvent();
        assertEquals("mobile,email", lastCReq().get("challengeDataEntry").getAsString());
        assertEquals("Y", event.getTransactionStatus());
    }

    @Test
    public void outOfBandShowsTheAdditionalInfoOnResumeAndContinues() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000004");
        assertEquals("Approve the payment in your banking app.", text(activity, R.id.tvChallengeInformationText));
        // Pausing and resuming the activity swaps in the second text and the Continue label. The
        // submit that follows sends oobContinue true.
        harness.controller.pause().resume();
        assertEquals("Then come back and continue.", text(activity, R.id.tvChallengeInformationText));
        assertEquals("Continue", text(activity, R.id.btnSubmit));
        activity.findViewById(R.id.btnSubmit).performClick();
        CompletionEvent event = harness.awaitEvent();
        assertTrue(lastCReq().get("oobContinue").getAsBoolean());
        assertEquals("Y", event.getTransactionStatus());
    }

    @Test
    public void htmlFormPostIsCaughtAndSentAsHtmlDataEntry() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000005");
        HtmlChallengeFragment fragment = (HtmlChallengeFragment) activity.getCurrentChallenge();
        WebView webView = (WebView) fragment.getWebView();
        // The WebView's last load data is Base64, so it is decoded before searching it for the
        // form's upper-case action URL and the six-digit code.
        String html = new String(android.util.Base64.decode(
                ((ShadowWebView) shadowOf(webView)).getLastLoadData().data, android.util.Base64.DEFAULT));
        assertTrue(html.contains("HTTPS://EMV3DS/challenge"));
        // WebView lower-cases the scheme and host of the form's URL before the client sees it.
        new ChallengeWebViewClient(fragment).shouldInterceptRequest(webView,
                "https://emv3ds/challenge?code=" + code(html) + "&submit=verify");
        CompletionEvent event = harness.awaitEvent();
        // The client is called directly with the URL the form would request, and the query string
        // after the question mark becomes challengeHTMLDataEntry.
        assertEquals("code=" + code(html) + "&submit=verify", lastCReq().get("challengeHTMLDataEntry").getAsString());
        assertEquals("Y", event.getTransactionStatus());
    }

    @Test
    public void cancelButtonSendsChallengeCancel() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000001");
        // Cancel reports the string "cancelled" to the receiver, sends a second CReq with
        // challengeCancel 01, and clears the static activity.
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals("cancelled", harness.awaitEvent());
        awaitCReqs(2);
        assertEquals("01", lastCReq().get("challengeCancel").getAsString());
        assertNull(ChallengeActivity.challengeActivity);
    }

    @Test
    public void challengeTimesOutWithAnErrorMessageToTheAcs() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000001");
        // Advancing the main looper's clock by five minutes lets the challenge time out. The
        // receiver hears timedout, the server gets an Error Message with code 402, and the
        // activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Harness.await(() -> harness.events.contains("timedout") && !harness.server.errorMessages.isEmpty());
        assertEquals("402", harness.server.errorMessages.get(0).get("errorCode").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acsErrorMessageReachesTheReceiverWithItsOwnCode() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000001");
        // The ACS forgets the transaction, so it answers the next CReq with an Error Message 301.
        java.lang.reflect.Field challenges = harness.server.getClass().getDeclaredField("challenges");
        // challenges is a private field of the server, so reflection with setAccessible is needed
        // to reach and clear it.
        challenges.setAccessible(true);
        ((java.util.Map<?, ?>) challenges.get(harness.server)).clear();
        activity.findViewById(R.id.btnSubmit).performClick();
        ProtocolErrorEvent event = harness.awaitEvent();
        assertEquals("301", event.getErrorMessage().getErrorCode());
        assertEquals("Transaction ID Not Recognised", event.getErrorMessage().getErrorDescription());
        // The ACS's own code and description reach the receiver unchanged, and no Error Message is
        // sent back to the server.
        assertTrue(harness.server.errorMessages.isEmpty());
    }

    @Test
    public void recreatedTextScreenIsRestoredAndSubmitsNothingWithoutAManager() throws Exception {
        harness.challenge("4000000000000001");
        // recreate destroys and rebuilds the activity, so the header shown again comes from
        // restored state, with no further CReq.
        harness.controller.recreate();
        ChallengeActivity activity = harness.controller.get();
        assertEquals("Confirm your purchase", text(activity, R.id.tvChallengeInformationHeader));
        ChallengeTransaction.challengeManager = null; // as in a process started again
        // With no manager, clickSubmitButton sends nothing, so the server still holds only the
        // first CReq.
        activity.getCurrentChallenge().clickSubmitButton();
        assertEquals(1, harness.server.creqs.size());
    }

    @Test
    public void progressViewShowsAndCloseFinishesTheChallenge() throws Exception {
        ChallengeActivity activity = harness.challenge("4000000000000001");
        // The transaction is cast to ChallengeTransaction to reach its loadingDialog field.
        ChallengeTransaction transaction = (ChallengeTransaction) harness.service.createTransaction(null, null);
        transaction.getProgressView(activity);
        assertTrue(transaction.loadingDialog.isShowing());
        // close dismisses the dialog, finishes the activity and clears the static reference.
        transaction.close();
        assertFalse(transaction.loadingDialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(ChallengeActivity.challengeActivity);
    }

    @Test
    public void automationSubmitsTheCurrentChallenge() throws Exception {
        harness.challenge("4000000000000001");
        ((TextView) ChallengeActivity.challengeActivity.findViewById(R.id.edtChallengeText)).setText("000000");
        // The listener singleton submits whichever screen is current, here with the text entered
        // above, without any click on the button.
        SDKChallengeDataListener.getInstance().clickSubmitButton();
        awaitCReqs(2);
        assertEquals("000000", lastCReq().get("challengeDataEntry").getAsString());
    }
}
