// Stand-in for TakePhoto's org.devio.takephoto.permission.PermissionManager: the camera and
// storage permissions a TakePhoto call needs, asking for the missing ones, and resuming the call
// once they are granted.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    /** The request code of TakePhoto's permission requests. */
    public static final int PERMISSION_REQUEST_TAKE_PHOTO = 2000;

    /** The TakePhoto calls that need permissions; every other call needs none. */
    private static final List<String> METHODS_NEEDING_PERMISSION = Arrays.asList(
            "onPickFromCapture", "onPickFromCaptureWithCrop", "onPickMultiple", "onPickMultipleWithCrop",
            "onPickFromDocuments", "onPickFromDocumentsWithCrop", "onPickFromGallery",
            "onPickFromGalleryWithCrop", "onCrop");

    public enum TPermissionType {
        GRANTED("已授予"), DENIED("未授予"), WAIT("等待授予"), NOT_NEED("无需授予"),
        ONLY_CAMERA_DENIED("没有拍照权限"), ONLY_STORAGE_DENIED("没有读写SD卡权限");

        private final String text;

        TPermissionType(String text) {
            this.text = text;
        }

        public String stringValue() {
            return text;
        }
    }

    /**
     * Whether the call of this method may go ahead: NOT_NEED for calls that need no permission,
     * GRANTED when storage (and, for the camera, CAMERA) are granted, else WAIT after asking for
     * the missing ones with request code 2000.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String methodName = method.getName();
        if (!METHODS_NEEDING_PERMISSION.contains(methodName)) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        boolean storageGranted = granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean cameraGranted = true;
        if (methodName.equals("onPickFromCapture") || methodName.equals("onPickFromCaptureWithCrop")) {
            cameraGranted = granted(activity, Manifest.permission.CAMERA);
        }
        if (storageGranted && cameraGranted) {
            return TPermissionType.GRANTED;
        }
        ArrayList<String> missing = new ArrayList<>();
        if (!storageGranted) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!cameraGranted) {
            missing.add(Manifest.permission.CAMERA);
        }
        activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_TAKE_PHOTO);
        return TPermissionType.WAIT;
    }

    /** What the user answered to TakePhoto's request; WAIT for any other request code. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_TAKE_PHOTO) {
            return TPermissionType.WAIT;
        }
        boolean cameraGranted = true;
        boolean storageGranted = true;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    storageGranted = false;
                } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    cameraGranted = false;
                }
            }
        }
        if (cameraGranted && storageGranted) {
            return TPermissionType.GRANTED;
        }
        if (storageGranted) {
            return TPermissionType.ONLY_CAMERA_DENIED;
        }
        if (cameraGranted) {
            return TPermissionType.ONLY_STORAGE_DENIED;
        }
        return TPermissionType.DENIED;
    }

    /**
     * GRANTED makes the waiting call again; a denial is reported through takeFail and a toast; WAIT
     * and NOT_NEED do nothing.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        String tip = null;
        switch (type) {
            case DENIED:
            case ONLY_CAMERA_DENIED:
            case ONLY_STORAGE_DENIED:
                tip = type.stringValue();
                if (listener != null) {
                    listener.takeFail(null, tip);
                }
                break;
            case GRANTED:
                try {
                    invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                } catch (Exception e) {
                    tip = "调用失败: " + e;
                    if (listener != null) {
                        listener.takeFail(null, tip);
                    }
                }
                break;
            default:
                break;
        }
        if (tip != null) {
            Toast.makeText(activity.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
        }
    }

    private static boolean granted(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
