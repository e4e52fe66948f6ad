package com.quavador.lite.cloud;

/**
 * The wake-up engine's resource settings; kept with the engine's stand-in in stubs/, which needs
 * no model file.
 */
public class WakeupConfig {
    private String[] resFiles;
    private String resPath;
    private boolean debug;

    public void setResFiles(String[] resFiles) {
        this.resFiles = resFiles;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
