/*
 * A Runnable to be posted. The static shown flag lasts as long as the process, so the help appears
 * once per run, and a finishing activity neither shows it nor uses up the flag.
 */
package editor;

import app.fragments.HelpViewFragment;

import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/**
 * Posted after an effect or overlay is applied: shows the help (drag the layer with a finger) the
 * first time in the app's run.
 */
public class ShowHelpRunnable implements Runnable {
    public static boolean shown;
    public final ChristmasEditorActivity activity;

    public ShowHelpRunnable(ChristmasEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!shown && !activity.isFinishing()) {
            // Set before showing, so a second posted runnable that runs later does nothing.
            shown = true;
            activity.showFragment(new HelpViewFragment());
        }
    }
}
