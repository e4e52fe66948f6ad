/*
 * Base request that holds connection settings (heartbeat, timeouts, cloud URL) and session
 * identifiers, and turns them into the JSON sent with a request. When sendAudio is on, getJson
 * puts the audio parameters under both the top level and "request". It embeds product, user and
 * device as a string-valued "context" and appends the record id. Subclasses such as PauseRequest
 * call disableAudio in their constructor to leave audio out.
 */
package com.quavador.lite.payload;

import com.quavador.auth.AuthRequestBuilder;
import com.quavador.lite.SampleRate;

import org.json.JSONObject;

/**
 * <b>功能：</b>请求对象基类<br>
 */
public class ServiceRequest extends BaseParams implements Cloneable {
	public static final String TAG = ServiceRequest.class.getCanonicalName();
	/**
	 * 心跳包间隔
	 */
	private int heartbeatInterval = 60;
	/**
	 * 访问超时时长
	 */
	private int timeout = 5000;
	/**
	 * 是否需要发送音频
	 */
	private boolean sendAudio = true;
	// 时间偏移
	private long audioOffset = 0;
	/**
	 * 最大时长
	 */
	private int maxDuration = 600;
	/**
	 * Assigned in the constructor; getEngineConfig and getBufferSize depend on it being non-null.
	 */
	private AudioParams audioSource = null;
	private boolean vadEnabled = false;
	private String userId = "";
	private String deviceName = "";
	private String productId = "";
	private String cloudUrl = "wss://asr.dui.ai/service/v2";
	private String recordId = "";
	private String sessionId="";
	/**
	 * 连接读超时
	 */
	private int readTimeout = 5000;

	public ServiceRequest() {
		audioSource = new AudioParams();
	}

	/**
	 * The argument is ignored and nothing is stored.
	 */
	public void setSessionToken(String sessionToken) {
	}

	/**
	 * 设置当前请求的心跳包间隔
	 * 
	 * @param heartbeatInterval
	 *            心跳包间隔
	 */
	public final void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	/**
	 * 获取当前心跳包间隔的时间
	 * 
	 * @return heartbeatInterval 心跳包间隔时间
	 */
	public final int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	/**
	 * 获取连接超时时间
	 * 
	 * @return timeout 超时时间
	 */
	public final int getTimeout() {
		return timeout;
	}

	/**
	 * 设置连接超时时间
	 * 
	 * @param timeout
	 *            超时时间
	 */
	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public SampleRate getEngineConfig() {
		return audioSource.getSampleRate();
	}

	/**
	 * 获取buffer大小
	 * 
	 * @return int
	 */
	public final int getBufferSize() {
		return audioSource.getBufferSize();
	}

	/**
	 * 无需发送音频
	 */
	public final void disableAudio() {
		this.sendAudio = false;
	}

	/**
	 * 获取音频偏移时间
	 * 
	 * @return long 音偏时间
	 */
	public final long getAudioOffset() {
		return audioOffset;
	}

	/**
	 * 获取最大时长
	 * 
	 * @return int 时长
	 */
	public final int getMaxDuration() {
		return maxDuration;
	}

	/**
	 * 是否启用VAD功能
	 * 
	 * @return boolean <ul>
	 *         <li>true : VAD功能被启用</li>
	 *         <li>false : VAD功能被禁用</li>
	 *         </ul>
	 */
	public final boolean isVadEnabled() {
		return vadEnabled;
	}

	/**
	 * 获取产品PId
	 * 
	 * @return String pId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * 获取连接的针对当前引擎设置的地址
	 * 
	 * @return String 默认地址或用户设置的地址
	 */
	public String getCloudUrl() {
		return cloudUrl;
	}
	
	public void setRecordId(String recordId){
		this.recordId = recordId;		
	}
	
	public final String getSessionId(){
		return this.sessionId;
	}
	
	// parse request to json
	@Override
	public JSONObject getJson() {
		JSONObject json = new JSONObject();

		// Audio parameters are written twice, here and inside "request", each from its own
		// audioSource.getJson call.
		if (sendAudio) {
			AuthRequestBuilder.put(json, "audio", audioSource.getJson());
		}

		JSONObject context = new JSONObject();
		AuthRequestBuilder.put(context, "productId", productId);
		AuthRequestBuilder.put(context, "userId", userId);
		AuthRequestBuilder.put(context, "deviceName", deviceName);
		AuthRequestBuilder.put(context, "sdkName", "");
		// Context is stored as its serialized string, not a nested object, so a reader must parse
		// it a second time.
		AuthRequestBuilder.put(json, "context", context.toString());
		JSONObject request = new JSONObject();
		if (sendAudio) {
			AuthRequestBuilder.put(request, "audio", audioSource.getJson());
		}

		AuthRequestBuilder.put(json, "request", request);
		// recordId starts as an empty string, so the key is present even before setRecordId is
		// called.
		AuthRequestBuilder.put(json, "recordId", this.recordId);
		return json;
	}

	@Override
	public String toString() {
		// Builds fresh JSON on each call, so the string always reflects the current field values.
		return getJson().toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
