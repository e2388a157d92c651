/*
 * Callbacks for a request's outcomes: failure, success or error response.
 */
package com.garrovo.ccpp3dssdk.referenceapp.listeners;

public interface GenericNetworkListener {

	void onFailure(String onFailureMessage);
	void onResponse(Object onResponseMessage);
	void onErrorResponse(String onResponseErrorMessage);
}
