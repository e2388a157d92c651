/*
 * Maps each deployment environment to the base URL that Configuration.setConfiguration copies into
 * Configuration.baseUrl.
 */
package com.garrovo.ccpp3dssdk.constants

enum class Environment {

    SIT, PROD;

    val baseUrl: String
        get() {
            return when (this) {
                SIT -> "https://sit-emv3dss.gateway.example/"
                PROD -> ""
            }
        }
}
