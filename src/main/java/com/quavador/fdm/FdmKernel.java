/*
 * Runs one FDM audio engine on a message thread behind a singleton. The control calls first check
 * the authorization state read once in the constructor; in any other state they report a mapped
 * error code to the listener instead of acting. init picks the resource file and queues message 1,
 * and startKernel queues message 2. run then handles queued messages in order: it creates, starts,
 * feeds, stops, configures and destroys the native engine, and passes init results, errors and
 * output audio to the FdmKernelListener. Audio is only used once both the init and start messages
 * have been handled, and when dumpDir is set it is also written to PCM files.
 */
package com.quavador.fdm;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.HttpClientProvider;
import com.quavador.Result;
import com.quavador.util.AudioDumper;
import com.quavador.util.ResourceUtils;
import com.quavador.util.SdkLogger;
import com.quavador.auth.Auth;
import com.quavador.auth.AuthRequestBuilder;
import com.quavador.kernel.Fdm;
import com.quavador.lite.LiteContext;
import com.quavador.lite.MessageThread;
import com.quavador.lite.cloud.DriveModeConfig;
import com.quavador.lite.message.Message2;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class FdmKernel extends MessageThread {
    private static FdmKernel instance;
    private Fdm fdmEngine;
    private FdmKernelCallback callback;
    // 配置参数
    private JSONObject cfgJson;
    private JSONObject paramsJson;
    private DriveModeConfig config;
    /**
     * False only between a handled start message and the next stop or destroy message; while true,
     * incoming audio is neither fed to the engine nor dumped.
     */
    private volatile boolean idle = true;
    private Context context = LiteContext.getContext();
    private AudioDumper inputDump = null;
    private AudioDumper outputDump = null;
    private int retryCount = -1;
    /**
     * Starts at -1 and is set once in the constructor; 0 means authorized, and each control call
     * tests it before doing anything.
     */
    private int authState = -1;
    private FdmKernelListener listener;


    private FdmKernel() {
        super("FdmKernel");
        authState = Auth.checkProfileState();
        SdkLogger.info("FdmKernel", "authstate: " + authState);
        // State 8 is folded into 0, so it counts as authorized. Any other nonzero value routes
        // every control call to handleAuthState.
        if (authState == 0 || authState == 8)
            authState = 0;
        cfgJson = new JSONObject();
        paramsJson = new JSONObject();
        SdkLogger.info("FdmKernel", "authstate: " + authState);
    }

    /**
     * Synchronized so concurrent first calls share one kernel. Because stop clears instance, the
     * next call builds a new kernel and reads the auth state again.
     */
    public synchronized static FdmKernel getInstance() {
        if (instance == null) {
            instance = new FdmKernel();
        }
        return instance;
    }

    /**
     * Turns a nonzero authState into a Result code for listener.onError. Values outside the listed
     * cases report nothing, and nothing is reported before init has set a listener.
     */
    private void handleAuthState() {
        Result error = new Result();
        switch (authState) {
            case -1:
                error.setCode(70605);
                error.setMessage(AuthRequestBuilder.buildMessage(""));
                if (listener != null)
                    listener.onError(error);
                break;
            case 0:

                break;
            case 1:
                error.setCode(70608);
                error.setMessage(AuthRequestBuilder.buildMessage(""));
                if (listener != null)
                    listener.onError(error);

                break;
            case 2:
                error.setCode(70606);
                error.setMessage(AuthRequestBuilder.buildMessage(""));
                if (listener != null)
                    listener.onError(error);

                break;
            case 3:
                error.setCode(70607);
                error.setMessage(AuthRequestBuilder.buildMessage(""));
                if (listener != null)
                    listener.onError(error);

                break;
            case 4:
            case 5:
                error.setCode(70602);
                error.setMessage(AuthRequestBuilder.buildMessage(""));
                if (listener != null)
                    listener.onError(error);
                break;
            case 6:
                error.setCode(70610);
                error.setMessage(AuthRequestBuilder.buildMessage(""));
                if (listener != null)
                    listener.onError(error);
                break;
            case -2:
                error.setCode(70900);
                error.setMessage("SDK尚未初始化，请初始化并授权成功后使用");
                if (listener != null)
                    listener.onError(error);
                break;
        }
    }

    /**
     * Must run before startKernel, because it sets the listener used by every later callback. The
     * configuration built here is what message 1 hands to the engine.
     */
    public void init(FdmKernelListener listener) {
        this.listener = listener;
        if (authState == 0) {
            callback = new FdmKernelCallback();
            config = new DriveModeConfig();
            // Resource path priority: an explicit resBinPath wins. Otherwise modelPath is taken as
            // a file path when it has a parent directory, or as a bare asset name resolved under
            // the resource directory.
            if (!TextUtils.isEmpty(HttpClientProvider.resBinPath)) {
                config.setResBinPath(HttpClientProvider.resBinPath);
            } else {
                String modelPath = null;
                if (new File(HttpClientProvider.modelPath).getParent() != null) {
                    // A path such as models/fdm.bin must exist. If it does not, error 70920 is
                    // queued as message 8 and the bin path is left null.
                    if (new File(HttpClientProvider.modelPath).exists()) {
                        modelPath = HttpClientProvider.modelPath;
                    } else {
                        SdkLogger.error("FdmKernel", "Model file :" + HttpClientProvider.modelPath + " not found !!");
                        Message2 msg = new Message2(8,
                                new Result(70920, "资源准备失败，请检查是否存放在assets目录下"));
                        sendMessage(msg);
                    }
                } else {
                    if (TextUtils.isEmpty(HttpClientProvider.modelPath)) {
                        SdkLogger.error("FdmKernel", "res file name not set!");
                    }
                    // A bare name such as fdm.bin is registered as a resource file, so message 1
                    // verifies it in assets. The bin path becomes the resource directory plus that
                    // name.
                    config.setResFiles(new String[]{HttpClientProvider.modelPath});
                    modelPath = ResourceUtils.getResDir(config.getContext()) + File.separator
                            + HttpClientProvider.modelPath;
                }
                config.setResBinPath(modelPath);
            }
            sendMessage(new Message2(1));
        } else {
            handleAuthState();
        }
    }

    // 启动内核
    public void startKernel() {
        // Only queues the start message; it has no effect on the engine unless message 1 has
        // already been handled.
        if (authState == 0) {
            SdkLogger.info("FdmKernel", "startKernel");
            sendMessage(new Message2(2));
        } else
            handleAuthState();
    }

    @Override
    public void feedAudio(byte[] data) {
        if (authState == 0) {
            super.feedAudio(data);
        } else
            handleAuthState();
    }

    @Override
    public void cancel() {
        if (authState == 0) {
            super.cancel();
        } else
            handleAuthState();
    }

    @Override
    public void release() {
        if (authState == 0) {
            super.release();
        } else
            handleAuthState();
    }

    @Override
    public void stop() {
        if (authState == 0) {
            // After the base stop, the static instance is cleared so getInstance builds a fresh
            // kernel, and this object's JSON fields are dropped.
            super.stop();
            if (paramsJson != null) {
                paramsJson = null;
            }
            if (cfgJson != null) {
                cfgJson = null;
            }
            if (instance != null) {
                instance = null;
            }
        } else
            handleAuthState();
    }

    /**
     * Handles one message at a time on the worker thread. A null from takeMessage returns at once
     * without onFinish, whereas message 7 breaks the loop and then calls onFinish.
     */
    @Override
    public void run() {
        super.run();
        boolean quit = false;
        Message2 msg = null;
        while (true) {
            msg = takeMessage();
            // 消息队列返回空时直接结束，不回调结束
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 1: // 初始化
                    // fdmEngine is assigned whatever the outcome below, so later messages that
                    // test it for null still reach it after a failed resource check.
                    fdmEngine = new Fdm();
                    int ret = -1;
                    // 检查资源文件
                    if (config != null) {
                        String[] resFiles = config.getResFiles();
                        Map<String, String> md5Codes = config.getParams();
                        if (resFiles != null && resFiles.length > 0) {
                            // Each file is checked in assets against the MD5 mapped to its name in
                            // the config params, or against null when none is mapped. The first
                            // missing file (ret -1) ends the loop, so later files go unchecked.
                            for (String resFile : resFiles) {
                                String md5 = null;
                                if (md5Codes != null) {
                                    md5 = md5Codes.get(resFile);
                                }
                                ret = ResourceUtils.checkAsset(context, resFile, md5);
                                if (ret == -1) {
                                    SdkLogger.error("FdmKernel", "file " + resFile
                                            + " not found in assest folder, Did you forget add it?");
                                    break;
                                }
                            }
                        }
                        // A missing resource file skips the engine creation, and the failure is reported.
                        if (resFiles == null || resFiles.length == 0 || ret != -1) {
                            String str = config.buildJson().toString();
                            SdkLogger.info("FdmKernel", "config" + str);
                            long fdmHandle = fdmEngine.create(str, callback);
                            SdkLogger.info("FdmKernel", "fdm create return " + fdmHandle + ".");
                            // A zero handle means create failed. ret becomes -1 in that case and 0
                            // otherwise, and that value is reported by onInitResult. With no res
                            // files, ret starts at -1 but create still runs; with a null config,
                            // ret stays -1.
                            if (fdmHandle == 0) {
                                SdkLogger.info("FdmKernel", "");
                                ret = -1;
                            } else {
                                SdkLogger.info("FdmKernel", "引擎初始化成功");
                                ret = 0;
                            }
                        }
                    }
                    listener.onInitResult(ret);
                    break;
                case 2: // 启动
                    // When dumpDir is set, both dumps are opened with a name made of dumpDir, the
                    // current millisecond time and .pcm.
                    if (!TextUtils.isEmpty(HttpClientProvider.dumpDir)) {
                        inputDump = new AudioDumper(LiteContext.getContext());
                        outputDump = new AudioDumper(LiteContext.getContext());
                        long curTime = System.currentTimeMillis();
                        inputDump.open(HttpClientProvider.dumpDir + "" + curTime + ".pcm");
                        outputDump.open(HttpClientProvider.dumpDir + "" + curTime + ".pcm");
                    }
                    if (fdmEngine != null) {
                        fdmEngine.start("");
                        // idle turns false only when an engine object exists, so audio sent before
                        // a handled start is dropped.
                        idle = false;
                    }
                    break;
                case 9: // 送入音频
                    byte[] data = (byte[]) msg.obj;
                    // The audio arrives as the byte array in msg.obj. It is fed, and dumped when
                    // dumping, only while not idle.
                    if (fdmEngine != null && !idle) {
                        fdmEngine.feed(data);
                    }
                    if (!TextUtils.isEmpty(HttpClientProvider.dumpDir)) {
                        if (inputDump != null && !idle) {
                            inputDump.write(data);
                        }
                    }
                    break;

                case 8: // 错误
                    listener.onError(((Result) (msg.obj)));

                    break;
                case 14: // 输出音频
                    if (listener != null) {
                        // Output audio goes to the listener and, when dumping, to the output dump.
                        // Without a listener it is neither delivered nor dumped.
                        byte[] adata = (byte[]) msg.obj;
                        listener.onAudioFeedback(adata);
                        if (!TextUtils.isEmpty(HttpClientProvider.dumpDir)) {
                            if (outputDump != null) {
                                outputDump.write(adata);
                            }
                        }
                    }
                    break;
                case 7: // 销毁
                    // Closes the dumps, destroys the native engine and clears config and callback,
                    // so a new init is needed before the engine can run again. quit ends the loop
                    // after this message.
                    if (!TextUtils.isEmpty(HttpClientProvider.dumpDir)) {
                        if (inputDump != null && outputDump != null) {
                            inputDump.close();
                            outputDump.close();
                            inputDump = null;
                            outputDump = null;
                        }
                    }
                    if (fdmEngine != null) {
                        fdmEngine.destroy();
                        fdmEngine = null;
                    }
                    if (config != null) {
                        config = null;
                    }
                    if (callback != null) {
                        callback = null;
                    }
                    idle = true;
                    quit = true;
                    break;
                case 3: // 停止
                    if (!TextUtils.isEmpty(HttpClientProvider.dumpDir)) {
                        if (inputDump != null && outputDump != null) {

                            inputDump.close();
                            outputDump.close();
                            inputDump = null;
                            outputDump = null;

                        }
                    }
                    // Unlike destroy, this keeps the engine object, so a later start message calls
                    // start on it again.
                    if (fdmEngine != null) {
                        fdmEngine.stop();

                    }
                    idle = true;
                    break;
                case 17: // 设置参数
                    // Parameters arrive as a string in msg.obj and are ignored until message 1 has
                    // created the engine object.
                    String params = (String) msg.obj;
                    if (fdmEngine != null) {
                        fdmEngine.set(params);
                    }
                    break;

            }
            if (quit) {
                break;
            }
        }
        onFinish();
    }

    /**
     * Passed to create in message 1. It adds no overrides to Fdm.Callback.
     */
    final class FdmKernelCallback extends Fdm.Callback {

    }
}
