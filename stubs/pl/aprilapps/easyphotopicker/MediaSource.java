package pl.aprilapps.easyphotopicker;

/** Stand-in for EasyImage's MediaSource (not served): where a picked item came from. */
public enum MediaSource {
    /**
     * Only GALLERY here; EasyImage also has camera and documents sources.
     */
    GALLERY
}
