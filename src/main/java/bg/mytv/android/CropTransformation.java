package bg.mytv.android;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that cuts one part out of the loaded image: either a fixed rectangle (a
 * tile of a seek-bar sprite sheet) or the largest part of a given aspect ratio, placed by gravity
 * (aspect ratio 0 keeps the image's own, i.e. the whole image).
 */
public class CropTransformation implements Transformation {

    public enum GravityHorizontal { LEFT, CENTER, RIGHT }

    public enum GravityVertical { TOP, CENTER, BOTTOM }

    private int left, top, width, height;
    private float aspectRatio;
    private GravityHorizontal gravityHorizontal;
    private GravityVertical gravityVertical;
    private final String key;

    /**
     * A fixed rectangle; position (the tile number) only tells cached results apart.
     */
    public CropTransformation(int left, int top, int width, int height, int position) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        key = "crop(" + left + "," + top + "," + width + "," + height + "," + position + ")";
    }

    public CropTransformation(float aspectRatio, GravityHorizontal gravityHorizontal, GravityVertical gravityVertical) {
        this.aspectRatio = aspectRatio;
        this.gravityHorizontal = gravityHorizontal;
        this.gravityVertical = gravityVertical;
        key = "crop(" + aspectRatio + "," + gravityHorizontal + "," + gravityVertical + ")";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int x = left, y = top, w = width, h = height;
        if (gravityHorizontal != null) {
            float ratio = aspectRatio == 0 ? (float) source.getWidth() / source.getHeight() : aspectRatio;
            w = Math.min(source.getWidth(), (int) (source.getHeight() * ratio));
            h = Math.min(source.getHeight(), (int) (w / ratio));
            x = gravityHorizontal == GravityHorizontal.LEFT ? 0 : gravityHorizontal == GravityHorizontal.CENTER ? (source.getWidth() - w) / 2 : source.getWidth() - w;
            y = gravityVertical == GravityVertical.TOP ? 0 : gravityVertical == GravityVertical.CENTER ? (source.getHeight() - h) / 2 : source.getHeight() - h;
        }
        // A rectangle reaching past the image is cut back to it.
        x = Math.max(0, Math.min(x, source.getWidth() - 1));
        y = Math.max(0, Math.min(y, source.getHeight() - 1));
        w = Math.max(1, Math.min(w, source.getWidth() - x));
        h = Math.max(1, Math.min(h, source.getHeight() - y));
        if (x == 0 && y == 0 && w == source.getWidth() && h == source.getHeight()) return source;
        Bitmap result = Bitmap.createBitmap(source, x, y, w, h);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return key;
    }
}
