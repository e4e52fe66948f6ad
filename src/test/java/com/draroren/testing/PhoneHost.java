package com.draroren.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig;
import com.draroren.carassist.bt.MainActivity;
import com.draroren.carassist.bt.R;
import com.draroren.carassist.bt.profile.update.UpdateCheckerProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavador.tts.TtsEngine;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.voice.Utterances;

/**
 * The phone's part under Robolectric, as the system would do it: a microphone that delivers
 * silence in real time, a media player that plays any file for half a second, and the services
 * the app starts or binds, created and run.
 */
public class PhoneHost extends ExternalResource {
    /**
     * What the start asks the user for, in its order: location (home tab), microphone and phone
     * state, contacts, call log and calls, storage. With all of them granted voice comes up.
     */
    public static final String[] START = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ActivityController<MainActivity> main;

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
        if (main != null) {
            main.pause().stop().destroy();
            forgetStart();
        }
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

    /**
     * Starts the app as the launcher does (MainActivity), the user having granted the given
     * permissions and the overlay, with Bluetooth on, its bound services there, the manifest's
     * content providers created as the process starts, and the voice stand-ins fresh. The app is
     * closed after the test.
     */
    public MainActivity launch(String... granted) {
        forgetStart();
        shadowOf(app).grantPermissions(granted);
        ShadowSettings.setCanDrawOverlays(true);
        Bracket.adapter();
        appServices();
        providers();
        Utterances.clear();
        TtsEngine.spoken().clear();
        inFront(true);
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The system recreates the launched activity, as on a rotation: its fragments come back from the saved state. */
    public MainActivity rotate() {
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The user leaves the launched app for the home screen, or comes back to it. */
    public void away(boolean away) {
        inFront(!away);
        if (away) {
            main.pause().stop();
        } else {
            main.restart().resume();
        }
    }

    /** Creates each content provider the manifest declares, as the system does when the app's process starts. */
    @SuppressWarnings("unchecked")
    private void providers() {
        try {
            int flags = PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA;
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), flags).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the system reports of the app's process: on top while its activity shows, cached once the user left. */
    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ReflectionHelpers.setField(process, "processState",
                ReflectionHelpers.getStaticField(ActivityManager.class, front ? "PROCESS_STATE_TOP" : "PROCESS_STATE_CACHED_EMPTY"));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Picks the bottom tab as the user does; the fragment MainActivity shows for it under the tag. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T tab(int item, String tag) {
        main.get().<BottomNavigationView>findViewById(R.id.nav_view).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * What the start leaves in the process: the login type MainActivity reads once, and the update
     * checker bound to the lifecycle of its first caller.
     */
    private static void forgetStart() {
        WeChatAppConfig.retryCount = 0;
        ReflectionHelpers.setField(UpdateCheckerProvider.INSTANCE, "checker", null);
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

    /** One step of the phone's time: the start commands sent to services run, and 20 ms pass on the main looper. */
    public void step() {
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets time pass on the main looper, running the services and the app, until the condition holds. */
    public void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (!rest()) {
                break;
            }
        }
        fail("timed out");
    }

    /**
     * Lets at least the given time pass, step by step as waitFor does, both on the main looper and
     * in real time for the app's own threads: for checking that nothing (else) happens within it.
     */
    public void passTime(long ms) {
        long end = System.currentTimeMillis() + ms;
        long looperEnd = SystemClock.uptimeMillis() + ms;
        while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < looperEnd) {
            step();
            if (!rest()) {
                fail("interrupted");
            }
        }
    }

    /** A few real milliseconds for the app's own threads; false when the test is interrupted. */
    private static boolean rest() {
        try {
            Thread.sleep(5);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
