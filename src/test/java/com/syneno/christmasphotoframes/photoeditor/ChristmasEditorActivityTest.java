/*
 * Drives ChristmasEditorActivity the way a user would, under Robolectric. setUp writes a JSON
 * database file with one sticker category, one sticker and one font whose url points at a local
 * HTTP server. It then saves a 200×100 blue photo in the application under CreatedPic and builds
 * the editor. Helpers tap tool-strip positions, read the fragment in fl_texteditorfragment, find
 * the top StickerView in overlayMain and send touches. waitFor polls wherever work runs off the
 * main thread. The tests cover the photo layout, frame entry, opening and closing panels, sticker
 * gestures, text stickers, font download, help, the premium prompt, and saving through
 * SaveActivity.
 */
package com.syneno.christmasphotoframes.photoeditor;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.AppPrefs;
import app.fragments.FontListFragment;
import app.fragments.HelpViewFragment;
import app.fragments.StickerCategoryFragment;
import app.fragments.TextEditorFragment;
import app.photoframe.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.solrevel.christmasphotogajrup.SaveActivity;
import com.sun.net.httpserver.HttpServer;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.adjust.AdjustFragment;

import editor.ShowHelpRunnable;
import filter.FilterFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sticker.StickerView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor as a user works it: photo, tool strip, stickers, text, fonts, help, save and share. */
@RunWith(RobolectricTestRunner.class)
public class ChristmasEditorActivityTest {
    /**
     * Holds the PNGs, the database file and the font folders, and is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ChristmasEditorFrameApplication app;
    private ChristmasEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        app = (ChristmasEditorFrameApplication) RuntimeEnvironment.getApplication();
        // Glide and the category cache's preferences are process-wide: each test's application gets its own.
        Glide.tearDown();
        AppPrefs.preferences = null;
        // One red 40×20 PNG is the category image, the sticker and every thumbnail. That is why
        // the added sticker's width is later expected to be 40.
        String sticker = png("sticker.png", 40, 20).getPath();
        File data = tmp.newFile("db.json");
        // The nesting is ChristmasPhotoEditor, then Sticker, holding Category c1 (cat_id santa)
        // and a santa list keyed by that cat_id, plus Font f1. The font url takes the port the
        // server got at run time.
        Files.write(data.toPath(), ("{\"ChristmasPhotoEditor\":{\"Sticker\":{\"Category\":{\"c1\":{\"cat_id\":\"santa\",\"title\":\"Santa\","
                + "\"image\":\"" + sticker + "\",\"order\":1}},\"santa\":{\"s1\":{\"id\":\"s1\",\"url\":\"" + sticker + "\",\"turl\":\""
                + sticker + "\",\"isads\":0}}},\"Font\":{\"f1\":{\"id\":\"f1\",\"url\":\"http://127.0.0.1:" + serveFont()
                + "/snow.ttf\",\"turl\":\"" + sticker + "\"}}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", data.getPath());
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The editor is built with no extras, so the photo must already be stored under
        // CreatedPic; its 2:1 shape is checked later.
        app.saveBitmap("CreatedPic", photo);
        editor = Robolectric.buildActivity(ChristmasEditorActivity.class).setup().get();
        settle();
    }

    /**
     * Writes a solid red PNG of the given size into the temp folder and returns the file.
     */
    private File png(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Binds to loopback on port 0, so a free port is picked; that port is returned and put into
     * the font url. Every path answers 200 with the ten bytes of "font bytes".
     */
    private int serveFont() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "font bytes".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Advances the main looper one second of fake time, running tasks posted with delays up to
     * that.
     */
    private void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls up to 200 times. Each round is a real 20 ms sleep, for background threads, plus 100 ms
     * of looper time: about 4 s real and 20 s fake in all. The assignment inside the loop
     * condition keeps the last answer, so the assert fails only if it never became true.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean finished = false;
        for (int i = 0; i < 200 && !(finished = done.getAsBoolean()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(finished);
    }

    /**
     * Clicks the tool-strip item at position and settles. In these tests, positions 0 to 2 open
     * slide-up panels and 3 to 5 open fragments.
     */
    private void tool(int position) {
        RecyclerView strip = editor.findViewById(R.id.rvPieceControl);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private Fragment shown() {
        return editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
    }

    /**
     * Top child of overlayMain, or null when that child is not a StickerView, as before any
     * sticker is added.
     */
    private StickerView lastSticker() {
        View last = editor.overlayMain.getChildAt(editor.overlayMain.getChildCount() - 1);
        return last instanceof StickerView ? (StickerView) last : null;
    }

    /**
     * Sends a single-pointer event with down time and event time both now and no meta state.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void showsThePhotoInTheEditingArea() {
        // The photo view is the container's first child. The 200×100 photo keeps a 2:1 ratio
        // within 0.05, the overlay is as wide as the bitmap, and ll_adView holds one child.
        assertEquals(editor.photoEditView, editor.editorContainer.getChildAt(0));
        assertEquals(editor.bitmap, editor.photoEditView.primaryBitmap);
        assertEquals(2.0, editor.bitmap.getWidth() / (double) editor.bitmap.getHeight(), 0.05);
        assertEquals(editor.bitmap.getWidth(), editor.overlayMain.getWidth());
        assertEquals(1, ((android.view.ViewGroup) editor.findViewById(R.id.ll_adView)).getChildCount());
    }

    @Test
    public void frameEntryCoversTheEditingAreaWidth() throws Exception {
        // Replaces the editor from setUp with one started from a frame. The 40×20 frame must be
        // scaled until the x distance between its first two corners equals the overlay width,
        // within 1 px.
        editor = Robolectric.buildActivity(ChristmasEditorActivity.class, new Intent().putExtra("isFromFrame", true)
                .putExtra("frameUri", png("frame.png", 40, 20).getPath())).setup().get();
        waitFor(() -> lastSticker() != null);
        settle();
        float[] corners = lastSticker().corners();
        assertEquals(editor.overlayMain.getWidth(), corners[2] - corners[0], 1f);
    }

    @Test
    public void frameThatFailsToLoadLeavesNoSpinner() throws Exception {
        // gone.png is never written, so the load fails. The test waits until the progress bar is
        // no longer VISIBLE, then checks that no sticker was added.
        editor = Robolectric.buildActivity(ChristmasEditorActivity.class, new Intent().putExtra("isFromFrame", true)
                .putExtra("frameUri", new File(tmp.getRoot(), "gone.png").getPath())).setup().get();
        waitFor(() -> editor.loadProgressBar.getVisibility() != View.VISIBLE);
        assertNull(lastSticker());
    }

    @Test
    public void eachToolOpensItsPanelAndBackClosesIt() {
        // Tools 0 to 2 slide up their panel and set Situation to 4, 7 and 8. An open panel has
        // translationY 0; after back, Situation is 1 and translationY equals the panel's height.
        View[] panels = {editor.bottomView, editor.effectView, editor.overlyEffect_View};
        int[] situations = {4, 7, 8};
        for (int i = 0; i < 3; i++) {
            tool(i);
            assertEquals(situations[i], editor.Situation);
            assertEquals(0f, panels[i].getTranslationY(), 0.1f);
            editor.onBackPressed();
            settle();
            assertEquals(1, editor.Situation);
            assertEquals(panels[i].getHeight(), panels[i].getTranslationY(), 0.1f);
            // A false global visible rect shows the closed panel is wholly off screen.
            assertFalse(panels[i].getGlobalVisibleRect(new Rect()));
        }
        // A tap on the banner strip reaches no closed panel.
        View banner = editor.findViewById(R.id.ll_adView);
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        // The selected tab is recorded first. The touch goes to the root view, centred on the
        // banner and 5 px below its top, and the tab must be unchanged afterwards.
        int tab = editor.categoryTabManager2.getSelectedTabPosition();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            touch(banner.getRootView(), action, at[0] + banner.getWidth() / 2f, at[1] + 5);
        }
        settle();
        assertEquals(tab, editor.categoryTabManager2.getSelectedTabPosition());
        // Tools 3 to 5 put TextEditorFragment, FilterFragment and AdjustFragment into
        // fl_texteditorfragment, and back must remove each one.
        Class<?>[] fragments = {TextEditorFragment.class, FilterFragment.class, AdjustFragment.class};
        for (int i = 0; i < 3; i++) {
            tool(3 + i);
            assertTrue(fragments[i].isInstance(shown()));
            editor.onBackPressed();
            settle();
            assertNull(shown());
        }
        // With every panel and fragment closed, Situation is back to 1 and one more back finishes
        // the activity.
        assertEquals(1, editor.Situation);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickerIsAddedMovedAndDeleted() throws Exception {
        tool(0);
        // The category page, built from the santa category, is found among the fragments by its
        // type, and its first sticker is tapped.
        StickerCategoryFragment page = (StickerCategoryFragment) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StickerCategoryFragment).findFirst().get();
        page.stickerGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> lastSticker() != null);
        settle();
        StickerView sticker = lastSticker();
        // A width of 40 matches the source PNG, and the new sticker must also be the editor's
        // current one.
        assertEquals(40, sticker.bitmap.getWidth());
        assertEquals(sticker, editor.currentStickerView);
        float[] before = sticker.corners();
        // The centre is the midpoint of corners 0 and 2 (array indices 0,1 and 4,5). A drag of
        // (+30, +20) must shift the first corner by exactly that, within 0.1.
        float x = (before[0] + before[4]) / 2, y = (before[1] + before[5]) / 2;
        touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        touch(sticker, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(sticker, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertEquals(before[0] + 30, sticker.corners()[0], 0.1f);
        assertEquals(before[1] + 20, sticker.corners()[1], 0.1f);
        // A down on the first corner must remove the sticker from overlayMain, so indexOfChild
        // gives -1.
        touch(sticker, MotionEvent.ACTION_DOWN, sticker.corners()[0], sticker.corners()[1]);
        assertEquals(-1, editor.overlayMain.indexOfChild(sticker));
    }

    @Test
    public void typedTextBecomesASticker() {
        // Tool 3 opens the text editor. Done must close it, keep the typed words in editor.text
        // and add a sticker whose bitmap has some width.
        tool(3);
        ((TextEditorFragment) shown()).textInput.setText("Merry Christmas");
        editor.findViewById(R.id.tv_text_done).performClick();
        settle();
        assertNull(shown());
        assertEquals("Merry Christmas", editor.text);
        assertTrue(lastSticker().bitmap.getWidth() > 0);
    }

    @Test
    public void fontDownloadsIntoFontPathAndHidesItsLabel() throws Exception {
        // Fonts go to a fresh folder. The downloader's service is created and started directly
        // through Robolectric before any download.
        app.fontPath = tmp.newFolder("fonts").getPath();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        tool(3);
        editor.findViewById(R.id.tv_more_fonts).performClick();
        settle();
        FontListFragment fonts = (FontListFragment) shown();
        TextView label = fonts.fontRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtDownload);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The tap downloads f1 from the local server into fontPath as f1.ttf, the font id plus
        // .ttf. The wait needs both the file and the label turned INVISIBLE.
        label.performClick();
        File font = new File(app.fontPath, "f1.ttf");
        waitFor(() -> font.exists() && fonts.fontRecycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtDownload).getVisibility() == View.INVISIBLE);
        assertEquals("Font saved", ShadowToast.getTextOfLatestToast());
        editor.onBackPressed();
        settle();
        // Back to the text editor, whose fontRow must then hold two children.
        assertEquals(2, ((TextEditorFragment) shown()).fontRow.getChildCount());
    }

    @Test
    public void fontDownloadWithNoFolderOrOutlivingTheEditorEndsQuietly() throws Exception {
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        ActivityController<ChristmasEditorActivity> controller = Robolectric.buildActivity(ChristmasEditorActivity.class).setup();
        editor = controller.get();
        settle();
        // With fontPath null, the tap ends at once: no progress dialog, and a please_try_again
        // toast.
        app.fontPath = null;
        tool(3);
        editor.findViewById(R.id.tv_more_fonts).performClick();
        settle();
        TextView label = ((FontListFragment) shown()).fontRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtDownload);
        label.performClick();
        assertNull(AppUtils.progressDialog);
        String retry = app.getString(R.string.please_try_again);
        assertEquals(retry, ShadowToast.getTextOfLatestToast());
        // The editor goes (recreated, say) while the font downloads: its end shows nothing.
        app.fontPath = tmp.newFolder("fonts").getPath();
        label.performClick();
        // The editor is torn down while the download runs. Once the file exists, 20 more rounds
        // give late callbacks time to reach the main looper. The latest toast must still be the
        // retry one, so no "Font saved" toast appeared.
        controller.pause().stop().destroy();
        File font = new File(app.fontPath, "f1.ttf");
        waitFor(font::exists);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(retry, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsAndATapGoesBack() {
        // shown is static and can stay set from an earlier test, so it is reset before run().
        ShowHelpRunnable.shown = false;
        // The fingers loop for ever: frames come only as the test's time passes.
        ShadowChoreographer.setPaused(true);
        new ShowHelpRunnable(editor).run();
        settle();
        assertTrue(shown() instanceof HelpViewFragment);
        editor.findViewById(R.id.rl_helpview).performClick();
        settle();
        assertNull(shown());
    }

    @Test
    public void premiumPictureAsksBeforeSaving() throws Exception {
        // stickerIsPremium is set directly. updatePurchaseIcon must then show the icon, and save
        // must open the bottom sheet instead of saving.
        editor.stickerIsPremium = true;
        editor.updatePurchaseIcon();
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());
        editor.findViewById(R.id.ll_save).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, editor.mBottomSheetBehavior1.getState());
        // Buy now hides the sheet and starts nothing. After a second save tap, watch video lets
        // the save go on until SavedFinal is stored.
        editor.findViewById(R.id.llbuynow).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, editor.mBottomSheetBehavior1.getState());
        assertNull(shadowOf(app).getNextStartedActivity());
        editor.findViewById(R.id.ll_save).performClick();
        editor.findViewById(R.id.llwatchvideo).performClick();
        waitFor(() -> app.getBitmap("SavedFinal") != null);
    }

    @Test
    public void saveEndsOnTheSaveScreenWhichStoresAndSharesThePng() throws Exception {
        Bitmap star = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // Two stickers are added, so first is no longer on top. Both must be out of edit mode in
        // the saved picture.
        ChristmasEditorActivity.addSticker(editor, star);
        StickerView first = lastSticker();
        ChristmasEditorActivity.addSticker(editor, star);
        settle();
        editor.findViewById(R.id.ll_save).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, for the checks below.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SaveActivity.class.getName(), next[0].getComponent().getClassName());
        Bitmap saved = app.getBitmap("SavedFinal");
        assertEquals(editor.overlayMain.getWidth(), saved.getWidth());
        assertEquals(editor.overlayMain.getHeight(), saved.getHeight());
        // The shadow bitmap's description records what was drawn into it. Containing both the
        // photo's and the star's descriptions shows both were drawn into SavedFinal.
        String drawn = shadowOf(saved).getDescription();
        assertTrue(drawn, drawn.contains(shadowOf(editor.bitmap).getDescription()) && drawn.contains(shadowOf(star).getDescription()));
        // Neither sticker's frame and handles are in the picture.
        assertFalse(first.inEdit || lastSticker().inEdit);

        // The save screen's own resolver answers its first MediaStore insert with id 1.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Captures the bytes SaveActivity writes to that Uri.
        shadowOf(app.getContentResolver()).registerOutputStream(uri, png);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next[0]).setup().get();
        waitFor(() -> save.savedUri != null);
        assertEquals(uri, save.savedUri);
        // A PNG starts with one non-ASCII byte followed by the letters PNG, so bytes 1 to 3 show a
        // PNG was written.
        assertEquals("PNG", new String(png.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
        // The share chooser's inner intent must carry the saved Uri, and by then the progress bar
        // must no longer be visible.
        save.findViewById(R.id.iv_shae).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(png.size() == 0);
        assertNotEquals(View.VISIBLE, save.progressBar.getVisibility());
    }
}
