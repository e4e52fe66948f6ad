/*
 * Public entry point that turns upload, file and flush calls into messages handled on a dedicated
 * "upload" HandlerThread, so storing and scheduling run off the caller's thread in the order the
 * messages were sent. Requests are serialized to JSON on the calling thread, then carried in a
 * Bundle. The handler passes each message to UploadProxy, which persists the data and dispatches
 * it on its own thread.
 */
package com.quavador.upload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quavador.upload.util.Logger2;

/**
 * 日志上传工具
 */
public class UploadManager {
    private Handler handler;
    private HandlerThread thread;
    private UploadProxy proxy;

    /**
     * The proxy is built before startHandler, so no message can reach the handler while the proxy
     * is still null.
     */
    private UploadManager(Context context, UploadConfigBuilder configBuilder) {
        thread = new HandlerThread("upload");
        proxy = new UploadProxy(context, configBuilder);
        startHandler();
    }

    private void startHandler() {
        // The thread must be started before its looper is requested; getLooper on an unstarted
        // HandlerThread returns null.
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 1 saves a JSON string, 2 stores a file path once, 3 schedules an
                // upload and 4 stops dispatch; any other code is ignored.
                switch (msg.what) {
                    case 1:
                        String json = msg.getData().getString("UploadJson");
                        proxy.saveRecord(json);
                        break;
                    case 2:
                        String file = msg.getData().getString("UploadFile");
                        proxy.saveFileIfAbsent(file);
                        break;
                    case 3:
                        proxy.scheduleUpload();
                        break;
                    case 4:
                        proxy.stop();
                        break;
                }
            }

        };
    }

    public static UploadManager create(Context context, UploadConfigBuilder configBuilder) {
        return new UploadManager(context, configBuilder);
    }

    /**
     * 收录数据
     *
     * @param r 上传的整体包装数据结构
     */
    public void upload(UploadRequest r) {
        // Serializing also attaches the shared config to the request, and it happens before
        // queuing, so the handler deals only with strings.
        String jsonStr = proxy.serialize(r);
        Logger2.debug("UploadUtil", "jsonStr = " + jsonStr);
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("UploadJson", jsonStr);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    public void uploadFile(String path) {
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("UploadFile", path);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 中断当前分发，并触发一次上传
     */
    public void flush() {
        // stop runs at once on the caller's thread, setting the proxy's stopped flag and
        // cancelling the dispatcher, while the new upload is only queued; uploadPending clears the
        // flag again when it runs.
        proxy.stop();
        handler.sendEmptyMessage(3);
    }


}
