/*
 * Holds a phone number as two strings, cc and subscriber, each mapped to a JSON key of the same
 * name through Gson annotations, with plain getters and setters and no checks.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Phone {

    @SerializedName("cc")
    @Expose
    private String cc;

    @SerializedName("subscriber")
    @Expose
    private String subscriber;

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

}
