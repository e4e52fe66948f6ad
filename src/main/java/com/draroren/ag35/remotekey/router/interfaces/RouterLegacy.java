/*
 * Router service contract with one method taking a Context and an int.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import android.content.Context;

public interface RouterLegacy {
    void carService(Context mContext, int i);
}
