/*
 * Static read and write helpers over one private SharedPreferences file named by PREFS_NAME. Each
 * call fetches the file again from the context, so no state is held here. Writes go through
 * apply(), which updates memory at once and writes to disk in the background.
 */
package pl.dalmevia.livewallpaper.aquarium.free.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "aqua-prefs" that the wallpaper listens to.
 */
public class PreferencesHelper {
    public static final String PREFS_NAME = "aqua-prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /**
     * The Boolean default is unboxed for getBoolean, so a null default throws
     * NullPointerException.
     */
    public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
