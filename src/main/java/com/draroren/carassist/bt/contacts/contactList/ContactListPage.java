/*
 * Shows the contacts from ContactsReader as two-line name and number rows. Reload reads them
 * afresh and calls filter, which rebuilds the row list the adapter reads. A tapped row is called
 * and the call pad input is cleared. The constructor ends with reload, so a new page is already
 * filled.
 */
package com.draroren.carassist.bt.contacts.contactList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.draroren.carassist.bt.contact.ContactInfo;
import com.draroren.carassist.bt.contact.ContactsReader;
import com.draroren.carassist.bt.contacts.b.CallPadDialog;
import com.draroren.carassist.bt.contacts.c.CallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts page of the tel tab: the phone's contacts by name, narrowed to those whose name or
 * number holds what is typed on the call pad. A tap calls the contact.
 */
public class ContactListPage {

    private final String title = "联系人";
    private final ListView listView;
    private List<ContactInfo> contacts = new ArrayList<>();
    /**
     * The adapter holds this same list, so filter must edit it in place and notify; replacing the
     * list would leave the adapter showing the old rows.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private final SimpleAdapter adapter;

    public ContactListPage(LayoutInflater inflater) {
        final Context context = inflater.getContext();
        listView = new ListView(context);
        // The keys "name" and "number" bind to text1 and text2 of the platform two-line item, and
        // filter and the click handler must use the same keys.
        adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes rows, the filtered list, not contacts, so a tap after filtering
                // still gets the row that is shown.
                Map<String, String> row = rows.get(position);
                CallHelper.placeCall(context, row.get("number"), row.get("name"));
                CallPadDialog.getInstance(context).clearInput();
            }
        });
        reload();
    }

    public void reload() {
        contacts = ContactsReader.INSTANCE.readContacts(listView.getContext());
        filter(null);
    }

    public void filter(String input) {
        rows.clear();
        for (ContactInfo contact : contacts) {
            // This is a plain, case-sensitive substring match. For example, input "13" keeps a
            // contact numbered 13800000000 and drops those whose name and number both lack it.
            // Null or empty input keeps every contact.
            if (TextUtils.isEmpty(input) || contact.getName().contains(input) || contact.getTelPhone().contains(input)) {
                Map<String, String> row = new HashMap<>();
                row.put("name", contact.getName());
                row.put("number", contact.getTelPhone());
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The call pad covers the list's lower part, so the fast-scroll thumb is put away meanwhile. */
    public void onShown() {
        listView.setFastScrollEnabled(false);
    }

    public void onHidden() {
        listView.setFastScrollEnabled(true);
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return listView;
    }
}
