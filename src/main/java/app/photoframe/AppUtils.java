/*
 * Static helpers shared across the app: creating directories beside the app cache and under public
 * Pictures storage, loading and scaling bitmaps, day-precision date strings with a one-day age
 * check, network state, localized category text, and blend mode tables. Some members keep
 * process-wide state in static fields. blendModes, modeMap and picker are built on first call and
 * reused after that. progressDialog and progressBall are shared by showProgressDialog and
 * dismissProgress: while progressDialog is non-null, showProgressDialog reshows it, and only
 * dismissProgress clears it so the next show builds a new dialog.
 */
package app.photoframe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ldoublem.loadingviewlib.view.LVPlayBall;
import com.syneno.christmasphotoframes.R;
import com.solrevel.christmasphotogajrup.photoeditor.model.CategoryBackground;

import mime.ImageFormat;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class AppUtils {
    /**
     * Stays null until the first getBlendModes call fills it; every later call returns this same
     * list.
     */
    public static ArrayList<PorterDuffXfermode> blendModes, blendModesAlt;
    /**
     * Raw-typed cache behind getModeMap, null until its first call.
     */
    public static HashMap modeMap;
    /**
     * Built by the first getMediaPicker call and then handed to every caller.
     */
    public static EasyImage picker;
    /**
     * Set when showProgressDialog builds a dialog and cleared only by dismissProgress; while
     * non-null, showProgressDialog reuses it rather than building another.
     */
    public static Dialog progressDialog;
    /**
     * Ball view looked up inside progressDialog when that dialog is built; dismissProgress stops
     * its animation but leaves this reference set.
     */
    public static LVPlayBall progressBall;
    /** Read by the solrevel editor's save and purchase icon; nothing sets it. */
    public static boolean isPurchased;

    /**
     * Builds the path from the parent of the app cache directory, so the folder sits beside the
     * cache rather than inside it, and creates it when absent; the same string is returned whether
     * or not mkdirs succeeds.
     */
    public static String getCacheSubdir(Context c, String subdir) {
        if (fileExists(c.getCacheDir().getParent() + "/" + subdir)) {
            return c.getCacheDir().getParent() + "/" + subdir;
        } else {
            new File(c.getCacheDir().getParent() + "/" + subdir).mkdirs();
            return c.getCacheDir().getParent() + "/" + subdir;
        }
    }

    /**
     * Returns a subfolder of the shared public Pictures directory, creating it on first use; the
     * mkdirs result is not checked, so callers get the File even when creation failed and should
     * not assume it exists.
     */
    public static File getAppPictureDir() {
        File _file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/CharistmasPhotoFrame");
        try {
            if (!_file.exists()) {
                _file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _file;
    }


    /**
     * Creates the whole directory chain when nothing exists at the path and returns the input
     * unchanged either way; a regular file at that path also counts as existing, so no directory
     * is made.
     */
    public static String ensureDirectory(String str) {
        if (fileExists(str)) {
            return str;
        }
        new File(str).mkdirs();
        return str;
    }

    /**
     * Stops the ball and dismisses only a dialog that is showing, but both branches leave the
     * field null, so the next showProgressDialog builds a fresh dialog instead of reshowing a
     * hidden one.
     */
    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressBall.stopAnim();
            progressDialog.dismiss();
            progressDialog = null;
        } else {
            if (progressDialog != null)
                progressDialog = null;
        }
    }

    /**
     * Decodes a file by its path inside the assets folder, and try-with-resources closes the
     * stream. Returns null when the asset cannot be opened or BitmapFactory cannot decode it.
     */
    public static Bitmap loadAssetBitmap(Context application, String s) {
        Bitmap _bitmap = null;
        try (InputStream in = application.getAssets().open(s)) {
            _bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("", "");
        }
        return _bitmap;
    }

    /**
     * Day-precision stamp in the device's default time zone and locale, using the same pattern
     * that isDateOlderThanDay parses, so the two patterns must change together.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    /**
     * The picker is built from the first Activity passed in and returned to every later caller,
     * whatever Activity they pass. It lets the user pick a single item and does not copy picked
     * images into the public gallery.
     */
    public static EasyImage getMediaPicker(Activity activity) {
        if (picker == null) {
            picker = new EasyImage.Builder(activity).setChooserTitle("Pick media").setFolderName("BlendImageSelect")
                    .allowMultiple(false).setCopyImagesToPublicGalleryFolder(false).build();
        }
        return picker;
    }


    /**
     * Returns the extension with its dot, taken from the last dot: "photo.final.jpg" gives ".jpg".
     * A name with no dot, or whose only dot is its first character such as ".nomedia", gives an
     * empty string.
     */
    public static String getFileExtension(String fileName) {
        if (fileName.lastIndexOf(".") > 0)
            return fileName.substring(fileName.lastIndexOf("."), fileName.length());
        else
            return "";
    }

    public static Set<ImageFormat> getSupportedFormats() {

        // A new set is built on each call, so a caller can change its copy without affecting other
        // callers.
        Set<ImageFormat> formats = new HashSet<>();

        formats.add(ImageFormat.JPEG);

        formats.add(ImageFormat.PNG);

        formats.add(ImageFormat.WEBP);

        return formats;

    }

    // Index 0 stands for "no blend mode".
    public static ArrayList<PorterDuffXfermode> getBlendModes() {
        // Built once and then shared. Each position is fixed by the order of the add calls, so
        // inserting or reordering entries shifts the mode at every later index.
        if (blendModes == null) {
            blendModes = new ArrayList<>();
            blendModes.add(null);
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return blendModes;
        } else return blendModes;
    }

    /**
     * Keys 0 to 5 map to themselves and key 6 maps to 17, which is the ADD entry in the
     * getBlendModes list. The map is built once into the shared static field.
     */
    public static Map<Integer, Integer> getModeMap() {
        if (modeMap == null) {
            modeMap = new HashMap();
            modeMap.put(0, 0);
            modeMap.put(1, 1);
            modeMap.put(2, 2);
            modeMap.put(3, 3);
            modeMap.put(4, 4);
            modeMap.put(5, 5);
            modeMap.put(6, 17);
            return modeMap;
        } else return modeMap;


    }

    /**
     * Picks the category text for a two-letter language code as Java's Locale reports it,
     * including the legacy "in" and "iw" forms. A code not listed here, or a language whose text
     * is empty, falls back to the English text.
     */
    public static String getLocalizedText(String code, CategoryBackground background) {
        String text;
        switch (code) {
            case "ar":
                text = background.getAr();
                break;
            case "da":
                text = background.getDa();
                break;
            case "de":
                text = background.getDe();
                break;
            case "el":
                text = background.getEl();
                break;
            case "en":
                text = background.getEn();
                break;
            case "es":
                text = background.getEs();
                break;
            case "fa":
                text = background.getFa();
                break;
            case "fr":
                text = background.getFr();
                break;
            case "hi":
                text = background.getHi();
                break;
            case "in":
                text = background.getIn();
                break;
            case "it":
                text = background.getIt();
                break;
            case "iw":
                text = background.getIw();
                break;
            case "ja":
                text = background.getJa();
                break;
            case "ko":
                text = background.getKo();
                break;
            case "ms":
                text = background.getMs();
                break;
            case "nl":
                text = background.getNl();
                break;
            case "pl":
                text = background.getPl();
                break;
            case "pt":
                text = background.getPt();
                break;
            case "ro":
                text = background.getRo();
                break;
            case "ru":
                text = background.getRu();
                break;
            case "sk":
                text = background.getSk();
                break;
            case "sv":
                text = background.getSv();
                break;
            case "th":
                text = background.getTh();
                break;
            case "tr":
                text = background.getTr();
                break;
            case "zh":
                text = background.getZh();
                break;
            default:
                text = "";
                break;
        }
        if (text.equals("")) {
            text = background.getEn();
        }
        return text;
    }

    /**
     * Compares a stored stamp in the getCurrentDate pattern with today's. Both parse to midnight,
     * so the gap is whole days: a stamp one day before today gives 86,400,000 ms, which converts
     * to 1 day and returns true. Today gives 0 and a future stamp gives a negative count, so both
     * return false. An empty string or a stamp that fails to parse also returns false.
     */
    public static boolean isDateOlderThanDay(String date) {
        String currentDate = getCurrentDate();
        Date d1 = null;
        Date d2 = null;
        if (date.equals("")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        try {
            d1 = format.parse(currentDate);
            d2 = format.parse(date);

            //in milliseconds
            long diff = d1.getTime() - d2.getTime();
            // TimeUnit.convert truncates toward zero, so any gap shorter than 24 hours counts as 0
            // days.
            long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            return diffDays >= 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean fileExists(String absolutePath) {
        return new File(absolutePath).exists();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();

    }


    /**
     * Fits the bitmap inside the box while keeping its aspect ratio, and scales up as well as
     * down. For example, 4000x3000 into 1080x1080 gives scaleX 0.27 and scaleY 0.36, so scale is
     * 0.27 and the result is 1080x810. The output is a new ARGB_8888 bitmap whatever the source
     * config; a null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {
        Bitmap scaledBitmap = null;
        if (bitmap != null) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float scaleX = maxWidth / width;
            float scaleY = maxHeight / height;
            float scale = Math.min(scaleX, scaleY);


//get the scaled bitmap

            scaledBitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale), Bitmap.Config.ARGB_8888);

//get the canvas for the scaled bitmap
            Canvas scaledCanvas = new Canvas(scaledBitmap);
            Matrix scaleMatrix = new Matrix();

//set the matrix to scale by "scale"
            scaleMatrix.postScale(scale, scale);

//create a paint that filters the bitmap
            final Paint paint = new Paint();
            // Filtering smooths the pixels when the matrix shrinks or enlarges the source.
            paint.setFilterBitmap(true);

//draw the image on the scaled canvas using the scale matrix and the paint
            scaledCanvas.drawBitmap(bitmap, scaleMatrix, paint);
        }

        return scaledBitmap;
    }

    /**
     * Shows a long custom toast at the bottom of the screen, built from the message layout; only
     * the text view is filled, and the icon keeps whatever the layout gives it.
     */
    public static void showMessageToast(Activity activity, String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_layout, null);

        ImageView image = (ImageView) layout.findViewById(R.id.img_icon);


        TextView text = (TextView) layout.findViewById(R.id.txt_message);
        text.setText(message);
        Toast toast = new Toast(activity);


        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();


    }

    /**
     * A non-null context must be an Activity because of the casts. Nothing is shown for a
     * finishing Activity, since its window is going away. A new dialog has no title, cannot be
     * cancelled by back or outside taps, starts the ball animation, and gets a transparent window
     * background so only the layout's own drawing shows.
     */
    public static void showProgressDialog(Context context) {
        if (context != null) {
            if (progressDialog == null) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog = new Dialog(context);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.dotsprogres);
                    progressDialog.setCancelable(false);
                    progressBall = (LVPlayBall) progressDialog.findViewById(R.id.lv_circularSmile);

                    progressBall.setViewColor(context.getResources().getColor(R.color.light_yellow));

                    progressBall.setBallColor(context.getResources().getColor(R.color.color_FFEFAE09));
                    // The ball sweeps 0 to 1 and back every 500 ms with no end.
                    progressBall.startAnim();


                    if (progressDialog.getWindow() != null) {
                        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                        progressDialog.getWindow().setBackgroundDrawable(colorDrawable);

                    }
                    progressDialog.show();
                }
            } else {
                // A reused dialog keeps the context it was first built with, not the one passed in
                // now.
                if (!((Activity) context).isFinishing())
                    progressDialog.show();
            }
        }
    }
}
