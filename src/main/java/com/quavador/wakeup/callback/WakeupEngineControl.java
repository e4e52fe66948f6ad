/*
 * Control calls a wakeup engine accepts: audio format, keywords, configuration path and
 * dictionary, file writes, error reports, work mode and save directory.
 */
package com.quavador.wakeup.callback;

import com.quavador.Result;

/**
 * 唤醒引擎控制接口
 */
public interface WakeupEngineControl {

    void setAudioParams(int channelNum, int bitDepth, boolean isEnable);

    void setKeyword(String words);

    void setConfigPath(String configPath);

    void setDictionary(String dictJson);

    void writeFile(String filename, byte[] data);

    void reportError(String type, Result error);

    void setWorkMode(int mode);

    void setSaveDir(String dir);
}
