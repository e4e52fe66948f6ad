package com.draroren.testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The phone's VM, as the libraries see it: Retrofit and OkHttp tell Android by the VM name and then
 * answer callbacks on the main thread, as the app expects. Set before the first test starts the app.
 */
public class PhoneVm extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
