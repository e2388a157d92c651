/*
 * Runs the app side of a 3-D Secure challenge with an ACS. startChallengeFlow derives a content
 * key from the SDK ephemeral private key and the ACS ephemeral public key, then sends the first
 * encrypted CReq. Each reply reaches onResponse, which checks for a plain error message, otherwise
 * decrypts the JWE, validates the CRes and passes it to cardHolderHandleChallenge. That method
 * either reports completion or opens or updates ChallengeActivity, whose input comes back through
 * onChallengeCallback or onChallengeCallbackCancel as the next CReq. Validation and network
 * failures go to handleError. startChallengeFlow must run first, since it sets the fields every
 * later call reads.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.garrovo.ccpp3dssdk.referenceapp.listeners.GenericNetworkListener;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.AcsSignedContent;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.Base64Utils;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.DiffieHellman;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.ErrorEvent;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.JsonUtils;
import com.garrovo.ccpp3dssdk.samplesdk.models.CReq;
import com.garrovo.ccpp3dssdk.samplesdk.models.CRes;
import com.garrovo.ccpp3dssdk.samplesdk.models.ErrorReq;
import com.garrovo.ccpp3dssdk.samplesdk.models.ErrorRes;
import com.garrovo.ccpp3dssdk.samplesdk.networking.AbstractNetworkRequest;
import com.garrovo.ccpp3dssdk.samplesdk.networking.CallbackImpl;
import com.garrovo.ccpp3dssdk.samplesdk.ui_activity.ChallengeActivity;
import com.garrovo.ccpp3dssdk.spec.ChallengeParameters;
import com.garrovo.ccpp3dssdk.spec.ChallengeStatusReceiver;
import com.chilkatsoft.CkJsonArray;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkJwe;
import com.chilkatsoft.CkPrivateKey;
import com.chilkatsoft.CkString;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Serves as its own network listener: requests are sent with a CallbackImpl that wraps this
 * object, so the GenericNetworkListener methods below receive the ACS replies. One instance holds
 * the state of one challenge session, including the outgoing counter, content key, ACS URL and
 * cancel flag.
 */
public class ChallengeManager extends AbstractNetworkRequest implements GenericNetworkListener{

     //local static
     private final static String TAG = "ChallengeManager";

     //local int
     private Integer sdkCounterStoA = 0;

     //local string
     private String cek = "";
     /**
      * ACS endpoint taken from the signed content and used for both CReq and ErrorReq posts. It
      * stays empty until startChallengeFlow finds a URL.
      */
     private String url = "";
     /**
      * Compared with sdkTransID in every validated CRes, and passed along when an ErrorEvent is
      * turned into a protocol error event.
      */
     private String sdkTransactionID = "";
     /**
      * Expected messageVersion; a CRes that carries any other value is rejected with e102.
      */
     private String messageVersion = "";

     //local object
     private Activity mActivity;
     /**
      * Receives the completed, cancelled, protocolError and runtimeError notifications.
      * startChallengeFlow sets it, so calling any other method earlier dereferences null.
      */
     private ChallengeStatusReceiver challengeStatusReceiver;
     /**
      * Holds the ACS and 3DS Server transaction IDs that every CReq and ErrorReq repeats and that
      * each CRes must match.
      */
     private ChallengeParameters challengeParameters;

     //local bool
     private boolean isCancelChallenge = false;

     //local handler
     Handler timeoutHandler;

     /**
      * Sends one CReq. The counter is bumped after cReq was built, so cReq keeps the earlier
      * value: the first CReq carries 0 and leaves the counter at 1, which is what onResponse
      * expects as acsCounterAtoS plus one. Serialization uses cek, so startChallengeFlow must
      * already have derived it. A null serialization cancels the challenge without any network
      * call.
      */
     private void callRequest(CReq cReq) {
         Log.i(TAG,"CReq "+cReq.toJsonString());
         // Integer is immutable, so += replaces the boxed value and a CReq built earlier keeps the
         // old number.
         sdkCounterStoA += 1;
         String creqStr;
         if ((creqStr = cReq.createSerialization(cek)) != null){
             // CallbackImpl is given this listener and String.class; onResponse casts what it
             // receives to String.
             insecurePostJose(url, creqStr, new CallbackImpl(this, String.class));
         } else {
             challengeStatusReceiver.cancelled();
         }
     }

