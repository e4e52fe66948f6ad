/*
 * Single-method callback through which a result is handed back as a JSONObject.
 */
package com.draroren.ag35.remotekey.router.callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject jsonObject);
}
