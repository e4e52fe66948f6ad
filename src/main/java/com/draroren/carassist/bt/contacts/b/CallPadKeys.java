/*
 * Builds the twelve keypad cells once, shared process-wide, and maps a tapped grid position to a
 * command: positions 0 to 8 show and yield digits 1 to 9, 9 is dial (100), 10 is zero and 11 is
 * backspace (101). createAdapter binds each cell's image and text into the item layout.
 */
package com.draroren.carassist.bt.contacts.b;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.draroren.carassist.bt.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallPadKeys {
	private static CallPadKeys instance;
	
	private Context context;
	private List<Map<String, Object>> items;
	
	private int[] backgrounds;
	private String[] labels;
	private static int keyCount = 12;
	
	private CallPadKeys(Context context) {
		backgrounds = new int[keyCount];
		labels = new String[keyCount];
		this.context = context;
		
		for (int i = 0; i < keyCount; i++) {
			backgrounds[i] = R.drawable.contacts_callpad_button_background; // 按键背景
			// The default label is position plus one, so position 4 shows "5"; the three special
			// cells are overwritten below.
			labels[i] = "" + (i + 1);
		}
		
		backgrounds[9] = R.drawable.contacts_callpad_button; // 拨打按钮
		labels[9] = ""; // 拨打文字
		
		labels[10] = "0";
		
		backgrounds[11] = R.drawable.contacts_callpad_back; // 回退按钮
		labels[11] = ""; // 回退文字
		
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < keyCount; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", backgrounds[i]);
			item.put("text", labels[i]);
			items.add(item);
		}
	}
	
	public static synchronized CallPadKeys getInstance(Context context) {
		if (instance == null) {
			instance = new CallPadKeys(context);
		}
		
		return instance;
	}
	
	public int toCommand(int index) {
		// Any position outside 0 to 11 also returns 0, the same value as the zero key.
		int key = 0;
		
		if (index >= 0 && index < keyCount) {
			if (index == 9) {
				key = 100; // Dial
			} else if (index == 11) {
				key = 101; // Backspace
			} else if (index == 10) {
				key = 0;
			} else {
				// Parses the label, e.g. position 2 has label "3" and yields 3.
				key = Integer.valueOf(labels[index]);
			}
		}
		
		return key;
	}
	
	public SimpleAdapter createAdapter() {
		// These map keys must match those put into each item in the constructor.
		String[] keys = new String[] { "image", "text" };
		int[] ids = new int[] { R.id.image, R.id.text };
		SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.callpad_keyword_item, keys, ids);
		
		return adapter;
	}
}
