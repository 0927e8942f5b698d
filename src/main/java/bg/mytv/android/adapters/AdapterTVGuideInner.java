/*
 * Renders one day's programmes for the TV guide as RecyclerView rows, each with a start time, a
 * category icon, an optional channel logo and a title whose text carries clickable spans. The host
 * is either an ActivityTVGuide or a FragmentTVGuide, chosen by constructor; it supplies the
 * selected channel filter and receives every click. The time is captured once in seconds at
 * construction and decides both which rows are dimmed as past and whether a title tap changes the
 * watchlist or plays the programme. An empty list is turned into one placeholder row by
 * getItemCount, which onBindViewHolder then draws through onBindViewHolderNoResults.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.Util;
import bg.mytv.android.activities.ActivityTVGuide;
import bg.mytv.android.fragments.FragmentTVGuide;
import bg.mytv.android.models.BgtimeItem;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterTVGuideInner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null when built from a FragmentTVGuide; each host call checks fragmentTVGuide first and only
     * falls back to this.
     */
    private final ActivityTVGuide mContext;
    private ArrayList<BgtimeItem> bgtimeItems;
    /**
     * Unix seconds taken when the adapter is built and never refreshed, so every later bind and
     * click compares against that moment.
     */
    private int currentTime = 0;
    /** Resources come from here; the TV shell's guide sets fragmentTVGuide instead of mContext. */
    private final Context context;
    /**
     * Stays null when built from an ActivityTVGuide.
     */
    private FragmentTVGuide fragmentTVGuide;

    public AdapterTVGuideInner(FragmentTVGuide fragmentTVGuide, ArrayList<BgtimeItem> bgtimeItems) {
        this.mContext = null;
        this.context = fragmentTVGuide.getActivity();
        this.fragmentTVGuide = fragmentTVGuide;
        this.bgtimeItems = bgtimeItems;
        currentTime = (int)(System.currentTimeMillis()/1000);
    }

    public AdapterTVGuideInner(ActivityTVGuide mContext, ArrayList<BgtimeItem> bgtimeItems) {
        this.mContext = mContext;
        this.context = mContext;
        this.bgtimeItems = bgtimeItems;
        currentTime = (int)(System.currentTimeMillis()/1000);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never hands a holder bound at one
        // position to another; onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // If list contains more than 0 elements return them.
        if (bgtimeItems.size() > 0) {
            return bgtimeItems.size();
        } else { // If list is empty, then add one item to the list with title "No results found". Return 1.
            // Counting mutates the list: the empty list gets one item built from an empty
            // JsonObject with only the localized no-results title set, so later calls see size 1
            // and skip this branch.
            BgtimeItem item = new BgtimeItem(new JsonObject());
            item.setTitle(context.getResources().getString(R.string.no_results_found));
            bgtimeItems.add(item);
            return 1;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_guide_inner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        final ViewHolder viewHolder = (ViewHolder) holder;

        // A list of exactly one item whose title equals this literal is taken to be the
        // placeholder and drawn without time, logo or spans.
        if (bgtimeItems.size() == 1 &&  bgtimeItems.get(0).getTitle().equals("Няма намерени резултати")) {
            onBindViewHolderNoResults(viewHolder, position);
            return;
        }

        final BgtimeItem currentItemData = bgtimeItems.get(position);
        // Clears any earlier image before Picasso's asynchronous load; an empty thumbnail URL
        // leaves the icon blank.
        viewHolder.catImage.setImageBitmap(null);
        if (!currentItemData.getCatThumb().equals("")) {
            Picasso.get().load(currentItemData.getCatThumb()).fit().into(viewHolder.catImage);
        }

        // The channel logo and its background only appear in the all-channels view; the filter is
        // read from whichever host is set.
        if ((fragmentTVGuide != null ? fragmentTVGuide.selectedTVFilter : mContext.selectedTVFilter).equals("menu/tvguide/all")) {
            viewHolder.tvThumb.setVisibility(View.VISIBLE);
            if (!currentItemData.getTvThumb().equals("")) {
                Picasso.get().load(currentItemData.getTvThumb()).fit().centerInside().into(viewHolder.tvThumb);
            }
            // The colour int is formatted as six lowercase hex digits, e.g. 255 gives "#0000ff".
            viewHolder.tvThumb.setBackgroundColor(Color.parseColor("#" + String.format("%06x", currentItemData.getBgColor())));
        } else {
            viewHolder.tvThumb.setVisibility(View.GONE);
        }

        viewHolder.timeStart.setVisibility(View.VISIBLE);

        viewHolder.timeStart.setText(currentItemData.getTimeStartString());

        String itemTitle = currentItemData.getTitle();
        // Three trailing spaces keep the title apart from the last character, which the heart
        // image replaces for saved items.
        itemTitle += "   ";
        viewHolder.title.setTextColor(context.getResources().getColor(R.color.mainTextColor));

        // Disable the default selection highlight color
        viewHolder.title.setHighlightColor(Color.TRANSPARENT);
        // ClickableSpan taps only reach onClick when the TextView has a LinkMovementMethod.
        viewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder ssb = new SpannableStringBuilder(itemTitle);

        // Saved programmes get the selected tint on title, time and icon, plus a heart at the end
        // of the title.
        if (bgtimeItems.get(position).getIsSaved()) {

            viewHolder.title.setTextColor(context.getResources().getColor(R.color.tvGuideSelectedColor));
            viewHolder.timeStart.setTextColor(context.getResources().getColor(R.color.tvGuideSelectedColor));
            viewHolder.catImage.setColorFilter(context.getResources().getColor(R.color.tvGuideSelectedColor));

            Drawable heart = context.getResources().getDrawable(R.drawable.heart);
            // The heart is drawn at 16 by 14 dp, converted to pixels for this device.
            heart.setBounds(0, 0, (int)Util.convertDpToPixel(16.0f, context), (int)Util.convertDpToPixel(14.0f, context));
            ImageSpan span = new ImageSpan(heart, ImageSpan.ALIGN_BASELINE);
            // For a title "News" the padded text has 7 characters: the heart covers 6 to 7, the
            // title click covers 0 to 6 and bold covers 0 to 4, so the spans never overlap.
            ssb.setSpan(span, itemTitle.length() - 1, itemTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                    // Log position clicked.
                    Log.e("GoToWatchList", "Clicked, position: " + position);

                    // Tapping the heart opens the watchlist instead of toggling the item.
                    if (fragmentTVGuide != null) fragmentTVGuide.goToWatchlistClicked();
                    else mContext.goToWatchlistClicked();

                }
            }, itemTitle.length() - 1, itemTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Both branches set every tint so a holder bound again never keeps the colours of its
            // earlier state.
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.mainTextColor));
            viewHolder.timeStart.setTextColor(context.getResources().getColor(R.color.tvGuideFilterColor));
            viewHolder.catImage.setColorFilter(null);
        }

        // Programmes that started before the captured time are drawn at 60% opacity; one starting
        // exactly then stays fully opaque.
        if (currentItemData.getDateStart() < currentTime) {
            viewHolder.title.setAlpha(0.6f);
            viewHolder.timeStart.setAlpha(0.6f);
        } else {
            viewHolder.title.setAlpha(1f);
            viewHolder.timeStart.setAlpha(1f);
        }

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View textView) {

                // Log position clicked.
                Log.e("Textview", "Clicked, position: " + position);

                // Upcoming items toggle the watchlist, past ones are played.
                String action;
                // Only a start strictly after the captured time counts as upcoming, so an equal
                // start plays; an upcoming item becomes "delete" when already saved and "add"
                // otherwise.
                if (currentItemData.getDateStart() > currentTime) {
                    action = "add";
                    if (currentItemData.getIsSaved()) {
                        action = "delete";
                    }
                    // Every row is rebound here, before the host is told about the click.
                    notifyDataSetChanged();
                } else {
                    action = "play";
                }

                // The fragment receives key, title, action and type separately, while the activity
                // receives the whole item.
                if (fragmentTVGuide != null) fragmentTVGuide.userClickedTVGuideItem(currentItemData.getKey(), currentItemData.getTitle(), action, currentItemData.getType());
                else mContext.userClickedTVGuideItem(currentItemData, action);
            }
        }, 0, itemTitle.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Bold covers only the original title, not the padding or the heart.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, currentItemData.getTitle().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.title.setText(ssb);

    }

    /**
     * Shows the placeholder row with a frown icon, the secondary text colour and the start time
     * hidden; the channel logo is left as inflated.
     */
    public void onBindViewHolderNoResults(@NonNull final ViewHolder holder, final int position) {
        final BgtimeItem currentItemData = bgtimeItems.get(position);
        holder.catImage.setImageDrawable(context.getResources().getDrawable(R.drawable.frown_icon));
        holder.timeStart.setVisibility(View.GONE);
        holder.title.setTextColor(context.getResources().getColor(R.color.secondaryColor));
        holder.title.setText(currentItemData.getTitle());
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView catImage;
        public final ImageView tvThumb;
        public final TextView timeStart;
        public final TextView title;

        public ViewHolder(View view) {

            super(view);

            catImage = view.findViewById(R.id.categoryImage);
            timeStart = view.findViewById(R.id.timeStart);
            tvThumb = view.findViewById(R.id.tvThumb);
            title = view.findViewById(R.id.title);

        }

    }


}
