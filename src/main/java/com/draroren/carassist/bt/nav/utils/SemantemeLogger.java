/*
 * Writes a Semanteme to the debug log: its action, labelled "domain", and its intent on one line,
 * then one line for each parameter entry.
 */
package com.draroren.carassist.bt.nav.utils;

import android.util.Log;

import com.draroren.carassist.bt.voice.Semanteme;

import java.util.Map;

public class SemantemeLogger
{
    public static void logSemanteme(String tag, Semanteme semanteme)
    {
        if (semanteme == null)
        {
            return;
        }
        Log.d(tag, "domain=" + semanteme.getAction() + " intent=" + semanteme.getIntent());

        Map<String, Object> paramsMap = semanteme.getParameters();
        for (Map.Entry entry : paramsMap.entrySet())
        {
            // Keys are cast to String, and values are logged through string concatenation.
            String key = (String) entry.getKey();
            Object value = entry.getValue();

            Log.d(tag, "paramMap key=" + key + " value=" + value);
        }
    }
}
