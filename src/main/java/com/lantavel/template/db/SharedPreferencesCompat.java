/*
 * Calls Editor.apply, which updates memory at once and writes to disk asynchronously.
 */
package com.lantavel.template.db;

import android.content.SharedPreferences;

/**
 * Saves preference edits in the background.
 */
public class SharedPreferencesCompat {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
