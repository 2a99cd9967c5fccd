/*
 * Runs the photo editor screen, which shows either a cached user photo blended with downloadable
 * effect and overlay layers or a frame image added as a sticker, and saves the composed result.
 * onCreate sizes a banner ad, fits the photo into the space left between the bars, and wires two
 * tab rows and two seek bars that write blend mode and alpha straight into the BlendPreviewView.
 * Sticker, effect and overlay category lists come from the Firebase Realtime Database and are
 * cached in AppPrefs with a date. Picking an item loads its file from disk or downloads it with
 * FileDownloader, whose task tag routes the finished file to the effect or overlay loader. The int
 * Situation records the open editor mode, and onBackPressed closes the top fragment or, through
 * SituationMap, the open panel. Saving draws the overlayMain layout into a bitmap and writes it on
 * a background task, after a premium prompt when a premium item is in use.
 */
package com.syneno.christmasphotoframes.photoeditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.solrevel.christmasphotogajrup.SaveActivity;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.adjust.AdjustFragment;
import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.solrevel.christmasphotogajrup.photoeditor.model.CategoryBackground;
import com.solrevel.christmasphotogajrup.photoeditor.model.CategoryModel;

import editor.BlendPreviewView;
import editor.EditorCallback;
import editor.SaveAfterAdListener;
import editor.ScreenWidthTransform;
import editor.ShowHelpRunnable;
import editor.StickerOperationListener;

import filter.FilterFragment;

import com.google.firebase.database.ValueEventListener;

import app.fragments.AppPrefs;
import photo.editor.core.ui.fragment.BackgroundFragment;
import app.fragments.FontListFragment;
import app.fragments.HelpViewFragment;
import app.fragments.OverlayFragment;
import app.fragments.StickerCategoryFragment;
import app.fragments.TextEditorFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.liulishuo.filedownloader.FileDownloadListener;

import prefs.PrefManager;

import sticker.StickerView;

import touch.TouchableView;

import app.photoframe.AppUtils;

import photo.frames.app.ExitDialogHelper;

/**
 * Passes itself to PieceControlAdapter as both context and Listener, and to BlendPreviewView as
 * its EditorCallback. Most state lives in public fields, which the nested adapters and the tab and
 * seek bar listeners read and write directly.
 */
