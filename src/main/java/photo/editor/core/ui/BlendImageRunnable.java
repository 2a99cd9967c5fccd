/*
 * Runs on the UI thread once the blend picture has loaded. With no picture, it shows the not-found
 * toast and stops, and the progress indicator stays as it is. Otherwise it hides the indicator and
 * hands the picture to MainActivity, either alone or together with the bitmap stored under
 * "cutcrop".
 */
package photo.editor.core.ui;

import android.graphics.Bitmap;
import android.view.View;

import app.photoframe.AppUtils;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;

/**
 * Blend entry, on the UI thread: the loaded picture becomes the canvas, and a "cutcrop" cut-out,
 * when the store holds one, is drawn over it.
 */
public class BlendImageRunnable implements Runnable {
    public final MainActivity activity;
    public final Bitmap bitmap;

    public BlendImageRunnable(MainActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap mask = ChristmasEditorFrameApplication.instance.getBitmap("cutcrop");
        if (bitmap == null) {
            AppUtils.showMessageToast(activity, activity.getResources().getString(R.string.image_not_found));
            return;
        }
        activity.loadingProgress.setVisibility(View.INVISIBLE);
        // With no stored cut-out, the picture alone becomes the edit bitmap; with one, the static
        // setEditBitmaps receives both, and the cut-out is drawn over the picture.
        if (mask == null) {
            activity.setEditBitmap(bitmap);
        } else {
            MainActivity.setEditBitmaps(activity, bitmap, mask);
        }
    }
}
