/*
 * Tests the theme picker under Robolectric against the ad stubs, and Start reuses its static
 * helpers. freshDevice clears the stubs' static fills flags and the manager singleton and sets the
 * default keyboard. start launches and settles the launcher screen, and row reads one RecyclerView
 * row after scrolling to it. Tests change the ads by setting the fills flags and then constructing
 * a new WebelinxAdManager, which the screen picks up on its next start or resume.
 */
package com.lantavel.template.db.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lantavel.template.db.Manager.WebelinxAdManager;
import com.lantavel.template.db.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectionActivityTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());

    /** Nothing served, no manager yet (the screen makes it), and the given package's keyboard as the default. */
    static void freshDevice(String keyboardPackage) throws Exception {
        // The stub flags are static and outlive a test, and the singleton is cleared by reflection
        // since nothing else can null it.
        NativeAd.fills = false;
        InterstitialAd.fills = false;
        Field instance = WebelinxAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Its id, the short component name such as com.example.other/.Keyboard, goes into
        // DEFAULT_INPUT_METHOD; a package other than the app's makes the screen finish, as the
        // last test shows.
        InputMethodInfo keyboard = new InputMethodInfo(keyboardPackage, keyboardPackage + ".Keyboard", "Keyboard", null);
        shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(keyboard));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.getId());
    }

    /** Starts the manifest's launcher activity and lets the list lay out and load its previews. */
    static ActivityController<? extends Activity> start() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher class is found in the manifest by name, and setup() takes the activity
        // through create, start and resume until it is visible.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        settle();
        return screen;
    }

    static void settle() throws InterruptedException {
        // Forty rounds of idle plus a 25 ms sleep, about one second, give work on other threads
        // time to post results that idle() alone would not wait for.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.theme_list_recycler);
        // RecyclerView binds only the rows near its viewport, so without the scroll and idle an
        // off-screen position has no holder and itemView throws a NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.theme_list_recycler)).getAdapter().getItemCount();
    }

    /** The one checked theme row, 0-based among the theme rows that follow the first one given. */
    static int checkedTheme(Activity screen, int firstThemeRow) {
        // -1 means none is checked, and a second checked row fails the assert; with an ad in row 0
        // and row 3 checked, firstThemeRow 1 gives 2.
        int checked = -1;
        for (int i = firstThemeRow; i < rows(screen); i++) {
            if (((CheckBox) row(screen, i).findViewById(R.id.row_checkbox)).isChecked()) {
                assertEquals("one row checked", -1, checked);
                checked = i - firstThemeRow;
            }
        }
        return checked;
    }

    static int previewColour(View row) {
        ImageView image = row.findViewById(R.id.row_image);
        // A single pixel, (0, 0), read as an ARGB int is all that tells two previews apart.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Before
    public void setUp() throws Exception {
        freshDevice(app().getPackageName());
        // commit writes synchronously, so the next screen starts with no saved theme.
        prefs.edit().clear().commit();
    }

    void assertPicked(Activity screen, int theme) {
        assertTrue(screen.isFinishing());
        assertEquals(String.valueOf(theme), prefs.getString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, null));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The flags are compared as a whole, so any flag besides FLAG_ACTIVITY_CLEAR_TOP fails.
        assertEquals(MainSettingsActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, result.getFlags());
    }

    @Test
    public void opensWithSixPreviewsTheSavedThemeCheckedAndABanner() throws Exception {
        Activity screen = start().get();

        assertEquals(6, rows(screen));
        for (int i = 0; i < 6; i++) {
            // Row i must show the drawable keyboard(i+1): row 0 shows keyboard1 and row 5 shows
            // keyboard6.
            int keyboard = screen.getResources().getIdentifier("keyboard" + (i + 1), "drawable", screen.getPackageName());
            assertEquals(BitmapFactory.decodeResource(screen.getResources(), keyboard).getPixel(0, 0), previewColour(row(screen, i)));
        }
        assertEquals("no saved theme means theme 0", 0, checkedTheme(screen, 0));
        ViewGroup banner = screen.findViewById(R.id.adsdkContent);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void pickingAThemeSavesItsIndexAndReopensWithItChecked() throws Exception {
        Activity screen = start().get();
        row(screen, 4).performClick();
        assertPicked(screen, 4);

        assertEquals(4, checkedTheme(start().get(), 0));
    }

    @Test
    public void confirmingSavesTheCurrentTheme() throws Exception {
        prefs.edit().putString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, "2").commit();
        ThemeSelectionActivity screen = (ThemeSelectionActivity) start().get();
        // Clearing after the screen has read "2" means the confirm must save the theme the screen
        // holds, not copy a stored value.
        prefs.edit().clear().commit();

        // Calling onClick with the list as the source must confirm the current theme.
        screen.onClick(screen.findViewById(R.id.theme_list_recycler));
        assertPicked(screen, 2);
    }

    @Test
    public void aLoadedNativeAdTakesRowZero() throws Exception {
        NativeAd.fills = true;
        NativeAd.callToAction = "Install";
        // The first title has 40 characters and must show as its first 27 plus "...", 30 in all;
        // the 30-character title stays whole, and a null title shows as empty.
        String[][] titles = {{"1234567890123456789012345678901234567890", "123456789012345678901234567..."},
                {"123456789012345678901234567890", "123456789012345678901234567890"}, {null, ""}};
        for (String[] title : titles) {
            NativeAd.title = title[0];
            // The stub loads synchronously in the constructor, so each new manager holds the
            // current title before the screen starts.
            new WebelinxAdManager(app());
            Activity screen = start().get();
            View ad = row(screen, 0);
            assertEquals(7, rows(screen));
            assertEquals(title[1], ((TextView) ad.findViewById(R.id.list_native_title)).getText().toString());
            assertEquals("Install", ((TextView) ad.findViewById(R.id.list_native_cta)).getText().toString());
            assertTrue(((ViewGroup) ad.findViewById(R.id.list_native_choise)).getChildAt(0) instanceof AdChoicesView);
            assertEquals(0, checkedTheme(screen, 1));
        }

        Activity screen = start().get();
        // With the ad in row 0, row 3 is theme 2.
        row(screen, 3).performClick();
        assertPicked(screen, 2);

        // An ad that comes or goes on resume moves the theme rows with it.
        NativeAd.fills = false;
        new WebelinxAdManager(app());
        ActivityController<? extends Activity> controller = start();
        for (int firstThemeRow : new int[] {1, 0}) {
            // fills is set before the manager is built because the manager's constructor calls
            // loadAd, which reads it. Round one adds the ad on resume and round two removes it,
            // and theme 2 must stay checked either way.
            NativeAd.fills = firstThemeRow == 1;
            new WebelinxAdManager(app());
            controller.pause().resume();
            settle();
            assertEquals("the theme picked above", 2, checkedTheme(controller.get(), firstThemeRow));
        }
    }

    @Test
    public void aNativeAdClickBringsTheNextAd() throws Exception {
        NativeAd.fills = true;
        NativeAd.title = "First";
        Activity screen = start().get();
        // Changed after the first load, so only the reload that WebelinxAdManager starts on a
        // native click can show it.
        NativeAd.title = "Second";

        row(screen, 0).findViewById(R.id.list_native_title).performClick();
        settle();
        assertEquals("Second", ((TextView) row(screen, 0).findViewById(R.id.list_native_title)).getText().toString());
    }

    @Test
    public void backClosesWhenTheInterstitialClosesOrAtOnceWithoutOne() throws Exception {
        InterstitialAd.fills = true;
        Activity screen = start().get();
        screen.findViewById(R.id.main_settings_back).performClick();
        // The stub interstitial opens and closes inside show, so the screen has already finished
        // when the click returns.
        assertTrue(screen.isFinishing());

        InterstitialAd.fills = false;
        // This manager's interstitial loads with fills off, so showAd returns false and back must
        // close the screen by itself.
        new WebelinxAdManager(app());
        screen = start().get();
        // Both down and up are sent because an Activity acts on back at the up event of a tracked
        // down.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClickedBannerIsReplacedAndTheNextResumeSkipsTheNativeAd() throws Exception {
        ActivityController<? extends Activity> controller = start();
        ViewGroup holder = controller.get().findViewById(R.id.adsdkContent);
        View clicked = holder.getChildAt(0);
        clicked.performClick();
        View fresh = holder.getChildAt(0);
        assertNotSame(clicked, fresh);
        assertTrue(fresh instanceof AdView);
        // The first click replaced the banner with a new one; a second click on the old banner
        // leaves the new one in place, which shows that destroy dropped the old banner's listener.
        clicked.performClick();
        assertSame("the clicked banner is destroyed", fresh, holder.getChildAt(0));

        NativeAd.fills = true;
        new WebelinxAdManager(app());
        controller.pause().resume();
        // The resume after a banner click skips the native reload once, so the filled ad shows
        // only on the resume after that.
        assertEquals("native ad reload skipped once", 6, rows(controller.get()));
        controller.pause().resume();
        settle();
        assertEquals(7, rows(controller.get()));

        controller.pause().stop().destroy();
        // Destroying the screen must destroy the current banner too, so its click no longer swaps
        // it.
        fresh.performClick();
        assertSame("the banner is destroyed with the screen", fresh, holder.getChildAt(0));
    }

    @Test
    public void leavesWhenAnotherKeyboardIsTheDefault() throws Exception {
        freshDevice("com.example.other");
        assertTrue(start().get().isFinishing());
    }
}
