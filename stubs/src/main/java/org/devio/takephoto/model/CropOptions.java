// Stand-in for TakePhoto's org.devio.takephoto.model.CropOptions: how a picked picture is cropped.
// The app only declares a field of this type and never builds one; with no options the crop keeps
// the whole picture.
package org.devio.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {
}
