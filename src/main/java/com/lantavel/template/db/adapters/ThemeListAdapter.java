/*
 * Feeds the theme RecyclerView with six theme rows, preceded by a native ad row at position 0
 * whenever nativeAd is set. Each theme row maps its position to a one-based theme id, loads the
 * drawable named "keyboard" plus that id through the shared Universal Image Loader, and checks its
 * box when the id equals currentTheme. Row taps are mapped back to a zero-based theme index and
 * passed to ItemClickListener. loadNativeAd and setSelectedTheme change the state that decides the
 * row count and the checked row, and both ask the RecyclerView to rebind.
 */
package com.lantavel.template.db.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.lantavel.template.db.Manager.WebelinxAdManager;
import com.lantavel.template.db.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        WebelinxAdManager.AdManagerListener{

    /**
     * View types returned by getItemViewType; VIEW_TYPE_AD is used only for position 0 while a
     * native ad is held.
     */
    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_THEME = 1;

    Context context;
    /**
     * Receives the clicks on this adapter's theme rows.
     */
    private ItemClickListener itemClickListener;
    LayoutInflater inflater;
    /**
     * One-based id of the checked theme; it stays 0 until setSelectedTheme runs, and since ids
     * start at 1, no box is checked before then.
     */
    int currentTheme;
    /**
     * A non-null value adds the ad row, raising the count from 6 to 7 and shifting every theme row
     * down one position.
     */
    NativeAd nativeAd;
    View nativeHolder;
    /**
     * Images are cached neither in memory nor on disk, and EXIF orientation is applied.
     */
    DisplayImageOptions loaderDisplayOptions;
    ImageLoaderConfiguration loaderConfiguration;
    ImageLoader imageLoader;

    /**
     * Sets up the inflater and the image loader; the checked row comes from a later
     * setSelectedTheme call.
     */
    public ThemeListAdapter(Context context, ItemClickListener listener, int initSelect) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemClickListener = listener;
        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true).build();
        // Each new adapter calls init on the one shared ImageLoader before keeping a reference to
        // it.
        ImageLoader.getInstance().init(this.loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemViewType(int position) {
        // With an ad, position 0 is the ad and positions 1 to 6 are themes; without one, positions
        // 0 to 5 are themes.
        return (nativeAd != null && position == 0) ? VIEW_TYPE_AD : VIEW_TYPE_THEME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder sHolder;
        View sView;

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_AD:
                sView = mInflater.inflate(R.layout.theme_native_ad, parent, false);
                sHolder = new ViewHolderAd(sView);
                break;
            case VIEW_TYPE_THEME:
                sView = mInflater.inflate(R.layout.theme_list_item, parent, false);
                sHolder = new ViewHolderTheme(sView);
                break;
            // Any other view type falls back to a theme row.
            default:
                sView = mInflater.inflate(R.layout.theme_list_item, parent, false);
                sHolder = new ViewHolderTheme(sView);
                break;
        }
        return sHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                // A title over 30 characters is cut to 27 plus "...", giving 30 in all; a null
                // title is set as it is.
                String adTitle = nativeAd.getAdTitle();

                if (adTitle != null && adTitle.length() > 30)
                    adTitle = adTitle.substring(0, 27) + "...";

                viewHolderAd.adTitle.setText(adTitle);

                // A failure to attach the media is only logged, so the rest of the ad row still
                // binds.
                try {
                    viewHolderAd.adImage.setNativeAd(nativeAd);
                } catch (Exception e) {
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
                }
                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(viewHolderAd.adImage);
                clickableViews.add(viewHolderAd.adButton);
                clickableViews.add(viewHolderAd.adTitle);
                // Image, call-to-action and title become the ad's clickable views, with adClick as
                // its container.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick, clickableViews);

                View nativeChoiseView = new AdChoicesView(context, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Cleared first so a rebound row does not collect several AdChoices views.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }
                break;
            case VIEW_TYPE_THEME:
                ViewHolderTheme viewHolderTheme = (ViewHolderTheme) holder;
                // With an ad row, position 3 is theme id 3; without it, position 3 is theme id 4.
                int themeId = nativeAd == null ? position + 1 : position;

                imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("keyboard" + themeId, "drawable", context.getPackageName()), viewHolderTheme.themeImage);

                // Both states are set because a recycled holder keeps the check of the row it
                // showed before.
                if (themeId == currentTheme)
                    viewHolderTheme.themeCheck.setChecked(true);
                else
                    viewHolderTheme.themeCheck.setChecked(false);
                break;
        }
    }

    @Override
    public int getItemCount() {

        Log.v("ADAPTER_TEST", "" + ((nativeAd == null) ? 6 : 7));

        // Six theme rows, plus one when a native ad is held.
        return (nativeAd == null) ? 6 : 7;
    }

    /**
     * Takes a zero-based theme index and stores it as the one-based id, so 2 becomes 3. The old
     * and new ids are passed straight to notifyItemChanged as positions; while the ad row exists,
     * a theme's id equals its position.
     */
    public void setSelectedTheme(int theme) {

        notifyItemChanged(currentTheme);
        Log.v("THEME_TEST", "1 ct = " + currentTheme);
        currentTheme = theme + 1;
        Log.v("THEME_TEST", "2 ct = " + currentTheme);
        notifyItemChanged(currentTheme);
    }

    public class ViewHolderTheme extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout holder;
        CheckBox themeCheck;
        ImageView themeImage;

        public ViewHolderTheme(View itemView) {
            super(itemView);

            holder = itemView.findViewById(R.id.row_holder);
            themeCheck = itemView.findViewById(R.id.row_checkbox);
            themeImage = itemView.findViewById(R.id.row_image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Turns the adapter position back into the zero-based index: with an ad, position 3
            // becomes 2; without one, position 2 stays 2.
            if (nativeAd == null)
                itemClickListener.listViewClickListener(v, getAdapterPosition());
            else
                itemClickListener.listViewClickListener(v, (getAdapterPosition() - 1));
        }
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {

        RelativeLayout adClick;
        TextView adTitle;
        MediaView adImage;
        TextView adButton;
        RelativeLayout adChoise;

        public ViewHolderAd(View itemView) {
            super(itemView);

            adClick = itemView.findViewById(R.id.list_native_click);
            adTitle = itemView.findViewById(R.id.list_native_title);
            adImage = itemView.findViewById(R.id.list_native_media);
            adButton = itemView.findViewById(R.id.list_native_cta);
            adChoise = itemView.findViewById(R.id.list_native_choise);
        }
    }

    /**
     * Receives the zero-based theme index of a tapped row.
     */
    public interface ItemClickListener {
        void listViewClickListener(View view, int position);
    }

    /**
     * Replaces nativeAd with the manager's current ad and rebinds every row; an ad that is null or
     * not yet loaded is dropped, so the ad row disappears. Nothing changes when no manager
     * instance exists.
     */
    public void loadNativeAd() {

        if (WebelinxAdManager.getInstance() != null) {
            nativeAd = WebelinxAdManager.getInstance().getNativeAd();

            if (nativeAd != null && nativeAd.isAdLoaded()) {
                // Add the Ad view into the ad container. The rows shift, so all are bound again.
                notifyDataSetChanged();
            } else {
                destroyNativeAd();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only drops the reference, which removes the ad row on the next rebind; the NativeAd object
     * itself is left untouched.
     */
    public void destroyNativeAd() {

        nativeAd = null;
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {

    }

    @Override
    public void onNativeLoaded(NativeAd ad) {

    }

    /**
     * The only callback here with an effect: a click on the native ad replaces it with a fresh one
     * from the manager. The activity's onNativeClicked calls this directly.
     */
    @Override
    public void onNativeClicked() {

        loadNativeAd();
    }

    @Override
    public void onBannerClicked() {

    }

}
