/*
 * Serializable pair of a Uri and a name string.
 */
package app.photoframe;

import android.net.Uri;

import java.io.Serializable;

public final class UriItem implements Serializable {
    public Uri uri;
    public String name;
}
