/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package com.draroren.carassist.bt.callback;

/**
 * 无参数的回调。
 */
public interface Callback2 {

    void run();
}