     /**
      * Posts an ErrorReq built from the event and the session IDs. The receiver is told about the
      * error once the post ends, whether it succeeded or failed, so the app is notified even when
      * the ACS cannot be reached. The literal "CRes" is passed together with the event fields.
      */
     final void callErrorRequest(final ErrorEvent errorEvent) {
         ErrorReq errorReq = new ErrorReq();
         errorReq.init(
                 errorEvent.getErrorCode(),
                 errorEvent.getErrorDescription(),
                 errorEvent.getErrorDetail(),
                 "CRes",
                 messageVersion,
                 challengeParameters.get3DSServerTransactionID(),
                 challengeParameters.getAcsTransactionID(),
                 sdkTransactionID
         );
         // Sent as plain JSON, not serialized with cek as a CReq is.
         insecurePost(url, errorReq.toJsonString(), new Callback() {
             @Override
             public void onFailure(Call call, IOException e) {
                 // The event type string picks the callback: a type equal to protocolError's name
                 // gives protocolError with the SDK transaction ID, and anything else gives
                 // runtimeError.
                 if (errorEvent.getType().equals(ErrorEvent.ErrorType.protocolError.toString())) {
                     challengeStatusReceiver.protocolError(errorEvent.toProtocolErrorEvent(sdkTransactionID));
                 } else {
                     challengeStatusReceiver.runtimeError(errorEvent.toRuntimeErrorEvent());
                 }
             }
             @Override
             public void onResponse(Call call, Response response) {
                 // The reply body is not read; closing the response releases its connection.
                 response.close();
                 if (errorEvent.getType().equals(ErrorEvent.ErrorType.protocolError.toString())) {
                     challengeStatusReceiver.protocolError(errorEvent.toProtocolErrorEvent(sdkTransactionID));
                 } else {
                     challengeStatusReceiver.runtimeError(errorEvent.toRuntimeErrorEvent());
                 }
             }
         });
    }

