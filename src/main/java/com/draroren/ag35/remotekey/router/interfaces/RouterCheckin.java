/*
 * Router service contract with two methods, each taking the hosting FragmentActivity.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import androidx.fragment.app.FragmentActivity;

public interface RouterCheckin {

    void checkIn(FragmentActivity callback);

    void punchIn(FragmentActivity callback);
}
