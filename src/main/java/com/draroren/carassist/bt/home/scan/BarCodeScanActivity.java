/*
 * Runs a full-screen barcode scanner. It works out a centered scan rectangle from the screen size
 * and gives it to ScanView for drawing and to BarCodePreview as the recognition region, together
 * with options taken from intent extras. After a successful read it vibrates, returns the content
 * under "result" with RESULT_OK and finishes. The camera, recognition and scan animation start in
 * onStart and stop in onStop.
 */
package com.draroren.carassist.bt.home.scan;

import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.draroren.carassist.bt.home.R;
import com.draroren.carassist.bt.home.view.ScanView;
import com.kdp.starbarcode.core.BarCodeScanConfig;
import com.kdp.starbarcode.core.BarCodeType;
import com.kdp.starbarcode.inter.OnBarCodeScanResultListener;
import com.kdp.starbarcode.view.BarCodePreview;

public class BarCodeScanActivity extends AppCompatActivity implements View.OnClickListener {

    private BarCodePreview barCodePreview;
    private ScanView scanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scan);
        scanView = (ScanView) findViewById(R.id.scanview);
        barCodePreview = (BarCodePreview) findViewById(R.id.barcodepreview);

        // A success ends the activity with the result. A failure only records a result code and
        // keeps the scanner open.
        barCodePreview.setOnBarCodeScanResultListener(new OnBarCodeScanResultListener() {
            @Override
            public void onSuccess(String content) {
                vibrate2();
                Log.d("陈扫描",content);
                Intent intent = new Intent();
                intent.putExtra("result",content);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailure() {
                setResult(-10);
            }
        });

        // The config must be set before recognition starts, so the region of interest applies from
        // the first frame.
        configureScanArea();
        barCodePreview.startRecognize();
    }

    private void configureScanArea() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
        // Four sixths of the width by one third of the height, centered. For example, 1080×1920
        // gives tw=720 and th=640, so the rect is 180,640 to 900,1280. The width is divided before
        // it is multiplied, so 1000 gives 166×4=664.
        int tw = width / 6 * 4;
        int th = height/3;
        int l = (width - tw) / 2;
        int t = (height - th) / 2;
        int r = l + tw;
        int b = t + th;

        // The same rectangle goes to the overlay and to the recognition region, so what is drawn
        // matches what is scanned.
        scanView.setBorder(new int[] { l, t, r, b });

        Intent intent = getIntent();
        boolean autoFocus = intent.getBooleanExtra("auto_focus", true);             // 自动聚焦
        boolean disableContinuous = intent.getBooleanExtra("disableContinuous", true);
        boolean autoZoom = intent.getBooleanExtra("auto_zoom", false);              // 自动缩放
        // Used as an index into BarCodeType.values(); the default 0 picks the first constant.
        int barcodeType = intent.getIntExtra("barcode_type", 0);
        Rect scanArea = new Rect(l, t, r, b);
        BarCodeScanConfig config = new BarCodeScanConfig.Builder().setROI(scanArea).setAutofocus(autoFocus).setDisableContinuous(disableContinuous).setBarCodeType(BarCodeType.values()[barcodeType]).setSupportAutoZoom(autoZoom).build();
        barCodePreview.setBarCodeScanConfig(config);
    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is reopened on each start, so returning to the activity resumes scanning.
        barCodePreview.openCamera();
        barCodePreview.startRecognize();
        scanView.startAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recognition stops before the camera closes, and the animation stops with them.
        barCodePreview.stopRecognize();
        barCodePreview.closeCamera();
        scanView.stopAnimation();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
