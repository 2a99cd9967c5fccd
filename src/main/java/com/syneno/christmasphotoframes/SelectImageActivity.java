/*
 * Serves as the home screen. It lays out tappable tiles, a two-page banner pager and an adaptive
 * bottom banner ad, and on create it sets up the review prompt, the activity-result launchers, the
 * notification permission and ad consent. A tile tap in onClick stores a source code in
 * selectedSource. The store, share and more-apps tiles are handled at once; the other tiles lead
 * to a media-permission check. Once that permission is granted, either at once or in
 * onRequestPermissionsResult, initEditorAssets and openSelectedSource run. Image sources try the
 * media picker's gallery first and fall back to openFilePicker, and each picked image reaches
 * launchCrop, which needs cropLauncher registered in onCreate.
 */
package com.syneno.christmasphotoframes;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.photoframe.AppUtils;
import app.photoframe.PickerConfig;

import callbacks.ConsentUpdateListener;
import callbacks.PermissionResultCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import common.ExitClickListener;
import common.NoClickListener;
import common.OkayClickListener;

import executors.ConsentFailureListener;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.util.ArrayList;

import invalidation.PickerBuilder;

import launchers.CropResultCallback;

import media.PickError;
import media.PickedImage;

import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaSource;

import photo.frames.app.ExitDialogHelper;
import photo.frames.app.fragments.BannerFragment;

import picker.FilePickCallback;

import prefs.PrefManager;

