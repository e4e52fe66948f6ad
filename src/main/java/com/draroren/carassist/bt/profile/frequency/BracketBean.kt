package com.draroren.carassist.bt.profile.frequency

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A bracket bound by a user: its Bluetooth name and MAC address and the BluetoothDevice type
 * (1 classic, 2 LE), as BracketDatabaseManager stores it.
 */
@DatabaseTable(tableName = "bracket")
class BracketBean {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var uid: String = ""

    @DatabaseField
    var name: String? = null

    @DatabaseField
    var mac: String = ""

    @DatabaseField
    var type: Int = 0
}
