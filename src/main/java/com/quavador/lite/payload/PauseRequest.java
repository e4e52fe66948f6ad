/*
 * Request that sends no audio and whose JSON holds only pauseTime, which is 300 unless
 * setPauseTime changes it.
 */
package com.quavador.lite.payload;

import com.quavador.auth.AuthRequestBuilder;

import org.json.JSONObject;

/**
 * <b>功能：</b>暂停请求参数 <br>
 */
public final class PauseRequest extends ServiceRequest {
	private int pauseTime = 300;
	
	private JSONObject payload;

	public PauseRequest() {
		this.disableAudio();
	}

	public final void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
	}

	@Override
	public final JSONObject getJson() {
		// Rebuilt on every call, so toString reflects the latest pause time.
		payload = new JSONObject();
		AuthRequestBuilder.put(payload, "pauseTime", pauseTime);
		return payload;
	}

	@Override
	public final String toString() {
		return getJson().toString();
	}

}
