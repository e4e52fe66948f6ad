package com.quavador.lite.pipeline;

import com.quavador.ErrorInfo;
import com.quavador.Result;

import java.util.Map;

/**
 * Engine contract. feedAudio passes audio in chunks and feedAudioFinal passes the last chunk. stop
 * ends the task, cancel drops the current one, and release frees the engine itself.
 */
public interface AudioEngine {

	/**
	 * 启动引擎
	 */
	void start();
	/**
	 * 设置回调接口
	 * 
	 * @param callback
	 */
	void setCallback(ErrorInfo callback);
	/**
	 * 设置结果回调接口。
	 * 
	 * @param result
	 */
	void setListener(Result result);
	/**
	 * 终止任务
	 */
	void stop();
	/**
	 * 取消当前任务
	 */
	void cancel();
	/**
	 * 释放引擎。
	 */
	void release();
	/**
	 * 设置引擎的优先级。
	 * 
	 * @param priority
	 * 		优先级
	 */
	void setPriority(int priority);
	/**
	 * 设置音量
	 * 
	 * @param fvolume
	 * 		音量
	 */
	void setVolume(float fvolume);
	/**
	 * 喂数据信息到引擎
	 * 
	 * @param data (byte[])
	 */
	void feedAudio(byte[] data, int size);
	/**
	 * 喂结尾音频数据到引擎
	 * 
	 * @param data byte[]
	 * @param size int
	 */
	void feedAudioFinal(byte[] data, int size);
	/**
	 * 根据参数开始识别
	 * @param stage
	 * 		int 启动阶段
	 * @param extraInfo
	 * 		Map 特殊参数
	 */
	void startWithParams(int stage, Map extraInfo);
	
}
