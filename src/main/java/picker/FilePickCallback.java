/*
 * Receives the outcome of one pick: the picked images on success, or a PickError such as a cancel.
 */
package picker;

import java.util.ArrayList;

import media.PickError;
import media.PickedImage;

/**
 * Answer of one pick: the picked images, or the error that ended it.
 */
public interface FilePickCallback {
    void onFilesSelected(ArrayList<PickedImage> images);

    void onPickError(PickError error);
}
