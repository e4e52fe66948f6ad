/*
 * Reads and writes typed values in the private "share_data" preferences file. putValue chooses the
 * typed setter from the value's runtime type and stores any other type as its toString text. It
 * then saves with apply if that method is found by reflection, and with commit otherwise. getValue
 * chooses the getter from the default value's type.
 */
package com.draroren.ag35.remotekey.mine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences工具类
 */

public class SpUtils {
    /**
     * Holder class: applyMethod is looked up once, when this nested class is first used.
     */
    private static class EditorApplier {
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                // If apply is absent, null is returned and applyEditor falls back to commit.
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ex) {
            }
            return null;
        }

        /**
         * apply writes to disk asynchronously, while commit writes synchronously. Any reflection
         * error drops through to commit, so the edit is still saved.
         */
        public static void applyEditor(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached only when apply was not found or invoking it threw.
            editor.commit();
        }
    }

    public static void putValue(Context context, String key, Object obj) {
        Editor edit = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE).edit();
        if (obj instanceof String) {
            edit.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            edit.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            edit.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            edit.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            edit.putLong(key, (Long) obj);
        } else {
            // Any other type is stored as text, for example a Double 1.5 becomes "1.5". A null obj
            // matches no branch and throws NullPointerException here.
            edit.putString(key, obj.toString());
        }
        EditorApplier.applyEditor(edit);
    }


    /**
     * The type of defaultObj decides which getter runs. For example, getValue(ctx, "k", 0) calls
     * getInt and returns an Integer. If the key holds a value of another type, the preferences
     * getter throws ClassCastException.
     */
    public static Object getValue(Context context, String key,
                                  Object defaultObj) {
        SharedPreferences sp = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        if (defaultObj instanceof String) {
            return sp.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sp.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sp.getLong(key, (Long) defaultObj);
        }

        // A null default, or a type other than the five handled, returns null without reading the
        // file.
        return null;
    }
}
