/*
 * Loads the photo named by the intent's "imageUri" extra with Glide, no larger than 2048 pixels a
 * side, and hands it to CropView, which keeps a crop rectangle in the photo's own pixel
 * coordinates. CropView works out its fit (scale and centring offsets) again before every draw and
 * every touch, so screen positions always turn into photo pixels through the current view size. A
 * press picks a corner or the whole rectangle, and each move passes its delta, divided by scale,
 * to drag. The done button cuts the rectangle out of the photo and saves it through the
 * application before returning RESULT_OK.
 */
package com.syneno.christmasphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.photoframe.AppUtils;

/**
 * Crop screen: shows the photo of the "imageUri" extra under a crop rectangle that the user moves
 * and resizes; done stores the cropped part as "CreatedPic" and returns RESULT_OK.
 */
public class PhotoCropActivity extends AppCompatActivity {
    /** Largest size the photo is loaded at; a smaller photo keeps its size. */
    private static final int MAX_SIDE = 2048;

    public CropView cropView;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_crop);
        progress = findViewById(R.id.crop_progress);
        // Added at index 0 of crop_container, so it is drawn beneath the children the layout
        // already placed there.
        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.crop_container)).addView(cropView, 0);
        findViewById(R.id.crop_done).setOnClickListener(v -> done());

        Uri imageUri = getIntent().getParcelableExtra("imageUri");
        // The progress view stays up until Glide reports success or failure, and both callbacks
        // hide it.
        setLoading(true);
        // CENTER_INSIDE with a 2048x2048 target only shrinks: a 4000x3000 photo arrives at about
        // 2048x1536, while a 1200x800 photo stays 1200x800.
        Glide.with(this).asBitmap().load(imageUri).downsample(DownsampleStrategy.CENTER_INSIDE).into(new CustomTarget<Bitmap>(MAX_SIDE, MAX_SIDE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                setLoading(false);
                // setBitmap also resets the crop to the whole photo.
                showBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                setLoading(false);
                // After a failure the view has no bitmap, so getCroppedBitmap returns null and
                // done does nothing.
                AppUtils.showMessageToast(PhotoCropActivity.this, getString(R.string.image_not_found));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void showBitmap(Bitmap bitmap) {
        cropView.setBitmap(bitmap);
    }

    /** Nothing happens before the photo is shown. */
    private void done() {
        Bitmap cropped = cropView.getCroppedBitmap();
        if (cropped == null) {
            return;
        }
        // Stored under "CreatedPic", the key the editor reads once CropResultCallback starts it.
        ChristmasEditorFrameApplication.instance.saveBitmap("CreatedPic", cropped);
        // CropResultCallback on the home opens the editor only for RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The photo fitted into the view, with a crop rectangle kept in the photo's pixels: a drag
     * near a corner moves that corner, a drag inside moves the whole rectangle.
     */
    public static class CropView extends View {
        /**
         * In bitmap pixels, not screen pixels: setBitmap makes it the whole bitmap, and drag keeps
         * it within 0..width and 0..height.
         */
        public final RectF cropRect = new RectF();
        private final Paint shade = new Paint();
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Touch radius around a corner: 24 dp, in screen pixels.
         */
        private final float handle;
        /**
         * Smallest side in screen pixels (32 dp); drag turns it into photo pixels through scale.
         */
        private final float minSide;
        private Bitmap bitmap;
        /**
         * Photo-to-screen mapping, screen = offset + photo × scale, set by fit() before each draw
         * and touch.
         */
        private float scale = 1f, offsetX, offsetY;
        /**
         * Last touch position in screen pixels, so each move becomes a delta from the previous
         * event.
         */
        private float lastX, lastY;
        /**
         * Set on ACTION_DOWN and reset to 0 when the gesture ends; drag reads it to decide which
         * edges move.
         */
        private int corner;

        public CropView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            handle = 24 * density;
            minSide = 32 * density;
            // Translucent black that dims the photo outside the rectangle.
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2 * density);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // With this starting crop, pressing done without dragging returns the full photo.
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            requestLayout();
            invalidate();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Bitmap getCroppedBitmap() {
            if (bitmap == null) {
                return null;
            }
            // Rounds the rectangle to whole pixels and trims width and height so the region stays
            // within the right and bottom edges: left 1999.6 with width 48.7 on a 2048-wide photo
            // rounds to left 2000 and width 49, trimmed to 48.
            int left = Math.round(cropRect.left), top = Math.round(cropRect.top);
            int width = Math.min(Math.round(cropRect.width()), bitmap.getWidth() - left);
            int height = Math.min(Math.round(cropRect.height()), bitmap.getHeight() - top);
            // Math.max(1, …) keeps createBitmap from being given a zero size.
            return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Only a redraw is needed, because onDraw calls fit() with the new size.
            invalidate();
        }

        /** Fits the photo into the view, centred. */
        private void fit() {
            // One scale that fits the whole photo: a 2000x1000 photo in a 1000x1000 view gets
            // scale 0.5, offsetX 0 and offsetY (1000 − 500) / 2 = 250.
            scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            offsetX = (getWidth() - bitmap.getWidth() * scale) / 2f;
            offsetY = (getHeight() - bitmap.getHeight() * scale) / 2f;
        }

        /**
         * Uses whatever scale and offsets fit() last set, so fit() must run first.
         */
        private RectF onScreen(RectF r) {
            return new RectF(offsetX + r.left * scale, offsetY + r.top * scale, offsetX + r.right * scale, offsetY + r.bottom * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing to draw before a photo arrives or before layout gives the view a size.
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            fit();
            RectF photo = onScreen(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            RectF crop = onScreen(cropRect);
            // A null source rectangle draws the whole bitmap, stretched into its fitted area.
            canvas.drawBitmap(bitmap, null, photo, null);
            // Four shade bands cover the photo outside the crop. The bands above and below run the
            // full width, and the left and right ones are only as tall as the crop, so no area is
            // darkened twice.
            canvas.drawRect(photo.left, photo.top, photo.right, crop.top, shade);
            canvas.drawRect(photo.left, crop.bottom, photo.right, photo.bottom, shade);
            canvas.drawRect(photo.left, crop.top, crop.left, crop.bottom, shade);
            canvas.drawRect(crop.right, crop.top, photo.right, crop.bottom, shade);
            canvas.drawRect(crop, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches are refused until there is a photo and a size, and fit() refreshes the
            // mapping so the deltas below divide by the current scale.
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            fit();
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Nearness is measured in screen pixels against the rectangle's on-screen
                    // edges, and a corner within handle wins over the inside test.
                    RectF crop = onScreen(cropRect);
                    boolean nearLeft = Math.abs(x - crop.left) < handle, nearRight = Math.abs(x - crop.right) < handle;
                    boolean nearTop = Math.abs(y - crop.top) < handle, nearBottom = Math.abs(y - crop.bottom) < handle;
                    // Corners 1-4: top-left, top-right, bottom-left, bottom-right; 5 moves the rectangle.
                    corner = nearTop && nearLeft ? 1 : nearTop && nearRight ? 2 : nearBottom && nearLeft ? 3
                            : nearBottom && nearRight ? 4 : crop.contains(x, y) ? 5 : 0;
                    lastX = x;
                    lastY = y;
                    // Returning false when nothing was hit lets the view skip the rest of that
                    // gesture.
                    return corner != 0;
                case MotionEvent.ACTION_MOVE:
                    // Screen deltas divide by scale to give photo pixels: at scale 0.5, a 10-pixel
                    // finger move shifts an edge by 20 photo pixels. lastX and lastY are updated
                    // afterwards, so deltas never add up twice.
                    drag((x - lastX) / scale, (y - lastY) / scale);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                default:
                    // UP, CANCEL and any other action end the gesture, so no handle stays held.
                    corner = 0;
                    return true;
            }
        }

        /** Applies a drag given in photo pixels, keeping the rectangle inside the photo. */
        private void drag(float dx, float dy) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // The minimum side in photo pixels, but never more than the photo's shorter side: 64
            // screen pixels at scale 0.5 gives 128, which is capped to 100 for a 100x300 photo.
            float min = Math.min(minSide / scale, Math.min(w, h));
            RectF r = cropRect;
            if (corner == 5) {
                // Moving clamps the delta instead of the edges, so the rectangle keeps its size at
                // a border: left 10 with dx −30 becomes dx −10.
                dx = Math.max(-r.left, Math.min(dx, w - r.right));
                dy = Math.max(-r.top, Math.min(dy, h - r.bottom));
                r.offset(dx, dy);
                return;
            }
            // Corners 1 and 3 move the left edge and 2 and 4 the right. Each edge stops at the
            // photo border and at least min away from the opposite edge.
            if (corner == 1 || corner == 3) {
                r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
            } else {
                r.right = Math.min(w, Math.max(r.right + dx, r.left + min));
            }
            // In the same way, corners 1 and 2 move the top edge and 3 and 4 the bottom.
            if (corner == 1 || corner == 2) {
                r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
            } else {
                r.bottom = Math.min(h, Math.max(r.bottom + dy, r.top + min));
            }
        }
    }
}
