// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage): the library renders with OpenGL ES
// and a native library, which do not run here, so the filter's picture is computed on the CPU
// (GPUImageFilter.filter).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * The context is unused here; the library throws when the device lacks OpenGL ES 2.0.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return filter.filter(image);
    }
}
