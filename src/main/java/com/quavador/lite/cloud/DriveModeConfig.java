/*
 * Holds drive-mode options and turns them into a JSON object. The setters store values, buildJson
 * rebuilds the object from the current fields, and toString returns that JSON as text.
 */
package com.quavador.lite.cloud;

import android.text.TextUtils;

import com.quavador.auth.AuthRequestBuilder;
import com.quavador.lite.BaseConfig;

import org.json.JSONObject;

public final class DriveModeConfig extends BaseConfig {
    private String resBinPath = "";
    private int defaultDriveMode = 0;
    private JSONObject json;

    public void setResBinPath(String resBinPath) {
        this.resBinPath = resBinPath;
    }

    public void setDefaultDriveMode(int defaultDriveMode) {
        this.defaultDriveMode = defaultDriveMode;
    }

    public JSONObject buildJson() {
        // A fresh object on each call means a resBinPath that was later cleared does not linger
        // from an earlier build.
        this.json = new JSONObject();
        // An empty or null path is left out, so the defaults give {"defaultDriveMode":0}.
        if (!TextUtils.isEmpty(this.resBinPath)) {
            AuthRequestBuilder.putJsonField(this.json, "resBinPath", this.resBinPath);
        }

        AuthRequestBuilder.putJsonField(this.json, "defaultDriveMode", this.defaultDriveMode);
        return this.json;
    }

    @Override
    public String toString() {
        return this.buildJson().toString();
    }
}
