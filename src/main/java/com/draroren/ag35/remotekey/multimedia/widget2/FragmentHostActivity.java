/*
 * Activity base that shows one fragment at a time in a container, keyed by the fragment's simple
 * class name. showFragment does nothing if that name already appears in the back stack. Otherwise
 * it records the fragment, hides every visible recorded fragment, adds the new one if it is not
 * yet added and shows it, all in one transaction. The addToBackStack flag only decides whether the
 * add is also pushed onto the back stack under the same name. onKeyDown finishes the activity when
 * Back is pressed with exactly one back-stack entry.
 */
package com.draroren.ag35.remotekey.multimedia.widget2;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draroren.ag35.remotekey.multimedia.util.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class FragmentHostActivity<T extends Fragment> extends StatusBarActivity {
    /**
     * Keyed by simple class name, so a second instance of the same class replaces the earlier
     * entry.
     */
    HashMap<String, T> fragments = new HashMap<>();

    /**
     * 显示指定的fragment
     *
     * @param f              fragment对象
     * @param containViewId  父视图的id
     * @param addToBackStack 是否添加到返回栈
     */
    protected void showFragment(T f, int containViewId, boolean addToBackStack) {
        if (f != null) {
            // Classes with the same simple name in different packages share this key.
            String name = f.getClass().getSimpleName();
            if (addToBackStack) {
                int i = getSupportFragmentManager().getBackStackEntryCount();
                boolean isadd = true;
                // The whole back stack is scanned; a match skips the entire transaction, including
                // hiding and showing.
                for (int j = 0; j < i; j++) {
                    FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(j);
                    Logger2.debug("赵", backEntry.getName());
                    if (backEntry.getName().equals(name)) {
                        isadd = false;
                    }
                }
                if (isadd) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    fragments.put(name, f);
                    Iterator<Map.Entry<String, T>> iter = fragments.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, T> entry = iter.next();
                        // If f was already visible it is hidden here too, and the show below
                        // reverses that within the same transaction.
                        if (fragments.get(entry.getKey()).isVisible()) {
                            transaction.hide(fragments.get(entry.getKey()));
                        }
                    }
                    if (!fragments.get(name).isAdded()) {
                        // The back-stack entry name matches the tag, so a later call for the same
                        // class finds it in the scan and does nothing.
                        transaction.add(containViewId, f, name).addToBackStack(name);
                    }
                    transaction.show(fragments.get(name)).commit();
                }
            } else {
                // Fragments added through this branch never enter the back stack, so the scan does
                // not match them, and repeated calls just hide the others and show this one again.
                int i = getSupportFragmentManager().getBackStackEntryCount();
                boolean isadd = true;
                for (int j = 0; j < i; j++) {
                    FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(j);
                    Logger2.debug("赵", backEntry.getName());
                    if (backEntry.getName().equals(name)) {
                        isadd = false;
                    }
                }
                if (isadd) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    fragments.put(name, f);
                    Iterator<Map.Entry<String, T>> iter = fragments.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, T> entry = iter.next();
                        if (fragments.get(entry.getKey()).isVisible()) {
                            transaction.hide(fragments.get(entry.getKey()));
                        }
                    }
                    if (!fragments.get(name).isAdded()) {
                        transaction.add(containViewId, f, name);
                    }
                    transaction.show(fragments.get(name)).commit();
                }
            }


        }
    }

    /**
     * 触摸返回按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With one entry left, Back closes the activity instead of popping that last entry.
        if (KeyEvent.KEYCODE_BACK == keyCode && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return true;
        } else {
            // Other keys, or Back with any other entry count, use the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
