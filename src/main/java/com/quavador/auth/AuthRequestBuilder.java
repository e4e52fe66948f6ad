package com.quavador.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The speech SDK's JSON helper for its requests and configs.
 */
public class AuthRequestBuilder {

    /** Puts the value under the key; a key org.json refuses (null) is left out. */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
