package com.quavador.lite.payload;

import org.json.JSONObject;

/**
 * <b>功能：</b>对接云端请求对象基类 <br>
 */
public abstract class CloudRequest extends ServiceRequest implements Cloneable {

	/**
	 * 连接失败后的重试次数
	 */
	protected int retryCount = 3;
	/**
	 * 引擎是否启用
	 */
	private boolean enabled = true;
	/**
	 *	token的值
	 */
	private String token = "";
	/**
	 * 引擎请求实时？
	 */	
	private boolean realtime = false;
	/**
	 * 类型
	 */
	private String type = "cloud";
	/**
	 * 判断请求是否有效
	 * 
	 * @return 是否有效
	 */
	public abstract boolean isReady();

	/**
	 * 获取asr类型
	 * 
	 * @return String
	 */
	public abstract String getAsrType();

	/**
	 * 获取类型
	 * 
	 * @return String
	 */
	public String getType() {
		return this.type;
	}
	/**
	 * 获取扩充的请求参数
	 * 
	 * @return JSONObject
	 */
	public JSONObject getExtraParams(){
		// The default is null, meaning no extra parameters, so callers must check for null.
		// Subclasses override this to add their own fields.
		return null;
	}

	/**
	 * 设置引擎的重试次数
	 * 
	 * @param retryCount
	 *            引擎失败重试次数
	 */
	public final void setRetryCount(int retryCount) {
		// No range check: zero or negative counts are stored as given.
		this.retryCount = retryCount;
	}

	/**
	 * 获取引擎的重试次数
	 * 
	 * @return 重试次数
	 */
	public final int getRetryCount() {
		return retryCount;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 引擎是否启用
	 * 
	 * @return true为启用
	 */
	public final boolean isEnabled() {
		return enabled;
	}
	/**
	 * 设置引擎是否启用
	 * 
	 * @param enabled
	 * 		是否启用
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * 设置引擎请求是否为实时
	 * 
	 * @param realtime
	 * 		是否实时
	 */
	public final void setRealtime(boolean realtime) {
		this.realtime = realtime;
	}
	/**
	 * 引擎请求是否实时？
	 * 
	 * @return true为实时
	 */
	public final boolean isRealtime() {
		return realtime;
	}
	/**
	 * 获取token
	 * 
	 * @return String token
	 */
	public String getToken() {
		return token;
	}
	
	/**
	 * 设置token
	 * @param token
	 */
	public final void setToken(String token){
		// The token defaults to an empty string, so getToken returns null only if null is passed
		// here.
		this.token = token;
	}
}
