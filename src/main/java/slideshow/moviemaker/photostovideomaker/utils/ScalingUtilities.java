package slideshow.moviemaker.photostovideomaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes and scales photos for the editor preview and the slides. FIT keeps the aspect ratio and
 * makes the whole image fit inside the given size. Each scaling call draws into a new bitmap, so
 * callers may recycle the source afterwards.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        FIT
    }

    /**
     * Decodes the file subsampled so that it is not much larger than needed to fit dstWidth x
     * dstHeight. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // The decoder rounds the sample size down to a power of two, so the result is at least the
        // fitted size in its limiting side.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / dstWidth, options.outHeight / dstHeight));
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales up or down so the bitmap fits dstWidth x dstHeight. For example 500x250 into 320x470
     * gives 320x160.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        return drawScaled(src, fitScale(src, dstWidth, dstHeight));
    }

    /**
     * Like createScaledBitmap, but never enlarges: a bitmap that already fits keeps its size, so a
     * slide is never blown up to the screen size.
     */
    public static Bitmap modifiedCreateScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        return drawScaled(src, Math.min(1f, fitScale(src, dstWidth, dstHeight)));
    }

    private static float fitScale(Bitmap src, int dstWidth, int dstHeight) {
        return Math.min((float) dstWidth / src.getWidth(), (float) dstHeight / src.getHeight());
    }

    private static Bitmap drawScaled(Bitmap src, float scale) {
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
