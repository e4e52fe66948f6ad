package com.quavador.lite.payload;

/**
 * The wake-up engine's keywords and their thresholds, index-aligned; kept with the engine's
 * stand-in in stubs/.
 */
public class KeywordParams {
    private String[] keywords = new String[0];
    private String[] thresholds = new String[0];

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setThresholds(String[] thresholds) {
        this.thresholds = thresholds;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public String[] getThresholds() {
        return thresholds;
    }
}
