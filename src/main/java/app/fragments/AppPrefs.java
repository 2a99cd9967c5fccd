/*
 * Keeps strings and serialized objects in one private SharedPreferences file, "appSticker", opened
 * lazily into a static field that every caller shares. Each accessor tries to open it from the
 * given context, and once it is open later calls use it whatever context they pass. While it is
 * still unopened, a null context makes reads return an empty result and drops writes. Objects go
 * out as ObjectSerializer strings and come back by turning letter pairs into bytes that Java
 * serialization reads.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;

import app.serialization.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class AppPrefs {

    /**
     * Stays null until initPreferences gets a non-null context.
     */
    public static SharedPreferences preferences = null;

    /**
     * Opens the preferences when unset; returns "" for a missing key.
     */
    public static String getString(Context context, String key) {
        if (preferences == null) initPreferences(context);
        if (preferences != null) {
            return preferences.getString(key, "");
        } else  {
        initPreferences(context);
            return "";
        }
    }
    /**
     * Opens the preferences when unset, then writes.
     */
    public static void putString(Context context, String key, String value) {
        if (preferences == null) initPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        } else {
            initPreferences(context);
        }
    }


    /**
     * Returns null for a missing or empty key, for a null context, and when
     * decoding fails.
     */
    public static Object getObject(Context context, String key) {
        Object obj = null;
        if (preferences == null) initPreferences(context);
        if (preferences != null) {
            String data = preferences.getString(key, "");
            if (data == null || data.length() == 0) return null;
            try {
                // Each byte is stored as two letters starting at 'a', high nibble first.
                byte[] bytes = new byte[data.length() / 2];
                // Worked example: the pair "ki" gives ('k'-'a')<<4 = 160, which casts to byte -96,
                // then adds ('i'-'a') = 8, so the byte is -88.
                for (int i = 0; i < data.length(); i += 2) {
                    char c = data.charAt(i);
                    bytes[i / 2] = (byte) ((c - 'a') << 4);
                    c = data.charAt(i + 1);
                    bytes[i / 2] += (c - 'a');
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                obj = ois.readObject();
            } catch (Exception e) {
                // Any failure, such as an odd-length string running past the arrays or a class
                // that cannot be read, is printed and leaves obj null.
                e.printStackTrace();
            }
        } else {
            initPreferences(context);
        }
        return obj;
    }

    public static void putObject(Context context, String key, Serializable obj) {
        if (preferences == null) initPreferences(context);
        if (preferences != null) {
            try {
                SharedPreferences.Editor editor = preferences.edit();
                String s = ObjectSerializer.serialize(obj);
                editor.putString(key, s);
                editor.apply();
            } catch (Exception e) {
                // A serialization failure is printed before putString runs, so any earlier value
                // under the key stays.
                e.printStackTrace();
            }
        } else {
            initPreferences(context);
        }
    }
    public static void initPreferences(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("appSticker", Context.MODE_PRIVATE);
        }
    }
}
