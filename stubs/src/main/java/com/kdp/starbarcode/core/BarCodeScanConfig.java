// Stand-in for StarBarcode's com.kdp.starbarcode.core.BarCodeScanConfig: how the scanner works
// (recognition area, focus, zoom, kind of code). The camera stand-in keeps it for the test to look
// at; the app only builds it.
package com.kdp.starbarcode.core;

import android.graphics.Rect;

public class BarCodeScanConfig {
    private final Rect borders;
    private final boolean autofocus;
    private final boolean disableContinuous;
    private final boolean isSupportAutoZoom;
    private final BarCodeType barCodeType;

    private BarCodeScanConfig(Builder builder) {
        this.borders = builder.borders;
        this.autofocus = builder.autofocus;
        this.disableContinuous = builder.disableContinuous;
        this.isSupportAutoZoom = builder.isSupportAutoZoom;
        this.barCodeType = builder.barCodeType;
    }

    public Rect getROI() {
        return borders;
    }

    public boolean isAutofocus() {
        return autofocus;
    }

    public boolean isDisableContinuous() {
        return disableContinuous;
    }

    @Override
    public String toString() {
        return "BarCodeScanConfig{roi=" + borders + ", autofocus=" + autofocus + ", disableContinuous="
                + disableContinuous + ", autoZoom=" + isSupportAutoZoom + ", type=" + barCodeType + "}";
    }

    public static class Builder {
        private Rect borders;
        private boolean autofocus = true;
        private boolean disableContinuous = true;
        private boolean isSupportAutoZoom;
        private BarCodeType barCodeType;

        public Builder setROI(Rect borders) {
            this.borders = borders;
            return this;
        }

        public Builder setAutofocus(boolean autofocus) {
            this.autofocus = autofocus;
            return this;
        }

        public Builder setDisableContinuous(boolean disableContinuous) {
            this.disableContinuous = disableContinuous;
            return this;
        }

        public Builder setBarCodeType(BarCodeType barCodeType) {
            this.barCodeType = barCodeType;
            return this;
        }

        public Builder setSupportAutoZoom(boolean supportAutoZoom) {
            this.isSupportAutoZoom = supportAutoZoom;
            return this;
        }

        public BarCodeScanConfig build() {
            return new BarCodeScanConfig(this);
        }
    }
}