public class SelectImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Value of selectedSource before any tile is tapped; the static block sets it to 0, and
     * openSelectedSource does nothing for it.
     */
    public static final int NO_SOURCE;
    /**
     * Backing list for pagerAdapter; the adapter holds this same list object, so changing the list
     * changes the pager's pages.
     */
    public ArrayList<Fragment> fragments;
    public ImagePagerAdapter pagerAdapter;
    public AdView adView;
    /**
     * Starts the crop screen and hands its result to CropResultCallback; it is null until onCreate
     * registers it, so launchCrop cannot run before that.
     */
    public ActivityResultLauncher<Intent> cropLauncher;
    public ConsentInformation consentInfo;
    public FrameLayout adContainer;
    /**
     * Asks for the notification permission on API 33 and later.
     */
    public ActivityResultLauncher<String> permissionLauncher;
    public ViewPager viewPager;

    /**
     * Source code from the last tile tap: 1, 2 or 3 lead to the image picker, 4 to
     * GalleryActivity, and -1 marks the more-apps, rate and share tiles, which onClick handles
     * itself.
     */
    public int selectedSource = NO_SOURCE;
    static {
        NO_SOURCE = 0;
    }

    /**
     * Static so that picker callbacks can reach the crop launcher through the activity they are
     * given; type 0 and the image Uri go to PhotoCropActivity as extras.
     */
    public static void launchCrop(SelectImageActivity activity, Uri imageUri) {
        Intent intent = new Intent(activity.getApplicationContext(), PhotoCropActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("imageUri", imageUri);
        activity.cropLauncher.launch(intent);
    }


    /**
     * Fallback picker for when the media picker's gallery cannot be opened; it is set to pick
     * images of the supported formats with no camera, crop or title, and it reports back through
     * the callback below.
     */
    public final void openFilePicker() {
        FilePickCallback callback = new FilePickCallback() {
            @Override
            public void onFilesSelected(ArrayList<PickedImage> images) {
                // Only the first picked image is cropped; its content Uri is used when present,
                // and only when that is null is the file path turned into a file Uri.
                if (images.get(0).getUri() != null) {
                    launchCrop(SelectImageActivity.this, images.get(0).getUri());
                    return;
                }
                SelectImageActivity.launchCrop(SelectImageActivity.this, Uri.fromFile(new File(images.get(0).path)));
            }

            @Override
            public void onPickError(PickError error) {
                // Error code -26883 is ignored; any other error shows its message in a toast,
                // where duration 0 is LENGTH_SHORT.
                if (error.code != -26883) {
                    Toast.makeText(SelectImageActivity.this, error.message, 0).show();
                }
            }
        };
        // The builder calls only configure the picker; pickImages at the end launches it with this
        // activity and the callback above.
        PickerConfig config = new PickerConfig();
        PickerBuilder builder = new PickerBuilder(config);
        builder.enableCompress();
        builder.enablePreview();
        builder.setSelectMode();
        builder.mimeTypes(AppUtils.getSupportedFormats());
        builder.setColumnCount();
        builder.disableSelectAll();
        builder.setPageZero();
        builder.disableCamera();
        builder.disableExtraOption();
        builder.disableTitle();
        builder.disableCrop();
        builder.pickImages(this, callback);
    }

    /**
     * Acts on the code left by onClick: 1 to 3 go through ensureStorageAccess, 4 opens
     * GalleryActivity, and 0, -1 or any other value does nothing.
     */
    public final void openSelectedSource() {
        int selectedItem = selectedSource;
        if (selectedItem != NO_SOURCE) {
            if (selectedItem == 1 || 2 == selectedItem || 3 == selectedItem) {
                ensureStorageAccess();
            } else if (selectedItem == 4) {
                startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
            }
        }
    }

    /**
     * Opens the picker only when openGallery returns false, and canShowAppOpen records
     * that. Below API 29 without permission, the picker opens with no request at all.
     */
    public final void ensureStorageAccess() {
        // Below API 29 the gallery is tried only if the media picker says the device can handle
        // it; from API 29 on it is always tried first.
        if (Build.VERSION.SDK_INT < 29) {
            if (AppUtils.getMediaPicker(this).canDeviceHandleGallery()) {

                // canShowAppOpen is cleared before the gallery opens and set back to true only
                // when openGallery reports failure, so it stays false while the gallery is
                // showing.
                ChristmasEditorFrameApplication.canShowAppOpen = false;
                if (!AppUtils.getMediaPicker(this).openGallery(this)) {

                    ChristmasEditorFrameApplication.canShowAppOpen = true;
                    openFilePicker();
                }

            } else {
                // With no gallery handler the file picker opens directly, and canShowAppOpen is
                // left as it was.
                openFilePicker();
            }
        } else {
            ChristmasEditorFrameApplication.canShowAppOpen = false;
            if (!AppUtils.getMediaPicker(this).openGallery(this)) {
                ChristmasEditorFrameApplication.canShowAppOpen = true;
                openFilePicker();
            }
        }
    }


    public final void requestConsentInfo() {
        // The request is not tagged as under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        //Get an instance of the ConsentInformation object
        consentInfo = UserMessagingPlatform.getConsentInformation(this);

        // Runs asynchronously; success goes to a ConsentUpdateListener holding this activity, and
        // failure goes to the shared ConsentFailureListener instance.
        consentInfo.requestConsentInfoUpdate(
                this, params, new ConsentUpdateListener(this), ConsentFailureListener.instance);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        AppUtils.getMediaPicker(this).handleActivityResult(requestCode, resultCode, intentData, this, new EasyImage.Callbacks() {

            @Override
            public void onMediaFilesPicked(MediaFile[] files, MediaSource source) {
                // Only the first file is used, and only when at least one came back; its File
                // becomes a file Uri for cropping.
                if (files.length > 0) {
                    Uri imageUri = Uri.fromFile(files[0].getFile());
                    launchCrop(SelectImageActivity.this, imageUri);
                }
            }

            @Override
            public void onCanceled(MediaSource source) {
                // Nothing to do when picking is canceled

            }

            @Override
            public void onImagePickerError(Throwable throwable, MediaSource source) {
                // Handle error from processing
                throwable.printStackTrace();
                // The stack trace is printed, and the user sees a short retry message.
                Toast.makeText(SelectImageActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Back shows an exit bottom sheet instead of leaving, because super.onBackPressed is never
        // called; leaving depends on the sheet's exit control, which is wired to ExitClickListener
        // below.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.item_exit_dropdown);
        ExitDialogAdListener listener = new ExitDialogAdListener(this, bottomSheetDialog);
        // An interstitial starts loading while the sheet is built, and ExitDialogAdListener
        // receives the sheet; this call passes false, where onCreate passes true.
        AdManager.getInstance().loadInterstitial(listener, false);
        TextView exit = bottomSheetDialog.findViewById(R.id.tvExit);

        exit.setOnClickListener(new ExitClickListener(this, bottomSheetDialog));
        bottomSheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        boolean isPermissionGranted = false;
        int id = v.getId();
        if (id == R.id.imgland) {
            selectedSource = 1;
        } else if (id == R.id.imgpotrait) {
            selectedSource = 2;
        } else if (id == R.id.imgexposure) {
            selectedSource = 3;
        } else if (id == R.id.mycreation) {
            selectedSource = 4;
        } else if (id == R.id.iv_moreapps) {
            selectedSource = -1;
        } else if (id == R.id.imgrateus) {
            selectedSource = -1;
        } else if (id == R.id.ivshareapps) {
            selectedSource = -1;
        }

        // The three non-image tiles are handled here and return, so they never reach the
        // permission check below.
        if (selectedSource == -1) {
            if (v.getId() == R.id.iv_moreapps) {
                startActivity(new Intent(getApplicationContext(), AdsListActivity.class));
                return;
            } else if (v.getId() == R.id.imgrateus) {
                try {
                    // The store listing URL is built from this app's package name; if no app can
                    // view it, a toast says so.
                    String storeUrl = "https://play.google.com/store/apps/details?id=".concat(getPackageName());
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(storeUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", 0).show();
                }

                return;

            } else if (v.getId() == R.id.ivshareapps) {

                try {
                    String storeUrl = "https://play.google.com/store/apps/details?id=".concat(getPackageName());
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_messgae) + storeUrl);
                    // A chooser lets the user pick the sharing app; any exception here shows the
                    // app-not-found toast.
                    startActivity(Intent.createChooser(shareIntent, "Share Using"));

                } catch (Exception e) {
                    AppUtils.showMessageToast(SelectImageActivity.this, getResources().getString(R.string.app_not_found));
                }
                return;
            }
        }

        // The interstitial is only shown; the permission flow below does not wait for it.
        if (!ChristmasEditorFrameApplication.remoteConfig.getBoolean("CPF_StartSplash"))
         ExitDialogHelper.getInstance().show(this, () -> { });

        
        int sdkVersion = Build.VERSION.SDK_INT;
        // The permission asked for depends on API level: READ_MEDIA_IMAGES from 33, both
        // external-storage permissions from 23 to 32, and none below 23, where permissions are
        // granted at install. Requests use code 1, the case handled in onRequestPermissionsResult.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
                } else isPermissionGranted = true;

            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else isPermissionGranted = true;
            }
        } else {
            isPermissionGranted = true;
        }
        // adsLoaded follows the permission state; while a request is pending it is false until
        // onRequestPermissionsResult sets it.
        ChristmasEditorFrameApplication.adsLoaded = isPermissionGranted;
        // When the permission is already held, the chosen source opens at once; otherwise it opens
        // from onRequestPermissionsResult after the user answers.
        if (isPermissionGranted) {
            initEditorAssets();
            openSelectedSource();
        }


    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.select_image);
        final LinearLayout mycreation = (LinearLayout) findViewById(R.id.mycreation);
        final LinearLayout imgland = (LinearLayout) findViewById(R.id.imgland);
        final LinearLayout imgexposure = (LinearLayout) findViewById(R.id.imgexposure);
        final LinearLayout imgpotrait = (LinearLayout) findViewById(R.id.imgpotrait);
        final LinearLayout imgrateus = (LinearLayout) findViewById(R.id.imgrateus);
        final ImageView moreApps = findViewById(R.id.iv_moreapps);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adContainer = findViewById(R.id.ll_adview);

        // All tiles share this activity's onClick, which tells them apart by view id.
        imgrateus.setOnClickListener(this);
        findViewById(R.id.ivshareapps).setOnClickListener(this);
        mycreation.setOnClickListener(this);
        imgland.setOnClickListener(this);
        imgexposure.setOnClickListener(this);
        imgpotrait.setOnClickListener(this);
        moreApps.setOnClickListener(this);

        fragments = new ArrayList<>();
        fragments.clear();
        // The two BannerFragment pages differ only in their banner2 argument, "1" or "2".
        Fragment firstBanner = new BannerFragment();
        Bundle firstArgs = new Bundle();
        firstArgs.putString("banner2", "1");
        firstBanner.setArguments(firstArgs);
        fragments.add(firstBanner);
        Fragment secondBanner = new BannerFragment();
        Bundle secondArgs = new Bundle();
        secondArgs.putString("banner2", "2");
        secondBanner.setArguments(secondArgs);
        fragments.add(secondBanner);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        AdLoadListener listener = new AdLoadListener(this);
        // An interstitial starts loading on create with the true flag, and AdLoadListener receives
        // the result.
        AdManager.getInstance().loadInterstitial(listener, true);

        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));

        // Delete all views in the adContainer layout before adding the new adView to it
        adContainer.removeAllViews();

        // Initiate a generic request to load ad
        AdRequest adRequest = new AdRequest.Builder().build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Ad width in dp is screen pixels divided by density: 1080 px at density 2.625 gives
        // 411.43, and the int cast makes it 411 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // Banner size for the screen width in dp
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        // Container height is the banner height in pixels plus a small padding
        int paddingBottom = Math.round(getResources().getDimension(R.dimen.five));
        // Worked example: a 60 dp banner at density 2.625 is 157.5 px, and the int cast makes it
        // 157 before the padding is added.
        float fHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), getResources().getDisplayMetrics());
        int iHeight = (int) fHeight;
        layoutParams.height = iHeight + Math.round(paddingBottom);
        adContainer.requestLayout();

        // Set the ad size then load the ad
        adContainer.addView(adView);
        // The size is set before loadAd, because the Mobile Ads SDK needs a size before an ad can
        // load.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


        //Rate Us Dialog Section
        AppRate rateConfig = AppRate.with(this);
        // With install days 0 the install-age check passes at once. With launch times 2 the review
        // is due from the second launch onward.
        rateConfig.setInstallDays(0);
        rateConfig.setLaunchTimes(2);
        rateConfig.setDebug(false);
        // The install date is written only on the first launch; the launch count is raised before
        // the check below, so that check already sees 2 on the second launch.
        rateConfig.monitor();

        // Review is due in debug mode, or once the launch count, install age and remind interval are reached
        boolean showRateDialog = rateConfig.isDebug() || rateConfig.shouldShowRateDialog();
        if (showRateDialog) {
            if (!isFinishing()) {
                // Request the in-app review flow; it is launched when the request succeeds.
                final ReviewManager reviewManager = ReviewManagerFactory.create(this);
                reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            reviewManager.launchReviewFlow(SelectImageActivity.this, task.getResult());
                        }
                    }
                });
                // The flag is cleared once the request is made, so later launches fail the agree
                // check above and never ask again. Only debug mode skips that check.
                rateConfig.setAgreeShowDialog(false);
            }
        }

        // Both launchers are registered in onCreate because AndroidX allows registration only
        // before the activity is started.
        cropLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new CropResultCallback(this));

        // This launcher's results go to PermissionResultCallback, created with 3, and not to
        // onRequestPermissionsResult.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new PermissionResultCallback(this, 3));

        // The notification permission exists only from API 33; below that, or when it is already
        // granted, consent is requested straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, a custom bottom sheet with
                // okay and no controls appears first, and its listeners get the sheet and 0.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                    bottomSheetDialog.setContentView(R.layout.notification_permi_dialog);
                    LinearLayout llno = bottomSheetDialog.findViewById(R.id.ll_no);
                    LinearLayout llok = bottomSheetDialog.findViewById(R.id.ll_okay);

                    llok.setOnClickListener(new OkayClickListener(this, bottomSheetDialog, 0));
                    llno.setOnClickListener(new NoClickListener(this, bottomSheetDialog, 0));
                    bottomSheetDialog.show();
                } else {
                    // Directly ask for the permission
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            } else {
                requestConsentInfo();
            }
        } else {
            requestConsentInfo();
        }
    }

    /**
     * Sets the is_video_show preference to false and points the application's overlay, LightFx,
     * filter and font paths at cache subfolders before any source opens.
     */
    public final void initEditorAssets() {
        PrefManager.putBoolean(getApplicationContext(), "is_video_show", false);
        ChristmasEditorFrameApplication.instance.overlayPath = AppUtils.getCacheSubdir(getApplicationContext(), "overlay");
        ChristmasEditorFrameApplication.instance.lightFxPath = AppUtils.getCacheSubdir(getApplicationContext(), "LightFx");
        ChristmasEditorFrameApplication.instance.filterPath = AppUtils.getCacheSubdir(getApplicationContext(), "filter");
        ChristmasEditorFrameApplication.instance.fontPath = AppUtils.getCacheSubdir(getApplicationContext(), "fonts");
    }

    @Override
    public final void onDestroy() {
        // skipSplash is set to the opposite of the CPF_StartSplash remote flag as this screen is
        // destroyed.
        ChristmasEditorFrameApplication.skipSplash = !ChristmasEditorFrameApplication.remoteConfig.getBoolean("CPF_StartSplash");
        if (adView != null) {
            // The banner is destroyed before super.onDestroy runs.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause the Google Mobile Ads SDK.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(requestCode, strArr, iArr);
        // An empty result array, as when the request is interrupted, is ignored.
        if (iArr.length > 0) {
            switch (requestCode) {
                case 1:
                    // Only the first result is read, and 0 is PERMISSION_GRANTED; for the
                    // two-permission request below API 33, that first entry is
                    // WRITE_EXTERNAL_STORAGE. A denial closes this screen.
                    if (iArr[0] == 0) {
                        ChristmasEditorFrameApplication.adsLoaded = true;
                        initEditorAssets();
                        openSelectedSource();
                        return;
                    } else {
                        ChristmasEditorFrameApplication.adsLoaded = false;
                        finish();
                        return;
                    }
                default:
                    return;
            }
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            // Resumes the banner paused in onPause.
            adView.resume();
        }
    }


    /**
     * Pages come straight from the list passed in, which is the activity's fragments list: page i
     * is list element i, and the page count is the list size.
     */
    public static final class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<Fragment> fragments;

        /**
         * The list is stored, not copied.
         */
        ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> arrayList) {
            super(fragmentManager);
            this.fragments = arrayList;
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }
    }
}
