package com.garrovo.ccpp3dssdk.constants

object Configuration {

    /**
     * Reading this before setConfiguration has run throws UninitializedPropertyAccessException.
     */
    lateinit var environment: Environment

    var baseUrl: String = ""

    var clientId: String = ""

    var secretId: String = ""

    @JvmStatic
    var dsRSAPublicKeyString: String = ""

    /**
     * While the SDK is configuring, you must call setConfiguration with proper [Environment], client_id,
     * secret_id and directory server public key.
     *
     * @param environment [Environment]
     * @param clientId String
     * @param secretId String
     * @param dsKey String
     */
    fun setConfiguration(environment: Environment, clientId: String, secretId: String, dsKey: String) {
        this.environment = environment
        // Request URLs are baseUrl plus a path that has no leading slash, so this value must end
        // with "/".
        this.baseUrl = environment.baseUrl
        this.clientId = clientId
        this.secretId = secretId
        this.dsRSAPublicKeyString = dsKey
    }
}
