package com.quavador.lite;

/**
 * What every engine config of the speech SDK holds: whether it is on, its resource files and
 * whether they are kept.
 */
public class BaseConfig {
    private boolean enable = true;
    private String[] assetNames;
    private String resourcePath;
    private boolean saveResources;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setAssetNames(String[] assetNames) {
        this.assetNames = assetNames;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setSaveResources(boolean saveResources) {
        this.saveResources = saveResources;
    }
}
