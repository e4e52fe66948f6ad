package com.quavador.lite.payload;

import com.quavador.auth.AuthRequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the payloads that update the recognition service while it runs: the names it should know
 * (the user's contacts) and where the car is.
 */
public class PayloadBuilder {

    public static JSONObject build(boolean add, JSONArray names) {
        JSONObject vocab = new JSONObject();
        AuthRequestBuilder.put(vocab, "name", "sys.联系人");
        AuthRequestBuilder.put(vocab, "contents", names);
        AuthRequestBuilder.put(vocab, "operation", add ? "add" : "delete");
        JSONObject payload = new JSONObject();
        AuthRequestBuilder.put(payload, "vocabs", new JSONArray().put(vocab));
        return payload;
    }

    public static JSONObject build(JSONObject location) {
        JSONObject payload = new JSONObject();
        AuthRequestBuilder.put(payload, "location", location);
        return payload;
    }
}
