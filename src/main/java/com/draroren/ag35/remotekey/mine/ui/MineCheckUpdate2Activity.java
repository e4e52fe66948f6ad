/*
 * Update progress screen that simulates an update. A background thread raises a counter by 10 each
 * second and posts each value to a main-thread Handler. The Handler moves the progress bar and
 * shows a completion text at 100. The thread is started in onCreate after the views are bound, so
 * the handler's view fields are set before the first message arrives.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.mine.R;

/**
 * 检查更新进度
 */

public class MineCheckUpdate2Activity extends AppCompatActivity {

    @BindView(R.id.return_back)
    ImageView returnBack;
    @BindView(R.id.progressbar_updown)
    ProgressBar progressbarUpdown;
    @BindView(R.id.progressbar_text)
    TextView progressbarText;

    /**
     * Changed only on the worker thread. It starts at 0 and reaches 100 after ten steps.
     */
    private int progress = 0;
    /**
     * The Handler is created during field initialisation on the main thread, so its callback runs
     * on the main looper and may change views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // What value 0 is the only message kind sent, and arg1 carries the percentage.
            if (msg.what == 0) {
                progressbarUpdown.setProgress(msg.arg1);
                if (msg.arg1 == 100) {
                    progressbarText.setText("更新成功");
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_check_update2);
        ButterKnife.bind(this);

        startUpdateThread();
    }

    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.return_back) {
            finish();
        }
    }

    private void startUpdateThread(){
        // simulateUpdate runs off the main thread because it sleeps between steps.
        new Thread(() -> simulateUpdate()).start();
    }

    /**
     * 模拟更新流程
     */
    private void simulateUpdate(){
        try {
            // The counter goes 0→10→…→90→100, sending ten messages. After the last one the thread
            // sleeps one more second, then the loop exits.
            while (progress < 100){
                progress +=10;

                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = progress;
                handler.sendMessage(msg);

                // An interrupt during this sleep jumps to the catch and ends the loop.
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
