/*
 * Lazily creates one process-wide uploader that hands monitoring events to a DopplerUpload. The
 * DopplerUpload is built from the Auth product id and device name plus fixed topic and batch
 * settings. If sDopplerEnabled is false at construction, no DopplerUpload is created and upload
 * drops every event.
 */
package com.quavador.lite.monitor;

import com.quavador.auth.Auth;
import com.quavador.doppler.DopplerConfig;
import com.quavador.doppler.DopplerEvent;
import com.quavador.doppler.DopplerUpload;
import com.quavador.lite.ContextHolder;
import com.quavador.lite.MonitorConfig;
import com.quavador.log.Logger;

public class MonitorUploader {
    /**
     * Volatile so the unlocked null check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile MonitorUploader sMonitorUploader = null;
    private DopplerUpload mDopplerUpload;
    private static boolean sDopplerEnabled = true;

    private MonitorUploader() {
        if (sDopplerEnabled) {
            String productId = Auth.getProductId();
            String deviceName = Auth.getDeviceName();
            DopplerConfig config = new DopplerConfig(129).setTopic("duilite_master_monitor").setProductId(productId).setDeviceName(deviceName).setSdkVersion("1.2.3").setSdkName("duilite").setAppVersion("1.2.3").enableUpload().setBatchSize(100);
            // The upload URL is overridden only when MonitorConfig enables it; otherwise
            // DopplerConfig keeps its own setting.
            if (MonitorConfig.uploadUrlEnabled) {
                config.setUploadUrl(MonitorConfig.uploadUrl);
            }
            Logger.d("MonitorUpload", "init upload : " + config.toString());
            this.mDopplerUpload = DopplerUpload.create(ContextHolder.getContext(), config);
        }
    }

    public static MonitorUploader getInstance() {
        if (sMonitorUploader == null) {
            synchronized (MonitorUploader.class) {
                // Checked again under the lock so two threads that both saw null do not each
                // construct an uploader.
                if (sMonitorUploader == null) {
                    sMonitorUploader = new MonitorUploader();
                }
            }
        }
        return sMonitorUploader;
    }

    public final void upload(DopplerEvent dopplerEvent) {
        DopplerUpload dopplerUpload = this.mDopplerUpload;
        if(dopplerUpload != null && sDopplerEnabled){
            dopplerUpload.upload(dopplerEvent);
        }
        
    }
}
