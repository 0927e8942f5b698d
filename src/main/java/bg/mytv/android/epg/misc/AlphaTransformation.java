package bg.mytv.android.epg.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that darkens an image by painting black at mAlpha over it.
 */
public class AlphaTransformation implements Transformation {

    private int mAlpha; // 0-255; alpha of the black shade drawn over the image

    /**
     * The parameter value is a number in the range 0-255. Valid values are
     * clamped between 0-255.
     */
    public AlphaTransformation(int alpha) {
        mAlpha = Math.max(0, Math.min(255, alpha));
    }

    /**
     * @param alpha value in the range from 0 to 1.0; values outside are clamped.
     */
    public AlphaTransformation(float alpha) {
        // The fraction is scaled to 0-255 and truncated, so 0.5f gives 127, not 128.
        mAlpha = (int) (Math.max(0, Math.min(1.0f, alpha)) * 255);
    }

    @Override public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        Bitmap transformedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transformedBitmap);
        canvas.drawBitmap(source, 0, 0, paint);
        paint.setColor(Color.BLACK);
        paint.setAlpha(mAlpha);
        canvas.drawPaint(paint);
        // Picasso requires the input to be recycled when a different bitmap is returned.
        source.recycle();
        return transformedBitmap;
    }

    @Override public String key() {
        // The key must change with the alpha so Picasso caches each shade separately.
        return "shade:" + mAlpha;
    }

}
