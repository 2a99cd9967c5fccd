/*
 * Drives MainActivity under Robolectric against data written in setUp. That data is a JSON tree
 * with one sticker category, one effect and one overlay item, a loopback HTTP server for the
 * downloaded images, and a 200 by 100 blue photo stored as "CreatedPic". Each test opens the
 * editor with an entry intent and works it through its views. settle() runs posted main-thread
 * work, and waitFor() also waits for loads on other threads. Tools are reached by strip position:
 * 0 stickers, 1 effects, 2 overlays, 3 text.
 */
package com.solrevel.christmasphotogajrup.photoeditor;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.AppPrefs;
import app.fragments.OverlayFragment;
import app.fragments.StickerCategoryFragment;
import app.fragments.TextEditorFragment;
import app.photoframe.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.solrevel.christmasphotogajrup.SaveActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

import photo.editor.core.ui.ToolMode;
import sticker.StickerView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The solrevel editor as a user works it: photo, frame, blend, tools, stickers, effects, premium, save. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ChristmasEditorFrameApplication app;
    private MainActivity editor;
    private File sticker;

    @Before
    public void setUp() throws Exception {
        app = (ChristmasEditorFrameApplication) RuntimeEnvironment.getApplication();
        Glide.tearDown(); // a process-wide singleton: each test's application gets its own
        AppPrefs.preferences = null; // the category cache of an earlier test's app
        // The same 40 by 20 red PNG is used for the sticker, thumbnails, category icon, frame and
        // every download.
        sticker = png("sticker.png", 40, 20);
        // Port 0 takes a free port on the loopback address. Every request path gets the sticker
        // PNG with status 200, so the effect and overlay urls built below resolve to it.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(sticker.toPath());
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // One template serves both effect branches, with %d filling isads: 0 for LightFx and 1 for
        // Overlay, so only the overlay item is premium. Category "snow" has opacity 60, and its
        // item e1 downloads over HTTP, while its thumbnail is a file path.
        String fx = "{\"Category\":{\"k\":{\"cat_name\":\"snow\",\"opacity\":60,\"order\":1}},\"snow\":{\"e1\":{\"id\":\"e1\",\"url\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/e1.png\",\"turl\":\"" + sticker + "\",\"isads\":%d,\"mode\":17}}}";
        File data = tmp.newFile("db.json");
        // Sticker category c1 points to branch santa, whose only item s1 is free and has a file
        // path as its url.
        Files.write(data.toPath(), ("{\"ChristmasPhotoEditor\":{\"Sticker\":{\"Category\":{\"c1\":{\"cat_id\":\"santa\",\"title\":\"Santa\","
                + "\"image\":\"" + sticker + "\",\"order\":1}},\"santa\":{\"s1\":{\"id\":\"s1\",\"url\":\"" + sticker + "\",\"turl\":\""
                + sticker + "\",\"isads\":0}}},\"LightFx\":" + String.format(fx, 0) + ",\"Overlay\":" + String.format(fx, 1) + "}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", data.getPath());
        // Each test gets fresh download folders, so an item is cached only when a test copies it
        // in.
        app.lightFxPath = tmp.newFolder("fx").getPath();
        app.overlayPath = tmp.newFolder("overlay").getPath();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // This is the editor's default photo; at 200 by 100, the fitted bitmap keeps a 2:1 ratio.
        app.saveBitmap("CreatedPic", photo);
        // Android creates both at start-up (the downloader's service, Picasso's provider from its AAR's manifest).
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.syneno.christmasphotoframes.com.squareup.picasso");
    }

    private MainActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and settle then
        // runs the work it posted.
        editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    private File png(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void settle() {
        // Runs the main looper's tasks due within one second of fake time; other threads are not
        // waited for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls for up to 200 rounds of a 20 ms real sleep plus 100 ms of looper time, about 4 s of
     * real time, and fails if the condition never held.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private void tool(int position) {
        RecyclerView strip = editor.findViewById(R.id.rvPieceControl);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first attached fragment of the type; get() throws if none is attached.
        return type.cast(editor.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Clicks the row's image, which holds the click listener. In these tests, position 0 clears
     * the layer and position 1 applies e1.
     */
    private void tapItem(Fragment page, int position) {
        RecyclerView list = page.requireView().findViewById(R.id.rvoverlayimage);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivImage).performClick();
    }

    @Test
    public void opensWithThePhotoFittedToTheScreen() {
        open(new Intent());
        assertEquals(editor.editorView, editor.saveFrame.getChildAt(0));
        // The photo is 200 by 100, so after fitting, the current bitmap stays close to a 2:1
        // ratio, within 0.05.
        assertEquals(2.0, editor.currentBitmap.getWidth() / (double) editor.currentBitmap.getHeight(), 0.05);
        assertEquals(editor.currentBitmap.getWidth(), editor.canvasLayout.getLayoutParams().width);
    }

    @Test
    public void frameEntryPutsTheFrameOnThePhotoAsASticker() throws Exception {
        open(new Intent().putExtra("isFromFrame", true).putExtra("imageUri", sticker.getPath()));
        // The frame loads off the main thread, so waitFor is needed, not settle.
        waitFor(() -> editor.activePieceView != null);
        StickerView frame = (StickerView) editor.canvasLayout.getChildAt(editor.canvasLayout.getChildCount() - 1);
        assertEquals(editor.activePieceView, frame);
        assertEquals(2.0, frame.bitmap.getWidth() / (double) frame.bitmap.getHeight(), 0.05);
        // Lets the canvas lay out, so the sticker view has its size and placement before its
        // corners are read.
        settle();
        // The frame's top edge spans the canvas width, within one pixel.
        assertEquals(editor.canvasLayout.getWidth(), frame.corners()[2] - frame.corners()[0], 1f);
        assertEquals(View.INVISIBLE, editor.loadingProgress.getVisibility());
    }

    @Test
    public void blendEntryDrawsTheCutOutOverThePicture() throws Exception {
        Bitmap cut = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Stored under "cutcrop", this bitmap is the one BlendImageRunnable passes along with the
        // picture.
        app.saveBitmap("cutcrop", cut);
        open(new Intent().putExtra("isFromBlend", true).putExtra("imageUri", sticker.getPath()));
        waitFor(() -> editor.editorView.secondaryBitmap != null);
        assertEquals(cut, editor.editorView.secondaryBitmap);
        assertEquals(cut, editor.currentBitmap);
    }

    @Test
    public void eachToolOpensItsPanelAndBackClosesIt() {
        open(new Intent());
        // A hidden panel sits translated down by its own height; an open one sits at 0.
        View[] panels = {editor.bottomPanel, editor.effectPanel, editor.overlayPanel};
        ToolMode[] modes = {ToolMode.STICKER, ToolMode.EFFECT, ToolMode.OVERLAY};
        for (int i = 0; i < 3; i++) {
            tool(i);
            assertEquals(modes[i], editor.toolMode);
            assertEquals(0f, panels[i].getTranslationY(), 0.1f);
            editor.onBackPressed();
            settle();
            assertEquals(ToolMode.NONE, editor.toolMode);
            assertEquals(panels[i].getHeight(), panels[i].getTranslationY(), 0.1f);
        }
        // With the text tool, Done closes the text fragment and adds the typed text as a new
        // active sticker with a drawn bitmap.
        tool(3);
        Fragment text = editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        ((TextEditorFragment) text).textInput.setText("Joy");
        editor.findViewById(R.id.tv_text_done).performClick();
        settle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
        assertTrue(editor.activePieceView.bitmap.getWidth() > 0);
        // With no tool open, Back finishes the editor.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void tappedStickerGoesOnTheCanvas() throws Exception {
        open(new Intent());
        tool(0);
        // Taps s1, the first sticker of the first category, whose bitmap is 40 px wide.
        page(StickerCategoryFragment.class).stickerGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> editor.activePieceView != null);
        StickerView piece = editor.activePieceView;
        assertEquals(40, piece.bitmap.getWidth());
        assertEquals(editor.canvasLayout, piece.getParent());
        float[] corners = piece.corners();
        // A down on the top-left corner hits the delete handle, so PieceOperationListener removes
        // the view and clears the active piece.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        assertNull(piece.getParent());
        assertNull(editor.activePieceView);
    }

    @Test
    public void effectIsDownloadedAndBlendedWithItsModeAndOpacity() throws Exception {
        open(new Intent());
        tool(1);
        // e1 is not cached, so it is downloaded from the local server into lightFxPath/snow/e1.
        tapItem(page(OverlayFragment.class), 1);
        waitFor(() -> editor.editorView.effectBitmap != null);
        assertTrue(new File(app.lightFxPath, "snow/e1").exists());
        // The category's opacity of 60 sets both the seek bar and the alpha; the item is free, so
        // the purchase icon stays gone.
        assertEquals(60, editor.effectSeek.getProgress());
        assertEquals(60, editor.editorView.effectAlpha);
        assertEquals(editor.editorView.effectXfermode, editor.effectMode);
        assertEquals(6, editor.effectTabs.getSelectedTabPosition());
        assertEquals(View.GONE, editor.purchaseIcon.getVisibility());
        // Choosing blend tab 1 applies the mode at index 1 of AppUtils.getBlendModes().
        editor.effectTabs.selectTab(editor.effectTabs.getTabAt(1));
        assertEquals(AppUtils.getBlendModes().get(1), editor.editorView.effectXfermode);
        tapItem(page(OverlayFragment.class), 0);
        assertNull(editor.editorView.effectBitmap);
    }

    @Test
    public void cachedPremiumOverlayAsksBeforeSavingThenSaveReachesTheSaveScreen() throws Exception {
        open(new Intent());
        tool(2);
        // Copying the file in first means the overlay comes from the cache, not the server.
        new File(app.overlayPath, "snow").mkdir();
        Files.copy(sticker.toPath(), new File(app.overlayPath, "snow/e1").toPath());
        tapItem(page(photo.editor.core.ui.fragment.BackgroundFragment.class), 1);
        waitFor(() -> editor.editorView.overlayBitmap != null);
        // With isads 1 the overlay is premium, so the purchase icon shows and save opens the
        // bottom sheet.
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());
        editor.findViewById(R.id.ll_save).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, editor.bottomSheet.getState());
        // Buy now only hides the sheet, so no "SavedFinal" bitmap is written.
        editor.findViewById(R.id.llbuynow).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, editor.bottomSheet.getState());
        assertNull(app.getBitmap("SavedFinal"));
        // Two stickers are added, so saving must switch edit mode off on the earlier one as well
        // as the active one.
        Bitmap star = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        MainActivity.addSticker(editor, star);
        StickerView first = editor.activePieceView;
        MainActivity.addSticker(editor, star);
        editor.findViewById(R.id.ll_save).performClick();
        // Watch video hides the icon and clicks save, which now writes "SavedFinal" at the current
        // bitmap's width and starts SaveActivity.
        editor.findViewById(R.id.llwatchvideo).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SaveActivity.class.getName(), next[0].getComponent().getClassName());
        Bitmap saved = app.getBitmap("SavedFinal");
        assertEquals(editor.currentBitmap.getWidth(), saved.getWidth());
        // Neither sticker's frame and handles are in the picture.
        assertFalse(first.inEdit || editor.activePieceView.inEdit);
        // SaveActivity's output for MediaStore image id 1 is captured in memory; bytes 1 to 3 of
        // any PNG file read "PNG".
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(uri, png);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next[0]).setup().get();
        waitFor(() -> save.savedUri != null);
        assertEquals(uri, save.savedUri);
        assertEquals("PNG", new String(png.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
    }
}
