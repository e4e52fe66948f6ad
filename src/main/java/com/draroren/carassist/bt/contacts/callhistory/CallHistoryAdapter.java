/*
 * Adapts call history items to list rows and filters them by number. It keeps the full list in
 * items and the displayed list in filteredItems; both point at the same list until a filter runs,
 * and getCount and getItemAt read only filteredItems. HistoryFilter builds matches as copies whose
 * number is wrapped in HTML highlight markup, and publishResults swaps them in on the UI thread.
 * getView picks an icon and name colour by call type and renders numbers through Html.fromHtml, so
 * highlights show.
 */
package com.draroren.carassist.bt.contacts.callhistory;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.carassist.bt.contacts.ContactsResources;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryAdapter extends ArrayAdapter {

    /**
     * Created on first getFilter call and reused afterwards.
     */
    private HistoryFilter filter;
    private List<CallHistoryItem> items;
    /**
     * Either the same list as items or the latest filter result; every position-based lookup reads
     * this list.
     */
    private List<CallHistoryItem> filteredItems;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public CallHistoryAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        // The constructor's list becomes both the full and displayed list; getCount is overridden,
        // so counting goes through filteredItems.
        items = objects;
        filteredItems = objects;
    }

    /**
     * Replacing items also drops any active filter, because filteredItems is reset to the new
     * list.
     */
    public void setItems(List<CallHistoryItem> items) {
        this.items = items;
        filteredItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallHistoryItem item = getItemAt(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates a new row on every call; convertView is not reused.
        View view = inflater.inflate(ContactsResources.Layout.call_history_item, parent, false);
        // 填充列表
        TextView tvContactName = view.findViewById(ContactsResources.Ids.tvContactName);
        TextView tvPhoneDesc = view.findViewById(ContactsResources.Ids.tvPhoneDesc);
        TextView tvDateTime = view.findViewById(ContactsResources.Ids.tvCallDateTime);
        ImageView ivCallType = view.findViewById(ContactsResources.Ids.ivCallType);

        // Received and dialed calls get the in and out icons. Missed and rejected calls reuse
        // those icons but switch the name to a fixed colour. Any other type hides the icon while
        // keeping its space.
        switch (item.callType) {
            case CallHistoryUtils.TYPE_RECEIVED:
                ivCallType.setImageResource(ContactsResources.Drawable2.contacts_incall); // 设置为普通接通
                ivCallType.setVisibility(View.VISIBLE);
                break;
            case CallHistoryUtils.TYPE_DIALED:
                ivCallType.setImageResource(ContactsResources.Drawable2.contacts_outcall);
                ivCallType.setVisibility(View.VISIBLE);
                break;
            case CallHistoryUtils.TYPE_MISSED:
                ivCallType.setImageResource(ContactsResources.Drawable2.contacts_incall);
                ivCallType.setVisibility(View.VISIBLE);
                tvContactName.setTextColor(Color.parseColor("#ff0024"));
                break;
            case CallHistoryUtils.TYPE_REJECTED:
                ivCallType.setImageResource(ContactsResources.Drawable2.contacts_outcall);
                ivCallType.setVisibility(View.VISIBLE);
                tvContactName.setTextColor(Color.parseColor("#ff0024"));
                break;
            default:
                ivCallType.setVisibility(View.INVISIBLE);
        }

        // Without a name, the number fills the name slot, and the description line shows only when
        // a location is known. With a name, the description and number share the second line.
        if (TextUtils.isEmpty(item.name)) {
            tvContactName.setText(Html.fromHtml(item.number));
            if (TextUtils.isEmpty(item.description)) {
                tvPhoneDesc.setVisibility(View.GONE);
            } else {
                tvPhoneDesc.setVisibility(View.VISIBLE);
                tvPhoneDesc.setText(item.description);
            }
        } else {
            tvContactName.setText(item.name);
            tvPhoneDesc.setVisibility(View.VISIBLE);
            tvPhoneDesc.setText(Html.fromHtml(item.description + " " + item.number));
        }

        tvDateTime.setText(item.dateTime);
        return view;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    public CallHistoryItem getItemAt(int position) {
        return filteredItems.get(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new HistoryFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same call gets a different id when the filter changes.
        return position;
    }

    private class HistoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence pattern) {
            Log.i("TAG", "pattern=" + pattern);
            FilterResults results = new FilterResults();

            if (TextUtils.isEmpty(pattern)) {
                results.values = items;
                results.count = items.size();
            } else {
                String query = pattern.toString();
                List<CallHistoryItem> list = new ArrayList<CallHistoryItem>();

                for (CallHistoryItem item : items) {
                    if (item.number.indexOf(query) != -1) {
                        // Copies the item so the highlight markup never changes the stored number;
                        // getPlainNumber strips the markup again for dialing.
                        CallHistoryItem clone = item.copy();
                        clone.number = highlight(clone.number, query);
                        list.add(clone);
                    }
                }

                results.values = list;
                results.count = list.size();
            }

            Log.i("TAG", "pattern=" + pattern + " result count=" + results.count);
            return results;
        }

        /**
         * Wraps the first occurrence of hightLight in a coloured font tag inside an html body. For
         * example, 5551234 with 12 gives 555, the tagged 12, then 34. The caller has already
         * checked that the text occurs, so index is never -1.
         */
        private String highlight(String originString, String hightLight) {
            StringBuffer builder = new StringBuffer();
            int index = originString.indexOf(hightLight);
            builder.append("<html><body>");
            builder.append(originString.substring(0, index));
            builder.append("<font color=\"#0078FF\">");
            builder.append(hightLight);
            builder.append("</font>");
            builder.append(originString.substring(index + hightLight.length()));
            builder.append("</body></html>");
            Log.d("TAG", "[getSpannedString] sb=" + builder.toString());
            return builder.toString();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.i("TAG", "filterResults count=" + results.count);
            // An empty result invalidates the data set instead of signalling a change.
            filteredItems = (List<CallHistoryItem>) (results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
