/*
 * Contract for components that attach and detach their listeners together.
 */
package com.garrovo.ccpp3dssdk.referenceapp.listeners;

public interface CustomAppLifecycle {
	
	void registerListener();
	void unregisterListener();

}
