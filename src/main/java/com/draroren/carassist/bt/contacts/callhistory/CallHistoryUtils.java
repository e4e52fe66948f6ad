/*
 * Reads the device call log through the ContentResolver into CallLogEntry objects, newest first.
 * It is a lazily created singleton, and queryCallLogs is synchronized, so the sync service and the
 * history page run one query at a time. If the query throws, the error is printed and the entries
 * gathered so far are returned, so callers get at worst an empty list.
 */
package com.draroren.carassist.bt.contacts.callhistory;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryUtils {

    /**
     * These match the platform's CallLog.Calls codes for incoming, outgoing, missed and rejected
     * calls; CallHistoryAdapter switches on them.
     */
    public static final int TYPE_RECEIVED = 1; // 普通来电
    public static final int TYPE_DIALED = 2; // 拨出
    public static final int TYPE_MISSED = 3; // 未接来电
    public static final int TYPE_REJECTED = 5; // 已拒接

    private static CallHistoryUtils instance;
    private final String tag = "CallHistoryUtils";

    private CallHistoryUtils() {
    }

    public static CallHistoryUtils getInstance() {
        // Creates the instance on first use, re-checking under the class lock.
        if (instance == null) {
            synchronized (CallHistoryUtils.class) {
                if (instance == null)
                    instance = new CallHistoryUtils();
            }
        }
        return instance;
    }

    public synchronized List<CallLogEntry> queryCallLogs(Context context) {
        List<CallLogEntry> logs = new ArrayList<CallLogEntry>();
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = CallLog.Calls.CONTENT_URI;
            // This column order fixes the cursor indexes 0 to 3 read below.
            String[] projection = new String[]{
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.CACHED_NAME
            };
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = CallLog.Calls.DATE + " DESC";
            Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                long date = cursor.getLong(1);
                int type = cursor.getInt(2);
                String name = cursor.getString(3);
                logs.add(new CallLogEntry(number, date, type, name));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("CallHistoryUtils", "Get " + logs.size() + " call logs");
        return logs;
    }

}
