/*
 * Shows a user's profiles as a grid of cells, plus a trailing "new profile" cell while there are
 * fewer than five. Positions below the list size are real profiles and the extra position is the
 * add cell. Binding and both click listeners make that same split. Clicks go to a
 * ProfileInteraction delegate that the caller must assign before any cell is tapped.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.interfaces.ProfileInteraction;
import bg.mytv.android.models.Profile;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterProfiles extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    RecyclerView recyclerView;
    ArrayList<Profile> profiles;
    private final Activity context;
    /**
     * Public and unset by the constructor, so it must be assigned after construction or the
     * listeners throw on the first click.
     */
    public ProfileInteraction delegate;

    public AdapterProfiles(final Activity context, RecyclerView recyclerView, ArrayList<Profile> profiles) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.profiles = profiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        // Any position at or past the list size is the add cell that getItemCount appends.
        if (position < profiles.size()) {
            Profile profile = profiles.get(position);
            vh.name.setText(profile.getName());
            if (!profile.getAvatarURL().equals("")) {
                Picasso.get().load(profile.getAvatarURL()).fit().centerCrop().into(vh.avatar);
            } else {
                // A pending load is cancelled so a late image for a previous profile does not land
                // in a recycled cell.
                Picasso.get().cancelRequest(vh.avatar);
                vh.avatar.setImageDrawable(null);
            }
            // The edit button is shown only for real profiles, so editClicked never fires for the
            // add cell.
            vh.edit.setVisibility(View.VISIBLE);
        } else {
            vh.name.setText(context.getResources().getString(R.string.new_profile));
            Picasso.get().cancelRequest(vh.avatar);
            vh.avatar.setImageResource(R.drawable.profile_add);
            vh.edit.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell for adding a new profile while under the limit
        if(profiles.size() < 5) {
            // With 3 profiles the count is 4. With 5 there is no add cell and the count is 5.
            return profiles.size() + 1;
        } else {
            return profiles.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever a profile is inserted or removed.
        return position;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public ImageView edit;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.profileAvatar);
            name = itemView.findViewById(R.id.profileName);
            edit = itemView.findViewById(R.id.editProfile);
            itemView.setOnClickListener(profileClicked);
            // One listener instance serves every cell, and each resolves its position when
            // clicked.
            edit.setOnClickListener(editClicked);
        }
    }

    private View.OnClickListener profileClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = recyclerView.getChildAdapterPosition(v);
            // Positions at or past the list size mean the add cell was tapped.
            if (pos < profiles.size()) {
                delegate.profileSelected(pos);

            } else {
                delegate.addNewProfileSelected();

            }
        }
    };

    private View.OnClickListener editClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This relies on the edit button being a direct child of the cell's root view, since
            // the root is what the RecyclerView can map to a position.
            View clickedItem = (View) v.getParent();
            int pos = recyclerView.getChildAdapterPosition(clickedItem);

            delegate.profileEditSelected(pos);

        }
    };

}
