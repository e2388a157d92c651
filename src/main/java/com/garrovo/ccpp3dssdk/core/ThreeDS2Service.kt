/*
 * Runs a 3-D Secure authentication flow for one activity. Construction loads the chilkat native
 * library, stores the environment and credentials in Configuration, asks for missing permissions
 * and initializes the service. performTransaction fills the caller's AReq from a transaction and
 * requests an OAuth token. When the token call succeeds, it sends the AReq with this object as the
 * callback. onResponse then either starts the challenge on the stored transaction or ends the
 * flow. Each callback that ends the flow runs finishExecution and then relays the result to the
 * receiver or network listener saved by the latest performTransaction call.
 */
package com.garrovo.ccpp3dssdk.core

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import app.holder.ChallengeTransaction
import com.garrovo.ccpp3dssdk.constants.Configuration
import com.garrovo.ccpp3dssdk.constants.Environment
import com.garrovo.ccpp3dssdk.models.TransStatus
import com.garrovo.ccpp3dssdk.referenceapp.listeners.CustomAppLifecycle
import com.garrovo.ccpp3dssdk.referenceapp.listeners.GenericNetworkListener
import com.garrovo.ccpp3dssdk.referenceapp.listeners.SDKChallengeDataListener
import com.garrovo.ccpp3dssdk.referenceapp.pojo.ARes
import com.garrovo.ccpp3dssdk.referenceapp.pojo.DeviceRenderOptions
import com.garrovo.ccpp3dssdk.samplesdk.RuntimeErrorEvent
import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants
import com.garrovo.ccpp3dssdk.samplesdk.models.AReq
import com.garrovo.ccpp3dssdk.samplesdk.networking.CallbackImpl
import com.garrovo.ccpp3dssdk.spec.ChallengeStatusReceiver
import com.garrovo.ccpp3dssdk.spec.CompletionEvent
import com.garrovo.ccpp3dssdk.spec.ConfigParameters
import com.garrovo.ccpp3dssdk.spec.InvalidInputException
import com.garrovo.ccpp3dssdk.spec.ProtocolErrorEvent
import com.garrovo.ccpp3dssdk.spec.SDKAlreadyInitializedException
import com.garrovo.ccpp3dssdk.spec.SDKNotInitializedException
import com.garrovo.ccpp3dssdk.spec.SDKRuntimeException
import com.garrovo.ccpp3dssdk.spec.Transaction
import com.garrovo.ccpp3dssdk.spec.UiCustomization
import com.garrovo.ccpp3dssdk.spec.Warning
import com.chilkatsoft.CkGlobal
import com.google.gson.Gson
import java.util.Locale

/**
 * Serves both as the ChallengeStatusReceiver passed to the transaction and as the
 * GenericNetworkListener for the ARes request, so every outcome reaches these overrides before it
 * reaches the caller.
 */
