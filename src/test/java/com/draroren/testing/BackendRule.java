package com.draroren.testing;

import android.content.Context;
import android.provider.Settings;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.PhoneLoginBean;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;

/**
 * Starts the backend stand-in, points the app at it as the start command does, and gives each test
 * a fresh DataManager on this test's application.
 */
public class BackendRule extends ExternalResource {
    public BackendServer server;
    public DataManager dataManager;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer();
        System.setProperty("carassist.server", server.start());
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        dataManager = DataManager.getInstance(context);
    }

    @Override
    protected void after() {
        System.clearProperty("carassist.server");
        try {
            server.stop();
        } catch (Exception ignored) {
        }
    }

    /** Registers the phone with the captcha the server sends, logs in and keeps the login as the app does. */
    public PhoneLoginBean.DatasBean signUp(String phone, String password) {
        dataManager.requestRegisterCaptcha(phone).blockingFirst();
        dataManager.register(phone, password, server.sentCaptcha(phone)).blockingFirst();
        PhoneLoginBean.DatasBean login = dataManager.loginByPhone(phone, password).blockingFirst().getDatas();
        dataManager.saveLoginInfo(login.getToken(), login.getServiceToken(), login.getServiceRefreshToken(),
                login.getPhone(), login.getUserId(), login.getNickName(), login.getHeadImageUrl());
        return login;
    }
}
