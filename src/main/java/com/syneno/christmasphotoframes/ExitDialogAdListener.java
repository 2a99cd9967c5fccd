/*
 * Subclass of AdLoadListener that logs the same ready and not-ready messages; its constructor
 * takes the home screen and the exit sheet and passes only the screen on.
 */
package com.syneno.christmasphotoframes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The interstitial preload started when the exit sheet opens; the Exit button shows it. */
public class ExitDialogAdListener extends AdLoadListener {

    public ExitDialogAdListener(SelectImageActivity activity, BottomSheetDialog sheet) {
        super(activity);
    }
}