    /**
     * Acts on a CRes that onResponse has already validated. A challengeCompletionInd of "Y" ends
     * the challenge. Anything else shows the next challenge screen, but only after the three
     * transaction IDs match this session; they are tested in the order ACS, 3DS Server, SDK, and
     * any mismatch gives an e301 protocol error.
     */
    private void cardHolderHandleChallenge(CRes cres) throws ErrorEvent {
        // A null indicator is reported as an e101 runtime error that also sends an ErrorReq.
        if (cres.getChallengeCompletionInd() == null){
            Log.d("ErrorEvent", "e101() => 1 ");
            handleError(ErrorEvent.e101().toRuntimeErrorAndShouldSendReq());
            return;
        }
        if (cres.getChallengeCompletionInd().equals("Y")) {
            if (cres.getTransStatus() != null) {
                // Stops the pending timeout so that it cannot fire after completion.
                if (timeoutHandler != null){
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                // After onChallengeCallbackCancel the receiver has already had cancelled(), so a
                // late final CRes does not also produce completed.
                if (!isCancelChallenge){
                    challengeStatusReceiver.completed(new CompletionEvent(
                            cres.getSdkTransID(),
                            cres.getTransStatus()
                    ));
                }
            } else {
                // A final CRes without transStatus is reported as a runtime error type, unlike the
                // protocol errors in the other branch.
                Log.d("ErrorEvent", "e201() => 23 ");
                handleError(ErrorEvent.e201().toRuntimeErrorAndShouldSendReq());
            }
        } else {
            if (!cres.getAcsUiType().isEmpty()) {
                if (cres.getAcsTransID().equals(challengeParameters.getAcsTransactionID())) {
                    if (cres.getThreeDSServerTransID().equals(challengeParameters.get3DSServerTransactionID())) {
                        if (cres.getSdkTransID().equals(sdkTransactionID)) {
                            // The same Bundle is built for every UI type, so a new screen field
                            // needs a key here whichever type uses it.
                            Bundle arguments = new Bundle();
                            arguments.putString("IssuerImageExtraHighURL", cres.getIssuerImageExtraHighURL());
                            arguments.putString("PsImageExtraHighURL", cres.getPsImageExtraHighURL());
                            arguments.putString("WhitelistingInfoText", cres.getWhitelistingInfoText());
                            arguments.putString("ChallengeInfoHeader", cres.getChallengeInfoHeader());
                            arguments.putString("ChallengeInfoText", cres.getChallengeInfoText());
                            arguments.putString("ChallengeInfoLabel", cres.getChallengeInfoLabel());
                            arguments.putString("ChallengeInfoTextIndicator", cres.getChallengeInfoTextIndicator());
                            arguments.putString("SubmitAuthenticationLabel", cres.getSubmitAuthenticationLabel());
                            arguments.putString("ResendInformationLabel", cres.getResendInformationLabel());
                            arguments.putString("WhyInfoLabel", cres.getWhyInfoLabel());
                            arguments.putString("WhyInfoText", cres.getWhyInfoText());
                            arguments.putString("ExpandInfoLabel", cres.getExpandInfoLabel());
                            arguments.putString("ExpandInfoText", cres.getExpandInfoText());
                            arguments.putStringArrayList("SelectionOptionLabels", cres.getSelectionOptionLabels());
                            arguments.putStringArrayList("SelectionOptionValues", cres.getSelectionOptionValues());
                            arguments.putString("oobContinueLabel", cres.getOobContinueLabel());
                            arguments.putString("ChallengeAddInfo", cres.getChallengeAddInfo());
                            arguments.putString("acsHTML", cres.getAcsHTML());
                            arguments.putString("AcsHTMLRefresh", cres.getAcsHTMLRefresh());

                            String val = cres.getAcsUiType();
                            // Each known UI type code takes the same route. With no live static
                            // ChallengeActivity instance, a new activity is started with the
                            // Bundle under "arguments" and the code under "UiType". When one
                            // exists, its startChallengeFragment switches to the next screen, so
                            // later rounds reuse the open activity. Any other code gives e203.
                            switch (val){
                                case "01":
                                    if (ChallengeActivity.challengeActivity == null){
                                        mActivity.startActivity(new Intent(mActivity, ChallengeActivity.class).putExtra("arguments", arguments).putExtra("UiType","01" ));
                                    } else {
                                        ChallengeActivity.challengeActivity.startChallengeFragment("01", arguments);
                                    }
                                    break;
                                case "02":
                                    if (ChallengeActivity.challengeActivity == null){
                                        mActivity.startActivity(new Intent(mActivity, ChallengeActivity.class).putExtra("arguments", arguments).putExtra("UiType","02" ));
                                    } else {
                                        ChallengeActivity.challengeActivity.startChallengeFragment("02", arguments);
                                    }
                                    break;
                                case "03":
                                    if (ChallengeActivity.challengeActivity == null){
                                        mActivity.startActivity(new Intent(mActivity, ChallengeActivity.class).putExtra("arguments", arguments).putExtra("UiType","03" ));
                                    } else {
                                        ChallengeActivity.challengeActivity.startChallengeFragment("03", arguments);
                                    }
                                    break;
                                case "04":
                                    if (ChallengeActivity.challengeActivity == null){
                                        mActivity.startActivity(new Intent(mActivity, ChallengeActivity.class).putExtra("arguments", arguments).putExtra("UiType","04" ));
                                    } else {
                                        ChallengeActivity.challengeActivity.startChallengeFragment("04", arguments);
                                    }
                                    break;
                                case "05":
                                    if (ChallengeActivity.challengeActivity == null){
                                        mActivity.startActivity(new Intent(mActivity, ChallengeActivity.class).putExtra("arguments", arguments).putExtra("UiType","05" ));
                                    } else {
                                        ChallengeActivity.challengeActivity.startChallengeFragment("05", arguments);
                                    }
                                    break;
                                default:
                                    handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                                    break;
                            }
                        } else {
                            Log.d("ErrorEvent", "e301() => 3 ");
                            handleError(ErrorEvent.e301().toProtocolErrorAndShouldSendReq());
                        }
                    } else {
                        Log.d("ErrorEvent", "e301() => 2 ");
                        handleError(ErrorEvent.e301().toProtocolErrorAndShouldSendReq());
                    }
                } else {
                    Log.d("ErrorEvent", "e301() => 1 ");
                    handleError(ErrorEvent.e301().toProtocolErrorAndShouldSendReq());
                }
            } else {
                Log.d("ErrorEvent", "e201() => 24 ");
                handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            }
        }
    }

    /**
     * Stores the session values, schedules ChallengeStartTask on the UI thread with the timeout,
     * then reads the ACS signed content. Only when both the ACS ephemeral public key and the ACS
     * URL are non-null does it derive cek and send the first CReq. Otherwise this method takes no
     * further step.
     */
    public void startChallengeFlow(
            Activity activity,
            String _sdkTransactionID,
            String _messageVersion,
            CkPrivateKey _sdkEphemeralKey,
            ChallengeParameters _challengeParameters,
            ChallengeStatusReceiver _challengeStatusReceiver,
            Integer _timeOut
    ) {
        //set local data
        mActivity = activity;
        sdkTransactionID = _sdkTransactionID;
        messageVersion = _messageVersion;
        challengeParameters = _challengeParameters;
        challengeStatusReceiver = _challengeStatusReceiver;

        //set timeout as challengeTimeout
        Log.i(TAG,"startChallengeFlow");
        Log.d(TAG,"_timeOut "+_timeOut);
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it; the session fields above are assigned before this call in either case.
        activity.runOnUiThread(new ChallengeStartTask(this, activity, _challengeStatusReceiver, _timeOut));

        // AcsSignedContent
        AcsSignedContent acsSignedContent = new AcsSignedContent(_challengeParameters.getAcsSignedContent(), this);
        if (acsSignedContent.getAcsEphemPubKey() != null && acsSignedContent.getAcsURL() != null){
            url = acsSignedContent.getAcsURL();

            Log.d(TAG,"ACS_URL"+acsSignedContent.getAcsURL());
            Log.d(TAG,"ACS_KEY"+acsSignedContent.getAcsEphemPubKey().getJwk());


            // DiffieHellman is initialised with the SDK reference number and two empty strings
            // before the key is derived. cek must hold base64 text, because onResponse hands it to
            // the JWE with the encoding "base64".
            DiffieHellman diffieHellman = new DiffieHellman();
            diffieHellman.init(
                    "",
                    Constants.sdkReferenceNumber,
                    ""
            );
            // Key agreement pairs the SDK ephemeral private key with the ACS ephemeral public key.
            // The result is kept to encrypt every CReq and decrypt every CRes of this session.
            cek = diffieHellman.calShareSecret(_sdkEphemeralKey, acsSignedContent.getAcsEphemPubKey());


            // Create Creq
            CReq cReq = new CReq();
            // First CReq: the counter is 0, the flag that onChallengeCallbackCancel sets to true
            // is false, and the challenge data and whitelisting value are null, because nothing
            // has been shown to the cardholder yet.
            cReq.init(
                    _challengeParameters.getThreeDSRequestorAppURL(),
                    _challengeParameters.get3DSServerTransactionID(),
                    _challengeParameters.getAcsTransactionID(),
                    _messageVersion,
                    _sdkTransactionID,
                    sdkCounterStoA,
                    false,
                    null,
                    null
            );
            callRequest(cReq);
        }
    }

    /**
     * Transport failure: hides the loading indicator that onChallengeCallback showed, then reports
     * e402 as a runtime error that first sends an ErrorReq. The type and the send flag are set
     * here by hand.
     */
    @Override
    public void onFailure(String errorClientStr) {
        if (ChallengeActivity.challengeActivity != null){
            ChallengeActivity.challengeActivity.hideLoading();
        }
        ErrorEvent errorEvent = ErrorEvent.e402();
        errorEvent.setType(ErrorEvent.ErrorType.runtimeError.toString());
        errorEvent.setShouldSendErrorReq(true);
        handleError(errorEvent);
    }

    /**
     * Handles each ACS reply body, and the order of steps matters: a plain ErrorRes is checked
     * first, then the body is decrypted with cek, then the fields are read and checked, and only
     * then does cardHolderHandleChallenge run. Each failing check calls handleError and returns,
     * so at most one error is raised per reply. Presence checks (e201) come before the value
     * checks, so a reply with messageType "CReq" and no messageVersion is reported as e201, not
     * e101.
     */
    @Override
    public void onResponse(Object onSuccessModelClient) {
        if (ChallengeActivity.challengeActivity != null){
            ChallengeActivity.challengeActivity.hideLoading();
        }
        String jweString = (String) onSuccessModelClient;
        try {

            // A body that parses with an errorCode is an ACS error message. Any exception here,
            // such as a parse failure or a null result, is swallowed, and the body goes on to
            // decryption.
            ErrorRes errorRes = new Gson().fromJson(jweString, ErrorRes.class);
            Log.e(TAG,"onResponse errorRes "+errorRes.getErrorCode());
            if (errorRes.getErrorCode() != null){
                // The event is built without setShouldSendErrorReq, so the ErrorEvent default
                // decides whether an ErrorReq answers the ACS error.
                ErrorEvent errorEvent = new ErrorEvent();
                errorEvent.setType(ErrorEvent.ErrorType.protocolError.toString());
                errorEvent.setErrorCode(errorRes.getErrorCode());
                errorEvent.setErrorDescription(errorRes.getErrorDescription());
                errorEvent.setErrorDetail(errorRes.getErrorDetail());
                handleError(errorEvent);

                return;
            }
        } catch (Exception ex){
        }

        CkJwe jwe = new CkJwe();
        // Uses key index 0 with cek read as base64; decrypt below uses the same index.
        jwe.SetWrappingKey(0, cek, "base64");
        boolean success = jwe.LoadJwe(jweString);
        // A body that does not load as a JWE gives e302 exactly as ErrorEvent.e302() returns it,
        // without the protocol conversion used for the other errors.
        if (success != true) {
            Log.e(TAG,jwe.lastErrorText());
            handleError(ErrorEvent.e302());
            return;
        }

        String decrypted = jwe.decrypt(0, "utf-8");
        CkJsonObject cResObj = new CkJsonObject();

        // Decrypted text that is not valid JSON is an e302 protocol error that sends an ErrorReq.
        if (JsonUtils.isJSONValid(decrypted) != true){
            Log.d("ErrorEvent", "e302() => !isJSONValid ");
            handleError(ErrorEvent.e302().toProtocolErrorAndShouldSendReq());
            return;
        }

        success = cResObj.Load(decrypted);
        if (success != true) {
            Log.e(TAG,cResObj.lastErrorText());
            handleError(ErrorEvent.e302());
            return;
        }

        CRes cRes = new CRes();

        // A decrypted object that has a receivedMessage member, or that is empty, is not treated
        // as a CRes and gives e101.
        if (cResObj.HasMember("receivedMessage") || cResObj.emit().equals("{}")) {
            Log.d("ErrorEvent", "e101() => 2 ");
            handleError(ErrorEvent.e101().toProtocolErrorAndShouldSendReq());
            return;
        }

        // whitelistingInfoText is optional, but when present its UTF-8 byte length must not exceed
        // maxMessageExtensionIdAndNameLength. For example, 40 ASCII letters count 40 bytes, while
        // 40 two-byte characters count 80.
        CkString whitelistingInfoText = new CkString();
        cResObj.StringOf("whitelistingInfoText", whitelistingInfoText);
        if (!whitelistingInfoText.getString().isEmpty()) {
            if (whitelistingInfoText.getString().getBytes(StandardCharsets.UTF_8).length > Constants.maxMessageExtensionIdAndNameLength.intValue()) {
                Log.d("ErrorEvent", "e203() => whitelistingInfoText ");
                handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                return;
            }
        }
        cRes.setWhitelistingInfoText(whitelistingInfoText.getString());

        // Each messageExtension entry needs a non-empty name and id, each within
        // maxMessageExtensionIdAndNameLength UTF-8 bytes. It also needs a data object whose
        // serialized text is within maxMessageExtensionDataLength characters, and an explicit
        // criticalityIndicator; any failure gives e203. An entry marked critical gives e202, since
        // no extension content is copied into the CRes.
        if (cResObj.ArrayOf("messageExtension") != null) {
            CkJsonArray cResArray = cResObj.ArrayOf("messageExtension");
            // Too many entries fail before any single entry is inspected.
            if (cResArray.get_Size() > Constants.maxMessageExtensionSize.intValue()) {
                handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                return;
            }
            for (int i = 0; i < cResArray.get_Size(); i++) {
                CkJsonObject messageExtension = cResArray.ObjectAt(i);
                CkString messageExtensionNameStr = new CkString();
                messageExtension.StringOf("name", messageExtensionNameStr);
                if (messageExtensionNameStr.getString().isEmpty()) {
                    handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                    return;
                }
                if (messageExtensionNameStr.getString().getBytes(StandardCharsets.UTF_8).length > Constants.maxMessageExtensionIdAndNameLength.intValue()) {
                    handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                    return;
                }

                CkString messageExtensionIdStr = new CkString();
                messageExtension.StringOf("id", messageExtensionIdStr);
                if (messageExtensionIdStr.getString().isEmpty()) {
                    handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                    return;
                }
                if (messageExtensionIdStr.getString().getBytes(StandardCharsets.UTF_8).length > Constants.maxMessageExtensionIdAndNameLength.intValue()) {
                    handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                    return;
                }

                CkJsonObject data = messageExtension.ObjectOf("data");
                if (data == null || data.emit().length() > Constants.maxMessageExtensionDataLength.intValue()) {
                    handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                    return;
                }

                // The value is read first but is used only after HasMember confirms that the
                // member exists.
                boolean criticalityIndicator = messageExtension.BoolOf("criticalityIndicator");
                if (!messageExtension.HasMember("criticalityIndicator")) {
                    handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                    return;
                }
                if (criticalityIndicator == true) {
                    handleError(ErrorEvent.e202().toProtocolErrorAndShouldSendReq());
                    return;
                }
            }
        }

        // Required members from here down to messageVersion follow one pattern: StringOf fills the
        // CkString, an empty result counts as absent, and each absence gives e201 with its own log
        // tag number.
        CkString acsTransID = new CkString();
        cResObj.StringOf("acsTransID", acsTransID);
        if (acsTransID.getString().isEmpty()) {
            Log.d("ErrorEvent", "e201() => 1 ");
            handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            return;
        }
        cRes.setAcsTransID(acsTransID.getString());

        CkString threeDSServerTransID = new CkString();
        cResObj.StringOf("threeDSServerTransID", threeDSServerTransID);
        if (threeDSServerTransID.getString().isEmpty()) {
            Log.d("ErrorEvent", "e201() => 2 ");
            handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            return;
        }
        cRes.setThreeDSServerTransID(threeDSServerTransID.getString());

        CkString sdkTransIDStr = new CkString();
        cResObj.StringOf("sdkTransID", sdkTransIDStr);
        if (sdkTransIDStr.getString().isEmpty()) {
            Log.d("ErrorEvent", "e201() => 3 ");
            handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            return;
        }
        cRes.setSdkTransID(sdkTransIDStr.getString());

        // acsCounterAtoS must parse as a decimal int: "000" becomes 0, while empty text or "0x1"
        // throws and gives e201.
        CkString acsCounterAtoS = new CkString();
        cResObj.StringOf("acsCounterAtoS", acsCounterAtoS);
        int acsCounterAtoSInt;
        try {
            acsCounterAtoSInt = Integer.parseInt(acsCounterAtoS.getString());
        } catch (Exception ex) {
            Log.d("ErrorEvent", "e201() => 4 ");
            handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            return;
        }
        cRes.setAcsCounterAtoS(acsCounterAtoSInt);

        CkString challengeCompletionInd = new CkString();
        cResObj.StringOf("challengeCompletionInd", challengeCompletionInd);
        if (challengeCompletionInd.getString().isEmpty()) {
            Log.d("ErrorEvent", "e201() => 5 ");
            handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            return;
        }
        cRes.setChallengeCompletionInd(challengeCompletionInd.getString());

        CkString messageTypeStr = new CkString();
        cResObj.StringOf("messageType", messageTypeStr);
        if (messageTypeStr.getString().isEmpty()) {
            Log.d("ErrorEvent", "e201() => 6 ");
            handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            return;
        }

        CkString messageVersionStr = new CkString();
        cResObj.StringOf("messageVersion", messageVersionStr);
        if (messageVersionStr.getString().isEmpty()) {
            Log.d("ErrorEvent", "e201() => 7 ");
            handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            return;
        }

        // acsUiType is required only when the challenge is not complete. For "Y" it is set to
        // null, which later skips the per-type checks.
        if (challengeCompletionInd.getString().equals("N")) {
            CkString acsUiTypeStr = new CkString();
            cResObj.StringOf("acsUiType", acsUiTypeStr);
            if (acsUiTypeStr.getString().isEmpty()) {
                Log.d("ErrorEvent", "e201() => 8 ");
                handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                return;
            }
            cRes.setAcsUiType(acsUiTypeStr.getString());
        } else {
            cRes.setAcsUiType(null);
        }

        // Value checks start only after every required member has been found.
        if (!messageTypeStr.getString().equals("CRes")) {
            Log.d("ErrorEvent", "e101() => 3 ");
            handleError(ErrorEvent.e101().toProtocolErrorAndShouldSendReq());
            return;
        }
        if (!messageVersionStr.getString().equals(messageVersion)) {
            handleError(ErrorEvent.e102().toProtocolErrorAndShouldSendReq());
            return;
        }

        // After the first CReq, sdkCounterStoA is 1, so the ACS must answer with acsCounterAtoS 0;
        // after the second it is 2 and the answer must be 1. Any other value gives e302.
        if (sdkCounterStoA.intValue() != acsCounterAtoSInt + 1) {
            handleError(ErrorEvent.e302().toProtocolErrorAndShouldSendReq());
            return;
        }
        // acsTransID must be hex digits in groups of 8-4-4-4-12 joined by hyphens, in either case.
        // "0f2c9a1b-3d4e-4f5a-8b6c-7d8e9f0a1b2c" passes, while the same text without hyphens gives
        // e203.
        if (!Pattern.matches("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}", acsTransID.getString())) {
            handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
            return;
        }

        // A challengeSelectInfo that is present must be an array of objects. Both option lists are
        // cleared and then refilled in array order.
        if (cResObj.HasMember("challengeSelectInfo")) {
            CkJsonArray challengeSelectInfoArr = cResObj.ArrayOf("challengeSelectInfo");
            if (challengeSelectInfoArr == null) {
                handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                return;
            }
            cRes.getSelectionOptionLabels().clear();
            cRes.getSelectionOptionValues().clear();
            for (int i = 0; i < challengeSelectInfoArr.get_Size(); i++) {
                CkJsonObject challengeSelectInfoObj = challengeSelectInfoArr.ObjectAt(i);
                if (challengeSelectInfoObj == null) {
                    Log.d("ErrorEvent", "e201() => 9 ");
                    handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                    return;
                }
                // Only the first member of each object is used: its name goes to the labels and
                // its value to the values, so {"sms":"Text message"} adds the label "sms" and the
                // value "Text message".
                String nameAt = challengeSelectInfoObj.nameAt(0);
                String stringAt = challengeSelectInfoObj.stringAt(0);

                cRes.getSelectionOptionLabels().add(nameAt);
                cRes.getSelectionOptionValues().add(stringAt);
            }
        }
        // Per-type rules: "01" to "03" need submitAuthenticationLabel, "02" and "03" need a
        // non-empty challengeSelectInfo, "04" needs oobContinueLabel and "05" needs acsHTML. "01"
        // to "04" also need challengeInfoHeader and challengeInfoText, and all but "04" need
        // challengeInfoLabel. An unknown code passes here and is rejected later in
        // cardHolderHandleChallenge.
        if(cRes.getAcsUiType() != null) {
            if (cRes.getAcsUiType().equals("01") || cRes.getAcsUiType().equals("02") || cRes.getAcsUiType().equals("03")) {
                CkString submitAuthenticationLabelStr = new CkString();
                cResObj.StringOf("submitAuthenticationLabel", submitAuthenticationLabelStr);
                if (submitAuthenticationLabelStr.getString().isEmpty()) {
                    Log.d("ErrorEvent", "e201() => 10 ");
                    handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                    return;
                }
                cRes.setSubmitAuthenticationLabel(submitAuthenticationLabelStr.getString());
            }
            if (cRes.getAcsUiType().equals("02") || cRes.getAcsUiType().equals("03") ) {
                CkString challengeSelectInfoLabel = new CkString();
                cResObj.StringOf("challengeSelectInfo", challengeSelectInfoLabel);
                // Reads the array member as a string and rejects empty text or "[]".
                if (challengeSelectInfoLabel.getString().isEmpty()|| challengeSelectInfoLabel.getString().equals("[]")) {
                    Log.d("ErrorEvent", "e201() => 20 ");
                    handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                    return;
                }
            }
            if (cRes.getAcsUiType().equals("04")) {
                CkString oobContinueLabelStr = new CkString();
                cResObj.StringOf("oobContinueLabel", oobContinueLabelStr);
                if (oobContinueLabelStr.getString().isEmpty()) {
                    Log.d("ErrorEvent", "e201() => 11 ");
                    handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                    return;
                }
                cRes.setOobContinueLabel(oobContinueLabelStr.getString());
            }
            if (cRes.getAcsUiType().equals("05")) {
                CkString acsHTML = new CkString();
                cResObj.StringOf("acsHTML", acsHTML);
                if (acsHTML.getString().isEmpty()) {
                    Log.d("ErrorEvent", "e201() => 12 ");
                    handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                    return;
                } else {
                    // acsHTML arrives base64url-encoded. It is mapped to the standard alphabet,
                    // decoded, and turned into text with the platform default charset.
                    // acsHTMLRefresh, when present, is decoded the same way; otherwise it is left
                    // unset.
                    byte[] decodeByte = Base64.decode(Base64Utils.base64urlToBase64(acsHTML.getString()), Base64.DEFAULT);
                    cRes.setAcsHTML(new String(decodeByte));
                    // is AcsHTMLRefresh
                    CkString isAcsHTMLRefresh = new CkString();
                    cResObj.StringOf("acsHTMLRefresh", isAcsHTMLRefresh);
                    if (!isAcsHTMLRefresh.getString().isEmpty()) {
                        byte[] decodeRefreshByte = Base64.decode(Base64Utils.base64urlToBase64(isAcsHTMLRefresh.getString()), Base64.DEFAULT);
                        cRes.setAcsHTMLRefresh(new String(decodeRefreshByte));
                    }
                }
            }
            if (cRes.getAcsUiType().equals("01") || cRes.getAcsUiType().equals("02") || cRes.getAcsUiType().equals("03") || cRes.getAcsUiType().equals("04")) {
                // Images are optional, but an image object that is present must carry a non-empty
                // extraHigh URL.
                CkJsonObject issuerImage = cResObj.ObjectOf("issuerImage");
                if (issuerImage != null) {
                    CkString extraHigh = new CkString();
                    issuerImage.StringOf("extraHigh", extraHigh);
                    if (extraHigh.getString().isEmpty()) {
                        Log.d("ErrorEvent", "e201() => 14 ");
                        handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                        return;
                    }
                    cRes.setIssuerImageExtraHighURL(extraHigh.getString());
                }
                CkJsonObject psImage = cResObj.ObjectOf("psImage");
                if (psImage != null) {
                    CkString extraHigh = new CkString();
                    psImage.StringOf("extraHigh", extraHigh);
                    if (extraHigh.getString().isEmpty()) {
                        Log.d("ErrorEvent", "e201() => 16 ");
                        handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                        return;
                    }
                    cRes.setPsImageExtraHighURL(extraHigh.getString());
                }
                CkString challengeInfoHeaderSt = new CkString();
                cResObj.StringOf("challengeInfoHeader", challengeInfoHeaderSt);
                if (challengeInfoHeaderSt.getString().isEmpty()) {
                    Log.d("ErrorEvent", "e201() => 17 ");
                    handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                    return;
                }
                cRes.setChallengeInfoHeader(challengeInfoHeaderSt.getString());

                CkString challengeInfoTextSt = new CkString();
                cResObj.StringOf("challengeInfoText", challengeInfoTextSt);
                if (challengeInfoTextSt.getString().isEmpty()) {
                    Log.d("ErrorEvent", "e201() => 18 ");
                    handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                    return;
                }
                cRes.setChallengeInfoText(challengeInfoTextSt.getString());

                CkString challengeInfoLabelSt = new CkString();
                cResObj.StringOf("challengeInfoLabel", challengeInfoLabelSt);
                // challengeInfoLabel is stored even when empty for "04".
                if (!cRes.getAcsUiType().equals("04")) {
                    if (challengeInfoLabelSt.getString().isEmpty()) {
                        Log.d("ErrorEvent", "e201() => 19 ");
                        handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
                        return;
                    }
                }
                cRes.setChallengeInfoLabel(challengeInfoLabelSt.getString());
            }
        } else if (challengeCompletionInd.getString().equals("N")) {
            Log.d("ErrorEvent", "e201() => 22 ");
            handleError(ErrorEvent.e201().toProtocolErrorAndShouldSendReq());
            return;
        }

        // Only "Y" or "N" reach cardHolderHandleChallenge; any other indicator gives e203, and
        // this check runs after the per-type rules.
        if (!(challengeCompletionInd.getString().equals("Y") || challengeCompletionInd.getString().equals("N"))) {
            handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
            return;
        }

        if (challengeCompletionInd.getString().isEmpty()){
            handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
            return;
        }

        CkString transStatusStr = new CkString();
        cResObj.StringOf("transStatus", transStatusStr);
        // transStatus is copied only when non-empty. For "Y", a missing one leads to e201 in
        // cardHolderHandleChallenge.
        if (transStatusStr.getString() != null && !transStatusStr.getString().isEmpty()) {
            cRes.setTransStatus(transStatusStr.getString());
        }

        // When present, these two members must be non-empty, or the reply fails with e203.
        if (cResObj.HasMember("challengeInfoTextIndicator")){
            CkString challengeInfoTextIndicatorStr = new CkString();
            cResObj.StringOf("challengeInfoTextIndicator", challengeInfoTextIndicatorStr);
            if (challengeInfoTextIndicatorStr.getString().isEmpty()){
                handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                return;
            }
            cRes.setChallengeInfoTextIndicator(challengeInfoTextIndicatorStr.getString());
        }

        if (cResObj.HasMember("resendInformationLabel")){
            CkString resendInformationLabel = new CkString();
            cResObj.StringOf("resendInformationLabel", resendInformationLabel);
            if (resendInformationLabel.getString().isEmpty()){
                handleError(ErrorEvent.e203().toProtocolErrorAndShouldSendReq());
                return;
            }
            cRes.setResendInformationLabel(resendInformationLabel.getString());
        }

        CkString challengeInfoTextIndicatorStr = new CkString();
        cResObj.StringOf("challengeInfoTextIndicator", challengeInfoTextIndicatorStr);
        if (!challengeInfoTextIndicatorStr.getString().isEmpty()){
            cRes.setChallengeInfoTextIndicator(challengeInfoTextIndicatorStr.getString());
        }

        CkString resendInformationLabel = new CkString();
        cResObj.StringOf("resendInformationLabel", resendInformationLabel);
        if (!resendInformationLabel.getString().isEmpty()){
            cRes.setResendInformationLabel(resendInformationLabel.getString());
        }

        // The remaining optional text fields are copied only when non-empty and never fail the
        // reply.
        CkString challengeAddInfo = new CkString();
        cResObj.StringOf("challengeAddInfo", challengeAddInfo);
        if (!challengeAddInfo.getString().isEmpty()){
            cRes.setChallengeAddInfo(challengeAddInfo.getString());
        }

        CkString whyInfoLabel = new CkString();
        cResObj.StringOf("whyInfoLabel", whyInfoLabel);
        if (!whyInfoLabel.getString().isEmpty()){
            cRes.setWhyInfoLabel(whyInfoLabel.getString());
        }

        CkString whyInfoText = new CkString();
        cResObj.StringOf("whyInfoText", whyInfoText);
        if (!whyInfoText.getString().isEmpty()){
            cRes.setWhyInfoText(whyInfoText.getString());
        }

        CkString expandInfoLabel = new CkString();
        cResObj.StringOf("expandInfoLabel", expandInfoLabel);
        if (!expandInfoLabel.getString().isEmpty()){
            cRes.setExpandInfoLabel(expandInfoLabel.getString());
        }

        CkString expandInfoText = new CkString();
        cResObj.StringOf("expandInfoText", expandInfoText);
        if (!expandInfoText.getString().isEmpty()){
            cRes.setExpandInfoText(expandInfoText.getString());
        }

        // Reached only after every check above has passed.
        cardHolderHandleChallenge(cRes);
    }

    /**
     * Reported as an e302 protocol error that first sends an ErrorReq; the client error text is
     * not used.
     */
    @Override
    public void onErrorResponse(String errorClientStr) {
        handleError(ErrorEvent.e302().toProtocolErrorAndShouldSendReq());
    }

    /**
     * Cancels from the challenge screen. It sets the cancel flag, sends a CReq with the flag true
     * and "N" as the last argument, stops the timeout, and calls cancelled() at once without
     * waiting for the ACS answer. That answer still arrives in onResponse, where a final CRes no
     * longer triggers completed.
     */
    public void onChallengeCallbackCancel(){
        isCancelChallenge = true;

        CReq cReq = new CReq();
        cReq.init(
                challengeParameters.getThreeDSRequestorAppURL(),
                challengeParameters.get3DSServerTransactionID(),
                challengeParameters.getAcsTransactionID(),
                messageVersion,
                sdkTransactionID,
                sdkCounterStoA,
                true,
                null,
                "N"

        );
        // callRequest bumps the counter as it does for any CReq, so the ACS reply must still match
        // the new count.
        callRequest(cReq);

        if (timeoutHandler != null){
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        challengeStatusReceiver.cancelled();
    }
    /**
     * Sends the cardholder's input as the next CReq with the current counter. isWhitelisting
     * becomes "Y" or "N" and must not be null, because the conditional unboxes it. The loading
     * indicator shown here is hidden again in onResponse or onFailure.
     */
    public void onChallengeCallback(String data, Boolean isWhitelisting, Boolean oobContinue) {

        if (ChallengeActivity.challengeActivity != null){
            ChallengeActivity.challengeActivity.showLoading();
        }
        CReq cReq = new CReq();
        cReq.init(
                challengeParameters.getThreeDSRequestorAppURL(),
                challengeParameters.get3DSServerTransactionID(),
                challengeParameters.getAcsTransactionID(),
                messageVersion,
                sdkTransactionID,
                sdkCounterStoA,
                false,
                data,
                isWhitelisting ? "Y" : "N"
        );
        callRequest(cReq);
    }
    /**
     * Common exit for errors. The timeout is stopped first. Then either an ErrorReq is posted and
     * the receiver is told when the post ends, or the receiver is told right away. The event type
     * string picks protocolError, with the SDK transaction ID, or runtimeError.
     */
    public void handleError(ErrorEvent errorEvent){
        if (timeoutHandler != null){
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (errorEvent.getShouldSendErrorReq()){
            callErrorRequest(errorEvent);
        } else {
            if (errorEvent.getType().equals(ErrorEvent.ErrorType.protocolError.toString())) {
                challengeStatusReceiver.protocolError(errorEvent.toProtocolErrorEvent(sdkTransactionID));
            } else {
                challengeStatusReceiver.runtimeError(errorEvent.toRuntimeErrorEvent());
            }
        }
    }
}
