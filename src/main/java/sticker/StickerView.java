/*
 * Draws one bitmap through a matrix that touches change. onSizeChanged places a new bitmap once,
 * centred and shrunk to the view's width. onDraw draws the bitmap and, while inEdit, a frame
 * through the mapped corners, a delete circle at the top-left and a handle at the bottom-right.
 * onTouchEvent picks a mode on the first touch and then moves, or scales and turns, the matrix.
 * corners() and contains() map between bitmap and view coordinates for both drawing and hit tests.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import touch.TouchableView;

/**
 * A sticker over the editing area: its bitmap placed by a matrix. Dragging the bitmap moves it,
 * the handle at its bottom-right corner scales and turns it about its centre, and the cross at its
 * top-left deletes it. The frame and the handles show while it is in edit. The view fills its
 * parent, and a touch that misses the sticker passes to the views under it.
 */
public class StickerView extends TouchableView {
    /**
     * These are the gesture modes: NONE between gestures, MOVE when a touch starts on the bitmap,
     * SCALE_ROTATE when it starts on the bottom-right handle.
     */
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;
    /**
     * While this is null, nothing is drawn and every touch is declined.
     */
    public Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates; the field is final, so every change is made in place
     * on this one matrix.
     */
    public final Matrix matrix = new Matrix();
    public boolean inEdit = true;
    public OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 14 dp in pixels, for example 28 px at density 2. The frame stroke is a sixth of it
     * (about 4.7 px), and the handles take touches within 1.5 times it (42 px).
     */
    private final float handleRadius;
    /**
     * Stays false until the first placement after a bitmap is set, so a later resize never undoes
     * the user's moves.
     */
    private boolean placed;
    private int mode = NONE;
    /**
     * The previous touch point; moves and turns work from the change since it.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleRadius / 6);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Placement waits for the next onSizeChanged, which the framework calls only when the
        // view's size changes.
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The sticker's corners on the view, clockwise from the top-left one (x, y pairs). */
    public float[] corners() {
        // These are the corners in bitmap pixels, clockwise from (0, 0). For a 40 by 20 bitmap
        // they are (0,0), (40,0), (40,20), (0,20) before mapping. A bitmap must be set.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new sticker starts in the middle at its own size, shrunk only to fit the editing area's width.
        if (!placed && bitmap != null && w > 0) {
            // For example, a 400 by 100 bitmap in a 200 by 300 view gets scale 0.5 and shift ((200
            // - 200) / 2, (300 - 50) / 2) = (0, 125). A 40 by 20 bitmap in a 200 by 100 view keeps
            // scale 1 and shifts to (80, 40).
            float scale = Math.min(1f, w / (float) bitmap.getWidth());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // Each step draws one edge from corner i; (i + 2) % 8 wraps the fourth edge back to
            // the top-left corner.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // The delete handle is a filled circle with an X of two strokes, each reaching half a
            // radius from the corner.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawLine(c[0] - handleRadius / 2, c[1] - handleRadius / 2, c[0] + handleRadius / 2, c[1] + handleRadius / 2, framePaint);
            canvas.drawLine(c[0] - handleRadius / 2, c[1] + handleRadius / 2, c[0] + handleRadius / 2, c[1] - handleRadius / 2, framePaint);
            // The scale-and-turn handle sits on the mapped bottom-right corner.
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Hit tests run in this order: delete, then the scale handle, then the bitmap, so
                // a handle wins where it overlaps the bitmap. Handles count only while inEdit.
                float[] c = corners();
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    // The delete tap is consumed and returns before the touch point is stored.
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= handleRadius * 1.5) {
                    // Touching the handle starts scaling without calling onEdit, so the active
                    // piece does not change.
                    mode = SCALE_ROTATE;
                } else if (contains(x, y)) {
                    mode = MOVE;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Declining the down means this view gets nothing more from the gesture, and
                    // the touch reaches the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the change since the previous event, in view pixels.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // The centre is mapped again on every move, so it follows earlier moves and
                    // turns.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    double after = Math.hypot(x - centre[0], y - centre[1]);
                    // Guards against a touch exactly on the centre, where the ratio would divide
                    // by zero.
                    if (before > 0 && after > 0) {
                        // The scale is the ratio of the distances to the centre, and the turn is
                        // the change in angle. For example, with centre (100, 50), last touch
                        // (130, 50) and new touch (100, 110), distances 30 and 60 give scale 2,
                        // and angles 0 and 90 degrees give a 90 degree turn, both about the
                        // centre.
                        float scale = (float) (after / before);
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                        double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                        matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored for every event the view keeps, including the down, which seeds the first move.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Whether a point of the view lies on the sticker's bitmap. */
    public boolean contains(float x, float y) {
        // Maps the point back into bitmap pixels with the inverse matrix and compares it with the
        // bitmap's bounds, edges included. This stays exact for any scale or turn.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView sticker);
    }
}
