/*
 * Follows a photo from a home's imgland tap to the next screen, for SelectImageActivity and for
 * the com.solrevel.christmasphotogajrup home. With no gallery registered, the home opens
 * MultiImagePickerActivity; pickInApp runs it and forwards its result to the home. With a gallery
 * added by addGallery, the home's start for result is answered directly. setUp clears shared
 * statics, writes a 300 x 200 PNG and grants the permissions so that no request interrupts a tap.
 */
package com.syneno.christmasphotoframes;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.photoframe.AppUtils;
import clicks.ClickGuard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a photo on each home, through the system gallery or the in-app picker, up to the editor. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        // ClickGuard.lastClickTime is static, so zeroing it keeps a tap from an earlier test from
        // affecting the first tap here.
        ClickGuard.lastClickTime = 0;
        // AppUtils.picker is static as well; clearing it keeps a picker set up by an earlier test
        // out of this one.
        AppUtils.picker = null;
        File file = folder.newFile("photo.png");
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        // Every pixel gets the same colour, giving a plain 300 x 200 image whose size the later
        // checks rely on.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, 0x336699);
        ImageIO.write(image, "png", file);
        photo = Uri.fromFile(file);
        // Granting all four permissions up front means no home tap stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
    }

    private static <T extends Activity> T tapLand(Class<T> home) {
        T activity = Robolectric.buildActivity(home).setup().get();
        activity.findViewById(R.id.imgland).performClick();
        return activity;
    }

    /** Answers the in-app picker that the home opened: the system picker in it returns chosen (null: backed out). */
    private static void pickInApp(Activity home, Uri chosen) {
        // Takes the home's start of the picker; the same intent is needed later to route the
        // picker's result back to the home.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MultiImagePickerActivity.class.getName(), request.getComponent().getClassName());
        // The picker is built from the very intent the home sent, so it sees the same extras.
        Activity picker = Robolectric.buildActivity(MultiImagePickerActivity.class, request).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("image/*", system.getType());
        // A null choice is answered as RESULT_CANCELED with no data; a choice is answered as
        // RESULT_OK with the uri as data.
        shadowOf(picker).receiveResult(system, chosen == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                chosen == null ? null : new Intent().setData(chosen));
        // Whatever the picker set as its own result is replayed to the home under the home's
        // original request.
        shadowOf(home).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static PhotoCropActivity cropScreen(Activity home) throws InterruptedException {
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        // Reuses the crop test's open helper so the image load has finished before the size is
        // checked.
        PhotoCropActivity screen = PhotoCropActivityTest.open(crop);
        assertEquals(300, screen.cropView.getBitmap().getWidth());
        assertEquals(200, screen.cropView.getBitmap().getHeight());
        return screen;
    }

    /** A system gallery that answers image picks. */
    private static void addGallery() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName gallery = new ComponentName("test.gallery", "test.gallery.PickActivity");
        packages.addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(gallery, filter);
    }

    @Test
    public void galleryPickIsCroppedThenEdited() throws Exception {
        addGallery();
        ActivityController<SelectImageActivity> controller = Robolectric.buildActivity(SelectImageActivity.class).setup();
        SelectImageActivity home = controller.get();
        home.findViewById(R.id.imgland).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        // With a handler present, SelectImageActivity starts a chooser for result instead of the
        // in-app picker.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // Only peeked, so cropScreen can still take this start; the request code is kept to answer
        // the recreated home later.
        int request = shadowOf(home).peekNextStartedActivityForResult().requestCode;
        PhotoCropActivity crop = cropScreen(home);

        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // With no drag, Done leaves the full 300 px wide photo as CreatedPic.
        assertEquals(300, ChristmasEditorFrameApplication.instance.getBitmap("CreatedPic").getWidth());
        // The home is recreated (a rotation) while the crop screen is open, then gets its answer.
        home = controller.recreate().get();
        // The answer is dispatched through the recreated activity's registry under the saved code,
        // so the test passes only if the result callback survives recreation.
        home.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK, null);
        assertEquals("com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inAppPickerPathReachesTheCropScreen() throws Exception {
        SelectImageActivity home = tapLand(SelectImageActivity.class);
        pickInApp(home, photo);
        // The crop screen receives the picked uri unchanged in its imageUri extra.
        assertEquals(photo, cropScreen(home).getIntent().getParcelableExtra("imageUri"));
    }

    @Test
    public void cancelledPickShowsNoToast() {
        SelectImageActivity home = tapLand(SelectImageActivity.class);
        pickInApp(home, null);
        // Backing out of the picker must neither show a toast nor start anything.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void otherVersionsHomePicksIntoItsEditorShowingThePhoto() throws Exception {
        // Through the in-app picker, then through the system gallery; no cut-out is stored.
        for (boolean gallery : new boolean[]{false, true}) {
            // Cleared on each pass so the gallery pass does not reuse the picker left by the
            // in-app pass.
            AppUtils.picker = null;
            if (gallery) {
                addGallery();
            }
            com.solrevel.christmasphotogajrup.SelectImageActivity home = tapLand(com.solrevel.christmasphotogajrup.SelectImageActivity.class);
            if (gallery) {
                // The home's pending start for result is answered directly with the photo as data.
                shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
            } else {
                pickInApp(home, photo);
            }
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // This home starts the editor MainActivity with isFromBlend set to true.
            assertTrue(intent.getBooleanExtra("isFromBlend", false));
            MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Waits up to 100 rounds, each 20 ms of real sleep plus 100 ms of looper time, for
            // editorView to appear.
            for (int i = 0; i < 100 && editor.editorView == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The 300 x 200 photo fills the 320 px wide screen.
            assertEquals(320, editor.editorView.primaryBitmap.getWidth());
            // Scaling to a width of 320 keeps the ratio: 200 x 320 / 300 = 213.3, stored as 213.
            assertEquals(213, editor.editorView.primaryBitmap.getHeight());
            // The editor's currentBitmap must equal the bitmap the view shows.
            assertEquals(editor.currentBitmap, editor.editorView.primaryBitmap);
            assertNull(ShadowToast.getLatestToast());
            editor.effectTabs.getTabAt(1).select();
            editor.overlayTabs.getTabAt(2).select();
            // Tab position 1 maps through getModeMap to a key, and getBlendModes turns that key
            // into the Xfermode the view should hold; the overlay check does the same with tab 2.
            assertEquals(AppUtils.getBlendModes().get(AppUtils.getModeMap().get(1)), editor.editorView.effectXfermode);
            assertEquals(AppUtils.getBlendModes().get(AppUtils.getModeMap().get(2)), editor.editorView.overlayXfermode);
        }
    }
}
