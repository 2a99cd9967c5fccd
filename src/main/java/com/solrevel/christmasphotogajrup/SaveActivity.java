/*
 * Shows the final edited picture, saves it to shared storage in the background, and lets the user
 * share the saved copy. onCreate takes the bitmap cached in the application under "SavedFinal",
 * shows a copy scaled to the screen width, and starts SaveBitmapTask with the full-size bitmap.
 * The task writes a PNG off the main thread, then on the main thread stores the resulting Uri in
 * savedUri and shows the preview in place of the progress bar. onClick sends savedUri to the
 * chosen app with read permission granted, so a share carries a picture only after the task has
 * saved one. An interstitial ad is requested each time the screen is created.
 */
package com.solrevel.christmasphotogajrup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.syneno.christmasphotoframes.AdLoadListener;
import com.syneno.christmasphotoframes.AdManager;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;

import app.photoframe.AppUtils;
import photo.frames.app.ExitDialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;
import java.util.Objects;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_RESULT = 0;
    public ProgressBar progressBar;
    public ImageView previewView;
    /**
     * Screen width minus two padding dimensions, set in onCreate; the preview bitmap is scaled so
     * its width equals this value.
     */
    public int previewWidth;
    /**
     * Null until SaveBitmapTask finishes, and still null if saving failed; every share intent uses
     * it as EXTRA_STREAM.
     */
    public Uri savedUri;
    public FrameLayout adPlaceholder;
    public String selectedApp = "";

    /**
     * Saves one bitmap as a PNG and reports its Uri through resultUri rather than the String
     * result, which is always null. The activity is held through a WeakReference so a task that
     * finishes after the screen is gone does not touch it.
     */
    public static class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        public final WeakReference<SaveActivity> activityRef;
        public Context appContext;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so the main thread sees the value.
         */
        public Uri resultUri;

        public SaveBitmapTask(SaveActivity context) {
            this.activityRef = new WeakReference<>(context);
            this.appContext = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public String doInBackground(Bitmap... bitmap) {
            FileOutputStream fos;
            File internalDir = AppUtils.getAppPictureDir();

            // Only the first bitmap passed to execute is saved.
            Bitmap workingBitmap = bitmap[0];
            // The millisecond timestamp gives each save a new name, so repeated saves do not
            // overwrite one another.
            String fileName = "ChristmasPhoto" + System.currentTimeMillis() + ".png";

            // From API 29 the picture goes through MediaStore with a relative path under Pictures,
            // so no direct file path is needed.
            if (Build.VERSION.SDK_INT >= 29) {
                OutputStream fos2 = null;
                String path = "";
                path = Environment.DIRECTORY_PICTURES + "/CharistmasPhotoFrame";
                if (new File(path).exists()) {
                    new File(path).mkdir();
                }
                Uri imageUri = null;

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, path);
                ContentResolver resolver = this.appContext.getContentResolver();
                try {
                    // insert creates the gallery entry first and returns its Uri. The PNG bytes
                    // are then streamed into it; the quality value of 100 has no effect because
                    // PNG is lossless.
                    imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    fos2 = resolver.openOutputStream(imageUri);
                    workingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos2);
                } catch (IOException e) {
                    // On a write error the half-made entry is deleted and the Uri cleared, so
                    // resultUri becomes null and onPostExecute reports the failure.
                    if (imageUri != null) {
                        resolver.delete(imageUri, null, null);
                        imageUri = null;
                    }
                } finally {
                    // The stream is closed whether or not the write failed; an error on close is
                    // only logged.
                    if (fos2 != null) {
                        try {
                            fos2.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                resultUri = imageUri;
            } else {
                if (!internalDir.exists()) {
                    internalDir.mkdirs(); //Create directory for app images if not exists.
                }
                File appImageFile = new File(internalDir, fileName);
                // Any leftover file with the same name is removed so the new PNG starts empty.
                if (appImageFile.exists()) {
                    appImageFile.delete();
                }
                try {
                    if (!appImageFile.exists()) {
                        appImageFile.createNewFile();
                    }
                    fos = new FileOutputStream(appImageFile);
                    workingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    if (Build.VERSION.SDK_INT >= 24) {
                        Context context = this.appContext;
                        resultUri = FileProvider.getUriForFile(context, "com.syneno.christmasphotoframes.provider", appImageFile);
                    } else {
                        resultUri = Uri.fromFile(appImageFile);
                    }
                } catch (Exception e4) {
                    // Any failure in this branch leaves resultUri null.
                    e4.printStackTrace();
                }

            }

            return null;
        }

        @Override
        public void onPostExecute(String files) {
            // Nothing is done once the activity is gone or finishing, so views are never touched
            // after the screen closes.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            SaveActivity activity = activityRef.get();
            Uri uri = resultUri;
            final int REQUEST_CODE = DEFAULT_RESULT;
            Objects.requireNonNull(activity);
            // The scan broadcast asks the media scanner to index the new picture so that galleries
            // list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            activity.sendBroadcast(mediaScanIntent);
            // Publishing the Uri here is what enables sharing; it is set even when it is null.
            activity.savedUri = uri;
            // A failed write says so; with no saved picture, there is nothing to share.
            if (uri == null) {
                AppUtils.showMessageToast(activity, activity.getResources().getString(R.string.please_try_again));
            }
            // The spinner and the preview are toggled on success and on failure alike.
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.previewView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // Back shows the exit dialog, and the screen closes only when the user confirms.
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
        // Until SaveBitmapTask has finished, this is null and the share intents carry no stream.
        Uri file = savedUri;

        // Each branch sends ACTION_SEND with an image/gif type, savedUri as EXTRA_STREAM and
        // FLAG_GRANT_READ_URI_PERMISSION, which the receiving app needs to open a FileProvider or
        // MediaStore content Uri. Three branches pin the intent to one package, so a missing app
        // makes startActivity throw and the catch shows an app-not-found toast.
        switch (selectedApp) {
            case "instagram":
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/gif");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, file);
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e) {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
                }
                break;
            case "Facebook":
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/gif");
                    share.putExtra(Intent.EXTRA_STREAM, file);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
                }
                break;
            // Only this branch uses a chooser, and it adds a store listing link built from the
            // app's own package name.
            case "share":
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("image/gif");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GIF");
                    emailIntent.putExtra(Intent.EXTRA_STREAM, file);
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(emailIntent, "Email:"));
                } catch (Exception e) {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
                }
                break;
            case "WhatsApp":

                try {
                    Intent whatappIntent = new Intent(Intent.ACTION_SEND);
                    whatappIntent.setType("image/gif");
                    whatappIntent.putExtra(Intent.EXTRA_STREAM, file);
                    whatappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    whatappIntent.setPackage("com.whatsapp");
                    startActivity(whatappIntent);
                } catch (Exception exception) {
                    AppUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveactivity);
        TextView toolbar = (TextView) findViewById(R.id.txt_title);

        toolbar.setText(getResources().getString(R.string.share_photo));
        View imgHome = findViewById(R.id.img_back);
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View imgBack = findViewById(R.id.img_home);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialogHelper.getInstance().show(SaveActivity.this, new ExitDialogHelper.ExitCallback() {
                    @Override
                    public void onExit() {
                        // On confirmation the app restarts at the image picker, and finishAffinity
                        // closes the rest of this task.
                        startActivity(new Intent(getApplicationContext(), com.syneno.christmasphotoframes.SelectImageActivity.class));
                        finishAffinity();
                        finish();
                    }
                });
            }
        });

        // For example, with a 1080 px screen and the two dimensions resolving to 262.5 px and
        // 78.75 px, their sum of 341.25 rounds to 341, giving a preview width of 739 px.
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        float paddingLeft = getResources().getDimension(R.dimen.onezerozero);
        float paddingRight = getResources().getDimension(R.dimen.threezero);
        previewWidth = deviceWidth - Math.round(paddingRight + paddingLeft);
        // The edited result is handed over through the application object, keyed "SavedFinal",
        // rather than through the intent. If nothing is stored under that key, a toast is shown
        // and nothing is saved.
        Bitmap bmp = ChristmasEditorFrameApplication.instance.getBitmap("SavedFinal");
        previewView = findViewById(R.id.iv_dis);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        ImageView share = (ImageView) findViewById(R.id.iv_shae);
        ImageView whatapp = (ImageView) findViewById(R.id.iv_whatsapp);
        ImageView facebook = (ImageView) findViewById(R.id.iv_facebook);
        ImageView insta = (ImageView) findViewById(R.id.iv_insta);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        share.setOnClickListener(this);
        whatapp.setOnClickListener(this);
        facebook.setOnClickListener(this);
        insta.setOnClickListener(this);

        if (bmp != null) {
            int width;
            try {
                width = bmp.getWidth();
            } catch (NullPointerException e) {
                throw new NoSuchElementException("Can't find bitmap on given view/drawable");
            }
            int height = bmp.getHeight();
            // scale the preview to the available width, keeping the aspect ratio
            float scale = (float) this.previewWidth / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Only the on-screen copy is scaled, by the same factor on both axes. For example, a
            // 1478 x 2000 bitmap with a 739 px preview width gives a scale of 0.5 and shows as 739
            // x 1000. The task receives the original bmp, so the saved file keeps full resolution.
            previewView.setImageBitmap(Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true));
            new SaveBitmapTask(this).execute(bmp);
        } else {
            AppUtils.showMessageToast(this, getResources().getString(R.string.image_not_found));
        }
        if (ChristmasEditorFrameApplication.adsLoaded) {
        } else {
        }
        // The interstitial load is requested every time this screen is created.
        AdManager.getInstance().loadInterstitial(new AdLoadListener(this), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button behaves like back. Every item, handled or not, is reported as
        // consumed by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
