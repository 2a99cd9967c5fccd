/*
 * Drives the real editor under Robolectric against a loopback HTTP server and a JSON data file
 * built in setUp, so effects, overlays and filters are truly downloaded, then checks the state the
 * editor keeps and the pixel it draws. setUp must run first: it starts the server, points the data
 * property at the file, resets process-wide state and opens the editor. Tests act through tool and
 * tap, wait on background work with waitFor, and read drawing through PixelCanvas.
 */
package com.syneno.christmasphotoframes.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.AppPrefs;
import app.fragments.OverlayFragment;
import app.photoframe.AppUtils;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.syneno.christmasphotoframes.ChristmasEditorFrameApplication;
import com.syneno.christmasphotoframes.R;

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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Effects, overlays and filters: picked from their pages, downloaded from this machine, put on the photo. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ChristmasEditorFrameApplication app;
    private ChristmasEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Paths are matched in order: fx gives an 8×8 green picture, then ov an 8×8 red one,
            // else the table, 512×512 in 8 by 8 tiles of 64×64, with red following x within a
            // tile, green following y and blue the tile number. Taking it from 0xFFFFFFFF keeps
            // alpha at FF and flips each channel: x 65, y 0 gives 0x040004, stored as 0xFFFBFFFB.
            String name = exchange.getRequestURI().getPath();
            // A lookup table that inverts every colour; the other two are plain green and red.
            byte[] body = png(name.contains("lut") ? 512 : 8, (x, y) -> name.contains("fx") ? 0xFF00FF00
                    : name.contains("ov") ? 0xFFFF0000 : 0xFFFFFFFF - ((x % 64) * 255 / 63 << 16 | (y % 64) * 255 / 63 << 8 | ((y / 64) * 8 + x / 64) * 255 / 63));
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Each entry appends its own file name to this prefix, so requests arrive as /fx.png,
        // /ov.png or /lut.png.
        String item = "\"turl\":\"file:///android_asset/none_icon.png\",\"url\":\"" + url;
        File data = tmp.newFile("db.json");
        Files.write(data.toPath(), ("{\"ChristmasPhotoEditor\":{"
                + "\"LightFx\":{\"Category\":{\"c\":{\"cat_name\":\"Glow\",\"opacity\":60}},\"Glow\":{\"e1\":{\"id\":\"e1\",\"isads\":0,\"mode\":4," + item + "fx.png\"}}},"
                + "\"Overlay\":{\"Category\":{\"c\":{\"cat_name\":\"Snow\",\"opacity\":70}},\"Snow\":{\"o1\":{\"id\":\"o1\",\"isads\":1,\"mode\":1," + item + "ov.png\"}}},"
                + "\"Filter\":{\"Category\":{\"c\":{\"cat_name\":\"Warm\"}},\"Warm\":{\"f1\":{\"id\":\"f1\",\"isads\":0," + item + "lut.png\"}}}}}")
                .getBytes(StandardCharsets.UTF_8));
        // Tests move this property to a missing path to make a load fail; setUp sets it again
        // before every test, so that never carries over.
        System.setProperty("firebase.database.file", data.getPath());
        app = (ChristmasEditorFrameApplication) RuntimeEnvironment.getApplication();
        // Glide and the preferences AppPrefs opens are process-wide: this test's application gets its own.
        Glide.tearDown();
        AppPrefs.preferences = null;
        app.lightFxPath = tmp.newFolder("fx").getPath();
        app.overlayPath = tmp.newFolder("ov").getPath();
        app.filterPath = tmp.newFolder("filter").getPath();
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF336699);
        app.saveBitmap("CreatedPic", photo);
        // The one-time help over the photo has been seen.
        ShowHelpRunnable.shown = true;
        // Robolectric starts no service by itself, so the downloader's service is created and
        // started before the editor opens.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        editor = Robolectric.buildActivity(ChristmasEditorActivity.class).setup().get();
        idle();
    }

    private interface Painter {
        int at(int x, int y);
    }

    /** Composes one pixel as the canvas does (premultiplied a, r, g, b); every picture drawn is one colour. */
    private static class PixelCanvas extends Canvas {
        /**
         * The one pixel's alpha, red, green and blue, premultiplied, each 0 to 1; it starts
         * transparent.
         */
        float[] pixel = new float[4];
        private final Deque<float[]> below = new ArrayDeque<>();
        private final Deque<Paint> layerPaints = new ArrayDeque<>();

        PixelCanvas() {
            super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        /**
         * Opens a transparent layer and ignores bounds; the count returned is the depth before the
         * push, 0 for the first layer, so restoreToCount with it closes this layer and any above
         * it.
         */
        @Override
        public int saveLayer(RectF bounds, Paint paint) {
            below.push(pixel);
            layerPaints.push(paint == null ? new Paint() : paint);
            pixel = new float[4];
            return below.size() - 1;
        }

        /**
         * Composes the layer onto the pixel below at full alpha, so under source-over the layer
         * replaces what was below; with no layer open, pop throws.
         */
        @Override
        public void restore() {
            float[] layer = pixel;
            pixel = below.pop();
            compose(layer, 255, layerPaints.pop().getBlendMode());
        }

        @Override
        public void restoreToCount(int count) {
            while (below.size() > count) restore();
        }

        /**
         * Source-over with the colour's own alpha as coverage: 0x80FF0000 over opaque black gives
         * alpha 1 and red about 0.5.
         */
        @Override
        public void drawColor(int color) {
            compose(new float[] {1, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f}, Color.alpha(color), null);
        }

        /**
         * Reads only the top-left pixel and ignores src and dst; coverage is that pixel's alpha
         * times the paint's, integer-divided by 255, and the paint must not be null. Other
         * drawBitmap overloads reach the 1×1 bitmap and leave pixel as it was.
         */
        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            int color = bitmap.getPixel(0, 0);
            compose(new float[] {1, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f},
                    Color.alpha(color) * paint.getAlpha() / 255, paint.getBlendMode());
        }

        /**
         * drawn holds unpremultiplied channels with alpha 1, and scaling by alpha/255
         * premultiplies it. MODULATE multiplies channel by channel, SCREEN gives s + d − s·d, and
         * anything else, null included, is source-over, s + d × (1 − alpha/255). Green at 60%
         * screened over 0.4 gives 0.6 + 0.4 − 0.24 = 0.76.
         */
        private void compose(float[] drawn, int alpha, BlendMode mode) {
            for (int i = 0; i < 4; i++) {
                float source = drawn[i] * alpha / 255f;
                pixel[i] = mode == BlendMode.MODULATE ? source * pixel[i] : mode == BlendMode.SCREEN
                        ? source + pixel[i] - source * pixel[i] : source + pixel[i] * (1 - alpha / 255f);
            }
        }
    }

    /**
     * Encodes a size × size picture, painted pixel by pixel, as PNG in memory; an encoding failure
     * is rethrown unchecked.
     */
    private static byte[] png(int size, Painter painter) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) image.setRGB(x, y, painter.at(x, y));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /**
     * Moves the paused main looper one second ahead, running every task due by then, delayed ones
     * included.
     */
    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Work off the main thread gets 20 ms of real sleep per round, then the looper advances 100 ms
     * to run what that work posted; after at most 200 rounds, about 4 s, the assert fails the test
     * if done is still false.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The cell must be laid out, as findViewHolderForAdapterPosition gives null otherwise; in
     * these tests position 0 removes the pick and 1 is the first item.
     */
    private void tap(View page, int position) {
        RecyclerView cells = page.findViewById(R.id.rvoverlayimage);
        cells.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivImage).performClick();
        idle();
    }

    /**
     * The tests use position 1 for effects, 2 for overlays and 4 for filters.
     */
    private void tool(int position) {
        RecyclerView strip = editor.findViewById(R.id.rvPieceControl);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void effectIsDownloadedBlendedTunedAndRemoved() throws Exception {
        tool(1);
        tap(editor.effectViewPager, 1);
        waitFor(() -> editor.photoEditView.effectBitmap != null);
        assertEquals(Color.GREEN, editor.photoEditView.effectBitmap.getPixel(1, 1));
        assertTrue(new File(app.lightFxPath, "Glow/e1").exists());
        // Mode 4 and alpha 60 come from the item's mode and its category's opacity in the data
        // file.
        assertSame(AppUtils.getBlendModes().get(4), editor.photoEditView.effectXfermode);
        assertEquals(60, editor.photoEditView.effectAlpha);
        // A tab switches the mode at once; tab positions are not list indexes in general, since
        // tab 6 gives 17 in the overlay test.
        editor.categoryTabManager1.getTabAt(2).select();
        assertSame(AppUtils.getBlendModes().get(2), editor.photoEditView.effectXfermode);
        editor.effectSeekBar.setProgress(25);
        assertEquals(25, editor.photoEditView.effectAlpha);
        // Multiply (PorterDuff's, Skia's modulate) at 25: the photo 0x336699 stays opaque, a quarter of the way to the green multiplied in.
        // Default (legacy) graphics leave the editor's scaled copy of the photo blank: give it the photo's colour.
        editor.photoEditView.primaryBitmap.eraseColor(0xFF336699);
        PixelCanvas composed = new PixelCanvas();
        editor.photoEditView.draw(composed);
        // Red 0x33 is 51, and 51 × 0.75 = 38.25, about 0.15; green stays whole since the green
        // multiplied in is 1.
        assertEquals(1, composed.pixel[0], 0.01);
        assertEquals(0x33 * 0.75 / 255, composed.pixel[1], 0.01);
        assertEquals(0x66 / 255.0, composed.pixel[2], 0.01);
        assertEquals(0x99 * 0.75 / 255, composed.pixel[3], 0.01);
        // Screen at 60 (green: 0x66 + 0.6 x (0xFF - 0x66)), then the red overlay in Multiply at 70 over it: x (0.3 + 0.7 x red).
        editor.categoryTabManager1.getTabAt(4).select();
        editor.effectSeekBar.setProgress(60);
        tool(2);
        tap(editor.overlayViewPager, 1);
        waitFor(() -> editor.photoEditView.overlayBitmap != null);
        // Tab 2 moves the overlay from its data's mode 1 to the Multiply counted on above.
        editor.categoryTabManager2.getTabAt(2).select();
        assertSame(AppUtils.getBlendModes().get(2), editor.photoEditView.overlayXfermode);
        composed = new PixelCanvas();
        editor.photoEditView.draw(composed);
        assertEquals(1, composed.pixel[0], 0.01);
        assertEquals(0x33 / 255.0, composed.pixel[1], 0.01);
        // 0x66 + 0.6 × 0x99 = 102 + 91.8 = 193.8, and × 0.3 gives 58.1, about 0.228; red is
        // untouched since the overlay's red is 1.
        assertEquals((0x66 + 0.6 * 0x99) * 0.3 / 255, composed.pixel[2], 0.01);
        assertEquals(0x99 * 0.3 / 255, composed.pixel[3], 0.01);
        tap(editor.effectViewPager, 0);
        assertNull(editor.photoEditView.effectBitmap);
    }

    @Test
    public void anEffectPageLeftBeforeItsReplyIsLeftAlone() {
        ActivityController<ChristmasEditorActivity> controller = Robolectric.buildActivity(ChristmasEditorActivity.class).setup();
        editor = controller.get();
        idle();
        tool(1);
        OverlayFragment page = (OverlayFragment) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == OverlayFragment.class).findFirst().get();
        // A retry that fails and one that succeeds, both answered after the editor is gone.
        String data = System.getProperty("firebase.database.file");
        // The path is put back before the second call so that one can find the data.
        System.setProperty("firebase.database.file", data + ".gone");
        page.loadFromNetwork();
        System.setProperty("firebase.database.file", data);
        page.loadFromNetwork();
        // Nothing is idled between the loads and destroy, so replies posted to the main looper run
        // only in the idle after the editor is gone.
        controller.pause().stop().destroy();
        idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void lockedOverlayIsDownloadedBlendedTunedAndRemoved() throws Exception {
        tool(2);
        tap(editor.overlayViewPager, 1);
        waitFor(() -> editor.photoEditView.overlayBitmap != null);
        assertEquals(Color.RED, editor.photoEditView.overlayBitmap.getPixel(1, 1));
        assertSame(AppUtils.getBlendModes().get(1), editor.photoEditView.overlayXfermode);
        assertEquals(70, editor.photoEditView.overlayAlpha);
        // isads 1 makes this overlay show the purchase icon; removing the overlay hides it.
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());
        editor.categoryTabManager2.getTabAt(6).select();
        assertSame(AppUtils.getBlendModes().get(17), editor.photoEditView.overlayXfermode);
        editor.overlaySeekBar.setProgress(40);
        assertEquals(40, editor.photoEditView.overlayAlpha);
        tap(editor.overlayViewPager, 0);
        assertNull(editor.photoEditView.overlayBitmap);
        assertEquals(View.GONE, editor.purchaseIcon.getVisibility());
    }

    @Test
    public void filterIsComputedFromThePhotoAndSavedIntoTheEditor() throws Exception {
        tool(4);
        // The filter page lives in the editor's fragment container until saving closes it.
        FilterFragment filters = (FilterFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        // Default (legacy) graphics leave the editor's scaled copy of the photo blank: give it the photo's colour.
        filters.originalBitmap.eraseColor(0xFF336699);
        ImageView preview = filters.previewImage;
        tap(filters.viewPager, 1);
        // Filtering runs off the main thread; the preview is done once it shows a bitmap other
        // than the original.
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != filters.originalBitmap);
        tap(filters.viewPager, 0);
        assertSame(filters.originalBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        tap(filters.viewPager, 1);
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != filters.originalBitmap);
        Bitmap filtered = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Each channel should be 255 minus the photo's: 0x33 to 0xCC, 0x66 to 0x99, 0x99 to 0x66;
        // the tolerance of 3 allows for rounding between the table's 64 levels.
        int pixel = filtered.getPixel(5, 5);
        // The photo's 0x336699 through the inverting table.
        assertEquals(0xCC, Color.red(pixel), 3);
        assertEquals(0x99, Color.green(pixel), 3);
        assertEquals(0x66, Color.blue(pixel), 3);
        editor.findViewById(R.id.imgSave).performClick();
        idle();
        // Saving gives the same bitmap instance to the activity and to the view and removes the
        // filter page.
        assertSame(filtered, editor.bitmap);
        assertSame(filtered, editor.photoEditView.primaryBitmap);
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment));
    }

    @Test
    public void filterCategoriesComeFromTheCacheWhenTheirRefreshFails() {
        tool(4);
        editor.onBackPressed();
        idle();
        // This stored value, with the data file then pointed at a missing path, sets up a
        // reopening whose refresh fails.
        AppPrefs.putString(app, "FILTERCATEGORYDATAPORTDATE", "01 12 2020");
        System.setProperty("firebase.database.file", tmp.getRoot() + "/gone.json");
        tool(4);
        FilterFragment filters = (FilterFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        assertEquals("Warm", filters.tabLayout.getTabAt(0).getText().toString());
        assertEquals(View.INVISIBLE, filters.progressBar.getVisibility());
    }
}
