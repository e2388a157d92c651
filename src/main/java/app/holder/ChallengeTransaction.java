package app.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Window;

import com.garrovo.ccpp3dssdk.R;
import com.garrovo.ccpp3dssdk.constants.Configuration;
import com.garrovo.ccpp3dssdk.samplesdk.ChallengeManager;
import com.garrovo.ccpp3dssdk.samplesdk.InvalidInputException;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.DeviceInfo;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.JweUtils;
import org.jose4j.base64url.Base64Url;
import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.lang.JoseException;
import com.garrovo.ccpp3dssdk.samplesdk.ui_activity.ChallengeActivity;
import com.garrovo.ccpp3dssdk.spec.AuthenticationRequestParameters;
import com.garrovo.ccpp3dssdk.spec.ChallengeParameters;
import com.garrovo.ccpp3dssdk.spec.ChallengeStatusReceiver;
import com.garrovo.ccpp3dssdk.spec.SDKRuntimeException;
import com.garrovo.ccpp3dssdk.spec.Transaction;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkJwe;
import com.chilkatsoft.CkPrivateKey;
import com.chilkatsoft.CkPublicKey;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * Transaction Handler
 * This class handles the flow of SDK
 * getAuthenticationRequestParameters() prepares the encrypted device data and doChallenge() starts the challenge flow.
 */
public class ChallengeTransaction implements Transaction {

    // SDK Transaction ID. This should be unique per 3DS transaction.
   
    public static String sdkTransactionId = UUID.randomUUID().toString();

    // EC Key to be used for a 3DS transaction. A new one is generated for each authentication request.
    public static CkPrivateKey ephemeralKey = JweUtils.generateECKey();

    @SuppressLint("StaticFieldLeak")
    public static ChallengeManager challengeManager;

    @SuppressLint("StaticFieldLeak")
    public static Activity activity;

    /**
     * The message version, passed to the challenge flow and to the authentication request parameters.
     */
    public final String messageVersion;

    /**
     * This field is used to store the directory brand.
     * It decides which directory server public key and encryption are used.
     */
    public final String brandId;

    /**
     * Stores the directory brand and the message version used by this transaction.
     */
    public ChallengeTransaction(String brandID, String messageVersion) {
        this.brandId = brandID;
        this.messageVersion = messageVersion;
    }

    // Loading view dialog;
    public Dialog loadingDialog;
    public static ChallengeParameters challengeParameters;
    public static ChallengeStatusReceiver statusReceiver;

    public static int challengeTimeOut;

    /**
     *  Starts the challenge flow with the given challenge parameters and status receiver.
     */
    @Override
    public void doChallenge(Activity activity, ChallengeParameters challengeParameters, ChallengeStatusReceiver statusReceiver,
                            int challengeTimeOut) throws InvalidInputException {
        ChallengeTransaction.challengeTimeOut = challengeTimeOut;
        ChallengeTransaction.challengeParameters = challengeParameters;
        ChallengeTransaction.statusReceiver = statusReceiver;
        ChallengeTransaction.activity = activity;

        challengeManager = new ChallengeManager();
        challengeManager.startChallengeFlow(ChallengeTransaction.activity, sdkTransactionId,
                messageVersion, ephemeralKey, ChallengeTransaction.challengeParameters, ChallengeTransaction.statusReceiver, ChallengeTransaction.challengeTimeOut);
    }
        

    
    
    /**
     * Shows a loading dialog during SDK processing.
     * No ProgressDialog instance is returned.
     */
    @Override
    public ProgressDialog getProgressView(Activity activity) throws InvalidInputException {
        ChallengeTransaction.activity = activity;

        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.fragment_loading);
        if (!loadingDialog.isShowing()) {
            if (loadingDialog.getWindow() != null)
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        return null;
    }

    /**
     * This method will close the loading dialog and the challenge activity
     */
    @Override
    public void close() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (ChallengeActivity.challengeActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ChallengeActivity.challengeActivity.finishAndRemoveTask();
            else
                ChallengeActivity.challengeActivity.finish();
            ChallengeActivity.challengeActivity = null;
        }
    }


    /**
     * This method prepares the SDK data and stores it in {@link AuthenticationRequestParameters} for further processing.
     * @return the authentication request parameters with the encrypted device data
     */
    @Override
    public AuthenticationRequestParameters getAuthenticationRequestParameters() throws SDKRuntimeException {

        // Set value SDKTransactionID for every 3DS transaction
        sdkTransactionId = UUID.randomUUID().toString();

        // Set new value of ephemeralKey for every 3DS transaction
        ephemeralKey = JweUtils.generateECKey();

        CkPublicKey dsPubKey;
        CkJwe strJwe;
        String encrData = "";

        dsPubKey = new CkPublicKey();
        strJwe = new CkJwe();

        String plainText = new Gson().toJson(new DeviceInfo());

        if (brandId.equals("F00000001")) {
            if (!dsPubKey.LoadBase64("")) {
                //  Use this code to get the error description to understand what the problem was.
                Log.e("Transaction", "dsPubKey err " + dsPubKey.lastErrorText());
            }

            try {
                PublicJsonWebKey dsPublicKey = PublicJsonWebKey.Factory.newPublicJwk(dsPubKey.getJwk());

                JsonWebEncryption senderJwe = new JsonWebEncryption();

                senderJwe.setPlaintext(plainText);

                senderJwe.setAlgorithmHeaderValue("ECDH-ES");

                senderJwe.setEncryptionMethodHeaderParameter("A128CBC-HS256");

                String strApu = "";
                senderJwe.setHeader("apu", Base64Url.encodeUtf8ByteRepresentation(strApu));

                senderJwe.setHeader("apv", Base64Url.encodeUtf8ByteRepresentation(brandId));
                senderJwe.setJwkHeader(dsPublicKey);

                senderJwe.setKey(dsPublicKey.getKey());

                encrData = senderJwe.getCompactSerialization();

            } catch (JoseException e) {
                e.printStackTrace();
                throw new SDKRuntimeException(new RuntimeException(e));
            }
        } else {

            CkJsonObject protectedHeader = new CkJsonObject();
            protectedHeader.AppendString("alg","RSA-OAEP");
            protectedHeader.AppendString("enc","A128CBC-HS256");

            String strPubKeyBase64 = Configuration.getDsRSAPublicKeyString();
            if (!dsPubKey.LoadBase64(strPubKeyBase64)) {
                //  Use this code to get the error description to understand what the problem was.
                Log.e("Transaction", "rsaPubKey err " + dsPubKey.lastErrorText());
            }

            strJwe.SetProtectedHeader(protectedHeader);
            strJwe.SetPublicKey(0,dsPubKey);
            encrData = strJwe.encrypt(plainText,"utf-8");
            if (strJwe.get_LastMethodSuccess() == false) {

                //  Use this code to get the error description to understand what the problem was.
                Log.e("Transaction", "strJwe rsa error" + strJwe.lastErrorText());
                throw new SDKRuntimeException(new RuntimeException("strJwe rsa error" + strJwe.lastErrorText()));
            }
        }

        return new com.garrovo.ccpp3dssdk.samplesdk.AuthenticationRequestParameters(sdkTransactionId, encrData,
                ephemeralKey.getJwk(), Constants.sdkAppID,
                Constants.sdkReferenceNumber, messageVersion);
    }

}
