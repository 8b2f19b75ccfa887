/*
 * Runs the app once as a JUnit test. It resets ads and the default keyboard through
 * ThemeSelectionActivityTest.freshDevice, then starts and settles the launcher screen. It prints
 * whether the screen stayed open and, for each list row, the preview's top-left pixel as hex ARGB
 * (for example ff336699) and whether the row's checkbox is checked.
 */
package com.lantavel.template.db.activities;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.lantavel.template.db.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (mvn -q test -Dtest=Start): opens the manifest's launcher activity in Robolectric,
 * its host here, with this app's keyboard as the device's default input method, and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ThemeSelectionActivityTest.freshDevice(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = ThemeSelectionActivityTest.start().get();
        System.out.println(screen.getLocalClassName() + (screen.isFinishing() ? " closed" : " open"));
        for (int i = 0; i < ThemeSelectionActivityTest.rows(screen); i++) {
            View row = ThemeSelectionActivityTest.row(screen, i);
            // freshDevice leaves native ads unfilled, so every row here is a theme row with a
            // checkbox and a preview.
            boolean checked = ((CheckBox) row.findViewById(R.id.row_checkbox)).isChecked();
            System.out.println("row " + i + ": preview #" + Integer.toHexString(
                    ThemeSelectionActivityTest.previewColour(row)) + (checked ? ", checked" : ""));
        }
    }
}
