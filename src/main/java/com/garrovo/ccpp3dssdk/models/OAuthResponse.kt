/*
 * Holds an OAuth token reply read by Gson, mapping snake_case JSON keys onto nullable fields that
 * stay null when absent.
 */
package com.garrovo.ccpp3dssdk.models

import com.google.gson.annotations.SerializedName

data class OAuthResponse(
	@SerializedName("access_token")
	var accessToken: String? = null,

	@SerializedName("expires_in")
	var expiresIn: Int? = null,

	@SerializedName("token_type")
	var tokenType: String? = null,

	@SerializedName("scope")
	var scope: String? = null
)