class ThreeDS2Service(
    val activity: Activity, environment: Environment,
    clientId: String, secretId: String, dsKey: String
) : ChallengeStatusReceiver, GenericNetworkListener {
    private val TAG = "ThreeDS2Service"
    var warnings: List<Warning> = emptyList()
        private set

    /**
     * Set true only by a successful initialize and reset by cleanup. createTransaction, cleanup
     * and getSDKVersion throw SDKNotInitializedException while it is false.
     */
    private var isSdkInitialized = false
    private var locale: String? = null
    /**
     * Assigned in performTransaction, used by executeChallenge, and closed and cleared by
     * finishExecution.
     */
    private var sdkTransaction: Transaction? = null

    companion object {
        private const val REQUEST_PERMISSIONS_CALLBACK = 1
        /**
         * Shared by all instances through the companion object. It is set by initialize and read
         * by doChallenge and by every callback that ends the flow, so it must be assigned before
         * any of those run.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var ThreeDS2ServiceSDKContext: Context
        /**
         * All three permissions are checked together. If any one is missing, the whole array is
         * requested.
         */
        private val PERMISSIONS_REQUEST = arrayOf(
            permission.WRITE_EXTERNAL_STORAGE,
            permission.SEND_SMS, permission.READ_PHONE_STATE
        )
    }

    /**
     * Replaced on each performTransaction call. Before the first call both are null, and forwarded
     * results are dropped by the safe calls.
     */
    private var receiver: ChallengeStatusReceiver? = null
    private var networkListener: GenericNetworkListener? = null

    /**
     * The native library is loaded before initialize creates CkGlobal. The permission request is
     * asynchronous, so initialize runs without waiting for the user's answer.
     */
    init {
        System.loadLibrary("chilkat")
        Configuration.setConfiguration(environment, clientId, secretId, dsKey)

        ensurePermissions(activity)
        initialize(activity.applicationContext)
    }

    /**
     * Unregisters the challenge receiver, cancels pending UI callbacks, and closes and drops the
     * transaction, so the next performTransaction starts without a leftover transaction. When
     * sdkTransaction is already null, only the listener calls do anything.
     */
    private fun finishExecution(mContext: Context?) {
        SDKChallengeDataListener.getInstance().unregisterSdkChallengeReceiver(mContext)
        SDKChallengeDataListener.getInstance().cancelUiCallbacks()
        try {
            if(sdkTransaction != null){
                sdkTransaction!!.close()
            }
            sdkTransaction = null
        } catch (ex: NullPointerException) {
            Log.e(TAG, ex.message.toString())
        }
    }

    /**
     * Set true when a challenge starts. Reset to false when a non-error ARes arrives.
     */
    private var isChallenge = false

    /**
     * Copies the ACS fields of the ARes into ChallengeParameters and registers the challenge
     * receiver with the shared application context. The host Application must implement
     * CustomAppLifecycle, or the cast throws ClassCastException before executeChallenge's error
     * handling is reached.
     */
    private fun doChallenge(aRes: ARes) {
        // Add register ACS UI EVENT RECEIVER

        isChallenge = true
        SDKChallengeDataListener.getInstance()
            .registerSdkChallengeReceiver(ThreeDS2ServiceSDKContext)

        val application = activity.application
        (application as CustomAppLifecycle).registerListener()
        val parameters = com.garrovo.ccpp3dssdk.samplesdk.ChallengeParameters()
        parameters.acsSignedContent = aRes.acsSignedContent
        parameters.acsRefNumber = aRes.acsReferenceNumber
        parameters.acsTransactionID = aRes.acsTransId
        parameters.set3DSServerTransactionID(aRes.threeDSServerTransId)
        // Passes this as the receiver, so completed, cancelled, timedout and the error events come
        // back to the overrides below.
        executeChallenge(activity, parameters, 5)
    }

    /**
     * Maps every caught exception to a RuntimeErrorEvent with code "999" and the exception
     * message, and runtimeError then finishes the flow and relays it. If sdkTransaction is null,
     * the safe call does nothing and no callback fires.
     */
    private fun executeChallenge(
        mContext: Activity?,
        challengeParameters: com.garrovo.ccpp3dssdk.spec.ChallengeParameters,
        timeOut: Int
    ) {
        try {
            sdkTransaction?.doChallenge(mContext, challengeParameters, this, timeOut)
        } catch (e: InvalidInputException) {
            Log.e(TAG, e.message.toString())
            runtimeError(RuntimeErrorEvent("999", e.message))
        } catch (e: NullPointerException) {
            Log.e(TAG, e.message.toString())
            runtimeError(RuntimeErrorEvent("999", e.message))
        } catch (e: ClassCastException) {
            Log.e(TAG, e.message.toString())
            runtimeError(RuntimeErrorEvent("999", e.message))
        } catch (e: SDKRuntimeException) {
            Log.e(TAG, e.message.toString())
            runtimeError(RuntimeErrorEvent("999", e.message))
        } catch (e: RuntimeException) {
            Log.e(TAG, e.message.toString())
            runtimeError(RuntimeErrorEvent("999", e.message))
        }

    }

    /**
     * Returns false at the first permission that is not granted. A null context or an empty
     * permission list yields true.
     */
    private fun checkForPermission(context: Context?, vararg permissions: String): Boolean {
        if (context != null) {
            for (permission in permissions) {
                val result = ActivityCompat.checkSelfPermission(context, permission)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    private fun ensurePermissions(activity: Activity) {
        if (!checkForPermission(activity, *PERMISSIONS_REQUEST)) {
            ActivityCompat.requestPermissions(
                activity, PERMISSIONS_REQUEST,
                REQUEST_PERMISSIONS_CALLBACK
            )
        }
    }

    /**
     * Accepts only the samplesdk implementations of ConfigParameters and UiCustomization; anything
     * else throws SDKRuntimeException. The context is stored before the Chilkat unlock, so it
     * stays set even when the unlock fails and SDKNotInitializedException is thrown. The
     * constructor already calls this once, so a second call on the same instance throws
     * SDKAlreadyInitializedException unless cleanup ran in between.
     */
    @Throws(InvalidInputException::class, SDKAlreadyInitializedException::class, SDKRuntimeException::class)
    fun initialize(
        applicationContext: Context,
        configParameters: ConfigParameters? = com.garrovo.ccpp3dssdk.samplesdk.ConfigParameters(),
        locale: String? = Locale.getDefault().toString(),
        uiCustomization: UiCustomization? = com.garrovo.ccpp3dssdk.samplesdk.UiCustomization()
    ) {
        if (configParameters != null && configParameters is com.garrovo.ccpp3dssdk.samplesdk.ConfigParameters &&
            uiCustomization != null && uiCustomization is com.garrovo.ccpp3dssdk.samplesdk.UiCustomization
        ) {
            ThreeDS2ServiceSDKContext = applicationContext
            val global = CkGlobal()
            val success = global.UnlockBundle("YOUR_CHILKAT_UNLOCK_CODE")
            if (!success) {
                Log.e(TAG, global.lastErrorText())
                throw SDKNotInitializedException(RuntimeException("fail to initial chilkat."))
            }
            if (!isSdkInitialized) {
                isSdkInitialized = true
                Log.i(TAG, "SDK has been initialized.")
            } else {
                throw SDKAlreadyInitializedException(RuntimeException("Should be just a test"))
            }
        } else {
            throw SDKRuntimeException(RuntimeException("configParameters or UiCustomization not from this SDK"))
        }
    }

    /**
     * A null directoryServerID is replaced by an empty string, and a null messageVersion falls
     * back to Constants.messageVersion.
     */
    @Throws(InvalidInputException::class, SDKNotInitializedException::class, SDKRuntimeException::class)
    fun createTransaction(
        directoryServerID: String?,
        messageVersion: String?
    ): Transaction {
        if (isSdkInitialized) {
            return ChallengeTransaction(directoryServerID ?: "", messageVersion ?: Constants.messageVersion)
        }
        throw SDKNotInitializedException(RuntimeException("You must call initialize first."))
    }

    /**
     * Finishes any running flow and then clears the flag, which lets initialize succeed again on
     * this instance.
     */
    @Throws(SDKNotInitializedException::class)
    fun cleanup(applicationContext: Context?) {
        if (isSdkInitialized) {
            finishExecution(applicationContext)
            isSdkInitialized = false
        } else {
            throw SDKNotInitializedException(RuntimeException("You must call initialize first."))
        }
    }

    @Throws(SDKNotInitializedException::class, SDKRuntimeException::class)
    fun getSDKVersion(): String {
        if (isSdkInitialized) {
            return Constants.sdkVersion
        } else {
            throw SDKNotInitializedException(RuntimeException("You must call initialize first."))
        }
    }

    /**
     * Uses the given transaction or creates one, copies its authentication values into a samplesdk
     * AuthenticationRequestParameters with fixed render options, and attaches them to the AReq.
     * The AReq is only sent after the OAuth request succeeds, and the OAuth response object itself
     * is ignored. OAuth failures are routed through this class's onFailure and onErrorResponse, so
     * the transaction is closed before the caller hears of them.
     */
    fun performTransaction(
        aReq: AReq,
        transaction: Transaction? = null,
        challengeStatusReceiver: ChallengeStatusReceiver,
        genericNetworkListener: GenericNetworkListener
    ) {
        receiver = challengeStatusReceiver
        networkListener = genericNetworkListener
        // Use def transaction if not given
        try {
            val trx = transaction ?: createTransaction(
                null, Constants.messageVersion
            )
            // Stored before any network call, so that finishExecution can close it on every
            // outcome and executeChallenge can run the challenge on it.
            sdkTransaction = trx
            val requestedAppInfo = trx.authenticationRequestParameters

            val appInfo =
                com.garrovo.ccpp3dssdk.samplesdk.AuthenticationRequestParameters(
                    requestedAppInfo.sdkTransactionID, requestedAppInfo.deviceData,
                    requestedAppInfo.sdkEphemeralPublicKey, requestedAppInfo.sdkAppID,
                    requestedAppInfo.sdkReferenceNumber, requestedAppInfo.messageVersion
                )

            // Render options are fixed: one interface code and five UI codes, the same for every
            // request.
            val deviceRenderOptions = DeviceRenderOptions()
            deviceRenderOptions.setInterface("03")
            deviceRenderOptions.ui = listOf("01", "02", "03", "04", "05")

            appInfo.deviceRenderOptions = deviceRenderOptions
            aReq.appInfo = appInfo
            aReq.messageVersion = Constants.messageVersion

            val listener = object : GenericNetworkListener {
                override fun onResponse(responseObject: Any?) {
                    // Issues the AReq from the UI thread. CallbackImpl parses the reply as ARes
                    // and delivers it to onResponse below.
                    activity.runOnUiThread {
                        NetworkRequest.request(
                            ServiceApiType.AReq,
                            null,
                            aReq,
                            null,
                            CallbackImpl(this@ThreeDS2Service, ARes::class.java)
                        )
                    }
                }

                override fun onFailure(errorMessage: String?) {
                    this@ThreeDS2Service.onFailure(errorMessage)
                }

                override fun onErrorResponse(errorMessage: String?) {
                    this@ThreeDS2Service.onErrorResponse(errorMessage)
                }

            }
            NetworkRequest.requestOAuth(listener)
        } catch (e: SDKRuntimeException) {
            Log.e(TAG, e.message.toString())
            onFailure(e.message)
        }
    }

    override fun onFailure(errorMessage: String?) {
        finishExecution(ThreeDS2ServiceSDKContext)
        this.networkListener?.onFailure(errorMessage)
    }

    /**
     * Example: a non-error ARes with statusType TransStatus.C goes to doChallenge without
     * finishExecution, so the transaction stays open for the challenge. Any other status ends the
     * frictionless flow and forwards the ARes. A non-ARes object is serialized with Gson and
     * reported as an error response; a null object is reported as the text "null".
     */
    override fun onResponse(responseObject: Any?) {
        if (responseObject is ARes) {
            if (!responseObject.isErrorMessage) {
                isChallenge = false
                val statusType: TransStatus? = responseObject.statusType
                if (statusType === TransStatus.C) {
                    doChallenge(responseObject)
                } else {
                    finishExecution(ThreeDS2ServiceSDKContext)
                    Log.v(TAG, "finished frictionless flow")
                    this.networkListener?.onResponse(responseObject)
                }
            } else {
                Log.e(TAG, "ARes is has error message => ${responseObject.errorDescription}")
                finishExecution(ThreeDS2ServiceSDKContext)
                this.networkListener?.onErrorResponse(responseObject.errorDescription)
            }
        } else {
            if (responseObject != null) {
                Log.e(TAG, "Expected ARes but got ${responseObject.javaClass.name}")
            } else {
                Log.e(TAG, "Expected ARes but got empty response obj")
            }
            finishExecution(ThreeDS2ServiceSDKContext)
            this.networkListener?.onErrorResponse(Gson().toJson(responseObject))
        }
    }

    override fun onErrorResponse(errorMessage: String?) {
        finishExecution(ThreeDS2ServiceSDKContext)
        this.networkListener?.onErrorResponse(errorMessage)
    }

    /**
     * completed, cancelled, timedout, protocolError and runtimeError each close the transaction
     * first and then relay the event to the receiver from the last performTransaction call.
     */
    override fun completed(completionEvent: CompletionEvent) {
        finishExecution(ThreeDS2ServiceSDKContext)
        this.receiver?.completed(completionEvent)
    }

    override fun cancelled() {
        finishExecution(ThreeDS2ServiceSDKContext)
        this.receiver?.cancelled()
    }

    override fun timedout() {
        finishExecution(ThreeDS2ServiceSDKContext)
        this.receiver?.timedout()
    }

    override fun protocolError(protocolErrorEvent: ProtocolErrorEvent) {
        finishExecution(ThreeDS2ServiceSDKContext)
        this.receiver?.protocolError(protocolErrorEvent)
    }

    override fun runtimeError(runtimeErrorEvent: com.garrovo.ccpp3dssdk.spec.RuntimeErrorEvent) {
        finishExecution(ThreeDS2ServiceSDKContext)
        this.receiver?.runtimeError(runtimeErrorEvent)
    }


}
