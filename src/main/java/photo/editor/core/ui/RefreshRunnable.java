/*
 * Invalidates MainActivity's editorView so it redraws with the effect or overlay just applied. If
 * the editor view is still null, it does nothing.
 */
package photo.editor.core.ui;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/** Posted after an effect or overlay is applied: redraws the canvas with it. */
public class RefreshRunnable implements Runnable {
    public final MainActivity activity;

    public RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.editorView != null) {
            activity.editorView.invalidate();
        }
    }
}
