package com.draroren.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The phone's part under Robolectric, as the system would do it: a microphone that delivers
 * silence in real time, a media player that plays any file for half a second, and the services
 * the app starts or binds, created and run.
 */
public class PhoneHost extends ExternalResource {
    public Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Override
    protected void after() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        ShadowAudioRecord.clearSource();
    }

    /** Creates the service as the system would, and hands its binder to whoever binds it. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<T> controller = (ServiceController<T>) services.computeIfAbsent(type.getName(), name -> {
            ServiceController<T> created = Robolectric.buildService(type, new Intent(app, type)).create();
            android.os.IBinder binder = created.get().onBind(new Intent(app, type));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), binder);
            return created;
        });
        return controller.get();
    }

    /**
     * The services the app binds (voice recording, the two players, the bracket's BLE service),
     * created as the system creates them when bound, on a phone that has Bluetooth LE.
     */
    public void appServices() {
        service(com.lordaza.voice.RecordService.class);
        service(com.draroren.ag35.remotekey.multimedia.service.MusicService2.class);
        service(com.draroren.ag35.remotekey.multimedia.service.ExoplalyerService.class);
        service(cn.com.zalsara.bluetooth.ble.BleService.class);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** Runs the start commands the app sent to its services. */
    @SuppressWarnings("unchecked")
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo target = app.getPackageManager().resolveService(intent, 0);
            if (target == null) {
                continue;
            }
            try {
                service((Class<? extends Service>) Class.forName(target.serviceInfo.name));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.get(target.serviceInfo.name).withIntent(intent).startCommand(0, 1);
        }
    }

    /** Lets time pass on the main looper, running the services and the app, until the condition holds. */
    public void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out");
    }
}
