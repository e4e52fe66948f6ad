/*
 * Holds pause-time options and turns them into JSON text through toString, which rebuilds the
 * object from the current fields on every call.
 */
package com.quavador.lite.cloud;

import android.text.TextUtils;

import com.quavador.auth.AuthRequestBuilder;
import com.quavador.lite.BaseConfig;

import org.json.JSONObject;

public final class PauseTimeConfig extends BaseConfig {
    /**
     * setPauseTime replaces this default of 300.
     */
    private int pauseTime = 300;
    private String resBinPath;
    private JSONObject json;

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setResBinPath(String resBinPath) {
        this.resBinPath = resBinPath;
    }

    private JSONObject buildJson() {
        this.json = new JSONObject();
        // resBinPath starts out null, and isEmpty treats null and "" alike, so with no path set
        // the output is {"pauseTime":300}.
        if (!TextUtils.isEmpty(this.resBinPath)) {
            AuthRequestBuilder.put(this.json, "resBinPath", this.resBinPath);
        }

        AuthRequestBuilder.put(this.json, "pauseTime", this.pauseTime);
        return this.json;
    }

    @Override
    public String toString() {
        return this.buildJson().toString();
    }
}
