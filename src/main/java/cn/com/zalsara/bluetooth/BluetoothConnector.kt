package cn.com.zalsara.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * Used where a classic bracket is unbound (ProfileMainFragment.bindBracket): ends the system's
 * pairing with the device through BluetoothDevice.removeBond, a platform method hidden from the
 * SDK. Throws when the pairing cannot be removed, and the caller then opens the Bluetooth settings.
 */
object BluetoothConnector {
    @Throws(Exception::class)
    fun connect(device: BluetoothDevice) {
        val removed = BluetoothDevice::class.java.getMethod("removeBond").invoke(device) as Boolean
        if (!removed) {
            throw IllegalStateException("Could not remove the pairing of ${device.address}")
        }
    }
}
