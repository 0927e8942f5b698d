/*
 * Builds the navigation drawer's list from a list of MainMenuItem, drawing three row kinds:
 * ordinary entries, a strip of the current user's profiles, and separators. getItemViewType maps
 * each item's key to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the item and from the user and menu category held in
 * ApplicationClass. Entry clicks copy the item into a BgtimeItem, record its title as the current
 * menu category and pass it to ActivityContent, so the next bind highlights that entry. Profile
 * clicks pass the tapped cell's index to ActivityContent.profileChangeClicked.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.activities.ActivityContent;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.MainMenuItem;
import bg.mytv.android.models.Profile;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterMainMenu extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MainMenuItem> mainMenuList;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Set once in the constructor from the current orientation and not updated if the orientation
     * changes later.
     */
    private Boolean isPortrait = true;
    /**
     * Usable drawer width in pixels, with the profile padding taken off both sides.
     */
    private int drawerWidth = 0;
    /**
     * Set only in the profiles and separator holder constructors, so it is non-null by the time
     * the profiles case of onBindViewHolder uses it.
     */
    LayoutInflater layoutInflater;

    /**
     * The context must be an ActivityContent for the click listeners' casts to work, and an
     * Activity when the drawer width dimension is negative.
     */
    public AdapterMainMenu(Context c, RecyclerView recyclerView, ArrayList<MainMenuItem> mainMenuList){
        this.context = c;
        this.recyclerView = recyclerView;
        this.mainMenuList = mainMenuList;
        isPortrait = c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Padding is doubled because it applies on both the left and right edges.
        int padding = (int) (c.getResources().getDimension(R.dimen.drawer_item_profiles_padding) * 2);
        // A negative drawer width means the drawer spans the whole screen
        if(c.getResources().getDimension(R.dimen.drawer_menu_width) < 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)c).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The full-screen width is used, for example 1080 px wide with 16 px padding gives
            // 1080 - 32 = 1048.
            drawerWidth = displayMetrics.widthPixels - padding;
        } else {
            // For example a 300 px drawer with 16 px padding gives 300 - 32 = 268.
            drawerWidth = (int) (c.getResources().getDimension(R.dimen.drawer_menu_width) - padding) ;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // View types come from getItemViewType: 1 is an ordinary entry, 2 the profiles strip, and
        // anything else, in practice 3, a separator.
        if(viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu, parent, false);
            return new ItemViewHolder(v);
        } else if(viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu_profiles, parent, false);
            return new ProfilesMainMenuViewHolder(v);
        } else  {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu_separator, parent, false);
            return new SeparatorMainMenuViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Separators fall through to the default case, since their holder has nothing to bind.
        MainMenuItem menuItem = mainMenuList.get(position);
        switch (holder.getItemViewType()) {
            case 1: {
                ItemViewHolder vh = (ItemViewHolder) holder;
                vh.title.setText(menuItem.getTitle());
                // Hiding the icon when there is no thumbnail URL keeps a recycled row from showing
                // another entry's image.
                if (!menuItem.getThumb().equals("")) {
                    vh.thumb.setVisibility(View.VISIBLE);
                    Picasso.get().load(menuItem.getThumb()).fit().centerCrop().into(vh.thumb);
                } else {
                    vh.thumb.setVisibility(View.GONE);
                }
                // Only the watchlist entry shows a notification badge, and it is hidden on every
                // other row because holders are reused.
                if(menuItem.getKey().equals("menu/watchlist")){
                    vh.notification.setVisibility(View.VISIBLE);
                    vh.notification.setText(menuItem.getNotification());
                } else {
                    vh.notification.setVisibility(View.GONE);
                }
                vh.title.setVisibility(View.VISIBLE);
                vh.imageTitle.setVisibility(View.INVISIBLE);
                // The settings and logout entries always show a built-in icon, set after the
                // thumbnail handling so it wins over it.
                if (menuItem.getKey().equals("settings")) {
                    vh.thumb.setVisibility(View.VISIBLE);
                    vh.thumb.setImageResource(R.drawable.settings_icon);
                }
                if (menuItem.getKey().equals("logout")) {
                    vh.thumb.setVisibility(View.VISIBLE);
                    vh.thumb.setImageResource(R.drawable.logout_icon);
                }
                // The row whose title matches the stored current category is drawn in the tint
                // color. Both branches set the color and alpha so recycled rows lose an old
                // highlight.
                if(menuItem.getTitle().equals(ApplicationClass.getCurrentMenuCategory())) {
                    vh.title.setTextColor(context.getResources().getColor(R.color.mainMenuIconTint));
                    vh.imageTitle.setAlpha(0.3F);
                } else {
                    vh.title.setTextColor(context.getResources().getColor(R.color.mainTextColor));
                    vh.imageTitle.setAlpha(1F);
                }
                break;
            }
            case 2: {
                ProfilesMainMenuViewHolder vh = (ProfilesMainMenuViewHolder) holder;
                // The strip is rebuilt from scratch on each bind, so clearing it first stops
                // profile cells from piling up.
                vh.profilesContainer.removeAllViews();
                for(int i = 0; i < ApplicationClass.getCurrentUser().getProfiles().size(); i++) {
                    View profileView = layoutInflater.inflate(R.layout.profile_small, vh.profilesContainer, false);
                    // The tag is the profile's index in the user's list, and
                    // onClickListenerProfile reads it back.
                    profileView.setTag(i);
                    ImageView image = profileView.findViewById(R.id.profileAvatar);
                    TextView profileName = profileView.findViewById(R.id.profileName);
                    if(!ApplicationClass.getCurrentUser().getProfiles().get(i).getAvatarURL().equals("")) {
                        Picasso.get().load(ApplicationClass.getCurrentUser().getProfiles().get(i).getAvatarURL()).fit().centerCrop().noFade().into(image);
                    }
                    profileName.setText(ApplicationClass.getCurrentUser().getProfiles().get(i).getName());
                    // The selection is matched by key. Cells are freshly inflated each bind, so
                    // unselected ones need no reset.
                    if(ApplicationClass.getCurrentUser().getSelectedProfile().getKey().equals(ApplicationClass.getCurrentUser().getProfiles().get(i).getKey())) {
                        profileName.setBackgroundResource(R.drawable.rounded_corner_selected_profile);
                        image.setBackgroundResource(R.drawable.profile_rounded_border);
                    }
                    profileView.setOnClickListener(onClickListenerProfile);
                    vh.profilesContainer.addView(profileView);
                }
                // While the user has fewer than five profiles, one extra cell for creating a
                // profile is appended.
                if(ApplicationClass.getCurrentUser().getProfiles().size() < 5) {
                    View profileView = layoutInflater.inflate(R.layout.profile_small, vh.profilesContainer, false);
                    // The add cell's tag equals the profile count, one past the last real index.
                    // With 3 profiles the tags are 0, 1, 2, and 3 for the add cell.
                    profileView.setTag(ApplicationClass.getCurrentUser().getProfiles().size());
                    ImageView image = profileView.findViewById(R.id.profileAvatar);
                    TextView profileName = profileView.findViewById(R.id.profileName);
                    profileName.setText(context.getResources().getString(R.string.new_profile));
                    image.setImageResource(R.drawable.profile_add);
                    image.setColorFilter(context.getResources().getColor(R.color.mainTextColor));
                    profileView.setOnClickListener(onClickListenerProfile);
                    vh.profilesContainer.addView(profileView);
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (mainMenuList != null) ? mainMenuList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the key's hash, so two items with the same key share an id.
        return mainMenuList.get(position).getKey().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the keys "profiles" and "separator" are special, and every other key is an ordinary
        // entry.
        String key = mainMenuList.get(position).getKey();
        if (key.equals("profiles"))
            return 2;
        else if (key.equals("separator"))
            return 3;
        else
            return 1;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumb;
        ImageView imageTitle;
        TextView notification;
        public ItemViewHolder (View itemView){
            super(itemView);
            title = itemView.findViewById(R.id.drawerItemTitle);
            imageTitle = itemView.findViewById(R.id.imageTitle);
            thumb = itemView.findViewById(R.id.drawerItemIcon);
            notification = itemView.findViewById(R.id.notification);
            // Entry rows share the one adapter-wide listener, which finds the row from the clicked
            // view's adapter position.
            itemView.setOnClickListener(onClickListener);
        }
    }

    public class ProfilesMainMenuViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout profilesContainer;
        public ProfilesMainMenuViewHolder (View itemView){
            super(itemView);
            profilesContainer = itemView.findViewById(R.id.profilesContainer);
            // The inflater is fetched here because only the profiles bind uses it.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public class SeparatorMainMenuViewHolder extends RecyclerView.ViewHolder {
        public SeparatorMainMenuViewHolder (View itemView){
            super(itemView);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Separators also get the entry listener, so tapping one opens its menu item like an
            // ordinary entry.
            itemView.setOnClickListener(onClickListener);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item's root view is registered as the listener, so its position in the
            // RecyclerView indexes mainMenuList directly.
            int position = recyclerView.getChildAdapterPosition(v);
            MainMenuItem mainMenuItem = mainMenuList.get(position);
            // The BgtimeItem starts from an empty JSON object and only the title, key, next page
            // type and thumbnail are copied into it.
            BgtimeItem bgtimeItem = new BgtimeItem(new JsonObject());
            bgtimeItem.setTitle(mainMenuItem.getTitle());
            bgtimeItem.setKey(mainMenuItem.getKey());
            bgtimeItem.setNextPageType(mainMenuItem.getNextPageType());
            bgtimeItem.setThumb(mainMenuItem.getThumb());

            // Stored before notifying the activity so any redraw it triggers highlights this
            // entry.
            ApplicationClass.setCurrentMenuCategory(bgtimeItem.getTitle());
            ((ActivityContent) context).itemWasClicked(bgtimeItem, null, true);
        }
    };

    View.OnClickListener onClickListenerProfile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This is either a real profile index or the profile count for the add cell, and the
            // activity tells them apart.
            int profileIndex = (int) v.getTag();
            ((ActivityContent) context).profileChangeClicked(profileIndex);
        }
    };
}
