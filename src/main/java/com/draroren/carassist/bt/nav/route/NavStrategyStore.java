/*
 * Stores route preferences and other boolean flags in the "nav_strategy" preferences file.
 * saveStrategy writes the four NavStrategy fields under their own snake-case keys, and saveFlag
 * and getFlag handle any other boolean by key. setSaveStrategyFlag records whether strategies
 * should be kept, and writes the default strategy back when that is turned off.
 */
package com.draroren.carassist.bt.nav.route;

import android.content.Context;
import android.content.SharedPreferences;

public class NavStrategyStore {

    private static final String TAG = com.draroren.carassist.bt.nav.NavAddressManager.class.getSimpleName();

    private static NavStrategyStore instance;

    private SharedPreferences preferences;

    private NavStrategyStore(Context context) {
        this.preferences = context.getSharedPreferences("nav_strategy", Context.MODE_PRIVATE);
    }

    public static synchronized NavStrategyStore getInstance(Context context) {
        if (null == instance) {
            instance = new NavStrategyStore(context);
        }
        return instance;
    }

    public boolean saveStrategy(NavStrategy navStrategy) {
        SharedPreferences.Editor editor = preferences.edit();
        // These keys are separate from the ones NavStrategy uses in its map and text forms.
        editor.putBoolean("no_cost", navStrategy.noCost);
        editor.putBoolean("avoid_congestion", navStrategy.avoidCongestion);
        editor.putBoolean("no_highspeed", navStrategy.noHighspeed);
        editor.putBoolean("highspeed_first", navStrategy.highspeedFirst);
        return editor.commit();
    }

    public boolean saveFlag(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getFlag(String key) {
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false);
    }

    public boolean setSaveStrategyFlag(boolean flag) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("save_nav_strategy_flag", flag);
        // With false, saveStrategy writes and commits the defaults, with avoiding congestion on,
        // before the flag's own commit. The value returned reflects only the flag commit.
        if (!flag) saveStrategy(new NavStrategy());
        return editor.commit();
    }

    public boolean isSaveStrategyFlag() {
        return preferences.getBoolean("save_nav_strategy_flag", false);
    }

}
