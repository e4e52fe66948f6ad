// Stand-in for TakePhoto's org.devio.takephoto.model.CropOptions: how a picked picture is cropped,
// here the aspect of the area that the crop keeps.
package org.devio.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {
    private int aspectX;
    private int aspectY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
