/*
 * Names each backend endpoint and gives its path relative to the configured base URL and its HTTP
 * method; both endpoints use POST.
 */
package com.garrovo.ccpp3dssdk.core

enum class ServiceApiType {
    OAuth, AReq;

    val path: String
        get() {
            return when (this) {
                OAuth -> "identity/connect/token"
                AReq -> "authentication/app"
            }
        }

    val method: String
        get() {
            return when (this) {
                OAuth, AReq -> MethodRequest.POST.name
            }
        }
}
