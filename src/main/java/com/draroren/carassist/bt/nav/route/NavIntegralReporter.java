/*
 * Sends a single feedback post of type NAVFUNC once the remaining route distance has fallen by 500
 * since tracking began. onNavInfoUpdate takes the first update that shows movement as a baseline
 * and compares later updates against it. onNavStart and onNavEnd clear both the baseline and the
 * sent flag, so the next trip can trigger again. The post runs on an io thread, and its result is
 * logged on the main thread.
 */
package com.draroren.carassist.bt.nav.route;

import android.content.Context;
import android.util.Log;

import com.amap.api.navi.model.NaviInfo;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class NavIntegralReporter{

    private static final String TAG = NavIntegralReporter.class.getSimpleName();
    private static NavIntegralReporter instance;

    private int lastRemainDistance;

    private boolean uploaded;

    private Context context;

    private NavIntegralReporter(Context context) {
        this.context = context;
        reset();
    }

    private void reset() {
        lastRemainDistance = -1;
        uploaded = false;
    }

    public Context getContext() {
        return context;
    }

    public static synchronized NavIntegralReporter getInstance(Context context) {
        // The check compares Context objects by reference. Passing a different Context replaces
        // the instance with a fresh one, which also clears its baseline and sent flag.
        if(null == instance || instance.getContext() != context) {
            instance = new NavIntegralReporter(context);
        }
        return instance;
    }

    public void onNavStart() {
        Log.d(TAG, "[onStartNav]");
        reset();
    }

    public void onNavEnd() {
        Log.d(TAG, "[onEndNav]");
        reset();
    }

    public void onNavInfoUpdate(NaviInfo naviinfo) {

        // Updates at zero speed are ignored, so they can neither set the baseline nor trigger the
        // post.
        if (null == naviinfo || naviinfo.getCurrentSpeed() == 0) {
            return;
        }
        // The baseline is never moved afterwards, so driveDistance is the total covered since it
        // was taken. For example, a baseline of 12000 and a current value of 11400 give 600, which
        // reaches 500 and triggers the post.
        if (lastRemainDistance < 0) {
            lastRemainDistance = naviinfo.getPathRetainDistance();
            return;
        }

        int curRemainDistance = naviinfo.getPathRetainDistance();
        int driveDistance = lastRemainDistance - curRemainDistance;
        Log.d(TAG, "[onNavInfoUpdate] driveDistance=" + driveDistance + " isUploaded=" + uploaded + " lastRemainDis=" + lastRemainDistance);
        // The flag limits the post to once per reset, however far the vehicle drives afterwards.
        if (!uploaded) {
            if (driveDistance >= 500) {
                uploadIntegral();
            }
        }
    }

    private void uploadIntegral() {
        synchronized (this) {
            // The flag is set before the request is issued, so updates that arrive while it is
            // still in flight cannot post a second time.
            uploaded = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", DataManager.getInstance(null).getAppId());
            map.put("userId", DataManager.getInstance(null).getUserId());
            map.put("type", "NAVFUNC");
            DataManager.getInstance(null).postFeedback(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Object o) {
                    // Each item is cast to CommonBean, and only its code and message are logged.
                    // Errors are logged the same way, with no retry.
                    handleResult((CommonBean) o);
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(TAG, "[onError] err=" + e.toString());
                }

                @Override
                public void onComplete() {

                }

                public void handleResult(CommonBean commonBean) {
                    Log.d(TAG, "[onNext] code=" + commonBean.code + " msg=" + commonBean.msg);
                }
            });

            Log.d(TAG, "[uploadIntegral] userId=" + DataManager.getInstance(null).getUserId() + " appId=" + DataManager.getInstance(null).getAppId() + " type=NAVFUNC");
        }
    }
}
