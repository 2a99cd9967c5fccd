// Stand-in for GPUImage's GPUImageFilter (see GPUImage): the plain filter leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageFilter {
    /** The stand-in's CPU rendering of the filter's shader. */
    public Bitmap filter(Bitmap image) {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
