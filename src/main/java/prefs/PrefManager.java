/*
 * Reads and writes booleans in the private "appPrefs" preferences file. A key never written reads
 * as false, and apply() stores changes in the background, without waiting for the disk.
 */
package prefs;

import android.content.Context;

/** Boolean flags kept in the app's preferences. */
public final class PrefManager {
    private static final String FILE = "appPrefs";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
