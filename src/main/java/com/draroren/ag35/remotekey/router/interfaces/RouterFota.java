/*
 * Router service contract that takes a command id, a length and a byte payload, or a JSON message,
 * and accepts a FotaListener.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import com.draroren.ag35.remotekey.router.listener.FotaListener;

import org.json.JSONObject;

public interface RouterFota {

    void sendData(int commandId, int length, byte[] data);

    void setFotaListener(FotaListener listener);

    void sendMsg(JSONObject msg);
}
