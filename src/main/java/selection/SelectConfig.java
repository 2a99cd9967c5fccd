/*
 * Holds the picker's options as public fields. It is Serializable, so every field must be too; the
 * enum set qualifies, and mimeTypes starts empty, not null.
 */
package selection;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import mime.ImageFormat;

/**
 * The picker's options, set by PickerBuilder and passed to the picker screen.
 */
public class SelectConfig implements Serializable {
    public boolean hasVideo, hasImage, showCamera, selectAllEnabled, extraOptionEnabled, previewEnabled, cropEnabled, showTitle, compressEnabled;
    public int columnCount, selectMode, startPage;
    public Set<ImageFormat> mimeTypes = new HashSet<>();
}
