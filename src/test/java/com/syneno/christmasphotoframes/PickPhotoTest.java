package com.syneno.christmasphotoframes;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.photoframe.AppUtils;
import clicks.ClickGuard;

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
        ClickGuard.lastClickTime = 0;
        AppUtils.picker = null;
        File file = folder.newFile("photo.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        photo = Uri.fromFile(file);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
    }

    private static <T extends Activity> T tapLand(Class<T> home) {
        T activity = Robolectric.buildActivity(home).setup().get();
        activity.findViewById(R.id.imgland).performClick();
        return activity;
    }

    /** Answers the in-app picker that the home opened: the system picker in it returns chosen (null: backed out). */
    private static void pickInApp(Activity home, Uri chosen) {
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MultiImagePickerActivity.class.getName(), request.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(MultiImagePickerActivity.class, request).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("image/*", system.getType());
        shadowOf(picker).receiveResult(system, chosen == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                chosen == null ? null : new Intent().setData(chosen));
        shadowOf(home).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static PhotoCropActivity cropScreen(Activity home) throws InterruptedException {
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        PhotoCropActivity screen = PhotoCropActivityTest.open(crop);
        assertEquals(300, screen.cropView.getBitmap().getWidth());
        assertEquals(200, screen.cropView.getBitmap().getHeight());
        return screen;
    }

    @Test
    public void galleryPickIsCroppedThenEdited() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName gallery = new ComponentName("test.gallery", "test.gallery.PickActivity");
        packages.addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(gallery, filter);

        SelectImageActivity home = tapLand(SelectImageActivity.class);
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        PhotoCropActivity crop = cropScreen(home);

        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(300, ChristmasEditorFrameApplication.instance.getBitmap("CreatedPic").getWidth());
        shadowOf(home).receiveResult(crop.getIntent(), Activity.RESULT_OK, null);
        assertEquals("com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inAppPickerPathReachesTheCropScreen() throws Exception {
        SelectImageActivity home = tapLand(SelectImageActivity.class);
        pickInApp(home, photo);
        assertEquals(photo, cropScreen(home).getIntent().getParcelableExtra("imageUri"));
    }

    @Test
    public void cancelledPickShowsNoToast() {
        SelectImageActivity home = tapLand(SelectImageActivity.class);
        pickInApp(home, null);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void otherVersionsHomePicksIntoItsEditor() {
        com.solrevel.christmasphotogajrup.SelectImageActivity home = tapLand(com.solrevel.christmasphotogajrup.SelectImageActivity.class);
        pickInApp(home, photo);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals("com.solrevel.christmasphotogajrup.photoeditor.MainActivity", editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("isFromBlend", false));
        assertEquals(photo.toString(), editor.getStringExtra("imageUri"));
    }
}
