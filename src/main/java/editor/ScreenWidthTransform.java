/*
 * A Glide BitmapTransformation that ignores the requested outWidth and outHeight and resizes to
 * screenWidth, taking the height from the aspect ratio: a 1200x900 picture on a 1080-wide screen
 * becomes 1080x810. equals, hashCode and the disk cache key all depend on screenWidth, so Glide
 * keeps results for different widths apart and reuses those for the same width.
 */
package editor;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Scales a loaded picture to the screen width, keeping its aspect ratio.
 */
public class ScreenWidthTransform extends BitmapTransformation {
    public final int screenWidth;

    public ScreenWidthTransform(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max(1, …) keeps a very wide, short picture from getting height 0.
        int height = Math.max(1, Math.round(toTransform.getHeight() * (float) screenWidth / toTransform.getWidth()));
        return Bitmap.createScaledBitmap(toTransform, screenWidth, height, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CHARSET is the UTF-8 charset from Glide's Key.
        messageDigest.update(("editor.ScreenWidthTransform" + screenWidth).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScreenWidthTransform && ((ScreenWidthTransform) o).screenWidth == screenWidth;
    }

    @Override
    public int hashCode() {
        return ("editor.ScreenWidthTransform" + screenWidth).hashCode();
    }
}
