/*
 * Shows a live channel's card through SugDefaultCardView's bind, with the logo thumbnail scaled to
 * fit inside its bounds.
 */
package bg.mytv.android.views;

import android.content.Context;
import android.widget.ImageView;

import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.presenter.SuggestionsPresenterLive;

/**
 * Card of a live channel: the channel logo shown whole.
 */
public class SugLiveTVCardView extends SugDefaultCardView {

    public SugLiveTVCardView(Context context) {
        super(context);
        // FIT_CENTER keeps the whole logo visible without cropping it.
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setItem(SuggestionsPresenterLive presenter, BgtimeItem item) {
        bind(item);
    }
}
