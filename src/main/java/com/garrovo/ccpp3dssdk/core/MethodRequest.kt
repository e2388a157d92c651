/*
 * Lists HTTP verbs, whose names ServiceApiType and NetworkRequest pass to OkHttp as method
 * strings.
 */
package com.garrovo.ccpp3dssdk.core

enum class MethodRequest {
    GET,
    POST,
    PUT,
    PATCH,
    HEAD,
    DELETE
}
