package com.lantavel.template.db.activities;

import android.app.Activity;

/**
 * The keyboard's settings screen, which the theme screen returns to.
 */
public class MainSettingsActivity extends Activity {
}
