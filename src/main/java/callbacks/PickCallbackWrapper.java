/*
 * Reads the Uri list that the picker activity puts in its result under MultiImagePickerActivity.F
 * and reports it to a FilePickCallback, either as a list of PickedImage or as PickError.CANCEL
 * through Callbacks.dispatchError.
 */
package callbacks;

import android.content.Intent;
import android.net.Uri;

import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity;

import java.util.ArrayList;

import common.Callbacks;
import media.PickError;
import media.PickedImage;
import picker.FilePickCallback;

/**
 * Turns the picker screen's result into the callback's answer: the picked images, or the cancel
 * error when the screen came back without any.
 */
public class PickCallbackWrapper {
    private final FilePickCallback callback;

    public PickCallbackWrapper(FilePickCallback callback) {
        this.callback = callback;
    }

    public void onActivityResult(int resultCode, Intent data) {
        ArrayList<Uri> uris = data == null ? null : data.getParcelableArrayListExtra(MultiImagePickerActivity.F);
        // A wrong result code, missing data or an empty list all count as a cancel, so the
        // callback always gets exactly one answer.
        if (resultCode != MultiImagePickerActivity.RESULT_PICKED || uris == null || uris.isEmpty()) {
            Callbacks.dispatchError(callback, PickError.CANCEL);
            return;
        }
        ArrayList<PickedImage> images = new ArrayList<>();
        for (Uri uri : uris) {
            // Only a file Uri has a usable file path; a content Uri gets null and must be read
            // through its Uri.
            images.add(new PickedImage(uri, "file".equals(uri.getScheme()) ? uri.getPath() : null));
        }
        callback.onFilesSelected(images);
    }
}
