/*
 * Turns a PickError code into a PickError with a readable message and passes it to the callback's
 * onPickError; any other code gets a generic message with the number, so code 7 gives "Picking
 * failed (7)".
 */
package common;

import media.PickError;
import picker.FilePickCallback;

/**
 * Hands a pick error to the callback.
 */
public final class Callbacks {
    public static void dispatchError(FilePickCallback callback, int code) {
        String message;
        if (code == PickError.CANCEL) {
            message = "Picking was cancelled";
        } else if (code == PickError.MIMETYPES_EMPTY) {
            message = "No media type to pick";
        } else {
            message = "Picking failed (" + code + ")";
        }
        callback.onPickError(new PickError(code, message));
    }
}
