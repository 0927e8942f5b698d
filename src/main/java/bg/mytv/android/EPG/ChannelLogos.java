package bg.mytv.android.EPG;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The channel logos of a programme guide view (the phone's and the TV's): each logo is loaded once
 * and kept until cleared, and the view is redrawn as each one arrives.
 */
public class ChannelLogos {

    private final View view;
    private final Map<String, Bitmap> cache = new HashMap<>();
    // Picasso keeps targets weakly, so they are held here until the cache is cleared.
    private final Map<String, Target> targets = new HashMap<>();

    public ChannelLogos(View view) {
        this.view = view;
    }

    /**
     * Starts loading a logo not asked for yet; loader hands the URL's image to the target. An empty
     * URL is skipped.
     */
    public void load(final String url, BiConsumer<String, Target> loader) {
        if (url == null || url.equals("") || targets.containsKey(url)) return;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                cache.put(url, bitmap);
                view.invalidate();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        targets.put(url, target);
        loader.accept(url, target);
    }

    /** The loaded logo, or null while it is missing. */
    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void clear() {
        for (Target target : targets.values()) {
            Picasso.get().cancelRequest(target);
        }
        targets.clear();
        cache.clear();
    }
}
