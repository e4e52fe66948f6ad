/*
 * Holds LiveData for the mine screens. The current string pair is replaced only when its first
 * element changes. A flag pair and a boolean flag are exposed read-only.
 */
package com.draroren.ag35.remotekey.mine.viewmodel;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MineViewModel extends ViewModel {
    private MutableLiveData<Pair<String, String>> currentPair = new MutableLiveData<>();
    private MutableLiveData<Pair<String, Boolean>> flagPair = new MutableLiveData<>();
    /**
     * Starts as false rather than null, so observers get a value immediately.
     */
    private MutableLiveData<Boolean> flag = new MutableLiveData<>(false);

    /**
     * setValue requires the main thread. Example: if the current pair is ("a","x"), a new
     * ("a","y") is ignored, while ("b","y") replaces it and notifies observers.
     */
    public void updateCurrentPair(Pair<String, String> pair) {
        Pair<String, String> p = currentPair.getValue();
        if (p == null) {
            currentPair.setValue(pair);
        } else if (!TextUtils.equals(p.first, pair.first)) {
            currentPair.setValue(pair);
        }
    }

    /**
     * Exposed as LiveData, so callers can observe it but cannot set it.
     */
    public LiveData<Pair<String, Boolean>> getFlagPair() {
        return flagPair;
    }

    public LiveData<Boolean> getFlag() {
        return flag;
    }
}
