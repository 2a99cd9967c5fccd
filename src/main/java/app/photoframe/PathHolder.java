/*
 * Serializable wrapper around one mutable path string.
 */
package app.photoframe;

import java.io.Serializable;

public final class PathHolder implements Serializable {
    public String path;
}
