package com.draroren.carassist.bt.profile.bracket.ui.search

import cn.com.zalsara.bluetooth.ble.BleManager
import com.draroren.carassist.bt.profile.frequency.BracketBluetoothUtils

internal object StartUseRunnable : Runnable {
    override fun run() {
        // The query is sent only when both the device name and the address are known. Otherwise
        // the run does nothing.
        if (BracketBluetoothUtils.getDeviceName() != null && BracketBluetoothUtils.getDeviceAddress() != null) {
            BleManager.writeData(
                BracketBluetoothUtils.getQueryFrequencyCommand(),
                BracketBluetoothUtils.getDeviceName()!!,
                BracketBluetoothUtils.getDeviceAddress()!!,
                null
            )
        }
    }
}
