/*
 * Draws into one offscreen layer the photo stretched to the view, the effect and overlay layers
 * each shifted by its own offset, and then the cut-out, and composites that layer back at
 * restoreToCount. setEffect and setOverlay replace a layer's bitmap, mode and opacity and reset
 * its offset to zero. Touch moves add to the offset of the layer that selectedLayer names. One
 * shared Paint is reused, with each step setting its xfermode and alpha.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.photoframe.AppUtils;

/**
 * The editing area's picture: the photo (primaryBitmap), then the light effect and the overlay
 * blended over it, each with its mode (null = normal) and opacity (0..100), then the cut-out
 * (secondaryBitmap) on top. The layer chosen with setIsForUserImageSelected (1 = effect,
 * 2 = overlay, 0 = none) follows the finger.
 */
public class BlendPreviewView extends View {
    public Bitmap primaryBitmap;
    public Bitmap secondaryBitmap;
    public Bitmap effectBitmap;
    public Bitmap overlayBitmap;
    public PorterDuffXfermode effectXfermode;
    public PorterDuffXfermode overlayXfermode;
    /**
     * Percent from 0 to 100; drawLayer turns it into a 0..255 paint alpha.
     */
    public int effectAlpha = 100;
    public int overlayAlpha = 100;
    public final EditorCallback callback;
    /**
     * Set by setIsForUserImageSelected; 0 makes onTouchEvent refuse touches.
     */
    public int selectedLayer;
    /**
     * Layer offsets in view pixels from the top-left corner, applied when the layers are drawn.
     */
    public float effectX, effectY, overlayX, overlayY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint layerPaint = new Paint();
    private float lastX, lastY;

    public BlendPreviewView(Context context, Bitmap primaryBitmap, Bitmap secondaryBitmap, EditorCallback callback) {
        super(context);
        this.primaryBitmap = primaryBitmap;
        this.secondaryBitmap = secondaryBitmap;
        this.callback = callback;
    }

    public void setEffect(Bitmap bitmap, int alpha, PorterDuffXfermode mode) {
        effectBitmap = bitmap;
        effectAlpha = alpha;
        effectXfermode = mode;
        effectX = effectY = 0;
        invalidate();
    }

    public void setOverlay(Bitmap bitmap, int alpha, PorterDuffXfermode mode) {
        overlayBitmap = bitmap;
        overlayAlpha = alpha;
        overlayXfermode = mode;
        overlayX = overlayY = 0;
        invalidate();
    }

    public void setIsForUserImageSelected(int layer) {
        selectedLayer = layer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        // Drawing into an offscreen layer makes the blend modes mix only with the photo, not with
        // whatever lies behind the view.
        int saved = canvas.saveLayer(area, null);
        // The shared paint may still hold the last layer's mode and alpha from the previous draw,
        // so both are reset before the photo.
        paint.setXfermode(null);
        paint.setAlpha(255);
        if (primaryBitmap != null) {
            canvas.drawBitmap(primaryBitmap, null, area, paint);
        }
        drawLayer(canvas, effectBitmap, effectXfermode, effectAlpha, effectX, effectY);
        drawLayer(canvas, overlayBitmap, overlayXfermode, overlayAlpha, overlayX, overlayY);
        // Reset again because drawLayer leaves its own mode and alpha on the paint.
        paint.setAlpha(255);
        paint.setXfermode(null);
        if (secondaryBitmap != null) {
            canvas.drawBitmap(secondaryBitmap, null, area, paint);
        }
        canvas.restoreToCount(saved);
    }

    private void drawLayer(Canvas canvas, Bitmap layer, PorterDuffXfermode mode, int alpha, float dx, float dy) {
        if (layer != null) {
            // MULTIPLY also multiplies alpha: the layer goes over white in a layer of its own, multiplied onto the picture at restore.
            boolean multiply = mode == AppUtils.getBlendModes().get(2);
            if (multiply) {
                layerPaint.setXfermode(mode);
                canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), layerPaint);
                canvas.drawColor(Color.WHITE);
            }
            paint.setXfermode(multiply ? null : mode);
            // Percent to paint alpha: 60 gives 60 × 255 / 100 = 153.
            paint.setAlpha(alpha * 255 / 100);
            // The layer is stretched to the view's size and shifted by its offset, so dragging
            // uncovers the photo at the opposite edge.
            canvas.drawBitmap(layer, null, new RectF(dx, dy, dx + getWidth(), dy + getHeight()), paint);
            if (multiply) {
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no layer selected, the view returns false from the first event and touches reach
        // the views beneath.
        if (selectedLayer == 0) {
            return false;
        }
        // Only moves shift a layer, but every event, ACTION_DOWN included, updates lastX and
        // lastY, so the first move measures from the press point.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Any selected value other than 1 moves the overlay.
            if (selectedLayer == 1) {
                effectX += event.getX() - lastX;
                effectY += event.getY() - lastY;
            } else {
                overlayX += event.getX() - lastX;
                overlayY += event.getY() - lastY;
            }
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
