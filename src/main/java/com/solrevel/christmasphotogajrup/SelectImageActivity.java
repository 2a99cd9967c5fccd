/*
 * A screen from which the user picks an image in landscape, portrait or exposure mode. It also has
 * buttons for the gallery, an ads list, sharing and rating, a two-page banner pager and an
 * adaptive banner ad. onCreate routes every button to onClick, builds the pager, starts an
 * interstitial load through AdManager, shows the banner and then calls loadPermission; on Android
 * 6 and later that asks for storage access and runs initAssets once access is granted. A mode
 * button sets one of three flags and calls checkPermissionAndPick, which tries the gallery and
 * falls back to pickImage. Both picker paths store the chosen image in selectedImageUri and open
 * ExitDialogHelper's dialog with a ResultCallback for this activity.
 */
package com.solrevel.christmasphotogajrup;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.photoframe.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.syneno.christmasphotoframes.AdLoadListener;
import com.syneno.christmasphotoframes.AdManager;
import com.syneno.christmasphotoframes.AdsListActivity;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.GalleryActivity;
import com.syneno.christmasphotoframes.R;

import media.PickError;

import photo.frames.app.ExitDialogHelper;
import photo.frames.app.ResultCallback;
import photo.frames.app.fragments.BannerFragment;
import app.photoframe.PickerConfig;

import java.io.File;
import java.util.ArrayList;

import prefs.PrefManager;

import pl.aprilapps.easyphotopicker.MediaFile;

public class SelectImageActivity extends AppCompatActivity implements View.OnClickListener {

    public ArrayList<Fragment> fragments;
    /**
     * Each mode button sets exactly one of these three flags true before picking; all stay false
     * until a mode is chosen.
     */
    public boolean isLandscape = false;
    public boolean isPortrait = false;
    public boolean isExposure = false;


    /**
     * The chosen image as a URI string, set by whichever picker path returns before the dialog is
     * shown.
     */
    public String selectedImageUri;


    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;


    public InterstitialAd interstitialAd;

