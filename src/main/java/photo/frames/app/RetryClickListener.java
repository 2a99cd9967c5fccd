/*
 * Reloads the frames on a click by calling loadFrames again; nothing is reset first.
 */
package photo.frames.app;

import android.view.View;

import com.solrevel.christmasphotogajrup.SelectFrameActivity;

/** The frame screen's retry button: loads the frames again. */
public final class RetryClickListener implements View.OnClickListener {
    public final SelectFrameActivity activity;

    public RetryClickListener(SelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadFrames();
    }
}
