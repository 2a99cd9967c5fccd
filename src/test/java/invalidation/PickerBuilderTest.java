package invalidation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syneno.christmasphotoframes.R;
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import app.photoframe.AppUtils;
import app.photoframe.PickerConfig;
import clicks.ClickGuard;
import media.PickError;
import media.PickedImage;
import picker.FilePickCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The in-app picker, driven from a bare activity. */
@RunWith(RobolectricTestRunner.class)
public class PickerBuilderTest {
    private final ArrayList<Object> answers = new ArrayList<>();
    private final FilePickCallback callback = new FilePickCallback() {
        @Override
        public void onFilesSelected(ArrayList<PickedImage> images) {
            answers.add(images.get(0).getUri());
        }

        @Override
        public void onPickError(PickError error) {
            answers.add(error.code);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        ClickGuard.lastClickTime = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the picker screen and answers the system picker it starts; returns the home's request. */
    private ShadowActivity.IntentForResult pick(int systemResult, Intent systemData) {
        new PickerBuilder(new PickerConfig()).mimeTypes(AppUtils.getSupportedFormats()).pickImages(activity, callback);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(MultiImagePickerActivity.class, request.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("image/*", system.getType());
        shadowOf(picker).receiveResult(system, systemResult, systemData);
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return request;
    }

    @Test
    public void returnsTheChosenImage() {
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        pick(Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(Collections.singletonList(chosen), answers);
    }

    @Test
    public void backingOutIsTheCancelError() {
        pick(Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(PickError.CANCEL), answers);
    }

    @Test
    public void withNoMimeTypeItTipsAndLaunchesNothing() {
        new PickerBuilder(new PickerConfig()).pickImages(activity, callback);
        assertEquals(Collections.singletonList(PickError.MIMETYPES_EMPTY), answers);
        assertEquals(activity.getString(R.string.picker_str_tip_mimeTypes_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
