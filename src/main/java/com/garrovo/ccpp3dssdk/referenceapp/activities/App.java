/*
 * Application entry point that stores itself statically, replaces the SERIF font with a bundled
 * font at startup, and adds or removes a single SDK activity lifecycle listener on request.
 */
package com.garrovo.ccpp3dssdk.referenceapp.activities;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.garrovo.ccpp3dssdk.referenceapp.listeners.CustomAppLifecycle;
import com.garrovo.ccpp3dssdk.referenceapp.listeners.SDKLifecycleListener;
import com.garrovo.ccpp3dssdk.referenceapp.util.TypefaceUtil;

public class App extends MultiDexApplication implements CustomAppLifecycle {

    /**
     * This is set only in onCreate, so getContext returns null before the application has been
     * created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    private SDKLifecycleListener sdkLifecycleListener;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/fontawesome-webfont.ttf");
    }

    @Override
    public void registerListener() {
        // The listener is created lazily once and then reused, so unregisterListener removes the
        // same instance that registerListener added.
        if (sdkLifecycleListener == null)
            sdkLifecycleListener = new SDKLifecycleListener();
        registerActivityLifecycleCallbacks(sdkLifecycleListener);
    }

    @Override
    public void unregisterListener() {
        if (sdkLifecycleListener != null)
            unregisterActivityLifecycleCallbacks(sdkLifecycleListener);
    }
}
