/*
 * After normal dispatch, records a view that handled a touch as the last touched view in the
 * static fields of both editors. A view that declines a touch, as StickerView does on a miss, is
 * not recorded.
 */
package touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/**
 * A view that becomes the editor's last touched view when it takes a touch, so that the editor can
 * cancel its gesture (cancelTouchEvent).
 */
public class TouchableView extends View {

    public TouchableView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (handled) {
            ChristmasEditorActivity.lastTouchedView = this;
            MainActivity.touchView = this;
        }
        return handled;
    }
}
