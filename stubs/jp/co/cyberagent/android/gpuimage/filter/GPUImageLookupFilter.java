// Stand-in for GPUImage's GPUImageLookupFilter (see GPUImage): each colour is looked up in the
// second picture, a 512 x 512 table of 8 x 8 squares (one per blue level), as the shader does.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    @Override
    public Bitmap filter(Bitmap image) {
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            float blue = Color.blue(color) / 255f * 63f;
            int low = lookup(color, (int) Math.floor(blue)), high = lookup(color, (int) Math.ceil(blue));
            float mix = blue - (float) Math.floor(blue);
            // Always at full strength; the library mixes by an intensity, 1.0 unless set.
            pixels[i] = Color.argb(Color.alpha(color), blend(Color.red(low), Color.red(high), mix),
                    blend(Color.green(low), Color.green(high), mix), blend(Color.blue(low), Color.blue(high), mix));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private int lookup(int color, int square) {
        float x = (square % 8) * 0.125f + 0.5f / 512 + (0.125f - 1f / 512) * Color.red(color) / 255f;
        float y = (square / 8) * 0.125f + 0.5f / 512 + (0.125f - 1f / 512) * Color.green(color) / 255f;
        // The nearest pixel is taken here, where the library's texture sampling interpolates
        // linearly.
        return bitmap.getPixel(Math.min(bitmap.getWidth() - 1, (int) (x * bitmap.getWidth())),
                Math.min(bitmap.getHeight() - 1, (int) (y * bitmap.getHeight())));
    }

    private static int blend(int a, int b, float mix) {
        return Math.round(a + (b - a) * mix);
    }
}
