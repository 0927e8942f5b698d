/*
 * Builds a vertical card in code: a 16:9 thumbnail on top, then a one-line title and a one-line
 * description, at a fixed 200 dp width with 4 dp padding. bind stores the item and fills the
 * views. It loads the thumbnail with Picasso, or shows a placeholder when the URL is empty.
 * getCardData returns the stored item.
 */
package bg.mytv.android.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.mytv.android.R;
import bg.mytv.android.Util;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.presenter.SuggestionsPresenterDefault;

import com.squareup.picasso.Picasso;

/**
 * Suggestion card of the player's rows: a thumbnail over a title and a description. The
 * presenters colour it on focus and read the item back on click.
 */
public class SugDefaultCardView extends LinearLayout {

    protected final ImageView thumb;
    protected final TextView title;
    protected final TextView desc;
    /**
     * The last item passed to bind; it is null until the first bind.
     */
    private BgtimeItem cardData;

    public SugDefaultCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setFocusable(true);
        // Lets the card take focus in touch mode too, not only under key navigation.
        setFocusableInTouchMode(true);
        int width = (int) Util.convertDpToPixel(200f, context);
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        int padding = (int) Util.convertDpToPixel(4f, context);
        setPadding(padding, padding, padding, padding);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height follows width at 9/16, in integer pixels: a 200 dp width at 2x density is 400 px,
        // giving 400 * 9 / 16 = 225 px.
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, width * 9 / 16));
        title = new TextView(context);
        title.setMaxLines(1);
        title.setTextColor(getResources().getColor(R.color.mainTextColor));
        addView(title);
        desc = new TextView(context);
        desc.setMaxLines(1);
        desc.setTextColor(getResources().getColor(R.color.secondaryColor));
        addView(desc);
    }

    public void setItem(SuggestionsPresenterDefault presenter, BgtimeItem item) {
        bind(item);
    }

    protected void bind(BgtimeItem item) {
        cardData = item;
        title.setText(item.getTitle());
        desc.setText(item.getDesc());
        if (!item.getThumb().equals("")) {
            // fit() waits for the view to be measured, then resizes the image to its bounds before
            // centre-cropping.
            Picasso.get().load(item.getThumb()).fit().centerCrop().into(thumb);
        } else {
            thumb.setImageResource(R.drawable.placeholder);
        }
    }

    public TextView getDesc() {
        return desc;
    }

    public BgtimeItem getCardData() {
        return cardData;
    }
}
