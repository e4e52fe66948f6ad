// Stand-in for StarBarcode's com.kdp.starbarcode.view.BarCodePreview (kangdp/StarBarcode): the
// camera preview that recognises bar codes. There is no camera here: the preview is a plain View,
// and a test holds a code in front of it with the static deliver(String). A preview whose camera
// is open (openCamera, which needs the CAMERA permission) and which is recognising
// (startRecognize) reads the code and hands it to its OnBarCodeScanResultListener.onSuccess on
// the main thread, then stops recognising until startRecognize is called again, as the real
// scanner does after a success. A code given while no preview is reading waits for the next one.
package com.kdp.starbarcode.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.kdp.starbarcode.core.BarCodeScanConfig;
import com.kdp.starbarcode.inter.OnBarCodeScanResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class BarCodePreview extends View {
    private static final String TAG = "BarCodePreview";
    private static final Deque<String> inFrontOfCamera = new ArrayDeque<>();
    private static final List<WeakReference<BarCodePreview>> previews = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBarCodeScanResultListener listener;
    private boolean cameraOpen;
    private boolean recognizing;

    public BarCodePreview(Context context) {
        this(context, null);
    }

    public BarCodePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        synchronized (BarCodePreview.class) {
            previews.add(new WeakReference<>(this));
        }
    }

    public void setBarCodeScanConfig(BarCodeScanConfig barCodeScanConfig) {
    }

    public void setOnBarCodeScanResultListener(OnBarCodeScanResultListener listener) {
        this.listener = listener;
    }

    /** Opens the camera; without the CAMERA permission it stays closed and nothing is read. */
    public void openCamera() {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "no CAMERA permission, the camera stays closed");
            cameraOpen = false;
            return;
        }
        cameraOpen = true;
        readNextFrame();
    }

    public void closeCamera() {
        stopRecognize();
        cameraOpen = false;
    }

    public void startRecognize() {
        recognizing = true;
        readNextFrame();
    }

    public void stopRecognize() {
        recognizing = false;
    }

    /** Test hook: whether the preview is reading codes now (camera open and recognising). */
    public boolean isRecognizing() {
        return cameraOpen && recognizing;
    }

    /**
     * Test hook: holds this code in front of the camera. The preview that is reading now, or else
     * the next one that starts reading, recognises it.
     */
    public static void deliver(String code) {
        if (code == null) {
            throw new IllegalArgumentException("code must not be null");
        }
        BarCodePreview reader = null;
        synchronized (BarCodePreview.class) {
            inFrontOfCamera.addLast(code);
            for (Iterator<WeakReference<BarCodePreview>> it = previews.iterator(); it.hasNext(); ) {
                BarCodePreview preview = it.next().get();
                if (preview == null) {
                    it.remove();
                } else if (preview.isRecognizing()) {
                    reader = preview;
                }
            }
        }
        if (reader != null) {
            reader.readNextFrame();
        }
    }

    /** Looks at the camera on the main thread if this preview is reading. */
    private void readNextFrame() {
        if (isRecognizing()) {
            handler.post(frame);
        }
    }

    /** One frame: takes the next thing in front of the camera, if still reading, and reports it. */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!isRecognizing()) {
                return;
            }
            String seen;
            synchronized (BarCodePreview.class) {
                seen = inFrontOfCamera.pollFirst();
            }
            if (seen == null) {
                return;
            }
            // A code is read once; the next read needs startRecognize again.
            recognizing = false;
            if (listener != null) {
                listener.onSuccess(seen);
            }
        }
    };
}
