/*
 * Runs a photo editing screen. A picture is scaled by AppUtils.scaleBitmap against the screen
 * width and the height left after the bars and an adaptive banner, and shown in a
 * BlendPreviewView. That view can take an effect image and an overlay image, each blended with a
 * chosen xfermode and opacity, and the screen also adds sticker pieces and text fragments. Effect,
 * overlay and sticker category lists are read from the Firebase Realtime Database, cached in
 * AppPrefs with a date, and each feeds a ViewPager2 adapter built once. A choice passed to
 * onEffectSelected or onOverlaySelected is read from a per-category folder or downloaded into it,
 * then decoded and handed to the preview view. toolMode and the fragment in fl_texteditorfragment
 * decide what the back key closes, and the purchase state decides whether saving renders the
 * canvas for SaveImageTask or opens the buy sheet.
 */
package com.solrevel.christmasphotogajrup.photoeditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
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
import com.google.firebase.database.ValueEventListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.solrevel.christmasphotogajrup.photoeditor.model.CategoryBackground;
import com.solrevel.christmasphotogajrup.photoeditor.model.CategoryModel;
import com.squareup.picasso.Picasso;

import photo.frames.app.ExitDialogHelper;
import sticker.StickerView;
import touch.TouchableView;
import photo.editor.core.ui.BackgroundDismissListener;
import photo.editor.core.ui.BlendImageRunnable;
import photo.editor.core.ui.BuyNowListener;
import photo.editor.core.ui.CloseDialogListener;
import editor.BlendPreviewView;
import photo.editor.core.ui.EffectTabConfigurator;
import editor.SaveAfterAdListener;
import photo.editor.core.ui.FrameImageRunnable;
import editor.ScreenWidthTransform;
import photo.editor.core.ui.OverlayTabConfigurator;
import com.syneno.christmasphotoframes.photoeditor.PieceControlAdapter;
import photo.editor.core.ui.PieceOperationListener;
import photo.editor.core.ui.RefreshRunnable;
import photo.editor.core.ui.TabClickListener;
import photo.editor.core.ui.ToolMode;
import editor.EditorCallback;
import photo.editor.core.ui.WatchVideoListener;
import prefs.PrefManager;
import photo.editor.core.ui.fragment.BackgroundFragment;
import app.fragments.AppPrefs;
import app.fragments.OverlayFragment;
import app.fragments.FontListFragment;
import app.fragments.StickerCategoryFragment;
import app.fragments.TextEditorFragment;
import photo.editor.core.ui.fragment.TextOptionsFragment;
import photo.editor.core.ui.piece.PieceFragment;
import photo.editor.core.ui.shape.ShapeFragment;
import app.photoframe.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click listener for every button wired in onCreate. It is also the
 * callback for piece, piece-control and shape events, so the fragments and adapters it creates
 * report back to this one instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, PieceFragment.PieceListener, PieceControlAdapter.Listener, EditorCallback, ShapeFragment.ShapeListener {
    /**
     * Static, so it outlives any single activity instance; dispatchTouchDismiss sends its cancel
     * events here, and onBackPressed clears it to null just before finish when no tool is open.
     */
    public static TouchableView touchView;
    public ProgressBar loadingProgress;
    public RelativeLayout topToolbar;
    public RelativeLayout mainTopbar;
    public ProgressBar stickerProgress;
    public String lastPath;
    /**
     * Copied from model.getPng() in onOverlaySelected; while it is 1, the overlay tab listener
     * refuses any tab whose mapped mode is 2.
     */
    public int overlayPngRes = 0;
    /**
     * Same role for the effect: set from model.getPng() in onEffectSelected and checked by the
     * effect tab listener.
     */
    public int effectPngRes = 0;
    /**
     * Both bounds are computed in onCreate before any image loads, and both scaling paths pass
     * them to AppUtils.scaleBitmap.
     */
    public int deviceWidth;
    public int canvasHeight;
    public SeekBarCompat effectSeek;
    public SeekBarCompat overlaySeek;
    /**
     * Taken from the chosen category's opacity and pushed into overlaySeek after the overlay image
     * is set, which in turn sets the view's alpha.
     */
    public int overlayOpacity = 100;
    public int effectOpacity = 100;
    public ProgressBar overlayProgress;
    public ProgressBar effectProgress;
    public RelativeLayout canvasLayout;
    public LinearLayout stickerOfflineLayout;
    public LinearLayout overlayOfflineLayout;
    public LinearLayout effectOfflineLayout;
    public ImageView purchaseIcon;
    public FrameLayout saveFrame;
    /**
     * setEditBitmap stores the scaled bitmap here, while setEditBitmaps stores its second,
     * unscaled argument instead.
     */
    public Bitmap currentBitmap;
    public BlendPreviewView editorView;
    public TabLayout effectTabs;
    /**
     * effectModeIndex is an index into AppUtils.getBlendModes(), and effectMode is the xfermode
     * found there. AppUtils.getModeMap() maps a tab position to such an index, which keeps the tab
     * strip and these two fields in step.
     */
    public PorterDuffXfermode effectMode;
    public int effectModeIndex;
    public TabLayout overlayTabs;
    public PorterDuffXfermode overlayMode;
    public int overlayModeIndex;
    /**
     * These two strips are bound to the category pagers by TabLayoutMediator in the setup methods.
     * They are separate from effectTabs and overlayTabs, which pick the blend mode.
     */
    public TabLayout effectTabsView, overlayTabsView;
    public LinearLayout adDialogLayout;
    /**
     * Drives the buy/ad sheet: it starts hidden in onCreate and is expanded only by showBuyDialog.
     */
    public BottomSheetBehavior<LinearLayout> bottomSheet;
    /**
     * The sticker currently in edit state; addSticker replaces it, and hidePieceEdit clears its
     * edit state before a save.
     */
    public StickerView activePieceView;
    /**
     * The types cross over: effectAdapter is an OverlayPagerAdapter that builds OverlayFragment
     * pages, while overlayAdapter is a BackgroundPagerAdapter that builds BackgroundFragment
     * pages.
     */
    public OverlayPagerAdapter effectAdapter;
    public BackgroundPagerAdapter overlayAdapter;
    public RecyclerView categoryRecycler;
    public ViewPager2 stickerPager;
    public ViewPager2 overlayPager;
    public StickerTabAdapter stickerTabAdapter;
    /**
     * The three flags feed updatePurchaseIcon; any one of them being true shows the purchase icon,
     * which then turns the save button into the buy sheet.
     */
    public boolean effectSelected = false;
    public boolean overlaySelected = false;
    public boolean textSelected = false;
    /**
     * Read by onBackPressed to decide which panel to close; each handled branch there sets it back
     * to NONE.
     */
    public ToolMode toolMode = ToolMode.NONE;
    public ArrayList<CategoryModel> stickerCategories;
    public StickerPagerAdapter stickerAdapter;
    public ArrayList<CategoryBackground> overlayCategories;
    public ViewPager2 effectPager;
    public ArrayList<CategoryBackground> effectCategories;
    public RelativeLayout bottomPanel;
    public RelativeLayout overlayPanel;
    public RelativeLayout effectPanel;
    public LinearLayout adContainer;
    public AdView adView;
    /**
     * Stored in dp, as AdSize reports it; onCreate converts it to pixels before subtracting it
     * from the canvas height.
     */
    public int adHeight = 0;
    public int currentPosition;
    public int lastPosition;

    public boolean effectLoading = false;

    public Typeface fontTypeface;

    /**
     * Static twin of setEditBitmap that also passes a second bitmap to BlendPreviewView. In
     * addRule(13, -1), 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE, so the
     * canvas is centred. The canvas layout takes the scaled bitmap's exact size, which the save in
     * onClick later reads back. A null first bitmap leaves everything unchanged.
     */
    public static void setEditBitmaps(MainActivity activity, Bitmap bitmap, Bitmap secondBitmap) {
        if (bitmap != null) {
            Bitmap changeBmp = AppUtils.scaleBitmap(bitmap, activity.deviceWidth, activity.canvasHeight);
            activity.editorView = new BlendPreviewView(activity, changeBmp, secondBitmap, activity);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.canvasLayout.getLayoutParams();
            layoutParams.addRule(13, -1);
            layoutParams.width = changeBmp.getWidth();
            layoutParams.height = changeBmp.getHeight();
            activity.canvasLayout.setLayoutParams(layoutParams);
            activity.canvasLayout.requestLayout();
            activity.saveFrame.removeAllViews();
            activity.saveFrame.addView(activity.editorView);
            // Unlike setEditBitmap, this stores the second bitmap as it came in, not the scaled
            // first one.
            activity.currentBitmap = secondBitmap;
        }
    }

    /**
     * Adds a sticker as a full-size StickerView on top of the canvas layout; -1 is MATCH_PARENT for
     * both sides. The new piece becomes the active one, which hidePieceEdit takes out of edit
     * state before saving.
     */
    public static void addSticker(MainActivity activity, Bitmap bitmap) {
        StickerView pieceView = new StickerView(activity.getApplicationContext());
        pieceView.setBitmap(bitmap);
        // The listener is given both the activity and this piece, so piece events can reach back
        // to the activity and its fields.
        pieceView.setOperationListener(new PieceOperationListener(activity, pieceView));
        // Both -1 values are LayoutParams.MATCH_PARENT, so the piece covers the whole canvas and
        // is drawn into the saved bitmap with it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        activity.canvasLayout.addView(pieceView, params);
        // Only the new piece is in edit: the one before it leaves edit, as on a touch.
        if (activity.activePieceView != null) {
            activity.activePieceView.setInEdit(false);
        }
        activity.activePieceView = pieceView;
        // Sends ACTION_CANCEL to touchView so any gesture still in progress there ends before the
        // new piece is used.
        activity.dispatchTouchDismiss();
    }

    /**
     * Replaces whatever sits in fl_texteditorfragment and records it under the back stack name
     * "Transaction", so one back press pops it. The four animations are enter, exit, popEnter and
     * popExit: slide_left on the way in, slide_right on the way back.
     */
    public void showTextFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_left,
                R.anim.slide_left,
                R.anim.slide_right,
                R.anim.slide_right
        );
        transaction.replace(R.id.fl_texteditorfragment, fragment);
        transaction.addToBackStack("Transaction");
        transaction.commit();
    }

    /**
     * Adds rather than replaces, using the class name as both the tag and the back stack name.
     * onBackPressed finds this fragment by that tag to reset it when a FontListFragment is on
     * top. The boolean reaches the fragment under the key "isEditNot".
     */
    public final void showTextEditor(boolean isFirstTime) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditNot", isFirstTime);
        fragment.setArguments(bundle);
        transaction.add(R.id.fl_texteditorfragment, fragment, TextEditorFragment.class.getName());
        transaction.addToBackStack(TextEditorFragment.class.getName());
        transaction.commit();
    }

    /**
     * popBackStack is asynchronous, so the top fragment is removed on a later pass of the main
     * loop, not before this returns.
     */
    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
    }

    /**
     * Used by onBackPressed when a TextEditorFragment is on top: the window is set to fullscreen
     * first, then that fragment is popped.
     */
    public void enterFullscreenAndPop() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
    }

    // helper method to dispatch synthetic cancel
    public final void dispatchTouchDismiss() {
        if (touchView != null) {
            // downTime is now and eventTime is 100 ms later, at coordinates 0,0 with no meta
            // state. Only the ACTION_CANCEL action matters to the receiving view.
            MotionEvent cancel = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis() + 100,
                    MotionEvent.ACTION_CANCEL,
                    0, 0, 0);
            touchView.dispatchTouchEvent(cancel);
        }
    }

    /**
     * Order matters in onCreate: every view is looked up before listeners use it, and deviceWidth
     * and canvasHeight are computed before any bitmap is scaled. The tabs and seek bars are wired
     * before the first image arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        System.gc();

        // initialize views
        loadingProgress = findViewById(R.id.progressbar);
        topToolbar = findViewById(R.id.ll_e_topbar);
        mainTopbar = findViewById(R.id.lltopbar);
        stickerProgress = findViewById(R.id.pb_stickerview);
        effectSeek = findViewById(R.id.effect_Seek);
        overlaySeek = findViewById(R.id.overlay_Seek);
        overlayProgress = findViewById(R.id.progressbar_overlay);
        effectProgress = findViewById(R.id.progressbar_effect);
        canvasLayout = findViewById(R.id.rlMainTop);
        purchaseIcon = findViewById(R.id.ic_purchase);
        ImageView closeIcon = findViewById(R.id.close_e_icon);
        ImageView saveIcon = findViewById(R.id.ll_e_save);
        categoryRecycler = findViewById(R.id.tabview_category);
        stickerPager = findViewById(R.id.stickerpager);
        effectPager = findViewById(R.id.effectPager);
        overlayPager = findViewById(R.id.overlayPager);
        overlayPanel = findViewById(R.id.rl_overlay);
        effectPanel = findViewById(R.id.rl_effect);
        adContainer = findViewById(R.id.ll_adView);
        LinearLayout btnSave = findViewById(R.id.ll_save);
        stickerOfflineLayout = findViewById(R.id.no_internet_sticker);
        overlayOfflineLayout = findViewById(R.id.no_internet_overlay);
        effectOfflineLayout = findViewById(R.id.no_internet_effect);
        saveFrame = findViewById(R.id.relSave);
        effectTabs = findViewById(R.id.tab_effect);
        overlayTabs = findViewById(R.id.tab_overlay);
        RecyclerView controlRecycler = findViewById(R.id.rvPieceControl);

        // The same activity is both the Context and the PieceControlAdapter.Listener, so control
        // taps come back to this class.
        controlRecycler.setAdapter(new PieceControlAdapter(
                MainActivity.this, MainActivity.this));

        findViewById(R.id.close_icon).setOnClickListener(this);
        stickerOfflineLayout.setOnClickListener(this);
        effectOfflineLayout.setOnClickListener(this);
        overlayOfflineLayout.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        effectTabsView = findViewById(R.id.tab_effect_view);
        overlayTabsView = findViewById(R.id.tab_overlay_view);

        adDialogLayout = findViewById(R.id.llcutcutdialogAds);
        // The sheet is hidden at start, so it stays off screen until showBuyDialog expands it.
        bottomSheet = BottomSheetBehavior.from(adDialogLayout);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The sticker category strip scrolls horizontally; its adapter is attached later, in
        // setupStickerAdapter.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The adaptive banner needs the width in dp, widthPixels / density, which the int cast
        // truncates. For example, 1080 px at density 3 gives 360 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        // Kept in dp; for example, an ad height of 50 becomes 150 px at density 3 through
        // applyDimension.
        adHeight = adSize.getHeight();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        ImageView ivCloseN = findViewById(R.id.ivCloseN);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int adViewheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, this.getResources().getDisplayMetrics());
        // The reserved space below the canvas is the banner in pixels plus the "five" dimension.
        int extraSpace = adViewheight + Math.round(getResources().getDimension(R.dimen.five));
        // The canvas height is the screen height less two "fivezero" dimensions and that reserved
        // space. For example, 2000 px tall, fivezero at 150 px, a 150 px banner and five at 15 px:
        // extraSpace 165, so canvasHeight = 2000 - (150 + (150 + 165)) = 1535.
        canvasHeight = dm.heightPixels - (Math.round(this.getResources().getDimension(R.dimen.fivezero)) + (Math.round(this.getResources().getDimension(R.dimen.fivezero)) + extraSpace));
        deviceWidth = dm.widthPixels;

        // The blend entry loads imageUri through Glide, transformed against deviceWidth. Results
        // are cached on disk but skip the memory cache, and the bitmap is handed to
        // BlendImageRunnable on the UI thread.
        if (getIntent().getBooleanExtra("isFromBlend", false)) {
            Glide.with(MainActivity.this)
                    .asBitmap()
                    .load(getIntent().getStringExtra("imageUri"))
                    .transform(new ScreenWidthTransform(
                            deviceWidth))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap resizedBitmap = resource;
                            // The activity, not this CustomTarget, goes to BlendImageRunnable.
                            MainActivity.this.runOnUiThread(new BlendImageRunnable(MainActivity.this, resizedBitmap));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load only shows a toast; the canvas keeps whatever
                            // setEditBitmap put there.
                            AppUtils.showMessageToast(MainActivity.this, getResources().getString(R.string.image_not_found));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }


                    });
        }

        // Frame entry shows the loading spinner first. FrameImageRunnable receives the loaded
        // bitmap and the activity.
        if (getIntent().getBooleanExtra("isFromFrame", false)) {
            loadingProgress.setVisibility(View.VISIBLE);
            Glide.with(MainActivity.this)
                    .asBitmap()
                    .load(getIntent().getStringExtra("imageUri"))
                    .transform(new ScreenWidthTransform(
                            deviceWidth))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap resizedBitmap = resource;
                            MainActivity.this.runOnUiThread(new FrameImageRunnable(MainActivity.this, resizedBitmap));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            AppUtils.showMessageToast(MainActivity.this, getResources().getString(R.string.image_not_found));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }


                    });
        } else {
            // This call and the one after the if both read the application's "CreatedPic" bitmap;
            // setEditBitmap ignores a null result.
            setEditBitmap(ChristmasEditorFrameApplication.instance.getBitmap("CreatedPic"));
        }
        // Runs on every path, including after the frame load has started. When neither extra is
        // set, it repeats the call just made in the else branch.
        setEditBitmap(ChristmasEditorFrameApplication.instance.getBitmap("CreatedPic"));


        bottomPanel = findViewById(R.id.bottomsheet);
        ivCloseN.setOnClickListener(this);
        // Keeps the sticker tab strip in step with the pager. setupStickerAdapter sets
        // stickerTabAdapter before the pager's adapter, so it exists by the time a page is
        // selected.
        stickerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                stickerTabAdapter.selectedPosition = position;
                categoryRecycler.scrollToPosition(position);
                stickerTabAdapter.notifyDataSetChanged();
            }
        });

        // This local list shadows the effectTabs field, which is why the TabLayout is reached
        // through this.effectTabs below.
        List<String> effectTabs = Arrays.asList(getResources().getStringArray(R.array.effect));
        for (int i = 0; i < effectTabs.size(); i++) {
            // The second argument is true only while the strip is empty, so only the first tab
            // starts selected.
            this.effectTabs.addTab(this.effectTabs.newTab().setText(effectTabs.get(i)), this.effectTabs.getTabCount() == 0);
        }

        this.effectTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Ignores a tab whose mode already equals effectModeIndex. It also ignores a
                // tab mapped to 2 while the current effect's png value is 1; in both cases the
                // mode stays unchanged.
                if (effectModeIndex != AppUtils.getModeMap().get(tab.getPosition()) && !(effectPngRes == 1 && AppUtils.getModeMap().get(tab.getPosition()) == 2)) {
                    // The tab position goes through getModeMap() to a mode index, and that index
                    // goes through getBlendModes() to the xfermode given to the preview view.
                    effectModeIndex = AppUtils.getModeMap().get(tab.getPosition());
                    effectMode = AppUtils.getBlendModes().get(AppUtils.getModeMap().get(tab.getPosition()));
                    editorView.effectXfermode = effectMode;
                    editorView.invalidate();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The overlay strip reuses the effect labels, so a tab position maps through the same
        // getModeMap() entry for both strips.
        for (int i = 0; i < effectTabs.size(); i++) {
            this.overlayTabs.addTab(this.overlayTabs.newTab().setText(effectTabs.get(i)), this.overlayTabs.getTabCount() == 0);
        }

        this.overlayTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same guard as the effect strip, checked against the overlay's own mode index and
                // png value.
                if (overlayModeIndex != AppUtils.getModeMap().get(tab.getPosition()) && !(overlayPngRes == 1 && AppUtils.getModeMap().get(tab.getPosition()) == 2)) {
                    overlayModeIndex = AppUtils.getModeMap().get(tab.getPosition());
                    overlayMode = AppUtils.getBlendModes().get(AppUtils.getModeMap().get(tab.getPosition()));
                    editorView.overlayXfermode = overlayMode;
                    editorView.invalidate();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        effectSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // editorView exists only once a bitmap has been set, so a move before that changes
                // nothing. The progress is stored as effectAlpha unchanged.
                if (editorView != null) {
                    editorView.effectAlpha = progress;
                    editorView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        overlaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same as the effect bar: the progress becomes overlayAlpha once a preview view
                // exists.
                if (editorView != null) {
                    editorView.overlayAlpha = progress;
                    editorView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shows the purchase icon from the purchase state before any effect, overlay or text is
        // chosen.
        updatePurchaseIcon();
        CoordinatorLayout parentLayout = findViewById(R.id.cordinateview);
        // The slides read view heights, so they are posted to the coordinator layout's queue, not
        // run directly in onCreate. This hides the edit toolbar and moves the three panels below
        // their laid-out positions.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                slideToolbarInvisible(topToolbar);
                slideDown(overlayPanel);
                slideDown(effectPanel);
                slideDown(bottomPanel);
            }
        });
    }

    /**
     * The three offline layouts retry their category load. The close, save-icon and close_icon
     * buttons all go through onBackPressed. Only ll_save leads to rendering.
     */
    @Override
    public void onClick(View v) {
        if (R.id.no_internet_sticker == v.getId()) {
            loadStickerCategories();
        } else if (R.id.no_internet_effect == v.getId()) {
            loadEffectCategories();
        } else if (R.id.no_internet_overlay == v.getId()) {
            loadOverlayCategories();
        } else if (R.id.ivCloseN == v.getId()) {
            onBackPressed();
        } else if (R.id.close_e_icon == v.getId()) {
            onBackPressed();
        } else if (R.id.ll_e_save == v.getId()) {
            onBackPressed();
        } else if (R.id.ll_save == v.getId()) {
            // The buy sheet opens when AppUtils.isPurchased is true or the purchase icon is
            // visible. The canvas is rendered only when both are false.
            if (AppUtils.isPurchased
                    || (purchaseIcon.getVisibility() == View.VISIBLE)) {
                showBuyDialog();
            } else {
                // The active sticker leaves edit state and any touch gesture is cancelled before
                // the layout is drawn into the bitmap.
                hidePieceEdit();
                dispatchTouchDismiss();
                try {
                    // The size comes from the layout params that setEditBitmap set to the scaled
                    // bitmap. ARGB_8888 uses 4 bytes per pixel, so 1080 x 1535 needs 6,631,200
                    // bytes. If no bitmap was ever set, those params may not hold a positive size,
                    // createBitmap throws, and the catch shows the retry toast.
                    Bitmap viewBitmap = Bitmap.createBitmap(canvasLayout.getLayoutParams().width,
                            canvasLayout.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(viewBitmap);
                    // The layout is laid out again at its current bounds, then drawn with all its
                    // children into the new canvas.
                    canvasLayout.layout(canvasLayout.getLeft(), canvasLayout.getTop(),
                            canvasLayout.getRight(), canvasLayout.getBottom());
                    canvasLayout.draw(canvas);
                    canvasLayout.setDrawingCacheEnabled(false);
                    if (viewBitmap != null) {
                        new SaveImageTask().execute(viewBitmap);
                    } else {
                        AppUtils.showMessageToast(MainActivity.this, getResources().getString(R.string.please_try_again));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessageToast(MainActivity.this, getResources().getString(R.string.please_try_again));
                }
            }
        } else if (R.id.close_icon == v.getId()) {
            onBackPressed();
        }
    }

    /**
     * The fragment in fl_texteditorfragment wins over any tool panel. Only with that container
     * empty does toolMode choose which panel to close, or whether to leave the screen.
     */
    @Override
    public void onBackPressed() {
        Fragment textEditor = getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        if (textEditor != null) {
            if (textEditor instanceof TextEditorFragment) {
                enterFullscreenAndPop();
            } else if (textEditor instanceof TextOptionsFragment) {
                popFragment();
            } else if (textEditor instanceof FontListFragment) {
                // The font list is popped only after the editor found by its tag has received
                // updateFont.
                TextEditorFragment editor = (TextEditorFragment) getSupportFragmentManager().findFragmentByTag(TextEditorFragment.class.getName());
                if (editor != null) editor.updateFont();
                popFragment();
                toolMode = ToolMode.NONE;
            } else if (textEditor instanceof PieceFragment) {
                popFragment();
                toolMode = ToolMode.NONE;
            } else if (textEditor instanceof ShapeFragment) {
                popFragment();
                toolMode = ToolMode.NONE;
            }
        } else {
            // Panel modes slide their panel down and reset to NONE. The effect and overlay modes
            // also hide the edit toolbar and call setIsForUserImageSelected(0) on the preview
            // view. With no mode open, the static touchView is cleared and the activity finishes.
            switch (toolMode) {
                case NONE:
                    touchView = null;
                    finish();
                    break;
                case PIECE_BACKGROUND:
                    slideToolbarInvisible(topToolbar);
                    toolMode = ToolMode.NONE;
                    break;
                case EFFECT:
                    if (editorView != null) editorView.setIsForUserImageSelected(0);
                    slideDown(effectPanel);
                    slideToolbarInvisible(topToolbar);
                    toolMode = ToolMode.NONE;
                    break;
                case OVERLAY:
                    if (editorView != null) editorView.setIsForUserImageSelected(0);
                    slideDown(overlayPanel);
                    slideToolbarInvisible(topToolbar);
                    toolMode = ToolMode.NONE;
                    break;
                case STICKER:
                    slideDown(bottomPanel);
                    toolMode = ToolMode.NONE;
                    break;
                default:
                    // the first modes fall back to NONE, the later ones keep their state
                    if (toolMode.ordinal() < 6) {
                        toolMode = ToolMode.NONE;
                    }
                    break;
            }
        }
    }

    /**
     * Stores the rendered canvas in the application bitmap cache under "SavedFinal" off the main
     * thread. Then it hides the progress and hands SaveAfterAdListener to ExitDialogHelper.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        /**
         * The progress dialog shown here is dismissed in onPostExecute whatever the result.
         */
        @Override
        public void onPreExecute() {
            AppUtils.showProgressDialog(MainActivity.this);
        }

        /**
         * onClick passes exactly one bitmap, so params[0] is the rendered canvas. Any exception
         * from saveBitmap becomes false.
         */
        @Override
        public Boolean doInBackground(Bitmap... params) {
            try {
                ChristmasEditorFrameApplication.instance.saveBitmap("SavedFinal", params[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            AppUtils.dismissProgress();
            // A failed write says so and opens nothing.
            if (!result) {
                AppUtils.showMessageToast(MainActivity.this, getResources().getString(R.string.please_try_again));
                return;
            }
            // Runs only after a successful write; the exit dialog receives a SaveAfterAdListener
            // bound to this activity.
            ExitDialogHelper.getInstance().show(MainActivity.this, new SaveAfterAdListener(MainActivity.this));
        }

    }

    /**
     * One StickerCategoryFragment per category. The category's cat_id goes under "page_number"
     * with deviceWidth beside it. setupStickerAdapter gives this adapter and the tab adapter the
     * same list, so pages and tabs share positions.
     */
    public class StickerPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryModel> stickers;

        public StickerPagerAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<CategoryModel> categoryModels) {
            super(fragmentActivity);
            stickers = categoryModels;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            String catId = stickers.get(position).getCat_id();
            Fragment fragment = new StickerCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page_number", catId);
            bundle.putInt("deviceWidth", deviceWidth);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    /**
     * Draws the sticker category strip. selectedPosition decides which tab shows its underline,
     * and the pager callback in onCreate updates it, then rebinds every row.
     */
    public class StickerTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int selectedPosition = 0;
        public ArrayList<CategoryModel> categories;

        public StickerTabAdapter(ArrayList<CategoryModel> categories) {
            this.categories = categories;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabview_sticker, parent, false);
            return new TabViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TabViewHolder tabViewHolder = (TabViewHolder) holder;
            if (selectedPosition == position) {
                tabViewHolder.selectedLine.setVisibility(View.VISIBLE);
            } else {
                tabViewHolder.selectedLine.setVisibility(View.INVISIBLE);
            }
            // A category titled exactly "Recent" shows the bundled recent drawable. Any other
            // title loads the category image through Picasso.
            if (categories.get(position).getTitle().equals("Recent")) {
                Picasso
                        .get()
                        .load(R.drawable.recent)
                        .into(tabViewHolder.tabImage, null);
            } else {
                Picasso
                        .get()
                        .load(categories.get(position).getImage())
                        .into(tabViewHolder.tabImage, null);
            }

        }

        public class TabViewHolder extends RecyclerView.ViewHolder {
            public ImageView tabImage;
            public View selectedLine;

            public TabViewHolder(@NonNull View itemView) {
                super(itemView);
                tabImage = itemView.findViewById(R.id.img_tabview);
                selectedLine = itemView.findViewById(R.id.selected_line);
                // TabClickListener gets both this holder and the adapter, so a tap can read the
                // holder's position and update the adapter.
                tabImage.setOnClickListener(new TabClickListener(this, StickerTabAdapter.this));
            }
        }
    }

    /**
     * The banner is destroyed and any progress dialog dismissed before the superclass tears the
     * activity down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        AppUtils.dismissProgress();
        super.onDestroy();
    }

    /**
     * The banner pauses and resumes with the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Leaves the piece itself in place; only its edit state is cleared. It does nothing when no
     * sticker has been added.
     */
    public void hidePieceEdit() {
        if (activePieceView != null) {
            activePieceView.setInEdit(false);
        }
    }

    /**
     * Animates translationY from 0 to the view's height, so the view ends just below its laid-out
     * position. Its visibility does not change. A view not yet measured has height 0 and does not
     * move.
     */
    public void slideDown(View view) {
        ObjectAnimator mover = ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight());
        mover.start();
    }

    /**
     * Slides the view down by its height while fading it out. Only when the animation ends is it
     * set to GONE and the main top bar shown. Each call replaces the listener on the view's shared
     * animator.
     */
    public void slideToolbarInvisible(final View a) {
        a.animate()
                .translationY(a.getHeight())
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        a.setVisibility(View.GONE);
                        mainTopbar.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Reverse of slideToolbarInvisible: the view slides back to 0 and fades in. It becomes
     * VISIBLE, and the main top bar INVISIBLE, only when the animation ends.
     */
    public void slideToolbarVisible(final View a) {
        a.animate()
                .translationY(0)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        a.setVisibility(View.VISIBLE);
                        mainTopbar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Moves the view from one height below back to its laid-out position, undoing slideDown.
     */
    public void slideUp(View view) {
        ObjectAnimator mover = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f);
        mover.start();
    }

    /**
     * The opacity comes from the category at position in effectAdapter's list. The image lives at
     * lightFxPath/categoryName/modelId: a file already there is applied at once, otherwise the
     * folder is created if needed and the image is downloaded with tag 1. Both branches set the
     * premium flag, png value and blend mode and refresh the purchase icon before any image
     * arrives.
     */
    public void onEffectSelected(BackgroundModel model, boolean isPremium, String categoryName, int position) {
        AppUtils.showProgressDialog(this);
        effectOpacity = (int) effectAdapter.backgrounds.get(position).getOpacity();
        String folderPath = ChristmasEditorFrameApplication.instance.lightFxPath + "/" + categoryName;
        if (AppUtils.fileExists(folderPath)) {
            AppUtils.showProgressDialog(this);
            this.effectSelected = isPremium;
            int mode = (int) model.getMode();
            effectPngRes = (int) model.getPng();
            effectModeIndex = mode;
            effectMode = AppUtils.getBlendModes().get(effectModeIndex);
            updatePurchaseIcon();
            String filePath = folderPath + "/" + model.getId();
            if (AppUtils.fileExists(filePath)) {
                applyEffectFile(filePath);
            } else {
                downloadImage(model.getUrl(), folderPath, model.getId(), 1);
            }
        } else {
            this.effectSelected = isPremium;
            int mode = (int) model.getMode();
            effectPngRes = (int) model.getPng();
            effectModeIndex = mode;
            effectMode = AppUtils.getBlendModes().get(effectModeIndex);
            updatePurchaseIcon();
            AppUtils.ensureDirectory(folderPath);
            downloadImage(model.getUrl(), folderPath, model.getId(), 1);
        }
    }

    /**
     * Mirror of onEffectSelected for overlays. The path is rooted at overlayPath, the opacity
     * comes from overlayAdapter's list, and downloads carry tag 2 so completion goes to
     * applyOverlayFile.
     */
    public void onOverlaySelected(BackgroundModel model, boolean isPremium, String categoryName, int position) {
        AppUtils.showProgressDialog(this);
        overlayOpacity = (int) overlayAdapter.backgrounds.get(position).getOpacity();
        String folderPath = ChristmasEditorFrameApplication.instance.overlayPath + "/" + categoryName;
        if (AppUtils.fileExists(folderPath)) {
            AppUtils.showProgressDialog(this);
            this.overlaySelected = isPremium;
            int mode = (int) model.getMode();
            overlayPngRes = (int) model.getPng();
            overlayModeIndex = mode;
            overlayMode = AppUtils.getBlendModes().get(overlayModeIndex);
            updatePurchaseIcon();
            String filePath = folderPath + "/" + model.getId();
            if (AppUtils.fileExists(filePath)) {
                applyOverlayFile(filePath);
            } else {
                downloadImage(model.getUrl(), folderPath, model.getId(), 2);
            }
        } else {
            this.overlaySelected = isPremium;
            int mode = (int) model.getMode();
            overlayPngRes = (int) model.getPng();
            overlayModeIndex = mode;
            overlayMode = AppUtils.getBlendModes().get(overlayModeIndex);
            updatePurchaseIcon();
            AppUtils.ensureDirectory(folderPath);
            downloadImage(model.getUrl(), folderPath, model.getId(), 2);
        }
    }

    /**
     * The file is written to filePath/fileName, and setPath's false marks that as a file path, not
     * a folder. The tag routes completion: 1 goes to applyEffectFile, 2 to applyOverlayFile, any
     * other tag is ignored. Error and warn only dismiss the spinner, the error adding a toast with
     * the message. A null folder shows the retry toast and starts nothing.
     */
    public void downloadImage(String url, String filePath, String fileName, int i) {
        if (filePath != null) {
            String fn = FileDownloadUtils.generateFilePath(filePath, fileName);
            FileDownloader.getImpl().create(url).setPath(fn, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400)
                    .setTag(i).setListener(new FileDownloadListener() {
                        @Override
                        public void completed(BaseDownloadTask task) {
                            if (1 == Integer.parseInt(task.getTag().toString())) {
                                applyEffectFile(task.getPath());
                            } else if (2 == Integer.parseInt(task.getTag().toString())) {
                                applyOverlayFile(task.getPath());
                            }
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            AppUtils.dismissProgress();
                        }

                        @Override
                        public void warn(BaseDownloadTask task) {
                            AppUtils.dismissProgress();
                        }

                        @Override
                        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }
                    }).start();

        } else {
            Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds a fresh preview view from the scaled bitmap with no second image, replacing any
     * earlier one in saveFrame. The canvas layout is centred (13, -1 is CENTER_IN_PARENT, TRUE)
     * and sized to the scaled bitmap, the size the save in onClick reads back. A null bitmap
     * leaves everything as it was.
     */
    public final void setEditBitmap(Bitmap paramBitmap) {
        if (paramBitmap != null) {
            Bitmap changeBmp = AppUtils.scaleBitmap(paramBitmap, deviceWidth, canvasHeight);
            editorView = new BlendPreviewView(this, changeBmp, null, this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
            layoutParams.addRule(13, -1);
            layoutParams.width = changeBmp.getWidth();
            layoutParams.height = changeBmp.getHeight();
            canvasLayout.setLayoutParams(layoutParams);
            canvasLayout.requestLayout();
            saveFrame.removeAllViews();
            saveFrame.addView(editorView);
            currentBitmap = changeBmp;
        }
    }

    /**
     * The effect goes in with the bar's current progress, then the bar moves to the chosen
     * opacity. If that changes the value, its listener writes the new effectAlpha: a bar at 100
     * with opacity 60 ends with alpha 60. The loop then selects the first tab whose getModeMap()
     * value equals effectModeIndex. The tab listener sees equal indexes and leaves the mode alone,
     * and with no match the strip stays as it is.
     */
    public final void applyEffectFile(String filePath) {
        Bitmap effectBitmap = BitmapFactory.decodeFile(filePath);
        AppUtils.dismissProgress();
        editorView.setEffect(effectBitmap, effectSeek.getProgress(), effectMode);
        effectSeek.setProgress(effectOpacity);

        for (int i = 0; i < AppUtils.getModeMap().size(); i++) {
            if (AppUtils.getModeMap().get(i) == effectModeIndex) {
                TabLayout tabLayout = effectTabs;
                tabLayout.selectTab(tabLayout.getTabAt(i), true);
                break;
            }
        }
        // RefreshRunnable is posted to the main looper, so it runs after the current message, once
        // the tab and seek updates above have been made.
        new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
        AppUtils.dismissProgress();
    }

    /**
     * Same steps as applyEffectFile, for the overlay image, overlaySeek and overlayTabs.
     */
    public final void applyOverlayFile(String filePath) {
        Bitmap overlayBitmap = BitmapFactory.decodeFile(filePath);
        AppUtils.dismissProgress();
        editorView.setOverlay(overlayBitmap, overlaySeek.getProgress(), overlayMode);
        overlaySeek.setProgress(overlayOpacity);
        for (int i = 0; i < AppUtils.getModeMap().size(); i++) {
            if (AppUtils.getModeMap().get(i) == overlayModeIndex) {
                TabLayout tabLayout = overlayTabs;
                tabLayout.selectTab(tabLayout.getTabAt(i), true);
                break;
            }
        }
        new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
        AppUtils.dismissProgress();
    }

    /**
     * One read of the sticker categories ordered by their "order" child. Each child becomes a
     * CategoryModel in a new list. An empty result caches nothing and leaves the spinner as it
     * was.
     */
    public final void fetchStickerCategories() {
        ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/Sticker/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                stickerOfflineLayout.setVisibility(View.GONE);
                stickerCategories = new ArrayList<>();
                for (DataSnapshot scheduleSnapshot : dataSnapshot.getChildren()) {
                    CategoryModel classMODEL = scheduleSnapshot.getValue(CategoryModel.class);
                    stickerCategories.add(classMODEL);
                }
                if (stickerCategories.size() >= 1) {
                    if (stickerAdapter == null) {
                        setupStickerAdapter();
                    }
                    // The list and its timestamp are stored together; load* compares that
                    // timestamp with isDateOlderThanDay to decide whether to refetch.
                    AppPrefs.putObject(getApplicationContext(), "CATEGORYDATASTICKER", stickerCategories);
                    AppPrefs.putString(getApplicationContext(), "STICKERCATEGORYDATAPORTDATE", AppUtils.getCurrentDate());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed load shows the retry layout, as offline does.
                stickerProgress.setVisibility(View.INVISIBLE);
                stickerOfflineLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Effect categories load in order. An expired timestamp fetches from the database while
     * online. Otherwise, if no list is cached, the device must be online to fetch,
     * or the offline layout is shown. A cached list builds the adapter once. If the adapter
     * already exists, only the spinner is hidden.
     */
    public final void loadEffectCategories() {
        effectProgress.setVisibility(View.VISIBLE);

        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            fetchEffectCategories();
        } else {
            if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAEFFECT") == null) {
                boolean result = showOfflineOrProgress(effectOfflineLayout, effectProgress);
                if (result) fetchEffectCategories();

            } else {
                if (effectAdapter == null) {
                    // The cached object comes back as a raw ArrayList and is cast to the category
                    // list the adapter needs.
                    effectCategories = new ArrayList<>();
                    effectCategories = (ArrayList) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAEFFECT");
                    setupEffectAdapter();
                } else {
                    effectProgress.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Same flow as fetchStickerCategories, reading the LightFx categories as CategoryBackground
     * and caching them under the effect keys.
     */
    public final void fetchEffectCategories() {
        ChristmasEditorFrameApplication.database
                .getReference("ChristmasPhotoEditor/LightFx/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                effectOfflineLayout.setVisibility(View.GONE);
                effectCategories = new ArrayList<>();
                for (DataSnapshot scheduleSnapshot : dataSnapshot.getChildren()) {
                    CategoryBackground classMODEL = scheduleSnapshot.getValue(CategoryBackground.class);
                    effectCategories.add(classMODEL);
                }
                if (effectCategories.size() >= 1) {
                    if (effectAdapter == null) {
                        setupEffectAdapter();
                    }
                    AppPrefs.putObject(getApplicationContext(), "CATEGORYDATAEFFECT", effectCategories);
                    AppPrefs.putString(getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE", AppUtils.getCurrentDate());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed load shows the retry layout, as offline does.
                effectProgress.setVisibility(View.INVISIBLE);
                effectOfflineLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same decision order as loadEffectCategories, using the overlay keys, spinner, retry layout
     * and adapter.
     */
    public final void loadOverlayCategories() {
        overlayProgress.setVisibility(View.VISIBLE);
        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            fetchOverlayCategories();
        } else {
            if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAOVERLAY") == null) {
                boolean result = showOfflineOrProgress(overlayOfflineLayout, overlayProgress);
                if (result) fetchOverlayCategories();
            } else {
                if (overlayAdapter == null) {
                    overlayCategories = new ArrayList<>();
                    overlayCategories = (ArrayList) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATAOVERLAY");
                    setupOverlayAdapter();
                } else {
                    overlayProgress.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Reads the Overlay categories once, ordered by "order". The list is cached only when it has
     * at least one entry, and the adapter is built only if none exists yet.
     */
    public final void fetchOverlayCategories() {
        ChristmasEditorFrameApplication.database.getReference("ChristmasPhotoEditor/Overlay/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                overlayOfflineLayout.setVisibility(View.GONE);
                overlayCategories = new ArrayList<>();
                for (DataSnapshot scheduleSnapshot : dataSnapshot.getChildren()) {
                    CategoryBackground classMODEL = scheduleSnapshot.getValue(CategoryBackground.class);
                    overlayCategories.add(classMODEL);
                }
                if (overlayCategories.size() >= 1) {
                    if (overlayAdapter == null) {
                        setupOverlayAdapter();
                    }
                    AppPrefs.putObject(getApplicationContext(), "CATEGORYDATAOVERLAY", overlayCategories);
                    AppPrefs.putString(getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE", AppUtils.getCurrentDate());
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed load shows the retry layout, as offline does.
                overlayProgress.setVisibility(View.INVISIBLE);
                overlayOfflineLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true when online, after hiding the retry layout, so the caller goes on to fetch.
     * Offline, it hides the spinner, shows the retry layout and returns false.
     */
    public final boolean showOfflineOrProgress(LinearLayout offlineLayout, ProgressBar progressBar) {
        if (AppUtils.isNetworkConnected(this)) {
            offlineLayout.setVisibility(View.GONE);
            return true;
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            offlineLayout.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * The effect flow for stickers: fetch when the stored date is older than a day and the device
     * is online. Otherwise use the cached list if present, or fetch only when online. Tapping the
     * retry layout runs this again.
     */
    public final void loadStickerCategories() {
        stickerProgress.setVisibility(View.VISIBLE);
        if (AppUtils.isDateOlderThanDay(AppPrefs.getString(getApplicationContext(), "STICKERCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            fetchStickerCategories();
        } else {
            if (AppPrefs.getObject(getApplicationContext(), "CATEGORYDATASTICKER") == null) {
                boolean data = showOfflineOrProgress(stickerOfflineLayout, stickerProgress);
                if (data) fetchStickerCategories();
            } else {
                if (stickerAdapter == null) {
                    stickerCategories = new ArrayList<>();
                    stickerCategories = (ArrayList) AppPrefs.getObject(getApplicationContext(), "CATEGORYDATASTICKER");
                    setupStickerAdapter();
                } else {
                    stickerProgress.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Used as overlayAdapter. Each page is a BackgroundFragment that receives the category's
     * cat_name under "category_id" and its page index. Every created fragment is also recorded in
     * fragmentCache by position, and a fragment recreated at the same position takes over that
     * entry.
     */
    public static class BackgroundPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> backgrounds;
        public SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

        public BackgroundPagerAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<CategoryBackground> categoryBackgrounds) {
            super(fragmentActivity);
            backgrounds = categoryBackgrounds;
        }

        @Override
        public int getItemCount() {
            return backgrounds.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            String catName = backgrounds.get(position).getCat_name();
            Fragment fragment = new BackgroundFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_id", catName);
            bundle.putInt("pagePosition", position);
            fragment.setArguments(bundle);
            fragmentCache.append(position, fragment);
            return fragment;
        }

    }

    /**
     * Used as effectAdapter. It builds OverlayFragment pages with the same arguments as
     * BackgroundPagerAdapter but keeps no fragment cache.
     */
    public static class OverlayPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> backgrounds;

        public OverlayPagerAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<CategoryBackground> categoryBackgrounds) {
            super(fragmentActivity);
            backgrounds = categoryBackgrounds;
        }

        @Override
        public int getItemCount() {
            return backgrounds.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            String catName = backgrounds.get(position).getCat_name();
            Fragment fragment = new OverlayFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_id", catName);
            bundle.putInt("pagePosition", position);
            fragment.setArguments(bundle);
            return fragment;
        }

    }

    /**
     * Each call sets fresh listeners on the sheet's buttons and background, replacing those from
     * any earlier call, then expands the sheet.
     */
    public void showBuyDialog() {
        ImageView ivCloseD = adDialogLayout.findViewById(R.id.iv_closedialog);
        LinearLayout linearBuyNow = adDialogLayout.findViewById(R.id.llbuynow);
        LinearLayout liearWatchVideo = adDialogLayout.findViewById(R.id.llwatchvideo);
        liearWatchVideo.setOnClickListener(new WatchVideoListener(MainActivity.this));
        linearBuyNow.setOnClickListener(new BuyNowListener(MainActivity.this));
        adDialogLayout.setOnClickListener(new BackgroundDismissListener(MainActivity.this));
        ivCloseD.setOnClickListener(new CloseDialogListener(MainActivity.this));
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * While the "is_video_show" preference is true, the icon is left as it is. Otherwise it shows
     * when AppUtils.isPurchased is true or any premium flag is set. For example, with no purchase
     * and a premium effect chosen, effectSelected is true, the icon shows, and save opens the buy
     * sheet.
     */
    public final void updatePurchaseIcon() {
        if (!PrefManager.getBoolean(getApplicationContext(), "is_video_show")) {
            if (AppUtils.isPurchased) {
                purchaseIcon.setVisibility(View.VISIBLE);
            } else {
                if (overlaySelected || effectSelected || textSelected) {
                    purchaseIcon.setVisibility(View.VISIBLE);
                } else {
                    purchaseIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The spinner is always hidden. The pager adapter and its TabLayoutMediator are created only
     * the first time. Later calls leave the existing adapter holding the list it was built with.
     */
    public final void setupEffectAdapter() {
        effectProgress.setVisibility(View.INVISIBLE);
        if (effectAdapter == null) {
            effectAdapter = new OverlayPagerAdapter(MainActivity.this, effectCategories);
            effectPager.setAdapter(effectAdapter);
            new TabLayoutMediator(effectTabsView, effectPager, true, true, new EffectTabConfigurator(MainActivity.this)).attach();
        }
    }

    /**
     * Same as setupEffectAdapter for the overlay pager, tab strip and OverlayTabConfigurator.
     */
    public final void setupOverlayAdapter() {
        overlayProgress.setVisibility(View.INVISIBLE);
        if (overlayAdapter == null) {
            overlayAdapter = new BackgroundPagerAdapter(MainActivity.this, overlayCategories);
            overlayPager.setAdapter(overlayAdapter);
            new TabLayoutMediator(overlayTabsView, overlayPager, true, true, new OverlayTabConfigurator(MainActivity.this)).attach();
        }
    }

    /**
     * Does nothing beyond hiding the spinner when the list is null or empty. The first time, the
     * tab adapter is attached before the pager adapter, so the pager's page callback finds it.
     * Later calls only notify both adapters.
     */
    public final void setupStickerAdapter() {
        stickerProgress.setVisibility(View.INVISIBLE);
        if (stickerCategories != null && stickerCategories.size() > 0) {
            if (stickerAdapter == null) {
                stickerTabAdapter = new StickerTabAdapter(stickerCategories);
                categoryRecycler.setAdapter(stickerTabAdapter);
                stickerAdapter = new StickerPagerAdapter(MainActivity.this, stickerCategories);
                stickerPager.setAdapter(stickerAdapter);
            } else {
                stickerAdapter.notifyDataSetChanged();
                stickerTabAdapter.notifyDataSetChanged();
            }

        }
    }


}
