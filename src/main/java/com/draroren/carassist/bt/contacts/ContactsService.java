/*
 * Runs contact-name and call-log syncs on the IntentService worker thread, queued through the two
 * static start helpers. Each helper tags an explicit intent with its action string. onHandleIntent
 * then dispatches on that action to ContactNameResolver.sync or to CallHistoryUtils.queryCallLogs,
 * handling queued intents one at a time.
 */
package com.draroren.carassist.bt.contacts;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.draroren.carassist.bt.contacts.callhistory.CallHistoryUtils;
import com.draroren.carassist.bt.contacts.contactList.ContactNameResolver;

public class ContactsService extends IntentService {
    public ContactsService() {
        super("ContactsService");
    }

    public static void startSync(Context context) {
        Intent intent = new Intent(context, ContactsService.class);
        intent.setAction(ACTION_SYNC_CONTACTS);
        context.startService(intent);
    }

    public static void startCallLogSync(Context context) {
        Intent intent = new Intent(context, ContactsService.class);
        intent.setAction(ACTION_SYNC_CALL_LOG);
        context.startService(intent);
    }

    private static final String ACTION_SYNC_CONTACTS = "com.draroren.carassist.bt.contacts.action.SYNC_CONTACTS";
    private static final String ACTION_SYNC_CALL_LOG = "com.draroren.carassist.bt.contacts.action.SYNC_CALL_LOG";

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, and an unknown action matches neither branch and does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SYNC_CONTACTS.equals(action)) {
                ContactNameResolver resolver = ContactNameResolver.getInstance(this);
                resolver.sync();
            }
            if (ACTION_SYNC_CALL_LOG.equals(action)) {
                CallHistoryUtils utils = CallHistoryUtils.getInstance();
                utils.queryCallLogs(this);
            }
        }
    }
}
