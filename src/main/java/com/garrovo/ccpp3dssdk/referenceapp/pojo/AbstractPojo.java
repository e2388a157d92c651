package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import com.google.gson.Gson;

/**
 * Abstract parent class for POJOs.  It implements a generic toJson() method for serialization.
 */

public abstract class AbstractPojo {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
