/*
 * Runs the same three frame-grid checks on both SelectFrameActivity classes. Each run pairs a
 * screen with its editor class and the extra that carries the frame path. Before each test, a JSON
 * file of 20 frames (keys k01 to k20, paths f01 to f20) is written and its path is set as
 * firebase.database.file. The tests check paging (14 tiles, then all 20 once the end is reached),
 * the offline message and its retry button, and that a tile tap starts the editor with isFromFrame
 * and that tile's path.
 */
package com.syneno.christmasphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The frame grids of both versions, fed by a database file of 20 frames. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SelectFrameActivityTest {
    /**
     * Set for each run from one screens() row: the activity under test, the editor class name it
     * must start, and the extra name the frame path is read from.
     */
    private final Class<? extends Activity> screen;
    private final String editor;
    private final String frameExtra;
    private File frames;

    public SelectFrameActivityTest(Class<? extends Activity> screen, String editor, String frameExtra) {
        this.screen = screen;
        this.editor = editor;
        this.frameExtra = frameExtra;
    }

    /**
     * {0} labels each run by its screen class; each row's order matches the constructor's
     * parameters.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(
                new Object[]{SelectFrameActivity.class, "com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity", "frameUri"},
                new Object[]{com.solrevel.christmasphotogajrup.SelectFrameActivity.class, "com.solrevel.christmasphotogajrup.photoeditor.MainActivity", "imageUri"});
    }

    @Before
    public void writeFrames() throws Exception {
        frames = File.createTempFile("frames", ".json");
        StringBuilder json = new StringBuilder("{\"ChristmasFrame\":{");
        for (int i = 1; i <= 20; i++) {
            json.append(i > 1 ? "," : "").append(String.format("\"k%02d\":\"file:///frames/f%02d.png\"", i, i));
        }
        Files.write(frames.toPath(), json.append("}}").toString().getBytes());
        // The system property is process-wide, so each test sets it again to its own temp file.
        System.setProperty("firebase.database.file", frames.getPath());
    }

    /**
     * Idles the main looper before the lookup, so pending loading and layout are done. It is
     * called again after every scroll for the same reason.
     */
    private RecyclerView grid(Activity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.mRecycleview);
    }

    /**
     * Clicks the tile laid out at position and returns the frame extra of the started activity.
     * findViewByPosition gives null for a tile that is not laid out, so scroll there first.
     */
    private String path(RecyclerView grid, int position) {
        View tile = grid.getLayoutManager().findViewByPosition(position);
        tile.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(frameExtra);
    }

    @Test
    public void showsNewestFourteenThenTheOtherSixAtTheEnd() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView grid = grid(activity);
        // Only 14 of the 20 frames come first. The tile test sees f20 at position 0, and f01 is
        // last once all 20 are in.
        assertEquals(14, grid.getAdapter().getItemCount());
        View progress = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.progressbar);
        // Polls up to 100 times, 20 ms apart, about 2 s in all. Sleeping lets the off-main-thread
        // image load go on, and idling delivers its result to hide the spinner.
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        // Scrolling to the last of the 14 brings in the remaining six. The later scroll to 19
        // shows that no further page is added past 20.
        grid.scrollToPosition(13);
        grid = grid(activity);
        assertEquals(20, grid.getAdapter().getItemCount());
        grid.scrollToPosition(19);
        grid = grid(activity);
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals("file:///frames/f01.png", path(grid, 19));
    }

    @Test
    public void offlineShowsRetryThatLoadsAgain() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored before retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lldisplaymessage).getVisibility());
        // The network is back before the retry click, so the reload can fill the grid and hide
        // lldisplaymessage.
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.buttonretry).performClick();
        RecyclerView grid = grid(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.lldisplaymessage).getVisibility());
        assertEquals(14, grid.getAdapter().getItemCount());
    }

    @Test
    public void tileTapOpensItsEditorWithTheFrame() {
        RecyclerView grid = grid(Robolectric.buildActivity(screen).setup().get());
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(editor, started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromFrame", false));
        assertEquals("file:///frames/f20.png", started.getStringExtra(frameExtra));
    }
}
