/*
 * Reads every phone-number row from the device contacts provider into a list of name and number
 * pairs, sorted by display name. A missing name or number becomes an empty string, and any
 * exception is logged, returning the rows read up to that point.
 */
package com.draroren.carassist.bt.contact

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.util.Log

object ContactsReader {
    private val phoneUri: Uri =Phone.CONTENT_URI
    /**
     * Phone.DATA1 is the same column as Phone.NUMBER in the platform contract.
     */
    private var numberColumn = Phone.DATA1
    private var nameColumn = Phone.DISPLAY_NAME

    fun readContacts(context: Context): List<ContactInfo> {
        val list = ArrayList<ContactInfo>()
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver
                    .query(phoneUri, arrayOf(numberColumn, nameColumn), null, null, "display_name ASC")
            // If query returns null, this throws, lands in the catch, and the method returns an
            // empty list.
            while (cursor!!.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex(nameColumn)) ?: ""
                val number = cursor.getString(cursor.getColumnIndex(numberColumn)) ?: ""
                list.add(ContactInfo(name, number))
            }
        } catch (e: Exception) {
            Log.e("Utils", "", e)
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on both normal exit and failure.
                cursor.close()
            }
        }
        return list
    }
}
