package bg.mytv.android.views;

import android.content.Context;

import bg.mytv.android.R;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.presenter.SuggestionsPresenterNowPlaying;

/**
 * Card of a programme list; the programme now playing says so in its description.
 */
public class SugNowPlayingCardView extends SugDefaultCardView {

    public SugNowPlayingCardView(Context context) {
        super(context);
    }

    public void setItem(SuggestionsPresenterNowPlaying presenter, BgtimeItem item, boolean isNowPlaying) {
        bind(item);
        if (isNowPlaying) {
            desc.setText(getResources().getString(R.string.now_playing));
        }
    }
}
