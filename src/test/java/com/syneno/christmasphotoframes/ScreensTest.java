/*
 * Runs two screen flows under Robolectric. The first puts three one-colour PNGs into
 * FakeMediaStore, two under the CharistmasPhotoFrame folder and one elsewhere. It checks that
 * GalleryActivity lists only those two, newest first, and that a tap hands the chosen Uri to
 * ImageSliderView, whose share buttons, chooser, app_not_found toast and home button it then
 * drives. With SDK_INT dropped to P it checks that pictures come from the app folder instead. The
 * second feeds a push message to MyFirebaseMessagingService, follows the notification's content
 * intent into Splash, and waits out Splash.SHOW_MILLIS for the home screen.
 */
package com.syneno.christmasphotoframes;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.photoframe.AppUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.solrevel.christmasphotogajrup.ImageSliderView;
import com.solrevel.christmasphotogajrup.MyFirebaseMessagingService;
import com.solrevel.christmasphotogajrup.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.syneno.christmasphotoframes.HomeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My creations with the picture viewer, and the push notification through Splash. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Inserts a MediaStore row whose RELATIVE_PATH puts it under Pictures/<folder>, then writes an
     * 8×8 PNG of one colour through the returned Uri. Each picture is told apart only by folder
     * and colour. The provider must be set up first, because the Uri from insert is what
     * openOutputStream writes to.
     */
    private Uri savePicture(String folder, int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    @Test
    public void galleryListsSavedPicturesAndViewerSharesThem() throws Exception {
        // Registers FakeMediaStore under the media authority, which the MediaStore Uris use, so
        // the inserts below go to it. It must come before any savePicture call.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        Uri first = savePicture("CharistmasPhotoFrame", Color.RED);
        Uri second = savePicture("CharistmasPhotoFrame", Color.GREEN);
        // The BLUE picture is in another folder and must not be listed, so the expected count is
        // 2, not 3.
        savePicture("Other", Color.BLUE);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Runs whatever the gallery posted to the main looper before the adapter count is read.
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(second, gallery.pictures.get(0)); // newest first
        // With the newest first, position 1 holds the older RED picture, so the viewer must
        // receive first rather than second.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageSliderView.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getParcelableExtra("CreatedPic"));

        ImageSliderView viewer = Robolectric.buildActivity(ImageSliderView.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        // The arrays pair by index: each button's send intent must target the package at the same
        // index and carry the picture as EXTRA_STREAM. click, from HomeTest, returns the intent
        // the click started.
        int[] buttons = {R.id.iv_insta, R.id.iv_facebook, R.id.iv_whatsapp};
        String[] packages = {"com.instagram.android", "com.facebook.katana", "com.whatsapp"};
        for (int i = 0; i < 3; i++) {
            Intent send = click(viewer, buttons[i]);
            assertEquals(packages[i], send.getPackage());
            assertEquals(first, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The general share button (iv_shae) wraps the send intent in a chooser, so the stream is
        // read from the chooser's EXTRA_INTENT.
        Intent chooser = click(viewer, R.id.iv_shae);
        assertEquals(first, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // After HomeTest.checkActivities the whatsapp click starts nothing and returns null, and
        // the custom toast's txt_message holds app_not_found. checkActivities(false) turns
        // checking off again so the home button's start is recorded.
        HomeTest.checkActivities();
        assertNull(click(viewer, R.id.iv_whatsapp));
        assertEquals(viewer.getString(R.string.app_not_found),
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals(SelectImageActivity.class.getName(), click(viewer, R.id.img_home).getComponent().getClassName());

        // Below API 29 the pictures are the app folder's files, handed on as the FileProvider's content Uris.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // The finally puts SDK_INT back even if an assertion fails, so the lowered static value
        // cannot reach later tests.
        try {
            // As on Android, the public Pictures folder lies in the external storage that the provider's paths name.
            ShadowEnvironment.setExternalStorageDirectory(AppUtils.getAppPictureDir().getParentFile().getParentFile().toPath());
            // The content is three arbitrary bytes; only the file name shows up in the expected
            // Uri.
            Files.write(new File(AppUtils.getAppPictureDir(), "old.png").toPath(), new byte[]{1, 2, 3});
            GalleryActivity old = Robolectric.buildActivity(GalleryActivity.class).setup().get();
            old.openPicture(0);
            Uri picture = shadowOf(old).getNextStartedActivity().getParcelableExtra("CreatedPic");
            // The Uri is the provider authority, then the pictures path segment, then the file
            // name. Changing any of these changes the string.
            assertEquals("content://com.syneno.christmasphotoframes.provider/pictures/old.png", picture.toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void pushMessagePostsNotificationThatOpensSplashThenHome() throws Exception {
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "New frames are here");
        // RemoteMessage reads the title from the gcm.notification.title key; the service is driven
        // directly through onMessageReceived.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification must name channel 1, and that channel must also have been created.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("1", notification.getChannelId());
        assertEquals("1", shadowOf(manager).getNotificationChannels().get(0).getId());
        // The message title becomes the notification's body text, EXTRA_TEXT.
        assertEquals("New frames are here", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent splashIntent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), splashIntent.getComponent().getClassName());

        Splash splash = Robolectric.buildActivity(Splash.class, splashIntent).setup().get();
        // Splash starts nothing at once; only after the looper is idled for SHOW_MILLIS does the
        // delayed start of SelectImageActivity happen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Splash.SHOW_MILLIS));
        assertEquals(SelectImageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
