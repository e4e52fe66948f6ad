/*
 * Base for request settings stored in one JSONObject, where setCoreType writes the coreType key
 * and toString prints that JSON.
 */
package com.quavador.lite.payload;

import com.quavador.auth.AuthRequestBuilder;

import org.json.JSONObject;

/**
 * Base class for request parameters.
 * 
 */
public abstract class BaseParams implements Cloneable {
    private JSONObject json = new JSONObject();

    protected final void setCoreType(String coreType) {
        AuthRequestBuilder.put(json, "coreType", coreType);
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return getJson().toString();
    }

    /**
     * Object.clone copies fields, so the clone shares the same JSONObject with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
