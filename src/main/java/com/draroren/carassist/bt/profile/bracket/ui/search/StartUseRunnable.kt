/*
 * Sends BracketBluetoothUtils.queryFrequencyCommand through BleManager to the device whose name
 * and address BracketBluetoothUtils holds. It does nothing while either value is null.
 */
package com.draroren.carassist.bt.profile.bracket.ui.search

import cn.com.zalsara.bluetooth.ble.BleManager
import com.draroren.carassist.bt.profile.frequency.BracketBluetoothUtils

internal object StartUseRunnable : Runnable {
    override fun run() {
        if (BracketBluetoothUtils.deviceName != null && BracketBluetoothUtils.deviceAddress != null) {
            BleManager.writeData(
                BracketBluetoothUtils.queryFrequencyCommand,
                BracketBluetoothUtils.deviceName!!,
                BracketBluetoothUtils.deviceAddress!!,
                null
            )
        }
    }
}
