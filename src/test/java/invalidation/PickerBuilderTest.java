/*
 * Runs PickerBuilder with a default PickerConfig against a bare Activity and records every
 * callback, expecting only the mime-type error, its tip toast and no started activity.
 */
package invalidation;

import android.app.Activity;

import com.syneno.christmasphotoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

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
    /**
     * Records each callback in order, the first image's URI or the error code, so the test checks
     * both which callback ran and how often.
     */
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
        // A static field, so it is reset before each test and no earlier click time carries over.
        ClickGuard.lastClickTime = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withNoMimeTypeItTipsAndLaunchesNothing() {
        new PickerBuilder(new PickerConfig()).pickImages(activity, callback);
        assertEquals(Collections.singletonList(PickError.MIMETYPES_EMPTY), answers);
        assertEquals(activity.getString(R.string.picker_str_tip_mimeTypes_empty), ShadowToast.getTextOfLatestToast());
        // No intent was sent out, so no picker screen was launched.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
