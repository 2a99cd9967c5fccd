/*
 * Shows a picture whose Uri arrives in the launching intent under "CreatedPic", lets the user send
 * it to another app, and hosts an adaptive banner ad. onCreate wires everything: it reads the Uri
 * into imageUri, loads it into the image view with Glide while a progress bar spins, and registers
 * this activity as the click listener of the four share icons. onClick maps the clicked icon to a
 * selectedApp label, then builds an ACTION_SEND intent from that label and imageUri. The banner
 * created in onCreate is paused, resumed and destroyed in step with the activity lifecycle.
 */
package com.solrevel.christmasphotogajrup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.photoframe.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.SelectImageActivity;

import photo.frames.app.ExitDialogHelper;

public class ImageSliderView extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate and driven by onPause, onResume and onDestroy, which null-check it
     * before forwarding each call.
     */
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Content of the "CreatedPic" extra, read by onClick as the EXTRA_STREAM of every share
     * intent.
     */
    public Uri imageUri;
    /**
     * Label set by the last clicked icon; onClick's second switch matches it exactly, so each
     * string must be spelled and cased the same in both switches.
     */
    public String selectedApp = "";

    @Override
    public void onBackPressed() {
        // Back does not close the screen at once: finish runs only if the user confirms in the
        // shared exit dialog.
        ExitDialogHelper.getInstance().show(this, new ExitDialogHelper.ExitCallback() {
            @Override
            public void onExit() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_facebook:
                selectedApp = "Facebook";
                break;
            case R.id.iv_insta:
                selectedApp = "instagram";
                break;
            case R.id.iv_shae:
                selectedApp = "share";
                break;
            case R.id.iv_whatsapp:
                selectedApp = "WhatsApp";
                break;
        }
        Uri file = imageUri;

        // Each branch sends ACTION_SEND with an image/gif type and the Uri as EXTRA_STREAM. Three
        // branches pin the intent to one app's package so no chooser appears; if that app is not
        // installed, startActivity throws and the catch turns it into an app-not-found toast.
        switch (selectedApp) {
            case "instagram":
                try {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("image/gif");
                    share.putExtra(Intent.EXTRA_STREAM, file);
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e) {
                    AppUtils.showMessageToast(this, getString(R.string.app_not_found));
                }
                break;
            case "Facebook":
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/gif");
                    share.putExtra(Intent.EXTRA_STREAM, file);
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    AppUtils.showMessageToast(this, getString(R.string.app_not_found));
                }
                break;
            // Only this branch goes through a chooser, and it adds a store listing link built from
            // this app's own package name, so the text stays correct for any build.
            case "share":
                try {
                    Intent emailIntent = new Intent(
                            Intent.ACTION_SEND);
                    emailIntent.setType("image/gif");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GIF");
                    emailIntent.putExtra(Intent.EXTRA_STREAM, file);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(emailIntent, "Email:"));
                } catch (Exception e) {
                    AppUtils.showMessageToast(this, getString(R.string.app_not_found));
                }
                break;
            case "WhatsApp":
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/gif");
                    share.putExtra(Intent.EXTRA_STREAM, file);
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception exception) {
                    AppUtils.showMessageToast(this, getString(R.string.app_not_found));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider_view);
        final ProgressBar progressBar = findViewById(R.id.progressbarReload);
        ImageView listImage = findViewById(R.id.imageView);
        View imgHome = findViewById(R.id.img_back);
        adContainer = (FrameLayout) findViewById(R.id.ll_adview);

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getExtras returns null when the intent carries no extras, so callers must always start
        // this screen with the "CreatedPic" extra set.
        Bundle data = getIntent().getExtras();
        imageUri = data.getParcelable("CreatedPic");
        View imgBack = findViewById(R.id.img_home);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialogHelper.getInstance().show(ImageSliderView.this, new ExitDialogHelper.ExitCallback() {
                    @Override
                    public void onExit() {
                        // After confirmation the app restarts at the image picker; finishAffinity
                        // closes every activity of this task, and finish ends this one.
                        startActivity(new Intent(getApplicationContext(), SelectImageActivity.class));
                        finishAffinity();
                        finish();
                    }
                });
            }
        });
        // Both listener callbacks return false, so Glide still handles putting the result into the
        // view itself; the listener only hides the progress bar, whichever way the load ends.
        Glide.with(this).asDrawable()
                .load(imageUri).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Drawable gifDrawable = (Drawable) resource;
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(listImage);
        ImageView share = (ImageView) findViewById(R.id.iv_shae);
        ImageView whatapp = (ImageView) findViewById(R.id.iv_whatsapp);
        ImageView facebook = (ImageView) findViewById(R.id.iv_facebook);
        ImageView insta = (ImageView) findViewById(R.id.iv_insta);

        share.setOnClickListener(this);
        whatapp.setOnClickListener(this);
        facebook.setOnClickListener(this);
        insta.setOnClickListener(this);

        this.adView = new AdView(this);
        this.adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        // The container is emptied first so it holds only this AdView.
        adContainer.removeAllViews();
        adContainer.addView(this.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The adaptive banner size is given in dp, so the screen width in pixels is divided by
        // density. For example, 1080 px at density 2.625 gives 411.43, which is truncated to 411
        // dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float widthPixels = outMetrics.widthPixels;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }
}
