/*
 * Lets the user pick one of the keyboard themes shown by ThemeListAdapter, and stores the choice
 * as a zero-based index string under PREF_KEYBOARD_LAYOUT in the default shared preferences.
 * onCreate reads that index, hands it to the adapter and scrolls to it. A row tap comes back
 * through listViewClickListener, which saves the index and finishes with RESULT_OK. The ad manager
 * singleton supplies the banner in BannerHolder, the interstitial shown on back and the native ad
 * row, and reports shows and clicks through the AdManagerListener callbacks. isBannerClicked is
 * shared by those callbacks and onResume, which also closes the screen whenever this app's
 * keyboard is not the default input method.
 */
package com.lantavel.template.db.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.lantavel.template.db.Manager.WebelinxAdManager;
import com.lantavel.template.db.R;
import com.lantavel.template.db.SharedPreferencesCompat;
import com.lantavel.template.db.adapters.ThemeListAdapter;

import java.util.List;

public class ThemeSelectionActivity extends Activity implements View.OnClickListener,
        ThemeListAdapter.ItemClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * Preference key for keyboard layout.
     */
    public static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
    /**
     * Set when an interstitial is shown or the banner is clicked; the next onResume then skips one
     * native-ad reload and clears the flag.
     */
    private boolean isBannerClicked;

    /**
     * Theme selection recycler.
     */
    RecyclerView themeRecycler;

    /**
     * Theme selection adapter.
     */
    ThemeListAdapter themeAdapter;

    /**
     * Container for the banner view; onDestroy treats its first child as an AdView.
     */
    RelativeLayout BannerHolder;

    /**
     * Current theme.
     */
    public static int currentTheme;

    /**
     * Editor on the default preferences, created in onCreate and written through by both click
     * handlers.
     */
    SharedPreferences.Editor prefsEdit;

    ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selection);

            // Create the manager when no instance exists yet; the next check still guards the
            // listener registration against getInstance returning null.
            if (WebelinxAdManager.getInstance() == null) {
                new WebelinxAdManager(getApplicationContext());
            }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The index is kept as a string, so it is parsed here; the default "0" selects the first
        // theme, and a non-numeric stored value would throw NumberFormatException.
        currentTheme = Integer.valueOf(prefs.getString(PREF_KEYBOARD_LAYOUT, "0"));
        Log.v("THEME_TEST", "current theme = " + currentTheme);


            BannerHolder = findViewById(R.id.adsdkContent);
            backButton = findViewById(R.id.main_settings_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            prefsEdit = prefs.edit();


        themeRecycler = findViewById(R.id.theme_list_recycler);
        // The checked row is set by setSelectedTheme below, which turns the stored zero-based
        // index into the adapter's one-based theme id.
        themeAdapter = new ThemeListAdapter(this, this, currentTheme);

        themeRecycler.setAdapter(themeAdapter);
        themeRecycler.setHasFixedSize(true);
        themeRecycler.setItemAnimator(new DefaultItemAnimator());
        themeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        themeAdapter.setSelectedTheme(currentTheme);
        themeRecycler.scrollToPosition(currentTheme);
        // Starting with the flag cleared lets the first onResume load the native ad row.
        isBannerClicked = false;
        initBannerAM();
    }

    /**
     * Adds the manager's banner view into BannerHolder; nothing is added when the holder is
     * missing or no manager instance exists.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            else {
                BannerHolder = findViewById(R.id.adsdkContent);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * Saves currentTheme as it stands and returns RESULT_OK, as a row tap does; the switch has no
     * cases, so every view gets the same handling.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            default:
                break;
        }
        prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
        SharedPreferencesCompat.apply(prefsEdit);

        Intent backIntent = new Intent(this, MainSettingsActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        setResult(RESULT_OK, backIntent);
        this.finish();
    }

    @Override
    public void onBackPressed() {

            // showAd returning false means no interstitial was shown, so the activity finishes
            // now; when one is shown, onInterstitialClose finishes it once the ad closes.
            if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.OtherBack))) {
                    finish();
            }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload the native ad row only when not returning from an ad click; after a click the
        // flag is consumed here, so the following resume reloads again.
        if (themeAdapter != null && !isBannerClicked) {
            themeAdapter.loadNativeAd();
        } else {
            isBannerClicked = false;
        }
        // Registered again on every resume so the manager's callbacks reach this activity.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // Only reached when onCreate did not find the holder; the banner is then added after a
        // fresh lookup.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
        // The screen closes whenever, on resume, this app's input method is not the system
        // default.
        if (!isEnabled())
            this.finish();
    }

    /**
     * Returns true only when the system default input method is among the enabled ones and belongs
     * to this app's package; with no matching entry the result stays false.
     */
    public boolean isEnabled() {
        boolean enabled = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
        int N = mInputMethodProperties.size();
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            // The default-input-method setting is read again on every pass of the loop.
            if (imi.getId().equals(
                    Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(getPackageName())) {
                    enabled = true;
                } else {
                    enabled = false;
                }

            }
        }
        return enabled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The first child is cast to AdView and destroyed, so the banner added by initBannerAM is
        // expected to be an AdView; removing the listener afterwards stops the manager calling
        // back into this destroyed activity.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().removeAdManagerListener(this);
    }

    @Override
    public void onInterstitialShow(String adName) {
        // Set here too, so returning from an interstitial skips one native-ad reload in onResume.
        isBannerClicked = true;
    }

    @Override
    public void onInterstitialClose(String adName) {
        // Only the interstitial shown from onBackPressed, named by R.string.OtherBack, finishes
        // the activity; other interstitials leave it open.
        if (adName.equalsIgnoreCase(getString(R.string.OtherBack)))
            finish();
    }

    @Override
    public void onNativeLoaded(NativeAd ad) {

    }

    @Override
    public void onNativeClicked() {
        // Forwarded so the adapter fetches a fresh native ad for its top row.
        themeAdapter.onNativeClicked();
    }

    @Override
    public void onBannerClicked() {
        // The flag keeps the next onResume from reloading the native ad; the clicked banner is
        // then destroyed and replaced by a new one from the manager.
        isBannerClicked = true;
        AdView adView = (AdView) BannerHolder.getChildAt(0);
        adView.destroy();
        BannerHolder.removeAllViews();
        if (WebelinxAdManager.getInstance() != null)
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
    }

    /**
     * position is the zero-based theme index, because the adapter already subtracts the ad row. A
     * tap on the third theme passes 2, stored as "2"; the next onCreate reads 2, and
     * setSelectedTheme turns it into id 3, checking the row that shows keyboard3.
     */
    @Override
    public void listViewClickListener(View v, int position) {

        themeAdapter.setSelectedTheme(position);
        currentTheme = position;

        prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
        SharedPreferencesCompat.apply(prefsEdit);

        Intent backIntent = new Intent(this, MainSettingsActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, backIntent);
        this.finish();
    }
}
