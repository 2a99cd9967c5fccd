/*
 * Holds the code and message of a pick that ended without images, with two named codes for callers
 * to compare against.
 */
package media;

/**
 * Why a pick ended without images.
 */
public class PickError {
    public static final int CANCEL = -26883;
    public static final int MIMETYPES_EMPTY = -268892;

    public final int code;
    public final String message;

    public PickError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
