/*
 * Builds the call history tab: it inflates the list, loads call log entries into CallHistoryItems
 * and shows them through CallHistoryAdapter. Location descriptions are filled in later, once the
 * PhoneLocation database is ready, and the list is then redrawn on the main looper. Tapping a row
 * places a call to the markup-free number and clears the shared dial pad. reload repeats the
 * query, and filter2 forwards dial pad text to the adapter's filter.
 */
package com.draroren.carassist.bt.contacts.callhistory;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draroren.carassist.bt.contacts.ContactsResources;
import com.draroren.carassist.bt.contacts.b.CallPadDialog;
import com.draroren.carassist.bt.contacts.c.CallHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CallHistoryPage {

    private String title = "通话记录";
    /**
     * Bound to the main looper, so the location callback can redraw the list from whatever thread
     * it arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private ListView listView;

    private CallHistoryAdapter adapter;

    public CallHistoryPage(LayoutInflater inflater) {
        view = inflater.inflate(ContactsResources.Layout.layout_call_history, null);
        listView = view.findViewById(ContactsResources.Ids.lvCallHistory);
        List<CallHistoryItem> items = loadCallLogs();
        adapter = new CallHistoryAdapter(view.getContext(), ContactsResources.Layout.call_history_item, items);

        // 配置ListView
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                CallHistoryItem record = (CallHistoryItem) item;
                // Falls back to the plain number as the display name when the log has no cached
                // name.
                String name = record.name == null ? record.getPlainNumber() : record.name;
                CallHelper.placeCall(CallHistoryPage.this.view.getContext(), record.getPlainNumber(), name); // 去掉HTML中的特殊字符
                // 清空拨号盘
                CallPadDialog.getInstance(CallHistoryPage.this.view.getContext()).clearInput();
            }
        });

    }

    /**
     * Queries synchronously on the calling thread and keeps the newest-first order of the query;
     * descriptions arrive later through loadContactNames.
     */
    private List<CallHistoryItem> loadCallLogs() {
        List<CallLogEntry> logEntries = CallHistoryUtils.getInstance().queryCallLogs(view.getContext());
        List<CallHistoryItem> items = new ArrayList<CallHistoryItem>();
        for (CallLogEntry entry : logEntries) {
            CallHistoryItem item = new CallHistoryItem();
            item.callType = entry.type;
            item.name = entry.name;
            item.dateTime = formatDate(entry.date);
            item.number = entry.number;
            items.add(item);
        }

        loadContactNames(items);
        return items;
    }

    private String formatDate(long timestamp) {
        // Time above date on two lines: hour and minute, then month and day, in the default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm\nMM月dd日");
        return sdf.format(timestamp);
    }

    private void loadContactNames(final List<CallHistoryItem> items) {
        // 从数据库中查找电话归属地
        final PhoneLocation location = PhoneLocation.getInstance(view.getContext());
        // Descriptions are written into the same item objects the adapter holds, so
        // notifyDataSetChanged is enough to show them.
        location.copyDatabase(new PhoneLocation.DbReadyListener() {
            @Override
            public void onDbReady() {
                for (CallHistoryItem item : items) {
                    item.description = location.queryLocation(item.number);
                }
                // 刷新界面
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void reload() {
        // Replaces both adapter lists, which also clears any active filter.
        List<CallHistoryItem> items = loadCallLogs();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void filter2(String input) {
        adapter.getFilter().filter(input);
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return view;
    }

}
