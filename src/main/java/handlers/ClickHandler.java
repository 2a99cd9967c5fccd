/*
 * Each click calls loadFrames on the SelectFrameActivity the handler was built with, whatever kind
 * was passed.
 */
package handlers;

import android.view.View;

import com.syneno.christmasphotoframes.SelectFrameActivity;

/** The frame screen's retry button (kind 2): loads the frames again. */
public final class ClickHandler implements View.OnClickListener {
    public final SelectFrameActivity activity;

    public ClickHandler(SelectFrameActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadFrames();
    }
}
