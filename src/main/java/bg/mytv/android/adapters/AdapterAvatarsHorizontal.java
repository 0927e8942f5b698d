/*
 * Shows one horizontal row of avatar images and reports the tapped avatar to the context the
 * adapter was built with. setData swaps in a list and redraws, and onBindViewHolder loads each
 * avatar's URL into its cell with Picasso. Every holder shares one click listener, which maps the
 * tapped cell back to a list index through the recycler given to the constructor. The context must
 * implement AvatarSelected, because the constructor casts it.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.interfaces.AvatarSelected;
import bg.mytv.android.models.Avatar;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterAvatarsHorizontal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AvatarSelected delegate;
    private Context mContext;
    private ArrayList<Avatar> avatarsList;
    private RecyclerView horizontalRecycler;

    /**
     * The cast throws ClassCastException at construction if the context does not implement
     * AvatarSelected.
     */
    AdapterAvatarsHorizontal(Context context, RecyclerView recyclerView) {
        mContext = context;
        horizontalRecycler = recyclerView;
        delegate = (AvatarSelected) context;
    }

    /**
     * The list is held by reference, not copied, and notifyDataSetChanged rebinds every visible
     * cell. getItemCount reads the list directly, so a non-null list must be set before the
     * recycler lays out.
     */
    public void setData(ArrayList<Avatar> data) {
        avatarsList = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_simple, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Avatar item = avatarsList.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // With an empty URL nothing is loaded and the image view is cleared.
        if (!item.getAvatarURL().equals("")) {
            Picasso.get()
                    .load(item.getAvatarURL())
                    .fit()
                    .centerCrop()
                    .into(viewHolder.avatarImage);
        } else {
            Picasso.get().cancelRequest(viewHolder.avatarImage);
            viewHolder.avatarImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return avatarsList.size();
    }

    /**
     * Ids are positions, so with stable ids turned on an id belongs to a slot in the row, not to a
     * particular avatar.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One instance serves every cell; the view it receives is the cell root, which is what
     * getChildAdapterPosition needs.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = horizontalRecycler.getChildAdapterPosition(view);
            // A cell of a list just replaced has no position until the next layout.
            if (index == RecyclerView.NO_POSITION) return;
            Avatar item = avatarsList.get(index);

            delegate.avatarSelected(item);
        }
    };

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarImage;

        public ItemViewHolder(View itemView) {
            super(itemView);

            avatarImage = itemView.findViewById(R.id.avatarImage);

            itemView.setOnClickListener(onClickListener);
        }
    }
}
