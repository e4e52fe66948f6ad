/*
 * Persists JSON strings and file paths in an UploadStore, trims the store to the configured limit,
 * and on request dispatches stored data to an UploadQueue. Save calls arrive on the manager's
 * thread, while dispatch runs on this class's own "proxy" HandlerThread through message 0. A
 * volatile stopped flag, set by stop and cleared at the start of each dispatch pass, lets a pass
 * end between records.
 */
package com.quavador.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.quavador.upload.dispatch.UploadQueue;
import com.quavador.upload.storage.UploadRecord;
import com.quavador.upload.storage.UploadStore;
import com.quavador.upload.util.FileUtil;
import com.quavador.upload.util.NetworkUtil;

import java.util.List;

/**
 * 作为在上传工具中负责数据的持久、读取以及分发
 */
class UploadProxy {
    private UploadQueue dispatcher;
    private UploadStore store;
    private Context context;
    private Handler handler;
    private HandlerThread thread;
    /**
     * Volatile because stop writes it from the caller's thread while uploadPending reads it on the
     * proxy thread.
     */
    private volatile boolean stopped;
    private UploadConfig config;


    UploadProxy(Context context, UploadConfigBuilder configBuilder) {
        stopped = false;
        dispatcher = new UploadQueue();
        thread = new HandlerThread("proxy");
        this.context = context;
        config = configBuilder.getConfig();
        // NetworkUtil is initialized here, before the handler exists, so every availability check
        // in uploadPending runs after init.
        NetworkUtil.init(this.context);
        dispatcher.setProductId(config.getProductId());
        store = new UploadStore(context, config.getBatchSize() + "");
        dispatcher.setStore(store);
        startHandler();
    }

    private void startHandler() {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        uploadPending();
                        break;
                }
            }
        };
    }


    /**
     * 如果开启自动上传，则每次收到数据后直接发起上传
     */
    private void flushIfAutoUpload() {
        if (config.isAutoUpload()) {
            scheduleUpload();
        }
    }

    /**
     * @param json 需要上传的json字符串
     */
    public void saveRecord(String json) {
        // Empty or null JSON is dropped without trimming or scheduling.
        if (TextUtils.isEmpty(json)) return;
        store.addJson(json);
        trimStore();
        flushIfAutoUpload();
    }

    public void saveFileIfAbsent(String file) {
        if (TextUtils.isEmpty(file)) return;
        // Scans every stored record and adds the path only if no record has an equal path; a
        // duplicate still reaches flushIfAutoUpload.
        List<UploadRecord> files = store.getRecords();
        boolean contains = false;
        for (UploadRecord record : files) {
            if (file.equals(record.getPath())) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            store.addFile(file);
            trimStore();
        }
        flushIfAutoUpload();
    }

    /**
     * 安排上传
     */
    public void scheduleUpload() {
        // Only queues message 0; repeated calls queue repeated passes, which run one after another
        // on the proxy thread.
        handler.sendEmptyMessage(0);
    }


    /**
     * 分发持久层中的数据到任务队列
     */
    private synchronized void uploadPending() {
        // Without network the pass returns before touching the store, and stopped keeps its
        // current value.
        if (!NetworkUtil.isAvailable()) return;
        stopped = false;
        int count = store.count();
        List<UploadRecord> pendingFiles = store.getRecords();
        // JsonBuilder.build receives the batch size and the stored count; its result is sent
        // through uploadJson once, before the per-record loop.
        if (count > 0) {
            String jsonStr = JsonBuilder.build(config.getBatchSize(), count);
            dispatcher.uploadJson(jsonStr);
        }
        if (pendingFiles != null && pendingFiles.size() > 0) {
            for (UploadRecord item : pendingFiles) {
                // Checked before each record, so a stop skips the rest of this pass but not
                // records already handed to the dispatcher.
                if (stopped) {
                    return;
                }
                if (item.getType().equals("json")) {
                    dispatcher.dispatchJson(item);
                } else {
                    String filePath = item.getPath();
                    // 跳过已在上传中的文件
                    if (!UploadQueue.uploadingPaths.contains(filePath)) {
                        // A stored path whose file no longer exists is deleted from the store
                        // instead of being dispatched.
                        if (!FileUtil.exists(filePath)) {
                            store.delete(item.getId());
                        } else {
                            item.setEncrypt(config.isEncryptEnabled());
                            dispatcher.dispatchFile(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callable from any thread; a pass already in the loop sees the flag at its next record.
     */
    public void stop() {
        stopped = true;
        dispatcher.cancel();
    }


    private void trimStore() {
        store.trim(config.getMaxRecords());
    }

    public String serialize(UploadRequest r) {
        // The config is set on the request before toJson, so the JSON is built with this proxy's
        // config attached.
        r.setConfig(config);
        return r.toJson();
    }

}
