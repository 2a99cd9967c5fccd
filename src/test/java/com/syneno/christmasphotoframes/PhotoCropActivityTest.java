/*
 * Checks PhotoCropActivity: a crop dragged on its CropView is stored as the application's
 * CreatedPic bitmap, and a missing image is reported by a toast. open builds the screen from an
 * intent and then waits while crop_progress stays visible, idling the main looper each time so
 * that Glide's callback can run. PickPhotoTest reuses open to reach the same state.
 */
package com.syneno.christmasphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoCropActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the crop screen as the home does and waits until Glide has answered. */
    static PhotoCropActivity open(Intent intent) throws InterruptedException {
        PhotoCropActivity activity = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.crop_progress);
        // Polls at most 500 times, 10 ms apart (about 5 s), and returns even if loading never
        // ends, so the assertions that follow report the failure.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    private static PhotoCropActivity open(Uri uri) throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), PhotoCropActivity.class).putExtra("type", 0).putExtra("imageUri", uri));
    }

    private static void touch(PhotoCropActivity.CropView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and metaState is 0, giving one pointer at view
        // coordinates x, y.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void doneStoresTheDraggedCrop() throws Exception {
        File image = folder.newFile("photo.png");
        // An all-black 300 x 200 PNG; only its size matters to the crop.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", image);
        PhotoCropActivity activity = open(Uri.fromFile(image));
        PhotoCropActivity.CropView view = activity.cropView;
        assertEquals(300, view.getBitmap().getWidth());
        assertEquals(200, view.getBitmap().getHeight());

        // The bottom-right corner is dragged 100 x 50 photo pixels in.
        float scale = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);
        float right = (view.getWidth() + 300 * scale) / 2, bottom = (view.getHeight() + 200 * scale) / 2;
        touch(view, MotionEvent.ACTION_DOWN, right, bottom);
        // Dragging by 100 and 50 photo pixels times scale should leave a crop of 300 - 100 by 200
        // - 50, which the asserts below expect as 200 x 150.
        touch(view, MotionEvent.ACTION_MOVE, right - 100 * scale, bottom - 50 * scale);
        touch(view, MotionEvent.ACTION_UP, right - 100 * scale, bottom - 50 * scale);
        activity.findViewById(R.id.crop_done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Done passes the crop on through the application's bitmap store under the key CreatedPic.
        Bitmap crop = ChristmasEditorFrameApplication.instance.getBitmap("CreatedPic");
        assertEquals(200, crop.getWidth());
        assertEquals(150, crop.getHeight());
    }

    @Test
    public void aMissingImageIsReported() throws Exception {
        // The file is never created, so loading fails and a custom toast shows image_not_found in
        // txt_message.
        PhotoCropActivity activity = open(Uri.fromFile(new File(folder.getRoot(), "gone.png")));
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message);
        assertEquals(activity.getString(R.string.image_not_found), message.getText().toString());
    }
}
