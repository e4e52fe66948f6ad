/*
 * An image view that can show a picture downloaded from a URL. setImageURL fetches and decodes the
 * image on a new background thread, and messageHandler carries the outcome back to the thread that
 * created the view, where the bitmap is set or a short error toast is shown.
 */
package com.draroren.carassist.bt.nav.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyImageView extends AppCompatImageView {

    private static final String TAG = MyImageView.class.getSimpleName();

    public MyImageView(Context context) {
        super(context);
    }
    public MyImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }
    public MyImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Created while the view is being constructed, so it is bound to that thread's Looper. Message
     * 1 carries a bitmap, 2 means the connection failed with an IOException, and 3 means the
     * server answered with a status other than 200.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    MyImageView.this.setImageBitmap(bitmap);
                    break;
                case 2:
                    Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getContext(), "服务器发生错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void setImageURL(final String url) {
        Log.d(TAG, "[setImageURL] path=" + url);
        // Each call starts its own thread, since network work cannot run on the main thread; only
        // the Handler touches the view.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10 * 1000);
                    if (connection.getResponseCode() == 200) {
                        // 请求和响应都成功了
                        InputStream instream = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, in which case the
                        // view is given a null bitmap.
                        Bitmap bitmap = BitmapFactory.decodeStream(instream);
                        Message message = Message.obtain();
                        message.obj = bitmap;
                        message.what = 1;
                        messageHandler.sendMessage(message);
                        instream.close();
                    } else {
                        messageHandler.sendEmptyMessage(3);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(2);
                } finally {
                    // The disconnect runs on every path, including failures after the connection
                    // was opened.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }
}