public class ChristmasEditorActivity extends AppCompatActivity implements View.OnClickListener,
        FilterFragment.EditorHost,
        PieceControlAdapter.Listener,
        EditorCallback,
        AdjustFragment.Listener {

    /**
     * Static, so every instance of this activity shares it. cancelTouchEvent sends it a cancel
     * event, and a back press that finishes the activity clears it; this class only reads or
     * clears it.
     */
    public static TouchableView lastTouchedView;

    /**
     * Its visibility also acts as the premium check for saving: while it shows, onClick opens the
     * premium sheet instead of saving. updatePurchaseIcon sets it.
     */
    public ImageView purchaseIcon;
    public TabLayout categoryTabManager1;
    public LinearLayout bannerAdContainer;
    public FrameLayout editorContainer;
    public LinearLayout effectErrorView;
    public LinearLayout stickerErrorView;
    public LinearLayout overlayErrorView;
    public TabLayout categoryTabManager2;
    /**
     * The scaled photo placed in the BlendPreviewView; stays null when the editor opens on a
     * frame.
     */
    public Bitmap bitmap;
    public RecyclerView categoryRecyclerView;
    /**
     * Created only when the photo comes from the application cache. Every tab, seek bar and loader
     * path checks it for null, because the frame path never creates it.
     */
    public BlendPreviewView photoEditView;
    public RelativeLayout topPanel;
    public RelativeLayout defaultTopBar;
    /**
     * Display width in pixels; used to scale the photo and the frame, and handed to each sticker
     * page as deviceWidth.
     */
    public int screenWidth;
    // Height left for the photo once the top bar, bottom bar and banner are taken away
    public int availableHeight;
    public RelativeLayout overlayMain;
    public SeekBarCompat effectSeekBar;
    public SeekBarCompat overlaySeekBar;
    public BottomSheetBehavior<LinearLayout> mBottomSheetBehavior1;
    public StickerView currentStickerView;
    public ProgressBar loadProgressBar;
    public ProgressBar stickerProgressBar;
    public ViewPager2 overlayViewPager;
    public ViewPager2 stickerViewPager;
    public Typeface fontTypeface;
    /**
     * Blend mode index of the effect layer, used as an index into AppUtils.getBlendModes(). It is
     * set from the item's mode in applyEffect, or from the tab's entry in AppUtils.getModeMap().
     */
    public int effectListIndex;
    /**
     * These three flags, together with onlineFilterApplied, decide in updatePurchaseIcon whether
     * the purchase icon shows.
     */
    public boolean effectIsPremium = false;
    public boolean overlyIsPremium = false;
    public boolean stickerIsPremium = false;
    // Set by the filter screen when the filter saved into the photo is a premium one.
    public boolean onlineFilterApplied = false;
    /**
     * Current editor mode, 1 to 11, where 1 is the plain state in which back finishes the
     * activity; onBackPressed reads it through SituationMap and sets it back to 1.
     */
    public int Situation = 1;
    public int xCoord;
    public int yCoord;
    /**
     * Default opacity of the chosen overlay category. applyOverlay reads it from getOpacity, and
     * it is moved onto the overlay seek bar once the image loads; starts at 100.
     */
    public int originalProgress2 = 100;
    /**
     * Effect counterpart of originalProgress2: read from the effect category's opacity in
     * applyEffect and applied to effectSeekBar in loadEffectImage.
     */
    public int originalProgress = 100;
    public ProgressBar overlayLoader;
    /**
     * Transfer mode handed to the preview for the effect layer. Every assignment looks it up in
     * AppUtils.getBlendModes() by the same index just stored in effectListIndex.
     */
    public PorterDuffXfermode effectMode;
    public PorterDuffXfermode overlyEffectMode;
    /**
     * Overlay counterpart of effectListIndex, kept in step with overlyEffectMode.
     */
    public int effectListIndex2;
    /**
     * Height given to the banner container: the five dimension plus the adaptive banner height in
     * pixels. It is also subtracted when computing availableHeight.
     */
    public int splashDimension = 0;
    public ViewPager2 effectViewPager;
    public LinearLayout bottomSheetContainer;
    public String text;
    public RelativeLayout bottomView;
    public RelativeLayout overlyEffect_View;
    public RelativeLayout effectView;
    /**
     * Created together with stickerPagerAdapter in setupStickerPager; its selectedPosition mirrors
     * the sticker pager's current page.
     */
    public CategoryTabAdapter stickerCategoryAdapter;
    public StickerPagerAdapter stickerPagerAdapter;
    /**
     * Category lists filled from the database or from the AppPrefs cache. Each pager adapter keeps
     * the list object it was built with, even if the field is later replaced.
     */
    public ArrayList<CategoryModel> stickerCategoryList;
    public ArrayList<CategoryBackground> effectCategoryList;
    public ProgressBar effectProgressBar;
    public EffectPagerAdapter effectPagerAdapter;
    public ArrayList<CategoryBackground> overlyEffectList;
    public TabLayout effectTabLayout;
    public TabLayout overlayTabLayout;
    /**
     * png flag of the last chosen overlay, and the same for the effect below it. While the flag is
     * 1, the matching tab listener ignores tabs that map to mode 2.
     */
    public int overlayPng = 0;
    public int effectPng = 0;
    public OverlayPagerAdapter overlayPagerAdapter;
    /**
     * Chooses what a successful save leads to: SaveActivity when true, the exit dialog otherwise.
     */
    public boolean isButtonSave = false;

    /**
     * Finds the views, sizes and loads the banner, then shows either the frame from the intent or
     * the cached photo, and finally wires the tabs, seek bars and panel animations. The order
     * matters: availableHeight depends on splashDimension, and the photo branch needs
     * availableHeight to scale the bitmap.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        System.gc();
        loadProgressBar = findViewById(R.id.progressbar);
        topPanel = findViewById(R.id.ll_e_topbar);
        defaultTopBar = findViewById(R.id.lltopbar);
        stickerProgressBar = findViewById(R.id.pb_stickerview);
        effectSeekBar = findViewById(R.id.effect_Seek);
        overlaySeekBar = findViewById(R.id.overlay_Seek);
        overlayLoader = findViewById(R.id.progressbar_overlay);
        effectProgressBar = findViewById(R.id.progressbar_effect);
        overlayMain = findViewById(R.id.rlMainTop);
        purchaseIcon = findViewById(R.id.ic_purchase);
        ImageView backBtnE = findViewById(R.id.close_e_icon);
        View backBtnF = findViewById(R.id.ll_e_save);
        categoryRecyclerView = findViewById(R.id.tabview_category);
        stickerViewPager = findViewById(R.id.stickerpager);
        effectViewPager = findViewById(R.id.effectPager);
        overlayViewPager = findViewById(R.id.overlayPager);
        overlyEffect_View = findViewById(R.id.rl_overlay);
        effectView = findViewById(R.id.rl_effect);
        bannerAdContainer = findViewById(R.id.ll_adView);
        View SaveBtn = findViewById(R.id.ll_save);
        stickerErrorView = findViewById(R.id.no_internet_sticker);
        overlayErrorView = findViewById(R.id.no_internet_overlay);
        effectErrorView = findViewById(R.id.no_internet_effect);
        editorContainer = findViewById(R.id.relSave);
        categoryTabManager1 = findViewById(R.id.tab_effect);
        categoryTabManager2 = findViewById(R.id.tab_overlay);
        RecyclerView rv_effect_ = findViewById(R.id.rvPieceControl);
        PieceControlAdapter mAdapter = new PieceControlAdapter(this, this);
        rv_effect_.setAdapter(mAdapter);
        ImageView close_icon = findViewById(R.id.close_icon);
        close_icon.setOnClickListener(this);
        stickerErrorView.setOnClickListener(this);
        effectErrorView.setOnClickListener(this);
        overlayErrorView.setOnClickListener(this);
        SaveBtn.setOnClickListener(this);
        backBtnF.setOnClickListener(this);
        backBtnE.setOnClickListener(this);
        effectTabLayout = findViewById(R.id.tab_effect_view);
        overlayTabLayout = findViewById(R.id.tab_overlay_view);
        bottomSheetContainer = findViewById(R.id.llcutcutdialogAds);
        // The premium prompt sheet starts hidden; onClick expands it only when saving while the
        // purchase icon is visible.
        mBottomSheetBehavior1 = BottomSheetBehavior.from(bottomSheetContainer);
        mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN);
        getApplicationContext();
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Initialize Ads
        editorAdView = new AdView(this);
        editorAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        bannerAdContainer.removeAllViews();
        AdRequest adRequest = new AdRequest.Builder().build();
        // The adaptive banner width is given in dp as widthPixels / density, so a 1080 px wide
        // screen at density 3 asks for a 360 dp banner.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = (float) outMetrics.widthPixels;
        float density = outMetrics.density;
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
        // adSize.getHeight() is in dp and is converted to pixels here, so at density 3 a 50 dp
        // banner needs 150 px.
        int adheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), getResources().getDisplayMetrics());
        // The container height is fixed before the ad loads, so the space is reserved whether or
        // not an ad ever fills it.
        splashDimension = Math.round(getResources().getDimension(R.dimen.five)) + adheight;
        bannerAdContainer.getLayoutParams().height = splashDimension;
        bannerAdContainer.addView(editorAdView);
        editorAdView.setAdSize(adSize);
        editorAdView.loadAd(adRequest);

        View ll_c = findViewById(R.id.ivCloseN);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int height = displaymetrics.heightPixels;
        int heightSticker = Math.round(getResources().getDimension(R.dimen.fivezero));
        // Two fivezero heights (one read into heightSticker, one read again inline) plus
        // splashDimension are taken off the screen height. For example, with fivezero at 150 px
        // and splashDimension at 170 px, a 2000 px tall display leaves 2000 − (150 + 150 + 170) =
        // 1530 px.
        availableHeight = height - (Math.round(getResources().getDimension(R.dimen.fivezero)) + heightSticker + splashDimension);
        screenWidth = displaymetrics.widthPixels;
        String event = "isFromFrame";
        // isFromFrame chooses the source: a frame image loaded from the frameUri extra and added
        // as a sticker, or the photo the application holds under CreatedPic.
        boolean isFrame = getIntent().getBooleanExtra(event, false);
        if (isFrame) {
            loadProgressBar.setVisibility(View.VISIBLE);
            // The frame is scaled by ScreenWidthTransform, kept in Glide's disk cache and left out
            // of its memory cache. photoEditView is not created on this path, so the effect and
            // overlay controls have no preview to draw into.
            Glide.with(this).asBitmap()
                    .load(getIntent().getStringExtra("frameUri")).transform(new ScreenWidthTransform(screenWidth))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                    .into(new CustomTarget<Bitmap>() {
                @Override
                public final void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // The sticker is added on the UI thread because addSticker adds a view to
                    // overlayMain.
                    ChristmasEditorActivity.this.runOnUiThread(() -> {
                        loadProgressBar.setVisibility(View.INVISIBLE);
                        addSticker(ChristmasEditorActivity.this, bitmap);
                    });
                }

                @Override
                public final void onLoadFailed(Drawable errorDrawable) {
                    // A failed load hides the spinner and shows a toast; the editor stays without a frame.
                    loadProgressBar.setVisibility(View.INVISIBLE);
                    AppUtils.showMessageToast(ChristmasEditorActivity.this, getResources().getString(R.string.image_not_found));
                }

                @Override
                public final void onLoadCleared(Drawable placeholder) {

                }
            });
        } else {

            // Returns the bitmap the application holds under this key; when it is null, nothing is
            // placed in the editor.
            Bitmap bi = ChristmasEditorFrameApplication.instance.getBitmap("CreatedPic");
            if (bi != null) {
                loadProgressBar.setVisibility(View.INVISIBLE);
                // Scaled against screenWidth and availableHeight by AppUtils.scaleBitmap; the
                // result's own size then drives the layout below.
                Bitmap dst = AppUtils.scaleBitmap(bi, screenWidth, availableHeight);
                photoEditView = new BlendPreviewView(this, dst, null, this);
                // overlayMain is resized to the scaled photo's exact width and height.
                // saveCompositeImage reads these same layout values to size the saved bitmap, so
                // the saved image has the photo's size.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) overlayMain.getLayoutParams();
                param.addRule(13, -1);
                param.width = dst.getWidth();
                param.height = dst.getHeight();
                overlayMain.setLayoutParams(param);
                overlayMain.requestLayout();
                // Any earlier view in the container is removed, so only this preview is shown.
                editorContainer.removeAllViews();
                editorContainer.addView(photoEditView);
                bitmap = dst;

            }
        }

        bottomView = findViewById(R.id.bottomsheet);
        ll_c.setOnClickListener(this);
        // Keeps the category strip in step with swipes: the strip's highlight follows the page,
        // and the strip scrolls to it. It uses stickerCategoryAdapter, which setupStickerPager
        // creates together with the pager's adapter.
        stickerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(int position) {
                CategoryTabAdapter adapter = stickerCategoryAdapter;
                adapter.selectedPosition = position;
                categoryRecyclerView.scrollToPosition(position);
                adapter.notifyDataSetChanged();
            }
        });

        // Both blend tab rows get the same labels from R.array.effect. Tab position i stands for
        // the mode AppUtils.getModeMap().get(i), not for mode i.
        List<String> list1 = Arrays.asList(getResources().getStringArray(R.array.effect));
        for (int i = 0; i < list1.size(); i++) {
            TabLayout tab2 = categoryTabManager1;
            TabLayout.Tab tab = tab2.newTab();
            tab.setText(list1.get(i));
            tab2.addTab(tab);
        }

        categoryTabManager1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // A tab whose mode is the current one does nothing. While the loaded effect is flagged
                // png (effectPng == 1), tabs whose mode index is 2 are also ignored, so that mode
                // cannot be chosen from the tabs.
                if (effectListIndex != AppUtils.getModeMap().get(tab.getPosition())
                        && (effectPng != 1 || AppUtils.getModeMap().get(tab.getPosition()) != 2)) {
                    // For example, if the mode map sends tab 3 to mode 5, choosing tab 3 stores 5
                    // and the transfer mode at index 5 of getBlendModes(), then redraws the
                    // preview.
                    effectListIndex = AppUtils.getModeMap().get(tab.getPosition());
                    effectMode = AppUtils.getBlendModes().get(AppUtils.getModeMap().get(tab.getPosition()));
                    BlendPreviewView preview = photoEditView;
                    if (preview != null) {
                        preview.effectXfermode = effectMode;
                        preview.invalidate();
                    }
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {}
        });
        for (int i = 0; i < list1.size(); i++) {
            TabLayout tab2 = categoryTabManager2;
            TabLayout.Tab tab = tab2.newTab();
            tab.setText(list1.get(i));
            tab2.addTab(tab);
        }

        categoryTabManager2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // Same rules as the effect row, applied to the overlay fields effectListIndex2,
                // overlayPng and overlayXfermode.
                if (effectListIndex2 != AppUtils.getModeMap().get(tab.getPosition())
                        && (overlayPng != 1 || AppUtils.getModeMap().get(tab.getPosition()) != 2)) {
                    effectListIndex2 = AppUtils.getModeMap().get(tab.getPosition());
                    overlyEffectMode = AppUtils.getBlendModes().get(AppUtils.getModeMap().get(tab.getPosition()));
                    BlendPreviewView preview = photoEditView;
                    if (preview != null) {
                        preview.overlayXfermode = overlyEffectMode;
                        preview.invalidate();
                    }
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {}
        });

        //EffectSeekBar
        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress goes straight into effectAlpha, whether it comes from the user or from
                // setProgress in loadEffectImage; the preview redraws on each change.
                BlendPreviewView preview = photoEditView;
                if (preview != null) {
                    preview.effectAlpha = progress;
                    preview.invalidate();
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public final void onStopTrackingTouch(SeekBar bar) {}
        });
        //OverlaySeekBar
        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Same as the effect bar, writing overlayAlpha; loadOverlayImage drives it through
                // setProgress as well.
                BlendPreviewView preview = photoEditView;
                if (preview != null) {
                    preview.overlayAlpha = progress;
                    preview.invalidate();
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public final void onStopTrackingTouch(SeekBar bar) {}
        });
        // Sets the icon's starting state; the premium flags are all still false here. If the
        // is_video_show pref is set, the icon is left as the layout defines it.
        updatePurchaseIcon();
        ((CoordinatorLayout) findViewById(R.id.cordinateview)).post(new Runnable() {
            @Override
            public final void run() {
                // Runs after layout through post, because these animations move views by
                // getHeight(), which is 0 until the views are measured. The panels are parked off
                // screen, and the default top bar is shown when the toolbar animation ends.
                slideToolbarInvisible(topPanel);
                slideDown(overlyEffect_View);
                slideDown(effectView);
                slideDown(bottomView);
            }
        });

    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onBackPressed() {
        // Fragments in fl_texteditorfragment take priority over panels. findFragmentById returns
        // the one most recently added there, so back closes the top screen first.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        if (fragment != null) {
            if (fragment instanceof TextEditorFragment) {
                // The text editor leaves through exitFullscreenFragment, which also restores the
                // fullscreen flag.
                exitFullscreenFragment();
            } else if (fragment instanceof HelpViewFragment) {
                hideFragment();
            } else if (fragment instanceof AdjustFragment) {
                hideFragment();
                Situation = 1;
            } else if (fragment instanceof FilterFragment) {
                hideFragment();
                Situation = 1;
            } else if (fragment instanceof FontListFragment) {
                // Before the font list closes, the text editor under it is asked to apply the
                // font. It is found by the tag that openTextEditor gave it.
                TextEditorFragment frag2 = (TextEditorFragment) getSupportFragmentManager().findFragmentByTag(TextEditorFragment.class.getName());
                if (frag2 != null) {
                    frag2.updateFont();
                }
                hideFragment();
                Situation = 1;
            }
        } else {
            // With no fragment open, Situation 1 ends the activity and clears the shared
            // lastTouchedView.
            int situation = Situation;
            if (situation == 1) {
                lastTouchedView = null;
                finish();
            } else {
                // Situation − 1 (its mode's ordinal) goes through SituationMap.mapping. A result of 0 leaves
                // Situation unchanged, so back has no visible effect in those states.
                switch (SituationMap.mapping[situation - 1]) {
                    case 0:
                        break;
                    // Situation 4 reads mapping[3] = 3: the bottom sheet slides down.
                    case 3:
                        slideDown(bottomView);
                        Situation = 1;
                        break;
                    // Situation 8 reads mapping[7] = 8: the preview's user-image selection is
                    // cleared, the overlay panel closes and the top panel slides away.
                    case 8:
                        if (photoEditView != null) {
                            photoEditView.setIsForUserImageSelected(0);
                        }
                        slideDown(overlyEffect_View);
                        slideToolbarInvisible(topPanel);
                        Situation = 1;
                        break;
                    // Situation 7 reads mapping[6] = 5: the same steps for the effect panel.
                    case 5:
                        if (photoEditView != null) {
                            photoEditView.setIsForUserImageSelected(0);
                        }
                        slideDown(effectView);
                        slideToolbarInvisible(topPanel);
                        Situation = 1;
                        break;
                    // Situation 11 reads mapping[10] = 6: only the top panel slides away.
                    case 6:
                        slideToolbarInvisible(topPanel);
                        Situation = 1;
                        break;
                    // Situations 2, 3, 5 and 6 map to 1, 2, 9 and 4, which no case handles, so
                    // they only return to 1 without moving a panel.
                    default:
                        Situation = 1;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each of the three retry views reloads its own category list. The close and back controls
        // all go through onBackPressed, so they follow the same fragment and Situation rules.
        if (R.id.no_internet_sticker == view.getId()) {
            loadStickerCategories();
        } else if (R.id.no_internet_effect == view.getId()) {
            loadEffectCategories();
        } else if (R.id.no_internet_overlay == view.getId()) {
            loadOverlayCategories();
        } else if (R.id.ivCloseN == view.getId()) {
            onBackPressed();
        } else if (R.id.close_e_icon == view.getId()) {
            onBackPressed();
        } else if (R.id.ll_e_save == view.getId()) {
            onBackPressed();
        } else if (R.id.ll_save == view.getId()) {
            // While the purchase icon shows, saving goes through the premium sheet. Its listeners
            // are set again on each tap, replacing the ones from the previous tap.
            if (purchaseIcon.getVisibility() == View.VISIBLE) {
                ImageView imageView = bottomSheetContainer.findViewById(R.id.iv_closedialog);
                LinearLayout ll_buynow = bottomSheetContainer.findViewById(R.id.llbuynow);
                LinearLayout ll_watchvideo = bottomSheetContainer.findViewById(R.id.llwatchvideo);
                // Only the watch-video choice goes on to save; buy now, a tap on the sheet and the
                // close icon just hide it.
                ll_watchvideo.setOnClickListener(v -> {
                    mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN);
                    saveCompositeImage();
                });
                ll_buynow.setOnClickListener(v -> mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN));
                bottomSheetContainer.setOnClickListener(v -> mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN));
                imageView.setOnClickListener(v -> mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN));
                mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                saveCompositeImage();
            }
        } else if (R.id.close_icon == view.getId()) {
            onBackPressed();
        }
    }

    /**
     * Adds a sticker view showing the given bitmap on top of the editing area.
     */
    public static void addSticker(ChristmasEditorActivity activity, Bitmap bitmap) {
        StickerView stickerView = new StickerView(activity.getApplicationContext());
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerOperationListener(activity, stickerView));
        // Match parent in both directions, so the sticker view covers overlayMain and is drawn
        // with it when saveCompositeImage renders that layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        activity.overlayMain.addView(stickerView, params);
        // Only the new sticker is in edit: the one before it leaves edit, as on a touch.
        if (activity.currentStickerView != null) {
            activity.currentStickerView.setInEdit(false);
        }
        activity.currentStickerView = stickerView;
        activity.cancelTouchEvent();
    }

    /**
     * Sets up the effect pager and its associated tab layout.
     */
    public final void setupEffectPager() {
        // The spinner is hidden on every call. The adapter and tab mediator are made only once, so
        // later calls keep the first list.
        effectProgressBar.setVisibility(View.INVISIBLE);
        if (effectPagerAdapter == null) {
            effectPagerAdapter = new EffectPagerAdapter(this, effectCategoryList);
            effectViewPager.setAdapter(effectPagerAdapter);
            // Tab labels are read from the effectCategoryList field when the mediator builds the
            // tabs.
            new TabLayoutMediator(effectTabLayout, effectViewPager,
                    (tab, position) -> tab.setText(effectCategoryList.get(position).getCat_name())).attach();
        }
    }

    /**
     * Sets up the overlay pager and its associated tab layout.
     */
    public final void setupOverlayPager() {
        overlayLoader.setVisibility(View.INVISIBLE);
        // Built once, like the effect pager; later category updates do not rebuild it.
        if (overlayPagerAdapter == null) {
            overlayPagerAdapter = new OverlayPagerAdapter(this, overlyEffectList);
            overlayViewPager.setAdapter(overlayPagerAdapter);
            new TabLayoutMediator(overlayTabLayout, overlayViewPager,
                    (tab, position) -> tab.setText(overlyEffectList.get(position).getCat_name())).attach();
        }
    }

    /**
     * Sets up the sticker pager and related category tab adapter.
     */
    public final void setupStickerPager() {
        stickerProgressBar.setVisibility(View.INVISIBLE);

        // A missing or empty list, or a finishing activity, stops here after the spinner is
        // hidden, so nothing is bound to the strip or the pager.
        if (stickerCategoryList == null || stickerCategoryList.size() <= 0 || isFinishing()) {
            return;
        }

        // The first call builds both adapters over the same list; later calls only ask them to
        // rebind.
        if (stickerPagerAdapter == null) {
            stickerCategoryAdapter = new CategoryTabAdapter(stickerCategoryList);
            categoryRecyclerView.setAdapter(stickerCategoryAdapter);

            stickerPagerAdapter = new StickerPagerAdapter(this, stickerCategoryList);
            stickerViewPager.setAdapter(stickerPagerAdapter);
        } else {
            stickerPagerAdapter.notifyDataSetChanged();
            stickerCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Downloads url into resourcePath under fileId with FileDownloader and hands the finished file
     * to loadEffectImage or loadOverlayImage. A null folder shows a retry toast instead. The
     * progress dialog opened by applyEffect or applyOverlay is closed by the loader on success, or
     * by error and warn otherwise.
     */
    public final void downloadResource(String url, String resourcePath, String fileId, int itemIndex) {
        if (resourcePath != null) {
            String filePath = FileDownloadUtils.generateFilePath(resourcePath, fileId);
            BaseDownloadTask downloadRequest = FileDownloader.getImpl().create(url);
            // false means filePath names the file itself, not a folder to put it in.
            downloadRequest.setPath(filePath, false);
            downloadRequest.setCallbackProgressTimes(300);
            downloadRequest.setMinIntervalUpdateSpeed(400);
            // itemIndex travels on the task as its tag: applyEffect passes 1 and applyOverlay
            // passes 2. completed parses the tag back and ignores any other value.
            downloadRequest.setTag(itemIndex);
            downloadRequest.setListener(new FileDownloadListener() {
                @Override
                public final void completed(BaseDownloadTask task) {
                    if (1 == Integer.parseInt(task.getTag().toString())) {
                        // The downloaded item is an effect.
                        ChristmasEditorActivity.this.loadEffectImage(task.getPath());
                    } else if (2 == Integer.parseInt(task.getTag().toString())) {
                        // The downloaded item is an overlay.
                        ChristmasEditorActivity.this.loadOverlayImage(task.getPath());
                    }
                }

                @Override
                public final void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    // Not used
                }

                @Override
                public final void error(BaseDownloadTask task, Throwable throwable) {
                    // The error text goes to a toast and the dialog is closed; nothing is retried.
                    Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                    AppUtils.dismissProgress();
                }

                @Override
                public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Not used
                }

                @Override
                public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Not used
                }

                @Override
                public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Not used
                }

                @Override
                public final void warn(BaseDownloadTask task) {
                    AppUtils.dismissProgress();
                }
            });
            downloadRequest.start();
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reads the sticker categories once, ordered by each child's order field, and replaces
     * stickerCategoryList. On a non-empty result it builds the pager if none exists and stores the
     * list and today's date in AppPrefs. An empty result stores nothing, so the old cache and date
     * stay in place.
     */
    public final void fetchStickerCategories() {
        ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/Sticker/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Any answer from the database hides the retry view, even an empty one.
                stickerErrorView.setVisibility(View.GONE);
                stickerCategoryList = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    CategoryModel category = child.getValue(CategoryModel.class);
                    stickerCategoryList.add(category);
                }
                if (stickerCategoryList.size() >= 1) {
                    // If the pager already exists it keeps its old list; the new list is only
                    // cached for the next time a pager is built from the cache.
                    if (stickerPagerAdapter == null) {
                        setupStickerPager();
                    }
                    AppPrefs.putObject(getApplicationContext(), "CATEGORYDATASTICKER", stickerCategoryList);
                    AppPrefs.putString(getApplicationContext(), "STICKERCATEGORYDATAPORTDATE", AppUtils.getCurrentDate());

                }
            }

            @Override
            public final void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed load shows the retry view, as offline does.
                stickerProgressBar.setVisibility(View.INVISIBLE);
                stickerErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Chooses between a fetch and the AppPrefs cache. The spinner shown first is hidden later by
     * setupStickerPager, by toggleNoInternet when offline, by onCancelled, or by the last branch
     * when the pager already exists.
     */
    public final void loadStickerCategories() {
        stickerProgressBar.setVisibility(View.VISIBLE);
        getApplicationContext();
        // The order of the checks matters. An outdated date triggers a fetch while online; offline
        // it counts as fresh. Connectivity is checked first only when nothing is cached, and the retry
        // view is shown if offline. A fresh cache is used only when no pager exists yet.
        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(getApplicationContext(), "STICKERCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            fetchStickerCategories();
        } else if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATASTICKER") == null) {
            if (toggleNoInternet(stickerErrorView, stickerProgressBar)) {
                fetchStickerCategories();
            }
        } else if (stickerPagerAdapter == null) {
            stickerCategoryList = new ArrayList<>();
            // The cached object is cast back to the list type it was stored as in
            // fetchStickerCategories.
            stickerCategoryList = (ArrayList<CategoryModel>) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATASTICKER");
            setupStickerPager();
        } else {
            stickerProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same flow as fetchStickerCategories for the LightFx node, storing under CATEGORYDATAEFFECT
     * and EFFECTCATEGORYDATAPORTDATE.
     */
    public final void fetchEffectCategories() {
        ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/LightFx/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                effectErrorView.setVisibility(View.GONE);
                effectCategoryList = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    CategoryBackground category = child.getValue(CategoryBackground.class);
                    effectCategoryList.add(category);
                }
                if (effectCategoryList.size() >= 1) {
                    if (effectPagerAdapter == null) {
                        setupEffectPager();
                    }
                    AppPrefs.putObject(getApplicationContext(), "CATEGORYDATAEFFECT", effectCategoryList);
                    AppPrefs.putString(getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE", AppUtils.getCurrentDate());

                }
            }

            @Override
            public final void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed load shows the retry view, as offline does.
                effectProgressBar.setVisibility(View.INVISIBLE);
                effectErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same decision order as loadStickerCategories, using the effect keys, error view and spinner.
     */
    public final void loadEffectCategories() {
        effectProgressBar.setVisibility(View.VISIBLE);
        getApplicationContext();
        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            fetchEffectCategories();
        } else if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAEFFECT") == null) {
            if (toggleNoInternet(effectErrorView, effectProgressBar)) {
                fetchEffectCategories();
            }
        } else if (effectPagerAdapter == null) {
            effectCategoryList = new ArrayList<>();
            effectCategoryList = (ArrayList<CategoryBackground>) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAEFFECT");
            setupEffectPager();
        } else {
            effectProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches overlay categories from the remote database and initializes the overlay pager.
     */
    public final void fetchOverlayCategories() {
        ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/Overlay/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                overlayErrorView.setVisibility(View.GONE);
                overlyEffectList = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    CategoryBackground category = child.getValue(CategoryBackground.class);
                    overlyEffectList.add(category);
                }
                // As with stickers, only a non-empty result is cached and can build the pager.
                if (overlyEffectList.size() >= 1) {
                    if (overlayPagerAdapter == null) {
                        setupOverlayPager();
                    }
                    AppPrefs.putObject(getApplicationContext(), "CATEGORYDATAOVERLAY", overlyEffectList);
                    AppPrefs.putString(getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE", AppUtils.getCurrentDate());
                }
            }

            @Override
            public final void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed load shows the retry view, as offline does.
                overlayLoader.setVisibility(View.INVISIBLE);
                overlayErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads overlay categories from the cache, or from the remote database when the cached date is outdated
     * or nothing is cached.
     */
    public final void loadOverlayCategories() {
        overlayLoader.setVisibility(View.VISIBLE);
        getApplicationContext();
        // Same order as loadStickerCategories: an old date refetches only when online, and a
        // missing cache goes through toggleNoInternet first.
        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            fetchOverlayCategories();
        } else if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAOVERLAY") == null) {
            if (toggleNoInternet(overlayErrorView, overlayLoader)) {
                fetchOverlayCategories();
            }
        } else if (overlayPagerAdapter == null) {
            overlyEffectList = new ArrayList<>();
            overlyEffectList = (ArrayList<CategoryBackground>) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAOVERLAY");
            setupOverlayPager();
        } else {
            overlayLoader.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the effect image from the specified file path and applies it to the photo edit view.
     *
     * @param path The file path of the effect image.
     */
    public final void loadEffectImage(String path) {
        // decodeFile returns null when the file cannot be decoded, and that null is passed on to
        // setEffect.
        Bitmap effectBitmap = BitmapFactory.decodeFile(path);
        AppUtils.dismissProgress();
        if (photoEditView != null) {
            // setEffect gets the bar's current progress; the bar is then moved to the category's
            // opacity, and if that changes the progress, the listener writes it into effectAlpha.
            // For example, with the bar at 40 and opacity 80, setEffect receives 40, then the
            // listener sets effectAlpha to 80.
            photoEditView.setEffect(effectBitmap, effectSeekBar.getProgress(), effectMode);
        }
        effectSeekBar.setProgress(originalProgress);
        // Highlights the tab whose mapped mode matches the new effect mode. effectListIndex
        // already equals that mode, so the tab listener changes nothing when the selection lands
        // and only the highlight moves; if no tab maps to the mode, no tab is selected.
        for (int i = 0; i < AppUtils.getModeMap().size(); i++) {
            if (AppUtils.getModeMap().get(i) == effectListIndex) {
                TabLayout tabLayout = categoryTabManager1;
                tabLayout.selectTab(tabLayout.getTabAt(i), true);
                break;
            }
        }

        // The help runnable is posted to run after the current main-thread work, not inline.
        new Handler(Looper.getMainLooper()).post(new ShowHelpRunnable(this));

        AppUtils.dismissProgress();
    }

    /**
     * Loads the overlay image from the specified file path and applies it to the photo edit view.
     *
     * @param path The file path of the overlay image.
     */
    public final void loadOverlayImage(String path) {
        // Mirrors loadEffectImage for the overlay layer, its seek bar and its tab row.
        Bitmap overlayBitmap = BitmapFactory.decodeFile(path);
        AppUtils.dismissProgress();
        if (photoEditView != null) {
            photoEditView.setOverlay(overlayBitmap, overlaySeekBar.getProgress(), overlyEffectMode);
        }
        overlaySeekBar.setProgress(originalProgress2);
        for (int i = 0; i < AppUtils.getModeMap().size(); i++) {
            if (AppUtils.getModeMap().get(i) == effectListIndex2) {
                TabLayout tabLayout = categoryTabManager2;
                tabLayout.selectTab(tabLayout.getTabAt(i), true);
                break;
            }
        }

        new Handler(Looper.getMainLooper()).post(new ShowHelpRunnable(this));

        AppUtils.dismissProgress();
    }

    /**
     * Sends a cancel event to the last touched view so that it drops any touch in progress.
     */
    public final void cancelTouchEvent() {
        View view = lastTouchedView;
        if (view != null) {
            // The event sits at (0, 0) with its down time now and its event time 100 ms later.
            // ACTION_CANCEL ends the view's current gesture whatever the coordinates.
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L,
                    MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0));
        }
    }

    /**
     * Called before saving, so the current sticker is drawn out of edit mode.
     */
    public final void resetEditState() {
        // Set the current sticker view to not be in edit mode
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
    }

    /**
     * Restores FLAG_FULLSCREEN on the window, then pops the top back stack entry, which closes the
     * text editor added by openTextEditor.
     */
    public final void exitFullscreenFragment() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportFragmentManager().popBackStack();

    }

    /**
     * Adds a TextEditorFragment over the editor and passes z to it as isEditNot. It is tagged with
     * its class name so onBackPressed can find it when the font list closes, and its back stack
     * entry lets back remove it.
     */
    public final void openTextEditor(boolean z) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment newFragment = new TextEditorFragment();
        Bundle args = new Bundle();
        boolean isEditNot = z;
        String str = "isEditNot";
        args.putBoolean(str, isEditNot);
        newFragment.setArguments(args);
        ft.add(R.id.fl_texteditorfragment, newFragment, TextEditorFragment.class.getName());
        String name = TextEditorFragment.class.getName();
        ft.addToBackStack(name);
        ft.commit();
    }


    /**
     * Adds fr over the editor with slide animations and a back stack entry, so hideFragment or
     * back removes it. It shares its container with the text editor, so onBackPressed sees
     * whichever was added last.
     */
    public final void showFragment(Fragment fr) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int start = R.anim.slide_left;
        int exit = R.anim.slide_left;
        int popEnter = R.anim.slide_right;
        int popExit = R.anim.slide_right;
        ft.setCustomAnimations(start, exit, popEnter, popExit);
        int i = R.id.fl_texteditorfragment;
        String str = "Transaction";
        ft.add(i, fr, null);
        ft.addToBackStack(str);
        ft.commit();

    }

    /**
     * Pops only the latest back stack entry.
     */
    public final void hideFragment() {
        getSupportFragmentManager().popBackStack();
    }


    /**
     * Moves the view down by its own height from its resting place; it stays visible, and only its
     * translation changes. slideUp moves it back. Heights are 0 before layout, so a call made
     * before then moves nothing.
     */
    public void slideDown(View view) {
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", new float[]{0, view.getHeight()});
        transY.start();
    }

    public void slideUp(View view) {
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getHeight(), 0});
        transY.start();
    }

    // Maps the ordinal of the current situation to the action taken on back press.
    public static final class SituationMap {
        /**
         * One entry per editor mode: 11 modes, Situation 1 to 11. Any index not assigned
         * keeps 0, and onBackPressed treats 0 as "do nothing".
         */
        public static final int[] mapping = new int[11];

        static {
            // For example, Situation 8 reads mapping[7], which is 8, the overlay case, while
            // Situation 5 reads mapping[4], which is 9, and falls to the default. Situation must
            // stay within 1 to 11, or the lookup throws ArrayIndexOutOfBoundsException.
            mapping[0] = 0;
            mapping[1] = 1;
            mapping[2] = 2;
            mapping[3] = 3;
            mapping[5] = 4;
            mapping[6] = 5;
            mapping[10] = 6;
            mapping[7] = 8;
            mapping[4] = 9;
        }
    }

    /**
     * Horizontal strip of sticker category thumbnails. selectedPosition marks the one whose line
     * shows; both the pager callback and a thumbnail tap keep it equal to the sticker pager's
     * page.
     */
    public final class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final RequestManager glideRequests;
        public int selectedPosition = 0;
        public ArrayList<CategoryModel> categories;

        public CategoryTabAdapter(ArrayList<CategoryModel> categories) {
            this.categories = categories;
            // Glide requests are tied to the activity, so loads follow its lifecycle.
            glideRequests = Glide.with(ChristmasEditorActivity.this);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tabview_sticker, parent, false);

            return new CategoryViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

            // Each bind sets the line's visibility both ways, because item views are reused
            // between positions.
            if (selectedPosition == position) {
                viewHolder.selectedLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedLine.setVisibility(View.INVISIBLE);
            }

            // A category titled Recent shows a bundled drawable instead of its image; the match is
            // exact and case-sensitive.
            if (categories.get(position).getTitle().equals("Recent")) {
                glideRequests.load(R.drawable.recent).into(viewHolder.thumbnailView);
            } else {
                glideRequests.load(categories.get(position).getImage()).into(viewHolder.thumbnailView);

            }

        }

        @Override
        public final int getItemCount() {
            return categories.size();
        }

        public final class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;
            public View selectedLine;

            public CategoryViewHolder(View view) {
                super(view);

                thumbnailView = (ImageView) view.findViewById(R.id.img_tabview);
                selectedLine = view.findViewById(R.id.selected_line);

                thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The tap moves the pager too, which then fires onPageSelected with the
                        // same position; the whole strip is rebound to move the line.
                        selectedPosition = CategoryViewHolder.this.getAdapterPosition();
                        stickerViewPager.setCurrentItem(selectedPosition);
                        CategoryTabAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Slides the panel down by its height while fading it out, then hides it and shows
     * defaultTopBar. slideToolbarVisible sets its own listener on the same view's animator,
     * replacing this one.
     */
    public void slideToolbarInvisible(View view) {
        view.animate().translationY(view.getHeight()).alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                        defaultTopBar.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Reverse of slideToolbarInvisible: returns the panel to rest at full opacity, then shows it
     * and hides defaultTopBar with INVISIBLE, so the bar still takes up its space.
     */
    public void slideToolbarVisible(View view) {
        view.animate().translationY(0).alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.VISIBLE);
                        defaultTopBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * One OverlayFragment per effect category. Each gets the category name as category_id and its
     * page position as pagePosition, the same index space applyEffect uses to read categories.
     */
    public static final class EffectPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> categories;

        public EffectPagerAdapter(FragmentActivity fragmentActivity, ArrayList<CategoryBackground> categories) {
            super(fragmentActivity);
            this.categories = categories;
        }

        @Override
        public final Fragment createFragment(int position) {
            String category = categories.get(position).getCat_name();

            Fragment fragment = new OverlayFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_id", category);
            String str = "pagePosition";
            bundle.putInt(str, position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return categories.size();
        }
    }


    /**
     * Writes the rendered bitmap off the main thread: onPreExecute shows the progress dialog,
     * doInBackground saves only the first argument under SavedFinal, and onPostExecute closes the
     * dialog and chooses the next screen.
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        public final Boolean doInBackground(Bitmap... bitmaps) {
            try {
                String folderName = "SavedFinal";
                ChristmasEditorFrameApplication.instance.saveBitmap(folderName, bitmaps[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }


        @Override
        public final void onPostExecute(Boolean success) {
            AppUtils.dismissProgress();
            // A failed write says so and opens nothing.
            if (!success) {
                AppUtils.showMessageToast(ChristmasEditorActivity.this, getResources().getString(R.string.please_try_again));
                return;
            }
            if (isButtonSave) {
                startActivity(new Intent(ChristmasEditorActivity.this, SaveActivity.class));
            } else {
                ExitDialogHelper.getInstance().show(ChristmasEditorActivity.this, new SaveAfterAdListener(ChristmasEditorActivity.this));
            }
        }

        @Override
        public final void onPreExecute() {
            AppUtils.showProgressDialog(ChristmasEditorActivity.this);
        }
    }

    /**
     * Renders the editing area into a bitmap and saves it in the background.
     */
    public final void saveCompositeImage() {
        // Both run first, so the output is drawn with no sticker in edit mode and no half-finished
        // gesture.
        resetEditState();
        cancelTouchEvent();
        try {
            // The size comes from the layout params set in onCreate from the scaled photo. If
            // either value is not positive, createBitmap throws, and the catch below ends the save
            // with a toast.
            int width = overlayMain.getLayoutParams().width;
            int height = overlayMain.getLayoutParams().height;
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1530 photo needs 1080 × 1530 × 4 =
            // 6,609,600 bytes, about 6.6 MB.
            Bitmap stickerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(stickerBitmap);
            // Lays overlayMain out again at its current bounds, so its children are positioned at
            // that size before draw paints them into the canvas.
            overlayMain.layout(overlayMain.getLeft(), overlayMain.getTop(), overlayMain.getRight(), overlayMain.getBottom());
            overlayMain.draw(canvas);
            overlayMain.setDrawingCacheEnabled(false);
            if (stickerBitmap != null) {
                new SaveImageTask().execute(stickerBitmap);
            } else {
                AppUtils.showMessageToast(ChristmasEditorActivity.this, getResources().getString(R.string.please_try_again));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            AppUtils.showMessageToast(ChristmasEditorActivity.this, getResources().getString(R.string.please_try_again));
        }
    }

    /**
     * Inner class, so createFragment can read screenWidth. Each page is a StickerCategoryFragment
     * given the category id as page_number and the width as deviceWidth.
     */
    public final class StickerPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryModel> categories;

        public StickerPagerAdapter(FragmentActivity fragmentActivity, ArrayList<CategoryModel> categories) {
            super(fragmentActivity);
            this.categories = categories;
        }

        @Override
        public final Fragment createFragment(int position) {
            String category = categories.get(position).getCat_id();
            int screenWidth1 = screenWidth;

            Fragment fragment = new StickerCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page_number", category);
            bundle.putInt("deviceWidth", screenWidth1);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public final int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Static adapter of BackgroundFragment pages, one per overlay category, with category_id and
     * pagePosition filled as in EffectPagerAdapter.
     */
    public static final class OverlayPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> categories;
        /**
         * Records each page fragment by position as it is created. append on a position already
         * present replaces the entry, so the array holds the newest fragment for each page.
         */
        public SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public OverlayPagerAdapter(FragmentActivity fragmentActivity, ArrayList<CategoryBackground> categories) {
            super(fragmentActivity);
            this.categories = categories;
        }

        @Override
        public final Fragment createFragment(int position) {
            String category = categories.get(position).getCat_name();
            Fragment fragment = new BackgroundFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_id", category);
            String str = "pagePosition";
            bundle.putInt(str, position);
            fragment.setArguments(bundle);
            fragmentCache.append(position, fragment);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return categories.size();
        }
    }

    /**
     * When the is_video_show pref is true, the icon keeps whatever visibility it has. Otherwise it
     * shows if any premium flag is set: a free effect with a premium overlay sets overlyIsPremium,
     * so the icon shows and saving asks first.
     */
    public final void updatePurchaseIcon() {
        if (!PrefManager.getBoolean(getApplicationContext(), "is_video_show")) {
            if (!overlyIsPremium && !effectIsPremium && !stickerIsPremium && !onlineFilterApplied) {
                purchaseIcon.setVisibility(View.GONE);
            } else {
                purchaseIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Redraws the photo after the filter screen changed it, and updates the purchase icon.
     */
    public final void refreshPhoto() {
        if (photoEditView != null) {
            photoEditView.invalidate();
        }
        updatePurchaseIcon();
    }

    /**
     * Records the effect's premium flag, png flag and blend mode before its image is ready. It
     * then loads the image from lightFxPath/categoryId/id or downloads it there with tag 1; for
     * example, categoryId snow and id 7 resolve to lightFxPath + /snow/7.
     */
    public final void applyEffect(BackgroundModel effect, boolean isPremium, String categoryId, int position) {
        AppUtils.showProgressDialog(this);
        // position indexes effectPagerAdapter.categories, so that adapter must exist and position
        // must be a valid category page.
        originalProgress = (int) effectPagerAdapter.categories.get(position).getOpacity();
        String mainFolderPath1 = ChristmasEditorFrameApplication.instance.lightFxPath + "/" + categoryId;
        // An existing folder still needs the file check below; a missing folder is created in the
        // else branch and the file is always fetched.
        if (AppUtils.fileExists(mainFolderPath1)) {
            AppUtils.showProgressDialog(this);
            effectIsPremium = isPremium;
            int mode = (int) effect.getMode();
            effectPng = (int) effect.getPng();
            effectListIndex = mode;
            effectMode = AppUtils.getBlendModes().get(effectListIndex);
            updatePurchaseIcon();
            String path = mainFolderPath1 + "/" + effect.getId();
            if (AppUtils.fileExists(path)) {
                loadEffectImage(path);
            } else {
                // The folder exists but not the file, so the file is downloaded into the folder.
                downloadResource(effect.getUrl(), mainFolderPath1, effect.getId(), 1);
            }
        } else {
            effectIsPremium = isPremium;
            int mode = (int) effect.getMode();
            effectPng = (int) effect.getPng();
            effectListIndex = mode;
            effectMode = AppUtils.getBlendModes().get(effectListIndex);
            updatePurchaseIcon();
            getApplicationContext();
            AppUtils.ensureDirectory(mainFolderPath1);
            downloadResource(effect.getUrl(), mainFolderPath1, effect.getId(), 1);
        }
    }

    /**
     * Mirror of applyEffect on the overlay fields and overlayPagerAdapter, using overlayPath and
     * tag 2.
     */
    public final void applyOverlay(BackgroundModel overlay, boolean isPremium, String categoryId, int position) {
        AppUtils.showProgressDialog(this);
        originalProgress2 = (int) overlayPagerAdapter.categories.get(position).getOpacity();
        String mainFolderPath2 = ChristmasEditorFrameApplication.instance.overlayPath + "/" + categoryId;
        if (AppUtils.fileExists(mainFolderPath2)) {
            AppUtils.showProgressDialog(this);
            overlyIsPremium = isPremium;
            int mode = (int) overlay.getMode();
            overlayPng = (int) overlay.getPng();
            effectListIndex2 = mode;
            overlyEffectMode = AppUtils.getBlendModes().get(effectListIndex2);
            updatePurchaseIcon();
            String path = mainFolderPath2 + "/" + overlay.getId();
            if (AppUtils.fileExists(path)) {
                loadOverlayImage(path);
            } else {
                downloadResource(overlay.getUrl(), mainFolderPath2, overlay.getId(), 2);
            }
        } else {
            overlyIsPremium = isPremium;
            int mode = (int) overlay.getMode();
            overlayPng = (int) overlay.getPng();
            effectListIndex2 = mode;
            overlyEffectMode = AppUtils.getBlendModes().get(effectListIndex2);
            updatePurchaseIcon();
            getApplicationContext();
            AppUtils.ensureDirectory(mainFolderPath2);
            downloadResource(overlay.getUrl(), mainFolderPath2, overlay.getId(), 2);
        }
    }

    /**
     * Shows or hides the "no internet" view based on network connectivity.
     *
     * @param errorView The error view to be shown or hidden.
     * @param view      The progress view, hidden when there is no connection.
     * @return True if the device is connected to the internet, false otherwise.
     */
    public final boolean toggleNoInternet(View errorView, View view) {
        if (AppUtils.isNetworkConnected(this)) {
            // When online, only the error view is hidden; the progress view keeps its state for
            // the fetch that follows.
            errorView.setVisibility(View.GONE);
            return true;
        } else {
            view.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
            return false;
        }
    }

    @Override
    public final void onDestroy() {
        // The banner is destroyed and any progress dialog closed before the activity goes.
        if (editorAdView != null)
            editorAdView.destroy();
        AppUtils.dismissProgress();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The banner pauses and resumes with the activity.
        if (editorAdView != null)
            editorAdView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (editorAdView != null)
            editorAdView.resume();
    }

    /**
     * Created in onCreate; the lifecycle methods still check it for null.
     */
    public AdView editorAdView;
}
