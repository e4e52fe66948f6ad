/*
 * Runs a single-threaded message loop that drives one echo/front-end audio engine through its
 * lifecycle, dispatching on each message's code. Message 1 picks an engine class from
 * SdkSettings.recorderType, initializes it with the config's JSON and registers the three
 * callbacks. Messages 2, 3, 9 and 19 then start, stop, feed PCM to or set parameters on that
 * engine, doing nothing to it until it exists. Message 7 destroys the engine and leaves the loop
 * so finish() runs. The volatile released flag is shared between start, stop, release and feeding.
 */
package com.quavador.lite.fespx;

import com.quavador.SdkSettings;
import com.quavador.kernel.Fespa;
import com.quavador.kernel.Fespl;
import com.quavador.kernel.FespxEngine;
import com.quavador.lite.BaseKernel;
import com.quavador.lite.KernelHandler;
import com.quavador.lite.cloud.FespxConfig;
import com.quavador.lite.message.Message2;
import com.quavador.util.SdkLogger;

public final class FespxWorker extends BaseKernel implements KernelHandler.Listener {
    private KernelHandler handler;
    private FespxEngine engine;
    /**
     * Cleared by start and set by stop or release; while it is set, PCM arriving in message 9 is
     * dropped instead of fed.
     */
    private volatile boolean released;

    protected FespxWorker() {
        super(null);
    }

    @Override
    public final void run() {
        super.run();
        // The loop ends when nextMessage returns null or after a release message sets needExit.
        while (true) {
            Message2 m = nextMessage();
            if (m == null) {
                return;
            }
            boolean needExit = false;
            switch (m.what) {
                case 1:
                    FespxConfig recorderConfig = (FespxConfig) m.obj;
                    String fespxType = null;
                    // Types 1, 2, 7 and 8 select Fespl and types 3, 6 and 9 select Fespa; any
                    // other value, such as 4, logs an error and returns from run at once.
                    if (SdkSettings.recorderType == 1
                            || SdkSettings.recorderType == 2
                            || SdkSettings.recorderType == 7
                            || SdkSettings.recorderType == 8) {
                        engine = new Fespl();
                        fespxType = "fespl";
                    } else if (SdkSettings.recorderType == 3
                            || SdkSettings.recorderType == 6
                            || SdkSettings.recorderType == 9) {
                        engine = new Fespa();
                        fespxType = "fespa";
                    } else {
                        SdkLogger.error("FespxKernel", "invalid recorder type");
                        return;
                    }
                    SdkLogger.debug("FespxKernel", "init fespx to " + fespxType);
                    handler = new KernelHandler(this);
                    beamformingCallback = new BeamformingCallback();
                    wakeupCallback = new WakeupCallback();
                    doaCallback = new DoaCallback();
                    long ret;
                    // With a null config the engine object exists but is neither initialized nor
                    // given callbacks, though later start, feed and set messages still reach it.
                    if (recorderConfig != null) {
                        SdkLogger.debug("FespxKernel", "fespx config: " +
                                (recorderConfig != null ? recorderConfig.toJson().toString() : null));
                        ret = engine.init(
                                (recorderConfig != null ? recorderConfig
                                        .toJson().toString() : null));
                        SdkLogger.debug("FespxKernel", "fespx create return " + ret + ".");
                        // A zero return is only logged as an initialization failure; callback
                        // registration below proceeds either way.
                        if (ret == 0) {
                            SdkLogger.debug("FespxKernel", "引擎初始化失败");
                        } else {
                            SdkLogger.debug("FespxKernel", "引擎初始化成功");
                        }
                        // The else-if chain stops at the first negative return, so a failed wakeup
                        // registration leaves the DOA and beamforming callbacks unregistered.
                        if (engine.setWakeupCallback(wakeupCallback) < 0) {
                            SdkLogger.error("FespxKernel", "setWakeupcb failed");
                        } else if (engine.setDoaCallback(doaCallback) < 0) {
                            SdkLogger.error("FespxKernel", "setFespxDoacb failed");
                        } else if (engine.setBeamformingCallback(
                                beamformingCallback) < 0) {
                            SdkLogger.error("FespxKernel", "setBeamformingcb failed");
                        }
                    }
                    break;
                case 2:
                    SdkLogger.debug("FespxKernel", "fespx start");
                    if (engine != null) {
                        engine.start();
                        // Feeding resumes only when an engine exists; without one the flag keeps
                        // its previous value.
                        released = false;
                    }
                    break;
                case 3:
                    SdkLogger.debug("FespxKernel", "fespx stop");
                    if (engine != null) {
                        engine.stop();
                    }
                    // Marked released even when no engine exists, so later PCM is ignored.
                    released = true;
                    break;
                case 7:
                    SdkLogger.debug("FespxKernel", "fespx release");
                    if (engine != null) {
                        engine.destroy();
                        engine = null;
                    }
                    released = true;
                    // releasing ends the message loop
                    needExit = true;
                    break;
                case 9:
                    byte[] pcm = (byte[]) m.obj;
                    // Audio still queued after a stop is discarded here; the whole array length is
                    // passed as the byte count.
                    if (engine != null && !released) {
                        engine.feed(pcm, pcm.length);
                    }
                    break;
                case 19:
                    String paramsList = (String) m.obj;
                    if (engine != null) {
                        engine.set(paramsList);
                    }
                    break;
                default:
                    break;
            }
            // The break inside the switch only leaves the switch, so this flag is what ends the
            // while loop.
            if (needExit) {
                break;
            }
        }
        finish();
    }

    /**
     * Created anew on each init message and handed to the engine there.
     */
    private BeamformingCallback beamformingCallback;
    private WakeupCallback wakeupCallback;
    private DoaCallback doaCallback;

    final class BeamformingCallback extends
            FespxEngine.BeamformingListener {
    }

    final class WakeupCallback implements
            FespxEngine.WakeupListener {
        private FespxWorker owner = FespxWorker.this;


    }

    final class DoaCallback implements
            FespxEngine.DoaListener {
    }

}