    public FrameLayout adContainer;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_image);
        LinearLayout myCreationLayout = (LinearLayout) findViewById(R.id.mycreation);
        LinearLayout landLayout = (LinearLayout) findViewById(R.id.imgland);
        LinearLayout exposureLayout = (LinearLayout) findViewById(R.id.imgexposure);
        LinearLayout potraitLayout = (LinearLayout) findViewById(R.id.imgpotrait);
        LinearLayout rateus = (LinearLayout) findViewById(R.id.imgrateus);
        ImageView moreApps = (ImageView) findViewById(R.id.iv_moreapps);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        adContainer = (FrameLayout) findViewById(R.id.ll_adview);

        rateus.setOnClickListener(this);
        findViewById(R.id.ivshareapps).setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        landLayout.setOnClickListener(this);
        exposureLayout.setOnClickListener(this);
        potraitLayout.setOnClickListener(this);
        moreApps.setOnClickListener(this);


        // The pager holds two BannerFragment pages that differ only in their banner2 argument, "1"
        // or "2".
        fragments = new ArrayList<>();
        fragments.clear();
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

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // The interstitial starts loading at once, with an AdLoadListener bound to this activity.
        AdManager.getInstance().loadInterstitial(new AdLoadListener(this), true);

        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Same dp width as on the frame screen, screen pixels over density, truncated: 720 px at
        // density 2.0 gives 360 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        // Called after the view and ad setup; a permission request, if one is made, does not hold
        // back that setup.
        loadPermission();
    }

    /**
     * Below Android 6 there are no runtime grants, so perm stays true and assets are set up at
     * once. On 6 and later, if either storage permission is missing, both are requested with
     * request code 1, and asset setup waits for onRequestPermissionsResult.
     */
    private void loadPermission() {
        boolean perm = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result2 != PackageManager.PERMISSION_GRANTED || result3 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                perm = false;
            }
        }

        // The app-wide adsLoaded flag records whether storage access was already held;
        // SelectFrameActivity reads it in its onCreate.
        ChristmasEditorFrameApplication.adsLoaded = perm;
        if (perm) {
            initAssets();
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
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // skipSplash is recomputed from remote config on every destroy and is true when
        // CPF_StartSplash is false.
        ChristmasEditorFrameApplication.skipSplash = !ChristmasEditorFrameApplication.remoteConfig.getBoolean("CPF_StartSplash");
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }


    /**
     * Below Android 10 the gallery intent is tried only if the device can handle it; from Android
     * 10 on it is tried directly. canShowAppOpen is cleared before leaving for the gallery and set
     * again when openGallery returns false, in which case the in-app picker from pickImage is used
     * instead.
     */
    public final void checkPermissionAndPick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (AppUtils.getMediaPicker(this).canDeviceHandleGallery()) {
                ChristmasEditorFrameApplication.canShowAppOpen = false;
                if (!AppUtils.getMediaPicker(this).openGallery(this)) {
                    ChristmasEditorFrameApplication.canShowAppOpen = true;
                    pickImage();
                }
            } else {
                pickImage();
            }
        } else {
            ChristmasEditorFrameApplication.canShowAppOpen = false;
            if (!AppUtils.getMediaPicker(this).openGallery(this)) {
                ChristmasEditorFrameApplication.canShowAppOpen = true;
                pickImage();
            }
        }
    }

    public final void pickImage() {
        // Builds the in-app picker from a fresh PickerConfig, limited to the formats
        // AppUtils.getSupportedFormats returns.
        invalidation.PickerBuilder pickerBuilder = new invalidation.PickerBuilder(new PickerConfig());
        pickerBuilder.setSelectMode();
        pickerBuilder.setColumnCount();
        pickerBuilder.disableSelectAll();
        pickerBuilder.mimeTypes(AppUtils.getSupportedFormats());


        pickerBuilder.setPageZero();
        pickerBuilder.disableExtraOption();
        pickerBuilder.disableTitle();
        pickerBuilder.disableCamera();
        pickerBuilder.enablePreview();
        pickerBuilder.disableCrop();
        pickerBuilder.enableCompress();
        pickerBuilder.pickImages(this, new picker.FilePickCallback() {
            @Override
            public void onFilesSelected(ArrayList<media.PickedImage> result) {
                // Only the first picked item is used: its content URI when there is one, otherwise
                // its file path turned into a file URI. An empty result list throws here.
                if (result.get(0).getUri() != null) {
                    selectedImageUri = result.get(0).getUri().toString();
                } else {
                    selectedImageUri = Uri.fromFile(new File(result.get(0).path)).toString();
                }
                ExitDialogHelper.getInstance().show(SelectImageActivity.this, new ResultCallback(SelectImageActivity.this));
            }

            @Override
            public void onPickError(PickError error) {
                // A cancel is ignored; any other error shows its message in a toast.
                if (error.code != PickError.CANCEL) {
                    Toast.makeText(SelectImageActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the gallery intent opened in checkPermissionAndPick arrive here; the media
        // picker reads them and calls back with an error, a cancel or the picked files.
        AppUtils.getMediaPicker(this).handleActivityResult(requestCode, resultCode, data, this, new pl.aprilapps.easyphotopicker.EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Throwable error, pl.aprilapps.easyphotopicker.MediaSource source) {
                // The failure is logged and the user is told to try again; a cancel does nothing.
                error.printStackTrace();
                Toast.makeText(SelectImageActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCanceled(pl.aprilapps.easyphotopicker.MediaSource source) {

            }

            @Override
            public void onMediaFilesPicked(MediaFile[] results, pl.aprilapps.easyphotopicker.MediaSource source) {
                // An empty array is ignored; otherwise the first file's URI goes to the same
                // dialog the in-app picker path opens.
                if (results.length > 0) {
                    selectedImageUri = Uri.fromFile(results[0].getFile()).toString();
                    ExitDialogHelper.getInstance().show(SelectImageActivity.this, new ResultCallback(SelectImageActivity.this));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Handles every click registered in onCreate by view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.iv_moreapps:
                startActivity(new Intent(getApplicationContext(), AdsListActivity.class));
                break;
            case R.id.ivshareapps:
                // Sends the store listing address for this package as plain text through a
                // chooser; any exception shows the app-not-found message.
                try {
                    String urlstring = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent share_Intent = new Intent(Intent.ACTION_SEND);
                    share_Intent.setType("text/plain");
                    share_Intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    share_Intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_messgae) + urlstring);
                    startActivity(Intent.createChooser(share_Intent, "Share Using"));
                } catch (Exception e) {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
                }
                break;
            case R.id.mycreation:
                startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
                break;

            // Each mode case clears the other two flags, so only one mode is true when the picked
            // image is handled.
            case R.id.imgland:
                isLandscape = true;
                isPortrait = false;
                isExposure = false;
                checkPermissionAndPick();
                break;

            case R.id.imgpotrait:
                isPortrait = true;
                isLandscape = false;
                isExposure = false;
                checkPermissionAndPick();
                break;

            case R.id.imgexposure:
                isExposure = true;
                isPortrait = false;
                isLandscape = false;
                checkPermissionAndPick();
                break;


            case R.id.imgrateus:
                // Opens the store listing by URL; if no activity can view it, a toast is shown.
                try {
                    String urlstring = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Returns fragments from the given list by position, and the page count follows the list size.
     */
    public static class PagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragmentList;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Sets the is_video_show preference to false and stores cache subdirectories for the overlay,
     * LightFx, filter and fonts assets on the application instance. It is called from
     * loadPermission or onRequestPermissionsResult once access counts as granted.
     */
    public final void initAssets() {

        PrefManager.putBoolean(getApplicationContext(), "is_video_show", false);
        ChristmasEditorFrameApplication.instance.overlayPath = AppUtils.getCacheSubdir(getApplicationContext(), "overlay");
        ChristmasEditorFrameApplication.instance.lightFxPath = AppUtils.getCacheSubdir(getApplicationContext(), "LightFx");
        ChristmasEditorFrameApplication.instance.filterPath = AppUtils.getCacheSubdir(getApplicationContext(), "filter");
        ChristmasEditorFrameApplication.instance.fontPath = AppUtils.getCacheSubdir(getApplicationContext(), "fonts");


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, write access, decides. Granted sets adsLoaded and runs
        // initAssets, while denied clears the flag and closes the activity. An empty array, as
        // when the request is interrupted, changes nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ChristmasEditorFrameApplication.adsLoaded = true;
                initAssets();
            } else {
                ChristmasEditorFrameApplication.adsLoaded = false;
                SelectImageActivity.this.finish();
            }
        }
    }
}
