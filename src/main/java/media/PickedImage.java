/*
 * Pairs a picked image's Uri, which is fixed at construction, with a path field that stays public
 * and writable.
 */
package media;

import android.net.Uri;

/**
 * One picked image: its Uri, and its file path when it is a file.
 */
public class PickedImage {
    public String path;
    private final Uri uri;

    public PickedImage(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }
}
