package com.draroren.carassist.bt.contacts.contactList;

import android.content.Context;
import android.text.TextUtils;

import com.draroren.carassist.bt.contact.ContactInfo;
import com.draroren.carassist.bt.contact.ContactsReader;
import com.draroren.carassist.bt.contacts.c.CallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what voice heard as the callee (a contact's name or a number) into the number to dial,
 * from the phone's contacts as last synced.
 */
public class ContactNameResolver {
    private static ContactNameResolver instance;
    private Context context;
    private List<ContactInfo> contacts = new ArrayList<>();

    /** The one resolver, working with the context it was given last. */
    public static synchronized ContactNameResolver getInstance(Context context) {
        if (instance == null) {
            instance = new ContactNameResolver();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Reads the phone's contacts again. Voice recognition gets their names from AsrEngine itself,
     * once its engine is up.
     */
    public synchronized void sync() {
        contacts = ContactsReader.INSTANCE.readContacts(context);
    }

    /** Calls the contact or number; a name no contact has is not called. */
    public void dial(String callee) {
        String number = resolve(callee);
        if (number != null) {
            CallHelper.placeCall(context, number, callee);
        }
    }

    /** The number of the contact of that name, the callee itself when it is a number, else null. */
    private synchronized String resolve(String callee) {
        if (TextUtils.isEmpty(callee)) {
            return null;
        }
        if (callee.matches("[0-9+\\- ]+")) {
            return callee;
        }
        String number = find(callee);
        if (number == null) {
            sync();
            number = find(callee);
        }
        return number;
    }

    private String find(String callee) {
        for (ContactInfo contact : contacts) {
            if (callee.equals(contact.getName())) {
                return contact.getTelPhone();
            }
        }
        return null;
    }
}
