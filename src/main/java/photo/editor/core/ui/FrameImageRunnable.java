/*
 * Runs on the UI thread once a frame bitmap has loaded. It hides the progress indicator, then
 * passes the bitmap to MainActivity.addSticker, which puts it on the canvas as a new sticker and
 * makes it the active piece.
 */
package photo.editor.core.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/** Frame entry, on the UI thread: the loaded frame is put on the canvas as a sticker. */
public class FrameImageRunnable implements Runnable {
    public final MainActivity activity;
    public final Bitmap bitmap;

    public FrameImageRunnable(MainActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.loadingProgress.setVisibility(View.INVISIBLE);
        MainActivity.addSticker(activity, bitmap);
    }
}
