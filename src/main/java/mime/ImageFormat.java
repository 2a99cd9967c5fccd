/*
 * Lists media formats with every video format declared after the image ones, so videoFormats() can
 * take all of them as one range.
 */
package mime;

import java.util.EnumSet;
import java.util.Set;

/**
 * The media types a picker can be limited to: the image formats, then the video ones.
 */
public enum ImageFormat {
    JPEG, PNG, GIF, BMP, WEBP,
    MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI;

    /**
     * EnumSet.range follows declaration order, so a format added anywhere between MPEG and AVI
     * counts as video.
     */
    public static Set<ImageFormat> videoFormats() {
        return EnumSet.range(MPEG, AVI);
    }
}
