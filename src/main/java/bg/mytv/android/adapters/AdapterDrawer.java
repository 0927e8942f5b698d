/*
 * Builds the rows of a side menu in a RecyclerView from a list of MainMenuItem entries, choosing
 * one of five row layouts from each item's key, and reports clicks back to the FragmentDrawer that
 * owns it. Ordinary rows show an icon, title or notification text. They share one focus listener
 * that scrolls the focused row to the list's middle and recolours it. The profiles row is rebuilt
 * on each bind from the current user's profiles held by ApplicationClass, plus an add tile while
 * there are fewer than five. Its tile focus listener sets the fragment's
 * shouldCollapseOnRightPress flag. The shared layoutInflater field is set only when a profiles
 * holder is created, and a holder is created before it is bound.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.fragments.FragmentDrawer;
import bg.mytv.android.models.MainMenuItem;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterDrawer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; it may be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<MainMenuItem> mainMenuItems;
    private FragmentDrawer drawerFragment;
    private RecyclerView recyclerView;

    /**
     * Package-visible inflater shared by every profile tile; it is assigned in
     * ProfilesMainMenuViewHolder's constructor and read only while binding the profiles row.
     */
    LayoutInflater layoutInflater;

    public class MainMenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView notificationTextView;

        /**
         * notificationTextView is null for layouts without a notification view, and
         * onBindViewHolder uses that null to choose how to fill the row.
         */
        public MainMenuViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.menuIcon);
            title = view.findViewById(R.id.menuTitle);
            notificationTextView = view.findViewById(R.id.notification);
        }
    }

    public class ProfilesMainMenuViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout profilesContainer;

        public ProfilesMainMenuViewHolder(View view) {
            super(view);
            profilesContainer = view.findViewById(R.id.profilesContainer);

            // The fragment must be attached to an activity when this holder is created, or
            // getActivity() returns null and this line throws.
            layoutInflater = (LayoutInflater) drawerFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public AdapterDrawer(ArrayList<MainMenuItem> mainMenuItems, RecyclerView recyclerView, FragmentDrawer drawerFragment) {
        this.mainMenuItems = mainMenuItems;
        this.recyclerView = recyclerView;
        this.drawerFragment = drawerFragment;
    }

    @Override
    public int getItemViewType(int position) {

        // Maps a key to a layout type: 'menu/watchlist' gives 5, and any unlisted key, such as
        // 'search', falls through to type 1. The key must not be null, because a switch on a null
        // String throws a NullPointerException.
        switch (mainMenuItems.get(position).getKey()) {
            case "menu/bgvideo":
                return 4;
            case "profiles":
                return 2;
            case "settings":
                return 3;
            case "menu/watchlist":
                return 5;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item, parent, false);
            holder = new MainMenuViewHolder(itemView);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_profiles, parent, false);
            holder = new ProfilesMainMenuViewHolder(itemView);
        } else if (viewType == 3){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item_with_top_margin, parent, false);
            holder = new MainMenuViewHolder(itemView);
        } else if (viewType == 4){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item_bgvideo, parent, false);
            holder = new MainMenuViewHolder(itemView);
        } else { //viewType == 5
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item_watchlist, parent, false);
            holder = new MainMenuViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MainMenuItem mainMenuItem = mainMenuItems.get(position);
        int viewType = holder.getItemViewType();

        // Types 1, 3, 4 and 5 all create a MainMenuViewHolder, so this cast holds for each of
        // them.
        if (viewType == 1 || viewType == 3 || viewType == 4 || viewType == 5) {
            MainMenuViewHolder menuVH = (MainMenuViewHolder) holder;

            // These four keys get a fixed drawable icon instead of a downloaded thumbnail, and
            // their notification text is left as it is.
            if (mainMenuItem.getKey().equals("profilesEdit")) {
                menuVH.title.setText(mainMenuItem.getTitle());
                menuVH.icon.setVisibility(View.VISIBLE);
                menuVH.icon.setImageResource(R.drawable.profile_edit);
            } else if (mainMenuItem.getKey().equals("settings")) {
                menuVH.title.setText(mainMenuItem.getTitle());
                menuVH.icon.setVisibility(View.VISIBLE);
                menuVH.icon.setImageResource(R.drawable.icon_settings);
            } else if (mainMenuItem.getKey().equals("search")) {
                menuVH.title.setText(mainMenuItem.getTitle());
                menuVH.icon.setVisibility(View.VISIBLE);
                menuVH.icon.setImageResource(R.drawable.icon_search);
            } else if (mainMenuItem.getKey().equals("logout")) {
                menuVH.title.setText(mainMenuItem.getTitle());
                menuVH.icon.setVisibility(View.VISIBLE);
                menuVH.icon.setImageResource(R.drawable.icon_logout);
            } else {
                // Rows whose layout has a notification view show the item's notification text and
                // keep the icon the layout defines; the other rows show the thumbnail.
                if (menuVH.notificationTextView != null) {
                    menuVH.title.setText(mainMenuItem.getTitle());
                    menuVH.notificationTextView.setText(mainMenuItem.getNotification());
                } else {
                    menuVH.title.setText(mainMenuItem.getTitle());
                    //Load icon
                    if (!mainMenuItem.getThumb().equals("")) {
                        menuVH.icon.setVisibility(View.VISIBLE);
                        // Glide ties the load to the fragment's lifecycle and decodes the image at
                        // 90 by 90 pixels.
                        Glide.with(drawerFragment)
                                .load(mainMenuItem.getThumb())
                                .override(90, 90)
                                .into(menuVH.icon);
                    } else {
                        menuVH.icon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The listeners are set on every bind because holders are recycled between positions.
            menuVH.itemView.setOnFocusChangeListener(onFocusChangeListener);
            menuVH.itemView.setOnClickListener(onClickListener);

        } else if (viewType == 2) {
            ProfilesMainMenuViewHolder profilesVH = (ProfilesMainMenuViewHolder) holder;

            // Clearing first stops tiles from piling up when the same holder is bound again. Each
            // tile is a new view, so no earlier name highlight carries over.
            profilesVH.profilesContainer.removeAllViews();
            for (int i = 0; i < ApplicationClass.getCurrentUser().getProfiles().size(); i++) {
                View profile = layoutInflater.inflate(R.layout.profile_small, profilesVH.profilesContainer, false);

                // The tag holds the profile's index, and both the focus and click listeners read
                // it later. The first profile is tagged 0.
                profile.setTag(i);
                ImageView avatar = profile.findViewById(R.id.profileAvatar);
                TextView name = profile.findViewById(R.id.profileName);

                // An empty avatar URL skips the load and leaves the layout's default image; a null
                // URL would throw here.
                if (!ApplicationClass.getCurrentUser().getProfiles().get(i).getAvatarURL().equals("")) {
                    Picasso.get().load(ApplicationClass.getCurrentUser().getProfiles().get(i).getAvatarURL()).fit().centerCrop().noFade().into(avatar);
                }
                name.setText(ApplicationClass.getCurrentUser().getProfiles().get(i).getName());

                // Profiles are matched by key, and only the selected profile gets the highlighted
                // name background.
                if (ApplicationClass.getCurrentUser().getSelectedProfile().getKey().equals(ApplicationClass.getCurrentUser().getProfiles().get(i).getKey())) {
                    name.setBackground(drawerFragment.getResources().getDrawable(R.drawable.rounded_corner_selected_profile));
                }

                profile.setOnFocusChangeListener(profileItemFocusChanged);
                profile.setOnClickListener(onClickListenerProfile);
                profilesVH.profilesContainer.addView(profile);
            }

            //AddProfile
            if (ApplicationClass.getCurrentUser().getProfiles().size() < 5) {
                View addProfile = layoutInflater.inflate(R.layout.profile_small, profilesVH.profilesContainer, false);
                addProfile.setTag(ApplicationClass.getCurrentUser().getProfiles().size());

                ImageView avatar = addProfile.findViewById(R.id.profileAvatar);
                TextView name = addProfile.findViewById(R.id.profileName);

                name.setText(drawerFragment.getResources().getString(R.string.new_profile));
                avatar.setImageResource(R.drawable.profile_add);

                addProfile.setOnFocusChangeListener(profileItemFocusChanged);
                addProfile.setOnClickListener(onClickListenerProfile);
                profilesVH.profilesContainer.addView(addProfile);
            }

            // Focus that lands on the row itself is handed on to a tile by
            // profilesRowChangeListener.
            profilesVH.itemView.setOnFocusChangeListener(profilesRowChangeListener);
        }
    }

    @Override
    public int getItemCount() {
        return mainMenuItems == null ? 0 : mainMenuItems.size();
    }

    /**
     * This only swaps the list reference. The caller must notify the adapter, or the RecyclerView
     * keeps drawing rows from the old data.
     */
    public void setNewData(ArrayList<MainMenuItem> newMenu) {
        this.mainMenuItems = newMenu;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            TextView title = view.findViewById(R.id.menuTitle);
            ImageView thumb = view.findViewById(R.id.menuIcon);

            if (hasFocus) {
                Log.e("onFocusChange","view: " + view);

                // The list scrolls by the distance between the row's top and the list's vertical
                // middle. A row at y 700 in a list 1000 high scrolls the list by 200, and a
                // negative value scrolls up.
                float itemY = view.getY();
                int listY = recyclerView.getHeight() / 2;

                int newScroll = (int) (itemY - listY);

                recyclerView.smoothScrollBy(0, newScroll);

                // Each branch sets the background, the title colour and the icon tint, so losing
                // focus undoes everything that gaining focus changed.
                view.setBackground(drawerFragment.getResources().getDrawable(R.drawable.rounded_corner_focus_background));
                title.setTextColor(drawerFragment.getResources().getColor(R.color.focusedMenuTextColor));
                thumb.setColorFilter(drawerFragment.getResources().getColor(R.color.focusedMenuTextColor));

            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                title.setTextColor(drawerFragment.getResources().getColor(R.color.mainTextColor));
                thumb.setColorFilter(drawerFragment.getResources().getColor(R.color.mainTextColor));
            }
        }
    };

    private View.OnFocusChangeListener profilesRowChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Log.e("profilesRow", ": " + hasFocus);

                //Focus to the first item
                LinearLayout profilesRow = (LinearLayout) v;
                // The cast needs the row's root view to be a LinearLayout with at least one child.
                profilesRow.getChildAt(0).requestFocus();
            }
        }
    };

    private View.OnFocusChangeListener profileItemFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            CircleImageView profileAvatar = v.findViewById(R.id.profileAvatar);
            TextView profileName = v.findViewById(R.id.profileName);

            // A focused tile is fully opaque with a coloured border, and an unfocused tile drops
            // to 0.7 alpha with a transparent border.
            if (hasFocus) {
                Log.e("onFocusChangeProfile","profileGainedFocus: " + v.getTag());
                v.setAlpha(1f);

                profileAvatar.setBorderColor(drawerFragment.getResources().getColor(R.color.focusColor));

                //shouldCollapseOnRightPress
                if ((Integer) v.getTag() < ((LinearLayout) v.getParent()).getChildCount() - 1) {
                    drawerFragment.shouldCollapseOnRightPress = false;
                } else {
                    drawerFragment.shouldCollapseOnRightPress = true;
                }
            } else {
                v.setAlpha(0.7f);

                profileAvatar.setBorderColor(Color.TRANSPARENT);

                drawerFragment.shouldCollapseOnRightPress = true;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the row's current adapter position, which is NO_POSITION (-1) if the view is
            // not a current child of the list.
            drawerFragment.mainMenuItemWasClicked(view, recyclerView.getChildAdapterPosition(view));
        }
    };

    private View.OnClickListener onClickListenerProfile = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the tile's index; for the add tile this equals the number of profiles.
            drawerFragment.profileSwitchClicked((Integer) view.getTag());
        }
    };

}
